/*
 * Shows a parent one student's class schedule for a single day, loaded as JSON from the server's
 * parent schedule endpoint. onCreate fills the student spinner from AppData, sets today's date and
 * makes the first request through schedule_data. Later student picks, marking-period picks and
 * date-picker choices rebuild the same URL from current_date and AppData and call schedule_data
 * again. Each successful response replaces the RecyclerView's adapter, and the first response that
 * carries marking periods also fills the marking-period spinner. The view-type spinner opens the
 * week and month screens, and a scroll listener slides the toolbar container out and back.
 */
package gartedor.com.ParentActivity;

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
import gartedor.com.Parent_Adapter.StudentListAdapter;
import gartedor.com.R;
import gartedor.com.Student_Adapter.GpaClassMarkingPeriodListAdapter;
import gartedor.com.Student_Adapter.Student_My_Schedule_Adapter;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_Schedule_Dayview extends AppCompatActivity {
    Spinner spstudentlist;
    private static final String TAG = Parent_Schedule_Dayview.class.getSimpleName();
    /**
     * schedule_data_url holds the last request URL; first_time_current_date keeps the date set in
     * onCreate so the date picker can tell whether the picked day is that same day.
     */
    private String schedule_data_url = "", first_time_current_date = "";
    private ProgressDialog dialog;
    private DrawerLayout mDrawerLayout;
    /**
     * Entries for the view-type spinner; index 2 is "Day", the entry that matches this screen.
     */
    private final String arr[] = {"Week", "Month", "Day"};
    private Spinner spcourseperiodname, sp_viewType;
    private TextView tvalert, tv_date_duration;
    /**
     * counter lets the student spinner skip its first callback, count lets only the first
     * marking-period response fill that spinner, and mToolbarHeight is how far the toolbar slides
     * when hidden.
     */
    private int counter = 0, mToolbarHeight, count = 0, c = 0;
    private String current_date = "2016-01-21";
    private LinearLayout mToolbarContainer, ln_refresh;
    private RecyclerView rv_schedule_dayview;
    /**
     * Rebuilt from scratch on each successful response and handed to a new adapter.
     */
    private ArrayList<Schedule_Setget> arr_my_schedule_SCHEDULE;
    private final FragmentManager fm = getSupportFragmentManager();
    private Parrent_Slider_Fragment fragment;
    /**
     * Marking periods from the latest response; only the list from the first response is bound to
     * the spinner.
     */
    private ArrayList<Slider_SetGet> arrmarkingperiod = null;

    /**
     * Opens the main schedule screen in place of the default back action; super is not called, so
     * this activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(Parent_Schedule_Dayview.this,Parent_Schedule.class));
    }

    @Override
    protected void onPause() {
        // MyService runs while this screen is paused and is stopped again in onResume.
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
     * The isShowing checks keep repeated show or hide calls from acting twice, because both the
     * success and the error paths call hidepDialog.
     */
    private void showpDialog() {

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
        // Replaces the process-wide default handler, so uncaught exceptions from any thread go to
        // UnCaughtException.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Parent_Schedule_Dayview.this));
        setContentView(R.layout.parent_schedule_dayview);
        dialog = MyCustomProgressDialog.ctor(this);
        // The progress dialog cannot be dismissed by the user; only hidepDialog closes it once a
        // response or error arrives.
        dialog.setCancelable(false);

        spstudentlist = (Spinner) findViewById(R.id.spstudentlist);
        spcourseperiodname = (Spinner) findViewById(R.id.spcourseperiodname);
        sp_viewType = (Spinner) findViewById(R.id.sp_viewType);
        rv_schedule_dayview = (RecyclerView) findViewById(R.id.rv_schedule_dayview);
        ImageView ivslidermenu = (ImageView) findViewById(R.id.ivslidermenu);
        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        tv_date_duration = (TextView) findViewById(R.id.tv_date_duration);
        tvalert = (TextView) findViewById(R.id.tvalert);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.studentdrawer_layout);
        // The drawer's slider fragment has its own student spinner, which the student listener
        // keeps at the same position as the one on this screen.
        fragment = (Parrent_Slider_Fragment) fm.findFragmentById(R.id.parentfreagmentitem);
        // The student adapter and its initial selection are set up before any listener is
        // attached; the selection callback still arrives later, which the counter check in the
        // student listener handles.
        parentdashboarspinner();
        // Lr_back
        LinearLayout mLrBack = (LinearLayout) findViewById(R.id.lnbackgpaclassrank);

        spstudentlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int postion, long arg3) {

                TextView tv = (TextView) view.findViewById(R.id.tvschoollistid);
                AppData.selected_student = tv.getText().toString();
                fragment.spstudentlist.setSelection(postion);
                if(c++!=0){
                    schedule_data_url = AppData.host + "/webservice/parent/parent_view_schedule.php?student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + AppData.parrentcurrentmarkingperiod + "&date=" + current_date+"&parent_id="+AppData.PARENT_ID;
                    schedule_data(schedule_data_url);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Requests the schedule with the marking-period id taken from the picked row's hidden id
        // view. AppData.parrentcurrentmarkingperiod is not changed here, so later student and date
        // reloads still send the stored id.
        spcourseperiodname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView tvschoollistid = (TextView) view.findViewById(R.id.tvschoollistid);

                schedule_data_url = AppData.host + "/webservice/parent/parent_view_schedule.php?student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + tvschoollistid.getText().toString() + "&date=" + current_date+"&parent_id="+AppData.PARENT_ID;
                schedule_data(schedule_data_url);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Rows are laid out in a single vertical list.
        rv_schedule_dayview.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv_schedule_dayview.setLayoutManager(mLayoutManager);

        initToolbar();
        initRecyclerView();

        Calendar cal = Calendar.getInstance();
        // Formats today as year-month-day with zero padding; Locale.US keeps the digits ASCII
        // whatever the device language is.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        current_date = df.format(cal.getTime());
        // Remembered so that picking this same day again later shows the "TODAY : " prefix.
        first_time_current_date = current_date;
        final Util ob = new Util();
        String mDateDuration = "TODAY : " + ob.convertDateToDay(current_date);
        tv_date_duration.setText(mDateDuration);

        // Both the OK and the cross buttons in the drawer fragment only close the drawer; neither
        // of them reloads anything.
        fragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        });
        fragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        });

        assert ivslidermenu != null;
        ivslidermenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });


        // Lr_back
        assert mLrBack != null;
        // The back link opens the main schedule screen, the same as the hardware back key.
        mLrBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Parent_Schedule_Dayview.this, Parent_Schedule.class);
                startActivity(i);
            }
        });

        // The first load must come after current_date is set above, so it asks for today with the
        // stored student and marking period.
        schedule_data_url = AppData.host + "/webservice/parent/parent_view_schedule.php?student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + AppData.parrentcurrentmarkingperiod + "&date=" + current_date+"&parent_id="+AppData.PARENT_ID;
        schedule_data(schedule_data_url);

        // spinner 1 - Week,Month,Day

        ArrayAdapter<String> arrWeekMonthDay = new ArrayAdapter<String>(Parent_Schedule_Dayview.this, R.layout.spinner_item, arr);
        sp_viewType.setAdapter(arrWeekMonthDay);
        // The "Day" entry is selected before the listener is attached; the callback that follows
        // reports "Day", which opens no other screen.
        sp_viewType.setSelection(2);
        sp_viewType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Compares the selected entry's text. Week and Month start their activities with
                // no transition animation and leave this one on the stack, and Day does nothing.
                if (sp_viewType.getSelectedItem().equals("Week")) {
                    startActivity(new Intent(Parent_Schedule_Dayview.this, Parent_Schedule_week.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                }

                if (sp_viewType.getSelectedItem().equals("Month")) {
                    startActivity(new Intent(Parent_Schedule_Dayview.this, Parent_Schedule_Monthview.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        // spinner click perform operation

        spstudentlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The first callback arrives when the spinner lays out its initial selection,
                // after onCreate has already requested the schedule. Skipping it while counter is
                // 0 avoids a duplicate request; every later pick reloads with the picked student
                // and the current date.
                AppData.selected_student = ((TextView) view.findViewById(R.id.tvschoollistid)).getText().toString();
                fragment.spstudentlist.setSelection(i);
                if (counter > 0) {
                    schedule_data_url = AppData.host + "/webservice/parent/parent_view_schedule.php?student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + AppData.parrentcurrentmarkingperiod + "&date=" + current_date+"&parent_id="+AppData.PARENT_ID;
                    schedule_data(schedule_data_url);
                }
                // Incremented on every callback, so only the very first one (counter 0) is
                // skipped.
                counter++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    // Schedule Data....

    private void schedule_data(String schedule_url) {
        // When offline, no request is sent and no progress dialog is shown; instead the refresh
        // area is padded below the toolbar and tabs and shows the no-connection message.
        if (!Util.isConnected(Parent_Schedule_Dayview.this)) {
            ln_refresh.setVisibility(View.VISIBLE);
            int actionbarheight = Tool_Bar_height.getToolbarHeight(this);
            int tabheight = Tool_Bar_height.getTabsHeight(this);
            int paddingTop = actionbarheight + tabheight;
            ln_refresh.setPadding(0, paddingTop, 0, 0);

            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {


            // Shown before the request is queued; the success and error listeners both close it.
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, schedule_url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        // getString throws if a key is absent. Both flags are read before either
                        // branch, so a response missing mp_success also skips the schedule and
                        // ends in the catch below.
                        String suc = response.getString("success");
                        String mp_success = response.getString("mp_success");


                        // Only the string "1" counts as success. Any other value hides the list
                        // and shows the alert text, and the old adapter stays attached but is
                        // hidden.
                        if (suc.equals("1")) {
                            rv_schedule_dayview.setVisibility(View.VISIBLE);
                            tvalert.setVisibility(View.GONE);
                            arr_my_schedule_SCHEDULE = new ArrayList<>();
                            JSONArray schedule = response.getJSONArray("schedule_data");


                            for (int i = 0; i < schedule.length(); i++) {

                                Schedule_Setget schedule_obj = new Schedule_Setget();
                                JSONObject jobj = schedule.getJSONObject(i);


                                ArrayList<Schedule_Setget_Days> arr_days = new ArrayList<Schedule_Setget_Days>();

                                // Keys map across, not by name: TIME_PERIOD goes to DURATION,
                                // PERIOD_PULLDOWN to COURSE and TITLE to PERIOD; the adapter reads
                                // these setters.
                                schedule_obj.setCOURSE_PERIOD_ID(jobj.getString("COURSE_PERIOD_ID"));
                                schedule_obj.setROOM(jobj.getString("ROOM"));
                                schedule_obj.setDURATION(jobj.getString("TIME_PERIOD"));
                                schedule_obj.setCOURSE(jobj.getString("PERIOD_PULLDOWN"));
                                schedule_obj.setPERIOD(jobj.getString("TITLE"));
                                schedule_obj.setTERM(jobj.getString("TERM"));


                                JSONArray jrr = jobj.getJSONArray("DAYS");

                                // Each DAYS entry becomes a day/status pair, kept in the order the
                                // server sent them.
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

                            // A new adapter is made for every response, so the list shows only
                            // this response's rows.
                            Student_My_Schedule_Adapter my_sc_adapter = new Student_My_Schedule_Adapter(arr_my_schedule_SCHEDULE);
                            rv_schedule_dayview.setAdapter(my_sc_adapter);
                        } else {
                            rv_schedule_dayview.setVisibility(View.GONE);
                            tvalert.setVisibility(View.VISIBLE);
                        }


                        // Rebuilt on every response, even though only the first filled list is
                        // bound to the spinner.
                        arrmarkingperiod = new ArrayList<Slider_SetGet>();
                        if (mp_success.equals("1")) {

                            JSONArray jarrmpdata = response.getJSONArray("mp_data");
                            for (int i = 0; i < jarrmpdata.length(); i++) {

                                Slider_SetGet slidesetget = new Slider_SetGet();
                                JSONObject jobjmarkingperiod = jarrmpdata.getJSONObject(i);
                                slidesetget.setMarkingperiodlist_id(jobjmarkingperiod.getString("MARKING_PERIOD_ID"));
                                slidesetget.setMarkingperiodlist_title(jobjmarkingperiod.getString("TITLE"));
                                arrmarkingperiod.add(slidesetget);


                            }

                            // Only the first response with mp_success "1" sets the spinner
                            // adapter. After that, the spinner keeps that first list even when
                            // later responses change arrmarkingperiod.
                            if (count == 0) {
                                count++;
                                spcourseperiodname.setAdapter(new GpaClassMarkingPeriodListAdapter(Parent_Schedule_Dayview.this, R.layout.teacher_slider_spinner, arrmarkingperiod));
                                // Selects the row whose id equals the stored marking period. With
                                // ids "10" and "12" and a stored "12", position 1 is selected. If
                                // there is no match, the spinner keeps its default first row, and
                                // with duplicates the last match wins. This selection later fires
                                // the marking-period listener.
                                for (int i = 0; i < arrmarkingperiod.size(); i++) {
                                    Slider_SetGet slidesetget = arrmarkingperiod.get(i);
                                    if (slidesetget.getMarkingperiodlist_id().equals(AppData.parrentcurrentmarkingperiod)) {
                                        spcourseperiodname.setSelection(i);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(
                                Parent_Schedule_Dayview.
                                        this,
                                Parent_Schedule_Dayview.class.getSimpleName()
                                , e);
                    }

                    // Placed after the try so that the dialog closes whether parsing succeeded or
                    // failed.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error, the refresh area shows the network-error
                    // message below the toolbar and tabs instead of the schedule.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    ln_refresh.setVisibility(View.VISIBLE);
                    int actionbarheight = Tool_Bar_height.getToolbarHeight(Parent_Schedule_Dayview.this);
                    int tabheight = Tool_Bar_height.getTabsHeight(Parent_Schedule_Dayview.this);
                    int paddingTop = actionbarheight + tabheight;
                    ln_refresh.setPadding(0, paddingTop, 0, 0);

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

            // Volley sends the request off the main thread and calls both listeners back on the
            // main thread.
            AppController.getInstance().addToRequestQueue(jsonObjReq);


        }
    }


    @SuppressWarnings("deprecation")
    public void show_date_picker(View v) {

        // The picker always opens on the device's current date, not on the date last chosen.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog dpd = new DatePickerDialog(Parent_Schedule_Dayview.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                final String mofyear, dofmonth;
                // DatePicker months are zero-based. Picking the fourth month (3) on day 7 gives
                // "04" and "07", so the date ends in "-04-07", which matches the yyyy-MM-dd form
                // used in onCreate.
                monthOfYear = monthOfYear + 1;
                if (monthOfYear < 10) {
                    mofyear = "0" + monthOfYear;
                } else {
                    mofyear = "" + monthOfYear;
                }

                if (dayOfMonth < 10) {
                    dofmonth = "0" + dayOfMonth;
                } else {
                    dofmonth = "" + dayOfMonth;
                }

                current_date = year + "-" + mofyear + "-" + dofmonth;
                final Util ob = new Util();
                // The "TODAY : " label is used only when the picked date equals the date
                // remembered in onCreate.
                if (first_time_current_date.equals(current_date)) {
                    String mDuration = "TODAY : " + ob.convertDateToDay(current_date);
                    tv_date_duration.setText(mDuration);
                } else {
                    tv_date_duration.setText(ob.convertDateToDay(current_date));
                }

                // Reloads with the stored marking period from AppData, not the one picked in the
                // marking-period spinner.
                schedule_data_url = AppData.host + "/webservice/parent/parent_view_schedule.php?student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + AppData.parrentcurrentmarkingperiod + "&date=" + current_date+"&parent_id="+AppData.PARENT_ID;
                schedule_data(schedule_data_url);
            }
        }, mYear, mMonth, mDay);
        dpd.show();
    }


    /**
     * Clears the action bar title and stores the toolbar height that onHide uses as the slide
     * distance.
     */
    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("");
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }

    private void initRecyclerView() {
        // The top padding equals the toolbar height plus the tab height, so the first row starts
        // below the toolbar container that overlays the list.
        int actionbarheight = Tool_Bar_height.getToolbarHeight(this);
        int tabheight = Tool_Bar_height.getTabsHeight(this);
        int paddingTop = actionbarheight + tabheight;
        rv_schedule_dayview.setPadding(rv_schedule_dayview.getPaddingLeft(), paddingTop,
                rv_schedule_dayview.getPaddingRight(), rv_schedule_dayview.getPaddingBottom());
        // The toolbar container follows the scroll through onMoved, and it animates fully back in
        // onShow or fully out by one toolbar height in onHide.
        rv_schedule_dayview.addOnScrollListener(new HidingScrollListener(Parent_Schedule_Dayview.this) {
            @Override
            public void onMoved(int distance) {
                mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                mToolbarContainer.animate()
                        .translationY(0)
                        .setInterpolator(new DecelerateInterpolator(2))
                        .start();
            }

            @Override
            public void onHide() {
                mToolbarContainer.animate()
                        .translationY(-mToolbarHeight)
                        .setInterpolator(new AccelerateInterpolator(2))
                        .start();
            }
        });
    }

    /**
     * Binds AppData.parentstudentlist to the spinner and selects the entry whose id equals
     * AppData.selected_student. If there is no match, the first entry stays selected, and with
     * duplicate ids the last match wins.
     */
    private void parentdashboarspinner() {

        StudentListAdapter studentlistadapter = new StudentListAdapter(Parent_Schedule_Dayview.this, R.layout.teacher_slider_spinner, AppData.parentstudentlist);
        spstudentlist.setAdapter(studentlistadapter);

        for (int i = 0; i < AppData.parentstudentlist.size(); i++) {
            Slider_SetGet slidersetget = AppData.parentstudentlist.get(i);

            if (slidersetget.getStudent_list_id().equals(AppData.selected_student)) {
                spstudentlist.setSelection(i);
            }
        }

    }
}
