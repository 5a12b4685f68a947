/*
 * Lets a parent view and edit one messaging group's name and description. onCreate takes the group
 * id from the launching intent, builds a GET URL from the shared AppData values and loads the
 * current name and description into two edit fields. Update URL-encodes the trimmed fields and
 * sends a second GET with action edit_grp; a "success" of "1" returns to the group list. Both
 * requests share one non-cancelable progress dialog and the ln_refresh container for error
 * messages, and send AppData.authtoken as the Authorization header when it is set.
 */
package gartedor.com.ParentActivity;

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
import gartedor.com.StudentActivity.Student_Messaging_Groups;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONObject;

public class Parent_Edit_Group_Information extends AppCompatActivity {

    private static final String TAG = Parent_Edit_Group_Information.class.getSimpleName();
    private EditText et_groupname,etdescription;
    /**
     * Set only by the update click handler; UpdateGroupInfo receives it as a parameter of the same
     * name, which hides this field inside that method.
     */
    private String updategropinfourl = "";
    /**
     * Stays "" when the intent has no extras; if extras exist without a GROUPID key,
     * Bundle.getString gives null and the URLs then contain the text "null".
     */
    private String groupid = "";
    /**
     * Created in onCreate before the first request, since showpDialog and hidepDialog dereference
     * it without a null check.
     */
    private ProgressDialog dialog;
    /**
     * Host view where MyUtil.showFragment puts the no-connection and network-error messages for
     * both requests.
     */
    private LinearLayout ln_refresh;

