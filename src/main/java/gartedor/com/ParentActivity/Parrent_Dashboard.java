/*
 * Parent home screen: on creation it restores the auth token from shared preferences, reads the
 * profile from the launching intent, requests message counts from info_count.php, fills a fixed
 * five-item menu list and binds the student spinner to AppData.parentstudentlist. A left drawer
 * hosted by Parrent_Slider_Fragment provides close buttons and logout, and this activity attaches
 * the listeners to that fragment's public views. AppData statics act as shared state: host, parent
 * IDs, token and counts are read into request URLs, the Authorization header and the badges. Both
 * network calls go through AppController's Volley queue, and each pause starts MyService while
 * each resume stops it.
 */
package gartedor.com.ParentActivity;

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

import gartedor.com.LoginActivity.Repeat_login;
import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.Model.Dashboard_SetGet;
import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.Parent_Adapter.Parent_Deshboard_Adapter;
import gartedor.com.Parent_Adapter.StudentListAdapter;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONObject;

public class Parrent_Dashboard extends AppCompatActivity {
    private DrawerLayout mDrawerLayout;
    private Parrent_Slider_Fragment parentsliderfragment;
    /**
     * Used in onCreate to find the slider fragment that the layout declares with the id
     * parentslider.
     */
    private final FragmentManager fm = getSupportFragmentManager();
    private static final String TAG = Parrent_Dashboard.class.getSimpleName();
    /**
     * Created only in the connected branch of onCreate; showpDialog and hidepDialog dereference
     * it, so they may run only after that branch has executed.
     */
    private ProgressDialog dialog;
    /**
     * Notification count badge, hidden when the stored notification count is "0".
     */
    private TextView tvnotification;
    /**
     * Unread message count badge, set from AppData.parrentmessagecount.
     */
    private TextView tvparentmessageheader;
    Spinner spstudentlistdashboard;
    /**
     * Holds the last "Touch again to exit" toast so onBackPressed can tell whether a first press
     * happened moments ago.
     */
    private Toast toast=null;

