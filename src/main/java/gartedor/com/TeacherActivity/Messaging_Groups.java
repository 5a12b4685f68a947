/*
 * Shows the teacher's message groups and serves as the Groups page of a folder switcher. onCreate
 * sets up the toolbar, the scroll-hiding list, the spinner and the navigation drawer. It then
 * builds a message_inbox.php GET URL from AppData and the SPINNER_VALUE extra and passes it to
 * MessingGroupsView. That method fetches the JSON and turns each group_info entry into a
 * Messaging_Group_setGet shown through Messaging_Groups_Adapter, or shows the server's msg when
 * success is not "1". Picking Inbox, Outbox, Trash or Compose in the spinner starts the matching
 * screen, and the id extra chooses which entry starts selected.
 */
package gartedor.com.TeacherActivity;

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

import gartedor.com.Adapter.Messaging_Groups_Adapter;
import gartedor.com.LoginActivity.Gartedor_url_Barcode;
import gartedor.com.Model.Messaging_Group_setGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.HidingScrollListener;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.Tool_Bar_height;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Messaging_Groups extends AppCompatActivity {
    private static final String TAG = Messaging_Groups.class.getSimpleName();
    private RecyclerView rv_groups;
    private LinearLayout ln_refresh,mToolbarContainer;
    private ProgressDialog dialog;
    private DrawerLayout mDrawerLayout;
    private TextView tvalert;
    private ArrayList<Messaging_Group_setGet> arrlistmessaginggroup;
    private Messaging_Groups_Adapter messaginggroup_adapter;
    private Spinner spinbox;
    private String dropdownvalue="";
    /**
     * Positions double as the id extras used across the messaging screens: Inbox 0, Outbox 1,
     * Trash 2, Compose 3, Groups 4.
     */
    private String[] spitemvalue={"Inbox","Outbox","Trash","Compose","Groups"};
    private int spid;
    /**
     * Counts onItemSelected callbacks; it is incremented before it is tested.
     */
    private int flagspinbox=0;
    private FragmentManager fm=getSupportFragmentManager();
    /**
     * Becomes the view parameter of the request URL, e.g. "group" when arriving from the
     * add-member screen.
     */
    private String spvalue;
    /**
     * Cached by initToolbar; onHide slides the toolbar container up by this amount.
     */
    private int mToolbarHeight;

    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Opens the Inbox view with id 0 and does not finish this activity, so it stays on the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        Intent i=new Intent(Messaging_Groups.this,Messaging_inbox_view.class);
        i.putExtra("MESSAGE_VIEW_MODE","inbox");
        i.putExtra("id",0);
        startActivity(i);
    }
    /**
     * Paired with onResume: MyService runs only while this screen is in the background.
     */
    @Override
    protected void onPause() {
        Intent service=new Intent(this, MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent service=new Intent(this, MyService.class);
        stopService(service);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Messaging_Groups.this));
        setContentView(R.layout.messaging_groups);
        dialog=MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        rv_groups=(RecyclerView)findViewById(R.id.rv_groups);
        assert rv_groups != null;
        rv_groups.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv_groups.setLayoutManager(mLayoutManager);

        spinbox=(Spinner)findViewById(R.id.spcourseperiodname);
        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);
        // Drawer content fragment; its lnlogout, btcross and btnok views are wired further down.
        mNavigationFragment fragment=(mNavigationFragment)fm.findFragmentById(R.id.freagmentitem);
        mDrawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);

        LinearLayout lnmenu=(LinearLayout)findViewById(R.id.lnmenu);
        RelativeLayout rladd_group=(RelativeLayout)findViewById(R.id.rladd_group);
        ln_refresh=(LinearLayout)findViewById(R.id.ln_refresh);
        tvalert=(TextView)findViewById(R.id.tvalert);

        // mToolbarContainer is assigned above this point because the scroll callbacks registered
        // in initRecyclerView move it; onHide also relies on mToolbarHeight, which initToolbar
        // sets.
        initToolbar();
        initRecyclerView();

        // Without extras, spvalue stays null and spid stays 0.
        Bundle extras=getIntent().getExtras();
        if(extras!=null)
        {
            spvalue=extras.getString("SPINNER_VALUE");
            spid=extras.getInt("id");
        }
        ArrayAdapter<String> arradapter=new ArrayAdapter<String >(this,R.layout.spinner_item,spitemvalue);
        spinbox.setAdapter(arradapter);
        // Preselects by position, so spid must lie in 0..4, the range of spitemvalue.
        spinbox.setSelection(spid);

        // Parameters are joined without URL encoding; for example, spvalue "group" ends the URL
        // with "&view=group".
        String messaging_groups_view_url= AppData.host+"/webservice/message_inbox.php?staff_id="+AppData.STAFF_ID+"&school_id="+AppData.new_current_school+"&syear="+AppData.new_school_year+"&view="+spvalue;
        MessingGroupsView(messaging_groups_view_url);

        spinbox.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // From 0 the counter reaches at least 1 before the test, so the branch runs on
                // every callback, including the one the Spinner delivers for the preselection.
                // Arriving with id 4 selects "Groups", which has no case below, so the screen
                // stays put.
                flagspinbox++;
                if(flagspinbox!=0){
                    dropdownvalue=spinbox.getSelectedItem().toString();

                    // Each label is mapped to the mode string the next screen receives, e.g.
                    // "Outbox" becomes "sentmail" and is sent with id 1, its own position.
                    switch (dropdownvalue) {
                        case "Inbox": {
                            dropdownvalue = "inbox";
                            Intent intentinbox = new Intent(Messaging_Groups.this, Messaging_inbox_view.class);
                            intentinbox.putExtra("MESSAGE_VIEW_MODE", dropdownvalue);
                            intentinbox.putExtra("id", 0);
                            startActivity(intentinbox);
                            break;
                        }
                        case "Outbox": {
                            dropdownvalue = "sentmail";
                            Intent intentsentmail = new Intent(Messaging_Groups.this, Messaging_inbox_view.class);
                            intentsentmail.putExtra("MESSAGE_VIEW_MODE", dropdownvalue);
                            intentsentmail.putExtra("id", 1);
                            startActivity(intentsentmail);
                            break;
                        }
                        case "Trash": {
                            dropdownvalue = "trash";
                            Intent intenttrash = new Intent(Messaging_Groups.this, Messaging_inbox_view.class);
                            intenttrash.putExtra("MESSAGE_VIEW_MODE", dropdownvalue);
                            intenttrash.putExtra("id", 2);
                            startActivity(intenttrash);
                            break;
                        }
                        // Compose opens the compose screen with an empty MAILID.
                        case "Compose": {
                            dropdownvalue = "compose";
                            Intent ii = new Intent(Messaging_Groups.this, Teacher_Compose_Mail.class);
                            ii.putExtra("MESSAGE_VIEW_MODE", dropdownvalue);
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

            }});

        assert rladd_group != null;
        rladd_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(Messaging_Groups.this,Add_New_Group.class);
                startActivity(i);
            }
        });

        // The drawer's logout entry opens Gartedor_url_Barcode.
        fragment.lnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(),Gartedor_url_Barcode.class));
            }
        });
        // The cross and OK buttons both only close the drawer from the start edge.
        fragment.btcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        fragment.btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        assert lnmenu != null;
        // The menu row opens the drawer from the start edge.
        lnmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }

    /**
     * Uses the layout's Toolbar as the action bar, clears the title and caches the toolbar height
     * for hiding.
     */
    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("");
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }

    private void initRecyclerView() {
        // top padding so the first items are not hidden under the toolbar
        int paddingTop = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
        // Only the top padding changes; left, right and bottom keep their layout values.
        rv_groups.setPadding(rv_groups.getPaddingLeft(), paddingTop, rv_groups.getPaddingRight(), rv_groups.getPaddingBottom());

        // onMoved shifts the toolbar container up by the reported distance; onShow and onHide
        // animate it to fully shown (0) or fully hidden (minus the toolbar height).
        rv_groups.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                // DecelerateInterpolator(2) slows the slide near its end, while
                // AccelerateInterpolator(2) in onHide speeds it up.
                mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

            @Override
            public void onHide() {
                mToolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            }
        });
    }

    /**
     * When offline, makes ln_refresh visible with the no_connection message and sends nothing.
     * Otherwise it shows the dialog and queues a GET with no body on the shared AppController
     * queue.
     */
    private void MessingGroupsView(String messaging_groups_view_url) {
        if (!Util.isConnected(this)) {
            ln_refresh.setVisibility(View.VISIBLE);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh ,this.getResources().getString(R.string.no_connection));

        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, messaging_groups_view_url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A new list on each response keeps groups from an earlier load
                                // from piling up.
                                arrlistmessaginggroup = new ArrayList<Messaging_Group_setGet>();
                                String suc = response.getString("success");
                                String msg = response.getString("msg");

                                if (suc.equals("1")) {
                                    rv_groups.setVisibility(View.VISIBLE);
                                    tvalert.setVisibility(View.GONE);
                                    JSONArray jarr = response.getJSONArray("group_info");
                                    // The adapter is rebuilt after every entry, so after the loop
                                    // it holds all of them. When group_info is empty, no adapter
                                    // is set and the list stays visible with whatever it showed
                                    // before.
                                    for (int i = 0; i < jarr.length(); i++) {
                                        Messaging_Group_setGet messagigroupsetget = new Messaging_Group_setGet();
                                        JSONObject c = jarr.getJSONObject(i);

                                        messagigroupsetget.setGROUP_ID(c.getString("GROUP_ID"));
                                        messagigroupsetget.setGROUP_NAME(c.getString("GROUP_NAME"));
                                        // Split on whitespace: a value "D T" gives date D and time
                                        // T. A value with one token makes nextToken throw, and the
                                        // catch shows a toast and skips the remaining groups.
                                        // Groups parsed before that stay on screen because the
                                        // adapter was already set.
                                        String datetime=c.getString("CREATION_DATE");
                                        StringTokenizer tk=new StringTokenizer(datetime);
                                        String date=tk.nextToken();
                                        String time=tk.nextToken();

                                        messagigroupsetget.setCREATION_DATE(date);
                                        messagigroupsetget.setCREATION_TIME(time);
                                        messagigroupsetget.setDESCRIPTION(c.getString("DESCRIPTION"));
                                        messagigroupsetget.setLAST_UPDATED(c.getString("LAST_UPDATED"));
                                        messagigroupsetget.setMEMBER_COUNT(c.getString("MEMBER_COUNT"));
                                        messagigroupsetget.setUPDATED_BY(c.getString("UPDATED_BY"));
                                        messagigroupsetget.setUSER_NAME(c.getString("USER_NAME"));

                                        arrlistmessaginggroup.add(messagigroupsetget);
                                        messaginggroup_adapter = new Messaging_Groups_Adapter(arrlistmessaginggroup, Messaging_Groups.this);
                                        rv_groups.setAdapter(messaginggroup_adapter);
                                    }

                                } else {
                                    // On failure the list is hidden and the server's msg is shown
                                    // in tvalert instead.
                                    rv_groups.setVisibility(View.GONE);
                                    tvalert.setVisibility(View.VISIBLE);
                                    tvalert.setText(msg);
                                }

                            } catch (Exception e) {
                                // Any parse failure, including a missing key, shows the exception
                                // message as a toast and is sent to CrashReport.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Messaging_Groups.this,Messaging_Groups.class.getSimpleName(),e);
                            }
                            // Runs after the try/catch, so the dialog closes whether or not
                            // parsing succeeded.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    // On any Volley failure, ln_refresh is made visible with the network_error
                    // message.
                    ln_refresh.setVisibility(View.VISIBLE);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh ,getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if(AppData.authtoken!=null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
