/*
 * Shows one day of the signed-in student's attendance by period, starting with today. onCreate
 * wires the spinner, back button and date picker, then calls showDay. showDay sets the heading and
 * builds the request URL through attendanceUrl, and attendance_data runs a Volley GET with it. The
 * response refills arr_my_schedule_SCHEDULE, which MyListAdapter reads for every row. The
 * protected attendanceUrl and the three screen methods are the hooks a subclass can change, and
 * the student, school, year and marking period all come from static AppData fields.
 */
package gartedor.com.StudentActivity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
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
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One day of the student's attendance by period: the classes that meet that day, each with the
 * code the teacher saved. The day starts as today; tapping the date picks another. Choosing
 * "This Week" or "Custom Date Range" opens those screens.
 */
public class Student_Attendance_Daily extends AppCompatActivity {
    /**
     * Tag for Volley debug logging and for the crash reports sent when a response cannot be
     * parsed.
     */
    private static final String TAG = Student_Attendance_Daily.class.getSimpleName();
    /**
     * Same order as the week and custom date screens: the POSITION extra indexes it.
     */
    private final String[] arr = {"Daily", "This Week", "Custom Date Range"};
    /**
     * Heading format with full weekday, day, full month name and year; Locale.US keeps the names
     * in English whatever the device language is.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("EEEE d MMMM yyyy", Locale.US);
    /**
     * Date format the web service receives, four-digit year, two-digit month, two-digit day;
     * Locale.US keeps the digits ASCII.
     */
    private final SimpleDateFormat dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Replaced by a new list on every response; MyListAdapter reads this field on each call rather
     * than holding its own copy.
     */
    private ArrayList<Schedule_Setget> arr_my_schedule_SCHEDULE = new ArrayList<>();
    private TextView mTextDate, tvalert;
    private ListView attList;
    private LinearLayout ln_refresh;
    private Spinner spsortby;
    private ProgressDialog dialog;

    @Override
    public void onBackPressed() {
        // Starts the dashboard rather than finishing, so this activity stays below it on the back
        // stack.
        startActivity(new Intent(this, dashboardScreen()));
    }

