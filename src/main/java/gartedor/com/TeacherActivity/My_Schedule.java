/*
 * Shows a teacher's timetable for one marking period, fetched from the school web service and
 * listed in a RecyclerView under a toolbar that slides away while scrolling. onCreate wires the
 * views and the drawer, then requests the schedule with no period id. my_schedule_data fills the
 * period spinner from the reply, selects the period the server names in selected_mp, and builds
 * the course list. Picking another period in the spinner rebuilds the URL with that period's mp_id
 * and calls my_schedule_data again. A counter field stops the spinner's own programmatic selection
 * from firing a second request, and a modal progress dialog covers each load.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import gartedor.com.Adapter.My_Schedule_Adapter;
import gartedor.com.Adapter.My_Schedule_Spinner_Adapter;
import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.Model.Schedule_Setget;
import gartedor.com.Model.Schedule_Setget_Days;
import gartedor.com.Model.Schedule_Setget_MP;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.HidingScrollListener;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.Tool_Bar_height;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for the signed-in teacher's own schedule. It reads host, staff id, school year, school
 * and token from AppData, so those must be set before this activity starts.
 */
public class My_Schedule extends AppCompatActivity {

    private static final String TAG = My_Schedule.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Course rows of the latest reply; a new list is built on every response rather than appended
     * to.
     */
    private ArrayList<Schedule_Setget> arr_my_schedule_SCHEDULE;
    /**
     * Last URL requested; the spinner listener overwrites it with a variant that carries mp_id.
     */
    private String my_schedule_url;
    /**
     * Marking periods backing the spinner. Spinner positions index straight into this list, so it
     * must stay the same list that was passed to the spinner adapter.
     */
    private ArrayList<Schedule_Setget_MP> arr_my_schedule_MP_LIST;
    private Spinner sp_myschedule;
    /**
     * Gate for spinner selection events: while it is 0, the next callback only increments it and
     * does not load. It is set back to 0 after each reply's setSelection.
     */
    private int sp_myschedule_flag = 0;


    /**
     * Shared by every load; showpDialog and hidepDialog are its only callers.
     */
    private ProgressDialog dialog;

    private DrawerLayout mDrawerLayout;
    private FragmentManager fm = getSupportFragmentManager();
    private LinearLayout mToolbarContainer;
    /**
     * Full toolbar height, used as the slide-off distance in onHide; set in initToolbar.
     */
    private int mToolbarHeight;
    /**
     * Host for the refresh fragment shown when offline or after a network error.
     */
    private LinearLayout ln_refresh;
    /**
     * Shows "No data found" when the reply's success value is not "1".
     */
    private TextView tvalert;

