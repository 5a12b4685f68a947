/*
 * Shows one messaging group to a parent. On creation it requests the group's name, description and
 * member list from the parent message-group web service, then fills the header views and a
 * RecyclerView with the members. Member removal uses the shared AppData.arrdeletegroupmember list:
 * it is reset in onCreate and read when the delete bar is tapped, and its entries are joined,
 * URL-encoded and sent as an edit_grp_members request; on success the screen restarts itself with
 * the same group id to reload. Both requests go through the AppController Volley queue, keep a
 * non-cancelable progress dialog up until a reply arrives, and add AppData.authtoken as an
 * Authorization header when it is set. The add bar opens the member search screen for this group,
 * and back or the back bar opens the group list.
 */
package gartedor.com.ParentActivity;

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

public class Parent_Messaging_Groups_View extends AppCompatActivity {

    /**
     * Tag used for VolleyLog output from the error listeners.
     */
    private static final String TAG = Parent_Messaging_Groups_View.class.getSimpleName();

    private RecyclerView recycler_view_group_member;
    private Messaging_Groups_View_Adapter messaginggroupviewadapter;
    /**
     * Replaced by a new list on each successful load reply and stays null until the first reply is
     * parsed.
     */
    private ArrayList<Messaging_Groups_View_SetGet> arrgroupmember = null;
    /**
     * Filled from the GROUPID extra. It stays empty when the activity starts without extras, yet
     * it is still put into both request URLs and passed to the add-member screen.
     */
    private String groupid = "";
    private TextView tvgrouptitle, tvdescription, tvalert;
    /**
     * Created in onCreate, so showpDialog and hidepDialog must not run before onCreate has set it.
     */
    private ProgressDialog dialog;
    private String editgroupmemberurl = "";
    private LinearLayout lndelete_groupmember;
    /**
     * Container that MyUtil.showFragment fills with the no-connection or network-error message for
     * both requests.
     */
    private LinearLayout ln_refresh;

    /**
     * The isShowing guard lets a second request start while the dialog is already up without
     * calling show again.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Guarded so that the success, parse-failure and network-error paths can each call it without
     * checking first.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Opens the group list with the same extras the back bar sends: SPINNER_VALUE set to group and
     * id set to 4.
     */
    @Override
    public void onBackPressed() {
        Intent intentgroups = new Intent(Parent_Messaging_Groups_View.this, Parent_Messaging_Groups.class);
        intentgroups.putExtra("SPINNER_VALUE", "group");
        intentgroups.putExtra("id", 4);
        startActivity(intentgroups);
    }

