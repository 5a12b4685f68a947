/*
 * Shows a small popup for one messaging group with edit, delete and close actions. The group name
 * and id arrive as intent extras. Edit opens the edit screen with the id. Delete sends a
 * delete_group request and, on success, opens the group list. As on other screens, MyService is
 * started on pause and stopped on resume.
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

public class Group_Popup extends Activity {
    private final static String TAG = Group_Popup.class.getSimpleName();
    /**
     * Filled from the extra read under the key "GROUPNMAE", exactly as spelled.
     */
    private String groupname = "";
    private String groupid = "", deletegroupurl = "";
    private ProgressDialog dialog;

    @Override
    protected void onPause() {
        Intent service = new Intent(Group_Popup.this, MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent service = new Intent(Group_Popup.this, MyService.class);
        stopService(service);
        super.onResume();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Group_Popup.this));
        // Reuses the assignment-list popup layout, so its views keep assignment ids and are
        // relabelled in code below.
        setContentView(R.layout.teacher_assignment_list_popup);
        dialog = MyCustomProgressDialog.ctor(Group_Popup.this);
        dialog.setCancelable(false);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            groupname = extras.getString("GROUPNMAE");
            groupid = extras.getString("GROUPID");
        }
        TextView tv_group_name = (TextView) findViewById(R.id.tv_assignment_list_name);
        TextView tv_group_edit = (TextView) findViewById(R.id.tv_assignmentlist_edit);
        TextView tv_group_delete = (TextView) findViewById(R.id.tv_assignmentlist_delete);
        RelativeLayout rl_cross = (RelativeLayout)findViewById(R.id.rl_cross);
        String delete = "Delete";
        tv_group_delete.setText(delete);
        String edit = "Edit";
        tv_group_edit.setText(edit);
        tv_group_name.setText(groupname);

        tv_group_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit screen receives only the id, and this popup is left open underneath it.
                Intent intenteditgroup = new Intent(Group_Popup.this, Edit_Group_Information.class);
                intenteditgroup.putExtra("GROUPID", groupid);
                startActivity(intenteditgroup);
            }
        });

        rl_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing sends no request and just finishes the popup.
                finish();
            }
        });

        tv_group_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked here because Deltegroup has no check of its own; when
                // offline, only a toast appears.
                if (Util.isConnected(Group_Popup.this)) {
                    // Each press builds a fresh non-cancelable dialog and replaces the field, so
                    // the callbacks dismiss this one rather than the dialog made in onCreate.
                    dialog = MyCustomProgressDialog.ctor(Group_Popup.this);
                    dialog.setCancelable(false);
                    dialog.show();
                    // Staff, school and year come from shared AppData; the group id is appended
                    // without encoding.
                    deletegroupurl = AppData.host + "/webservice/message_group.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear="
                            + AppData.new_school_year + "&action_type=delete_group&grp_id=" + groupid;
                    Deltegroup(deletegroupurl);
                } else {
                    Toast.makeText(Group_Popup.this, "Internet connection unavailable.", Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    /**
     * Sends the delete as a GET on the shared queue. Both callbacks dismiss the dialog stored in
     * the field, so it must be assigned before this is called.
     */
    private void Deltegroup(String deletegroupurl) {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                deletegroupurl,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Dismissed before reading any key, so a malformed response still
                            // closes the dialog before the catch runs.
                            dialog.dismiss();
                            String suc = response.getString("success");
                            String msg = response.getString("msg");

                            if (suc.equals("1")) {

                                // On success, the group list opens with SPINNER_VALUE "group" and
                                // id 4, and the popup itself is not finished.
                                Intent intentgroupshow = new Intent(Group_Popup.this, Messaging_Groups.class);
                                intentgroupshow.putExtra("SPINNER_VALUE", "group");
                                intentgroupshow.putExtra("id", 4);
                                startActivity(intentgroupshow);
                            } else {
                                Toast.makeText(Group_Popup.this, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            CrashReport.sendCrashReport(Group_Popup.this, Group_Popup.class.getSimpleName(), e);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: ");
                // On a network error, the dialog is closed and a generic toast is shown; the group
                // stays as it was from this screen's view.
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // The header is added only when a token exists; otherwise the request carries no
                // Authorization header.
                if (AppData.authtoken != null) {
                    headers.put("Authorization", AppData.authtoken);
                }
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
