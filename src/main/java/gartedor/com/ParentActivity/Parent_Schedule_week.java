/*
 * Shows one student's class timetable for a week as a grid, with one row per period and one column
 * per weekday, for a parent user. onCreate works out the current week's range and starts the first
 * fetch. It also wires the student spinner, the marking-period spinner, the view-type spinner, the
 * date picker and the week arrows. Every path ends in schedule_data, which sends a GET request and
 * rebuilds the rows from the JSON reply. On the first successful reply it also fills the
 * marking-period spinner. The week boundaries live in shared fields set by getStartEndOFWeek:
 * first_day_of_week, last_day_of_week, mCal_next and mCal_prev. Each URL reads those fields, so it
 * must be built after that call.
 */
package gartedor.com.ParentActivity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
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

import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.Parent_Adapter.StudentListAdapter;
import gartedor.com.R;
import gartedor.com.Student_Adapter.GpaClassMarkingPeriodListAdapter;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_Schedule_week extends AppCompatActivity {


    /**
     * Log tag passed to VolleyLog when a request fails.
     */
    private static final String TAG = Parent_Schedule_week.class.getSimpleName();
    private LinearLayout ln_scroll,ln_refresh;
    private HorizontalScrollView hl_scroll;
    private TextView tv_date_duration;
    /**
     * Holds the URL most recently built by a listener or navigation method before it is passed to
     * schedule_data.
     */
    private String schedule_data_url="";
    private String time_period,title;
    /**
     * Holds the current weekday cell object while a reply is parsed; it is reused for every cell
     * of every row.
     */
    private JSONObject jobj_cdata;
    /**
     * Holds the period row currently being filled; it is replaced for each element of
     * schedule_data and added to ln_scroll once its weekday cells are set.
     */
    private View v;
    private ProgressDialog dialog;
    private Spinner spmarkingperiod;
    /**
     * "Week" is first, so the spinner's initial selection is this screen itself and the view-type
     * listener does nothing for it.
     */
    private final String[] arr={"Week","Month","Day"};
    /**
     * Holds a day one week after the displayed week; getStartEndOFWeek resets it each time and
     * addweek reads its week number and week-year.
     */
    private final Calendar mCal_next=Calendar.getInstance(Locale.US);
    /**
     * Holds a day one week before the displayed week; getStartEndOFWeek resets it and subweek
     * reads it.
     */
    private final Calendar mCal_prev=Calendar.getInstance(Locale.US);
    /**
     * Marking period id sent by the date picker and week arrows; it starts as the parent's current
     * marking period and changes when the user picks another one.
     */
    private String selected_mp_id;

    private Parrent_Slider_Fragment fragment;
    private DrawerLayout mDrawerLayout;

    private Spinner sp_viewType;
    /**
     * Counts selection events of the marking-period spinner. While it is 0, the next successful
     * reply builds that spinner's adapter and the listener skips the event without fetching.
     */
    private int counter=0;
    /**
     * Counts selection events of the student spinner so that the first one, fired when the spinner
     * is first laid out, does not repeat the fetch that onCreate already starts.
     */
    private int c=0;
    /**
     * Bottom padding of the horizontal scroll area while the header and footer are shown, set in
     * onCreate from 55dp.
     */
    private int dpAsPixels;
    /**
     * current_date is yyyy-MM-dd; current_week and current_year are the week number and week-year
     * strings that are parsed and passed to getStartEndOFWeek.
     */
    private String current_date="",current_week="",current_year="";
    /**
     * yyyy-MM-dd bounds of the displayed week, written only by getStartEndOFWeek and sent as
     * week_start and week_end.
     */
    private String first_day_of_week ="",last_day_of_week="";
    private final FragmentManager fm = getSupportFragmentManager();
    /**
     * Marking periods from the last successful reply; the list is rebuilt on every successful
     * reply, but it is given to the spinner only while counter is 0.
     */
    private ArrayList<Slider_SetGet> arrmarkingperiod=null;
    Spinner spstudentlist;
    @Override
    public void onBackPressed() {

        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. In landscape, back undoes the
        // full-screen mode set by tapping ln_scroll. Otherwise it opens Parent_Schedule. super is
        // never called, so back does not finish this activity by itself.
        if (getResources().getConfiguration().orientation == 2) {

            findViewById(R.id.fm_top).setVisibility(View.VISIBLE);
            findViewById(R.id.footerlist).setVisibility(View.VISIBLE);
            hl_scroll.setPadding(0, 0, 0, dpAsPixels);
        }  else{

            startActivity(new Intent(this,Parent_Schedule.class));
        }
    }

    @Override
    protected void onPause() {

        // MyService runs while this screen is paused and is stopped again in onResume.
        Intent service = new Intent(this,MyService.class);
        startService(service);
        super.onPause();


    }

    @Override
    protected void onResume() {


        Intent service = new Intent(this,MyService.class);
        stopService(service);
        super.onResume();
    }

    private void showpDialog(){

        // The isShowing guards let callers show or hide without tracking state, since several
        // fetches can overlap; dialog must already have been created in onCreate.
        if(!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void hidepDialog() {

        if(dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final SimpleDateFormat week_df = new SimpleDateFormat("w", Locale.US);//for take date :get week without month
    private final SimpleDateFormat year_df = new SimpleDateFormat("YYYY", Locale.US);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every uncaught exception on any thread now goes to UnCaughtException bound to this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Parent_Schedule_week.this));
        setContentView(R.layout.parent_schedule_weekview);

        dialog = MyCustomProgressDialog.ctor(this);
        // The dialog cannot be cancelled, so it stays up until hidepDialog runs from a response or
        // error callback.
        dialog.setCancelable(false);
        float scale = getResources().getDisplayMetrics().density;
        // Converts 55dp to pixels and rounds to the nearest pixel; at density 2.0, 55*2+0.5 =
        // 110.5, which is cast to 110.
        dpAsPixels = (int) (55*scale + 0.5f);

        ln_scroll=(LinearLayout) findViewById(R.id.ln_scroll);
        hl_scroll=(HorizontalScrollView) findViewById(R.id.hl_scroll);


        // Starts in the non-full-screen state: header and footer visible, with the scroll area
        // padded so the footer does not cover it.
        findViewById(R.id.fm_top).setVisibility(View.VISIBLE);
        findViewById(R.id.footerlist).setVisibility(View.VISIBLE);
        hl_scroll.setPadding(0, 0, 0, dpAsPixels);



        //initialize views
        ln_scroll=(LinearLayout) findViewById(R.id.ln_scroll);
        ln_refresh=(LinearLayout) findViewById(R.id.ln_refresh);
        spmarkingperiod=(Spinner) findViewById(R.id.spcourseperiodname);
        sp_viewType=(Spinner) findViewById(R.id.sp_viewType);
        tv_date_duration=(TextView) findViewById(R.id.tv_date_duration);
        mDrawerLayout = (DrawerLayout) this.findViewById(R.id.studentdrawer_layout);
        fragment = (Parrent_Slider_Fragment) fm.findFragmentById(R.id.parentfreagmentitem);
        ImageView ivslidermenu = (ImageView) findViewById(R.id.ivslidermenu);
        spstudentlist=(Spinner) findViewById(R.id.spstudentlist);
        // In landscape, tapping the grid hides header and footer and removes the padding;
        // onBackPressed restores both.
        ln_scroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getConfiguration().orientation == 2) {
                    findViewById(R.id.fm_top).setVisibility(View.GONE);
                    findViewById(R.id.footerlist).setVisibility(View.GONE);
                    hl_scroll.setPadding(0, 0, 0, 0);
                }
            }
        });

        //initialise student dropdown list in navigation
        parentdashboarspinner();
        // Sets AppData.selected_student from the row's id text and mirrors the position into the
        // slider fragment's spinner. A failure there is only reported, and the fetch below still
        // runs with whatever AppData.selected_student holds.
        spstudentlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    TextView tv = (TextView) view.findViewById(R.id.tvschoollistid);
                    AppData.selected_student = tv.getText().toString();
                    fragment.spstudentlist.setSelection(position);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Parent_Schedule_week.this, Parent_Schedule_week.class.getSimpleName(), e);
                }

                // Post-increment: the first event sees 0 and skips fetching, and every later
                // student change refetches the displayed week.
                if (c++ != 0) {

                    schedule_data_url = AppData.host + "/webservice/parent/parent_view_schedule.php?student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + AppData.parrentcurrentmarkingperiod + "&date=" + current_date + "&view_mode=week&week_start=" + first_day_of_week + "&week_end=" +last_day_of_week + "&parent_id=" + AppData.PARENT_ID;
                    schedule_data(schedule_data_url);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Clears every field so that later calls to set only WEEK_OF_YEAR and YEAR resolve from a
        // blank calendar and are not mixed with the current time.
        mCal_next.clear();
        mCal_prev.clear();

        final Calendar cal = Calendar.getInstance();
        // All three strings come from the same instant; the week number and the week-year ("YYYY")
        // are paired so that a late-December day in week 1 gets the following year.
        current_date = df.format(cal.getTime());//for duration text_format yyyy-MM-dd
        current_week = week_df.format(cal.getTime());//for get current week without month
        current_year = year_df.format(cal.getTime());//for get year

        //its for text_date_format: First date of week- Last Date of week
        tv_date_duration.setText(getStartEndOFWeek(Integer.parseInt(current_week),Integer.parseInt(current_year)));



        //for closing slider by ok button
        fragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        //for closing slider by cross icon
        fragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        //for opening slider by menu icon
        assert ivslidermenu != null;
        ivslidermenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        assert findViewById(R.id.lnbackgpaclassrank) != null;
        findViewById(R.id.lnbackgpaclassrank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Parent_Schedule_week.this, Parent_Schedule.class));
            }
        });

        //url for getting all the data of schedule for  latest mp id
        selected_mp_id = AppData.parrentcurrentmarkingperiod;
        schedule_data_url = AppData.host + "/webservice/parent/parent_view_schedule.php?student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + AppData.parrentcurrentmarkingperiod + "&date=" + current_date + "&view_mode=week&week_start=" + first_day_of_week + "&week_end=" +last_day_of_week + "&parent_id=" + AppData.PARENT_ID;
        //fetching all the data of schedule for  latest mp id
        schedule_data(schedule_data_url);
        //setting view type spinner
        ArrayAdapter<String> arrWeekMonthDay =new ArrayAdapter<String>(this,R.layout.spinner_item,arr);
        // Setting the adapter selects index 0 ("Week"), and the resulting initial event matches
        // neither branch in the listener.
        sp_viewType.setAdapter(arrWeekMonthDay);

        //action on selection of view type list
        sp_viewType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Picking Day or Month starts that view without animation; this activity is not
                // finished, so it stays on the back stack.
                if(sp_viewType.getSelectedItem().equals("Day"))
                {

                    startActivity(new Intent(Parent_Schedule_week.this,Parent_Schedule_Dayview.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));


                }if(sp_viewType.getSelectedItem().equals("Month"))
            {

                startActivity(new Intent(Parent_Schedule_week.this,Parent_Schedule_Monthview.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));

            }



            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //action on selection of different marking period
        spmarkingperiod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The first event comes from the adapter and setSelection in schedule_data, which
            // already used the current marking period, so only later events refetch.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                //counter to avoid automatic trigger of this when control goes to oncreate method and fetches first mp id
                if(counter>0)
                {
                    // The row layout carries the marking period id in tvschoollistid, and that id
                    // becomes selected_mp_id for later date and week changes.
                    TextView tv=(TextView) view.findViewById(R.id.tvschoollistid);
                    selected_mp_id = tv.getText().toString();
                    schedule_data_url = AppData.host + "/webservice/parent/parent_view_schedule.php?student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + tv.getText().toString() + "&date=" + current_date + "&view_mode=week&week_start=" + first_day_of_week + "&week_end=" +last_day_of_week + "&parent_id=" + AppData.PARENT_ID;



                    schedule_data(schedule_data_url);
                }
                counter++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }




    private void schedule_data(String schedule_url)
    {
        // With no connection no request is sent; a refresh fragment with the no-connection message
        // is placed in ln_refresh instead.
        if (!Util.isConnected(this)) {


            ln_refresh.setPadding(0,0,0,40);
            MyUtil.addRefreshFragment(this.getApplicationContext(), this.getFragmentManager(), R.id.ln_refresh, ln_refresh, this.getResources().getString(R.string.no_connection));


        } else {

            // The dialog is hidden in both the response and error callbacks, so every path that
            // shows it also dismisses it.
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    schedule_url, null,

                    new Response.Listener<JSONObject>() {

                        @SuppressLint("InflateParams")
                        @Override
                        public void onResponse(JSONObject response) {


                            // "success", "msg" and "mp_success" are all read before anything
                            // changes, so a reply missing any of them goes to the outer catch and
                            // leaves the old rows in place.
                            try {


                                //success of first list
                                String suc = response.getString("success");

                                String msg=response.getString("msg");
                                String mp_success=response.getString("mp_success");

                                if(suc.equals("1")) {

                                    // Old rows are removed before new ones are added, so a refetch
                                    // replaces the grid instead of appending to it.
                                    ln_scroll.removeAllViews();
                                    LayoutInflater inf = getLayoutInflater();
                                    JSONArray jarr = response.getJSONArray("schedule_data");
                                    for (int i = 0; i < jarr.length(); i++) {

                                        JSONObject jobj = jarr.getJSONObject(i);

                                        //for getting time
                                        time_period = jobj.getString("TIME_PERIOD");
                                        title = jobj.getString("TITLE");

                                        // Inflated with no parent, then added to ln_scroll after
                                        // its cells are filled.
                                        v = inf.inflate(R.layout.student_weekview_row, null);

                                        TextView tv_periods = (TextView) v.findViewById(R.id.tv_periods);
                                        tv_periods.setText(title + "\n" + time_period);

                                        // Cells are placed by index in COURSE_DATA rather than by
                                        // a day field: index 0 fills the Monday column, 6 fills
                                        // Sunday, and any index from 7 up is ignored.
                                        JSONArray jarr_cdata = jobj.getJSONArray("COURSE_DATA");

                                        //one column per weekday, monday first; a failing day is reported and skipped
                                        for (int pos = 0; pos < jarr_cdata.length(); pos++) {

                                            // Each day has its own try, so a bad cell, for example
                                            // one without TITLE, is reported and the rest of the
                                            // row is still filled.
                                            if (pos == 0) {

                                                try {
                                                    jobj_cdata = jarr_cdata.getJSONObject(0);
                                                    TextView tv_mon = (TextView) v.findViewById(R.id.tv_mon);
                                                    tv_mon.setText(jobj_cdata.getString("TITLE"));
                                                    // Only a cell whose title is not blank after
                                                    // trimming gets the highlight color; empty cells
                                                    // keep the layout's default background.
                                                    if (jobj_cdata.getString("TITLE").trim().length() > 0) {
                                                        View ln_mon = v.findViewById(R.id.ln_mon);

                                                        ln_mon.setBackgroundColor(Color.parseColor("#FFD893"));
                                                    }
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                    CrashReport.sendCrashReport(Parent_Schedule_week.this, Parent_Schedule_week.class.getSimpleName(), e1);
                                                }

                                            }
                                            else if(pos==1)
                                            {

                                                try {
                                                    jobj_cdata = jarr_cdata.getJSONObject(1);
                                                    TextView tv_tue = (TextView) v.findViewById(R.id.tv_tue);
                                                    tv_tue.setText(jobj_cdata.getString("TITLE"));
                                                    if (jobj_cdata.getString("TITLE").trim().length() > 0) {
                                                        View ln_tue = v.findViewById(R.id.ln_tue);
                                                        ln_tue.setBackgroundColor(Color.parseColor("#FFD893"));
                                                    }
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                    CrashReport.sendCrashReport(Parent_Schedule_week.this, Parent_Schedule_week.class.getSimpleName(), e1);
                                                }

                                            }
                                            else if(pos==2)
                                            {
                                                try {
                                                    jobj_cdata = jarr_cdata.getJSONObject(2);
                                                    TextView tv_wed = (TextView) v.findViewById(R.id.tv_wed);
                                                    tv_wed.setText(jobj_cdata.getString("TITLE"));
                                                    if (jobj_cdata.getString("TITLE").trim().length() > 0) {
                                                        View ln_wed = v.findViewById(R.id.ln_wed);
                                                        ln_wed.setBackgroundColor(Color.parseColor("#FFD893"));
                                                    }
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                    CrashReport.sendCrashReport(Parent_Schedule_week.this, Parent_Schedule_week.class.getSimpleName(), e1);
                                                }
                                            }
                                            else if(pos==3)
                                            {
                                                try {
                                                    jobj_cdata = jarr_cdata.getJSONObject(3);
                                                    TextView tv_thu = (TextView) v.findViewById(R.id.tv_thu);
                                                    tv_thu.setText(jobj_cdata.getString("TITLE"));
                                                    if (jobj_cdata.getString("TITLE").trim().length() > 0) {
                                                        View ln_thu = v.findViewById(R.id.ln_thu);
                                                        ln_thu.setBackgroundColor(Color.parseColor("#FFD893"));
                                                    }
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                    CrashReport.sendCrashReport(Parent_Schedule_week.this, Parent_Schedule_week.class.getSimpleName(), e1);
                                                }

                                            }
                                            else if(pos==4)
                                            {
                                                try {
                                                    jobj_cdata = jarr_cdata.getJSONObject(4);
                                                    TextView tv_fri = (TextView) v.findViewById(R.id.tv_fri);
                                                    tv_fri.setText(jobj_cdata.getString("TITLE"));
                                                    if (jobj_cdata.getString("TITLE").trim().length() > 0) {
                                                        View ln_fri = v.findViewById(R.id.ln_fri);
                                                        ln_fri.setBackgroundColor(Color.parseColor("#FFD893"));
                                                    }
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                    CrashReport.sendCrashReport(Parent_Schedule_week.this, Parent_Schedule_week.class.getSimpleName(), e1);
                                                }

                                            }
                                            else if(pos==5)
                                            {
                                                try {
                                                    jobj_cdata = jarr_cdata.getJSONObject(5);
                                                    TextView tv_sat = (TextView) v.findViewById(R.id.tv_sat);
                                                    tv_sat.setText(jobj_cdata.getString("TITLE"));
                                                    if (jobj_cdata.getString("TITLE").trim().length() > 0) {
                                                        View ln_sat = v.findViewById(R.id.ln_sat);
                                                        ln_sat.setBackgroundColor(Color.parseColor("#FFD893"));
                                                    }
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                    CrashReport.sendCrashReport(Parent_Schedule_week.this, Parent_Schedule_week.class.getSimpleName(), e1);
                                                }

                                            }
                                            else if(pos==6)
                                            {
                                                try {
                                                    jobj_cdata = jarr_cdata.getJSONObject(6);
                                                    TextView tv_sun = (TextView) v.findViewById(R.id.tv_sun);
                                                    tv_sun.setText(jobj_cdata.getString("TITLE"));
                                                    if (jobj_cdata.getString("TITLE").trim().length() > 0) {
                                                        View ln_sun = v.findViewById(R.id.ln_sun);
                                                        ln_sun.setBackgroundColor(Color.parseColor("#FFD893"));
                                                    }
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                    CrashReport.sendCrashReport(Parent_Schedule_week.this, Parent_Schedule_week.class.getSimpleName(), e1);
                                                }
                                            }

                                        }


                                        // A row is added even when COURSE_DATA is empty, showing
                                        // just the period title and time.
                                        ln_scroll.addView(v);                                    }
                                }
                                else{

                                    // On a reply that is not a success the grid is emptied and the
                                    // server's msg is shown; the marking-period list is left
                                    // untouched.
                                    ln_scroll.removeAllViews();
                                    Toast.makeText(Parent_Schedule_week.this, msg, Toast.LENGTH_LONG).show();

                                }

                                if (suc.equals("1")) {

                                    // A new empty list replaces the old one on each successful
                                    // reply, even when mp_success is not "1" and nothing is added
                                    // to it.
                                    arrmarkingperiod = new ArrayList<Slider_SetGet>();
                                    if(mp_success.equals("1")) {

                                        JSONArray jarrmpdata = response.getJSONArray("mp_data");
                                        for (int i = 0; i < jarrmpdata.length(); i++) {

                                            Slider_SetGet slidesetget = new Slider_SetGet();
                                            JSONObject jobjmarkingperiod = jarrmpdata.getJSONObject(i);

                                            slidesetget.setMarkingperiodlist_id(jobjmarkingperiod.getString("MARKING_PERIOD_ID"));
                                            slidesetget.setMarkingperiodlist_title(jobjmarkingperiod.getString("TITLE"));
                                            arrmarkingperiod.add(slidesetget);
                                        }


                                        // The adapter is set only while counter is 0, which keeps
                                        // later replies from resetting the spinner and firing
                                        // another selection.
                                        if (counter == 0) {
                                            GpaClassMarkingPeriodListAdapter gpaclassmarkingperiodlistadapter = new GpaClassMarkingPeriodListAdapter(Parent_Schedule_week.this, R.layout.teacher_slider_spinner, arrmarkingperiod);
                                            spmarkingperiod.setAdapter(gpaclassmarkingperiodlistadapter);

                                            for (int i = 0; i < arrmarkingperiod.size(); i++) {
                                                Slider_SetGet slidesetget = arrmarkingperiod.get(i);

                                                // The loop does not stop at a match; if ids
                                                // repeated, the last match would be selected. If
                                                // none matches, no setSelection call is made and the
                                                // spinner keeps its default position.
                                                if (slidesetget.getMarkingperiodlist_id().equals(AppData.parrentcurrentmarkingperiod)) {

                                                    spmarkingperiod.setSelection(i);

                                                }
                                            }


                                        }

                                    }

                                }

                            } catch (Exception e) {

                                // Any parsing error is shown to the user as a toast and reported
                                // through CrashReport; the dialog is still dismissed below.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Parent_Schedule_week.this, Parent_Schedule_week.class.getSimpleName(), e);
                            }


                            // Outside the try, so the dialog is dismissed whether parsing
                            // succeeded or failed.
                            hidepDialog();


                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request leaves the old rows in place and puts a network-error
                    // refresh fragment in ln_refresh.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());


                    ln_refresh.setPadding(0,0,0,40);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));


                    hidepDialog();
                }


            }){

                /**

                 * Passing some request headers

                 * */

                @Override

                public Map<String, String> getHeaders() throws AuthFailureError {

                    // Returns an empty map when there is no token, so the request is sent without
                    // an Authorization header.
                    HashMap<String, String> headers = new HashMap<String, String>();

                    if(AppData.authtoken != null)

                        headers.put("Authorization", AppData.authtoken);

                    return headers;

                }};




            // The request goes to the app-wide Volley queue, and its callbacks arrive on the main
            // thread, which is where they touch views and fields.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }


    }

    //action on clicking of date picker
    public void show_date_picker(View v)
    {


        // The picker always opens on today's date, not on the date currently displayed.
        Calendar c = Calendar.getInstance();

        int mYear = c.get(Calendar.YEAR);

        int mMonth = c.get(Calendar.MONTH);

        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {


            @Override

            public void onDateSet(DatePicker view, int year,

                                  int monthOfYear, int dayOfMonth) {


                String mofyear;
                String dofmonth;
                // monthOfYear is zero-based. Month and day are padded to two digits, so
                // monthOfYear 2 with day 5 gives "03" and "05", for example year-03-05.
                int m = monthOfYear + 1;

                if ((m) < 10) {
                    mofyear = "0" + m;

                } else {
                    mofyear = "" + m;
                }

                if (dayOfMonth < 10) {
                    dofmonth = "0" + dayOfMonth;

                } else {
                    dofmonth = "" + dayOfMonth;
                }


                // current_date is the picked day itself, while week_start and week_end come from
                // the week containing it.
                current_date=(year + "-" + mofyear + "-" + dofmonth);

                final Calendar mCal = Calendar.getInstance();
                mCal.clear();
                // The calendar is cleared first, so only the picked date is set and the week
                // number and week-year below come from it alone.
                mCal.set(year, monthOfYear , dayOfMonth);

                //for get current week without month
                current_week = week_df.format(mCal.getTime());
                //for get year
                current_year = year_df.format(mCal.getTime());

                // This call must come before the URL is built, because it rewrites
                // first_day_of_week and last_day_of_week.
                tv_date_duration.setText(getStartEndOFWeek(Integer.parseInt(current_week),Integer.parseInt(current_year)));


                // This URL carries school_id and no parent_id, and it uses selected_mp_id rather
                // than the parent's current marking period.
                schedule_data_url = AppData.host + "/webservice/parent/parent_view_schedule.php?student_id=" + AppData.selected_student + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + selected_mp_id + "&date=" + current_date + "&view_mode=week&week_start=" + first_day_of_week +"&week_end=" + last_day_of_week ;
                schedule_data(schedule_data_url);


            }


        }, mYear, mMonth, mDay);

        // Nothing is fetched until a date is confirmed; cancelling the dialog leaves the displayed
        // week unchanged.
        dpd.show();

    }


    //returns the week's date range text, stores the week's first and last day and moves the next/previous week calendars
    private String getStartEndOFWeek(int enterWeek,int enterYear)
    {
        // With all fields cleared, setting only week and year resolves to the first day of that
        // week under Locale.US week rules (Sunday first), the rules that week_df numbers the week by.
        final Calendar calendar = Calendar.getInstance(Locale.US);
        // Example: week 10 of a year resolves to the Sunday that starts that US week, and adding 6
        // days below gives that week's Saturday.
        calendar.clear();
        calendar.set(Calendar.WEEK_OF_YEAR, enterWeek);
        calendar.set(Calendar.YEAR, enterYear);

        // These calendars are not cleared here, so they keep fields from earlier calls. Setting
        // only week and year keeps them in the requested week before the 7-day shifts below.
        mCal_next.set(Calendar.WEEK_OF_YEAR, enterWeek);
        mCal_next.set(Calendar.YEAR, enterYear);


        mCal_prev.set(Calendar.WEEK_OF_YEAR,enterWeek);
        mCal_prev.set(Calendar.YEAR, enterYear);


        final SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.US);//for showing date_Duration
        final SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);//for week start/end parameters

        // The same start instant gives both the display text ("dd MMM yyyy") and the request
        // parameter (yyyy-MM-dd).
        Date startDate = calendar.getTime();
        String startDateInStr = formatter.format(startDate);
        first_day_of_week=mSdf.format(startDate);


        // specify the number of days to add:
        mCal_next.add(Calendar.DATE, 7);

        // After this shift, mCal_prev is in the week before, and mCal_next (shifted +7 above) is
        // in the week after, which subweek and addweek read.
        mCal_prev.add(Calendar.DATE, -7);


        // Adding 6 days instead of 7 gives an inclusive range of seven days; add also rolls over
        // into the next month or year when needed.
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        Date enddate = calendar.getTime();
        String endDaString = formatter.format(enddate);
        last_day_of_week=mSdf.format(enddate);
        // Returns text such as "start - end" in dd MMM yyyy form; the yyyy-MM-dd bounds are only
        // available through the two fields.
        return  startDateInStr + " - " + endDaString ;

    }

    //action on clicking of add week
    public void addweek(View v)
    {
        // Reads the week after the displayed one; getStartEndOFWeek then moves both neighbour
        // calendars relative to it, so each tap moves exactly one week.
        current_week = week_df.format(mCal_next.getTime());
        current_year=year_df.format(mCal_next.getTime());

        tv_date_duration.setText(getStartEndOFWeek(Integer.parseInt(current_week),Integer.parseInt(current_year)));

        // The date parameter here is the new week's first day, and current_date is left as it was.
        schedule_data_url = AppData.host + "/webservice/parent/parent_view_schedule.php?student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + selected_mp_id + "&date=" + first_day_of_week + "&view_mode=week&week_start=" + first_day_of_week +"&week_end=" + last_day_of_week + "&parent_id=" + AppData.PARENT_ID;


        schedule_data(schedule_data_url);

    }

    //action cilcking of sub week
    public void subweek(View v)
    {

        // Mirrors addweek using mCal_prev, so each tap moves back one week, across year boundaries
        // too, because the week-year is read with the week number.
        current_week = week_df.format(mCal_prev.getTime());
        current_year=year_df.format(mCal_prev.getTime());

        tv_date_duration.setText(getStartEndOFWeek(Integer.parseInt(current_week),Integer.parseInt(current_year)));
        // Same request shape as addweek, with the new week's first day as date.
        schedule_data_url = AppData.host + "/webservice/parent/parent_view_schedule.php?student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + selected_mp_id + "&date=" + first_day_of_week + "&view_mode=week&week_start=" + first_day_of_week +"&week_end=" + last_day_of_week + "&parent_id=" + AppData.PARENT_ID;


        schedule_data(schedule_data_url);

    }
    private void parentdashboarspinner()
    {
        // The adapter shares AppData.parentstudentlist; each element is cast to Slider_SetGet
        // below, so the list must contain only that type.
        StudentListAdapter studentlistadapter=new StudentListAdapter(this, R.layout.teacher_slider_spinner, AppData.parentstudentlist);
        spstudentlist.setAdapter(studentlistadapter);

        for(int i=0;i<AppData.parentstudentlist.size();i++){
            Slider_SetGet slidersetget=(Slider_SetGet) AppData.parentstudentlist.get(i);

            // Selects the row whose id matches the current student; the selection event this
            // produces is the one skipped by c.
            if(slidersetget.getStudent_list_id().equals(AppData.selected_student)){
                spstudentlist.setSelection(i);
            }
        }

    }

}
