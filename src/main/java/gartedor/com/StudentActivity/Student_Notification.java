/*
 * Loads and shows a student's notes, upcoming events and assignments from the server's
 * notification web service. onCreate builds a GET URL from the student, profile, school, school
 * year and marking-period values held in AppData, then hands it to getNotificationData. If the
 * device is offline, getNotificationData puts a refresh fragment into ln_refresh. Otherwise it
 * shows the progress dialog and queues a Volley request whose listener fills three title texts and
 * three row containers, or shows a network-error refresh fragment. A background service runs only
 * while this screen is paused, and both back paths open Student_Dashboard.
 */
package gartedor.com.StudentActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.TeacherActivity.Assignment_List;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Student_Notification extends AppCompatActivity {

    /**
     * Tag passed to crash reports and Volley debug logging from the response listeners.
     */
    private static final String TAG = Student_Notification.class.getSimpleName();

    /**
     * Assigned in onCreate; showpDialog and hidepDialog dereference it, so they must not run
     * before onCreate has set it.
     */
    private ProgressDialog dialog;

    /**
     * Row containers that are cleared and refilled per response; ln_refresh hosts the refresh
     * fragment shown on connection or network failure.
     */
    LinearLayout ln_addassignments, ln_addnotes, ln_addevents, ln_refresh,ln_back;

    /**
     * Summary lines whose wording switches between singular and plural from the response counts.
     */
    TextView tv_notestitle, tv_eventstitle, tv_assignmetnstitle;

    /**
     * The isShowing guard makes a repeated call a no-op instead of showing the dialog twice.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Called from onDestroy and from both Volley listeners, so it must tolerate an already
     * dismissed dialog.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }


    @Override
    protected void onPause() {
        // Start the background service while this screen is not in front
        Intent service = new Intent(this, MyService.class);
        // Started on every pause and stopped in onResume, so the service runs only while this
        // screen is not in front.
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Stop the background service while this screen is in front
        Intent service = new Intent(this, MyService.class);
        stopService(service);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing for a pending request is dismissed so it is not left attached to
        // the closing window.
        hidepDialog();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this activity is not finished; the dashboard is
        // started on top of it instead.
        Intent intent=new Intent(Student_Notification.this,Student_Dashboard.class);
        startActivity(intent);
    }
    SimpleDateFormat reqformate = new SimpleDateFormat();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installed before the layout is set so exceptions from every thread, including those
        // raised while building this screen, go to UnCaughtException.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        setContentView(R.layout.student_notification);

        // Non-cancelable so the user cannot dismiss the spinner while the request is still
        // pending; only hidepDialog closes it.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);

        ln_addnotes = (LinearLayout) findViewById(R.id.ln_addnotes);
        ln_addevents = (LinearLayout) findViewById(R.id.ln_addevents);
        ln_addassignments = (LinearLayout) findViewById(R.id.ln_addassignments);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        ln_back = (LinearLayout) findViewById(R.id.ln_back);

        tv_notestitle = (TextView) findViewById(R.id.tv_notestitle);
        tv_eventstitle = (TextView) findViewById(R.id.tv_eventstitle);
        tv_assignmetnstitle = (TextView) findViewById(R.id.tv_assignmetnstitle);

        // Every query value comes from static AppData fields, so those must be set before this
        // screen opens, or the URL carries whatever they hold, such as null.
        String url = AppData.host + "/webservice/system_notifications.php?user_id=" + AppData.STUDENT_ID + "&profile=student" + "&profile_id=" + AppData.STUDENT_PROFILE_ID + "&school_id=" + AppData.SCHOOL_ID
                + "&syear=" + AppData.studentcurrentschoolyear + "&mp_id=" + AppData.studentcurrentmarkingperiod;

        // The request is sent once per onCreate; no other code in this class repeats it.
        getNotificationData(url);

        // Same behaviour as onBackPressed: opens the dashboard without finishing this screen.
        ln_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Student_Notification.this,Student_Dashboard.class);
                startActivity(intent);
            }
        });
    }

    private void getNotificationData(String url) {
        // The offline branch never shows the dialog, so nothing here needs hiding.
        boolean isConnected = Util.isConnected(this);
        if (!isConnected) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,getResources().getString(R.string.no_connection));
        } else {
            // Shown before queueing; hidden after the response is handled or when the error
            // listener runs.
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int notes_count, events_count, assignments_count;
                        // Counts arrive as strings; a missing key or non-numeric value throws,
                        // jumping to the catch below before any title is set.
                        notes_count = Integer.parseInt(response.getString("notes_count"));
                        events_count = Integer.parseInt(response.getString("events_count"));
                        assignments_count = Integer.parseInt(response.getString("assignments_count"));

                        // Example: a count of 1 gives "1 note was found.", while 0 or 2 gives "0
                        // notes were found." or "2 notes were found.".
                        if (notes_count == 1)
                            tv_notestitle.setText(notes_count + " note was found.");
                        else
                            tv_notestitle.setText(notes_count + " notes were found.");


                        if (events_count == 1)
                            tv_eventstitle.setText(events_count + " upcoming event was found.");
                        else
                            tv_eventstitle.setText(events_count + " upcoming events were found.");

                        if (assignments_count == 1)
                            tv_assignmetnstitle.setText(assignments_count + " assignment was found.");
                        else
                            tv_assignmetnstitle.setText(assignments_count + " assignments were found.");



                        // Rows are cleared and rebuilt only when the count is positive; with a
                        // count of 0 the container keeps whatever it already held. The loop runs
                        // over the array length, not over notes_count.
                        if (notes_count > 0) {
                            ln_addnotes.removeAllViews();
                            JSONArray jarrall_notes = response.getJSONArray("all_notes");
                            for (int i = 0; i < jarrall_notes.length(); i++) {
                                JSONObject jobjall_notes = jarrall_notes.getJSONObject(i);
                                View v = getLayoutInflater().inflate(R.layout.notification_notes_events_row, null);
                                TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                                TextView tv_postdate = (TextView) v.findViewById(R.id.tv_postdate);
                                TextView tv_schoolname = (TextView) v.findViewById(R.id.tv_schoolname);

                                TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
                                View row = (View) v.findViewById(R.id.row);
                                // The view with id row is hidden on the last item only; with three
                                // notes, index 2 hides it and indexes 0 and 1 keep it.
                                if (i == jarrall_notes.length() - 1)
                                    row.setVisibility(View.GONE);

                                tv_title.setText(jobjall_notes.getString("TITLE"));
                                // LAST_UPDATED is expected as "yyyy-MM-dd HH:mm:ss" and shown as
                                // "MMM/dd/yyyy", dropping the time part.
                                String date = Util.changeAnyDateFormat(jobjall_notes.getString("LAST_UPDATED"),"yyyy-MM-dd HH:mm:ss","MMM/dd/yyyy");
                                tv_postdate.setText(date);
                                tv_schoolname.setText(jobjall_notes.getString("SCHOOL"));
                                tv_content.setText(jobjall_notes.getString("CONTENT"));
                                ln_addnotes.addView(v);
                            }
                        }

                        // Same clearing rule as notes: an events count of 0 leaves ln_addevents
                        // untouched.
                        if (events_count > 0) {
                            ln_addevents.removeAllViews();
                            JSONArray jarrall_events = response.getJSONArray("all_events");
                            for (int i = 0; i < jarrall_events.length(); i++) {
                                JSONObject jobjall_events = jarrall_events.getJSONObject(i);
                                View v = getLayoutInflater().inflate(R.layout.notification_notes_events_row, null);
                                TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                                TextView tv_postdate = (TextView) v.findViewById(R.id.tv_postdate);
                                TextView tv_schoolname = (TextView) v.findViewById(R.id.tv_schoolname);

                                TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
                                View row = (View) v.findViewById(R.id.row);
                                if (i == jarrall_events.length() - 1)
                                    row.setVisibility(View.GONE);
                                // Events use the date-only SCHOOL_DATE pattern "yyyy-MM-dd", and
                                // DESCRIPTION fills the content text instead of CONTENT.
                                String date = Util.changeAnyDateFormat(jobjall_events.getString("SCHOOL_DATE"),"yyyy-MM-dd","MMM/dd/yyyy");


                                tv_title.setText(jobjall_events.getString("TITLE"));
                                tv_postdate.setText(date);
                                tv_schoolname.setText(jobjall_events.getString("SCHOOL"));
                                tv_content.setText(jobjall_events.getString("DESCRIPTION"));
                                ln_addevents.addView(v);
                            }
                        }


                        // Same clearing rule again: the assignments container is rebuilt only when
                        // assignments_count is above 0.
                        if (assignments_count > 0) {
                            ln_addassignments.removeAllViews();
                            JSONArray jarrall_assignments = response.getJSONArray("all_assignments");
                            for (int i = 0; i < jarrall_assignments.length(); i++) {
                                JSONObject jobjall_assignments = jarrall_assignments.getJSONObject(i);
                                // Assignment rows use their own layout with subject, category and
                                // assigned and due dates in addition to title and content.
                                View v = getLayoutInflater().inflate(R.layout.notification_assignments_row, null);
                                TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                                TextView tv_category = (TextView) v.findViewById(R.id.tv_category);
                                TextView tv_subject = (TextView) v.findViewById(R.id.tv_subject);
                                TextView tv_assigneddate = (TextView) v.findViewById(R.id.tv_assigneddate);
                                TextView tv_duedate = (TextView) v.findViewById(R.id.tv_duedate);
                                TextView tv_content = (TextView) v.findViewById(R.id.tv_content);

                                View row = (View) v.findViewById(R.id.row);
                                if (i == jarrall_assignments.length() - 1)
                                    row.setVisibility(View.GONE);
                                tv_subject.setText(jobjall_assignments.getString("SUBJECT"));
                                tv_category.setText(jobjall_assignments.getString("CATEGORY"));
                                tv_title.setText(jobjall_assignments.getString("TITLE"));
                                tv_content.setText(jobjall_assignments.getString("COMMENT"));
                                // Both assignment dates go from "yyyy-MM-dd" to "MMM/dd/yyyy", the
                                // same conversion used for event dates.
                                String assigneddate = Util.changeAnyDateFormat(jobjall_assignments.getString("ASSIGNED_DATE"),"yyyy-MM-dd","MMM/dd/yyyy");
                                tv_assigneddate.setText(assigneddate);

                                String duedate = Util.changeAnyDateFormat(jobjall_assignments.getString("DUE_DATE"),"yyyy-MM-dd","MMM/dd/yyyy");
                                tv_duedate.setText(duedate);
                                ln_addassignments.addView(v);
                            }
                        }

                    } catch (Exception e) {
                        // Any parse or key failure lands here; rows added before the failure stay
                        // on screen and later sections are skipped.
                        CrashReport.sendCrashReport(Student_Notification.this, TAG, e);
                        e.printStackTrace();
                    }
                    // Placed outside the try so the dialog is dismissed whether parsing succeeded
                    // or threw.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only a fixed message is logged; the VolleyError details are not included.
                    VolleyLog.d(TAG, "Error: ");
                    // The dialog is hidden before the refresh fragment is added, so the spinner
                    // does not stay over the error view.
                    hidepDialog();
                    // Uses the network_error string, telling this case apart from the offline
                    // no_connection message.
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,getResources().getString(R.string.network_error));
                }
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Authorization header is the raw token value; when AppData.authtoken is
                    // null the request goes out with no headers.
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
