/*
 * Shows a teacher's month calendar of assignments or school events. The data is fetched as JSON
 * from the calender.php web service and drawn both as marked days on a CompactCalendarView and as
 * a RecyclerView list. Every refresh goes through schedule_monthView_assignment_data or
 * schedule_monthView_events_data, chosen by the Assignment/Event spinner, with a URL built from
 * AppData's staff, school and year values plus the fields date and id. Day taps, month swipes, the
 * date picker and both spinners update date or id and then refetch, while the mflag counter
 * decides which response installs the school-calendar spinner's adapter. Choosing Week or List
 * passes the current date and spinner positions to sibling activities through Intent extras.
 */
package gartedor.com.TeacherActivity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

import gartedor.com.Adapter.Teacher_school_calender_Adapter;
import gartedor.com.Adapter.Teacher_school_calender_Adapter_events;
import gartedor.com.Model.Calender_Setget;
import gartedor.com.Model.Calender_Setget2;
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

public class Teacher_school_calender_monthView extends AppCompatActivity {
    /**
     * Used only as the tag for VolleyLog output in the error listeners.
     */
    private static final String TAG = Teacher_school_calender_monthView.class.getSimpleName();
    private DrawerLayout mDrawerLayout;
    private CompactCalendarView compactCalendarView;
    private Spinner spdayweekmonth,sp_assignment,sp_schoolTitle;
    /**
     * schedule_monthView_url holds the last URL built by any handler. calflagdate is read from the
     * FLAGCAL extra, cleared in onCreate, and set to "1" once a day is picked in the date dialog.
     */
    private String schedule_monthView_url,calflagdate;
    private LinearLayout ln_refresh;
    private TextView tvdate;
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter,dateFormatter2;
    private SimpleDateFormat mFormat_date,mFormat_month,mFormat_year;

    /**
     * Counts calls of the school spinner's selection listener. Responses install the school
     * adapter only while it is 0, and once it is non-zero every selection refetches.
     */
    private int mflag=0;
    private ArrayList<Calender_Setget> arr_my_calender;
    private ArrayList<Calender_Setget2> arr_my_calender2;
    /**
     * id is the calendar_id sent on every request and stays "0" until the school spinner reports a
     * selection. date is the yyyy-MM-dd day sent as date; it starts at today and follows taps,
     * swipes and picks.
     */
    private String id="0",date="";
    private TextView tv_header,tv_alert;
    private RecyclerView recyclerView;
    /**
     * The order is Month, Week, List. The spinner listener acts only on the names Week and List,
     * so Month leads nowhere.
     */
    private final String[] arr={"Month","Week","List"};
    /**
     * arr_schoolname and arr_schoolid are parallel arrays rebuilt from each school_calender
     * response, and spinner position i maps to arr_schoolid[i]. Each starts as one empty string so
     * an index of 0 is valid before any response arrives.
     */
    private String[] arr_schoolname={""};
    private String[] arr_schoolid={""};
    /**
     * Position 0 is Assignment and 1 is Event. ArrayAdapter reports an item's id as its position,
     * so getSelectedItemId()==0 throughout this class means Assignment.
     */
    private final String[] arr_events={"Assignment","Event"};
    private final FragmentManager fm = getSupportFragmentManager();
    /**
     * Spinner positions restored from the sp_school_title_pos and sp_assignment_event_pos extras.
     * Both stay 0 when the intent carries no extras.
     */
    private int sp_school_title_pos=0,sp_assignments_pos=0;
    // Progress dialog
    private ProgressDialog dialog;
    /**
     * Read from the PAGEADDRESS extra. It picks the screen that Back opens and is forwarded to the
     * Week and List views.
     */
    private String pageaddress;

    /**
     * The isShowing check lets overlapping requests share one dialog. The dialog is not
     * cancelable, so each request path has to end in hidepDialog.
     */
    private void showpDialog() {
        if (!dialog.isShowing()) dialog.show();
    }

