/*
 * Teacher home screen: onCreate copies login values from the launching intent into static AppData
 * fields, wires the navigation drawer fragment's controls, lists five fixed dashboard rows and
 * configures the shared image loader. It then queues two authorised GET requests: one registers
 * this device's push token, the other fetches counts and teacher rows. The count response updates
 * AppData and the badge views, then fills the course period spinner via dashboarspinner. Choosing
 * a course period here also moves the drawer fragment's spinner to the same position. MyService is
 * started when the screen pauses and stopped when it resumes.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.google.firebase.iid.FirebaseInstanceId;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.Map;

import gartedor.com.Adapter.CoursePeriodListAdapter;
import gartedor.com.Adapter.DeshboardAdapter;
import gartedor.com.LoginActivity.Repeat_login;
import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.Model.Dashboard_SetGet;
import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nearly all state read or written here lives in static AppData fields, so values set by this
 * screen stay visible to other screens after it finishes.
 */
public class Teacher_Dashboard extends AppCompatActivity {
    private static final String TAG = Teacher_Dashboard.class.getSimpleName();

    /**
     * Taken when the activity object is constructed; onCreate uses it only to look up the drawer
     * fragment.
     */
    private final FragmentManager fm = getSupportFragmentManager();
    private DrawerLayout mDrawerLayout;
    private LinearLayout lnmissingattendance;
    private Typeface custom_font;
    Spinner spcourseperiodname;
    private TextView tvnotification, tvmessageheader, tvnoofmissattendance;
    /**
     * The drawer fragment found under R.id.freagmentitem; onCreate dereferences its lnlogout,
     * btnok, btcross and spcourseperiod members, so it must be present in teacher_dashboard or
     * setup throws a NullPointerException.
     */
    private mNavigationFragment fragment;
    /**
     * Created in onCreate before any request runs; showpDialog and hidepDialog dereference it
     * without a null check.
     */
    private ProgressDialog dialog;

    /**
     * Holds the last exit hint so onBackPressed can tell whether that hint is still on screen.
     */
    private Toast toast = null;

    /**
     * Pairs with onResume: the service is started each time the screen leaves the foreground and
     * stopped when it returns.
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

    /**
     * Guarded so a second call while a request is pending does not show the dialog twice.
     */
    private void showpDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Called from both the success and the error callbacks of teacherdashboard, so the guard keeps
     * a repeated dismiss harmless.
     */
    private void hidepDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Two-step exit: the first press shows the hint; a second press while that short toast is
     * still visible calls AppExit. If the hint has already faded, the press just shows a new one
     * and the count starts again.
     */
    @Override
    public void onBackPressed() {
        if (toast == null || !toast.getView().isShown()) {
            toast = Toast.makeText(this, "Touch again to exit", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            AppExit();
        }
    }

    /**
     * Finishes this screen, starts Splash_Screen, then sends a HOME intent with
     * FLAG_ACTIVITY_NEW_TASK so the launcher is brought to the front over it.
     */
    private void AppExit() {
        finish();
        startActivity(new Intent(this, Splash_Screen.class));
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installed before anything else so that a crash later in onCreate, or in any callback,
        // reaches UnCaughtException.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        setContentView(R.layout.teacher_dashboard);

        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);

        tvnotification = (TextView) findViewById(R.id.tvnotification);

        // Reads the token saved under auth_token in the "gartedor" preferences; the getHeaders
        // overrides below add it whenever it is non-null.
        SharedPreferences sp = getSharedPreferences("gartedor", Context.MODE_PRIVATE);
        AppData.authtoken = sp.getString("auth_token","");

        final ImageView ivmessagebox = (ImageView) findViewById(R.id.ivmessagebox);
        final ImageView ivbell = (ImageView) findViewById(R.id.ivbell);
        // With no extras, every AppData field keeps whatever it held before. The old_ and new_
        // groups are copied from the same keys, so both start equal. new_course_period later
        // decides which spinner row dashboarspinner selects.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            AppData.STAFF_ID = extras.getString("staff_id");
            AppData.sp_profile_data = extras.getString("profile");
            AppData.host = extras.getString("Mainurl");
            AppData.cur_school = extras.getString("current_school");
            AppData.schl_year = extras.getString("school_year");
            AppData.term = extras.getString("marking_period");
            AppData.subject = extras.getString("subjectlist");
            AppData.course = extras.getString("course_list");
            AppData.courseperiod = extras.getString("course_period_list");
            AppData.old_current_school = extras.getString("school_id");
            AppData.old_school_year = extras.getString("schoolyear");
            AppData.old_term = extras.getString("usermp");
            AppData.old_subject = extras.getString("usersubject");
            AppData.old_course = extras.getString("usercourse");
            AppData.old_course_period = extras.getString("usercourseperiod");


            AppData.new_current_school = extras.getString("school_id");
            AppData.new_school_year = extras.getString("schoolyear");
            AppData.new_term = extras.getString("usermp");
            AppData.new_subject = extras.getString("usersubject");
            AppData.new_course = extras.getString("usercourse");
            AppData.new_course_period = extras.getString("usercourseperiod");

        }

