/*
 * Shows a teacher the per-student assignment grades for the current course period and term,
 * fetched as JSON from the grades web service into a RecyclerView, with a spinner of assignment
 * types above it. onCreate wires the views and drawer, builds the request URL from AppData values
 * and calls Teacher_Assignments; the inactive-students toggle writes AppData.include_inactive,
 * rebuilds the URL and fetches again. Each response replaces both lists, refills the spinner,
 * preselects the server's chosen type through programmatic_position so the spinner listener skips
 * it, and binds a new grades adapter. Picking any other spinner row after the first opens the edit
 * screen for that row's id, and MyService is started while the screen is paused and stopped on
 * resume.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.CompoundButton;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import gartedor.com.Adapter.Assignment_Types_Adapter;
import gartedor.com.Adapter.Teacher_Assignments_Grades_Adapter;
import gartedor.com.Model.Assignment_Grades_StudentGrades_SetGet;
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

public class Teacher_Assignments_Grades extends AppCompatActivity {

    private static final String TAG = Teacher_Assignments_Grades.class.getSimpleName();
    private ProgressDialog dialog;
    private Spinner spassignment_type;
    private RecyclerView mRecyclerView;
    private Teacher_Assignments_Grades_Adapter mAdapter;
    /**
     * Rebuilt from AppData in onCreate and in the toggle listener; only the include_inactive
     * parameter differs between the two toggle branches.
     */
    private String Assignments_grades_url = "";
    private ArrayList<Assignment_Grades_StudentGrades_SetGet> arrassignment_grades_setget;
    private ArrayList<Assignment_Grades_assignment_types_SetGet> arrassignment_types;
    private String selected_assignment_type_id;
    private DrawerLayout mDrawerLayout;
    private ToggleButton toggle_inactive_students;
    /**
     * Set to 1 or 0 by the toggle; the response handler reads ACTIVE and ACTIVE_SCHEDULE only when
     * this is 1 or AppData.include_inactive is "Y".
     */
    private int flag = 0;
    /**
     * Index that the response handler passes to setSelection, so the spinner listener can skip
     * that one callback; -1 means nothing is pending.
     */
    private int programmatic_position = -1;

    private LinearLayout mToolbarContainer;
    private LinearLayout ln_refresh;
    private TextView tvalert;

    /**
     * Read by the scroll listener's onHide, so initToolbar must run before the list can scroll.
     */
    private int mToolbarHeight;

    /**
     * Starts the grades submenu without calling super, so this activity is not finished and stays
     * on the back stack beneath it.
     */
    @Override
    public void onBackPressed() {

        Intent ii = new Intent(Teacher_Assignments_Grades.this,Grades_Submenu.class);
        startActivity(ii);
    }

    /**
     * The isShowing checks let show and hide be called whatever the dialog's current state, as
     * happens when a refetch starts while an earlier request is still open.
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
     * Starts MyService whenever this screen leaves the foreground; onResume stops it, so it only
     * runs while the screen is paused.
     */
    @Override
    protected void onPause() {
        Intent serviceIntent = new Intent(Teacher_Assignments_Grades.this, MyService.class);
        startService(serviceIntent);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent serviceIntent = new Intent(Teacher_Assignments_Grades.this, MyService.class);
        stopService(serviceIntent);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the default handler for uncaught exceptions on every thread of the process, not
        // only for this activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Teacher_Assignments_Grades.this));
        setContentView(R.layout.teacher_assignment_grades);

        // The dialog cannot be cancelled, so it stays up until one of the two request callbacks
        // calls hidepDialog.
        dialog= MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);

        // The navigation fragment supplies the drawer buttons whose listeners are set below.
        mNavigationFragment fragment = (mNavigationFragment) getSupportFragmentManager()
                .findFragmentById(R.id.freagmentitem);

        mDrawerLayout =  findViewById(R.id.drawer_layout);
        LinearLayout lnslider= findViewById(R.id.lnmenu);
        mRecyclerView=findViewById(R.id.rv_teacher_assignments_grades);
        spassignment_type =findViewById(R.id.spcourseperiodname);
        mToolbarContainer = findViewById(R.id.toolbarContainer);
        ln_refresh = findViewById(R.id.ln_refresh);
        toggle_inactive_students = findViewById(R.id.toggleButton1);
        tvalert = findViewById(R.id.tvalert);

        // initToolbar runs first because it stores mToolbarHeight, which the scroll listener added
        // in initRecyclerView uses in onHide.
        initToolbar();
        initRecyclerView();
        mRecyclerView.setHasFixedSize(true);

        spassignment_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 never opens the edit screen, nor does the row chosen by setSelection
                // in the response handler. Any other row opens it with the id read from that
                // row's view.
                if (position == programmatic_position) {
                    programmatic_position = -1;
                    return;
                }
                if (position != 0) {
                    TextView tv_assignment_id = (TextView) view.findViewById(R.id.tvassignmentsortingvalue);
                    String assignment_id = tv_assignment_id.getText().toString();

                    Intent ii = new Intent(Teacher_Assignments_Grades.this, Teacher_Edit_View_Assignment_grades.class);
                    ii.putExtra("ASSIGNMENT_TYPE_ID", assignment_id);
                    startActivity(ii);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
        // With AppData.include_inactive set to "N", the URL ends with "&include_inactive=N", so
        // the first fetch matches the toggle state kept from earlier screens.
        Assignments_grades_url = AppData.host
                +"/webservice/grades.php?school_id="
                + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id + "&mp_id="
                +  AppData.new_term+"&include_inactive="+AppData.include_inactive ;

        // The request runs asynchronously, so the lines below run before any response arrives.
        Teacher_Assignments(Assignments_grades_url);
        if ( AppData.include_inactive.equals("Y"))
        {
            // The checked-change listener is registered further down, so this click only sets the
            // toggle to checked to match the stored "Y" and starts no second request.
            toggle_inactive_students.performClick();
        }
        fragment.lnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        fragment.btcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the cross button and the OK button only close the left drawer; lnslider
                // opens it.
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        assert lnslider != null;
        lnslider.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        fragment.btnok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        // Each change writes the shared AppData.include_inactive, so the choice carries over to
        // other screens and to the next visit here, then fetches the list again with the new
        // parameter.
        toggle_inactive_students.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if(toggle_inactive_students.isChecked())
                {
                    AppData.include_inactive ="Y";
                    flag=1;
                    Assignments_grades_url = AppData.host
                            +"/webservice/grades.php?school_id="
                            + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id + "&mp_id="
                            +  AppData.new_term+"&include_inactive="+AppData.include_inactive ;

                    Teacher_Assignments(Assignments_grades_url);
                }
                else
                {

                    AppData.include_inactive ="N";
                    flag=0;
                    Assignments_grades_url = AppData.host
                            +"/webservice/grades.php?school_id="
                            + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id + "&mp_id="
                            +  AppData.new_term+"&include_inactive="+AppData.include_inactive ;

                    Teacher_Assignments(Assignments_grades_url);

                }

            }
        });
    }


    /**
     * The title is cleared so only the toolbar layout's own content shows.
     */
    private void initToolbar() {
        Toolbar mToolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("");
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }
    /**
     * The top padding equals toolbar height plus tab height, so the first row starts below the
     * toolbar container overlaying the list instead of under it.
     */
    private void initRecyclerView() {
        int toolbarHeight = Tool_Bar_height.getToolbarHeight(this);
        int tabHeight = Tool_Bar_height.getTabsHeight(this);

        mRecyclerView.setPadding(
                mRecyclerView.getPaddingLeft(),
                toolbarHeight + tabHeight,
                mRecyclerView.getPaddingRight(),
                mRecyclerView.getPaddingBottom());

        mRecyclerView.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // Moves the container up by the distance scrolled, so it follows the list as the
                // user drags.
                mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                // Slides the whole toolbar back into view, decelerating.
                mToolbarContainer.animate()
                        .translationY(0)
                        .setInterpolator(new DecelerateInterpolator(2))
                        .start();
            }

            @Override
            public void onHide() {
                // Slides the container up by exactly the toolbar height, accelerating.
                mToolbarContainer.animate()
                        .translationY(-mToolbarHeight)
                        .setInterpolator(new AccelerateInterpolator(2))
                        .start();
            }
        });
    }
    /**
     * With no connection it only shows the refresh fragment with the no_connection text and sends
     * nothing; otherwise it shows the dialog and queues an authorised GET whose two callbacks both
     * hide the dialog again.
     */
    public void Teacher_Assignments(String Assignments_grades_url)

    {
        if (!Util.isConnected(Teacher_Assignments_Grades.this))
        {
            ln_refresh.setVisibility(View.VISIBLE);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh,ln_refresh, getResources().getString(R.string.no_connection));

        }
        else
        {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    Assignments_grades_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try
                            {
                                // Both lists are created anew for each response, so a refetch
                                // after the toggle replaces the rows instead of adding to them.
                                arrassignment_types = new ArrayList<>();
                                arrassignment_grades_setget = new ArrayList<>();
                                // getString and getJSONArray throw if a key is missing; the catch
                                // below shows the message in a toast and sends a crash report, and
                                // the dialog is still hidden after it.
                                selected_assignment_type_id = response.getString("selected_assignment_type_id");

                                JSONArray jarrstudentgrades = response.getJSONArray("student_grades");


                                JSONArray jtypes = response.getJSONArray("assignment_types");

                                for (int i = 0; i < jarrstudentgrades.length(); i++)
                                {
                                    JSONObject jobjstudentgrades = jarrstudentgrades.getJSONObject(i);
                                    Assignment_Grades_StudentGrades_SetGet assignment_grades_setget = new Assignment_Grades_StudentGrades_SetGet();

                                    assignment_grades_setget.setFULL_NAME(jobjstudentgrades.getString("FULL_NAME"));
                                    assignment_grades_setget.setLAST_NAME(jobjstudentgrades.getString("LAST_NAME"));
                                    assignment_grades_setget.setFIRST_NAME(jobjstudentgrades.getString("FIRST_NAME"));
                                    assignment_grades_setget.setMIDDLE_NAME(jobjstudentgrades.getString("MIDDLE_NAME"));
                                    assignment_grades_setget.setSTUDENT_ID(jobjstudentgrades.getString("STUDENT_ID"));
                                    assignment_grades_setget.setPHONE(jobjstudentgrades.getString("PHONE"));
                                    assignment_grades_setget.setALT_ID(jobjstudentgrades.getString("ALT_ID"));
                                    assignment_grades_setget.setSCHOOL_ID(jobjstudentgrades.getString("SCHOOL_ID"));
                                    assignment_grades_setget.setGRADE_ID(jobjstudentgrades.getString("GRADE_ID"));
                                    assignment_grades_setget.setPOINTS(jobjstudentgrades.getString("POINTS"));
                                    assignment_grades_setget.setCOMMENT(jobjstudentgrades.getString("COMMENT").trim());
                                    assignment_grades_setget.setPHOTO(jobjstudentgrades.getString("PHOTO"));

                                    // LETTER_GRADE is split on "%": "85.5%B" gives percent "85.5"
                                    // and grade "B"; "90%" gives only ["90"] because split drops
                                    // the trailing empty part, so the percent is set and the grade
                                    // is left unset; text without "%" sets both to "nodata".
                                    String str_letterGrades = jobjstudentgrades.getString("LETTER_GRADE").trim();
                                    if(str_letterGrades.contains("%"))
                                    {
                                        String[] split_per = str_letterGrades.split("%");
                                        // The loop runs once per piece but writes the same values
                                        // each time, so the outcome is that of a single pass.
                                        for (String value : split_per)
                                        {
                                            assignment_grades_setget.setGRADE_PERCENT(split_per[0]);
                                            if (split_per.length > 1)
                                            {
                                                assignment_grades_setget.setGRADE(split_per[1]);
                                            }
                                        }
                                    }
                                    else
                                    {
                                        assignment_grades_setget.setGRADE_PERCENT("nodata");
                                        assignment_grades_setget.setGRADE("nodata");
                                    }
                                    // Below API 19 neither ACTIVE field is set at all; from 19 on
                                    // they are read only when inactive students are included, and
                                    // otherwise set to empty strings without reading the keys.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        if (flag==1 || Objects.equals(AppData.include_inactive, "Y")){
                                            assignment_grades_setget.setACTIVE(jobjstudentgrades.getString("ACTIVE"));
                                            assignment_grades_setget.setACTIVE_SCHEDULE(jobjstudentgrades.getString("ACTIVE_SCHEDULE"));
                                        }
                                        else {
                                            assignment_grades_setget.setACTIVE("");
                                            assignment_grades_setget.setACTIVE_SCHEDULE("");
                                        }
                                    }

                                    arrassignment_grades_setget.add(assignment_grades_setget);
                                }

                                // Each type gets a new spinner adapter over the list built so far,
                                // so after the last type the spinner holds all of them; with no
                                // types the spinner keeps its previous adapter.
                                for (int i = 0; i < jtypes.length(); i++) {
                                    Assignment_Grades_assignment_types_SetGet assignmenttypes_setget = new Assignment_Grades_assignment_types_SetGet();
                                    JSONObject jobjassignmenttypes = jtypes.getJSONObject(i);

                                    assignmenttypes_setget.setASSIGNMENT_TYPE_ID(jobjassignmenttypes.getString("ASSIGNMENT_TYPE_ID"));
                                    assignmenttypes_setget.setTITLE(jobjassignmenttypes.getString("TITLE"));
                                    arrassignment_types.add(assignmenttypes_setget);
                                    Assignment_Types_Adapter assignmenttypes = new Assignment_Types_Adapter(Teacher_Assignments_Grades.this, R.layout.assignment_sorting_spinner, arrassignment_types);
                                    spassignment_type.setAdapter(assignmenttypes);
                                    // The scan reruns over the growing list on each outer pass:
                                    // with four types and the selected id at index 2,
                                    // setSelection(2) is called on passes 3 and 4; with no match
                                    // programmatic_position stays as it was.
                                    for (int j = 0; j < arrassignment_types.size(); j++) {
                                        Assignment_Grades_assignment_types_SetGet assignment_sorting_setget = arrassignment_types.get(j);
                                        if (selected_assignment_type_id.equals(assignment_sorting_setget.getASSIGNMENT_TYPE_ID())) {
                                            // Set before setSelection so that the listener, called
                                            // later on the main thread, sees this index and skips
                                            // opening the edit screen.
                                            programmatic_position = j;
                                            spassignment_type.setSelection(j);
                                        }
                                    }
                                }
                                // A new layout manager and adapter are built for every response
                                // and bound to the freshly filled list.
                                mRecyclerView.setLayoutManager(new LinearLayoutManager(Teacher_Assignments_Grades.this));
                                mAdapter = new Teacher_Assignments_Grades_Adapter(arrassignment_grades_setget, Teacher_Assignments_Grades.this);
                                mRecyclerView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();

                                // An empty student_grades array hides the list and shows the alert
                                // text instead; any other size shows the list and hides the alert.
                                if (jarrstudentgrades.length() <= 0)
                                {
                                    mRecyclerView.setVisibility(View.GONE);
                                    tvalert.setVisibility(View.VISIBLE);
                                    tvalert.setText("No Students were found");
                                }
                                else
                                {
                                    tvalert.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                }

                            } catch (Exception e)
                            {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Teacher_Assignments_Grades.this, Teacher_Assignments_Grades.class.getSimpleName(),e);
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Any Volley failure, including an HTTP error status, shows the refresh
                    // fragment with the network_error text instead of the list.
                    VolleyLog.d(TAG, "Error: " );
                    ln_refresh.setVisibility(View.VISIBLE);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh,ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {

                // The Authorization header is added only when AppData.authtoken is non-null, and
                // its value is sent exactly as stored.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();


                if (AppData.authtoken != null) {
                    headers.put("Authorization", AppData.authtoken);
                }
                 return headers;
                }
            };
            // The shared application request queue sends the request, and Volley delivers both
            // callbacks on the main thread, so they can change the views directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
