/*
 * Shows the shared AppData.arrgroupmemberlist in a RecyclerView, lets the user toggle select-all,
 * and posts the chosen members to the server so they join a message group. onCreate clears each
 * entry's selected flag, reads GROUPID from the intent and builds the adapter. The select-all link
 * rebuilds the adapter with the current flag and selectAllState. The add button turns the parallel
 * lists AppData.arrdeletegroupmember and arrdeletegroupmemberprofile into a JSON array and hands
 * it to AddMemberInGroup, a Volley POST. On success that opens the groups screen; otherwise it
 * shows a toast or a refresh fragment.
 */
package gartedor.com.StudentActivity;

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

public class Student_Groups_AddMember_SearchResult extends AppCompatActivity {
    /**
     * Non-cancelable progress dialog; it is shown before the request and hidden in both the
     * success and the error callback.
     */
    private ProgressDialog dialog;
    private RecyclerView recycler_view_group_member_search;
    private TextView tvselectall;
    private String memberlistdata="";
    /**
     * Constant sent as the action_type POST parameter.
     */
    private final String actiontype="member_insert";
    private String groupid = "";
    /**
     * Current select-all toggle passed to the adapter: true after an odd number of select-all
     * presses.
     */
    private boolean flag = false;
    /**
     * 0 until select-all is first pressed, then 1 for the rest of this activity's life; it is
     * never reset to 0.
     */
    private int selectAllState = 0;