    @Override
    protected void onPause() {
        // MyService runs only while this screen is in the background; onResume stops it again, so
        // the two overrides must stay paired.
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

    private void showpDialog() {
        // The guard lets a second load call this while the dialog is already up without showing it
        // twice.
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.student_attendance_daily);
        // Not cancelable, so only hidepDialog in the response or error callback closes it.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        attList = (ListView) findViewById(R.id.lv_student_attendance_daily);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        spsortby = (Spinner) findViewById(R.id.spsortby);
        mTextDate = (TextView) findViewById(R.id.tvdatetakeattendance);
        tvalert = (TextView) findViewById(R.id.tvalert);
        LinearLayout lnattendanceback = (LinearLayout) findViewById(R.id.lnattendanceback);
        LinearLayout lncalender = (LinearLayout) findViewById(R.id.lncalender);

        // The dashboard opens this screen without extras, which means "Daily".
        int position = getIntent().getExtras() != null ? getIntent().getExtras().getInt("POSITION") : 0;
        // POSITION picks the spinner entry to show; 0 is "Daily", which the listener ignores.
        spsortby.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, arr));
        spsortby.setSelection(position);
        // Only "This Week" and "Custom Date Range" navigate; picking "Daily" matches neither
        // check. The picked index goes along as POSITION so the next screen can preselect the same
        // entry.
        spsortby.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String spinnervalue = spsortby.getSelectedItem().toString();
                if (spinnervalue.equals("This Week")) {
                    Intent k = new Intent(Student_Attendance_Daily.this, weekScreen());
                    k.putExtra("POSITION", i);
                    startActivity(k);
                }
                if (spinnervalue.equals("Custom Date Range")) {
                    Intent k = new Intent(Student_Attendance_Daily.this, customDateScreen());
                    k.putExtra("POSITION", i);
                    startActivity(k);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        lnattendanceback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Student_Attendance_Daily.this, dashboardScreen()));
            }
        });
        lncalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens on today's date, not on the day currently shown.
                Calendar today = Calendar.getInstance();
                new DatePickerDialog(Student_Attendance_Daily.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // Starting from the current instant keeps today's time of day, which
                        // neither format prints. monthOfYear is zero-based like Calendar.MONTH, so
                        // it passes straight to set.
                        Calendar picked = Calendar.getInstance();
                        picked.set(year, monthOfYear, dayOfMonth);
                        showDay(picked.getTime());
                    }
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // First load is for today; every later date goes through the same showDay path.
        showDay(new Date());
    }

    private void showDay(Date day) {
        // Heading and request are both built from the same Date, so the shown day and the fetched
        // day always match.
        mTextDate.setText(mFormat.format(day));
        attendance_data(attendanceUrl(dateFormatter2.format(day)));
    }

    /**
     * The day's attendance: start, end and selected date are all that day.
     */
    protected String attendanceUrl(String date) {
        // start_date, end_date and selected_date are all the same yyyy-MM-dd value. The AppData
        // values are read at call time, so they must already be set when this screen loads.
        return AppData.host + "/webservice/student/stu_attendance.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&start_date=" + date + "&end_date=" + date + "&selected_date=" + date + "&mp_id=" + AppData.studentcurrentmarkingperiod;
    }

    protected Class<?> weekScreen() {
        return Student_Attendance.class;
    }

    protected Class<?> customDateScreen() {
        return Student_Attendance_Custom_Date.class;
    }

    protected Class<?> dashboardScreen() {
        return Student_Dashboard.class;
    }

    private void attendance_data(String url) {
        // Offline, no request is made and the refresh fragment is placed in ln_refresh; the list
        // keeps whatever it showed before.
        if (!Util.isConnected(this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A fresh list is made before parsing, so rows from the previous day are
                        // never appended to.
                        arr_my_schedule_SCHEDULE = new ArrayList<>();
                        // getString also turns a numeric 1 into "1", so either JSON form counts as
                        // success. Any other value shows the alert, and a missing key throws into
                        // the catch.
                        if (response.getString("sch_success").equals("1")) {
                            tvalert.setVisibility(View.GONE);
                            attList.setVisibility(View.VISIBLE);
                            JSONArray schedule = response.getJSONArray("student_schedule_data");
                            for (int i = 0; i < schedule.length(); i++) {
                                Schedule_Setget schedule_obj = new Schedule_Setget();
                                JSONObject jobj = schedule.getJSONObject(i);
                                // Each of the three keys must be present in every entry; a missing
                                // one throws, skipping the remaining entries and the adapter
                                // update.
                                schedule_obj.setCOURSE_PERIOD(jobj.getString("COURSE_PERIOD"));
                                schedule_obj.setPERIOD_TIME_TEXT(jobj.getString("PERIOD_TIME_TEXT"));
                                schedule_obj.setSTATE_CODE(jobj.getString("STATE_CODE"));
                                arr_my_schedule_SCHEDULE.add(schedule_obj);
                            }
                        } else {
                            tvalert.setVisibility(View.VISIBLE);
                            tvalert.setText("No Data Found");
                            attList.setVisibility(View.GONE);
                        }
                        // A new adapter is set in both branches, so the no-data case leaves an
                        // empty list behind the alert.
                        attList.setAdapter(new MyListAdapter());
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Student_Attendance_Daily.this, TAG, e);
                        Toast.makeText(getApplicationContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                    }
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    // A failed request, such as a timeout or an HTTP error, shows the
                    // network-error refresh fragment and closes the dialog.
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Authorization is sent only when a token is held; without one the request
                    // goes out with no extra headers.
                    Map<String, String> headers = new HashMap<>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            // Uses the app-wide Volley queue, which delivers both callbacks on the main thread, so
            // they can touch views directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * One row per class of the day: course period, period time and attendance code ("-" where none
     * was taken).
     */
    private class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arr_my_schedule_SCHEDULE.size();
        }

        @Override
        public Object getItem(int position) {
            return arr_my_schedule_SCHEDULE.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; all three texts are set on every call, so a reused row
            // carries no earlier values.
            View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.student_attendance_row, parent, false);
            TextView tv_course_period = (TextView) view.findViewById(R.id.tv_course_period);
            TextView tv_course_time = (TextView) view.findViewById(R.id.tv_course_time);
            TextView tv_PresentAbsent = (TextView) view.findViewById(R.id.tv_PresentAbsent);
            Schedule_Setget schedule_obj = arr_my_schedule_SCHEDULE.get(position);
            tv_course_period.setText(schedule_obj.getCOURSE_PERIOD());
            tv_course_time.setText(schedule_obj.getPERIOD_TIME_TEXT());
            String code = schedule_obj.getSTATE_CODE();
            // org.json's getString gives the text "null" for a JSON null, so both that and an
            // empty code show "-".
            tv_PresentAbsent.setText(code.equals("null") || code.equals("") ? "-" : code);
            return view;
        }
    }
}