    /**
     * Does nothing when the dialog is already closed, so the response handler, the error listener
     * and onDestroy can all call it.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the process-wide default handler, replacing it each time this activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Teacher_school_calender_monthView.this));
        setContentView(R.layout.school_info_calendar_monthview);

        // Not cancelable, so the user cannot dismiss the spinner while a request is still running.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        // Without extras, both positions stay 0 and pageaddress and calflagdate stay null at this
        // point.
        if(getIntent().getExtras() != null){
            sp_school_title_pos = getIntent().getExtras().getInt("sp_school_title_pos");
            sp_assignments_pos = getIntent().getExtras().getInt("sp_assignment_event_pos");
            calflagdate = getIntent().getExtras().getString("FLAGCAL");
            pageaddress = getIntent().getExtras().getString("PAGEADDRESS");
        }
        // Cleared whatever FLAGCAL held, so onCreate always sees an empty calflagdate.
        calflagdate="";
        // The navigation drawer fragment declared in the layout; its buttons are wired further
        // down.
        mNavigationFragment fragment = (mNavigationFragment)fm.findFragmentById(R.id.freagmentitem);

        tv_alert=(TextView)findViewById(R.id.tvalert);
        tv_header=(TextView)findViewById(R.id.tv_header);
        spdayweekmonth=(Spinner)findViewById(R.id.spsortby);
        sp_assignment=(Spinner)findViewById(R.id.sp_assignment);
        sp_schoolTitle=(Spinner)findViewById(R.id.spcourseperiodname);
        tvdate=(TextView)findViewById(R.id.tvdatetakeattendance);

        LinearLayout lncalender=(LinearLayout)findViewById(R.id.lncalender);
        recyclerView=(RecyclerView)findViewById(R.id.my_schedule_monthView);
        LinearLayout lnback_st_info=(LinearLayout) findViewById(R.id.lnback_st_info);
        ln_refresh=(LinearLayout)findViewById(R.id.ln_refresh);
        ImageView ivslidermenu = (ImageView) findViewById(R.id.ivslidermenu);

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // dateFormatter gives the display form "MMM dd, yyyy", and dateFormatter2 and sdf_2 give
        // the yyyy-MM-dd form the service expects. The d, MM and yyyy formatters split a
        // calendar-widget day into parts, and Locale.US keeps month names and digits the same on
        // any device locale.
        dateFormatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        mFormat_date = new SimpleDateFormat("d", Locale.US);
        mFormat_month = new SimpleDateFormat("MM", Locale.US);
        mFormat_year = new SimpleDateFormat("yyyy", Locale.US);
        SimpleDateFormat sdf_2=new SimpleDateFormat("yyyy-MM-dd",Locale.US);

        assert lnback_st_info != null;
        lnback_st_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same navigation as onBackPressed: FOOTER returns to the dashboard and
                // SCHOOLINFOMAIN to the school info screen.
                if(pageaddress.equals("FOOTER"))
                {
                    startActivity(new Intent(Teacher_school_calender_monthView.this, Teacher_Dashboard.class));
                }
                if(pageaddress.equals("SCHOOLINFOMAIN"))
                {
                    startActivity(new Intent(Teacher_school_calender_monthView.this, Teacher_school_info_main.class));
                }
            }
        });

        Date curr=new Date();
        // Today in yyyy-MM-dd, used as the date for the initial request.
        date=sdf_2.format(curr);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        compactCalendarView = (CompactCalendarView) findViewById(R.id.compactcalendar_view);
        assert compactCalendarView != null;
        // Event days reach the widget later through setEventDays in each response handler.
        compactCalendarView.drawSmallIndicatorForEvents(true);

        ArrayAdapter<String> arrmonthdayyear=new ArrayAdapter<>(this,R.layout.spinner_item,arr);
        spdayweekmonth.setAdapter(arrmonthdayyear);

        ArrayAdapter<String> arrevents=new ArrayAdapter<>(this,R.layout.spinner_item,arr_events);
        sp_assignment.setAdapter(arrevents);

        // Set before the listener is attached further down. Android still delivers a spinner's
        // initial selection to its listener after the first layout, so that listener also fetches
        // once for the restored type.
        sp_assignment.setSelection(sp_assignments_pos);

        fragment.lnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
            }
        });
        // Both the cross and OK buttons in the drawer only close it.
        fragment.btcross.setOnClickListener(new View.OnClickListener() {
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
        fragment.btnok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);

            }
        });
        sp_schoolTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The first selection comes from installing the adapter inside the first response,
                // which was loaded with calendar_id "0" (the server's default calendar); id is
                // still "0" then, so that selection refetches with the calendar shown. Later
                // selections come from the user and refetch with arr_schoolid[i], keeping the
                // current date and the Assignment/Event choice.
                if (mflag!=0 || !arr_schoolid[i].equals(id))
                {
                    // Both branches build the same URL; they differ only in which handler parses
                    // the response.
                    if(sp_assignment.getSelectedItemId()==0)
                    {
                        schedule_monthView_url = AppData.host + "/webservice/calender.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&action_type="+ sp_assignment.getSelectedItem().toString().toLowerCase() + "&view_type=month&date=" + date + "&calendar_id=" +arr_schoolid[i];
                        schedule_monthView_assignment_data(schedule_monthView_url);
                    }else{
                        schedule_monthView_url = AppData.host + "/webservice/calender.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&action_type="+ sp_assignment.getSelectedItem().toString().toLowerCase() + "&view_type=month&date=" + date + "&calendar_id=" +arr_schoolid[i];
                        schedule_monthView_events_data(schedule_monthView_url);
                    }
                }
                // Reads the same entry as arr_schoolid[i], so later date and type changes keep
                // asking for this calendar.
                id=arr_schoolid[sp_schoolTitle.getSelectedItemPosition()];

                // Incremented on every call, including the first one caused by installing the
                // adapter, so only responses that arrive before that call install the adapter.
                mflag++;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_assignment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Here the action_type is a literal rather than the spinner text, with the current
                // id and date.
                if(i==0)
                {
                    schedule_monthView_url = AppData.host + "/webservice/calender.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&action_type=assignment&view_type=month&date=" + date + "&calendar_id=" +id;
                    schedule_monthView_assignment_data(schedule_monthView_url);
                }

                if(i==1)
                {
                    schedule_monthView_url = AppData.host + "/webservice/calender.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&action_type=event&view_type=month&date=" + date + "&calendar_id=" + id;
                    schedule_monthView_events_data(schedule_monthView_url);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spdayweekmonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Month falls through both checks, so the initial callback with position 0 starts
                // nothing.
                String spinnervalue=spdayweekmonth.getSelectedItem().toString();
                if(spinnervalue.equals("Week"))
                {
                    Intent in=new Intent(Teacher_school_calender_monthView.this,Teacher_school_calender_weekView.class);
                    // Week gets tvdate's text, which is in "MMM dd, yyyy" form and may carry a
                    // leading space. List gets the header text and the calendar id instead.
                    in.putExtra("curr_date",tvdate.getText().toString());
                    in.putExtra("sp_school_title_pos",sp_schoolTitle.getSelectedItemPosition());
                    in.putExtra("sp_assignment_event_pos",sp_assignment.getSelectedItemPosition());
                    in.putExtra("PAGEADDRESS",pageaddress);
                    startActivity(in);
                }
                if(spinnervalue.equals("List"))
                {
                    Intent in=new Intent(Teacher_school_calender_monthView.this,Teacher_school_calender_listView.class);
                    in.putExtra("curr_date",tv_header.getText().toString());
                    in.putExtra("id",id);
                    in.putExtra("sp_school_title_pos",sp_schoolTitle.getSelectedItemPosition());
                    in.putExtra("sp_assignment_event_pos",sp_assignment.getSelectedItemPosition());
                    in.putExtra("PAGEADDRESS",pageaddress);
                    startActivity(in);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The Showcase_month screen opens whenever count_month is not "1", which includes a
        // missing key since the default is "". This activity never writes the key.
        SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF_MONTH", Context.MODE_PRIVATE);
        /* Get Value from Shared Pref Using getString Method*/
        String use = sharedPreferences.getString("count_month", "");
        if(!use.equals("1"))
        {
            Intent in=new Intent(Teacher_school_calender_monthView.this,Showcase_month.class);
            startActivity(in);
        }

