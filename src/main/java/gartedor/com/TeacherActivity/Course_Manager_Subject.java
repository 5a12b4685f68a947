/*
 * Displays a teacher's course-manager subject list for one marking period and lets the period be
 * switched. The request URL is built from shared AppData values (staff id, school, school year,
 * term); get_subject_info fetches JSON through the shared Volley queue and rebuilds the
 * RecyclerView adapter from the "subjects" array. After every successful parse, dashboarspinner
 * refills the period spinner and reselects new_term. The spflagdashboardcoursepeiriod counter
 * makes the selection event caused by that refill not start another load. The toolbar container
 * slides away and back as the list scrolls.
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

import gartedor.com.Adapter.Course_Manager_SubjectList_Adapter;
import gartedor.com.Adapter.MarkingPeriodListAdapter;
import gartedor.com.Model.Course_Manager_Subject_SetGet;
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

import static gartedor.com.Other.AppData.STAFF_ID;
import static gartedor.com.Other.AppData.arrmarkingprdlst;
import static gartedor.com.Other.AppData.authtoken;
import static gartedor.com.Other.AppData.new_current_school;
import static gartedor.com.Other.AppData.new_school_year;
import static gartedor.com.Other.AppData.new_term;

public class Course_Manager_Subject extends AppCompatActivity {
    private static final String TAG = Course_Manager_Subject.class.getSimpleName();
    private RecyclerView coursemanagerrecycleview;
    private Course_Manager_SubjectList_Adapter coursemanagersubjectlistadapter;
    private Spinner spmarkingperiod;
    /**
     * Stays null until the first response with success "1"; each later such response replaces it
     * with a freshly built list.
     */
    private ArrayList<Course_Manager_Subject_SetGet> arrsubjectlist = null;
    private final FragmentManager fm = getSupportFragmentManager();
    private mNavigationFragment fragment;
    private String subject_url;
    /**
     * Counts onItemSelected calls since the last reset, and zero means the next selection is
     * ignored. Example: a response resets it to 0 and refills the spinner, so the resulting
     * selection sees 0, sends nothing and bumps it to 1. A later user pick sees 1 and reloads.
     */
    private int spflagdashboardcoursepeiriod = 0;

    /*Slide Menu items*/
    private DrawerLayout mDrawerLayout;
    private LinearLayout ln_refresh;
    private ProgressDialog dialog;

    private LinearLayout mToolbarContainer;
    /**
     * Set in initToolbar and used by onHide as the distance the toolbar container moves up.
     */
    private int mToolbarHeight;

    /**
     * MyService is started whenever this screen pauses and stopped again in onResume, so it runs
     * only while this activity is not in the foreground.
     */
    @Override
    protected void onPause() {
        Intent i = new Intent(this, MyService.class);
        startService(i);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent i = new Intent(this, MyService.class);
        stopService(i);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //initialize the Uncaught object
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Course_Manager_Subject.this));
        setContentView(R.layout.course_manager_subject);
        // Not cancelable, so it stays up until hidepDialog runs from either the success or the
        // error listener of the request.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        coursemanagerrecycleview = (RecyclerView) findViewById(R.id.coursemanagerrecycleview);
        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);
        spmarkingperiod = (Spinner) findViewById(R.id.spcourseperiodname);

        ImageView ivslidermenu = (ImageView) findViewById(R.id.ivslidermenu);
        LinearLayout lnback_from_coursemanager = (LinearLayout) findViewById(R.id.lnback_from_coursemanager);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        coursemanagerrecycleview.setLayoutManager(mLayoutManager);
        coursemanagerrecycleview.setHasFixedSize(true);
        /*--Start:slider menuItems---*/
        fragment = (mNavigationFragment) fm.findFragmentById(R.id.freagmentitem);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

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
        assert lnback_from_coursemanager != null;
        lnback_from_coursemanager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Course_Manager_Subject.this.finish();
            }
        });

        // initToolbar runs first so mToolbarHeight is filled before the scroll listener from
        // initRecyclerView can call onHide.
        initToolbar();
        initRecyclerView();

        spmarkingperiod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps the drawer's term spinner at the same position, which relies on both
                // spinners listing marking periods in the same order.
                fragment.spterm.setSelection(i);
                // The selected row's tvschoollistid TextView carries the marking period id that
                // becomes new_term.
                TextView tvterm = (TextView) view.findViewById(R.id.tvschoollistid);


                // the first selection comes from filling the spinner, not from the user
                if (spflagdashboardcoursepeiriod != 0) {

                    // new_term is a shared AppData static, so the chosen period also changes what
                    // dashboarspinner reselects and what any other reader of new_term sees.
                    new_term = tvterm.getText().toString();


                    // Subject view, so subject_id, course_id and cp_id are sent empty and only
                    // mp_id varies with the selection.
                    subject_url =  AppData.host + "/webservice/course_manager.php?staff_id=" + STAFF_ID + "&school_id=" + new_current_school + "&syear=" + new_school_year + "&mp_id=" + new_term+"&view_type=subject&subject_id=&course_id=&cp_id=";
                    get_subject_info(subject_url);
                }
                spflagdashboardcoursepeiriod++;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        // Initial load uses whatever new_term already holds. Its response then fills the spinner.
        subject_url =  AppData.host + "/webservice/course_manager.php?staff_id=" + STAFF_ID + "&school_id=" + new_current_school + "&syear=" + new_school_year + "&mp_id=" + new_term+"&view_type=subject&subject_id=&course_id=&cp_id=";
        get_subject_info(subject_url);

        // Replaces the listener set earlier on the same view, and it does the same thing.
        lnback_from_coursemanager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Course_Manager_Subject.this.finish();
            }
        });
    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        setTitle("");

        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }

    private void initRecyclerView() {

        // Top padding equals toolbar plus tabs height so the first row starts below the overlaid
        // toolbar container instead of under it.
        int mFlexibleSpaceImageHeight = Tool_Bar_height.getToolbarHeight(this)+ Tool_Bar_height.getTabsHeight(this);

        coursemanagerrecycleview.setPadding(coursemanagerrecycleview.getPaddingLeft(),
                mFlexibleSpaceImageHeight,
                coursemanagerrecycleview.getPaddingRight(),
                coursemanagerrecycleview.getPaddingBottom());

        coursemanagerrecycleview.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // While dragging, the container moves up by exactly the scrolled distance reported
                // by HidingScrollListener.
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
                mToolbarContainer.animate()
                        .translationY(-mToolbarHeight)
                        .setInterpolator(new AccelerateInterpolator(2))
                        .start();
            }
        });
    }


    /**
     * When offline, only the no_connection refresh view is placed in ln_refresh and no request or
     * dialog is made. Otherwise the dialog is shown and a GET request, with an Authorization
     * header when a token exists, is queued.
     */
    public void get_subject_info(String subject_url) {

       if (!Util.isConnected(this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));

        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, subject_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // A missing "success" key throws into the catch below, which shows
                                // a toast and sends a crash report. hidepDialog still runs because
                                // it sits after the try/catch.
                                String suc = response.getString("success");
                                // The counter is reset before the spinner is refilled, so the
                                // selection triggered by dashboarspinner is ignored instead of
                                // sending the same request again. This happens whenever "success"
                                // is present, whatever its value.
                                spflagdashboardcoursepeiriod = 0;
                                dashboarspinner();

                                // Any value other than "1" leaves the previously shown list and
                                // adapter untouched.
                                if (suc.equals("1")) {

                                    arrsubjectlist = new ArrayList<>();
                                    Course_Manager_Subject_SetGet objsetget;
                                    // Every entry must have SUBJECT_ID, TITLE and COURSE_COUNT.
                                    // One missing key throws and abandons the whole rebuild, so
                                    // the old adapter stays in place.
                                    JSONArray jarr = response.getJSONArray("subjects");
                                    for (int i = 0; i < jarr.length(); i++) {
                                        JSONObject c = jarr.getJSONObject(i);

                                        objsetget = new Course_Manager_Subject_SetGet();

                                        objsetget.setSubjectId(c.getString("SUBJECT_ID"));
                                        objsetget.setTitle(c.getString("TITLE"));
                                        objsetget.setCouseCount(c.getString("COURSE_COUNT"));
                                        arrsubjectlist.add(objsetget);
                                    }

                                    // A new adapter is created for each response instead of
                                    // updating the existing one, so the list always matches the
                                    // latest arrsubjectlist.
                                    coursemanagersubjectlistadapter = new Course_Manager_SubjectList_Adapter(arrsubjectlist);
                                    coursemanagerrecycleview.setAdapter(coursemanagersubjectlistadapter);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Course_Manager_Subject.this, Course_Manager_Subject.class.getSimpleName(), e);
                            }


                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    // Network failures reuse the same refresh area as the offline case, but with
                    // the network_error text.
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // With no token, an empty header map is returned and the request goes out
                    // without Authorization.
                    if (authtoken != null) {
                        params.put("Authorization", authtoken);
                    }
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
    /* *
      * Showing Dialog
               * */
    private void showpDialog() {
        // Guarded so that a second call while a request is running does not show the dialog twice.
        if (!dialog.isShowing())
            dialog.show();


    }

    /**
     * Dismiss dialog
     */
    private void hidepDialog() {
        // Guarded so that dismissing is harmless when the dialog is already hidden.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Rebuilds the spinner from the shared arrmarkingprdlst and selects each entry whose id equals
     * new_term, so with duplicates the last match wins. If nothing matches, setSelection is not
     * called and the spinner keeps its default position.
     */
    public void dashboarspinner() {
        MarkingPeriodListAdapter markingperiodlistadapter = new MarkingPeriodListAdapter(this,
                R.layout.teacher_slider_spinner, arrmarkingprdlst);
        spmarkingperiod.setAdapter(markingperiodlistadapter);
        for (int i = 0; i < arrmarkingprdlst.size(); i++) {
            Slider_SetGet slidesetget = arrmarkingprdlst.get(i);
            if (slidesetget.getMarkingperiodlist_id().equals(new_term)) {
                spmarkingperiod.setSelection(i);
            }
        }
    }

}
