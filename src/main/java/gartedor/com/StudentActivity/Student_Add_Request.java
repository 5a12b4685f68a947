/*
 * Shows a form where a student picks a subject, a course, a teacher to have and one to avoid, and
 * a period to have and one to avoid, then sends either a new schedule request or an edit of an
 * existing one to stu_schedule_request.php. onCreate picks add or edit mode from the REQUESTID
 * extra and calls get_student_add_request_info, whose Volley response fills the four choice lists
 * behind the six spinners. Picking a subject or course reloads the choices through that same
 * method, with the pick added to the query. The flag fields stop the adapter's own selection
 * events from starting a reload. Each submit button reads the IDs at the spinners' current
 * positions and passes a built URL to add_student_add_request_info or
 * edit_student_add_request_info, which open Student_Request on success.
 */
package gartedor.com.StudentActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.Student_Adapter.Student_add_request_adapter;
import gartedor.com.Student_Model.Student_add_request_setget;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Volley delivers responses on the main thread, as do the view listeners, so the lists and ID
 * fields are read and replaced without locking.
 */
public class Student_Add_Request extends AppCompatActivity {

    /**
     * One dialog serves all three request methods: showpDialog shows it before a request is
     * queued, and hidepDialog hides it in every response and error path.
     */
    private ProgressDialog dialog;
    /**
     * Container where MyUtil.addRefreshFragment places its fragment when the device is offline or
     * a request fails.
     */
    private LinearLayout ln_refresh;
    /**
     * Scratch reference reused while building list entries; each entry is a new object, so
     * reassigning this field leaves entries already added unchanged.
     */
    private Student_add_request_setget std_request;

    /**
     * sp_teacher and sp_no_teacher share one backing list, as do sp_period and sp_no_period, so
     * equal positions in a pair map to the same entry.
     */
    private Spinner sp_subject, sp_course, sp_teacher, sp_no_teacher, sp_period, sp_no_period;

    /**
     * These stay null until a load arrives whose matching *_success flag is 1. Subject and course
     * lists start with a placeholder whose ID is empty, so index 0 means nothing chosen; teacher
     * and period lists have no placeholder.
     */
    private ArrayList<Student_add_request_setget> student_subject_request = null;
    private ArrayList<Student_add_request_setget> student_course_request = null;
    private ArrayList<Student_add_request_setget> student_teacher_request = null;
    private ArrayList<Student_add_request_setget> student_period_request = null;

    /**
     * Count selection callbacks since each spinner's adapter was last replaced; a value of 0 marks
     * the next callback as caused by the load rather than by the user.
     */
    private int flagsubject = 0, flagcourse = 0;
    /**
     * subjectid and courseid hold the latest picks and are sent with reload queries. requestid
     * stays empty in add mode and holds the REQUESTID extra in edit mode.
     */
    private String subjectid = "", courseid = "", requestid = "";

