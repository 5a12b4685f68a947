/*
 * Shows one student's class schedule for a chosen date under a month calendar, loading it from the
 * view_schedule.php web service. Each way of picking a date (tapping a day, scrolling to a new
 * month, or the date picker) rebuilds the request URL and calls schedule_monthView_data, which
 * sends a Volley GET and fills the RecyclerView from the JSON reply. The spinner switches to the
 * day or week screens, passing on the same student extras. The host, staff id, school year, school
 * id and auth token come from static AppData fields, which this activity also updates with the
 * last picked date.
 */
package gartedor.com.TeacherActivity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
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

import gartedor.com.Adapter.Schedule_weekView_Adapter;
import gartedor.com.Model.Schedule_Setget;
import gartedor.com.Model.Schedule_Setget_Days;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.monthview.CompactCalendarView;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Calendar_MonthView extends AppCompatActivity {
    private static final String TAG = Teacher_view_schedule.class.getSimpleName();
    /**
     * Spinner entries. The selected index travels between screens as the "sp_id" extra. Only "Day"
     * and "Week" start another activity, and "Month" is this screen.
     */
    private final String[] arr = {"Day", "Week", "Month"};
    private LinearLayout ln_refresh;
    private TextView tvdate, tv_alert;
    private Spinner spdayweekmonth;
    private DatePickerDialog fromDatePickerDialog;
    private CompactCalendarView compactCalendarView;

    private String schedule_monthView_url;
    private SimpleDateFormat dateFormatter2, mFormat_date, mFormat_month, mFormat_year;

    private String studentid, firstname, lastname, middlename;
    /**
     * Spinner position to preselect. It stays 0 ("Day") when the extra is missing.
     */
    private int sp_id = 0;

    /**
     * Rebuilt from scratch by every successful response. It is null until the first successful
     * response arrives.
     */
    private ArrayList<Schedule_Setget> arr_my_schedule_SCHEDULE;

    private RecyclerView recyclerView;
    private ProgressDialog dialog;

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The isShowing check lets several requests in a row call this without showing the dialog
     * twice.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Both the success and the error listener call this, so the guard keeps a second dismiss from
     * reaching a dialog that is already closed.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onPause() {
        // MyService is started when the screen leaves the foreground and stopped again in
        // onResume, so it runs only while this activity is in the background.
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
        setContentView(R.layout.calendar_monthview);
        // Replaces the process-wide default handler, so an uncaught exception on any thread
        // reaches UnCaughtException with this activity as context.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        dialog = MyCustomProgressDialog.ctor(this);
        // Not cancelable, so the user cannot dismiss it while a request runs; only hidepDialog
        // closes it.
        dialog.setCancelable(false);

        tv_alert = (TextView) findViewById(R.id.tvalert);
        TextView tvstudentname = (TextView) findViewById(R.id.tvstudentname);
        spdayweekmonth = (Spinner) findViewById(R.id.spsortby);
        tvdate = (TextView) findViewById(R.id.tvdatetakeattendance);
        LinearLayout lncalender = (LinearLayout) findViewById(R.id.lncalender);
        recyclerView = (RecyclerView) findViewById(R.id.my_schedule_monthView);
        LinearLayout ln_back = (LinearLayout) findViewById(R.id.ln_back);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

        // use a linear layout manager
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // These three use Locale.US, like dateFormatter2. "d" is not zero-padded, so
        // day 5 builds "...-5" rather than "...-05". Util.changeDateFormat must accept both forms.
        mFormat_date = new SimpleDateFormat("d", Locale.US);
        mFormat_month = new SimpleDateFormat("MM", Locale.US);
        mFormat_year = new SimpleDateFormat("yyyy", Locale.US);

        compactCalendarView = (CompactCalendarView) findViewById(R.id.compactcalendar_view);

        assert compactCalendarView != null;
        compactCalendarView.setFirstDayColor("#00000000");
        compactCalendarView.drawSmallIndicatorForEvents(true);

        ArrayAdapter<String> arrmonthdayyear = new ArrayAdapter<>(this, R.layout.spinner_item, arr);
        spdayweekmonth.setAdapter(arrmonthdayyear);

        // get the value from prev activity
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            studentid = extras.getString("student_id");
            firstname = extras.getString("first_name");
            lastname = extras.getString("last_name");
            middlename = extras.getString("middle_name");
            sp_id = extras.getInt("sp_id");
        }

        // The literal string "null" is also blanked, so the title never shows it. With an empty
        // middle name the title becomes "Schedule: first  last", with two spaces.
        if (middlename == null || middlename.equals("null"))
            middlename = "";

        assert ln_back != null;
        ln_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Calendar_MonthView.this, Schedule_View_Student.class));
            }
        });

        String name = "Schedule: " + firstname + " " + middlename + " " + lastname;

        assert tvstudentname != null;
        tvstudentname.setText(name);

        // Preselects the position passed in, so the spinner matches the screen that opened this
        // one.
        spdayweekmonth.setSelection(sp_id);
        spdayweekmonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes position i on as "sp_id", so the next screen's spinner shows the same
                // choice. Selecting "Month" matches neither branch and does nothing.
                String spinnervalue = spdayweekmonth.getSelectedItem().toString();

                if (spinnervalue.equals("Day")) {
                    Intent k = new Intent(Calendar_MonthView.this, Teacher_view_schedule.class);
                    k.putExtra("student_id", studentid);
                    k.putExtra("first_name", firstname);
                    k.putExtra("last_name", lastname);
                    k.putExtra("middle_name", middlename);
                    k.putExtra("sp_id", i);
                    startActivity(k);
                }

                if (spinnervalue.equals("Week")) {
                    Intent k = new Intent(Calendar_MonthView.this, Schedule_weekView.class);
                    k.putExtra("student_id", studentid);
                    k.putExtra("first_name", firstname);
                    k.putExtra("last_name", lastname);
                    k.putExtra("middle_name", middlename);
                    k.putExtra("sp_id", i);
                    startActivity(k);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // for showing tutorials
        SharedPreferences pref = getSharedPreferences("MY_SHARED_PREF_MONTH", MODE_PRIVATE);
        // The tutorial screen opens whenever "count_month" is not "1", including the first run
        // when the key is absent and the default "" is returned. This activity only reads the key
        // and never writes it.
        String countvalue_ = pref.getString("count_month", "");
        if (!countvalue_.equals("1")) {
            Intent i = new Intent(Calendar_MonthView.this, Showcase_month.class);
            startActivity(i);
        }

        // getting the current date
        SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date curr = new Date();
        // Today's date in yyyy-MM-dd form, used for the first request whichever date tvdate ends
        // up showing.
        String date = sdf_2.format(curr);

        // student data
        schedule_monthView_url = AppData.host + "/webservice/view_schedule.php?staff_id=" + AppData.STAFF_ID + "&syear=" + AppData.new_school_year + "&school_id=" + AppData.new_current_school + "&student_id=" + studentid + "&date=" + date;
        // The first fetch happens here, before the listeners below are attached.
        schedule_monthView_data(schedule_monthView_url);

        // init date picker
        setDateTimeField();

        try {
            // display date
            if (AppData.setdateflag == 0) {
                tvdate.setText(Util.changeDayMonthYearFormat(AppData.current_Date_monthview, "MMM dd, yyyy"));
                AppData.setdateflag = 1;
            } else {
                tvdate.setText(Util.changeDateFormat(AppData.system_date, "MMM dd, yyyy"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.sendCrashReport(this, Calendar_MonthView.class.getSimpleName(), e);
        }

        assert lncalender != null;
        lncalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDatePickerDialog.show();
            }
        });

        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {

                // Builds a year-month-day string from three separate formatters and uses it for
                // both the label and the request's date parameter.
                String newDate = mFormat_date.format(dateClicked);
                String newYear = mFormat_year.format(dateClicked);
                String newMonth = mFormat_month.format(dateClicked);

                String fullDate = newYear + "-" + newMonth + "-" + newDate;

                tvdate.setText(Util.changeDateFormat(fullDate, "MMM dd, yyyy"));

                schedule_monthView_url = AppData.host + "/webservice/view_schedule.php?staff_id=" + AppData.STAFF_ID + "&syear=" + AppData.new_school_year + "&school_id=" + AppData.new_current_school + "&student_id=" + studentid + "&date=" + fullDate;
                schedule_monthView_data(schedule_monthView_url);

                // The request above is asynchronous, so this adapter is built from the list left
                // by the previous response. The response listener installs a fresh adapter once
                // the new data arrives.
                Schedule_weekView_Adapter my_sc_adapter = new Schedule_weekView_Adapter(arr_my_schedule_SCHEDULE, Calendar_MonthView.this);
                recyclerView.setAdapter(my_sc_adapter);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {

                // show highlighted title for first day
                compactCalendarView.setFirstDayColor("#E57373");

                // Same date building as onDayClick, using the first day of the newly shown month,
                // so scrolling loads that day's schedule.
                String newDate = mFormat_date.format(firstDayOfNewMonth);
                String newYear = mFormat_year.format(firstDayOfNewMonth);
                String newMonth = mFormat_month.format(firstDayOfNewMonth);

                String fullDate = newYear + "-" + newMonth + "-" + newDate;

                tvdate.setText(Util.changeDateFormat(fullDate, "MMM dd, yyyy"));

                schedule_monthView_url = AppData.host + "/webservice/view_schedule.php?staff_id=" + AppData.STAFF_ID + "&syear=" + AppData.new_school_year + "&school_id=" + AppData.new_current_school + "&student_id=" + studentid + "&date=" + fullDate;
                schedule_monthView_data(schedule_monthView_url);

                Schedule_weekView_Adapter my_sc_adapter = new Schedule_weekView_Adapter(arr_my_schedule_SCHEDULE, Calendar_MonthView.this);
                recyclerView.setAdapter(my_sc_adapter);
            }
        });
    }

    /**
     * Builds the dialog once, opening at today's year, month and day. Picking a date updates the
     * calendar, the label, the shared AppData dates, and reloads the schedule.
     */
    private void setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();

        fromDatePickerDialog = new DatePickerDialog(Calendar_MonthView.this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();

                // monthOfYear is zero-based, as Calendar.set expects, so it is passed unchanged.
                // The time of day is kept from getInstance().
                newDate.set(year, monthOfYear, dayOfMonth);
                newDate.set(year, monthOfYear, dayOfMonth);
                Date d = new Date();
                d.setTime(newDate.getTimeInMillis());

                // Moves the month calendar to the picked date so it matches the label.
                compactCalendarView.setCurrentDate(d);

                String selectedMonth;
                // Converts the zero-based month and pads it to two digits. For example,
                // monthOfYear 2 gives "03", and dayOfMonth 7 gives "07", producing a fully padded
                // yyyy-MM-dd string.
                if ((monthOfYear + 1) < 10) {
                    selectedMonth = "0" + (monthOfYear + 1);
                } else {
                    selectedMonth = "" + (monthOfYear + 1);
                }

                String selecteddate;
                if (dayOfMonth < 10) {
                    selecteddate = "0" + dayOfMonth;
                } else {
                    selecteddate = "" + dayOfMonth;
                }

                String mfullDate = year + "-" + selectedMonth + "-" + selecteddate;

                tvdate.setText(Util.changeDateFormat(mfullDate, "MMM dd, yyyy"));

                // store the date
                String date = Util.changeDateFormat(mfullDate, "yyyy-MM-dd");
                // Stores the pick in both shared formats, yyyy-MM-dd and MM/dd/yyyy. onCreate
                // reads one of these, depending on AppData.setdateflag, the next time this screen
                // opens.
                AppData.system_date = String.valueOf(dateFormatter2.format(newDate.getTime()));
                AppData.current_Date_monthview = Util.changeDateFormat(AppData.system_date, "MM/dd/yyyy");

                // student data
                schedule_monthView_url = AppData.host + "/webservice/view_schedule.php?staff_id=" + AppData.STAFF_ID + "&syear=" + AppData.new_school_year + "&school_id=" + AppData.new_current_school + "&student_id=" + studentid + "&date=" + date;
                schedule_monthView_data(schedule_monthView_url);

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    // Read Schedule details
    private void schedule_monthView_data(String schedule_monthView_url) {
        // When offline no request is made and the progress dialog is never shown. Instead a
        // refresh fragment carrying the no_connection message is placed in ln_refresh.
        if (!Util.isConnected(this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    schedule_monthView_url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // getString throws if "success" or "msg" is absent. That lands in the
                        // catch below, which shows a toast and sends a crash report.
                        String suc = response.getString("success");
                        String msg = response.getString("msg");

                        // Success is the string "1". Any other value hides the list and shows the
                        // server's msg in tv_alert.
                        if (suc.equals("1")) {
                            tv_alert.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            // The field is reassigned before parsing. If a later entry fails to
                            // parse, the field keeps the partly filled list while the RecyclerView
                            // keeps its old adapter.
                            arr_my_schedule_SCHEDULE = new ArrayList<>();
                            JSONArray schedule = response.getJSONArray("schedule_data");

                            for (int i = 0; i < schedule.length(); i++) {
                                Schedule_Setget schedule_obj = new Schedule_Setget();
                                JSONObject jobj = schedule.getJSONObject(i);
                                ArrayList<Schedule_Setget_Days> arr_days = new ArrayList<>();

                                schedule_obj.setCOURSE_PERIOD_ID(jobj.getString("COURSE_PERIOD_ID"));
                                schedule_obj.setROOM(jobj.getString("ROOM"));
                                schedule_obj.setMARKING_PERIOD_ID(jobj.getString("MARKING_PERIOD_ID"));
                                schedule_obj.setCOURSE(jobj.getString("TITLE"));
                                schedule_obj.setTERM(jobj.getString("TERM"));
                                schedule_obj.setDURATION(jobj.getString("TIME_PERIOD"));
                                schedule_obj.setPERIOD_PULLDOWN(jobj.getString("PERIOD_PULLDOWN"));

                                // Each schedule entry carries a DAYS array of {day, status}
                                // objects, copied one to one into Schedule_Setget_Days.
                                JSONArray jrr = jobj.getJSONArray("DAYS");

                                for (int j = 0; j < jrr.length(); j++) {
                                    Schedule_Setget_Days schedule_obj_days = new Schedule_Setget_Days();
                                    JSONObject jobj_days = jrr.getJSONObject(j);
                                    schedule_obj_days.setDay(jobj_days.getString("day"));
                                    schedule_obj_days.setStatus(jobj_days.getString("status"));
                                    arr_days.add(schedule_obj_days);
                                }
                                schedule_obj.setArr_days(arr_days);

                                arr_my_schedule_SCHEDULE.add(schedule_obj);
                            }
                            // A new adapter is set for each response instead of updating the
                            // existing one.
                            Schedule_weekView_Adapter my_sc_adapter = new Schedule_weekView_Adapter(arr_my_schedule_SCHEDULE, Calendar_MonthView.this);
                            recyclerView.setAdapter(my_sc_adapter);
                        } else {
                            tv_alert.setVisibility(View.VISIBLE);
                            tv_alert.setText(msg);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(Calendar_MonthView.this, Calendar_MonthView.class.getSimpleName(), e);
                    }
                    // Outside the try, so the dialog also closes after a parse failure.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    // A network or HTTP failure shows the network_error refresh fragment in
                    // ln_refresh and closes the dialog.
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }
            };
            // Goes through the app-wide Volley queue, which delivers both listeners on the main
            // thread, so they can touch the views directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
