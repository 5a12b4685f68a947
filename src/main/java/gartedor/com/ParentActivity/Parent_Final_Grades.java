/*
 * Shows a parent the final grades of one student for one marking period, fetched as JSON from the
 * school web service. onCreate wires the drawer, the student spinner and the marking-period
 * spinner. It then builds the request URL from values shared through AppData and calls
 * StudentFinalGradesView. That method either shows a refresh fragment (offline or on a network
 * error) or, on success, rebuilds the marking-period spinner and the grade list. Changing either
 * spinner rebuilds the URL and fetches again, with the flag counters absorbing selection events
 * that should not trigger a fetch.
 */
package gartedor.com.ParentActivity;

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

import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.Model.Assignment_Grades_assignment_by_types_SetGet;
import gartedor.com.Model.Finalgrades_setget;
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
import gartedor.com.StudentActivity.Student_Messaging_Groups;
import gartedor.com.Student_Adapter.StudentGradeBookFinalMarkingPeriodAdapter;
import gartedor.com.Student_Adapter.Student_Final_Grades_Adapter;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_Final_Grades  extends AppCompatActivity{
    /**
     * The tag is taken from Student_Messaging_Groups, so Volley debug lines logged from this
     * screen carry that class's name.
     */
    private final static String TAG = Student_Messaging_Groups.class.getSimpleName();
    private DrawerLayout mDrawerLayout;
    private LinearLayout mToolbarContainer;
    private int mToolbarHeight;
    private LinearLayout ln_refresh;
    private RecyclerView rv_finalgrades;
    private Student_Final_Grades_Adapter studentfiangradesadapter;
    private TextView tvalert;
    private String parent_final_grades_url="";
    /**
     * Marking periods from the last response whose mp_success was "1"; the marking-period
     * spinner's position indexes straight into this list, so it must match that spinner's adapter.
     * Null until such a response arrives.
     */
    private ArrayList<Assignment_Grades_assignment_by_types_SetGet> arrmpdata = null;
    private ArrayList<Finalgrades_setget> arrfinalgrades = null;
    /**
     * Each listener fetches only when its counter is nonzero and increments it on every selection
     * event, so the first event after creation (or after flagmarkingperiod is reset) is ignored.
     */
    private int flagmarkingperiod = 0,flagstudentid=0;
    Spinner spstudentlist;
    private Spinner spmarkingperiod;
    private final FragmentManager fm = getSupportFragmentManager();

    @Override
    public void onBackPressed() {
        // Starts the gradebook submenu as a new activity without calling super, so back press does
        // not finish this activity.
        startActivity(new Intent(this, Parent_Gradebook_Submenu.class));
    }

    @Override
    protected void onPause() {
        // MyService is started whenever this screen leaves the foreground and is stopped again in
        // onResume.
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

        //Thread handler for Error logs
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        setContentView(R.layout.parent_final_grades);

        MyCustomProgressDialog.ctor(this).setCancelable(false);

        //Main back button
        LinearLayout ln_back_final_grades = (LinearLayout)findViewById(R.id.ln_back_final_grades);

        //Refresh button
        ln_refresh=(LinearLayout) findViewById(R.id.ln_refresh);

        //RecyclerView rv_finalgrades
        rv_finalgrades=(RecyclerView)findViewById(R.id.rv_finalgrades);

        //Marking period spinner
        spmarkingperiod=(Spinner)findViewById(R.id.spcourseperiodname);

        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);

        tvalert=(TextView)findViewById(R.id.tvalert);


        //Slider menu icon
        ImageView ivslidermenu=(ImageView)findViewById(R.id.ivslidermenu);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        //Title of the page
        TextView tv_final_grades = (TextView)findViewById(R.id.tv_final_grades);


        //Spinner for student list
        spstudentlist=(Spinner)findViewById(R.id.spstudentlist);

        //Slider fragment for student
        final Parrent_Slider_Fragment fragment = (Parrent_Slider_Fragment) fm.findFragmentById(R.id.parentslider);

        // List size changes do not alter the RecyclerView's own size, so it can skip a relayout of
        // itself.
        rv_finalgrades.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager=new LinearLayoutManager(this);
        rv_finalgrades.setLayoutManager(mLayoutManager);

        assert tv_final_grades != null;
        tv_final_grades.setTextSize(Splash_Screen.textsizeheader);

        // initToolbar must run before scrolling starts, since the scroll listener's onHide reads
        // the mToolbarHeight it sets.
        initToolbar();

        initRecyclerView();

        // The student spinner gets its adapter and selection here, before its listener is
        // attached; the Spinner still reports that selection once laid out, which flagstudentid
        // absorbs.
        parentdashboarspinner();


        assert ln_back_final_grades != null;
        ln_back_final_grades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (Parent_Final_Grades.this).startActivity(new Intent(Parent_Final_Grades.this, Parent_Gradebook_Submenu.class));
            }
        });

        // The slider fragment must exist in this layout under R.id.parentslider, or these calls
        // fail with a NullPointerException.
        fragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        });

        fragment.lnstudentlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        fragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        });

        assert ivslidermenu != null;
        ivslidermenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
        spmarkingperiod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Example: picking position 2 sends arrmpdata.get(2)'s id (the server's VALUE
                // field) as mp_id, keeping the current AppData.selected_student.
                if(flagmarkingperiod!=0){
                    String markingperiodid=arrmpdata.get(position).getASSIGNMENT_ID();
                    parent_final_grades_url= AppData.host+"/webservice/parent/parent_final_grades.php?parent_id="
                            +AppData.PARENT_ID+"&student_id="+AppData.selected_student+"&syear="+AppData.parrentcurrentschoolyear
                            +"&mp_id="+ markingperiodid +"&profile_id="+AppData.PARENT_PROFILE_ID;
                    StudentFinalGradesView(parent_final_grades_url);
                }
                flagmarkingperiod++;

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Action for student list spinner
        spstudentlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The student id is read from the selected row's tvschoollistid text, not from the
                // adapter's list.
                TextView tvstudentis = (TextView) view.findViewById(R.id.tvschoollistid);

                if (flagstudentid != 0) {
                    // Mirrors the choice into the slider fragment's spinner so both show the same
                    // student.
                    fragment.spstudentlist.setSelection(position);
                    // Stored in AppData, so parentdashboarspinner and every later URL on this
                    // screen use the new student.
                    AppData.selected_student = tvstudentis.getText().toString();
                    // For a new student, mp_id falls back to AppData.parrentcurrentmarkingperiod
                    // rather than the marking period currently shown in the spinner.
                    parent_final_grades_url= AppData.host+"/webservice/parent/parent_final_grades.php?parent_id="
                            +AppData.PARENT_ID+"&student_id="+AppData.selected_student+"&syear="+AppData.parrentcurrentschoolyear
                            +"&mp_id="+ AppData.parrentcurrentmarkingperiod +"&profile_id="+AppData.PARENT_PROFILE_ID;
                    StudentFinalGradesView(parent_final_grades_url);
                }
                flagstudentid++;
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //url for fetching final grade details
        parent_final_grades_url= AppData.host+"/webservice/parent/parent_final_grades.php?parent_id="
                +AppData.PARENT_ID+"&student_id="+AppData.selected_student+"&syear="+AppData.parrentcurrentschoolyear
                +"&mp_id="+ AppData.parrentcurrentmarkingperiod +"&profile_id="+AppData.PARENT_PROFILE_ID;

        //json for fetching final grades
        StudentFinalGradesView(parent_final_grades_url);

    }

    /**
     * Json for fetching final grades
     * **/

    public void StudentFinalGradesView(String parent_final_grades_url) {

        // check internet connection
        if (!Util.isConnected(this)) {
            // Offline: no request is made; the refresh fragment is shown instead and the method
            // returns.
            ln_refresh.setVisibility(View.VISIBLE);

            //Set padding in Fragment
            int topbarheight = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
            // The top padding pushes the refresh fragment below the toolbar and tabs, which
            // overlay the content.
            ln_refresh.setPadding(2, topbarheight, 4, 0);

            // The no_connection message here and network_error in the error listener tell the user
            // which of the two failures happened.
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(),
                    R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));

            return;
        }

        // GET with no body; every parameter travels in the URL query string. Volley calls both
        // listeners on the main thread, so they may touch views directly.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                parent_final_grades_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            arrfinalgrades=new ArrayList<Finalgrades_setget>();

                            String mp_success="",selected_mp="",final_grades_success="";

                            // If success is anything other than "1", the grade list is emptied and
                            // the views keep their old content.
                            String success = response.getString("success");
                            // Check for success flag in json
                            if (success.equals("1")) {

                                // getString throws if a key is missing; the catch below then
                                // reports the error and leaves the views unchanged.
                                mp_success = response.getString("mp_success");
                                selected_mp = response.getString("selected_mp");
                                final_grades_success = response.getString("final_grades_success");

                                // If mp_success is not "1", the marking-period spinner keeps its
                                // previous adapter, and arrmpdata the list behind it.
                                if(mp_success.equals("1")){
                                    arrmpdata=new ArrayList<Assignment_Grades_assignment_by_types_SetGet>();
                                    JSONArray jarrmpdata = response.getJSONArray("mp_data");
                                    for( int i=0; i<jarrmpdata.length();i++){
                                        Assignment_Grades_assignment_by_types_SetGet mpdatasetget=new Assignment_Grades_assignment_by_types_SetGet();
                                        JSONObject jobjmpdata=jarrmpdata.getJSONObject(i);

                                        // The marking-period id (VALUE) is kept in the model's
                                        // ASSIGNMENT_ID field and the spinner shows TITLE.
                                        mpdatasetget.setASSIGNMENT_ID(jobjmpdata.getString("VALUE"));
                                        mpdatasetget.setTITLE(jobjmpdata.getString("TITLE"));
                                        arrmpdata.add(mpdatasetget);
                                    }

                                    // Back to 0 so that the selection made by the new adapter
                                    // does not trigger another fetch.
                                    flagmarkingperiod=0;
                                    spmarkingperiod.setAdapter(new StudentGradeBookFinalMarkingPeriodAdapter(Parent_Final_Grades.this,
                                            R.layout.teacher_slider_spinner, arrmpdata ));

                                    // Selects the server's selected_mp; the loop does not stop at
                                    // a match, so with duplicate ids the last one wins, and with
                                    // no match the spinner stays at position 0.
                                    for(int i=0;i<arrmpdata.size();i++)
                                    {
                                        Assignment_Grades_assignment_by_types_SetGet slidesetget = arrmpdata.get(i);
                                        if(slidesetget.getASSIGNMENT_ID().equals(selected_mp))
                                        {
                                            spmarkingperiod.setSelection(i);
                                        }
                                    }

                                }
                                if(final_grades_success.equals("1")){
                                    JSONArray jarrfinalgrades = response.getJSONArray("final_grades");

                                    for(int j=0;j<jarrfinalgrades.length();j++){
                                        Finalgrades_setget finalgradesetget=new Finalgrades_setget();
                                        JSONObject jobjfinalgrades=jarrfinalgrades.getJSONObject(j);

                                        finalgradesetget.setCOURSE_TITLE(jobjfinalgrades.getString("COURSE_TITLE"));
                                        finalgradesetget.setCOMMENT(jobjfinalgrades.getString("COMMENT"));
                                        // The percent is shown with a suffix, e.g. "92" becomes
                                        // "92 %".
                                        finalgradesetget.setGRADE_PERCENT(jobjfinalgrades.getString("GRADE_PERCENT")+" %");
                                        finalgradesetget.setGRADE_TITLE(jobjfinalgrades.getString("GRADE_TITLE"));
                                        finalgradesetget.setTEACHER(jobjfinalgrades.getString("TEACHER"));

                                        arrfinalgrades.add(finalgradesetget);
                                    }

                                    rv_finalgrades.setVisibility(View.VISIBLE);
                                    tvalert.setVisibility(View.GONE);
                                    // A new adapter replaces the old one on every successful fetch
                                    // instead of updating it in place.
                                    studentfiangradesadapter=new Student_Final_Grades_Adapter(arrfinalgrades);
                                    rv_finalgrades.setAdapter(studentfiangradesadapter);

                                }else {
                                    // No grades for this student and period: the list is hidden
                                    // and the alert text takes its place.
                                    rv_finalgrades.setVisibility(View.GONE);
                                    tvalert.setVisibility(View.VISIBLE);
                                    final String sAlert ="No Grades were found";
                                    tvalert.setText(sAlert);
                                }

                            }

                        } catch (Exception e) {
                            // Any exception while parsing is logged, shown as a toast and sent as
                            // a crash report; rows parsed before the failure are not shown,
                            // because the adapter is set only after the loop.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                            CrashReport.sendCrashReport(Parent_Final_Grades.this,Parent_Final_Grades.class.getSimpleName(),e);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // HTTP or network failure: the same refresh fragment as when offline, with the
                // network_error message.
                ln_refresh.setVisibility(View.VISIBLE);

                //Set padding in Fragment
                int topbarheight = Tool_Bar_height.getToolbarHeight(Parent_Final_Grades.this) + Tool_Bar_height.getTabsHeight(Parent_Final_Grades.this);
                ln_refresh.setPadding(2, topbarheight, 4, 0);

                MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(),
                        R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
            }
        }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The Authorization header is sent only when AppData.authtoken is set; otherwise
                // the request has no extra headers.
                Map<String, String> headers = new HashMap<String, String>();
                if (AppData.authtoken != null)
                    headers.put("Authorization", AppData.authtoken);
                return headers;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);


    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Clears the action bar title, since the layout has its own title view.
        setTitle("");
        // Kept for onHide, which slides the toolbar container up by exactly this height.
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }

    private void initRecyclerView() {
        int topHeight = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
        // The top padding equals toolbar plus tabs height so the first row starts below the
        // overlaid toolbar container.
        rv_finalgrades.setPadding(rv_finalgrades.getPaddingLeft(),
                topHeight,
                rv_finalgrades.getPaddingRight(),
                rv_finalgrades.getPaddingBottom());
        rv_finalgrades.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // While scrolling, the toolbar container follows the finger, moving up by the
                // distance reported in pixels.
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
     * Fills the student spinner from AppData.parentstudentlist and selects the entry whose id
     * equals AppData.selected_student; with no match it stays at position 0. The list must be
     * non-null.
     */
    private void parentdashboarspinner() {

        StudentListAdapter studentlistadapter = new StudentListAdapter(this, R.layout.teacher_slider_spinner, AppData.parentstudentlist);
        spstudentlist.setAdapter(studentlistadapter);

        for (int i = 0; i < AppData.parentstudentlist.size(); i++) {
            Slider_SetGet slidersetget = AppData.parentstudentlist.get(i);
            if (slidersetget.getStudent_list_id().equals(AppData.selected_student)) {
                spstudentlist.setSelection(i);
            }
        }

    }
}
