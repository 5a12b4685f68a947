/*
 * Shows a teacher's school calendar for one chosen day of a week strip and lists either
 * assignments or events fetched from the calender.php web service. onCreate wires three spinners,
 * the drawer buttons and the week view, then sends a first request. Each request goes through one
 * of two loader methods, which fill the school-calendar spinner (only while mflag is 0) and the
 * RecyclerView. Date taps, a change between assignment and event, and a change of school calendar
 * all rebuild the same query from the shared fields fullDate and id plus global AppData values.
 * Choosing Month or List in the view spinner passes the current spinner positions to another
 * calendar activity.
 */
package gartedor.com.TeacherActivity;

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
import gartedor.com.Other.Schedule_weekView_custom_CalendarView;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the week view's date listener, so taps on the week strip arrive in
 * onDispatchDateSelect.
 */
public class Teacher_school_calender_weekView extends AppCompatActivity implements Schedule_weekView_custom_CalendarView.OnDispatchDateSelectListener {
    private DrawerLayout mDrawerLayout;
    /**
     * Read from the PAGEADDRESS extra and forwarded to the month and list screens. Only FOOTER and
     * SCHOOLINFOMAIN lead anywhere when going back.
     */
    private String pageaddress = "";
    private Spinner sp_assignment;
    /**
     * Assignment rows from the last successful assignment response. Each response assigns a new
     * list instead of clearing this one, so an adapter built earlier keeps its old rows until a
     * new adapter is set.
     */
    private ArrayList<Calender_Setget> arr_my_calender;
    /**
     * Event rows from the last successful events response. It stays null until the first such
     * response, and the school spinner listener passes it to the events adapter as it stands.
     */
    private ArrayList<Calender_Setget2> arr_my_calender2;
    private TextView tv_alert;

    /**
     * Captured when the activity is created and used only in onCreate to seed the AppData day,
     * month and year strings.
     */
    private final Calendar c = Calendar.getInstance();

    private ProgressDialog dialog;

    /**
     * Holds the last URL built. Every caller overwrites it before passing it to a loader, whose
     * parameter of the same name shadows this field.
     */
    private String schedule_weekView_url;
    private RecyclerView recyclerView;
    private static final String TAG = "";

    /**
     * Spinner positions restored from the intent extras. getInt returns 0 when a key is missing,
     * and both stay 0 when there are no extras.
     */
    private int sp_school_title_pos, sp_assignments_pos;
    private Spinner spdayweekmonth;
    private Spinner sp_schoolTitle;
    private SimpleDateFormat mFormat,mFormat_date ,mFormat_month, mFormat_year;
    /**
     * Counts selection events on the school-calendar spinner. While it is 0, a response may still
     * install that spinner's adapter. The first selection event, which comes from setting the
     * adapter, reloads only when its calendar differs from id.
     */
    private int mflag = 0;
    /**
     * Sent as calendar_id. It is "0" until the school spinner listener first runs and afterwards
     * follows that spinner's selection.
     */
    private String id = "0";
    /**
     * Position 1, Week, is this screen and onCreate preselects it. Only Month and List start
     * another activity, and the listener matches these exact strings.
     */
    private final String[] arr = {"Month", "Week", "List"};
    /**
     * Spinner titles. Index i pairs with arr_schoolid[i]. Both arrays start with one empty entry,
     * so the school spinner listener can index position 0 before any response, and both are
     * replaced only when cal_success is "1".
     */
    private String[] arr_schoolname = {""};
    /**
     * Long form of the selected day, such as "Tuesday, March 5, …", passed to the list view as
     * curr_date.
     */
    private String mdate = "";
    /**
     * Calendar ids, parallel to arr_schoolname. The spinner listener reads the id at the selected
     * position from this array.
     */
    private String[] arr_schoolid = {""};
    /**
     * Selected day as yyyy-MM-dd, sent as the date parameter. It starts at today and changes on
     * each date tap.
     */
    private String fullDate = "";
    /**
     * Creation time, formatted into mdate at the end of onCreate.
     */
    private final Date curr_date = new Date();

