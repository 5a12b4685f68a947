/*
 * Student home screen. onCreate scales text sizes to the screen width and loads the saved auth
 * token. It then fills a four-row dashboard list and a marking-period spinner whose selection is
 * mirrored into the drawer fragment, and wires drawer, bell, inbox and logout controls. Finally it
 * requests message and notification counts and sends the Firebase device token to the server. Most
 * shared state is read from and written to static AppData fields, such as host, ids, token,
 * marking periods and counts. A back press exits only when it comes while the previous "Touch
 * again to exit" toast is still shown.
 */
package gartedor.com.StudentActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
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

import java.util.HashMap;
import java.util.Map;

import gartedor.com.Adapter.MarkingPeriodListAdapter;
import gartedor.com.LoginActivity.Repeat_login;
import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.Model.Dashboard_SetGet;
import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.DynamicTextSize;
import gartedor.com.Other.MyService;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.Student_Adapter.Student_Deshboard_Adapter;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONObject;

public class Student_Dashboard extends AppCompatActivity {

    /**
     * Tag for the Volley debug lines written by both error listeners.
     */
    private static final String TAG = Student_Dashboard.class.getSimpleName();
    private ProgressDialog dialog;
    private DrawerLayout mDrawerLayout;
    Spinner spmarkingperiodname;
    /**
     * Used once in onCreate to look up the drawer fragment declared in the layout.
     */
    private final FragmentManager fm = getSupportFragmentManager();
    /**
     * Its public views (spstudentterm, btnstudentslideok, lnstudentlogout, studentbtcross_sa) are
     * used directly in onCreate, so the student_dashboard layout must contain this fragment or
     * those calls throw.
     */
    private Student_Slider_Fragment fragment;

    private TextView tvnotification, tvstudentmessageheader;

    /**
     * Both guards make a repeated show or dismiss harmless; dialog must already be assigned in
     * onCreate.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Starts MyService when the screen leaves the foreground; onResume stops it, keeping the two
     * calls paired.
     */
    @Override
    protected void onPause() {
        Intent service = new Intent(this, MyService.class);
        startService(service);
        super.onPause();
    }

    protected void onResume() {
        Intent service = new Intent(this, MyService.class);
        stopService(service);
        super.onResume();
    }

    //---------------------------------Double tap to exit program-----------------------------------------------

    private Toast toast = null;

    /**
     * The first press, or a press after the toast has disappeared, shows the toast and returns. A
     * second press while that toast is still visible, within about the LENGTH_SHORT duration,
     * calls AppExit.
     */
    @Override
    public void onBackPressed() {
        if (toast == null || toast.getView().isShown() == false) {
            toast = Toast.makeText(this, "Touch again to exit", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            AppExit();
        }
    }

    /**
     * Finishes this activity, starts Splash_Screen, then launches the home screen as a new task,
     * which brings the launcher to the front over the app.
     */
    private void AppExit() {
        this.finish();
        startActivity(new Intent(Student_Dashboard.this, Splash_Screen.class));
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    //---------------------------------Double tap to exit program-----------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset on every creation of this screen.
        AppData.notificationflag = false;
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.student_dashboard);
        // Takes the default display's width in physical pixels and passes it to
        // DynamicTextSize.setTextSize.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        DynamicTextSize.setTextSize(this, width);

        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        tvnotification = (TextView)findViewById(R.id.tvnotification);
        SharedPreferences sp = getSharedPreferences("gartedor", Context.MODE_PRIVATE);

        // Defaults to "" when no token is saved, so authtoken is non-null after this and every
        // request here sends an Authorization header, possibly empty.
        AppData.authtoken = sp.getString("auth_token", "");

        // The "profile" extra is optional; without extras AppData.sp_profile_data keeps its
        // earlier value, which then goes into dashboardurl below.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            AppData.sp_profile_data = extras.getString("profile");
        }
        fragment = (Student_Slider_Fragment) fm.findFragmentById(R.id.studentfreagmentitem);
        mDrawerLayout = (DrawerLayout)findViewById(R.id.studentdrawer_layout);
        spmarkingperiodname = (Spinner) findViewById(R.id.spcourseperiodname);
        RecyclerView studentdashboardrecyclerView = (RecyclerView) findViewById(R.id.studentdashboardrecyclerView);
        tvstudentmessageheader = (TextView) findViewById(R.id.tvstudentmessageheader);
        LinearLayout ivstudentslidemenu = (LinearLayout) findViewById(R.id.ivstudentslidemenu);
        ImageView ivmessagebox = (ImageView) findViewById(R.id.ivmessagebox);
        ImageView ivbell = (ImageView) findViewById(R.id.ivbell);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        assert studentdashboardrecyclerView != null;
        studentdashboardrecyclerView.setLayoutManager(mLayoutManager);

