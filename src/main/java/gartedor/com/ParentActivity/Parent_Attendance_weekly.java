/*
 * Shows a parent one student's attendance, period by period, for a single day picked on a week
 * calendar. onCreate fills the shared AppData calendar fields from today's date and builds a
 * request URL. That URL holds the selected date as yyyy-MM-dd plus the parent, student,
 * school-year and marking-period values from AppData. onDispatchDateSelect rebuilds the same URL
 * for each day tapped on the week view. Student_Attendance_data sends it as a Volley GET, fills
 * arr_my_schedule_SCHEDULE from the JSON reply and attaches a new MyListAdapter, which draws one
 * row per period. The spinner moves to the Daily or Custom Date Range screen and passes along its
 * index.
 */
package gartedor.com.ParentActivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import gartedor.com.Model.Schedule_Setget;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.Parent_weekView_custom_CalendarView;
import gartedor.com.R;
import gartedor.com.TeacherActivity.Showcase_week;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_Attendance_weekly extends AppCompatActivity implements Parent_weekView_custom_CalendarView.OnDispatchDateSelectListener {


    //	    link variable
    private Spinner spsortby;
    private String fullDate;
    private ListView attList;
    /**
     * onItemSelected matches these exact strings, and an entry's index is the "POSITION" extra
     * sent to the other screens, so renaming or reordering entries changes navigation.
     */
    private final String[] arr = {"Daily", "This Week", "Custom Date Range"};
    private TextView mTextDate;
    /**
     * Read only in onCreate to fill AppData's today fields; picking another day on the calendar
     * does not change it.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * mFormat gives the header text as weekday, day, month name and year; the other three each
     * give one date part for the request URL.
     */
    private SimpleDateFormat mFormat, mFormat_date, mFormat_month, mFormat_year;
    private TextView tv_week_data_alert;
    private String Student_Attendance_url;
    /**
     * Replaced with a new list on each successful response; MyListAdapter reads this field
     * whenever it is asked for a count or a row.
     */
    private ArrayList<Schedule_Setget> arr_my_schedule_SCHEDULE;
    /**
     * Scratch object shared by parsing and getView; parsing creates a fresh instance per entry, so
     * list items stay distinct.
     */
    private Schedule_Setget schedule_obj;
    private ProgressDialog dialog;
    private LinearLayout ln_refresh;
    private static final String TAG = Parent_Attendance_weekly.class.getSimpleName();

    /**
     * Opens the dashboard without calling super or finish(), so this activity is not closed here.
     */
    public void onBackPressed() {
        startActivity(new Intent(Parent_Attendance_weekly.this, Parrent_Dashboard.class));
    }

    @Override
    protected void onPause() {
        // MyService runs while this screen is in the background and is stopped again in onResume.
        Intent service = new Intent(this, MyService.class);
        startService(service);
        super.onPause();
    }

    //  Stop service on on Resume
    @Override
    protected void onResume() {
        Intent service = new Intent(this, MyService.class);
        stopService(service);
        super.onResume();
    }

    /**
     * The guard keeps a second call from showing the dialog again while it is already visible.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Both the success and error callbacks end here, so the loader is cleared whatever the
     * outcome.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_attendance_weekly);
        /*Initialize variable*/
        dialog =  MyCustomProgressDialog.ctor(this);
        // The user cannot dismiss the loader while a request is running.
        dialog.setCancelable(false);
        //calendar view
        AppData.weekView_adapter_viewCount = 0;
        //calendar view
        AppData.mCal_month = String.valueOf((calendar.get(Calendar.MONTH)) + 1);
        AppData.mCal_year = String.valueOf(calendar.get(Calendar.YEAR));
        AppData.current_date = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        AppData.current_month = String.valueOf((calendar.get(Calendar.MONTH)) + 1);
        attList = (ListView) findViewById(R.id.lv_student_attendance_weekView);
        spsortby = (Spinner) findViewById(R.id.spsortby);
        mTextDate = (TextView) findViewById(R.id.tvdatetakeattendance);
        tv_week_data_alert = (TextView) findViewById(R.id.tv_week_data_alert);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        /*Get data from intent */
        Bundle bun = getIntent().getExtras();
        int position = bun.getInt("POSITION");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, arr);
        spsortby.setAdapter(adapter);
        // The listener is attached after this call; because it ignores "This Week", an index of 1
        // leaves the user on this screen.
        spsortby.setSelection(position);
        //Extra   variables
        final LinearLayout lnattendanceback = (LinearLayout) findViewById(R.id.lnattendanceback);
        final Parent_weekView_custom_CalendarView mParentWeekCustmCalendarView = (Parent_weekView_custom_CalendarView) findViewById(R.id.st_calendar);
        assert lnattendanceback != null;
        lnattendanceback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Parent_Attendance_weekly.this, Parrent_Dashboard.class));
            }
        });
        spsortby.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       final int position, long id) {
                String spinnervalue = spsortby.getSelectedItem().toString();
                // The calendar view's static swipe_flag is reset before leaving for another
                // attendance screen.
                if (spinnervalue.equals("Custom Date Range")) {
                    Parent_weekView_custom_CalendarView.swipe_flag = 0;
                    Intent i = new Intent(Parent_Attendance_weekly.this, Parent_Attendance_Custom_Date.class);
                    i.putExtra("POSITION", position);
                    startActivity(i);

                }
                if (spinnervalue.equals("Daily")) {
                    Parent_weekView_custom_CalendarView.swipe_flag = 0;
                    Intent i = new Intent(Parent_Attendance_weekly.this, Parent_Attendance_Daily.class);
                    i.putExtra("POSITION", position);
                    startActivity(i);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        mFormat = new SimpleDateFormat("EEEE d MMMM yyyy", Locale.US);
        mFormat_date = new SimpleDateFormat("d", Locale.US);
        mFormat_month = new SimpleDateFormat("MM", Locale.US);
        mFormat_year = new SimpleDateFormat("yyyy", Locale.US);
        assert mParentWeekCustmCalendarView != null;
        mParentWeekCustmCalendarView.setOnDispatchDateSelectListener(this);
        //Get full URL
        String ndate = AppData.current_date;
        String nmonth = AppData.current_month;

        // Day and month are padded to two digits, so day "7" becomes "07" and fullDate keeps the
        // yyyy-MM-dd shape.
        if (AppData.current_date.length() < 2) {
            ndate = "0" + ndate;
        }
        if (AppData.current_month.length() < 2) {
            nmonth = "0" + nmonth;
        }
        // full date of the current day
        fullDate = AppData.mCal_year + "-" + nmonth + "-" + ndate;
        // The query string is joined from static AppData values without URL encoding.
        Student_Attendance_url = AppData.host + "/webservice/parent/parent_attendance.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&start_date=" + AppData.startdate + "&end_date=" + AppData.enddate + "&selected_date=" + fullDate + "&mp_id=" + AppData.parrentcurrentmarkingperiod;
        Student_Attendance_data(Student_Attendance_url);
        final SharedPreferences Count_Data = getSharedPreferences("MY_SHARED_PREF_WEEK", MODE_PRIVATE);
        String Count = Count_Data.getString("count_week", "");
        // Until the "count_week" preference equals "1" (it defaults to ""), the week showcase
        // opens on every creation; this file never writes that value.
        if (!Count.equals("1")) {

            startActivity(new Intent(Parent_Attendance_weekly.this, Showcase_week.class));
        }
        Date Date_Now = new Date();
        // The header starts at the current day, matching the fullDate sent in the request.
        mTextDate.setText(mFormat.format(Date_Now));
        Student_Attendance_data(Student_Attendance_url);
    }

    @Override
    public void onDispatchDateSelect(Date date) {
        mTextDate.setText(mFormat.format(date));
        String newDate = mFormat_date.format(date);
        // The "d" pattern gives one or two digits, so it is padded; "MM" already yields two, so
        // the month needs no padding.
        if (newDate.length() < 2) {
            newDate = "0" + newDate;
        }
        String newYear = mFormat_year.format(date);
        String newMonth = mFormat_month.format(date);
        // Same yyyy-MM-dd shape as in onCreate; for example, the ninth of month 03 gives the date
        // part "…-03-09".
        fullDate = newYear + "-" + newMonth + "-" + newDate;


        //Get full URL

        Student_Attendance_url = AppData.host + "/webservice/parent/parent_attendance.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&start_date=" + AppData.startdate + "&end_date=" + AppData.enddate + "&selected_date=" + fullDate + "&mp_id=" + AppData.parrentcurrentmarkingperiod;


        Student_Attendance_data(Student_Attendance_url);
    }

    /**
     * Loads attendance from the given URL and either shows the list or the "No data found" alert.
     */
    private void Student_Attendance_data(String student_Attendance_url) {
        if (!Util.isConnected(this)) {
            // When offline, only the no_connection message is shown in ln_refresh; no request is
            // sent and the loader stays hidden.
            MyUtil.showFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            /*Volley request for the attendance data*/
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, student_Attendance_url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The flag is compared as a string; any value other than "1" shows the
                        // alert and hides the list, and a missing key throws into the catch below.
                        if (response.getString("sch_success").equals("1")) {
                            tv_week_data_alert.setVisibility(View.GONE);
                            attList.setVisibility(View.VISIBLE);
                            arr_my_schedule_SCHEDULE = new ArrayList<Schedule_Setget>();
                            //get student current day periods from json response
                            JSONArray schedule = response.getJSONArray("student_schedule_data");
                            // Each entry must have all three keys; a missing one throws
                            // JSONException, so the new adapter is never attached.
                            for (int i = 0; i < schedule.length(); i++) {
                                schedule_obj = new Schedule_Setget();
                                JSONObject jobj = schedule.getJSONObject(i);
                                schedule_obj.setCOURSE_PERIOD(jobj.getString("COURSE_PERIOD"));
                                schedule_obj.setPERIOD_TIME_TEXT(jobj.getString("PERIOD_TIME_TEXT"));
                                schedule_obj.setSTATE_CODE(jobj.getString("STATE_CODE"));
                                arr_my_schedule_SCHEDULE.add(schedule_obj);
                            }
                            // set adapter
                            attList.setAdapter(new MyListAdapter());
                        } else {
                            tv_week_data_alert.setVisibility(View.VISIBLE);
                            String sAlert="No data found";
                            tv_week_data_alert.setText(sAlert);
                            attList.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // A parse failure shows the message in a toast and sends a crash report;
                        // the loader is still hidden afterwards because hidepDialog sits outside
                        // the try.
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        //send crash report

                        CrashReport.sendCrashReport(Parent_Attendance_weekly.this, Parent_Attendance_weekly.class.getSimpleName(), e);

                    }
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // HTTP or network failures are logged and reported through the network_error
                    // message in ln_refresh.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    MyUtil.showFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }


            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Authorization header is added only when a token exists; otherwise the
                    // request goes out with no extra headers.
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

    /**
     * Does not keep its own copy; it reads the activity's list on every call.
     */
    private class MyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return arr_my_schedule_SCHEDULE.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
        // send data in view/cell

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView, which is what
            // the lint suppression covers.
            convertView = getLayoutInflater().inflate(R.layout.student_attendance_row, parent, false);
            //Link Variables
            TextView tv_course_period = (TextView) convertView.findViewById(R.id.tv_course_period);
            TextView tv_course_time = (TextView) convertView.findViewById(R.id.tv_course_time);
            TextView tv_PresentAbsent = (TextView) convertView.findViewById(R.id.tv_PresentAbsent);
            //Set text in cell
            schedule_obj = new Schedule_Setget();
            //Make data pojo object
            schedule_obj = arr_my_schedule_SCHEDULE.get(position);
            tv_course_period.setText(schedule_obj.getCOURSE_PERIOD());
            tv_course_time.setText(schedule_obj.getPERIOD_TIME_TEXT());
            // org.json's getString returns the text "null" for a JSON null, so both that text and
            // an empty string are shown as "-".
            if (schedule_obj.getSTATE_CODE().equals("null") || schedule_obj.getSTATE_CODE().equals("")) {
                tv_PresentAbsent.setText("-");
            } else {
                tv_PresentAbsent.setText(schedule_obj.getSTATE_CODE());
            }
            // return updated cell
            return convertView;
        }
    }
}
