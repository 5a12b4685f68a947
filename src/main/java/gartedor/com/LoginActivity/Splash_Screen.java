/*
 * Shows the launch screen, sets text sizes from the screen width, and then decides where to send
 * the user from the values saved in shared preferences. onCreate sets up analytics, the progress
 * dialog and the retry panel, then starts a countdown. When the countdown finishes, it either
 * opens Gartedor_url_Barcode when no session is saved, or builds a login URL from the stored host,
 * username, password and profile. That URL goes to one of three login methods, one per profile.
 * Each method resets its AppData lists, queues a request, fills AppData statics from the JSON
 * reply and opens that profile's dashboard. Offline starts, network errors and parse errors all
 * end in showRefresh, whose retry button calls the same login method again with the same URL.
 */
package gartedor.com.LoginActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.ParentActivity.Parrent_Dashboard;
import gartedor.com.R;
import gartedor.com.StudentActivity.Student_Dashboard;
import gartedor.com.TeacherActivity.Teacher_Dashboard;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.FormPostRequest;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Splash_Screen extends Activity {
    /**
     * Log tag built from Gartedor_Login's simple name rather than this class's, so the Volley
     * error lines logged below carry that name.
     */
    private static final String TAG = Gartedor_Login.class.getSimpleName();
    private ProgressDialog dialog;
    /**
     * Width of the default display in physical pixels, set in onCreate and used to choose the five
     * text sizes that follow.
     */
    public static int width;
    /**
     * These text sizes are static, so the values chosen in onCreate stay on the class for the life
     * of the process; they start at 0 until onCreate runs.
     */
    public static float textsizeheader=0;
    public static float textsizefooter=0;
    public static float textsizebody=0;
    public static float textsizerounded=0;
    public static  float textsizdashboard=0;
    private FirebaseAnalytics firebaseAnalytics;
    private LinearLayout ln_refresh;
    private Button btnretry;

    /**
     * Milliseconds passed to wait in the timer's onFinish, on top of the 5000 ms countdown, so
     * routing starts about 7.5 seconds after onCreate.
     */
    private int _splashTime = 2500;
    /**
     * Preferences handle, set in onCreate and fetched again in the timer before the saved session
     * is read.
     */
    private SharedPreferences sp = null;
    /**
     * Stored profile name, read in the timer and passed on as the "profile" extra to whichever
     * dashboard opens.
     */
    private String spprofile="";

    /**
     * Starts MyService each time this screen leaves the foreground; onResume stops it again, so
     * the service is started only while the activity is paused.
     */
    @Override
    protected void onPause() {
        Intent i = new Intent(this,  MyService.class);
        startService(i);
        super.onPause();
    }

    /**
     * Stops the MyService instance that onPause started, each time the screen comes back to the
     * front.
     */
    @Override
    protected void onResume() {
        Intent i = new Intent(this,  MyService.class);
        stopService(i);
        super.onResume();
    }

    /**
     * Shows the progress dialog only when it is not already visible, so a retry that calls a login
     * method again does not stack a second show; dialog must already exist from onCreate.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Dismisses only when visible, so every handler can call this after success, failure or a
     * caught exception without checking first.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, otherwise the retry panel
        // and button lookups would find nothing.
        setContentView(R.layout.splash_screen);
        //-------------------------------NOTIFICATION ENABLED----RELATED CODE--------------------------------------------
        AppData.notificationflag = false;
        //-------------------------------GOOGLE ANALYTICS-------------------------------

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Analytics collection is switched on explicitly each time this screen is created.
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // 20000 ms is 20 seconds of activity before a session is counted.
        firebaseAnalytics.setMinimumSessionDuration(20000); // milliseconds
        // 1800000 ms is 30 minutes of inactivity before a session ends.
        firebaseAnalytics.setSessionTimeoutDuration(1800000); // milliseconds

        //-----------------------------------------------------------------------------------------------
        dialog = MyCustomProgressDialog.ctor(this);
        // Not cancelable, so back or an outside touch cannot close it while a login request is in
        // flight; only hidepDialog closes it.
        dialog.setCancelable(false);

        // Retry panel and button stay hidden until showRefresh makes the panel visible and
        // attaches the retry action to the button.
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        btnretry = (Button) findViewById(R.id.btnretry);
        // For SharedPreferences
        sp = getSharedPreferences("gartedor", Context.MODE_PRIVATE);

        // The application object is cast to AppController, and ReadyApplicationDatabase runs here
        // on every creation, before the countdown starts and so before any login request.
        AppController app = (AppController) getApplication();
        app.ReadyApplicationDatabase(this);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Pixel width, not density-independent width, so two screens of the same physical size can
        // land in different cases below.
        width = displaymetrics.widthPixels;

        // Only exact pixel widths match a case. For example 720 gives header 15, footer 10, body
        // 12, rounded 9 and dashboard 16. Any width with no case, such as 1440, falls to default:
        // header 15, footer 12, body 14, rounded 9, dashboard 15.
        switch (width) {
            case 240:
                textsizeheader = 15;
                textsizefooter = 12;
                textsizebody = 14;
                textsizerounded = 8;
                textsizdashboard=8;
                break;
            case 320:
                textsizeheader = 15;
                textsizefooter = 12;
                textsizebody = 14;
                textsizerounded = 8;
                textsizdashboard=8;
                break;
            // The 480 case is the only one with footer 9 and body 11, smaller than the 240 and 320
            // cases.
            case 480:
                textsizeheader = 16;
                textsizefooter = 9;
                textsizebody = 11;
                textsizerounded = 8;
                textsizdashboard=12;
                break;
            case 540:
                textsizeheader = 15;
                textsizefooter = 12;
                textsizebody = 14;
                textsizerounded = 8;
                textsizdashboard=14;
                break;
            case 720:
                textsizeheader = 15;
                textsizefooter = 10;
                textsizebody = 12;
                textsizerounded = 9;
                textsizdashboard=16;
                break;
            case 1080:
                textsizeheader = 15;
                textsizefooter = 12;
                textsizebody = 14;
                textsizerounded = 9;
                textsizdashboard=17;
                break;
            case 1200:
                textsizeheader = 15;
                textsizefooter = 12;
                textsizebody = 14;
                textsizerounded = 9;
                textsizdashboard=18;
                break;

            // The 600 case sets the largest header, footer, body and rounded sizes of all cases.
            case 600:
                textsizeheader = 25;
                textsizefooter = 15;
               textsizebody = 17;
                textsizerounded = 12;
                textsizdashboard=18;
                break;
            case 768:
                textsizeheader = 15;
                textsizefooter = 12;
                textsizebody = 14;
                textsizerounded = 9;
                textsizdashboard=16;
                break;
            case 800:
                textsizeheader = 15;
                textsizefooter = 12;
                textsizebody = 14;
                textsizerounded = 9;
                textsizdashboard=16;
                break;
            case 2560:
                textsizeheader = 15;
                textsizefooter = 12;
                textsizebody = 14;
                textsizerounded = 9;
                textsizdashboard=18;
                break;
            default:
                textsizeheader = 15;
                textsizefooter = 12;
                textsizebody = 14;
                textsizerounded = 9;
                textsizdashboard=15;
        }

        // Countdown of 5000 ms ticking every 1000 ms; onTick is empty, so only onFinish matters,
        // about 5 seconds after start.
        CountDownTimer timer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            // All routing happens here, after the countdown; the finally block makes it run
            // whether the extra wait ends normally or is interrupted.
            public void onFinish() {
                try {
                    // The monitor is the timer object itself and nothing here notifies it, so wait
                    // normally runs the full _splashTime of 2500 ms before returning.
                    synchronized (this) {
                        wait(_splashTime);
                    }
                } catch (InterruptedException e) {
                    // An interrupted wait is printed and reported through CrashReport, then
                    // routing still continues in finally.
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Splash_Screen.this,Splash_Screen.class.getSimpleName(),e);
                } finally {

                    // Preferences are fetched again right before reading, so the values used are
                    // the current ones at the moment of routing.
                    sp = getSharedPreferences("gartedor", Context.MODE_PRIVATE);

                    // A saved session is assumed when either logout_response or password is
                    // non-empty; only when both are empty or absent (the default is empty) does
                    // the user go to Gartedor_url_Barcode.
                    if (sp.getString("logout_response", "").equals("") && sp.getString("password", "").equals("")) {
                        Intent i = new Intent(Splash_Screen.this, Gartedor_url_Barcode.class);
                        startActivity(i);
                    } else {
                        // The profile picks which of the three login methods runs. Matching
                        // ignores case, so "teacher" and "TEACHER" both take the teacher branch; a
                        // value matching none of the three starts no login and no new screen.
                        spprofile = sp.getString("profile", "");

                        String username = null;
                        try {
                            // URLEncoder form-encodes the credentials so query separators inside
                            // them keep their meaning, for example a password "a&b c" becomes
                            // "a%26b+c". If encoding throws, the variable stays null.
                            username = URLEncoder.encode(sp.getString("username", ""), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            CrashReport.sendCrashReport(Splash_Screen.this,Splash_Screen.class.getSimpleName(),e);
                        }
                        String password = null;
                        try {
                            password = URLEncoder.encode(sp.getString("password", ""), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            CrashReport.sendCrashReport(Splash_Screen.this,Splash_Screen.class.getSimpleName(),e);
                        }
                        // The stored host goes into AppData.host and becomes the URL prefix, so a
                        // host value h gives
                        // h/webservice/teacher_info.php?username=...&password=...&profile=....
                        AppData.host = sp.getString("host", "");
                        if (spprofile.equalsIgnoreCase("Teacher")) {
                            // All three profiles use the same teacher_info.php endpoint; only the
                            // profile parameter differs, and it is appended as stored, without
                            // encoding.
                            String loginUrl = AppData.host + "/webservice/teacher_info.php?username=" + username + "&password=" + password + "&profile=" + spprofile;

                            if (Util.isConnected(Splash_Screen.this)) {
                                login(loginUrl);
                            } else {
                                // The teacher offline branch goes straight to the retry panel,
                                // while the student and parent branches show a toast first.
                                showRefresh("teacher", loginUrl);
                            }
                        } else if (spprofile.equalsIgnoreCase("Student")) {
                            String studentloginUrl = AppData.host + "/webservice/teacher_info.php?username=" + username + "&password=" + password + "&profile=" + spprofile;

                            if (Util.isConnected(Splash_Screen.this)) {
                                // Student login runs only when Util.isConnected reports a
                                // connection; otherwise the retry panel keeps the same URL for
                                // later.
                                Studentlogin(studentloginUrl);
                            } else {
                                Toast.makeText(Splash_Screen.this, "Internet connection unavailable.", Toast.LENGTH_LONG).show();
                                showRefresh("student", studentloginUrl);
                            }
                        } else if (spprofile.equalsIgnoreCase("Parent")) {
                            String parentloginurl = AppData.host + "/webservice/teacher_info.php?username=" + username + "&password=" + password + "&profile=" + spprofile;

                            if (Util.isConnected(Splash_Screen.this)) {
                                ParentLogin(parentloginurl);
                            } else {
                                Toast.makeText(Splash_Screen.this, "Internet connection unavailable.", Toast.LENGTH_LONG).show();
                                showRefresh("parent", parentloginurl);
                            }
                        }
                    }
                }
            }
        }.start();
    }

    //--------------------------- TEACHER LOGIN ----------------------------------

    /**
     * Making json object request
     */
    private void login(final String loginurl) {
        // The seven teacher lists in AppData are replaced with new empty lists on every call, so a
        // retry after a partial parse starts clean instead of appending to earlier entries.
        showpDialog();
        AppData.arrschoollist = new ArrayList<>();
        AppData.arrschoolyearlist = new ArrayList<>();
        AppData.arrmarkingprdlst = new ArrayList<>();
        AppData.arrsubjectlist = new ArrayList<>();
        AppData.arrcourselist = new ArrayList<>();
        AppData.arrcourseperiodlist = new ArrayList<>();
        AppData.arrtechinfo = new ArrayList<>();
        // The request is built through FormPostRequest from the URL and two listeners and only
        // sent when queued at the end; the reply later arrives in exactly one of the listeners.
        JsonObjectRequest jsonObjReq = new FormPostRequest(
                loginurl,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        String suc = null;
                        try {
                            // success and err_msg are read first; if either key is missing,
                            // getString throws and the catch below shows the retry panel.
                            suc = response.getString("success");
                            String msg = response.getString("err_msg");
                            //=================== Getting School Info =================================
                            if (suc.equals("1")) {
                                // Each getString throws when its key is missing, so one absent
                                // field stops parsing there, leaving the statics already set and
                                // skipping the dashboard.
                                AppData.authtoken = response.getString("auth_token");
                                AppData.new_current_school = response.getString("SCHOOL_ID");
                                AppData.PHOTO = response.getString("PHOTO");

                                AppData.new_school_year = response.getString("SYEAR");
                                AppData.notification_count = response.getString("notification_count");
                                AppData.message_count = response.getString("message_count");
                                AppData.missing_attendance_count = response.getString("missing_attendance_count");
                                AppData.type = response.getString("type");
                                AppData.new_term = response.getString("UserMP");
                                AppData.new_subject = response.getString("UserSubject");
                                AppData.new_course = response.getString("UserCourse");
                                AppData.new_course_period = response.getString("UserCoursePeriod");
                                AppData.course_period_cpvid = response.getString("UserCoursePeriodVar");
                                AppData.marking_period_type = response.getString("marking_period_type");


                                // Each list section below follows the same pattern: one
                                // Slider_SetGet per array element, filled from named keys and
                                // appended in array order to its AppData list.
                                JSONArray jarrayschoollist = response.getJSONArray("School_list");
                                for (int i = 0; i < jarrayschoollist.length(); i++) {
                                    Slider_SetGet sliidesetget1 = new Slider_SetGet();
                                    JSONObject jobjschoollist = jarrayschoollist.getJSONObject(i);
                                    sliidesetget1.setSchoollist_id(jobjschoollist.getString("id"));
                                    sliidesetget1.setSchoollist_title(jobjschoollist.getString("title"));
                                    AppData.arrschoollist.add(sliidesetget1);
                                }

                                //=============School Year Section =======================================
                                JSONArray jarrayschoollyearlist = response.getJSONArray("Schoolyear_list");
                                for (int i = 0; i < jarrayschoollyearlist.length(); i++) {
                                    Slider_SetGet sliidesetget2 = new Slider_SetGet();
                                    JSONObject jobjschoolyearlist = jarrayschoollyearlist.getJSONObject(i);
                                    sliidesetget2.setSchoolyearlist_startdate(jobjschoolyearlist.getString("start_date"));
                                    sliidesetget2.setSchoolyearlist_enddate(jobjschoolyearlist.getString("end_date"));
                                    sliidesetget2.setSchoolyearlist_title(jobjschoolyearlist.getString("title"));
                                    AppData.arrschoolyearlist.add(sliidesetget2);
                                }

                                //===========================MarkingPeroid Section===================================
                                JSONArray jsonArraymarkingperoid = response.getJSONArray("marking_period_list");
                                for (int i = 0; i < jsonArraymarkingperoid.length(); i++) {
                                    Slider_SetGet sliidesetget3 = new Slider_SetGet();
                                    JSONObject jobjmarkingperiod = jsonArraymarkingperoid.getJSONObject(i);
                                    sliidesetget3.setMarkingperiodlist_id(jobjmarkingperiod.getString("id"));
                                    sliidesetget3.setMarkingperiodlist_title(jobjmarkingperiod.getString("title"));
                                    AppData.arrmarkingprdlst.add(sliidesetget3);
                                }

                                //================Subject Lst =======================
                                JSONArray jarraysubjectlist = response.getJSONArray("subject_list");
                                for (int i = 0; i < jarraysubjectlist.length(); i++) {
                                    Slider_SetGet sliidesetget4 = new Slider_SetGet();
                                    JSONObject jobjsubjectlist = jarraysubjectlist.getJSONObject(i);
                                    sliidesetget4.setSubjectlist_id(jobjsubjectlist.getString("id"));
                                    sliidesetget4.setSubjectlist_title(jobjsubjectlist.getString("title"));
                                    AppData.arrsubjectlist.add(sliidesetget4);
                                }

                                //=============Course List================
                                JSONArray jarrycourselist = response.getJSONArray("course_list");
                                for (int i = 0; i < jarrycourselist.length(); i++) {
                                    Slider_SetGet sliidesetget5 = new Slider_SetGet();
                                    JSONObject jobjcourselist = jarrycourselist.getJSONObject(i);
                                    sliidesetget5.setCourselist_id(jobjcourselist.getString("id"));
                                    sliidesetget5.setCourselist_title(jobjcourselist.getString("title"));
                                    AppData.arrcourselist.add(sliidesetget5);
                                }

                                //=============Course Period Lst==============================
                                JSONArray jarrycourseprdlst = response.getJSONArray("course_period_list");
                                for (int i = 0; i < jarrycourseprdlst.length(); i++) {
                                    Slider_SetGet sliidesetget6 = new Slider_SetGet();
                                    JSONObject jobjcourseprdlst = jarrycourseprdlst.getJSONObject(i);
                                    // Course period entries carry both a cpv_id and a cp_id, both
                                    // kept on the same Slider_SetGet.
                                    sliidesetget6.setCourseperiodlist_cpv_id(jobjcourseprdlst.getString("cpv_id"));
                                    sliidesetget6.setCourseperiodlist_cp_id(jobjcourseprdlst.getString("cp_id"));
                                    sliidesetget6.setCourseperiodlist_title(jobjcourseprdlst.getString("title"));
                                    AppData.arrcourseperiodlist.add(sliidesetget6);
                                }

                                //================= TEACHER NAME DESC =======================
                                JSONArray jarrtechinfo = response.getJSONArray("tech_info");
                                // STAFF_ID, TEACHER_PROFILE_ID, GENDER, USERNAME and
                                // REPEAT_USERNAME are overwritten on every pass, so with several
                                // entries the last one wins, and with an empty array they keep
                                // earlier values. REPEAT_USERNAME joins the names with one space,
                                // for example "First" and "Last" give "First Last".
                                for (int i = 0; i < jarrtechinfo.length(); i++) {
                                    Slider_SetGet sliidesetget7 = new Slider_SetGet();
                                    JSONObject jobjtechinfo = jarrtechinfo.getJSONObject(i);
                                    sliidesetget7.setPROFILE(jobjtechinfo.getString("PROFILE"));
                                    sliidesetget7.setSTAFF_ID(jobjtechinfo.getString("STAFF_ID"));
                                    AppData.STAFF_ID = jobjtechinfo.getString("STAFF_ID");
                                    AppData.TEACHER_PROFILE_ID = jobjtechinfo.getString("PROFILE_ID");
                                    sliidesetget7.setCURRENT_SCHOOL_ID(jobjtechinfo.getString("CURRENT_SCHOOL_ID"));
                                    sliidesetget7.setFIRST_NAME(jobjtechinfo.getString("FIRST_NAME"));
                                    sliidesetget7.setLAST_NAME(jobjtechinfo.getString("LAST_NAME"));
                                    sliidesetget7.setEMAIL(jobjtechinfo.getString("EMAIL"));
                                    sliidesetget7.setPROFILE_ID(jobjtechinfo.getString("PROFILE_ID"));
                                    sliidesetget7.setIS_DISABLE(jobjtechinfo.getString("IS_DISABLE"));
                                    sliidesetget7.setSYEAR(jobjtechinfo.getString("SYEAR"));
                                    sliidesetget7.setUSERNAME(jobjtechinfo.getString("USERNAME"));
                                    sliidesetget7.setLAST_LOGIN(jobjtechinfo.getString("LAST_LOGIN"));
                                    sliidesetget7.setFAILED_LOGIN(jobjtechinfo.getString("FAILED_LOGIN"));
                                    AppData.GENDER = jobjtechinfo.getString("GENDER");
                                    AppData.arrtechinfo.add(sliidesetget7);
                                    AppData.USERNAME = jobjtechinfo.getString("USERNAME");
                                    AppData.REPEAT_USERNAME = jobjtechinfo.getString("FIRST_NAME") + " " + jobjtechinfo.getString("LAST_NAME");
                                }

                                //---Calling Next Activty------
                                Intent i = new Intent(Splash_Screen.this, Teacher_Dashboard.class);
                                i.putExtra("staff_id", AppData.STAFF_ID);
                                i.putExtra("profile", spprofile);
                                i.putExtra("Mainurl", AppData.host);

                                //---Arraylist----
                                i.putExtra("current_school", jarrayschoollist.toString());
                                i.putExtra("school_year", jarrayschoollyearlist.toString());
                                i.putExtra("marking_period", jsonArraymarkingperoid.toString());
                                i.putExtra("subjectlist", jarraysubjectlist.toString());
                                i.putExtra("course_list", jarrycourselist.toString());
                                i.putExtra("course_period_list", jarrycourseprdlst.toString());
                                //---Defautl Value---
                                i.putExtra("school_id", AppData.new_current_school);
                                i.putExtra("schoolyear", AppData.new_school_year);
                                i.putExtra("usermp", AppData.new_term);
                                i.putExtra("usersubject", AppData.new_subject);
                                i.putExtra("usercourse", AppData.new_course);
                                i.putExtra("usercourseperiod", AppData.new_course_period);
                                i.putExtra("UserCoursePeriodVar", AppData.course_period_cpvid);
                                i.putExtra("flagvalue", "1");
                                startActivity(i);
                            }
                            //===================Login failed block=====================
                            if (suc.equals("0")) {
                                // On refusal the server's err_msg is shown, and the user is sent
                                // to Gartedor_url_Barcode to log in again.
                                Toast.makeText(Splash_Screen.this, msg, Toast.LENGTH_LONG).show();
                                Intent i = new Intent(Splash_Screen.this, Gartedor_url_Barcode.class);
                                startActivity(i);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            CrashReport.sendCrashReport(Splash_Screen.this,Splash_Screen.class.getSimpleName(),e);
                            showRefresh("teacher", loginurl);
                        }
                        // Runs after both the success path and the catch, so the dialog never
                        // stays up after a reply.
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley error is logged with TAG, shown as a toast, and offers the retry panel
                // with the unchanged URL before the dialog is hidden.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Network Error Please Try Again... ", Toast.LENGTH_LONG).show();
                showRefresh("teacher", loginurl);
                hidepDialog();
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    //------------------------------------END--------------------------------------


    //=========================STUDENT LOGIN==========================
    private void Studentlogin(final String studentloginurl) {
        showpDialog();
        // Only three student lists are reset; the teacher and parent lists keep whatever they
        // hold.
        AppData.studentarrschoolyearlist = new ArrayList<>();
        AppData.studentarrmarkingprdlst = new ArrayList<>();
        AppData.arrstudentinfo = new ArrayList<>();
        JsonObjectRequest jsonObjReq = new FormPostRequest(
                studentloginurl,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        String suc = null;
                        try {
                            suc = response.getString("success");
                            String msg = response.getString("err_msg");
                            //=================== Getting School Info =================================
                            if (suc.equals("1")) {

                                // authtoken, PHOTO and SCHOOL_ID are shared with the other login
                                // methods, so whichever login ran last decides their values.
                                AppData.authtoken = response.getString("auth_token");
                                AppData.studentcurrentschoolyear = response.getString("SYEAR");
                                AppData.PHOTO = response.getString("PHOTO");
                                AppData.studentcurrentmarkingperiod = response.getString("UserMP");
                                AppData.studentmarkingperiodtype = response.getString("marking_period_type");
                                AppData.studentnotificationcount = response.getString("notification_count");
                                AppData.studentmessagecount = response.getString("message_count");
                                AppData.SCHOOL_ID = response.getString("SCHOOL_ID");
                                AppData.STUDENT_PROFILE_ID = response.getString("PROFILE_ID");

                                //=============School Year Section =======================================
                                JSONArray jarrayschoollyearlist = response.getJSONArray("Schoolyear_list");
                                for (int i = 0; i < jarrayschoollyearlist.length(); i++) {
                                    Slider_SetGet sliidesetget2 = new Slider_SetGet();
                                    JSONObject jobjschoolyearlist = jarrayschoollyearlist.getJSONObject(i);
                                    // Student year entries use the keys VALUE and TITLE: VALUE is
                                    // stored through setSchoolyearlist_startdate and TITLE through
                                    // the title setter, with no end date.
                                    sliidesetget2.setSchoolyearlist_startdate(jobjschoolyearlist.getString("VALUE"));
                                    sliidesetget2.setSchoolyearlist_title(jobjschoolyearlist.getString("TITLE"));
                                    AppData.studentarrschoolyearlist.add(sliidesetget2);
                                }

                                //===========================MarkingPeroid Section===================================
                                JSONArray jsonArraymarkingperoid = response.getJSONArray("marking_period_list");
                                for (int i = 0; i < jsonArraymarkingperoid.length(); i++) {
                                    Slider_SetGet sliidesetget3 = new Slider_SetGet();
                                    JSONObject jobjmarkingperiod = jsonArraymarkingperoid.getJSONObject(i);
                                    sliidesetget3.setMarkingperiodlist_id(jobjmarkingperiod.getString("id"));
                                    sliidesetget3.setMarkingperiodlist_title(jobjmarkingperiod.getString("title"));
                                    AppData.studentarrmarkingprdlst.add(sliidesetget3);
                                }



                                //================= STUDENT NAME DESC =======================
                                Slider_SetGet sliidesetget7 = new Slider_SetGet();
                                AppData.STUDENT_ID = response.getString("STUDENT_ID");
                                sliidesetget7.setFIRST_NAME(response.getString("FIRST_NAME"));
                                sliidesetget7.setLAST_NAME(response.getString("LAST_NAME"));
                                // REPEAT_USERNAME is shared with the teacher and parent logins and
                                // is built the same way, first name, one space, last name.
                                AppData.REPEAT_USERNAME = response.getString("FIRST_NAME") + " " + response.getString("LAST_NAME");
                                sliidesetget7.setEMAIL(response.getString("EMAIL"));
                                AppData.STUDENTGENDER = response.getString("GENDER");
                                sliidesetget7.setLAST_LOGIN(response.getString("LAST_LOGIN"));
                                AppData.arrstudentinfo.add(sliidesetget7);

                                //---Calling Next Activty------
                                Intent i = new Intent(Splash_Screen.this, Student_Dashboard.class);
                                // Only the profile travels as an extra; the dashboard relies on
                                // the AppData statics filled above.
                                i.putExtra("profile", spprofile);

                                startActivity(i);
                            }

                            if (suc.equals("0")) {
                                // Refusal shows err_msg and returns the user to
                                // Gartedor_url_Barcode, the same as the teacher path.
                                Toast.makeText(Splash_Screen.this, msg, Toast.LENGTH_LONG).show();
                                Intent i = new Intent(Splash_Screen.this, Gartedor_url_Barcode.class);
                                startActivity(i);
                            }


                        } catch (Exception e) {
                            // A missing key or any other failure shows the error, reports it and
                            // offers the student retry with the same URL.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            CrashReport.sendCrashReport(Splash_Screen.this,Splash_Screen.class.getSimpleName(),e);
                            showRefresh("student", studentloginurl);
                        }
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure for the student request: log, toast, retry panel, then hide the
                // dialog.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                showRefresh("student", studentloginurl);
                hidepDialog();
            }
        });
        // Sends the student request; the listeners above handle whichever outcome comes back.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }


    //==============================PARRENT LOGIN=========================================
    private void ParentLogin(final String parentloginurl) {
        showpDialog();
        // Four parent lists are reset before the request, so a retry does not duplicate entries.
        AppData.parentschoolyearlsit = new ArrayList<>();
        AppData.parentmarkingperiodlist = new ArrayList<>();
        AppData.parentstudentlist = new ArrayList<>();
        AppData.parrentinfo = new ArrayList<>();
        JsonObjectRequest jsonObjReq = new FormPostRequest(
                parentloginurl,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        String suc = null;
                        try {
                            suc = response.getString("success");
                            String msg = response.getString("err_msg");
                            //=================== Getting School Info =================================
                            if (suc.equals("1")) {
                                AppData.authtoken = response.getString("auth_token");
                                AppData.parrentcurrentschoolyear = response.getString("SYEAR");
                                AppData.PHOTO = response.getString("PHOTO");
                                AppData.parrentcurrentmarkingperiod = response.getString("UserMP");
                                AppData.parrentmarkingperiodtype = response.getString("marking_period_type");
                                AppData.parrentnotificationcount = response.getString("notification_count");
                                AppData.parrentmessagecount = response.getString("message_count");
                                // message_count is logged at info level under the tag
                                // "logincountsplash" after it is stored.
                                Log.i("logincountsplash",response.getString("message_count"));
                                AppData.SCHOOL_ID = response.getString("SCHOOL_ID");
                                // selected_student and PARENT_PROFILE_ID come from top-level keys,
                                // and a missing one aborts parsing like any other key.
                                AppData.selected_student = response.getString("selected_student");
                                AppData.PARENT_PROFILE_ID = response.getString("PROFILE_ID");

                                //=============School Year Section =======================================
                                JSONArray jarrayschoollyearlist = response.getJSONArray("Schoolyear_list");
                                for (int i = 0; i < jarrayschoollyearlist.length(); i++) {
                                    Slider_SetGet sliidesetget2 = new Slider_SetGet();
                                    JSONObject jobjschoolyearlist = jarrayschoollyearlist.getJSONObject(i);
                                    // Parent year entries use ID and VALUE: ID is stored through
                                    // setSchoolyearlist_startdate and VALUE through the title
                                    // setter.
                                    sliidesetget2.setSchoolyearlist_startdate(jobjschoolyearlist.getString("ID"));
                                    sliidesetget2.setSchoolyearlist_title(jobjschoolyearlist.getString("VALUE"));
                                    AppData.parentschoolyearlsit.add(sliidesetget2);
                                }

                                //===========================MarkingPeroid Section===================================
                                JSONArray jsonArraymarkingperoid = response.getJSONArray("marking_period_list");
                                for (int i = 0; i < jsonArraymarkingperoid.length(); i++) {
                                    Slider_SetGet sliidesetget3 = new Slider_SetGet();
                                    JSONObject jobjmarkingperiod = jsonArraymarkingperoid.getJSONObject(i);
                                    // Parent marking periods use uppercase ID and TITLE, while the
                                    // teacher and student replies use lowercase id and title.
                                    sliidesetget3.setMarkingperiodlist_id(jobjmarkingperiod.getString("ID"));
                                    sliidesetget3.setMarkingperiodlist_title(jobjmarkingperiod.getString("TITLE"));
                                    AppData.parentmarkingperiodlist.add(sliidesetget3);
                                }

                                // ---- Student List On Parent End------------
                                JSONArray jsonarraystudentlist = response.getJSONArray("students_list");
                                for (int i = 0; i < jsonarraystudentlist.length(); i++) {
                                    Slider_SetGet slidesetget4 = new Slider_SetGet();
                                    JSONObject jobjstudentlist = jsonarraystudentlist.getJSONObject(i);
                                    slidesetget4.setStudent_list_id(jobjstudentlist.getString("ID"));
                                    slidesetget4.setStudent_list_value(jobjstudentlist.getString("VALUE"));
                                    AppData.parentstudentlist.add(slidesetget4);
                                }
                                //================= Parent NAME DESC =======================
                                Slider_SetGet sliidesetget7 = new Slider_SetGet();
                                // The parent id is read from the reply's STAFF_ID key.
                                AppData.PARENT_ID = response.getString("STAFF_ID");
                                sliidesetget7.setFIRST_NAME(response.getString("FIRST_NAME"));
                                sliidesetget7.setLAST_NAME(response.getString("LAST_NAME"));
                                AppData.REPEAT_USERNAME = response.getString("FIRST_NAME") + " " + response.getString("LAST_NAME");
                                sliidesetget7.setEMAIL(response.getString("EMAIL"));
                                AppData.parrentinfo.add(sliidesetget7);

                                //---Calling Next Activty------
                                Intent i = new Intent(Splash_Screen.this, Parrent_Dashboard.class);
                                // As with students, only the profile is passed; everything else
                                // the dashboard needs sits in AppData.
                                i.putExtra("profile", spprofile);

                                startActivity(i);
                            }

                            if (suc.equals("0")) {
                                // Refusal shows the server message and opens Gartedor_url_Barcode.
                                Toast.makeText(Splash_Screen.this, msg, Toast.LENGTH_LONG).show();
                                Intent i = new Intent(Splash_Screen.this, Gartedor_url_Barcode.class);
                                startActivity(i);
                            }


                        } catch (Exception e) {
                            // Parse or start failure: toast, crash report, and the parent retry
                            // with the same URL.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            CrashReport.sendCrashReport(Splash_Screen.this,Splash_Screen.class.getSimpleName(),e);
                            showRefresh("parent", parentloginurl);
                        }
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure for the parent request shows the retry panel and then hides the
                // dialog.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                showRefresh("parent", parentloginurl);
                hidepDialog();
            }
        });
        // Sends the parent request through the shared AppController queue.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    //------------- show refresh----------------
    private void showRefresh(final String flag, final String url) {
        // Makes the retry panel visible. setOnClickListener replaces any earlier listener, so
        // after repeated calls only the latest flag and url are used.
        ln_refresh.setVisibility(View.VISIBLE);
        btnretry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag picks the login method; this class only passes "teacher", "student" or
                // "parent", and any other value matches no case, so the panel would stay visible.
                switch (flag) {
                    case "teacher":
                        // The panel is hidden before the check; if still offline, the toast and
                        // the recursive showRefresh make it visible again, so the button can be
                        // pressed any number of times.
                        ln_refresh.setVisibility(View.GONE);
                        if (Util.isConnected(Splash_Screen.this)) {
                            // login resets its lists and shows the dialog again, so a retry
                            // behaves like the first attempt.
                            login(url);
                        } else {
                            Toast.makeText(getApplicationContext(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
                            showRefresh("teacher", url);
                        }

                        break;
                    case "student":
                        // Same hide, check and retry sequence as the teacher case, calling
                        // Studentlogin with the saved URL.
                        ln_refresh.setVisibility(View.GONE);
                        if (Util.isConnected(Splash_Screen.this)) {
                            Studentlogin(url);
                        } else {
                            Toast.makeText(getApplicationContext(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
                            showRefresh("student", url);
                        }

                        break;
                    case "parent":
                        // Same sequence for the parent case, calling ParentLogin with the saved
                        // URL or showing the panel again when offline.
                        ln_refresh.setVisibility(View.GONE);
                        if (Util.isConnected(Splash_Screen.this)) {
                            ParentLogin(url);
                        } else {
                            Toast.makeText(getApplicationContext(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
                            showRefresh("parent", url);
                        }
                        break;
                }
            }

        });

    }

}
