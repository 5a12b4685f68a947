/*
 * Shows a parent the class schedule of one student, built around a month calendar. onCreate wires
 * the student and marking-period spinners, the slide-out drawer, the calendar and a date picker.
 * Each trigger (student change, marking-period change, day click, month scroll, picked date)
 * rebuilds the parent_view_schedule.php URL from global AppData fields plus the local date and
 * mpid, then calls schedule_data. schedule_data issues an authorized Volley GET, refills the
 * RecyclerView and, on the first response that carries marking periods, fills the marking-period
 * spinner. Its listener then triggers a further request.
 */
package gartedor.com.ParentActivity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import gartedor.com.Parent_Adapter.StudentListAdapter;
import gartedor.com.R;
import gartedor.com.Student_Adapter.GpaClassMarkingPeriodListAdapter;
import gartedor.com.TeacherActivity.Showcase_month;
import gartedor.com.monthview.CompactCalendarView;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_Schedule_Monthview extends AppCompatActivity {
    private static final String TAG = Parent_Schedule_Monthview.class.getSimpleName();

    /**
     * Used once in onCreate to look up the slider fragment, whose spinner and buttons this screen
     * drives.
     */
    private final FragmentManager fm = getSupportFragmentManager();
    private CompactCalendarView compactCalendarView;
    /**
     * dateFormatter renders the "MMM dd, yyyy" label, and dateFormatter2 writes
     * AppData.system_date as yyyy-MM-dd. The three mFormat_ formatters split a calendar Date into
     * day, month and year; the "d" pattern leaves single-digit days unpadded.
     */
    private SimpleDateFormat dateFormatter, dateFormatter2, mFormat_date, mFormat_month, mFormat_year;
    private ProgressDialog dialog;
    private ArrayList<Schedule_Setget> arr_my_schedule_SCHEDULE;
    private TextView tvdate, tv_alert;
    private RecyclerView recyclerView;
    private Spinner spdayweekmonth, spcourseperiodname;
    Spinner spstudentlist;
    /**
     * mpid is the marking period sent by calendar- and picker-driven requests. calflagdate comes
     * from the FLAGCAL intent extra and becomes "1" once a date is picked. schedule_data_url
     * always holds the most recently built request URL.
     */
    private String mpid, calflagdate, schedule_data_url;
    /**
     * Stays 0 until the first response whose mp_success is "1"; only that response fills the
     * marking-period spinner.
     */
    private int counter = 0;
    private DatePickerDialog fromDatePickerDialog;
    /**
     * The selected day as yyyy-MM-dd, sent as the date parameter of every request built from local
     * state.
     */
    private String date = "";
    /**
     * Index 1 is "Month", which onCreate preselects so the spinner shows this screen's own mode.
     */
    private final String[] arr = {"Week", "Month", "Day"};
    private Parrent_Slider_Fragment fragment;
    private LinearLayout ln_refresh;

    /**
     * Starts Parent_Schedule instead of the default back behaviour, and does not finish this
     * activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(Parent_Schedule_Monthview.this, Parent_Schedule.class));
    }

    /**
     * MyService is started whenever this screen leaves the foreground and stopped again in
     * onResume, so it runs only while the screen is hidden.
     */
    @Override
    protected void onPause() {
        Intent service = new Intent(Parent_Schedule_Monthview.this, MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent service = new Intent(Parent_Schedule_Monthview.this, MyService.class);
        stopService(service);
        super.onResume();
    }

    /**
     * The isShowing guard matters because several triggers can each call schedule_data, so
     * requests may overlap.
     */
    private void showpDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Dismisses only if showing, so calling it twice after one response does nothing the second
     * time.
     */
    private void hidepDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Counts student-spinner callbacks so that the first one, fired after the adapter is set, does
     * not repeat the request onCreate already makes.
     */
    private int c = 0;

    private DrawerLayout mDrawerLayout;
    /**
     * Rebuilt on every response, even when mp_success is not "1", in which case it stays empty.
     */
    private ArrayList<Slider_SetGet> arrmarkingperiod = null;

    /**
     * The order of steps matters. Views, the dialog and the fragment are looked up before any
     * listener or request uses them. The student spinner is filled before its listener is
     * attached. date is set to today before the first request. setDateTimeField runs before the
     * calendar row can open the picker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the handler as the process-wide default, not only for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Parent_Schedule_Monthview.this));
        setContentView(R.layout.parent_schedule_monthview);

        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When no extras are present, calflagdate stays null. It is later compared with the
            // literal string "null" inside the try block.
            calflagdate = getIntent().getExtras().getString("FLAGCAL");
        }
        mpid = AppData.parrentcurrentmarkingperiod;
        tv_alert = (TextView) findViewById(R.id.tvalert);
        spdayweekmonth = (Spinner) findViewById(R.id.spsortby);
        spstudentlist = (Spinner) findViewById(R.id.spstudentlist);

        spcourseperiodname = (Spinner) findViewById(R.id.spcourseperiodname);
        tvdate = (TextView) findViewById(R.id.tvdatetakeattendance);
        LinearLayout lncalender = (LinearLayout) findViewById(R.id.lncalender);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

        recyclerView = (RecyclerView) findViewById(R.id.my_schedule_monthView);
        ImageView ivslidermenu = (ImageView) findViewById(R.id.ivslidermenu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.studentdrawer_layout);
        fragment = (Parrent_Slider_Fragment) fm.findFragmentById(R.id.teacherfreagmentitem);
        // Fills the student spinner from AppData.parentstudentlist and preselects
        // AppData.selected_student.
        parentdashboarspinner();
        LinearLayout mLrBack = (LinearLayout) findViewById(R.id.lnbackgpaclassrank);
        spstudentlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final TextView tv = (TextView) view.findViewById(R.id.tvschoollistid);
                AppData.selected_student = tv.getText().toString();
                // Mirrors the choice into the slider fragment's own student spinner so both stay
                // on the same student.
                fragment.spstudentlist.setSelection(position);
                // Post-increment makes the first callback see 0 and skip. Later selections refetch
                // for the new student, using the global current marking period rather than mpid.
                if (c++ != 0) {
                    schedule_data_url = AppData.host + "/webservice/parent/parent_view_schedule.php?student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + AppData.parrentcurrentmarkingperiod + "&date=" + date + "&parent_id=" + AppData.PARENT_ID;
                    schedule_data(schedule_data_url);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Parent_Schedule_Monthview.this);
        recyclerView.setLayoutManager(mLayoutManager);
        dateFormatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // formats for the day, month and year of a calendar date
        mFormat_date = new SimpleDateFormat("d", Locale.US);
        mFormat_month = new SimpleDateFormat("MM", Locale.US);
        mFormat_year = new SimpleDateFormat("yyyy", Locale.US);
        // get the current date
        SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date curr = new Date();
        // Today as yyyy-MM-dd, so the initial request below has a date before any calendar
        // interaction.
        date = (sdf_2.format(curr));

        compactCalendarView = (CompactCalendarView) findViewById(R.id.compactcalendar_view);
        assert compactCalendarView != null;
        compactCalendarView.drawSmallIndicatorForEvents(true);

        schedule_data_url = AppData.host + "/webservice/parent/parent_view_schedule.php?student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + AppData.parrentcurrentmarkingperiod + "&date=" + date + "&parent_id=" + AppData.PARENT_ID;
        // First schedule request, made with the global current marking period.
        schedule_data(schedule_data_url);
        ArrayAdapter<String> arrmonthdayyear = new ArrayAdapter<String>(this, R.layout.spinner_item, arr);
        spdayweekmonth.setAdapter(arrmonthdayyear);
        // Selecting "Month" reaches the listener set further down. That listener reacts only to
        // "Week" and "Day", so this screen stays open.
        spdayweekmonth.setSelection(1);
        fragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        });
        fragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        });

        assert ivslidermenu != null;
        ivslidermenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
        assert mLrBack != null;
        mLrBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Parent_Schedule_Monthview.this, Parent_Schedule.class));
            }
        });

        spcourseperiodname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final TextView tvschoollistid = (TextView) view.findViewById(R.id.tvschoollistid);
                mpid = tvschoollistid.getText().toString().trim();
                schedule_data_url = AppData.host + "/webservice/parent/parent_view_schedule.php?student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + tvschoollistid.getText().toString() + "&date=" + date + "&parent_id=" + AppData.PARENT_ID;
                schedule_data(schedule_data_url);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Switches to the week or day screen without animation. "Month" falls through both checks
        // and does nothing.
        spdayweekmonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spdayweekmonth.getSelectedItem().equals("Week")) {
                    startActivity(new Intent(Parent_Schedule_Monthview.this, Parent_Schedule_week.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                }
                if (spdayweekmonth.getSelectedItem().equals("Day")) {
                    startActivity(new Intent(Parent_Schedule_Monthview.this, Parent_Schedule_Dayview.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The month tutorial screen opens unless count_month equals "1". An absent key reads as
        // "", so a fresh install sees it; this code never writes the key.
        SharedPreferences mprefschool = getSharedPreferences("MY_SHARED_PREF_MONTH", MODE_PRIVATE);
        String tutorialmark = mprefschool.getString("count_month", "");
        if (!tutorialmark.equals("1")) {
            startActivity(new Intent(Parent_Schedule_Monthview.this, Showcase_month.class));
        }

        // Must run before the calendar row's click handler can call fromDatePickerDialog.show().
        setDateTimeField();

        final Date now = new Date();
        // The label defaults to today and may be replaced just below.
        String dayName = " " + dateFormatter.format(now);
        tvdate.setText(dayName);
        try {
            // On the first visit (flag 0), shows AppData.current_Date_monthview and sets the flag
            // to 1. Later visits show AppData.system_date unless calflagdate is the string "null".
            // Any exception is reported and leaves the earlier label in place.
            if (AppData.setdateschoolcalender == 0) {
                tvdate.setText(Util.changeDayMonthYearFormat(AppData.current_Date_monthview, "MMM dd, yyyy"));
                AppData.setdateschoolcalender = 1;
            } else if (!calflagdate.equals("null")) {
                tvdate.setText(Util.changeDateFormat(AppData.system_date, "MMM dd, yyyy"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.sendCrashReport(Parent_Schedule_Monthview.this, Parent_Schedule_Monthview.class.getSimpleName(), e);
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

                // Builds year-month-day from separate formats. For example, the fifth day gives
                // "5" rather than "05", so the string is passed through Util.changeDateFormat
                // before use.
                String newDate = mFormat_date.format(dateClicked);
                String newYear = mFormat_year.format(dateClicked);
                String newMonth = mFormat_month.format(dateClicked);
                final String fullDate = newYear + "-" + newMonth + "-" + newDate;

                tvdate.setText(Util.changeDateFormat(fullDate, "MMM dd, yyyy"));
                date = Util.changeDateFormat(fullDate, "yyyy-MM-dd");

                // Uses mpid, so a marking period chosen in the spinner carries over to
                // calendar-driven requests.
                schedule_data_url = AppData.host + "/webservice/parent/parent_view_schedule.php?student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + mpid + "&date=" + date + "&parent_id=" + AppData.PARENT_ID;
                schedule_data(schedule_data_url);
                // The request is asynchronous, so this adapter wraps the list held from the
                // previous response. The response handler replaces it with fresh data later.
                Schedule_weekView_Adapter my_sc_adapter = new Schedule_weekView_Adapter(arr_my_schedule_SCHEDULE, Parent_Schedule_Monthview.this);
                recyclerView.setAdapter(my_sc_adapter);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {

                // Scrolling to a new month treats its first day as the selected day, recolours it
                // and fetches that day's schedule.
                compactCalendarView.setFirstDayColor("#E57373");
                String newDate = mFormat_date.format(firstDayOfNewMonth);
                String newYear = mFormat_year.format(firstDayOfNewMonth);
                String newMonth = mFormat_month.format(firstDayOfNewMonth);
                final String fullDate = newYear + "-" + newMonth + "-" + newDate;

                tvdate.setText(Util.changeDateFormat(fullDate, "MMM dd, yyyy"));
                date = Util.changeDateFormat(fullDate, "yyyy-MM-dd");

                schedule_data_url = AppData.host + "/webservice/parent/parent_view_schedule.php?student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + mpid + "&date=" + date + "&parent_id=" + AppData.PARENT_ID;
                schedule_data(schedule_data_url);
                Schedule_weekView_Adapter my_sc_adapter = new Schedule_weekView_Adapter(arr_my_schedule_SCHEDULE, Parent_Schedule_Monthview.this);
                recyclerView.setAdapter(my_sc_adapter);
            }
        });

    }

    /**
     * Builds the picker once, opening on the current day. Each confirmed choice moves the
     * calendar, updates the label and globals, and refetches.
     */
    private void
    setDateTimeField() {
        final Calendar newCalendar = Calendar.getInstance();

        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                newDate.set(year, monthOfYear, dayOfMonth);


                Date d = new Date();
                d.setTime(newDate.getTimeInMillis());
                // Moves the month calendar so it shows the picked day.
                compactCalendarView.setCurrentDate(d);

                String selectedMonth;
                // monthOfYear is zero-based, so index 2 becomes "03", and a day of 7 becomes "07",
                // giving a zero-padded yyyy-MM-dd string.
                if ((monthOfYear + 1) < 10)
                    selectedMonth = "0" + (monthOfYear + 1);
                else
                    selectedMonth = "" + (monthOfYear + 1);
                String selecteddate;
                if (dayOfMonth < 10)
                    selecteddate = "0" + dayOfMonth;
                else
                    selecteddate = "" + dayOfMonth;
                String mfullDate = year + "-" + selectedMonth + "-" + selecteddate;

                tvdate.setText(Util.changeDateFormat(mfullDate, "MMM dd, yyyy"));
                date = Util.changeDateFormat(mfullDate, "yyyy-MM-dd");
                // Overwrites the label set two lines above with the dateFormatter rendering of the
                // same day, prefixed by a space.
                String dayName = " " + dateFormatter.format(newDate.getTime());
                tvdate.setText(dayName);
                // Stores the picked day globally in two forms, system_date as yyyy-MM-dd and
                // current_Date_monthview as MM/dd/yyyy. Other schedule screens can read these.
                // Setting calflagdate to "1" marks that a date was chosen.
                AppData.system_date = "" + dateFormatter2.format(newDate.getTime());
                calflagdate = "1";
                AppData.current_Date_monthview = Util.changeDateFormat(AppData.system_date, "MM/dd/yyyy");
                // Sends AppData.system_date, which holds the same yyyy-MM-dd value just stored in
                // date.
                schedule_data_url = AppData.host + "/webservice/parent/parent_view_schedule.php?student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + mpid + "&date=" + AppData.system_date + "&parent_id=" + AppData.PARENT_ID;
                schedule_data(schedule_data_url);

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }


    /**
     * When there is no connection, shows a refresh fragment with the no-connection text and sends
     * no request. The progress dialog is not shown on that path.
     */
    private void schedule_data(String schedule_url) {
        if (!Util.isConnected(Parent_Schedule_Monthview.this)) {
            ln_refresh.setPadding(0, 50, 0, 0);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {

            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    schedule_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Both keys must be present. A missing key throws JSONException,
                                // which the catch below turns into a toast and a crash report.
                                String suc = response.getString("success");
                                String mp_success = response.getString("mp_success");
                                if (suc.equals("1")) {
                                    tv_alert.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    // A new list is created on each successful response, so
                                    // adapters made earlier keep their old list.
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

                                        // Each course carries its own DAYS array of day/status
                                        // pairs, stored on that course for the adapter.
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
                                    Schedule_weekView_Adapter my_sc_adapter = new Schedule_weekView_Adapter(arr_my_schedule_SCHEDULE, Parent_Schedule_Monthview.this);
                                    recyclerView.setAdapter(my_sc_adapter);
                                } else {
                                    // On failure, the list is hidden and "No Data Found" is shown.
                                    // arr_my_schedule_SCHEDULE keeps its earlier contents.
                                    tv_alert.setVisibility(View.VISIBLE);
                                    String mAlert = "No Data Found";
                                    tv_alert.setText(mAlert);
                                    recyclerView.setVisibility(View.GONE);
                                }
                                // Marking periods are parsed whether or not the schedule itself
                                // succeeded.
                                arrmarkingperiod = new ArrayList<>();
                                if (mp_success.equals("1")) {
                                    JSONArray jarrmpdata = response.getJSONArray("mp_data");
                                    for (int i = 0; i < jarrmpdata.length(); i++) {
                                        Slider_SetGet slidesetget = new Slider_SetGet();
                                        JSONObject jobjmarkingperiod = jarrmpdata.getJSONObject(i);
                                        slidesetget.setMarkingperiodlist_id(jobjmarkingperiod.getString("MARKING_PERIOD_ID"));
                                        slidesetget.setMarkingperiodlist_title(jobjmarkingperiod.getString("TITLE"));
                                        arrmarkingperiod.add(slidesetget);
                                    }
                                    // Only the first such response fills the spinner and selects
                                    // the entry whose id matches the global current marking
                                    // period. If none matches, the first entry stays selected. The
                                    // selection reaches the spinner listener from onCreate, which
                                    // sets mpid and issues another request.
                                    if (counter == 0) {
                                        spcourseperiodname.setAdapter(new GpaClassMarkingPeriodListAdapter(Parent_Schedule_Monthview.this,
                                                R.layout.teacher_slider_spinner, arrmarkingperiod));
                                        for (int i = 0; i < arrmarkingperiod.size(); i++) {
                                            Slider_SetGet slidesetget = arrmarkingperiod.get(i);
                                            if (slidesetget.getMarkingperiodlist_id().equals(AppData.parrentcurrentmarkingperiod)) {
                                                spcourseperiodname.setSelection(i);
                                            }
                                        }
                                        counter++;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Parent_Schedule_Monthview.this, Parent_Schedule_Monthview.class.getSimpleName(), e);
                                // If parsing failed, this is called and then again below; the
                                // isShowing guard makes the second call a no-op.
                                hidepDialog();
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On any Volley error, logs it, shows the refresh fragment with the
                    // network-error text and closes the dialog.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    ln_refresh.setPadding(0, 50, 0, 0);
                    MyUtil.addRefreshFragment(Parent_Schedule_Monthview.this.getApplicationContext(), Parent_Schedule_Monthview.this.getFragmentManager(), R.id.ln_refresh, ln_refresh, Parent_Schedule_Monthview.this.getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {

                // Sends an Authorization header only when AppData.authtoken is set; otherwise the
                // request has no extra headers.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }


    /**
     * Lists AppData.parentstudentlist in the student spinner and selects the entry whose id equals
     * AppData.selected_student. If several match, the last one wins. If none match, the spinner
     * stays on its first entry.
     */
    private void parentdashboarspinner() {


        StudentListAdapter studentlistadapter = new StudentListAdapter(Parent_Schedule_Monthview.this,
                R.layout.teacher_slider_spinner, AppData.parentstudentlist);
        spstudentlist.setAdapter(studentlistadapter);

        for (int i = 0; i < AppData.parentstudentlist.size(); i++) {
            Slider_SetGet slidersetget = AppData.parentstudentlist.get(i);
            if (slidersetget.getStudent_list_id().equals(AppData.selected_student)) {
                spstudentlist.setSelection(i);
            }
        }
    }
}
