/*
 * Screen where the user types a new password twice. The update click checks the entries, builds a
 * request URL and passes it to New_Password_Url, which sends it through the shared AppController
 * Volley queue and handles the JSON reply. The dialog field is created in the click handler just
 * before New_Password_Url runs, and showpDialog and hidepDialog depend on that order. MyService is
 * started while the screen is paused and stopped again on resume.
 */
package gartedor.com.LoginActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.FormPostRequest;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONObject;

public class Reset_Password extends Activity {

    /**
     * Tag passed to VolleyLog when the request fails.
     */
    private static final String TAG = Reset_Password.class.getSimpleName();

    private EditText etreenternewpassword, etenternewpassword;
    /**
     * Holds the most recently built request URL, which is rebuilt on each update click that gets
     * through every check.
     */
    private String newpasswordurl = "";

    /*
    *
    * Declare Dialog
    * */
    private ProgressDialog dialog;

    /**
     * Both this and hidepDialog use dialog without a null check, so they may run only after the
     * update click has created it. The isShowing test stops a repeated call from showing or
     * dismissing the dialog twice.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onPause() {
        // The service is started here and stopped in onResume, so it runs only while this screen
        // is out of the foreground.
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

        setContentView(R.layout.reset_password);
        Typeface custom_font = Typeface.createFromAsset(this.getAssets(), "fonts/OPENSANS.TTF");
        Typeface custom_font_bold = Typeface.createFromAsset(this.getAssets(), "fonts/OPENSANS-BOLD.TTF");
        LinearLayout lnfooter = (LinearLayout) findViewById(R.id.lnfooter);
        TextView tvstudnt_infrmtn_system = (TextView) findViewById(R.id.tvstudnt_infrmtn_system);
        TextView tvresetpassword = (TextView) findViewById(R.id.tvresetpassword);
        TextView tvpasswordinstruction = (TextView) findViewById(R.id.tvpasswordinstruction);
        TextView tvexample = (TextView) findViewById(R.id.tvexample);
        final TextView tvcopyright = (TextView) findViewById(R.id.tvcopyright);

        etenternewpassword = (EditText) findViewById(R.id.etenternewpassword);
        etreenternewpassword = (EditText) findViewById(R.id.etreenternewpassword);
        final Button btnupdate = (Button) findViewById(R.id.btnupdate);
        final Button btncancel = (Button) findViewById(R.id.btncancel);

        tvstudnt_infrmtn_system.setTypeface(custom_font_bold);
        tvresetpassword.setTypeface(custom_font_bold);
        tvpasswordinstruction.setTypeface(custom_font_bold);
        tvexample.setTypeface(custom_font_bold);
        tvcopyright.setTypeface(custom_font);

        tvstudnt_infrmtn_system.setTextSize(Gartedor_Login.textsizeheader);
        tvcopyright.setTextSize(Gartedor_Login.textsizefooter);
        tvresetpassword.setTextSize(Gartedor_Login.textsizeheader);
        tvpasswordinstruction.setTextSize(Gartedor_Login.textsizebody);
        tvexample.setTextSize(Gartedor_Login.textsizebody);

        String copytight = Util.copyright();
        tvcopyright.setText(copytight);

        ViewGroup.LayoutParams params = lnfooter.getLayoutParams();
        // When Splash_Screen.width is at least 600, the footer height on the existing layout
        // params is set to 225 pixels. Narrower screens keep the height from the layout.
        if (Splash_Screen.width >= 600) {
            params.height = 225;
        }

        btncancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnupdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String newpassword = etenternewpassword.getText().toString().trim();
                String reenterpassword = etreenternewpassword.getText().toString().trim();

                // Checks run in this order and stop at the first failure: empty first entry,
                // strength rule, empty second entry, mismatch, then connectivity. Only the last
                // branch makes a network call.
                if (newpassword.equals("")) {
                    Toast.makeText(getBaseContext(), "Please enter password", Toast.LENGTH_LONG).show();
                } else if (isValidEmail(newpassword)) {
                    // isValidEmail returns true for a password that fails the strength rule. For
                    // example, "abcdef1@" has no uppercase letter and ends up in this warning
                    // branch.
                    Util ob = new Util();
                    ob.showDialog(Reset_Password.this, getString(R.string.password_alert), "Warning");
                } else if (reenterpassword.equals("")) {
                    Toast.makeText(getBaseContext(), "Please ReEnter password", Toast.LENGTH_LONG).show();
                } else if (!etenternewpassword.getText().toString()
                        .equals(etreenternewpassword.getText().toString())) {
                    // The comparison above uses the untrimmed field text while the URL uses
                    // trimmed values, so "Abcdef1@ " and "Abcdef1@" are reported as not matching.
                    Toast.makeText(getApplicationContext(),
                            "New Password And ReEnter Password Do Not Match", Toast.LENGTH_LONG).show();
                } else if(Util.isConnected(Reset_Password.this)) {
                    // A new dialog that can't be cancelled is made for each request. Only the
                    // response or error callback hides it.
                    dialog = MyCustomProgressDialog.ctor(Reset_Password.this);
                    dialog.setCancelable(false);
                    // Uri.encode escapes the passwords so that symbols the strength rule requires
                    // reach the server as data instead of breaking the query string; for example,
                    // '#' becomes %23.
                    newpasswordurl = AppData.host
                            + "/webservice/forgot_pwd.php?user_info="
                            + AppData.USER_INFO + "&new_pass=" + Uri.encode(newpassword)
                            + "&ver_pass=" + Uri.encode(reenterpassword);
                    New_Password_Url(newpasswordurl);
                }else {
                    Toast.makeText(Reset_Password.this, "Internet connection unavailable.", Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    /*
     *
     * Create New Password
     */

    private void New_Password_Url(String url) {

        showpDialog();

        JsonObjectRequest jsonObjReq = new FormPostRequest(url,
                new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    // getString throws if either key is missing, which moves control to the catch
                    // block. The server's message is shown whatever the success value is.
                    String success = response.getString("success");
                    String conf_msg = response.getString("conf_msg");
                    Toast.makeText(Reset_Password.this, conf_msg, Toast.LENGTH_LONG).show();
                    // Only the string "1" counts as success and opens the login screen, with
                    // AppData.host passed as the URL extra. Any other value leaves the user on
                    // this screen.
                    if (success.equals("1")) {
                        Intent i = new Intent(Reset_Password.this,
                                Gartedor_Login.class);
                        i.putExtra("URL", AppData.host);
                        startActivity(i);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();

                    CrashReport.sendCrashReport(Reset_Password.this, Reset_Password.class.getSimpleName(), e);
                }

                // This runs after the try/catch, so the dialog is dismissed whether parsing
                // succeeded or failed.
                hidepDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Network Error Please Try Again...", Toast.LENGTH_LONG)
                        .show();
                // Network errors also dismiss the dialog, so the form is ready for another
                // attempt.
                hidepDialog();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }


    // Returns true when the password does not meet the strength rules.
    private boolean isValidEmail(String email) {
        // The password needs at least one digit, one lowercase letter, one uppercase letter and
        // one of @ # $ %, and a length of 8 to 50. matches() tests the whole string, so "Abcdef1@"
        // passes and a 51-character password fails.
        String EMAIL_PATTERN =  "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%]).{8,50})";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return !matcher.matches();
    }
}
