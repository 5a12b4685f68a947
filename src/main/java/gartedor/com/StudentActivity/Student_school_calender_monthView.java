/*
 * Shows a student's school calendar as a month grid, with a list of dated entries under it that is
 * fetched from the stu_calendar.php web service. onCreate wires a view-mode spinner, a
 * school-calendar spinner, an entry-type spinner, a date picker and the CompactCalendarView. All
 * but the view-mode spinner rebuild one GET URL from the shared fields type, date and calenderid
 * and hand it to one of three loaders: events, assignments, or both. Week and List hand control to
 * sibling screens, passing spinner positions that this screen reads back from its extras. Each
 * loader refills the calendar arrays and the grid's marked days and appends rows to ll_schedule.
 * Callers empty ll_schedule first, and the counters typeflag and mflag stop the first automatic
 * spinner callbacks from starting a second load.
 */
package gartedor.com.StudentActivity;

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

/**
 * Activity holding all state for the month view in instance fields; the listeners and the three
 * loaders read and overwrite the same fields, so the last user action decides what the next
 * request sends.
 */
public class Student_school_calender_monthView extends AppCompatActivity {
    private DrawerLayout mDrawerLayout;
    private ProgressDialog dialog;
    private static final String TAG = Student_school_calender_monthView.class.getSimpleName();
    private Spinner spdayweekmonth, sp_schoolTitle;
    private TextView tvdate, tv_alert;
    /**
     * Counts school-spinner callbacks. While it is 0, a selection does not trigger a load and the
     * loaders may still install the spinner adapter; after the first callback both stop.
     */
    private int mflag = 0;
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter2, mFormat_date, mFormat_month, mFormat_year;
    private LinearLayout ll_schedule, ln_refresh;
    private String schedule_monthView_url;
    /**
     * typeflag counts entry-type callbacks so the first one is skipped. actiontype holds the
     * chosen entry type's index (0, 1 or 2), which is passed to the week and list screens.
     */
    private int typeflag = 0,actiontype;
    /**
     * Incremented on every entry-type callback and read nowhere in this class.
     */
    private int k = 0;
    /**
     * type is the action_type sent to the server ("event", "assignment" or "compact"), date is the
     * yyyy-MM-dd day sent, and calenderid is the calendar_id sent; id mirrors the school spinner's
     * current id for the list screen.
     */
    private String id = "0", type = "event", calenderid = "", date = "";
    private CompactCalendarView compactCalendarView;
    private final String[] arr = {"Month", "Week", "List"};
    /**
     * arr_schoolname and arr_schoolid are parallel: index i holds one calendar's title and id.
     * Each starts with one empty entry and is replaced whenever a response reports cal_success
     * "1".
     */
    private String arr_schoolname[] = {""};
    private String arr_schoolid[] = {""};
    /**
     * Positions restored from the intent extras; each stays 0 when the screen is opened without
     * extras.
     */
    private int sp_school_title_pos = 0, sp_assignments_pos = 0, SPDAYOFMONTHVALUE = 0;
    /**
     * Set to 1 only when extras are present, choosing which initial load onCreate makes.
     */
    private int flagcheck = 0;
    /**
     * Read from the "FLAGCAL" extra and set to "1" after a date is picked; a non-empty value other
     * than "null" makes onCreate label the picked AppData.system_date.
     */
    private String calflagdate;
    private Spinner speventassignmenttype;
    private final String[] arrevenassignmenttype = {"Events", "Assignments", "Events & Assignments"};
    private final FragmentManager fm = getSupportFragmentManager();
    /**
     * Names the screen to return to, "FOOTER" or "SCHOOLINFOMAIN"; it is read from the
     * "PAGEADDRESS" extra and forwarded to the week and list screens.
     */
    private String pageaddress = "";

    @Override
    public void onBackPressed() {
        // Back navigates by starting the dashboard or the school-info screen according to
        // pageaddress; super is not called, so any other value leaves the press with no
        // navigation.
        if (pageaddress.equals("FOOTER")) {
            startActivity(new Intent(Student_school_calender_monthView.this, Student_Dashboard.class));
        }
        if (pageaddress.equals("SCHOOLINFOMAIN")) {
            startActivity(new Intent(Student_school_calender_monthView.this, Student_School_Info.class));
        }
    }