    @Override
    public void onBackPressed()
    {
        // A second back press while the previous toast is still on screen (within
        // Toast.LENGTH_SHORT) exits; otherwise a new toast is shown and the press is consumed,
        // because super.onBackPressed is never called.
        if ((toast != null) && (toast.getView().isShown()))
        {
            AppExit();
        } else
        {
            toast=Toast.makeText(this, "Touch again to exit", Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    /**
     * The isShowing checks let these run repeatedly without showing the dialog twice or dismissing
     * one that is not shown.
     */
    private void showpDialog () {
        if (!dialog.isShowing()) {
            dialog.show();}}
    private void hidepDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();}}

    /**
     * Finishes this activity, starts Splash_Screen and then launches the home screen in a new
     * task, in that order.
     */
    private void AppExit() {
       this.finish();
        startActivity(new Intent(this, Splash_Screen.class));

        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }
    @Override
    protected void onPause() {
        // Starts MyService whenever the activity leaves the foreground; onResume stops it again.
        Intent sv = new Intent(this, MyService.class);
        startService(sv);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent sv = new Intent(this, MyService.class);
        stopService(sv);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.parrent_dashboard);
        tvnotification=(TextView)findViewById(R.id.tvnotification);

        // This is the same "gartedor" file the logout handler clears. getString falls back to ""
        // when the key is absent.
        SharedPreferences sharedPreferences = this.getSharedPreferences("gartedor", Context.MODE_PRIVATE);
        // The "" fallback means the token field is a string after this line even when the key is
        // absent, so getHeaders below adds the Authorization header in that case too.
        AppData.authtoken=sharedPreferences.getString("auth_token","");

        //=========variable inilization section start======
        parentsliderfragment = (Parrent_Slider_Fragment) fm.findFragmentById( R.id.parentslider);
        spstudentlistdashboard=(Spinner)findViewById(R.id.spstudentlistdashboard);
        RecyclerView parentrecyclerview = (RecyclerView) findViewById(R.id.parentrecyclerview);
        LinearLayout ivstudentslidemenu=(LinearLayout)findViewById(R.id.ivstudentslidemenu);
        ImageView ivmessagebox=(ImageView)findViewById(R.id.ivmessagebox);
        ImageView ivbell=(ImageView)findViewById(R.id.ivbell);
        tvparentmessageheader=(TextView)findViewById(R.id.tvparentmessageheader);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.parentdrawerlayout);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        //=========variable inilization section end======
        assert parentrecyclerview != null;
        parentrecyclerview.setLayoutManager(mLayoutManager);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When the intent carries no extras, the profile value already held in AppData is kept
            // and used in the dashboard URL.
            AppData.sp_profile_data = extras.getString("profile");
        }
        //=========message on click listener start========
        assert ivmessagebox != null;
        ivmessagebox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Parrent_Dashboard.this, Parent_Messaging_inbox_view.class);
                // Opens the messaging screen in inbox mode with id 0.
                i.putExtra("MESSAGE_VIEW_MODE", "inbox");
                i.putExtra("id", 0);
                startActivity(i);
            }
        });

        //=========notification on click listener start========
        assert ivbell != null;
        ivbell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Parrent_Dashboard.this, Parent_Notification.class);
                startActivity(i);

            }
        });

        // The counts request is sent only when connected, and the progress dialog is created only
        // in this branch.
        if (Util.isConnected(Parrent_Dashboard.this))
        {

            dialog = MyCustomProgressDialog.ctor(this);
            dialog.setCancelable(false);
            // Values are concatenated as they are, e.g. profile "parent", PARENT_ID 12 and
            // PARENT_PROFILE_ID 4 give host +
            // "/webservice/info_count.php?profile=parent&staff_id=12&profile_id=4".
            String dashboardurl=  AppData.host+"/webservice/info_count.php?profile=" + AppData.sp_profile_data +
                    "&staff_id=" + AppData.PARENT_ID + "&profile_id=" + AppData.PARENT_PROFILE_ID;
            parentdashboard(dashboardurl);
        }
        else {
            Toast.makeText(Parrent_Dashboard.this, "Internet connection unavailable.", Toast.LENGTH_LONG).show();
        }
        //======keeps the slider's student spinner in sync with this one====
        spstudentlistdashboard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i is applied unchanged, so both spinners must list the students in the
                // same order.
                parentsliderfragment.spstudentlist.setSelection(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Five fixed menu entries; the adapter sees them at positions 0 to 4 in this order.
        Dashboard_SetGet[] itemsData = {new  Dashboard_SetGet("School Information",
                R.mipmap.school_info,R.mipmap.right_arrow_gray),
                new  Dashboard_SetGet("Student",
                        R.mipmap.my_student,R.mipmap.right_arrow_gray),
                new  Dashboard_SetGet("Schedule",
                        R.mipmap.schedule,R.mipmap.right_arrow_gray),
                new  Dashboard_SetGet("Grades",
                        R.mipmap.grade,R.mipmap.right_arrow_gray),
                new  Dashboard_SetGet("Attendance",
                        R.mipmap.attendance,R.mipmap.right_arrow_gray) };

        Parent_Deshboard_Adapter mAdapter = new Parent_Deshboard_Adapter(itemsData);

        parentrecyclerview.setAdapter(mAdapter);
        // Binds the spinner and preselects the student stored in AppData.selected_student.
        parentdashboarspinner();
        //=================DRAWER LAYOUT FUNCTION===========

        assert ivstudentslidemenu != null;
        ivstudentslidemenu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        //=================END DRAWER LAYOUT FUNCTION===========
        //=======close student slider via ok============
        parentsliderfragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDrawerLayout.closeDrawer(Gravity.LEFT);

            }
        });

        //=======dashboard slider  logout on click listener============
        parentsliderfragment.lnstudentlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout is allowed only when connected. It removes the stored response, password
                // and token one key at a time, clears the in-memory token, then opens Repeat_login
                // and finishes this activity.
                if(Util.isConnected(Parrent_Dashboard.this)) {
                    SharedPreferences sharedPreferences = Parrent_Dashboard.this.getSharedPreferences("gartedor", Context.MODE_PRIVATE);
                    sharedPreferences.edit().remove("logout_response").apply();
                    sharedPreferences.edit().remove("password").apply();
                    sharedPreferences.edit().remove("auth_token").apply();
                    AppData.authtoken = null;
                    Parrent_Dashboard.this.startActivity(new Intent(Parrent_Dashboard.this, Repeat_login.class));
                    Parrent_Dashboard.this.finish();
                }
                else
                {
                    Toast.makeText(Parrent_Dashboard.this, "Internet connection unavailable.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //===========student slider cross button event========
        parentsliderfragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        assert tvparentmessageheader != null;
        tvparentmessageheader.setVisibility(View.VISIBLE);
        // Shows whatever count AppData already holds, because the counts request above is
        // asynchronous; its response later updates or hides this badge.
        tvparentmessageheader.setText(AppData.parrentmessagecount);
        sendDeviceToken();
    }
    /**
     * Registers this device with the server: when offline it only shows a toast, and when Firebase
     * has no token yet it returns silently. Otherwise it sends the parent IDs, "android", the
     * ANDROID_ID and the Firebase token in the query string; the reply body is ignored and only a
     * failure is shown.
     */
    private void sendDeviceToken() {
        if (!Util.isConnected(Parrent_Dashboard.this)) {
            Toast.makeText(getApplicationContext(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
        } else
        {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            if (refreshedToken == null) {
                return;
            }
            String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
            String url=AppData.host+"/webservice/update_device_details.php?user_id=" + AppData.PARENT_ID + "&profile=parent&profile_id=" +
                    AppData.PARENT_PROFILE_ID + "&device_type=android&device_id=" + android_id +
                    "&device_token=" + refreshedToken;

            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,null,new Response.Listener<JSONObject>() {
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
                // Adds the token as the Authorization header only when AppData.authtoken is
                // non-null, which after logout it is.
                @Override
                public Map<String, String> getHeaders()
                        throws AuthFailureError
                {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if(AppData.authtoken != null)
                    {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
    /**
     * Sets the adapter first, then scans the list for the entry whose id equals
     * AppData.selected_student; if several match the last one wins, and if none match the spinner
     * keeps its default position.
     */
    private void parentdashboarspinner() {
        StudentListAdapter  studentlistadapter=new StudentListAdapter(this,R.layout.teacher_slider_spinner,AppData.parentstudentlist);
        spstudentlistdashboard.setAdapter(studentlistadapter);
        for (int i = 0; i < AppData.parentstudentlist.size(); i++) {
            Slider_SetGet slidersetget=AppData.parentstudentlist.get(i);
            if(slidersetget.getStudent_list_id().equals(AppData.selected_student))
            {spstudentlistdashboard.setSelection(i);}
        }
    }

    /**
     * Shows the dialog and sends the counts request. On "success" "1" it stores message_count and
     * toggles the message badge, and it toggles the notification badge from the count already in
     * AppData, which this response does not change. On "0" it shows err_msg.
     */
    private void parentdashboard(String dashboardurl) {
        showpDialog();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,dashboardurl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // getString throws JSONException when a key is missing; the catch
                            // below handles that and any other failure.
                            String suc = response.getString("success");
                            String msg = response.getString("err_msg");
                            if (suc.equals("1")) {
                                AppData.parrentmessagecount = response.getString("message_count");

                                Log.i("logincountparentdash", response.getString("message_count"));
                                // The counts are compared as strings: "0" hides the badge, while
                                // e.g. "3" shows it with the text 3.
                                if (AppData.parrentmessagecount.equals("0")) {
                                    tvparentmessageheader.setVisibility(View.GONE);
                                } else {
                                    tvparentmessageheader.setVisibility(View.VISIBLE);
                                    tvparentmessageheader.setText(AppData.parrentmessagecount);
                                }
                                if (AppData.parrentnotificationcount.equals("0")) {
                                    tvnotification.setVisibility(View.GONE);
                                } else {
                                    tvnotification.setText(AppData.parrentnotificationcount);
                                    tvnotification.setVisibility(View.VISIBLE);
                                }

                            }

                            // A separate check rather than else-if; a success value other than "1"
                            // or "0" updates nothing and shows nothing.
                            if (suc.equals("0"))
                            {
                                Toast.makeText(Parrent_Dashboard.this, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                            // Parse or UI failures are sent as a crash report tagged with this
                            // class name, then shown as a toast.
                            CrashReport.sendCrashReport(Parrent_Dashboard.this, Parrent_Dashboard.class.getSimpleName(), e);
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Placed after the try/catch so the dialog is dismissed whether parsing
                        // succeeded or failed.
                        hidepDialog();
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: ");
                Toast.makeText(getApplicationContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                // Network failures also dismiss the dialog, so each request ends with the dialog
                // hidden.
                hidepDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError
            {
                // Same header rule as in sendDeviceToken: the token is added only when it is
                // non-null.
                HashMap<String, String> headers = new HashMap<String, String>();
                if(AppData.authtoken != null)
                {
                    headers.put("Authorization", AppData.authtoken);
                }
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
