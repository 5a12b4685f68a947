/*
 * Shows a teacher's message list for one mailbox view (inbox, sent mail or trash), fetched as JSON
 * from the message_inbox web service, with a spinner that switches views or opens the compose and
 * groups screens. onCreate reads the view mode and spinner position from the launching intent,
 * wires the spinner, toolbar, drawer, search and delete controls, then calls MessingInboxView,
 * whose response rebuilds arrlistinboxview and the RecyclerView adapter. Search filters that list
 * locally by sender. Delete sends the ids held in the shared AppData.arrdeletemsgid to trash.php
 * through DeleteMessage, which on success restarts this activity in the same view so the list
 * reloads. Both requests go through the app's Volley queue and carry an Authorization header when
 * AppData.authtoken is set.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import gartedor.com.Adapter.Messaging_Inbox_Adapter;
import gartedor.com.Model.Message_Inbox_view_setGet;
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

public class Messaging_inbox_view extends AppCompatActivity {
    private static final String TAG = Messaging_inbox_view.class.getSimpleName();
    private RecyclerView rl_messagging_view;
    private ProgressDialog dialog;
    /**
     * Full result of the last list request. It is replaced on every response and is the source
     * that the search filter reads from, so filtering never shrinks it.
     */
    private ArrayList<Message_Inbox_view_setGet> arrlistinboxview;
    /**
     * Built from AppData host, staff, school and year plus the view name in spitemvalue. It is
     * rebuilt before each load, so the value left over from the previous request is never reused.
     */
    private String messaging_inbox_view_url=  "";

    private Spinner spinbox;
    /**
     * Holds the server view name ("inbox", "sentmail", "trash") once a spinner item is handled,
     * but holds the raw intent extra on first load. If the activity starts without extras it stays
     * empty, which makes the first request ask for an empty view.
     */
    private String spitemvalue = "";
    /**
     * Spinner index of the current view, passed to each adapter and into the restart intent after
     * a delete. It is only assigned inside the spinner handler, so it stays 0 until the user picks
     * an item.
     */
    private int dropdownid ;
    /**
     * Spinner position requested by the launching intent. The ids 0 to 4 must match the order of
     * spvalue.
     */
    private int spid;

    private String deletemeaasgeurl = "";
    private Messaging_Inbox_Adapter messaginginboxadapter;
    /**
     * Adapter for search results only; messaginginboxadapter holds the full list from the last
     * response.
     */
    private Messaging_Inbox_Adapter mAdapter = null;

    /**
     * Order matters: each index is the spinner position and the "id" extra that other screens send
     * back, e.g. 2 selects "Trash".
     */
    private String[] spvalue = {"Inbox", "Outbox", "Trash", "Compose", "Groups"};
    private LinearLayout ln_refresh;
    /**
     * Counts spinner callbacks so the automatic selection made during setup, which brings the
     * count to 1, does not trigger a reload. Only a later pick (count 2 or more) acts. A non-empty
     * load resets it to 1.
     */
    private int flagspinbox = 0;

    private TextView tvalert;
    private DrawerLayout mDrawerLayout;
    private FragmentManager fm = getSupportFragmentManager();

    private  LinearLayout mToolbarContainer;
    private  int mToolbarHeight;

    /**
     * Shows the shared progress dialog only when it is hidden, so overlapping requests do not
     * stack show calls.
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
     * If the search bar is open it first restores the normal toolbar content. Either way it then
     * starts Teacher_Dashboard instead of running the default back behavior.
     */
    public void onBackPressed() {

        if (findViewById(R.id.ln_searchview).getVisibility() == View.VISIBLE) {

            findViewById(R.id.ln_toolbarContent).setVisibility(View.VISIBLE);
            findViewById(R.id.ln_searchview).setVisibility(View.GONE);
        }



        Intent i = new Intent(this, Teacher_Dashboard.class);
        startActivity(i);
    }

    @Override
    protected void onPause() {
        // MyService runs only while this screen is in the background: it is started here and
        // stopped again in onResume.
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

        // Routes crashes on any thread to UnCaughtException before the layout is inflated, so
        // failures during setup are covered too.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.messaging_inbox);

        dialog = MyCustomProgressDialog.ctor(this);
        // Not cancelable, so the user cannot dismiss the spinner while a request is running; only
        // hidepDialog closes it.
        dialog.setCancelable(false);


        rl_messagging_view = (RecyclerView) findViewById(R.id.rl_messagging_view);
        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);



        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        spinbox=(Spinner)findViewById(R.id.spcourseperiodname);


        LinearLayout lnmenu = (LinearLayout)findViewById(R.id.lnmenu);
        ImageView ivdelete = (ImageView)findViewById(R.id.ivdelete);
        tvalert=(TextView)findViewById(R.id.tvalert);
        ImageView ivaddbutton = (ImageView)findViewById(R.id.add_button);
        SearchView myFilter = (SearchView)findViewById(R.id.myFilter);

        // The drawer fragment must already be in the inflated layout; its buttons are wired below,
        // so a missing fragment would fail at the first listener assignment.
        final mNavigationFragment fragment = (mNavigationFragment) fm.findFragmentById(R.id.freagmentitem);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        rl_messagging_view.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rl_messagging_view.setLayoutManager(mLayoutManager);

        // Extras carry MESSAGE_VIEW_MODE (a server view name such as "trash") and id (spinner
        // position). Both come from this class's own restart intent or from other screens.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            spitemvalue= extras.getString("MESSAGE_VIEW_MODE");
            spid=extras.getInt("id");

        }


        // The toolbar height must be known before initRecyclerView sets the list's top padding and
        // the hide animation distance.
        initToolbar();
        initRecyclerView();

        ArrayAdapter<String> arradapter = new ArrayAdapter<String>(this,R.layout.spinner_item,spvalue);
        spinbox.setAdapter(arradapter);

        // Sets the spinner to match the incoming view. This selection fires onItemSelected once
        // during layout, which flagspinbox absorbs.
        spinbox.setSelection(spid);

        spinbox.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                flagspinbox ++;

                if(flagspinbox > 1)
                {
                    // The visible label is mapped to a server view name and a dropdown index. The
                    // first three items reload the list here, while Compose and Groups open other
                    // activities and pass their index as "id".
                    spitemvalue=spinbox.getSelectedItem().toString();

                    switch (spitemvalue) {
                        case "Inbox":
                            spitemvalue = "inbox";
                            dropdownid = 0;
                            messaging_inbox_view_url = AppData.host+"/webservice/message_inbox.php?staff_id="+ AppData.STAFF_ID +"&school_id="+ AppData.new_current_school +"&syear="+ AppData.new_school_year +"&view="+spitemvalue;
                            MessingInboxView(messaging_inbox_view_url);

                            break;
                        case "Outbox":
                            spitemvalue = "sentmail";
                            dropdownid = 1;

                            messaging_inbox_view_url = AppData.host+"/webservice/message_inbox.php?staff_id="+ AppData.STAFF_ID +"&school_id="+ AppData.new_current_school +"&syear="+ AppData.new_school_year +"&view="+spitemvalue;
                            MessingInboxView(messaging_inbox_view_url);

                            break;
                        case "Trash":
                            spitemvalue = "trash";
                            dropdownid = 2;
                            messaging_inbox_view_url = AppData.host+"/webservice/message_inbox.php?staff_id="+ AppData.STAFF_ID +"&school_id="+ AppData.new_current_school +"&syear="+ AppData.new_school_year +"&view="+spitemvalue;
                            MessingInboxView(messaging_inbox_view_url);

                            break;
                        case "Compose":
                            spitemvalue = "compose";
                            dropdownid = 3;

                            // MAILID is empty, so the compose screen opens as a new mail rather
                            // than for an existing one.
                            Intent ii = new Intent(Messaging_inbox_view.this, Teacher_Compose_Mail.class);
                            ii.putExtra("MESSAGE_VIEW_MODE", spitemvalue);
                            ii.putExtra("id", 3);
                            ii.putExtra("MAILID", "");
                            startActivity(ii);
                            break;
                        case "Groups":
                            spitemvalue = "group";
                            dropdownid = 4;

                            Intent intentgroups = new Intent(Messaging_inbox_view.this, Messaging_Groups.class);
                            intentgroups.putExtra("SPINNER_VALUE", spitemvalue);
                            intentgroups.putExtra("id", 4);
                            startActivity(intentgroups);

                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        assert ivaddbutton != null;
        // Same intent as the spinner's Compose item, so both entry points open the compose screen
        // the same way.
        ivaddbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent ii = new Intent(Messaging_inbox_view.this, Teacher_Compose_Mail.class);
                ii.putExtra("MESSAGE_VIEW_MODE", "compose");
                ii.putExtra("id", 3);
                ii.putExtra("MAILID", "");
                startActivity(ii);


            }
        });

        //Open and close Navigation Drawer
        fragment.lnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        fragment.btcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDrawerLayout.closeDrawer(Gravity.START);

            }
        });



        fragment.btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                mDrawerLayout.closeDrawer(Gravity.START);

            }
        });

        assert lnmenu != null;
        lnmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDrawerLayout.openDrawer(Gravity.START);



            }
        });


        assert ivdelete != null;
        // Builds the id list from the shared AppData.arrdeletemsgid and picks the branch by the
        // current view. The server call is the same in each branch and only the toast differs.
        ivdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = "";
                // List.toString gives "[12, 15]"; stripping the brackets leaves "12, 15", which
                // URL encoding turns into "12%2C+15" for the mail_ids parameter.
                String s = AppData.arrdeletemsgid.toString().replace("[", "").replace("]", "");
                try {
                    value = URLEncoder.encode(s, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Messaging_inbox_view.this, Messaging_inbox_view.class.getSimpleName(),e);
                }

                // When ids are selected but the view is not inbox, sentmail or trash (for example
                // an empty view from a launch without extras), no branch matches and nothing
                // happens.
                if (AppData.arrdeletemsgid.size() > 0 && spitemvalue.equals("inbox")) {
                    Toast.makeText(Messaging_inbox_view.this, "delete from inbox", Toast.LENGTH_LONG).show();
                    deletemeaasgeurl = AppData.host + "/webservice/trash.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&view=" + spitemvalue + "&mail_ids=" + value;
                    DeleteMessage(deletemeaasgeurl);

                } else if (AppData.arrdeletemsgid.size() > 0 && spitemvalue.equals("sentmail")) {
                    Toast.makeText(Messaging_inbox_view.this, "delete from sentitems", Toast.LENGTH_LONG).show();
                    deletemeaasgeurl = AppData.host + "/webservice/trash.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&view=" + spitemvalue + "&mail_ids=" + value;
                    DeleteMessage(deletemeaasgeurl);
                } else if (AppData.arrdeletemsgid.size() > 0 && spitemvalue.equals("trash")) {
                    Toast.makeText(Messaging_inbox_view.this, "delete from trash", Toast.LENGTH_LONG).show();
                    deletemeaasgeurl = AppData.host + "/webservice/trash.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&view=" + spitemvalue + "&mail_ids=" + value;
                    DeleteMessage(deletemeaasgeurl);
                } else if (AppData.arrdeletemsgid.size() == 0) {
                    Toast.makeText(Messaging_inbox_view.this, "Please select atleast one message to delete", Toast.LENGTH_LONG).show();
                }
            }
        });

        // First load for the view taken from the intent. It runs after all listeners are set so
        // the response can safely update the views.
        messaging_inbox_view_url=AppData.host+"/webservice/message_inbox.php?staff_id="+ AppData.STAFF_ID +"&school_id="+ AppData.new_current_school +"&syear="+ AppData.new_school_year +"&view="+spitemvalue;
        MessingInboxView(messaging_inbox_view_url);

        assert myFilter != null;
        myFilter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            // Filters on every keystroke: keeps the rows whose sender contains the text, ignoring
            // case. For example "an" matches "Anna" and "Dan". An empty query matches every row,
            // which restores the full list.
            @Override
            public boolean onQueryTextChange(String newText) {

                ArrayList<Message_Inbox_view_setGet> searchList = new ArrayList<>();

                int searchListLength=0;
                // The list is null until the first response arrives, so typing before then gives
                // an empty result instead of an exception.
                if(arrlistinboxview !=null)
                {
                    searchListLength=arrlistinboxview.size();
                }


                for (int i = 0; i < searchListLength; i++) {

                    String s = arrlistinboxview.get(i).getFROM_USER();
                    if (s.toLowerCase().contains(newText.toLowerCase())) {
                        searchList.add(arrlistinboxview.get(i));
                    }

                }

                // A new adapter is built each time over the filtered copy, so arrlistinboxview and
                // messaginginboxadapter stay untouched for the next query.
                mAdapter = new Messaging_Inbox_Adapter(searchList,spitemvalue, dropdownid, Messaging_inbox_view.this);
                rl_messagging_view.setAdapter(mAdapter);

                return true;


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
        // The toolbar container overlays the list, so the top padding equals the toolbar plus tabs
        // height to keep the first row visible.
        int paddingTop = Tool_Bar_height.getToolbarHeight(this)+Tool_Bar_height.getTabsHeight(this);
        rl_messagging_view.setPadding(rl_messagging_view.getPaddingLeft(), paddingTop, rl_messagging_view.getPaddingRight(), rl_messagging_view.getPaddingBottom());

        rl_messagging_view.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // Follows the scroll directly: a scroll distance of 40 moves the toolbar 40 pixels
                // up.
                mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

            @Override
            public void onHide() {
                mToolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            }
        });
    }


    /***
     *
     * @param messaging_inbox_view_url ......This url calls webservice to show the message list
     */
    private void MessingInboxView(String messaging_inbox_view_url) {

        // Offline, no request is made; a refresh fragment with the no-connection message is placed
        // in ln_refresh, and the current list stays as it is.
        if (!Util.isConnected(this)) {
            ln_refresh.setVisibility(View.VISIBLE);

            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));

        } else {

            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, messaging_inbox_view_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // Reset before parsing, so a failed or unsuccessful response
                                // leaves an empty list for search rather than stale rows.
                                arrlistinboxview = new ArrayList<>();
                                // Only a "success" value of exactly "1" is parsed. Any other value
                                // shows the "No messages found" alert and hides the list.
                                if (response.getString("success").equals("1")) {

                                    JSONArray jarr = response.getJSONArray("mail_data");

                                    for (int i = 0; i < jarr.length(); i++) {
                                        Message_Inbox_view_setGet inboxviewsetget = new Message_Inbox_view_setGet();

                                        JSONObject c = jarr.getJSONObject(i);
                                        inboxviewsetget.setMAIL_SUBJECT(c.getString("MAIL_SUBJECT"));
                                        inboxviewsetget.setFROM_USER(c.getString("FROM_USER"));
                                        inboxviewsetget.setMAIL_ID(c.getString("MAIL_ID"));

                                        String mailattachment= c.getString("MAIL_ATTACHMENT");
                                        // The attachment field is set only on API 19 and above,
                                        // where java.util.Objects exists. The literal text "null"
                                        // from the JSON is stored as an empty string.
                                        if (Build.VERSION.SDK_INT >= 19) {

                                            if(!Objects.equals(mailattachment, "null")) {

                                                inboxviewsetget.setMAIL_ATTACHMENT(c.getString("MAIL_ATTACHMENT"));

                                            } else {

                                                inboxviewsetget.setMAIL_ATTACHMENT("");
                                            }


                                        }

                                        //setStatus
                                        if(c.has("STATUS")){
                                            inboxviewsetget.setSTATUS(c.getString("STATUS"));
                                        }else {
                                            inboxviewsetget.setSTATUS("");
                                        }
                                        // MAIL_DATE is passed to Util.changeDateFormat with the
                                        // pattern "dd MMM", so the list shows only a day and a
                                        // short month.
                                        inboxviewsetget.setMAIL_DATETIME(Util.changeDateFormat(c.getString("MAIL_DATE"),"dd MMM"));
                                        arrlistinboxview.add(inboxviewsetget);
                                        tvalert.setVisibility(View.GONE);
                                        rl_messagging_view.setVisibility(View.VISIBLE);
                                        // This runs once per row, so the adapter is rebuilt on
                                        // each pass. The final pass leaves it holding the complete
                                        // list.
                                        messaginginboxadapter = new Messaging_Inbox_Adapter(arrlistinboxview,spitemvalue, dropdownid, Messaging_inbox_view.this);
                                        rl_messagging_view.setAdapter(messaginginboxadapter);
                                        flagspinbox =1;

                                    }

                                    // An empty mail_data array skips the loop, so the alert and an
                                    // empty adapter are set here instead. flagspinbox is not reset
                                    // on this path.
                                    if (jarr.length() == 0) {
                                        tvalert.setVisibility(View.VISIBLE);
                                        tvalert.setText("No messages found");
                                        rl_messagging_view.setVisibility(View.GONE);
                                        messaginginboxadapter = new Messaging_Inbox_Adapter(arrlistinboxview,spitemvalue, dropdownid, Messaging_inbox_view.this);
                                        rl_messagging_view.setAdapter(messaginginboxadapter);
                                    }


                                } else {
                                    tvalert.setVisibility(View.VISIBLE);
                                    String alertmsg = "No messages found";
                                    tvalert.setText(alertmsg);
                                    rl_messagging_view.setVisibility(View.GONE);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Messaging_inbox_view.this, Messaging_inbox_view.class.getSimpleName(),e);
                            }

                            // Runs after both the success and the exception paths, so the dialog
                            // always closes once a response arrives.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {


                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " );

                    // HTTP or network failure: the refresh fragment shows the network error text
                    // in ln_refresh, and the list views are left unchanged.
                    ln_refresh.setVisibility(View.VISIBLE);


                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));

                    hidepDialog();
                }
            }){



                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    // The Authorization header is sent only when a token exists; without one the
                    // request goes out with no custom headers.
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }

            };
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /***
     *
     * @param deletemessageurl ......This url calls webservice to move the selected messages to trash or delete them
     */
    private void DeleteMessage(String deletemessageurl) {
        // Same offline handling as the list load. The selected ids remain in
        // AppData.arrdeletemsgid, so they are still selected on the next try.
        if (!Util.isConnected(this)) {
            ln_refresh.setVisibility(View.VISIBLE);


            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));

        } else {

            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, deletemessageurl, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                // The server's "msg" text is shown as is. A response without "msg"
                                // throws and goes to the catch, so the ids are not cleared and no
                                // reload happens.
                                String msg = response.getString("msg");

                                Toast.makeText(Messaging_inbox_view.this, msg, Toast.LENGTH_LONG).show();

                                // Clearing the shared ids before restarting keeps the deleted
                                // messages from being sent again by the next delete.
                                AppData.arrdeletemsgid.clear();

                                // Restarts this activity with the current view and dropdown index,
                                // so onCreate selects the same spinner item and reloads the list.
                                Intent i = new Intent(Messaging_inbox_view.this, Messaging_inbox_view.class);
                                i.putExtra("MESSAGE_VIEW_MODE", spitemvalue);
                                i.putExtra("id", dropdownid);
                                startActivity(i);


                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Messaging_inbox_view.this, Messaging_inbox_view.class.getSimpleName(),e);
                            }

                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {


                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " );
                    // On failure the selection is kept and no restart happens; only the
                    // network-error refresh fragment is shown.
                    ln_refresh.setVisibility(View.VISIBLE);

                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));

                    hidepDialog();
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();

                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Called from the layout. It swaps the toolbar content for the search bar;
     * onClickSearchBackButton and onBackPressed swap them back.
     */
    public void onClickSearchButton(View v) {
        findViewById(R.id.ln_toolbarContent).setVisibility(View.GONE);
        findViewById(R.id.ln_searchview).setVisibility(View.VISIBLE);
    }

    public void onClickSearchBackButton(View v) {
        findViewById(R.id.ln_toolbarContent).setVisibility(View.VISIBLE);
        findViewById(R.id.ln_searchview).setVisibility(View.GONE);
    }
}
