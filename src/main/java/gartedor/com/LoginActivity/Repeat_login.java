/*
 * Re-authenticates a returning user whose username, profile and host are already stored in the
 * "gartedor" shared preferences, so the screen asks only for a password. init reads those values,
 * shows an avatar chosen by profile and gender, and wires the switch-account and login buttons.
 * The login click resets the AppData lists for the stored profile, builds a query-string URL under
 * AppData.host and hands it to one of three request methods. Each one queues a FormPostRequest
 * through AppController, parses its own response shape into AppData statics, saves the token and
 * password, and opens the matching dashboard. The progress dialog is created in the click handler,
 * so showpDialog and hidepDialog only work after that step.
 */
package gartedor.com.LoginActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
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

/**
 * Activity that shares state with later screens through the static fields of AppData and the
 * "gartedor" preferences file, rather than through its own fields.
 */
public class Repeat_login extends AppCompatActivity {
    private ImageView ivlogo;

    private Button btnlogin;
    private EditText etpassword;
    private TextView tvusername, tvswitchaccount, tvcopyright;
    /**
     * Stays null until the login click builds it with MyCustomProgressDialog.ctor. showpDialog and
     * hidepDialog dereference it without a null check, so they may only run on the request path.
     */
    private ProgressDialog dialog = null;
    /**
     * Used only as the tag for VolleyLog in the three error listeners.
     */
    private static final String TAG = Gartedor_Login.class.getSimpleName();

