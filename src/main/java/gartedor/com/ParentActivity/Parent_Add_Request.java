/*
 * Lets a parent add a new schedule request for the selected student, or edit an existing one, by
 * choosing a subject, a course, a teacher to include and one to exclude, and a period to include
 * and one to exclude. onCreate reads an optional REQUESTID extra: empty means add mode, anything
 * else means edit mode. It then fetches either an add_view or an edit_view JSON response, and
 * get_student_add_request_info turns that response into the lists behind the six spinners and
 * preselects the values the server marks. Choosing a subject or course fetches add_view again with
 * narrowing parameters, so the lists cascade. The add or edit button sends the chosen IDs as an
 * add_submit or edit_submit GET request, and on success opens Parent_Student_Request. The four
 * lists, the two selection counters and subjectid are shared between the response handler and the
 * spinner listeners.
 */
package gartedor.com.ParentActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.Student_Adapter.Student_add_request_adapter;
import gartedor.com.Student_Model.Student_add_request_setget;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_Add_Request extends AppCompatActivity {

    /**
     * Six dropdowns. sp_teacher and sp_no_teacher are built from the same teacher list, and
     * sp_period and sp_no_period from the same period list, so each pair offers identical choices
     * and differs only in which request parameter it fills.
     */
    private Spinner sp_subject,sp_course,sp_teacher,sp_no_teacher,sp_period,sp_no_period;
    /**
     * One shared progress dialog for every request in this screen. Because only one instance
     * exists, the first request to finish hides it even if another request is still pending.
     */
    private ProgressDialog dialog;
    /**
     * Container where MyUtil.showFragment shows the no-connection or network-error message, on a
     * white background set just before each call.
     */
    private LinearLayout ln_refresh;
    /**
     * Scratch reference reused while the lists are built. Each list entry is a fresh object, so
     * reassigning this field never changes entries already added.
     */
    private Student_add_request_setget std_request;
    /**
     * Backs sp_subject. Position 0 is always a placeholder with ID "" and title "Select Subject",
     * and server subjects follow from position 1. It stays null until a response arrives with
     * Subject_success equal to "1".
     */
    private ArrayList<Student_add_request_setget> student_subject_request = null;
    /**
     * Backs sp_course, with the same placeholder rule ("Select Course" at position 0, ID ""). It
     * stays null until a response arrives with course_success equal to "1".
     */
    private ArrayList<Student_add_request_setget> student_course_request = null;
    /**
     * Backs both teacher spinners. It has no placeholder entry, so position 0 is the first teacher
     * the server returned.
     */
    private ArrayList<Student_add_request_setget> student_teacher_request = null;
    /**
     * Backs both period spinners. Like the teacher list it has no placeholder, so position 0 is a
     * real period.
     */
    private ArrayList<Student_add_request_setget> student_period_request = null;
    /**
     * Empty means add mode. A non-empty value means edit mode and is sent as req_id in the
     * edit_view and edit_submit URLs.
     */
    private String requestid = "";
    /**
     * Counts subject selection callbacks since the subject adapter was last replaced. Zero marks
     * the next callback as one caused by the rebuild, so it must not start another fetch.
     */
    private int flagsubject = 0;
    /**
     * Same role as flagsubject, but for sp_course.
     */
    private int flagcourse = 0;
    /**
     * ID of the most recently reported subject. It is updated on every subject callback, including
     * the skipped first one, and it is also put into the course URL so that a course fetch keeps
     * the subject filter.
     */
    private String subjectid="";
    /**
     * Set only on a user course selection and used only to build the course fetch URL. It is null
     * until then.
     */
    private String courseid;

    /**
     * Starts MyService whenever this screen leaves the foreground. Together with onResume stopping
     * it, the service runs only while this screen is not visible.
     */
    @Override
    protected void onPause() {
        Intent service = new Intent(Parent_Add_Request.this, MyService.class);
        startService(service);
        super.onPause();
    }

    /**
     * Stops the service started in onPause before the screen becomes active again.
     */
    @Override
    protected void onResume() {
        Intent service = new Intent(Parent_Add_Request.this, MyService.class);
        stopService(service);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //catch any uncaught exception
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.parent_add_request);

        // Made non-cancelable so the user cannot dismiss it while a request is pending. Only
        // hidepDialog closes it.
        dialog = gartedor.com.opensisbllib.App.MyCustomProgressDialog.ctor(Parent_Add_Request.this);
        dialog.setCancelable(false);

        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

        sp_subject = (Spinner) findViewById(R.id.sp_subject);
        sp_course = (Spinner) findViewById(R.id.sp_course);
        sp_teacher = (Spinner) findViewById(R.id.sp_teacher);
        sp_no_teacher = (Spinner) findViewById(R.id.sp_no_teacher);
        sp_period = (Spinner) findViewById(R.id.sp_period);
        sp_no_period = (Spinner) findViewById(R.id.sp_no_period);

        Button bt_addreq = (Button) findViewById(R.id.bt_addreq);
        ImageView ivback = (ImageView) findViewById(R.id.ivback);
        final Button btn_editreq = (Button) findViewById(R.id.btn_editreq);

        // Only shows the offline message; onCreate carries on. The fetch below makes the same
        // check and shows the same message instead of sending a request.
        if (!Util.isConnected(getApplicationContext())) {
            ln_refresh.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.White));
            MyUtil.showFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        }
        assert ivback != null;
        // The back arrow starts Parent_Student_Request, as onBackPressed does, without finishing
        // this activity.
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Parent_Add_Request.this, Parent_Student_Request.class));
            }
        });

        // Without extras, requestid keeps its "" default and the screen opens in add mode.
        Bundle extras = getIntent().getExtras();
        if (extras!=null)
        {
            // The "" default is returned when the key is absent, so requestid is never null from
            // this call.
            requestid = extras.getString("REQUESTID", "");
        }

        // Exactly one submit button is visible: bt_addreq in add mode and btn_editreq in edit
        // mode. Each button sends a different action.
        if (requestid!=null && requestid.equals(""))
        {
            assert btn_editreq != null;
            btn_editreq.setVisibility(View.GONE);
            assert bt_addreq != null;
            bt_addreq.setVisibility(View.VISIBLE);
        }
        else
        {
            assert btn_editreq != null;
            btn_editreq.setVisibility(View.VISIBLE);
            assert bt_addreq != null;
            bt_addreq.setVisibility(View.GONE);
        }

        // Initial load. In add mode the URL has no subject or course, so the server decides what
        // to list. In edit mode req_id is added: for example, REQUESTID "42" appends "&req_id=42",
        // and the response's selected_* fields then preselect that request's saved values.
        if (requestid.equals(""))
        {
            String url = AppData.host + "/webservice/parent/parent_schedule_request.php?action=add_view" +
                    "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear+ "&parent_id=" + AppData.PARENT_ID + "&profile_id=" + AppData.PARENT_PROFILE_ID;

            get_student_add_request_info(url);

        }
        else
        {
            String url = AppData.host + "/webservice/parent/parent_schedule_request.php?action=edit_view" +
                    "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&req_id=" + requestid + "&parent_id=" + AppData.PARENT_ID + "&profile_id=" + AppData.PARENT_PROFILE_ID;

            get_student_add_request_info(url);
        }

        // Assumes student_subject_request matches the adapter currently in sp_subject. Both are
        // replaced together in the response handler.
        sp_subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {

                // Position indexes the subject list directly. Position 0 is the placeholder, so
                // picking it sets subjectid to "" and the fetch below then sends an empty
                // subject_id.
                subjectid = student_subject_request.get(position).getID();
                // the first selection after loading comes from the adapter, not the user
                if (flagsubject != 0) {

                    // Refetches add_view filtered by the chosen subject, even in edit mode, so the
                    // lists narrow without resending req_id. Any list whose success flag comes
                    // back "1" is rebuilt, and a rebuilt subject spinner resets flagsubject.
                    String url = AppData.host + "/webservice/parent/parent_schedule_request.php?action=add_view" +
                            "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&subject_id=" + subjectid + "&parent_id=" + AppData.PARENT_ID + "&profile_id=" + AppData.PARENT_PROFILE_ID;

                    get_student_add_request_info(url);

                }
                // Incremented after the check. Trace: the rebuild callback sees 0, skips the fetch
                // and sets 1; the user's next pick sees 1 and fetches.
                flagsubject++;

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Course selections narrow the remaining lists (teacher, period) and send both subject and
        // course.
        sp_course.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {

                if (flagcourse != 0) {
                    // Read only for user selections. The rebuild callback leaves courseid at its
                    // previous value.
                    courseid = student_course_request.get(position).getID();

                    // The course URL reuses subjectid from the last subject callback, so a course
                    // fetch always carries the subject currently shown in sp_subject.
                    String url = AppData.host + "/webservice/parent/parent_schedule_request.php?action=add_view" +
                            "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&subject_id=" + subjectid + "&course_id=" + courseid + "&parent_id=" + AppData.PARENT_ID + "&profile_id=" + AppData.PARENT_PROFILE_ID;

                    get_student_add_request_info(url);
                }
                // Same skip-then-count pattern as flagsubject.
                flagcourse += 1;

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Add-mode submit. It reads the current position of all six spinners and maps each one to
        // the ID in its backing list.
        bt_addreq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.isConnected(Parent_Add_Request.this)) {
                    try {
                        // For subject and course, position 0 yields the placeholder ID "", which
                        // the checks below catch. The teacher and period spinners have no
                        // placeholder, so they always yield a real server ID, by default the first
                        // one listed.
                        String subject = student_subject_request.get(sp_subject.getSelectedItemPosition()).getID();
                        String course = student_course_request.get(sp_course.getSelectedItemPosition()).getID();
                        String withteacher = student_teacher_request.get(sp_teacher.getSelectedItemPosition()).getID();
                        String withoutteacher = student_teacher_request.get(sp_no_teacher.getSelectedItemPosition()).getID();
                        String period = student_period_request.get(sp_period.getSelectedItemPosition()).getID();
                        String withoutperiod = student_period_request.get(sp_no_period.getSelectedItemPosition()).getID();

                        // Subject is checked before course, so only one toast appears even when
                        // both are unset.
                        if (subject.equals("")){
                            Toast.makeText(Parent_Add_Request.this, "Please Select Subject", Toast.LENGTH_LONG).show();
                        }
                        else if (course.equals("")){
                            Toast.makeText(Parent_Add_Request.this, "Please Select Course", Toast.LENGTH_LONG).show();
                        }
                        else {

                            // Subject and course here are the spinner values checked above.
                            // Teacher and period IDs are sent without any check.
                            String url = AppData.host + "/webservice/parent/parent_schedule_request.php?action=add_submit" +
                                    "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear +
                                    "&subject_id=" + subject + "&course_id=" + course + "&with_teacher_id=" + withteacher + "&not_teacher_id=" + withoutteacher + "&with_period_id=" + period + "&not_period_id=" + withoutperiod +
                                    "&mp_id=" + AppData.parrentcurrentmarkingperiod + "&parent_id=" + AppData.PARENT_ID + "&profile_id=" + AppData.PARENT_PROFILE_ID;

                            // Sends add_submit. Navigation away happens only if the server replies
                            // add_success "1".
                            add_student_add_request_info(url);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        gartedor.com.Other.CrashReport.sendCrashReport(Parent_Add_Request.this, Parent_Add_Request.class.getSimpleName(), e);
                    }
                }
                else {
                    // Offline: nothing is sent, only this toast.
                    Toast.makeText(getBaseContext(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Edit-mode submit. It uses the same selection reading and checks as the add button, but
        // sends action edit_submit together with req_id.
        btn_editreq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.isConnected(Parent_Add_Request.this)) {
                    try {

                        String subject = student_subject_request.get(sp_subject.getSelectedItemPosition()).getID();
                        String course = student_course_request.get(sp_course.getSelectedItemPosition()).getID();
                        String withteacher = student_teacher_request.get(sp_teacher.getSelectedItemPosition()).getID();
                        String withoutteacher = student_teacher_request.get(sp_no_teacher.getSelectedItemPosition()).getID();
                        String period = student_period_request.get(sp_period.getSelectedItemPosition()).getID();
                        String withoutperiod = student_period_request.get(sp_no_period.getSelectedItemPosition()).getID();

                        if (subject.equals("")){
                            Toast.makeText(Parent_Add_Request.this, "Please Select Subject", Toast.LENGTH_LONG).show();
                        }
                        else if (course.equals("")){
                            Toast.makeText(Parent_Add_Request.this, "Please Select Course", Toast.LENGTH_LONG).show();
                        }
                        else {

                            // Same parameter order as add_submit, plus req_id so the server knows
                            // which request to update.
                            String url = AppData.host + "/webservice/parent/parent_schedule_request.php?action=edit_submit" +
                                    "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&req_id=" + requestid +
                                    "&subject_id=" + subject + "&course_id=" + course + "&with_teacher_id=" + withteacher + "&not_teacher_id=" + withoutteacher + "&with_period_id=" + period + "&not_period_id=" + withoutperiod +
                                    "&mp_id=" + AppData.parrentcurrentmarkingperiod + "&parent_id=" + AppData.PARENT_ID + "&profile_id=" + AppData.PARENT_PROFILE_ID;

                            // Navigates away only when the server replies update_success "1".
                            edit_student_add_request_info(url);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        gartedor.com.Other.CrashReport.sendCrashReport(Parent_Add_Request.this, Parent_Add_Request.class.getSimpleName(), e);
                    }
                }
                else {
                    Toast.makeText(getBaseContext(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends a GET to the given view URL and, on success, rebuilds the spinners from the JSON.
     * Offline, it only shows the message, with no dialog and no request. This method is called for
     * the initial load and for each user subject or course selection, and the spinner changes it
     * makes are what the flags are designed to absorb.
     */
    private void get_student_add_request_info(String url){

        if (!Util.isConnected(Parent_Add_Request.this)) {
            ln_refresh.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.White));
            MyUtil.showFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        }
        else {

            // Shown before queueing. Every path through the listeners below ends in hidepDialog.
            showpDialog();

            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                // These default to "" so a missing optional key still gives a
                                // defined value to match. For subject and course, "" matches the
                                // placeholder at index 0. For teacher and period, it matches only
                                // an entry whose ID is "", so otherwise those spinners stay where
                                // the new adapter put them.
                                String selected_subject = "";
                                String selected_course = "";
                                String selected_with_teacher = "";
                                String selected_not_teacher = "";
                                String selected_with_period = "";
                                String selected_not_period = "";

                                // Each flag goes back to zero just before its spinner's adapter
                                // is replaced, so the selection callback each rebuilt spinner
                                // fires on its own is skipped instead of starting another fetch.
                                // Without this, every response would trigger a new request in a
                                // loop. A spinner that is not rebuilt keeps its flag.

                                String suc = response.getString("success");

                                // When success is not "1", only a "No Data" toast is shown, and
                                // every list and spinner keeps what it had.
                                if (suc.equals("1")) {

                                    // getString throws when a key is missing, so these four flags
                                    // plus selected_subject and selected_course are required; a
                                    // missing one drops to the outer catch with an error toast.
                                    // Teacher and period selections are optional and guarded with
                                    // has().
                                    String Subject_success = response.getString("Subject_success");
                                    String course_success = response.getString("course_success");
                                    String teacher_success = response.getString("teacher_success");
                                    String period_success = response.getString("period_success");
                                    selected_subject = response.getString("selected_subject");
                                    selected_course = response.getString("selected_course");
                                    if (response.has("selected_with_teacher")) {
                                        selected_with_teacher = response.getString("selected_with_teacher");
                                    }
                                    if (response.has("selected_not_teacher")) {
                                        selected_not_teacher = response.getString("selected_not_teacher");
                                    }
                                    if (response.has("selected_with_period")) {
                                        selected_with_period = response.getString("selected_with_period");
                                    }
                                    if (response.has("selected_not_period")) {
                                        selected_not_period = response.getString("selected_not_period");
                                    }

                                    // Each of the four sections runs only when its own flag is
                                    // "1". Otherwise that spinner and its list keep their previous
                                    // contents.
                                    if (Subject_success.equals("1")) {

                                        student_subject_request = new ArrayList<Student_add_request_setget>();
                                        JSONArray jarr_subject_data = response.getJSONArray("subject_data");

                                        JSONObject jobj_subject_data;

                                        // The placeholder is added before the server entries so
                                        // that index 0 always means "nothing chosen" and carries
                                        // ID "".
                                        std_request = new Student_add_request_setget();

                                        std_request.setID("");
                                        std_request.setTITLE("Select Subject");

                                        student_subject_request.add(std_request);

                                        for (int i = 0; i < jarr_subject_data.length(); i++) {
                                            jobj_subject_data = jarr_subject_data.getJSONObject(i);

                                            std_request = new Student_add_request_setget();

                                            // Server entries come from subject_data objects, using
                                            // their SUBJECT_ID and TITLE fields.
                                            std_request.setID(jobj_subject_data.getString("SUBJECT_ID"));
                                            std_request.setTITLE(jobj_subject_data.getString("TITLE"));

                                            student_subject_request.add(std_request);
                                        }

                                        flagsubject = 0;
                                        sp_subject.setAdapter(new Student_add_request_adapter(Parent_Add_Request.this,
                                                R.layout.teacher_slider_spinner, student_subject_request));

                                        int index;

                                        // Linear search for the server's selected ID. Example:
                                        // selected_subject "7" with list IDs ["", "3", "7"]
                                        // selects index 2. If several entries match, the last one
                                        // wins; if none match, the placeholder at 0 stays
                                        // selected.
                                        for (int j = 0; j < student_subject_request.size(); j++) {

                                            Student_add_request_setget slidesetget = student_subject_request.get(j);

                                            if (slidesetget.getID().equals(selected_subject)) {
                                                index = j;
                                                sp_subject.setSelection(index);
                                            }
                                        }
                                    }

                                    // Built the same way as the subject list, from course_data,
                                    // COURSE_ID and TITLE.
                                    if (course_success.equals("1")) {

                                        student_course_request = new ArrayList<Student_add_request_setget>();
                                        JSONArray jarr_course_data = response.getJSONArray("course_data");

                                        JSONObject jobj_subject_data;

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
                                        sp_course.setAdapter(new Student_add_request_adapter(Parent_Add_Request.this,
                                                R.layout.teacher_slider_spinner, student_course_request));

                                        int index;

                                        // Same search as for subjects, matched against
                                        // selected_course.
                                        for (int j = 0; j < student_course_request.size(); j++) {

                                            Student_add_request_setget slidesetget = student_course_request.get(j);

                                            if (slidesetget.getID().equals(selected_course)) {
                                                index = j;
                                                sp_course.setSelection(index);
                                            }
                                        }
                                    }

                                    // Built from teacher_data with no placeholder: TEACHER_ID
                                    // becomes the ID and NAME becomes the title.
                                    if (teacher_success.equals("1")) {

                                        student_teacher_request = new ArrayList<Student_add_request_setget>();
                                        JSONArray jarr_course_data = response.getJSONArray("teacher_data");

                                        JSONObject jobj_subject_data;

                                        for (int i = 0; i < jarr_course_data.length(); i++) {
                                            jobj_subject_data = jarr_course_data.getJSONObject(i);

                                            std_request = new Student_add_request_setget();

                                            std_request.setID(jobj_subject_data.getString("TEACHER_ID"));
                                            std_request.setTITLE(jobj_subject_data.getString("NAME"));

                                            student_teacher_request.add(std_request);

                                        }

                                        // Both teacher spinners receive separate adapters over the
                                        // same list object, so they show the same entries in the
                                        // same order.
                                        sp_teacher.setAdapter(new Student_add_request_adapter(Parent_Add_Request.this,
                                                R.layout.teacher_slider_spinner, student_teacher_request));

                                        sp_no_teacher.setAdapter(new Student_add_request_adapter(Parent_Add_Request.this,
                                                R.layout.teacher_slider_spinner, student_teacher_request));

                                        int index;
                                        // Each preselection loop has its own try, so a failure
                                        // while selecting the included teacher does not stop the
                                        // excluded-teacher selection. Each failure is reported to
                                        // CrashReport.
                                        try {
                                            for (int j = 0; j < student_teacher_request.size(); j++) {

                                                Student_add_request_setget slidesetget = student_teacher_request.get(j);

                                                if (slidesetget.getID().equals(selected_with_teacher)) {
                                                    index = j;
                                                    sp_teacher.setSelection(index);
                                                }
                                            }
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                            gartedor.com.Other.CrashReport.sendCrashReport(Parent_Add_Request.this, Parent_Add_Request.class.getSimpleName(), e);
                                        }
                                        // Matches selected_not_teacher independently, so the
                                        // included and excluded spinners may point at different
                                        // entries.
                                        try {
                                            for (int j = 0; j < student_teacher_request.size(); j++) {

                                                Student_add_request_setget slidesetget = student_teacher_request.get(j);

                                                if (slidesetget.getID().equals(selected_not_teacher)) {
                                                    index = j;
                                                    sp_no_teacher.setSelection(index);
                                                }
                                            }
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                            gartedor.com.Other.CrashReport.sendCrashReport(Parent_Add_Request.this, Parent_Add_Request.class.getSimpleName(), e);
                                        }
                                    }

                                    // Built from period_data, PERIOD_ID and TITLE, with no
                                    // placeholder. It feeds both period spinners, like the teacher
                                    // section.
                                    if (period_success.equals("1")) {

                                        student_period_request = new ArrayList<Student_add_request_setget>();
                                        JSONArray jarr_course_data = response.getJSONArray("period_data");

                                        JSONObject jobj_subject_data;

                                        for (int i = 0; i < jarr_course_data.length(); i++) {
                                            jobj_subject_data = jarr_course_data.getJSONObject(i);

                                            std_request = new Student_add_request_setget();

                                            std_request.setID(jobj_subject_data.getString("PERIOD_ID"));
                                            std_request.setTITLE(jobj_subject_data.getString("TITLE"));

                                            student_period_request.add(std_request);

                                        }

                                        sp_period.setAdapter(new Student_add_request_adapter(Parent_Add_Request.this,
                                                R.layout.teacher_slider_spinner, student_period_request));

                                        sp_no_period.setAdapter(new Student_add_request_adapter(Parent_Add_Request.this,
                                                R.layout.teacher_slider_spinner, student_period_request));

                                        int index;
                                        // Preselects the included period from
                                        // selected_with_period, isolated in its own try like the
                                        // teacher loops.
                                        try {
                                            for (int j = 0; j < student_period_request.size(); j++) {

                                                Student_add_request_setget slidesetget = student_period_request.get(j);

                                                if (slidesetget.getID().equals(selected_with_period)) {
                                                    index = j;
                                                    sp_period.setSelection(index);
                                                }
                                            }
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                            gartedor.com.Other.CrashReport.sendCrashReport(Parent_Add_Request.this, Parent_Add_Request.class.getSimpleName(), e);
                                        }
                                        // Preselects the excluded period from selected_not_period.
                                        try {
                                            for (int j = 0; j < student_period_request.size(); j++) {

                                                Student_add_request_setget slidesetget = student_period_request.get(j);

                                                if (slidesetget.getID().equals(selected_not_period)) {
                                                    index = j;
                                                    sp_no_period.setSelection(index);
                                                }
                                            }
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                            gartedor.com.Other.CrashReport.sendCrashReport(Parent_Add_Request.this, Parent_Add_Request.class.getSimpleName(), e);
                                        }

                                    }

                                } else {
                                    // The server reported no data; the current spinner contents
                                    // stay in place.
                                    Toast.makeText(getBaseContext(), "No Data", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // JSON errors end here: the message is shown in a toast and sent
                                // to CrashReport. Any sections processed before the failure keep
                                // their new contents.
                                e.printStackTrace();
                                Toast.makeText(getBaseContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                gartedor.com.Other.CrashReport.sendCrashReport(Parent_Add_Request.this, Parent_Add_Request.class.getSimpleName(), e);
                            }
                            // Runs after both the normal path and the caught exception, so the
                            // dialog closes in either case.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport or HTTP failure: shows the network-error message in ln_refresh and
                    // closes the dialog. No list changes.
                    VolleyLog.d("Error: " + error.getMessage());
                    ln_refresh.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.White));
                    MyUtil.showFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    // An empty map is returned when there is no token; returning null here is
                    // never needed.
                    return headers;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Sends add_submit and handles the reply. Success opens the request list; any other value
     * shows the server's add_msg in a toast. Offline, it shows the no-connection message and sends
     * nothing.
     */
    private void add_student_add_request_info(String url)
    {

        if (!Util.isConnected(Parent_Add_Request.this)) {
            ln_refresh.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.White));
            MyUtil.showFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        }
        else {

            showpDialog();

            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                // Both keys are read before the check, so a reply missing either
                                // one goes to the catch, even when the add itself succeeded.
                                String suc = response.getString("add_success");
                                String msg = response.getString("add_msg");
                                if (suc.equals("1")) {
                                    // Starts the list screen without finishing this one.
                                    startActivity(new Intent(Parent_Add_Request.this, Parent_Student_Request.class));
                                } else {
                                    Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getBaseContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                gartedor.com.Other.CrashReport.sendCrashReport(Parent_Add_Request.this, Parent_Add_Request.class.getSimpleName(), e);
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("Error: " + error.getMessage());
                    ln_refresh.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.White));
                    MyUtil.showFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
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

    /**
     * Sends edit_submit. Only update_success is read, and any value other than "1" gives the fixed
     * "Not Update" toast instead of a server message.
     */
    private void edit_student_add_request_info(String url)
    {

        if (!Util.isConnected(Parent_Add_Request.this)) {
            ln_refresh.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.White));
            MyUtil.showFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        }
        else {

            showpDialog();

            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                String suc = response.getString("update_success");
                                if (suc.equals("1")) {
                                    // Same navigation as after a successful add.
                                    startActivity(new Intent(Parent_Add_Request.this, Parent_Student_Request.class));
                                } else {
                                    Toast.makeText(getBaseContext(), "Not Update", Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getBaseContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                gartedor.com.Other.CrashReport.sendCrashReport(Parent_Add_Request.this, Parent_Add_Request.class.getSimpleName(), e);
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("Error: " + error.getMessage());
                    ln_refresh.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.White));
                    MyUtil.showFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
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

    /**
     * The guard keeps a second call from showing the dialog again while it is already visible.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Safe to call when the dialog is already hidden, which happens when both the error path and
     * the response path end here.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

     /**
      * Does not call super, so back never finishes this activity; instead it starts
      * Parent_Student_Request on top, as the back arrow does.
      */
     @Override
    public void onBackPressed() {
        startActivity(new Intent(Parent_Add_Request.this, Parent_Student_Request.class));
    }
}
