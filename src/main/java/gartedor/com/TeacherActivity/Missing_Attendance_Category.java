/*
 * Loads one course period's students and attendance codes for one date, lets the list record a
 * code for each student, and posts the result. onCreate reads the date and course period from the
 * intent extras, builds the take_attendance_view URL and calls attendance_view. attendance_view
 * replaces the local attendance table with the students from the answer and gives both the code
 * list and the table's rows to the adapter. The Save button reads the table back, turns it into a
 * JSON array of attendance_code and student_id pairs, and passes it to save_attendance. Both
 * requests show the shared progress dialog and hide it when their answer or error arrives.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import gartedor.com.Adapter.Missing_Attendance_Category_Adapter;
import gartedor.com.Base.BaseStudentAttendaceDetails;
import gartedor.com.Model.Attendance_Code_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

/**
 * Takes one missing attendance, opened from a row of Missing_Attendance with its DATE, CPV_ID and
 * SCHOOL_NAME (the course period's short name). The students of that course period are loaded
 * from take_attendance_view.php for that date into the local viewattendance table; the codes
 * picked in the list are written there, and Save posts the table to save_attendance.php, then
 * opens Missing_Attendance again, which reloads the dates still missing.
 */
public class Missing_Attendance_Category extends AppCompatActivity {

    private RecyclerView rvmissing_attendance_category;
    private TextView tvalert;
    private Button btntakeattendancesave;
    /**
     * Container where MyUtil.addRefreshFragment places the no-connection or network-error view for
     * either request.
     */
    private LinearLayout ln_refresh;
    /**
     * Shared by both requests and created in onCreate, so showpDialog and hidepDialog must not run
     * before onCreate.
     */
    private ProgressDialog dialog;
    private AppController app;
    /**
     * Filled from the intent extras. They stay empty strings if the activity starts without
     * extras, and are then sent as empty values in the view URL and in the save parameters.
     */
    private String date = "", cpv_id = "";

