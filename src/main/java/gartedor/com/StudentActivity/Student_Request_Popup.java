/*
 * Offers edit and delete for a single schedule request in a small popup activity, taking the
 * request's title and id from the launching Intent. Edit forwards both values to
 * Student_Add_Request and closes the popup. Delete builds a delete URL for the current student,
 * school and year, shows a progress dialog and queues an authenticated GET. When delete_success is
 * "1" it reopens Student_Request and finishes; otherwise it shows the server's message or an error
 * toast.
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

public class Student_Request_Popup extends Activity {

    /**
     * Tag used for Volley debug logging in the error listener.
     */
    private static final String TAG = Student_Request_Popup.class.getSimpleName();
    private ProgressDialog dialog;
    /**
     * These empty defaults stay in place when the Intent carries no extras at all.
     */
    private String title="";
    private String requestid="";
    /**
     * Dismisses whichever dialog the field holds at call time. The delete click replaces the
     * field, so after a delete this targets that newer dialog.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {

    }


    @Override
    protected void onPause() {
        // Follows the same start-on-pause, stop-on-resume pairing as the other student screens.
        Intent service = new Intent(this, MyService.class);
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
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Student_Request_Popup.this));
        // Uses the teacher assignment popup layout; its assignment-name view shows the request
        // title.
        setContentView(R.layout.teacher_assignment_list_popup);
        dialog =  MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        TextView tvedit=(TextView)findViewById(R.id.tv_assignmentlist_edit);
        TextView tvdelete=(TextView)findViewById(R.id.tv_assignmentlist_delete);
        TextView tvassignmentname=(TextView)findViewById(R.id.tv_assignment_list_name);
        RelativeLayout rl_cross=(RelativeLayout)findViewById(R.id.rl_cross);
        Bundle extras= getIntent().getExtras();
        if(extras!=null)
        {
            title=extras.getString("TITLE");
            requestid=extras.getString("REQUESTID");

        }
        String displaytitle = title;
        // Titles longer than 20 characters are cut. For example, a 25-character title shows its
        // first 20 characters plus "...", 23 in all, while a 20-character title is shown whole.
        if (title.length() > 20) {
            displaytitle = title.substring(0, 20) + "...";
        }
        tvassignmentname.setText(displaytitle);
        tvedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() only marks the popup to close; the Intent below is still started from
                // it. Student_Add_Request receives the full title, not the shortened one.
                finish();
                Intent i=new Intent(Student_Request_Popup.this,Student_Add_Request.class);
                i.putExtra("TITLE",title);
                i.putExtra("REQUESTID",requestid);
                startActivity(i);
            }
        });
        rl_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                   // Closes the popup without sending any request.
                   finish();
            }
        });
        tvdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Calls the same endpoint as the list view with action=delete and the request id
                // appended as req_id. For example, id 42 gives a URL ending in &req_id=42.
                String delete_requesturl= AppData.host+"/webservice/student/stu_schedule_request.php?action=delete&student_id="+
                        AppData.STUDENT_ID+"&school_id="+AppData.SCHOOL_ID+"&syear="+ AppData.studentcurrentschoolyear+"&req_id="+requestid;

                if(Util.isConnected(Student_Request_Popup.this))
                {
                    // A fresh dialog replaces the one created in onCreate. The field now points at
                    // it, so hidepDialog dismisses this one.
                    dialog =  MyCustomProgressDialog.ctor(Student_Request_Popup.this);
                    dialog.setCancelable(false);
                    dialog.show();
                    // Delete_Request checks connectivity again before it sends.
                    Delete_Request(delete_requesturl);
                }
                else
                {
                    Toast.makeText(Student_Request_Popup.this,"Internet connection unavailable.", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void Delete_Request(String delete_requesturl) {
        if(!Util.isConnected(Student_Request_Popup.this))
        {
            Toast.makeText(getApplicationContext(),"Internet connection unavailable.", Toast.LENGTH_LONG).show();
        }
        else{
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    delete_requesturl, null,
                    new Response.Listener<JSONObject>() {
                        // These are fields of the listener object, overwritten on each response.
                        String  suc= null,msg=null;
                        @Override
                        public void onResponse(JSONObject response) {
                            // The dialog is dismissed before parsing, so it closes whatever the
                            // outcome.
                            hidepDialog();
                            try {
                                suc= response.getString("delete_success");
                                msg= response.getString("msg");
                                // Only the exact string "1" in delete_success counts as success;
                                // any other value shows msg.
                                if(suc.equals("1"))
                                {
                                    // On success Student_Request is opened again to show the list,
                                    // and the popup itself is finished.
                                    Toast.makeText(Student_Request_Popup.this.getBaseContext(), "Delete Successful", Toast.LENGTH_LONG).show();
                                    Intent i = new Intent(Student_Request_Popup.this, Student_Request.class);
                                    startActivity(i);
                                    finish();
                                }
                                else
                                {
                                    // On failure the popup stays open, so the user can retry the
                                    // delete or close it.
                                    Toast.makeText(Student_Request_Popup.this.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                // Parse failures are logged and reported, and a toast tells
                                // the user.
                                e.printStackTrace();
                                Toast.makeText(Student_Request_Popup.this.getApplicationContext(), "Unable to delete request. Please try again.", Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Student_Request_Popup.this, Student_Request_Popup.class.getSimpleName(), e);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    // A network failure also leaves the popup open; the dialog is dismissed after
                    // the toast.
                    Toast.makeText(getApplicationContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                    hidepDialog();
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    // The Authorization header is added only when a token exists.
                    if(AppData.authtoken!=null)
                    {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
