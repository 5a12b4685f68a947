/*
 * Shows one assignment loaded from the assignments web service and lets a teacher edit or delete
 * it from a popup menu. onCreate reads the assignment id from the launching intent and wires the
 * back button and the menu. It then builds a view_selected URL from AppData's staff, course-period
 * and term values and passes it to Assign_List_View, which fills the text views from the JSON
 * reply. Delete_Assignment_Type sends a delete request and, on success, opens Assignment_List.
 * Both requests add AppData.authtoken as an Authorization header when it is set, and a failed
 * connectivity check or a Volley error puts a refresh fragment into ln_refresh instead.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONObject;

public class Teacher_View_Assignment extends AppCompatActivity   {

    private static final String TAG = Teacher_View_Assignment.class.getSimpleName();

    /**
     * Filled by Assign_List_View; the text in tv_view_assignment_title is also sent as the TITLE
     * extra when the edit screen opens.
     */
    private TextView tv_view_assignment_title,_tvassignmentid,_tvassignmenttypetitle,_tvtitle,
            _tvpoints,_tvassigndate,_tvduedate,_tvdescription,tv_apply_to_all_value;
    /**
     * Non-cancelable progress dialog created in onCreate, so showpDialog and hidepDialog depend on
     * onCreate having run first.
     */
    private ProgressDialog dialog;
    /**
     * Set from the "Assignment_id" extra; it stays empty when the intent has no extras, and then
     * an empty assignment_id goes into both request URLs.
     */
    private String assignment_id="";
    private LinearLayout ln_refresh;

    /**
     * The isShowing check keeps a second call from showing the dialog again.
     */
    private void showpDialog(){
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Does nothing when the dialog is already hidden, so the success, failure and exception paths
     * can all call it.
     */
    private void hidepDialog(){
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onBackPressed()
    {
        finish();

    }

    @Override
    protected void onPause() {
        // Starts MyService whenever this screen leaves the foreground; onResume stops it again.
        Intent service = new Intent(Teacher_View_Assignment.this, MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent service = new Intent(Teacher_View_Assignment.this, MyService.class);
        stopService(service);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler, so an uncaught exception on any thread goes
        // to UnCaughtException for this activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(
                Teacher_View_Assignment.this));
        setContentView(R.layout.view_assignment);
        // Must be created before Assign_List_View runs below, because showpDialog calls
        // dialog.isShowing().
        dialog= MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        tv_view_assignment_title=(TextView)findViewById(R.id.tv_view_assignment_title);
        _tvassignmentid=(TextView)findViewById(R.id._tvassignmentid);
        _tvassignmenttypetitle=(TextView)findViewById(R.id._tvassignmenttypetitle);
        _tvtitle=(TextView)findViewById(R.id._tvtitle);
        _tvpoints=(TextView)findViewById(R.id._tvpoints);
        _tvassigndate=(TextView)findViewById(R.id._tvassigndate);
        _tvduedate=(TextView)findViewById(R.id._tvduedate);
        _tvdescription=(TextView)findViewById(R.id._tvdescription);
        tv_apply_to_all_value=(TextView)findViewById(R.id.tv_apply_to_all_value);
        RelativeLayout rl_back=(RelativeLayout)findViewById(R.id.rl_back);
                final   RelativeLayout rl_menu=(RelativeLayout)findViewById(R.id.rl_menu);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        // The popup is anchored to rl_menu so it opens next to the menu button; tapping rl_menu
        // only shows it.
        final PopupMenu popupMenu = new PopupMenu(Teacher_View_Assignment.this, rl_menu);
        popupMenu.inflate(R.menu.menu_splash__screen);

        Bundle extras = getIntent().getExtras();
        if(extras!=null)
        {
            assignment_id=extras.getString("Assignment_id");
        }

        assert rl_back!=null;
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        assert rl_menu!=null;
        rl_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.show();
            }
        });

 // Returns true for every item, even ids other than edit and delete, so each click is reported as
 // handled.
 popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.itemedit:
                        // The edit screen gets the title currently on screen, which is still the
                        // layout's initial text if the view request has not finished.
                        Intent i=new Intent(Teacher_View_Assignment.this,Teacher_Edit_Assignment.class);
                        i.putExtra("TITLE",tv_view_assignment_title.getText().toString());
                        i.putExtra("ID",assignment_id);
                        startActivity(i);
                        break;

                    case R.id.itemdelete:
                        // Unlike the view URL, the delete URL also carries school_id and syear;
                        // all values are joined without URL encoding.
                        String delete_assignment= AppData.host+"/webservice/assignments.php?type=delete&staff_id="+AppData.STAFF_ID+"&school_id="+AppData.new_current_school +"&syear="+AppData.new_school_year+"&cpv_id="+AppData.cpv_id+"&assignment_id="+assignment_id+"&mp_id="+AppData.new_term;
                        Delete_Assignment_Type(delete_assignment);
                        break;
                }
                return true;
            }
        });



        // For example, host H, staff 5, cpv 9, assignment 12 and term 3 give
        // H/webservice/assignments.php?type=view_selected&staff_id=5&cpv_id=9&assignment_id=12&mp_id=3.
        String view_assignment_url=AppData.host+"/webservice/assignments.php?type=view_selected&staff_id="+AppData.STAFF_ID+"&cpv_id="+AppData.cpv_id+"&assignment_id="+assignment_id+"&mp_id="+AppData.new_term;
        Assign_List_View(view_assignment_url);
    }

    private void Assign_List_View(final String assignment_list_view_url){
        // With no connection, a refresh fragment with the no_connection text is shown and no
        // request is sent, so the progress dialog never appears.
        if(!Util.isConnected(this)){

            MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));
        }
        else {
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    assignment_list_view_url, null, new Response.Listener<JSONObject>() {

                // These listener fields shadow the activity's assignment_id, so the id read from
                // the reply never changes the one used for edit and delete.
                String suc=null,msg=null,assignment_id=null,title=null,assigndate=null,duedate=null,
                        points=null,description=null,assignmenttypetitle=null,APPLY_TO_ALL=null;
                @Override
                public void onResponse(JSONObject  response) {

                    try {
                        // getString throws when a key is missing; the catch below reports that
                        // through CrashReport, and hidepDialog still runs after it.
                        suc=response.getString("success");
                        msg=response.getString("err_msg");

                        // success is compared as the string "1"; any other value shows the
                        // server's err_msg in a toast, and the views stay as they were.
                        if (suc.equals("1")){

                            assignment_id=response.getString("ASSIGNMENT_ID");
                            title=response.getString("TITLE");
                            assigndate=response.getString("ASSIGNED_DATE");
                            // Both dates are reformatted to the "MMM dd, yyyy" pattern, which
                            // gives a short month name, a two-digit day and a four-digit year.
                            String  ASSIGN_DATE= Util.changeDateFormat(assigndate,"MMM dd, yyyy");
                            duedate=response.getString("DUE_DATE");
                            String DUE_DATE= Util.changeDateFormat(duedate,"MMM dd, yyyy");
                            points=response.getString("POINTS");
                            // A JSON null description is shown as empty text and is not read
                            // through getString.
                            if(response.isNull("DESCRIPTION")) {
                                description = "";
                            }
                            else {
                                description = response.getString("DESCRIPTION");
                            }
                            assignmenttypetitle=response.getString("ASSIGNMENT_TYPE_TITLE");
                            APPLY_TO_ALL=response.getString("APPLY_TO_ALL");

                            // The description is parsed as HTML, so its markup shows as styled
                            // text rather than raw tags.
                            Spanned desc_value=Html.fromHtml(description);

                            // The title fills both the header and the title field.
                            tv_view_assignment_title.setText(title);
                            _tvassignmentid.setText(assignment_id);
                            _tvassignmenttypetitle.setText(assignmenttypetitle);
                            _tvtitle.setText(title);
                            _tvpoints.setText(points);
                            _tvassigndate.setText(ASSIGN_DATE);
                            _tvduedate.setText(DUE_DATE);
                            _tvdescription.setText(desc_value);
                            tv_apply_to_all_value.setText(APPLY_TO_ALL);
                        }
                        else{
                            Toast.makeText(Teacher_View_Assignment.this, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Teacher_View_Assignment.this,Teacher_View_Assignment.class.getSimpleName(),e);

                    }
                    // Placed after the try/catch, so the dialog closes on success, on a
                    // server-reported failure and after an exception.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    // A network or HTTP error puts the refresh fragment, with the network_error
                    // text, into ln_refresh.
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();

                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The Authorization header is added only when a token is present; otherwise
                    // the request is sent with no extra headers.
                    if(AppData.authtoken!=null){
                        headers.put("Authorization",AppData.authtoken);
                    }
                    return headers;
                }


            };
//                 Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Never calls showpDialog, yet its error path calls hidepDialog; the isShowing guard makes
     * that a no-op.
     */
    private void Delete_Assignment_Type(String deleteassignmenturl){
        if(!Util.isConnected(this)){

            MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));
        }
        else {

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    deleteassignmenturl, null, new Response.Listener<JSONObject>() {

                String suc=null,msg=null;
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        suc=response.getString("success");
                        msg=response.getString("err_msg");

                        // On success, opens Assignment_List with the assignment title and type id
                        // kept in AppData. This screen is not finished, so it stays on the back
                        // stack.
                        if(suc.equals("1")){
                            Toast.makeText(Teacher_View_Assignment.this.getBaseContext(), "Delete Successful", Toast.LENGTH_LONG).show();
                            Intent i=new Intent(Teacher_View_Assignment.this, Assignment_List.class);
                            i.putExtra("ASSIGNMENT_TITLE",AppData.assignment_title);
                            i.putExtra("ASSIGNMENT_TYPE_ID",AppData.assignment_type_id);
                            startActivity(i);
                        }
                        else{
                            // A server-reported failure shows err_msg, and this screen stays open.
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        }
                    }

                    catch (Exception e){
                        e.printStackTrace();
                        // A missing key or an exception thrown while starting the list screen is
                        // reported here; the user sees no message.
                        CrashReport.sendCrashReport(Teacher_View_Assignment.this,Teacher_View_Assignment.class.getSimpleName(),e);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    if(AppData.authtoken!=null){
                        headers.put("Authorization",AppData.authtoken);
                    }
                    return headers;
                }

            };
//                 Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
