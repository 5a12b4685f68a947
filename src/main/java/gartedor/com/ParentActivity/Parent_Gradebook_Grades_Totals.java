/*
 * Shows a parent the per-course grade totals for the selected student, fetched from the parent
 * gradebook web service into a RecyclerView. onCreate wires the views and fills the student
 * spinner from AppData.parentstudentlist. It then requests totals using AppData's parent id,
 * selected student, school year and marking period. studentgradebookgradestotalview sends a Volley
 * GET, maps each JSON row into a Student_gradebook_grade_setget and hands the list to a new
 * adapter. Picking another student after the spinner's first callback updates
 * AppData.selected_student and reloads, choosing "Detailed" opens the details screen, and the
 * toolbar container slides with scrolling.
 */
package gartedor.com.ParentActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import gartedor.com.Parent_Adapter.Parent_gradebook_grade_total_adapter;
import gartedor.com.Parent_Adapter.StudentListAdapter;
import gartedor.com.R;
import gartedor.com.Student_Model.Student_gradebook_grade_setget;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_Gradebook_Grades_Totals extends AppCompatActivity {

        /**
         * Student picker; a user selection here writes the shared AppData.selected_student that
         * later requests read.
         */
        Spinner spstudentlist;
        /**
         * Created in onCreate before the first request; showpDialog and hidepDialog dereference
         * it, so neither may run earlier.
         */
        private ProgressDialog dialog;
        /**
         * Used only to look up the slider fragment declared in this activity's layout.
         */
        private final FragmentManager fm = getSupportFragmentManager();
        private RecyclerView recyclerView;
        private TextView tv_no_data;
        private LinearLayout ln_refresh;
        /**
         * Rows from the latest successful response; a fresh list replaces it on every success
         * rather than growing.
         */
        private ArrayList<Student_gradebook_grade_setget> arr_student_data;
        private final static String TAG = Parent_Gradebook_Grades_Totals.class.getSimpleName();
        private Spinner spcourseperiodname;
        /**
         * Index 0, "Totals", is this screen; only the "Detailed" entry triggers navigation, to
         * Parent_Gradebook_Grades_Details.
         */
        private final String spinner_arr[] = {"Totals", "Detailed",};
        /**
         * Counts student-spinner callbacks so the first one, caused by the initial selection, is
         * skipped. For example, the preselection triggers a callback while the count is 0, so
         * nothing reloads; a later user pick sees 1 and reloads.
         */
        private int spflagstudentlist = 0;
        private DrawerLayout mDrawerLayout;
        private Parrent_Slider_Fragment parentsliderfragment;
        private LinearLayout mToolbarContainer;
        /**
         * Distance the toolbar container moves up when hidden; set in initToolbar.
         */
        private int mToolbarHeight;

        /**
         * Back navigation starts a new submenu activity rather than finishing this one.
         */
        @Override
        public void onBackPressed() {
            Intent in = new Intent(Parent_Gradebook_Grades_Totals.this,Parent_Gradebook_Submenu.class);
            startActivity(in);

        }

    /**
     * The isShowing check keeps a second request from calling show on an already visible dialog.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Safe to call after an error or a failed parse, since it only dismisses a showing dialog.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onPause() {
        // MyService runs while this screen is in the background and is stopped again in onResume.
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
        // Installs UnCaughtException as the default handler for every thread that has no handler
        // of its own.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        setContentView(R.layout.parent_gradebook_grade_totals);

        // Non-cancelable, so the user cannot dismiss it while a request is pending; it is hidden
        // only by the response or error callbacks.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);

        recyclerView = (RecyclerView) findViewById(R.id.gradebookgradestotal);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

        LinearLayout lngradebookgradesback = (LinearLayout) findViewById(R.id.lngradebookgradesback);
        spcourseperiodname = (Spinner) findViewById(R.id.spcourseperiodname);
        spstudentlist = (Spinner) findViewById(R.id.spstudentlist);
        ImageView ivslidermenu = (ImageView) findViewById(R.id.ivslidermenu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.parent_drawerlayout);

        parentsliderfragment = (Parrent_Slider_Fragment) fm.findFragmentById(R.id.parentslider);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Parent_Gradebook_Grades_Totals.this);
        recyclerView.setLayoutManager(mLayoutManager);
        ArrayAdapter<String> arrmonthdayyear = new ArrayAdapter<String>(Parent_Gradebook_Grades_Totals.this, R.layout.spinner_item, spinner_arr);
        spcourseperiodname.setAdapter(arrmonthdayyear);
        // Starts on "Totals"; the view-type listener ignores this entry, so the initial callback
        // does not navigate.
        spcourseperiodname.setSelection(0);

        // Fills the student spinner and preselects the current student before its listener is
        // attached at the student-list listener below.
        parentdashboarspinner();


        // The action_type=totals parameter selects the totals view; the other query values are
        // read from AppData at this moment.
        String gradebookgradesviewurl = AppData.host + "/webservice/parent/parent_gradebook_grades.php?parent_id="
                + AppData.PARENT_ID + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear  + "&mp_id=" + AppData.parrentcurrentmarkingperiod +"&action_type=totals";
        studentgradebookgradestotalview(gradebookgradesviewurl);

        initToolbar();
        initRecyclerView();

        assert ivslidermenu != null;
        ivslidermenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

        // The slider's OK button only closes the drawer; it does not trigger a reload here.
        parentsliderfragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        spstudentlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The student id is read from the selected row's view rather than from the list
                // model.
                TextView tvstudentid = (TextView) view.findViewById(R.id.tvschoollistid);


                // The first call comes from the initial selection and must not reload the data
                if (spflagstudentlist != 0) {

                    // Keeps the slider fragment's own student spinner on the same index as this
                    // one.
                    parentsliderfragment.spstudentlist.setSelection(i);
                    AppData.selected_student = tvstudentid.getText().toString();
                    String gradebookgradesviewurl = AppData.host + "/webservice/parent/parent_gradebook_grades.php?parent_id="
                            + AppData.PARENT_ID + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + AppData.parrentcurrentmarkingperiod + "&action_type=totals";
                    studentgradebookgradestotalview(gradebookgradesviewurl);
                }

                spflagstudentlist++;


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        parentsliderfragment.lnstudentlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        parentsliderfragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        assert lngradebookgradesback != null;
        lngradebookgradesback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Parent_Gradebook_Grades_Totals.this, Parent_Gradebook_Submenu.class);
                startActivity(in);
            }
        });
        // Only "Detailed" navigates; reselecting "Totals" does nothing because this screen already
        // shows totals.
        spcourseperiodname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (spcourseperiodname.getSelectedItem().equals("Detailed")) {
                    Intent in = new Intent(Parent_Gradebook_Grades_Totals.this, Parent_Gradebook_Grades_Details.class);
                    startActivity(in);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Offline, it shows the refresh fragment with the no_connection message in ln_refresh and
     * sends nothing. Online, it shows the dialog and queues a GET through the shared AppController
     * queue. The response or error listener fills the list or shows an error, and in either case
     * hides the dialog.
     */
    public void studentgradebookgradestotalview(String url) {


        if (!Util.isConnected(Parent_Gradebook_Grades_Totals.this)) {
            ln_refresh.setVisibility(View.VISIBLE);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The success flag is compared as the string "1"; any other value
                                // hides the list and shows the no-data text.
                                if (response.getString("success").equals("1")) {

                                    arr_student_data = new ArrayList<Student_gradebook_grade_setget>();
                                    tv_no_data.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    JSONArray grade_data = response.getJSONArray("gradebook_grade_data");

                                    for (int i = 0; i < grade_data.length(); i++) {
                                        JSONObject jobj = grade_data.getJSONObject(i);


                                        // Each field is read with getString, where a JSON null
                                        // arrives as the text "null" and is stored as an empty
                                        // string. A missing key throws, and the catch below
                                        // handles it.
                                        String data = "";
                                        Student_gradebook_grade_setget ob = new Student_gradebook_grade_setget();

                                        data = jobj.getString("ID");
                                        if (data.equals("null"))
                                            ob.setID("");

                                        else
                                            ob.setID(data);

                                        data = jobj.getString("TITLE");
                                        if (data.equals("null"))
                                            ob.setTITLE("");
                                        else
                                            ob.setTITLE(data);

                                        data = jobj.getString("TEACHER");
                                        if (data.equals("null"))
                                            ob.setTEACHER("");
                                        else
                                            ob.setTEACHER(data);

                                        data = jobj.getString("PERCENT");
                                        if (data.equals("null"))
                                            ob.setPERCENT("");
                                        else
                                            ob.setPERCENT(data);

                                        data = jobj.getString("GRADE");
                                        if (data.equals("null"))
                                            ob.setGRADE("");
                                        else
                                            ob.setGRADE(data);

                                        data = jobj.getString("UNGRADED");
                                        if (data.equals("null"))
                                            ob.setUNGRADED("");
                                        else
                                            ob.setUNGRADED(data);

                                        data = jobj.getString("BAR1");
                                        if (data.equals("null"))
                                            ob.setBAR1("");
                                        else
                                            ob.setBAR1(data);

                                        data = jobj.getString("BAR2");
                                        if (data.equals("null"))
                                            ob.setBAR2("");
                                        else
                                            ob.setBAR2(data);


                                        arr_student_data.add(ob);
                                    }

                                    // Visibility is set again after the loop so the list shows
                                    // even when the array was empty and the adapter has no rows.
                                    recyclerView.setVisibility(View.VISIBLE);
                                    tv_no_data.setVisibility(View.GONE);
                                    // A new adapter is built for each response, so results from an
                                    // earlier student do not remain.
                                    Parent_gradebook_grade_total_adapter my_adapter = new Parent_gradebook_grade_total_adapter(arr_student_data, Parent_Gradebook_Grades_Totals.this);
                                    recyclerView.setAdapter(my_adapter);

                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    tv_no_data.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                // A parse failure is printed, shown as a toast with the message,
                                // and reported through CrashReport; execution then falls through
                                // to hide the dialog.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Parent_Gradebook_Grades_Totals.this, Parent_Gradebook_Grades_Totals.class.getSimpleName(), e);
                            }

                            // Runs after both the success path and the catch, so the
                            // non-cancelable dialog cannot stay on screen after a reply.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any transport or HTTP failure shows the refresh fragment with the
                    // network_error message instead of the list.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    ln_refresh.setVisibility(View.VISIBLE);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();

                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();

                    // The Authorization header is added only once a token exists; otherwise the
                    // request goes out with no extra headers.
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);

                    return headers;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }

    }
    /**
     * Installs the toolbar as the action bar with an empty title and records its height for the
     * hide animation.
     */
    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("");
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }

    private void initRecyclerView() {
        // The top padding equals the toolbar height plus the tabs height, so the first row starts
        // below the overlaid toolbar container.
        int paddingTop = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), paddingTop, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        recyclerView.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // Follows the scroll one to one; for example, a distance of 30 moves the container
                // 30 pixels up.
                mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                // Slides fully back to 0, decelerating, when the listener decides to show the bar.
                mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

            @Override
            public void onHide() {
                // Moves up by the full toolbar height, accelerating, so the bar leaves the screen.
                mToolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            }

        });
    }
    /**
     * Selects the entry whose id equals AppData.selected_student. With no match the spinner keeps
     * its default first entry; with several matches the last one wins.
     */
    private void parentdashboarspinner() {


        StudentListAdapter studentlistadapter = new StudentListAdapter(Parent_Gradebook_Grades_Totals.this, R.layout.teacher_slider_spinner, AppData.parentstudentlist);
        spstudentlist.setAdapter(studentlistadapter);


        for (int i = 0; i < AppData.parentstudentlist.size(); i++) {
            Slider_SetGet slidersetget = AppData.parentstudentlist.get(i);
            if (slidersetget.getStudent_list_id().equals(AppData.selected_student)) {
                spstudentlist.setSelection(i);
            }
        }
    }
}
