/*
 * Shows a student's gradebook grades in expanded, per-assignment form. On create it builds a GET
 * URL from the ids in AppData and sends it through the shared Volley queue, adding an
 * Authorization header when a token is set. It parses the JSON reply into one main object per
 * course, each holding a list of assignment rows, and hands that list to a RecyclerView adapter. A
 * progress dialog that cannot be cancelled is shown before the request and hidden by the success
 * and error callbacks. The spinner preset to "Detailed", the back link and the back button all
 * open the totals screen, and the toolbar slides with the list's scrolling.
 */
package gartedor.com.StudentActivity;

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

public class Student_Gradebook_Grades_Details extends AppCompatActivity {

    /**
     * Used only as the tag for the Volley error log.
     */
    private static final String TAG = Student_Gradebook_Grades_Details.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * mToolbarContainer is what the scroll listener moves; ln_refresh hosts the refresh fragment
     * shown when the device is offline or the request fails.
     */
    private LinearLayout mToolbarContainer,ln_refresh;
    /**
     * Set in initToolbar, which onCreate calls before initRecyclerView, so it holds the hide
     * distance before any scroll callback reads it.
     */
    private int mToolbarHeight;
    /**
     * The order matters: onCreate selects index 1 ("Detailed"), and the listener matches the text
     * "Totals" to leave for the totals screen.
     */
    private  final String[] spinner_arr={"Totals","Detailed"};
    private Spinner spcourseperiodname;
    private ProgressDialog dialog;
    private TextView tv_no_data;

    /**
     * Courses are only ever appended here, in response order, and the whole list is passed to the
     * adapter once parsing ends.
     */
    private  final ArrayList<Student_detailed_grade_main_Setget> arr_main = new ArrayList<>();
    /**
     * Reassigned for each element of detailed_grade, so each course gets its own object even
     * though the field is shared.
     */
    private Student_detailed_grade_main_Setget ob_main;
    /**
     * Replaced by a new list for each course whose gradebook_success is "1", so no two courses
     * share a row list; other courses get no setArrayList call.
     */
    private ArrayList<Student_gradebook_grade_details_setget> arr_student_details_data;

    /**
     * The isShowing check means a repeated call does not show the dialog a second time.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Dismisses only when showing, so the response callbacks and onDestroy can both call it.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Does not call super, so this activity is not finished; the totals screen is started on top
     * and this one stays on the back stack.
     */
    public void onBackPressed() {
        Intent in = new Intent(Student_Gradebook_Grades_Details.this, Student_Gradebook_Grades_Totals.class);
        startActivity(in);
    }

    @Override
    protected void onPause() {
        // MyService is started whenever this screen is paused and stopped again in onResume, so it
        // runs only while the screen is away from the foreground.
        Intent service = new Intent(Student_Gradebook_Grades_Details.this, MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent service = new Intent(Student_Gradebook_Grades_Details.this, MyService.class);
        stopService(service);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity's window goes away, which matters when the
        // activity is destroyed while a request is still pending.
        hidepDialog();
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the default handler for every thread in the process, not just this activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Student_Gradebook_Grades_Details.this));
        setContentView(R.layout.student_gradebook_grade_details);

