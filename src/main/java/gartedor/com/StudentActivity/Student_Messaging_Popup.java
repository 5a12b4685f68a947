/*
 * Shows a small action popup for one mail with Reply and Delete entries, reusing the
 * assignment-list popup layout and relabeling its texts. onCreate reads MAILTYPE, MAILID and
 * DROPDOWNID from the intent. MAILTYPE decides whether Reply is offered and which view value the
 * delete request carries. Delete goes through DeleteMessage, which reopens the inbox view in the
 * same mode and closes the popup. Reply goes through ComposeMailViewOnLoad, which stores the
 * sender in AppData.fromuser_list and opens the compose screen. Both are GET requests on the
 * shared Volley queue that carry AppData.authtoken as the Authorization header.
 */
package gartedor.com.StudentActivity;

import android.app.Activity;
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
import gartedor.com.TeacherActivity.Messaging_inbox_view;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONObject;

public class Student_Messaging_Popup extends Activity
{

    private static final String TAG = Messaging_inbox_view.class.getSimpleName();
    /**
     * Both stay empty when the intent has no extras. With an empty mailtype neither the hide check
     * nor any delete branch matches, so Delete sends nothing.
     */
    private String mailtype = "", mailid = "";
    private String deletemeaasgeurl = "", composemailviewonloadurl = "";
    /**
     * Passed back to the inbox view as its id extra after a delete. getInt yields 0 when
     * DROPDOWNID is absent.
     */
    private int dropdownid;


    @Override
    protected void onPause()
    {
        // MyService runs only while this popup is paused, because onResume stops it again.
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

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.teacher_assignment_list_popup);

