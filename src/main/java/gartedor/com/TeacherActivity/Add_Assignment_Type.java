/*
 * Android screen where a teacher creates one assignment type from a title and, when
 * assignment-type weighting is on, a percent of the final grade. The save button checks the input
 * and stores a one-element JSON array in a field. It then POSTs that array with staff,
 * course-period and school ids through the shared Volley queue and returns to the list screen on
 * success. A progress dialog is shown before the request and hidden in both the response and error
 * callbacks. MyService is started whenever this screen pauses and stopped when it resumes.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Assignment_Type extends AppCompatActivity {

    /**
     * The save handler reads these inputs when it runs, so they must be bound in onCreate before
     * any click.
     */
    private EditText ettitle, etpercentoftotal;
    private ProgressDialog dialog;
    private LinearLayout ln_refresh;

    /**
     * Holds the serialized payload. The click handler writes it before starting the request, and
     * getParams reads it when Volley builds the POST body.
     */
    private String add_assignment_type_arr = "";

    /**
     * The guard makes a repeated call harmless while the dialog is already visible.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * The guard means a dismiss from both a response and a later path does nothing once the dialog
     * is gone.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    // Text that is not a whole number is reported as out of range.
    private static int parsePercent(String text) {
        try {
            // For example, " 85 " trims to 85, while "abc" or "12.5" yields MAX_VALUE, so the
            // caller's greater-than-100 test rejects it.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so back opens the list screen instead of finishing this one through
        // the default handling.
        startActivity(new Intent(this, Assignments_Types_Lists.class));
    }

    @Override
    protected void onPause() {
        // The service runs only while this screen is not in the foreground.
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

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Becomes the process-wide handler for any thread that has no handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.teacher_add_assignment_type);

        dialog= MyCustomProgressDialog.ctor(this);
        // A non-cancelable dialog cannot be dismissed with back while the request is in flight.
        dialog.setCancelable(false);

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS.TTF");
        Typeface custom_font_bold = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS-BOLD.TTF");

        TextView tvaddassignment = (TextView) findViewById(R.id.tvaddassignment);
        TextView tvtitle = (TextView) findViewById(R.id.tvtitle);
        TextView tvpercentfinalgrade = (TextView) findViewById(R.id.tvpercentfinalgrade);
        TextView tvpercenttotal = (TextView) findViewById(R.id.tvpercenttotal);
        TextView tvpercent = (TextView) findViewById(R.id.tvpercent);
        LinearLayout lnfinalgrade = (LinearLayout)findViewById(R.id.lnfinalgrade);

        LinearLayout lnback = (LinearLayout) findViewById(R.id.lnback);
        Button btnsavenewassignment = (Button) findViewById(R.id.btnsavenewassignment);
        ettitle = (EditText) findViewById(R.id.ettitle);
        etpercentoftotal = (EditText) findViewById(R.id.etpercentoftotal);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

        assert tvaddassignment != null;
        tvaddassignment.setTypeface(custom_font_bold);
        assert tvtitle != null;
        tvtitle.setTypeface(custom_font);
        assert tvpercentfinalgrade != null;
        tvpercentfinalgrade.setTypeface(custom_font);
        assert tvpercenttotal != null;
        tvpercenttotal.setTypeface(custom_font);
        assert tvpercent != null;
        tvpercent.setTypeface(custom_font);
        ettitle.setTypeface(custom_font);
        etpercentoftotal.setTypeface(custom_font);


        tvaddassignment.setTextSize(Splash_Screen.textsizeheader);
        tvtitle.setTextSize(Splash_Screen.textsizebody);
        tvpercentfinalgrade.setTextSize(Splash_Screen.textsizebody);
        tvpercenttotal.setTextSize(Splash_Screen.textsizebody);
        tvpercent.setTextSize(Splash_Screen.textsizebody);
        ettitle.setTextSize(Splash_Screen.textsizebody);
        etpercentoftotal.setTextSize(Splash_Screen.textsizebody);

        // The same flag is checked again in the save handler, so the percent field is required
        // exactly when it is visible.
        if (AppData.save_assignments_types_weight.equals("Y")) {
            assert lnfinalgrade != null;
            lnfinalgrade.setVisibility(View.VISIBLE);
        } else {
            assert lnfinalgrade != null;
            lnfinalgrade.setVisibility(View.GONE);
        }

        assert lnback != null;
        lnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Add_Assignment_Type.this, Assignments_Types_Lists.class));
            }
        });

        assert btnsavenewassignment != null;
        btnsavenewassignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This literal text is sent as the percent when weighting is off.
                String finalgrade = "NULL";
                String title = ettitle.getText().toString().trim();

                // The title is trimmed first, so a title of only spaces counts as empty.
                if (title.equals("")) {
                    Toast.makeText(Add_Assignment_Type.this, "Please enter title", Toast.LENGTH_LONG).show();
                } else {
                    if (AppData.save_assignments_types_weight.equals("Y")) {
                        if (etpercentoftotal.getText().toString().trim().equals("")) {
                            Toast.makeText(Add_Assignment_Type.this, "Please enter finalgrade", Toast.LENGTH_LONG).show();
                            return;
                        } else if (parsePercent(etpercentoftotal.getText().toString()) > 100) {
                            etpercentoftotal.setError("Please enter value between 0 to 100");
                            return;
                        } else {
                            // The trimmed text is stored rather than the parsed number, so "085"
                            // is sent as "085".
                            finalgrade = etpercentoftotal.getText().toString().trim();
                        }
                    }

                    // The payload has the shape [{"TITLE": title, "FINAL_GRADE_PERCENT":
                    // finalgrade}].
                    JSONArray arr = new JSONArray();
                    JSONObject element = new JSONObject();

                    try {
                        element.put("TITLE", title);
                        element.put("FINAL_GRADE_PERCENT", finalgrade);

                        arr.put(element);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Add_Assignment_Type.this,Add_Assignment_Type.class.getSimpleName(),e);
                    }
                    // This must be assigned before the request is created, because getParams reads
                    // the field later.
                    add_assignment_type_arr = arr.toString();
                    String create_new_assignment_type_url = AppData.host + "/webservice/assignment_types.php?";
                    Create_New_Assignment_Types(create_new_assignment_type_url, AppData.STAFF_ID, AppData.cpv_id, AppData.new_current_school);
                }
            }
        });
    }

    @SuppressWarnings({"unchecked", "JavaDoc"})
    private void Create_New_Assignment_Types(String create_new_assignment_type_url, final String staff_id, final String cpv_id, final String school_id) {

        // When offline, a refresh fragment with the no-connection message is placed in ln_refresh
        // and no request is sent.
        if (!Util.isConnected(this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            // The dialog is shown only on the path that sends a request, since the callbacks are
            // what dismiss it.
            showpDialog();
            StringRequest postRequest = new StringRequest(Request.Method.POST, create_new_assignment_type_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            String suc = null;
                            Util util = new Util();
                            JSONObject object = util.getjsonobject(response);

                            try {
                                suc = object.getString("success");
                                // Only a success value of "1" shows the toast and navigates. Any
                                // other value leaves the user on this screen. A missing key makes
                                // getString throw, which the catch reports.
                                if (suc.equals("1")) {
                                    Toast.makeText(Add_Assignment_Type.this, "Success", Toast.LENGTH_LONG).show();
                                    startActivity(new Intent(Add_Assignment_Type.this, Assignments_Types_Lists.class));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Add_Assignment_Type.this,Add_Assignment_Type.class.getSimpleName(),e);
                            }
                            // This runs after the try/catch, so the dialog closes whether or not
                            // parsing succeeded.
                            hidepDialog();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network failure the same refresh area is used, with a
                            // network-error message.
                            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                            hidepDialog();
                        }
                    }
            ) {
                @SuppressWarnings({"NullableProblems", "unchecked"})
                @Override
                protected Map<String, String> getParams() {
                    // The parameters are form-encoded into the POST body, so the trailing "?" in
                    // the URL carries no query.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("type", "add_submit");
                    params.put("staff_id", staff_id);
                    params.put("cpv_id", cpv_id);
                    params.put("school_id", school_id);
                    params.put("assignment_type", add_assignment_type_arr);
                    return params;
                }

                @SuppressWarnings({"NullableProblems", "unchecked"})
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The Authorization header is added only when a token exists; otherwise the
                    // request goes out with no extra headers.
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            // The request is queued on the app-wide singleton, and its callbacks arrive on the
            // main thread, where the dialog and toasts are touched.
            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }

}
