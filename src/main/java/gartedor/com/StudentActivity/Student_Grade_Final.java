/*
 * Shows the student's final grades for one marking period, and a spinner switches between periods.
 * onCreate wires the views and loads the period held in AppData. StudentFinalGradesView sends one
 * GET, and its answer does two things: it refills the marking-period spinner, and it either fills
 * the grades list or shows a "No Grades were found" alert. The counter flagmarkingperiod links the
 * two. It is zeroed each time the spinner gets a new list, and the first spinner callback after
 * that only raises it, so only later picks reload. Pausing the screen starts MyService and
 * resuming stops it.
 */
package gartedor.com.StudentActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import gartedor.com.Model.Assignment_Grades_assignment_by_types_SetGet;
import gartedor.com.Model.Finalgrades_setget;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.Student_Adapter.StudentGradeBookFinalMarkingPeriodAdapter;
import gartedor.com.Student_Adapter.Student_Final_Grades_Adapter;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The student's final grades, one row per course, for the marking period chosen in the screen's spinner (the
 * student's twin of Parent_Final_Grades).
 */
public class Student_Grade_Final extends AppCompatActivity {
    private static final String TAG = Student_Grade_Final.class.getSimpleName();
    private LinearLayout ln_refresh;
    private RecyclerView rv_finalgrades;
    private TextView tvalert;
    private Spinner spmarkingperiod;
    /**
     * Marking periods from the last answer, in spinner order. Each period's VALUE is kept in the
     * ASSIGNMENT_ID field and its TITLE in TITLE. Stays null until an answer with mp_success "1"
     * arrives.
     */
    private ArrayList<Assignment_Grades_assignment_by_types_SetGet> arrmpdata = null;
    /**
     * Counts spinner callbacks since the last new list; 0 means the next callback is the one the
     * list itself causes.
     */
    private int flagmarkingperiod = 0;

    /**
     * Back opens the gradebook submenu instead of taking the default back step.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Student_Gradebook_Submenu.class));
    }

    /**
     * MyService is started whenever this screen is paused and stopped again in onResume, so it
     * runs only while the screen is out of view.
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
        // Replaces the process-wide default handler for uncaught exceptions each time the screen
        // is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.student_final_grades);

        LinearLayout ln_back_final_grades = (LinearLayout) findViewById(R.id.ln_back_final_grades);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        rv_finalgrades = (RecyclerView) findViewById(R.id.rv_finalgrades);
        spmarkingperiod = (Spinner) findViewById(R.id.spcourseperiodname);
        tvalert = (TextView) findViewById(R.id.tvalert);
        // The list needs a layout manager before the adapter set from an answer can show any rows.
        rv_finalgrades.setLayoutManager(new LinearLayoutManager(this));

        ln_back_final_grades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Student_Grade_Final.this, Student_Gradebook_Submenu.class));
            }
        });

        spmarkingperiod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first call comes from the selection that the answer sets, not from the user.
                if (flagmarkingperiod != 0) {
                    // position indexes arrmpdata because the spinner's adapter was built from that
                    // list, so the picked row's VALUE becomes the mp_id of the next request.
                    StudentFinalGradesView(arrmpdata.get(position).getASSIGNMENT_ID());
                }
                // Raised on every callback, including the skipped first one.
                flagmarkingperiod++;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The first request uses the period stored in AppData; the answer then names the period it
        // chose in selected_mp.
        StudentFinalGradesView(AppData.studentcurrentmarkingperiod);
    }

    /**
     * Offline, this shows the refresh fragment and returns before any dialog or request. Online,
     * it shows a non-cancelable progress dialog and queues the request, and the request's
     * callbacks close that dialog.
     */
    private void StudentFinalGradesView(String markingperiodid) {
        if (!Util.isConnected(this)) {
            ln_refresh.setVisibility(View.VISIBLE);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(),
                    R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
            return;
        }
        // The query carries student, school, school year, marking period and profile; for
        // markingperiodid "3" the period part reads "&mp_id=3".
        String student_final_grades_url = AppData.host + "/webservice/student/stu_final_grades.php?student_id=" + AppData.STUDENT_ID
                + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear
                + "&mp_id=" + markingperiodid + "&profile_id=" + AppData.STUDENT_PROFILE_ID;
        final ProgressDialog dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        dialog.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, student_final_grades_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A success value other than "1" leaves the screen as it was and only
                            // closes the dialog; a missing key throws and lands in the catch
                            // below.
                            if (response.getString("success").equals("1")) {
                                // The spinner is rebuilt only when the answer carries marking
                                // periods; otherwise the old list and selection stay.
                                if (response.getString("mp_success").equals("1")) {
                                    String selected_mp = response.getString("selected_mp");
                                    arrmpdata = new ArrayList<>();
                                    JSONArray jarrmpdata = response.getJSONArray("mp_data");
                                    for (int i = 0; i < jarrmpdata.length(); i++) {
                                        JSONObject jobjmpdata = jarrmpdata.getJSONObject(i);
                                        Assignment_Grades_assignment_by_types_SetGet mpdatasetget = new Assignment_Grades_assignment_by_types_SetGet();
                                        mpdatasetget.setASSIGNMENT_ID(jobjmpdata.getString("VALUE"));
                                        mpdatasetget.setTITLE(jobjmpdata.getString("TITLE"));
                                        arrmpdata.add(mpdatasetget);
                                    }
                                    // Zeroed before the new adapter so that the adapter's own
                                    // selection callback is skipped. Without this, each answer's
                                    // list would send another request, and that request's answer
                                    // yet another.
                                    flagmarkingperiod = 0;
                                    spmarkingperiod.setAdapter(new StudentGradeBookFinalMarkingPeriodAdapter(Student_Grade_Final.this,
                                            R.layout.teacher_slider_spinner, arrmpdata));
                                    // When selected_mp matches no VALUE, the spinner stays on its
                                    // first row; with duplicate VALUEs, the last match wins.
                                    for (int i = 0; i < arrmpdata.size(); i++) {
                                        if (arrmpdata.get(i).getASSIGNMENT_ID().equals(selected_mp)) {
                                            spmarkingperiod.setSelection(i);
                                        }
                                    }
                                }
                                // Checked apart from mp_success, so the grades can change even
                                // when no period list arrived.
                                if (response.getString("final_grades_success").equals("1")) {
                                    ArrayList<Finalgrades_setget> arrfinalgrades = new ArrayList<>();
                                    JSONArray jarrfinalgrades = response.getJSONArray("final_grades");
                                    for (int j = 0; j < jarrfinalgrades.length(); j++) {
                                        JSONObject jobjfinalgrades = jarrfinalgrades.getJSONObject(j);
                                        Finalgrades_setget finalgradesetget = new Finalgrades_setget();
                                        finalgradesetget.setCOURSE_TITLE(jobjfinalgrades.getString("COURSE_TITLE"));
                                        finalgradesetget.setCOMMENT(jobjfinalgrades.getString("COMMENT"));
                                        // The percent sign is added here for display, so "87"
                                        // becomes "87 %".
                                        finalgradesetget.setGRADE_PERCENT(jobjfinalgrades.getString("GRADE_PERCENT") + " %");
                                        finalgradesetget.setGRADE_TITLE(jobjfinalgrades.getString("GRADE_TITLE"));
                                        finalgradesetget.setTEACHER(jobjfinalgrades.getString("TEACHER"));
                                        arrfinalgrades.add(finalgradesetget);
                                    }
                                    rv_finalgrades.setVisibility(View.VISIBLE);
                                    tvalert.setVisibility(View.GONE);
                                    rv_finalgrades.setAdapter(new Student_Final_Grades_Adapter(arrfinalgrades));
                                } else {
                                    rv_finalgrades.setVisibility(View.GONE);
                                    tvalert.setVisibility(View.VISIBLE);
                                    tvalert.setText("No Grades were found");
                                }
                            }
                        } catch (Exception e) {
                            // A JSON error anywhere above stops parsing at that point and is shown
                            // as a toast and sent as a crash report; views already changed keep
                            // their new state.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            CrashReport.sendCrashReport(Student_Grade_Final.this, Student_Grade_Final.class.getSimpleName(), e);
                        }
                        // Placed after the try and catch, so the dialog closes on both the normal
                        // path and the exception path.
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, the dialog closes and the refresh fragment shows the network
                // error text.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.dismiss();
                ln_refresh.setVisibility(View.VISIBLE);
                MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(),
                        R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The Authorization header is sent only when a token is stored; otherwise the
                // request carries no headers.
                if (AppData.authtoken != null)
                    headers.put("Authorization", AppData.authtoken);
                return headers;
            }
        };
        // Volley runs the request off the main thread and delivers both callbacks on the main
        // thread, where these views are changed.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
