/*
 * Shows the signed-in student's schedule requests for the current school year as a list. onCreate
 * wires the close, back and add buttons, builds a view URL from the student, school and year
 * values in AppData, and passes it to get_student_request_info, which queues one authenticated GET
 * on the shared Volley queue. On success the response fills the RecyclerView with one
 * Student_request_setget per entry of request_data; otherwise the server's msg appears in tvalert.
 * Offline and network failures place a refresh fragment into ln_refresh instead. The blocking
 * progress dialog is shown before the request is sent and is dismissed by both listeners.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.Student_Adapter.Student_request_adapter;
import gartedor.com.Student_Model.Student_request_setget;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Student_Request extends AppCompatActivity {
    /**
     * Reused on each loop pass, so after a response it holds only the last request built.
     */
    private Student_request_setget std_request;
    /**
     * Stays null until a successful response, and each success replaces it with a fresh list, so a
     * reload does not append rows twice.
     */
    private  ArrayList<Student_request_setget> student_request_Arraylist = null;
    private LinearLayout ln_alert_view,ln_refresh;
    private TextView tvalert;
    private RecyclerView rcl_myrequest;
    private ProgressDialog dialog;

    @Override
    protected void onPause() {
        // Starts MyService whenever this screen leaves the foreground. onResume here, or in the
        // next screen that follows the same pattern, stops it again, so it runs only while none of
        // these screens is in front.
        Intent service = new Intent(this, MyService.class);
        startService(service);
        super.onPause();
    }


    @Override
    protected void onResume() {
        Intent service=new Intent(this,MyService.class);
        stopService(service);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide handler, so uncaught exceptions from any thread go to an
        // UnCaughtException bound to this activity until another screen installs its own.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Student_Request.this));
        setContentView(R.layout.student_my_request);
        // Made non-cancelable so the user cannot dismiss it with back or an outside tap while the
        // request is in flight.
        dialog =  MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        rcl_myrequest=(RecyclerView)findViewById(R.id.rcl_myrequest);
        LinearLayout ln_cross=(LinearLayout)findViewById(R.id.ln_cross);
        ln_alert_view=(LinearLayout)findViewById(R.id.ln_alert_view);
        LinearLayout ln_plus=(LinearLayout)findViewById(R.id.ln_plus);
        LinearLayout ln_back=(LinearLayout)findViewById(R.id.ln_back);
        ln_refresh = (LinearLayout)findViewById(R.id.ln_refresh);
        tvalert=(TextView)findViewById(R.id.tvalert);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rcl_myrequest.setLayoutManager(mLayoutManager);

        assert ln_cross != null;
        ln_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides only the alert container; the request is not retried.
                ln_alert_view.setVisibility(View.GONE);
            }
        });
        assert ln_back!=null;
        ln_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new Student_Schedule instead of finishing, so this screen stays in the
                // back stack.
                Student_Request.this.startActivity(new Intent(Student_Request.this, Student_Schedule.class));
            }
        });

        /*Click event to give request*/
        assert  ln_plus!=null;
        ln_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Student_Request.this.startActivity(new Intent(Student_Request.this, Student_Add_Request.class));
            }
        });

        // Example: with student 5, school 1 and year 7 the query ends in
        // action=view&student_id=5&school_id=1&syear=7, appended after AppData.host.
        String url = AppData.host+"/webservice/student/stu_schedule_request.php?action=view" +
                "&student_id="+AppData.STUDENT_ID+
                "&school_id="+AppData.SCHOOL_ID+
                "&syear="+AppData.studentcurrentschoolyear;

        /*Method Call For get student request details*/
        get_student_request_info(url);
    }

    /*Method to show student request data*/
    private void get_student_request_info(String url) {
        // When offline, no request is sent and the dialog is never shown, so nothing needs
        // dismissing; the refresh fragment carries the no-connection text.
        if(!Util.isConnected(getApplicationContext()))
        {
            ln_refresh.setVisibility(View.VISIBLE);
            MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));
        }
        else{
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            JSONObject jobj_request_data;
                            try {
                                // getString throws if either key is missing; control then goes to
                                // the catch below and skips both branches.
                                String suc= response.getString("success");
                                String msg= response.getString("msg");
                                // Only the exact string "1" counts as success; any other value
                                // shows msg instead of the list.
                                if(suc.equals("1"))
                                {
                                    student_request_Arraylist = new ArrayList<>();
                                    JSONArray jarr_request_data = response.getJSONArray("request_data");
                                    // Each entry must carry all thirteen keys read below. A
                                    // missing key throws on that entry and aborts the whole list,
                                    // so setAdapter is never reached and the previous adapter
                                    // stays in place.
                                    for(int i=0;i<jarr_request_data.length();i++)
                                    {
                                        std_request = new Student_request_setget();
                                        jobj_request_data = jarr_request_data.getJSONObject(i);
                                        std_request.setREQUEST_ID(jobj_request_data.getString("REQUEST_ID"));
                                        std_request.setCOURSE(jobj_request_data.getString("COURSE"));
                                        std_request.setCOURSE_ID(jobj_request_data.getString("COURSE_ID"));
                                        std_request.setCOURSE_WEIGHT(jobj_request_data.getString("COURSE_WEIGHT"));
                                        std_request.setMARKING_PERIOD_ID(jobj_request_data.getString("MARKING_PERIOD_ID"));
                                        std_request.setWITH_TEACHER_ID(jobj_request_data.getString("WITH_TEACHER_ID"));
                                        std_request.setNOT_TEACHER_ID(jobj_request_data.getString("NOT_TEACHER_ID"));
                                        std_request.setWITH_PERIOD_ID(jobj_request_data.getString("WITH_PERIOD_ID"));
                                        std_request.setNOT_PERIOD_ID(jobj_request_data.getString("NOT_PERIOD_ID"));
                                        std_request.setWITH_TEACHER_NAME(jobj_request_data.getString("WITH_TEACHER_NAME"));
                                        std_request.setWITHOUT_TEACHER_NAME(jobj_request_data.getString("WITHOUT_TEACHER_NAME"));
                                        std_request.setWITH_PERIOD_NAME(jobj_request_data.getString("WITH_PERIOD_NAME"));
                                        std_request.setWITHOUT_PERIOD_NAME(jobj_request_data.getString("WITHOUT_PERIOD_NAME"));

                                        student_request_Arraylist.add(std_request);

                                    }
                                    // An empty request_data with success "1" still reaches here,
                                    // which hides the alert and shows an empty list.
                                    tvalert.setVisibility(View.GONE);
                                    rcl_myrequest.setVisibility(View.VISIBLE);
                                    rcl_myrequest.setAdapter(new Student_request_adapter(student_request_Arraylist));
                                }
                                else
                                {
                                    tvalert.setVisibility(View.VISIBLE);
                                    rcl_myrequest.setVisibility(View.GONE);
                                    tvalert.setText(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Student_Request.this, Student_Request.class.getSimpleName(), e);
                                // The exception message is shown to the user as-is.
                                Toast.makeText(Student_Request.this.getBaseContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            // Placed after the try/catch so the dialog closes after a success, a
                            // server failure and a parse error alike.
                            hidepDialog();
                        }
                    },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("Error: " );
                    // Network errors reuse the same refresh container as the offline case, but
                    // with the network_error text.
                    ln_refresh.setVisibility(View.VISIBLE);
                    MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    // The Authorization header is sent only when a token is set; otherwise the
                    // request goes out with no extra headers.
                    if(AppData.authtoken!=null)
                    {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };

            // Volley delivers both listeners on the main thread, so they can touch views directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
    /**
     * The isShowing guards make repeat show or dismiss calls do nothing.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
        {
            dialog.show();
        }
    }

    private void hidepDialog() {
        if (dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back opens Student_Schedule instead of closing this screen.
        startActivity(new Intent(this,Student_Schedule.class));
    }
}