    /**
     * Keeps the last "Touch again to exit" toast so onBackPressed can tell whether a second press
     * came while it is still on screen.
     */
    private Toast toast = null;
    /**
     * username and password hold UTF-8 URL-encoded text that goes straight into the query string;
     * profile and host are raw preference values. Every field starts as an empty string, so the
     * emptiness checks in the login click never meet null.
     */
    private String username = "", profile = "", host = "", password = "", loginUrl = "";
    /**
     * The Universal Image Loader singleton after init configures it. displayImageOptions is shared
     * by every bundled avatar drawable shown below.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptions;


    /**
     * Calls show only when the dialog is hidden, so a second call before a response arrives has no
     * further effect.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Each response and error callback calls this once, after its work, to close the dialog opened
     * by showpDialog.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * The first back press only shows a short toast. A second press while that toast's view is
     * still shown calls AppExit instead of the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        // A second press while the toast is still visible exits the app
        if (toast != null && toast.getView().isShown())
            AppExit();
        else {
            // The toast is kept in a field because the next press checks its view to decide
            // whether to exit.
            toast = Toast.makeText(this, "Touch again to exit", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, since init looks up every view by id.
        setContentView(R.layout.gartedor_repeat_login);
        init();
    }

    /**
     * Binds views, loads stored login data, configures the image loader, chooses the avatar and
     * attaches both click listeners. Everything later relies on profile, host and username being
     * read here.
     */
    private void init() {
        btnlogin = (Button) findViewById(R.id.btnlogin);
        etpassword = (EditText) findViewById(R.id.etpassword);
        tvusername = (TextView) findViewById(R.id.tvusername);
        tvswitchaccount = (TextView) findViewById(R.id.tvswitchaccount);
        tvcopyright = (TextView) findViewById(R.id.tvcopyright);
        ivlogo = (ImageView) findViewById(R.id.ivlogo1);
        // The name shown comes from AppData.REPEAT_USERNAME, which each success handler below sets
        // to first name, a space and last name.
        tvusername.setText(AppData.REPEAT_USERNAME);
        // Mode 0 is MODE_PRIVATE. This is the same file that savePreference writes to and AppExit
        // clears.
        SharedPreferences sp = getSharedPreferences("gartedor", 0);
        profile = sp.getString("profile", "");
        host = sp.getString("host", "");
        tvcopyright.setText(Util.copyright());
        try {
            // Encoding happens once, here, so the URL carries a space as "+" and "@" as "%40". If
            // encoding throws, username stays "" and the login click does nothing.
            username = URLEncoder.encode(sp.getString("username", ""), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            CrashReport.sendCrashReport(this,Repeat_login.class.getSimpleName(),e);
        }

        // Cached on disk and in memory, scaled exactly to the view, drawn with
        // RoundedBitmapDisplayer at a corner radius of 1000 pixels, and transparent while loading.
        displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(1000)).showImageOnLoading(android.R.color.transparent).build();
        // The configuration applies to the whole ImageLoader singleton, not only to this screen.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.threadPriority(Thread.NORM_PRIORITY);
        // With this setting, only one decoded size of each image stays in the memory cache.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 10 * 1024 * 1024 = 10,485,760 bytes of disk cache.
        config.diskCacheSize(10 * 1024 * 1024); // 10 MiB
        // LIFO makes the most recently queued display task run first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
        // Kept in a field so each avatar branch below uses the configured instance.
        imageLoader = ImageLoader.getInstance();

        // The profile is matched case-insensitively here. An empty AppData.PHOTO selects a bundled
        // drawable through imageLoader; any other value is loaded by Picasso as the photo address.
        // A profile matching none of the three leaves ivlogo as the layout set it.
        if ( profile.equalsIgnoreCase("student") ){
            // Students use AppData.STUDENTGENDER, compared case-sensitively: "Female" and "Male"
            // pick their images, and anything else, such as "female" or "", gets the neutral
            // image.
            if(AppData.PHOTO.equals("")){
                if (AppData.STUDENTGENDER.equals("Female")) {
                    imageLoader.displayImage("drawable://" + R.drawable.female_images, ivlogo, displayImageOptions);
                }
                else if (AppData.STUDENTGENDER.equals("Male")){
                    imageLoader.displayImage("drawable://" + R.drawable.male_images, ivlogo, displayImageOptions);
                }
                else  {
                    imageLoader.displayImage("drawable://" + R.drawable.maleorfemale_images, ivlogo, displayImageOptions);
                }
            }
            else {
                // Picasso shows male_images while the remote photo loads. This path does not use
                // displayImageOptions, so the rounded displayer does not apply to it.
                Picasso.with (Repeat_login.this)
                        .load (AppData.PHOTO)
                        .placeholder (R.drawable.male_images)
                        .into (ivlogo);
            }

        }else if ( profile.equalsIgnoreCase("teacher") ){
            // Teachers read AppData.GENDER instead of STUDENTGENDER.
            if(AppData.PHOTO.equals("")){
                // A switch on a String needs AppData.GENDER to be non-null. Values other than
                // exactly "Female" or "Male" fall to the neutral image.
                switch (AppData.GENDER) {
                    case "Female":
                        imageLoader.displayImage("drawable://" + R.drawable.female_images, ivlogo, displayImageOptions);
                        break;
                    case "Male":
                        imageLoader.displayImage("drawable://" + R.drawable.male_images, ivlogo, displayImageOptions);
                        break;
                    default:
                        imageLoader.displayImage("drawable://" + R.drawable.maleorfemale_images, ivlogo, displayImageOptions);
                        break;
                }
            }
            else {
                Picasso.with (Repeat_login.this)
                        .load (AppData.PHOTO)
                        .placeholder (R.drawable.male_images)
                        .into (ivlogo);
            }
        }else if ( profile.equalsIgnoreCase("parent") ){
            // The parent branch has no gender check: without a photo it always shows the neutral
            // image.
            if(AppData.PHOTO.equals("")){
                imageLoader.displayImage("drawable://" + R.drawable.maleorfemale_images, ivlogo, displayImageOptions);
            }
            else {
                Picasso.with (Repeat_login.this)
                        .load (AppData.PHOTO)
                        .placeholder (R.drawable.male_images)
                        .into (ivlogo);
            }
        }

        // Switch account leaves this screen for Gartedor_url_Barcode.
        tvswitchaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Repeat_login.this, Gartedor_url_Barcode.class);
                // Calling finish before startActivity removes this activity from the back stack,
                // so back from the next screen does not return here.
                finish();
                startActivity(i);
            }
        });



        // Login click: validates the input, picks the request by profile, and starts it only when
        // Util.isConnected reports a connection.
        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three stored values must be non-empty. Otherwise the click does nothing and
                // shows no message.
                if (!profile.equals("") && !host.equals("") && !username.equals("")){
                    try {
                        // The encoded form goes into the URL. The success handlers later save the
                        // unencoded text from etpassword.
                        password = URLEncoder.encode(etpassword.getText().toString(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Repeat_login.this,Repeat_login.class.getSimpleName(),e);
                    }

                    // An empty field encodes to "", so this toast appears and no request is sent.
                    if (password.equals("")){
                        Toast.makeText(Repeat_login.this, "Please enter password", Toast.LENGTH_LONG).show();
                    }else {
                        // The switch compares case-sensitively, so only the exact values
                        // "teacher", "student" and "parent" send a request. Any other stored
                        // profile sends nothing.
                        switch (profile) {
                            case "teacher":
                                if (Util.isConnected(Repeat_login.this)) {
                                    // A new dialog is built for each attempt. setCancelable(false)
                                    // stops the user from closing it with back while the request
                                    // is pending.
                                    dialog = MyCustomProgressDialog.ctor(Repeat_login.this);
                                    dialog.setCancelable(false);
                                    // The teacher lists are replaced before the request because
                                    // the response handler only appends to them. Without this
                                    // reset, a second attempt would duplicate every entry.
                                    AppData.arrschoollist = new ArrayList<>();
                                    AppData.arrschoolyearlist = new ArrayList<>();
                                    AppData.arrmarkingprdlst = new ArrayList<>();
                                    AppData.arrsubjectlist = new ArrayList<>();
                                    AppData.arrcourselist = new ArrayList<>();
                                    AppData.arrcourseperiodlist = new ArrayList<>();
                                    AppData.arrtechinfo = new ArrayList<>();

                                    // The URL is built on AppData.host, not on the host field read
                                    // from preferences. With username "a%40b" and password
                                    // "p%26q", the suffix is
                                    // "/webservice/teacher_info.php?username=a%40b&password=p%26q&profile=teacher".
                                    loginUrl = AppData.host + "/webservice/teacher_info.php?username=" + username + "&password=" + password + "&profile=" + profile;
                                    login(loginUrl);
                                }
                                else
                                    Toast.makeText(Repeat_login.this, "Internet connection unavailable.", Toast.LENGTH_LONG).show();

                                break;
                            case "student":
                                if (Util.isConnected(Repeat_login.this)) {
                                    dialog = MyCustomProgressDialog.ctor(Repeat_login.this);
                                    dialog.setCancelable(false);
                                    // The student lists are reset for the same reason, since
                                    // Studentlogin appends to them.
                                    AppData.studentarrschoolyearlist = new ArrayList<>();
                                    AppData.studentarrmarkingprdlst = new ArrayList<>();

                                    AppData.arrstudentinfo = new ArrayList<>();

                                    // All three profiles call the same endpoint. Only the profile
                                    // parameter differs, and each handler expects a different
                                    // response shape.
                                    String studentloginUrl = AppData.host + "/webservice/teacher_info.php?username=" + username + "&password=" + password + "&profile=" + profile;
                                    Studentlogin(studentloginUrl);
                                }
                                else
                                    Toast.makeText(Repeat_login.this, "Internet connection unavailable.", Toast.LENGTH_LONG).show();

                                break;
                            case "parent":
                                if (Util.isConnected(Repeat_login.this)) {
                                    dialog = MyCustomProgressDialog.ctor(Repeat_login.this);
                                    dialog.setCancelable(false);
                                    // The parent lists are reset before ParentLogin appends its
                                    // parsed entries.
                                    AppData.parentschoolyearlsit = new ArrayList<>();
                                    AppData.parentmarkingperiodlist = new ArrayList<>();
                                    AppData.parentstudentlist = new ArrayList<>();
                                    AppData.parrentinfo = new ArrayList<>();

                                    String parentloginurl = AppData.host + "/webservice/teacher_info.php?username=" + username + "&password=" + password + "&profile=" + profile;
                                    ParentLogin(parentloginurl);
                                }
                                else
                                    Toast.makeText(Repeat_login.this, "Internet connection unavailable.", Toast.LENGTH_LONG).show();

                                break;
                        }
                    }
                }

            }
        });
         }

    /**
     * Teacher login. The request uses the loginUrl field, which the click handler sets to the same
     * value it passes in. Volley calls the listeners on the main thread, so they can show toasts
     * and start activities directly.
     */
    private void login(String loginurl) {
        // The dialog opens before queuing, and whichever callback runs closes it.
        showpDialog();
        JsonObjectRequest jsonObjReq = new FormPostRequest(loginUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // A missing "success" or "err_msg" key throws JSONException. That is caught
                    // below, shown as "Error: ..." and reported, and the dialog is still hidden.
                    String suc = response.getString("success");
                    String msg = response.getString("err_msg");
                    // "1" means success and "0" shows the server message. Any other value only
                    // hides the dialog.
                    if (suc.equals("1")) {
                        String auth_token = response.getString("auth_token");
                        // The scalar values are copied into AppData statics, which later screens
                        // read as the current school, year, term, subject, course and course
                        // period.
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

                        // Each array becomes a list of Slider_SetGet entries. A missing key in any
                        // entry aborts the whole parse, which leaves the earlier lists filled,
                        // saves nothing and opens no dashboard.
                        JSONArray jarrayschoollist = response.getJSONArray("School_list");
                        for (int i = 0; i < jarrayschoollist.length(); i++) {
                            Slider_SetGet sliidesetget1 = new Slider_SetGet();
                            JSONObject jobjschoollist = jarrayschoollist.getJSONObject(i);

                            sliidesetget1.setSchoollist_id(jobjschoollist.getString("id"));
                            sliidesetget1.setSchoollist_title(jobjschoollist.getString("title"));

                            AppData.arrschoollist.add(sliidesetget1);
                        }

                        JSONArray jarrayschoollyearlist = response.getJSONArray("Schoolyear_list");
                        for (int i = 0; i < jarrayschoollyearlist.length(); i++) {
                            Slider_SetGet sliidesetget2 = new Slider_SetGet();
                            JSONObject jobjschoolyearlist = jarrayschoollyearlist.getJSONObject(i);

                            // The teacher response uses lowercase keys here; the student and
                            // parent handlers read differently named keys for the same list.
                            sliidesetget2.setSchoolyearlist_startdate(jobjschoolyearlist.getString("start_date"));
                            sliidesetget2.setSchoolyearlist_enddate(jobjschoolyearlist.getString("end_date"));
                            sliidesetget2.setSchoolyearlist_title(jobjschoolyearlist.getString("title"));

                            AppData.arrschoolyearlist.add(sliidesetget2);
                        }

                        JSONArray jsonArraymarkingperoid = response.getJSONArray("marking_period_list");
                        for (int i = 0; i < jsonArraymarkingperoid.length(); i++) {
                             Slider_SetGet sliidesetget3 = new Slider_SetGet();
                            JSONObject jobjmarkingperiod = jsonArraymarkingperoid.getJSONObject(i);
                             sliidesetget3.setMarkingperiodlist_id(jobjmarkingperiod.getString("id"));
                            sliidesetget3.setMarkingperiodlist_title(jobjmarkingperiod.getString("title"));

                            AppData.arrmarkingprdlst.add(sliidesetget3);
                        }

                        JSONArray jarraysubjectlist = response.getJSONArray("subject_list");
                        for (int i = 0; i < jarraysubjectlist.length(); i++) {
                            Slider_SetGet sliidesetget4 = new Slider_SetGet();
                            JSONObject jobjsubjectlist = jarraysubjectlist.getJSONObject(i);

                            sliidesetget4.setSubjectlist_id(jobjsubjectlist.getString("id"));
                            sliidesetget4.setSubjectlist_title(jobjsubjectlist.getString("title"));

                            AppData.arrsubjectlist.add(sliidesetget4);
                        }

                        JSONArray jarrycourselist = response.getJSONArray("course_list");
                        for (int i = 0; i < jarrycourselist.length(); i++) {
                            Slider_SetGet sliidesetget5 = new Slider_SetGet();
                            JSONObject jobjcourselist = jarrycourselist.getJSONObject(i);

                            sliidesetget5.setCourselist_id(jobjcourselist.getString("id"));
                            sliidesetget5.setCourselist_title(jobjcourselist.getString("title"));

                            AppData.arrcourselist.add(sliidesetget5);
                        }

                        JSONArray jarrycourseprdlst = response.getJSONArray("course_period_list");
                        for (int i = 0; i < jarrycourseprdlst.length(); i++) {
                            Slider_SetGet sliidesetget6 = new Slider_SetGet();
                            JSONObject jobjcourseprdlst = jarrycourseprdlst.getJSONObject(i);

                            // Course periods carry both a cpv_id and a cp_id, and both are kept.
                            sliidesetget6.setCourseperiodlist_cpv_id(jobjcourseprdlst.getString("cpv_id"));
                            sliidesetget6.setCourseperiodlist_cp_id(jobjcourseprdlst.getString("cp_id"));
                            sliidesetget6.setCourseperiodlist_title(jobjcourseprdlst.getString("title"));

                            AppData.arrcourseperiodlist.add(sliidesetget6);
                        }

                        // STAFF_ID, TEACHER_PROFILE_ID, GENDER, USERNAME and REPEAT_USERNAME are
                        // overwritten on each entry, so the last entry wins. If the array is
                        // empty, they keep their earlier values.
                        JSONArray jarrtechinfo = response.getJSONArray("tech_info");
                        for (int i = 0; i < jarrtechinfo.length(); i++) {
                            Slider_SetGet sliidesetget7 = new Slider_SetGet();
                            JSONObject jobjtechinfo = jarrtechinfo.getJSONObject(i);

                            sliidesetget7.setPROFILE(jobjtechinfo.getString("PROFILE"));
                            sliidesetget7.setSTAFF_ID(jobjtechinfo.getString("STAFF_ID"));
                            AppData.STAFF_ID  =jobjtechinfo.getString("STAFF_ID");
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
                            AppData.USERNAME=jobjtechinfo.getString("USERNAME");
                            // This rebuilds the name that init shows on the next visit to this
                            // screen.
                            AppData.REPEAT_USERNAME = jobjtechinfo.getString("FIRST_NAME") + " " + jobjtechinfo.getString("LAST_NAME");
                        }

                        // Preferences are written only after every list has parsed. The password
                        // is saved as typed, not URL-encoded.
                        savePreference("auth_token", auth_token);
                        savePreference("profile", profile);
                        savePreference("password", etpassword.getText().toString());
                        savePreference("logout_response", "logout");
                        // The dashboard receives the raw JSON array strings and the selected ids
                        // as extras, along with the same values already set in AppData. This
                        // activity is not finished, so it stays below the dashboard.
                        Intent i = new Intent(Repeat_login.this, Teacher_Dashboard.class);
                        i.putExtra("staff_id", AppData.STAFF_ID);
                        i.putExtra("profile", profile);
                        i.putExtra("Mainurl", AppData.host);
                        i.putExtra("current_school", jarrayschoollist.toString());
                        i.putExtra("school_year", jarrayschoollyearlist.toString());
                        i.putExtra("marking_period", jsonArraymarkingperoid.toString());
                        i.putExtra("subjectlist", jarraysubjectlist.toString());
                        i.putExtra("course_list", jarrycourselist.toString());
                        i.putExtra("course_period_list", jarrycourseprdlst.toString());
                        i.putExtra("school_id", AppData.new_current_school);
                        i.putExtra("schoolyear", AppData.new_school_year);
                        i.putExtra("usermp", AppData.new_term);
                        i.putExtra("usersubject", AppData.new_subject);
                        i.putExtra("usercourse", AppData.new_course);
                        i.putExtra("usercourseperiod", AppData.new_course_period);
                        i.putExtra("UserCoursePeriodVar", AppData.course_period_cpvid);
                        // The value "1" is passed as the flagvalue extra.
                        i.putExtra("flagvalue", "1");
                        startActivity(i);
                    }
                    // This check is separate from the success branch, and for "0" the toast shows
                    // the server's err_msg.
                    if (suc.equals("0")) {
                        Toast.makeText(Repeat_login.this, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                       e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                    CrashReport.sendCrashReport(Repeat_login.this,Repeat_login.class.getSimpleName(),e);

                }
                // This runs after success, a "0" result or an exception. On success it runs after
                // startActivity.
                hidepDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors such as timeouts or failed connections are logged and shown as a
                // generic network message. No preference or AppData field changes.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Network Error Please Try Again... ", Toast.LENGTH_LONG).show();
                hidepDialog();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Student login follows the same pattern as login but parses fewer lists and reads the
     * student's details from top-level keys, not from an array.
     */
    private void Studentlogin(String studentloginurl) {
        showpDialog();
        JsonObjectRequest jsonObjReq = new FormPostRequest(studentloginurl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String suc = response.getString("success");
                    String msg = response.getString("err_msg");
                    if (suc.equals("1")) {
                        String auth_token = response.getString("auth_token");
                        // The student values go into separate AppData fields, such as
                        // studentcurrentschoolyear, rather than the teacher fields.
                        AppData.studentcurrentschoolyear = response.getString("SYEAR");
                        AppData.PHOTO= response.getString("PHOTO");
                        AppData.studentcurrentmarkingperiod = response.getString("UserMP");
                        AppData.studentmarkingperiodtype = response.getString("marking_period_type");
                        AppData.studentnotificationcount = response.getString("notification_count");
                        AppData.studentmessagecount = response.getString("message_count");
                        AppData.SCHOOL_ID = response.getString("SCHOOL_ID");
                        AppData.STUDENT_PROFILE_ID = response.getString("PROFILE_ID");

                        JSONArray jarrayschoollyearlist = response.getJSONArray("Schoolyear_list");
                        for (int i = 0; i < jarrayschoollyearlist.length(); i++) {
                            Slider_SetGet sliidesetget2 = new Slider_SetGet();
                            JSONObject jobjschoolyearlist = jarrayschoollyearlist.getJSONObject(i);

                            // The school year "VALUE" is stored through the start-date setter and
                            // "TITLE" through the title setter. The student response has no end
                            // date.
                            sliidesetget2.setSchoolyearlist_startdate(jobjschoolyearlist.getString("VALUE"));
                            sliidesetget2.setSchoolyearlist_title(jobjschoolyearlist.getString("TITLE"));

                            AppData.studentarrschoolyearlist.add(sliidesetget2);
                        }

                        JSONArray jsonArraymarkingperoid = response.getJSONArray("marking_period_list");
                        for (int i = 0; i < jsonArraymarkingperoid.length(); i++) {
                            Slider_SetGet sliidesetget3 = new Slider_SetGet();
                            JSONObject jobjmarkingperiod = jsonArraymarkingperoid.getJSONObject(i);

                            sliidesetget3.setMarkingperiodlist_id(jobjmarkingperiod.getString("id"));
                            sliidesetget3.setMarkingperiodlist_title(jobjmarkingperiod.getString("title"));

                            AppData.studentarrmarkingprdlst.add(sliidesetget3);
                        }


                        // A single info entry is built from top-level response keys, unlike the
                        // teacher's tech_info array.
                        Slider_SetGet sliidesetget7 = new Slider_SetGet();

                        AppData.STUDENT_ID = response.getString("STUDENT_ID");
                        sliidesetget7.setFIRST_NAME(response.getString("FIRST_NAME"));
                        sliidesetget7.setLAST_NAME(response.getString("LAST_NAME"));
                        AppData.REPEAT_USERNAME = response.getString("FIRST_NAME") + " " + response.getString("LAST_NAME");
                        sliidesetget7.setEMAIL(response.getString("EMAIL"));
                        // STUDENTGENDER set here drives the avatar choice in init on the next
                        // visit.
                        AppData.STUDENTGENDER = response.getString("GENDER");
                        sliidesetget7.setLAST_LOGIN(response.getString("LAST_LOGIN"));
                        AppData.arrstudentinfo.add(sliidesetget7);


                        savePreference("auth_token", auth_token);
                        savePreference("profile", profile);

                        savePreference("password", etpassword.getText().toString());
                        savePreference("logout_response", "logout");

                        // Only the profile is passed as an extra, so the student dashboard depends
                        // on the AppData statics filled above.
                        Intent i = new Intent(Repeat_login.this, Student_Dashboard.class);
                        i.putExtra("profile", profile);
                        startActivity(i);
                    }
                    // A "0" result shows the server's err_msg, the same as the teacher handler.
                    if (suc.equals("0")) {
                        Toast.makeText(Repeat_login.this, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                           e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                    CrashReport.sendCrashReport(Repeat_login.this,Repeat_login.class.getSimpleName(),e);

                }
                // The dialog closes on every path through the response listener.
                hidepDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure leaves the student lists as they were reset, empty.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                hidepDialog();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Parent login follows the same pattern, adding the parent's students list and selected
     * student.
     */
    private void ParentLogin(String parentloginurl) {
        showpDialog();
        JsonObjectRequest jsonObjReq = new FormPostRequest(parentloginurl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String suc = response.getString("success");
                    String msg = response.getString("err_msg");
                    if (suc.equals("1")) {
                        String auth_token = response.getString("auth_token");
                        AppData.parrentcurrentschoolyear = response.getString("SYEAR");
                        AppData.PHOTO = response.getString("PHOTO");
                        AppData.parrentcurrentmarkingperiod = response.getString("UserMP");
                        AppData.parrentmarkingperiodtype = response.getString("marking_period_type");
                        AppData.parrentnotificationcount = response.getString("notification_count");
                        AppData.parrentmessagecount = response.getString("message_count");
                        // Logs the message count under its own tag, which is useful when checking
                        // the badge value.
                        Log.i("logincountreapetlogin", response.getString("message_count"));
                        AppData.SCHOOL_ID = response.getString("SCHOOL_ID");
                        // selected_student is stored for later screens, which read it from
                        // AppData.
                        AppData.selected_student = response.getString("selected_student");
                        AppData.PARENT_PROFILE_ID = response.getString("PROFILE_ID");

                        JSONArray jarrayschoollyearlist = response.getJSONArray("Schoolyear_list");
                        for (int i = 0; i < jarrayschoollyearlist.length(); i++) {
                            Slider_SetGet sliidesetget2 = new Slider_SetGet();
                            JSONObject jobjschoolyearlist = jarrayschoollyearlist.getJSONObject(i);

                            // Parent year entries use "ID" and "VALUE", stored through the
                            // start-date and title setters.
                            sliidesetget2.setSchoolyearlist_startdate(jobjschoolyearlist.getString("ID"));
                            sliidesetget2.setSchoolyearlist_title(jobjschoolyearlist.getString("VALUE"));

                            AppData.parentschoolyearlsit.add(sliidesetget2);
                        }

                        JSONArray jsonArraymarkingperoid = response.getJSONArray("marking_period_list");
                        for (int i = 0; i < jsonArraymarkingperoid.length(); i++) {
                            Slider_SetGet sliidesetget3 = new Slider_SetGet();
                            JSONObject jobjmarkingperiod = jsonArraymarkingperoid.getJSONObject(i);

                            // Parent marking periods use uppercase "ID" and "TITLE", unlike the
                            // lowercase keys in the other two handlers.
                            sliidesetget3.setMarkingperiodlist_id(jobjmarkingperiod.getString("ID"));
                            sliidesetget3.setMarkingperiodlist_title(jobjmarkingperiod.getString("TITLE"));

                            AppData.parentmarkingperiodlist.add(sliidesetget3);
                        }

                        // Each student becomes an entry with an id and a display value in
                        // AppData.parentstudentlist.
                        JSONArray jsonarraystudentlist = response.getJSONArray("students_list");
                        for (int i = 0; i < jsonarraystudentlist.length(); i++) {
                            Slider_SetGet slidesetget4 = new Slider_SetGet();
                            JSONObject jobjstudentlist = jsonarraystudentlist.getJSONObject(i);

                            slidesetget4.setStudent_list_id(jobjstudentlist.getString("ID"));
                            slidesetget4.setStudent_list_value(jobjstudentlist.getString("VALUE"));

                            AppData.parentstudentlist.add(slidesetget4);
                        }

                        Slider_SetGet sliidesetget7 = new Slider_SetGet();

                        // The parent's id is read from the "STAFF_ID" key.
                        AppData.PARENT_ID = response.getString("STAFF_ID");
                        sliidesetget7.setFIRST_NAME(response.getString("FIRST_NAME"));
                        sliidesetget7.setLAST_NAME(response.getString("LAST_NAME"));
                        AppData.REPEAT_USERNAME = response.getString("FIRST_NAME") + " " + response.getString("LAST_NAME");
                        sliidesetget7.setEMAIL(response.getString("EMAIL"));
                        AppData.parrentinfo.add(sliidesetget7);


                        savePreference("auth_token", auth_token);
                        savePreference("profile", profile);
                        savePreference("password", etpassword.getText().toString());
                        savePreference("logout_response", "logout");

                        // As with students, only the profile extra is passed on.
                        Intent i = new Intent(Repeat_login.this, Parrent_Dashboard.class);
                        i.putExtra("profile", profile);
                        startActivity(i);
                    }
                    if (suc.equals("0")) {
                        Toast.makeText(Repeat_login.this, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                    CrashReport.sendCrashReport(Repeat_login.this,Repeat_login.class.getSimpleName(),e);

                }
                // The dialog closes after the parse succeeds or fails.
                hidepDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // The parent lists stay as they were reset, empty, after a network failure.
                Toast.makeText(getApplicationContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                hidepDialog();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Exit path: finishes this screen, erases every stored key, starts the barcode screen, then
     * brings the home screen forward.
     */
    private void AppExit() {
        finish();
        SharedPreferences sp = getSharedPreferences("gartedor", MODE_PRIVATE);
        // clear removes username, profile, host, auth_token and password together. apply writes
        // asynchronously.
        sp.edit().clear().apply();
        // Starting Gartedor_url_Barcode before the home intent puts that screen at the top of the
        // app's task behind the launcher.
        startActivity(new Intent(this, Gartedor_url_Barcode.class));
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // ACTION_MAIN with CATEGORY_HOME opens the launcher. FLAG_ACTIVITY_NEW_TASK starts it in
        // its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Writes one string key to the "gartedor" file. Each call opens its own editor and uses apply,
     * so the four calls in a row are written asynchronously, with no result to check.
     */
    private void savePreference(String key, String value) {
        SharedPreferences sp = getSharedPreferences("gartedor", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
