/*
 * Shows a parent the detailed gradebook for the selected student, fetched as JSON over the network
 * with Volley. onCreate builds a GET URL from values held in AppData and passes it to
 * student_Detailsview, which queues one request. The response is parsed into one main entry per
 * course, each holding its list of assignment rows, and the whole list goes to a RecyclerView
 * adapter. A progress dialog covers the request and is hidden on success, error or destroy, and
 * pendingRequest lets onDestroy cancel a request still in flight. The back button, back key and
 * the "Totals" spinner entry all open the totals screen, and scrolling the list slides the toolbar
 * container out of view and back.
 */
package gartedor.com.ParentActivity;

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
import android.widget.ArrayAdapter;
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

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.HidingScrollListener;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.Tool_Bar_height;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.Student_Adapter.Student_gradebook_grade_details_adapter;
import gartedor.com.Student_Model.Student_detailed_grade_main_Setget;
import gartedor.com.Student_Model.Student_gradebook_grade_details_setget;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_Gradebook_Grades_Details extends AppCompatActivity {
    /**
     * Tag passed to VolleyLog when the request fails.
     */
    private static final String TAG = Parent_Gradebook_Grades_Details.class.getSimpleName();
    private LinearLayout ln_refresh;
    private Spinner spallcourses;
    private TextView tv_no_data;
    /**
     * Spinner entries: index 0 opens the totals screen and index 1 stands for this screen, which
     * onCreate preselects.
     */
    private final String[] spinner_arr = {"Totals", "Detailed"};
    /**
     * Receives one entry per course from the response; nothing in this class clears it, and only
     * the single request made in onCreate fills it.
     */
    private final ArrayList<Student_detailed_grade_main_Setget> arr_main = new ArrayList<>();
    /**
     * A fresh list is built for each course whose gradebook_success is "1" and then attached to
     * that course's entry.
     */
    private ArrayList<Student_gradebook_grade_details_setget> arr_student_details_data;
    /**
     * The course entry currently being filled inside the parse loop.
     */
    private Student_detailed_grade_main_Setget ob_main;
    private RecyclerView recyclerView;
    private LinearLayout mToolbarContainer;
    /**
     * Set by initToolbar and used by onHide as the distance the toolbar slides up.
     */
    private int mToolbarHeight;
    /**
     * Created in onCreate before student_Detailsview runs, because showpDialog dereferences it.
     */
    private ProgressDialog dialog;
    /**
     * The last queued request, kept so onDestroy can cancel it.
     */
    private Request<?> pendingRequest;

    public Parent_Gradebook_Grades_Details() {

    }

    /**
     * Starts the totals screen instead of calling super, so the back key does not finish this
     * activity.
     */
    @Override
    public void onBackPressed() {
        Intent gradebook_totals = new Intent(Parent_Gradebook_Grades_Details.this, Parent_Gradebook_Grades_Totals.class);
        startActivity(gradebook_totals);
    }
    /**
     * The isShowing check lets this be called when the dialog is already up without calling show
     * again.
     */
    private void showpDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Called from the success path, the error path and onDestroy, so the check skips dismissing a
     * dialog that is already gone.
     */
    private void hidepDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    /**
     * Starts MyService while the screen is paused; onResume stops it again, so the service runs
     * only while this activity is not in the foreground.
     */
    @Override
    protected void onPause() {

        android.content.Intent i = new android.content.Intent(Parent_Gradebook_Grades_Details.this, MyService.class);
        startService(i);
        super.onPause();

    }


    @Override
    protected void onResume() {
        android.content.Intent i = new android.content.Intent(
                Parent_Gradebook_Grades_Details.this, MyService.class);
        stopService(i);
        super.onResume();

    }

    /**
     * Cancelling the pending request keeps Volley from running the response or error callback
     * against views of a destroyed activity, and hiding the dialog stops its window from outliving
     * the activity.
     */
    @Override
    protected void onDestroy() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        hidepDialog();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the handler first so that any crash later in setup also reaches
        // UnCaughtException.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(
                Parent_Gradebook_Grades_Details.this));
        setContentView(R.layout.parent_gradebook_grade_details);
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);

        recyclerView = (RecyclerView) findViewById(R.id.gradebookgradestotal);
        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);


        LinearLayout lngradebookgradesback = (LinearLayout) findViewById(R.id.lngradebookgradesback);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        spallcourses = (Spinner) findViewById(R.id.spcourseperiodname);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // The query string carries parent id, selected student, school year and marking period
        // from AppData, with action_type=expanded and id=all.
        String gradebookgradesviewurl = AppData.host + "/webservice/parent/parent_gradebook_grades.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&mp_id=" + AppData.parrentcurrentmarkingperiod + "&action_type=expanded&id=all";

        // The request is queued before the spinner and toolbar are set up; Volley delivers the
        // response later on the main thread, so those views are ready by then.
        student_Detailsview(gradebookgradesviewurl);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, spinner_arr);
        spallcourses.setAdapter(spinnerAdapter);
        // Preselecting "Detailed" means the spinner's first selection callback sees index 1 and
        // does not jump to the totals screen.
        spallcourses.setSelection(1);
        initToolbar();
        initRecyclerView();


        assert lngradebookgradesback != null;
        lngradebookgradesback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gradebook_totals = new Intent(Parent_Gradebook_Grades_Details.this, Parent_Gradebook_Grades_Totals.class);
                startActivity(gradebook_totals);
            }
        });
        spallcourses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the "Totals" entry navigates; selecting "Detailed" does nothing because
                // this screen already shows it.
                if (spallcourses.getSelectedItem().equals("Totals")) {
                    Intent studentdetails = new Intent(Parent_Gradebook_Grades_Details.this, Parent_Gradebook_Grades_Totals.class);
                    startActivity(studentdetails);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    private void student_Detailsview(String gradebookgradesviewurl) {

        // When offline, no request is queued and the dialog is never shown; a refresh fragment
        // with the no-connection text is placed in ln_refresh instead.
        if (!Util.isConnected(Parent_Gradebook_Grades_Details.this)) {
            ln_refresh.setVisibility(View.VISIBLE);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    gradebookgradesviewurl, null,
                    (Response.Listener<JSONObject>) response -> {


                        try {

                            // Both keys must be present; getString throws if either is missing,
                            // and the catch below handles it.
                            String suc = response.getString("success");
                            String msg = response.getString("msg");

                            // Only "1" counts as success; any other value shows msg in tv_no_data.
                            if (suc.equals("1")) {

                                JSONArray detailed_grade = response.getJSONArray("detailed_grade");

                                for (int i = 0; i < detailed_grade.length(); i++) {

                                    JSONObject jobj_main = detailed_grade.getJSONObject(i);

                                    ob_main = new Student_detailed_grade_main_Setget();

                                    String data = jobj_main.getString("course_title");

                                    // A JSON null comes back from getString as the text "null", so
                                    // it is stored as an empty string; every field below follows
                                    // the same rule.
                                    if (data.equals("null")) {
                                        ob_main.setCourse_title("");
                                    } else {
                                        ob_main.setCourse_title(data);
                                    }

                                    data = jobj_main.getString("gradebook_success");

                                    if (data.equals("null")) {
                                        ob_main.setGradebook_success("");
                                    } else {
                                        ob_main.setGradebook_success(data);
                                    }

                                    data = jobj_main.getString("gradebook_msg");

                                    if (data.equals("null")) {
                                        ob_main.setGradebook_msg("");
                                    } else {
                                        ob_main.setGradebook_msg(data);
                                    }
                                    // Read again unconverted, so a null value here ends up as
                                    // "null" and does not match "1".
                                    String gradebook_success = jobj_main.getString("gradebook_success");
                                    // This array must exist even when the course is not a success,
                                    // otherwise the exception aborts parsing of every course.
                                    JSONArray gradebook_grade_data = jobj_main.getJSONArray("gradebook_grade_data");
                                    // When gradebook_success is not "1", the course entry gets no
                                    // row list and is still added with its message. Example: two
                                    // courses, the first with success "1" and three rows, the
                                    // second with "0", give arr_main two entries, only the first
                                    // carrying a list of three.
                                    if (gradebook_success.equals("1")) {

                                        arr_student_details_data = new ArrayList<>();
                                        for (int k = 0; k < gradebook_grade_data.length(); k++) {

                                            JSONObject jobj;
                                            jobj = gradebook_grade_data.getJSONObject(k);
                                            Student_gradebook_grade_details_setget ob;
                                            ob = new Student_gradebook_grade_details_setget();

                                            data = jobj.getString("TITLE");

                                            if (data.equals("null")) {
                                                ob.setTITLE("");
                                            } else {
                                                ob.setTITLE(data);
                                            }
                                            data = jobj.getString("CATEGORY");

                                            if (data.equals("null")) {
                                                ob.setCATEGORY("");
                                            } else {
                                                ob.setCATEGORY(data);
                                            }
                                            data = jobj.getString("POINTS");
                                            if (data.equals("null")) {
                                                ob.setPOINTS("");
                                            } else {
                                                ob.setPOINTS(data);
                                            }
                                            data = jobj.getString("PERCENT");
                                            if (data.equals("null")) {
                                                ob.setPERCENT("");
                                            } else {
                                                ob.setPERCENT(data);
                                            }
                                            data = jobj.getString("LETTER");
                                            if (data.equals("null")) {
                                                ob.setLETTER("");
                                            } else {
                                                ob.setLETTER(data);
                                            }
                                            data = jobj.getString("ASSIGNED_DATE");
                                            if (data.equals("null")) {
                                                ob.setASSIGNED_DATE("");
                                            } else {
                                                ob.setASSIGNED_DATE(data);
                                            }

                                            data = jobj.getString("DUE_DATE");
                                            if (data.equals("null")) {
                                                ob.setDUE_DATE("");
                                            } else {
                                                ob.setDUE_DATE(data);
                                            }
                                            data = jobj.getString("BAR1");
                                            if (data.equals("null")) {
                                                ob.setBAR1("");
                                            } else {
                                                ob.setBAR1(data);
                                            }
                                            data = jobj.getString("BAR2");
                                            if (data.equals("null")) {
                                                ob.setBAR2("");
                                            } else {
                                                ob.setBAR2(data);
                                            }
                                            arr_student_details_data.add(ob);
                                        }
                                        ob_main.setArrayList(arr_student_details_data);

                                    }
                                    // Added inside the outer loop, so there is one entry per
                                    // element of detailed_grade, in response order.
                                    arr_main.add(ob_main);

                                }
                                // Runs even when detailed_grade is empty, so the list is shown
                                // with an empty adapter and the no-data text stays hidden.
                                recyclerView.setVisibility(View.VISIBLE);
                                tv_no_data.setVisibility(View.GONE);
                                Student_gradebook_grade_details_adapter my_adapter = new Student_gradebook_grade_details_adapter(arr_main, Parent_Gradebook_Grades_Details.this);
                                recyclerView.setAdapter(my_adapter);

                            } else {
                                recyclerView.setVisibility(View.GONE);
                                tv_no_data.setVisibility(View.VISIBLE);
                                tv_no_data.setText(msg);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            CrashReport.sendCrashReport(Parent_Gradebook_Grades_Details.this, Parent_Gradebook_Grades_Details.class.getSimpleName(), e);

                        }
                        // Runs after both the success and the failure branch, so the dialog always
                        // closes once a response arrives.
                        hidepDialog();

                    }, (VolleyError error) -> {
                // On a network or HTTP error the refresh fragment appears with the network-error
                // text and the dialog is hidden.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                ln_refresh.setVisibility(View.VISIBLE);
                MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                hidepDialog();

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
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
            // Stored after queuing so onDestroy can cancel the request if the activity closes
            // before it completes.
            pendingRequest = jsonObjReq;
        }
    }
    /**
     * Installs the toolbar as the action bar with an empty title and caches its height for onHide.
     */
    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("");
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }

    private void initRecyclerView() {

        // Top padding equals toolbar plus tabs height, so the first row starts below the toolbar
        // container that sits above the list.
        int paddingTop = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), paddingTop, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        recyclerView.addOnScrollListener(new HidingScrollListener(this) {
                                             @Override
                                             public void onMoved(int distance) {
                                                 // Follows the scroll directly: a distance of 20
                                                 // pixels moves the container up by 20.
                                                 mToolbarContainer.setTranslationY(-distance);
                                             }

                                             @Override
                                             public void onShow() {
                                                 // Slides the container back to its resting position,
                                                 // slowing as it arrives.
                                                 mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                                             }

                                             @Override
                                             public void onHide() {
                                                 // Slides the container up by the full toolbar
                                                 // height, speeding up as it goes, which moves it out
                                                 // of view.
                                                 mToolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
                                             }
                                         }
        );

    }
}
