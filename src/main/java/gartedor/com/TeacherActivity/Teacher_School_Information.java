/*
 * Loads the current school's details for the signed-in teacher and shows them, one field per text
 * view. onCreate finds the views, wires the back and map-it taps, builds the query from AppData's
 * host, school and staff id, and calls schoolinfodata. That method sends one authorised GET
 * through the shared Volley queue, and its listener writes each field through show. The progress
 * dialog is opened before the request and closed on both the answer and the error path.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONObject;

/**
 * The teacher's current school's details from school_info.php, opened from Teacher_school_info_main.
 * Empty values show "-"; the address opens the map screen.
 */
public class Teacher_School_Information extends AppCompatActivity {

    /**
     * Non-cancelable progress shown while the school request is in flight; both Volley callbacks
     * dismiss it.
     */
    private ProgressDialog dialog;
    /**
     * Filled from the answer's school_data; tvhomeaddressmapit is the tap target that opens the
     * address on the map screen.
     */
    private TextView tv_school_name, tv_address, tv_city, tv_state, tv_zipcode, tv_telephone, tv_principal,
            tv_basegradescale, tv_email, tv_website, tvhomeaddressmapit;
    /**
     * Container into which MyUtil.addRefreshFragment puts the no-connection or network-error
     * panel.
     */
    private LinearLayout ln_refresh;

    /**
     * Back opens Teacher_school_info_main through a new intent rather than the default back
     * behaviour, the same target as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(Teacher_School_Information.this, Teacher_school_info_main.class));
    }

    /**
     * MyService is started when the screen goes to the background and stopped again in onResume,
     * so it runs while this screen is not in front.
     */
    @Override
    protected void onPause() {
        Intent service = new Intent(this, MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent service = new Intent(this, MyService.class);
        stopService(service);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, so a crash from here on reaches UnCaughtException.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Teacher_School_Information.this));
        setContentView(R.layout.teacher_school_information);
        dialog = MyCustomProgressDialog.ctor(this);
        // The user cannot dismiss the dialog while the request is pending; only the callbacks
        // close it.
        dialog.setCancelable(false);

        tv_school_name = (TextView) findViewById(R.id.tv_school_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_zipcode = (TextView) findViewById(R.id.tv_zipcode);
        tv_telephone = (TextView) findViewById(R.id.tv_telephone);
        tv_principal = (TextView) findViewById(R.id.tv_principal);
        tv_basegradescale = (TextView) findViewById(R.id.tv_basegradescale);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_website = (TextView) findViewById(R.id.tv_website);
        tvhomeaddressmapit = (TextView) findViewById(R.id.tvhomeaddressmapit);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        LinearLayout lnschoolinfoback = (LinearLayout) findViewById(R.id.lnschoolinfoback);

        lnschoolinfoback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Teacher_School_Information.this, Teacher_school_info_main.class));
            }
        });
        tvhomeaddressmapit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Teacher_School_Information.this, WebviewMap.class);
                // Passes the text as shown, so the map screen gets the address or "-" if none was
                // given.
                i.putExtra("keyadd", tv_address.getText().toString());
                startActivity(i);
            }
        });

        // The ids are joined in as they stand, without URL encoding.
        String schoolinfourl = AppData.host + "/webservice/school_info.php?school_id=" + AppData.new_current_school
                + "&user_id=" + AppData.STAFF_ID + "&profile=teacher";
        schoolinfodata(schoolinfourl);
    }

    /**
     * Offline, only the refresh panel shows. Otherwise a GET whose answer fills the views; a
     * success other than "1" shows the answer's msg.
     */
    private void schoolinfodata(String schoolinfourl) {
        // Without a connection no request is made and the dialog is never shown.
        if (!Util.isConnected(this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
            return;
        }
        dialog.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, schoolinfourl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString throws when a key is missing; the catch below then reports
                            // it and the views not yet filled keep their layout text.
                            if (response.getString("success").equals("1")) {
                                JSONObject school = response.getJSONObject("school_data");
                                show(tv_school_name, school.getString("TITLE"));
                                // The map link is made visible only when a real address was shown;
                                // otherwise it keeps the visibility from the layout.
                                if (show(tv_address, school.getString("ADDRESS"))) {
                                    tvhomeaddressmapit.setVisibility(View.VISIBLE);
                                }
                                show(tv_city, school.getString("CITY"));
                                show(tv_state, school.getString("STATE"));
                                show(tv_zipcode, school.getString("ZIPCODE"));
                                show(tv_telephone, school.getString("PHONE"));
                                show(tv_principal, school.getString("PRINCIPAL"));
                                show(tv_email, school.getString("E_MAIL"));
                                show(tv_website, school.getString("WWW_ADDRESS"));
                                // A scale of "4" becomes "4.00"; a value that is not a number
                                // makes parseDouble throw, which the catch reports.
                                String scale = school.getString("REPORTING_GP_SCALE").trim();
                                // Shown with two decimals and a decimal point whatever the locale.
                                show(tv_basegradescale, scale.equals("") || scale.equals("null") ? scale
                                        : String.format(Locale.US, "%.2f", Double.parseDouble(scale)));
                            } else {
                                Toast.makeText(Teacher_School_Information.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CrashReport.sendCrashReport(Teacher_School_Information.this, Teacher_School_Information.class.getSimpleName(), e);
                        }
                        // Outside the try, so the dialog closes after success, a failure message
                        // or an exception.
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors (no answer, timeout, HTTP error) show the refresh panel with the
                // network-error text instead of a toast.
                MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The Authorization header is sent only when a token is held; otherwise the
                // request goes out without it.
                if (AppData.authtoken != null) {
                    headers.put("Authorization", AppData.authtoken);
                }
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Shows the value, or "-" for an empty one or a JSON null; true when a value was shown.
     */
    private static boolean show(TextView view, String value) {
        // Trimming first makes a whitespace-only value count as empty, so "  " shows "-".
        value = value.trim();
        // org.json's getString turns a JSON null into the text "null", hence the literal
        // comparison.
        boolean given = !value.equals("") && !value.equals("null");
        view.setText(given ? value : "-");
        return given;
    }
}
