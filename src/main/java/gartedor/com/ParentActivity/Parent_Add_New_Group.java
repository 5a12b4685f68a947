/*
 * Lets a parent create a messaging group. The create button reads the name and description,
 * URL-encodes them, builds a GET URL from them plus the parent, student, school year and profile
 * values held in AppData, and queues it as a Volley JSON request. A reply whose "success" is "1"
 * opens Parent_Messaging_Groups on its group view, any other reply shows the server's message, and
 * a network error shows a refresh fragment in ln_refresh. The back button and the back bar both
 * open the groups list with the same extras, while Cancel only finishes this activity. A progress
 * dialog that cannot be cancelled covers the screen from sending until a reply or error arrives.
 */
package gartedor.com.ParentActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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

public class Parent_Add_New_Group extends AppCompatActivity {

    private EditText et_groupname,etdescription;
    private final static String TAG = Parent_Add_New_Group.class.getSimpleName();

    /**
     * Overwritten on each create click with the URL for that attempt.
     */
    private String addgroupurl = "";
    /**
     * Created in onCreate, so showpDialog and hidepDialog must not run before it.
     */
    private ProgressDialog dialog;
    private LinearLayout ln_refresh;
    // Showing progress dialog
    private void showpDialog() {
        // The isShowing checks make each helper do nothing when the dialog is already in the
        // wanted state, so an extra call is harmless.
        if (!dialog.isShowing())
            dialog.show();
    }

    // Dismiss Progress dialog
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so this activity is not finished here; back instead starts the
        // groups list with the extras that select its group view, the same as the back bar below.
        Intent intentgroupshow = new Intent(Parent_Add_New_Group.this, Parent_Messaging_Groups.class);
        intentgroupshow.putExtra("SPINNER_VALUE","group");
        intentgroupshow.putExtra("id",4);
        startActivity(intentgroupshow);
    }

    @Override
    protected void onPause() {
        // MyService is started when this screen leaves the foreground and stopped again in
        // onResume, so it runs only while the screen is paused.
        Intent mIntent = new Intent(Parent_Add_New_Group.this, MyService.class);
        startService(mIntent);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent mIntent = new Intent(Parent_Add_New_Group.this, MyService.class);
        stopService(mIntent);
        super.onResume();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide handler for uncaught exceptions with one bound to this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Parent_Add_New_Group.this));
        setContentView(R.layout.parent_message_add_new_group);
        ln_refresh = (LinearLayout)findViewById(R.id.ln_refresh);

        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS.TTF");
        Typeface custom_font_bold = Typeface.createFromAsset(getAssets(),  "fonts/OPENSANS-BOLD.TTF");

        TextView tv_creategroup = (TextView)findViewById(R.id.tv_creategroup);
        et_groupname = (EditText)findViewById(R.id.et_groupname);
        etdescription = (EditText)findViewById(R.id.etdescription);
        Button btn_create = (Button)findViewById(R.id.btn_create);
        Button btn_cancel = (Button)findViewById(R.id.btn_cancel);
        LinearLayout lncreategroupback = (LinearLayout)findViewById(R.id.lncreategroupback);

        et_groupname.setTextSize(Splash_Screen.textsizebody);
        etdescription.setTextSize(Splash_Screen.textsizebody);
        assert tv_creategroup != null;
        tv_creategroup.setTextSize(Splash_Screen.textsizeheader);
        etdescription.setTypeface(custom_font);
        et_groupname.setTypeface(custom_font);
        tv_creategroup.setTypeface(custom_font_bold);

        // This only shows the no-connection notice; the listeners below are still set, and
        // addgroup checks the connection again on each click.
        if (!Util.isConnected(getApplicationContext())) {
            ln_refresh.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));
        }

        assert lncreategroupback != null;
        lncreategroupback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentgroupshow = new Intent(Parent_Add_New_Group.this, Parent_Messaging_Groups.class);
                intentgroupshow.putExtra("SPINNER_VALUE","group");
                intentgroupshow.putExtra("id",4);
                startActivity(intentgroupshow);
            }
        });
        assert btn_cancel != null;
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        assert btn_create != null;
        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both values stay empty if encoding throws, which sends that case to the "enter
                // group name" toast.
                String groupname = "";
                String description = "";
                try {
                    // Trimming before encoding makes a name of only spaces encode to "" and be
                    // rejected below; inner spaces become "+", so "Math Club" is sent as
                    // "Math+Club".
                    groupname = URLEncoder.encode(et_groupname.getText().toString().trim(), "UTF-8");
                    description = URLEncoder.encode(etdescription.getText().toString().trim(), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Parent_Add_New_Group.this,Parent_Add_New_Group.class.getSimpleName(),e);
                }
                // The description may be empty; only the name is required.
                if (groupname.equals("")) {
                    Toast.makeText(Parent_Add_New_Group.this, "Please enter group name", Toast.LENGTH_LONG).show();
                } else {
                    // The encoded name and description go into the query string as txtGrpName and
                    // txtGrpDesc, with action_type add_grp_submit.
                    addgroupurl = AppData.host+"/webservice/parent/parent_message_group.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&action_type=add_grp_submit&txtGrpName=" + groupname + "&txtGrpDesc=" + description+ "&profile_id=" + AppData.PARENT_PROFILE_ID;
                    addgroup(addgroupurl);
                }
            }
        });

    }

    //addnewgroup
    private void addgroup(String addgroupurl) {
        // Checked again here because the connection can drop between onCreate and a click; when
        // offline, no request is made and the dialog is not shown.
        if (!Util.isConnected(Parent_Add_New_Group.this)) {
            ln_refresh.setBackgroundColor(Color.parseColor("#ffffff"));
            MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));
        }else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, addgroupurl,
                    null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A reply without "success" or "msg" throws here and ends in the catch,
                        // which shows and reports the error; hidepDialog below still runs on every
                        // parsed path.
                        String suc = response.getString("success");
                        String msg = response.getString("msg");
                        // Success starts the groups list but does not finish this activity; the
                        // dialog is closed by hidepDialog below.
                        if (suc.equals("1")) {
                            Intent intentgroupshow = new Intent(Parent_Add_New_Group.this, Parent_Messaging_Groups.class);
                            intentgroupshow.putExtra("SPINNER_VALUE", "group");
                            intentgroupshow.putExtra("id", 4);
                            startActivity(intentgroupshow);
                        } else {
                            Toast.makeText(Parent_Add_New_Group.this, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(Parent_Add_New_Group.this,Parent_Add_New_Group.class.getSimpleName(),e);
                    }
                    hidepDialog();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On any network or server error, the refresh fragment fills the form area and
                    // then the dialog is dismissed.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    ln_refresh.setBackgroundColor(Color.parseColor("#ffffff"));
                    MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {
                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    Map<String, String> headers = new HashMap<>();
                    // The Authorization header is sent only when a token is set; otherwise the
                    // request goes without headers.
                    if(AppData.authtoken!=null) headers.put("Authorization", AppData.authtoken);
                    return headers;
                }
            };
            // Volley delivers both listeners on the main thread, so they can touch views directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
