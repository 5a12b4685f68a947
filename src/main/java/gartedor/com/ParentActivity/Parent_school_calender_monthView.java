/*
 * Shows a parent's school calendar as a month: it fetches calendar entries from the server for one
 * date, one calendar id and one kind (events, assignments or both), lists them under day headers
 * and marks the days that have entries on a CompactCalendarView. onCreate reads the extras from
 * the launching intent, wires the drawer, the three spinners, the date picker and the calendar
 * listeners, and sends the first request. Each later change (kind spinner, calendar spinner, day
 * tap, month scroll, picked date) rebuilds the query URL from the shared fields date, type and
 * calenderid and calls one of three loader methods. Each loader queues a Volley GET behind a
 * blocking progress dialog, and its response refills the calendar-name arrays, the schedule rows
 * and the event-day markers. The counters mflag and typeflag let the spinner listeners skip their
 * first callback, and choosing Week or List starts the matching screen with the current selections
 * as extras.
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
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.TeacherActivity.Showcase_month;
import gartedor.com.monthview.CompactCalendarView;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_school_calender_monthView extends AppCompatActivity {
    /**
     * Tag passed to VolleyLog when a request fails.
     */
    private static final String TAG = Parent_school_calender_monthView.class.getSimpleName();

    /**
     * Month grid that receives the event days after each load and reports day taps and month
     * scrolls back to this screen.
     */
    private CompactCalendarView compactCalendarView;
    private LinearLayout ll_schedule;
    /**
     * spdayweekmonth switches between the Month, Week and List screens; sp_schoolTitle lists the
     * calendars returned by the server, and its position indexes arr_schoolid.
     */
    private Spinner spdayweekmonth, sp_schoolTitle;

    /**
     * Server-form formatter (yyyy-MM-dd) that the date picker uses to store the picked day in
     * AppData.system_date.
     */
    private SimpleDateFormat dateFormatter2;
    private TextView tvdate;
    /**
     * Built by setDateTimeField from onCreate, which must run before the calendar row is tapped,
     * because the tap handler calls show() on it directly.
     */
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Created in onCreate before anything can show it; showpDialog, hidepDialog and onDestroy all
     * dereference it without a null check.
     */
    private ProgressDialog dialog;
    /**
     * mflag counts calendar-spinner callbacks and typeflag counts kind-spinner callbacks, so each
     * listener can tell its first callback from a user choice. actiontype holds the kind index (0
     * events, 1 assignments, 2 both) that is sent to the Week and List screens.
     */
    private int mflag = 0, typeflag = 0, actiontype;
    /**
     * type is the action_type query value ("event", "assignment" or "compact"), calenderid is the
     * calendar_id query value, date is the yyyy-MM-dd day sent as the date parameter, and id is
     * the selected calendar id passed to the List screen.
     */
    private String id = "0", type = "event", schedule_monthView_url, calenderid = "", date = "";
    /**
     * The view spinner's listener compares the selected text with "List" and "Week", so changing
     * these strings changes the navigation.
     */
    private final String[] arr = {"Month", "Week", "List"};
    /**
     * Parallel arrays: entry i of arr_schoolname is shown in the calendar spinner and entry i of
     * arr_schoolid is its id. They start with a single empty entry and are replaced whenever a
     * response has cal_success "1".
     */
    private String[] arr_schoolname = {""}, arr_schoolid = {""};
    private TextView tv_alert;
    /**
     * Day ("d", not zero-padded), two-digit month and four-digit year parts used to rebuild a date
     * string from a tapped day or a scrolled month.
     */
    private SimpleDateFormat mFormat_date, mFormat_month, mFormat_year;
    /**
     * Comes from the FLAGCAL extra. In onCreate, any value other than the text "null" makes the
     * stored AppData.system_date the starting date.
     */
    private String calflagdate;
    private LinearLayout ln_refresh;
    /**
     * Positions restored from the launching intent's extras; each is 0 when its extra is absent.
     */
    private int sp_school_title_pos = 0, sp_assignments_pos = 0, SPDAYOFMONTHVALUE = 0;
    private Spinner speventassignmenttype;
    /**
     * Display strings that the kind listener maps to type; their order must match the 0/1/2
     * mapping of sp_assignments_pos in onCreate.
     */
    private final String[] arrevenassignmenttype = {"Events", "Assignments", "Events & Assignments"};
    /**
     * Fragment manager taken at construction, used in onCreate to find the drawer's slider
     * fragment.
     */
    private final FragmentManager fm = getSupportFragmentManager();
    private DrawerLayout mDrawerLayout;
    /**
     * "FOOTER" or "SCHOOLINFOMAIN" decides where Back and the back row go; with any other value
     * both do nothing.
     */
    private String pageaddress = "";

    /**
     * Replaces the default Back action without calling super, so this screen is left only by
     * starting the dashboard or the school-info screen that pageaddress names.
     */
    @Override
    public void onBackPressed() {
        if (pageaddress.equals("FOOTER")) {
            //Go Dashboard
            startActivity(new Intent(Parent_school_calender_monthView.this, Parrent_Dashboard.class));
        }

        if (pageaddress.equals("SCHOOLINFOMAIN")) {
            //Go School info
            startActivity(new Intent(Parent_school_calender_monthView.this, Parent_School_Info.class));
        }
    }

    /**
     * Starts MyService whenever this screen leaves the foreground; onResume stops it again, so the
     * service runs only while this screen is paused.
     */
    @Override
    protected void onPause()
    {
        /************ starting service **************************/
        Intent service = new Intent(Parent_school_calender_monthView.this, MyService.class);
        startService(service);
        super.onPause();
    }


    /**
     * Stops the service that onPause started, before the screen becomes active again.
     */
    @Override
    protected void onResume()
    {
        /************ Stopping service **************************/
        Intent service = new Intent(Parent_school_calender_monthView.this, MyService.class);
        stopService(service);
        super.onResume();
    }

    /**
     * Dismisses a progress dialog that a pending request may still be showing, so the dialog's
     * window does not outlive the activity.
     */
    @Override
    protected void onDestroy()
    {
        hidepDialog();
        super.onDestroy();
    }

    /**
     * The isShowing check keeps a second load from showing the dialog twice.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Called from every response and error handler and from onDestroy; the check makes repeated
     * calls harmless.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Order matters here: the extras are read before type and date are derived, the adapters are
     * set before the listeners, the first request is sent once the URL parts are known, and
     * setDateTimeField runs before the calendar row can be tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routes any uncaught exception on this thread to UnCaughtException for this activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Parent_school_calender_monthView.this));
        setContentView(R.layout.parent_school_calender_monthview);
        // Not cancelable, so the user cannot dismiss it while a request is running; only
        // hidepDialog closes it.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        // Slider fragment inside the drawer; its buttons are wired below to close the drawer.
        Parrent_Slider_Fragment fragment = (Parrent_Slider_Fragment) fm.findFragmentById(R.id.parentfreagmentitem);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // getInt returns 0 for an absent key, so missing positions fall back to the first spinner
        // entries.
        if (getIntent().getExtras() != null) {
            sp_school_title_pos = getIntent().getExtras().getInt("sp_school_title_pos");
            sp_assignments_pos = getIntent().getExtras().getInt("sp_assignment_event_pos");
            SPDAYOFMONTHVALUE = getIntent().getExtras().getInt("SPDAYOFMONTHVALUE");
            calenderid = getIntent().getExtras().getString("id");
            calflagdate = getIntent().getExtras().getString("FLAGCAL");
            pageaddress = getIntent().getExtras().getString("PAGEADDRESS");
        }
        tv_alert = (TextView) findViewById(R.id.tvalert);
        spdayweekmonth = (Spinner) findViewById(R.id.spsortby);
        sp_schoolTitle = (Spinner) findViewById(R.id.spcourseperiodname);
        tvdate = (TextView) findViewById(R.id.tvdatetakeattendance);
        LinearLayout lncalender = (LinearLayout) findViewById(R.id.lncalender);
        LinearLayout lnback_st_info = (LinearLayout) findViewById(R.id.lnback_st_info);
        ImageView ivslidermenu = (ImageView) findViewById(R.id.ivslidermenu);
        speventassignmenttype = (Spinner) findViewById(R.id.sp_assignment);
        ll_schedule = (LinearLayout) findViewById(R.id.ll_schedule);

        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        // Label format for tvdate, such as a three-letter month, a two-digit day and a four-digit
        // year.
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        // This Format used to server communication
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);


        // The day format has no padding, so day 5 becomes "5" and the rebuilt string ends in "-5";
        // Util.changeDateFormat turns that string into the label and server forms.
        mFormat_date = new SimpleDateFormat("d", Locale.US);
        mFormat_month = new SimpleDateFormat("MM", Locale.US);
        mFormat_year = new SimpleDateFormat("yyyy", Locale.US);
        // Gives today's date in server form when no stored date applies.
        SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // Spinner positions 0, 1 and 2 line up with the event, assignment and compact kinds.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, arrevenassignmenttype);
        speventassignmenttype.setAdapter(adapter);
        try {
            // Restores the kind chosen on the previous screen; any failure is printed and sent
            // through CrashReport.
            speventassignmenttype.setSelection(sp_assignments_pos);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.sendCrashReport(Parent_school_calender_monthView.this, Parent_school_calender_monthView.class.getSimpleName(), e);
        }

        // Both drawer buttons only close the drawer; the menu icon below opens it.
        fragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        fragment.lnstudentlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        fragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        assert ivslidermenu != null;
        // Opens the slider drawer from the left edge.
        ivslidermenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });


        // Sets the first request's action_type from the restored position; any other value keeps
        // the "event" default.
        if (sp_assignments_pos == 0) {
            type = "event";
        } else if (sp_assignments_pos == 1) {
            type = "assignment";
        } else if (sp_assignments_pos == 2) {
            type = "compact";
        }


        // Also fires for the initial selection, which sets actiontype; the typeflag check below
        // keeps that first callback from sending a second request.
        speventassignmenttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int eventassignmentpos, long id) {


                // Turns the display text into the action_type value, and records its index in
                // actiontype for the Week and List extras.
                type = speventassignmenttype.getSelectedItem().toString();

                switch (type) {
                    case "Events":
                        type = "event";
                        actiontype = 0;
                        break;
                    case "Assignments":
                        type = "assignment";
                        actiontype = 1;
                        break;
                    case "Events & Assignments":
                        type = "compact";
                        actiontype = 2;
                        break;
                }

                // The first call comes from the initial selection, which is loaded separately
                if (typeflag != 0) {

                    // Rows are cleared before the request so the old kind's entries do not stay on
                    // screen while the new kind loads; the URL reuses the current date and
                    // calendar id.
                    switch (type) {
                        case "event":
                            ll_schedule.removeAllViews();
                            schedule_monthView_url = AppData.host + "/webservice/parent/parent_calendar.php?parent_id=" + AppData.PARENT_ID
                                    + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&action_type=" + type
                                    + "&view_type=" + "month" + "&date=" + date + "&calendar_id=" + calenderid;
                            schedule_monthView_events_data(schedule_monthView_url);

                            break;
                        case "assignment":
                            ll_schedule.removeAllViews();
                            schedule_monthView_url = AppData.host + "/webservice/parent/parent_calendar.php?parent_id=" + AppData.PARENT_ID
                                    + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&action_type=" + type
                                    + "&view_type=" + "month" + "&date=" + date + "&calendar_id=" + calenderid;
                            schedule_monthView_assignment_data(schedule_monthView_url);

                            break;
                        case "compact":
                            ll_schedule.removeAllViews();
                            schedule_monthView_url = AppData.host + "/webservice/parent/parent_calendar.php?parent_id=" + AppData.PARENT_ID
                                    + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&action_type=" + type
                                    + "&view_type=" + "month" + "&date=" + date + "&calendar_id=" + calenderid;
                            schedule_monthView_compact_data(schedule_monthView_url);

                            break;
                    }

                }

                // Counts every callback, including the skipped first one.
                typeflag++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        assert lnback_st_info != null;
        // Same targets as onBackPressed, so the on-screen back row and the system Back key behave
        // alike.
        lnback_st_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageaddress.equals("FOOTER")) {
                    //Go Dashboard
                    startActivity(new Intent(Parent_school_calender_monthView.this, Parrent_Dashboard.class));
                }

                if (pageaddress.equals("SCHOOLINFOMAIN")) {
                    //Go School info
                    startActivity(new Intent(Parent_school_calender_monthView.this, Parent_School_Info.class));
                }
            }
        });

        //SET TODAYS DATE MONTHVIEW
        Date curr = new Date();
        // The first request uses today's date in server form, or the stored date that the label
        // shows. Later taps, scrolls and picks replace it.
        date = sdf_2.format(curr);
        // A setdateschoolcalender value of 0 means the stored month-view date is used; otherwise a
        // calflagdate other than "null" selects AppData.system_date. Any exception here, such as a
        // date that will not parse, falls back to today.
        try {
            if (AppData.setdateschoolcalender == 0) {
                date = Util.changeDayMonthYearFormat(AppData.current_Date_monthview, "yyyy-MM-dd");
            } else if (!calflagdate.equals("null")) {
                date = Util.changeDateFormat(AppData.system_date, "yyyy-MM-dd");
            }
        } catch (Exception e) {
            date = sdf_2.format(curr);
        }


        compactCalendarView = (CompactCalendarView) findViewById(R.id.compactcalendar_view);
        assert compactCalendarView != null;
        // Turns on the small markers that setEventDays places under days with entries.
        compactCalendarView.drawSmallIndicatorForEvents(true);

        // Month is the entry for this screen; the listener below acts only on Week and List.
        ArrayAdapter<String> arrmonthdayyear = new ArrayAdapter<>(this, R.layout.spinner_item, arr);

        spdayweekmonth.setAdapter(arrmonthdayyear);
        try {
            // Restores the view position from the previous screen; failures are printed and sent
            // through CrashReport.
            spdayweekmonth.setSelection(SPDAYOFMONTHVALUE);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.sendCrashReport(Parent_school_calender_monthView.this, Parent_school_calender_monthView.class.getSimpleName(), e);
        }

        // This spinner gets its adapter only in a loader response, so its first callback follows
        // that setup; mflag lets that callback just record the calendar id and skip a reload.
        sp_schoolTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {

                // Updates the shared calendar id first, so every later day tap, scroll or pick
                // uses the calendar chosen here.
                Parent_school_calender_monthView.this.calenderid = arr_schoolid[i];

                if (mflag != 0) {

                    // getSelectedItemId returns the position for an ArrayAdapter, so 0, 1 and 2
                    // select the event, assignment and compact loaders, matching the type already
                    // set by the kind listener.
                    if (speventassignmenttype.getSelectedItemId() == 0) {
                        ll_schedule.removeAllViews();
                        schedule_monthView_url = AppData.host + "/webservice/parent/parent_calendar.php?parent_id=" + AppData.PARENT_ID
                                + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&action_type=" + type
                                + "&view_type=" + "month" + "&date=" + date + "&calendar_id=" + arr_schoolid[i];
                        schedule_monthView_events_data(schedule_monthView_url);

                    } else if (speventassignmenttype.getSelectedItemId() == 1) {
                        ll_schedule.removeAllViews();
                        schedule_monthView_url = AppData.host + "/webservice/parent/parent_calendar.php?parent_id=" + AppData.PARENT_ID
                                + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&action_type=" + type
                                + "&view_type=" + "month" + "&date=" + date + "&calendar_id=" + calenderid;
                        schedule_monthView_assignment_data(schedule_monthView_url);

                    } else if (speventassignmenttype.getSelectedItemId() == 2) {
                        ll_schedule.removeAllViews();
                        schedule_monthView_url = AppData.host + "/webservice/parent/parent_calendar.php?parent_id=" + AppData.PARENT_ID
                                + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&action_type=" + type
                                + "&view_type=" + "month" + "&date=" + date + "&calendar_id=" + calenderid;
                        schedule_monthView_compact_data(schedule_monthView_url);

                    }
                }

                // Kept for the List screen's "id" extra.
                Parent_school_calender_monthView.this.id = arr_schoolid[sp_schoolTitle.getSelectedItemPosition()];

                // Counts every callback, so only the first one skips the reload.
                mflag++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Month does nothing here because this is the month screen; List and Week each start their
        // screen with the label date, the calendar position, the kind index and this spinner's
        // position.
        spdayweekmonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Intent in;
                String spinnervalue = spdayweekmonth.getSelectedItem().toString();

                // The List screen gets the calendar id under "id".
                if (spinnervalue.equals("List")) {
                    in = new Intent(Parent_school_calender_monthView.this, Parent_school_calender_listView.class);
                    in.putExtra("curr_date", tvdate.getText().toString());
                    in.putExtra("id", Parent_school_calender_monthView.this.id);
                    in.putExtra("sp_school_title_pos", sp_schoolTitle.getSelectedItemPosition());
                    in.putExtra("sp_assignment_event_pos", actiontype);
                    in.putExtra("SPDAYOFMONTHVALUE", pos);
                    in.putExtra("PAGEADDRESS", pageaddress);
                    startActivity(in);
                }
                // The Week screen gets the calendar id under "Calenderid" instead of "id".
                if (spinnervalue.equals("Week")) {
                    in = new Intent(Parent_school_calender_monthView.this, Parent_school_calender_weekView.class);
                    in.putExtra("curr_date", tvdate.getText().toString());
                    in.putExtra("sp_school_title_pos", sp_schoolTitle.getSelectedItemPosition());
                    in.putExtra("sp_assignment_event_pos", actiontype);
                    in.putExtra("Calenderid", calenderid);
                    in.putExtra("SPDAYOFMONTHVALUE", pos);
                    in.putExtra("PAGEADDRESS", pageaddress);
                    startActivity(in);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


/**************Tutorial for the month view***********************/

        SharedPreferences pref_month = getSharedPreferences("MY_SHARED_PREF_MONTH", MODE_PRIVATE);

        // Starts the month-view walkthrough unless the stored count_month value is "1"; this
        // screen only reads that value and never writes it.
        if (!pref_month.getString("count_month", "").equals("1")) {
            startActivity(new Intent(Parent_school_calender_monthView.this, Showcase_month.class));
        }


        // First load, for the kind restored from the extras. A null calenderid is replaced with ""
        // because string concatenation would otherwise put the text "null" into calendar_id.
        if (sp_assignments_pos == 0) {
            if (calenderid == null) {
                calenderid = "";
            }
            schedule_monthView_url = AppData.host + "/webservice/parent/parent_calendar.php?parent_id=" + AppData.PARENT_ID
                    + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&action_type=" + type
                    + "&view_type=" + "month" + "&date=" + date + "&calendar_id=" + calenderid;
            schedule_monthView_events_data(schedule_monthView_url);
        }
        if (sp_assignments_pos == 1) {
            if (calenderid == null) {
                calenderid = "";
            }
            schedule_monthView_url = AppData.host + "/webservice/parent/parent_calendar.php?parent_id=" + AppData.PARENT_ID
                    + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&action_type=" + type
                    + "&view_type=" + "month" + "&date=" + date + "&calendar_id=" + calenderid;
            schedule_monthView_assignment_data(schedule_monthView_url);
        }
        if (sp_assignments_pos == 2) {
            if (calenderid == null) {
                calenderid = "";
            }
            schedule_monthView_url = AppData.host + "/webservice/parent/parent_calendar.php?parent_id=" + AppData.PARENT_ID
                    + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&action_type=" + type
                    + "&view_type=" + "month" + "&date=" + date + "&calendar_id=" + calenderid;
            schedule_monthView_compact_data(schedule_monthView_url);
        }
        // Must run before the calendar row's tap handler can call show on the picker.
        setDateTimeField();

        Date now = new Date();
        // Today's label, with a leading space; the block below replaces it when a stored date
        // applies.
        tvdate.setText(" " + dateFormatter.format(now));

        // Show the stored calendar date instead of today's where one was set
        try {
            // Mirrors the date choice made earlier, so the label and the requested date agree.
            // Setting setdateschoolcalender to 1 makes the stored month-view date apply only on
            // the first opening; later openings use system_date unless calflagdate is "null".
            if (AppData.setdateschoolcalender == 0) {
                tvdate.setText(Util.changeDayMonthYearFormat(AppData.current_Date_monthview, "MMM dd, yyyy"));

                AppData.setdateschoolcalender = 1;
            } else if (!calflagdate.equals("null")) {
                tvdate.setText(Util.changeDateFormat(AppData.system_date, "MMM dd, yyyy"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.sendCrashReport(Parent_school_calender_monthView.this, Parent_school_calender_monthView.class.getSimpleName(), e);
        }
        assert lncalender != null;
        // Opens the picker built by setDateTimeField, which starts at the day it was built.
        lncalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDatePickerDialog.show();
            }
        });

        // Day taps and month scrolls both update the label and the shared date, then reload the
        // current kind for that day.
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // Splits the tapped day into year, two-digit month and unpadded day, then joins
                // them with dashes for Util.changeDateFormat.
                String newDate = mFormat_date.format(dateClicked);
                String newYear = mFormat_year.format(dateClicked);
                String newMonth = mFormat_month.format(dateClicked);


                String fullDate = newYear + "-" + newMonth + "-" + newDate;


                // The label gets the readable form and the date field gets the server form, so
                // later requests also use the tapped day.
                tvdate.setText(Util.changeDateFormat(fullDate, "MMM dd, yyyy"));
                date = (Util.changeDateFormat(fullDate, "yyyy-MM-dd"));


                // Reloads the same kind for the new date with the current calendar id; an unknown
                // type sends nothing.
                switch (type) {
                    case "event":
                        ll_schedule.removeAllViews();
                        schedule_monthView_url = AppData.host + "/webservice/parent/parent_calendar.php?parent_id=" + AppData.PARENT_ID
                                + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&action_type=" + type
                                + "&view_type=" + "month" + "&date=" + date + "&calendar_id=" + calenderid;
                        schedule_monthView_events_data(schedule_monthView_url);
                        break;
                    case "assignment":
                        ll_schedule.removeAllViews();
                        schedule_monthView_url = AppData.host + "/webservice/parent/parent_calendar.php?parent_id=" + AppData.PARENT_ID
                                + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&action_type=" + type
                                + "&view_type=" + "month" + "&date=" + date + "&calendar_id=" + calenderid;
                        schedule_monthView_assignment_data(schedule_monthView_url);
                        break;
                    case "compact":
                        ll_schedule.removeAllViews();
                        schedule_monthView_url = AppData.host + "/webservice/parent/parent_calendar.php?parent_id=" + AppData.PARENT_ID
                                + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&action_type=" + type
                                + "&view_type=" + "month" + "&date=" + date + "&calendar_id=" + calenderid;
                        schedule_monthView_compact_data(schedule_monthView_url);
                        break;
                }
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // Colors the first day of the new month, then setColor makes it transparent again
                // when the shown month is the device's current month.
                compactCalendarView.setFirstDayColor("#E57373");
                setColor();

                // firstDayOfNewMonth is day 1, so the request date becomes the first of the
                // scrolled-to month.
                String newDate = mFormat_date.format(firstDayOfNewMonth);
                String newYear = mFormat_year.format(firstDayOfNewMonth);
                String newMonth = mFormat_month.format(firstDayOfNewMonth);


                String fullDate = newYear + "-" + newMonth + "-" + newDate;

                tvdate.setText(Util.changeDateFormat(fullDate, "MMM dd, yyyy"));
                // The shared date moves with the scroll, so a later kind or calendar change
                // reloads this month.
                date = (Util.changeDateFormat(fullDate, "yyyy-MM-dd"));


                switch (type) {
                    case "event":
                        ll_schedule.removeAllViews();
                        schedule_monthView_url = AppData.host + "/webservice/parent/parent_calendar.php?parent_id=" + AppData.PARENT_ID
                                + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&action_type=" + type
                                + "&view_type=" + "month" + "&date=" + date + "&calendar_id=" + calenderid;
                        schedule_monthView_events_data(schedule_monthView_url);
                        break;
                    case "assignment":
                        ll_schedule.removeAllViews();
                        schedule_monthView_url = AppData.host + "/webservice/parent/parent_calendar.php?parent_id=" + AppData.PARENT_ID
                                + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&action_type=" + type
                                + "&view_type=" + "month" + "&date=" + date + "&calendar_id=" + calenderid;
                        schedule_monthView_assignment_data(schedule_monthView_url);
                        break;
                    case "compact":
                        ll_schedule.removeAllViews();
                        schedule_monthView_url = AppData.host + "/webservice/parent/parent_calendar.php?parent_id=" + AppData.PARENT_ID
                                + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&action_type=" + type
                                + "&view_type=" + "month" + "&date=" + date + "&calendar_id=" + calenderid;
                        schedule_monthView_compact_data(schedule_monthView_url);
                        break;
                }
            }
        });
    }

    /**
     * Builds the picker once, starting at the device's current day; choosing a date moves the
     * month grid, updates the label and the shared date, reloads the current kind, and stores the
     * day in AppData for later openings.
     */
    private void setDateTimeField() {

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker months start at 0, so monthOfYear is passed to Calendar unchanged;
                // only the display string adds 1.
                newDate.set(year, monthOfYear, dayOfMonth);

                Date d = new Date();
                d.setTime(newDate.getTimeInMillis());

                // Moves the month grid to the picked day so it matches the list that is loaded
                // below.
                compactCalendarView.setCurrentDate(d);

                String selectedMonth;
                // Zero-pads the month: monthOfYear 8 becomes 9 and then "09", while monthOfYear 11
                // becomes "12".
                if ((monthOfYear + 1) < 10)
                    selectedMonth = "0" + (monthOfYear + 1);
                else
                    selectedMonth = "" + (monthOfYear + 1);

                String selecteddate;
                // Zero-pads the day the same way, so mfullDate is always a yyyy-MM-dd string: day
                // 7 becomes "07" and day 21 stays "21".
                if (dayOfMonth < 10)
                    selecteddate = "0" + dayOfMonth;
                else
                    selecteddate = "" + dayOfMonth;

                String mfullDate = year + "-" + selectedMonth + "-" + selecteddate;
                tvdate.setText(Util.changeDateFormat(mfullDate, "MMM dd, yyyy"));

                // The date field keeps the picked day for the requests below and later loads.
                date = (Util.changeDateFormat(mfullDate, "yyyy-MM-dd"));

                // Reloads whichever kind is active, using the calendar id chosen in the calendar
                // spinner.
                switch (type) {
                    case "event":
                        ll_schedule.removeAllViews();
                        schedule_monthView_url = AppData.host + "/webservice/parent/parent_calendar.php?parent_id=" + AppData.PARENT_ID
                                + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&action_type=" + type
                                + "&view_type=" + "month" + "&date=" + date + "&calendar_id=" + calenderid;
                        schedule_monthView_events_data(schedule_monthView_url);
                        break;
                    case "assignment":
                        ll_schedule.removeAllViews();
                        schedule_monthView_url = AppData.host + "/webservice/parent/parent_calendar.php?parent_id=" + AppData.PARENT_ID
                                + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&action_type=" + type
                                + "&view_type=" + "month" + "&date=" + date + "&calendar_id=" + calenderid;
                        schedule_monthView_assignment_data(schedule_monthView_url);
                        break;
                    case "compact":
                        ll_schedule.removeAllViews();
                        schedule_monthView_url = AppData.host + "/webservice/parent/parent_calendar.php?parent_id=" + AppData.PARENT_ID
                                + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&action_type=" + type
                                + "&view_type=" + "month" + "&date=" + date + "&calendar_id=" + calenderid;
                        schedule_monthView_compact_data(schedule_monthView_url);
                        break;
                }


                // Remember the picked date
                AppData.system_date = "" + dateFormatter2.format(newDate.getTime());
                // Only onCreate reads calflagdate, so this assignment does not change what this
                // screen does afterwards.
                calflagdate = "1";

                // Also stores the picked day as MM/dd/yyyy in the shared month-view date.
                AppData.current_Date_monthview = Util.changeDateFormat(AppData.system_date, "MM/dd/yyyy");


            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }


    /********************************************************************/
    private void schedule_monthView_events_data(String schedule_monthView_url) {

        // Event loader: when offline it shows the refresh fragment with the no-connection text and
        // sends nothing; otherwise it shows the dialog and queues a GET whose response rebuilds
        // the calendar list, the event rows and the day markers.
        if (!Util.isConnected(this)) {
            ln_refresh.setPadding(0, 50, 0, 0);
            // The top padding moves the refresh fragment below the controls above it.
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();

            // GET with no body; all parameters are in the URL built by the caller.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    schedule_monthView_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // Clears the rows again at response time, so a response arriving
                                // after another request replaces the list instead of adding to it.
                                ll_schedule.removeAllViews();
                                // org.json getString throws when a key is missing, which sends
                                // control to the catch below; selected_calender_id is read only by
                                // this loader.
                                String suc = response.getString("cal_success");
                                String suc2 = response.getString("data_success");
                                String selected_calender_id = response.getString("selected_calender_id");

                                // A cal_success of "1" replaces both calendar arrays with the
                                // TITLE and ID of each school_calender entry; any other value
                                // keeps the old arrays and shows the no-events text.
                                if (suc.equals("1")) {
                                    tv_alert.setVisibility(View.GONE);
                                    JSONArray calender = response.getJSONArray("school_calender");
                                    arr_schoolname = new String[calender.length()];
                                    arr_schoolid = new String[calender.length()];
                                    for (int i = 0; i < calender.length(); i++) {
                                        JSONObject jobj = calender.getJSONObject(i);

                                        arr_schoolname[i] = jobj.getString("TITLE");
                                        arr_schoolid[i] = jobj.getString("ID");
                                    }
                                } else {
                                    tv_alert.setVisibility(View.VISIBLE);
                                    tv_alert.setText("No events found");
                                }

                                try {
                                    ArrayAdapter<String> arrschool = new ArrayAdapter<>(Parent_school_calender_monthView.this, R.layout.spinner_item, arr_schoolname);
                                    // The calendar spinner is filled only while mflag is 0, before
                                    // its first callback, and its position is set to the entry
                                    // whose ID equals selected_calender_id. With no match it stays
                                    // at position 0. Later responses still replace the arrays but
                                    // not the adapter.
                                    if (mflag == 0) {
                                        sp_schoolTitle.setAdapter(arrschool);

                                        for (int i = 0; i < arr_schoolid.length; i++) {

                                            String id = arr_schoolid[i];

                                            if (id.equals(selected_calender_id)) {

                                                sp_schoolTitle.setSelection(i);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    CrashReport.sendCrashReport(Parent_school_calender_monthView.this, Parent_school_calender_monthView.class.getSimpleName(), e);
                                }

                                // Collects each SCHOOL_DATE with data; setEventDays receives this
                                // list after the rows are built, and an empty list clears the
                                // markers.
                                ArrayList<String> eventdays = new ArrayList<>();
                                if (suc2.equals("1")) {
                                    tv_alert.setVisibility(View.GONE);
                                    ll_schedule.setVisibility(View.VISIBLE);

                                    JSONArray cal_data = response.getJSONArray("cal_data");
                                    LayoutInflater lif = getLayoutInflater();
                                    for (int i = 0; i < cal_data.length(); i++) {

                                        JSONObject jobj = cal_data.getJSONObject(i);
                                        eventdays.add(jobj.getString("SCHOOL_DATE"));

                                        // One header row per date, showing the day text that
                                        // Util.convertDateToDay gives for SCHOOL_DATE.
                                        View v = lif.inflate(R.layout.teacher_school_calender_header_row, null);

                                        TextView tv = (TextView) v.findViewById(R.id.tv_header);
                                        Util ob = new Util();
                                        String schooldate = jobj.getString("SCHOOL_DATE");
                                        tv.setText(ob.convertDateToDay(schooldate));

                                        ll_schedule.addView(v);

                                        // Each EVENT entry becomes a row under its date header; an
                                        // empty array leaves the header alone.
                                        JSONArray event_data = jobj.getJSONArray("EVENT");
                                        if (event_data.length() > 0) {

                                            for (int j = 0; j < event_data.length(); j++) {

                                                View cv = lif.inflate(R.layout.teacher_school_cal_row_events, null);

                                                JSONObject jobj_assignment = event_data.getJSONObject(j);

                                                EventViewHolder holder = new EventViewHolder(cv);

                                                holder.tv_title.setText(jobj_assignment.getString("TITLE"));


                                                // DESCRIPTION is rendered as HTML, so the server's
                                                // tags show as formatting instead of raw text.
                                                Spanned sp = Html.fromHtml(jobj_assignment.getString("DESCRIPTION"));
                                                holder.tv_notes.setText(sp);

                                                ll_schedule.addView(cv);
                                            }
                                        }
                                    }

                                } else {
                                    // A data_success other than "1" hides the list and shows the
                                    // no-data text, and the markers are still cleared below.
                                    ll_schedule.setVisibility(View.GONE);
                                    tv_alert.setVisibility(View.VISIBLE);
                                    tv_alert.setText("No Data Found");
                                }
                                // After each event load opened from the footer or the school-info
                                // screen, the kind spinner is set back to Events.
                                if (pageaddress.equals("FOOTER")) {
                                    speventassignmenttype.setSelection(0);
                                }
                                if (pageaddress.equals("SCHOOLINFOMAIN")) {
                                    speventassignmenttype.setSelection(0);
                                }


                                compactCalendarView.setEventDays(eventdays);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Parent_school_calender_monthView.this, Parent_school_calender_monthView.class.getSimpleName(), e);
                            }

                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                //if volley error occurs
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failure: the error is logged, the refresh fragment shows the
                    // network-error text, and the dialog is hidden.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    ln_refresh.setPadding(0, 50, 0, 0);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }


            }) {


                // Adds an Authorization header only when a token is stored; otherwise the request
                // goes out without one.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();

                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }

                    return headers;
                }
            };
            // Volley runs the request on its shared queue and calls the listeners above on the
            // main thread.
            AppController.getInstance().

                    addToRequestQueue(jsonObjReq);

        }

    }

    /**
     * Looks up the title and notes views of an inflated event row; both the event loader and the
     * compact loader use it.
     */
    public class EventViewHolder {
        public final TextView tv_title;
        public final TextView tv_notes;

        public EventViewHolder(View v) {
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_notes = (TextView) v.findViewById(R.id.tv_notes);
        }
    }

    /********************************************************************/
    private void schedule_monthView_assignment_data(String schedule_monthView_url) {

        // Assignment loader: works like the event loader, but the response has no
        // selected_calender_id, so the first fill selects the restored position
        // sp_school_title_pos. Each date's ASSIGNMENT array becomes rows showing title, assigned
        // date, due date and HTML description.
        if (!Util.isConnected(this)) {
            ln_refresh.setPadding(0, 50, 0, 0);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    schedule_monthView_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // Clears again at response time so only the newest response's rows
                                // remain.
                                ll_schedule.removeAllViews();
                                String suc = response.getString("cal_success");
                                String suc2 = response.getString("data_success");
                                // Replaces the calendar arrays only when cal_success is "1";
                                // otherwise it shows the no-data text and keeps the previous
                                // arrays.
                                if (suc.equals("1")) {
                                    tv_alert.setVisibility(View.GONE);
                                    JSONArray calender = response.getJSONArray("school_calender");
                                    arr_schoolname = new String[calender.length()];
                                    arr_schoolid = new String[calender.length()];
                                    for (int i = 0; i < calender.length(); i++) {
                                        JSONObject jobj = calender.getJSONObject(i);

                                        arr_schoolname[i] = jobj.getString("TITLE");
                                        arr_schoolid[i] = jobj.getString("ID");
                                    }
                                } else {
                                    tv_alert.setVisibility(View.VISIBLE);
                                    tv_alert.setText("No Data Found");
                                }

                                ArrayAdapter<String> arrschool = new ArrayAdapter<>(Parent_school_calender_monthView.this, R.layout.spinner_item, arr_schoolname);
                                // The adapter is set only before the calendar spinner's first
                                // callback; setSelection uses the position passed in by the
                                // previous screen.
                                if (mflag == 0) {
                                    sp_schoolTitle.setAdapter(arrschool);
                                    sp_schoolTitle.setSelection(sp_school_title_pos);
                                }

                                ArrayList<String> eventdays = new ArrayList<>();
                                if (suc2.equals("1")) {
                                    tv_alert.setVisibility(View.GONE);
                                    ll_schedule.setVisibility(View.VISIBLE);

                                    JSONArray cal_data = response.getJSONArray("cal_data");
                                    LayoutInflater lif = getLayoutInflater();
                                    for (int i = 0; i < cal_data.length(); i++) {

                                        JSONObject jobj = cal_data.getJSONObject(i);
                                        eventdays.add(jobj.getString("SCHOOL_DATE"));

                                        View v = lif.inflate(R.layout.teacher_school_calender_header_row, null);

                                        TextView tv = (TextView) v.findViewById(R.id.tv_header);
                                        Util ob = new Util();
                                        String schooldate = jobj.getString("SCHOOL_DATE");
                                        tv.setText(ob.convertDateToDay(schooldate));

                                        ll_schedule.addView(v);

                                        // This loader reads the singular key ASSIGNMENT, while the
                                        // compact loader reads ASSIGNMENTS.
                                        JSONArray assignment_data = jobj.getJSONArray("ASSIGNMENT");
                                        if (assignment_data.length() > 0) {

                                            for (int j = 0; j < assignment_data.length(); j++) {

                                                View cv = lif.inflate(R.layout.teacher_school_cal_row_assignment, null);

                                                JSONObject jobj_assignment = assignment_data.getJSONObject(j);

                                                ViewHolder holder = new ViewHolder(cv);

                                                holder.tv_title.setText(jobj_assignment.getString("TITLE"));
                                                holder.tv_asigned_date.setText(jobj_assignment.getString("ASSIGNED_DATE"));
                                                holder.tv_due_date.setText(jobj_assignment.getString("DUE_DATE"));

                                                Spanned sp = Html.fromHtml(jobj_assignment.getString("DESCRIPTION"));
                                                holder.tv_notes.setText(sp);

                                                ll_schedule.addView(cv);
                                            }
                                        }

                                    }

                                } else {
                                    ll_schedule.setVisibility(View.GONE);
                                    tv_alert.setVisibility(View.VISIBLE);
                                    tv_alert.setText("No Data Found");
                                }

                                // Marks the dates collected above, or clears the markers when
                                // nothing was returned.
                                compactCalendarView.setEventDays(eventdays);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Parent_school_calender_monthView.this, Parent_school_calender_monthView.class.getSimpleName(), e);
                            }

                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                //if volley error occurs
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failed request: log, show the network-error refresh fragment, hide the
                    // dialog.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    ln_refresh.setPadding(0, 50, 0, 0);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }


            }) {


                // Same optional token header as the other loaders.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();

                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }

                    return headers;
                }
            };
            AppController.getInstance().

                    addToRequestQueue(jsonObjReq);

        }

    }


    /**
     * Looks up the four text views of an inflated assignment row; used by the assignment loader
     * and the compact loader.
     */
    public class ViewHolder {
        final TextView tv_title;
        final TextView tv_asigned_date;
        final TextView tv_due_date;
        final TextView tv_notes;

        public ViewHolder(View v) {
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_asigned_date = (TextView) v.findViewById(R.id.tv_assigned_date);
            tv_due_date = (TextView) v.findViewById(R.id.tv_due_date);

            tv_notes = (TextView) v.findViewById(R.id.tv_notes);
        }
    }

