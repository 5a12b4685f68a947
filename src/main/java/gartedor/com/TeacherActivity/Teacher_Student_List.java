/*
 * Shows the students of the teacher's selected course period and lists them in a RecyclerView. It
 * fetches them from the search_student web service. onCreate wires the views and fills the
 * course-period spinner from AppData.arrcourseperiodlist. It then builds the search URL from
 * AppData values plus a set of empty filter strings and calls searchscheduledataview once. Later
 * spinner choices write the new id into AppData.cpv_id, rebuild the URL and call
 * searchscheduledataview again, which replaces the adapter on success or shows the server message
 * on a "0" result. The progress dialog and studentListRequest are shared between the request
 * callbacks and onDestroy, which cancels the latest request and hides the dialog.
 */
package gartedor.com.TeacherActivity;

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

import gartedor.com.Adapter.CoursePeriodListAdapter;
import gartedor.com.Adapter.Teacher_Student_List_Adapter;
import gartedor.com.Model.Post_Final_Grade_SetGet;
import gartedor.com.Model.Slider_SetGet;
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
 * Keeps this screen's spinner, the drawer fragment's spinner and AppData.cpv_id in step: every
 * selection here is mirrored into the drawer, and every selection after the first is stored
 * globally and triggers a reload.
 */
public class Teacher_Student_List extends AppCompatActivity {

    Spinner spcourseperiod;
    private RecyclerView recyclerviewstudentlist;
    /**
     * Rebuilt from scratch on each response, so rows from an earlier course period never mix with
     * new ones; it stays null until the first response arrives.
     */
    private ArrayList<Post_Final_Grade_SetGet> arrstudentlist;
    private LinearLayout mToolbarContainer;
    private int mToolbarHeight;
    private DrawerLayout mDrawerLayout;
    private ProgressDialog dialog;
    /**
     * Holds only the most recent request; each searchscheduledataview call overwrites it, so
     * onDestroy can cancel the latest one but not an older one still queued.
     */
    private JsonObjectRequest studentListRequest;
    private String search_url = "";
    /**
     * All filter values are fixed empty strings, so every filter parameter in the search URL is
     * sent empty and only the AppData values change between requests.
     */
    private final String lastname = "", firstname = "", studentid = "",
            altid = "", streetaddress = "", city = "", state = "", comments = "",
            goaltitle = "", goaldescription = "", progressperiod = "",
            progressassisment = "", doctrnote = "", immunizationtype = "",
            immunizationcomments = "", medicalalert = "", nursurreason = "",
            nursurresult = "", nursurcomments = "", gradevalue = "",
            activityvalue = "", birthdayfromday = "", birthdayfrommonth = "",
            birthdaytoday = "", birthdaytomonth = "", medicaldate = "",
            mmunizationdate = "", medicalalertdate = "", nursevisitdate = "";

    /**
     * Counts onItemSelected calls; at 0 the callback comes from the spinner's initial selection
     * and is ignored, since onCreate has already loaded that course period.
     */
    private int spflagdashboardcoursepeiriod = 0;
    private LinearLayout ln_refresh;
    private TextView tvalert;
    private static final String TAG = Teacher_Student_List.class.getSimpleName();
    /**
     * Taken when the activity object is constructed; onCreate uses it to look up the drawer
     * fragment.
     */
    private final FragmentManager fm = getSupportFragmentManager();

    public Teacher_Student_List() {
        arrstudentlist = null;
    }