        // Must run before the listener setup below, which reaches into this fragment's members.
        fragment = (mNavigationFragment) fm.findFragmentById(R.id.freagmentitem);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        assert ivmessagebox != null;
        ivmessagebox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Teacher_Dashboard.this, Messaging_inbox_view.class);
                i.putExtra("MESSAGE_VIEW_MODE", "inbox");
                i.putExtra("id", 0);
                startActivity(i);
            }
        });

        assert ivbell != null;
        ivbell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Teacher_Dashboard.this, Teacher_Notification.class);
                startActivity(i);
            }
        });

        // Check for network connectivity
        if (Util.isConnected(this)) {
            // This fresh dialog replaces the one created above, and teacherdashboard shows it
            // while the request is pending.
            dialog = MyCustomProgressDialog.ctor(this);
            dialog.setCancelable(false);


            // Built by plain concatenation without URL encoding. With host H, profile P and staff
            // id 12, for example, it becomes
            // H/webservice/info_count.php?profile=P&staff_id=12&profile_id= followed by
            // AppData.TEACHER_PROFILE_ID.
            String dashboardurl = AppData.host + "/webservice/info_count.php?profile=" + AppData.sp_profile_data + "&staff_id=" + AppData.STAFF_ID + "&profile_id=" + AppData.TEACHER_PROFILE_ID;

            // The request is queued before the views below are looked up. Volley delivers its
            // callback later on the main thread, after onCreate has returned, so
            // lnmissingattendance, tvmessageheader, tvnoofmissattendance, custom_font and
            // spcourseperiodname are assigned by the time the handler uses them.
            teacherdashboard(dashboardurl);
        } else {

            Toast.makeText(this, "Internet connection unavailable.", Toast.LENGTH_LONG).show();
        }


        // Used only by the count response handler to style the missing-attendance text.
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS.TTF");

        spcourseperiodname = (Spinner) findViewById(R.id.spcourseperiodname);
        tvnoofmissattendance = (TextView) findViewById(R.id.tvnoofmissattendance);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        lnmissingattendance = (LinearLayout) findViewById(R.id.lnmissingattendance);
        LinearLayout ivmenu = (LinearLayout) findViewById(R.id.ivmenu);
        tvmessageheader = (TextView) findViewById(R.id.tvmessageheader);
        spcourseperiodname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Forwards the position, not the item, so the two spinners stay in step only if
                // the fragment's spinner lists the same course periods in the same order.
                fragment.spcourseperiod.setSelection(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Each row has a title, an icon and the grey arrow; their order here is the order
        // DeshboardAdapter receives them.
        Dashboard_SetGet[] itemsData = new Dashboard_SetGet[]{


                new Dashboard_SetGet("Attendance", R.mipmap.attendance, R.mipmap.right_arrow_gray),
                new Dashboard_SetGet("Gradebook", R.mipmap.grade, R.mipmap.right_arrow_gray),
                new Dashboard_SetGet("My Students", R.mipmap.my_student, R.mipmap.right_arrow_gray),
                new Dashboard_SetGet("Schedule", R.mipmap.schedule, R.mipmap.right_arrow_gray),
                new Dashboard_SetGet("School Information", R.mipmap.school_info, R.mipmap.right_arrow_gray)


        };

        // Logout clears the stored password, logout_response and auth_token, and the in-memory
        // token. The step needs connectivity even though nothing is sent from here.
        fragment.lnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection, the stored values stay untouched and the user remains on
                // this screen.
                if (Util.isConnected(Teacher_Dashboard.this)) {
                    SharedPreferences prefs = getSharedPreferences("gartedor", Context.MODE_PRIVATE);
                    // These are separate edits, each applied on its own.
                    prefs.edit().remove("logout_response").apply();
                    prefs.edit().remove("password").apply();
                    prefs.edit().remove("auth_token").apply();
                    // Cleared in memory too, so later getHeaders calls in this process stop adding
                    // an Authorization header.
                    AppData.authtoken = null;
                    startActivity(new Intent(getBaseContext(), Repeat_login.class));
                    // Finishing after starting Repeat_login means Back from the login screen does
                    // not return to this dashboard.
                    finish();


                } else {
                    Toast.makeText(Teacher_Dashboard.this, "Internet connection unavailable.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Both drawer buttons only close the drawer; neither applies anything from this screen.
        fragment.btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        fragment.btcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });


        // Menu button opens the navigation drawer
        assert ivmenu != null;
        ivmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });


        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        assert recyclerView != null;
        recyclerView.setLayoutManager(mLayoutManager);

        // create an adapter
        DeshboardAdapter mAdapter = new DeshboardAdapter(itemsData);
        // set adapter
        recyclerView.setAdapter(mAdapter);
        // set item animator to DefaultAnimator
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Image loader settings: normal thread priority, one cached size per image in memory, disk
        // cache files named by MD5 and capped at 100 MiB, and LIFO order so the newest requests
        // load first.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.threadPriority(Thread.NORM_PRIORITY);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(100 * 1024 * 1024); // 100 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());


        // The banner is tappable even while hidden; teacherdashboard makes it visible only when
        // the missing count is not "0".
        lnmissingattendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Teacher_Dashboard.this, Missing_Attendance.class);
                startActivity(i);
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        });

        // Runs last, independently of the count request; it has its own connectivity check.
        sendDeviceToken();

    }


    /**
     * Registers this device for push messages by sending the staff id, teacher profile, ANDROID_ID
     * and the Firebase token as GET parameters. A successful response is ignored, and a failure
     * only shows a toast, so no retry happens here.
     */
    private void sendDeviceToken(){

        if(!Util.isConnected(Teacher_Dashboard.this)) {
            Toast.makeText(getApplicationContext(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
        }else{
            // getToken returns null until Firebase has generated a token; then nothing is sent.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            // No token yet means the call is skipped for this start; it runs again only when
            // onCreate runs again.
            if (refreshedToken == null) {
                return;
            }
            String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String url = AppData.host + "/webservice/update_device_details.php?user_id="+AppData.STAFF_ID+"&profile=teacher&profile_id="+AppData.TEACHER_PROFILE_ID+"&device_type=android&device_id="+android_id+"&device_token="+refreshedToken;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    Toast.makeText(getApplicationContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                }
            }) {
                // Same header rule as the count request: Authorization is added only when
                // AppData.authtoken is non-null.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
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
     * Queues the count request and shows the blocking dialog. The response decides between a full
     * update (success "1") and a server message (success "0"). Parse errors are shown, reported
     * through CrashReport, and still close the dialog.
     */
    void teacherdashboard(String dashboardurl) {

        if (!Util.isConnected(Teacher_Dashboard.this)) {
            Toast.makeText(getApplicationContext(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, dashboardurl, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // getString throws when a key is missing, so a reply without success or
                        // err_msg goes straight to the catch block.
                        String suc = response.getString("success");
                        String msg = response.getString("err_msg");
                        if (suc.equals("1")) {
                            AppData.notification_count = response.getString("notification_count");
                            AppData.message_count = response.getString("message_count");
                            AppData.missing_attendance_count = response.getString("missing_attendance_count");
                            AppData.type = response.getString("type");
                            AppData.marking_period_type = response.getString("marking_period_type");
                            // Each tech_info entry is copied into a new Slider_SetGet and appended
                            // to AppData.arrtechinfo.
                            JSONArray jarrtechinfo = response.getJSONArray("tech_info");
                            for (int i = 0; i < jarrtechinfo.length(); i++) {
                                Slider_SetGet sliidesetget7 = new Slider_SetGet();
                                JSONObject jobjtechinfo = jarrtechinfo.getJSONObject(i);
                                sliidesetget7.setPROFILE(jobjtechinfo.getString("PROFILE"));
                                sliidesetget7.setSTAFF_ID(jobjtechinfo.getString("STAFF_ID"));
                                // Overwritten on every pass, so with several entries the last one
                                // wins; for entries with staff ids 3 then 7, AppData.STAFF_ID ends
                                // as 7. GENDER below follows the same rule.
                                AppData.STAFF_ID = jobjtechinfo.getString("STAFF_ID");
                                sliidesetget7.setCURRENT_SCHOOL_ID(jobjtechinfo.getString("CURRENT_SCHOOL_ID"));
                                sliidesetget7.setFIRST_NAME(jobjtechinfo.getString("FIRST_NAME"));
                                sliidesetget7.setLAST_NAME(jobjtechinfo.getString("LAST_NAME"));
                                sliidesetget7.setEMAIL(jobjtechinfo.getString("EMAIL"));
                                sliidesetget7.setPROFILE_ID(jobjtechinfo.getString("PROFILE_ID"));
                                sliidesetget7.setIS_DISABLE(jobjtechinfo.getString("IS_DISABLE"));
                                sliidesetget7.setSYEAR(jobjtechinfo.getString("SYEAR"));
                                AppData.GENDER = jobjtechinfo.getString("GENDER");
                                AppData.arrtechinfo.add(sliidesetget7);
                            }

                            // Counts are compared as strings, so only the exact text "0" hides a
                            // badge; any other value, for example "3", is shown as is.
                            if (AppData.notification_count.equals("0")) {
                                tvnotification.setVisibility(View.GONE);
                            } else {
                                tvnotification.setText(AppData.notification_count);
                                tvnotification.setVisibility(View.VISIBLE);
                            }
                            if (AppData.message_count.equals("0")) {
                                tvmessageheader.setVisibility(View.GONE);
                            } else {
                                tvmessageheader.setText(AppData.message_count);
                                tvmessageheader.setVisibility(View.VISIBLE);
                            }
                            if (AppData.missing_attendance_count.equals("0")) {
                                lnmissingattendance.setVisibility(View.GONE);
                            } else {

                                lnmissingattendance.setVisibility(View.VISIBLE);
                                // A count of "2" produces "You have 2 missing attendance", sized
                                // by Splash_Screen.textsizdashboard.
                                tvnoofmissattendance.setText("You have " + AppData.missing_attendance_count + " missing attendance");
                                tvnoofmissattendance.setTextSize(Splash_Screen.textsizdashboard);
                                tvnoofmissattendance.setTypeface(custom_font);
                            }

                            // Reached only on success, after the teacher rows and counts are
                            // stored.
                            dashboarspinner();


                        }
                        // Checked separately from the branch above, so a success value other than
                        // "1" or "0" updates nothing and shows no message.
                        if (suc.equals("0")) {

                            Toast.makeText(Teacher_Dashboard.this, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(Teacher_Dashboard.this,Teacher_Dashboard.class.getSimpleName(),e);
                    }
                    // Placed after the try/catch so the dialog closes whether parsing succeeded or
                    // threw.
                    hidepDialog();

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    Toast.makeText(getApplicationContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                    // Without this, a network failure would leave the non-cancelable dialog on
                    // screen.
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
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
     * Binds AppData.arrcourseperiodlist to the dashboard spinner and selects the row whose id
     * matches AppData.new_course_period. Every match calls setSelection, so the last matching
     * index wins. Without a match, the spinner keeps the adapter's default selection.
     */
    public void dashboarspinner() {

        CoursePeriodListAdapter tkattndncecourseperiodlistadapter = new CoursePeriodListAdapter(Teacher_Dashboard.this, R.layout.teacher_slider_spinner, AppData.arrcourseperiodlist);
        spcourseperiodname.setAdapter(tkattndncecourseperiodlistadapter);
        for (int i = 0; i < AppData.arrcourseperiodlist.size(); i++) {
            Slider_SetGet slidesetget = AppData.arrcourseperiodlist.get(i);
            // equals is called on the list item's id, so a null new_course_period simply matches
            // nothing. For example, with ids "10" and "11" and new_course_period "11", row 1 is
            // selected.
            if (slidesetget.getCourseperiodlist_cp_id().equals(AppData.new_course_period)) {
                spcourseperiodname.setSelection(i);
            }

        }

    }
}
