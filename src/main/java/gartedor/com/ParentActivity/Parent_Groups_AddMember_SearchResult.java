/*
 * Shows the search results held in AppData.arrgroupmemberlist, offers a select-all toggle, and
 * posts the member ids and profiles listed in AppData.arrdeletegroupmember and
 * AppData.arrdeletegroupmemberprofile to the parent message-group web service with action type
 * member_insert. The group id arrives in the GROUPID extra. It is passed back to
 * Parent_Group_AddMember_Search on back navigation and forward to Parent_Messaging_Groups after a
 * successful insert. onCreate clears isSelected on every shared search result before the adapter
 * is built. AddMemberInGroup checks connectivity, shows the progress dialog, queues a Volley POST,
 * and both callbacks dismiss the dialog again.
 */
package gartedor.com.ParentActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.Student_Adapter.Student_Messaging_Groups_View_Addmember_searchResult_Adapter;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_Groups_AddMember_SearchResult extends AppCompatActivity  {

    private RecyclerView recycler_view_group_member_search;
    private TextView tvselectall;
    /**
     * Holds the JSON array text built on the last add tap, for example [{"id":"5","profile":"3"}]
     * for one member.
     */
    private String memberlistdata = "";

    /**
     * Sent as the action_type parameter, which selects the insert operation on the shared
     * parent_message_group.php endpoint.
     */
    private final String actiontype = "member_insert";
    private String groupid = "";
    /**
     * Select-all state handed to the adapter: false shows "Select all" on the toggle, true shows
     * "Deselect all".
     */
    private boolean flag = false;
    /**
     * Stays 0 until the first select-all tap sets it to 1, so the adapter built in onCreate gets 0
     * and every later adapter gets 1.
     */
    private int selectType = 0;
    private ProgressDialog dialog;
    private LinearLayout ln_refresh;

    /**
     * The isShowing guards make repeated show or hide calls harmless; dialog is only assigned in
     * onCreate, so these must not run before it.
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
     * Goes back to the search screen with the same group id and finishes this screen so it does
     * not stay on the back stack.
     */
    @Override
    public void onBackPressed() {

        Intent i=new Intent(Parent_Groups_AddMember_SearchResult.this, Parent_Group_AddMember_Search.class);
        i.putExtra("GROUPID" ,groupid);
        startActivity(i);
        finish();
    }

    /**
     * MyService is started when the screen leaves the foreground and stopped again in onResume, so
     * it runs only while this activity is paused.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installed before the layout is inflated, so exceptions thrown on any thread from here on
        // go to UnCaughtException.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Parent_Groups_AddMember_SearchResult.this));
        setContentView(R.layout.parent_groups_addmember_search_result);

        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);

        // Clears every isSelected flag on the shared static result list so selections from an
        // earlier visit do not carry into this adapter.
        if(AppData.arrgroupmemberlist.size()>0)
        {
            for(int i=0;i<AppData.arrgroupmemberlist.size();i++)
            {
                (AppData.arrgroupmemberlist.get(i)).setIsSelected(false);
            }
        }

        recycler_view_group_member_search = (RecyclerView) findViewById(R.id.recycler_view_group_member_search);
        LinearLayout lnselectall=(LinearLayout) findViewById(R.id.lnselectall);
        ln_refresh =(LinearLayout) findViewById(R.id.ln_refresh);
        Button _btncancel =(Button) findViewById(R.id._btncancel);
        LinearLayout lnmemberlistback=(LinearLayout) findViewById(R.id.lnmemberlistback);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view_group_member_search.setLayoutManager(mLayoutManager);
        recycler_view_group_member_search.setHasFixedSize(true);
        tvselectall=(TextView)findViewById(R.id.tvselectall);

        Bundle extras=getIntent().getExtras();
        if(extras!=null)
        {
            groupid =extras.getString("GROUPID");
        }

        // The adapter receives the shared list together with the current flag and selectType
        // (false and 0 on first load).
        Student_Messaging_Groups_View_Addmember_searchResult_Adapter searchresultmemberadapter = new Student_Messaging_Groups_View_Addmember_searchResult_Adapter(AppData.arrgroupmemberlist,flag,selectType);
        recycler_view_group_member_search.setAdapter(searchresultmemberadapter);

        assert lnselectall != null;
        lnselectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips flag and rebuilds the adapter. Starting from "Select all", one
                // tap gives flag true and "Deselect all", and a second tap restores false and
                // "Select all".
                selectType = 1;
                if (!flag)
                {
                    flag = true;
                    String mSelectText="Deselect all";
                    tvselectall.setText(mSelectText);

                }
                else
                {
                    flag = false;
                    String mSelectText="Select all";
                    tvselectall.setText(mSelectText);
                }

                // A new adapter replaces the old one instead of updating it, so the list is
                // rebound with the new flag and selectType.
                Student_Messaging_Groups_View_Addmember_searchResult_Adapter searchresultmemberadapter = new Student_Messaging_Groups_View_Addmember_searchResult_Adapter(AppData.arrgroupmemberlist,flag,selectType);
                recycler_view_group_member_search.setAdapter(searchresultmemberadapter);

            }
        });

        assert _btncancel != null;
        _btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closes this screen without opening the search screen, unlike back navigation.
                finish();
            }
        });

        assert lnmemberlistback != null;
        lnmemberlistback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the search screen with the group id but leaves this activity on the stack.
                Intent i=new Intent(Parent_Groups_AddMember_SearchResult.this, Parent_Group_AddMember_Search.class);
                i.putExtra("GROUPID" ,groupid);
                startActivity(i);
            }
        });
        Button btn_addmember =(Button) findViewById(R.id.btn_addmember);
        assert btn_addmember != null;
        btn_addmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                JSONArray jarrvalue = new JSONArray();
                // The two AppData lists are read in parallel by index, so entry i of the id list
                // is paired with entry i of the profile list. If the profile list is shorter, get
                // throws inside the try; the crash is reported and that pair is skipped.
                for(int i=0;i<AppData.arrdeletegroupmember.size();i++)
                {
                    JSONObject jobj = new JSONObject();
                    try
                    {
                        jobj.put("id", AppData.arrdeletegroupmember.get(i));
                        jobj.put("profile", AppData.arrdeletegroupmemberprofile.get(i));
                        jarrvalue.put(jobj);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Parent_Groups_AddMember_SearchResult.this,
                                Parent_Groups_AddMember_SearchResult.class.getSimpleName(),e);
                    }
                }
                // Runs on every tap, so when the member list is empty, an empty array is sent.
                memberlistdata = jarrvalue.toString();

                // The trailing "?" stays on the URL; the form fields travel in the POST body from
                // getParams, not in the query string.
                String addmemberurl = AppData.host + "/webservice/parent/parent_message_group.php?";
                AddMemberInGroup(addmemberurl, AppData.PARENT_ID, AppData.selected_student, AppData.parrentcurrentschoolyear, actiontype, groupid, memberlistdata);
            }
        });
    }



    /**
     * Sends nothing when offline and shows the no_connection message in ln_refresh instead.
     * Otherwise the request is asynchronous, and the result arrives in one of the two listeners
     * below.
     */
    private void AddMemberInGroup(String addgroupmemberurl,final String parentid,final String studentid,final String syear,final String action_type,final String group_id,final String memberlistdata)
    {
        if(!Util.isConnected(this))
        {
            MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));
        }
        else
        {
            showpDialog();
            StringRequest postRequest = new StringRequest(Request.Method.POST, addgroupmemberurl,
                    new Response.Listener<String>() {
                        String suc=null;
                        String err_msg=null;
                        @Override
                        public void onResponse(String response) {

                            Util util = new Util();
                            // Any exception while reading the reply, including a missing "success"
                            // or "msg" key, lands in the catch, is reported, and hides no message
                            // from the user. hidepDialog after the try still runs, so the dialog
                            // never stays up.
                            JSONObject jobj = util.getjsonobject(response);

                            try {

                                suc = jobj.getString("success");
                                err_msg = jobj.getString("msg");
                                // Only a success value of "1" counts. Parent_Messaging_Groups then
                                // opens with the group id and id 4; any other value shows the
                                // server's msg in a toast.
                                if (suc.equals("1")) {
                                    Intent i=new Intent(Parent_Groups_AddMember_SearchResult.this, Parent_Messaging_Groups.class);
                                    i.putExtra("SPINNER_VALUE", "group");
                                    i.putExtra("GROUPID",group_id);
                                    i.putExtra("id",4);
                                    startActivity(i);
                                } else {
                                    Toast.makeText(Parent_Groups_AddMember_SearchResult.this, err_msg, Toast.LENGTH_LONG).show();
                                }
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Parent_Groups_AddMember_SearchResult.this,
                                        Parent_Groups_AddMember_SearchResult.class.getSimpleName(),e);
                            }
                            hidepDialog();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP failures dismiss the dialog and show the
                            // network_error message in the same ln_refresh area used for the
                            // offline case.
                            hidepDialog();
                            MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.network_error));
                        }
                    }
            )

            {
                @Override
                protected Map<String, String> getParams() {
                    // All values come from the method arguments except profile_id, which is read
                    // from AppData directly.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("parent_id",parentid);
                    params.put("student_id", studentid);
                    params.put("syear", syear);
                    params.put("action_type",action_type);
                    params.put("grp_id",group_id);
                    params.put("members", memberlistdata);
                    params.put("profile_id", AppData.PARENT_PROFILE_ID);
                    return params;
                }
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The Authorization header is only added when a token is stored; otherwise the
                    // request goes out with no extra headers.
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }

            };
            // add the request object to the queue to be executed
            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }
}
