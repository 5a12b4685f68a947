/*
 * Lets a teacher create a messaging group. The create button URL-encodes the typed name and
 * description and builds a GET URL from the session values held in AppData, and addgroup sends it
 * through the app-wide Volley queue. A blocking progress dialog is shown before the request and
 * hidden in both the success and error callbacks. When the reply's success flag is "1", the screen
 * opens Messaging_Groups with the same extras that the back arrow and the back key send, so these
 * routes all land on the group tab in the same way.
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
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.URLEncoder;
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

import org.json.JSONObject;

public class Add_New_Group extends AppCompatActivity {
    private static final String TAG = Add_New_Group.class.getSimpleName();
    private EditText et_groupname, etdescription;
    /**
     * Rebuilt on every create tap, but addgroup works from its parameter, so this field only keeps
     * the last URL sent.
     */
    private String addgroupurl = "";

    /**
     * Made non-cancelable in onCreate, so the user cannot dismiss it while a request is pending;
     * showpDialog and hidepDialog check isShowing, so repeated calls change nothing.
     */
    private ProgressDialog dialog;
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Container into which MyUtil.addRefreshFragment places its no-connection or network-error
     * view.
     */
    private LinearLayout ln_refresh;

    /**
     * Does not call super, so the back key starts Messaging_Groups with SPINNER_VALUE "group" and
     * id 4 instead of just closing this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intentgroupshow = new Intent(Add_New_Group.this, Messaging_Groups.class);
        intentgroupshow.putExtra("SPINNER_VALUE", "group");
        intentgroupshow.putExtra("id", 4);
        startActivity(intentgroupshow);
    }

    /**
     * Starts MyService whenever this screen leaves the foreground; onResume stops it again when
     * the user returns.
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
        this.stopService(service);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default handler for uncaught exceptions in every thread of the process, not
        // just this activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Add_New_Group.this));
        setContentView(R.layout.messaging_group_add_new_group);
        dialog=MyCustomProgressDialog.ctor(Add_New_Group.this);
        dialog.setCancelable(false);

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS.TTF");
        Typeface custom_font_bold = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS-BOLD.TTF");

        TextView tv_creategroup = (TextView) findViewById(R.id.tv_creategroup);
        et_groupname = (EditText) findViewById(R.id.et_groupname);
        etdescription = (EditText) findViewById(R.id.etdescription);
        Button btn_create = (Button) findViewById(R.id.btn_create);
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        LinearLayout lncreategroupback = (LinearLayout) findViewById(R.id.lncreategroupback);
        ln_refresh=(LinearLayout)findViewById(R.id.ln_refresh);

        // Sizes are static values read from Splash_Screen, so every screen that reads them gets
        // the same body and header sizes.
        et_groupname.setTextSize(Splash_Screen.textsizebody);
        etdescription.setTextSize(Splash_Screen.textsizebody);
        assert tv_creategroup != null;
        tv_creategroup.setTextSize(Splash_Screen.textsizeheader);

        etdescription.setTypeface(custom_font);
        et_groupname.setTypeface(custom_font);
        tv_creategroup.setTypeface(custom_font_bold);

        assert lncreategroupback != null;
        lncreategroupback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentgroupshow = new Intent(Add_New_Group.this, Messaging_Groups.class);
                intentgroupshow.putExtra("SPINNER_VALUE", "group");
                intentgroupshow.putExtra("id", 4);
                startActivity(intentgroupshow);
            }
        });

        assert btn_cancel != null;
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only finishes, returning to whatever activity is below this one, unlike
                // the back arrow, which starts Messaging_Groups anew.
                finish();
            }
        });

        assert btn_create != null;
        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String groupname = "";
                String description = "";

                // URLEncoder turns spaces into + and escapes reserved characters, so a name such
                // as "Math & Art" becomes "Math+%26+Art" and cannot break the query string.
                try {
                    groupname = URLEncoder.encode(et_groupname.getText().toString().trim(), "UTF-8");
                    description = URLEncoder.encode(etdescription.getText().toString().trim(), "UTF-8");
                } catch (Exception ex) {
                    CrashReport.sendCrashReport(Add_New_Group.this, Add_New_Group.class.getSimpleName(),ex);
                    ex.printStackTrace();
                }

                // Trimming happens before encoding, so a name of only spaces encodes to "" and is
                // rejected here; an empty description is still sent.
                if (groupname.equals("")) {
                    Toast.makeText(Add_New_Group.this, "Please enter group name", Toast.LENGTH_LONG).show();
                } else {

                  // Staff, school and school year are read from AppData at tap time, so the
                  // request uses whatever session values are current then.
                  addgroupurl = AppData.host+"/webservice/message_group.php?staff_id="+AppData.STAFF_ID+"&school_id="+AppData.new_current_school+""+
                            "&syear="+AppData.new_school_year+"&action_type=add_grp_submit&txtGrpName="+groupname+"&txtGrpDesc="+description;

                    addgroup(addgroupurl);
                }
            }
        });

    }



    private void addgroup(final String addgroupurl) {
        // Without a connection no request is made and no dialog is shown; the no-connection view
        // is placed into ln_refresh instead.
        if(!Util.isConnected(this))
        {
            MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));
        }
        else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    addgroupurl, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // getString throws if either key is missing, so a reply lacking
                                // msg goes to the catch block even when success is "1".
                                String suc = response.getString("success");
                                String msg = response.getString("msg");

                                // success is read as a string and compared with "1"; any other
                                // value shows the server's msg in a toast and keeps the form open.
                                if (suc.equals("1")) {

                                    Intent intentgroupshow = new Intent(Add_New_Group.this, Messaging_Groups.class);
                                    intentgroupshow.putExtra("SPINNER_VALUE", "group");
                                    intentgroupshow.putExtra("id", 4);
                                    startActivity(intentgroupshow);

                                } else {
                                    Toast.makeText(Add_New_Group.this, msg, Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Add_New_Group.this, Add_New_Group.class.getSimpleName(),e);
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                            // Runs after both the success path and the catch block, so the dialog
                            // closes however the reply is parsed.
                            hidepDialog();

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    // Volley failures such as timeouts, HTTP errors or unparseable JSON come here
                    // and show the network-error view in ln_refresh.
                    MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Authorization header is added only when a token is stored; otherwise the
                    // request goes out with an empty header map.
                    Map<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };

// Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }

    }

}