        // The initial load asks for the restored Assignment/Event type, using today's date in
        // yyyy-MM-dd and id, which is "0" until a school calendar is selected.
        schedule_monthView_url = AppData.host + "/webservice/calender.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&action_type="+ sp_assignment.getSelectedItem().toString().toLowerCase() + "&view_type=month&date=" + date + "&calendar_id=" +id;
        // Starts the first fetch with the parser that matches the restored spinner position.
        if(sp_assignment.getSelectedItemId()==0) schedule_monthView_assignment_data(schedule_monthView_url);
        else schedule_monthView_events_data(schedule_monthView_url);

        // Must run before any tap on lncalender, whose click handler shows fromDatePickerDialog.
        setDateTimeField();
        Date now = new Date();
        // The leading space matches the format onDateSet writes, so the Week view receives the
        // same shape of text.
        tvdate.setText(" " + dateFormatter.format(now));
        Util util=new Util();
        String schooldate=""+dateFormatter2.format(now);
        tv_header.setText(util.convertDateToDay(schooldate));

        try {
            // setdateschoolcalender is 0 only on the first open within the process. That open
            // takes its shown date from AppData.current_Date_monthview and sets the flag so later
            // opens skip this branch. A conversion failure in Util lands in the catch, leaves
            // tvdate showing today and is reported.
            if (AppData.setdateschoolcalender==0) {

                tvdate.setText(Util.changeDayMonthYearFormat(AppData.current_Date_monthview,"MMM dd, yyyy"));
                AppData.setdateschoolcalender = 1;

            } else if (!calflagdate.equals("null") && !calflagdate.equals("")) {
                tvdate.setText(Util.changeDateFormat(AppData.system_date,"MMM dd, yyyy"));

            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.sendCrashReport(Teacher_school_calender_monthView.this, Teacher_school_calender_monthView.class.getSimpleName(), e);
        }

        assert lncalender != null;
        lncalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog was built by setDateTimeField during onCreate.
                fromDatePickerDialog.show();
            }
        });

        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {

                // mFormat_date is "d", so the day is not zero-padded while the month ("MM") is.
                // The seventh day of the third month becomes year-03-7 before
                // Util.changeDateFormat rewrites it into the display and request forms.
                String newDate = mFormat_date.format(dateClicked);
                String newYear = mFormat_year.format(dateClicked);
                String newMonth = mFormat_month.format(dateClicked);

                String fullDate = "" + newYear + "-" + newMonth + "-" + newDate;
                tvdate.setText(Util.changeDateFormat(fullDate,"MMM dd, yyyy"));
                // date is updated before the URL is built, so the request asks for the tapped day
                // and later spinner changes keep it.
                date=Util.changeDateFormat(fullDate,"yyyy-MM-dd");
                Util util=new Util();
                tv_header.setText(util.convertDateToDay(date));

                if(sp_assignment.getSelectedItemId()==0)
                {
                    schedule_monthView_url = AppData.host + "/webservice/calender.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&action_type="+ sp_assignment.getSelectedItem().toString().toLowerCase() + "&view_type=month&date=" + date + "&calendar_id=" +id;
                    schedule_monthView_assignment_data(schedule_monthView_url);
                }else{
                    schedule_monthView_url = AppData.host + "/webservice/calender.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&action_type="+ sp_assignment.getSelectedItem().toString().toLowerCase() + "&view_type=month&date=" + date + "&calendar_id=" +id;
                    schedule_monthView_events_data(schedule_monthView_url);
                }
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {

                // The first day is set to pink first, then setColor clears it to transparent when
                // the month shown is the current one.
                compactCalendarView.setFirstDayColor("#E57373");
                setColor();
                String newDate = mFormat_date.format(firstDayOfNewMonth);
                String newYear = mFormat_year.format(firstDayOfNewMonth);
                String newMonth = mFormat_month.format(firstDayOfNewMonth);
                String fullDate = "" + newYear + "-" + newMonth + "-" + newDate;
                tvdate.setText(Util.changeDateFormat(fullDate,"MMM dd, yyyy"));
                // The request date becomes the first day of the newly shown month.
                date=Util.changeDateFormat(fullDate,"yyyy-MM-dd");
                if(sp_assignment.getSelectedItemId()==0)
                {
                    schedule_monthView_url = AppData.host + "/webservice/calender.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&action_type="+ sp_assignment.getSelectedItem().toString().toLowerCase() + "&view_type=month&date=" + date + "&calendar_id=" +id;
                    schedule_monthView_assignment_data(schedule_monthView_url);
                }else{
                    schedule_monthView_url = AppData.host + "/webservice/calender.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&action_type="+ sp_assignment.getSelectedItem().toString().toLowerCase() + "&view_type=month&date=" + date + "&calendar_id=" +id;
                    schedule_monthView_events_data(schedule_monthView_url);
                }
            }
        });
    }

    private void setDateTimeField() {
        // Captured once, so the dialog first opens on the day setDateTimeField ran.
        final Calendar newCalendar = Calendar.getInstance();

        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Calendar.getInstance starts at the current moment, so only year, month and day
                // are replaced and the time of day is kept.
                newDate.set(year, monthOfYear, dayOfMonth);
                Date d = new Date();
                d.setTime(newDate.getTimeInMillis());
                Util util=new Util();
                String schooldate=""+dateFormatter2.format(d);
                tv_header.setText(util.convertDateToDay(schooldate));
                // Moves the month widget to the picked day so the grid and the list agree.
                compactCalendarView.setCurrentDate(d);

                String selectedMonth, selecteddate;

                // monthOfYear is zero-based, so 1 is added before padding: 2 becomes "03" and 11
                // becomes "12". The day is padded the same way, so 7 gives "07" and 15 gives "15".
                if (monthOfYear + 1 < 10) {
                    selectedMonth = "0" + (monthOfYear + 1);
                } else {
                    selectedMonth = "" + (monthOfYear + 1);
                }

                if (dayOfMonth < 10) {
                    selecteddate = "0" + dayOfMonth;
                } else {
                    selecteddate = "" + dayOfMonth;
                }

                String mfullDate = year + "-" + selectedMonth + "-" + selecteddate;
                tvdate.setText(Util.changeDateFormat(mfullDate,"MMM dd, yyyy"));
                // Stored so later taps and spinner changes reuse the picked day.
                date=Util.changeDateFormat(mfullDate,"yyyy-MM-dd");
                if(sp_assignment.getSelectedItemId()==0)
                {
                    schedule_monthView_url = AppData.host + "/webservice/calender.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&action_type="+ sp_assignment.getSelectedItem().toString().toLowerCase() + "&view_type=month&date=" + date + "&calendar_id=" +id;
                    schedule_monthView_assignment_data(schedule_monthView_url);
                }else{
                    schedule_monthView_url = AppData.host + "/webservice/calender.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&action_type="+ sp_assignment.getSelectedItem().toString().toLowerCase() + "&view_type=month&date=" + date + "&calendar_id=" +id;
                    schedule_monthView_events_data(schedule_monthView_url);
                }
                // Replaces the text set a few lines above with the same day in dateFormatter's
                // form, with a leading space.
                tvdate.setText(" " + dateFormatter.format(newDate.getTime()));
                // AppData.system_date and AppData.current_Date_monthview are static, so a later
                // instance's onCreate can read the picked day back. Together with calflagdate set
                // to "1", they record the pick.
                AppData.system_date=""+dateFormatter2.format(newDate.getTime());
                calflagdate="1";
                AppData.current_Date_monthview=Util.changeDateFormat(AppData.system_date,"MM/dd/yyyy");

                // This request is keyed on AppData.system_date and follows the type that
                // sp_assignment shows.
                schedule_monthView_url = AppData.host + "/webservice/calender.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&action_type="+ sp_assignment.getSelectedItem().toString().toLowerCase() + "&view_type=month&date=" + AppData.system_date + "&calendar_id=" +id;
                if(sp_assignment.getSelectedItemId()==0) schedule_monthView_assignment_data(schedule_monthView_url);
                else schedule_monthView_events_data(schedule_monthView_url);

            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }
    /**
     * Fetches assignments for the month. When offline, it shows the no_connection refresh fragment
     * in ln_refresh and sends nothing. Otherwise it queues an authorized GET whose response fills
     * the school spinner, the list and the widget's marked days. Volley delivers both listeners on
     * the main thread, so they update views directly.
     */
    private void schedule_monthView_assignment_data(String schedule_monthView_url) {

        if (!Util.isConnected(this)) {
            ln_refresh.setPadding(0, 100, 0, 0);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        }
        else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    schedule_monthView_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Both flags are read before any view changes. A missing key
                                // throws JSONException and goes straight to the catch.
                                String suc= response.getString("cal_success");
                                String suc2= response.getString("data_success");

                                // The visibility set here is provisional, because the data_success
                                // block below sets it again. With cal_success "1" and data_success
                                // "0", the alert ends up visible and the list hidden.
                                if(suc.equals("1"))
                                {
                                    tv_alert.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);

                                    arr_my_calender=new ArrayList<>();
                                    JSONArray calender = response.getJSONArray("school_calender");
                                    // The arrays are sized from this response. An empty
                                    // school_calender leaves both arrays with length 0.
                                    arr_schoolname=new String[calender.length()];
                                    arr_schoolid=new String[calender.length()];
                                    for (int i = 0; i < calender.length(); i++) {
                                        JSONObject jobj = calender.getJSONObject(i);
                                        arr_schoolname[i]=jobj.getString("TITLE");
                                        arr_schoolid[i]=jobj.getString("ID");
                                    }

                                }
                                else
                                {
                                    tv_alert.setVisibility(View.VISIBLE);
                                    tv_alert.setText("No Data Found");
                                    recyclerView.setVisibility(View.GONE);
                                }

                                // A new adapter is built on each response but installed only while
                                // mflag is 0. setSelection then restores the position carried in
                                // the extras. Later responses replace the id arrays without
                                // replacing the spinner's list.
                                ArrayAdapter<String> arrschool=new ArrayAdapter<>(Teacher_school_calender_monthView.this,R.layout.spinner_item,arr_schoolname);
                                if(mflag==0)
                                {
                                    sp_schoolTitle.setAdapter(arrschool);
                                    sp_schoolTitle.setSelection(sp_school_title_pos);

                                }
                                // Collects each DUE_DATE string. It stays empty when data_success
                                // is not "1", and that empty list is still passed to setEventDays.
                                ArrayList<String> eventdays = new ArrayList<>();
                                if(suc2.equals("1"))
                                {
                                    tv_alert.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);

                                    arr_my_calender=new ArrayList<>();
                                    JSONArray cal_data = response.getJSONArray("cal_data");
                                    for (int i = 0; i < cal_data.length(); i++) {
                                        Calender_Setget obj = new Calender_Setget();
                                        JSONObject jobj = cal_data.getJSONObject(i);
                                        eventdays.add(jobj.getString("DUE_DATE"));
                                        obj.setTITLE(jobj.getString("TITLE"));
                                        obj.setASSIGNED_DATE(jobj.getString("ASSIGNED_DATE"));
                                        obj.setDUE_DATE(jobj.getString("DUE_DATE"));
                                        obj.setNOTE(jobj.getString("DESCRIPTION"));
                                        arr_my_calender.add(obj);
                                    }

                                    // A fresh adapter replaces the previous list on every
                                    // successful response.
                                    Teacher_school_calender_Adapter my_sc_adapter=new Teacher_school_calender_Adapter(arr_my_calender,Teacher_school_calender_monthView.this);
                                    recyclerView.setAdapter(my_sc_adapter);
                                }
                                else
                                {
                                    tv_alert.setVisibility(View.VISIBLE);
                                    tv_alert.setText("No Data Found");
                                    recyclerView.setVisibility(View.GONE);
                                }

                                compactCalendarView.setEventDays(eventdays);
                            }
                            catch (Exception e) {
                                // On any parse error, the user sees the message in a toast and the
                                // exception is sent as a crash report. hidepDialog after the catch
                                // runs in both outcomes.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Teacher_school_calender_monthView.this, Teacher_school_calender_monthView.class.getSimpleName(), e);

                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;

                    VolleyLog.d(TAG, "Error: ");
                    // Shows the network_error text in the same refresh container the offline case
                    // uses, then closes the dialog.
                    ln_refresh.setPadding(0, 100, 0, 0);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();

                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Authorization header is added only when AppData.authtoken is non-null.
                    // The token is sent as stored, with nothing prefixed here.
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
    /**
     * Same flow as the assignment fetch, but entries are parsed into Calender_Setget2, days are
     * marked from SCHOOL_DATE, and the list uses Teacher_school_calender_Adapter_events.
     */
    private void schedule_monthView_events_data(String schedule_monthView_url) {

        if (!Util.isConnected(this)) {
            ln_refresh.setPadding(0, 100, 0, 0);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        }
        else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    schedule_monthView_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                String suc= response.getString("cal_success");
                                String suc2= response.getString("data_success");


                                if(suc.equals("1"))
                                {
                                    tv_alert.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);

                                    arr_my_calender=new ArrayList<>();
                                    JSONArray calender = response.getJSONArray("school_calender");
                                    arr_schoolname=new String[calender.length()];
                                    arr_schoolid=new String[calender.length()];
                                    for (int i = 0; i < calender.length(); i++) {
                                        JSONObject jobj = calender.getJSONObject(i);
                                        arr_schoolname[i]=jobj.getString("TITLE");
                                        arr_schoolid[i]=jobj.getString("ID");
                                    }

                                }
                                else
                                {
                                    tv_alert.setVisibility(View.VISIBLE);
                                    tv_alert.setText("No Data Found");
                                    recyclerView.setVisibility(View.GONE);
                                }

                                ArrayAdapter<String> arrschool=new ArrayAdapter<>(Teacher_school_calender_monthView.this,R.layout.spinner_item,arr_schoolname);
                                if(mflag==0)
                                {
                                    sp_schoolTitle.setAdapter(arrschool);
                                    sp_schoolTitle.setSelection(sp_school_title_pos);

                                }

                                ArrayList<String> eventdays = new ArrayList<>();
                                if(suc2.equals("1"))
                                {
                                    tv_alert.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);

                                    arr_my_calender2=new ArrayList<>();
                                    JSONArray cal_data = response.getJSONArray("cal_data");
                                    for (int i = 0; i < cal_data.length(); i++) {
                                        Calender_Setget2 obj = new Calender_Setget2();
                                        JSONObject jobj = cal_data.getJSONObject(i);
                                        // Event days come from SCHOOL_DATE, while assignments use
                                        // DUE_DATE.
                                        eventdays.add(jobj.getString("SCHOOL_DATE"));
                                        obj.setTITLE(jobj.getString("TITLE"));
                                        obj.setID(jobj.getString("ID"));
                                        obj.setDESCRIPTION(jobj.getString("DESCRIPTION"));
                                        obj.setSCHOOL_DATE(jobj.getString("SCHOOL_DATE"));
                                        obj.setDESCRIPTION(jobj.getString("DESCRIPTION"));
                                        arr_my_calender2.add(obj);
                                    }

                                    // A new events adapter replaces whatever list, assignment or
                                    // event, was shown before.
                                    Teacher_school_calender_Adapter_events my_sc_adapter=new Teacher_school_calender_Adapter_events(arr_my_calender2,Teacher_school_calender_monthView.this);
                                    recyclerView.setAdapter(my_sc_adapter);
                                }
                                else
                                {
                                    tv_alert.setVisibility(View.VISIBLE);
                                    tv_alert.setText("No Data Found");
                                    recyclerView.setVisibility(View.GONE);
                                }

                                compactCalendarView.setEventDays(eventdays);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Teacher_school_calender_monthView.this, Teacher_school_calender_monthView.class.getSimpleName(), e);

                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    ln_refresh.setPadding(0, 100, 0, 0);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();

                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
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
    @Override
    public void onBackPressed() {

        // super is not called, so Back never finishes this activity by itself. It opens one of two
        // screens chosen by pageaddress and does nothing for any other value.
        if(pageaddress.equals("FOOTER"))
        {
            startActivity(new Intent(Teacher_school_calender_monthView.this, Teacher_Dashboard.class));
        }
        if(pageaddress.equals("SCHOOLINFOMAIN"))
        {
            startActivity(new Intent(Teacher_school_calender_monthView.this, Teacher_school_info_main.class));
        }
    }

    /**
     * Compares the year ("yyyy") and full month name ("MMMM") of the widget's first shown day with
     * now. A match means the current month is displayed, so the first-day highlight becomes
     * transparent; any other month gets pink.
     */
    private void setColor() {
        Date myDate = compactCalendarView.getFirstDayOfCurrentMonth();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat mysdf = new SimpleDateFormat("yyyy",Locale.US);
        String mYear = mysdf.format(myDate);
        String mYear_curr = mysdf.format(c.getTime());

        SimpleDateFormat mysdf2 = new SimpleDateFormat("MMMM",Locale.US);
        String mMonth = mysdf2.format(myDate);
        String mMonth_curr = mysdf2.format(c.getTime());

        if(mYear.equalsIgnoreCase(mYear_curr) && mMonth.equalsIgnoreCase(mMonth_curr)){
            compactCalendarView.setFirstDayColor("#00000000"); //transparent
        } else {
            compactCalendarView.setFirstDayColor("#E57373");  //pink color
        }
    }

    @Override
    protected void onPause() {
        // MyService runs while this screen is paused and is stopped again in onResume.
        Intent i=new Intent(this, MyService.class);
        startService(i);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        Intent i=new Intent(this, MyService.class);

        stopService(i);
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Closes a still-showing dialog before the activity's window goes away.
        hidepDialog();
        super.onDestroy();
    }
}
