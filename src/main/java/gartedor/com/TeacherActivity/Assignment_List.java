/*
 * Shows the assignments of one assignment type for the current course period and term. onCreate
 * reads the title and type id from the launching intent, copies them into AppData, builds a view
 * URL from AppData session values and calls Assign_List_View. That method sends a GET through the
 * shared Volley queue. On a success flag of "1" it fills arrassignmentlist and binds it to the
 * RecyclerView through Assignment_List_Adapter; otherwise it shows the server message in tvalert.
 * Assignment_list_popup later uses the AppData copies of the title and type id to reopen this
 * screen after a delete.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import gartedor.com.Adapter.Assignment_List_Adapter;
import gartedor.com.Model.Assignment_list_SetGet;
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

public class Assignment_List extends AppCompatActivity {
    private static final String TAG = Assignment_List.class.getSimpleName();
    /**
     * Shows err_msg when the server reports no success; this is the only branch that makes it
     * visible.
     */
    private TextView tvalert;
    /**
     * ln_alert_view is hidden by ln_cross; ln_refresh hosts the no-connection or network-error
     * view.
     */
    private LinearLayout ln_alert_view,ln_refresh;
    private ProgressDialog dialog;
    private String assignment_title;
    /**
     * Created in onCreate before the request is sent and cleared at the start of each reply, so a
     * second reply does not append to the first.
     */
    private ArrayList<Assignment_list_SetGet> arrassignmentlist = null;
    private RecyclerView rclviewassignmentlist;
    private Assignment_List_Adapter assignmentlistadapter;

    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Does not call super; it starts Assignments_Types_Lists with CLEAR_TOP, which, when that
     * activity is already in the task, removes this and any other activities above it instead of
     * stacking a new copy.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, Assignments_Types_Lists.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Starts MyService while this screen is in the background, and onResume stops it, the same
     * pattern used by the other teacher screens here.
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
        this.stopService(service);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Assignment_List.this));
        setContentView(R.layout.teacher_assignment_list);
        dialog = MyCustomProgressDialog.ctor(Assignment_List.this);
        dialog.setCancelable(false);

        TextView tvassignmenttitle = (TextView) findViewById(R.id.tvassignmenttitle);
        LinearLayout ln_back = (LinearLayout) findViewById(R.id.ln_back);
        LinearLayout ln_addnew_assignment = (LinearLayout) findViewById(R.id.ln_addnew_assignment);
        rclviewassignmentlist = (RecyclerView) findViewById(R.id.recycler_view_assignments_list);
        LinearLayout ln_cross = (LinearLayout) findViewById(R.id.ln_cross);
        ln_alert_view = (LinearLayout) findViewById(R.id.ln_alert_view);
        ln_refresh=(LinearLayout)findViewById(R.id.ln_refresh);

        tvalert = (TextView) findViewById(R.id.tvalert);

        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // so it can skip relayout of its parent.
        rclviewassignmentlist.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Assignment_List.this);
        rclviewassignmentlist.setLayoutManager(mLayoutManager);

        // Both extras are written to AppData only when the intent carries extras; otherwise the
        // title stays null and the type id keeps whatever value AppData already held.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            assignment_title = extras.getString("ASSIGNMENT_TITLE");
            AppData.assignment_title = assignment_title;
            AppData.assignment_type_id = extras.getString("ASSIGNMENT_TYPE_ID");

        }
        assert tvassignmenttitle != null;
        tvassignmenttitle.setText(assignment_title);
        assert ln_cross != null;
        ln_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ln_alert_view.setVisibility(View.GONE);
            }
        });
        assert ln_back != null;
        ln_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Assignment_List.this, Assignments_Types_Lists.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });

        assert ln_addnew_assignment != null;
        ln_addnew_assignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Add_New_Assignment is started with CLEAR_TOP; if it is not already in the task,
                // the flag has no effect and this list stays below it.
                Intent i = new Intent(Assignment_List.this, Add_New_Assignment.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        // Allocated before the request so that onResponse can clear and fill it.
        arrassignmentlist = new ArrayList<Assignment_list_SetGet>();

        String assignment_list_view_url ="";
        // Example: staff 5, cpv_id 12, type 3 and term 7 give
        // ...assignments.php?type=view&staff_id=5&cpv_id=12&assignment_type_id=3&mp_id=7&school_id=...;
        // the values are concatenated without encoding, so they must already be URL-safe.
        assignment_list_view_url = AppData.host + "/webservice/assignments.php?type=view&staff_id="+AppData.STAFF_ID+"&cpv_id="+AppData.cpv_id+"&assignment_type_id="+AppData.assignment_type_id+"&mp_id="+AppData.new_term+"&school_id="+AppData.new_current_school+"&syear="+AppData.new_school_year+"";
        Assign_List_View(assignment_list_view_url);

    }

    private void Assign_List_View(final String Assignment_list_view_url) {
        // With no connection the request is skipped, the no-connection view is added to ln_refresh
        // and the list stays empty.
        if(!Util.isConnected(this))
        {
            MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));
        }
        else {
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    Assignment_list_view_url, null,
                    new Response.Listener<JSONObject>() {
                        String suc = null;
                        String msg = null;

                        @Override
                        public void onResponse(JSONObject response) {
                            // Clearing first means a failure later in the parse leaves an empty or
                            // partial list rather than the previous one.
                            arrassignmentlist.clear();
                            try {
                                suc = response.getString("success");
                                // err_msg is read before the success check, so a reply lacking it
                                // throws and skips the parse even when success is "1".
                                msg = response.getString("err_msg");
                                if (suc.equals("1")) {
                                    JSONArray jarrassignmentlist = response.getJSONArray("assignments");
                                    // Parsing json
                                    for (int i = 0; i < jarrassignmentlist.length(); i++) {
                                        Assignment_list_SetGet assignmentlistsetget = new Assignment_list_SetGet();
                                        JSONObject asgnmnttypejobj = jarrassignmentlist.getJSONObject(i);

                                        assignmentlistsetget.setASSIGNMENT_ID(asgnmnttypejobj.getString("ASSIGNMENT_ID"));
                                        assignmentlistsetget.setTITLE(asgnmnttypejobj.getString("TITLE"));
                                        assignmentlistsetget.setASSIGNED_DATE(asgnmnttypejobj.getString("ASSIGNED_DATE"));
                                        assignmentlistsetget.setDUE_DATE(asgnmnttypejobj.getString("DUE_DATE"));
                                        assignmentlistsetget.setPOINTS(asgnmnttypejobj.getString("POINTS"));

                                        arrassignmentlist.add(assignmentlistsetget);
                                        // A new adapter over the same list is set after each item,
                                        // so when the loop ends the RecyclerView shows every
                                        // parsed entry; with an empty array no adapter is set and
                                        // nothing is shown.
                                        assignmentlistadapter = new Assignment_List_Adapter(arrassignmentlist);
                                        rclviewassignmentlist.setAdapter(assignmentlistadapter);
                                    }
                                } else {
                                    // The alert takes the list's place: tvalert shows err_msg and
                                    // the RecyclerView is hidden.
                                    tvalert.setVisibility(View.VISIBLE);
                                    tvalert.setText(msg);
                                    rclviewassignmentlist.setVisibility(View.GONE);

                                }
                            } catch (Exception e) {
                                CrashReport.sendCrashReport(Assignment_List.this, Assignment_List.class.getSimpleName(),e);
                                e.printStackTrace();
                            }

                            // Placed after the try/catch so the blocking dialog closes whether
                            // parsing succeeded or threw.
                            hidepDialog();

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    // Timeouts, HTTP errors and unparseable replies arrive here and show the
                    // network-error view instead of a list.
                    MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Authorization is sent only when AppData holds a token.
                    Map<String, String> headers = new HashMap<String, String>();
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


}