    @Override
    protected void onPause() {
        // MyService is started whenever this screen leaves the foreground and stopped again in
        // onResume, so it runs only while this activity is paused.
        Intent service = new Intent(Student_school_calender_monthView.this, MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent service = new Intent(Student_school_calender_monthView.this, MyService.class);
        stopService(service);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-showing progress dialog before teardown so its window does not outlive
        // the activity.
        hidepDialog();
        super.onDestroy();
    }

    private void showpDialog() {
        // The check lets overlapping loads, such as a spinner change and a day tap, call this
        // without showing the dialog twice.
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        // Guarded the same way, so each request's success and error paths can call it even after
        // another request has already hidden the dialog.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Holds the four text views of one assignment row (teacher_school_cal_row_assignment), filled
     * once per JSON assignment object by the assignment and compact loaders.
     */
    public class ViewHolder {
        final TextView tv_title, tv_asigned_date, tv_due_date, tv_notes;

        public ViewHolder(View v) {
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_asigned_date = (TextView) v.findViewById(R.id.tv_assigned_date);
            tv_due_date = (TextView) v.findViewById(R.id.tv_due_date);
            tv_notes = (TextView) v.findViewById(R.id.tv_notes);
        }
    }

    /**
     * Holds title and notes of one event row (teacher_school_cal_row_events), used by the event
     * and compact loaders.
     */
    public class EventViewHolder {
        public final TextView tv_title, tv_notes;

        public EventViewHolder(View v) {
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_notes = (TextView) v.findViewById(R.id.tv_notes);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores the extras, builds the views and listeners, starts the first load, and only
        // then sets the date label and calendar callbacks; the listeners later rely on fields set
        // here.
        super.onCreate(savedInstanceState);
        // Routes every uncaught exception on this thread to UnCaughtException, replacing the
        // previous default handler.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.student_school_calender_monthview);
        // The dialog is not cancelable, so the user cannot dismiss it while a request is pending;
        // only hidepDialog closes it.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (getIntent().getExtras() != null) {
            sp_school_title_pos = getIntent().getExtras().getInt("sp_school_title_pos");
            sp_assignments_pos = getIntent().getExtras().getInt("sp_assignment_event_pos");
            SPDAYOFMONTHVALUE = getIntent().getExtras().getInt("SPDAYOFMONTHVALUE");
            calenderid = getIntent().getExtras().getString("id");
            flagcheck = 1;
            calflagdate = getIntent().getExtras().getString("FLAGCAL");
            pageaddress=getIntent().getExtras().getString("PAGEADDRESS");
        }
        // The slider fragment must be in the layout under studentfreagmentitem, because its public
        // button fields are used directly below to close the drawer.
        Student_Slider_Fragment slfrg = (Student_Slider_Fragment) fm.findFragmentById(R.id.studentfreagmentitem);
        tv_alert = (TextView) findViewById(R.id.tvalert);
        spdayweekmonth = (Spinner) findViewById(R.id.spsortby);
        sp_schoolTitle = (Spinner) findViewById(R.id.spcourseperiodname);
        tvdate = (TextView) findViewById(R.id.tvdatetakeattendance);
        LinearLayout lncalender = (LinearLayout) findViewById(R.id.lncalender);
        LinearLayout lnback_st_info=(LinearLayout)findViewById(R.id.lnback_st_info);
        ImageView ivslidermenu = (ImageView) findViewById(R.id.ivslidermenu);
        speventassignmenttype = (Spinner) findViewById(R.id.sp_assignment);
        ll_schedule = (LinearLayout) findViewById(R.id.ll_schedule);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        // Locale.US keeps month names and digits independent of the device language. dateFormatter
        // builds the visible label, dateFormatter2 and sdf_2 build the yyyy-MM-dd value sent in
        // the URL, and the mFormat_* formatters split a Date into day, month and year.
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        mFormat_date = new SimpleDateFormat("d", Locale.US);
        mFormat_month = new SimpleDateFormat("MM", Locale.US);
        mFormat_year = new SimpleDateFormat("yyyy", Locale.US);
        final SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, arrevenassignmenttype);
        speventassignmenttype.setAdapter(adapter);
        try {
            // The position comes from the intent; any exception here is printed and reported
            // through CrashReport instead of ending onCreate.
            speventassignmenttype.setSelection(sp_assignments_pos);

        } catch (Exception e) {
            e.printStackTrace();

            CrashReport.sendCrashReport(this,Student_school_calender_monthView.class.getSimpleName(),e);

        }

        // Both the OK and the cross buttons of the slider only close the left drawer; ivslidermenu
        // opens it.
        slfrg.btnstudentslideok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        slfrg.lnstudentlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        slfrg.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        assert ivslidermenu != null;
        ivslidermenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });


        if (sp_assignments_pos == 0) {
            type = "event";
        } else if (sp_assignments_pos == 1) {
            type = "assignment";
        } else if (sp_assignments_pos == 2) {
            type = "compact";
        }

        speventassignmenttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Converts the spinner's display text to the server's action_type value and
                // records its index in actiontype for the week and list screens.
                type = speventassignmenttype.getSelectedItem().toString();
                switch (type) {
                    case "Events":
                        type = "event";
                        actiontype=0;
                        break;
                    case "Assignments":
                        type = "assignment";
                        actiontype=1;
                        break;
                    case "Events & Assignments":
                        type = "compact";
                        actiontype=2;
                        break;
                }

                // The first callback, which Android delivers when the spinner is first laid out,
                // is skipped because onCreate has already started a load; later ones clear the
                // list and reload for the current date and calendar.
                if (typeflag != 0) {
                    switch (type) {
                        case "event":
                            ll_schedule.removeAllViews();
                            // The month request carries student, school and school year from
                            // AppData plus action_type, the fixed view_type=month, the selected
                            // date and calendar_id.
                            schedule_monthView_url = AppData.host + "/webservice/student/stu_calendar.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=" + type + "&view_type=month&date=" + date + "&calendar_id=" + calenderid;
                            schedule_monthView_events_data(schedule_monthView_url);
                            break;
                        case "assignment":
                            ll_schedule.removeAllViews();
                            schedule_monthView_url = AppData.host + "/webservice/student/stu_calendar.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=" + type + "&view_type=month&date=" + date + "&calendar_id=" + calenderid;
                            schedule_monthView_assignment_data(schedule_monthView_url);
                            break;
                        case "compact":
                            ll_schedule.removeAllViews();
                            schedule_monthView_url = AppData.host + "/webservice/student/stu_calendar.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=" + type + "&view_type=month&date=" + date + "&calendar_id=" + calenderid;
                            schedule_monthView_compact_data(schedule_monthView_url);
                            break;
                    }
                }
                // Incremented after the check, so only the very first callback is skipped.
                typeflag++;
                k++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        assert lnback_st_info != null;
        lnback_st_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pageaddress.equals("FOOTER")) {
                    startActivity(new Intent(Student_school_calender_monthView.this, Student_Dashboard.class));
                }
                if (pageaddress.equals("SCHOOLINFOMAIN")) {
                    startActivity(new Intent(Student_school_calender_monthView.this, Student_School_Info.class));
                }
            }
        });

        // date starts as today in yyyy-MM-dd; it must be set before the initial loads below build
        // their URLs.
        final Date curr = new Date();
        date = sdf_2.format(curr);


        compactCalendarView = (CompactCalendarView) findViewById(R.id.compactcalendar_view);
        assert compactCalendarView != null;
        // Makes the grid mark days listed through setEventDays, which each loader calls with the
        // SCHOOL_DATE values it received.
        compactCalendarView.drawSmallIndicatorForEvents(true);
        ArrayAdapter<String> arrmonthdayyear = new ArrayAdapter<String>(
                this, R.layout.spinner_item, arr);
        spdayweekmonth.setAdapter(arrmonthdayyear);
        try {
            // SPDAYOFMONTHVALUE is the view-mode index a sibling screen passed back; failures are
            // reported rather than thrown.
            spdayweekmonth.setSelection(SPDAYOFMONTHVALUE);
        } catch (Exception e) {
            e.printStackTrace();

            CrashReport.sendCrashReport(this,Student_school_calender_monthView.class.getSimpleName(),e);

        }

        // i indexes arr_schoolid, the ids from the latest response; the adapter is built from
        // arr_schoolname of the same length, so the position stays in range.
        sp_schoolTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                calenderid = arr_schoolid[i];
                // Branches on the entry-type spinner's item id, which an ArrayAdapter reports as
                // the position, so 0, 1 and 2 match the event, assignment and compact loaders.
                if (mflag != 0) {
                    if (speventassignmenttype.getSelectedItemId() == 0) {
                        ll_schedule.removeAllViews();
                        // Uses arr_schoolid[i] directly, the same value just stored in calenderid.
                        schedule_monthView_url = AppData.host + "/webservice/student/stu_calendar.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=" + type + "&view_type=month&date=" + date + "&calendar_id=" + arr_schoolid[i];
                        schedule_monthView_events_data(schedule_monthView_url);
                    } else if (speventassignmenttype.getSelectedItemId() == 1) {
                        ll_schedule.removeAllViews();
                        schedule_monthView_url = AppData.host + "/webservice/student/stu_calendar.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=" + type + "&view_type=month&date=" + date + "&calendar_id=" + calenderid;
                        schedule_monthView_assignment_data(schedule_monthView_url);
                    } else if (speventassignmenttype.getSelectedItemId() == 2) {
                        ll_schedule.removeAllViews();
                        schedule_monthView_url = AppData.host + "/webservice/student/stu_calendar.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=" + type + "&view_type=month&date=" + date + "&calendar_id=" + calenderid;
                        schedule_monthView_compact_data(schedule_monthView_url);
                    }
                }
                // id is kept separate from calenderid and sent to the list screen under the "id"
                // key.
                id = arr_schoolid[sp_schoolTitle.getSelectedItemPosition()];
                // After this first increment, later selections load and the loaders stop resetting
                // the adapter.
                mflag++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // "Month" does nothing because this is the month screen; "Week" and "List" open the
        // matching screen and pass the date label and current spinner positions so the choices
        // survive the switch.
        spdayweekmonth.setOnItemSelectedListener(new
                                                         AdapterView.OnItemSelectedListener() {
                                                             @Override
                                                             public void onItemSelected(
                                                                     AdapterView<?> parent, View view,
                                                                     int position, long id) {
                                                                 String spinnervalue = spdayweekmonth.getSelectedItem().toString();

                                                                 if (spinnervalue.equals("List")) {
                                                                     Intent in = new Intent(Student_school_calender_monthView.this, Student_school_calender_listView.class);
                                                                     in.putExtra("curr_date",
                                                                             tvdate.getText().toString());
                                                                     in.putExtra("id", Student_school_calender_monthView.this.id);
                                                                     in.putExtra("sp_school_title_pos", sp_schoolTitle.getSelectedItemPosition());
                                                                     in.putExtra("sp_assignment_event_pos", actiontype);
                                                                     in.putExtra("SPDAYOFMONTHVALUE", position);
                                                                     in.putExtra("PAGEADDRESS",pageaddress);
                                                                     startActivity(in);
                                                                 }
                                                                 if (spinnervalue.equals("Week")) {
                                                                     Intent in = new Intent(Student_school_calender_monthView.this, Student_school_calender_weekView.class);
                                                                     in.putExtra("curr_date",
                                                                             tvdate.getText().toString());

                                                                     in.putExtra("sp_school_title_pos", sp_schoolTitle.getSelectedItemPosition());
                                                                     in.putExtra("sp_assignment_event_pos", actiontype);
                                                                     // The week screen gets the calendar id under
                                                                     // "Calenderid", whereas the list screen gets id
                                                                     // under "id".
                                                                     in.putExtra("Calenderid", calenderid);
                                                                     in.putExtra("SPDAYOFMONTHVALUE", position);
                                                                     in.putExtra("PAGEADDRESS",pageaddress);
                                                                     startActivity(in);
                                                                 }
                                                             }

                                                             @Override
                                                             public void onNothingSelected(
                                                                     AdapterView<?> parent) {

                                                             }
                                                         });


        // Opens the Showcase_month screen every time unless the preference count_month equals "1";
        // nothing in this class writes that value.
        SharedPreferences pr = getSharedPreferences("MY_SHARED_PREF_MONTH", MODE_PRIVATE);
        String count = pr.getString("count_month", "");

        if (!count.equals("1")) {
            startActivity(new Intent(this, Showcase_month.class));

        }

        // Without extras the first load is always events with the empty initial calendar id,
        // matching the default Events selection.
        if (flagcheck == 0) {
            schedule_monthView_url = AppData.host + "/webservice/student/stu_calendar.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=" + type + "&view_type=month&date=" + date + "&calendar_id=" + calenderid;
            schedule_monthView_events_data(schedule_monthView_url);

        }
        if (type.equals("event") && flagcheck == 1) {
            calenderid = "";
            schedule_monthView_url = AppData.host + "/webservice/student/stu_calendar.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=" + type + "&view_type=month&date=" + date + "&calendar_id=" + calenderid;
            schedule_monthView_events_data(schedule_monthView_url);
        }
        if (type.equals("assignment") && flagcheck == 1) {
            calenderid = "";
            schedule_monthView_url = AppData.host + "/webservice/student/stu_calendar.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=" + type + "&view_type=month&date=" + date + "&calendar_id=" + calenderid;
            schedule_monthView_assignment_data(schedule_monthView_url);
        }
        if (type.equals("compact") && flagcheck == 1) {
            calenderid = "";
            schedule_monthView_url = AppData.host + "/webservice/student/stu_calendar.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=" + type + "&view_type=month&date=" + date + "&calendar_id=" + calenderid;
            schedule_monthView_compact_data(schedule_monthView_url);
        }
        // Must run before the lncalender click handler can call fromDatePickerDialog.show(), since
        // that field is created here.
        setDateTimeField();
        Date now = new Date();
        // Today's date is the default label; the branches below may replace it with a date shared
        // through AppData.
        tvdate.setText(" " + dateFormatter.format(now));
        try {
            // The first time any instance reaches this with the flag at 0, the label comes from
            // AppData.current_Date_monthview and the flag becomes 1. Later openings use
            // AppData.system_date, but only when the FLAGCAL extra carries a real value.
            if (AppData.setdateschoolcalender == 0) {
                tvdate.setText(Util.changeDayMonthYearFormat(AppData.current_Date_monthview, "MMM dd, yyyy"));
                AppData.setdateschoolcalender = 1;
            } else if (calflagdate != null && !calflagdate.equals("null") && !calflagdate.equals("")) {
                tvdate.setText(Util.changeDateFormat(AppData.system_date, "MMM dd, yyyy"));
            }
        } catch (Exception e) {
            e.printStackTrace();

            CrashReport.sendCrashReport(this,Student_school_calender_monthView.class.getSimpleName(),e);

        }
        assert lncalender != null;
        lncalender.setOnClickListener(new

                                              View.OnClickListener() {
                                                  public void onClick(View view) {
                                                      fromDatePickerDialog.show();
                                                  }

                                              }

        );

        // Both callbacks update the label and date and then reload the list for the current type
        // and calendar, clearing ll_schedule first so rows from the previous day or month are not
        // kept.
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener()

                                        {
                                            @Override
                                            public void onDayClick(Date dateClicked) {
                                                // The day uses pattern "d" and is therefore
                                                // unpadded: the 5th gives "5" while the month gives
                                                // two digits, and the combined string goes through
                                                // Util.changeDateFormat for both the label and date.
                                                final String newDate = mFormat_date.format(dateClicked);
                                                final String newYear = mFormat_year.format(dateClicked);
                                                final String newMonth = mFormat_month.format(dateClicked);
                                                String fullDate = newYear + "-" + newMonth + "-" + newDate;
                                                tvdate.setText(Util.changeDateFormat(fullDate, "MMM dd, yyyy"));
                                                date = Util.changeDateFormat(fullDate, "yyyy-MM-dd");
                                                switch (type) {
                                                    case "event":
                                                        ll_schedule.removeAllViews();
                                                        schedule_monthView_url = AppData.host + "/webservice/student/stu_calendar.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=" + type + "&view_type=month&date=" + date + "&calendar_id=" + calenderid;
                                                        schedule_monthView_events_data(schedule_monthView_url);
                                                        break;
                                                    case "assignment":
                                                        ll_schedule.removeAllViews();
                                                        schedule_monthView_url = AppData.host + "/webservice/student/stu_calendar.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=" + type + "&view_type=month&date=" + date + "&calendar_id=" + calenderid;
                                                        schedule_monthView_assignment_data(schedule_monthView_url);
                                                        break;
                                                    case "compact":
                                                        ll_schedule.removeAllViews();
                                                        schedule_monthView_url = AppData.host + "/webservice/student/stu_calendar.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=" + type + "&view_type=month&date=" + date + "&calendar_id=" + calenderid;
                                                        schedule_monthView_compact_data(schedule_monthView_url);
                                                        break;
                                                }

                                            }

                                            @Override
                                            public void onMonthScroll(Date firstDayOfNewMonth) {
                                                // After scrolling, the request uses the first day of
                                                // the newly shown month, so each scroll triggers one
                                                // load for that month.
                                                compactCalendarView.setFirstDayColor("#E57373");
                                                final String newDate = mFormat_date.format(firstDayOfNewMonth);
                                                final String newYear = mFormat_year.format(firstDayOfNewMonth);
                                                final String newMonth = mFormat_month.format(firstDayOfNewMonth);
                                                String fullDate = newYear + "-" + newMonth + "-" + newDate;
                                                tvdate.setText(Util.changeDateFormat(fullDate, "MMM dd, yyyy"));
                                                date = Util.changeDateFormat(fullDate, "yyyy-MM-dd");
                                                switch (type) {
                                                    case "event":
                                                        ll_schedule.removeAllViews();
                                                        schedule_monthView_url = AppData.host + "/webservice/student/stu_calendar.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=" + type + "&view_type=month&date=" + date + "&calendar_id=" + calenderid;
                                                        schedule_monthView_events_data(schedule_monthView_url);
                                                        break;
                                                    case "assignment":
                                                        ll_schedule.removeAllViews();
                                                        schedule_monthView_url = AppData.host + "/webservice/student/stu_calendar.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=" + type + "&view_type=month&date=" + date + "&calendar_id=" + calenderid;
                                                        schedule_monthView_assignment_data(schedule_monthView_url);
                                                        break;
                                                    case "compact":
                                                        ll_schedule.removeAllViews();
                                                        schedule_monthView_url = AppData.host + "/webservice/student/stu_calendar.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=" + type + "&view_type=month&date=" + date + "&calendar_id=" + calenderid;
                                                        schedule_monthView_compact_data(schedule_monthView_url);
                                                        break;
                                                }

                                            }
                                        }

        );

    }


    /**
     * Builds the date picker once, starting at today's date; choosing a date moves the grid,
     * updates the label, date and shared AppData dates, and reloads.
     */
    private void setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based as in java.util.Calendar, hence the +1 when building
                // the text date below.
                newDate.set(year, monthOfYear, dayOfMonth);
                Date d = new Date();
                d.setTime(newDate.getTimeInMillis());
                // Moves the month grid to the picked day so it shows the same month that is about
                // to be requested.
                compactCalendarView.setCurrentDate(d);
                String SELECTEDMONTH, SELECTEDDATE;
                // Zero-pads month and day to two digits: monthOfYear 2 becomes "03", 11 becomes
                // "12", and dayOfMonth 7 becomes "07". The expression 0 + "" + n concatenates the
                // digit 0 in front of n.
                if (monthOfYear + 1 < 10) {

                    SELECTEDMONTH = 0 + "" + (monthOfYear + 1);
                } else {
                    SELECTEDMONTH = (monthOfYear + 1) + "";
                }
                if (dayOfMonth < 10) {
                    SELECTEDDATE = 0 + "" + (dayOfMonth);
                } else {
                    SELECTEDDATE = (dayOfMonth) + "";
                }

                String mfullDate = year + "-" + SELECTEDMONTH + "-" + SELECTEDDATE;
                tvdate.setText(Util.changeDateFormat(mfullDate, "MMM dd, yyyy"));
                // The field date keeps the picked day for loads started later from the spinners.
                date = Util.changeDateFormat(mfullDate, "yyyy-MM-dd");
                // Publishes the picked day in AppData as yyyy-MM-dd (system_date) and MM/dd/yyyy
                // (current_Date_monthview), where onCreate of a later opening can read it;
                // calflagdate marks that a date was picked.
                AppData.system_date = dateFormatter2.format(newDate.getTime()) + "";
                calflagdate = "1";
                AppData.current_Date_monthview = Util.changeDateFormat(AppData.system_date, "MM/dd/yyyy");
                // Loads for the picked date with whichever entry type is active.
                switch (type) {
                    case "event":
                        ll_schedule.removeAllViews();
                        schedule_monthView_url = AppData.host + "/webservice/student/stu_calendar.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=" + type + "&view_type=month&date=" + date + "&calendar_id=" + calenderid;
                        schedule_monthView_events_data(schedule_monthView_url);
                        break;
                    case "assignment":
                        ll_schedule.removeAllViews();
                        schedule_monthView_url = AppData.host + "/webservice/student/stu_calendar.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=" + type + "&view_type=month&date=" + date + "&calendar_id=" + calenderid;
                        schedule_monthView_assignment_data(schedule_monthView_url);
                        break;
                    case "compact":
                        ll_schedule.removeAllViews();
                        schedule_monthView_url = AppData.host + "/webservice/student/stu_calendar.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=" + type + "&view_type=month&date=" + date + "&calendar_id=" + calenderid;
                        schedule_monthView_compact_data(schedule_monthView_url);
                        break;
                }


            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Loads events for the given URL. Offline it only shows the no_connection refresh fragment in
     * ln_refresh and sends nothing; otherwise it shows the progress dialog and queues an
     * authorized GET whose response rebuilds the calendar list, the event rows and the grid marks.
     */
    private void schedule_monthView_events_data(String schedule_monthView_url) {
        if (!Util.isConnected(Student_school_calender_monthView.this)) {
            ln_refresh.setPadding(0, 50, 0, 0);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh,ln_refresh,
                    getResources().getString(R.string.no_connection));
        } else {
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    schedule_monthView_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // All three keys must be present; a missing one throws
                                // JSONException, which the catch below turns into a crash report
                                // and a toast.
                                String suc = response.getString("cal_success");
                                String suc2=response.getString("data_success");
                                String selected_calender_id=response.getString("selected_calender_id");
                                // Only cal_success "1" replaces the calendar arrays; otherwise
                                // they keep their previous contents and the alert text is shown.
                                if(suc.equals("1")){
                                    tv_alert.setVisibility(View.GONE);
                                    JSONArray calender = response.getJSONArray("school_calender");
                                    arr_schoolname = new String[calender.length()];
                                    arr_schoolid = new String[calender.length()];
                                    for (int i = 0; i < calender.length(); i++) {
                                        JSONObject jobj = calender.getJSONObject(i);
                                        arr_schoolname[i] = jobj.getString("TITLE");
                                        arr_schoolid[i] = jobj.getString("ID");
                                    }
                                }else{
                                    tv_alert.setVisibility(View.VISIBLE);
                                    tv_alert.setText("No Data Found");
                                }
                                ArrayAdapter<String> arrschool = new ArrayAdapter<String>(
                                        Student_school_calender_monthView.this, R.layout.spinner_item, arr_schoolname);
                                // The adapter is installed only until the school spinner's first
                                // callback has raised mflag; after that the spinner keeps its list
                                // and the user's choice is not reset by reloads.
                                if(mflag==0) {
                                    sp_schoolTitle.setAdapter(arrschool);
                                    // Selects the entry whose id equals selected_calender_id from
                                    // the response; with duplicates the last match wins, and with
                                    // no match the spinner stays at its first entry.
                                    for(int i=0;i<arr_schoolid.length;i++){
                                        String id=arr_schoolid[i];
                                        if(id.equals(selected_calender_id)){
                                            sp_schoolTitle.setSelection(i);
                                        }
                                    }
                                }

                                // Collects every SCHOOL_DATE in the response for the grid marks;
                                // it is passed to setEventDays even when empty.
                                ArrayList<String> eventdays = new ArrayList<>();
                                if (suc2.equals("1")) {
                                    tv_alert.setVisibility(View.GONE);
                                    ll_schedule.setVisibility(View.VISIBLE);
                                    JSONArray cal_data = response.getJSONArray("cal_data");
                                    LayoutInflater lif = getLayoutInflater();
                                    for (int i = 0; i < cal_data.length(); i++) {
                                        JSONObject jobj = cal_data.getJSONObject(i);
                                        // Each cal_data entry adds one header row with its
                                        // SCHOOL_DATE turned into a day label by convertDateToDay,
                                        // followed by one row per object in its EVENT array.
                                        eventdays.add(jobj.getString("SCHOOL_DATE"));

                                        View v = lif.inflate(R.layout.teacher_school_calender_header_row, null);
                                        TextView tv = (TextView) v.findViewById(R.id.tv_header);
                                        Util util = new Util();
                                        String schooldate = jobj.getString("SCHOOL_DATE");
                                        tv.setText(util.convertDateToDay(schooldate));
                                        ll_schedule.addView(v);

                                        JSONArray event_data = jobj.getJSONArray("EVENT");
                                        if (event_data.length() > 0) {
                                            for (int j = 0; j < event_data.length(); j++) {
                                                View cv = lif.inflate(R.layout.teacher_school_cal_row_events, null);
                                                JSONObject jobj_assignment = event_data.getJSONObject(j);

                                                EventViewHolder holder = new EventViewHolder(cv);
                                                holder.tv_title.setText(jobj_assignment.getString("TITLE"));
                                                // DESCRIPTION is parsed as HTML, so the server's
                                                // markup is shown formatted instead of as tags.
                                                Spanned sp = Html.fromHtml(jobj_assignment.getString("DESCRIPTION"));
                                                holder.tv_notes.setText(sp);
                                                ll_schedule.addView(cv);

                                            }
                                        }
                                    }
                                } else {
                                    // With data_success not "1", the list is hidden and "No Data
                                    // Found" shown; rows already in ll_schedule stay in place but
                                    // hidden.
                                    ll_schedule.setVisibility(View.GONE);
                                    tv_alert.setVisibility(View.VISIBLE);
                                    tv_alert.setText("No Data Found");
                                }

                                // Coming from the footer or school info, the entry-type spinner is
                                // put back on Events after each event load.
                                if (pageaddress.equals("FOOTER")) {
                                    speventassignmenttype.setSelection(0);
                                }
                                if (pageaddress.equals("SCHOOLINFOMAIN")) {
                                    speventassignmenttype.setSelection(0);
                                }

                                compactCalendarView.setEventDays(eventdays);
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Student_school_calender_monthView.this,Student_school_calender_monthView.class.getSimpleName(),e);
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }

                            // Reached after both the success and the caught-failure path, so a bad
                            // response does not leave the dialog showing.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request shows the network_error refresh fragment in ln_refresh and
                    // hides the dialog; the list is left as it was.
                    VolleyLog.d(TAG, "Error: ");
                    ln_refresh.setPadding(0, 50, 0, 0);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh,ln_refresh,
                            getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Sends AppData.authtoken as the Authorization header only when it is not
                    // null; otherwise the request goes out with no extra headers.
                    Map<String, String> headers = new HashMap<String, String>();
                    if(AppData.authtoken!=null) {
                        headers.put("Authorization",AppData.authtoken);
                    }
                    return headers;
                }

            };

            // Volley runs the request in the background and delivers either listener on the main
            // thread, which is why the callbacks can touch views directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Same flow as the event loader, but it reads ASSIGNMENT arrays, restores the school spinner
     * from sp_school_title_pos instead of the server's selected id, and does not reset the
     * entry-type spinner.
     */
    private void schedule_monthView_assignment_data(String schedule_monthView_url) {
        if (!Util.isConnected(Student_school_calender_monthView.this)) {
            ln_refresh.setPadding(0, 50, 0, 0);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh,ln_refresh,
                    getResources().getString(R.string.no_connection));
        } else {
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    schedule_monthView_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                String suc = response.getString("cal_success");
                                String suc2 = response.getString("data_success");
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

                                ArrayAdapter<String> arrschool = new ArrayAdapter<String>(
                                        Student_school_calender_monthView.this, R.layout.spinner_item, arr_schoolname);
                                if(mflag==0) {
                                    sp_schoolTitle.setAdapter(arrschool);
                                    // Uses the position passed in the extras, which is 0 when the
                                    // screen was opened without extras.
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
                                        Util util = new Util();
                                        String schooldate = jobj.getString("SCHOOL_DATE");
                                        tv.setText(util.convertDateToDay(schooldate));
                                        ll_schedule.addView(v);

                                        // Each assignment object must carry TITLE, ASSIGNED_DATE,
                                        // DUE_DATE and DESCRIPTION; a missing key aborts the rest
                                        // of the list through the catch.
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


                                compactCalendarView.setEventDays(eventdays);
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Student_school_calender_monthView.this,Student_school_calender_monthView.class.getSimpleName(),e);
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }

                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    ln_refresh.setPadding(0, 50, 0, 0);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh,ln_refresh,
                            getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    if(AppData.authtoken!=null) {
                        headers.put("Authorization",AppData.authtoken);
                    }
                    return headers;
                }

            };

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }

    }

    /**
     * Loads events and assignments together; the flow matches the assignment loader, but each
     * date's header is followed by its ASSIGNMENTS rows and then its EVENTS rows.
     */
    private void schedule_monthView_compact_data(String schedule_monthView_url) {
        if (!Util.isConnected(Student_school_calender_monthView.this)) {
            ln_refresh.setPadding(0, 50, 0, 0);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh,ln_refresh,
                    getResources().getString(R.string.no_connection));
        } else {
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    schedule_monthView_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                String suc = response.getString("cal_success");
                                String suc2 = response.getString("data_success");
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
                                ArrayAdapter<String> arrschool = new ArrayAdapter<String>(
                                        Student_school_calender_monthView.this, R.layout.spinner_item, arr_schoolname);
                                if(mflag==0) {
                                    sp_schoolTitle.setAdapter(arrschool);
                                    // Like the assignment loader, it restores the school spinner
                                    // from sp_school_title_pos only while mflag is still 0.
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
                                        Util util = new Util();
                                        String schooldate = jobj.getString("SCHOOL_DATE");
                                        tv.setText(util.convertDateToDay(schooldate));
                                        ll_schedule.addView(v);

                                        // This response uses the plural keys ASSIGNMENTS and
                                        // EVENTS, unlike the singular ASSIGNMENT and EVENT read by
                                        // the other two loaders.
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

                                        // Event rows are appended after that date's assignment
                                        // rows, so within one day assignments always come first.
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

                                // The grid marks every date that had an entry in cal_data, whether
                                // it held events, assignments or neither.
                                compactCalendarView.setEventDays(eventdays);
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Student_school_calender_monthView.this,Student_school_calender_monthView.class.getSimpleName(),e);
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }

                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    ln_refresh.setPadding(0, 50, 0, 0);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh,ln_refresh,
                            getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    if(AppData.authtoken!=null) {
                        headers.put("Authorization",AppData.authtoken);
                    }
                    return headers;
                }

            };

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }

    }

}