    private LinearLayout ln_refresh;
    /**
     * The isShowing guard makes repeated calls harmless, so the dialog is never shown twice or
     * dismissed when hidden.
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
        // MyService is started when this screen leaves the foreground and stopped again in
        // onResume, so it runs only while the activity is paused.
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

    /**
     * Does not call super. Back opens a new search screen carrying the same GROUPID and finishes
     * this activity.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Student_Groups_AddMember_SearchResult.this, Student_Group_AddMember_Search.class);
        i.putExtra("GROUPID", groupid);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler each time this activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Student_Groups_AddMember_SearchResult.this));
        setContentView(R.layout.student_groups_addmember_search_result);

        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        // Clears every entry's selection on each creation, so choices from an earlier visit don't
        // show as selected.
        if (AppData.arrgroupmemberlist.size()>0){
            for (int i=0; i<AppData.arrgroupmemberlist.size();i++){
                AppData.arrgroupmemberlist.get(i).setIsSelected(false);
            }
        }
        recycler_view_group_member_search = findViewById(R.id.recycler_view_group_member_search);
        LinearLayout lnselectall = findViewById(R.id.lnselectall);
        Button btn_addmember = findViewById(R.id.btn_addmember);
        Button _btncancel =findViewById(R.id._btncancel);
        LinearLayout lnmemberlistback =findViewById(R.id.lnmemberlistback);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view_group_member_search.setLayoutManager(mLayoutManager);
        recycler_view_group_member_search.setHasFixedSize(true);
        tvselectall = findViewById(R.id.tvselectall);
        ln_refresh =findViewById(R.id.ln_refresh);
        // groupid stays "" when there are no extras; if extras exist without the GROUPID key,
        // getString returns null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            groupid = extras.getString("GROUPID");
        }

        // First adapter is built with flag false and selectAllState 0, before any select-all
        // press.
        Student_Messaging_Groups_View_Addmember_searchResult_Adapter searchresultmemberadapter = new Student_Messaging_Groups_View_Addmember_searchResult_Adapter(AppData.arrgroupmemberlist, flag, selectAllState);
        recycler_view_group_member_search.setAdapter(searchresultmemberadapter);

        assert lnselectall != null;
        lnselectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: the first press sets flag true and shows "Deselect all"; the second
                // sets it false and shows "Select all"; selectAllState is 1 from then on.
                selectAllState = 1;
                if (!flag) {
                    flag = true;
                    tvselectall.setText("Deselect all");
                } else {
                    flag = false;
                    tvselectall.setText("Select all");
                }
                // A fresh adapter is attached on each toggle instead of notifying the old one, so
                // the new flag reaches the list.
                Student_Messaging_Groups_View_Addmember_searchResult_Adapter searchresultmemberadapter = new Student_Messaging_Groups_View_Addmember_searchResult_Adapter(AppData.arrgroupmemberlist, flag, selectAllState);
                recycler_view_group_member_search.setAdapter(searchresultmemberadapter);

            }
        });

        assert _btncancel != null;
        _btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes this screen; unlike the back key, it does not open the search
                // screen.
                Student_Groups_AddMember_SearchResult.this.finish();
            }
        });

        assert lnmemberlistback !=null;
        lnmemberlistback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the search screen with the same GROUPID but, unlike onBackPressed, leaves
                // this activity on the back stack.
                Intent i = new Intent(Student_Groups_AddMember_SearchResult.this,Student_Group_AddMember_Search.class);
                i.putExtra("GROUPID",groupid);
                startActivity(i);
            }
        });

        assert btn_addmember!=null;
        btn_addmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONArray jarrvalue = new JSONArray();

                // Index i reads both lists, so the profile list must be at least as long as the id
                // list. A shorter one throws in get; the catch reports it and that entry is left
                // out. Example: ids [5, 7] with profiles [p, q] give
                // [{"id":5,"profile":"p"},{"id":7,"profile":"q"}].
                for (int i = 0; i < AppData.arrdeletegroupmember.size(); i++) {

                    JSONObject jobj = new JSONObject();
                    try {
                        jobj.put("id", AppData.arrdeletegroupmember.get(i));
                        jobj.put("profile", AppData.arrdeletegroupmemberprofile.get(i));
                        jarrvalue.put(jobj);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Student_Groups_AddMember_SearchResult.this, Student_Groups_AddMember_SearchResult.class.getSimpleName(), e);
                    }
                }
                // Rewritten on every press; if arrdeletegroupmember is empty, an empty array is
                // sent.
                memberlistdata = jarrvalue.toString();
                // The URL ends in "?" but carries no query; every value travels in the POST body
                // built by getParams.
                String addmemberurl = AppData.host + "/webservice/student/stu_message_group.php?";
                AddMemberInGroup(addmemberurl, AppData.STUDENT_ID, AppData.SCHOOL_ID, AppData.studentcurrentschoolyear, actiontype, groupid, memberlistdata);
            }
        });

    }

    /**
     * The staff_id argument holds the student id and is sent as student_id. When offline, the
     * refresh fragment goes into ln_refresh and no request is made.
     */
    private void AddMemberInGroup(String addgroupmemberurl, final String staff_id, final String school_id, final String syear, final String action_type, final String group_id, final String memberlistdata) {
        if(!Util.isConnected(Student_Groups_AddMember_SearchResult.this)){
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(),
                    R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        }else {
            showpDialog();
            StringRequest postRequest = new StringRequest(Request.Method.POST, addgroupmemberurl, new Response.Listener<String>() {
                // These fields live on the listener object and are overwritten by each response.
                String suc = null, err_msg = null;

                @Override
                public void onResponse(String response) {
                    Util util = new Util();
                    JSONObject jobj = util.getjsonobject(response);
                    try {
                        // A response without a "success" or "msg" key makes getString throw. The
                        // catch reports it, and the dialog is still hidden because hidepDialog
                        // runs after the try.
                        suc = jobj.getString("success");
                        err_msg = jobj.getString("msg");
                        if (suc.equals("1")) {

                            // On success the groups screen opens with spinner value "group" and id
                            // 4; this activity is not finished.
                            Intent i = new Intent(Student_Groups_AddMember_SearchResult.this, Student_Messaging_Groups.class);
                            i.putExtra("SPINNER_VALUE", "group");
                            i.putExtra("id", 4);
                            startActivity(i);

                        } else {
                            Toast.makeText(Student_Groups_AddMember_SearchResult.this, err_msg, Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Student_Groups_AddMember_SearchResult.this, Student_Groups_AddMember_SearchResult.class.getSimpleName(), e);
                    }
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The dialog is dismissed before the network-error refresh fragment is added.
                    hidepDialog();
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(),
                            R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("student_id", staff_id);
                    params.put("school_id", school_id);
                    params.put("syear", syear);
                    params.put("action_type", action_type);
                    params.put("grp_id", group_id);
                    params.put("members", memberlistdata);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    // The token goes in as the raw Authorization value with no prefix. When it is
                    // null, the request carries no headers.
                    if (null != AppData.authtoken) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            // The request is queued on the app-wide Volley queue, and its callbacks run later.
            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }

}
