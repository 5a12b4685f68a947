/*
 * A student's class schedule for a single day is shown by fetching it from the school web service
 * and listing it in a RecyclerView. onCreate wires the views and the slide-out drawer, then builds
 * a request URL from the AppData ids and today's date and passes it to schedule_data.
 * schedule_data runs a Volley GET and fills the list from the response; on the first load it also
 * fills the marking-period spinner. Picking a marking period or a date rebuilds the URL and
 * fetches again, and all of these steps share current_date, schedule_data_url and counter. Picking
 * Week or Month in the view-type spinner opens the matching activity.
 */
package gartedor.com.StudentActivity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import gartedor.com.Model.Schedule_Setget;
import gartedor.com.Model.Schedule_Setget_Days;
import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.HidingScrollListener;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.Tool_Bar_height;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.Student_Adapter.GpaClassMarkingPeriodListAdapter;
import gartedor.com.Student_Adapter.Student_My_Schedule_Adapter;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Student_Schedule_Dayview extends AppCompatActivity {
    private static final String TAG = Student_Schedule_Dayview.class.getSimpleName();
    Student_Slider_Fragment fragment;
    ImageView ivslidermenu;
    LinearLayout lnslidemenu, mToolbarContainer;
    DrawerLayout mDrawerLayout;
    JSONObject jobj_cdata;
    TextView tvalert, tv_date_duration;
    LinearLayout ln_scroll;
    RecyclerView rv_schedule_dayview;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Replaced with a fresh list on every response whose success flag is "1", so rows from an
     * earlier date or marking period never carry over.
     */
    public ArrayList<Schedule_Setget> arr_my_schedule_SCHEDULE;
    String schedule_data_url="";
    Spinner spmarkingperiod,sp_viewType;
    private ProgressDialog dialog;
    private LinearLayout ln_refresh;
    View v;
    String title,  time_period;
    /**
     * Spinner labels; index 2 is "Day", which onCreate preselects because this screen is the day
     * view.
     */
    String[] arr = {"Week", "Month", "Day"};
    /**
     * Counts marking-period spinner callbacks, including the first one. It is zero until that
     * first callback has run, which lets onItemSelected skip it and lets the response handler fill
     * the spinner only once.
     */
    int counter = 0;
    /**
     * Set in initToolbar; onHide slides the toolbar container up by this amount so it leaves the
     * screen completely.
     */
    int mToolbarHeight;
    int mYear, mMonth, mDay;
    /**
     * Always yyyy-MM-dd. onCreate overwrites it with today and the date picker overwrites it with
     * the chosen day, and every request URL appends it as the date parameter.
     */
    String current_date ="2016-01-21";
    @Override
    public void onBackPressed() {  startActivity(new Intent(this, Student_Schedule.class)); }
    @Override
    protected void onPause() {
        // MyService runs only while this screen is paused; onResume stops it again.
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
     * The isShowing check keeps a second request from calling show on a dialog that is already
     * visible.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
    /**
     * Used in onCreate to look up the slider fragment that the layout declares.
     */
    FragmentManager fm=getSupportFragmentManager();
    /**
     * Null until the first response arrives; after that it is rebuilt on every response, empty
     * when mp_success is not "1".
     */
    ArrayList<Slider_SetGet> arrmarkingperiod = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed as the default handler, so it applies to every thread in the process, not just
        // this activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.student_schedule_dayview);
        // Has to exist before schedule_data runs, because showpDialog and hidepDialog use it
        // without a null check.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        ln_scroll = (LinearLayout) findViewById(R.id.ln_scroll);
        spmarkingperiod=(Spinner)findViewById(R.id.spcourseperiodname);
        sp_viewType = (Spinner) findViewById(R.id.sp_viewType);
        rv_schedule_dayview = (RecyclerView) findViewById(R.id.rv_schedule_dayview);
        ivslidermenu = (ImageView) findViewById(R.id.ivslidermenu);
        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        tv_date_duration=(TextView)findViewById(R.id.tv_date_duration);
        //for alert
        tvalert = (TextView) findViewById(R.id.tvalert);
        //slider data
        mDrawerLayout = (DrawerLayout) findViewById(R.id.studentdrawer_layout);
        // Taken from the layout; the two buttons wired below belong to it, so the layout must
        // contain this fragment.
        fragment=(Student_Slider_Fragment)fm.findFragmentById(R.id.studentfreagmentitem);
        rv_schedule_dayview.setHasFixedSize(true);
        mLayoutManager=new LinearLayoutManager(this);
        rv_schedule_dayview.setLayoutManager(mLayoutManager);
        // Both setup steps read the toolbar height; initRecyclerView also pads the list so its
        // first row starts below the toolbar and tabs.
        initToolbar();
        initRecyclerView();
        Calendar cal = Calendar.getInstance();
        // Locale.US keeps the digits ASCII, so the date in the URL matches the zero-padded form
        // that the date picker builds.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        current_date=df.format(cal.getTime());
        Util ob =new Util();
        tv_date_duration.setText("TODAY : "+ob.convertDateToDay(current_date));
        // The OK and cross buttons inside the drawer both just close it; the menu icon opens it.
        fragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        fragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        ivslidermenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });


        findViewById(R.id.lnbackgpaclassrank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Student_Schedule_Dayview.this, Student_Schedule.class));
            }
        });
        // The first fetch uses the marking period stored in AppData, because the spinner is still
        // empty at this point.
        schedule_data_url = AppData.host + "/webservice/student/stu_view_schedule.php?student_id="+ AppData.STUDENT_ID+"&school_id="+AppData.SCHOOL_ID+"&syear="+AppData.studentcurrentschoolyear+"&mp_id="+AppData.studentcurrentmarkingperiod+"&date="+current_date;
        schedule_data(schedule_data_url);
        ArrayAdapter<String> arrWeekMonthDay = new ArrayAdapter<>(this, R.layout.spinner_item, arr);
        sp_viewType.setAdapter(arrWeekMonthDay);
        // Setting the selection makes the spinner report "Day" once, and that value matches
        // neither branch below, so no activity starts.
        sp_viewType.setSelection(2);
        sp_viewType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each choice starts the other view with no transition animation; this activity is
                // not finished.
                if (sp_viewType.getSelectedItem().equals("Week")) {
                    startActivity(new Intent(Student_Schedule_Dayview.this, Student_Schedule_Weekview.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                }
                if (sp_viewType.getSelectedItem().equals("Month")) {
                    startActivity(new Intent(Student_Schedule_Dayview.this, Student_Schedule_Monthview.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
        //course period spinner
        spmarkingperiod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first selection comes from setting up the adapter, so it is skipped
                if(counter>0) {
                    // The marking-period id comes from the text of the row view, not from
                    // arrmarkingperiod. Example: the first response sets the adapter and the
                    // spinner reports its selection with counter 0, so nothing is fetched and
                    // counter becomes 1. A later pick fetches with that id, and its response sees
                    // counter != 0 and leaves the spinner alone.
                    TextView tv = (TextView) view.findViewById(R.id.tvschoollistid);
                    schedule_data_url = AppData.host + "/webservice/student/stu_view_schedule.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&mp_id=" + tv.getText().toString() + "&date=" + current_date;
                    schedule_data(schedule_data_url);
                }
                counter++;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }
    /**
     * With no connection it shows a refresh panel carrying the no_connection message. Otherwise it
     * queues one GET, and the response handler updates the list, the alert text and, on the first
     * load, the marking-period spinner.
     */
    void schedule_data(String schedule_url) {
            // Checking Network Connection
            if (!Util.isConnected(this)) {
                ln_refresh.setVisibility(View.VISIBLE);
                // Toolbar plus tab height pushes the refresh panel below the header that overlays
                // the top of the screen.
                int headerPadding = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
                ln_refresh.setPadding(0, headerPadding, 0, 0);
                MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
            } else {
                // else We have connection need to send data
                showpDialog();// Showing Progress Dialog
                // Making a request to url and getting response
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, schedule_url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONArray jarrmpdata;
                            JSONObject jobjmarkingperiod;
                            // Both flags are read first, so a missing key throws at once. The
                            // catch below reports it and shows a toast, and the dialog is still
                            // dismissed after the catch.
                            String success = response.getString("success");
                            String mp_success=response.getString("mp_success");
                            // Any value other than "1" hides the list and shows tvalert in its
                            // place, leaving the old adapter attached.
                            if (success.equals("1")) {
                                rv_schedule_dayview.setVisibility(View.VISIBLE);
                                tvalert.setVisibility(View.GONE);
                                arr_my_schedule_SCHEDULE = new ArrayList<>();
                                JSONArray jarr_cdata = response.getJSONArray("schedule_data");
                                jarrmpdata=response.getJSONArray("mp_data");
                                for (int j = 0; j < jarr_cdata.length(); j++) {
                                    final Schedule_Setget schedule_obj = new Schedule_Setget();
                                    final JSONObject jobj = jarr_cdata.getJSONObject(j);
                                    ArrayList<Schedule_Setget_Days> arr_days = new ArrayList<>();

                                    // The JSON keys go into setters with different names:
                                    // TIME_PERIOD into DURATION, PERIOD_PULLDOWN into COURSE and
                                    // TITLE into PERIOD.
                                    schedule_obj.setCOURSE_PERIOD_ID(jobj.getString("COURSE_PERIOD_ID"));
                                    schedule_obj.setROOM(jobj.getString("ROOM"));
                                    schedule_obj.setDURATION(jobj.getString("TIME_PERIOD"));
                                    schedule_obj.setCOURSE(jobj.getString("PERIOD_PULLDOWN"));
                                    schedule_obj.setPERIOD(jobj.getString("TITLE"));
                                    schedule_obj.setTERM(jobj.getString("TERM"));


                                    // Each DAYS entry has a day and a status string and is kept in
                                    // the server's order on this course period.
                                    JSONArray jrr = jobj.getJSONArray("DAYS");
                                    for (int i = 0; i < jrr.length(); i++) {
                                        final Schedule_Setget_Days schedule_obj_days = new Schedule_Setget_Days();
                                        final JSONObject jobj_days = jrr.getJSONObject(i);
                                        schedule_obj_days.setDay(jobj_days.getString("day"));

                                        schedule_obj_days.setStatus(jobj_days.getString("status"));

                                        arr_days.add(schedule_obj_days);
                                    }
                                    schedule_obj.setArr_days(arr_days);
                                    arr_my_schedule_SCHEDULE.add(schedule_obj);
                                }
                                // A new adapter is built from the new list each time, instead of
                                // updating the old one.
                                Student_My_Schedule_Adapter my_sc_adapter=new Student_My_Schedule_Adapter(arr_my_schedule_SCHEDULE);
                                rv_schedule_dayview.setAdapter(my_sc_adapter);
                            } else {
                                rv_schedule_dayview.setVisibility(View.GONE);
                                tvalert.setVisibility(View.VISIBLE);
                            }
                            // Reset whatever success says, and filled only when mp_success is "1".
                            arrmarkingperiod = new ArrayList<>();
                            if (mp_success.equals("1")) {

                                jarrmpdata=response.getJSONArray("mp_data");
                                for (int j = 0; j < jarrmpdata.length(); j++) {
                                    Slider_SetGet slidesetget = new Slider_SetGet();
                                    jobjmarkingperiod = jarrmpdata.getJSONObject(j);

                                    slidesetget.setMarkingperiodlist_id(jobjmarkingperiod.getString("MARKING_PERIOD_ID"));
                                    slidesetget.setMarkingperiodlist_title(jobjmarkingperiod.getString("TITLE"));

                                    arrmarkingperiod.add(slidesetget);
                                }

                                // Only before the spinner has reported a selection. Resetting the
                                // adapter later would fire another selection callback and fetch
                                // again.
                                if (counter == 0) {
                                    spmarkingperiod.setAdapter(new GpaClassMarkingPeriodListAdapter(Student_Schedule_Dayview.this, R.layout.teacher_slider_spinner, arrmarkingperiod));
                                    for (int i = 0; i < arrmarkingperiod.size(); i++) {
                                        Slider_SetGet slidesetget = arrmarkingperiod.get(i);
                                        // Selects the period that matches AppData's current one.
                                        // If none matches, the spinner stays at position 0, and if
                                        // several match, the last one wins.
                                        if (slidesetget.getMarkingperiodlist_id().equals(AppData.studentcurrentmarkingperiod)) {
                                            spmarkingperiod.setSelection(i);
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse failures go to the crash report and a toast; the list keeps
                            // whatever it showed before.
                            CrashReport.sendCrashReport(Student_Schedule_Dayview.this, Student_Schedule_Dayview.class.getSimpleName(), e);
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                        }
                        // hiding progress dialog
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: ");

                        // Any Volley failure shows the same refresh panel as the offline case,
                        // with the network_error message instead.
                        ln_refresh.setVisibility(View.VISIBLE);
                        int headerPadding = Tool_Bar_height.getToolbarHeight(Student_Schedule_Dayview.this) + Tool_Bar_height.getTabsHeight(Student_Schedule_Dayview.this);
                        ln_refresh.setPadding(0, headerPadding, 0, 0);
                        MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                        // hide the progress dialog
                        hidepDialog();

                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        // The Authorization header is sent only when a token is set; otherwise the
                        // request has no extra headers.
                        if (AppData.authtoken!=null) {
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
     * Opens a date picker; choosing a date fetches that day's schedule.
     */
    public void show_date_picker(View v)
    {
        final Calendar c = Calendar.getInstance();
        // The picker always opens on today's date, not on the current_date picked earlier.
        mYear = c.get(Calendar.YEAR); mMonth = c.get(Calendar.MONTH); mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String mofyear="";
                // The picker's month is zero-based, so one is added. Example: monthOfYear 2 and
                // dayOfMonth 7 become "03" and "07", giving the same yyyy-MM-dd form that onCreate
                // produces.
                int m = monthOfYear + 1;
                if(m<10) {
                    mofyear = "0"+m;
                }
                else{
                    mofyear = ""+m;
                }
                String dofmonth="";
                if(dayOfMonth<10) {
                    dofmonth = "0"+dayOfMonth;
                }
                else{
                    dofmonth = ""+dayOfMonth;
                }
                current_date=""+year+"-"+mofyear+"-"+dofmonth;
                Util ob =new Util();
                tv_date_duration.setText("TODAY : "+ ob.convertDateToDay(current_date));
                // The marking period comes from AppData, not from the spinner's current choice.
                schedule_data_url = AppData.host + "/webservice/student/stu_view_schedule.php?student_id="+ AppData.STUDENT_ID+"&school_id="+AppData.SCHOOL_ID+"&syear="+AppData.studentcurrentschoolyear+"&mp_id="+AppData.studentcurrentmarkingperiod+"&date="+current_date;
                schedule_data(schedule_data_url);
            }
        }, mYear, mMonth, mDay);
        dpd.show();
    }
    /**
     * Sets the layout toolbar as the action bar with an empty title and caches its height for the
     * hide animation.
     */
    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        final ImageView view = (ImageView) findViewById(R.id.ivback);
        setTitle("");
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }

    private void initRecyclerView() {

        // Toolbar plus tab height, so the first row is not covered by the overlaying header.
        final int headerPadding = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
        rv_schedule_dayview.setPadding(rv_schedule_dayview.getPaddingLeft(), headerPadding, rv_schedule_dayview.getPaddingRight(), rv_schedule_dayview.getPaddingBottom());

        rv_schedule_dayview.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // While scrolling, the header follows the list one to one. onShow and onHide then
                // snap it fully in or fully out with a short animation.
                mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

            @Override
            public void onHide() {
                mToolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            }
        });

    }
}
