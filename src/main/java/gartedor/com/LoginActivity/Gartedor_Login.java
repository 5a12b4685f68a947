/*
 * Signs a teacher, student or parent into the school information server and opens the matching
 * dashboard. onCreate sizes the text by screen width, fills the profile spinner and sets up the
 * buttons. The login button URL-encodes the credentials, resets the shared AppData lists for the
 * chosen role, creates the progress dialog and calls login, Studentlogin or ParentLogin. Each of
 * these queues a Volley request to the same teacher_info.php endpoint with a different profile
 * value, copies the JSON reply into static AppData fields and lists, stores session keys through
 * savePreference, and starts a dashboard. The dialog must be created in the click handler before
 * any of the three login methods runs, because they show and hide it through the shared field.
 */
package gartedor.com.LoginActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;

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

public class Gartedor_Login extends Activity {

    /**
     * Spinner entries in display order. The login handler compares the selected item against these
     * exact capitalised strings, and the spinner listener matches them case-insensitively, so
     * renaming an entry means changing both places.
     */
    private String[] arr = {"Teacher","Student","Parent"};
    private static final String TAG = Gartedor_Login.class.getSimpleName();
    /**
     * Replaced with a new dialog in each login branch of the click handler. showpDialog and
     * hidepDialog dereference it without a null check, so they depend on that branch having run
     * first.
     */
    private ProgressDialog dialog;
    private Spinner spprofile;
    /**
     * Screen width in pixels, read once in onCreate and used by both the text-size switch and the
     * footer-height switch.
     */
    private static int width;
    /**
     * Sizes picked from the width in onCreate and passed to setTextSize, which reads a bare float
     * as scaled pixels. They are static, so the last values chosen stay on the class after this
     * activity is gone.
     */
    public static float textsizeurl,textsizerounded,textsizeheader,textsizefooter,textsizebody;
    /**
     * loginUrl is assigned only by the teacher branch. username and password hold the URL-encoded
     * field text. profile holds the lowercase role that goes into the query and into preferences.
     */
    private String loginUrl="",username= "", password= "",profile;
    private EditText etusername,etpassword;

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen. super.onBackPressed is never called, so
        // this activity stays on the stack and the URL/barcode screen is started as a new activity
        // on top of it.
        startActivity(new Intent(Gartedor_Login.this, Gartedor_url_Barcode.class));
    }

    private void showpDialog() {
        // Shows the dialog only if it is not already visible, so calling show on a visible dialog
        // is avoided.
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        // Dismisses only when the dialog is showing, so the success, exception and network-error
        // paths can each call this without checking the state first.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onPause() {
        // MyService is started whenever this screen leaves the foreground and stopped again in
        // onResume, so it runs only while the login screen is paused or hidden.
        Intent intent = new Intent(this, MyService.class);
        startService(intent);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent intent = new Intent(this, MyService.class);
        stopService(intent);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gartedor_login);
        // The messaging token is only logged here. getToken can return null before registration
        // finishes, and String.valueOf turns that into the text "null" instead of passing null to
        // Log.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.i("token",String.valueOf(token));
        //---------------------------------- getting screen size and resolution -------------------------------


        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Reads the display's pixel size into displaymetrics. Only the width is used afterwards;
        // height is read but never consulted.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
         width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        // Matches exact pixel widths only. A width with no case, such as 1440, takes the default
        // branch and gets header 15, footer 12, body 14, rounded 9 and url 9. The 600 case gives
        // the largest header, body and url sizes of any width (25, 17 and 17).
        switch (width){
            case 720:
                textsizeheader=15;
                textsizefooter=10;
                textsizebody=12;
                textsizerounded=9;
                textsizeurl=11;
                break;
            case 480:
                textsizeheader=18;
                textsizefooter=9;
                textsizebody=11;
                textsizerounded=8;
                textsizeurl=11;
                break;
            case 800:
                textsizeheader=15;
                textsizefooter=12;
                textsizebody=14;
                textsizerounded=9;
                textsizeurl=9;
                break;
            case 768:
                textsizeheader=15;
                textsizefooter=12;
                textsizebody=14;
                textsizerounded=9;
                textsizeurl=9;
                break;
            case 320:
                textsizeheader=15;
                textsizefooter=12;
                textsizebody=14;
                textsizerounded=8;
                textsizeurl=9;
                break;
            case 1080:
                textsizeheader=15;
                textsizefooter=12;
                textsizebody=14;
                textsizerounded=9;
                textsizeurl=9;
                break;
            case 600:
                textsizeheader=25;
                textsizefooter=15;
                textsizebody=17;
                textsizerounded=12;
                textsizeurl=17;
                break;
            case 1200:
                textsizeheader=15;
                textsizefooter=12;
                textsizebody=14;
                textsizerounded=9;
                textsizeurl=9;
                break;
            case 2560:
                textsizeheader=15;
                textsizefooter=12;
                textsizebody=14;
                textsizerounded=9;
                textsizeurl=9;
                break;
            case 540:
                textsizeheader=15;
                textsizefooter=12;
                textsizebody=14;
                textsizerounded=8;
                textsizeurl=11;
                break;
            case 240:
                textsizeheader=15;
                textsizefooter=12;
                textsizebody=14;
                textsizerounded=8;
                textsizeurl=9;
                break;
            default:
                textsizeheader=15;
                textsizefooter=12;
                textsizebody=14;
                textsizerounded=9;
                textsizeurl=9;
                break;
        }
        // Overrides the url size set by the 480 case. A 480-pixel screen therefore ends with url 9
        // rather than 11, while its other sizes from the switch stay as set.
        if (width==480){
            textsizeurl=9;
        }
        /////---  getting custom font
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS.TTF");
        // Both faces load from the app's assets folder. createFromAsset throws if a font file is
        // missing, which would end onCreate before any view is set up.
        Typeface custom_font_bold = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS-BOLD.TTF");


        //-----------------------------initilizing -------------------------------------------
        LinearLayout lnfooter = (LinearLayout) findViewById(R.id.lnfooter);
        // All views are looked up in the layout set just above, so these ids must exist in
        // gartedor_login or the later calls on them throw.
        spprofile = (Spinner) findViewById(R.id.spprofile);
        final Button btnlogin = (Button) findViewById(R.id.btnlogin);
        etusername = (EditText) findViewById(R.id.etusername);
        etpassword = (EditText) findViewById(R.id.etpassword);
        TextView tvstudnt_infrmtn_system = (TextView) findViewById(R.id.tvstudnt_infrmtn_system);
        TextView tvevery_stdnt_is_promise= (TextView) findViewById(R.id.tvevery_stdnt_is_promise);
        TextView tvputurl= (TextView) findViewById(R.id.tvputurl);
        TextView tvselectprofile= (TextView) findViewById(R.id.tvselectprofile);
        TextView tvforgotusernamepassword= (TextView) findViewById(R.id.tvforgotusernamepassword);
        TextView tvnote= (TextView) findViewById(R.id.tvnote);
        TextView tvcopyright= (TextView) findViewById(R.id.tvcopyright);
        ImageView ivedit= (ImageView) findViewById(R.id.ivedit);


        ////////////////////////// setting custom font
        tvstudnt_infrmtn_system.setTypeface(custom_font_bold);
        // The bold face goes to the header, the profile label and the forgot link. The remaining
        // texts and both input fields use the regular face.
        tvevery_stdnt_is_promise.setTypeface(custom_font);
        tvputurl.setTypeface(custom_font);
        tvselectprofile.setTypeface(custom_font_bold);
        tvforgotusernamepassword.setTypeface(custom_font_bold);
        tvnote.setTypeface(custom_font);
        tvcopyright.setTypeface(custom_font);
        etusername.setTypeface(custom_font);
        etpassword.setTypeface(custom_font);

        ////////////////////////// setting Dynamic text

        tvstudnt_infrmtn_system.setTextSize(textsizeheader);
        // Each view takes one of the width-based sizes chosen above. The body size is shared by
        // five views: the profile label, the forgot link, the note and both input fields.
        tvevery_stdnt_is_promise.setTextSize(textsizerounded);
        tvputurl.setTextSize(textsizeurl);
        tvselectprofile.setTextSize(textsizebody);
        tvforgotusernamepassword.setTextSize(textsizebody);
        tvnote.setTextSize(textsizebody);
        tvcopyright.setTextSize(textsizefooter);
        etusername.setTextSize(textsizebody);
        etpassword.setTextSize(textsizebody);


          ////////////////////// set footer height according to screen
        ViewGroup.LayoutParams params = lnfooter.getLayoutParams();
        // Edits the footer's existing params object in place. Only a 600-pixel width changes it,
        // setting the height to 260 pixels; every other width keeps the height from the layout
        // file.
        switch (width){
            case 600:
                params.height=260;
                break;

            default:

                break;

        }

        // The adapter shows arr using the custom spinner row layout. The listener below indexes
        // the same array by position, so the adapter and arr must stay in step.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.login_spinner_item, arr);
        spprofile.setAdapter(adapter);
        spprofile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // on the demo server, prefill the credentials of the selected profile
                if (AppData.host.contains("mobile.sis-demo.example")){
                    // Each of the three entries maps to a username and password of the same name.
                    // On any other host the listener leaves the fields untouched.
                    if (arr[position].equalsIgnoreCase("teacher")){
                        etusername.setText("teacher");
                        etpassword.setText("teacher");
                    }
                    else if (arr[position].equalsIgnoreCase("student")){
                        etusername.setText("student");
                        etpassword.setText("student");
                    }else if(arr[position].equalsIgnoreCase("parent")){
                        etusername.setText("parent");
                        etpassword.setText("parent");
                    }
                }
            }
            // Nothing happens when the selection clears; the fields keep whatever text they
            // already have.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Extras come from the screen that started this one. URL is only displayed in tvputurl,
        // because every request below is built from AppData.host. USERNAME prefills the username
        // field.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            String result=bundle.getString("URL");
            tvputurl.setText(result);
            String USERNAME=bundle.getString("USERNAME");
            etusername.setText(USERNAME);
        }
        ///////////////getting copyright name from Util//////////////
        tvcopyright.setText(Util.copyright());

        //---  back to previous activity////////////
        ivedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the back key, the edit icon finishes this activity and returns to
                // whatever lies beneath it on the stack.
                Gartedor_Login.this.finish();
            }
        });
        ///--forgot username password
        tvforgotusernamepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Gartedor_Login.this, Choose_Forgot_Username_or_Password.class);
                startActivity(i);
            }
        });
        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Encoding stops characters such as &, = and spaces from splitting the query
                    // string built below; for example, "a b&c" becomes "a+b%26c". UTF-8 is a
                    // charset every Java platform must support, so the catch is not expected to
                    // run.
                    username= URLEncoder.encode(etusername.getText().toString(),"UTF-8");
                    password= URLEncoder.encode(etpassword.getText().toString(),"UTF-8");
                }catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Gartedor_Login.this,Gartedor_Login.class.getSimpleName(),e);
                }
                // The checks run on the encoded text, which is empty exactly when the field is
                // empty, so blank fields never reach the server. Whitespace-only input is not
                // empty after encoding ("  " becomes "++") and passes the check.
                if (username.equals("")){
                    Toast.makeText(Gartedor_Login.this, "Please enter username", Toast.LENGTH_LONG).show();
                }else if(password.equals("")){
                    Toast.makeText(Gartedor_Login.this, "Please enter password", Toast.LENGTH_LONG).show();}
                else{
                    // Maps the display label to the lowercase role sent as the profile parameter.
                    // The final else returns early, so the switch below only runs after one of the
                    // three roles has been assigned.
                    if (spprofile.getSelectedItem().equals("Teacher")){
                        profile="teacher";
                    }else if(spprofile.getSelectedItem().equals("Student")){profile="student";}
                    else if(spprofile.getSelectedItem().equals("Parent")){profile="parent";}
                    else{Toast.makeText(Gartedor_Login.this, "Please select profile", Toast.LENGTH_LONG).show();return;}
                    // All three cases follow the same order: check connectivity, create a
                    // non-cancelable dialog, replace the role's AppData lists with empty ones,
                    // then build the URL and call the matching login method. Replacing the lists
                    // matters because the response parsers only append, so a second login would
                    // otherwise keep the entries from the first.
                    switch (profile){
                        case "teacher":
                                // With no connection, nothing is reset or created, and the user
                                // only sees a toast.
                                if (Util.isConnected(Gartedor_Login.this)){
                                    dialog = MyCustomProgressDialog.ctor(Gartedor_Login.this);
                                    // setCancelable(false) stops back presses from closing the
                                    // dialog while the request runs. It is dismissed only by
                                    // hidepDialog in the response callbacks.
                                    dialog.setCancelable(false);
                                    AppData.arrschoollist = new ArrayList<Slider_SetGet>();
                                    AppData.arrschoolyearlist = new ArrayList<Slider_SetGet>();
                                    AppData.arrmarkingprdlst  = new ArrayList<Slider_SetGet>();
                                    AppData.arrsubjectlist = new ArrayList<Slider_SetGet>();
                                    AppData.arrcourselist  = new ArrayList<Slider_SetGet>();
                                    AppData.arrcourseperiodlist = new ArrayList<Slider_SetGet>();
                                    AppData.arrtechinfo  = new ArrayList<Slider_SetGet>();
                                    // Stored in the field because login builds its request from
                                    // loginUrl rather than from its parameter; both hold this same
                                    // string.
                                    loginUrl=AppData.host+"/webservice/teacher_info.php?username="+username+"&password="+password+"&profile="+profile;
                                    login(loginUrl);
                                }
                                else{
                                    Toast.makeText(Gartedor_Login.this, "Internet connection unavailable.",Toast.LENGTH_LONG).show();
                                }
                            break;
                        case "student":
                            if (Util.isConnected(Gartedor_Login.this)){
                                dialog = MyCustomProgressDialog.ctor(Gartedor_Login.this);
                                dialog.setCancelable(false);
                                AppData.studentarrschoolyearlist  = new ArrayList<Slider_SetGet>();
                                AppData.studentarrmarkingprdlst  = new ArrayList<Slider_SetGet>();
                                AppData.arrstudentinfo  = new ArrayList<Slider_SetGet>();
                                // Uses the same endpoint as the teacher branch with
                                // profile=student. Studentlogin reads a different set of keys from
                                // the reply than login does.
                                String studentloginurl = AppData.host+"/webservice/teacher_info.php?username="+username+"&password="+password+"&profile="+profile;
                                Studentlogin(studentloginurl);
                            }
                            else{
                                Toast.makeText(Gartedor_Login.this, "Internet connection unavailable.",Toast.LENGTH_LONG).show();
                            }
                            break;
                        case "parent":
                            if (Util.isConnected(Gartedor_Login.this)){
                                dialog = MyCustomProgressDialog.ctor(Gartedor_Login.this);
                                dialog.setCancelable(false);
                                AppData.parentschoolyearlsit  = new ArrayList<Slider_SetGet>();
                                AppData.parentmarkingperiodlist  = new ArrayList<Slider_SetGet>();
                                AppData.parentstudentlist  = new ArrayList<Slider_SetGet>();
                                AppData.parrentinfo  = new ArrayList<Slider_SetGet>();
                                // Uses the same endpoint again with profile=parent. ParentLogin
                                // reads its own keys, including students_list and
                                // selected_student.
                                String parentloginurl = AppData.host+"/webservice/teacher_info.php?username="+username+"&password="+password+"&profile="+profile;
                                ParentLogin(parentloginurl);
                            }
                            else{
                                Toast.makeText(Gartedor_Login.this, "Internet connection unavailable.",Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                }
            }
        });
    }


    /**
     * Handles the teacher reply. On success "1" it copies the session, counts and current
     * selections into AppData, fills the seven teacher lists, saves the session keys and opens
     * Teacher_Dashboard with the raw arrays as JSON strings. On "0" it toasts err_msg.
     */
    private void login(String loginurl) {
        showpDialog();

        // Volley delivers both callbacks on the main thread, which is why they can touch views,
        // toasts and the dialog directly.
        JsonObjectRequest jsonObjReq = new FormPostRequest(
                loginUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Parsing json object response
                    // response will be a json object
                    String suc = response.getString("success");
                    // err_msg is read before success is checked, so a reply missing either key
                    // falls into the catch even when the login succeeded.
                    String msg = response.getString("err_msg");
                    // Only the strings "1" and "0" are handled. Any other success value skips both
                    // branches, and the method just hides the dialog.
                    if (suc.equals("1")) {
                        String auth_token=response.getString("auth_token");
                        // These top-level fields become the app-wide current school, year, term,
                        // subject, course and course period. A missing key throws and abandons the
                        // login, but fields already assigned keep their new values.
                        AppData.new_current_school=response.getString("SCHOOL_ID");
                        AppData.PHOTO=response.getString("PHOTO");
                        AppData.new_school_year=response.getString("SYEAR");
                        AppData.notification_count=response.getString("notification_count");
                        AppData.message_count=response.getString("message_count");
                        AppData.missing_attendance_count=response.getString("missing_attendance_count");
                        AppData.type=response.getString("type");
                        AppData.new_term=response.getString("UserMP");
                        AppData.new_subject=response.getString("UserSubject");
                        AppData.new_course=response.getString("UserCourse");
                        AppData.new_course_period=response.getString("UserCoursePeriod");
                        AppData.course_period_cpvid = response.getString("UserCoursePeriodVar");
                        AppData.marking_period_type=response.getString("marking_period_type");

                         // Array for school list
                        JSONArray jarrayschoollist = response.getJSONArray("School_list");
                        // Each loop turns one reply array into Slider_SetGet rows appended to the
                        // list that the click handler emptied. An empty array leaves that list
                        // empty without error.
                        for (int i = 0; i < jarrayschoollist.length(); i++) {
                            Slider_SetGet sliidesetget1 = new Slider_SetGet();
                            JSONObject jobjschoollist = jarrayschoollist.getJSONObject(i);
                            sliidesetget1.setSchoollist_id(jobjschoollist.getString("id"));
                            sliidesetget1.setSchoollist_title(jobjschoollist.getString("title"));
                            AppData.arrschoollist.add(sliidesetget1);
                        }
                        // Array School year list
                        JSONArray jarrayschoollyearlist = response.getJSONArray("Schoolyear_list");
                        for (int i = 0; i < jarrayschoollyearlist.length(); i++) {
                            Slider_SetGet sliidesetget2 = new Slider_SetGet();
                            JSONObject jobjschoolyearlist = jarrayschoollyearlist.getJSONObject(i);
                            sliidesetget2.setSchoolyearlist_startdate(jobjschoolyearlist.getString("start_date"));
                            sliidesetget2.setSchoolyearlist_enddate(jobjschoolyearlist.getString("end_date"));
                            sliidesetget2.setSchoolyearlist_title(jobjschoolyearlist.getString("title"));
                            AppData.arrschoolyearlist.add(sliidesetget2);
                        }
                        //-----Array For Marking Period List------------
                        JSONArray jsonArraymarkingperoid = response.getJSONArray("marking_period_list");

                        for (int i = 0; i < jsonArraymarkingperoid.length(); i++) {
                            Slider_SetGet sliidesetget3 = new Slider_SetGet();
                            JSONObject jobjmarkingperiod = jsonArraymarkingperoid.getJSONObject(i);
                            sliidesetget3.setMarkingperiodlist_id(jobjmarkingperiod.getString("id"));
                            sliidesetget3.setMarkingperiodlist_title(jobjmarkingperiod.getString("title"));
                            AppData.arrmarkingprdlst.add(sliidesetget3);
                        }
                        // Array for subject list

                        JSONArray jarraysubjectlist = response.getJSONArray("subject_list");
                        for (int i = 0; i < jarraysubjectlist.length(); i++) {
                            Slider_SetGet sliidesetget4 = new Slider_SetGet();
                            JSONObject jobjsubjectlist = jarraysubjectlist.getJSONObject(i);
                            sliidesetget4.setSubjectlist_id(jobjsubjectlist.getString("id"));
                            sliidesetget4.setSubjectlist_title(jobjsubjectlist.getString("title"));
                            AppData.arrsubjectlist.add(sliidesetget4);
                        }
                        // Array for course list
                        JSONArray jarrycourselist = response.getJSONArray("course_list");
                        for (int i = 0; i < jarrycourselist.length(); i++) {
                            Slider_SetGet sliidesetget5 = new Slider_SetGet();
                            JSONObject jobjcourselist = jarrycourselist.getJSONObject(i);
                            sliidesetget5.setCourselist_id(jobjcourselist.getString("id"));
                            sliidesetget5.setCourselist_title(jobjcourselist.getString("title"));
                            AppData.arrcourselist.add(sliidesetget5);
                        }
                        // Array for course_period_list
                        JSONArray jarrycourseprdlst = response.getJSONArray("course_period_list");
                        // Course-period rows keep both cpv_id and cp_id along with the title,
                        // unlike the other lists, which store one id.
                        for (int i = 0; i < jarrycourseprdlst.length(); i++) {
                            Slider_SetGet sliidesetget6 = new Slider_SetGet();
                            JSONObject jobjcourseprdlst = jarrycourseprdlst.getJSONObject(i);
                            sliidesetget6.setCourseperiodlist_cpv_id(jobjcourseprdlst.getString("cpv_id"));
                            sliidesetget6.setCourseperiodlist_cp_id(jobjcourseprdlst.getString("cp_id"));
                            sliidesetget6.setCourseperiodlist_title(jobjcourseprdlst.getString("title"));
                            AppData.arrcourseperiodlist.add(sliidesetget6);
                        }

                        //----------------Array for tech info-----------------------
                        JSONArray jarrtechinfo = response.getJSONArray("tech_info");
                        // STAFF_ID, TEACHER_PROFILE_ID, GENDER, USERNAME and REPEAT_USERNAME are
                        // overwritten on every pass. With several entries the last one wins; with
                        // none, they keep whatever values they held before.
                        for (int i = 0; i < jarrtechinfo.length(); i++) {
                            Slider_SetGet sliidesetget7 = new Slider_SetGet();
                            JSONObject jobjtechinfo = jarrtechinfo.getJSONObject(i);
                            sliidesetget7.setPROFILE(jobjtechinfo.getString("PROFILE"));
                            sliidesetget7.setSTAFF_ID(jobjtechinfo.getString("STAFF_ID"));
                            AppData.STAFF_ID = jobjtechinfo.getString("STAFF_ID");
                            AppData.TEACHER_PROFILE_ID=jobjtechinfo.getString("PROFILE_ID");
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
                            AppData.GENDER=jobjtechinfo.getString("GENDER");
                            AppData.arrtechinfo.add(sliidesetget7);
                            AppData.USERNAME = jobjtechinfo.getString("USERNAME");
                            // Joins first and last name with one space, so "Ann" and "Lee" give
                            // "Ann Lee".
                            AppData.REPEAT_USERNAME=jobjtechinfo.getString("FIRST_NAME")+" "+jobjtechinfo.getString("LAST_NAME");
                        }
                        // Session values are saved only after every key has parsed, so a failed
                        // parse saves nothing. username and password store the field text as
                        // typed, not the URL-encoded form sent in the query.
                        savePreference("auth_token",auth_token);
                        savePreference("profile",profile);
                        savePreference("username",etusername.getText().toString());
                        savePreference("password",etpassword.getText().toString());
                        savePreference("logout_response","logout");
                        // The dashboard receives the raw JSON arrays as strings, alongside the
                        // same selections already placed in AppData, plus flagvalue "1".
                        Intent i = new Intent(Gartedor_Login.this,Teacher_Dashboard.class);
                        i.putExtra("staff_id",AppData.STAFF_ID);
                        i.putExtra("profile",profile);
                        i.putExtra("Mainurl",AppData.host);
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
                        i.putExtra("flagvalue", "1");
                        // This activity is not finished after starting the dashboard, so it
                        // remains beneath it on the stack.
                        startActivity(i);
                    }
                    if (suc.equals("0")){
                        Toast.makeText(Gartedor_Login.this,msg,Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Any JSONException from a missing or wrongly typed key lands here. The user
                    // sees its message, a crash report is sent, and no dashboard opens.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                    CrashReport.sendCrashReport(Gartedor_Login.this,Gartedor_Login.class.getSimpleName(),e);
                }
                // Runs after both the success path and the exception path, so the dialog is
                // dismissed whatever the reply contained.
                hidepDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached when Volley gets no usable reply, for example no connection, a timeout,
                // an error status or a body that is not a JSON object. The dialog is hidden here
                // because onResponse will not run.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Network Error Please Try Again... ",
                        Toast.LENGTH_LONG).show();
                hidepDialog();
            }
        });


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Handles the student reply with the same success and err_msg contract as login. It fills the
     * student-specific AppData fields, two lists and one student-info row, then opens
     * Student_Dashboard with only the profile extra.
     */
    private void Studentlogin(String studentloginurl) {
        showpDialog();

        JsonObjectRequest jsonObjReq = new FormPostRequest(
                studentloginurl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Parsing json object response
                    // response will be a json object

                    String suc = response.getString("success");
                    String msg = response.getString("err_msg");
                    if (suc.equals("1")) {
                        String auth_token=response.getString("auth_token");
                        AppData.studentcurrentschoolyear=response.getString("SYEAR");
                        AppData.PHOTO=response.getString("PHOTO");
                        AppData.studentcurrentmarkingperiod=response.getString("UserMP");
                        AppData.studentmarkingperiodtype=response.getString("marking_period_type");
                        AppData.studentnotificationcount=response.getString("notification_count");
                        AppData.studentmessagecount=response.getString("message_count");
                        Log.i("message_count",response.getString("notification_count"));
                        AppData.SCHOOL_ID = response.getString("SCHOOL_ID");
                        AppData.STUDENT_PROFILE_ID=response.getString("PROFILE_ID");

                        // Array School year list
                        JSONArray jarrayschoollyearlist = response.getJSONArray("Schoolyear_list");
                        // Student year rows put VALUE into the start-date slot and TITLE into the
                        // title slot; no end date is set for students.
                        for (int i = 0; i < jarrayschoollyearlist.length(); i++) {
                            Slider_SetGet sliidesetget2 = new Slider_SetGet();
                            JSONObject jobjschoolyearlist = jarrayschoollyearlist.getJSONObject(i);
                            sliidesetget2.setSchoolyearlist_startdate(jobjschoolyearlist.getString("VALUE"));
                            sliidesetget2.setSchoolyearlist_title(jobjschoolyearlist.getString("TITLE"));
                            AppData.studentarrschoolyearlist.add(sliidesetget2);
                        }
                        //-----Array For Marking Period List------------
                        JSONArray jsonArraymarkingperoid = response.getJSONArray("marking_period_list");

                        for (int i = 0; i < jsonArraymarkingperoid.length(); i++) {
                            Slider_SetGet sliidesetget3 = new Slider_SetGet();
                            JSONObject jobjmarkingperiod = jsonArraymarkingperoid.getJSONObject(i);
                            sliidesetget3.setMarkingperiodlist_id(jobjmarkingperiod.getString("id"));
                            sliidesetget3.setMarkingperiodlist_title(jobjmarkingperiod.getString("title"));
                            AppData.studentarrmarkingprdlst.add(sliidesetget3);
                        }

                        // Student information
                        Slider_SetGet sliidesetget7 = new Slider_SetGet();
                        // Student details come from top-level reply fields rather than an array,
                        // so exactly one row is added to arrstudentinfo per successful login.
                        AppData.STUDENT_ID = response.getString("STUDENT_ID");
                        sliidesetget7.setFIRST_NAME(response.getString("FIRST_NAME"));
                        sliidesetget7.setLAST_NAME(response.getString("LAST_NAME"));
                        AppData.REPEAT_USERNAME = response.getString("FIRST_NAME")+" "+response.getString("LAST_NAME");
                        sliidesetget7.setEMAIL(response.getString("EMAIL"));
                        AppData.STUDENTGENDER=response.getString("GENDER");
                        sliidesetget7.setLAST_LOGIN(response.getString("LAST_LOGIN"));
                        AppData.arrstudentinfo.add(sliidesetget7);
                        // Saves the same five keys as the teacher path, and again only after all
                        // parsing has succeeded.
                        savePreference("auth_token",auth_token);
                        savePreference("profile",profile);
                        savePreference("username",etusername.getText().toString());
                        savePreference("password",etpassword.getText().toString());
                        savePreference("logout_response", "logout");
                        Intent i = new Intent(Gartedor_Login.this,Student_Dashboard.class);
                        i.putExtra("profile",profile);
                        startActivity(i);

                    }
                    // A "0" reply shows the server's message and leaves the entered credentials in
                    // place for another try.
                    if (suc.equals("0")){
                        Toast.makeText(Gartedor_Login.this,msg,Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                    CrashReport.sendCrashReport(Gartedor_Login.this,Gartedor_Login.class.getSimpleName(),e);
                }
                hidepDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Network Error Please Try Again...",
                        Toast.LENGTH_LONG).show();
                hidepDialog();
            }
        });


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Handles the parent reply with the same success and err_msg contract. It also reads the
     * student list and selected_student, then opens Parrent_Dashboard with only the profile extra.
     */
    private void ParentLogin(String parentloginurl) {
        showpDialog();

        JsonObjectRequest jsonObjReq = new FormPostRequest(
                parentloginurl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Parsing json object response
                    // response will be a json object

                    String suc = response.getString("success");
                    String msg = response.getString("err_msg");
                    if (suc.equals("1")) {
                        String auth_token=response.getString("auth_token");
                        AppData.parrentcurrentschoolyear=response.getString("SYEAR");
                        AppData.PHOTO=response.getString("PHOTO");
                        AppData.parrentcurrentmarkingperiod=response.getString("UserMP");
                        AppData.parrentmarkingperiodtype=response.getString("marking_period_type");
                        AppData.parrentnotificationcount=response.getString("notification_count");
                        AppData.parrentmessagecount=response.getString("message_count");
                        Log.i("loginmessagecount",response.getString("message_count"));
                        AppData.SCHOOL_ID = response.getString("SCHOOL_ID");
                        // selected_student is read as a top-level string, separate from the
                        // students_list array parsed below.
                        AppData.selected_student=response.getString("selected_student");
                        AppData.PARENT_PROFILE_ID=response.getString("PROFILE_ID");

                        // Array School year list
                        JSONArray jarrayschoollyearlist = response.getJSONArray("Schoolyear_list");
                        // Parent year rows store ID in the start-date slot and VALUE as the title.
                        // Marking periods here use upper-case ID and TITLE keys, unlike the
                        // teacher and student replies.
                        for (int i = 0; i < jarrayschoollyearlist.length(); i++) {
                            Slider_SetGet sliidesetget2 = new Slider_SetGet();
                            JSONObject jobjschoolyearlist = jarrayschoollyearlist.getJSONObject(i);
                            sliidesetget2.setSchoolyearlist_startdate(jobjschoolyearlist.getString("ID"));
                            sliidesetget2.setSchoolyearlist_title(jobjschoolyearlist.getString("VALUE"));
                            AppData.parentschoolyearlsit.add(sliidesetget2);
                        }
                        //-----Array For Marking Period List------------
                        JSONArray jsonArraymarkingperoid = response.getJSONArray("marking_period_list");

                        for (int i = 0; i < jsonArraymarkingperoid.length(); i++) {
                            Slider_SetGet sliidesetget3 = new Slider_SetGet();
                            JSONObject jobjmarkingperiod = jsonArraymarkingperoid.getJSONObject(i);
                            sliidesetget3.setMarkingperiodlist_id(jobjmarkingperiod.getString("ID"));
                            sliidesetget3.setMarkingperiodlist_title(jobjmarkingperiod.getString("TITLE"));
                            AppData.parentmarkingperiodlist.add(sliidesetget3);
                        }
                        //-----Array For Student List------------
                        JSONArray jsonarraystudentlist = response.getJSONArray("students_list");

                        // Each student row keeps an ID and a display VALUE pair.
                        for (int i = 0; i < jsonarraystudentlist.length(); i++) {
                            Slider_SetGet slidesetget4 = new Slider_SetGet();
                            JSONObject jobjstudentlist = jsonarraystudentlist.getJSONObject(i);
                            slidesetget4.setStudent_list_id(jobjstudentlist.getString("ID"));
                            slidesetget4.setStudent_list_value(jobjstudentlist.getString("VALUE"));
                            AppData.parentstudentlist.add(slidesetget4);
                        }


                        // Parent information
                        Slider_SetGet sliidesetget7 = new Slider_SetGet();
                        // The parent's id arrives under STAFF_ID and is stored as PARENT_ID.
                        AppData.PARENT_ID = response.getString("STAFF_ID");
                        sliidesetget7.setFIRST_NAME(response.getString("FIRST_NAME"));
                        sliidesetget7.setLAST_NAME(response.getString("LAST_NAME"));
                        AppData.REPEAT_USERNAME = response.getString("FIRST_NAME")+" "+response.getString("LAST_NAME");
                        sliidesetget7.setEMAIL(response.getString("EMAIL"));
                        AppData.parrentinfo.add(sliidesetget7);
                        // Saves the same five keys as the other paths, with auth_token written
                        // last. The order does not matter, because each call applies on its own.
                        savePreference("profile",profile);
                        savePreference("username",etusername.getText().toString());
                        savePreference("password",etpassword.getText().toString());
                        savePreference("logout_response", "logout");
                        savePreference("auth_token",auth_token);

                        Intent i = new Intent(Gartedor_Login.this,Parrent_Dashboard.class);
                        i.putExtra("profile",profile);
                        startActivity(i);

                    }
                    if (suc.equals("0")){
                        Toast.makeText(Gartedor_Login.this,msg,Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                    CrashReport.sendCrashReport(Gartedor_Login.this,Gartedor_Login.class.getSimpleName(),e);
                }
                hidepDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Network Error Please Try Again...",
                        Toast.LENGTH_LONG).show();
                hidepDialog();
            }
        });


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    //******************** Save shared preference value ***********************
    private void savePreference(String key, String value) {

        SharedPreferences sp;
        SharedPreferences.Editor editor;
        // Opens the "gartedor" preferences file. Mode 0 is the value of Context.MODE_PRIVATE.
        sp= getSharedPreferences("gartedor", 0);
        editor = sp.edit();
        editor.putString(key, value);

        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after this call already sees the value. Each call opens its own editor, so one
        // login runs five separate applies.
        editor.apply();
    }

}