    @Override
    protected void onPause() {
        // Starts MyService each time this screen leaves the foreground; onResume stops it again,
        // so from this screen's side it runs between onPause and the next onResume.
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
        // The default handler applies to every thread in the process, not just this activity, and
        // keeps a reference to this activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.student_add_request);

        dialog = MyCustomProgressDialog.ctor(Student_Add_Request.this);
        // Because the dialog cannot be cancelled, it blocks the screen until hidepDialog runs from
        // a response or error callback.
        dialog.setCancelable(false);

        sp_subject = findViewById(R.id.sp_subject);
        sp_course = findViewById(R.id.sp_course);
        sp_teacher = findViewById(R.id.sp_teacher);
        sp_no_teacher = findViewById(R.id.sp_no_teacher);
        sp_period = findViewById(R.id.sp_period);
        sp_no_period = findViewById(R.id.sp_no_period);

        Button bt_addreq = findViewById(R.id.bt_addreq);
        ImageView ivback = findViewById(R.id.ivback);
        Button btn_editreq = findViewById(R.id.btn_editreq);

        ln_refresh = findViewById(R.id.ln_refresh);

        assert ivback != null;
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the request list as a new activity; this activity is not finished here.
                startActivity(new Intent(Student_Add_Request.this, Student_Request.class));
            }
        });

        // getString with a default returns an empty string when the key is absent, so a missing
        // key and a missing extras bundle both lead to add mode.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            requestid = extras.getString("REQUESTID", "");
        }

        assert requestid != null;
        // Only one submit button is visible per mode: the add button when requestid is empty, the
        // edit button otherwise.
        if (requestid.equals("")) {
            assert btn_editreq != null;
            btn_editreq.setVisibility(View.GONE);
            assert bt_addreq != null;
            bt_addreq.setVisibility(View.VISIBLE);
        } else {
            assert btn_editreq != null;
            btn_editreq.setVisibility(View.VISIBLE);
            assert bt_addreq != null;
            bt_addreq.setVisibility(View.GONE);
        }

        if (requestid.equals("")) {
            // add_view with no subject_id or course_id fetches the first set of choices.
            String url = AppData.host + "/webservice/student/stu_schedule_request.php?" +
                    "action=add_view" +
                    "&student_id=" + AppData.STUDENT_ID +
                    "&school_id=" + AppData.SCHOOL_ID +
                    "&syear=" + AppData.studentcurrentschoolyear;
            get_student_add_request_info(url);
        } else {
            // edit_view also sends req_id; any selected_* IDs in the reply position the spinners
            // in get_student_add_request_info.
            String url = AppData.host + "/webservice/student/stu_schedule_request.php?" +
                    "action=edit_view" +
                    "&student_id=" + AppData.STUDENT_ID +
                    "&school_id=" + AppData.SCHOOL_ID +
                    "&syear=" + AppData.studentcurrentschoolyear +
                    "&req_id=" + requestid;
            get_student_add_request_info(url);
        }

        btn_editreq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before the spinners are read, and
                // edit_student_add_request_info checks it again before queuing.
                if (Util.isConnected(Student_Add_Request.this)) {
                    try {
                        // Each ID is taken from the backing list at the spinner's current
                        // position. A null list, for example when teacher_success has never been
                        // 1, throws here and ends in the catch below.
                        String subject = student_subject_request.get(sp_subject.getSelectedItemPosition()).getID();
                        String course = student_course_request.get(sp_course.getSelectedItemPosition()).getID();
                        String withteacher = student_teacher_request.get(sp_teacher.getSelectedItemPosition()).getID();
                        // Both teacher spinners index student_teacher_request. With teacher A at
                        // position 0 and B at 1, choosing B in sp_no_teacher sends B's ID as
                        // not_teacher_id.
                        String withoutteacher = student_teacher_request.get(sp_no_teacher.getSelectedItemPosition()).getID();
                        String period = student_period_request.get(sp_period.getSelectedItemPosition()).getID();
                        String withoutperiod = student_period_request.get(sp_no_period.getSelectedItemPosition()).getID();

                        // Only subject and course are required. The placeholder at index 0 has an
                        // empty ID, so leaving either spinner on it stops here with a toast.
                        // Teacher and period always send the ID at their position.
                        if (subject.equals("")) {
                            Toast.makeText(Student_Add_Request.this, "Please Select Subject", Toast.LENGTH_LONG).show();
                        } else if (course.equals("")) {
                            Toast.makeText(Student_Add_Request.this, "Please Select Course", Toast.LENGTH_LONG).show();
                        } else {

                            // edit_submit sends req_id and the marking period but, unlike
                            // add_submit, no school_id.
                            String url = AppData.host + "/webservice/student/stu_schedule_request.php?" +
                                    "action=edit_submit" +
                                    "&student_id=" + AppData.STUDENT_ID +
                                    "&syear=" + AppData.studentcurrentschoolyear +
                                    "&req_id=" + requestid +
                                    "&subject_id=" + subject +
                                    "&course_id=" + course +
                                    "&with_teacher_id=" + withteacher +
                                    "&not_teacher_id=" + withoutteacher +
                                    "&with_period_id=" + period +
                                    "&not_period_id=" + withoutperiod
                                    + "&mp_id=" + AppData.studentcurrentmarkingperiod;

                            edit_student_add_request_info(url);
                        }

                    } catch (Exception e) {
                        // Any failure while reading positions or building the URL is printed and
                        // reported through CrashReport. The screen is left as it was and no
                        // request is sent.
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Student_Add_Request.this, Student_Add_Request.class.getSimpleName(), e);
                    }
                } else {
                    // This toast is what the user sees when offline here; the request methods use
                    // the refresh fragment instead.
                    Toast.makeText(getBaseContext(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
                }
            }
        });

        sp_subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // subjectid is updated on every callback, including the one caused by loading, so
                // it matches the shown subject even when no reload starts.
                subjectid = student_subject_request.get(i).getID();

                // the first selection comes from loading the adapter, not from the user
                if (flagsubject != 0) {
                    // The reload sends only subject_id; the stored courseid is not sent with it.
                    String url = AppData.host + "/webservice/student/stu_schedule_request.php?" +
                            "action=add_view" +
                            "&student_id=" + AppData.STUDENT_ID +
                            "&school_id=" + AppData.SCHOOL_ID +
                            "&syear=" + AppData.studentcurrentschoolyear +
                            "&subject_id=" + subjectid;
                    get_student_add_request_info(url);
                }
                // Incrementing after the check means the skipped load callback moves the flag to
                // 1, so every later pick reloads. get_student_add_request_info sets the flag back
                // to 0 before it replaces the adapter.
                flagsubject++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_course.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (flagcourse != 0) {
                    // Unlike subjectid, courseid changes only on user picks, so after a reload it
                    // keeps the last user choice until the next one.
                    courseid = student_course_request.get(i).getID();

                    // Sends the stored subjectid together with the newly picked course ID.
                    String url = AppData.host + "/webservice/student/stu_schedule_request.php?" +
                            "action=add_view" +
                            "&student_id=" + AppData.STUDENT_ID +
                            "&school_id=" + AppData.SCHOOL_ID +
                            "&syear=" + AppData.studentcurrentschoolyear +
                            "&subject_id=" + subjectid +
                            "&course_id=" + courseid;
                    get_student_add_request_info(url);
                }
                flagcourse++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        bt_addreq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // These are the same lookups as in the edit handler. This handler does no
                    // connectivity check of its own and relies on add_student_add_request_info for
                    // it.
                    String subject = student_subject_request.get(sp_subject.getSelectedItemPosition()).getID();
                    String course = student_course_request.get(sp_course.getSelectedItemPosition()).getID();
                    String withteacher = student_teacher_request.get(sp_teacher.getSelectedItemPosition()).getID();
                    String withoutteacher = student_teacher_request.get(sp_no_teacher.getSelectedItemPosition()).getID();
                    String period = student_period_request.get(sp_period.getSelectedItemPosition()).getID();
                    String withoutperiod = student_period_request.get(sp_no_period.getSelectedItemPosition()).getID();

                    if (subject.equals("")) {
                        Toast.makeText(Student_Add_Request.this, "Please Select Subject", Toast.LENGTH_LONG).show();
                    } else if (course.equals("")) {
                        Toast.makeText(Student_Add_Request.this, "Please Select Course", Toast.LENGTH_LONG).show();
                    } else {

                        // Subject and course here come from the spinner positions read above, the
                        // same values the checks above use.
                        String url = AppData.host + "/webservice/student/stu_schedule_request.php?" +
                                "action=add_submit" +
                                "&student_id=" + AppData.STUDENT_ID +
                                "&school_id=" + AppData.SCHOOL_ID +
                                "&syear=" + AppData.studentcurrentschoolyear +
                                "&subject_id=" + subject +
                                "&course_id=" + course +
                                "&with_teacher_id=" + withteacher +
                                "&not_teacher_id=" + withoutteacher +
                                "&with_period_id=" + period +
                                "&not_period_id=" + withoutperiod
                                + "&mp_id=" + AppData.studentcurrentmarkingperiod;

                        // On success the response handler leaves this screen for Student_Request;
                        // on a server refusal the form stays filled.
                        add_student_add_request_info(url);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Student_Add_Request.this, Student_Add_Request.class.getSimpleName(), e);
                }
            }
        });
    }

    /**
     * EDIT AN EXISTING SCHEDULE REQUEST
     */
    private void edit_student_add_request_info(String url) {
        // When offline, a refresh fragment with the no_connection text goes into ln_refresh and
        // nothing is queued, so the dialog is never shown.
        if (!Util.isConnected(getApplicationContext())) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();

            // A GET that carries every form value in the query string. The listeners below run on
            // the main thread, so they can touch views directly.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // getString throws if update_success is missing; control then goes
                                // to the catch, which sends a crash report and shows an error
                                // toast.
                                String update_success = response.getString("update_success");

                                // Only the exact string 1 counts as success. Any other value shows
                                // the fixed Not Update toast and keeps the form as it is.
                                if (update_success.equals("1")) {
                                    startActivity(new Intent(Student_Add_Request.this, Student_Request.class));
                                } else {
                                    Toast.makeText(getBaseContext(), "Not Update", Toast.LENGTH_LONG).show();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Student_Add_Request.this, Student_Add_Request.class.getSimpleName(), e);
                                Toast.makeText(getBaseContext(), "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                            // This call sits after the try and catch, so the dialog closes on
                            // success, on a refused update and on a parse failure alike.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The VolleyError itself is neither logged nor shown; the user sees the
                    // network_error refresh fragment instead.
                    VolleyLog.d("Error: ");
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);

                    return headers;
                }
            };
            // Queued on the app-wide Volley queue held by AppController. The call returns at once,
            // and the result arrives through the listeners above.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * ADD REQUEST IF NEW
     */
    private void add_student_add_request_info(String url) {
        if (!Util.isConnected(getApplicationContext())) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // Both keys are read before the check, so a reply that lacks
                                // add_msg goes to the catch even when add_success is 1.
                                String add_success = response.getString("add_success");
                                String add_msg = response.getString("add_msg");

                                if (add_success.equals("1")) {
                                    startActivity(new Intent(Student_Add_Request.this, Student_Request.class));
                                } else {
                                    // On a refusal the user sees the server's own add_msg text.
                                    Toast.makeText(getBaseContext(), add_msg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Student_Add_Request.this, Student_Add_Request.class.getSimpleName(), e);
                                Toast.makeText(getBaseContext(), "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                            // Runs on every path through onResponse, as in the edit request.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("Error: ");
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);

                    return headers;
                }
            };

            // Queued the same way as the other two requests, with the same optional Authorization
            // header.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * LOAD SUBJECT, COURSE, TEACHER AND PERIOD CHOICES FROM API
     */
    private void get_student_add_request_info(String url) {
        // Same offline path as the submit methods: a refresh fragment and no request, so the
        // spinners keep their current lists.
        if (!Util.isConnected(getApplicationContext())) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // These four default to empty because the reply may omit them. An
                            // empty ID matches no teacher or period unless the server sends an
                            // entry with an empty ID, in which case that spinner keeps its first
                            // entry.
                            String selected_with_teacher = "", selected_not_teacher = "", selected_with_period = "", selected_not_period = "";

                            try {
                                // Each flag is reset just before its adapter is replaced below, so
                                // the selection events caused by setAdapter and setSelection are
                                // skipped. Without this, a subject reload would trigger itself again.

                                String suc = response.getString("success");


                                // Any success value other than 1 leaves every list and spinner
                                // unchanged and shows No Data.
                                if (suc.equals("1")) {

                                    // The four section flags and the two selected IDs below are
                                    // read with getString before any list is rebuilt, so one
                                    // missing key aborts the whole update with nothing changed.
                                    String Subject_success = response.getString("Subject_success");
                                    String course_success = response.getString("course_success");
                                    String teacher_success = response.getString("teacher_success");
                                    String period_success = response.getString("period_success");

                                    String selected_subject = response.getString("selected_subject");
                                    String selected_course = response.getString("selected_course");

                                    if (response.has("selected_with_teacher"))
                                        selected_with_teacher = response.getString("selected_with_teacher");
                                    if (response.has("selected_not_teacher"))
                                        selected_not_teacher = response.getString("selected_not_teacher");
                                    if (response.has("selected_with_period"))
                                        selected_with_period = response.getString("selected_with_period");
                                    if (response.has("selected_not_period"))
                                        selected_not_period = response.getString("selected_not_period");


                                    // Each of the four sections runs only when its own flag is 1.
                                    // A skipped section keeps its previous list and adapter, or
                                    // stays null if no load has filled it yet.
                                    if (Subject_success.equals("1")) {
                                        student_subject_request = new ArrayList<>();

                                        JSONObject jobj_subject_data;
                                        JSONArray jarr_subject_data = response.getJSONArray("subject_data");

                                        // The placeholder keeps server subjects at indexes 1 to n,
                                        // and the submit check treats it as no subject chosen.
                                        std_request = new Student_add_request_setget();
                                        std_request.setID("");
                                        std_request.setTITLE("Select Subject");
                                        student_subject_request.add(std_request);

                                        for (int i = 0; i < jarr_subject_data.length(); i++) {
                                            jobj_subject_data = jarr_subject_data.getJSONObject(i);

                                            std_request = new Student_add_request_setget();
                                            std_request.setID(jobj_subject_data.getString("SUBJECT_ID"));
                                            std_request.setTITLE(jobj_subject_data.getString("TITLE"));
                                            student_subject_request.add(std_request);
                                        }
                                        flagsubject = 0;
                                        sp_subject.setAdapter(new Student_add_request_adapter
                                                (Student_Add_Request.this,
                                                        R.layout.teacher_slider_spinner,
                                                        student_subject_request));


                                        // The loop does not stop at a match, so if two entries
                                        // share the ID, the last one wins. Example: with subjects
                                        // whose IDs are 7 and 9, the list is empty, 7, 9, and a
                                        // selected_subject of 9 calls setSelection(2); an empty
                                        // selected_subject matches the placeholder at 0.
                                        for (int i = 0; i < student_subject_request.size(); i++) {
                                            Student_add_request_setget slidesetget = student_subject_request.get(i);

                                            if (slidesetget.getID().equals(selected_subject)) {
                                                sp_subject.setSelection(i);
                                            }
                                        }
                                    }


                                    // Built the same way as subjects: a placeholder with an empty
                                    // ID first, then course_data entries keyed by COURSE_ID.
                                    if (course_success.equals("1")) {
                                        student_course_request = new ArrayList<>();

                                        JSONObject jobj_subject_data;
                                        JSONArray jarr_course_data = response.getJSONArray("course_data");

                                        std_request = new Student_add_request_setget();
                                        std_request.setID("");
                                        std_request.setTITLE("Select Course");
                                        student_course_request.add(std_request);

                                        for (int i = 0; i < jarr_course_data.length(); i++) {
                                            jobj_subject_data = jarr_course_data.getJSONObject(i);

                                            std_request = new Student_add_request_setget();
                                            std_request.setID(jobj_subject_data.getString("COURSE_ID"));
                                            std_request.setTITLE(jobj_subject_data.getString("TITLE"));
                                            student_course_request.add(std_request);
                                        }
                                        flagcourse = 0;
                                        sp_course.setAdapter(new Student_add_request_adapter
                                                (Student_Add_Request.this,
                                                        R.layout.teacher_slider_spinner,
                                                        student_course_request));


                                        // Same matching as for subjects; an empty selected_course
                                        // selects the Select Course placeholder.
                                        for (int i = 0; i < student_course_request.size(); i++) {
                                            Student_add_request_setget slidesetget = student_course_request.get(i);

                                            if (slidesetget.getID().equals(selected_course)) {
                                                sp_course.setSelection(i);
                                            }
                                        }
                                    }


                                    // No placeholder here, so index 0 is the first TEACHER_ID in
                                    // the reply. An empty teacher_data leaves both teacher
                                    // spinners with no valid position, and a later submit fails in
                                    // its lookup and is caught.
                                    if (teacher_success.equals("1")) {
                                        student_teacher_request = new ArrayList<>();

                                        JSONObject jobj_subject_data;
                                        JSONArray jarr_course_data = response.getJSONArray("teacher_data");

                                        for (int i = 0; i < jarr_course_data.length(); i++) {
                                            jobj_subject_data = jarr_course_data.getJSONObject(i);

                                            std_request = new Student_add_request_setget();
                                            std_request.setID(jobj_subject_data.getString("TEACHER_ID"));
                                            std_request.setTITLE(jobj_subject_data.getString("NAME"));
                                            student_teacher_request.add(std_request);
                                        }
                                        // Two adapters over one list, so both spinners show the
                                        // same teachers in the same order.
                                        sp_teacher.setAdapter(new Student_add_request_adapter
                                                (Student_Add_Request.this,
                                                        R.layout.teacher_slider_spinner,
                                                        student_teacher_request));

                                        sp_no_teacher.setAdapter(new Student_add_request_adapter
                                                (Student_Add_Request.this,
                                                        R.layout.teacher_slider_spinner,
                                                        student_teacher_request));


                                        // The two teacher spinners are positioned separately, from
                                        // selected_with_teacher and selected_not_teacher, and both
                                        // may end up on the same teacher.
                                        for (int i = 0; i < student_teacher_request.size(); i++) {
                                            Student_add_request_setget slidesetget = student_teacher_request.get(i);

                                            if (slidesetget.getID().equals(selected_with_teacher)) {
                                                sp_teacher.setSelection(i);
                                            }
                                        }

                                        for (int i = 0; i < student_teacher_request.size(); i++) {
                                            Student_add_request_setget slidesetget = student_teacher_request.get(i);

                                            if (slidesetget.getID().equals(selected_not_teacher)) {
                                                sp_no_teacher.setSelection(i);
                                            }
                                        }
                                    }

                                    // Same pattern as teachers, keyed by PERIOD_ID with TITLE as
                                    // the label, and again with no placeholder.
                                    if (period_success.equals("1")) {
                                        student_period_request = new ArrayList<>();

                                        JSONObject jobj_subject_data;
                                        JSONArray jarr_course_data = response.getJSONArray("period_data");

                                        for (int i = 0; i < jarr_course_data.length(); i++) {
                                            jobj_subject_data = jarr_course_data.getJSONObject(i);

                                            std_request = new Student_add_request_setget();
                                            std_request.setID(jobj_subject_data.getString("PERIOD_ID"));
                                            std_request.setTITLE(jobj_subject_data.getString("TITLE"));
                                            student_period_request.add(std_request);
                                        }
                                        sp_period.setAdapter(new Student_add_request_adapter
                                                (Student_Add_Request.this,
                                                        R.layout.teacher_slider_spinner,
                                                        student_period_request));

                                        sp_no_period.setAdapter(new Student_add_request_adapter
                                                (Student_Add_Request.this,
                                                        R.layout.teacher_slider_spinner,
                                                        student_period_request));


                                        for (int i = 0; i < student_period_request.size(); i++) {
                                            Student_add_request_setget slidesetget = student_period_request.get(i);

                                            if (slidesetget.getID().equals(selected_with_period)) {
                                                sp_period.setSelection(i);
                                            }
                                        }

                                        for (int i = 0; i < student_period_request.size(); i++) {
                                            Student_add_request_setget slidesetget = student_period_request.get(i);

                                            if (slidesetget.getID().equals(selected_not_period)) {
                                                sp_no_period.setSelection(i);
                                            }
                                        }
                                    }
                                } else {
                                    // The toast is the only feedback here; the spinners keep
                                    // whatever they showed before.
                                    Toast.makeText(getBaseContext(), "No Data",
                                            Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                // A failure partway through keeps the sections already rebuilt,
                                // since each section replaces its own list and adapter as it goes.
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Student_Add_Request.this, Student_Add_Request.class.getSimpleName(), e);
                                Toast.makeText(getBaseContext(), "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                            // Placed after the catch, so the dialog closes whether the parse
                            // succeeded or not.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("Error: ");
                    // Same refresh fragment as the other two requests, with the network_error
                    // text.
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }


    /**
     * The guard stops a second show when a reload starts while another request is still running.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Hides only if showing. The first response to arrive closes the dialog, even if another
     * request is still pending.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(Student_Add_Request.this, Student_Request.class));
    }
}
