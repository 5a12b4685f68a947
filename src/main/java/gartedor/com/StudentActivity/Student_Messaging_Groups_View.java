/*
 * Shows one messaging group for the student. onCreate reads GROUPID from the intent, builds a
 * selected_grp_view URL from AppData's host, student, school and year values, and
 * ViewgroupInformation uses Volley to fetch the group's name, description and members into a
 * RecyclerView. The delete button turns the shared AppData.arrdeletegroupmember list into an
 * edit_grp_members request sent by EditGroupMember, which on success relaunches this screen with
 * the same GROUPID to reload the data. Both requests share the progress dialog, the ln_refresh
 * container for connection messages, and the Authorization header taken from AppData.authtoken.
 * The system back key and the on-screen back button both return to the groups list, and the add
 * button opens the member search for this group.
 */
package gartedor.com.StudentActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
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

import gartedor.com.Adapter.Messaging_Groups_View_Adapter;
import gartedor.com.Model.Messaging_Groups_View_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Student_Messaging_Groups_View extends AppCompatActivity
{

    private LinearLayout lndelete_groupmember, ln_refresh;
    private RecyclerView recycler_view_group_member;
    /**
     * groupid comes from the GROUPID extra and stays empty when the intent has no extras, in which
     * case both URLs go out with an empty grp_id. editgroupmemberurl is rebuilt on every delete
     * click.
     */
    private String groupid = "", editgroupmemberurl = "";
    private TextView tvgrouptitle, tvdescription, tvalert;
    private static final String TAG = Student_Messaging_Groups_View.class.getSimpleName();
    /**
     * Replaced by a fresh list on each group-info response and null until the first one arrives.
     */
    private ArrayList<Messaging_Groups_View_SetGet> arrgroupmember = null;
    private Messaging_Groups_View_Adapter messaginggroupviewadapter;
    /**
     * Created in onCreate before any request can start, because showpDialog and hidepDialog use it
     * without a null check.
     */
    private ProgressDialog dialog;


    private void showpDialog()
    {
        // The isShowing check makes a repeated call harmless, so a second request started while
        // one is in flight does not show the dialog twice.
        if (!dialog.isShowing())
        {
            dialog.show();
        }
    }

    private void hidepDialog()
    {
        // Dismisses only when showing, so calling it from both the success and error paths, or
        // after the dialog is already gone, has no effect.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Opens the groups list with SPINNER_VALUE "group" and id 4, the same extras the on-screen
     * back button sends. super is not called, so the back press does not finish this activity and
     * it stays on the stack.
     */
    @Override
    public void onBackPressed()
    {
        Intent intentgroups = new Intent(this, Student_Messaging_Groups.class);
        intentgroups.putExtra("SPINNER_VALUE", "group");
        intentgroups.putExtra("id", 4);
        startActivity(intentgroups);
    }

    @Override
    protected void onPause()
    {
        // MyService is started whenever the screen leaves the foreground and stopped again in
        // onResume, so it runs only while this screen is paused.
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
        // Installs the app's handler for uncaught exceptions on every thread, replacing the
        // previous default each time this screen is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.student_messaging_groups_view);

        dialog = MyCustomProgressDialog.ctor(this);
        // Not cancelable, so the back key cannot dismiss it while a request is running; only
        // hidepDialog closes it.
        dialog.setCancelable(false);

        tvgrouptitle = (TextView) findViewById(R.id.tvgrouptitle);
        tvdescription = (TextView) findViewById(R.id.tvdescription);
        recycler_view_group_member = (RecyclerView) findViewById(R.id.recycler_view_group_member);
        tvalert = (TextView) findViewById(R.id.tvalert);
        lndelete_groupmember = (LinearLayout) findViewById(R.id.lndelete_groupmember);
        LinearLayout lnadd_groupmember = (LinearLayout) findViewById(R.id.lnadd_groupmember);
        LinearLayout lnviewgroupback = (LinearLayout) findViewById(R.id.lnviewgroupback);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

        recycler_view_group_member.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view_group_member.setLayoutManager(mLayoutManager);

        // Resets the shared selection list so members picked on an earlier visit are not sent with
        // this group's delete request.
        AppData.arrdeletegroupmember = new ArrayList<>();

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            groupid = extras.getString("GROUPID");
        }

        // Asserts run only when assertions are enabled; otherwise a missing view fails at the
        // setOnClickListener call instead.
        assert lnviewgroupback != null;
        lnviewgroupback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intentgroups = new Intent(Student_Messaging_Groups_View.this, Student_Messaging_Groups.class);
                intentgroups.putExtra("SPINNER_VALUE", "group");
                intentgroups.putExtra("id", 4);
                startActivity(intentgroups);
            }
        });

        lndelete_groupmember.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String groupmemberlist = "";
                // ArrayList.toString gives "[a, b]". Stripping the brackets leaves "a, b", which
                // URL-encodes to "a%2C+b" for the members parameter. An empty list becomes an
                // empty string.
                String s = AppData.arrdeletegroupmember.toString().replace("[", "");
                s = s.replace("]", "");
                try
                {
                    groupmemberlist = URLEncoder.encode(s, "UTF-8");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Student_Messaging_Groups_View.this, Student_Messaging_Groups_View.class.getSimpleName(), e);
                }

                // The URL is built and sent only when at least one member is selected; otherwise a
                // toast asks for a selection and nothing is sent.
                if (AppData.arrdeletegroupmember.size() > 0)
                {
                    editgroupmemberurl = AppData.host + "/webservice/student/stu_message_group.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=edit_grp_members&grp_id=" + groupid + "&members=" + groupmemberlist;
                    EditGroupMember(editgroupmemberurl);
                }
                else
                {
                    Toast.makeText(getBaseContext(), "Please seelect atleast one member", Toast.LENGTH_LONG).show();
                }

            }
        });


        assert lnadd_groupmember != null;
        lnadd_groupmember.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(Student_Messaging_Groups_View.this, Student_Group_AddMember_Search.class);
                // Passes this group's id on, so the search screen works on the same group.
                i.putExtra("GROUPID", groupid);
                startActivity(i);
            }
        });

        // The group is read with action_type selected_grp_view. Deletion uses the same base URL
        // with edit_grp_members plus the member list.
        String viewgroupinfourl = AppData.host + "/webservice/student/stu_message_group.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=selected_grp_view&grp_id=" + groupid;

        // For View Group Information;
        ViewgroupInformation(viewgroupinfourl);
    }

    private void ViewgroupInformation(String viewgroupurl)
    {

        // Without a connection the no_connection message goes into ln_refresh and no request is
        // queued, so the progress dialog is never shown.
        if (!Util.isConnected(this))
        {
            MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));
        }else{
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, viewgroupurl, null, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    try
                    {
                        // A new list per response, so a reload never appends to the previous
                        // members.
                        arrgroupmember = new ArrayList<Messaging_Groups_View_SetGet>();
                        // getString and getJSONArray throw when a key is absent. That skips the
                        // rest of the parsing and lands in the catch below, and the views keep
                        // whatever they showed before.
                        String groupname = response.getString("GROUP_NAME");
                        String description = response.getString("DESCRIPTION");

                        JSONArray jrrmembers = response.getJSONArray("MEMBERS");
                        if (jrrmembers.length() > 0)
                        {
                            for (int i = 0; i < jrrmembers.length(); i++)
                            {
                                Messaging_Groups_View_SetGet messaginggroupviewsetget = new Messaging_Groups_View_SetGet();
                                JSONObject jobj = jrrmembers.getJSONObject(i);
                                messaginggroupviewsetget.set_ID(jobj.getString("ID"));
                                messaginggroupviewsetget.setGROUP_ID(jobj.getString("GROUP_ID"));
                                messaginggroupviewsetget.setUSER_NAME(jobj.getString("USER_NAME"));
                                messaginggroupviewsetget.setUPDATED_BY(jobj.getString("UPDATED_BY"));
                                messaginggroupviewsetget.setLAST_UPDATED(jobj.getString("LAST_UPDATED"));
                                messaginggroupviewsetget.setNAME(jobj.getString("NAME"));
                                messaginggroupviewsetget.setPROFILE(jobj.getString("PROFILE"));
                                arrgroupmember.add(messaginggroupviewsetget);

                                // The adapter is rebuilt and attached once per member, so after
                                // the loop the RecyclerView shows the full list. With three
                                // members it is created three times, and the last one holds all
                                // three.
                                messaginggroupviewadapter = new Messaging_Groups_View_Adapter(arrgroupmember, Student_Messaging_Groups_View.this);
                                recycler_view_group_member.setAdapter(messaginggroupviewadapter);
                                tvalert.setVisibility(View.VISIBLE);
                                recycler_view_group_member.setVisibility(View.VISIBLE);
                                lndelete_groupmember.setVisibility(View.VISIBLE);

                            }
                        }
                        else
                        {
                            // An empty MEMBERS array reuses tvalert for the empty-state text and
                            // hides both the list and the delete button, since there is nothing to
                            // select.
                            tvalert.setVisibility(View.VISIBLE);
                            tvalert.setText("No user found. Click the plus button to add some users.");
                            recycler_view_group_member.setVisibility(View.GONE);
                            lndelete_groupmember.setVisibility(View.GONE);
                        }

                        tvgrouptitle.setText(groupname);
                        // An empty description hides its view. The text is still set below, so the
                        // view holds the current value whichever branch runs.
                        if (description.equals(""))
                        {
                            tvdescription.setVisibility(View.GONE);
                        }
                        else
                        {
                            tvdescription.setVisibility(View.VISIBLE);
                        }

                        tvdescription.setText(description);

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Student_Messaging_Groups_View.this, Student_Messaging_Groups_View.class.getSimpleName(), e);
                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Runs after both the parsed and the failed branch, so the dialog closes
                    // whatever the response held.
                    hidepDialog();
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    VolleyLog.d(TAG, "Error: ");
                    // HTTP and network failures show the network_error message inside ln_refresh
                    // rather than a toast.
                    MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    Map<String, String> headers = new HashMap<>();
                    // Authorization is sent only when AppData.authtoken is set; with a null token
                    // the request carries no extra headers.
                    if (AppData.authtoken != null)
                    {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };

            // Queued on the shared app-wide Volley queue. Volley delivers both listeners on the
            // main thread, which is why they can change views directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);

        }


    }

    /**
     * Uses the same connectivity check, dialog handling and headers as ViewgroupInformation. The
     * caller has already placed the encoded member list in the URL.
     */
    private void EditGroupMember(String editgroupmemberurl)
    {
        if (!Util.isConnected(this))
        {
            MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));
        }else{
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, editgroupmemberurl, null, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    try
                    {
                        String success = response.getString("success");
                        String msg = response.getString("msg");

                        // The selection is cleared before the success check, so both a success and
                        // a refusal from the server leave the next selection empty. A response
                        // missing success or msg throws first and skips this clear.
                        AppData.arrdeletegroupmember.clear();
                        // Success is the string "1". A new copy of this screen is then started
                        // with the same GROUPID, and this instance is finished.
                        if (success.equals("1"))
                        {
                            Intent i = new Intent(Student_Messaging_Groups_View.this, Student_Messaging_Groups_View.class);
                            i.putExtra("GROUPID", groupid);
                            startActivity(i);
                            finish();
                        }
                        else
                        {
                            // On failure the server's msg text is shown and the screen stays as it
                            // is.
                            Toast.makeText(Student_Messaging_Groups_View.this, msg, Toast.LENGTH_LONG).show();
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Student_Messaging_Groups_View.this, Student_Messaging_Groups_View.class.getSimpleName(), e);
                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Also runs after finish() on success, dismissing the dialog before the old
                    // instance is destroyed.
                    hidepDialog();
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    VolleyLog.d(TAG, "Error: ");
                    MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    Map<String, String> headers = new HashMap<>();
                    if (AppData.authtoken != null)
                    {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjReq);

        }

    }
}