    /**
     * Shows the dialog only when it is not already up, so a second request starting during the
     * first does not show it twice.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Dismisses only when showing, so the success, error and exception paths can each call it
     * without checking first.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onPause() {
        // Starts MyService while this screen is in the background. onResume stops it again, so it
        // runs only between a pause and the next resume.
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
        // Replaces the default handler for every thread in the process, not only for this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.teacher_missing_attendance_category);
        dialog = MyCustomProgressDialog.ctor(this);
        // Back and outside touches cannot dismiss it, so it stays until hidepDialog runs on a
        // response or an error.
        dialog.setCancelable(false);
        app = (AppController) getApplication();

        rvmissing_attendance_category = (RecyclerView) findViewById(R.id.rvmissing_attendance_category);
        rvmissing_attendance_category.setLayoutManager(new LinearLayoutManager(this));
        tvalert = (TextView) findViewById(R.id.tvalert);
        btntakeattendancesave = (Button) findViewById(R.id.btntakeattendancesave);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        TextView tvcourseperiodname = (TextView) findViewById(R.id.tvcourseperiodname);
        TextView tvdate = (TextView) findViewById(R.id.tvdate);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            date = extras.getString("DATE");
            cpv_id = extras.getString("CPV_ID");
            tvcourseperiodname.setText(extras.getString("SCHOOL_NAME"));
        }
        // Only the header shows the converted form. The raw date string is what goes to the server
        // in both requests.
        tvdate.setText(new Util().convertDateToDay(date));

        findViewById(R.id.lnback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btntakeattendancesave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The codes picked in the list are in the local table; that is what is sent.
                ArrayList<Attendance_Code_SetGet> allattendancedata = new BaseStudentAttendaceDetails(app).GetAllCartDetails();
                // Each element is an object with attendance_code and student_id. With three rows
                // in the table the array holds three objects, in the order GetAllCartDetails
                // returns them.
                JSONArray arr = new JSONArray();
                try {
                    for (int i = 0; i < allattendancedata.size(); i++) {
                        JSONObject element = new JSONObject();
                        element.put("attendance_code", allattendancedata.get(i).getATTENDANCE_CODE());
                        element.put("student_id", allattendancedata.get(i).getSTUDENT_ID());
                        arr.put(element);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Missing_Attendance_Category.this, Missing_Attendance_Category.class.getSimpleName(), e);
                }
                // Sent as one string, which save_attendance puts in the student_attendanceArr form
                // field.
                save_attendance(arr.toString());
            }
        });

        // The values are appended to the query as they are, so date and cpv_id reach the server
        // exactly as they were received in the extras.
        String url = AppData.host + "/webservice/take_attendance_view.php?school_id=" + AppData.new_current_school
                + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + cpv_id + "&date=" + date + "&profile=teacher";
        attendance_view(url);
    }

    /**
     * When offline, shows the refresh view and returns without showing the dialog. Otherwise it
     * sends a GET and fills the list from the answer.
     */
    private void attendance_view(String url) {
        if (!Util.isConnected(this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
            return;
        }
        showpDialog();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // success is compared with the string "1". Any other value hides the list and
                    // the Save button and shows error_msg instead.
                    if (response.getString("success").equals("1")) {
                        // The codes every row can choose from, parsed before the students so the
                        // adapter gets both together.
                        ArrayList<Attendance_Code_SetGet> arrattendancecode = new ArrayList<>();
                        JSONArray jarr = response.getJSONArray("attendance_code");
                        for (int i = 0; i < jarr.length(); i++) {
                            JSONObject jobj = jarr.getJSONObject(i);
                            Attendance_Code_SetGet code = new Attendance_Code_SetGet();
                            code.setID(jobj.getString("ID"));
                            code.setTITLE(jobj.getString("TITLE"));
                            code.setSHORT_NAME(jobj.getString("SHORT_NAME"));
                            code.setSTATE_CODE(jobj.getString("STATE_CODE"));
                            arrattendancecode.add(code);
                        }
                        BaseStudentAttendaceDetails showattendance = new BaseStudentAttendaceDetails(app);
                        // The table is cleared before inserting, so rows from an earlier course
                        // period or date cannot end up in the save. The adapter then gets the rows
                        // read back from the table, not the JSON.
                        showattendance.deletetabledata();
                        JSONArray jarrstudents = response.getJSONArray("students");
                        for (int j = 0; j < jarrstudents.length(); j++) {
                            JSONObject student = jarrstudents.getJSONObject(j);
                            // Each student's current ATTENDANCE_CODE is stored with the row, so a
                            // student already marked starts with that code.
                            showattendance.insertdata(student.getString("FULL_NAME"), student.getString("STUDENT_ID"),
                                    student.getString("PHOTO"), student.getString("ATTENDANCE_CODE"),
                                    student.getString("GENDER"), student.getString("STATE_CODE"));
                        }
                        rvmissing_attendance_category.setAdapter(new Missing_Attendance_Category_Adapter(arrattendancecode,
                                showattendance.GetAllCartDetails(), Missing_Attendance_Category.this));
                    } else {
                        rvmissing_attendance_category.setVisibility(View.GONE);
                        // Without a roster there is nothing to save, so the Save button is hidden
                        // with the list.
                        btntakeattendancesave.setVisibility(View.GONE);
                        tvalert.setVisibility(View.VISIBLE);
                        tvalert.setText(response.getString("error_msg"));
                    }
                } catch (Exception e) {
                    // A missing key or a wrong type in the answer lands here. The list stays as it
                    // was, and the dialog still closes below.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    CrashReport.sendCrashReport(Missing_Attendance_Category.this, Missing_Attendance_Category.class.getSimpleName(), e);
                }
                // Runs after the success branch, the error_msg branch and after an exception, so
                // the dialog always goes away.
                hidepDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidepDialog();
                MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                if (AppData.authtoken != null) {
                    headers.put("Authorization", AppData.authtoken);
                }
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Posts the JSON array built by the Save button, with the same offline check and dialog
     * handling as attendance_view.
     */
    private void save_attendance(final String student_attendanceArr) {
        if (!Util.isConnected(this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
            return;
        }
        showpDialog();
        // Nothing follows the trailing "?" in the URL; every value travels as a form field from
        // getParams.
        StringRequest postRequest = new StringRequest(Request.Method.POST, AppData.host + "/webservice/save_attendance.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden before parsing, so the dialog closes even when the answer cannot
                        // be read.
                        hidepDialog();
                        try {
                            JSONObject object = new Util().getjsonobject(response);
                            // information is shown whatever the success value, so a failed save
                            // also shows the server's text.
                            Toast.makeText(getApplicationContext(), object.getString("information"), Toast.LENGTH_LONG).show();
                            // Only on success is a new Missing_Attendance started and this screen
                            // finished, so Back does not return to the saved entry.
                            if (object.getString("success").equals("1")) {
                                startActivity(new Intent(Missing_Attendance_Category.this, Missing_Attendance.class));
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CrashReport.sendCrashReport(Missing_Attendance_Category.this, Missing_Attendance_Category.class.getSimpleName(), e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidepDialog();
                MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("staff_id", AppData.STAFF_ID);
                params.put("cpv_id", cpv_id);
                params.put("date", date);
                // The marking period id comes from AppData.new_term, not from the intent.
                params.put("mp_id", AppData.new_term);
                params.put("student_attendanceArr", student_attendanceArr);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                if (AppData.authtoken != null) {
                    headers.put("Authorization", AppData.authtoken);
                }
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest);
    }
}