    /**
     * Starts MyService as this screen leaves the foreground. onResume stops it again, so the two
     * calls bracket the time the screen is visible.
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
        //handler for Uncaught Exception
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Parent_Messaging_Groups_View.this));

        setContentView(R.layout.parent_messaging_groups_view);

        // Made non-cancelable so the user cannot close it while a request is pending; it is closed
        // only through hidepDialog.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);

        tvgrouptitle = (TextView) findViewById(R.id.tvgrouptitle);
        tvdescription = (TextView) findViewById(R.id.tvdescription);
        recycler_view_group_member = (RecyclerView) findViewById(R.id.recycler_view_group_member);
        tvalert = (TextView) findViewById(R.id.tvalert);
        lndelete_groupmember = (LinearLayout) findViewById(R.id.lndelete_groupmember);
        //Linear Layout for Add Group Member
        LinearLayout lnadd_groupmember = (LinearLayout) findViewById(R.id.lnadd_groupmember);


        LinearLayout lnviewgroupback=(LinearLayout) findViewById(R.id.lnviewgroupback);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);    //LinerLayout for refresh

        recycler_view_group_member.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Parent_Messaging_Groups_View.this);
        // A vertical LinearLayoutManager, so members are listed one per row.
        recycler_view_group_member.setLayoutManager(mLayoutManager);

        //Arraylist for checked User
        AppData.arrdeletegroupmember = new ArrayList<>();

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // The caller must supply GROUPID. Without it, grp_id is sent empty and the add-member
            // screen receives an empty id.
            groupid = extras.getString("GROUPID");
        }

        assert lnviewgroupback != null;
        lnviewgroupback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentgroups=new Intent(Parent_Messaging_Groups_View.this,Parent_Messaging_Groups.class);
                intentgroups.putExtra("SPINNER_VALUE", "group");
                intentgroups.putExtra("id", 4);
                startActivity(intentgroups);
            }

        });

        lndelete_groupmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stays empty if encoding throws. The request would then carry an empty members
                // value.
                String groupmemberlist="";

                // The list's toString is stripped of its brackets. For example, entries 12 and 15
                // give "[12, 15]", then "12, 15", which URLEncoder turns into "12%2C+15".
                String lstgrpmember =AppData.arrdeletegroupmember.toString().replace("[","").replace("]","");
                try
                {
                    groupmemberlist= URLEncoder.encode(lstgrpmember,"UTF-8");

                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Parent_Messaging_Groups_View.this,
                            Parent_Messaging_Groups_View.class.getSimpleName(), e);
                }

                // Encoding runs before this size check. An empty selection therefore produces an
                // empty string but sends nothing and only shows the toast.
                if(AppData.arrdeletegroupmember.size()>0){

                    // Same endpoint as the load request, told apart by action_type
                    // edit_grp_members and the extra members parameter. Parent, student, school
                    // year and profile come from AppData at the moment of the tap.
                    editgroupmemberurl = AppData.host+"/webservice/parent/parent_message_group.php?parent_id="+AppData.PARENT_ID+"&student_id="+AppData.selected_student+"&syear="+AppData.parrentcurrentschoolyear+"&action_type=edit_grp_members&grp_id="+groupid+"&members="+groupmemberlist+"&profile_id="+AppData.PARENT_PROFILE_ID ;

                    EditGroupMember(editgroupmemberurl);
                }else {

                    Toast.makeText(Parent_Messaging_Groups_View.this,"Please select atleast one member",Toast.LENGTH_LONG).show();
                }


            }
        });

        assert lnadd_groupmember != null;
        lnadd_groupmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The group id is forwarded so the search screen works on this same group.
                Intent i=new Intent(Parent_Messaging_Groups_View.this,Parent_Group_AddMember_Search.class);
                i.putExtra("GROUPID",groupid);
                startActivity(i);
            }
        });

        // The load runs last in onCreate because its callbacks write into the views found above
        // and use groupid, which must already be read from the extras.
        String viewgroupinfourl = AppData.host+"/webservice/parent/parent_message_group.php?parent_id="+AppData.PARENT_ID+"&student_id="+AppData.selected_student+"&syear="+AppData.parrentcurrentschoolyear+"&action_type=selected_grp_view&grp_id="+groupid+"&profile_id="+AppData.PARENT_PROFILE_ID;
        ViewgroupInformation(viewgroupinfourl);
    }

    private void ViewgroupInformation(String viewgroupurl)
    {
        // With no connection, only the message fragment is shown; no dialog is opened and no
        // request is queued. The same check guards EditGroupMember.
        if (!Util.isConnected(Parent_Messaging_Groups_View.this)) {
            MyUtil.showFragment(
                    getApplicationContext(),
                    getFragmentManager(),
                    R.id.ln_refresh,
                    ln_refresh,
                    getResources().getString(R.string.no_connection)
            );
        }else {
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, viewgroupurl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        // A fresh list for each reply, so reloading never appends to members from
                        // an earlier response.
                        arrgroupmember = new ArrayList<>();

                        // GROUP_NAME, DESCRIPTION and MEMBERS are all required. If one is missing,
                        // getString or getJSONArray throws, the catch shows an error toast and
                        // sends a crash report, and the header views keep their old text.
                        String groupname = response.getString("GROUP_NAME");
                        String description = response.getString("DESCRIPTION");
                        JSONArray jrrmembers = response.getJSONArray("MEMBERS");

                        // A non-empty MEMBERS array shows the list, tvalert and the delete bar. An
                        // empty array puts the add-users hint in tvalert and hides both the list
                        // and the delete bar.
                        if(jrrmembers.length()>0) {

                            for (int i = 0; i < jrrmembers.length(); i++) {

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

                                // The adapter is rebuilt from the growing list on every pass, so
                                // after the last pass it holds every member row.
                                messaginggroupviewadapter = new Messaging_Groups_View_Adapter(arrgroupmember, Parent_Messaging_Groups_View.this);
                                recycler_view_group_member.setAdapter(messaginggroupviewadapter);

                                tvalert.setVisibility(View.VISIBLE);
                                recycler_view_group_member.setVisibility(View.VISIBLE);
                                lndelete_groupmember.setVisibility(View.VISIBLE);
                            }


                        }else {

                            tvalert.setVisibility(View.VISIBLE);
                            String mAlertText = "No user found. Click the plus button to add some users.";
                            tvalert.setText(mAlertText);
                            recycler_view_group_member.setVisibility(View.GONE);
                            lndelete_groupmember.setVisibility(View.GONE);
                        }

                        tvgrouptitle.setText(groupname);

                        // An empty description hides its TextView, while the text is still set in
                        // either case. For example, "" hides the view, and any other value, even a
                        // single space, shows it.
                        if (description.equals("")){
                            tvdescription.setVisibility(View.GONE);
                        }else {
                            tvdescription.setVisibility(View.VISIBLE);
                        }
                        tvdescription.setText(description);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(Parent_Messaging_Groups_View.this,
                                Parent_Messaging_Groups_View.class.getSimpleName(), e);
                    }

                    // Placed after the try so the dialog closes even when parsing fails.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    // A Volley failure shows the network-error message in ln_refresh instead of
                    // the no-connection one.
                    MyUtil.showFragment(
                            getApplicationContext(),
                            getFragmentManager(),
                            R.id.ln_refresh,
                            ln_refresh,
                            getResources().getString(R.string.network_error)
                    );
                    hidepDialog();
                }
            }) {
                @Override

                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The Authorization header is added only when a token exists; otherwise the
                    // request goes out with no extra headers.
                    if(AppData.authtoken != null){
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }


            };
            // Queued on the shared AppController queue. The listeners above run later, on the main
            // thread, as Volley delivers them.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    private void EditGroupMember(String editgroupmemberurl)
    {
        if (!Util.isConnected(Parent_Messaging_Groups_View.this)) {
            MyUtil.showFragment(
                    getApplicationContext(),
                    getFragmentManager(),
                    R.id.ln_refresh,
                    ln_refresh,
                    getResources().getString(R.string.no_connection)
            );
        }else {
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, editgroupmemberurl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        // success is compared as the string "1". Any other value keeps this screen
                        // open and shows the server's msg instead.
                        String success = response.getString("success");
                        String msg = response.getString("msg");

                        // The selection is cleared on every parsed reply, whether it succeeded or
                        // not. The next delete tap sees an empty list unless members are selected
                        // again.
                        AppData.arrdeletegroupmember.clear();

                        if (success.equals("1")){

                            // On success this same screen is started again with the same group id
                            // to show the updated members. The current instance is finished.
                            Intent i=new Intent(Parent_Messaging_Groups_View.this,Parent_Messaging_Groups_View.class);
                            i.putExtra("GROUPID",groupid);
                            startActivity(i);
                            finish();
                        }else {

                            Toast.makeText(Parent_Messaging_Groups_View.this,msg,Toast.LENGTH_LONG).show();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(Parent_Messaging_Groups_View.this,
                                Parent_Messaging_Groups_View.class.getSimpleName(), e);
                    }
                    // Runs after the success branch has already called finish, so the dialog is
                    // dismissed before the old instance goes away.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    MyUtil.showFragment(
                            getApplicationContext(),
                            getFragmentManager(),
                            R.id.ln_refresh,
                            ln_refresh,
                            getResources().getString(R.string.network_error)
                    );
                    hidepDialog();
                }
            }) {


                @Override

                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if(AppData.authtoken != null){
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }


            };
            // Uses the same queue and header rule as the group load. Only the URL and the reply
            // handling differ.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }


}
