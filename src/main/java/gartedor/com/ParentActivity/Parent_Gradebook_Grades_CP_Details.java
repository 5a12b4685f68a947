/*
 * Shows a parent the detailed gradebook grades for the selected student in one course period, with
 * a spinner for switching to another course period. onCreate reads the course period id from the
 * launching intent, builds the request URL with gradebookGradesUrl and calls student_Detailsview.
 * That method sends an authorised Volley GET. The response fills the spinner with all courses,
 * selects the one the server marks as current, and hands the grade groups, each holding its
 * assignment rows, to the adapter from gradesAdapter. Picking a course in the spinner repeats the
 * same request for the new id. layoutId, gradebookGradesUrl and gradesAdapter are protected hooks
 * that a subclass can override to reuse this flow.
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
import gartedor.com.Parent_Adapter.Parent_gradebook_grade_details_CP_adapter;
import gartedor.com.R;
import gartedor.com.Student_Adapter.All_Courses_Adapter;
import gartedor.com.Student_Model.Student_all_course_Setget;
import gartedor.com.Student_Model.Student_detailed_grade_main_Setget;
import gartedor.com.Student_Model.Student_gradebook_grade_details_setget;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_Gradebook_Grades_CP_Details extends AppCompatActivity{
    private final String TAG = getClass().getSimpleName();
    private RecyclerView recyclerView;
    private ProgressDialog dialog;
    private LinearLayout mToolbarContainer;
    private int mToolbarHeight;
    /**
     * Course period whose grades are requested. It stays "" when the intent carries no extras, and
     * it is overwritten each time the user picks a spinner entry.
     */
    private String course_period_id = "";
    private Student_detailed_grade_main_Setget ob_main;
    /**
     * Rebuilt from scratch on every successful response, so grade groups from a previous course
     * period never carry over into the adapter.
     */
    private ArrayList<Student_detailed_grade_main_Setget> arr_main = null;
    private ArrayList<Student_gradebook_grade_details_setget> arr_student_details_data;
    private LinearLayout ln_refresh;

    private Spinner spallcourses;
    private ArrayList<Student_all_course_Setget> arr_all_courases = null;
    /**
     * Counts spinner selection callbacks since the spinner was last repopulated. onResponse resets
     * it to 0, so only a callback that arrives after the counter has moved past zero reloads data.
     */
    private int spflagcourseperiod = 0;
    private TextView tv_no_data;

    /**
     * The isShowing guard stops a second request from calling show() on a dialog that is already
     * visible.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onPause() {
        // The service runs only while this screen is in the background: onPause starts it and
        // onResume stops it again.
        Intent iService = new Intent(this, MyService.class);
        startService(iService);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent iService = new Intent(this, MyService.class);
        stopService(iService);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the process-wide default handler, so any uncaught exception on any thread goes
        // to UnCaughtException, not only those raised in this activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        setContentView(layoutId());
        dialog = MyCustomProgressDialog.ctor(this);
        // The dialog is not cancelable, so the user cannot dismiss it while a request is in
        // flight. Only hidepDialog closes it.
        dialog.setCancelable(false);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extra under key "ID" is taken as the course period id. If the extras bundle is
            // missing, the request is still sent, with an empty id.
            course_period_id = extras.getString("ID");
        }

        recyclerView = (RecyclerView) findViewById(R.id.gradebookgradestotal);
        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);
        LinearLayout lngradebookgradesback = (LinearLayout) findViewById(R.id.lngradebookgradesback);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        spallcourses = (Spinner) findViewById(R.id.spcourseperiodname);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // The first load happens here, before any spinner selection. The spinner only gets its
        // entries once this response arrives.
        String gradebookgradesviewurl = gradebookGradesUrl(course_period_id);
        student_Detailsview(gradebookgradesviewurl);
        // initToolbar runs before initRecyclerView so that mToolbarHeight is already set when the
        // scroll listener's onHide uses it.
        initToolbar();
        initRecyclerView();

        assert lngradebookgradesback != null;
        lngradebookgradesback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        spallcourses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The row's tvschoollistid text is read as the course period id of the chosen
                // entry. The reload then uses that string as it stands.
                TextView tvassignmentid = (TextView) view.findViewById(R.id.tvschoollistid);
                // The first selection comes from loading the data, not from the user
                if (spflagcourseperiod != 0) {
                    course_period_id = tvassignmentid.getText().toString();

                    String gradebookgradesviewurl = gradebookGradesUrl(course_period_id);
                    student_Detailsview(gradebookgradesviewurl);
                }

                // Incremented on every callback, including skipped ones. After the first skipped
                // callback, each later selection triggers a new request.
                spflagcourseperiod++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Layout hook. Any layout a subclass returns must still contain every view id looked up in
     * onCreate and initToolbar.
     */
    protected int layoutId() {
        return R.layout.parent_gradebook_grade_details;
    }

    /**
     * Builds the GET URL from the shared AppData session values and the given id. For example, an
     * id of 12 makes the URL end in "&action_type=expanded&id=12". The id is appended without
     * encoding.
     */
    protected String gradebookGradesUrl(String course_period_id) {
        return AppData.host+"/webservice/parent/parent_gradebook_grades.php?parent_id="+AppData.PARENT_ID+"&student_id="+AppData.selected_student+"&syear="+AppData.parrentcurrentschoolyear+"&mp_id="+AppData.parrentcurrentmarkingperiod+"&action_type=expanded&id="+course_period_id;
    }

    /**
     * Adapter hook. It receives the same list that onResponse just built, one entry per grade
     * group.
     */
    protected RecyclerView.Adapter gradesAdapter(ArrayList<Student_detailed_grade_main_Setget> arr_main) {
        return new Parent_gradebook_grade_details_CP_adapter(arr_main, this);
    }

    /**
     * With no connection, no request is sent and the progress dialog never opens. Only the refresh
     * area is shown, with the no-connection message.
     */
    private void student_Detailsview(final String gradebookgradesviewurl) {
        if (Util.isConnected(Parent_Gradebook_Grades_CP_Details.this)) {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    gradebookgradesviewurl,  null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Both lists and the selection counter are reset before parsing.
                                // This way a response that fails partway never mixes old and new
                                // entries.
                                arr_main = new ArrayList<>();
                                arr_all_courases = new ArrayList<>();
                                spflagcourseperiod = 0;
                                // These keys are read before "success" is checked. If any of them
                                // is absent, getString throws and control jumps to the catch
                                // block.
                                String courses_success = response.getString("courses_success");
                                String selected_cp = response.getString("selected_cp");
                                String detailed_grade_success = response.getString("detailed_grade_success");

                                String suc = response.getString("success");
                                String msg = response.getString("msg");
                                // When success is not "1", nothing on screen is updated: the
                                // spinner, list and no-data text keep their previous state.
                                if (suc.equals("1")) {
                                    // Both arrays are fetched whenever success is "1", even if
                                    // only one of them is used. A missing array therefore aborts
                                    // the whole response.
                                    JSONArray all_courses = response.getJSONArray("all_courses");
                                    JSONArray detailed_grade = response.getJSONArray("detailed_grade");
                                    if (courses_success.equals("1")) {
                                        for (int i = 0; i < all_courses.length(); i++) {
                                            JSONObject jobj = all_courses.getJSONObject(i);
                                            Student_all_course_Setget ob = new Student_all_course_Setget();
                                            String data = jobj.getString("COURSE_ID");
                                            // org.json returns a JSON null as the text "null"
                                            // through getString. Every field here maps that text
                                            // to "" so the adapters never display the word "null".
                                            if (data.equals("null"))
                                                ob.setCOURSE_ID("");
                                            else {
                                                ob.setCOURSE_ID(data);
                                            }
                                            data = jobj.getString("COURSE_PERIOD_ID");
                                            if (data.equals("null"))
                                                ob.setCOURSE_PERIOD_ID("");
                                            else {
                                                ob.setCOURSE_PERIOD_ID(data);
                                            }
                                            data = jobj.getString("COURSE_TITLE");
                                            if (data.equals("null"))
                                                ob.setCOURSE_TITLE("");
                                            else {
                                                ob.setCOURSE_TITLE(data);
                                            }
                                            data = jobj.getString("STAFF_ID");
                                            if (data.equals("null"))
                                                ob.setSTAFF_ID("");
                                            else {
                                                ob.setSTAFF_ID(data);
                                            }
                                            data = jobj.getString("TITLE");
                                            if (data.equals("null"))
                                                ob.setTITLE("");
                                            else {
                                                ob.setTITLE(data);
                                            }
                                            arr_all_courases.add(ob);
                                        }

                                        // Setting a new adapter repopulates the spinner. The
                                        // counter reset earlier in this response makes the next
                                        // selection callback be treated as non-user and skipped.
                                        spallcourses.setAdapter(new All_Courses_Adapter(Parent_Gradebook_Grades_CP_Details.this, R.layout.teacher_slider_spinner, arr_all_courases));

                                        // There is no break, so if several courses share the
                                        // selected_cp id, the last one wins. If none match, the
                                        // spinner stays on its default position.
                                        for (int j=0; j<arr_all_courases.size(); j++){
                                            Student_all_course_Setget allcoursessetget = arr_all_courases.get(j);

                                            if(allcoursessetget.getCOURSE_PERIOD_ID().equals(selected_cp)){
                                                spallcourses.setSelection(j);
                                            }

                                        }
                                    }
                                    // Grade rows are shown only when detailed_grade_success is
                                    // "1". Otherwise the list is hidden and the top-level msg is
                                    // shown instead.
                                    if (detailed_grade_success.equals("1")) {
                                        for (int i = 0; i < detailed_grade.length(); i++) {
                                            JSONObject jobj_grade = detailed_grade.getJSONObject(i);
                                            ob_main = new Student_detailed_grade_main_Setget();
                                            // Each group keeps its own success flag and message,
                                            // so the adapter can show a per-course message when
                                            // that group has no grade rows.
                                            String gradebook_success = jobj_grade.getString("gradebook_success");
                                            String gradebook_msg = jobj_grade.getString("gradebook_msg");
                                            ob_main.setGradebook_msg(gradebook_msg);
                                            ob_main.setGradebook_success(gradebook_success);
                                            ob_main.setCourse_title(jobj_grade.getString("course_title"));
                                            if (gradebook_success.equals("1")) {
                                                JSONArray grade_data = jobj_grade.getJSONArray("gradebook_grade_data");
                                                // A fresh row list is made for each group whose
                                                // gradebook_success is "1". Its rows are added in
                                                // the order the server sends them.
                                                arr_student_details_data = new ArrayList<>();
                                                for (int k = 0; k < grade_data.length(); k++) {
                                                    JSONObject jobj_grade_data = grade_data.getJSONObject(k);
                                                    Student_gradebook_grade_details_setget ob = new Student_gradebook_grade_details_setget();
                                                    String data = jobj_grade_data.getString("TITLE");
                                                    if (data.equals("null"))
                                                        ob.setTITLE("");
                                                    else {
                                                        ob.setTITLE(data);
                                                    }
                                                    data = jobj_grade_data.getString("CATEGORY");
                                                    if (data.equals("null"))
                                                        ob.setCATEGORY("");
                                                    else {
                                                        ob.setCATEGORY(data);
                                                    }
                                                    data = jobj_grade_data.getString("POINTS");
                                                    if (data.equals("null"))
                                                        ob.setPOINTS("");
                                                    else {
                                                        ob.setPOINTS(data);
                                                    }
                                                    data = jobj_grade_data.getString("PERCENT");
                                                    if (data.equals("null"))
                                                        ob.setPERCENT("");
                                                    else {
                                                        ob.setPERCENT(data);
                                                    }
                                                    data = jobj_grade_data.getString("LETTER");
                                                    if (data.equals("null"))
                                                        ob.setLETTER("");
                                                    else {
                                                        ob.setLETTER(data);
                                                    }
                                                    data = jobj_grade_data.getString("ASSIGNED_DATE");
                                                    if (data.equals("null"))
                                                        ob.setASSIGNED_DATE("");
                                                    else {
                                                        ob.setASSIGNED_DATE(data);
                                                    }
                                                    data = jobj_grade_data.getString("DUE_DATE");
                                                    if (data.equals("null"))
                                                        ob.setDUE_DATE("");
                                                    else {
                                                        ob.setDUE_DATE(data);
                                                    }
                                                    data = jobj_grade_data.getString("BAR1");
                                                    if (data.equals("null"))
                                                        ob.setBAR1("");
                                                    else {
                                                        ob.setBAR1(data);
                                                    }
                                                    data = jobj_grade_data.getString("BAR2");
                                                    if (data.equals("null"))
                                                        ob.setBAR2("");
                                                    else {
                                                        ob.setBAR2(data);
                                                    }
                                                    data = jobj_grade_data.getString("DESCRIPTION");
                                                    if (data.equals("null"))
                                                        ob.setDESCRIPTION("");
                                                    else {
                                                        ob.setDESCRIPTION(data);
                                                    }
                                                    arr_student_details_data.add(ob);
                                                }
                                            }
                                            // Attaches whatever arr_student_details_data holds at
                                            // this point. That is the list just built when the
                                            // group succeeded.
                                            ob_main.setArrayList(arr_student_details_data);
                                            arr_main.add(ob_main);
                                        }


                                        // The list is made visible again here because an earlier
                                        // response may have hidden it in favour of the no-data
                                        // text.
                                        recyclerView.setVisibility(View.VISIBLE);
                                        tv_no_data.setVisibility(View.GONE);

                                        // A new adapter is created for every response instead of
                                        // updating the old one. The list therefore always shows
                                        // exactly the current arr_main.
                                        RecyclerView.Adapter my_adapter = gradesAdapter(arr_main);
                                        recyclerView.setAdapter(my_adapter);
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        tv_no_data.setText(msg);
                                        tv_no_data.setVisibility(View.VISIBLE);
                                    }

                                }
                            } catch (Exception e) {
                                // Any parsing failure, including a missing key or a wrong type, is
                                // shown as a toast and sent to CrashReport. Parsing stops at the
                                // failing item.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Parent_Gradebook_Grades_CP_Details.this,
                                        TAG,e);
                            }
                            // This sits outside the try, so the dialog is dismissed after both a
                            // successful and a failed parse.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    // On a Volley error, such as a timeout or an HTTP failure, the refresh area is
                    // shown with the network-error text instead of the list.
                    ln_refresh.setVisibility(View.VISIBLE);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The Authorization header is sent only when a token is set. Otherwise the
                    // request goes out with no extra headers.
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }
            };
            // The request joins the shared application queue. Its callbacks run on the main
            // thread, which is why they can update views directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            ln_refresh.setVisibility(View.VISIBLE);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        }
    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("");
        // Cached for onHide, which slides the toolbar container up by exactly this amount.
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }

    private void initRecyclerView() {
        // The top padding equals the toolbar height plus the tab height, so the first row starts
        // below the toolbar container instead of under it.
        int paddingTop = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), paddingTop, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        recyclerView.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // While scrolling, the container follows the scroll distance one-to-one. For
                // example, a distance of 40 moves it 40 pixels up.
                mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                // Once the listener decides to show the toolbar, it eases back to its resting
                // position at translation 0.
                mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

            @Override
            public void onHide() {
                // Once the listener decides to hide the toolbar, it accelerates up by the full
                // toolbar height until it is off the top edge.
                mToolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            }
        });
    }
}
