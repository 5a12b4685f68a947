/*
 * Lets a teacher pick people from a search result list and add them to a message group on the
 * server. onCreate clears the selected state of every entry in the shared
 * AppData.arrgroupmemberlist, shows that list through the adapter, and wires the select-all,
 * cancel, back and add controls. The add button turns the ids and profiles held in
 * AppData.arrdeletegroupmember and AppData.arrdeletegroupmemberprofile into a JSON array and hands
 * it to AddMemberInGroup. AddMemberInGroup POSTs the array with the action member_insert and opens
 * the group list on success. The group id arrives as the GROUPID extra and is passed back whenever
 * the user returns to the search screen.
 */
package gartedor.com.TeacherActivity;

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

import gartedor.com.Adapter.Messaging_Groups_View_Addmember_searchResult_Adapter;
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

public class Groups_AddMember_SearchResult extends AppCompatActivity {
    private LinearLayout ln_refresh;
    private ProgressDialog dialog;
    private RecyclerView recycler_view_group_member_search;
    private TextView tvselectall;
    /**
     * Holds the JSON string built by the latest add click; AddMemberInGroup reads its own
     * parameter of the same name, not this field.
     */
    private String memberlistdata="";
    /**
     * Sent as action_type on every add request; no code here assigns another value.
     */
    private String actiontype="member_insert";
    private String groupid="";
    /**
     * Select-all state given to the adapter: true after an odd number of taps on the select-all
     * row, false otherwise.
     */
    private boolean flag=false;
    /**
     * Starts at 0 and becomes 1 on the first select-all tap, then stays 1; it goes to the adapter
     * together with flag.
     */
    private int selectAllClicked=0;

