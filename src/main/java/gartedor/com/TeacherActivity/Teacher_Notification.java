/*
 * Shows the teacher's system notes and upcoming events for the current school and year. onCreate
 * builds a URL from AppData's staff id, teacher profile id, school and year, then calls
 * getNotificationData. That method sends an authorized Volley GET, sets the two count headings,
 * and inflates one row per note and per event into two containers. Both the hardware back key and
 * the back panel start Teacher_Dashboard instead of finishing. MyService is started on pause and
 * stopped on resume, and the progress dialog is dismissed in onDestroy.
 */
package gartedor.com.TeacherActivity;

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
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Teacher_Notification extends AppCompatActivity
{
    LinearLayout ln_addnotes,ln_addevents,ln_back,ln_refresh;
    SimpleDateFormat reqformate;
    TextView tv_notestitle,tv_eventstitle;

    private ProgressDialog dialog;
    private static final String TAG = Teacher_Notification.class.getSimpleName();

    public Teacher_Notification()
    {
        reqformate=new SimpleDateFormat();
    }

    private void showpDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }
    private  void hidepDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    @Override
    protected  void onPause() {
        Intent service = new Intent(this, MyService.class);
        startService(service);

        super.onPause();
    }

    @Override
    protected  void onResume() {
        Intent service = new Intent(this, MyService.class);
        stopService(service);

        super.onResume();
    }

    /**
     * Dismissing the dialog here keeps it from staying tied to the window of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        hidepDialog();
        super.onDestroy();
    }

    /**
     * super is not called, so this activity is not finished here; a dashboard is started on top of
     * it.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, Teacher_Dashboard.class);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.teacher_notification);

        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);

        ln_addnotes=(LinearLayout)findViewById(R.id.ln_addnotes);
        ln_addevents=(LinearLayout)findViewById(R.id.ln_addevents);

        ln_refresh=(LinearLayout)findViewById(R.id.ln_refresh);
        ln_back=(LinearLayout)findViewById(R.id.ln_back);

        tv_notestitle=(TextView)findViewById(R.id.tv_notestitle);
        tv_eventstitle=(TextView)findViewById(R.id.tv_eventstitle);


        // The profile is fixed to teacher, and the teacher profile id, school and year come from
        // AppData at creation time.
        String url=AppData.host+ "/webservice/system_notifications.php?user_id="+AppData.STAFF_ID+"&profile=teacher&profile_id="+AppData.TEACHER_PROFILE_ID+"&school_id="+AppData.new_current_school+"&syear="+AppData.new_school_year;


        getNotificationData(url);

        ln_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public  void onClick(View v)
            {
                startActivity(new Intent(Teacher_Notification.this,Teacher_Dashboard.class));
            }
        });


    }

    private  void getNotificationData(String url)
    {
          // Offline, the refresh panel fragment with the no-connection message is added and no
          // request is sent.
          if (!Util.isConnected(this))
          {
              MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection) );

          }
          else {
              showpDialog();
              JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                      url, null, new Response.Listener<JSONObject>() {

                  @Override
                  public void onResponse(JSONObject response) {


                      try {

                          JSONArray jarrall_notes;

                          JSONObject jobjall_notes;

                          // The counts arrive as strings; a value that is not a number throws
                          // NumberFormatException, which the catch below handles.
                          int notes_count = Integer.parseInt(response.getString("notes_count"));

                          int events_count = Integer.parseInt(response.getString("events_count"));

                          // The wording switches on exactly one: a count of 1 reads "1 note was
                          // found.", while 0 or 3 read "0 notes were found." or "3 notes were
                          // found.".
                          if (notes_count == 1) {

                              tv_notestitle.setText(notes_count + " note was found.");
                          }
                          else
                          {
                              tv_notestitle.setText(notes_count + " notes were found.");

                          }

                          if (events_count == 1) {

                              tv_eventstitle.setText(events_count + " upcoming event was found.");
                          }
                          else
                          {
                              tv_eventstitle.setText(events_count + " upcoming events were found.");

                          }


                          // Old note rows are cleared and rebuilt only when the count is positive;
                          // the loop then follows the array's length, not the count.
                          if (notes_count > 0) {

                              ln_addnotes.removeAllViews();

                              View v;
                              TextView tv_title, tv_postdate, tv_schoolname, tv_content;

                              jarrall_notes = response.getJSONArray("all_notes");


                              for (int i = 0; i < jarrall_notes.length(); i++) {

                                  jobjall_notes = jarrall_notes.getJSONObject(i);

                                  v = getLayoutInflater().inflate(R.layout.notification_notes_events_row, null);

                                  tv_title = (TextView) v.findViewById(R.id.tv_title);
                                  tv_postdate = (TextView) v.findViewById(R.id.tv_postdate);
                                  tv_schoolname = (TextView) v.findViewById(R.id.tv_schoolname);
                                  tv_content = (TextView) v.findViewById(R.id.tv_content);

                                  View row=(View)v.findViewById(R.id.row);

                                  // The divider is hidden on the last row, so with three notes
                                  // dividers appear only after the first two.
                                  if (i==jarrall_notes.length()-1){row.setVisibility(View.GONE);}

                                  tv_title.setText(jobjall_notes.getString("TITLE"));
                                  // LAST_UPDATED is converted from a date-time pattern to month
                                  // abbreviation, day and year.
                                  String date=Util.changeAnyDateFormat(jobjall_notes.getString("LAST_UPDATED"), "yyyy-MM-dd HH:mm:ss", "MMM/dd/yyyy");

                                  tv_postdate.setText(date);
                                  tv_schoolname.setText(jobjall_notes.getString("SCHOOL"));
                                  tv_content.setText(jobjall_notes.getString("CONTENT"));

                                  ln_addnotes.addView(v);


                              }

                          }

                          // Events follow the same steps as notes, using the same row layout.
                          if (events_count > 0) {

                              ln_addevents.removeAllViews();

                              View v;
                              TextView tv_title, tv_postdate, tv_schoolname, tv_content;

                              JSONArray jarrall_events;
                              JSONObject jobjall_events;

                              jarrall_events = response.getJSONArray("all_events");


                              for (int i = 0; i < jarrall_events.length(); i++) {

                                  jobjall_events = jarrall_events.getJSONObject(i);

                                  v = getLayoutInflater().inflate(R.layout.notification_notes_events_row, null);

                                  tv_title = (TextView) v.findViewById(R.id.tv_title);
                                  tv_postdate = (TextView) v.findViewById(R.id.tv_postdate);
                                  tv_schoolname = (TextView) v.findViewById(R.id.tv_schoolname);
                                  tv_content = (TextView) v.findViewById(R.id.tv_content);
                                  View row=(View)v.findViewById(R.id.row);
                                  if (i==jarrall_events.length()-1){row.setVisibility(View.GONE);}

                                  // Events carry only a date, so the date-only input pattern is
                                  // used, and DESCRIPTION fills the content field.
                                  String date=Util.changeAnyDateFormat(jobjall_events.getString("SCHOOL_DATE"), "yyyy-MM-dd", "MMM/dd/yyyy");
                                  tv_title.setText(jobjall_events.getString("TITLE"));

                                  tv_postdate.setText(date);

                                  tv_schoolname.setText(jobjall_events.getString("SCHOOL"));
                                  tv_content.setText(jobjall_events.getString("DESCRIPTION"));

                                  ln_addevents.addView(v);
                              }
                          }

                      } catch (Exception e)
                      {
                          CrashReport.sendCrashReport(Teacher_Notification.this, TAG, e);
                          e.printStackTrace();

                      }
                      hidepDialog();
                  }
              }, new Response.ErrorListener() {
                  @Override
                  public void onErrorResponse(VolleyError error) {
                      // On a Volley error the dialog is hidden and the refresh panel shows the
                      // network-error text.
                      VolleyLog.d(TAG, "Error: " + "");
                      hidepDialog();
                      MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh,ln_refresh,getResources().getString(R.string.network_error) );
                  }

              }) {
                  @Override
                  public Map<String, String> getHeaders() throws AuthFailureError {
                      // The Authorization header is added only when a token is stored.
                      HashMap<String, String> headers = new HashMap<String, String>();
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
