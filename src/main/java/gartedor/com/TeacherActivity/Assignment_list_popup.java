/*
 * Shows a small action popup for one assignment, given its name and id as extras. Edit closes the
 * popup and opens Teacher_Edit_Assignment with the same title and id. The cross closes it. Delete
 * sends a GET to the assignments endpoint through the shared Volley queue. A successful delete
 * reopens Assignment_List with the title and type id that Assignment_List stored in AppData, then
 * finishes the popup.
 */
package gartedor.com.TeacherActivity;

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

public class Assignment_list_popup extends Activity {
    private static final String TAG =Assignment_list_popup.class.getSimpleName();
    /**
     * Start as empty strings; if the intent has extras but lacks a key, getString sets that field
     * to null.
     */
    private String title="", titleid="";
    /**
     * Replaced with a fresh dialog on each delete tap before it is shown; hidepDialog dismisses
     * whichever instance is current.
     */
    private ProgressDialog dialog;
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
    /**
     * Empty and without super, so the back key does nothing; the popup closes only through the
     * cross, edit or a successful delete.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * MyService runs while the popup is paused and is stopped again on resume.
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
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Assignment_list_popup.this));
        setContentView(R.layout.teacher_assignment_list_popup);
        dialog=MyCustomProgressDialog.ctor(Assignment_list_popup.this);
        dialog.setCancelable(false);

        TextView tvedit = (TextView) findViewById(R.id.tv_assignmentlist_edit);
        TextView tvdelete = (TextView) findViewById(R.id.tv_assignmentlist_delete);
        TextView tvassignmentname = (TextView) findViewById(R.id.tv_assignment_list_name);
        RelativeLayout rl_cross = (RelativeLayout) findViewById(R.id.rl_cross);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("name");
            titleid = extras.getString("id");
        }
        tvassignmentname.setText(title);
        tvedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is finished first, and the edit screen receives the same title and id
                // this popup was given.
                finish();
                Intent i = new Intent(Assignment_list_popup.this, Teacher_Edit_Assignment.class);
                i.putExtra("TITLE", title);
                i.putExtra("ID", titleid);
                startActivity(i);
            }
        });

        rl_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        tvdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String delete_assignment="";
                // Example: titleid "42" with term 7 gives
                // ...assignments.php?type=delete&...&assignment_id=42&mp_id=7; the id and session
                // values are concatenated unencoded.
                delete_assignment= AppData.host+"/webservice/assignments.php?type=delete&staff_id="+AppData.STAFF_ID+"&school_id="+AppData.new_current_school+"&syear="+AppData.new_school_year+"" +
                        "&cpv_id="+AppData.cpv_id+"&assignment_id="+titleid+"&mp_id="+AppData.new_term;
                // Connectivity is checked before the dialog is created, so with no connection only
                // a toast appears and nothing is sent.
                if (Util.isConnected(Assignment_list_popup.this)) {
                    dialog=MyCustomProgressDialog.ctor(Assignment_list_popup.this);
                    dialog.setCancelable(false);
                    dialog.show();
                    Delete_Assignment_Type(delete_assignment);
                } else {
                    Toast.makeText(Assignment_list_popup.this, "Internet connection unavailable.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    private void Delete_Assignment_Type(final String deleteassignmenturl) {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                deleteassignmenturl, null,
                new Response.Listener<JSONObject>() {
                    String suc = null;
                    String msg = null;

                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is closed before parsing, so it is gone even if the JSON
                        // lacks a key and the catch block runs.
                        hidepDialog();
                        try {
                            suc = response.getString("success");
                            // err_msg must be present even on success, because getString throws on
                            // a missing key and the catch block then skips the reload.
                            msg = response.getString("err_msg");

                            if (suc.equals("1")) {
                                Toast.makeText(getBaseContext(),"Delete Successful", Toast.LENGTH_LONG).show();
                                // Assignment_List requests its list from the server in onCreate,
                                // so starting it again fetches the list anew.
                                Intent i = new Intent(Assignment_list_popup.this, Assignment_List.class);
                                i.putExtra("ASSIGNMENT_TITLE", AppData.assignment_title);
                                i.putExtra("ASSIGNMENT_TYPE_ID", AppData.assignment_type_id);
                                startActivity(i);
                                finish();

                            } else {
                                Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CrashReport.sendCrashReport(Assignment_list_popup.this, Assignment_list_popup.class.getSimpleName(),e);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: ");
                // Any Volley failure, such as a timeout or an HTTP error, shows a generic toast
                // and leaves the popup open for another try.
                Toast.makeText(getApplicationContext(),"Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                hidepDialog();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The Authorization header is added only when a token is stored.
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
