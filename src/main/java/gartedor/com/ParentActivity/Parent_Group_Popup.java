/*
 * Shows a small popup for one messaging group with its name and three actions. Edit opens the
 * group edit screen with the group id, the cross closes the popup, and Delete sends a GET delete
 * request through Volley. On success the delete response opens the groups list; otherwise it shows
 * the server message or a network-error toast. The group name and id come from the GROUPNMAE and
 * GROUPID intent extras and are fixed for the popup's lifetime.
 */
package gartedor.com.ParentActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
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

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONObject;

public class Parent_Group_Popup extends Activity {
    /**
     * Group title shown in the popup, read from the GROUPNMAE extra; it stays "" when the intent
     * has no extras.
     */
    private String groupname = "";
    private static final String TAG = Parent_Group_Popup.class.getSimpleName();
    private ProgressDialog dialog;
    /**
     * Holds the delete URL built at the last Delete click.
     */
    private String deletegroupurl = "";
    /**
     * Group id from the GROUPID extra. It is used by both the edit and the delete actions and is
     * added to the URL without encoding.
     */
    private String groupid = "";
    @Override
    protected void onPause() {
        // Starts MyService while the popup is paused; onResume stops it again.
        Intent service=new Intent(this,MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent service=new Intent(this,MyService.class);
        stopService(service);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs a process-wide handler for uncaught exceptions on all threads.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Parent_Group_Popup.this));
        // Uses the teacher_assignment_list_popup layout; its labels are replaced in code with
        // Edit, Delete and the group name.
        setContentView(R.layout.teacher_assignment_list_popup);
        // Creates a dialog here, although each Delete click below builds a fresh one and replaces
        // it.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.groupname = extras.getString("GROUPNMAE");
            this.groupid = extras.getString("GROUPID");
        }
        TextView tv_group_name = (TextView) findViewById(R.id.tv_assignment_list_name);
        TextView tv_group_edit = (TextView) findViewById(R.id.tv_assignmentlist_edit);
        TextView tv_group_delete = (TextView) findViewById(R.id.tv_assignmentlist_delete);
        RelativeLayout rl_cross = (RelativeLayout)findViewById(R.id.rl_cross);

        String mDeletetext = "Delete";
        String mEditText = "Edit";
        tv_group_delete.setText(mDeletetext);
        tv_group_edit.setText(mEditText);
        tv_group_name.setText(groupname);
        tv_group_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes only the group id to the edit screen, and the popup stays open underneath
                // it.
                Intent intenteditgroup = new Intent(Parent_Group_Popup.this, Parent_Edit_Group_Information.class);
                intenteditgroup.putExtra("GROUPID", groupid);
                startActivity(intenteditgroup);
            }
        });
        rl_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only the popup and starts no other screen.
                Parent_Group_Popup.this.finish();
            }
        });
        tv_group_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks connectivity before building the URL; Deltegroup checks it again before
                // sending.
                if (Util.isConnected(Parent_Group_Popup.this)) {
                    dialog = MyCustomProgressDialog.ctor(Parent_Group_Popup.this);
                    dialog.setCancelable(false);
                    // The URL carries the parent, student, school year, action_type=delete_group
                    // and the group id. None of these values is URL-encoded.
                    deletegroupurl = AppData.host+"/webservice/parent/parent_message_group.php?parent_id="+AppData.PARENT_ID+"&student_id="+AppData.selected_student+"&syear="+AppData.parrentcurrentschoolyear+"&action_type=delete_group&grp_id="+groupid+"&profile_id="+AppData.PARENT_PROFILE_ID+"&profile_id="+AppData.PARENT_PROFILE_ID;
                    Deltegroup(deletegroupurl);
                } else {
                    Toast.makeText(Parent_Group_Popup.this, "Internet connection unavailable.", Toast.LENGTH_LONG).show();
                }
            }
        });

    }
    /**
     * Deletes the group on the server. A success value of "1" opens the groups list, and any other
     * value shows the server's msg. A progress dialog is shown until the answer or error arrives.
     * No retry policy is set, so Volley's defaults apply.
     */
    private void Deltegroup(String deletegroupurl) {
        if (!Util.isConnected(this)) {
            Toast.makeText(getApplicationContext(),"Internet connection unavailable.",Toast.LENGTH_LONG).show();
        } else {
            dialog.show();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, deletegroupurl,null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Dismisses the dialog before parsing, so it closes even when
                                // reading the response throws.
                                dialog.dismiss();
                                String suc = response.getString("success");
                                String msg = response.getString("msg");
                                // Only "1" counts as success. Any other value shows msg, and the
                                // popup stays open.
                                if(suc.equals("1")){
                                    // Opens the groups list with the same SPINNER_VALUE and id
                                    // extras that the member search passes to its result screen.
                                    Intent intentgroupshow = new Intent(Parent_Group_Popup.this, Parent_Messaging_Groups.class);
                                    intentgroupshow.putExtra("SPINNER_VALUE", "group");
                                    intentgroupshow.putExtra("id", 4);
                                    startActivity(intentgroupshow);
                                }else {
                                    Toast.makeText(Parent_Group_Popup.this,msg,Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // Parse failures show the exception message in a toast and send a
                                // crash report.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Parent_Group_Popup.this,Parent_Group_Popup.class.getSimpleName(),e);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Logs the error, closes the dialog and shows a generic retry toast instead of
                    // the server message.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    if (AppData.authtoken  != null) {
                        headers.put("Authorization", AppData.authtoken);

                    }
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