    /**
     * The isShowing guard lets a request call this while the dialog is already up without showing
     * it a second time.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Safe to call when nothing is showing, so every response path can call it unconditionally.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // super is not called; a group list screen is started and this activity is finished.
        Intent intentgroupshow = new Intent(Parent_Edit_Group_Information.this, Parent_Messaging_Groups.class);
            // The same two extras are sent from the back arrow and from a successful update, so
            // all three exits open the group list in the same state.
            intentgroupshow.putExtra("SPINNER_VALUE","group");
            intentgroupshow.putExtra("id", 4);
            startActivity(intentgroupshow);
            finish();
    }


    @Override
    protected void onPause() {
        // Paired with onResume: the service is started when this screen leaves the foreground and
        // stopped when it returns.
        Intent intent = new Intent(this, MyService.class);
        startService(intent);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent intent = new Intent(this, MyService.class);
        stopService(intent);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Thread.setDefaultUncaughtExceptionHandler is process-wide, so this replaces the handler
        // for every thread each time the activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(
                Parent_Edit_Group_Information.this));
        setContentView(R.layout.parent_edit_group_info);
        // Must come before ViewgroupInformation, whose first step shows this dialog;
        // setCancelable(false) keeps the user from dismissing it while a request is in flight.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS.TTF");
        Typeface custom_font_bold = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS-BOLD.TTF");
        TextView tveditgroup = (TextView) findViewById(R.id.tveditgroup);
        et_groupname = (EditText) findViewById(R.id.et_groupname);
        etdescription = (EditText) findViewById(R.id.etdescription);
        Button btn_update = (Button) findViewById(R.id.btn_update);
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        LinearLayout lneditgroupback=(LinearLayout)findViewById(R.id.lneditgroupback);
        // Text sizes come from static fields on Splash_Screen rather than from the layout.
        et_groupname.setTextSize(Splash_Screen.textsizebody);
        etdescription.setTextSize(Splash_Screen.textsizebody);
        etdescription.setTypeface(custom_font);  et_groupname.setTypeface(custom_font);
        assert tveditgroup != null;
        tveditgroup.setTextSize(Splash_Screen.textsizeheader);
        ln_refresh=(LinearLayout)findViewById(R.id.ln_refresh);
        tveditgroup.setTypeface(custom_font_bold);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            groupid = extras.getString("GROUPID");
        }


        // groupid and the AppData values are concatenated unencoded; action_type selected_grp_view
        // asks for the group's current data.
        String viewgroupinfourl = AppData.host + "/webservice/parent/parent_message_group.php?parent_id=" + AppData.PARENT_ID +
                "&student_id=" + AppData.selected_student +
                "&syear=" + AppData.parrentcurrentschoolyear +
                "&action_type=selected_grp_view&grp_id=" + groupid
                +"&profile_id="+ AppData.PARENT_PROFILE_ID
                +"&profile_id="+ AppData.PARENT_PROFILE_ID;
        // Runs once per creation, so the fields are refilled from the server after any recreation
        // of the activity.
        ViewgroupInformation(viewgroupinfourl);


        assert lneditgroupback != null;
        lneditgroupback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentgroupshow = new Intent(Parent_Edit_Group_Information.this, Parent_Messaging_Groups.class);
                intentgroupshow.putExtra("SPINNER_VALUE","group");
                intentgroupshow.putExtra("id", 4);
                startActivity(intentgroupshow);
                finish();
            }
        });

        assert btn_cancel != null;
        // Unlike the back arrow, cancel starts no new screen and only pops this activity off the
        // stack.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        assert btn_update != null;
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defaults of "" matter: if encoding throws, groupname stays "" and the check
                // below shows the toast instead of sending a request.
                String groupname = "", description = "";
try {
    // Trim then encode, e.g. "  My Group " becomes "My Group" and then "My+Group", since
    // URLEncoder turns spaces into plus signs.
    groupname = URLEncoder.encode(et_groupname.getText().toString().trim(), "UTF-8");
    description = URLEncoder.encode(etdescription.getText().toString().trim(), "UTF-8");

}catch (Exception e)
{
    e.printStackTrace();
    CrashReport.sendCrashReport(Parent_Edit_Group_Information.this,Parent_Edit_Group_Information.class.getSimpleName(),e);
}
                // A name of only spaces trims to "" and is rejected here; an empty description is
                // still sent.
                if (groupname.equals("")) {
                    Toast.makeText(Parent_Edit_Group_Information.this,"Please enter group name",Toast.LENGTH_LONG).show();
                }
                else {

                    // Same base URL as the view request, but action_type edit_grp plus the encoded
                    // name and description as txtGrpName and txtGrpDesc.
                    updategropinfourl = AppData.host + "/webservice/parent/parent_message_group.php?parent_id=" + AppData.PARENT_ID +
                            "&student_id=" + AppData.selected_student +
                            "&syear=" + AppData.parrentcurrentschoolyear +
                            "&action_type=edit_grp&grp_id=" + groupid +
                            "&txtGrpName=" + groupname +
                            "&txtGrpDesc=" + description
                            +"&profile_id="+ AppData.PARENT_PROFILE_ID+"&profile_id="+ AppData.PARENT_PROFILE_ID;



                    UpdateGroupInfo(updategropinfourl);
                }
            }
        });

    }

    /**
     * With no connection, a message goes into ln_refresh, no request is made and the edit fields
     * stay as they are.
     */
    private void ViewgroupInformation(String viewgroupurl) {

        if (!Util.isConnected(this)) {


            MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));

        }
        else {
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, viewgroupurl, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Reading either key throws if it is absent. Both fields then keep
                                // whatever text they already had.
                                String groupname = response.getString("GROUP_NAME");
                                // A JSON null DESCRIPTION becomes "" so the field is not filled
                                // with the text "null".
                                String description = JSONObject.NULL.equals(response.get("DESCRIPTION")) ? "" : response.getString("DESCRIPTION");

                                et_groupname.setText(groupname);
                                etdescription.setText(description);



                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Parent_Edit_Group_Information.this,Parent_Edit_Group_Information.class.getSimpleName(),e);
                            }
                            // Placed after the try/catch so the dialog closes whether parsing
                            // succeeded or failed.
                            hidepDialog();
                        }

                    },

                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d(TAG, "Error: " + error.getMessage());
                            // On a network or HTTP failure the fields are left unfilled and the
                            // error message appears in ln_refresh.
                            MyUtil.showFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                            hidepDialog();

                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Without a token an empty map is returned and the request carries no
                    // Authorization header.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if (null != AppData.authtoken) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Same connection check, dialog and header handling as ViewgroupInformation; only the URL and
     * the response handling differ.
     */
    private void UpdateGroupInfo(String updategropinfourl) {


        if (!Util.isConnected(this)) {

            MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));

        }
        else {
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, updategropinfourl, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String suc = response.getString("success");
                                // msg is read before success is checked, so a reply that has no
                                // "msg" key throws into the catch even when success is "1", and no
                                // navigation happens.
                                String msg = response.getString("msg");
                                // Compared as a string, so only an exact "1" leaves the screen;
                                // any other value shows the server's msg and keeps the user's
                                // edits.
                                if (suc.equals("1")) {
                                    Intent intentgroupshow = new Intent(Parent_Edit_Group_Information.this, Parent_Messaging_Groups.class);
                                    intentgroupshow.putExtra("SPINNER_VALUE","group");
                                    intentgroupshow.putExtra("id", 4);
                                    startActivity(intentgroupshow);
                                    finish();
                                }
                                else {
                                    Toast.makeText(Parent_Edit_Group_Information.this,msg,Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Parent_Edit_Group_Information.this,Parent_Edit_Group_Information.class.getSimpleName(),e);
                            }
                            // Runs after finish() on success too, so the dialog is dismissed
                            // before the activity goes away.
                            hidepDialog();
                        }

                    },

                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d(TAG, "Error: " + error.getMessage());
                            // A failed update leaves the entered text in place, so the user can
                            // press update again once the network is back.
                            MyUtil.showFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                            hidepDialog();

                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if (null != AppData.authtoken) {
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
