/*
 * Shows the current student's messaging groups in a scrolling list and lets the student jump to
 * the other mailbox views, compose a message, or create a new group. onCreate wires the views,
 * reads the starting spinner position and view mode from the launching intent, and then calls
 * MessingGroupsView once with a URL built from the shared AppData values. That method either shows
 * a refresh panel when offline, or sends an authenticated Volley GET and turns the "group_info"
 * array into Messaging_Group_setGet rows for the adapter. The toolbar container slides with the
 * list scroll, and the side drawer is opened and closed through the slider fragment's buttons.
 */
package gartedor.com.StudentActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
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
import java.util.StringTokenizer;

import gartedor.com.Model.Messaging_Group_setGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.HidingScrollListener;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.Tool_Bar_height;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.Student_Adapter.Student_Messaging_Groups_Adapter;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Student_Messaging_Groups extends AppCompatActivity {

    private static final String TAG = Student_Messaging_Groups.class.getSimpleName();
    private RecyclerView rv_groups;
    /**
     * Rebuilt from scratch on every successful response, so old rows never mix with new ones.
     */
    private ArrayList<Messaging_Group_setGet> arrlistmessaginggroup;
    private Student_Messaging_Groups_Adapter messaginggroup_adapter;

    private Spinner spinbox;
    /**
     * spvalue is the view mode sent to the server; dropdownvalue holds the spinner label and is
     * then overwritten with the matching mode key before navigation.
     */
    private String spvalue, dropdownvalue = "";
    /**
     * Order matters: a spinner position, passed in as the "id" extra, is an index into this array,
     * so Inbox=0, Outbox=1, Trash=2, Compose=3, Groups=4.
     */
    private final String[] spitemvalue = {"Inbox","Outbox","Trash", "Compose","Groups"};
    /**
     * Counts how many times the spinner has reported a selection.
     */
    private int flagspinbox = 0;
    private final FragmentManager fm = getSupportFragmentManager();
    private int spid;
    private DrawerLayout mDrawerLayout;
    private ProgressDialog dialog;
    private LinearLayout ln_refresh;

    private TextView tvalert;

    /**
     * Set in initToolbar and used by onHide as the distance that moves the toolbar container fully
     * out of view.
     */
    private int mToolbarHeight;
    private LinearLayout mToolbarContainer;

    /**
     * Both dialog helpers check isShowing first, so repeated calls neither stack a second dialog
     * nor dismiss one that is already closed.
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
     * super is not called, so this activity is not finished; the dashboard is started on top of
     * it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(Student_Messaging_Groups.this, Student_Dashboard.class));
    }

    /**
     * MyService is started whenever this screen leaves the foreground and stopped again in
     * onResume, so it runs only while the activity is paused.
     */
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default handler for every thread in the process, not just this activity's
        // thread.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Student_Messaging_Groups.this));
        setContentView(R.layout.student_messaging_groups);
        dialog = MyCustomProgressDialog.ctor(this);
        // Non-cancelable, so the user cannot dismiss the spinner while a request is pending; only
        // hidepDialog closes it.
        dialog.setCancelable(false);
        rv_groups = findViewById(R.id.rv_groups);
        assert rv_groups != null;
        rv_groups.setHasFixedSize(true);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv_groups.setLayoutManager(mLayoutManager);
        spinbox = findViewById(R.id.spcourseperiodname);
        mToolbarContainer =  (LinearLayout) findViewById(R.id.toolbarContainer);
        // The slider fragment comes from the layout; its buttons get listeners further down, so it
        // must be present once setContentView has run.
        Student_Slider_Fragment fragment = (Student_Slider_Fragment) fm.findFragmentById(R.id.freagmentitem);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        LinearLayout lnmenu = findViewById(R.id.lnmenu);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

        RelativeLayout rladd_group = findViewById(R.id.rladd_group);

        tvalert = findViewById(R.id.tvalert);

        // initToolbar must run before initRecyclerView's scroll callbacks can use mToolbarHeight.
        initToolbar();
        initRecyclerView();

        final Bundle extras = getIntent().getExtras();

        // With no extras, spvalue stays null and spid stays 0, so the spinner shows Inbox and the
        // URL ends in "view=null" through string concatenation.
        if (extras != null)
        {
            spvalue = extras.getString("SPINNER_VALUE");
            spid = extras.getInt("id");
        }
        final ArrayAdapter<String> arradapter = new ArrayAdapter<String>(Student_Messaging_Groups.this, R.layout.spinner_item, spitemvalue);
        spinbox.setAdapter(arradapter);
        // spid must be within 0..4 to match spitemvalue.
        spinbox.setSelection(spid);

        // Query built from the shared session values and the view mode, for example
        // ...student_id=S&school_id=K&syear=Y&view=groups when spvalue is "groups".
        final String messaging_groups_view_url = AppData.host + "/webservice/student/stu_message_inbox.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear+ "&view="+spvalue;
        MessingGroupsView(messaging_groups_view_url);

        // Each chosen label maps to a lowercase mode key and the position index, both passed as
        // extras to the target activity; "Groups" matches no case, so choosing it starts nothing.
        spinbox.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                flagspinbox++;
                if (flagspinbox != 0) {

                    dropdownvalue = spinbox.getSelectedItem().toString();
                    switch (dropdownvalue) {
                        case "Inbox":
                            dropdownvalue = "inbox";
                            Intent intentinbox = new Intent(Student_Messaging_Groups.this,Student_Messaging_inbox_view.class);
                            intentinbox.putExtra("MESSAGE_VIEW_MODE", dropdownvalue);
                            intentinbox.putExtra("id", 0);
                            startActivity(intentinbox);
                            break;
                        case "Outbox":
                            dropdownvalue = "sentmail";
                            Intent intentsentmail = new Intent(Student_Messaging_Groups.this,Student_Messaging_inbox_view.class);
                            intentsentmail.putExtra("MESSAGE_VIEW_MODE", dropdownvalue);
                            intentsentmail.putExtra("id", 1);
                            startActivity(intentsentmail);
                            break;
                        case "Trash":
                            dropdownvalue = "trash";
                            Intent intenttrash = new Intent(Student_Messaging_Groups.this,Student_Messaging_inbox_view.class);
                            intenttrash.putExtra("MESSAGE_VIEW_MODE", dropdownvalue);
                            intenttrash.putExtra("id", 2);
                            startActivity(intenttrash);
                            break;
                        // Compose opens the compose screen instead of the mailbox view, with an
                        // empty MAILID extra.
                        case "Compose":
                            dropdownvalue = "compose";
                            Intent ii = new Intent(Student_Messaging_Groups.this, Student_Compose_Mail.class);
                            ii.putExtra("MESSAGE_VIEW_MODE", dropdownvalue);
                            ii.putExtra("MAILID","");
                            ii.putExtra("id", 3);
                            startActivity(ii);
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });



        assert rladd_group != null;
        // Opens the screen for creating a new group; this list is not reloaded from here.
        rladd_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(Student_Messaging_Groups.this,Student_Add_New_Group.class));

            }
        });

        // The OK button and the cross button both just close the left drawer.
        fragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        fragment.lnstudentlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        fragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        assert lnmenu != null;
        // The menu icon is the in-page way to open the left drawer.
        lnmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });
    }


    /**
     * Uses the toolbar as the action bar and clears the title so the default activity label is not
     * shown.
     */
    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("");
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }

    private void initRecyclerView() {
        // Top padding equals toolbar height plus tabs height so the first row starts below the
        // overlaid toolbar container; for example 56 plus 48 gives 104.
        int paddingTop = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
        rv_groups.setPadding(rv_groups.getPaddingLeft(), paddingTop, rv_groups.getPaddingRight(), rv_groups.getPaddingBottom());

        rv_groups.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance)
            {
                // Moves the container up by exactly the scrolled distance, keeping it in step with
                // the list.
                mToolbarContainer.setTranslationY(-distance);
            }
            @Override
            public void onShow()
            {
                // Slides back to its resting position, starting fast and slowing down.
                mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }
            @Override
            public void onHide()
            {
                // Slides up by the full toolbar height, starting slowly and speeding up.
                mToolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            }
        });
    }

    /**
     * Loads the group list once per call; the request result only updates views, so it must be
     * called from the UI thread after onCreate has found them.
     */
    private void MessingGroupsView(String messaging_groups_view_url) {
        // When offline no request is made and the progress dialog is never shown; a refresh
        // fragment with the no-connection text fills ln_refresh instead.
        if (!Util.isConnected(Student_Messaging_Groups.this))
        {
            ln_refresh.setVisibility(View.VISIBLE);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        }
        else
        {
            // Shown before the request is queued and hidden by both the success and the error
            // callback.
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, messaging_groups_view_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                arrlistmessaginggroup = new ArrayList<Messaging_Group_setGet>();
                                // Only the exact string "1" counts as success; any other value, or
                                // a missing key, which throws, takes another path.
                                if (response.getString("success").equals("1")) {
                                    rv_groups.setVisibility(View.VISIBLE);
                                    tvalert.setVisibility(View.GONE);
                                    JSONArray jarr = response.getJSONArray("group_info");
                                    // An empty array leaves the list visible but empty, with the
                                    // alert still hidden.
                                    for (int i = 0; i < jarr.length(); i++) {
                                        Messaging_Group_setGet messagigroupsetget = new Messaging_Group_setGet();
                                        JSONObject c = jarr.getJSONObject(i);
                                        messagigroupsetget.setGROUP_ID(c.getString("GROUP_ID"));
                                        messagigroupsetget.setGROUP_NAME(c.getString("GROUP_NAME"));
                                        String datetime = c.getString("CREATION_DATE");
                                        // Splits CREATION_DATE on whitespace into a date part and
                                        // a time part, so "D T" gives date "D" and time "T"; a
                                        // value with a single token throws in the second nextToken
                                        // and lands in the catch block.
                                        StringTokenizer tk = new StringTokenizer(datetime);
                                        String date = tk.nextToken();
                                        String time = tk.nextToken();
                                        messagigroupsetget.setCREATION_DATE(date);
                                        messagigroupsetget.setCREATION_TIME(time);
                                        messagigroupsetget.setDESCRIPTION(c.getString("DESCRIPTION"));
                                        messagigroupsetget.setLAST_UPDATED(c.getString("LAST_UPDATED"));
                                        messagigroupsetget.setMEMBER_COUNT(c.getString("MEMBER_COUNT"));
                                        messagigroupsetget.setUPDATED_BY(c.getString("UPDATED_BY"));
                                        messagigroupsetget.setUSER_NAME(c.getString("USER_NAME"));

                                        arrlistmessaginggroup.add(messagigroupsetget);
                                        // A new adapter is attached after each row is added, so
                                        // the list shown always holds every row parsed so far.
                                        messaginggroup_adapter = new Student_Messaging_Groups_Adapter(arrlistmessaginggroup);
                                        rv_groups.setAdapter(messaginggroup_adapter);
                                    }
                                } else {
                                    // A non-success reply swaps the list for the alert text rather
                                    // than showing an error.
                                    rv_groups.setVisibility(View.GONE);
                                    tvalert.setVisibility(View.VISIBLE);
                                    tvalert.setText("No Groups Found");
                                }
                            }
                            catch (Exception e)
                            {
                                // Any parse or JSON failure is printed, sent as a crash report,
                                // and shown to the user as a toast, without rethrowing.
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Student_Messaging_Groups.this, Student_Messaging_Groups.class.getSimpleName(), e);
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            // Runs after the try/catch, so the dialog closes whether parsing
                            // succeeded or failed.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    // Network or HTTP errors reuse the offline refresh panel, but with the
                    // network-error text.
                    ln_refresh.setVisibility(View.VISIBLE);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The Authorization header is sent only when a token is set; otherwise the
                    // request goes out with no extra headers.
                    if (AppData.authtoken != null)
                    {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };

            // Queued on the app-wide request queue; the callbacks above fire later, not before
            // this method returns.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
