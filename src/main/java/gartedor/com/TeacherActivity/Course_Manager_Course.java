/*
 * Lists the courses of one subject, with a subject spinner in a toolbar that slides away as the
 * list scrolls. onCreate reads SUBJECT_ID from the intent, builds a course_manager.php URL from
 * staff, school, year, term and subject, and calls get_course_info. Its response refills the
 * spinner when sub_success is "1" and the course list when success is "1". Choosing another
 * subject in the spinner rebuilds the URL and fetches again. flagsubject lets the selection
 * callback that follows a load only record the subject instead of starting another fetch. The
 * progress dialog and MyService handling follow the same pattern as the other teacher screens.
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

import gartedor.com.Adapter.Course_Manager_CourseList_Adapter;
import gartedor.com.Adapter.Course_Manager_Course_SubjectList_Adapter;
import gartedor.com.Model.Course_Manager_Course_SetGet;
import gartedor.com.Model.Course_Manager_Subject_SetGet;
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

public class Course_Manager_Course extends AppCompatActivity {

    /**
     * The tag is taken from Course_Manager_Subject, so this screen's log lines carry that class's
     * name.
     */
    private static final String TAG = Course_Manager_Subject.class.getSimpleName();

    private RecyclerView coursemanagercourseview;
    private LinearLayout mToolbarContainer;
    /**
     * Set in initToolbar and used by onHide to move the toolbar container fully above the top
     * edge.
     */
    private int mToolbarHeight;
    private Spinner spsubjects;
    private TextView tv_totalcourse,tvcoursename;
    private String course_url;
    private ArrayList<Course_Manager_Subject_SetGet> arrsubjectlist = null;
    private ArrayList<Course_Manager_Course_SetGet> arrcourselist = null;
    private Course_Manager_CourseList_Adapter coursemanagercourselistadapter;
    /**
     * Starts as "", is replaced from the intent and later from the spinner row, and is handed to
     * the course adapter.
     */
    private String subjectid = "";
    private ProgressDialog dialog;
    private LinearLayout ln_refresh;
    /**
     * Reset to 0 when a load selects the server's chosen subject, and incremented on every
     * selection callback. A fetch happens only when the callback sees a nonzero value.
     */
    private int flagsubject=0;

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

        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        setContentView(R.layout.course_manager_course);
        dialog = MyCustomProgressDialog.ctor(Course_Manager_Course.this);
        dialog.setCancelable(false);

        coursemanagercourseview = (RecyclerView)findViewById(R.id.coursemanagercourseview);
        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);
        spsubjects = (Spinner)findViewById(R.id.spcourseperiodname);
        tv_totalcourse = (TextView)findViewById(R.id.tv_totalcourse);
        tvcoursename = (TextView)findViewById(R.id.tvcoursename);
        LinearLayout lnback_from_coursemanager = (LinearLayout) findViewById(R.id.lnback_course);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        coursemanagercourseview.setLayoutManager(mLayoutManager);
        // The list's own size does not depend on its adapter contents, so RecyclerView can skip
        // relayout when items change.
        coursemanagercourseview.setHasFixedSize(true);

        // Both calls use views looked up above, so they must come after the findViewById calls.
        initToolbar();
        initRecyclerView();
        // If the extras lack SUBJECT_ID, getString returns null and string concatenation puts the
        // text "null" into the URL.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            subjectid = extras.getString("SUBJECT_ID");
        }

        assert lnback_from_coursemanager != null;
        lnback_from_coursemanager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes this activity, returning to whatever screen started it.
                finish();
            }
        });
        spsubjects.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View v, int arg2,
                                       long arg3) {
                // Name and id are read from the selected row's views, so the spinner row layout
                // must contain tvschoollisttitle and tvschoollistid.
                TextView tvsubjectname = (TextView) v.findViewById(R.id.tvschoollisttitle);
                String subjectname = tvsubjectname.getText().toString();
                tvcoursename.setText(subjectname);
                TextView tvsubjectid = (TextView) v.findViewById(R.id.tvschoollistid);
                subjectid = tvsubjectid.getText().toString();
                // The selection made while loading the list does not trigger a reload
                if (flagsubject!=0) {
                    // Same query as in onCreate with the newly chosen subject. course_id and cp_id
                    // are sent empty.
                    course_url = AppData.host + "/webservice/course_manager.php?staff_id=" + AppData.STAFF_ID
                            + "&school_id=" + AppData.new_current_school +
                            "&syear=" + AppData.new_school_year +
                            "&mp_id=" + AppData.new_term +
                            "&view_type=course&subject_id=" + subjectid +
                            "&course_id=" +
                            "&cp_id=";
                    get_course_info(course_url);
                }
                flagsubject++;

            }

            // No action is needed when the selection is cleared.
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        // Initial fetch using the subject from the intent, or "" when there were no extras.
        course_url = AppData.host+"/webservice/course_manager.php?staff_id="+AppData.STAFF_ID
                    +"&school_id="+AppData.new_current_school+
                    "&syear="+AppData.new_school_year+
                    "&mp_id="+AppData.new_term+
                     "&view_type=course&subject_id="+subjectid+
                     "&course_id=" +
                    "&cp_id=";
        get_course_info(course_url);
    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Clears the action bar title; the heading is shown in tvcoursename instead.
        setTitle("");
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }
    private void initRecyclerView() {
        // Top padding equals toolbar plus tabs height, so the first row starts below the toolbar
        // container overlaid on the list.
        int paddingTop = Tool_Bar_height.getToolbarHeight(this) +
                Tool_Bar_height.getTabsHeight(this);
        coursemanagercourseview.setPadding(
                coursemanagercourseview.getPaddingLeft(),
                paddingTop,
                coursemanagercourseview.getPaddingRight(),
                coursemanagercourseview.getPaddingBottom()
        );
        coursemanagercourseview.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // Follows the finger directly; for example, a distance of 40 gives a translationY
                // of -40 pixels.
                mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                // Decelerating slide back to the resting position.
                mToolbarContainer.animate()
                        .translationY(0)
                        .setInterpolator(new DecelerateInterpolator(2))
                        .start();
            }

            @Override
            public void onHide() {
                // Accelerating slide up by exactly the toolbar height.
                mToolbarContainer.animate()
                        .translationY(-mToolbarHeight)
                        .setInterpolator(new AccelerateInterpolator(2))
                        .start();
            }
        });
    }


    private void get_course_info(String subject_url) {

        // When offline, no request is sent and the current lists stay as they are.
        if (!Util.isConnected(Course_Manager_Course.this)) {
           MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
       } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    subject_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            String suc = null, total_course;
                            String selected_subject;
                            try {
                                // Both keys are read before any check, so a missing one throws and
                                // skips both the spinner and course updates.
                                String success = response.getString("sub_success");
                                selected_subject = response.getString("selected_subject");
                                if(success.equals("1"))
                                {
                                    // Each successful response builds a fresh list and a new
                                    // spinner adapter, replacing the old contents.
                                    arrsubjectlist = new ArrayList<Course_Manager_Subject_SetGet>();
                                    JSONArray jarr = response.getJSONArray("subjects");
                                    for (int i = 0; i < jarr.length(); i++) {

                                        JSONObject c = jarr.getJSONObject(i);

                                        Course_Manager_Subject_SetGet objsetget = new Course_Manager_Subject_SetGet();
                                        objsetget.setSubjectId(c.getString("SUBJECT_ID"));
                                        objsetget.setTitle(c.getString("TITLE"));

                                        arrsubjectlist.add(objsetget);
                                    }
                                    spsubjects.setAdapter(new Course_Manager_Course_SubjectList_Adapter(Course_Manager_Course.this, R.layout.my_schedule_header_spinner, arrsubjectlist));

                                    // Scans the whole list, so the last matching id wins. For
                                    // example, if selected_subject "7" sits at index 2, the
                                    // spinner moves to 2 and flagsubject becomes 0.
                                    for (int i = 0; i < arrsubjectlist.size(); i++) {
                                        Course_Manager_Subject_SetGet coursecatlog = (Course_Manager_Subject_SetGet) arrsubjectlist.get(i);
                                        if (coursecatlog.getSubjectId().equals(selected_subject)) {
                                            spsubjects.setSelection(i);
                                            flagsubject=0;
                                        }
                                    }
                                }

                                // Handled independently of the subject block. A success value
                                // other than "1" leaves the previous course list and count
                                // untouched.
                                suc = response.getString("success");
                                 if(suc.equals("1"))
                                 {
                                    arrcourselist = new ArrayList<Course_Manager_Course_SetGet>();
                                    JSONArray jarr = response.getJSONArray("courses");
                                    for (int i = 0; i < jarr.length(); i++) {

                                        JSONObject c = jarr.getJSONObject(i);

                                        Course_Manager_Course_SetGet objsetget = new Course_Manager_Course_SetGet();
                                        objsetget.setCourseId(c.getString("COURSE_ID"));
                                        objsetget.setTitle(c.getString("TITLE"));
                                        objsetget.setShortName(c.getString("SHORT_NAME"));
                                        objsetget.setGradeLevel(c.getString("GRADE_LEVEL"));
                                        objsetget.setGradeCourse(c.getString("GRADE_COURSE"));
                                        objsetget.setPeriodCount(c.getString("PERIOD_COUNT"));

                                        arrcourselist.add(objsetget);
                                    }
                                     // The count is shown in parentheses; three courses give
                                     // "(3)".
                                     total_course = "("+arrcourselist.size()+")";
                                     tv_totalcourse.setText(total_course);
                                    // The adapter receives the subject id current at response
                                    // time.
                                    coursemanagercourselistadapter = new Course_Manager_CourseList_Adapter(arrcourselist,subjectid);
                                    coursemanagercourseview.setAdapter(coursemanagercourselistadapter);
                                }

                            }
                            catch (Exception e) {
                                e.printStackTrace();

                                // A parse failure is both shown to the user and sent as a crash
                                // report. The dialog is still hidden after the catch.
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                                CrashReport.sendCrashReport(Course_Manager_Course.this,Course_Manager_Course.class.getSimpleName(),e);

                            }
                            hidepDialog();
                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            })
                    {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            // Authorization is added only when a token is set; otherwise the
                            // header map is empty.
                            HashMap<String, String> headers = new HashMap<String, String>();
                            if(AppData.authtoken != null)
                                headers.put("Authorization",AppData.authtoken);
                             return headers;
                        }
                    };

            AppController.getInstance().addToRequestQueue(jsonObjReq);
       }
    }
    /**
     * Same guarded show/hide pair as elsewhere, so the dialog must be created in onCreate before
     * get_course_info runs.
     */
    private void showpDialog()
    {
        if(!dialog.isShowing())
            dialog.show();
    }
    private void hidepDialog()
    {
        if(dialog.isShowing())
            dialog.dismiss();
    }
}
