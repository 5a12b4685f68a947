/*
 * Shows a small popup for one parent schedule request, named by the TITLE and REQUESTID extras,
 * with edit, delete and close actions. Edit closes the popup and opens Parent_Add_Request with the
 * same two values. Delete builds a GET URL from the AppData session values, shows a non-cancelable
 * progress dialog and hands the URL to Delete_Request, which queues a Volley request. The response
 * listener hides that dialog; a delete_success of "1" opens Parent_Student_Request and closes the
 * popup, and any other value shows the server's msg.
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

public class Parent_Request_Popup extends Activity
{
    /**
     * Shared by onCreate and the delete click, which replaces it with a new instance, so
     * hidepDialog always acts on the most recently created dialog.
     */
    private ProgressDialog dialog;
    /**
     * Empty defaults keep the length check and the extras passed on to the edit screen working
     * when the intent has no extras bundle.
     */
    private String title = "";
    private String requestid = "";

    private static final String TAG = Parent_Request_Popup.class.getSimpleName();

    /**
     * Dismisses only while showing, so both the success and the error callbacks can call it
     * without checking first.
     */
    private void hidepDialog()
    {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Left empty so the back key does nothing; the popup closes only through the cross, edit, or a
     * successful delete.
     */
    @Override
    public void onBackPressed()
    {
    }

    // activitypuase
    @Override
    protected void onPause()
    {
        // MyService is started whenever this screen leaves the foreground and stopped again in
        // onResume, so it runs only while the popup is paused.
        Intent service = new Intent(this, MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        Intent service = new Intent(this, MyService.class);
        stopService(service);
        super.onResume();
    }

    // TO START ACTIVITY
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler each time this activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.teacher_assignment_list_popup);
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);

        TextView tvedit = (TextView) findViewById(R.id.tv_assignmentlist_edit);
        TextView tvdelete = (TextView) findViewById(R.id.tv_assignmentlist_delete);
        TextView tvassignmentname = (TextView) findViewById(R.id.tv_assignment_list_name);
        RelativeLayout rl_cross = (RelativeLayout) findViewById(R.id.rl_cross);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            title = extras.getString("TITLE");
            requestid = extras.getString("REQUESTID");
        }
        // Long titles are cut to 20 characters plus "...", so a 25-character title shows its first
        // 20 characters followed by the dots.
        if (title.length() > 20)
        {
            title = title.substring(0, 20) + "...";
        }
        tvassignmentname.setText(title);

        tvedit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Finishing first keeps the popup out of the back stack; the edit screen receives
                // the shortened title because the field was reassigned above.
                finish();
                Intent i = new Intent(Parent_Request_Popup.this, Parent_Add_Request.class);
                i.putExtra("TITLE", title);
                i.putExtra("REQUESTID", requestid);
                startActivity(i);
            }
        });

        rl_cross.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        tvdelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String delete_requesturl = AppData.host + "/webservice/parent/parent_schedule_request.php?action=delete&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&req_id=" + requestid + "&parent_id=" + AppData.PARENT_ID + "&profile_id=" + AppData.PARENT_PROFILE_ID;
                // Connectivity is checked here and again inside Delete_Request, so the progress
                // dialog is shown only after this first check passes.
                if (Util.isConnected(Parent_Request_Popup.this))
                {
                    // A fresh dialog replaces the one made in onCreate, and the callbacks later
                    // dismiss this instance through the shared field.
                    dialog = MyCustomProgressDialog.ctor(Parent_Request_Popup.this);
                    dialog.setCancelable(false);
                    dialog.show();
                    Delete_Request(delete_requesturl);
                }
                else
                {
                    Toast.makeText(Parent_Request_Popup.this, "Internet connection unavailable.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void Delete_Request(String delete_requesturl)
    {
        if (!Util.isConnected(Parent_Request_Popup.this))
        {
            Toast.makeText(getApplicationContext(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
        }
        else
        {
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.GET,
                    delete_requesturl,
                    null,
                    new Response.Listener<JSONObject>()
                    {
                        // Fields of the listener instance, filled on each response rather than
                        // held by the activity.
                        String suc = null;
                        String msg = null;

                        @Override
                        public void onResponse(JSONObject response)
                        {
                            // Hidden before parsing so the dialog closes on both the success and
                            // the parse-failure paths.
                            hidepDialog();
                            try
                            {
                                // getString throws when either key is absent, which lands in the
                                // catch below; success is a string compare against "1", not a
                                // number.
                                suc = response.getString("delete_success");
                                msg = response.getString("msg");
                                if (suc.equals("1"))
                                {
                                    Toast.makeText(getBaseContext(), "Delete Successful", Toast.LENGTH_LONG).show();
                                    // The list screen is opened and this popup is finished so it
                                    // does not stay underneath it.
                                    Intent i = new Intent(Parent_Request_Popup.this, Parent_Student_Request.class);
                                    startActivity(i);
                                    finish();
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Unable to delete request. Please try again.", Toast.LENGTH_LONG).show();
                                // Parse failures also go to CrashReport, tagged with this class's
                                // simple name.
                                CrashReport.sendCrashReport(Parent_Request_Popup.this, Parent_Request_Popup.class.getSimpleName(), e);
                            }


                        }
                    }, new Response.ErrorListener()
            {

                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Network or HTTP errors only log and show a toast, and the popup stays open
                    // so the user can retry.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Toast.makeText(getApplicationContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                    hidepDialog();
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The Authorization header is added only when a token is set; otherwise the
                    // request goes out with no extra headers.
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }

            };
            // The request runs asynchronously on the app-wide queue, and Volley delivers both
            // callbacks on the main thread, so they can touch views and toasts.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
