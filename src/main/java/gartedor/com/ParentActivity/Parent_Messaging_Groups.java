/*
 * Shows a parent's messaging groups in a list and lets the user jump to the other mailbox screens.
 * onCreate wires up the views, reads the view mode and spinner position from the launching intent,
 * and calls MessingGroupsView once with a GET URL built from AppData values. Volley delivers the
 * JSON reply on the main thread, where the rows become Messaging_Group_setGet objects for the
 * RecyclerView adapter, or an alert text is shown instead. The spinner opens the inbox, outbox,
 * trash or compose screen. A background service is started while this screen is paused and stopped
 * when it resumes.
 */
package gartedor.com.ParentActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import gartedor.com.Parent_Adapter.Parent_Messaging_Groups_Adapter;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_Messaging_Groups extends AppCompatActivity {
    private static final String TAG = Parent_Messaging_Groups.class.getSimpleName();
    private ProgressDialog dialog;
    private RecyclerView rv_groups;
    private Spinner spinbox;

    private String dropdownvalue = "";
    /**
     * The index of each label matches the "id" extra passed to the next screen (Inbox 0 through
     * Compose 3), so spinner positions stay consistent across the messaging screens; "Groups" at
     * index 4 has no case in the listener, so selecting it starts nothing.
     */
    private final String spitemvalue[] = {"Inbox", "Outbox", "Trash", "Compose", "Groups"};
    private int flagspinbox = 0;
    private LinearLayout ln_refresh, mToolbarContainer;
    private int mToolbarHeight;
    private TextView tvalert;
    private String spvalue;
    private int spid;
    private final FragmentManager fm = getSupportFragmentManager();
    private DrawerLayout mDrawerLayout;
    private Parent_Messaging_Groups_Adapter messaginggroup_adapter;
    private ArrayList<Messaging_Group_setGet> arrlistmessaginggroup;
    /**
     * super is not called, so a back press opens the dashboard without finishing this activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Parrent_Dashboard.class));
    }

    /**
     * The isShowing checks let the show and hide calls run more than once without showing or
     * dismissing the dialog twice.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onPause() {
        // Pairs with onResume: MyService runs only while this screen is not in the foreground.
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
        // Replaces the default handler for every thread in the process, not just for this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.parent_messaging_groups);
        // The dialog must exist before MessingGroupsView runs below, because showpDialog and
        // hidepDialog read it without a null check.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        rv_groups = (RecyclerView) findViewById(R.id.rv_groups);
        // Java assertions are off by default, so these asserts do not normally stop a null view
        // from reaching the calls after them.
        assert rv_groups != null;
        rv_groups.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv_groups.setLayoutManager(mLayoutManager);
        spinbox = (Spinner) findViewById(R.id.spcourseperiodname);
        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);
        // The slider fragment's public views are used below to close the drawer; the fragment is
        // looked up from the inflated layout.
        Parrent_Slider_Fragment fragment = (Parrent_Slider_Fragment) fm.findFragmentById(R.id.parentslider);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        LinearLayout lnmenu = (LinearLayout) findViewById(R.id.lnmenu);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        RelativeLayout rladd_group = (RelativeLayout) findViewById(R.id.rladd_group);
        tvalert = (TextView) findViewById(R.id.tvalert);
        // mToolbarContainer is assigned above, before the scroll listener that moves it is
        // attached in initRecyclerView.
        initToolbar();
        initRecyclerView();
        // Without extras, spvalue stays null and spid stays 0, so the spinner shows "Inbox" and
        // the URL carries the text "view=null".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            spvalue = extras.getString("SPINNER_VALUE");
            spid = extras.getInt("id");
        }
        ArrayAdapter<String> arradapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spitemvalue);
        spinbox.setAdapter(arradapter);
        // spid is used directly as an index into spitemvalue; for example, an "id" extra of 4
        // preselects "Groups".
        spinbox.setSelection(spid);
        // Values are joined into the query string without URL encoding, so they are sent exactly
        // as stored in AppData.
        String messaging_groups_view_url = AppData.host + "/webservice/parent/parent_msg_inbox.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&view=" + spvalue + "&profile_id=" + AppData.PARENT_PROFILE_ID;
        MessingGroupsView(messaging_groups_view_url);
        spinbox.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The counter is incremented before the check, so the branch below runs on every
                // selection callback.
                flagspinbox++;
                if (flagspinbox != 0) {
                    dropdownvalue = spinbox.getSelectedItem().toString();
                    // Turns the visible label into the lowercase mode string that the next screen
                    // reads from "MESSAGE_VIEW_MODE" (Outbox becomes "sentmail").
                    switch (dropdownvalue) {
                        case "Inbox": {
                            dropdownvalue = "inbox";
                            Intent intentinbox = new Intent(Parent_Messaging_Groups.this, Parent_Messaging_inbox_view.class);
                            intentinbox.putExtra("MESSAGE_VIEW_MODE", dropdownvalue);
                            intentinbox.putExtra("id", 0);
                            startActivity(intentinbox);
                            break;
                        }
                        case "Outbox": {
                            dropdownvalue = "sentmail";
                            Intent intentsentmail = new Intent(Parent_Messaging_Groups.this, Parent_Messaging_inbox_view.class);
                            intentsentmail.putExtra("MESSAGE_VIEW_MODE", dropdownvalue);
                            intentsentmail.putExtra("id", 1);
                            startActivity(intentsentmail);
                            break;
                        }
                        case "Trash": {
                            dropdownvalue = "trash";
                            Intent intenttrash = new Intent(Parent_Messaging_Groups.this, Parent_Messaging_inbox_view.class);
                            intenttrash.putExtra("MESSAGE_VIEW_MODE", dropdownvalue);
                            intenttrash.putExtra("id", 2);
                            startActivity(intenttrash);
                            break;
                        }
                        case "Compose": {
                            dropdownvalue = "compose";
                            Intent ii = new Intent(Parent_Messaging_Groups.this, Parent_Compose_Mail.class);
                            ii.putExtra("MESSAGE_VIEW_MODE", dropdownvalue);
                            // Compose gets an empty MAILID, which marks a new message rather than
                            // one tied to an existing mail.
                            ii.putExtra("MAILID", "");
                            ii.putExtra("id", 3);
                            startActivity(ii);
                            break;
                        }
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        assert rladd_group != null;
        rladd_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Parent_Messaging_Groups.this, Parent_Add_New_Group.class));
            }
        });
        fragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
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
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        assert lnmenu != null;
        lnmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }
    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("");
        // Stored for onHide, which slides the toolbar container up by exactly this many pixels.
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }
    private void initRecyclerView() {
        // The list sits under the overlaid toolbar and tabs, so its top padding equals their
        // combined height; for example, a 56 px toolbar and 48 px tabs give 104 px.
        final int paddingTop = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
        rv_groups.setPadding(rv_groups.getPaddingLeft(), paddingTop, rv_groups.getPaddingRight(), rv_groups.getPaddingBottom());
        rv_groups.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // Negative translation moves the toolbar up by the distance reported by the scroll
                // listener.
                mToolbarContainer.setTranslationY(-distance);
            }
            @Override
            public void onShow() {
                mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }
            @Override
            public void onHide() {
                // Only the toolbar height is used here, not toolbar plus tabs, so the container
                // moves up by that amount alone.
                mToolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            }
        });
    }
    private void MessingGroupsView(String messaging_groups_view_url) {
        // When offline, no request is made; the refresh area shows a fragment with the
        // no-connection text instead of the list.
        if (!Util.isConnected(this)) {
            ln_refresh.setVisibility(View.VISIBLE);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    messaging_groups_view_url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A fresh list on each reply, so rows from an earlier load are not
                                // carried over.
                                arrlistmessaginggroup = new ArrayList<>();
                                // getString throws if "success" is missing; that falls into the
                                // catch below. Any value other than "1" shows the "No Groups
                                // Found" alert.
                                if (response.getString("success").equals("1")) {
                                    rv_groups.setVisibility(View.VISIBLE);
                                    tvalert.setVisibility(View.GONE);
                                    JSONArray jarr = response.getJSONArray("group_info");
                                    for (int i = 0; i < jarr.length(); i++) {
                                        Messaging_Group_setGet messagigroupsetget = new Messaging_Group_setGet();
                                        JSONObject c = jarr.getJSONObject(i);
                                        messagigroupsetget.setGROUP_ID(c.getString("GROUP_ID"));
                                        messagigroupsetget.setGROUP_NAME(c.getString("GROUP_NAME"));
                                        String datetime = c.getString("CREATION_DATE");
                                        // CREATION_DATE is split on whitespace into a date token
                                        // and a time token; a value "A B" stores "A" as the date
                                        // and "B" as the time. Extra tokens are ignored, and a
                                        // value with one token makes nextToken throw, which ends
                                        // the loop through the catch block.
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
                                        // The adapter is rebuilt after each row over the same
                                        // list, so the last one built shows every parsed row. An
                                        // empty "group_info" with success "1" sets no new adapter,
                                        // yet the list stays visible and the alert hidden.
                                        messaginggroup_adapter = new Parent_Messaging_Groups_Adapter(arrlistmessaginggroup, Parent_Messaging_Groups.this);
                                        rv_groups.setAdapter(messaginggroup_adapter);
                                    }
                                } else {
                                    rv_groups.setVisibility(View.GONE);
                                    tvalert.setVisibility(View.VISIBLE);
                                    String mAlert = "No Groups Found";
                                    tvalert.setText(mAlert);
                                }
                            } catch (Exception e) {
                             e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Parent_Messaging_Groups.this, Parent_Messaging_Groups.class.getSimpleName(), e);
                            }
                            // Placed after the try/catch so the dialog is dismissed whether
                            // parsing succeeds or fails.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request, such as a timeout or an HTTP error, shows the refresh
                    // fragment with the network-error text in place of the list.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    ln_refresh.setVisibility(View.VISIBLE);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Authorization header is sent only when a token is set; otherwise the
                    // request goes out with no extra headers.
                    Map<String, String> headers = new HashMap<>();
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }
            };
            // Requests go through the app-wide Volley queue held by AppController, so the reply
            // can arrive after the user has left this screen.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
