/*
 * Shows a student's class schedule for one chosen date next to a month calendar, with one spinner
 * that switches to the week or day screen and another that picks a marking period. Calendar day
 * taps, month scrolls, the date picker dialog and marking-period selections each rebuild the web
 * service URL from AppData (host, student, school, school year) plus the activity's own mpid and
 * date, then call schedule_data. schedule_data runs a Volley GET, fills the RecyclerView from
 * "schedule_data" and the marking-period spinner from "mp_data". The picker also writes
 * AppData.system_date and AppData.current_Date_monthview, which onCreate reads to choose the date
 * text shown on entry.
 */
package gartedor.com.StudentActivity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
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
import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.Student_Adapter.GpaClassMarkingPeriodListAdapter;
import gartedor.com.TeacherActivity.Showcase_month;
import gartedor.com.monthview.CompactCalendarView;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Student_Schedule_Monthview extends AppCompatActivity {
    private TextView tv_alert;
    private RecyclerView recyclerView;
    private DrawerLayout mDrawerLayout;

    private LinearLayout ln_refresh;
    private Spinner spdayweekmonth, spmarkingperiod;
    /**
     * mpid starts as AppData.studentcurrentmarkingperiod and is replaced by the spinner's selected
     * id; the calendar and date picker listeners read it when they build their URLs.
     */
    private String schedule_data_url, mpid;
    private ProgressDialog dialog;
    private TextView tvdate;
    private ArrayList<Schedule_Setget> arr_my_schedule_SCHEDULE;
    /**
     * Assigned by a field initializer, so it is fetched when the instance is constructed. It is
     * used only in onCreate to look up the slider fragment.
     */
    private final FragmentManager fm = getSupportFragmentManager();
    private SimpleDateFormat dateFormatter;
    private SimpleDateFormat dateFormatter2;
    /**
     * Split one clicked date into parts: "d" is not zero-padded, "MM" is. For the fifth of March
     * these give "5" and "03".
     */
    private SimpleDateFormat mFormat_date, mFormat_month, mFormat_year;
    private ArrayList<Slider_SetGet> arrmarkingperiod;
    /**
     * Zero until the first response that carries marking periods has filled spmarkingperiod. After
     * that the spinner adapter is not rebuilt, so later fetches leave the user's selection alone.
     */
    private int counter = 0;
    private DatePickerDialog fromDatePickerDialog;
    private CompactCalendarView compactCalendarView;
    /**
     * Holds the "FLAGCAL" extra from the launching intent, or "1" once a date is picked. onCreate
     * compares it with "null" and "" to decide whether AppData.system_date is shown.
     */
    private String calflagdate = "";
    /**
     * The &date= value in yyyy-MM-dd form. It starts as today and is overwritten by every calendar
     * or picker change.
     */
    private String date = "";
    private static final String TAG = Student_Schedule_Monthview.class.getSimpleName();
    /**
     * Order matters: index 1, "Month", is selected in onCreate. The view spinner's listener
     * compares the selected text against these exact strings.
     */
    private final String[] arr = new String[]{"Week", "Month", "Day"};


    /**
     * arrmarkingperiod is replaced with a fresh list on each successful response.
     */
    public Student_Schedule_Monthview() {
        arrmarkingperiod = null;
    }

    /**
     * super.onBackPressed is not called, so back launches Student_Schedule instead of finishing
     * this activity.
     */
    @Override
    public void onBackPressed() {
        Intent wsintent = new Intent(this, Student_Schedule.class);
        startActivity(wsintent);

    }

    @Override
    protected void onPause() {
        // MyService is started whenever this screen pauses and stopped again in onResume.
        Intent stopintent = new Intent(this, MyService.class);
        startService(stopintent);

        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent stopintent = new Intent(this, MyService.class);
        stopService(stopintent);
        super.onResume();
    }

    private void showpDialog() {
        // The isShowing checks make show and dismiss idempotent, so the response handler may call
        // hidepDialog twice without harm.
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

        // Installed before the layout is built, so crashes during the rest of setup also reach
        // UnCaughtException.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Student_Schedule_Monthview.this));

        setContentView(R.layout.student_schedule_monthview);
        // Must be created before the first schedule_data call, because showpDialog dereferences
        // it.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        mpid = AppData.studentcurrentmarkingperiod;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Left as "" when the activity is started without extras.
            calflagdate = getIntent().getExtras().getString("FLAGCAL");
        }
        tv_alert = (TextView) findViewById(R.id.tvalert);
        spdayweekmonth = (Spinner) findViewById(R.id.spsortby);
        spmarkingperiod = (Spinner) findViewById(R.id.spcourseperiodname);
        tvdate = (TextView) findViewById(R.id.tvdatetakeattendance);
        LinearLayout lncalender = (LinearLayout) findViewById(R.id.lncalender);

        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

        recyclerView = (RecyclerView) findViewById(R.id.my_schedule_monthView);
        ImageView ivslidermenu = (ImageView) findViewById(R.id.ivslidermenu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.studentdrawer_layout);
        // The fragment has to be present in this layout: its two buttons get click listeners
        // further down.
        Student_Slider_Fragment fragment = (Student_Slider_Fragment) fm.findFragmentById(R.id.studentfreagmentitem);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Student_Schedule_Monthview.this);
        recyclerView.setLayoutManager(mLayoutManager);

        dateFormatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        mFormat_date = new SimpleDateFormat("d", Locale.US);
        mFormat_month = new SimpleDateFormat("MM", Locale.US);
        mFormat_year = new SimpleDateFormat("yyyy", Locale.US);

        // Today's date in the same yyyy-MM-dd form the web service receives as the initial date
        // parameter.
        SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date curr = new Date();
        date = sdf_2.format(curr);

        compactCalendarView = (CompactCalendarView) findViewById(R.id.compactcalendar_view);
        assert compactCalendarView != null;
        compactCalendarView.drawSmallIndicatorForEvents(true);
        // "#00000000" has zero alpha, so the first-day mark is invisible until onMonthScroll sets
        // another color.
        compactCalendarView.setFirstDayColor("#00000000");

        // Uses AppData.studentcurrentmarkingperiod directly, which is the same value mpid holds at
        // this point.
        schedule_data_url = AppData.host + "/webservice/student/stu_view_schedule.php?student_id="
                + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear="
                + AppData.studentcurrentschoolyear + "&mp_id="
                + AppData.studentcurrentmarkingperiod + "&date=" + date;
        // First fetch. It starts before the spinners have adapters, and its mp_data is what
        // populates spmarkingperiod.
        schedule_data(schedule_data_url);

        ArrayAdapter<String> arrmonthdayyear = new ArrayAdapter<String>(this,
                R.layout.spinner_item, arr);
        spdayweekmonth.setAdapter(arrmonthdayyear);
        // Selecting "Month" makes the listener's first callback match neither "Week" nor "Day", so
        // opening this screen does not bounce to another view.
        spdayweekmonth.setSelection(1);

        fragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        fragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        assert ivslidermenu != null;
        ivslidermenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        assert findViewById(R.id.lnbackgpaclassrank) != null;
        findViewById(R.id.lnbackgpaclassrank).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Student_Schedule_Monthview.this, Student_Schedule.class));
                    }
                });

        // Also fires when the adapter is first set and when setSelection runs in the response
        // handler, so each of those leads to another fetch.
        spmarkingperiod
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int selected_position, long id) {
                        // The id is read from a hidden TextView in the selected row rather than
                        // from arrmarkingperiod.
                        TextView tvschoollistid = (TextView) view
                                .findViewById(R.id.tvschoollistid);
                        mpid = tvschoollistid.getText()
                                .toString().trim();
                        schedule_data_url = AppData.host + "/webservice/student/stu_view_schedule.php?student_id="
                                + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear="
                                + AppData.studentcurrentschoolyear + "&mp_id="
                                + tvschoollistid.getText()
                                .toString() + "&date=" + date;

                        schedule_data(schedule_data_url);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        spdayweekmonth
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        // Only "Week" and "Day" navigate. Choosing "Month" stays here, since this
                        // is already the month view.
                        if (spdayweekmonth.getSelectedItem().equals("Week")) {
                            startActivity(new Intent(Student_Schedule_Monthview.this,
                                    Student_Schedule_Weekview.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        }

                        if (spdayweekmonth.getSelectedItem().equals("Day")) {
                            startActivity(new Intent(Student_Schedule_Monthview.this,
                                    Student_Schedule_Dayview.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        // Shows the month walkthrough screen unless the shared preference count_month is "1".
        // Nothing in this activity writes that preference.
        if (!getSharedPreferences("MY_SHARED_PREF_MONTH", 0)
                .getString("count_month", "").equals("1")) {
            startActivity(new Intent(Student_Schedule_Monthview.this, Showcase_month.class));
        }

        // Must run before the calendar row can be clicked, because the click handler shows
        // fromDatePickerDialog.
        setDateTimeField();
        Date now = new Date();
        // Default text is today with a leading space. The block below may replace it.
        tvdate.setText(" "
                + dateFormatter.format(now));

        try {

            // A value of 0 shows AppData.current_Date_monthview and flips the flag to 1. Later
            // entries with a non-empty FLAGCAL extra show AppData.system_date instead. Format
            // errors are reported through CrashReport and leave today's text in place.
            if (AppData.setdateschoolcalender == 0) {
                tvdate.setText(Util.changeDayMonthYearFormat(AppData.current_Date_monthview,
                        "MMM dd, yyyy"));
                AppData.setdateschoolcalender = 1;
            } else if (!calflagdate.equals("null")
                    && !calflagdate.equals("")) {
                tvdate.setText(Util.changeDateFormat(
                        AppData.system_date, "MMM dd, yyyy"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.sendCrashReport(Student_Schedule_Monthview.this, Student_Schedule_Monthview.class.getSimpleName(), e);
        }


        assert lncalender != null;
        lncalender.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fromDatePickerDialog.show();
            }
        });

        compactCalendarView
                .setListener(new CompactCalendarView.CompactCalendarViewListener() {

                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onDayClick(Date dateClicked) {

                        String newDate = mFormat_date.format(dateClicked);
                        String newYear = mFormat_year.format(dateClicked);
                        String newMonth = mFormat_month.format(dateClicked);

                        // Joined as year-MM-d, for example ending "-03-5". That string is passed
                        // to Util.changeDateFormat twice, once for the label pattern and once for
                        // the yyyy-MM-dd request value.
                        String fullDate = newYear + "-" + newMonth + "-"
                                + newDate;
                        tvdate.setText(Util.changeDateFormat(
                                fullDate, "MMM dd, yyyy"));

                        date = Util.changeDateFormat(
                                fullDate, "yyyy-MM-dd");

                        schedule_data_url = AppData.host + "/webservice/student/stu_view_schedule.php?student_id="
                                + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear="
                                + AppData.studentcurrentschoolyear + "&mp_id="
                                + mpid + "&date=" + date;

                        // Asynchronous: schedule_data returns at once, and its response handler
                        // installs its own adapter once the data arrives.
                        schedule_data(schedule_data_url);


                        Schedule_weekView_Adapter my_sc_adapter = new Schedule_weekView_Adapter(arr_my_schedule_SCHEDULE, Student_Schedule_Monthview.this);
                        recyclerView.setAdapter(my_sc_adapter);
                    }

                    @Override
                    public void onMonthScroll(Date firstDayOfNewMonth) {
                        // The first-day marker becomes visible from the first scroll onward.
                        compactCalendarView.setFirstDayColor("#E57373");

                        // Scrolling moves the schedule to the first day of the newly shown month,
                        // not to any previously selected day.
                        String newDate = mFormat_date.format(firstDayOfNewMonth);
                        String newYear = mFormat_year.format(firstDayOfNewMonth);
                        String newMonth = mFormat_month.format(firstDayOfNewMonth);

                        String fullDate = newYear + "-" + newMonth + "-"
                                + newDate;
                        tvdate.setText(Util.changeDateFormat(
                                fullDate, "MMM dd, yyyy"));

                        date = Util.changeDateFormat(
                                fullDate, "yyyy-MM-dd");

                        schedule_data_url = AppData.host + "/webservice/student/stu_view_schedule.php?student_id="
                                + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear="
                                + AppData.studentcurrentschoolyear + "&mp_id="
                                + mpid + "&date=" + date;

                        schedule_data(schedule_data_url);


                        Schedule_weekView_Adapter my_sc_adapter = new Schedule_weekView_Adapter(arr_my_schedule_SCHEDULE, Student_Schedule_Monthview.this);
                        recyclerView.setAdapter(my_sc_adapter);
                    }
                });

    }

    @SuppressLint("SimpleDateFormat")
    private void setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // Calendar months are zero-based here, matching DatePicker's monthOfYear.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        newDate.set(year, monthOfYear, dayOfMonth);

                        Date d = new Date();
                        d.setTime(newDate.getTimeInMillis());
                        // Moves the month calendar to the picked date so both widgets agree.
                        compactCalendarView.setCurrentDate(d);

                        String selectedMonth, selecteddate;
                        // Pads month and day to two digits. monthOfYear 2 becomes "03" and
                        // dayOfMonth 5 becomes "05", so mfullDate ends "-03-05".
                        if ((monthOfYear + 1) >= 10)
                            selectedMonth = (monthOfYear + 1) + "";
                        else
                            selectedMonth = "0" + (monthOfYear + 1);

                        if (dayOfMonth < 10)
                            selecteddate = "0" + (dayOfMonth);
                        else
                            selecteddate = (dayOfMonth) + "";

                        String mfullDate = year + "-" + selectedMonth + "-"
                                + selecteddate;
                        tvdate.setText(Util
                                .changeDateFormat(mfullDate, "MMM dd, yyyy"));

                        date = Util
                                .changeDateFormat(mfullDate, "yyyy-MM-dd");

                        // Replaces the label set just above with dateFormatter output and a
                        // leading space, matching the default text onCreate shows.
                        tvdate.setText(" "
                                + dateFormatter.format(newDate.getTime()));

                        // Stored as yyyy-MM-dd and read by onCreate when FLAGCAL is non-empty.
                        // calflagdate is set to "1" alongside it.
                        AppData.system_date = ""
                                + dateFormatter2.format(newDate.getTime());
                        calflagdate = "1";

                        // The same day in MM/dd/yyyy, which onCreate shows while
                        // AppData.setdateschoolcalender is 0.
                        AppData.current_Date_monthview = Util
                                .changeDateFormat(AppData.system_date,
                                        "MM/dd/yyyy");

                        schedule_data_url = AppData.host + "/webservice/student/stu_view_schedule.php?student_id="
                                + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear="
                                + AppData.studentcurrentschoolyear + "&mp_id="
                                + mpid
                                + "&date=" + date;
                        schedule_data(schedule_data_url);

                    }
                }, newCalendar.get(Calendar.YEAR),
                newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    private void schedule_data(String schedule_data_url) {
        // With no connection, no request is made. A refresh fragment with the no_connection text
        // is placed in ln_refresh instead, and the previous list stays as it was.
        if (!Util.isConnected(this)) {
            ln_refresh.setPadding(0, 50, 0, 0);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {

            showpDialog();

            Log.i("Url", "" + schedule_data_url);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.GET, schedule_data_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // Both keys must be present. A missing key throws into the catch
                                // below, which reports the error and shows it as a toast.
                                final String suc = response.getString("success");
                                final String mp_success = response.getString("mp_success");

                                if (suc.equals("1")) {

                                    tv_alert.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    // A fresh list on each success, so results from earlier dates
                                    // are never appended to.
                                    arr_my_schedule_SCHEDULE = new ArrayList<>();

                                    JSONArray schedule = response.getJSONArray("schedule_data");
                                    for (int i = 0; i < schedule.length(); i++) {
                                        Schedule_Setget schedule_obj = new Schedule_Setget();
                                        JSONObject jobj = schedule.getJSONObject(i);
                                        ArrayList<Schedule_Setget_Days> arr_days = new ArrayList<>();

                                        //setting values on setter
                                        schedule_obj.setCOURSE_PERIOD_ID(jobj.getString("COURSE_PERIOD_ID"));
                                        schedule_obj.setROOM(jobj.getString("ROOM"));
                                        schedule_obj.setMARKING_PERIOD_ID(jobj.getString("MARKING_PERIOD_ID"));
                                        schedule_obj.setCOURSE(jobj.getString("TITLE"));
                                        schedule_obj.setTERM(jobj.getString("TERM"));
                                        schedule_obj.setDURATION(jobj.getString("TIME_PERIOD"));
                                        schedule_obj.setPERIOD_PULLDOWN(jobj.getString("PERIOD_PULLDOWN"));

                                        //setting array
                                        JSONArray jrr = jobj.getJSONArray("DAYS");
                                        for (int j = 0; j < jrr.length(); j++) {
                                            Schedule_Setget_Days schedule_obj_days = new Schedule_Setget_Days();
                                            JSONObject jobj_days = jrr.getJSONObject(j);

                                            //setting values on inner array setter
                                            schedule_obj_days.setDay(jobj_days.getString("day"));
                                            schedule_obj_days.setStatus(jobj_days.getString("status"));
                                            arr_days.add(schedule_obj_days);
                                        }
                                        schedule_obj.setArr_days(arr_days);
                                        arr_my_schedule_SCHEDULE.add(schedule_obj);
                                    }
                                    // This adapter replaces whatever the calendar listeners set
                                    // while the request was in flight.
                                    Schedule_weekView_Adapter my_sc_adapter = new Schedule_weekView_Adapter(arr_my_schedule_SCHEDULE, Student_Schedule_Monthview.this);
                                    recyclerView.setAdapter(my_sc_adapter);

                                } else {

                                    // A success value other than "1" hides the list and shows the
                                    // alert. Marking periods below are still processed.
                                    tv_alert.setVisibility(View.VISIBLE);
                                    tv_alert.setText("No Data Found");
                                    recyclerView.setVisibility(View.GONE);

                                }
                                // Rebuilt on every response. When mp_success is not "1" it stays
                                // empty and the spinner keeps its old adapter.
                                arrmarkingperiod = new ArrayList<Slider_SetGet>();
                                if (mp_success.equals("1")) {

                                    JSONArray jarrmpdata = response.getJSONArray("mp_data");
                                    for (int i = 0; i < jarrmpdata.length(); i++) {

                                        Slider_SetGet slidesetget = new Slider_SetGet();
                                        JSONObject jobjmarkingperiod = jarrmpdata
                                                .getJSONObject(i);
                                        slidesetget.setMarkingperiodlist_id(jobjmarkingperiod.getString("MARKING_PERIOD_ID"));
                                        slidesetget.setMarkingperiodlist_title(jobjmarkingperiod.getString("TITLE"));
                                        arrmarkingperiod
                                                .add(slidesetget);
                                    }

                                    // The spinner is filled only on the first qualifying response.
                                    // The loop selects the row whose id equals
                                    // AppData.studentcurrentmarkingperiod: with several matches
                                    // the last one wins, with none it stays on row 0. Either way
                                    // the selection listener then fires another fetch.
                                    if (counter == 0) {
                                        spmarkingperiod
                                                .setAdapter(new GpaClassMarkingPeriodListAdapter(
                                                        Student_Schedule_Monthview.this, R.layout.teacher_slider_spinner,
                                                        arrmarkingperiod));

                                        for (int i = 0; i < arrmarkingperiod.size(); i++) {

                                            Slider_SetGet slidesetget = arrmarkingperiod
                                                    .get(i);
                                            if (slidesetget.getMarkingperiodlist_id().equals(AppData.studentcurrentmarkingperiod)) {
                                                spmarkingperiod.setSelection(i);
                                            }
                                        }
                                        counter++;

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Student_Schedule_Monthview.this, Student_Schedule_Monthview.class.getSimpleName(), e);
                                Toast.makeText(
                                        getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                // Dismisses the dialog on the error path. The unconditional call
                                // after the catch runs as well, and the isShowing guard makes that
                                // second call a no-op.
                                hidepDialog();
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On any Volley failure the dialog is dismissed and a refresh fragment with
                    // the network_error text replaces the content area.
                    VolleyLog.d(TAG, "Error: ");
                    hidepDialog();
                    ln_refresh.setPadding(0, 50, 0, 0);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                }
            }) {


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Authorization header carries AppData.authtoken as-is, with no scheme
                    // prefix. It is omitted entirely while the token is null.
                    Map<String, String> headers = new HashMap<>();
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