    /**
     * Back opens the Schedule menu activity instead of simply finishing this one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Schedule.class));
    }

    /**
     * The isShowing checks make show and hide safe to call repeatedly, since both the success and
     * the error path call hidepDialog.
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
     * MyService is started whenever this screen leaves the foreground and stopped again in
     * onResume, so it runs only while this activity is paused.
     */
    @Override
    protected void onPause() {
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
        // Installs UnCaughtException as the process-wide default handler for uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.teacher_my_schedule);

        // Progress dialog
        dialog = MyCustomProgressDialog.ctor(this);
        // The user cannot dismiss the dialog; only hidepDialog closes it, after a reply or an
        // error.
        dialog.setCancelable(false);

        /*------------Initialize font---------------*/
        Typeface custom_font_bold = Typeface.createFromAsset(this.getAssets(), "fonts/OPENSANS-BOLD.TTF");


        // Drawer fragment declared in the layout; its buttons are wired below, and close or open
        // the drawer from the start edge.
        mNavigationFragment fragment = (mNavigationFragment) fm.findFragmentById(R.id.freagmentitem);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mToolbarContainer = (LinearLayout)findViewById(R.id.toolbarContainer);

        /*--------------------- Initialize Ui variable--------------------*/
        sp_myschedule = (Spinner) findViewById(R.id.spcourseperiodname);
        ImageView ivslidermenu = (ImageView) findViewById(R.id.ivslidermenu);
        recyclerView = (RecyclerView) findViewById(R.id.my_sc_recyclerView);
        LinearLayout lnback = (LinearLayout) findViewById(R.id.lnback);
        TextView tvmyschedule = (TextView) findViewById(R.id.tvmyschedule);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        tvalert = (TextView) findViewById(R.id.tvalert);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        // initToolbar must run before the scroll listener can hide the toolbar, because onHide
        // slides by the mToolbarHeight that it sets.
        initToolbar();
        initRecyclerView();
        /*--------------Set Font---------------*/
        assert tvmyschedule != null;
        tvmyschedule.setTypeface(custom_font_bold);
        tvmyschedule.setTextSize(Splash_Screen.textsizeheader);


        fragment.lnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        fragment.btcross.setOnClickListener(new View.OnClickListener() {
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
        fragment.btnok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        });

        assert lnback != null;
        lnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(My_Schedule.this, Schedule.class));
            }
        });

        // The first callback after the flag is zeroed is swallowed. Example: the reply selects
        // period position 1 and sets the flag to 0, the callback arrives and only raises the flag
        // to 1, and a later user pick at position 2 passes the check and loads that period.
        sp_myschedule.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, final int position, long id) {

                if (sp_myschedule_flag != 0) {

                    // Same query as the first load plus mp_id, taken from the marking period at
                    // the chosen spinner position.
                    my_schedule_url = AppData.host + "/webservice/teacher_schedule.php?staff_id=" + AppData.STAFF_ID + "&syear=" + AppData.new_school_year + "&school_id=" + AppData.new_current_school + "&mp_id=" + arr_my_schedule_MP_LIST.get(position).getMARKING_PERIOD_ID();
                    my_schedule_data(my_schedule_url);

                }
                sp_myschedule_flag++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The first request sends no mp_id; the server's reply names the period to show through
        // selected_mp.
        my_schedule_url = AppData.host + "/webservice/teacher_schedule.php?staff_id=" + AppData.STAFF_ID + "&syear=" + AppData.new_school_year + "&school_id=" + AppData.new_current_school;
        my_schedule_data(my_schedule_url);

    }

    /**
     * Uses the layout's Toolbar as the action bar with an empty title, and caches its height for
     * the hide animation.
     */
    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("");
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }

    private void initRecyclerView() {
        // Top padding is the toolbar height plus the tabs height, so the first row starts below
        // the toolbar area that slides over the list.
        recyclerView.setPadding(recyclerView.getPaddingLeft(),
                Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this),
                recyclerView.getPaddingRight(),
                recyclerView.getPaddingBottom());

        // onMoved follows the scroll distance directly, while onShow and onHide animate the
        // container back to 0 or fully off screen.
        recyclerView.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // Moves the container up by the scrolled distance; for example, 40 px scrolled
                // gives translationY -40.
                mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                mToolbarContainer.animate().translationY(0)
                        .setInterpolator(new DecelerateInterpolator(2))
                        .start();
            }

            @Override
            public void onHide() {
                // Slides the container up by exactly one toolbar height.
                mToolbarContainer.animate().translationY(-mToolbarHeight)
                        .setInterpolator(new AccelerateInterpolator(2))
                        .start();
            }
        });
    }

    /**
     * Loads the teacher's marking periods and schedule from the given URL.
     */
    private void my_schedule_data(String my_schedule_url) {
        // With no connection no request is made: the list is hidden and the refresh fragment with
        // the no_connection text fills ln_refresh.
        boolean connected = Util.isConnected(this);
        if (!connected) {
            recyclerView.setVisibility(View.GONE);
            ln_refresh.setVisibility(View.VISIBLE);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, my_schedule_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // Fresh lists for each reply, so a reload never mixes periods or
                                // courses from an earlier one.
                                arr_my_schedule_SCHEDULE = new ArrayList<>();
                                arr_my_schedule_MP_LIST = new ArrayList<>();
                                // getString throws if a key is missing, which jumps to the catch
                                // below; success and selected_mp are both required even when there
                                // are no courses.
                                final String suc = response.getString("success");

                                final String selected_mp = response.getString("selected_mp");

                                // ---------------get marking period list-----------------------------------------------//
                                JSONArray marking_periods_list = response.getJSONArray("marking_periods_list");
                                for (int i = 0; i < marking_periods_list.length(); i++) {

                                    Schedule_Setget_MP schedule_obj = new Schedule_Setget_MP();
                                    JSONObject jobj = marking_periods_list.getJSONObject(i);

                                    schedule_obj.setMARKING_PERIOD_ID(jobj.getString("MARKING_PERIOD_ID"));
                                    schedule_obj.setTITLE(jobj.getString("TITLE"));
                                    arr_my_schedule_MP_LIST.add(schedule_obj);
                                }

                                My_Schedule_Spinner_Adapter adapter = new My_Schedule_Spinner_Adapter(My_Schedule.this, R.layout.my_schedule_header_spinner, arr_my_schedule_MP_LIST);
                                sp_myschedule.setAdapter(adapter);


                                // Picks the entry whose id equals selected_mp and zeroes the flag
                                // so the resulting selection callback does not reload. Example:
                                // ids "11", "12", "13" with selected_mp "12" give setSelection(1).
                                // If no id matches, the flag keeps its value.
                                for (int j=0;j<arr_my_schedule_MP_LIST.size();j++){

                                    Schedule_Setget_MP obj = arr_my_schedule_MP_LIST.get(j);
                                    if(obj.getMARKING_PERIOD_ID().equals(selected_mp)){

                                        sp_myschedule.setSelection(j);
                                        sp_myschedule_flag = 0;
                                    }

                                }


                                // Only the exact string "1" counts as success; any other value
                                // shows the empty-state text.
                                if (suc.equals("1")) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    tvalert.setVisibility(View.GONE);

                                    JSONArray schedule = response.getJSONArray("schedule");

                                    for (int i = 0; i < schedule.length(); i++) {
                                        Schedule_Setget schedule_obj = new Schedule_Setget();
                                        JSONObject jobj = schedule.getJSONObject(i);

                                        // Each course gets its own day list, filled from its DAYS
                                        // array.
                                        ArrayList<Schedule_Setget_Days> arr_days = new ArrayList<>();
                                        schedule_obj.setSCHEDULE_TYPE(jobj.getString("SCHEDULE_TYPE"));
                                        schedule_obj.setCOURSE_PERIOD_ID(jobj.getString("COURSE_PERIOD_ID"));
                                        schedule_obj.setROOM(jobj.getString("ROOM"));
                                        schedule_obj.setCOURSE(jobj.getString("COURSE"));
                                        schedule_obj.setPERIOD(jobj.getString("PERIOD"));
                                        schedule_obj.setCOURSE_WEIGHT(jobj.getString("COURSE_WEIGHT"));
                                        schedule_obj.setMARKING_PERIOD_ID(jobj.getString("MARKING_PERIOD_ID"));
                                        schedule_obj.setDURATION(jobj.getString("DURATION"));
                                        schedule_obj.setTERM(jobj.getString("TERM"));
                                        //-----------------Days--------------------------------------------//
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

                                    // A new adapter is built for each successful reply and
                                    // replaces the previous one.
                                    My_Schedule_Adapter my_sc_adapter = new My_Schedule_Adapter(arr_my_schedule_SCHEDULE, My_Schedule.this);
                                    recyclerView.setAdapter(my_sc_adapter);
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    tvalert.setVisibility(View.VISIBLE);
                                    tvalert.setText("No data found");
                                }

                            } catch (Exception e) {

                                // On any parse failure the message is shown in a toast and a crash
                                // report is sent. The adapter is not replaced, so the list keeps
                                // showing the earlier rows.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport( My_Schedule.this, My_Schedule.class.getSimpleName(),e);
                            }
                            // Outside the try, so the dialog closes whether parsing succeeded or
                            // failed.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failure: the list is hidden and the refresh fragment shows
                    // the network_error text.
                    VolleyLog.d(TAG, "Error: ");
                    recyclerView.setVisibility(View.GONE);
                    ln_refresh.setVisibility(View.VISIBLE);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    // The Authorization header carries the token value exactly as stored, and is
                    // added only when a token is set; otherwise the request goes out with no extra
                    // headers.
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