/********************************************************************/

    private void schedule_monthView_compact_data(String schedule_monthView_url) {


        // Compact loader for events and assignments together: for each date it adds the header,
        // then one row for each ASSIGNMENTS entry, then one row for each EVENTS entry. The
        // calendar spinner is filled as in the assignment loader.
        if (!Util.isConnected(this)) {
            ln_refresh.setPadding(0, 50, 0, 0);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    schedule_monthView_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // Clears at response time so a late response does not stack onto
                                // rows from another request.
                                ll_schedule.removeAllViews();
                                String suc = response.getString("cal_success");
                                String suc2 = response.getString("data_success");

                                // cal_success "1" replaces the calendar arrays; otherwise the
                                // previous arrays stay and the no-data text shows.
                                if (suc.equals("1")) {
                                    tv_alert.setVisibility(View.GONE);
                                    JSONArray calender = response.getJSONArray("school_calender");
                                    arr_schoolname = new String[calender.length()];
                                    arr_schoolid = new String[calender.length()];
                                    for (int i = 0; i < calender.length(); i++) {
                                        JSONObject jobj = calender.getJSONObject(i);

                                        arr_schoolname[i] = jobj.getString("TITLE");
                                        arr_schoolid[i] = jobj.getString("ID");
                                    }
                                } else {
                                    tv_alert.setVisibility(View.VISIBLE);
                                    tv_alert.setText("No Data Found");
                                }

                                ArrayAdapter<String> arrschool = new ArrayAdapter<>(Parent_school_calender_monthView.this, R.layout.spinner_item, arr_schoolname);
                                // Fills the calendar spinner only before its first callback,
                                // selecting the restored position.
                                if (mflag == 0) {
                                    sp_schoolTitle.setAdapter(arrschool);
                                    sp_schoolTitle.setSelection(sp_school_title_pos);
                                }

                                ArrayList<String> eventdays = new ArrayList<>();
                                if (suc2.equals("1")) {
                                    tv_alert.setVisibility(View.GONE);
                                    ll_schedule.setVisibility(View.VISIBLE);

                                    JSONArray cal_data = response.getJSONArray("cal_data");
                                    LayoutInflater lif = getLayoutInflater();
                                    for (int i = 0; i < cal_data.length(); i++) {

                                        JSONObject jobj = cal_data.getJSONObject(i);
                                        eventdays.add(jobj.getString("SCHOOL_DATE"));

                                        View v = lif.inflate(R.layout.teacher_school_calender_header_row, null);

                                        TextView tv = (TextView) v.findViewById(R.id.tv_header);
                                        Util ob = new Util();
                                        String schooldate = jobj.getString("SCHOOL_DATE");
                                        tv.setText(ob.convertDateToDay(schooldate));

                                        ll_schedule.addView(v);

                                        // The compact response uses the plural keys ASSIGNMENTS
                                        // and EVENTS; a missing key throws and ends in the catch
                                        // below.
                                        JSONArray assignment_data = jobj.getJSONArray("ASSIGNMENTS");
                                        if (assignment_data.length() > 0) {

                                            for (int j = 0; j < assignment_data.length(); j++) {

                                                View cv = lif.inflate(R.layout.teacher_school_cal_row_assignment, null);

                                                JSONObject jobj_assignment = assignment_data.getJSONObject(j);

                                                ViewHolder holder = new ViewHolder(cv);

                                                holder.tv_title.setText(jobj_assignment.getString("TITLE"));
                                                holder.tv_asigned_date.setText(jobj_assignment.getString("ASSIGNED_DATE"));
                                                holder.tv_due_date.setText(jobj_assignment.getString("DUE_DATE"));

                                                Spanned sp = Html.fromHtml(jobj_assignment.getString("DESCRIPTION"));
                                                holder.tv_notes.setText(sp);

                                                ll_schedule.addView(cv);
                                            }
                                        }


                                        // Event rows follow the assignment rows for the same date,
                                        // so each day lists assignments first.
                                        JSONArray event_data = jobj.getJSONArray("EVENTS");
                                        if (event_data.length() > 0) {

                                            for (int j = 0; j < event_data.length(); j++) {

                                                View cv = lif.inflate(R.layout.teacher_school_cal_row_events, null);

                                                JSONObject jobj_assignment = event_data.getJSONObject(j);

                                                EventViewHolder holder = new EventViewHolder(cv);

                                                holder.tv_title.setText(jobj_assignment.getString("TITLE"));

                                                Spanned sp = Html.fromHtml(jobj_assignment.getString("DESCRIPTION"));
                                                holder.tv_notes.setText(sp);

                                                ll_schedule.addView(cv);
                                            }
                                        }

                                    }

                                } else {
                                    ll_schedule.setVisibility(View.GONE);
                                    tv_alert.setVisibility(View.VISIBLE);
                                    tv_alert.setText("No Data Found");
                                }

                                // Every date that had an entry of either kind gets a marker.
                                compactCalendarView.setEventDays(eventdays);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Parent_school_calender_monthView.this, Parent_school_calender_monthView.class.getSimpleName(), e);
                            }

                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                //if volley error occurs
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failed request: log, show the network-error refresh fragment, hide the
                    // dialog.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    ln_refresh.setPadding(0, 50, 0, 0);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }


            }) {


                // Same optional token header as the other loaders.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();

                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }

                    return headers;
                }
            };
            AppController.getInstance().

                    addToRequestQueue(jsonObjReq);

        }

    }


    /**
     * Compares the year and the full month name of the displayed month with the device's current
     * date. When both match, the first-day highlight is set to the fully transparent value;
     * otherwise it gets the same color onMonthScroll applies.
     */
    private void setColor() {
        Date myDate = compactCalendarView.getFirstDayOfCurrentMonth();
        Calendar c = Calendar.getInstance();        //  java.util.Calendar


        // The US locale keeps the year and month-name text identical on both sides of the
        // comparison whatever the device language.
        SimpleDateFormat mysdf = new SimpleDateFormat("yyyy", Locale.US);
        String mYear = mysdf.format(myDate);
        String mYear_curr = mysdf.format(c.getTime());

        SimpleDateFormat mysdf2 = new SimpleDateFormat("MMMM", Locale.US);
        String mMonth = mysdf2.format(myDate);
        String mMonth_curr = mysdf2.format(c.getTime());
        if (mYear.equalsIgnoreCase(mYear_curr) && mMonth.equalsIgnoreCase(mMonth_curr)) {
            compactCalendarView.setFirstDayColor("#00000000");
        } else {
            compactCalendarView.setFirstDayColor("#E57373");
        }
    }
}