    /**
     * Order matters. Position 0 sends action_type=assignment and uses the assignment loader, and
     * position 1 sends event and uses the events loader. The listeners and the getSelectedItemId
     * checks rely on these indexes.
     */
    private final String[] arr_events = {"Assignment", "Event"};
    private final FragmentManager fm = getSupportFragmentManager();

    private LinearLayout ln_refresh;
    private TextView tv_header;

    /**
     * Does not call super, so back leaves this screen only by starting the dashboard or the
     * school-info screen when pageaddress matches. Any other value keeps the user here. This
     * activity is not finished, so it remains on the back stack.
     */
    @Override
    public void onBackPressed()
    {
        if (pageaddress.equals("FOOTER")){
            startActivity(new Intent(Teacher_school_calender_weekView.this, Teacher_Dashboard.class));
        }
        if (pageaddress.equals("SCHOOLINFOMAIN")){
            startActivity(new Intent(Teacher_school_calender_weekView.this, Teacher_school_info_main.class));
        }

    }

    @Override
    protected void onPause() {
        // MyService is started whenever this screen leaves the foreground and stopped in onResume,
        // so it runs only while the screen is paused.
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

    /**
     * All requests share one dialog, so the guard keeps overlapping requests from calling show
     * twice. Whichever response arrives first hides it.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }


    /**
     * Dismisses only a dialog that is showing, so both the success path and the error path can
     * call this safely.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(
                new UnCaughtException(Teacher_school_calender_weekView.this));
        setContentView(R.layout.school_info_calendar_weekview);
//====================================Week count intial assigning=========================================
        AppData.weeks_count = 0;
        // Not cancellable, so the dialog disappears only through hidepDialog in a response or
        // error callback.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        Bundle extras = getIntent().getExtras();
        // The navigation drawer fragment. Its close and OK buttons are wired below to shut the
        // drawer.
        mNavigationFragment fragment = (mNavigationFragment) fm.findFragmentById(R.id.freagmentitem);
        AppData.weekView_adapter_viewCount = 0;
        // Calendar.MONTH counts from zero, hence the +1. March is 2 internally and is stored as
        // "3", with no padding.
        AppData.mCal_month = String.valueOf(c.get(Calendar.MONTH) + 1);
        AppData.mCal_year = String.valueOf(c.get(Calendar.YEAR));
        AppData.current_date = String.valueOf(c.get(Calendar.DATE));
        AppData.current_month = String.valueOf(c.get(Calendar.MONTH) + 1);
        tv_alert = findViewById(R.id.tvalert);
        spdayweekmonth = findViewById(R.id.spsortby);
        spdayweekmonth = findViewById(R.id.spsortby);
        sp_assignment = findViewById(R.id.sp_assignment);
        sp_schoolTitle = findViewById(R.id.spcourseperiodname);
        tv_header = findViewById(R.id.tv_dateName);
        recyclerView = findViewById(R.id.my_schedule_monthView);
        LinearLayout ln_back_weekview = (LinearLayout) findViewById(R.id.ln_back_weekview);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        ImageView ivslidermenu = findViewById(R.id.ivslidermenu);
        Schedule_weekView_custom_CalendarView week = (Schedule_weekView_custom_CalendarView) findViewById(R.id.calendar);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        final Date curr = new Date();
        // Starts fullDate at today in the same yyyy-MM-dd form that onDispatchDateSelect later
        // builds by hand.
        fullDate = sdf.format(curr);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        Util util = new Util();
        String sschooldate = "" + df.format(curr);
        // The header shows today's date converted by Util until a date is tapped.
        tv_header.setText(util.convertDateToDay(sschooldate));
        assert ln_back_weekview != null;
        // The on-screen back arrow repeats onBackPressed's choice between the two destinations.
        ln_back_weekview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                if (pageaddress.equals("FOOTER")){
                    startActivity(new Intent(Teacher_school_calender_weekView.this, Teacher_Dashboard.class));
                }
                if (pageaddress.equals("SCHOOLINFOMAIN")){
                    startActivity(new Intent(Teacher_school_calender_weekView.this, Teacher_school_info_main.class));
                }
            }
        });
        if (extras != null) {
            // Positions saved by the month or list screen, so that returning to this view restores
            // the same calendar and assignment/event choice.
            sp_school_title_pos = getIntent().getExtras().getInt("sp_school_title_pos");
            sp_assignments_pos = getIntent().getExtras().getInt("sp_assignment_event_pos");
            pageaddress = getIntent().getExtras().getString("PAGEADDRESS");
        }
        ArrayAdapter<String> arrmonthdayyear = new ArrayAdapter<>(this, R.layout.spinner_item, arr);
        spdayweekmonth.setAdapter(arrmonthdayyear);
        ArrayAdapter<String> arrevents = new ArrayAdapter<>(this, R.layout.spinner_item, arr_events);
        sp_assignment.setAdapter(arrevents);
        try {
            // Set before the listener at the sp_assignment listener is attached. A failure is
            // logged and reported through CrashReport instead of stopping onCreate.
            sp_assignment.setSelection(sp_assignments_pos);
        }catch (Exception e){
            e.printStackTrace();
            CrashReport.sendCrashReport(Teacher_school_calender_weekView.this, Teacher_school_calender_weekView.class.getSimpleName(), e);
        }
        fragment.lnlogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        // The cross and OK buttons in the drawer both only close it from the left side.
        fragment.btcross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        assert ivslidermenu != null;
        ivslidermenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        fragment.btnok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        // Reloads the list for a newly chosen school calendar, using the assignment or event
        // loader that matches the other spinner.
        sp_schoolTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                // The first selection comes from setting the adapter and reloads only when its
                // calendar differs from id, the one the first load used.
                if (mflag != 0 || !arr_schoolid[arg2].equals(id)) {
                    // For an ArrayAdapter the item id equals the position, so 0 here means
                    // Assignment.
                    if (sp_assignment.getSelectedItemId() == 0) {
                        // calendar_id comes from the position just chosen (arg2), not from id,
                        // because id is updated only after this block.
                        schedule_weekView_url = AppData.host + "/webservice/calender.php?staff_id="
                                + AppData.STAFF_ID
                                + "&school_id=" + AppData.new_current_school
                                + "&syear=" + AppData.new_school_year
                                + "&action_type=" + sp_assignment.getSelectedItem().toString().toLowerCase()
                                + "&view_type=month"
                                + "&date=" + fullDate
                                + "&calendar_id=" + arr_schoolid[arg2];
                      
                        schedule_monthView_assignment_data(schedule_weekView_url);

                        // This adapter is built from arr_my_calender as it stands before the
                        // asynchronous response. A successful response then sets its own adapter
                        // with the new rows.
                        final Teacher_school_calender_Adapter my_sc_adapter = new Teacher_school_calender_Adapter(arr_my_calender, Teacher_school_calender_weekView.this
                        );
                        recyclerView.setAdapter(my_sc_adapter);
                    } else {

                        schedule_weekView_url = AppData.host + "/webservice/calender.php?staff_id="
                                + AppData.STAFF_ID
                                + "&school_id=" + AppData.new_current_school
                                + "&syear=" + AppData.new_school_year
                                + "&action_type=" + sp_assignment.getSelectedItem().toString().toLowerCase()
                                + "&view_type=month"
                                + "&date=" + fullDate
                                + "&calendar_id=" + arr_schoolid[arg2];
                        schedule_monthView_events_data(schedule_weekView_url);
                        // Same pattern for events. arr_my_calender2 may still be null here if no
                        // events response has succeeded yet.
                        final Teacher_school_calender_Adapter_events my_sc_adapter = new Teacher_school_calender_Adapter_events(arr_my_calender2, Teacher_school_calender_weekView.this);
                        recyclerView.setAdapter(my_sc_adapter);
                    }
                }
                // Runs on every selection, including the first one, so id always follows the
                // spinner.
                id = arr_schoolid[sp_schoolTitle.getSelectedItemPosition()];
                mflag++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Switching between assignment and event keeps the current calendar id and day and reloads
        // with the matching loader. Positions other than 0 and 1 do nothing.
        sp_assignment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                if (arg2 == 0) {
                    schedule_weekView_url = AppData.host + "/webservice/calender.php?staff_id="
                            + AppData.STAFF_ID
                            + "&school_id=" + AppData.new_current_school
                            + "&syear=" + AppData.new_school_year
                            + "&action_type=" + "assignment"
                            + "&view_type=month"
                            + "&date=" + fullDate
                            + "&calendar_id=" + id;
                    schedule_monthView_assignment_data(schedule_weekView_url);
                }
                if (arg2 == 1) {
                    schedule_weekView_url = AppData.host + "/webservice/calender.php?staff_id="
                            + AppData.STAFF_ID
                            + "&school_id=" + AppData.new_current_school
                            + "&syear=" + AppData.new_school_year
                            + "&action_type=" + "event"
                            + "&view_type=month"
                            + "&date=" + fullDate
                            + "&calendar_id=" + id;
                    schedule_monthView_events_data(schedule_weekView_url);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Preselects Week before the listener is attached, so the screen stays on this view. Only
        // Month and List navigate.
        spdayweekmonth.setSelection(1);
        spdayweekmonth
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        // Compares by display text, so renaming an entry in arr changes which
                        // branch runs.
                        String spinnervalue = spdayweekmonth.getSelectedItem()
                                .toString();
                        if (spinnervalue.equals("Month")) {
                            Intent in = new Intent(Teacher_school_calender_weekView.this,
                                    Teacher_school_calender_monthView.class);
                            // The month screen receives the spinner positions and pageaddress. The
                            // list screen also gets the long date mdate and the current calendar
                            // id.
                            in.putExtra("sp_school_title_pos", sp_schoolTitle.getSelectedItemPosition());
                            in.putExtra("sp_assignment_event_pos", sp_assignment.getSelectedItemPosition());
                            in.putExtra("PAGEADDRESS",pageaddress);
                            startActivity(in);
                        }
                        if (spinnervalue.equals("List")) {
                            Intent in = new Intent(Teacher_school_calender_weekView.this,
                                    Teacher_school_calender_listView.class);
                            in.putExtra("sp_school_title_pos", sp_schoolTitle.getSelectedItemPosition());
                            in.putExtra("sp_assignment_event_pos", sp_assignment.getSelectedItemPosition());
                            in.putExtra("curr_date", mdate);
                            in.putExtra("id",id);
                            in.putExtra("PAGEADDRESS",pageaddress);
                            startActivity(in);
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
        // Shows the month showcase unless count_month is "1". A missing key returns "", so a first
        // visit opens it. This activity never writes the key.
        SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF_MONTH",MODE_PRIVATE);
        String count = sharedPreferences.getString("count_month", "");
        if (!count.equals("1")){
            Intent sc = new Intent(Teacher_school_calender_weekView.this, Showcase_month.class);
            startActivity(sc);
        }
        // mFormat gives the long date for mdate. The other three formats yield zero-padded day,
        // month and year pieces for fullDate.
        mFormat = new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US);
        mFormat_date = new SimpleDateFormat("dd", Locale.US);
        mFormat_month = new SimpleDateFormat("MM", Locale.US);
        mFormat_year = new SimpleDateFormat("yyyy", Locale.US);
        mdate = mFormat.format(curr_date);
        assert week != null;
        // From here on, week taps call onDispatchDateSelect, which may reload the list.
        week.setOnDispatchDateSelectListener(this);
        // First load on entering the screen: the selected assignment/event option for today, with
        // the calendar id still at its initial value.
        schedule_weekView_url = AppData.host + "/webservice/calender.php?staff_id="
                + AppData.STAFF_ID
                + "&school_id=" + AppData.new_current_school
                + "&syear=" + AppData.new_school_year
                + "&action_type=" + sp_assignment.getSelectedItem().toString().toLowerCase()
                + "&view_type=month"
                + "&date=" + fullDate
                + "&calendar_id=" + id;
        // Position 1 loads events. Any other position, including the default 0, loads assignments.
        if (sp_assignment.getSelectedItemPosition() == 1) {
            schedule_monthView_events_data(schedule_weekView_url);
        } else {
            schedule_monthView_assignment_data(schedule_weekView_url);
        }

    }

    @Override
    public void onDispatchDateSelect(Date date) {
        mdate = mFormat.format(date);
        String sdate = mFormat_date.format(date);
        String syear = mFormat_year.format(date);
        String smonth = mFormat_month.format(date);
        // Joins the padded pieces with dashes. Day 5 of month 3 becomes yyyy-03-05, the same shape
        // that df produced in onCreate.
        fullDate = syear+"-"+smonth+"-"+sdate;
        Util util = new Util();
        tv_header.setText(util.convertDateToDay(fullDate));
            // The header and fullDate change on every tap, but a reload happens only while
            // weeks_count is 0 or less. onCreate resets it to 0.
            if (AppData.weeks_count > 0) {
                return;
            }

            else {
                // Same id-equals-position test as in the school spinner listener: 0 is Assignment,
                // anything else is Event.
                if (sp_assignment.getSelectedItemId() == 0) {
                    schedule_weekView_url = AppData.host + "/webservice/calender.php?staff_id="
                            + AppData.STAFF_ID
                            + "&school_id=" + AppData.new_current_school
                            + "&syear=" + AppData.new_school_year
                            + "&action_type=" + sp_assignment.getSelectedItem().toString().toLowerCase()
                            + "&view_type=month"
                            + "&date=" + fullDate
                            + "&calendar_id=" + id;
                    schedule_monthView_assignment_data(schedule_weekView_url);

                } else {
                    schedule_weekView_url = AppData.host + "/webservice/calender.php?staff_id="
                            + AppData.STAFF_ID
                            + "&school_id=" + AppData.new_current_school
                            + "&syear=" + AppData.new_school_year
                            + "&action_type=" + sp_assignment.getSelectedItem().toString().toLowerCase()
                            + "&view_type=month"
                            + "&date=" + fullDate
                            + "&calendar_id=" + id;
                    schedule_monthView_events_data(schedule_weekView_url);
                }
            }
        }

    /**
     * Fetches calendars and assignment rows for one URL. It refills the spinner arrays and the
     * list and shows "No Data Found" when a success flag is not "1".
     */
    private void schedule_monthView_assignment_data(String schedule_weekView_url) {
        if (!Util.isConnected(Teacher_school_calender_weekView.this)) {
            // Without a connection, a refresh fragment with the no-connection message goes into
            // ln_refresh. No request is sent and no dialog is shown.
            MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    schedule_weekView_url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Parsing json object response
                            // response will be a json object

                            try {
                                // getString throws when a key is missing or has the wrong type,
                                // which sends control to the catch block below.
                                String suc = response
                                        .getString("cal_success");
                                String suc2 = response.getString("data_success");

                                // Only the string "1" counts as success. Any other value shows the
                                // alert and hides the list.
                                if (suc.equals("1")){
                                    tv_alert.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    arr_my_calender = new ArrayList<Calender_Setget>();
                                    JSONArray calender = response
                                            .getJSONArray("school_calender");
                                    // Both arrays are sized to the response, so two calendars give
                                    // two spinner entries. Titles and ids keep matching indexes.
                                    arr_schoolname = new String[calender.length()];
                                    arr_schoolid = new String[calender.length()];


                                    for (int i = 0; i < calender.length(); i++) {

                                        final JSONObject jobj = calender.getJSONObject(i);
                                        arr_schoolname[i] = jobj.getString("TITLE");
                                        arr_schoolid[i] = jobj.getString("ID");
                                    }
                                }
                                else {
                                    tv_alert.setVisibility(View.VISIBLE);
                                    tv_alert.setText("No Data Found");
                                    recyclerView.setVisibility(View.GONE);

                                }

                                // Built even when cal_success is not "1". In that case the arrays
                                // from the previous response, or the initial single empty entry,
                                // are used.
                                ArrayAdapter<String> arrschool = new ArrayAdapter<String>(
                                        Teacher_school_calender_weekView.this, R.layout.spinner_item,
                                        arr_schoolname);
                                // Once the school spinner has fired any selection, later responses
                                // no longer replace its adapter. This keeps the user's choice from
                                // being reset.
                                if (mflag == 0) {
                                    sp_schoolTitle.setAdapter(arrschool);
                                    try {
                                        // Setting the adapter and this selection produce the
                                        // selection event that the spinner listener reloads only
                                        // if its calendar differs from id.
                                        sp_schoolTitle.setSelection(sp_school_title_pos);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        CrashReport.sendCrashReport(Teacher_school_calender_weekView.this, Teacher_school_calender_weekView.class.getSimpleName(), e);
                                    }
                                }
                                // Runs after the cal_success branch, so data_success decides the
                                // final visibility of the list and the alert.
                                if (suc2.equals("1")){
                                    tv_alert.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    arr_my_calender = new ArrayList<Calender_Setget>();
                                    final JSONArray cal_data = response
                                            .getJSONArray("cal_data");
                                    // Each entry supplies title, assigned date, due date and
                                    // DESCRIPTION. DESCRIPTION is stored as the row's note.
                                    for (int i = 0; i < cal_data.length(); i++) {
                                        final Calender_Setget obj = new Calender_Setget();
                                        final JSONObject jobj = cal_data.getJSONObject(i);
                                        obj.setTITLE(jobj.getString("TITLE"));
                                        obj.setASSIGNED_DATE(jobj
                                                .getString("ASSIGNED_DATE"));
                                        obj.setDUE_DATE(jobj.getString("DUE_DATE"));
                                        obj.setNOTE(jobj.getString("DESCRIPTION"));
                                        arr_my_calender.add(obj);
                                    }
                                     final Teacher_school_calender_Adapter my_sc_adapter = new Teacher_school_calender_Adapter(arr_my_calender, Teacher_school_calender_weekView.this);
                                    // A new adapter replaces the old one instead of notifying it,
                                    // because arr_my_calender was reassigned above.
                                    recyclerView.setAdapter(my_sc_adapter);
                                }
                                else {
                                    tv_alert.setVisibility(View.VISIBLE);
                                    tv_alert.setText("No Data Found");
                                    recyclerView.setVisibility(View.GONE);

                                }
                            } catch (Exception e) {
                                // Any parse error shows a toast and reports the crash. Rows parsed
                                // before the error never reach an adapter.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Teacher_school_calender_weekView.this, Teacher_school_calender_weekView.class.getSimpleName(), e);
                            }

                            // Outside the try, so the dialog is dismissed after every response,
                            // parsed or not.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " );
                    // On any Volley failure, the refresh fragment shows the network-error message
                    // and the dialog is dismissed.
                    MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.network_error));
                    hidepDialog();
                }

            }
            ) {

                @Override

                public Map<String, String> getHeaders() throws AuthFailureError {

                    // Sends the Authorization header only when AppData.authtoken is set. Otherwise
                    // the request goes out with no extra headers.
                    Map<String, String> headers = new HashMap<String, String>();

                    if (AppData.authtoken!=null){ headers.put("Authorization", AppData.authtoken);}

                    return headers;

                }

            };

