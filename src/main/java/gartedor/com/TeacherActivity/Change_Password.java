/*
 * Shows a teacher's password change form and checks the three fields on the device. Only when all
 * checks pass does it build a webservice URL from the AppData staff, school and year values plus
 * the URI-encoded passwords, and changepassword sends it as a FormPostRequest on the shared
 * AppController queue. A progress dialog is shown before the request and hidden in both callbacks.
 * When the server's success flag is "1", the saved logout response and password are removed from
 * the "gartedor" preferences and the login screen opens with the host and saved username.
 * MyService is started when the screen pauses and stopped when it resumes.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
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
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import gartedor.com.LoginActivity.Gartedor_Login;
import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.FormPostRequest;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONObject;

public class Change_Password extends AppCompatActivity {

    private static final String TAG = Change_Password.class.getSimpleName();
    /**
     * Created non-cancelable in onCreate, before any request can start, because showpDialog and
     * hidepDialog dereference it without a null check.
     */
    private ProgressDialog dialog;
    private EditText et_currentpassword,et_newpassword,et_confirmpassword;
    /**
     * Rebuilt on each valid submit and passed straight into changepassword, which shadows it with
     * its parameter.
     */
    private String changepasswordurl="";
    /**
     * Container where MyUtil.addRefreshFragment shows the no-connection or network-error message.
     */
    private LinearLayout ln_refresh;

    /**
     * The isShowing checks make repeated show or hide calls harmless, so both callbacks can call
     * hidepDialog.
     */
    private void showpDialog()
    {
        if(!dialog.isShowing())
            dialog.show();
    }
    private void hidepDialog()
    {
        if(dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * MyService runs while this screen is paused and is stopped again in onResume.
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

        // Replaces the process-wide default handler, so an uncaught exception on any thread goes
        // to UnCaughtException.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        setContentView(R.layout.change_password);
        dialog = MyCustomProgressDialog.ctor(Change_Password.this);
        dialog.setCancelable(false);

        ln_refresh = (LinearLayout)findViewById(R.id.ln_refresh);
        et_currentpassword = (EditText)findViewById(R.id.et_currentpassword);
        et_newpassword = (EditText) findViewById(R.id.et_newpassword);
        et_confirmpassword = (EditText) findViewById(R.id.et_confirmpassword);
        Button btn_change_password = (Button) findViewById(R.id.btn_change_password);
        TextView tvcurrentpassword = (TextView) findViewById(R.id.tvcurrentpassword);
        TextView tvnewpassword = (TextView) findViewById(R.id.tvnewpassword);
        TextView tvconfirmpassword = (TextView) findViewById(R.id.tvconfirmpassword);
        TextView tvchangepassword = (TextView) findViewById(R.id.tvchangepassword);
        LinearLayout lnback = (LinearLayout) findViewById(R.id.lnback);

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS.TTF");
        Typeface custom_font_bold = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS-BOLD.TTF");

        assert tvchangepassword != null;
        tvchangepassword.setTypeface(custom_font_bold);
        assert tvcurrentpassword != null;
        tvcurrentpassword.setTypeface(custom_font);
        assert tvnewpassword != null;
        tvnewpassword.setTypeface(custom_font);
        assert tvconfirmpassword != null;
        tvconfirmpassword.setTypeface(custom_font);
        // Text sizes come from static fields on Splash_Screen rather than from the layout.
        et_currentpassword.setTextSize(Splash_Screen.textsizebody);
        et_confirmpassword.setTextSize(Splash_Screen.textsizebody);
        et_newpassword.setTextSize(Splash_Screen.textsizebody);
        tvchangepassword.setTextSize(Splash_Screen.textsizeheader);


        assert lnback != null;
        lnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Settings as a new activity without finishing this one, so this screen
                // stays on the back stack.
                startActivity(new Intent(Change_Password.this, Settings.class));
            }
        });
        assert btn_change_password != null;
        btn_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as blank, and surrounding spaces
                // never reach the server.
                String currentpassword = et_currentpassword.getText().toString()
                        .trim();
                String newpassword = et_newpassword.getText().toString().trim();
                String confirmpassword = et_confirmpassword.getText()
                        .toString().trim();

                // Checks run in order and only the first failure shows a toast; for example, an
                // empty current password with mismatched new fields reports only the current
                // password.
                if (currentpassword.equals("")) {
                    Toast.makeText(Change_Password.this,
                            "current password can't blank", Toast.LENGTH_LONG)
                            .show();
                } else if (newpassword.equals("")) {
                    Toast.makeText(Change_Password.this,
                            "new password can't blank", Toast.LENGTH_LONG)
                            .show();
                } else if (confirmpassword.equals("")) {
                    Toast.makeText(Change_Password.this,
                            "confirm password can't blank", Toast.LENGTH_LONG)
                            .show();
                } else if (!newpassword.equals(confirmpassword)) {
                    Toast.makeText(Change_Password.this,
                            "new password and confirmation password do not match.",
                            Toast.LENGTH_LONG).show();
                } else {
                    // Passwords are encoded so characters like '&' or '+' survive the query string
                    changepasswordurl = AppData.host+"/webservice/teacher_update_pwd.php?&staff_id="
                                                +AppData.STAFF_ID+
                                                "&school_id="+AppData.new_current_school+
                                                "&syear="+AppData.new_school_year+
                            "&current="+Uri.encode(currentpassword)+
                            "&new="+Uri.encode(newpassword)+
                            "&verify="+Uri.encode(confirmpassword);

                    changepassword(changepasswordurl);
                }

            }
        });
    }

    private void changepassword(String changepasswordurl)
    {
        // When offline, no request is made and the dialog is never shown; the refresh fragment
        // appears instead.
        if (!Util.isConnected(Change_Password.this))
        {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(),R.id.ln_refresh, ln_refresh,getResources().getString(R.string.no_connection));
        }
        else
        {
            showpDialog();
            JsonObjectRequest jsonObjReq = new FormPostRequest(
                    changepasswordurl,
                    new Response.Listener<JSONObject>() {

                        // These are fields of the listener object, so they keep the values from
                        // the last response.
                        String suc = null;
                        String msg=null;


                        @Override
                        public void onResponse(JSONObject response) {
                            try
                            {

                                // getString throws if the key is missing; the catch below then
                                // reports it without any toast, even on success.
                                suc = response.getString("success");
                                msg = response.getString("msg");
                                if (suc.equals("1"))
                                {
                                    Toast.makeText(getApplicationContext(),msg+" Please re-login",Toast.LENGTH_LONG).show();

                                    // Mode 0 is MODE_PRIVATE.
                                    SharedPreferences sp = getSharedPreferences("gartedor", 0);
                                    sp.edit().remove("logout_response").apply();
                                    sp.edit().remove("password").apply();

                                    // The username key is left in preferences, so the login screen
                                    // can be prefilled after the password is removed. This
                                    // activity is not finished.
                                    Intent i = new Intent(Change_Password.this,Gartedor_Login.class);
                                    i.putExtra("URL",AppData.host);
                                    i.putExtra("USERNAME",sp.getString("username",""));
                                    startActivity(i);
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();

                                CrashReport.sendCrashReport(Change_Password.this,Change_Password.class.getSimpleName(),e);

                            }
                            // Placed after the try/catch so the dialog is dismissed whether
                            // parsing succeeded or threw.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener()
            {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            })

            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Authorization header is added only when a token exists; otherwise the
                    // request carries no extra headers.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if(AppData.authtoken != null)
                        headers.put("Authorization",AppData.authtoken);
                    return headers;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
