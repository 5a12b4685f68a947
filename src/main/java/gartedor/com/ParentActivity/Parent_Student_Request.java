/*
 * Lists the course requests for a student chosen in a spinner. The spinner is filled from
 * AppData.parentstudentlist and preselects AppData.selected_student. Choosing an item writes its
 * id back to AppData, moves the slide menu fragment's spinner to the same position, and sends a
 * GET for that student's requests. The parsed Student_request_setget entries are shown through
 * Parent_request_adapter, or the server message appears in tvalert. The screen also has a toolbar
 * that hides on scroll, a left navigation drawer, and it starts MyService while paused and stops
 * it on resume.
 */
package gartedor.com.ParentActivity;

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

import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.HidingScrollListener;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.Tool_Bar_height;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.Parent_Adapter.Parent_request_adapter;
import gartedor.com.Parent_Adapter.StudentListAdapter;
import gartedor.com.R;
import gartedor.com.Student_Model.Student_request_setget;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class Parent_Student_Request extends AppCompatActivity{

    private LinearLayout mToolbarContainer;
    /**
     * Set in initToolbar and used by onHide as the distance the toolbar container slides up.
     */
    private int mToolbarHeight;
    private ProgressDialog dialog;
    private LinearLayout ln_refresh;
    private RecyclerView rcl_myrequest;
    private ArrayList<Student_request_setget> student_request_Arraylist =null;
    private DrawerLayout mDrawerLayout;
    /**
     * Taken when the activity object is built; it is only used in onCreate after setContentView,
     * once the slider fragment exists in the layout.
     */
    private final FragmentManager fm = getSupportFragmentManager();

    Spinner spstudentlist;

    private TextView tvalert;

    /**
     * Reassigned for each parsed entry, so after a response it holds only the last one.
     */
    private Student_request_setget std_request;

    /**
     * MyService is started whenever the activity leaves the foreground and is stopped again in
     * onResume, so it runs only while this screen is paused.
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
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.parent_student_my_request);

        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);

        rcl_myrequest=(RecyclerView) findViewById(R.id.rcl_myrequest);

        LinearLayout ln_back = (LinearLayout) findViewById(R.id.ln_back);
        spstudentlist = (Spinner) findViewById(R.id.spcourseperiodname);

        tvalert=(TextView) findViewById(R.id.tvalert);


        ImageView ivslidermenu=(ImageView)findViewById(R.id.ivslidermenu);
        mDrawerLayout=(DrawerLayout) findViewById(R.id.parentdrawerlayout);

        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);

        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

        // The slider fragment is looked up from the inflated layout, and its buttons and spinner
        // are used directly below, so it must already have created its views here.
        final Parrent_Slider_Fragment fragment = (Parrent_Slider_Fragment) fm.findFragmentById(R.id.parentslider);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rcl_myrequest.setLayoutManager(mLayoutManager);




        // This only fills the spinner and sets its starting position; the first request comes from
        // the spinner reporting that selection after layout, through the listener attached at the
        // end of onCreate.
        parentdashboarspinner();

        initToolbar();
        initRecyclerView();

        assert ln_back != null;
        ln_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inchedule = new Intent(Parent_Student_Request.this, Parent_Schedule.class);
                startActivity(inchedule);
            }
        });
        fragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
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
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        assert ivslidermenu != null;
        ivslidermenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });


        spstudentlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The student id is read from the selected row's tvschoollistid text, not from the
                // adapter's data.
                TextView tv = (TextView) view.findViewById(R.id.tvschoollistid);
                AppData.selected_student=tv.getText().toString();
                // Keeps the slide menu's student spinner on the same position as this one.
                fragment.spstudentlist.setSelection(position);
                // Uses action=view with the newly stored student id plus the school year, parent
                // id and profile id from AppData.
                String url = AppData.host+"/webservice/parent/parent_schedule_request.php?action=view&student_id="+AppData.selected_student+"&syear="+AppData.parrentcurrentschoolyear+"&parent_id="+AppData.PARENT_ID+"&profile_id="+AppData.PARENT_PROFILE_ID;
                get_student_request_info(url);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }



    private void initToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }

    private void initRecyclerView() {


        // The top padding equals toolbar height plus tabs height, so the first row starts below
        // the toolbar container that overlays the list.
        int paddingTop = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
        rcl_myrequest.setPadding(rcl_myrequest.getPaddingLeft(), paddingTop, rcl_myrequest.getPaddingRight(), rcl_myrequest.getPaddingBottom());

        rcl_myrequest.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // Moves the container up by the distance scrolled; a distance of 30 gives a
                // translation of -30.
                mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

            @Override
            public void onHide() {
                // Slides the container up by the full toolbar height, so with a height of 56 it
                // ends at -56.
                mToolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            }
        });
    }

    private void get_student_request_info(String urls) {

        // Offline branch: the list is hidden and the refresh panel is pushed below the bars. With
        // a toolbar of 56 and tabs of 48 its top padding is 56 + 60 + 48 = 164.
        if(!Util.isConnected(this)){
            rcl_myrequest.setVisibility(View.GONE);
            ln_refresh.setVisibility(View.VISIBLE);
            int paddingTop = Tool_Bar_height.getToolbarHeight(this) + 60 + Tool_Bar_height.getTabsHeight(this);
            ln_refresh.setPadding(0, paddingTop, 0, 0);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        }else {

            showpDialog();

            // A GET request, with every parameter in the URL.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, urls, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                String suc = response.getString("success");
                                String msg = response.getString("msg");


                                // Any response that has both keys hides a refresh panel left over
                                // from an earlier failure.
                                ln_refresh.setVisibility(View.GONE);
                                if (suc.equals("1")) {
                                    rcl_myrequest.setVisibility(View.VISIBLE);
                                    // A new list and a new adapter are built for each response,
                                    // replacing whatever the previous selection showed.
                                    student_request_Arraylist = new ArrayList<>();
                                    JSONArray jarr_request_data = response.getJSONArray("request_data");
                                    for (int i = 0; i < jarr_request_data.length(); i++) {
                                        std_request = new Student_request_setget();

                                        JSONObject jobj_request_data = jarr_request_data.getJSONObject(i);

                                        // All thirteen keys are required; if any is missing a
                                        // JSONException jumps to the catch, and the adapter from
                                        // the previous response stays in place.
                                        std_request.setREQUEST_ID(jobj_request_data.getString("REQUEST_ID"));
                                        std_request.setCOURSE(jobj_request_data.getString("COURSE"));
                                        std_request.setCOURSE_ID(jobj_request_data.getString("COURSE_ID"));
                                        std_request.setCOURSE_WEIGHT(jobj_request_data.getString("COURSE_WEIGHT"));
                                        std_request.setMARKING_PERIOD_ID(jobj_request_data.getString("MARKING_PERIOD_ID"));
                                        std_request.setWITH_TEACHER_ID(jobj_request_data.getString("WITH_TEACHER_ID"));
                                        std_request.setNOT_TEACHER_ID(jobj_request_data.getString("NOT_TEACHER_ID"));
                                        std_request.setWITH_PERIOD_ID(jobj_request_data.getString("WITH_PERIOD_ID"));
                                        std_request.setNOT_PERIOD_ID(jobj_request_data.getString("NOT_PERIOD_ID"));
                                        std_request.setWITH_TEACHER_NAME(jobj_request_data.getString("WITH_TEACHER_NAME"));
                                        std_request.setWITHOUT_TEACHER_NAME(jobj_request_data.getString("WITHOUT_TEACHER_NAME"));
                                        std_request.setWITH_PERIOD_NAME(jobj_request_data.getString("WITH_PERIOD_NAME"));
                                        std_request.setWITHOUT_PERIOD_NAME(jobj_request_data.getString("WITHOUT_PERIOD_NAME"));

                                        student_request_Arraylist.add(std_request);
                                    }

                                    tvalert.setVisibility(View.GONE);
                                    rcl_myrequest.setVisibility(View.VISIBLE);
                                    Parent_request_adapter studentcourseinforadapter = new Parent_request_adapter(student_request_Arraylist, Parent_Student_Request.this);
                                    rcl_myrequest.setAdapter(studentcourseinforadapter);
                                }

                                else {
                                    tvalert.setVisibility(View.VISIBLE);
                                    rcl_myrequest.setVisibility(View.GONE);
                                    tvalert.setText(msg);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Parent_Student_Request.this,Parent_Student_Request.class.getSimpleName(), e);
                                Toast.makeText(getBaseContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The message is passed as the format string, with no tag argument.
                    VolleyLog.d("Error: " + error.getMessage());
                    rcl_myrequest.setVisibility(View.GONE);
                    ln_refresh.setVisibility(View.VISIBLE);
                    // Same padding as the offline branch, so the refresh panel appears below the
                    // toolbar and tabs.
                    int paddingTop = Tool_Bar_height.getToolbarHeight(Parent_Student_Request.this) + 60 + Tool_Bar_height.getTabsHeight(Parent_Student_Request.this);
                    ln_refresh.setPadding(0, paddingTop, 0, 0);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The token is read from AppData each time the request is built, and the
                    // header is left out when it is null.
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }
            };
            // Queued on the shared AppController queue, which calls the listeners back on the main
            // thread.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }


    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog()
    {
        if (dialog.isShowing())
            dialog.dismiss();
    }


    /**
     * Starts Parent_Schedule without calling super, so this activity is not finished.
     */
    @Override
    public void onBackPressed() {
        Intent inchedule = new Intent(this, Parent_Schedule.class);
        startActivity(inchedule);
    }

    /**
     * Public with a single View parameter, the signature an XML android:onClick attribute needs;
     * it opens the add-request screen.
     */
    public void onClickPlusButton(View v) {
        Intent addrequest = new Intent(this,Parent_Add_Request.class);
        startActivity(addrequest);
    }

    private void parentdashboarspinner() {

        // Every student in AppData.parentstudentlist becomes one spinner row, using the
        // teacher_slider_spinner layout.
        StudentListAdapter studentlistadapter = new StudentListAdapter(this, R.layout.teacher_slider_spinner, AppData.parentstudentlist);
        spstudentlist.setAdapter(studentlistadapter);
        // The loop does not stop at a match, so with duplicate ids the last matching position
        // wins; with no match the spinner keeps its default first position.
        for (int i=0;i< AppData.parentstudentlist.size();i++){
            Slider_SetGet slidersetget = AppData.parentstudentlist.get(i);
            if(slidersetget.getStudent_list_id().equals(AppData.selected_student)){
                spstudentlist.setSelection(i);
            }
        }
    }
}