// Adding request to request queue

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Same flow as the assignment loader, but the rows are Calender_Setget2 items with title, ID,
     * description and school date, shown through the events adapter.
     */
    private void schedule_monthView_events_data(String schedule_weekView_url) {
        if (!Util.isConnected(Teacher_school_calender_weekView.this)) {
            // Without a connection, the refresh fragment with the no-connection message is shown
            // instead of sending the request.
            MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    schedule_weekView_url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Parsing json object response
                            // response will be a json object

                            try {
                                String suc = response
                                        .getString("cal_success");
                                String suc2 = response.getString("data_success");

                                // Fills the shared calendar arrays exactly as the assignment
                                // loader does, so either loader can populate the school spinner.
                                if (suc.equals("1")){
                                    tv_alert.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    arr_my_calender = new ArrayList<Calender_Setget>();
                                    JSONArray calender = response
                                            .getJSONArray("school_calender");
                                    arr_schoolname = new String[calender.length()];
                                    arr_schoolid = new String[calender.length()];


                                    for (int i = 0; i < calender.length(); i++) {

                                        final JSONObject jobj = calender.getJSONObject(i);
                                        arr_schoolname[i] = jobj.getString("TITLE");
                                        arr_schoolid[i] = jobj.getString("ID");
                                    }
                                }
                                else{
                                    tv_alert.setVisibility(View.VISIBLE);
                                    tv_alert.setText("NO Data Found");
                                    recyclerView.setVisibility(View.GONE);
                                }

                                ArrayAdapter<String> arrschool = new ArrayAdapter<String>(
                                        Teacher_school_calender_weekView.this, R.layout.spinner_item,
                                        arr_schoolname);
                                // The same mflag guard as in the assignment loader: only responses
                                // that arrive before the school spinner's first selection install
                                // its adapter.
                                if (mflag == 0) {
                                    sp_schoolTitle.setAdapter(arrschool);
                                    try {
                                        sp_schoolTitle.setSelection(sp_school_title_pos);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        CrashReport.sendCrashReport(Teacher_school_calender_weekView.this, Teacher_school_calender_weekView.class.getSimpleName(), e);
                                    }
                                }
                                // This flag decides the final state of the list, overriding the
                                // visibility set in the cal_success branch.
                                if (suc2.equals("1")){
                                    tv_alert.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    arr_my_calender2 = new ArrayList<Calender_Setget2>();
                                    JSONArray cal_data = response
                                            .getJSONArray("cal_data");
                                    // Each cal_data entry becomes one event row. Any missing key
                                    // aborts the loop through the catch block.
                                    for (int i = 0; i < cal_data.length(); i++) {
                                        Calender_Setget2 obj = new Calender_Setget2();
                                        JSONObject jobj = cal_data.getJSONObject(i);

                                        obj.setTITLE(jobj.getString("TITLE"));
                                        obj.setID(jobj.getString("ID"));
                                        obj.setDESCRIPTION(jobj.getString("DESCRIPTION"));
                                        obj.setSCHOOL_DATE(jobj
                                                .getString("SCHOOL_DATE"));
                                        obj.setDESCRIPTION(jobj.getString("DESCRIPTION"));
                                        arr_my_calender2.add(obj);
                                    }
                                    final Teacher_school_calender_Adapter_events my_sc_adapter2 = new Teacher_school_calender_Adapter_events(arr_my_calender2, Teacher_school_calender_weekView.this);
                                    // Replaces whatever adapter the list held, including an
                                    // assignment adapter from an earlier load.
                                    recyclerView.setAdapter(my_sc_adapter2);
                                }
                                else {
                                    tv_alert.setVisibility(View.VISIBLE);
                                    tv_alert.setText("No Data Found");
                                    recyclerView.setVisibility(View.GONE);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Teacher_school_calender_weekView.this, Teacher_school_calender_weekView.class.getSimpleName(), e);
                            }

                            // Runs whether parsing succeeded or failed, so the shared dialog never
                            // stays up after a response.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    // A request failure shows the network-error refresh fragment and dismisses the
                    // dialog.
                    MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.network_error));
                    hidepDialog();
                }

            }
            ) {

                @Override

                public Map<String, String> getHeaders() throws AuthFailureError {

                    // The token is sent as is in the Authorization header, and only when
                    // AppData.authtoken is not null.
                    Map<String, String> headers = new HashMap<String, String>();

                    if (AppData.authtoken!=null){ headers.put("Authorization", AppData.authtoken);}

                    return headers;

                }

            };

// Adding request to request queue

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

}
