/*
 * Screen where a teacher views and edits each student's points and comment for one assignment,
 * loaded from and saved to the grades web service through Volley. Every load goes through
 * Teacher_Add_Edit_View_Assignments_Grades, which fills the two spinners, the student list and the
 * parallel AppData arrays; the save button turns those arrays into JSON for
 * SaveGradeBookGradeData, and a successful save reloads. The search box, the inactive-students
 * toggle and both spinners each rebuild the GET URL from static AppData fields and call that same
 * loader. The instance counters flag, assignment_spinner_flag and assignment_by_type_flag decide
 * whether a spinner callback reloads or is ignored, and the AppData fields this screen writes stay
 * set for later screens and visits.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import gartedor.com.Adapter.Assignment_Types_Adapter;
import gartedor.com.Adapter.Grades_Assignment_By_Types_Adapter;
import gartedor.com.Adapter.Teacher_Add_Edit_Assignments_Grades_Adapter;
import gartedor.com.LoginActivity.Gartedor_url_Barcode;
import gartedor.com.Model.Assignment_Grades_StudentGrades_SetGet;
import gartedor.com.Model.Assignment_Grades_assignment_by_types_SetGet;
import gartedor.com.Model.Assignment_Grades_assignment_types_SetGet;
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

public class Teacher_Edit_View_Assignment_grades extends AppCompatActivity {

    /**
     * Tag passed to VolleyLog when a grades load fails.
     */
    private static final String TAG = Teacher_Edit_View_Assignment_grades.class.getSimpleName();
    /**
     * Support fragment manager, used in onCreate to find the navigation drawer fragment whose
     * buttons are wired there.
     */
    private final FragmentManager fm = getSupportFragmentManager();
    /**
     * Adapter for the student list; each successful load replaces it with a new instance over a
     * new list.
     */
    private Teacher_Add_Edit_Assignments_Grades_Adapter mAdapter;
    private DrawerLayout mDrawerLayout;
    /**
     * One LayoutParams object shared by the close-alert handler and the load callback. Each
     * assigns its own top and bottom margins in pixels before applying it to the RecyclerView, so
     * whichever runs last decides the list position.
     */
    private LinearLayout.LayoutParams lnparams;
    /**
     * Lists rebuilt from scratch at the start of each successful response: types feed
     * spassignment_type, grades feed the RecyclerView, and by-type entries feed sp_assignment.
     */
    private ArrayList<Assignment_Grades_assignment_types_SetGet> arrassignment_types;
    private ArrayList<Assignment_Grades_StudentGrades_SetGet> arrassignment_grades_setget;
    private ArrayList<Assignment_Grades_assignment_by_types_SetGet> arrassignment_by_types;
    private EditText et_search;
    private ProgressDialog dialog;
    /**
     * spassignment_type picks the assignment type and sp_assignment picks the assignment within
     * that type; both read the id from the tvassignmentsortingvalue view of the chosen row.
     */
    private Spinner spassignment_type, sp_assignment;
    private ToggleButton toggle_inactive_students;
    private Button btntakeattendancesave;
    private RecyclerView mRecyclerView;
    private LinearLayout mToolbarContainer;
    /**
     * Toolbar height captured by initToolbar; onHide slides the toolbar container up by exactly
     * this amount.
     */
    private int mToolbarHeight;

    private LinearLayout ln_refresh, ln_search, ln_grade_alert;
    /**
     * Last GET URL built; every trigger overwrites it before passing it to the loader, so it only
     * reflects the most recent request.
     */
    private String Assignments_grades_url = "";
    /**
     * gradbook_grades_arr holds the JSON text built by the save button and read by getParams of
     * the POST. The two selected ids come from the last response and decide which spinner rows get
     * selected.
     */
    private String gradbook_grades_arr, selected_assignment_type_id, selected_assignment_id;
    /**
     * flag is 1 while inactive students are included and 0 otherwise. The two spinner counters are
     * reset to 0 at the end of each successful load, and a spinner callback acts only when its
     * counter is non-zero. The first selection event after a load is therefore skipped, and only
     * later choices reload.
     */
    private int flag = 0, assignment_spinner_flag = 0, assignment_by_type_flag = 0;
    private TextView tvalert;

    /**
     * Shows the dialog only if it is hidden, so a second call while a request is running has no
     * effect.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
        {
            dialog.show();
        }
    }

    /**
     * Counterpart of showpDialog. It is called on the success and error paths of both requests so
     * the non-cancelable dialog closes once a reply arrives.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    /**
     * Back starts Teacher_Assignments_Grades in place of the default handling, which is skipped
     * because super is not called.
     */
    @Override
    public void onBackPressed() {
        Intent intent_back = new Intent(Teacher_Edit_View_Assignment_grades.this,Teacher_Assignments_Grades.class);
        startActivity(intent_back);
    }

    @Override
    protected void onPause() {

        // MyService is started whenever this screen leaves the foreground and stopped again in
        // onResume, so it runs only while the activity is paused.
        Intent intent = new Intent(this, MyService.class);
        startService(intent);

        super.onPause();

    }

    @Override
    protected void onResume() {

        // stopService on a service that is not running just returns false, so the first resume
        // after onCreate is harmless.
        Intent intent = new Intent(this, MyService.class);
        stopService(intent);

        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before the layout is inflated, so crashes during inflation and view lookup
        // also reach UnCaughtException. It replaces the default handler for every thread in the
        // process.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(
                Teacher_Edit_View_Assignment_grades.this));
        setContentView(R.layout.teacher_edit_assignment_grades);

        // The dialog cannot be cancelled by the user while a request runs; only hidepDialog closes
        // it.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);

        final ImageView ivmenu = (ImageView) findViewById(R.id.ivmenu);
        // The navigation drawer fragment must exist in the layout under this id, because its
        // btcross, btnok and lnlogout views are dereferenced below.
        final mNavigationFragment fragment = (mNavigationFragment) fm.findFragmentById(R.id.freagmentitem);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        spassignment_type = (Spinner)findViewById(R.id.spcourseperiodname);
        sp_assignment = (Spinner)findViewById(R.id.sp_assignment);
        mRecyclerView = (RecyclerView)findViewById(R.id.rv_assignments_grades_view);
        mToolbarContainer = (LinearLayout)findViewById(R.id.toolbarContainer);
        ln_refresh = (LinearLayout)findViewById(R.id.ln_refresh);
        toggle_inactive_students = (ToggleButton)findViewById(R.id.toggleButton1);
        tvalert=(TextView)findViewById(R.id.tvalert);
        btntakeattendancesave=(Button) findViewById(R.id.btntakeattendancesave);
        LinearLayout ln_cross = (LinearLayout)findViewById(R.id.ln_cross);
        ln_grade_alert = (LinearLayout)findViewById(R.id.ln_grade_alert);
        ImageView iv_search = (ImageView) findViewById(R.id.iv_search);
        ln_search = (LinearLayout)findViewById(R.id.ln_search);
        ImageView iv_back_from_search = (ImageView) findViewById(R.id.iv_back_from_search);
        et_search = (EditText)findViewById(R.id.et_search);
        ImageView iv_search_button = (ImageView)findViewById(R.id.iv_search_button);

        // A fixed size tells the RecyclerView that adapter changes cannot change its own size, so
        // it skips relayout of itself when only items change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // initToolbar runs before initRecyclerView so mToolbarHeight is set before any scroll
        // callback can read it.
        initToolbar();
        initRecyclerView();

        // WRAP_CONTENT params are created once here; ln_cross and the load callback fill in the
        // margins later.
        lnparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // An ASSIGNMENT_TYPE_ID extra overwrites the global value used by every URL below. Without
        // extras, the value left by an earlier screen or visit is used as is. If extras exist but
        // lack the key, getString gives null, which appears as "null" in the URL.
        Bundle extras = getIntent().getExtras();
        if (extras !=null) {
            AppData.ASSIGNMENT_TYPE_ID = extras.getString("ASSIGNMENT_TYPE_ID");
        }

        assert iv_search != null;
        // Opening the search bar only changes visibility; no request is sent until the search
        // button or the keyboard's search action is used.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ln_search.setVisibility(View.VISIBLE);
            }
        });

        assert iv_back_from_search != null;
        iv_back_from_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ln_search.setVisibility(View.GONE);
            }
        });

        assert iv_search_button != null;
        // Search reloads with the current filters plus the trimmed text, which Uri.encode
        // percent-encodes so spaces or '&' cannot break the query; for example "Ann Lee" becomes
        // Ann%20Lee. assignment_id is not part of this URL.
        iv_search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchvalue = et_search.getText().toString().trim();
                Assignments_grades_url = AppData.host + "/webservice/grades.php?school_id=" + AppData.new_current_school
                        + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id +
                        "&mp_id=" + AppData.new_term + "&assignment_type_id=" + AppData.ASSIGNMENT_TYPE_ID +
                        "&include_inactive=" + AppData.include_inactive+"&search="+Uri.encode(searchvalue);
                Teacher_Add_Edit_View_Assignments_Grades(Assignments_grades_url);
            }
        });

        // Sends the same request as the search button, fired from the keyboard's search action.
        // Returning true only for that action leaves other editor actions to their default
        // handling.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled =false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    String searchvalue = et_search.getText().toString().trim();
                    Assignments_grades_url = AppData.host + "/webservice/grades.php?school_id=" + AppData.new_current_school
                            + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id +
                            "&mp_id=" + AppData.new_term + "&assignment_type_id=" + AppData.ASSIGNMENT_TYPE_ID +
                            "&include_inactive=" + AppData.include_inactive+"&search="+Uri.encode(searchvalue);
                    Teacher_Add_Edit_View_Assignments_Grades(Assignments_grades_url);
                    handled=true;
                }
                return handled;
            }
        });

        // Builds gradbook_grades_arr from the AppData arrays filled by the last load. Index i in
        // student_id_arr, student_arr and student_comment_arr belongs to the same student.
        btntakeattendancesave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String student_arr_text = "";
                for (int i = 0; i < AppData.student_arr.length; i++) {
                    student_arr_text = student_arr_text + AppData.student_arr[i] + ",";
                }
                // One element per student, shaped student id, then assignment id, then POINTS and
                // COMMENT. Example: id "12", assignment "7", points "9" and an empty comment give
                // [{"12":{"7":{"POINTS":"9","COMMENT":""}}}].
                JSONArray jarrvalue = new JSONArray();
                // The loop length comes from student_comment_arr, which matches the other two
                // arrays because the load callback sizes all three from student_grades.
                for (int i = 0; i < AppData.student_comment_arr.length; i++) {
                    JSONObject reqObj = new JSONObject();
                    JSONObject assignment = new JSONObject();
                    JSONObject pointsobj = new JSONObject();
                    try {
                        pointsobj.put("POINTS", AppData.student_arr[i]);
                        pointsobj.put("COMMENT", AppData.student_comment_arr[i]);
                        assignment.put(AppData.ASSIGNMENT_ID, pointsobj);
                        reqObj.put(AppData.student_id_arr[i], assignment);
                        jarrvalue.put(reqObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Teacher_Edit_View_Assignment_grades.this, Teacher_Edit_View_Assignment_grades.class.getSimpleName(), e);
                    }
                    // Reassigned on every pass, so after the loop it holds the full array. With
                    // zero students the loop never runs and the field keeps its earlier value; a
                    // load that returns no students hides the save button.
                    gradbook_grades_arr = jarrvalue.toString();
                }
                // The POST targets grades.php with an empty query; all data goes in the form body
                // built by getParams.
                String save_gradebook_url = AppData.host+"/webservice/grades.php?";
                // Uses AppData.ASSIGNMENT_ID, which the last load set from selected_assignment_id
                // or which a sp_assignment choice set before reloading.
                SaveGradeBookGradeData(save_gradebook_url,AppData.STAFF_ID, AppData.new_current_school, AppData.new_school_year, AppData.new_term, AppData.cpv_id, AppData.ASSIGNMENT_ID);
            }
        });

            // The checked listener is attached further down, so this click only restores the
            // toggle's checked state and does not trigger a load, so flag is set here to match
            // include_inactive "Y".
            if (AppData.include_inactive.equals("Y")) {
                toggle_inactive_students.performClick();
                flag = 1;
            }

        assert ln_cross != null;
        // Closing the grade alert frees its space. The RecyclerView gets a top margin of 155 and a
        // bottom margin of 200 px, replacing whatever margins the last load set on the shared
        // lnparams.
        ln_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ln_grade_alert.setVisibility(View.GONE);
                lnparams.topMargin = 155;
                lnparams.bottomMargin = 200;
                mRecyclerView.setLayoutParams(lnparams);
            }
        });

        // Both drawer buttons only close the drawer; in a left-to-right layout Gravity.LEFT and
        // Gravity.START name the same edge.
        fragment.btcross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);

            }
        });

        fragment.btnok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.START);

            }
        });
        assert ivmenu != null;
        ivmenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.LEFT);

            }
        });

        // Logout opens Gartedor_url_Barcode. This activity is not finished, and no AppData field
        // is cleared here.
        fragment.lnlogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), Gartedor_url_Barcode.class));

            }
        });

        // Sets include_inactive and flag together, then reloads for the current type. The URL
        // carries neither a chosen assignment nor the search text.
        toggle_inactive_students.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the state from the view, which matches the isChecked argument at this
                // point.
                if (toggle_inactive_students.isChecked())
                {
                    AppData.include_inactive = "Y";
                    flag = 1;
                    Assignments_grades_url = AppData.host + "/webservice/grades.php?school_id=" + AppData.new_current_school
                            + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id +
                            "&mp_id=" + AppData.new_term + "&assignment_type_id=" + AppData.ASSIGNMENT_TYPE_ID +
                            "&include_inactive=" + AppData.include_inactive ;
                    Teacher_Add_Edit_View_Assignments_Grades(Assignments_grades_url);
                }
                else{
                    flag = 0;
                    AppData.include_inactive = "N";
                    Assignments_grades_url = AppData.host + "/webservice/grades.php?school_id=" + AppData.new_current_school
                            + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id +
                            "&mp_id=" + AppData.new_term + "&assignment_type_id=" + AppData.ASSIGNMENT_TYPE_ID +
                            "&include_inactive=" + AppData.include_inactive ;
                    Teacher_Add_Edit_View_Assignments_Grades(Assignments_grades_url);
                }
            }
        });

        // Reloads when the user picks an assignment type. The row's tvassignmentsortingvalue holds
        // the type id, and tvassignmentsortingtitle holds its title.
        spassignment_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv_assignment_type_id = (TextView)view.findViewById(R.id.tvassignmentsortingvalue);
                TextView tvtitle = (TextView)view.findViewById(R.id.tvassignmentsortingtitle);
                String title = tvtitle.getText().toString();
                // A row titled "Totals" leaves this screen for Teacher_Assignments_Grades instead
                // of loading grades. Like the other branches, it is ignored while the counter is
                // 0.
                if ((assignment_spinner_flag != 0) && title.equals("Totals")) {
                    Intent intent = new Intent(Teacher_Edit_View_Assignment_grades.this, Teacher_Assignments_Grades.class);
                    startActivity(intent);
                }
                else if ((assignment_spinner_flag != 0) && (flag == 0)) {
                    if(title.equals("Totals")) {
                        Intent intent = new Intent(Teacher_Edit_View_Assignment_grades.this, Teacher_Assignments_Grades.class);
                        startActivity(intent);
                    }else {
                        AppData.ASSIGNMENT_TYPE_ID = tv_assignment_type_id.getText().toString();
                        AppData.include_inactive = "N";
                        Assignments_grades_url = AppData.host + "/webservice/grades.php?school_id=" + AppData.new_current_school
                                + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id +
                                "&mp_id=" + AppData.new_term + "&assignment_type_id=" + AppData.ASSIGNMENT_TYPE_ID +
                                "&include_inactive=" + AppData.include_inactive;
                        Teacher_Add_Edit_View_Assignments_Grades(Assignments_grades_url);
                    }
                }
                else if((assignment_spinner_flag != 0) && (flag == 1)){
                    AppData.ASSIGNMENT_TYPE_ID = tv_assignment_type_id.getText().toString();
                    AppData.include_inactive = "Y";
                    Assignments_grades_url = AppData.host + "/webservice/grades.php?school_id=" + AppData.new_current_school
                            + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id +
                            "&mp_id=" + AppData.new_term + "&assignment_type_id=" + AppData.ASSIGNMENT_TYPE_ID +
                            "&include_inactive=" + AppData.include_inactive;
                    Teacher_Add_Edit_View_Assignments_Grades(Assignments_grades_url);
                }
                // Counted on every callback, including the skipped first one, so the next
                // selection is handled.
                assignment_spinner_flag++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Picking an assignment stores its id in AppData.ASSIGNMENT_ID, which the save button
        // later sends, and reloads with both the assignment id and the type id.
        sp_assignment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv_assignment_id = (TextView)view.findViewById(R.id.tvassignmentsortingvalue);
                // Same counter rule as the type spinner: the callback that follows a load is
                // ignored.
                if ((assignment_by_type_flag != 0) && (flag == 0)) {
                    AppData.ASSIGNMENT_ID = tv_assignment_id.getText().toString();
                    AppData.include_inactive = "N";
                    Assignments_grades_url = AppData.host + "/webservice/grades.php?school_id=" + AppData.new_current_school
                            + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id +
                            "&mp_id=" + AppData.new_term + "&assignment_id=" + AppData.ASSIGNMENT_ID + "&assignment_type_id=" + AppData.ASSIGNMENT_TYPE_ID +
                            "&include_inactive=" + AppData.include_inactive;
                    Teacher_Add_Edit_View_Assignments_Grades(Assignments_grades_url);
                }
                else if((assignment_by_type_flag != 0) && (flag == 1)){
                    AppData.ASSIGNMENT_ID = tv_assignment_id.getText().toString();
                    AppData.include_inactive = "Y";
                    Assignments_grades_url = AppData.host + "/webservice/grades.php?school_id=" + AppData.new_current_school
                            + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id +
                            "&mp_id=" + AppData.new_term + "&assignment_id=" + AppData.ASSIGNMENT_ID + "&assignment_type_id=" + AppData.ASSIGNMENT_TYPE_ID +
                            "&include_inactive=" + AppData.include_inactive ;
                    Teacher_Add_Edit_View_Assignments_Grades(Assignments_grades_url);
                }
                assignment_by_type_flag++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Initial load, issued after every listener is attached, while both spinner counters are
        // still 0.
        Assignments_grades_url = AppData.host + "/webservice/grades.php?school_id=" + AppData.new_current_school
                + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id +
                "&mp_id=" + AppData.new_term + "&assignment_type_id=" + AppData.ASSIGNMENT_TYPE_ID +
                "&include_inactive=" + AppData.include_inactive;
        Teacher_Add_Edit_View_Assignments_Grades(Assignments_grades_url);

    }

    /**
     * Loads one assignment's grades from the given URL. Offline, it hides save and shows a refresh
     * fragment without sending anything. Online, it shows the progress dialog and queues a GET
     * with the auth header; the callbacks rebuild the screen or show the error panel.
     */
    public void Teacher_Add_Edit_View_Assignments_Grades(String Assignments_grades_url) {
        if (!Util.isConnected(Teacher_Edit_View_Assignment_grades.this)) {
            btntakeattendancesave.setVisibility(View.GONE);
            // Pushes the refresh panel down by toolbar plus tab height so it starts below the
            // toolbar that overlays the content.
            int paddingTop = Tool_Bar_height.getToolbarHeight(Teacher_Edit_View_Assignment_grades.this) +
                    Tool_Bar_height.getTabsHeight(Teacher_Edit_View_Assignment_grades.this);
            ln_refresh.setPadding(0, paddingTop, 0, 0);
            ln_refresh.setVisibility(View.VISIBLE);
            MyUtil.addRefreshFragment(Teacher_Edit_View_Assignment_grades.this.getApplicationContext(),
                    Teacher_Edit_View_Assignment_grades.this.getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.GET, Assignments_grades_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try
                            {
                                // Fresh lists for each response, so rows from the previous
                                // response never mix with new ones. The old lists stay attached to
                                // the old adapters until those are replaced below.
                                arrassignment_types = new ArrayList<>();
                                arrassignment_grades_setget = new ArrayList<>();
                                arrassignment_by_types = new ArrayList<>();
                                // getString throws if a key is missing. Any missing key ends in
                                // the catch below, which leaves the previous list on screen,
                                // hides save and shows the error.
                                selected_assignment_type_id = response.getString("selected_assignment_type_id");
                                selected_assignment_id = response.getString("selected_assignment_id");
                                // The server's selected assignment becomes the global current one,
                                // so a save right after this load targets it.
                                AppData.ASSIGNMENT_ID = selected_assignment_id;
                                JSONArray student_grades = response.getJSONArray("student_grades");
                                JSONArray assignment_types = response.getJSONArray("assignment_types");
                                JSONArray assignment_by_type = response.getJSONArray("assignment_by_type");
                                // The three AppData arrays are recreated at the student count,
                                // keeping index i aligned with row i of student_grades and with
                                // arrassignment_grades_setget.
                                AppData.student_arr = new String[student_grades.length()];
                                AppData.student_comment_arr = new String[student_grades.length()];
                                AppData.student_id_arr = new String[student_grades.length()];
                                for (int i = 0; i < student_grades.length(); i++) {
                                    Assignment_Grades_StudentGrades_SetGet student_grade = new Assignment_Grades_StudentGrades_SetGet();
                                    JSONObject st_grades = student_grades.getJSONObject(i);
                                    student_grade.setFULL_NAME(st_grades.getString("FULL_NAME"));
                                    student_grade.setLAST_NAME(st_grades.getString("LAST_NAME"));
                                    student_grade.setFIRST_NAME(st_grades.getString("FIRST_NAME"));
                                    student_grade.setMIDDLE_NAME(st_grades.getString("MIDDLE_NAME"));
                                    student_grade.setSTUDENT_ID(st_grades.getString("STUDENT_ID"));
                                    student_grade.setPHONE(st_grades.getString("PHONE"));
                                    student_grade.setALT_ID(st_grades.getString("ALT_ID"));
                                    student_grade.setSCHOOL_ID(st_grades.getString("SCHOOL_ID"));

                                    student_grade.setGRADE_ID(st_grades.getString("GRADE_ID"));
                                    student_grade.setPOINTS(st_grades.getString("POINTS"));
                                    AppData.student_comment_arr[i] = st_grades.getString("COMMENT");
                                    AppData.student_id_arr[i] = st_grades.getString("STUDENT_ID");
                                    // POINTS comes as "earned/total"; only the earned part is kept for saving
                                    String points_pass = st_grades.getString("POINTS");
                                    // Example: "8/10" keeps "8" and "/10" keeps "". A value with
                                    // no '/' makes indexOf return -1 and substring throw, which
                                    // also ends in the catch.
                                    points_pass = points_pass.substring(0, points_pass.indexOf("/"));
                                    // A blank earned part is stored as an empty string rather than
                                    // as the whitespace itself; a non-blank one is stored
                                    // untrimmed.
                                    if (points_pass.trim().length() > 0) {
                                        AppData.student_arr[i] = points_pass;
                                    }else {
                                        AppData.student_arr[i] = "";
                                    }
                                    // COMMENT is kept raw in student_comment_arr for saving but
                                    // trimmed for the displayed row.
                                    String s_comments = st_grades.getString("COMMENT").trim();
                                    if ( s_comments.equals("")) {
                                        student_grade.setCOMMENT("");
                                    }else {
                                        student_grade.setCOMMENT(s_comments);
                                    }
                                    student_grade.setLETTER_GRADE(st_grades.getString("LETTER_GRADE"));
                                    String s_letter_grades = st_grades.getString("LETTER_GRADE").trim();
                                    // LETTER_GRADE is read as percent, then '%', then letter.
                                    // "85%B" splits into ["85","B"], giving GRADE_PERCENT 85 and
                                    // GRADE B. "85%" splits into just ["85"] because split drops
                                    // trailing empty strings, so GRADE is left unset. Without a
                                    // '%', both fields show "Not Graded".
                                    if(s_letter_grades.contains("%"))
                                    {
                                        String[] tokens = s_letter_grades.split("%");
                                        for(int j=0;j<tokens.length;j++)
                                        {
                                            student_grade.setGRADE_PERCENT(tokens[0]);
                                            if(tokens.length>1){
                                                student_grade.setGRADE(""+tokens[1]);
                                            }
                                        }

                                    }
                                    else {
                                        student_grade.setGRADE_PERCENT("Not Graded");
                                        student_grade.setGRADE("Not Graded");
                                    }

                                    // ACTIVE and ACTIVE_SCHEDULE are read only when inactive
                                    // students were requested. Otherwise they are blanked, so
                                    // active-only responses need not contain those keys.
                                    if(flag == 1) {
                                        student_grade.setACTIVE(st_grades.getString("ACTIVE"));
                                        student_grade.setACTIVE_SCHEDULE(st_grades.getString("ACTIVE_SCHEDULE"));
                                    }else if(AppData.include_inactive.equals("Y")){
                                        student_grade.setACTIVE(st_grades.getString("ACTIVE"));
                                        student_grade.setACTIVE_SCHEDULE(st_grades.getString("ACTIVE_SCHEDULE"));
                                    }
                                    else {
                                        student_grade.setACTIVE("");
                                        student_grade.setACTIVE_SCHEDULE("");
                                    }
                                    arrassignment_grades_setget.add(student_grade);
                                }

                                // The adapter is rebuilt and the selection rescanned on every
                                // pass. After the last pass, the spinner holds all types and
                                // selects the last one whose id equals
                                // selected_assignment_type_id; if none match, setSelection is
                                // never called.
                                for (int i = 0; i < assignment_types.length(); i++) {
                                    Assignment_Grades_assignment_types_SetGet assignment_types_setget = new Assignment_Grades_assignment_types_SetGet();
                                    JSONObject jobjassignmenttypes = assignment_types.getJSONObject(i);
                                    assignment_types_setget.setASSIGNMENT_TYPE_ID(jobjassignmenttypes.getString("ASSIGNMENT_TYPE_ID"));
                                    assignment_types_setget.setTITLE(jobjassignmenttypes.getString("TITLE"));
                                    arrassignment_types.add(assignment_types_setget);
                                    Assignment_Types_Adapter assignmentadapter = new Assignment_Types_Adapter(Teacher_Edit_View_Assignment_grades.this,
                                            R.layout.assignment_sorting_spinner, arrassignment_types);
                                    spassignment_type.setAdapter(assignmentadapter);

                                    for (int j = 0; j < arrassignment_types.size(); j++) {
                                        Assignment_Grades_assignment_types_SetGet assignment_sorting_setget = arrassignment_types.get(j);
                                        if (selected_assignment_type_id.equals(assignment_sorting_setget.getASSIGNMENT_TYPE_ID())) {
                                            spassignment_type.setSelection(j);
                                        }
                                    }
                                }

                                // When the type has assignments, sp_assignment is shown and the
                                // list is pushed lower (top 225, bottom 180 px) to make room for
                                // it.
                                if(assignment_by_type.length()>0) {
                                    sp_assignment.setVisibility(View.VISIBLE);
                                    lnparams.topMargin =225;
                                    lnparams.bottomMargin = 180;
                                    mRecyclerView.setLayoutParams(lnparams);

                                    // Same rebuild-per-pass pattern as the type spinner. The final
                                    // adapter holds every entry, and the selection lands on the
                                    // last entry matching selected_assignment_id.
                                    for (int j = 0; j < assignment_by_type.length(); j++) {
                                        Assignment_Grades_assignment_by_types_SetGet assignment_types_setget = new Assignment_Grades_assignment_by_types_SetGet();
                                        JSONObject jobjassignmenttypes = assignment_by_type.getJSONObject(j);
                                        assignment_types_setget.setASSIGNMENT_ID(jobjassignmenttypes.getString("ASSIGNMENT_ID"));
                                        assignment_types_setget.setTITLE(jobjassignmenttypes.getString("TITLE"));
                                        arrassignment_by_types.add(assignment_types_setget);
                                        Grades_Assignment_By_Types_Adapter assignmenttypes = new Grades_Assignment_By_Types_Adapter(Teacher_Edit_View_Assignment_grades.this,
                                                R.layout.assignment_sorting_spinner, arrassignment_by_types);
                                        sp_assignment.setAdapter(assignmenttypes);

                                        for (int k = 0; k < arrassignment_by_types.size(); k++) {
                                            Assignment_Grades_assignment_by_types_SetGet assignment_sorting_setget = arrassignment_by_types.get(k);
                                            if (selected_assignment_id.equals(assignment_sorting_setget.getASSIGNMENT_ID())) {
                                                sp_assignment.setSelection(k);
                                            }
                                        }
                                    }
                                }else {
                                    // With no assignments, the spinner is hidden and the list
                                    // moves up (top 155, bottom 218 px). An empty adapter replaces
                                    // the old one so stale assignments cannot be picked.
                                    sp_assignment.setVisibility(View.GONE);
                                    lnparams.topMargin =155;
                                    lnparams.bottomMargin = 218;
                                    mRecyclerView.setLayoutParams(lnparams);
                                    Grades_Assignment_By_Types_Adapter assignmenttypes = new Grades_Assignment_By_Types_Adapter(Teacher_Edit_View_Assignment_grades.this,
                                            R.layout.assignment_sorting_spinner, arrassignment_by_types);
                                    sp_assignment.setAdapter(assignmenttypes);
                                }
                                // An empty student list hides the list and the save button and
                                // shows "No Data Found", so save cannot run on empty arrays from
                                // this response.
                                if(student_grades.length() <= 0){
                                    mRecyclerView.setVisibility(View.GONE);
                                    tvalert.setVisibility(View.VISIBLE);
                                    btntakeattendancesave.setVisibility(View.GONE);
                                    tvalert.setText("No Data Found");
                                }else {
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    btntakeattendancesave.setVisibility(View.VISIBLE);
                                    tvalert.setVisibility(View.GONE);
                                }
                                // The adapter receives only arrassignment_grades_setget; the
                                // AppData arrays that save reads were filled separately above.
                                mAdapter = new Teacher_Add_Edit_Assignments_Grades_Adapter(arrassignment_grades_setget);
                                mRecyclerView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();

                                // Reset after every setAdapter and setSelection call in this
                                // response, so the selection events they cause count as the
                                // ignored first event.
                                assignment_spinner_flag = 0;
                                assignment_by_type_flag = 0;

                            } catch (Exception e) {
                                // Spinner adapters set before the failing line stay in place, and
                                // the counters keep their old values on this path.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                btntakeattendancesave.setVisibility(View.GONE);
                                CrashReport.sendCrashReport(Teacher_Edit_View_Assignment_grades.this, Teacher_Edit_View_Assignment_grades.class.getSimpleName(), e);
                            }

                            // Runs after both the success path and the caught-failure path, so the
                            // dialog closes whenever a response is delivered.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                // A network or HTTP error shows the refresh fragment with the network_error text.
                // Unlike the offline branch, this path leaves the save button as it was.
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");

                    int paddingTop = Tool_Bar_height.getToolbarHeight(Teacher_Edit_View_Assignment_grades.this) + Tool_Bar_height.getTabsHeight(Teacher_Edit_View_Assignment_grades.this);
                    ln_refresh.setPadding(0, paddingTop, 0, 0);
                    ln_refresh.setVisibility(View.VISIBLE);
                    MyUtil.addRefreshFragment(Teacher_Edit_View_Assignment_grades.this.getApplicationContext(),
                            Teacher_Edit_View_Assignment_grades.this.getFragmentManager(), R.id.ln_refresh, ln_refresh,
                            getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            })
            {
                // The stored token is sent unchanged in Authorization only when it is set; with a
                // null token the request goes out without that header.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if(AppData.authtoken != null)
                    {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            // Queued on the shared AppController queue; the method returns at once, and all
            // further work happens in the callbacks.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Makes the layout's toolbar the action bar with an empty title and records its height for the
     * hide animation.
     */
    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("");
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(Teacher_Edit_View_Assignment_grades.this);
    }

    /**
     * The top padding equals toolbar plus tab height, so the first row starts below the toolbar
     * container that overlays the list.
     */
    private void initRecyclerView() {
        int paddingTop = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(),
                paddingTop,
                mRecyclerView.getPaddingRight(),
                mRecyclerView.getPaddingBottom());
        // onMoved moves the toolbar container up by the scrolled distance, and onShow and onHide
        // animate it fully back to 0 or out to minus mToolbarHeight.
        mRecyclerView.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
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

    /**
     * Posts the grades built by the save button. Offline, it only shows the refresh fragment.
     * Online, it shows the dialog and sends form parameters from the arguments plus
     * gradbook_grades_arr; a successful reply shows "Success" and reloads the same assignment.
     */
    private void SaveGradeBookGradeData(String create_new_assignment_type_url, final String STAFF_ID, final String SCHOOL_ID
            , final String SYEAR, final String MARKING_PERIOD_ID, final String COURSE_PERIOD_ID, final String ASSIGNMENT_ID) {
        if (!Util.isConnected(Teacher_Edit_View_Assignment_grades.this)) {
            int paddingTop = Tool_Bar_height.getToolbarHeight(Teacher_Edit_View_Assignment_grades.this) + Tool_Bar_height.getTabsHeight(Teacher_Edit_View_Assignment_grades.this);
            ln_refresh.setPadding(0, paddingTop, 0, 0);
            ln_refresh.setVisibility(View.VISIBLE);
            MyUtil.addRefreshFragment(Teacher_Edit_View_Assignment_grades.this.getApplicationContext(),
                    Teacher_Edit_View_Assignment_grades.this.getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            StringRequest postRequest = new StringRequest(Request.Method.POST, create_new_assignment_type_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The response body is not inspected; any reply that reaches
                                // onResponse counts as success.
                                Toast.makeText(Teacher_Edit_View_Assignment_grades.this, "Success", Toast.LENGTH_LONG).show();
                                // The reload URL adds assignment_id, so the saved assignment stays
                                // selected, and it keeps the current include_inactive value.
                                Assignments_grades_url = AppData.host + "/webservice/grades.php?school_id=" + AppData.new_current_school
                                        + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id +
                                        "&mp_id=" + AppData.new_term  + "&assignment_type_id=" + AppData.ASSIGNMENT_TYPE_ID +
                                        "&assignment_id=" + AppData.ASSIGNMENT_ID + "&include_inactive=" + AppData.include_inactive;
                                // The dialog is hidden before the reload, which shows it again
                                // through showpDialog.
                                hidepDialog();
                                Teacher_Add_Edit_View_Assignments_Grades(Assignments_grades_url);
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Teacher_Edit_View_Assignment_grades.this, Teacher_Edit_View_Assignment_grades.class.getSimpleName(), e);
                                hidepDialog();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Save errors reuse the load's refresh panel with the network_error
                            // text, then close the dialog.
                            int paddingTop = Tool_Bar_height.getToolbarHeight(Teacher_Edit_View_Assignment_grades.this) + Tool_Bar_height.getTabsHeight(Teacher_Edit_View_Assignment_grades.this);
                            ln_refresh.setPadding(0, paddingTop, 0, 0);
                            ln_refresh.setVisibility(View.VISIBLE);
                            MyUtil.addRefreshFragment(Teacher_Edit_View_Assignment_grades.this.getApplicationContext(),
                                    Teacher_Edit_View_Assignment_grades.this.getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));

                            hidepDialog();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("staff_id", STAFF_ID);
                    params.put("school_id", SCHOOL_ID);
                    params.put("syear", SYEAR);
                    params.put("mp_id", MARKING_PERIOD_ID);
                    params.put("cpv_id", COURSE_PERIOD_ID);
                    params.put("assignment_id", ASSIGNMENT_ID);
                    params.put("values", gradbook_grades_arr);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Same header rule as the GET: Authorization is added only when a token is
                    // set.
                    HashMap<String, String> headers = new HashMap<>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }

}