        // The border separates the two entries and is hidden together with Reply.
        View border = (View) findViewById(R.id.border);
        Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            mailtype = extras.getString("MAILTYPE");
            mailid = extras.getString("MAILID");
            dropdownid = extras.getInt("DROPDOWNID");

        }

        TextView tv_assignment_list_name = (TextView) findViewById(R.id.tv_assignment_list_name);
        TextView mailreply = (TextView) findViewById(R.id.tv_assignmentlist_edit);
        TextView tvmaildelete = (TextView) findViewById(R.id.tv_assignmentlist_delete);
        RelativeLayout rl_cross = (RelativeLayout) findViewById(R.id.rl_cross);


        // Sent mail and trash offer only Delete, so Reply and its border are hidden there. Inbox
        // mails show both.
        if (mailtype.equals("sentmail") || mailtype.equals("trash"))
        {
            mailreply.setVisibility(View.GONE);
            border.setVisibility(View.GONE);
        }

        // The reused layout's texts are replaced with the mail action labels.
        tvmaildelete.setText("Delete");
        mailreply.setText("Reply");
        tv_assignment_list_name.setText("Action");
        // The cross closes the popup without sending any request.
        rl_cross.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        mailreply.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // Connectivity is checked here rather than inside ComposeMailViewOnLoad, so any
                // other caller of that method has to check first.
                if (Util.isConnected(Student_Messaging_Popup.this))
                {
                    // action_type=reply asks the compose-view service for the selected mail; its
                    // sender is read in the response.
                    composemailviewonloadurl = AppData.host + "/webservice/student/stu_compose_mail_view.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=reply&mail_id=" + mailid;
                    ComposeMailViewOnLoad(composemailviewonloadurl);
                }
                else
                {
                    Toast.makeText(getBaseContext(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
                }

            }
        });

        tvmaildelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // Each of inbox, sentmail and trash builds the same stu_trash URL, differing only
                // in the view value taken from mailtype. Any other mailtype sends nothing.
                // mail_ids carries the single MAILID, for example view=inbox&mail_ids=42.
                if (mailtype.equals("inbox"))
                {
                    if (Util.isConnected(Student_Messaging_Popup.this))
                    {
                        deletemeaasgeurl = AppData.host + "/webservice/student/stu_trash.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&view=" + mailtype + "&mail_ids=" + mailid;
                        DeleteMessage(deletemeaasgeurl);
                    }
                    else
                    {
                        Toast.makeText(getBaseContext(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
                    }

                }

                if (mailtype.equals("sentmail"))
                {

                    if (Util.isConnected(Student_Messaging_Popup.this))
                    {
                        deletemeaasgeurl = AppData.host + "/webservice/student/stu_trash.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&view=" + mailtype + "&mail_ids=" + mailid;
                        DeleteMessage(deletemeaasgeurl);
                    }
                    else
                    {
                        Toast.makeText(getBaseContext(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
                    }

                }

                if (mailtype.equals("trash"))
                {
                    if (Util.isConnected(Student_Messaging_Popup.this))
                    {
                        deletemeaasgeurl = AppData.host + "/webservice/student/stu_trash.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&view=" + mailtype + "&mail_ids=" + mailid;
                        DeleteMessage(deletemeaasgeurl);
                    }
                    else
                    {
                        Toast.makeText(getBaseContext(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
                    }

                }

            }
        });
    }

    /**
     * Has no connectivity check and no progress dialog; the click handler checks connectivity
     * first. Any response that has a msg key is treated as finished.
     */
    private void DeleteMessage(String deletemessageurl)
    {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, deletemessageurl, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    String msg = response.getString("msg");

                    // The server's msg is shown whatever it says. AppData.arrdeletemsgid is then
                    // cleared so no earlier selection carries into the reloaded list.
                    Toast.makeText(Student_Messaging_Popup.this, msg, Toast.LENGTH_LONG).show();
                    AppData.arrdeletemsgid.clear();
                    // The inbox view is restarted in the same mode and dropdown position, so its
                    // list reflects the deletion, and the popup finishes.
                    Intent i = new Intent(Student_Messaging_Popup.this, Student_Messaging_inbox_view.class);
                    i.putExtra("MESSAGE_VIEW_MODE", mailtype);
                    i.putExtra("id", dropdownid);
                    startActivity(i);
                    finish();
                }
                catch (Exception e)
                {
                    // A response without msg lands here; the popup stays open and no navigation
                    // happens.
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Student_Messaging_Popup.this, Student_Messaging_Popup.class.getSimpleName(), e);
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                VolleyLog.d(TAG, "Error: ");
                // Network failures only show a toast, and the popup stays open for another try.
                Toast.makeText(getApplicationContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();

            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                // Authorization is added only when AppData.authtoken is non-null.
                if (AppData.authtoken != null)
                {
                    headers.put("Authorization", AppData.authtoken);
                }
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Fetches the mail being replied to only to read its sender before opening the compose screen.
     */
    private void ComposeMailViewOnLoad(String composemailviewonloadurl)
    {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, composemailviewonloadurl, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    // getJSONObject and getString throw if selected_mail_data or from_user is
                    // missing. That skips the navigation and reports the error instead.
                    String fromuser = response.getJSONObject("selected_mail_data").getString("from_user");

                    // The sender goes into slot 0 of the shared AppData.fromuser_list array before
                    // the compose screen starts. The intent itself carries only MAILID, id 3 and
                    // the mode.
                    AppData.fromuser_list[0] = fromuser;

                    Intent i = new Intent(Student_Messaging_Popup.this, Student_Compose_Mail.class);
                    i.putExtra("MAILID", mailid);
                    i.putExtra("id", 3);
                    i.putExtra("MESSAGE_VIEW_MODE", mailtype);
                    // The popup is not finished here, so it stays beneath the compose screen.
                    startActivity(i);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Student_Messaging_Popup.this, Student_Messaging_Popup.class.getSimpleName(), e);
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                VolleyLog.d(TAG, "Error: ");
                Toast.makeText(getApplicationContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();

            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                if (AppData.authtoken != null)
                {
                    headers.put("Authorization", AppData.authtoken);
                }
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
