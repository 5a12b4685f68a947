/*
 * Shows a small popup for one messaging group, titled with the name from the GROUPNMAE extra and
 * offering Edit, Delete and close. Edit opens the group editing screen with the GROUPID, and close
 * finishes the popup. Delete, when connected, shows a progress dialog, builds a delete_group URL
 * for the group and passes it to Deltegroup. Deltegroup's Volley callbacks dismiss that same
 * dialog field and then either open the groups list or show the server's message.
 */
package gartedor.com.StudentActivity;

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

public class Student_Group_Popup extends Activity {

    // Log tag
    private static final String TAG = Student_Group_Popup.class.getSimpleName();
    /**
     * Replaced by a new dialog on each delete click; Deltegroup's callbacks dismiss whichever
     * instance the field holds at that moment.
     */
    private ProgressDialog dialog;
    private String groupname = "";
    private String groupid = "";
    private String deletegroupurl = "";
    @Override
    protected void onPause() {
        // As on the search screen, MyService is started on pause and stopped again on resume.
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
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Student_Group_Popup.this));


        setContentView(R.layout.teacher_assignment_list_popup);
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // Keys are read as the sender spells them; a missing key yields null, which the
            // TextView shows as empty.
            groupname = extras.getString("GROUPNMAE");
            groupid = extras.getString("GROUPID");

        }

        TextView tv_group_name    = (TextView)findViewById(R.id.tv_assignment_list_name);
        TextView tv_group_edit    = (TextView)findViewById(R.id.tv_assignmentlist_edit);
        TextView tv_group_delete  = (TextView)findViewById(R.id.tv_assignmentlist_delete);
        RelativeLayout rl_cross   = (RelativeLayout)findViewById(R.id.rl_cross);


        // The labels are set in code, overriding whatever text the layout supplies.
        tv_group_delete.setText("Delete");
        tv_group_edit.setText("Edit");
        tv_group_name.setText(groupname);


        tv_group_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup is not finished here, so returning from the editor comes back to it.
                Intent intenteditgroup = new Intent(Student_Group_Popup.this, Student_Edit_Group_Information.class);
                intenteditgroup.putExtra("GROUPID", groupid);
                startActivity(intenteditgroup);

            }
        });

        rl_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        tv_group_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When offline, nothing is sent and only a toast appears.
                if (Util.isConnected(Student_Group_Popup.this)) {

                    // A fresh dialog is shown before the request, because Deltegroup's callbacks
                    // dismiss the dialog field and assume it is the one showing.
                    dialog = MyCustomProgressDialog.ctor(Student_Group_Popup.this);
                    dialog.setCancelable(false);
                    dialog.show();



                    deletegroupurl = AppData.host + "/webservice/student/stu_message_group.php?student_id="+AppData.STUDENT_ID+"&school_id="+AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=delete_group&grp_id=" + groupid ;

                    Deltegroup(deletegroupurl);



                } else {

                    Toast.makeText(Student_Group_Popup.this, "Internet connection unavailable.", Toast.LENGTH_LONG).show();
                }

            }
        });


    }

    /**
     * Queues a GET to the given delete URL with the optional Authorization header. If success is
     * "1" it opens the groups list with SPINNER_VALUE "group" and id 4; any other value shows msg
     * in a toast.
     */
    private void Deltegroup(String deletegroupurl) {

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                deletegroupurl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {


                        try {

                            // Dismissed first, so the dialog closes even when success or msg is
                            // missing and parsing throws.
                            dialog.dismiss();
                            String suc = response.getString("success");
                            String msg = response.getString("msg");

                            if (suc.equals("1")) {

                                Intent intentgroupshow = new Intent(Student_Group_Popup.this, Student_Messaging_Groups.class);
                                intentgroupshow.putExtra("SPINNER_VALUE", "group");
                                intentgroupshow.putExtra("id",4);
                                // This popup is not finished here and stays beneath the groups
                                // list.
                                startActivity(intentgroupshow);

                            } else {

                                Toast.makeText(Student_Group_Popup.this,msg, Toast.LENGTH_LONG).show();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            CrashReport.sendCrashReport(Student_Group_Popup.this,Student_Group_Popup.class.getSimpleName(), e);
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // After a network failure the user can tap Delete again, which creates a new
                // dialog and sends a new request.
                VolleyLog.d(TAG, "Error: ");
                dialog.dismiss();
                Toast.makeText(getApplicationContext(),"Network Error Please Try Again...",Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Authorization is added only when a token exists.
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
