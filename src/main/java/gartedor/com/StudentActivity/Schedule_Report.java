/*
 * Shows a student's class schedule as one list of periods per day, fetched from the school web
 * service and switchable by marking period. onCreate wires the views, drawer and hiding toolbar,
 * then calls schedule_report_data for the current marking period. The Volley response fills the
 * marking-period spinner and arr_main_setget, a list of days that each hold their periods.
 * Choosing a spinner item rebuilds the URL with a new sel_mp and fetches again, while tapping a
 * day view runs load_data, which shows that day's periods in the RecyclerView. The fields
 * spflagdashboardcoursepeiriod, counter, j, slected_pos and clickedView carry state between
 * responses and clicks.
 */
package gartedor.com.StudentActivity;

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
import android.view.ViewGroup;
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

import gartedor.com.Adapter.MarkingPeriodListAdapter;
import gartedor.com.Model.Schedule_Setget;
import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.HidingScrollListener;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.Tool_Bar_height;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.Student_Adapter.Schedule_report_adapter;
import gartedor.com.Student_Model.Schedule_report_setget;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Schedule_Report extends AppCompatActivity {

    private static final String TAG = Schedule_Report.class.getSimpleName();
    private RecyclerView rv_reports;
    private String schedule_report_url = "";

    //During time taking data from server, at that time progress dialog show that time
    private ProgressDialog dialog;
    /**
     * Periods of the day being parsed; a new list is made for each day in the response, so every
     * day keeps its own list.
     */
    private ArrayList<Schedule_Setget> arraylist_schedule_setget;
    private Schedule_report_setget ob_main;
    /**
     * One entry per day, in response order; load_data uses a day view's numeric tag as the index
     * into this list.
     */
    private ArrayList<Schedule_report_setget> arr_main_setget;
    private Spinner spmarkingperiod;
    /**
     * Counts spinner selection callbacks since the last response; the response resets it to 0, so
     * the callback raised by its own setAdapter/setSelection is ignored instead of starting
     * another request.
     */
    private int spflagdashboardcoursepeiriod = 0;
    private TextView tv_error_message;
    private LinearLayout ln_refresh;
    /**
     * Child index in ln_week of the day named selected_day; it stays 0 when no day matches.
     */
    private int slected_pos = 0;
    /**
     * Stays 0 until the first successful schedule response, which auto-selects the server's
     * selected day once; later responses replay the last clicked day instead.
     */
    private int counter = 0;
    private ViewGroup mViewGroup;
    /**
     * Child index of the next day view in ln_week, stepping by 2 per day because a divider sits
     * between day views.
     */
    private int j = 0;
    private LinearLayout mToolbarContainer;
    private int mToolbarHeight;
    private DrawerLayout mDrawerLayout;
    private final FragmentManager fm = getSupportFragmentManager();
    private ArrayList<Slider_SetGet> arrmarkingperid = null;

    /**
     * Both dialog helpers check isShowing first, so calling them twice in a row is harmless;
     * dialog must already be created in onCreate.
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
     * MyService runs only while this screen is in the background: it is started whenever the
     * activity pauses and stopped again in onResume.
     */
    @Override
    protected void onPause() {
        //on pause start my service
        Intent service = new Intent(this, MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {
        //on resume stop my service
        Intent service = new Intent(this, MyService.class);
        stopService(service);
        super.onResume();
    }

    /**
     * super is not called, so this activity is not finished; pressing back starts a new
     * Student_Dashboard on top of it instead.
     */
    @Override
    public void onBackPressed() {
        Intent callintent = new Intent(this, Student_Dashboard.class);
        startActivity(callintent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //sets the default Uncaught Exception handler as our object of UncaughtExceptionHandler class
        //so that uncaught exception get handled by our class
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Schedule_Report.this));
        setContentView(R.layout.student_schedule_report);

        dialog = MyCustomProgressDialog.ctor(this);
        // Not cancelable, so the user cannot dismiss the loading dialog; only hidepDialog closes
        // it, which every response path calls.
        dialog.setCancelable(false);

        //assign memory to id's
        rv_reports = (RecyclerView) findViewById(R.id.rv_reports);
        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);
        mViewGroup = (LinearLayout) findViewById(R.id.ln_week);
        ImageView ivslidermenu = (ImageView) findViewById(R.id.ivslidermenu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer fragment must exist in this layout; its studentbtcross_sa and
        // btnstudentslideok buttons are used below without a null check.
        Student_Slider_Fragment fragment = (Student_Slider_Fragment) fm.findFragmentById(R.id.studentfreagmentitem);
        LinearLayout ln_back_schedulereport = (LinearLayout) findViewById(R.id.ln_back_schedulereport);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        spmarkingperiod = (Spinner) findViewById(R.id.spcourseperiodname);
        tv_error_message = (TextView) findViewById(R.id.tv_error_message);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Schedule_Report.this);
        rv_reports.setLayoutManager(mLayoutManager);
        rv_reports.setHasFixedSize(true);

        // initToolbar runs first because it sets mToolbarHeight, which the hide animation in
        // initRecyclerView's listener reads.
        initToolbar();
        initRecyclerView();


        // Both drawer fragment buttons only close the left drawer; neither changes the report.
        fragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        fragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {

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


        assert ln_back_schedulereport != null;
        ln_back_schedulereport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ii = new Intent(Schedule_Report.this, Student_Dashboard.class);
                startActivity(ii);
            }
        });

        //schedule report api url
        schedule_report_url = AppData.host + "/webservice/student/stu_schedule_report.php?school_id=" + AppData.SCHOOL_ID
                + "&syear=" + AppData.studentcurrentschoolyear + "&student_id=" + AppData.STUDENT_ID + "&mp_id=" + AppData.studentcurrentmarkingperiod + "&sel_mp=" + AppData.studentcurrentmarkingperiod;
        // The first request sends the current marking period as both mp_id and sel_mp, so the
        // server reports on the current period.
        schedule_report_data(schedule_report_url);

        //Reload the report for the marking period chosen by the user (the first selection is skipped)
        spmarkingperiod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The text of tvschoollistid in the chosen row is sent as sel_mp, while mp_id
                // keeps the current marking period.
                TextView tvmarkingperiod = (TextView) view.findViewById(R.id.tvschoollistid);
                // Skips the callback fired by the response's own spinner setup; without this check
                // each response would trigger a fresh request in a loop.
                if (spflagdashboardcoursepeiriod != 0) {
                    String selectedmp = tvmarkingperiod.getText().toString();
                    schedule_report_url = AppData.host + "/webservice/student/stu_schedule_report.php?school_id=" + AppData.SCHOOL_ID
                            + "&syear=" + AppData.studentcurrentschoolyear + "&student_id=" + AppData.STUDENT_ID + "&mp_id=" + AppData.studentcurrentmarkingperiod + "&sel_mp=" + selectedmp;
                    schedule_report_data(schedule_report_url);
                }
                spflagdashboardcoursepeiriod++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Last day view tapped; each schedule response calls performClick on it to redraw that day, so
     * it must be set before that point.
     */
    private View clickedView = null;

    /**
     * Shows the periods of one day. Clears every day marker, reads the view's tag as an index into
     * arr_main_setget, shows that view's marker and swaps in a new adapter holding that day's
     * periods.
     */
    public void load_data(View v) {
        clickedView = v;
        clearselection(mViewGroup);
        // The tag must be a numeric string; a missing or non-numeric tag throws here, before
        // anything is shown.
        int pos = Integer.parseInt(v.getTag().toString());
        Schedule_report_setget obj = new Schedule_report_setget();
        // With no data loaded, the markers are still cleared but nothing is marked and the list is
        // left as it was.
        if (arr_main_setget != null && arr_main_setget.size() > 0) {
            obj = arr_main_setget.get(pos);
            ((LinearLayout) v).getChildAt(1).setVisibility(View.VISIBLE);
            Schedule_report_adapter myadapter = new Schedule_report_adapter(obj.getArrayList());
            rv_reports.setAdapter(myadapter);
        }
    }

    /**
     * Walks the view tree depth-first and hides every ImageView at any depth under vg, not only
     * its direct children.
     */
    private void clearselection(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i) instanceof ImageView) {
                vg.getChildAt(i).setVisibility(View.GONE);
            }
            if (vg.getChildAt(i) instanceof ViewGroup) {
                clearselection((ViewGroup) vg.getChildAt(i));
            }
        }
    }

    /**
     * Sets an untitled support action bar and stores the toolbar height that the scroll listener
     * later uses as the hide distance.
     */
    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("");
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }

    private void initRecyclerView() {
        // The list is padded by toolbar plus tabs height, so its first row starts below the
        // toolbar container that overlays it.
        int toolbarHeight = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
        rv_reports.setPadding(
                rv_reports.getPaddingLeft(),
                toolbarHeight,
                rv_reports.getPaddingRight(),
                rv_reports.getPaddingBottom()
        );
        rv_reports.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // Moves the toolbar container up by the scrolled distance so it follows the list
                // while the user drags.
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
                // Slides the container up by the toolbar height only, not the tabs height used for
                // the list padding.
                mToolbarContainer.animate()
                        .translationY(-mToolbarHeight)
                        .setInterpolator(new AccelerateInterpolator(2))
                        .start();
            }
        });
    }

    /**
     * Fetches marking periods and the schedule for report_url. When offline, it shows the
     * no-connection refresh fragment and sends no request; otherwise it posts a Volley request
     * whose callbacks update the spinner, the day list and the visible report.
     */
    public void schedule_report_data(String report_url) {
        // check internet connection
        if (!Util.isConnected(getApplicationContext())) {
            ln_refresh.setVisibility(View.VISIBLE);
            rv_reports.setVisibility(View.GONE);
            MyUtil.addRefreshFragment(getApplicationContext(),
                    getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {

            // The dialog shown here is hidden at the end of both onResponse and onErrorResponse.
            showpDialog();
            // The body is null; all parameters travel in the query string of report_url.
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, report_url,
                    null,
                    new Response.Listener<JSONObject>() {

                        String mp_success = null;
                        String schedule_success = null;
                        String error_msg = null;
                        String selected_mp = null;
                        String selected_day = "";

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Fresh lists on each response, so load_data never indexes days or
                                // periods left over from an earlier reply.
                                arr_main_setget = new ArrayList<>();
                                spflagdashboardcoursepeiriod = 0;
                                arrmarkingperid = new ArrayList<>();

                                // getString throws when a key is missing, which jumps to the catch
                                // below; the catch reports the error but leaves the previous
                                // report on screen.
                                mp_success = response.getString("mp_success");
                                schedule_success = response.getString("schedule_success");
                                error_msg = response.getString("err_msg");
                                selected_mp = response.getString("selected_mp");
                                selected_day = response.getString("selected_day");

                                //Marking perioid adapter
                                if (mp_success.equals("1")) {
                                    JSONArray jArrMp = response.getJSONArray("mp_data");
                                    for (int i = 0; i < jArrMp.length(); i++) {
                                        Slider_SetGet sliidesetget = new Slider_SetGet();
                                        JSONObject jobjmarkingperiod = jArrMp.getJSONObject(i);
                                        sliidesetget.setMarkingperiodlist_id(jobjmarkingperiod.getString("MARKING_PERIOD_ID"));
                                        sliidesetget.setMarkingperiodlist_title(jobjmarkingperiod.getString("TITLE"));
                                        arrmarkingperid.add(sliidesetget);
                                    }
                                    MarkingPeriodListAdapter markingperiodlistadapter = new MarkingPeriodListAdapter(Schedule_Report.this, R.layout.teacher_slider_spinner, arrmarkingperid);
                                    spmarkingperiod.setAdapter(markingperiodlistadapter);
                                    // This loop's j is a local variable and does not touch the
                                    // field j used for day positions.
                                    for (int j = 0; j < arrmarkingperid.size(); j++) {
                                        Slider_SetGet slidesetget = arrmarkingperid.get(j);
                                        // If several ids match, the last one wins; if none
                                        // matches, the spinner keeps its first item.
                                        if (slidesetget.getMarkingperiodlist_id().equals(selected_mp)) {
                                            spmarkingperiod.setSelection(j);
                                        }
                                    }
                                } else {
                                    // Shows the server's err_msg but still goes on to process the
                                    // schedule part of the same response.
                                    Toast.makeText(Schedule_Report.this, error_msg, Toast.LENGTH_LONG).show();
                                }

                                //Schedule data
                                if (schedule_success.equals("1")) {
                                    tv_error_message.setVisibility(View.GONE);
                                    ln_refresh.setVisibility(View.GONE);
                                    rv_reports.setVisibility(View.VISIBLE);
                                    JSONArray jarr = response.getJSONArray("schedule_data");
                                    // Each element is one day, holding a DAY name and a SCHEDULE
                                    // array of its periods.
                                    for (int i = 0; i < jarr.length(); i++) {
                                        JSONObject jobj = jarr.getJSONObject(i);
                                        JSONArray jarr_schedule = jobj.getJSONArray("SCHEDULE");
                                        arraylist_schedule_setget = new ArrayList<Schedule_Setget>();
                                        ob_main = new Schedule_report_setget();
                                        for (int k = 0; k < jarr_schedule.length(); k++) {
                                            JSONObject jobj_schedule = jarr_schedule.getJSONObject(k);
                                            Schedule_Setget schedule_obj = new Schedule_Setget();
                                            schedule_obj.setCOURSE(jobj_schedule.getString("CP_TITLE"));
                                            schedule_obj.setROOM(jobj_schedule.getString("ROOM"));
                                            // Joins the times with " - ", so START_TIME "08:00"
                                            // and END_TIME "08:50" give the duration "08:00 -
                                            // 08:50".
                                            schedule_obj.setDURATION(jobj_schedule.getString("START_TIME") + " - " + jobj_schedule.getString("END_TIME"));
                                            schedule_obj.setPERIOD(jobj_schedule.getString("TITLE"));
                                            arraylist_schedule_setget.add(schedule_obj);
                                        }
                                        ob_main.setDay(jobj.getString("DAY"));
                                        // The match ignores case, so "monday" matches a
                                        // selected_day of "Monday".
                                        if (jobj.getString("DAY").equalsIgnoreCase(selected_day))
                                            slected_pos = j;
                                        // Example: on the first response the third day takes j =
                                        // 4, so slected_pos is 4 and child 4 of ln_week, the third
                                        // day (a divider stands between days), is clicked below.
                                        j = j + 2;
                                        ob_main.setArrayList(arraylist_schedule_setget);
                                        arr_main_setget.add(ob_main);
                                    }
                                    // On the first successful response only, the view for the
                                    // server's selected day is clicked so that day opens by
                                    // default.
                                    if (counter == 0) {
                                        clearselection(mViewGroup);
                                        mViewGroup.getChildAt(slected_pos).performClick();
                                        counter++;
                                    }
                                    // Replays the last tapped day so its list shows the data just
                                    // loaded; on the first response that is the view clicked just
                                    // above.
                                    clickedView.performClick();
                                } else {
                                    // Without schedule data, the markers and list are cleared and
                                    // only the error text is shown.
                                    clearselection(mViewGroup);
                                    rv_reports.setAdapter(null);
                                    tv_error_message.setVisibility(View.VISIBLE);
                                }

                            } catch (Exception e) {
                                // Any parse failure is printed, sent as a crash report and shown
                                // as a toast; the dialog is still hidden afterwards.
                                e.printStackTrace();
                                //send crash report to the web-service with the current class name
                                CrashReport.sendCrashReport(Schedule_Report.this,Schedule_Report.class.getSimpleName(),e);
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures replace the list with a refresh fragment showing
                    // the network_error message.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    ln_refresh.setVisibility(View.VISIBLE);
                    rv_reports.setVisibility(View.GONE);
                    MyUtil.addRefreshFragment(getApplicationContext(),
                            getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The Authorization header is added only when a token exists; otherwise the
                    // request goes out with no extra headers.
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }
            };
            //volly method
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
