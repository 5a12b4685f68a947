/*
 * Reads the SUBJECT_ID, COURSE_ID and COURSE_PERIOD_ID extras, adds the staff, school, year and
 * term from AppData, and sends one GET. When "success" is "1", it fills the header text views and
 * adds one row per period to ln_periods. Otherwise it shows the response's msg in tvalert. With no
 * connection, or on a network error, a refresh fragment goes into ln_refresh. onPause starts
 * MyService and onResume stops it, so the service runs only while this screen is not in the
 * foreground.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import gartedor.com.Model.Course_Manager_Details_Child_SetGet;
import gartedor.com.Model.Schedule_Setget_Days;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

/**
 * The details of one course period, opened from a row of Course_Manager_Period with its
 * SUBJECT_ID, COURSE_ID and COURSE_PERIOD_ID: its teacher, marking period, credits and seats, and
 * for each of its periods the room, the days it meets and whether it takes attendance
 * (course_manager.php with view_type=course_period).
 */
public class Course_Manager_Course_Period_Details extends AppCompatActivity {

    /**
     * Labels the crash reports sent from this screen.
     */
    private static final String TAG = Course_Manager_Course_Period_Details.class.getSimpleName();
    /**
     * Not cancelable; showpDialog and hidepDialog check isShowing, so repeated calls have no
     * effect.
     */
    private ProgressDialog dialog;
    private LinearLayout ln_refresh;

    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onPause() {
        // Started on every pause; it is stopped again in onResume.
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
        // Replaces the default uncaught exception handler for every thread of the process.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.course_manager_course_period_details);
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

        findViewById(R.id.lnback_period_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These stay "" only when there are no extras at all. When extras exist but lack a key,
        // Bundle.getString gives null, and the URL carries the text "null".
        String subjectid = "", courseid = "", courseperiodid = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            subjectid = extras.getString("SUBJECT_ID");
            courseid = extras.getString("COURSE_ID");
            courseperiodid = extras.getString("COURSE_PERIOD_ID");
        }
        // AppData.new_term is sent as mp_id. The three ids from the extras name the course period
        // to look up.
        String url = AppData.host + "/webservice/course_manager.php?staff_id=" + AppData.STAFF_ID +
                "&school_id=" + AppData.new_current_school +
                "&syear=" + AppData.new_school_year +
                "&mp_id=" + AppData.new_term + "&view_type=course_period" + "&subject_id=" + subjectid +
                "&course_id=" + courseid + "&cp_id=" + courseperiodid;
        get_course_period_details(url);
    }

    private void get_course_period_details(String url) {
        // When offline, the method returns before showing the dialog or sending anything.
        if (!Util.isConnected(this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
            return;
        }
        showpDialog();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The flag is compared as the string "1". A missing "success" key throws into
                    // the catch.
                    if (response.getString("success").equals("1")) {
                        JSONObject cp = response.getJSONObject("course_period");
                        ((TextView) findViewById(R.id.tv_tile)).setText(cp.getString("TITLE"));
                        ((TextView) findViewById(R.id.tvteachername)).setText("Teacher: " + cp.getString("TEACHER"));
                        ((TextView) findViewById(R.id.tvmarkingperiod)).setText("Marking Period: " + cp.getString("MARKING_PERIOD"));
                        ((TextView) findViewById(R.id.tvcreadithours)).setText("Credit Hours: " + cp.getString("CREDITS"));
                        ((TextView) findViewById(R.id.tvavailableseats)).setText("Available Seats: " + cp.getString("AVAILABLE_SEATS") + " of " + cp.getString("TOTAL_SEATS"));

                        LinearLayout ln_periods = (LinearLayout) findViewById(R.id.ln_periods);
                        // Clears the rows of any earlier response so they do not pile up.
                        ln_periods.removeAllViews();
                        // A response without "periods" throws after the header is already filled,
                        // leaving the header shown with no period rows.
                        JSONArray jarr = response.getJSONArray("periods");
                        for (int i = 0; i < jarr.length(); i++) {
                            JSONObject c = jarr.getJSONObject(i);
                            Course_Manager_Details_Child_SetGet child = new Course_Manager_Details_Child_SetGet();
                            child.setPERIOD_ID(c.getString("PERIOD_ID"));
                            child.setPERIOD_NAME(c.getString("PERIOD_NAME"));
                            child.setROOM_ID(c.getString("ROOM_ID"));
                            child.setROOM_NAME(c.getString("ROOM_NAME"));
                            // Kept as received; period_row turns "Y" into Yes.
                            child.setDOES_ATTENDANCE(c.getString("DOES_ATTENDANCE"));
                            ArrayList<Schedule_Setget_Days> arr_days = new ArrayList<>();
                            // The order of DAYS decides which weekday label each entry colours in
                            // period_row.
                            JSONArray jrr = c.getJSONArray("DAYS");
                            for (int j = 0; j < jrr.length(); j++) {
                                Schedule_Setget_Days day = new Schedule_Setget_Days();
                                day.setDay(jrr.getJSONObject(j).getString("day"));
                                day.setStatus(jrr.getJSONObject(j).getString("status"));
                                arr_days.add(day);
                            }
                            child.setArr_days(arr_days);
                            // Each row is built and added right away, so ln_periods ends up in the
                            // same order as the JSON array.
                            ln_periods.addView(period_row(child, ln_periods));
                        }
                    } else {
                        // Only this branch makes the alert visible; it is never hidden again on
                        // this screen.
                        TextView tvalert = (TextView) findViewById(R.id.tvalert);
                        tvalert.setVisibility(View.VISIBLE);
                        tvalert.setText(response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    CrashReport.sendCrashReport(Course_Manager_Course_Period_Details.this, TAG, e);
                }
                hidepDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Adds the refresh fragment with the network error text, then hides the dialog.
                MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                hidepDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Without a token, no Authorization header is sent.
                if (AppData.authtoken != null) {
                    headers.put("Authorization", AppData.authtoken);
                }
                return headers;
            }
        };
        // Volley delivers both callbacks on the main thread, so findViewById is used directly
        // inside them.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * One period of the course period: its name, its room, whether attendance is taken in it, and
     * the days of the week, where day i colours the i-th label: orange when its status is "1",
     * grey otherwise.
     */
    private View period_row(Course_Manager_Details_Child_SetGet child, LinearLayout parent) {
        // Inflated against the parent for its layout params but not attached; the caller adds it.
        View row = LayoutInflater.from(this).inflate(R.layout.course_manager_course_period_details_child, parent, false);
        ((TextView) row.findViewById(R.id.tvperiod)).setText(child.getPERIOD_NAME());
        ((TextView) row.findViewById(R.id.tvlocation)).setText("Room: " + child.getROOM_NAME());
        ((TextView) row.findViewById(R.id.tvdoesattendance)).setText("Takes Attendance: " + (child.getDOES_ATTENDANCE().equals("Y") ? "Yes" : "No"));
        LinearLayout ln_weekdays = (LinearLayout) row.findViewById(R.id.ln_weekdays);
        ArrayList<Schedule_Setget_Days> arr_days = child.getArr_days();
        for (int i = 0; i < arr_days.size(); i++) {
            // The labels already sit in the layout, and their order must match DAYS. For example,
            // statuses "1","0","1" colour the first and third labels orange and the second grey.
            TextView tv = (TextView) ln_weekdays.getChildAt(i);
            tv.setTextColor(Color.parseColor(arr_days.get(i).getStatus().equals("1") ? "#ff6600" : "#cacaca"));
        }
        return row;
    }
}