        // Must be created before student_Detailsview runs, because showpDialog dereferences it.
        dialog = MyCustomProgressDialog.ctor(Student_Gradebook_Grades_Details.this);
        // Not cancelable, so only hidepDialog closes it.
        dialog.setCancelable(false);
        recyclerView = (RecyclerView) findViewById(R.id.gradebookgradestotal);
        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        LinearLayout lngradebookgradesback = (LinearLayout) findViewById(R.id.lngradebookgradesback);
        spcourseperiodname = (Spinner) findViewById(R.id.spcourseperiodname);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);

        // set adapter for course period spinner
        ArrayAdapter arrmonthdayyear = new ArrayAdapter(Student_Gradebook_Grades_Details.this, R.layout.spinner_item, spinner_arr);
        spcourseperiodname.setAdapter(arrmonthdayyear);
        // Preselecting "Detailed" means that when the spinner reports its initial selection, the
        // listener sees "Detailed" and stays on this screen.
        spcourseperiodname.setSelection(1);

        // The query values are joined without URL encoding; action_type=expanded with id=all asks
        // for every course at once. For example, student 12 in school 1 gives
        // "...?student_id=12&school_id=1&syear=...".
        String gradebookgradesviewurl = (AppData.host + "/webservice/student/stu_gradebook_grades.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&mp_id=" + AppData.studentcurrentmarkingperiod + "&action_type=expanded&id=all");

        //load detailed gradebook grades
        student_Detailsview(gradebookgradesviewurl);
        initToolbar();
        initRecyclerView();

        // Only checked when assertions are enabled; otherwise a missing view fails at
        // setOnClickListener.
        assert lngradebookgradesback != null;
        lngradebookgradesback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Student_Gradebook_Grades_Details.this, Student_Gradebook_Grades_Totals.class);
                startActivity(in);
            }
        });
        spcourseperiodname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Compares the item's text, so renaming the entry in spinner_arr would stop this
                // navigation.
                if (spcourseperiodname.getSelectedItem().equals("Totals")) {
                    startActivity(new Intent(Student_Gradebook_Grades_Details.this,Student_Gradebook_Grades_Totals.class));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Offline, it shows the refresh fragment with the no_connection text and sends no request.
     * Online, it queues a GET whose callbacks fill arr_main and set the adapter, or show the
     * server message or a network error.
     */
    private void student_Detailsview(String gradebookgradesviewurl) {

        // No dialog is shown on this path, so nothing needs hiding.
        if (!Util.isConnected(getApplicationContext())) {
            ln_refresh.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            // A GET with no body; the anonymous subclass below only adds headers. The request is
            // then added to the app-wide queue from AppController.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, gradebookgradesviewurl, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // getString throws if either key is missing, and the catch block
                                // below then reports the crash and shows a toast without touching
                                // the list.
                                String suc = response.getString("success");
                                String msg = response.getString("msg");

                                // The flag is compared as the string "1"; any other value shows
                                // msg instead of a list.
                                if (suc.equals("1")) {

                                    JSONArray detailed_grade = response.getJSONArray("detailed_grade");

                                    // Each element becomes one course entry. It is added to
                                    // arr_main even when its own gradebook_success is not "1", in
                                    // which case it only carries a title and message.
                                    for (int i = 0; i < detailed_grade.length(); i++) {
                                        JSONObject jobj_main = detailed_grade.getJSONObject(i);
                                        ob_main = new Student_detailed_grade_main_Setget();

                                        String data = jobj_main.getString("course_title");
                                        // Android's JSONObject.getString turns a JSON null into
                                        // the text "null", so this maps it to an empty string; the
                                        // same pattern is repeated for every field below.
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

                                        String gradebook_success = jobj_main.getString("gradebook_success");
                                        // Read before gradebook_success is checked, so every
                                        // course must carry this array. If one lacks it, the
                                        // JSONException ends the whole loop and no adapter is set.
                                        JSONArray gradebook_grade_data = jobj_main.getJSONArray("gradebook_grade_data");
                                        if (gradebook_success.equals("1")) {

                                            arr_student_details_data = new ArrayList<>();
                                            Student_gradebook_grade_details_setget ob;

                                            // Each element is one graded item; an empty array
                                            // still produces an empty row list for that course.
                                            for (int k = 0; k < gradebook_grade_data.length(); k++) {
                                                JSONObject jobj = gradebook_grade_data.getJSONObject(k);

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
                                                // The bar values are kept as the server's strings,
                                                // with "null" mapped to empty like the other fields.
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
                                        arr_main.add(ob_main);
                                    }
                                    // Reached even when detailed_grade is empty; the list is then
                                    // shown with no items, and the no-data text is hidden.
                                    recyclerView.setVisibility(View.VISIBLE);
                                    tv_no_data.setVisibility(View.GONE);

                                    // The adapter is built once, after every course has been
                                    // parsed, so a partial parse never reaches the screen.
                                    Student_gradebook_grade_details_adapter my_adapter = new Student_gradebook_grade_details_adapter(arr_main, Student_Gradebook_Grades_Details.this);
                                    recyclerView.setAdapter(my_adapter);
                                }
                                else {
                                    // The no-data view shows the server's msg text in place of the
                                    // list.
                                    recyclerView.setVisibility(View.GONE);
                                    tv_no_data.setVisibility(View.VISIBLE);
                                    tv_no_data.setText(msg);
                                }

                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                // Any parse failure is reported with this class's simple name and
                                // also shown to the user as a long toast.
                                CrashReport.sendCrashReport(Student_Gradebook_Grades_Details.this, Student_Gradebook_Grades_Details.class.getSimpleName(), e);
                                Toast.makeText(
                                        getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }

                            // Placed after the try/catch so the dialog closes on both the
                            // parse-success and parse-failure paths.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport or HTTP failures land here. This path swaps the list for the
                    // refresh fragment with the network_error text and must hide the dialog
                    // itself.
                    VolleyLog.d(TAG, "Error: ");
                    ln_refresh.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh,ln_refresh,getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    // With no token the request goes out with no Authorization header at all.
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }

    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("");
        // Kept for onHide, which slides the toolbar container up by exactly this amount.
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }

    private void initRecyclerView() {
        // Top padding equals toolbar height plus tab height, so the first row starts below the
        // overlaid toolbar container rather than under it.
        int paddingTop = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), paddingTop, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());

        recyclerView.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // Follows the finger directly: a distance of 40 moves the container up 40 pixels.
                mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                // Slides back to its resting position, decelerating as it arrives.
                mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

            @Override
            public void onHide() {
                // Moves up by the full toolbar height so it is fully out of view, accelerating as
                // it leaves.
                mToolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            }
        });
    }

}
