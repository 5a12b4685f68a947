/*
 * Shows a parent the notes, upcoming events and assignments for the selected student. It fetches
 * one JSON document from the server's system_notifications endpoint with Volley and inflates one
 * row per entry into three containers. onCreate builds the request URL from AppData values and
 * calls getNotificationData. That method either shows a refresh fragment when offline or queues an
 * authorized GET whose listeners fill the screen and close the progress dialog. MyService is
 * started while this screen is paused and stopped again when it resumes.
 */
package gartedor.com.ParentActivity;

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

public class Parent_Notification extends AppCompatActivity {
/**
 * The three ln_add* containers receive the inflated rows; ln_refresh hosts the refresh fragment
 * shown on no connection or a network error.
 */
LinearLayout ln_addnotes,ln_refresh,ln_addevents,ln_addassignments,ln_back;
    TextView tv_notestitle,tv_eventstitle,tv_assignmetnstitle;
    /**
     * Assigned in onCreate, so showpDialog and hidepDialog must not run before onCreate has
     * created it.
     */
    private ProgressDialog dialog;
    private static final String TAG = Parent_Notification.class.getSimpleName();
    SimpleDateFormat reqformate = new SimpleDateFormat();

    /**
     * The isShowing check lets this be called repeatedly without showing the dialog twice.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Also called from onDestroy, so it must tolerate a dialog that is already closed.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
    @Override
    protected void onPause() {
        // Paired with onResume: the service runs only while this activity is out of the
        // foreground.
        Intent intent = new Intent(this, MyService.class);
        startService(intent);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Stops the service started in onPause once the screen is visible again.
        Intent intent = new Intent(this, MyService.class);
        stopService(intent);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog left open by a request that has not answered yet before the activity
        // goes away.
        hidepDialog();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this activity is not finished here; back instead
        // opens the dashboard on top.
        Intent i = new Intent(Parent_Notification.this,Parrent_Dashboard.class);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exception handler
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        // The handler is installed before the layout is inflated, so failures from here on reach
        // UnCaughtException.
        setContentView(R.layout.parent_notification);

        dialog = MyCustomProgressDialog.ctor(this);
        // Not cancelable, so the user cannot dismiss it while a request runs; only hidepDialog
        // closes it.
        dialog.setCancelable(false);

        ln_addnotes = (LinearLayout) findViewById(R.id.ln_addnotes);
        ln_addevents = (LinearLayout) findViewById(R.id.ln_addevents);
        ln_addassignments = (LinearLayout) findViewById(R.id.ln_addassignments);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        ln_back = (LinearLayout) findViewById(R.id.ln_back);

        tv_notestitle = (TextView) findViewById(R.id.tv_notestitle);
        tv_eventstitle = (TextView) findViewById(R.id.tv_eventstitle);
        tv_assignmetnstitle = (TextView) findViewById(R.id.tv_assignmetnstitle);

        // Values are concatenated into the query without URL encoding. The query carries the
        // parent id, parent profile id, selected student, current school year and marking period
        // from AppData.
        String url = AppData.host+"/webservice/system_notifications.php?user_id="+AppData.PARENT_ID+"&profile=parent&profile_id="+AppData.PARENT_PROFILE_ID+"&student_id="+AppData.selected_student
                +"&syear="+AppData.parrentcurrentschoolyear+"&mp_id="+AppData.parrentcurrentmarkingperiod;

        // The data is requested once per onCreate; onResume does not reload it.
        getNotificationData(url);

        // Same target as the back key: a new dashboard activity is started.
        ln_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Parent_Notification.this, Parrent_Dashboard.class);
                startActivity(in);
            }
        });
    }
    private void getNotificationData(String url) {
        // When offline, no request is made and the dialog is never shown; only the no_connection
        // refresh fragment appears.
        if (!Util.isConnected(Parent_Notification.this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            // Shown before the request is queued; both the response and the error listener hide
            // it.
            showpDialog();
            // Creating volley request obj

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url,
                    null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                // Counts arrive as strings. A missing key or non-numeric value
                                // throws, which jumps to the catch below and skips every later UI
                                // update in this listener.
                                int notes_count = Integer.parseInt(response.getString("notes_count"));
                                int events_count = Integer.parseInt(response.getString("events_count"));
                                int assignments_count = Integer.parseInt(response.getString("assignments_count"));

                                // Only exactly 1 gets singular wording; for example, 0 yields "0
                                // notes were found."
                                if (notes_count == 1) {
                                    tv_notestitle.setText(notes_count + " note was found.");
                                } else {
                                    tv_notestitle.setText(notes_count + " notes were found.");
                                }
                                if (events_count == 1) {
                                    tv_eventstitle.setText(events_count + " upcoming event was found.");
                                } else {
                                    tv_eventstitle.setText(events_count + " upcoming events were found.");
                                }
                                // The container is cleared and rebuilt only for a positive count;
                                // with a count of zero its current children are left as they are.
                                if (notes_count > 0) {
                                    ln_addnotes.removeAllViews();
                                    JSONArray jarrall_notes = response.getJSONArray("all_notes");

                                    // The loop runs over the array's own length, not over
                                    // notes_count, so the number of rows follows the array.
                                    for (int i = 0; i < jarrall_notes.length(); i++) {

                                        JSONObject jobjall_notes = jarrall_notes.getJSONObject(i);
                                        View v = getLayoutInflater().inflate(R.layout.notification_notes_events_row, null);

                                        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                                        TextView tv_postdate = (TextView) v.findViewById(R.id.tv_postdate);
                                        TextView tv_schoolname = (TextView) v.findViewById(R.id.tv_schoolname);
                                        TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
                                        View row = v.findViewById(R.id.row);

                                        // The separator view is hidden on the final row only; with
                                        // three notes, just the row for i = 2 loses it.
                                        if (i == jarrall_notes.length() - 1) {
                                            row.setVisibility(View.GONE);
                                        }

                                        tv_title.setText(jobjall_notes.getString("TITLE"));

                                        // LAST_UPDATED is read as a full date-time and shown as
                                        // MMM/dd/yyyy, so the time part is dropped.
                                        String date = Util.changeAnyDateFormat(jobjall_notes.getString("LAST_UPDATED"), "yyyy-MM-dd HH:mm:ss", "MMM/dd/yyyy");
                                        tv_postdate.setText(date);
                                        tv_schoolname.setText(jobjall_notes.getString("SCHOOL"));
                                        tv_content.setText(jobjall_notes.getString("CONTENT"));

                                        ln_addnotes.addView(v);

                                    }
                                }

                                // Events follow the same clear-and-rebuild rule as notes, using
                                // the shared notes/events row layout.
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
                                        View row = v.findViewById(R.id.row);

                                        // As with notes, only the last event row hides its
                                        // separator.
                                        if (i == jarrall_events.length() - 1) {
                                            row.setVisibility(View.GONE);
                                        }

                                        // SCHOOL_DATE is parsed with a date-only pattern, unlike
                                        // the date-time pattern used for notes.
                                        String date = Util.changeAnyDateFormat(jobjall_events.getString("SCHOOL_DATE"), "yyyy-MM-dd", "MMM/dd/yyyy");

                                        tv_title.setText(jobjall_events.getString("TITLE"));
                                        tv_postdate.setText(date);
                                        tv_schoolname.setText(jobjall_events.getString("SCHOOL"));
                                        tv_content.setText(jobjall_events.getString("DESCRIPTION"));

                                        ln_addevents.addView(v);

                                    }
                                }

                                // This title is set only after the notes and events lists are
                                // built, so an exception in those lists leaves it unchanged.
                                if (assignments_count == 1) {
                                    tv_assignmetnstitle.setText(assignments_count + " assignment was found.");
                                } else {
                                    tv_assignmetnstitle.setText(assignments_count + " assignments were found.");
                                }
                                // The assignments title text is updated above; the list is
                                // rebuilt below.
                                if (assignments_count > 0) {
                                    // Old assignment rows are removed first so that repeated
                                    // responses do not append duplicates.
                                    ln_addassignments.removeAllViews();
                                    JSONArray jarrall_assignments = response.getJSONArray("all_assignments");

                                    for (int i = 0; i < jarrall_assignments.length(); i++) {

                                        JSONObject jobjall_assignments = jarrall_assignments.getJSONObject(i);
                                        // Assignments use their own row layout, with category,
                                        // subject and two date fields instead of a school name.
                                        View v = getLayoutInflater().inflate(R.layout.notification_assignments_row, null);


                                        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                                        TextView tv_category = (TextView) v.findViewById(R.id.tv_category);
                                        TextView tv_subject = (TextView) v.findViewById(R.id.tv_subject);
                                        TextView tv_assigneddate = (TextView) v.findViewById(R.id.tv_assigneddate);
                                        TextView tv_duedate = (TextView) v.findViewById(R.id.tv_duedate);
                                        TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
                                        View row = v.findViewById(R.id.row);

                                        // Hides the separator on the final assignment row,
                                        // matching the other two lists.
                                        if (i == jarrall_assignments.length() - 1) {
                                            row.setVisibility(View.GONE);
                                        }

                                        tv_subject.setText(jobjall_assignments.getString("SUBJECT"));
                                        tv_category.setText(jobjall_assignments.getString("CATEGORY"));
                                        tv_title.setText(jobjall_assignments.getString("TITLE"));
                                        tv_content.setText(jobjall_assignments.getString("COMMENT"));

                                        // ASSIGNED_DATE and DUE_DATE are both converted from
                                        // yyyy-MM-dd to MMM/dd/yyyy.
                                        String assigneddate = Util.changeAnyDateFormat(jobjall_assignments.getString("ASSIGNED_DATE"), "yyyy-MM-dd", "MMM/dd/yyyy");
                                        tv_assigneddate.setText(assigneddate);

                                        String duedate = Util.changeAnyDateFormat(jobjall_assignments.getString("DUE_DATE"), "yyyy-MM-dd", "MMM/dd/yyyy");
                                        tv_duedate.setText(duedate);

                                        ln_addassignments.addView(v);
                                    }
                                }

                            } catch (Exception e) {
                                // Any failure while reading the JSON or building rows is reported
                                // through CrashReport. Rows and titles set before the failure stay
                                // on screen.
                                CrashReport.sendCrashReport(Parent_Notification.this, TAG, e);
                                e.printStackTrace();
                            }
                            // Placed outside the try block, so the dialog closes whether parsing
                            // succeeds or throws.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only a fixed message is logged; the VolleyError details are not included.
                    VolleyLog.d(TAG, "Error: ");
                    hidepDialog();
                    // Shows the network_error refresh fragment in ln_refresh, in the same way the
                    // offline branch shows its message.
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                }
            }) {
                // Headers are built on each call. The Authorization header is added only when a
                // token is stored; otherwise the map is sent empty.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }
            };
            // Queued on the application-wide Volley queue from AppController; Volley delivers both
            // listener callbacks on the main thread, so they can touch views directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
