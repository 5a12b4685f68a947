/*
 * Shows a teacher's course catalog: a list of schedule rows plus three spinners for marking
 * period, subject and course. A GET URL is built from the AppData fields and the three filter ids
 * (mpid, subjectid, courseid), then teachercoursecatalog sends it through the shared Volley queue.
 * The JSON response is parsed into four lists. Those lists fill the RecyclerView and the spinners,
 * and each spinner is preselected from the response's selected_* ids. Picking a spinner item
 * rewrites its filter id and refetches. Per-spinner counters keep the first selection callback
 * after each load from sending a new request.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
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

import gartedor.com.Adapter.Course_Catalog_CourseData_Adapter;
import gartedor.com.Adapter.Course_Catalog_Marking_Period_Adapter;
import gartedor.com.Adapter.Course_Catalog_Schedule_Adapter;
import gartedor.com.Adapter.Course_Catalog_SubData_Adapter;
import gartedor.com.Model.Course_Catalog_Schedule_Setget;
import gartedor.com.Model.Course_Catalog_SetGet;
import gartedor.com.Model.Course_Catalog_SubData_SetGet;
import gartedor.com.Model.Course_Catelog_CourseData_SetGet;
import gartedor.com.Model.Schedule_Setget_Days;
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

public class Teacher_Course_Catalog extends AppCompatActivity {
    private static final String TAG = Teacher_Course_Catalog.class.getSimpleName();
    private RecyclerView coursecatalogview;
    /**
     * Holds the last URL built. Each spinner listener rebuilds it from the current filter ids
     * before passing it to teachercoursecatalog.
     */
    private String coursecatalogurl = "";
    private ProgressDialog dialog;
    private Spinner markingperiod, spsubdata, spcoursedata;

    /**
     * The three filter ids start empty, so the request sent from onCreate carries empty
     * subject_id, mp_id and course_id values. The response's selected_* fields then decide what
     * the spinners show.
     */
    private String subjectid = "";
    private String mpid = "";
    private String courseid = "";
    /**
     * These lists are replaced with fresh instances at the start of every successful response, so
     * results never accumulate across requests. They stay null until the first response arrives.
     */
    private ArrayList<Course_Catalog_SetGet> arrmpdata = null;
    private ArrayList<Course_Catalog_SubData_SetGet> arrsubdata = null;
    private ArrayList<Course_Catelog_CourseData_SetGet> arrcourse = null;
    private ArrayList<Course_Catalog_Schedule_Setget> arr_coursecatalog_schdule = null;
    /**
     * Selection counters, one per spinner. Each is set to 0 just before its spinner gets a new
     * adapter, and each listener fetches only when its counter is non-zero. Then it increments the
     * counter, so the callback caused by loading the spinner does not start another request.
     */
    private int flagmarlingperiod = 0;
    private int flagsubdata = 0;
    private int flagcoursedata = 0;
    private LinearLayout lnsubdata, lncoursedata, ln_refresh;
    /**
     * Shared LayoutParams object for the RecyclerView. It is attached only when the subject row is
     * shown, and every response rewrites its top and bottom margins in place.
     */
    private LinearLayout.LayoutParams lnparams;
    private TextView tv_alert;

    // Toolbar
    private int mToolbarHeight;

    private LinearLayout mToolbarContainer;

    /**
     * The isShowing check lets repeated fetches call this without stacking show calls. hidepDialog
     * mirrors the check on the way out.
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
    protected void onPause() {

        // start MyService while the activity is paused
        Intent service = new Intent(this, MyService.class);
        startService(service);

        super.onPause();


    }

    @Override
    protected void onResume() {
        // stop MyService while the activity is in the foreground
        Intent service = new Intent(this, MyService.class);
        stopService(service);

        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the handler for every thread in the process that has no handler of its own, not
        // just for this activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        setContentView(R.layout.teacher_course_catalog);

        dialog = MyCustomProgressDialog.ctor(this);
        // Not cancelable, so the dialog only closes through hidepDialog, which both the success
        // and error paths of teachercoursecatalog call.
        dialog.setCancelable(false);

        markingperiod = (Spinner) findViewById(R.id.spcourseperiodname);
        coursecatalogview = (RecyclerView) findViewById(R.id.coursecatalogview);
        assert (coursecatalogview) != null;
        coursecatalogview.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        coursecatalogview.setLayoutManager(mLayoutManager);
        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);

        spsubdata = (Spinner) findViewById(R.id.spsubdata);
        spcoursedata = (Spinner) findViewById(R.id.spcoursedata);
        lnsubdata = (LinearLayout) findViewById(R.id.lnsubdata);
        lncoursedata = (LinearLayout) findViewById(R.id.lncoursedata);
        LinearLayout lncoursecatalogback = (LinearLayout) findViewById(R.id.lncoursecatalogback);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        tv_alert = (TextView) findViewById(R.id.tv_alert);
        // Both dimensions MATCH_PARENT. Only the margins change later, depending on which spinner
        // rows are visible.
        lnparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Runs before the first fetch, so mToolbarHeight and the list's top padding are set before
        // any data is bound.
        initToolbar();
        initRecyclerView();

        // First request with all three filter ids empty.
        coursecatalogurl = AppData.host + "/webservice/course_catalog.php?staff_id="
                + AppData.STAFF_ID + "&syear="
                + AppData.new_school_year + "&school_id="
                + AppData.new_current_school + "&subject_id="
                + subjectid + "&mp_id=" + mpid + "&course_id=" + courseid;

        teachercoursecatalog(coursecatalogurl);

        assert lncoursecatalogback != null;
        lncoursecatalogback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Teacher_Course_Catalog.this.finish();

            }
        });

        // The selected row's id is read from the tvschoollistid TextView in the row view, not from
        // the adapter's list. Changing the marking period clears the subject and course ids, so
        // the next request filters by marking period alone.
        markingperiod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                final TextView tvmarkingperiodid = (TextView) view.findViewById(R.id.tvschoollistid);
                mpid = tvmarkingperiodid.getText().toString();
                subjectid = "";
                courseid = "";
                // Example: a response sets the counter to 0 and then calls setAdapter and
                // setSelection. The selection callback sees 0, so no request is sent, and the
                // counter becomes 1. A later user pick sees 1 and refetches.
                if (flagmarlingperiod != 0) {

                    coursecatalogurl = AppData.host + "/webservice/course_catalog.php?staff_id="
                            + AppData.STAFF_ID + "&syear="
                            + AppData.new_school_year + "&school_id="
                            + AppData.new_current_school + "&subject_id="
                            + subjectid + "&mp_id=" + mpid + "&course_id=" + courseid;

                    teachercoursecatalog(coursecatalogurl);

                }
                flagmarlingperiod++;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Unlike the marking-period listener, this one keeps the current mpid and courseid, so the
        // request combines the new subject with them.
        spsubdata.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                final TextView tvsubjectid = (TextView) view.findViewById(R.id.tvschoollistid);
                subjectid = tvsubjectid.getText().toString();
                // Same counter guard as the marking-period spinner. flagsubdata is reset to 0 only
                // in the response branch that gives this spinner a new adapter.
                if (flagsubdata != 0) {

                    coursecatalogurl = AppData.host + "/webservice/course_catalog.php?staff_id="
                            + AppData.STAFF_ID + "&syear="
                            + AppData.new_school_year + "&school_id="
                            + AppData.new_current_school + "&subject_id="
                            + subjectid + "&mp_id=" + mpid + "&course_id=" + courseid;

                    teachercoursecatalog(coursecatalogurl);

                }

                flagsubdata++;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The course listener changes only courseid. The other two filters are sent unchanged.
        spcoursedata.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                final TextView tvcourseid = (TextView) view.findViewById(R.id.tvschoollistid);
                courseid = tvcourseid.getText().toString();

                // The guard uses flagcoursedata, which is reset only when the response includes
                // course data.
                if (flagcoursedata != 0) {

                    coursecatalogurl = AppData.host + "/webservice/course_catalog.php?staff_id="
                            + AppData.STAFF_ID + "&syear="
                            + AppData.new_school_year + "&school_id="
                            + AppData.new_current_school + "&subject_id="
                            + subjectid + "&mp_id=" + mpid + "&course_id=" + courseid;

                    teachercoursecatalog(coursecatalogurl);

                }
                flagcoursedata++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //region Initialize Toolbar
    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Makes the layout's toolbar the action bar. The empty title keeps any default title text
        // off it.
        setSupportActionBar(mToolbar);
        setTitle("");
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }
    //endregion

    //region Initialize RecyclerView
    private void initRecyclerView() {
        // The list's top padding equals the toolbar height plus the tabs height, so the first row
        // starts below the toolbar container that slides over it.
        int paddingTop = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
        coursecatalogview.setPadding(coursecatalogview.getPaddingLeft(), paddingTop, coursecatalogview.getPaddingRight(), coursecatalogview.getPaddingBottom());
        // HidingScrollListener drives the toolbar container from list scrolling through three
        // callbacks.
        coursecatalogview.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // Follows the scroll directly: a distance of 40 moves the container up by 40.
                mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                // Slides the container back to its resting position, decelerating as it arrives.
                mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

            @Override
            public void onHide() {
                // Slides the container up by the full toolbar height, accelerating, so the toolbar
                // leaves the screen.
                mToolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            }
        });
    }
    //endregion

    //region Method : To display Teacher Course Catalog from server
    private void teachercoursecatalog(String coursecatalogurl) {
        // Offline: a refresh fragment with the no_connection message goes into ln_refresh. No
        // request is sent and the progress dialog is never shown, so nothing has to be dismissed.
        if (!Util.isConnected(this)) {
            ln_refresh.setVisibility(View.VISIBLE);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            Log.d("called Url:", coursecatalogurl);
            // Builds a GET with no body. The request is added to AppController's queue at the end
            // of this method, and Volley delivers both callbacks on the main thread, so they can
            // touch views directly.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.GET, coursecatalogurl, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Fresh lists for this response. Any exception below leaves them
                                // partly filled and skips the rest of the UI update.
                                arrmpdata = new ArrayList<Course_Catalog_SetGet>();
                                arr_coursecatalog_schdule = new ArrayList<Course_Catalog_Schedule_Setget>();
                                arrsubdata = new ArrayList<Course_Catalog_SubData_SetGet>();
                                arrcourse = new ArrayList<Course_Catelog_CourseData_SetGet>();

                                // getString throws if a key is missing. All seven keys are read up
                                // front, so a response without any one of them falls straight to
                                // the outer catch with no UI change.
                                String mp_success = response.getString("mp_success");
                                String schedule_success = response.getString("schedule_success");
                                String sub_success = response.getString("sub_success");
                                String course_success = response.getString("course_success");
                                String selected_mp = response.getString("selected_mp");
                                String selected_subject = response.getString("selected_subject");
                                String selected_course = response.getString("selected_course");

                                // Each success flag is compared as the string "1". Any other
                                // value, including a numeric 1 that getString turned into text,
                                // skips that section and leaves its list empty.
                                if (mp_success.equals("1")) {
                                    JSONArray jarrmp_data = response
                                            .getJSONArray("mp_data");

                                    for (int i = 0; i < jarrmp_data.length(); i++) {
                                        JSONObject jobjmpdata = jarrmp_data
                                                .getJSONObject(i);
                                        Course_Catalog_SetGet coursecatalogsetget = new Course_Catalog_SetGet();
                                        coursecatalogsetget.setTITLE(jobjmpdata.getString("TITLE"));
                                        coursecatalogsetget.setMARKING_PERIOD_ID(jobjmpdata
                                                .getString("MARKING_PERIOD_ID"));
                                        coursecatalogsetget.setSHORT_NAME(jobjmpdata.getString("SHORT_NAME"));
                                        arrmpdata.add(coursecatalogsetget);
                                    }
                                }
                                if (schedule_success.equals("1")) {
                                    JSONArray jarrscheduledata = response
                                            .getJSONArray("schedule_data");
                                    for (int j = 0; j < jarrscheduledata.length(); j++) {
                                        Course_Catalog_Schedule_Setget schedule_obj = new Course_Catalog_Schedule_Setget();
                                        JSONObject jobj = jarrscheduledata
                                                .getJSONObject(j);
                                        // A new days list is made for each schedule row, so rows
                                        // never share day entries.
                                        ArrayList<Schedule_Setget_Days> arr_days = new ArrayList<>();

                                        schedule_obj.setCOURSE(jobj
                                                .getString("COURSE"));
                                        schedule_obj.setLOCATION(jobj
                                                .getString("LOCATION"));
                                        schedule_obj.setMP(jobj.getString("MP"));
                                        schedule_obj.setTEACHER(jobj.getString("TEACHER"));
                                        schedule_obj.setPERIOD(jobj.getString("PERIOD"));
                                        schedule_obj.setPERIOD_TIME(jobj.getString("PERIOD_TIME"));
                                        // The inner catch means a missing or malformed
                                        // DAYS_OF_WEEK is reported, but the row is still added,
                                        // keeping whatever days were parsed before the failure
                                        // (possibly none).
                                        try {
                                            JSONArray jrr = jobj.getJSONArray("DAYS_OF_WEEK");
                                            for (int k = 0; k < jrr.length(); k++) {
                                                Schedule_Setget_Days schedule_obj_days = new Schedule_Setget_Days();
                                                JSONObject jobj_days = jrr.getJSONObject(k);

                                                schedule_obj_days.setDay(jobj_days.getString("day"));
                                                schedule_obj_days.setStatus(jobj_days.getString("status"));
                                                arr_days.add(schedule_obj_days);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            CrashReport.sendCrashReport(Teacher_Course_Catalog.this, Teacher_Course_Catalog.class.getSimpleName(), e);
                                        }
                                        schedule_obj.setArr_days(arr_days);
                                        arr_coursecatalog_schdule.add(schedule_obj);
                                    }
                                    // A new adapter is bound only when schedule data arrives.
                                    // Otherwise the list is hidden and the alert text is shown
                                    // instead.
                                    coursecatalogview.setVisibility(View.VISIBLE);
                                    tv_alert.setVisibility(View.GONE);
                                    Course_Catalog_Schedule_Adapter my_sc_adapter = new Course_Catalog_Schedule_Adapter(arr_coursecatalog_schdule, Teacher_Course_Catalog.this);
                                    coursecatalogview.setAdapter(my_sc_adapter);
                                } else {
                                    coursecatalogview.setVisibility(View.GONE);
                                    tv_alert.setVisibility(View.VISIBLE);
                                    tv_alert.setText("no data found");
                                }

                                // Subjects come from sub_data. Each entry needs TITLE and
                                // SUBJECT_ID, or the outer catch aborts the rest of the update.
                                if (sub_success.equals("1")) {
                                    JSONArray jarrsub_data = response
                                            .getJSONArray("sub_data");
                                    for (int l = 0; l < jarrsub_data.length(); l++) {
                                        JSONObject jobjsubdata = jarrsub_data
                                                .getJSONObject(l);
                                        Course_Catalog_SubData_SetGet coursecatalogsubdta = new Course_Catalog_SubData_SetGet();
                                        coursecatalogsubdta.setTITLE(jobjsubdata.getString("TITLE"));
                                        coursecatalogsubdta.setSUBJECT_ID(jobjsubdata.getString("SUBJECT_ID"));
                                        arrsubdata.add(coursecatalogsubdta);
                                    }
                                }

                                // Courses come from course_data, parsed the same way, with TITLE
                                // and COURSE_ID required.
                                if (course_success.equals("1")) {
                                    JSONArray jarrcourse = response
                                            .getJSONArray("course_data");
                                    for (int m = 0; m < jarrcourse.length(); m++) {
                                        JSONObject jobcoursedata = jarrcourse
                                                .getJSONObject(m);
                                        Course_Catelog_CourseData_SetGet coursecatlogcoursesetget = new Course_Catelog_CourseData_SetGet();
                                        coursecatlogcoursesetget.setTITLE(jobcoursedata.getString("TITLE"));
                                        coursecatlogcoursesetget.setCOURSE_ID(jobcoursedata.getString("COURSE_ID"));
                                        arrcourse.add(coursecatlogcoursesetget);
                                    }
                                }

                                // Reset before setAdapter, so the selection callback that follows
                                // is absorbed by the counter check instead of starting another
                                // request.
                                flagmarlingperiod = 0;

                                if (arrmpdata.size() > 0) {

                                    markingperiod.setVisibility(View.VISIBLE);

                                    Course_Catalog_Marking_Period_Adapter adapter = new Course_Catalog_Marking_Period_Adapter(Teacher_Course_Catalog.this, R.layout.teacher_slider_spinner, arrmpdata);

                                    markingperiod.setAdapter(adapter);
                                    // The loop does not break, so if several entries share
                                    // selected_mp the last match is selected. If none match,
                                    // setSelection is never called and the spinner keeps the
                                    // position it got from setAdapter.
                                    for (int i = 0; i < arrmpdata.size(); i++) {
                                        if (arrmpdata.get(i).getMARKING_PERIOD_ID().equals(selected_mp)) {
                                            markingperiod.setSelection(i);
                                        }
                                    }
                                } else {

                                    markingperiod.setVisibility(View.GONE);

                                }

                                if (arrsubdata.size() > 0) {
                                    lnsubdata.setVisibility(View.VISIBLE);
                                    spsubdata.setVisibility(View.VISIBLE);
                                    // lnparams is attached to the list only here, when subject
                                    // data exists. The margin code below still edits the same
                                    // object in every response.
                                    coursecatalogview.setLayoutParams(lnparams);
                                    Course_Catalog_SubData_Adapter spsubdataadapter = new Course_Catalog_SubData_Adapter(Teacher_Course_Catalog.this, R.layout.teacher_slider_spinner, arrsubdata);
                                    spsubdata.setAdapter(spsubdataadapter);
                                    // The subject counter is reset only in this branch. With no
                                    // subject data the spinner keeps its old adapter and its
                                    // counter value.
                                    flagsubdata=0;
                                    for (int i = 0; i < arrsubdata.size(); i++) {
                                        if (arrsubdata.get(i).getSUBJECT_ID().equals(selected_subject)) {
                                            spsubdata.setSelection(i);
                                        }
                                    }

                                } else {

                                    // Hiding both the spinner and its container row lets the
                                    // margin logic below treat the subject row as absent.
                                    spsubdata.setVisibility(View.GONE);

                                    lnsubdata.setVisibility(View.GONE);

                                }

                                if (arrcourse.size() > 0) {

                                    lncoursedata.setVisibility(View.VISIBLE);

                                    spcoursedata.setVisibility(View.VISIBLE);

                                    Course_Catalog_CourseData_Adapter coursecatalogcourseadapter = new Course_Catalog_CourseData_Adapter(Teacher_Course_Catalog.this, R.layout.teacher_slider_spinner, arrcourse);
                                    spcoursedata.setAdapter(coursecatalogcourseadapter);

                                    flagcoursedata = 0;
                                    // The same last-match selection rule as the marking-period
                                    // spinner, comparing COURSE_ID with selected_course.
                                    for (int i = 0; i < arrcourse.size(); i++) {
                                        if (arrcourse.get(i).getCOURSE_ID().equals(selected_course)) {
                                            spcoursedata.setSelection(i);
                                        }
                                    }

                                } else {

                                    lncoursedata.setVisibility(View.GONE);

                                    spcoursedata.setVisibility(View.GONE);

                                }

                                // Top margin by visible rows: subject only gives 60, course only
                                // gives 100, both give 150 (60, then 100, then 150 across the
                                // three checks), and neither gives 0. The bottom margin is always
                                // 100. These LayoutParams margins are in pixels.
                                if (lnsubdata.getVisibility() == View.VISIBLE) {
                                    lnparams.topMargin = 60;
                                    lnparams.bottomMargin = 100;
                                } else {
                                    lnparams.topMargin = 00;
                                    lnparams.bottomMargin = 100;
                                }
                                if (lncoursedata.getVisibility() == View.VISIBLE) {
                                    lnparams.topMargin = 100;
                                    lnparams.bottomMargin = 100;

                                } else {
                                    lnparams.bottomMargin = 100;
                                }

                                if ((lnsubdata.getVisibility() == View.VISIBLE)
                                        && (lncoursedata.getVisibility() == View.VISIBLE)) {
                                    lnparams.topMargin = 150;
                                    lnparams.bottomMargin = 100;
                                } else {
                                    lnparams.bottomMargin = 100;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Teacher_Course_Catalog.this, Teacher_Course_Catalog.class.getSimpleName(), e);
                            }
                            // Outside the try, so the dialog closes whether parsing succeeded or
                            // failed.
                            hidepDialog();


                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error, the refresh fragment shows the network_error
                    // message in ln_refresh. The lists and spinners keep their previous contents.
                    VolleyLog.d(TAG, "Error: "
                    );
                    ln_refresh.setVisibility(View.VISIBLE);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Authorization header is added only when AppData.authtoken is non-null.
                    // Otherwise the request is sent with no extra headers.
                    Map<String, String> headers = new HashMap<String, String>();
                    if(AppData.authtoken!=null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }

            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);

        }
    }
    //endregion
}
