/*
 * Shows the student list for the logged-in parent. On creation it reads a stored auth token and
 * builds a query URL from the parent id, school year and profile id held in AppData, then sends it
 * with Volley. The response handler turns the student_data array into StudentDataSetGet entries
 * and hands them to Parent_Student_List_Adapter, or shows the server's message when success is
 * "0". With no connection, or when the request fails, a refresh fragment is placed in ln_refresh
 * instead. Both the back button and the back row start the dashboard activity.
 */
package gartedor.com.ParentActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.Parent_Adapter.Parent_Student_List_Adapter;
import gartedor.com.Parent_Model.StudentDataSetGet;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_Student_List extends AppCompatActivity {

    /**
     * Used as the log tag when a Volley error is reported.
     */
    private static final String TAG = Parent_Student_List.class.getSimpleName();

    private RecyclerView recyclerviewstudentlist;
    /**
     * Stays null until the first response arrives, then is replaced by a fresh list on every
     * response.
     */
    private ArrayList<StudentDataSetGet> arrstudentlist =null;
    /**
     * Loaded from shared preferences in onCreate and sent as the Authorization header of the list
     * request.
     */
    private String authtoken="";
    private ProgressDialog dialog;
    private LinearLayout ln_refresh;
    private TextView tv_alert;




    /**
     * The isShowing guards let showpDialog and hidepDialog be called repeatedly without showing
     * the dialog twice or dismissing it when it is already closed.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog()
    {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Starts the dashboard instead of calling super, so the default back behaviour of finishing
     * this activity does not run.
     */
    @Override
    public void onBackPressed() {
        Intent dashboard = new Intent(this,Parrent_Dashboard.class);
        startActivity(dashboard);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that may still be showing before the activity's window goes away.
        if (dialog != null)
            hidepDialog();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialize a default handler
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.parent_student_list);

        // Non-cancelable, so it stays up until a response or error handler calls hidepDialog.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);

        recyclerviewstudentlist= (RecyclerView) findViewById(R.id.recyclerviewstudentlist);
        LinearLayout lnback_fromstudentlist = (LinearLayout) findViewById(R.id.lnback_fromstudentlist);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        tv_alert = (TextView) findViewById(R.id.tv_alert);

        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerviewstudentlist.setLayoutManager(mLayoutManager);
        recyclerviewstudentlist.setHasFixedSize(true);

        // Reads the token from the private preferences file "gartedor" under the key "auth_token",
        // with an empty string as the default.
        SharedPreferences sharedPreferences = this.getSharedPreferences("gartedor", Context.MODE_PRIVATE);
        authtoken = sharedPreferences.getString("auth_token", "");


        // The AppData values are appended as they are, with no URL encoding, so they must already
        // be valid query-string text.
        final String studentlisturl=AppData.host+"/webservice/parent/parent_student_list.php?parent_id="+AppData.PARENT_ID+"&syear="+AppData.parrentcurrentschoolyear+"&profile_id="+AppData.PARENT_PROFILE_ID;
        AllStudentList(studentlisturl);


        assert lnback_fromstudentlist != null;
        lnback_fromstudentlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent parrentintent = new Intent(Parent_Student_List.this, Parrent_Dashboard.class);
                startActivity(parrentintent);
            }
        });
    }

    private void AllStudentList(String studentlisturl) {

        // Offline branch: no request is sent and the progress dialog is never shown; the refresh
        // fragment gets the no_connection text.
        if (!Util.isConnected(this)) {
            ln_refresh.setVisibility(View.VISIBLE);
            ln_refresh.setPadding(0,80,0,20);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        }

        else {

            showpDialog();

            // Method code 1 is Volley's Request.Method.POST; the body is null, so every parameter
            // travels in the query string.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(1, studentlisturl, null,
                    new Response.Listener<JSONObject>() {
                        // Fields of the listener object, overwritten on each response.
                        String suc=null,msg=null;
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // A new empty list is made even when success is not "1", but in
                                // that case it never reaches an adapter.
                                arrstudentlist= new ArrayList<>();
                                suc = response.getString("success");
                                msg = response.getString("msg");

                                // Two separate checks rather than if/else: any success value other
                                // than "1" or "0" leaves the list and alert views as they were.
                                if (suc.equals("1"))
                                {
                                    // A missing key in any entry throws a JSONException, which
                                    // skips the adapter update and goes to the catch below.
                                    JSONArray student_data=response.getJSONArray("student_data");

                                    for (int i=0;i<student_data.length();i++) {

                                        JSONObject st_grades=student_data.getJSONObject(i);

                                        StudentDataSetGet ob = new StudentDataSetGet();

                                        ob.setSTUDENT_ID(st_grades.getString("STUDENT_ID"));
                                        ob.setGRADE_LEVEL(st_grades.getString("GRADE_LEVEL"));
                                        ob.setNAME(st_grades.getString("NAME"));
                                        ob.setSCHOOL_ID(st_grades.getString("SCHOOL_ID"));
                                        ob.setSYEAR(st_grades.getString("SYEAR"));
                                        arrstudentlist.add(ob);
                                    }
                                    recyclerviewstudentlist.setVisibility(View.VISIBLE);
                                    tv_alert.setVisibility(View.GONE);
                                    Parent_Student_List_Adapter teacherstudentlistadapter= new Parent_Student_List_Adapter(arrstudentlist,Parent_Student_List.this);
                                    recyclerviewstudentlist.setAdapter(teacherstudentlistadapter);
                                }
                                if(suc.equals("0")){
                                    recyclerviewstudentlist.setVisibility(View.GONE);
                                    tv_alert.setVisibility(View.VISIBLE);
                                    tv_alert.setText(msg);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Parent_Student_List.this,Parent_Student_List.class.getSimpleName(), e);
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    // Unlike the offline branch, no padding is set on ln_refresh here before the
                    // network_error fragment is added.
                    ln_refresh.setVisibility(View.VISIBLE);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String,String> headers  = new HashMap<String, String>();
                    // The header is added only when the token is non-null.
                    if(authtoken!=null)
                        headers.put("Authorization", authtoken);
                    return headers;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