    /**
     * The isShowing checks let callers show or hide without tracking state, so a second show or a
     * second hide does nothing.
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
     * Does not call super, so the default finish is skipped and the dashboard is opened on top
     * instead.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(Teacher_Student_List.this, Teacher_Dashboard.class));
    }

    /**
     * MyService runs only while this screen is in the background: it is started here and stopped
     * again in onResume.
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

    /**
     * Cancelling keeps Volley from delivering the pending response, whose callbacks would
     * otherwise touch the views and dialog of a destroyed activity; the null check on dialog
     * covers an onCreate that failed before creating it.
     */
    @Override
    protected void onDestroy() {
        if (studentListRequest != null)
            studentListRequest.cancel();
        if (dialog != null)
            hidepDialog();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Teacher_Student_List.this));
        setContentView(R.layout.teacher_student_list);
        // Not cancelable, so the user cannot dismiss it while a request is pending; only
        // hidepDialog closes it.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        recyclerviewstudentlist = (RecyclerView) findViewById(R.id.recyclerviewstudentlist);
        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);
        ImageView ivslidermenu = (ImageView) findViewById(R.id.ivslidermenu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer fragment; its spinner follows this screen's spinner, and its cross and OK
        // buttons close the drawer.
        mNavigationFragment fragment = (mNavigationFragment) fm.findFragmentById(R.id.freagmentitem);
        LinearLayout lnback_fromstudentlist = (LinearLayout) findViewById(R.id.lnback_fromstudentlist);
        spcourseperiod = (Spinner) findViewById(R.id.spcourseperiodname);

        LinearLayout lnsearch = (LinearLayout) findViewById(R.id.lnsearch);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        tvalert = (TextView) findViewById(R.id.tvalert);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerviewstudentlist.setLayoutManager(mLayoutManager);
        recyclerviewstudentlist.setHasFixedSize(true);
        initToolbar();
        initRecyclerView();
        // Runs before the selection listener below is attached, so the preselection made here
        // cannot start a request by itself.
        teacherstudentlistdashboarspinner();

        // AppData values are concatenated as they are, without URL encoding, so they reach the
        // server exactly as stored.
        search_url = AppData.host + "/webservice/search_student.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id + "&mp_id=" + AppData.new_term + "&last=" + lastname + "&first=" + firstname + "&stuid=" + studentid + "&altid=" + altid + "&addr=" + streetaddress + "&city=" + city + "&state=" + state + "&grade=" + gradevalue + "&activity_id=" + activityvalue + "&mp_comments=" + comments + "&day_from_birthdate=" + birthdayfromday + "&month_from_birthdate=" + birthdayfrommonth + "&day_to_birthdate=" + birthdaytoday + "&month_to_birthdate=" + birthdaytomonth + "&goal_title=" + goaltitle + "&goal_description=" + goaldescription + "&progress_name=" + progressperiod + "&progress_description=" + progressassisment + "&med_date=" + medicaldate + "&doctors_note_comments=" + doctrnote + "&type=" + medicalalert + "&imm_date=" + mmunizationdate + "&imm_comments=" + immunizationcomments + "&ma_date=" + medicalalertdate + "&med_alrt_title=" + medicalalert + "&nv_date=" + nursevisitdate + "&reason=" + nursurreason + "&result=" + nursurresult + "&med_vist_comments=" + nursurcomments + "&include_inactive=" + AppData.include_inactive;

        // Initial load for whichever course period AppData.cpv_id already holds.
        searchscheduledataview(search_url);

        spcourseperiod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected row view carries the course period id as the text of its tvenddate
                // TextView; that text becomes the new cpv_id.
                TextView tvcpvid = (TextView) view.findViewById(R.id.tvenddate);
                // Mirrors every selection, including the initial one, into the drawer's spinner.
                fragment.spcourseperiod.setSelection(i);
                // Example: on opening, the first callback sees 0, skips the reload and raises the
                // count to 1. A later pick of item 3 sees 1, so cpv_id is read from item 3's row
                // and the list is fetched again.
                if (spflagdashboardcoursepeiriod != 0) {
                    AppData.cpv_id = tvcpvid.getText().toString();
                    // Same URL as in onCreate, rebuilt so it carries the new AppData.cpv_id.
                    search_url = AppData.host + "/webservice/search_student.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id + "&mp_id=" + AppData.new_term + "&last=" + lastname + "&first=" + firstname + "&stuid=" + studentid + "&altid=" + altid + "&addr=" + streetaddress + "&city=" + city + "&state=" + state + "&grade=" + gradevalue + "&activity_id=" + activityvalue + "&mp_comments=" + comments + "&day_from_birthdate=" + birthdayfromday + "&month_from_birthdate=" + birthdayfrommonth + "&day_to_birthdate=" + birthdaytoday + "&month_to_birthdate=" + birthdaytomonth + "&goal_title=" + goaltitle + "&goal_description=" + goaldescription + "&progress_name=" + progressperiod + "&progress_description=" + progressassisment + "&med_date=" + medicaldate + "&doctors_note_comments=" + doctrnote + "&type=" + medicalalert + "&imm_date=" + mmunizationdate + "&imm_comments=" + immunizationcomments + "&ma_date=" + medicalalertdate + "&med_alrt_title=" + medicalalert + "&nv_date=" + nursevisitdate + "&reason=" + nursurreason + "&result=" + nursurresult + "&med_vist_comments=" + nursurcomments + "&include_inactive=" + AppData.include_inactive;
                    searchscheduledataview(search_url);
                }
                spflagdashboardcoursepeiriod++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        assert lnsearch != null;
        lnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Teacher_Student_List.this, Teacher_Search_Student.class));
            }
        });
        assert ivslidermenu != null;
        ivslidermenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        fragment.lnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The cross and OK buttons both only close the drawer.
        fragment.btcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);

            }
        });
        fragment.btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);

            }
        });
        assert lnback_fromstudentlist != null;
        // Opens the dashboard as onBackPressed does, without finishing this activity.
        lnback_fromstudentlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Teacher_Student_List.this, Teacher_Dashboard.class));
            }
        });

    }

    /**
     * The mToolbarHeight stored here is the distance onHide slides the toolbar container up.
     */
    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("");
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }

    /**
     * Top padding equals toolbar plus tabs height, so the first row starts below the toolbar
     * container that overlays the list.
     */
    private void initRecyclerView() {
        // padding for first item in RecyclerView
        int paddingTop = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
        recyclerviewstudentlist.setPadding(
                recyclerviewstudentlist.getPaddingLeft(), paddingTop,
                recyclerviewstudentlist.getPaddingRight(), recyclerviewstudentlist.getPaddingBottom());
        recyclerviewstudentlist.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // Follows the scroll: the container moves up by the distance it reports.
                mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                // Returns the container to its resting position with a decelerating animation.
                mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

            @Override
            public void onHide() {
                // Slides the container fully out of view by its own height, accelerating as it
                // goes.
                mToolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            }
        });

    }

    /**
     * Fetches the student list for search_url and renders it. Without a connection it only shows
     * the refresh fragment with the no-connection text and sends nothing, so no dialog appears.
     * Otherwise it shows the dialog and queues a POST with no body. Every outcome, whether
     * success, "0", a parse failure or a network error, ends by hiding the dialog.
     */
    public void searchscheduledataview(String search_url) {
        if (!Util.isConnected(this)) {
            ln_refresh.setVisibility(View.VISIBLE);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    search_url, null, new Response.Listener<JSONObject>() {
                // Fields of the listener object, overwritten on each response.
                String suc = null, msg = null;

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Reset before success is checked, so after a failed parse arrstudentlist
                        // no longer holds the old rows; the adapter on screen is only replaced on
                        // success.
                        arrstudentlist = new ArrayList<>();
                        suc = response.getString("success");
                        msg = response.getString("msg");
                        // A success value other than "1" or "0" leaves the screen unchanged.
                        if (suc.equals("1")) {
                            tvalert.setVisibility(View.GONE);
                            recyclerviewstudentlist.setVisibility(View.VISIBLE);
                            AppData.arrschedulesearchvalue = new ArrayList<>();
                            JSONArray student_data = response.getJSONArray("student_data");
                            for (int i = 0; i < student_data.length(); i++) {
                                JSONObject st_grades = student_data.getJSONObject(i);
                                Post_Final_Grade_SetGet ob = new Post_Final_Grade_SetGet();
                                // These keys are required: a missing one throws, the whole
                                // response drops into the catch, and the previous adapter stays on
                                // screen.
                                ob.setFULL_NAME(st_grades.getString("FULL_NAME"));
                                ob.setLAST_NAME(st_grades.getString("LAST_NAME"));
                                ob.setFIRST_NAME(st_grades.getString("FIRST_NAME"));
                                ob.setMIDDLE_NAME(st_grades.getString("MIDDLE_NAME"));
                                ob.setSTUDENT_ID(st_grades.getString("STUDENT_ID"));
                                ob.setPHONE(st_grades.getString("PHONE"));
                                ob.setALT_ID(st_grades.getString("ALT_ID"));
                                ob.setSCHOOL_ID(st_grades.getString("SCHOOL_ID"));
                                ob.setGRADE_ID(st_grades.getString("GRADE_ID"));
                                // ACTIVE and ACTIVE_SCHEDULE are optional and default to an empty
                                // string.
                                if (st_grades.has("ACTIVE")) {
                                    ob.setACTIVE(st_grades.getString("ACTIVE"));
                                } else
                                    ob.setACTIVE("");
                                if (st_grades.has("ACTIVE_SCHEDULE")) {
                                    ob.setACTIVE_SCHEDULE(st_grades.getString("ACTIVE_SCHEDULE"));
                                } else
                                    ob.setACTIVE_SCHEDULE("");

                                arrstudentlist.add(ob);
                            }
                            // A new adapter per response replaces the whole list in one step.
                            Teacher_Student_List_Adapter teacherstudentlistadapter = new Teacher_Student_List_Adapter(arrstudentlist, Teacher_Student_List.this);
                            recyclerviewstudentlist.setAdapter(teacherstudentlistadapter);
                        }
                        // "0" means no result: the list is hidden and the server's msg is shown in
                        // its place.
                        if(suc.equals("0")){
                            recyclerviewstudentlist.setVisibility(View.GONE);
                            tvalert.setVisibility(View.VISIBLE);
                            tvalert.setText(msg);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors are shown to the user and sent through CrashReport;
                        // hidepDialog still runs afterwards because it sits outside the try.
                        Toast.makeText(getApplicationContext(),
                                "Error: " + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(Teacher_Student_List.this, Teacher_Student_List.class.getSimpleName(), e);
                    }
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    // HTTP or network failures show the refresh fragment with the network-error
                    // text instead of the list.
                    ln_refresh.setVisibility(View.VISIBLE);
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
            // Adding request to volley request queue
            studentListRequest = jsonObjReq;
            // Volley delivers the listeners on the main thread, so they can update views directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }


    /**
     * Fills the spinner from AppData.arrcourseperiodlist and preselects the entry whose cp_id
     * equals AppData.new_course_period. The loop does not break, so if several entries match, the
     * last one wins; if none match, the spinner keeps its default first item.
     */
    public void teacherstudentlistdashboarspinner() {
        CoursePeriodListAdapter tkattndncecourseperiodlistadapter = new CoursePeriodListAdapter(Teacher_Student_List.this, R.layout.teacher_slider_spinner, AppData.arrcourseperiodlist);
        spcourseperiod.setAdapter(tkattndncecourseperiodlistadapter);
        for (int i = 0; i < AppData.arrcourseperiodlist.size(); i++) {
            Slider_SetGet slidesetget = AppData.arrcourseperiodlist.get(i);
            if (slidesetget.getCourseperiodlist_cp_id().equals(AppData.new_course_period)) {
                spcourseperiod.setSelection(i);
            }
        }
    }

}
