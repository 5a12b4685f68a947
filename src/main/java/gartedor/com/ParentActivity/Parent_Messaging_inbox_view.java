/*
 * Shows one folder of a parent's messages (inbox, sent or trash) as a list fetched as JSON over
 * Volley, and lets the user search it by sender, delete selected messages, switch folders through
 * a spinner, or open the compose and groups screens. onCreate reads the starting folder name and
 * spinner index from the launching intent, wires every listener, then builds a GET URL from the
 * shared AppData values and passes it to MessingInboxView, which rebuilds arrlistinboxview and
 * sets a fresh adapter on the RecyclerView. The search listener filters that same list, so search
 * only works after a successful load. Deleting reads message ids from the shared
 * AppData.arrdeletemsgid list, sends them to a trash endpoint through DeleteMessage, clears the
 * list and relaunches this activity with the current folder so it reloads. A progress dialog is
 * shown before each request and hidden in both the success and error callbacks.
 */
package gartedor.com.ParentActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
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

import gartedor.com.Model.Message_Inbox_view_setGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.HidingScrollListener;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.Tool_Bar_height;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.Parent_Adapter.Parent_Messaging_Inbox_Adapter;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_Messaging_inbox_view extends AppCompatActivity{

    /**
     * ln_refresh hosts the no-connection or network-error fragment; mToolbarContainer is the
     * header block that the scroll listener slides up and down.
     */
    private LinearLayout ln_refresh, mToolbarContainer;
    private RecyclerView rl_messagging_view;
    private static final String TAG = Parent_Messaging_inbox_view.class.getSimpleName();
    private ProgressDialog dialog;
    private TextView tvalert;
    private ArrayList<Message_Inbox_view_setGet> arrlistinboxview;
    private Parent_Messaging_Inbox_Adapter messaginginboxadapter;
    /**
     * Rebuilt each time the folder changes and then passed to MessingInboxView.
     */
    private String messaging_inbox_view_url = "";
    /**
     * Holds the server view name ("inbox", "sentmail" or "trash"), taken at first from the
     * MESSAGE_VIEW_MODE extra; it goes into every request URL and picks the delete branch.
     */
    private String spitemvalue = "";
    /**
     * spid is the spinner index from the "id" extra. mToolbarHeight is how far onHide slides the
     * header. dropdownid is set only in the spinner listener, so it stays 0 until the user picks a
     * folder there.
     */
    private int spid,mToolbarHeight,dropdownid;
    private Spinner spinbox;
    private DrawerLayout mDrawerLayout;
    private String deletemeaasgeurl = "";

    /**
     * Adapter over search results; a new one replaces it on every query change.
     */
    private Parent_Messaging_Inbox_Adapter mAdapter = null;
    /**
     * Spinner labels; the index of each label matches the dropdownid and "id" values used for it
     * (Inbox 0 to Groups 4).
     */
    private final String[] spvalue = {"Inbox", "Outbox", "Trash", "Compose", "Groups"};

    /**
     * Counts spinner selection callbacks so that the first one, fired when the spinner is first
     * laid out, can be skipped.
     */
    private int flagspinbox = 0;
    private final FragmentManager fm = getSupportFragmentManager();

    /**
     * The isShowing check keeps overlapping requests from showing the dialog twice.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * The isShowing check lets both response callbacks call this without error if the dialog is
     * already gone.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * super is not called, so Back opens the dashboard on top and this activity stays in the back
     * stack; an open search bar is also swapped back to the normal toolbar.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Parrent_Dashboard.class));
        if (findViewById(R.id.ln_searchview).getVisibility() == View.VISIBLE){
            findViewById(R.id.ln_toolbarContent).setVisibility(View.VISIBLE);
            findViewById(R.id.ln_searchview).setVisibility(View.GONE);
        }

    }

    /**
     * MyService runs from onPause until the next onResume, that is, only while this screen is not
     * in the foreground.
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

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Set the Uncaught Exception Handler
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        setContentView(R.layout.parent_messaging_inbox);

        dialog = MyCustomProgressDialog.ctor(this);

        // Not cancelable, so the user cannot dismiss the dialog while a request is running.
        dialog.setCancelable(false);

        rl_messagging_view = (RecyclerView)findViewById(R.id.rl_messagging_view);
        mToolbarContainer = (LinearLayout)findViewById(R.id.toolbarContainer);
        spinbox = (Spinner)findViewById(R.id.spcourseperiodname);
        LinearLayout lnmenu = (LinearLayout) findViewById(R.id.lnmenu);
        ImageView ivdelete = (ImageView)findViewById(R.id.ivdelete);
        tvalert = (TextView) findViewById(R.id.tvalert);
        SearchView myFilter = (SearchView) findViewById(R.id.myFilter);
        ImageView ivaddbutton = (ImageView)findViewById(R.id.add_button);
        // The slider fragment must be present in this layout, because its buttons are used below
        // without a null check.
        Parrent_Slider_Fragment fragment = (Parrent_Slider_Fragment)fm.findFragmentById(R.id.parentslider);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

        rl_messagging_view.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rl_messagging_view.setLayoutManager(mLayoutManager);

        // Without extras, spitemvalue stays "" and spid stays 0, so the first request is sent with
        // an empty view parameter and the spinner shows Inbox.
        Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            spitemvalue = extras.getString("MESSAGE_VIEW_MODE");
            spid = extras.getInt("id");
        }

        // initToolbar sets mToolbarHeight, which the scroll listener's onHide reads later.
        initToolbar();
        initRecyclerView();

        ArrayAdapter<String> arradapter =  new ArrayAdapter<String>(this, R.layout.spinner_item, spvalue);
        spinbox.setAdapter(arradapter);
        // The selection is set before the listener is attached. For example, id=1 shows Outbox,
        // and the layout callback that follows is skipped, so only the fetch at the end of
        // onCreate runs.
        spinbox.setSelection(spid);
        spinbox.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first call comes from the initial selection and is ignored
                if (flagspinbox == 0){ } else {
                    // On selecting a spinner item
                    spitemvalue = spinbox.getSelectedItem().toString();

                    // Turns the display label into the server view name and its index. Inbox,
                    // Outbox and Trash reload in place; Compose and Groups start another activity
                    // and leave the spinner on that item.
                    switch (spitemvalue){
                        case "Inbox":
                            spitemvalue = "inbox";
                            dropdownid = 0;
                            messaging_inbox_view_url = AppData.host+ "/webservice/parent/parent_msg_inbox.php?parent_id="+ AppData.PARENT_ID +
                                    "&student_id="+AppData.selected_student+"&syear="+AppData.parrentcurrentschoolyear+"&view="+spitemvalue+ "&profile_id="+AppData.PARENT_PROFILE_ID;
                            MessingInboxView(messaging_inbox_view_url);
                            break;
                        case "Outbox":
                            spitemvalue = "sentmail";
                            dropdownid = 1;
                            messaging_inbox_view_url = AppData.host+ "/webservice/parent/parent_msg_inbox.php?parent_id="+ AppData.PARENT_ID +
                                    "&student_id="+AppData.selected_student+"&syear="+AppData.parrentcurrentschoolyear+"&view="+spitemvalue+ "&profile_id="+AppData.PARENT_PROFILE_ID;
                            MessingInboxView(messaging_inbox_view_url);
                            break;
                        case "Trash":
                            spitemvalue = "trash";
                            dropdownid = 2;
                            messaging_inbox_view_url = AppData.host+ "/webservice/parent/parent_msg_inbox.php?parent_id="+ AppData.PARENT_ID +
                                    "&student_id="+AppData.selected_student+"&syear="+AppData.parrentcurrentschoolyear+"&view="+spitemvalue+ "&profile_id="+AppData.PARENT_PROFILE_ID;
                            MessingInboxView(messaging_inbox_view_url);
                            break;
                        case "Compose":
                            spitemvalue = "compose";
                            dropdownid = 3;
                            // Sends the same extras as the add button: compose mode, index 3 and
                            // an empty MAILID.
                            Intent ii = new Intent(Parent_Messaging_inbox_view.this,Parent_Compose_Mail.class);
                            ii.putExtra("MESSAGE_VIEW_MODE",spitemvalue);
                            ii.putExtra("id",3);
                            ii.putExtra("MAILID","");
                            startActivity(ii);
                            break;
                        case "Groups":
                            spitemvalue = "group";
                            dropdownid = 4;
                            Intent intentgroups = new Intent(Parent_Messaging_inbox_view.this,Parent_Messaging_Groups.class);
                            intentgroups.putExtra("SPINNER_VALUE",spitemvalue);
                            intentgroups.putExtra("id",4);
                            startActivity(intentgroups);
                            break;
                    }
                }
                // Counted after every callback, including the one that was skipped.
                flagspinbox++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Opens a blank compose screen with the same extras as the Compose spinner item.
        ivaddbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii = new Intent(Parent_Messaging_inbox_view.this,Parent_Compose_Mail.class);
                ii.putExtra("MESSAGE_VIEW_MODE","compose");
                ii.putExtra("id",3);
                ii.putExtra("MAILID","");
                startActivity(ii);

            }
        });

        //Slider Function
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

        // opening the navigation drawer
        lnmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });
        // Delete Messages
        ivdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String encodeddeletemesggeid = "";
                // ArrayList.toString gives "[12, 15]"; removing the brackets leaves "12, 15",
                // which URLEncoder turns into "12%2C+15" for the mail_ids parameter.
                String deletemsgid = AppData.arrdeletemsgid.toString().replace("[","").replace("]","");

                try {
                    // If encoding throws, encodeddeletemesggeid stays "" and the request below
                    // still uses it.
                    encodeddeletemesggeid = URLEncoder.encode(deletemsgid, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Parent_Messaging_inbox_view.this,Parent_Messaging_inbox_view.class.getSimpleName(),e);
                }
                // The three branches build the same trash URL and differ only in the view value
                // and the toast text. With a selection but any other spitemvalue (such as "" from
                // a launch without extras), nothing is sent.
                if (AppData.arrdeletemsgid.size() > 0 && spitemvalue.equals("inbox")){
                    Toast.makeText(Parent_Messaging_inbox_view.this,"delete from inbox",Toast.LENGTH_LONG).show();
                    deletemeaasgeurl = AppData.host+ "/webservice/parent/parent_trash.php?parent_id=" + AppData.PARENT_ID +
                            "&student_id="+ AppData.selected_student+"&syear="+AppData.parrentcurrentschoolyear+ "&view="+spitemvalue+ "&mail_ids="+encodeddeletemesggeid+ "&profile_id="+ AppData.PARENT_PROFILE_ID;
                    DeleteMessage(deletemeaasgeurl);
                }
                else if (AppData.arrdeletemsgid.size() > 0 && spitemvalue.equals("sentmail")){
                    Toast.makeText(Parent_Messaging_inbox_view.this,"delete from sentitems",Toast.LENGTH_LONG).show();
                    deletemeaasgeurl = AppData.host+ "/webservice/parent/parent_trash.php?parent_id=" + AppData.PARENT_ID +
                            "&student_id="+ AppData.selected_student+"&syear="+AppData.parrentcurrentschoolyear+ "&view="+spitemvalue+ "&mail_ids="+encodeddeletemesggeid+ "&profile_id="+ AppData.PARENT_PROFILE_ID;

                    DeleteMessage(deletemeaasgeurl);
                }
                else if (AppData.arrdeletemsgid.size() > 0 && spitemvalue.equals("trash")){
                    Toast.makeText(Parent_Messaging_inbox_view.this,"delete from trash",Toast.LENGTH_LONG).show();
                    deletemeaasgeurl = AppData.host+ "/webservice/parent/parent_trash.php?parent_id=" + AppData.PARENT_ID +
                            "&student_id="+ AppData.selected_student+"&syear="+AppData.parrentcurrentschoolyear+ "&view="+spitemvalue+ "&mail_ids="+encodeddeletemesggeid+ "&profile_id="+ AppData.PARENT_PROFILE_ID;

                    DeleteMessage(deletemeaasgeurl);
                }
                else if (AppData.arrdeletemsgid.size() == 0){
                    Toast.makeText(Parent_Messaging_inbox_view.this,"Please select atleast one message to delete",Toast.LENGTH_LONG).show();
                }
            }
        });

        // The first load uses the folder from the intent extras; later loads come from the
        // spinner.
        messaging_inbox_view_url = AppData.host+ "/webservice/parent/parent_msg_inbox.php?parent_id="+ AppData.PARENT_ID +
                "&student_id="+ AppData.selected_student+"&syear="+AppData.parrentcurrentschoolyear+"&view="+spitemvalue+ "&profile_id="+ AppData.PARENT_PROFILE_ID;

        MessingInboxView(messaging_inbox_view_url);

        myFilter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Case-insensitive substring match on the sender only. An empty query matches
                // every row, and before the first successful load the list is null, so the result
                // is empty.
                ArrayList<Message_Inbox_view_setGet> searchList = new ArrayList<>();

                int searchListLength = 0;
                if (arrlistinboxview != null) {
                    searchListLength = arrlistinboxview.size();
                }

                String s;
                for (int i = 0; i < searchListLength; i++) {
                    s = arrlistinboxview.get(i).getFROM_USER();
                    if (s.toLowerCase().contains(newText.toLowerCase())) {
                        searchList.add(arrlistinboxview.get(i));
                    }
                }

                //pass the searchlist to your adapter class
                mAdapter = new Parent_Messaging_Inbox_Adapter(searchList, spitemvalue,dropdownid,Parent_Messaging_inbox_view.this);
                rl_messagging_view.setAdapter(mAdapter);
                return true;
            }
        });
    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Clears the default title so the action bar shows no activity name.
        setTitle("");

        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }

    private void initRecyclerView() {
        // The top padding equals toolbar height plus tabs height, so the first row starts below
        // the header that overlays the list.
        int paddingTop = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
        rl_messagging_view.setPadding(rl_messagging_view.getPaddingLeft(), paddingTop, rl_messagging_view.getPaddingRight(),
                rl_messagging_view.getPaddingBottom());

        rl_messagging_view.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // Moves the header up by exactly the distance the listener reports, so it tracks
                // the scroll.
                mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                // Decelerating slide back to its resting position at translation 0.
                mToolbarContainer.animate()
                        .translationY(0)
                        .setInterpolator(new DecelerateInterpolator(2))
                        .start();
            }

            @Override
            public void onHide() {
                // Accelerating slide up by the full toolbar height, which takes it off screen.
                mToolbarContainer.animate()
                        .translationY(-mToolbarHeight)
                        .setInterpolator(new AccelerateInterpolator(2))
                        .start();
            }
        });
    }


    /**
     * Offline, it shows the no-connection fragment and sends nothing. Otherwise it sends a GET
     * with an optional Authorization header; Volley delivers the callbacks on the main thread, so
     * they update views directly.
     */
    private void MessingInboxView(String messaging_inbox_view_url) {

        if (!Util.isConnected(this)) {
            ln_refresh.setVisibility(View.VISIBLE);
            MyUtil.showFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        }
        else {
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    messaging_inbox_view_url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // The list is replaced before the success check, so after a failed load
                        // the search finds nothing rather than old rows.
                        arrlistinboxview = new ArrayList<>();
                        // success is compared as the string "1"; any other value shows the alert
                        // in place of the list.
                        if (response.getString("success").equals("1")) {

                            JSONArray jarr = response.getJSONArray("mail_data");
                            for (int i = 0; i < jarr.length(); i++) {
                                Message_Inbox_view_setGet inboxviewsetget = new Message_Inbox_view_setGet();
                                JSONObject c = jarr.getJSONObject(i);

                                inboxviewsetget.setMAIL_SUBJECT(c.getString("MAIL_SUBJECT"));
                                inboxviewsetget.setFROM_USER(c.getString("FROM_USER"));
                                inboxviewsetget.setMAIL_ID(c.getString("MAIL_ID"));

                                // JSONObject.getString returns the text "null" for a JSON null,
                                // which is stored as "". The Objects.equals call needs KitKat, so
                                // below it the attachment is never set.
                                String mailattachment = c.getString("MAIL_ATTACHMENT");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    if (!Objects.equals(mailattachment, "null")){
                                        inboxviewsetget.setMAIL_ATTACHMENT(c.getString("MAIL_ATTACHMENT"));
                                    } else {
                                        inboxviewsetget.setMAIL_ATTACHMENT("");
                                    }
                                }


                                // STATUS is optional in the response; a missing key becomes "".
                                if (c.has("STATUS")){
                                    inboxviewsetget.setSTATUS(c.getString("STATUS"));
                                } else {
                                    inboxviewsetget.setSTATUS("");
                                }

                                // Dates are reduced to day and short month, for example "05 Mar".
                                inboxviewsetget.setMAIL_DATETIME(Util.changeDateFormat(c.getString("MAIL_DATE"),"dd MMM"));

                                arrlistinboxview.add(inboxviewsetget);
                                tvalert.setVisibility(View.GONE);
                                rl_messagging_view.setVisibility(View.VISIBLE);
                                // A new adapter is set after each row is added; the one set after
                                // the last row covers the whole list.
                                messaginginboxadapter = new Parent_Messaging_Inbox_Adapter(arrlistinboxview, spitemvalue,dropdownid,Parent_Messaging_inbox_view.this);
                                rl_messagging_view.setAdapter(messaginginboxadapter);

                            }

                            // An empty mail_data array hides the list, shows the alert and still
                            // sets an adapter over the empty list.
                            if (jarr.length() == 0) {
                                tvalert.setVisibility(View.VISIBLE);
                                tvalert.setText("No messages found");
                                rl_messagging_view.setVisibility(View.GONE);
                                messaginginboxadapter = new Parent_Messaging_Inbox_Adapter(arrlistinboxview, spitemvalue,dropdownid,Parent_Messaging_inbox_view.this);
                                rl_messagging_view.setAdapter(messaginginboxadapter);
                            }
                        } else {
                            // show an alert msg
                            tvalert.setVisibility(View.VISIBLE);
                            String mAlertText = "No messages found";
                            tvalert.setText(mAlertText);
                            rl_messagging_view.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(Parent_Messaging_inbox_view.this,Parent_Messaging_inbox_view.class.getSimpleName(),e);
                    }
                    hidepDialog();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());

                    // Network and HTTP errors reuse the refresh area with a different message than
                    // the offline case.
                    ln_refresh.setVisibility(View.VISIBLE);
                    MyUtil.showFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));

                    hidepDialog();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    // With no token, the request goes out with no Authorization header.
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
     * Same connectivity check, dialog handling and headers as MessingInboxView. The URL already
     * carries the selected ids, and success starts a reload instead of editing the list in place.
     */
    private void DeleteMessage(String deletemessageurl){

        if (!Util.isConnected(this)) {
            ln_refresh.setVisibility(View.VISIBLE);
            MyUtil.showFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        }
        else {
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    deletemessageurl, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // If "msg" is missing, the catch runs, so the selection is not cleared and
                        // the screen does not reload.
                        String msg = response.getString("msg");
                        Toast.makeText(Parent_Messaging_inbox_view.this, msg, Toast.LENGTH_LONG).show();
                        // Clearing the shared selection keeps the deleted ids out of the next
                        // delete request.
                        AppData.arrdeletemsgid.clear();

                        // Relaunching with the current folder name and dropdownid reloads the
                        // list; this instance is not finished and stays underneath.
                        Intent i = new Intent(Parent_Messaging_inbox_view.this,Parent_Messaging_inbox_view.class);
                        i.putExtra("MESSAGE_VIEW_MODE",spitemvalue);
                        i.putExtra("id",dropdownid);
                        startActivity(i);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(Parent_Messaging_inbox_view.this,Parent_Messaging_inbox_view.class.getSimpleName(),e);
                    }
                    hidepDialog();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());

                    ln_refresh.setVisibility(View.VISIBLE);
                    MyUtil.showFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));

                    hidepDialog();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    if(AppData.authtoken != null)
                    {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }


    //Search Button
    public void onClickSearchButton(View view) {
        // Hides the toolbar content and shows the search field; onBackPressed and
        // onClickSearchBackButton swap them back.
        findViewById(R.id.ln_toolbarContent).setVisibility(View.GONE);
        findViewById(R.id.ln_searchview).setVisibility(View.VISIBLE);
    }
    //Search Back Button
    public void onClickSearchBackButton(View view) {
        findViewById(R.id.ln_toolbarContent).setVisibility(View.VISIBLE);
        findViewById(R.id.ln_searchview).setVisibility(View.GONE);
    }
}