    /**
     * The check stops a second show() while the dialog is up; since it is not cancelable, only
     * hidepDialog removes it.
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
     * Reopens the search screen with the same GROUPID and finishes this activity so it does not
     * stay on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent i=new Intent(Groups_AddMember_SearchResult.this,Group_AddMember_Search.class);
        i.putExtra("GROUPID",groupid);
        startActivity(i);
        finish();
    }
    /**
     * MyService runs only while this screen is in the background: started here and stopped again
     * in onResume.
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
        // Replaces the process-wide default handler, so uncaught exceptions on any thread without
        // its own handler go to UnCaughtException.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Groups_AddMember_SearchResult.this));
        setContentView(R.layout.groups_addmember_search_result);
        dialog=MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);

        // The member list is static and shared, so earlier selections would otherwise carry over
        // into this visit.
        if(AppData.arrgroupmemberlist.size()>0)
        {
            for(int i=0;i<AppData.arrgroupmemberlist.size();i++)
            {
                AppData.arrgroupmemberlist.get(i).setIsSelected(false);
            }
        }

        recycler_view_group_member_search=(RecyclerView)findViewById(R.id.recycler_view_group_member_search);
        LinearLayout lnselectall=(LinearLayout)findViewById(R.id.lnselectall);
        Button btn_addmember=(Button)findViewById(R.id.btn_addmember);
        Button _btncancel=(Button)findViewById(R.id._btncancel);
        LinearLayout lnmemberlistback=(LinearLayout)findViewById(R.id.lnmemberlistback);
        ln_refresh=(LinearLayout)findViewById(R.id.ln_refresh);
        tvselectall=(TextView)findViewById(R.id.tvselectall);

        RecyclerView.LayoutManager mLayoutManager=new LinearLayoutManager(this);
        recycler_view_group_member_search.setLayoutManager(mLayoutManager);
        recycler_view_group_member_search.setHasFixedSize(true);

        // With no extras, groupid keeps its empty default and that empty id is what gets sent and
        // passed back.
        Bundle extras=getIntent().getExtras();
        if(extras!=null)
        {
            groupid=extras.getString("GROUPID");
        }

        // First adapter, built with flag false and selectAllClicked 0.
        Messaging_Groups_View_Addmember_searchResult_Adapter searchresultmemberadapter=new Messaging_Groups_View_Addmember_searchResult_Adapter(AppData.arrgroupmemberlist,Groups_AddMember_SearchResult.this,flag,selectAllClicked);
        recycler_view_group_member_search.setAdapter(searchresultmemberadapter);

        assert lnselectall != null;
        // Each tap toggles flag and the label: the first tap gives true and "Deselect all", the
        // second false and "Select all". A fresh adapter is set each time, so every row binds
        // again with the new flag.
        lnselectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAllClicked=1;
                if(flag==false){
                flag=true;
                String deselect="Deselect all";
                tvselectall.setText(deselect);
                }
                else
                {
                    flag=false;
                    String select="Select all";
                    tvselectall.setText(select);
                }
                Messaging_Groups_View_Addmember_searchResult_Adapter searchresultmemberadapter=new Messaging_Groups_View_Addmember_searchResult_Adapter(AppData.arrgroupmemberlist,Groups_AddMember_SearchResult.this,flag,selectAllClicked);
                recycler_view_group_member_search.setAdapter(searchresultmemberadapter);
            }
        });

        assert _btncancel != null;
        _btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();//finishing activity
            }
        });

        assert lnmemberlistback != null;
        // Opens the search screen with the same GROUPID but, unlike onBackPressed, leaves this
        // activity running beneath it.
        lnmemberlistback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(Groups_AddMember_SearchResult.this,Group_AddMember_Search.class);
                i.putExtra("GROUPID",groupid);
                startActivity(i);
            }
        });

        assert  btn_addmember!=null;
        btn_addmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                JSONArray jarrvalue=new JSONArray();
                // Both lists are read with the same index, so the profile list needs at least as
                // many entries as the id list. A failing entry is reported to CrashReport and left
                // out, and the loop goes on with the rest.
                for(int i=0;i<AppData.arrdeletegroupmember.size();i++) {
                    JSONObject jobj = new JSONObject();
                    try
                    {
                        jobj.put("id",AppData.arrdeletegroupmember.get(i));
                        jobj.put("profile",AppData.arrdeletegroupmemberprofile.get(i));
                        jarrvalue.put(jobj);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Groups_AddMember_SearchResult.this, Groups_AddMember_SearchResult.class.getSimpleName(), e);
                    }
                }
                // This is rewritten on every click; with no member listed, an empty array is
                // sent. For example, two picks give
                // [{"id":..,"profile":..},{"id":..,"profile":..}].
                memberlistdata=jarrvalue.toString();

                // The trailing "?" carries no query; every parameter goes in the POST body built
                // by getParams.
                String addmemberurl= AppData.host+"/webservice/message_group.php?";
                AddMemberInGroup(addmemberurl,AppData.STAFF_ID,AppData.new_current_school,AppData.new_school_year,actiontype,groupid,memberlistdata);
            }
        });
    }

    /**
     * When offline, shows the no_connection message in ln_refresh and sends nothing. Otherwise it
     * shows the progress dialog and queues a POST on the shared AppController queue; Volley
     * delivers the listeners' callbacks on the main thread.
     */
    private void AddMemberInGroup(String addgroupmemberurl, final String staff_id, final String school_id, final String syear, final String action_type, final String group_id, final String memberlistdata) {
        if (!Util.isConnected(this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh ,this.getResources().getString(R.string.no_connection));

        } else {
            showpDialog();
            StringRequest postRequest = new StringRequest(Request.Method.POST, addgroupmemberurl,
                    new Response.Listener<String>() {
                        // These belong to the listener object and are overwritten by each
                        // response.
                        String suc = null;
                        String err_msg=null;

                        @Override
                        public void onResponse(String response) {
                            Util util = new Util();
                            // If the parsed object lacks "success" or "msg", getString throws and
                            // the catch below reports the error with no navigation and no toast.
                            JSONObject jobj = util.getjsonobject(response);
                            try {
                                suc = jobj.getString("success");
                                err_msg = jobj.getString("msg");

                                // "1" opens Messaging_Groups with SPINNER_VALUE "group" and id 4,
                                // the position of "Groups" in that screen's spinner; anything else
                                // shows the server's msg.
                                if (suc.equals("1")) {
                                    Intent i=new Intent(Groups_AddMember_SearchResult.this,Messaging_Groups.class);
                                    i.putExtra("SPINNER_VALUE","group");
                                    i.putExtra("id",4);
                                    startActivity(i);
                                } else {
                                    Toast.makeText(Groups_AddMember_SearchResult.this, err_msg, Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Groups_AddMember_SearchResult.this, Groups_AddMember_SearchResult.class.getSimpleName(), e);
                            }
                            // Placed after the try/catch so the dialog is hidden even when parsing
                            // fails.
                            hidepDialog();

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure, such as a timeout or an error status, shows
                    // network_error in ln_refresh.
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh ,getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("staff_id", staff_id);
                    params.put("school_id", school_id);
                    params.put("syear", syear);
                    params.put("action_type", action_type);
                    params.put("grp_id",group_id);
                    params.put("members",memberlistdata);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if(AppData.authtoken!=null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }

}
