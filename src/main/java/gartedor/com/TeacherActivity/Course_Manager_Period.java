/*
 * Shows the course periods of one subject and course for a teacher, with a spinner for switching
 * between the subject's courses. onCreate takes the subject and course ids from the launching
 * intent, builds a GET URL from them and the term data in AppData, and calls get_subject_info. One
 * JSON response fills both the course spinner and the period list. Picking another course in the
 * spinner rebuilds the URL with the new course id and fetches again, and the flagsubject counter
 * decides when a selection is skipped. The toolbar slides out of view or back in as the list
 * scrolls.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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

import gartedor.com.Adapter.Course_Manager_Course_PeriodCourseList_Adapter;
import gartedor.com.Adapter.Course_Manager_PeriodList_Adapter;
import gartedor.com.Model.Course_Manager_Course_SetGet;
import gartedor.com.Model.Course_Manager_Period_SetGet;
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

public class Course_Manager_Period extends AppCompatActivity {
    /**
     * Tag used only for the Volley debug log line in the error listener.
     */
    private static final String TAG = Course_Manager_Subject.class.getSimpleName();
    private RecyclerView coursemanagercourseperiodview;
    private Course_Manager_PeriodList_Adapter coursemanagercourseperiodadapter;
    /**
     * Both start empty and are overwritten by intent extras. courseid is changed again each time
     * the spinner reports a selection, so later URLs and the period adapter use the latest course.
     */
    private String subjectid = "", courseid = "";
    private Spinner spscourselist;
    private TextView tv_totalperiods, tvcourseperiodname, tvalert;
    private LinearLayout mToolbarContainer;
    private int mToolbarHeight;

    private String subject_url;
    /**
     * Both lists are replaced with new instances on each response that reports success, never
     * appended to.
     */
    private ArrayList<Course_Manager_Course_SetGet> arrcourselist = null;
    private ArrayList<Course_Manager_Period_SetGet> arrperiodlist = null;
    private ProgressDialog dialog;
    private LinearLayout ln_refresh;
    /**
     * Zero means the next spinner selection came from filling the spinner in code, so no request
     * is sent for it. Each selection callback then increments it, so a later pick by the user does
     * trigger a fetch.
     */
    private int flagsubject = 0;

    @Override
    protected void onPause() {
        // The service is started when the activity leaves the foreground and stopped in onResume,
        // so it runs only while this screen is paused.
        Intent stopintent = new Intent(this, MyService.class);
        startService(stopintent);
        super.onPause();
    }


    @Override
    protected void onResume() {
        Intent stopintent = new Intent(this, MyService.class);
        stopService(stopintent);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler for uncaught exceptions, not just one for this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Course_Manager_Period.this));
        setContentView(R.layout.course_manager_period);

        dialog = MyCustomProgressDialog.ctor(this);
        // Not cancelable, so the user cannot dismiss it while a request is pending; both Volley
        // listeners hide it.
        dialog.setCancelable(false);
        spscourselist = (Spinner) findViewById(R.id.spcourseperiodname);
        coursemanagercourseperiodview = (RecyclerView) findViewById(R.id.coursemanagercourseperiodview);
        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);
        tvcourseperiodname = (TextView) findViewById(R.id.tvcourseperiodname);
        tv_totalperiods = (TextView) findViewById(R.id.tv_totalperiods);
        tvalert = (TextView) findViewById(R.id.tvalert);


        LinearLayout lnback_period = (LinearLayout) findViewById(R.id.lnback_period);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        coursemanagercourseperiodview.setLayoutManager(mLayoutManager);

        // Content changes do not change the layout size of the RecyclerView
        coursemanagercourseperiodview.setHasFixedSize(true);
        // initToolbar must run before any scroll, because onHide reads the mToolbarHeight it sets.
        // initRecyclerView needs the RecyclerView found above.
        initToolbar();
        initRecyclerView();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            subjectid = bundle.getString("SUBJECT_ID");
            courseid = bundle.getString("COURSE_ID");
        }

        assert lnback_period != null;
        lnback_period.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        spscourselist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Reads the course name and id back from the row views the spinner adapter
                // inflated. This relies on that adapter's layout holding both of these view ids.
                TextView tvcoursename = (TextView) view.findViewById(R.id.tvschoollisttitle);
                String coursename = tvcoursename.getText().toString();


                tvcourseperiodname.setText(coursename);
                TextView tvcourseid = (TextView) view.findViewById(R.id.tvschoollistid);
                courseid = tvcourseid.getText().toString();

                // Skips the fetch for the selection raised by setSelection or by a new adapter
                // after a response. Only a later user choice reaches the request.
                if(flagsubject!=0) {
                    // Same URL as the one built in onCreate, but with the newly selected courseid.
                    // cp_id is left empty in both.
                    subject_url = AppData.host + "/webservice/course_manager.php?staff_id=" + AppData.STAFF_ID +
                            "&school_id=" + AppData.new_current_school +
                            "&syear=" + AppData.new_school_year +
                            "&mp_id=" + AppData.new_term + "&view_type=period" + "&subject_id=" + subjectid +
                            "&course_id=" + courseid + "&cp_id=";

                    get_subject_info(subject_url);
                }
                flagsubject++;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        subject_url = AppData.host + "/webservice/course_manager.php?staff_id=" + AppData.STAFF_ID +
                "&school_id=" + AppData.new_current_school +
                "&syear=" + AppData.new_school_year +
                "&mp_id=" + AppData.new_term + "&view_type=period" + "&subject_id=" + subjectid +
                "&course_id=" + courseid + "&cp_id=";

        // First load. Its response fills the spinner, and the resulting selection callback is
        // skipped because flagsubject is still 0.
        get_subject_info(subject_url);


    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("");

        mToolbarHeight = Tool_Bar_height.getToolbarHeight(Course_Manager_Period.this);
    }

    private void initRecyclerView() {
        // Top padding equals toolbar height plus tab height, so the first row starts below the
        // overlaid toolbar container instead of under it.
        int tabHeight = Tool_Bar_height.getToolbarHeight(Course_Manager_Period.this) + Tool_Bar_height.getTabsHeight(Course_Manager_Period.this);
        coursemanagercourseperiodview.setPadding(coursemanagercourseperiodview.getPaddingLeft(), tabHeight, coursemanagercourseperiodview.getPaddingRight(), coursemanagercourseperiodview.getPaddingBottom());
        coursemanagercourseperiodview.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // Moves the container up by exactly the scrolled distance, following the finger
                // until onShow or onHide snaps it.
                mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

            @Override
            public void onHide() {
                // Slides up by the toolbar height only, not by the tab height added to the
                // padding.
                mToolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            }
        });


    }


    private void get_subject_info(String url) {
        // When offline, a refresh fragment is placed in ln_refresh and no request or progress
        // dialog is started.
        if (!Util.isConnected(Course_Manager_Period.this)) {

            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));

        } else {

            showpDialog();

            JsonObjectRequest TypeRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                // Both keys are read before any branch. If either is missing, a
                                // JSONException jumps to the catch, and neither the spinner nor
                                // the period list is updated.
                                String coursesuc = response.getString("course_success");
                                String selected_course = response.getString("selected_course");

                                // The spinner is rebuilt only when course_success is "1".
                                // Otherwise it keeps its previous adapter and selection.
                                if (coursesuc.equals("1")) {
                                    arrcourselist = new ArrayList<Course_Manager_Course_SetGet>();
                                    JSONArray jarr = response.getJSONArray("courses");
                                    for (int i = 0; i < jarr.length(); i++) {
                                        JSONObject c = jarr.getJSONObject(i);

                                        Course_Manager_Course_SetGet objsetget = new Course_Manager_Course_SetGet();

                                        objsetget.setCourseId(c.getString("COURSE_ID"));
                                        objsetget.setTitle(c.getString("TITLE"));
                                        arrcourselist.add(objsetget);
                                    }

                                    spscourselist.setAdapter(new Course_Manager_Course_PeriodCourseList_Adapter(Course_Manager_Period.this, R.layout.my_schedule_header_spinner, arrcourselist));

                                    // Every course is checked, so if several ids match
                                    // selected_course, the last match is the one selected. If none
                                    // match, flagsubject is not reset here.
                                    for(int i=0;i<arrcourselist.size();i++){
                                        Course_Manager_Course_SetGet coursecatlog = arrcourselist.get(i);
                                        if (coursecatlog.getCourseId().equals(selected_course)) {

                                            spscourselist.setSelection(i);
                                            flagsubject = 0;

                                        }
                                    }



                                }

                                // Independent of course_success, so the period list can update
                                // even when the course list did not.
                                String success = response.getString("success");
                                if (success.equals("1")) {


                                    // Toggled against tvalert so exactly one of the list and the
                                    // empty-state message is visible.
                                    coursemanagercourseperiodview.setVisibility(View.VISIBLE);
                                    tvalert.setVisibility(View.GONE);

                                    arrperiodlist = new ArrayList<Course_Manager_Period_SetGet>();
                                    JSONArray jarr = response.getJSONArray("periods");
                                    for (int i = 0; i < jarr.length(); i++) {
                                        JSONObject c = jarr.getJSONObject(i);

                                        Course_Manager_Period_SetGet objsetget = new Course_Manager_Period_SetGet();

                                        objsetget.setPeriodId(c.getString("COURSE_PERIOD_ID"));
                                        objsetget.setTitle(c.getString("TITLE"));
                                        objsetget.setAvailableSeats(c.getString("AVAILABLE_SEATS"));

                                        // A JSON null credit value is stored as an empty string,
                                        // while the other three fields are read with getString
                                        // directly.
                                        if (c.isNull("CREDITS")) {
                                            objsetget.setCredits("");
                                        } else {
                                            objsetget.setCredits(c.getString("CREDITS"));
                                        }

                                        arrperiodlist.add(objsetget);

                                    }
                                    // For example, three periods in the array give the text "(3)".
                                    String total_periods="("+arrperiodlist.size()+")";
                                    tv_totalperiods.setText(total_periods);
                                    // The adapter is handed the subject and course ids current at
                                    // response time, which may differ from the ones in the request
                                    // URL if the user changed course meanwhile.
                                    coursemanagercourseperiodadapter = new Course_Manager_PeriodList_Adapter(arrperiodlist, subjectid, courseid);
                                    coursemanagercourseperiodview.setAdapter(coursemanagercourseperiodadapter);

                                } else {


                                    coursemanagercourseperiodview.setVisibility(View.GONE);
                                    tvalert.setVisibility(View.VISIBLE);

                                }


                            } catch (Exception e) {
                                // Any exception from parsing or binding views ends here. The user
                                // sees its message in a toast and a crash report is sent.
                                // hidepDialog below is outside the try, so the dialog closes
                                // either way.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Course_Manager_Period.this, Course_Manager_Period.class.getSimpleName(), e);
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");

                    // On a network or HTTP error, the refresh fragment shows the network error
                    // text and the dialog is closed. Nothing else on screen changes.
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();

                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Authorization header is added only when a token is set. Otherwise the
                    // request goes out with no extra headers.
                    Map<String, String> params = new HashMap<String, String>();
                    if (AppData.authtoken != null)
                        params.put("Authorization", AppData.authtoken);
                    return params;
                }
            };
            // Queued on the app-wide Volley queue, which delivers both listeners on the main
            // thread, so they can touch views directly.
            AppController.getInstance().addToRequestQueue(TypeRequest);


        }
    }


    private void showpDialog() {
        // Checking first keeps show() from running again while a request is already showing the
        // dialog.
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        // Guarded so a second dismiss after an error or a closed dialog does nothing.
        if (dialog.isShowing())
            dialog.dismiss();
    }

}