        // Each row has a title, an icon and an arrow icon; the list shows them in this array
        // order.
        Dashboard_SetGet itemsData[] = {
                new Dashboard_SetGet("School Information", R.mipmap.school_info, R.mipmap.right_arrow_gray),
                new Dashboard_SetGet ("Schedule", R.mipmap.schedule, R.mipmap.right_arrow_gray),
                new Dashboard_SetGet ("Grades", R.mipmap.grade, R.mipmap.right_arrow_gray),
                new Dashboard_SetGet("Attendance", R.mipmap.attendance, R.mipmap.right_arrow_gray)
        };

        // set the adapter object to the Recyclerview
        Student_Deshboard_Adapter mAdapter = new Student_Deshboard_Adapter(itemsData);
        // Dashboard row actions are handled inside Student_Deshboard_Adapter; only the data array
        // is supplied here.
        studentdashboardrecyclerView.setAdapter(mAdapter);

        // Fills the spinner and selects the current period before its selection listener is
        // attached below.
        dashboarspinner();

        assert ivbell != null;
        ivbell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Student_Dashboard.this,Student_Notification.class);
                startActivity(i);
            }
        });

        assert ivmessagebox != null;
        ivmessagebox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  i = new Intent(Student_Dashboard.this, Student_Messaging_inbox_view.class);
                i.putExtra("MESSAGE_VIEW_MODE", "inbox");
                i.putExtra("id", 0);
                startActivity(i);
            }
        });

        spmarkingperiodname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Copies the selection by position only, so it relies on the fragment's spinner
                // listing periods in the same order as this one.
                fragment.spstudentterm.setSelection(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Both the OK button and the cross button only close the left drawer.
        fragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);

            }
        });

        // Logout requires a reported connection. It removes logout_response, password and
        // auth_token from preferences and clears the in-memory token. It then opens Repeat_login
        // and finishes, so Back cannot return to this screen.
        fragment.lnstudentlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.isConnected(Student_Dashboard.this)) {
                    SharedPreferences sp = getSharedPreferences("gartedor", Context.MODE_PRIVATE);
                    sp.edit().remove("logout_response").apply();
                    sp.edit().remove("password").apply();
                    sp.edit().remove("auth_token").apply();
                    AppData.authtoken = null;
                    startActivity(new Intent(Student_Dashboard.this, Repeat_login.class));
                    finish();
                } else {
                    Toast.makeText(Student_Dashboard.this, "Internet connection unavailable.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        fragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);

            }
        });

        assert ivstudentslidemenu != null;
        ivstudentslidemenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        // Replaces the dialog created above with a new non-cancelable one before the counts
        // request shows it.
        if (Util.isConnected(this)) {
            dialog = MyCustomProgressDialog.ctor(this);
            dialog.setCancelable(false);

            // Built from AppData values without encoding; the student id goes in the staff_id
            // parameter as the server call expects here.
            String dashboardurl = AppData.host + "/webservice/info_count.php?profile=" + AppData.sp_profile_data + "&staff_id=" + AppData.STUDENT_ID + "&profile_id=" + AppData.STUDENT_PROFILE_ID;
            studentdashboard(dashboardurl);
        } else {
            Toast.makeText(this, "Internet connection unavailable.", Toast.LENGTH_LONG).show();
        }

        // Runs whether or not the counts request was made, and sendDeviceToken repeats the
        // connection check itself.
        sendDeviceToken();
    }

    /**
     * Returns silently when Firebase has no token yet, so registration is only attempted on a
     * later creation of this screen.
     */
    private void sendDeviceToken() {

        if(!Util.isConnected(this))
        {
            Toast.makeText(getApplicationContext(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();

        } else {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            if (refreshedToken == null) {
                return;
            }

            // ANDROID_ID identifies the device and is sent as device_id next to the Firebase
            // token.
            String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            // Profile is fixed to "student" and device_type to "android"; the token and device id
            // are appended without encoding.
            String url = AppData.host + "/webservice/update_device_details.php?user_id="+AppData.STUDENT_ID+"&profile=student&profile_id="+AppData.STUDENT_PROFILE_ID+"&device_type=android&device_id="+ android_id +"&device_token="+refreshedToken;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url,null,
                    new Response.Listener<JSONObject>() {

                        // The server's reply is ignored; only a network failure is reported, as a
                        // toast.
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
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Adds Authorization only when authtoken is not null; an empty string token is
                    // still sent.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null){
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Selects every entry whose id equals AppData.studentcurrentmarkingperiod, so if several match
     * the last one wins. For example, ids [10, 11, 12] with current period 11 select index 1; with
     * no match the spinner stays at position 0.
     */
    private void dashboarspinner() {
        MarkingPeriodListAdapter markingperiodlistadapter = new MarkingPeriodListAdapter(this, R.layout.teacher_slider_spinner, AppData.studentarrmarkingprdlst);
        spmarkingperiodname.setAdapter(markingperiodlistadapter);
        for (int i = 0; i < AppData.studentarrmarkingprdlst.size(); i++) {
            Slider_SetGet slidesetget = AppData.studentarrmarkingprdlst.get(i);

            if (slidesetget.getMarkingperiodlist_id().equals(AppData.studentcurrentmarkingperiod)) {
                spmarkingperiodname.setSelection(i);
            }
        }
    }

    private void studentdashboard(String dashboardurl) {

        // Shown before the request is queued; each listener path hides it.
        showpDialog();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                dashboardurl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("dashboardresponse", String.valueOf(response));
                        try {


                            // Both "success" and "err_msg" are read before branching, so a reply
                            // missing either key goes to the catch even when the call succeeded.
                            String suc = response.getString("success");

                            String msg = response.getString("err_msg");

                            if (suc.equals("1")) {
                                Log.d("Errorcatch","cccc");
                                // Counts are kept as strings in AppData for other screens and
                                // compared as text below.
                                AppData.studentnotificationcount = response.getString("notification_count");
                                AppData.studentmessagecount = response.getString("message_count");

                                Log.i("message_count", response.getString("message_count"));

                                Log.i("notification_count", response.getString("notification_count"));

                                // Only the exact text "0" hides a badge; any other value is shown
                                // as received, so "3" shows "3".
                                if (AppData.studentmessagecount.equals("0")) {
                                    tvstudentmessageheader.setVisibility(View.GONE);
                                } else {
                                    tvstudentmessageheader.setVisibility(View.VISIBLE);
                                    tvstudentmessageheader.setText(AppData.studentmessagecount);
                                    Log.i("message_counttv", tvstudentmessageheader.getText().toString());
                                }

                                if (AppData.studentnotificationcount.equals("0")) {
                                    tvnotification.setVisibility(View.GONE);
                                } else {
                                    tvnotification.setText(AppData.studentnotificationcount);
                                    tvnotification.setVisibility(View.VISIBLE);
                                }
                            }

                            // A "success" value of "0" shows err_msg; any value other than "1" or
                            // "0" changes nothing on screen.
                            if (suc.equals("0")) {
                                Toast.makeText(Student_Dashboard.this, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Parse failures are printed, reported through CrashReport and shown
                            // as a toast with the exception message.
                            e.printStackTrace();
                            CrashReport.sendCrashReport(Student_Dashboard.this, Student_Dashboard.class.getSimpleName(), e);
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            Log.d("Errorcatch", e.getMessage());
                            Log.d("responceall", String.valueOf(response));
                        }
                        // Runs after both the normal path and the caught-exception path.
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a fixed text is logged; the user gets a generic network-error toast.
                VolleyLog.d(TAG, "Error: ");
                Toast.makeText(getApplicationContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                hidepDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds Authorization only when authtoken is not null; an empty string token is
                // still sent.
                HashMap<String, String> headers = new HashMap<String, String>();
                if (AppData.authtoken != null){
                    headers.put("Authorization", AppData.authtoken);
                }
                return headers;
            }
        };
        // Volley delivers the listeners on the main thread, so they can update the badges and
        // dialog directly.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
