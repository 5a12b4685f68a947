/*
 * Handles incoming push messages by first re-running a background login with the credentials saved
 * in SharedPreferences, so that the static AppData fields hold fresh session data, and then
 * posting a system notification. onMessageReceived hands every message to goToPage, which either
 * opens the Gartedor_url_Barcode screen when no session is stored, or builds a profile-specific
 * login URL and calls login, Studentlogin or ParentLogin. Each of those resets its AppData lists,
 * queues a Volley request, and on a "success" of "1" fills AppData from the JSON before calling
 * sendNotification. A network error also leads to sendNotification, while a non-"1" result, a
 * parse exception or an offline device posts nothing. sendNotification picks the activity to open
 * from the data payload and the stored profile.
 */
package gartedor.com.pushnotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import gartedor.com.LoginActivity.Gartedor_url_Barcode;
import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.ParentActivity.Parent_Read_Message;
import gartedor.com.R;
import gartedor.com.StudentActivity.Student_Read_Message;
import gartedor.com.TeacherActivity.Teacher_Read_Message;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.FormPostRequest;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public MyFirebaseMessagingService() {
    }

    /**
     * Log tag shared by Log and VolleyLog calls in this service.
     */
    private static final String TAG = "FCM Service";
    /**
     * Written by goToPage and read later inside the success callbacks to set
     * AppData.sp_profile_data, so a callback sees whatever profile the most recent goToPage call
     * stored.
     */
    private String spprofile="";
    /**
     * Reassigned from the same "gartedor" preferences file in both goToPage and sendNotification.
     */
    SharedPreferences sp;
    /**
     * Only Studentlogin writes these fields; the teacher and parent callbacks use a local suc
     * instead.
     */
    String suc, msg;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Logs the message object's string form for debugging; nothing else uses this output.
        Log.i("tokenid",String.valueOf(remoteMessage));
        // Either value of AppData.notificationflag leads to the same goToPage call, so every
        // received message goes through the re-login path.
        if(AppData.notificationflag){
            goToPage(remoteMessage);

        }else{
            goToPage(remoteMessage);

        }
    }

    /**
     * Chooses between sending the user to the setup screen and refreshing the session for the
     * stored profile; the notification itself is posted only later, from the request callbacks,
     * never directly here.
     */
    public  void goToPage(RemoteMessage remoteMessage){
        // Missing keys read as "" through the defaults below, so a fresh install behaves like a
        // logged-out user.
        sp= getSharedPreferences("gartedor", MODE_PRIVATE);

        // The setup screen opens only when both logout_response and password are empty; e.g.
        // password "abc" with logout_response "" still takes the re-login branch.
        if(sp.getString("logout_response","").equals("")&&sp.getString("password","").equals("")){
            Intent i=new Intent(this, Gartedor_url_Barcode.class);
            // A Service is not an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK when
            // startActivity is called from a non-Activity context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }else{
            // Stored in the field so the asynchronous callbacks can copy it into
            // AppData.sp_profile_data after the response arrives.
            spprofile = sp.getString("profile", "");
            String username = null;
            try {
                // Encoding keeps reserved characters from breaking the query string; e.g. "a&b"
                // becomes "a%26b". UTF-8 is a charset every Java platform must support, so the
                // catch is not expected to run; if it did, username would stay null and be
                // appended as "null".
                username = URLEncoder.encode(sp.getString("username", ""), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String password = null;
            try {
                password = URLEncoder.encode(sp.getString("password", ""), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The stored host becomes the global base URL before any of the three login URLs below
            // is built from it.
            AppData.host = sp.getString("host", "");

            // Matching ignores case, so "teacher" and "TEACHER" both pick this branch; a profile
            // other than the three below sends no request and shows no notification.
            if (spprofile.equalsIgnoreCase("Teacher")) {
                // All three profiles call the same endpoint and differ only in the profile query
                // value.
                String loginUrl = AppData.host + "/webservice/teacher_info.php?username=" + username + "&password=" + password + "&profile=" + spprofile;
                // When Util.isConnected returns false, no request is queued and the message is
                // dropped without a notification.
                if (Util.isConnected(MyFirebaseMessagingService.this)) {
                    login(remoteMessage, MyFirebaseMessagingService.this, loginUrl);
                }
            } else if (spprofile.equalsIgnoreCase("Student")) {
                String studentloginUrl = AppData.host + "/webservice/teacher_info.php?username=" + username + "&password=" + password + "&profile=" + spprofile;
                if (Util.isConnected(MyFirebaseMessagingService.this)) {
                    Studentlogin(remoteMessage,MyFirebaseMessagingService.this, studentloginUrl);
                }
            } else if (spprofile.equalsIgnoreCase("Parent")) {
                String parentloginurl = AppData.host + "/webservice/teacher_info.php?username=" + username + "&password=" + password + "&profile=" + spprofile;
                if (Util.isConnected(MyFirebaseMessagingService.this)) {
                    ParentLogin(remoteMessage,MyFirebaseMessagingService.this, parentloginurl);
                }
            }

        }

    }
    /**
     * Refreshes teacher session data in AppData, then shows the notification; returns right after
     * queuing, and all parsing happens later in the response listener.
     */
    private void login(final RemoteMessage remoteMessage, final Context context, String loginurl) {

        // Lists are replaced before the request is sent, so until a successful response fills
        // them, and after any failure, readers see empty lists rather than the previous session's
        // data.
        AppData.arrschoollist = new ArrayList<Slider_SetGet>();
        AppData.arrschoolyearlist = new ArrayList<Slider_SetGet>();
        AppData.arrmarkingprdlst = new ArrayList<Slider_SetGet>();
        AppData.arrsubjectlist = new ArrayList<Slider_SetGet>();
        AppData.arrcourselist = new ArrayList<Slider_SetGet>();
        AppData.arrcourseperiodlist = new ArrayList<Slider_SetGet>();
        AppData.arrtechinfo = new ArrayList<Slider_SetGet>();


        // The request hands the parsed JSON object to the listener on success and the VolleyError
        // to the error listener on failure; exactly one of them runs per request.
        JsonObjectRequest jsonObjReq = new FormPostRequest(
                loginurl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                             // This local suc shadows the field of the same name, so the field is
                             // not updated on the teacher path.
                             String suc = response.getString("success");
                             // The value is discarded, but getString throws JSONException when the
                             // key is absent, which jumps to the catch below and skips the
                             // notification.
                             response.getString("err_msg");
                            // Only the exact string "1" counts as success; any other value leaves
                            // AppData as reset above and posts no notification.
                            if (suc.equals("1")) {
                                AppData.authtoken = response.getString("auth_token");
                                AppData.new_current_school = response.getString("SCHOOL_ID");
                                AppData.PHOTO = response.getString("PHOTO");
                                AppData.new_school_year = response.getString("SYEAR");
                                // Counts are kept as the raw strings from the response, not parsed
                                // to numbers.
                                AppData.notification_count = response.getString("notification_count");
                                AppData.message_count = response.getString("message_count");
                                AppData.missing_attendance_count=response.getString("missing_attendance_count");
                                AppData.type = response.getString("type");
                                AppData.new_term = response.getString("UserMP");
                                AppData.new_subject = response.getString("UserSubject");
                                AppData.new_course = response.getString("UserCourse");
                                AppData.new_course_period = response.getString("UserCoursePeriod");
                                AppData.course_period_cpvid = response.getString("UserCoursePeriodVar");
                                AppData.marking_period_type = response.getString("marking_period_type");

                                // The arrays are parsed in a fixed order; if any key is missing,
                                // getJSONArray or getString throws, the remaining steps are
                                // skipped, and AppData is left partly filled with no notification
                                // posted.
                                JSONArray jarrayschoollist = response.getJSONArray("School_list");
                                // An empty JSON array simply leaves the matching list empty; it is
                                // not an error.
                                for (int i = 0; i < jarrayschoollist.length(); i++) {
                                    Slider_SetGet sliidesetget = new Slider_SetGet();
                                    JSONObject jobjschoollist = jarrayschoollist.getJSONObject(i);
                                    sliidesetget.setSchoollist_id(jobjschoollist.getString("id"));
                                    sliidesetget.setSchoollist_title(jobjschoollist.getString("title"));
                                    AppData.arrschoollist.add(sliidesetget);

                                }

                                JSONArray jarrayschoollyearlist = response.getJSONArray("Schoolyear_list");

                                for (int i = 0; i < jarrayschoollyearlist.length(); i++) {
                                    Slider_SetGet sliidesetget = new Slider_SetGet();
                                    JSONObject jobjschoolyearlist = jarrayschoollyearlist.getJSONObject(i);
                                    sliidesetget.setSchoolyearlist_startdate(jobjschoolyearlist.getString("start_date"));
                                    sliidesetget.setSchoolyearlist_enddate(jobjschoolyearlist.getString("end_date"));
                                    sliidesetget.setSchoolyearlist_title(jobjschoolyearlist.getString("title"));
                                    AppData.arrschoolyearlist.add(sliidesetget);
                                }

                                JSONArray jsonArraymarkingperoid = response.getJSONArray("marking_period_list");

                                for (int i = 0; i < jsonArraymarkingperoid.length(); i++) {
                                    Slider_SetGet sliidesetget = new Slider_SetGet();
                                    JSONObject jobjmarkingperiod = jsonArraymarkingperoid.getJSONObject(i);
                                    sliidesetget.setMarkingperiodlist_id(jobjmarkingperiod.getString("id"));
                                    sliidesetget.setMarkingperiodlist_title(jobjmarkingperiod.getString("title"));
                                    AppData.arrmarkingprdlst.add(sliidesetget);
                                }


                                JSONArray jarraysubjectlist = response.getJSONArray("subject_list");

                                for (int i = 0; i < jarraysubjectlist.length(); i++) {
                                    Slider_SetGet sliidesetget = new Slider_SetGet();
                                    JSONObject jobjsubjectlist = jarraysubjectlist.getJSONObject(i);
                                    sliidesetget.setSubjectlist_id(jobjsubjectlist.getString("id"));
                                    sliidesetget.setSubjectlist_title(jobjsubjectlist.getString("title"));
                                    AppData.arrsubjectlist.add(sliidesetget);
                                }

                                JSONArray jarrycourselist = response.getJSONArray("course_list");

                                for (int i = 0; i < jarrycourselist.length(); i++) {
                                    Slider_SetGet sliidesetget = new Slider_SetGet();
                                    JSONObject jobjcourselist = jarrycourselist.getJSONObject(i);
                                    sliidesetget.setCourselist_id(jobjcourselist.getString("id"));
                                    sliidesetget.setCourselist_title(jobjcourselist.getString("title"));
                                    AppData.arrcourselist.add(sliidesetget);
                                }

                                JSONArray jarrycourseprdlst = response.getJSONArray("course_period_list");
                                for (int i = 0; i < jarrycourseprdlst.length(); i++) {
                                    Slider_SetGet sliidesetget = new Slider_SetGet();
                                    JSONObject jobjcourseprdlst = jarrycourseprdlst.getJSONObject(i);
                                    // Each course period keeps both cpv_id and cp_id, so later
                                    // lookups can use either identifier.
                                    sliidesetget.setCourseperiodlist_cpv_id(jobjcourseprdlst.getString("cpv_id"));
                                    sliidesetget.setCourseperiodlist_cp_id(jobjcourseprdlst.getString("cp_id"));
                                    sliidesetget.setCourseperiodlist_title(jobjcourseprdlst.getString("title"));
                                    AppData.arrcourseperiodlist.add(sliidesetget);
                                }


                                JSONArray jarrtechinfo = response.getJSONArray("tech_info");

                                // AppData.STAFF_ID, TEACHER_PROFILE_ID, GENDER, USERNAME and
                                // REPEAT_USERNAME are overwritten on every pass, so with two
                                // tech_info entries the second one's values win, while arrtechinfo
                                // keeps both.
                                for (int i = 0; i < jarrtechinfo.length(); i++) {
                                    Slider_SetGet sliidesetget = new Slider_SetGet();
                                    JSONObject jobjtechinfo = jarrtechinfo.getJSONObject(i);
                                    sliidesetget.setPROFILE(jobjtechinfo.getString("PROFILE"));
                                    sliidesetget.setSTAFF_ID(jobjtechinfo.getString("STAFF_ID"));
                                    AppData.STAFF_ID = jobjtechinfo.getString("STAFF_ID");
                                    AppData.TEACHER_PROFILE_ID = jobjtechinfo.getString("PROFILE_ID");
                                    sliidesetget.setCURRENT_SCHOOL_ID(jobjtechinfo.getString("CURRENT_SCHOOL_ID"));
                                    sliidesetget.setFIRST_NAME(jobjtechinfo.getString("FIRST_NAME"));
                                    sliidesetget.setLAST_NAME(jobjtechinfo.getString("LAST_NAME"));
                                    sliidesetget.setEMAIL(jobjtechinfo.getString("EMAIL"));
                                    sliidesetget.setPROFILE_ID(jobjtechinfo.getString("PROFILE_ID"));
                                    sliidesetget.setIS_DISABLE(jobjtechinfo.getString("IS_DISABLE"));
                                    sliidesetget.setSYEAR(jobjtechinfo.getString("SYEAR"));
                                    sliidesetget.setUSERNAME(jobjtechinfo.getString("USERNAME"));
                                    sliidesetget.setLAST_LOGIN(jobjtechinfo.getString("LAST_LOGIN"));
                                    sliidesetget.setFAILED_LOGIN(jobjtechinfo.getString("FAILED_LOGIN"));
                                    AppData.GENDER = jobjtechinfo.getString("GENDER");
                                    AppData.arrtechinfo.add(sliidesetget);
                                    AppData.USERNAME = jobjtechinfo.getString("USERNAME");

                                    // Display name built from first and last name with one space;
                                    // e.g. "Ann" and "Lee" give "Ann Lee".
                                    AppData.REPEAT_USERNAME = jobjtechinfo.getString("FIRST_NAME") + " " + jobjtechinfo.getString("LAST_NAME");
                                }
                                AppData.sp_profile_data=spprofile;
                                // The raw JSON text of each array is kept alongside the parsed
                                // lists, so other screens can re-parse the same data.
                                AppData.cur_school = jarrayschoollist.toString();
                                AppData.schl_year = jarrayschoollyearlist.toString();
                                AppData.term = jsonArraymarkingperoid.toString();
                                AppData.subject = jarraysubjectlist.toString();
                                AppData.course = jarrycourselist.toString();
                                AppData.courseperiod = jarrycourseprdlst.toString();
                                // old_current_school, old_school_year, old_term, old_subject and
                                // old_course_period take the values just received, so they start
                                // out equal to the current selection.
                                AppData.old_current_school = AppData.new_current_school;
                                AppData.old_school_year = AppData.new_school_year;
                                AppData.old_term = AppData.new_term;
                                AppData.old_subject = AppData.new_subject;
                                AppData.old_course = AppData.UserCourse;
                                AppData.old_course_period = AppData.new_course_period;


                                // Reached only after every field above parsed without an
                                // exception.
                                sendNotification(context,remoteMessage);

                            }


                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the session data stays as reset above, but the user
                // is still notified.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                sendNotification(context,remoteMessage);
            }

        });
        // Queuing is asynchronous; this method returns before either listener runs.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Student version of the refresh: resets the student lists, parses a student-shaped response
     * and then notifies, with the same failure rules as the teacher path.
     */
    private void Studentlogin(final RemoteMessage remoteMessage,final Context context, String studentloginurl) {


        AppData.studentarrschoolyearlist = new ArrayList<Slider_SetGet>();
        AppData.studentarrmarkingprdlst = new ArrayList<Slider_SetGet>();
        AppData.arrstudentinfo = new ArrayList<Slider_SetGet>();




        JsonObjectRequest jsonObjReq = new FormPostRequest(
                studentloginurl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        try {
                            // Unlike the teacher and parent paths, these write the instance fields
                            // suc and msg.
                            suc = response.getString("success");
                            msg = response.getString("err_msg");
                            if (suc.equals("1")) {
                                AppData.authtoken = response.getString("auth_token");
                                AppData.studentcurrentschoolyear = response.getString("SYEAR");
                                AppData.PHOTO = response.getString("PHOTO");
                                AppData.studentcurrentmarkingperiod = response.getString("UserMP");
                                AppData.studentmarkingperiodtype = response.getString("marking_period_type");
                                AppData.studentnotificationcount = response.getString("notification_count");
                                AppData.studentmessagecount = response.getString("message_count");
                                Log.i("messagecount",response.getString("notification_count"));
                                AppData.SCHOOL_ID = response.getString("SCHOOL_ID");
                                // PROFILE_ID is read at the top level here, whereas the teacher
                                // path takes it from each tech_info entry.
                                AppData.STUDENT_PROFILE_ID = response.getString("PROFILE_ID");

                                JSONArray jarrayschoollyearlist = response.getJSONArray("Schoolyear_list");

                                for (int i = 0; i < jarrayschoollyearlist.length(); i++) {
                                    Slider_SetGet sliidesetget = new Slider_SetGet();
                                    JSONObject jobjschoolyearlist = jarrayschoollyearlist.getJSONObject(i);
                                    // Student year entries use the keys VALUE and TITLE; VALUE is
                                    // stored in the start-date slot and no end date is set.
                                    sliidesetget.setSchoolyearlist_startdate(jobjschoolyearlist.getString("VALUE"));
                                    sliidesetget.setSchoolyearlist_title(jobjschoolyearlist.getString("TITLE"));
                                    AppData.studentarrschoolyearlist.add(sliidesetget);
                                }

                                JSONArray jsonArraymarkingperoid = response.getJSONArray("marking_period_list");
                                for (int i = 0; i < jsonArraymarkingperoid.length(); i++) {
                                    Slider_SetGet sliidesetget = new Slider_SetGet();
                                    JSONObject jobjmarkingperiod = jsonArraymarkingperoid.getJSONObject(i);
                                    sliidesetget.setMarkingperiodlist_id(jobjmarkingperiod.getString("id"));
                                    sliidesetget.setMarkingperiodlist_title(jobjmarkingperiod.getString("title"));
                                    AppData.studentarrmarkingprdlst.add(sliidesetget);
                                }


                                // Student details come from top-level keys rather than an array,
                                // so arrstudentinfo holds exactly one entry after a successful
                                // response.
                                Slider_SetGet sliidesetget = new Slider_SetGet();
                                AppData.STUDENT_ID = response.getString("STUDENT_ID");
                                sliidesetget.setFIRST_NAME(response.getString("FIRST_NAME"));
                                sliidesetget.setLAST_NAME(response.getString("LAST_NAME"));
                                AppData.REPEAT_USERNAME = response.getString("FIRST_NAME") + " " + response.getString("LAST_NAME");
                                sliidesetget.setEMAIL(response.getString("EMAIL"));
                                AppData.STUDENTGENDER = response.getString("GENDER");
                                sliidesetget.setLAST_LOGIN(response.getString("LAST_LOGIN"));
                                AppData.arrstudentinfo.add(sliidesetget);
                                AppData.sp_profile_data=spprofile;
                                // As on the teacher path, the notification is posted only if every
                                // key above was present.
                                sendNotification(context,remoteMessage);
                            }


                        } catch (Exception e) {

                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Network failure still notifies, leaving the student lists empty.
                sendNotification(context,remoteMessage);
            }

        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);


    }

    /**
     * Parent version of the refresh; besides year and term lists it also loads the list of linked
     * students, then notifies under the same success and failure rules.
     */
    private void ParentLogin(final RemoteMessage remoteMessage, final Context context, String parentloginurl) {


        AppData.parentschoolyearlsit = new ArrayList<Slider_SetGet>();
        AppData.parentmarkingperiodlist = new ArrayList<Slider_SetGet>();
        AppData.parentstudentlist = new ArrayList<Slider_SetGet>();
        AppData.parrentinfo = new ArrayList<Slider_SetGet>();



        JsonObjectRequest jsonObjReq = new FormPostRequest(
                parentloginurl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // Local variable again, so the field suc keeps whatever Studentlogin
                            // last stored.
                            String suc = response.getString("success");
                            response.getString("err_msg");

                            if (suc.equals("1")) {
                                AppData.authtoken = response.getString("auth_token");
                                AppData.parrentcurrentschoolyear = response.getString("SYEAR");
                                AppData.PHOTO = response.getString("PHOTO");
                                AppData.parrentcurrentmarkingperiod = response.getString("UserMP");
                                AppData.parrentmarkingperiodtype = response.getString("marking_period_type");
                                AppData.parrentnotificationcount = response.getString("notification_count");
                                AppData.parrentmessagecount = response.getString("message_count");
                                Log.i("logincountfirebase",response.getString("message_count"));
                                AppData.SCHOOL_ID = response.getString("SCHOOL_ID");
                                // selected_student is read at the top level and must be present,
                                // or parsing stops here without a notification.
                                AppData.selected_student = response.getString("selected_student");
                                AppData.PARENT_PROFILE_ID = response.getString("PROFILE_ID");

                                JSONArray jarrayschoollyearlist = response.getJSONArray("Schoolyear_list");

                                for (int i = 0; i < jarrayschoollyearlist.length(); i++) {
                                    Slider_SetGet sliidesetget = new Slider_SetGet();
                                    JSONObject jobjschoolyearlist = jarrayschoollyearlist.getJSONObject(i);
                                    // Parent year entries use ID and VALUE; ID goes into the
                                    // start-date slot and VALUE into the title.
                                    sliidesetget.setSchoolyearlist_startdate(jobjschoolyearlist.getString("ID"));
                                    sliidesetget.setSchoolyearlist_title(jobjschoolyearlist.getString("VALUE"));
                                    AppData.parentschoolyearlsit.add(sliidesetget);
                                }

                                JSONArray jsonArraymarkingperoid = response.getJSONArray("marking_period_list");
                                for (int i = 0; i < jsonArraymarkingperoid.length(); i++) {
                                    Slider_SetGet sliidesetget = new Slider_SetGet();
                                    JSONObject jobjmarkingperiod = jsonArraymarkingperoid.getJSONObject(i);
                                    // Parent marking periods use upper-case keys ID and TITLE,
                                    // unlike the lower-case id and title in the teacher and
                                    // student responses.
                                    sliidesetget.setMarkingperiodlist_id(jobjmarkingperiod.getString("ID"));
                                    sliidesetget.setMarkingperiodlist_title(jobjmarkingperiod.getString("TITLE"));
                                    AppData.parentmarkingperiodlist.add(sliidesetget);
                                }


                                // Each linked student becomes one entry holding its ID and display
                                // VALUE.
                                JSONArray jsonarraystudentlist = response.getJSONArray("students_list");
                                for (int i = 0; i < jsonarraystudentlist.length(); i++) {
                                    Slider_SetGet slidesetget = new Slider_SetGet();
                                    JSONObject jobjstudentlist = jsonarraystudentlist.getJSONObject(i);
                                    slidesetget.setStudent_list_id(jobjstudentlist.getString("ID"));
                                    slidesetget.setStudent_list_value(jobjstudentlist.getString("VALUE"));
                                    AppData.parentstudentlist.add(slidesetget);
                                }


                                Slider_SetGet sliidesetget = new Slider_SetGet();

                                // The parent's own id is read from the STAFF_ID key of the
                                // response.
                                AppData.PARENT_ID = response.getString("STAFF_ID");
                                sliidesetget.setFIRST_NAME(response.getString("FIRST_NAME"));
                                sliidesetget.setLAST_NAME(response.getString("LAST_NAME"));
                                AppData.REPEAT_USERNAME = response.getString("FIRST_NAME") + " " + response.getString("LAST_NAME");
                                sliidesetget.setEMAIL(response.getString("EMAIL"));
                                AppData.parrentinfo.add(sliidesetget);
                                AppData.sp_profile_data=spprofile;
                                sendNotification(context,remoteMessage);
                            }


                        } catch (Exception e) {

                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Network failure still notifies, leaving the parent lists empty.
                sendNotification(context,remoteMessage);
            }

        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);


    }

    /**
     * Builds and posts the notification. The tap target defaults to the app's launch intent and is
     * replaced by a message-reader screen only for data messages whose from_loc is "messaging".
     */
    public void sendNotification(Context context,RemoteMessage remoteMessage) {
        Intent intent=getPackageManager().getLaunchIntentForPackage(getPackageName());
        sp= getSharedPreferences("gartedor", MODE_PRIVATE);
        // The profile is re-read from preferences rather than taken from the spprofile field, and
        // compared ignoring case below.
        String profile=sp.getString("profile","");


        // A non-empty data map takes this branch; otherwise the text comes from the notification
        // payload in the else branch.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "From: " + remoteMessage.getFrom());
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // The data map's entries become string values in a JSONObject so that missing keys
                // can be detected through getString.
                JSONObject json = new JSONObject(remoteMessage.getData());
                // The title value is discarded, but a missing "title" key throws and, through the
                // catch below, no notification is shown.
                json.getString("title");
                String message = json.getString("text");
                // from_loc and mail_id are required even when from_loc is not "messaging"; if
                // either is absent, nothing is posted.
                String from_loc=json.getString("from_loc");
                String mail_id=json.getString("mail_id");

                // For any other from_loc value, the launch intent stays as the tap target.
                if(from_loc.equalsIgnoreCase("messaging")){
                    if(profile.equalsIgnoreCase("student")){
                        intent=new Intent(context, Student_Read_Message.class);
                        // If the reader activity is already in the task, CLEAR_TOP removes the
                        // activities above it instead of stacking another copy on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The reader screen receives the mail id and the fixed box name "inbox" as
                        // extras.
                        intent.putExtra("MAILID",mail_id);
                        intent.putExtra("MAILTYPE","inbox");

                    }else if(profile.equalsIgnoreCase("teacher")){
                        intent=new Intent(context, Teacher_Read_Message.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("MAILID",mail_id);
                        intent.putExtra("MAILTYPE","inbox");

                    }else if(profile.equalsIgnoreCase("parent")){
                        intent=new Intent(context, Parent_Read_Message.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("MAILID",mail_id);
                        intent.putExtra("MAILTYPE","inbox");

                    }

                }

                // Every notification uses request code 0, so with FLAG_UPDATE_CURRENT the existing
                // PendingIntent's extras are replaced by the newest message's, and FLAG_ONE_SHOT
                // lets it be used only once.
                int requestCode = 0;
                Bitmap largeIcon= BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

                PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode , intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder noBuilder=new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(largeIcon)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentIntent(pendingIntent);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Id 0 is used every time, so each new notification replaces the previous one and
                // only the latest message is visible.
                notificationManager.notify(0 , noBuilder.build());

            } catch (Exception e) {
                // Any missing key or other failure in this branch is logged, and no notification
                // is posted.
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }else{
            // Messages without data open the app's launch screen; if the message has no
            // notification payload either, getNotification() returns null, the resulting exception
            // is caught and nothing is shown.
            int requestCode = 0;


            try {
                Bitmap largeIcon= BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

                // Same request code and flags as the data branch, so this PendingIntent also
                // replaces any earlier one for code 0.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode , intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder noBuilder=new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(largeIcon)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(remoteMessage.getNotification().getBody())
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentIntent(pendingIntent);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Shares id 0 with the data branch, so a message of either kind replaces whatever
                // notification is currently shown.
                notificationManager.notify(0 , noBuilder.build());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }




}
