/*
 * Shows a student's messages for one view (inbox, sent mail or trash), fetched as JSON from the
 * school web service and bound to a RecyclerView through Student_Messaging_Inbox_Adapter. onCreate
 * reads the starting view from the launching intent, wires the spinner, search box, delete button
 * and drawer, and then calls MessingInboxView with a URL built from the AppData student, school
 * and year values. Choosing a spinner entry either reloads the list for another view or opens the
 * compose or groups screen. The delete button sends the ids in AppData.arrdeletemsgid to a trash
 * endpoint through DeleteMessage, which restarts this activity in the same view on success. The
 * listeners and network callbacks share the fields spitemvalue, dropdownid, arrlistinboxview and
 * flagspinbox.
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

import gartedor.com.Model.Message_Inbox_view_setGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.HidingScrollListener;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.Tool_Bar_height;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.Student_Adapter.Student_Messaging_Inbox_Adapter;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Student_Messaging_inbox_view extends AppCompatActivity 
{
    /**
     * Tag passed to VolleyLog.d when either request fails.
     */
    private static final String TAG = Student_Messaging_inbox_view.class.getSimpleName();
    private RecyclerView rl_messagging_view;
    private LinearLayout mToolbarContainer;
    private LinearLayout ln_refresh;
    private Spinner spinbox;
    /**
     * spitemvalue holds the view name sent to the server ("inbox", "sentmail" or "trash"), or
     * whatever MESSAGE_VIEW_MODE the intent carried. It goes into every list and delete URL and
     * into each adapter, and it stays empty until the extras or a spinner choice set it.
     */
    private String messaging_inbox_view_url = "",spitemvalue ="",deletemeaasgeurl = "";
    /**
     * The network loads bind messaginginboxadapter, and typing in the search box replaces it with
     * mAdapter, so the list shows whichever adapter was set last.
     */
    private Student_Messaging_Inbox_Adapter messaginginboxadapter,mAdapter = null;
    /**
     * Rows from the most recent successful response. It is null until the first response, which is
     * why the search listener checks it before reading its size.
     */
    private ArrayList<Message_Inbox_view_setGet> arrlistinboxview;
    private ProgressDialog dialog;
    /**
     * The scroll listener's onHide reads mToolbarHeight. spid is the spinner start position from
     * the intent's "id" extra. dropdownid is the spinner position of the current view; it is
     * passed to adapters and forwarded as "id" when the activity restarts after a delete.
     */
    private int mToolbarHeight,spid,dropdownid;
    /**
     * Spinner labels. Their indices 0 to 4 match the dropdownid values and the "id" extras set
     * below, so the order of this array and those numbers must change together.
     */
    private final String[] spvalue = new String[]{ "Inbox","Outbox", "Trash", "Compose","Groups" };
    /**
     * Starts at 0 so that the spinner's first, automatic selection callback is ignored.
     */
    private int flagspinbox = 0;
    private DrawerLayout mDrawerLayout;
    /**
     * Set when the instance is constructed, and used in onCreate to look up the drawer fragment.
     */
    private final FragmentManager fm = getSupportFragmentManager();
    private TextView tvalert;

    /**
     * Shows the dialog only if it is not already showing, so a call while a request is pending
     * does nothing.
     */
    private void showpDialog() 
    {
        if (!dialog.isShowing())
        {
            dialog.show();
        }
    }

    /**
     * Dismisses the dialog only if it is showing. Both request callbacks call this, including on
     * failure.
     */
    private void hidepDialog() 
    {
        if (dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Leaves search mode first if it is open. super.onBackPressed is never called, so the back
        // key opens the dashboard instead of finishing this screen.
        if(findViewById(R.id.ln_searchview).getVisibility() == View.VISIBLE)
        {
            findViewById(R.id.ln_toolbarContent).setVisibility(View.VISIBLE);
            findViewById(R.id.ln_searchview).setVisibility(View.GONE);
        }
        startActivity(new Intent(this,Student_Dashboard.class));
    }

    /**
     * MyService runs only while this screen is not in the foreground: it is started here and
     * stopped in onResume.
     */
    @Override
    protected void onPause() 
    {
        Intent service = new Intent(this, MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() 
    {
        Intent service = new Intent(this, MyService.class);
        stopService(service);
        super.onResume();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {

        super.onCreate(savedInstanceState);
        // Replaces the process-wide handler, so an uncaught exception on any thread goes to
        // UnCaughtException with this activity as its context.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.student_messaging_inbox);

        // The user cannot dismiss the dialog while a request is pending; only hidepDialog closes
        // it.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);

        rl_messagging_view = findViewById(R.id.rl_messagging_view);
        mToolbarContainer = findViewById(R.id.toolbarContainer);
        ln_refresh = findViewById(R.id.ln_refresh);
        spinbox = findViewById(R.id.spcourseperiodname);
        LinearLayout lnmenu =  findViewById(R.id.lnmenu);
        ImageView ivdelete =  findViewById(R.id.ivdelete);
        SearchView myFilter = findViewById(R.id.myFilter);
        tvalert = findViewById(R.id.tvalert);
        ImageView ivaddbutton = findViewById(R.id.add_button);
        // The drawer fragment comes from the inflated layout. Its public views are wired directly
        // below, so it has to be present once setContentView returns.
        final Student_Slider_Fragment fragment = (Student_Slider_Fragment) fm.findFragmentById(R.id.freagmentitem);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // swapping adapters on each search keystroke does not force a relayout of the list's
        // bounds.
        rl_messagging_view.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rl_messagging_view.setLayoutManager(mLayoutManager);

        assert myFilter != null;
        myFilter.setOnQueryTextListener(new SearchView.OnQueryTextListener() 
        {
            @Override
            public boolean onQueryTextSubmit(String query) 
            {
                // Returning false leaves submit to the SearchView's default handling, because
                // filtering already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Builds a new list and adapter on each change and leaves arrlistinboxview
                // untouched. Clearing the query therefore brings back every row, because every
                // name contains the empty string. Matching ignores case: typing "an" keeps a
                // FROM_USER of "Joan".
                ArrayList<Message_Inbox_view_setGet> searchList = new ArrayList<>();
                int searchListLength = 0;

                if(arrlistinboxview != null)
                    searchListLength =  arrlistinboxview.size();

                // filter messages by sender name
                for (int i = 0; i < searchListLength; i++) 
                {
                    String s= arrlistinboxview.get(i).getFROM_USER();

                    if (s.toLowerCase().contains(newText.toLowerCase()))
                    {
                        searchList.add(arrlistinboxview.get(i));
                    }
                }
                // The filtered adapter gets the current view name and position, so rows keep the
                // same view-specific behaviour as the unfiltered list.
                mAdapter = new Student_Messaging_Inbox_Adapter(
                        searchList,spitemvalue,dropdownid);
                rl_messagging_view.setAdapter(mAdapter);
                return true;
            }
        });

        // DeleteMessage restarts the screen with these two extras. Without extras, spitemvalue
        // stays empty and spid stays 0, which selects "Inbox" in the spinner.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            spitemvalue = extras.getString("MESSAGE_VIEW_MODE");
            spid = extras.getInt("id");

        }

        // initToolbar must run before any scrolling because it sets mToolbarHeight, which onHide
        // uses. initRecyclerView then pads the list so it starts below the toolbar.
        initToolbar();
        initRecyclerView();

        final ArrayAdapter<String> arradapter =  new ArrayAdapter<>(this,R.layout.spinner_item,spvalue);
        spinbox.setAdapter(arradapter);
        // Sets the starting position before the listener is attached. The callback the spinner
        // still sends after layout is ignored through flagspinbox.
        spinbox.setSelection(spid);

        spinbox.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) 
            {
                // Counts selection callbacks. MessingInboxView sets it back to 1 each time it
                // binds a row. The first, automatic callback is skipped; later ones reach the
                // switch below.
                flagspinbox ++;
                if(flagspinbox <= 1)
                {

                }
                else
                {
                    // Maps each label to the view name the server expects: Inbox to "inbox",
                    // Outbox to "sentmail" and Trash to "trash". Compose and Groups open other
                    // screens instead.
                    String spvalue_1 = spinbox.getSelectedItem().toString();
                    spitemvalue = spvalue_1;

                    switch (spvalue_1)
                    {
                        case "Inbox":

                            spitemvalue = "inbox";
                            dropdownid =0;

                            // The three list views share one endpoint and differ only in the view
                            // parameter; choosing Outbox, for example, ends the URL with
                            // "&view=sentmail".
                            messaging_inbox_view_url = AppData.host+"/webservice/student/stu_message_inbox.php?student_id="+
                                    AppData.STUDENT_ID+"&school_id="+AppData.SCHOOL_ID+"&syear="+AppData.studentcurrentschoolyear+
                                    "&view="+spitemvalue;

                            MessingInboxView(messaging_inbox_view_url);
                            break;

                        case "Outbox":

                            spitemvalue = "sentmail";
                            dropdownid =1;
                            messaging_inbox_view_url = AppData.host+"/webservice/student/stu_message_inbox.php?student_id="+
                                    AppData.STUDENT_ID+"&school_id="+AppData.SCHOOL_ID+"&syear="+AppData.studentcurrentschoolyear+
                                    "&view="+spitemvalue;

                            MessingInboxView(messaging_inbox_view_url);

                            break;

                        case "Trash":

                            spitemvalue = "trash";
                            dropdownid =2;
                            messaging_inbox_view_url = AppData.host+"/webservice/student/stu_message_inbox.php?student_id="+
                                    AppData.STUDENT_ID+"&school_id="+AppData.SCHOOL_ID+"&syear="+AppData.studentcurrentschoolyear+
                                    "&view="+spitemvalue;

                            MessingInboxView(messaging_inbox_view_url);
                            break;

                        case "Compose":
                            // Compose and Groups do not reload this list. They start another
                            // activity and pass their spinner position, 3 or 4, as the "id" extra.
                            spitemvalue = "compose";
                            dropdownid =3;

                            Intent ii = new Intent(Student_Messaging_inbox_view.this,Student_Compose_Mail.class);
                            ii.putExtra("MESSAGE_VIEW_MODE",spitemvalue);
                            ii.putExtra("id", 3);
                            // An empty MAILID is the same value the add button sends for a new
                            // message.
                            ii.putExtra("MAILID", "");
                            startActivity(ii);
                            break;

                        case "Groups":
                            spitemvalue = "group";
                            dropdownid =4;

                            Intent intentgroups = new Intent(Student_Messaging_inbox_view.this,Student_Messaging_Groups.class);
                            intentgroups.putExtra("SPINNER_VALUE", spitemvalue);
                            intentgroups.putExtra("id", 4);
                            startActivity(intentgroups);
                            break;

                        default:
                            break;

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        assert ivaddbutton != null;
        // Opens the same compose screen, with the same extras, as the spinner's Compose entry.
        ivaddbutton.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View view) 
            {
                Intent ii = new Intent(Student_Messaging_inbox_view.this,Student_Compose_Mail.class);
                ii.putExtra("MESSAGE_VIEW_MODE","compose");
                ii.putExtra("id", 3);
                ii.putExtra("MAILID", "");
                startActivity(ii);
            }
        });


        // The OK and cross buttons in the drawer fragment both close the left drawer that lnmenu
        // opens.
        fragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                mDrawerLayout.closeDrawer(Gravity.LEFT);

            }
        });

        fragment.lnstudentlogout.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View view)
            {
            }
        });

        fragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View view)
            {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        assert lnmenu != null;
        lnmenu.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                mDrawerLayout.openDrawer(Gravity.LEFT);

            }
        });

        assert ivdelete != null;
        ivdelete.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                String value="";
                // Strips the brackets from the collection's string form and URL-encodes the
                // result. For example, ids 12 and 15 print as "[12, 15]", become "12, 15", and are
                // sent as "12%2C+15" in mail_ids.
                String formattedString = AppData.arrdeletemsgid.toString() .replace("[","").
                        replace("]","");
                try 
                {
                    // If encoding throws, value stays empty and a delete request can still go out
                    // with an empty mail_ids.
                    value= URLEncoder.encode(formattedString, "UTF-8");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Student_Messaging_inbox_view.this, Student_Messaging_inbox_view.class.getSimpleName(),e);
                }

                // Deletion is offered only for the three list views; all three call stu_trash.php
                // and differ only in the view parameter. If ids are selected in any other mode,
                // such as "compose" from the intent, the click does nothing.
                if(AppData.arrdeletemsgid.size()>0 && spitemvalue.equals("inbox"))
                {
                    Toast.makeText(Student_Messaging_inbox_view.this, "delete from inbox", Toast.LENGTH_LONG).show();

                    deletemeaasgeurl = AppData.host+"/webservice/student/stu_trash.php?student_id="+AppData.STUDENT_ID+
                            "&school_id="+AppData.SCHOOL_ID+"&syear="+AppData.studentcurrentschoolyear+"&view="+spitemvalue+"&mail_ids="+value;
                    DeleteMessage(deletemeaasgeurl);
                } 
                else if(AppData.arrdeletemsgid.size()>0 && spitemvalue.equals("sentmail"))
                {
                    Toast.makeText(Student_Messaging_inbox_view.this, "delete from sentitems", Toast.LENGTH_LONG).show();
                    deletemeaasgeurl = AppData.host+"/webservice/student/stu_trash.php?student_id="+AppData.STUDENT_ID+
                            "&school_id="+AppData.SCHOOL_ID+"&syear="+AppData.studentcurrentschoolyear
                            +"&view="+spitemvalue+"&mail_ids="+value;
                    DeleteMessage(deletemeaasgeurl);
                }
                else if(AppData.arrdeletemsgid.size()>0 && spitemvalue.equals("trash"))
                {
                    Toast.makeText(Student_Messaging_inbox_view.this, "delete from trash", Toast.LENGTH_LONG).show();
                    deletemeaasgeurl = AppData.host+"/webservice/student/stu_trash.php?student_id="+AppData.STUDENT_ID+
                            "&school_id="+AppData.SCHOOL_ID+"&syear="+AppData.studentcurrentschoolyear+
                            "&view="+spitemvalue+"&mail_ids="+value;
                    DeleteMessage(deletemeaasgeurl);
                }
                else if(AppData.arrdeletemsgid.size() == 0)
                {
                    Toast.makeText(Student_Messaging_inbox_view.this, "Please select atleast one message to delete", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The first load uses the view from the intent, or an empty view parameter when the intent
        // had no extras.
        messaging_inbox_view_url = AppData.host+"/webservice/student/stu_message_inbox.php?student_id="+AppData.STUDENT_ID
                +"&school_id="+AppData.SCHOOL_ID+"&syear="+AppData.studentcurrentschoolyear+"&view="+spitemvalue;
        MessingInboxView(messaging_inbox_view_url);

    }

    private void initToolbar() 
    {

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Clears the default activity title so only the custom toolbar content shows.
        setTitle("");

        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this) ;
    }

    private void initRecyclerView() 
    {
        // Top padding equals toolbar height plus tabs height; with heights of 56 and 48 pixels,
        // the first row starts 104 pixels down, below the overlaid toolbar container.
        int paddingTop = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
        rl_messagging_view.setPadding(
                rl_messagging_view.getPaddingLeft(),
                paddingTop,
                rl_messagging_view.getPaddingRight(),
                rl_messagging_view.getPaddingBottom());

        
        rl_messagging_view.addOnScrollListener(new HidingScrollListener(this) 
        {
            @Override
            public void onMoved(int distance) 
            {
                // While the user drags, the toolbar moves up by exactly the distance scrolled.
                mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() 
            {
                // Slides the toolbar back to its resting position, decelerating toward the end.
                mToolbarContainer.animate()
                        .translationY(0)
                        .setInterpolator(new DecelerateInterpolator(2))
                        .start();
            }

            @Override
            public void onHide() 
            {
                // Slides the toolbar up by its full height so it leaves the screen, accelerating
                // as it goes.
                mToolbarContainer.animate()
                        .translationY(-mToolbarHeight)
                        .setInterpolator(new AccelerateInterpolator(2))
                        .start();
            }
        });
    }


    private void MessingInboxView(String messaging_inbox_view_url) 
    {

        // When offline, no request is made: a refresh fragment with the no-connection message
        // fills ln_refresh and the current list stays as it was.
        if (!Util.isConnected(this))
        {
            ln_refresh.setVisibility(View.VISIBLE);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,getResources().
                    getString(R.string.no_connection));
        }
        else
        {

            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    messaging_inbox_view_url, null, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response) 
                {
                    try
                    {
                        // Reset at the start of each response, so the search box filters only the
                        // rows of the latest load.
                        arrlistinboxview = new ArrayList<>();
                        // The success flag is compared as the string "1". If the key is missing,
                        // getString throws and the catch block below handles it.
                        if(response.getString("success").equals("1"))
                        {
                            JSONArray jarr = response.getJSONArray("mail_data");

                            for (int i = 0; i < jarr.length(); i++)
                            {
                                Message_Inbox_view_setGet inboxviewsetget = new Message_Inbox_view_setGet();
                                JSONObject c = jarr.getJSONObject(i);

                                inboxviewsetget.setMAIL_SUBJECT(c.getString("MAIL_SUBJECT"));
                                inboxviewsetget.setFROM_USER(c.getString("FROM_USER"));
                                inboxviewsetget.setMAIL_ID(c.getString("MAIL_ID"));
                                // A JSON null read with getString comes back as the text "null",
                                // which is stored as an empty attachment.
                                if(!c.getString("MAIL_ATTACHMENT").equals("null"))
                                {
                                    inboxviewsetget.setMAIL_ATTACHMENT(c.getString("MAIL_ATTACHMENT"));
                                }
                                else
                                {
                                    inboxviewsetget.setMAIL_ATTACHMENT("");
                                }
                                // STATUS is optional in the response; rows without it get an empty
                                // status.
                                if(c.has("STATUS"))
                                {
                                    inboxviewsetget.setSTATUS(c.getString("STATUS"));
                                }
                                else
                                {
                                    inboxviewsetget.setSTATUS("");
                                }
                                // Stores the date reformatted with the pattern "dd MMM", for
                                // example "05 Mar".
                                inboxviewsetget.setMAIL_DATETIME(Util.changeDateFormat(c.getString("MAIL_DATE"), "dd MMM"));
                                arrlistinboxview.add(inboxviewsetget);

                                // This runs per row. An empty mail_data array is handled after
                                // the loop.
                                tvalert.setVisibility(View.GONE);
                                rl_messagging_view.setVisibility(View.VISIBLE);

                                messaginginboxadapter = new Student_Messaging_Inbox_Adapter
                                        (arrlistinboxview, spitemvalue,dropdownid);
                                rl_messagging_view.setAdapter(messaginginboxadapter);
                                flagspinbox = 1;
                            }

                            // An empty mail_data array never enters the loop, so the alert is
                            // shown here and an empty adapter replaces any earlier one.
                            if (jarr.length() == 0)
                            {
                                tvalert.setVisibility(View.VISIBLE);
                                tvalert.setText("No messages found");
                                rl_messagging_view.setVisibility(View.GONE);
                                messaginginboxadapter = new Student_Messaging_Inbox_Adapter
                                        (arrlistinboxview, spitemvalue,dropdownid);
                                rl_messagging_view.setAdapter(messaginginboxadapter);
                            }
                        }
                        else
                        {
                            // On a non-success reply the list is hidden and the alert is shown,
                            // but the adapter is not replaced, so arrlistinboxview stays the new
                            // empty list while the old adapter remains bound.
                            tvalert.setVisibility(View.VISIBLE);
                            tvalert.setText("No messages found");
                            rl_messagging_view.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception e)
                    {
                        // A missing key or a parse error lands here. Rows parsed before the error
                        // stay in arrlistinboxview and on screen, because the adapter is rebuilt
                        // after each row.
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Student_Messaging_inbox_view.this, Student_Messaging_inbox_view.class
                                .getSimpleName(),e);
                        Toast.makeText(getApplicationContext(),
                                "Error: " + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                    // Placed after the try block so the dialog closes after both a parsed response
                    // and a caught error.
                    hidepDialog();
                }
            }, new Response.ErrorListener() 
            {
                @Override
                public void onErrorResponse(VolleyError error) 
                {
                    VolleyLog.d(TAG, "Error: ");
                        // A failed request is reported in the same refresh area as the offline
                        // case, with the network-error text.
                        ln_refresh.setVisibility(View.VISIBLE);
                        MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh,
                                ln_refresh,getResources().getString(R.string.network_error));
                        
                    hidepDialog();
                }

            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    // The Authorization header is added only when AppData.authtoken is set;
                    // otherwise the request goes out with no extra headers.
                    Map<String, String> headers = new HashMap<>();
                    if(AppData.authtoken!=null)
                    {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };

            // The request is queued here and its callbacks run later, so code after this call
            // cannot rely on arrlistinboxview being updated yet.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }


    //==========DeleteMessage Function start============
    private void DeleteMessage(String deletemeessagurl)
    {

        // Same offline handling as MessingInboxView: no request is made and the selection in
        // AppData.arrdeletemsgid is kept.
        if (!Util.isConnected(this))
        {
            ln_refresh.setVisibility(View.VISIBLE);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,getResources().
                    getString(R.string.no_connection));
        }
        else
        {

            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,deletemeessagurl, null,
                    new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response) 
                {
                    try 
                    {
                        // The reply is not checked for a success flag. Any response with a "msg"
                        // key is shown, the selection is cleared, and the screen reloads.
                        String msg  = response.getString("msg");
                        Toast.makeText(Student_Messaging_inbox_view.this, msg, Toast.LENGTH_LONG).show();
                        // The selection is cleared before the relaunch, so the new instance starts
                        // with nothing marked for deletion.
                        AppData.arrdeletemsgid.clear();

                        // Relaunches this activity with the current view name and spinner
                        // position, so the new instance selects the same entry and loads the
                        // updated list.
                        Intent i = new Intent(Student_Messaging_inbox_view.this,Student_Messaging_inbox_view.class);
                        i.putExtra("MESSAGE_VIEW_MODE",spitemvalue);
                        i.putExtra("id", dropdownid);
                        startActivity(i);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Student_Messaging_inbox_view.this, Student_Messaging_inbox_view.class
                                .getSimpleName(),e);
                        Toast.makeText(getApplicationContext(),
                                "Error: " + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                    hidepDialog();
                }
            }, new Response.ErrorListener() 
            {
                @Override
                public void onErrorResponse(VolleyError error) 
                {
                    VolleyLog.d(TAG, "Error: ");

                    // A failed delete keeps the selection, so the user can try the delete button
                    // again.
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh,
                            ln_refresh,getResources().getString(R.string.network_error));
                    
                    hidepDialog();
                }

            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError 
                {
                    Map<String, String> headers = new HashMap<>();
                    // Same header rule as the list request: the token is sent only when
                    // AppData.authtoken is set.
                    if(AppData.authtoken!=null)
                    {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

//=========End Delete Function===============

    public void onClickSearchButton(View view)
    {
        // Swaps the toolbar content for the search box; onClickSearchBackButton and onBackPressed
        // switch them back.
        findViewById(R.id.ln_toolbarContent).setVisibility(View.GONE);
        findViewById(R.id.ln_searchview).setVisibility(View.VISIBLE);
    }

    public void onClickSearchBackButton(View view)
    {
        // Shows the toolbar content again but leaves the last query's filtered adapter in place.
        findViewById(R.id.ln_toolbarContent).setVisibility(View.VISIBLE);
        findViewById(R.id.ln_searchview).setVisibility(View.GONE);
    }

}
