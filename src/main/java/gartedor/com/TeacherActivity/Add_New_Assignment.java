/*
 * Creates a new assignment for a teacher. onCreate sends a GET that loads the assignment types
 * into the spinner and fills in default assigned and due dates. The date pickers write yyyy-MM-dd
 * strings into AppData.cal_assigndate and AppData.cal_due_date. The save button checks the form,
 * packs it into a one-element JSON array string and calls Add_Assignment_Types, which POSTs it.
 * The spinner selection sets title_id and title_name, which are passed back to Assignment_List on
 * back, close and success; both requests use the shared progress dialog and show a refresh
 * fragment in ln_refresh when offline or on a network error.
 */
package gartedor.com.TeacherActivity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import gartedor.com.Adapter.Assignment_type_title_Adapter;
import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.Model.Assignment_Type_Tiltle_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_New_Assignment   extends AppCompatActivity {
    private static final String TAG= Add_New_Assignment.class.getSimpleName();
    /**
     * Backs the spinner adapter. Rows are appended while the type-list response is parsed and
     * nothing clears the list, so it is filled only once, by the single call made from onCreate.
     */
    private ArrayList<Assignment_Type_Tiltle_SetGet> arr_assignment_title = null;
    private ProgressDialog dialog;
    private Spinner sp_assignment_type_tiltle;
    /**
     * Shared by both date fields. Each click rebuilds it with that field's listener just before
     * show(), so the most recently built dialog decides which AppData date and TextView get
     * updated.
     */
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Storage format (yyyy-MM-dd, Locale.US) for AppData.cal_assigndate and AppData.cal_due_date,
     * which are sent to the server; the TextViews show the same date reformatted as "MMM dd,
     * yyyy".
     */
    private SimpleDateFormat dateFormatter2;
    private EditText et_points,et_description,et_tiltle;
    private TextView tv_assigndate,tv_duedate;
    private ToggleButton btn_toggle;
    /**
     * Set only by the spinner's onItemSelected, so they stay null until the first selection fires;
     * both are passed as extras whenever this screen returns to Assignment_List.
     */
    private String title_id,title_name;
    /**
     * "Y" or "N" copy of the toggle state that goes into the payload; it stays "N" until the
     * toggle's checked state changes.
     */
    private String APPLY_TO_ALL="N";
    /**
     * Filled by the save click and read later in getParams when Volley builds the POST body, so it
     * must be set before Add_Assignment_Types queues the request.
     */
    private String assignment_detail_arr="";
    private LinearLayout ln_refresh;

    /**
     * The isShowing guard lets callers call this without checking whether the dialog is already
     * visible.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }
    /**
     * Dismisses only when the dialog is visible, so calls from both success and error paths are
     * harmless.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
    /**
     * Does not call super. It opens Assignment_List with the current type instead; with
     * FLAG_ACTIVITY_CLEAR_TOP, an existing Assignment_List in the task is brought forward and the
     * activities above it, including this one, are closed.
     */
    @Override
    public void onBackPressed() {
        Intent i=new Intent(this,Assignment_List.class);
        i.putExtra("ASSIGNMENT_TITLE",title_name);
        i.putExtra("ASSIGNMENT_TYPE_ID",title_id);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
    @Override
    protected void onPause() {
        // Together with onResume, this keeps MyService running only while this screen is not in
        // the foreground.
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
        setContentView(R.layout.teacher_add_new_asignment);
        dialog = MyCustomProgressDialog.ctor(this);
        // Not cancelable, so the user cannot dismiss the spinner while a request is still running.
        dialog.setCancelable(false);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS.TTF");
        sp_assignment_type_tiltle=(Spinner)findViewById(R.id.sp_assignment_type_tiltle);
        et_tiltle=(EditText)findViewById(R.id.et_tiltle);
        et_points=(EditText)findViewById(R.id.et_points);
        tv_assigndate=(TextView)findViewById(R.id.tv_assigndate);
        tv_duedate=(TextView)findViewById(R.id.tv_duedate);
        et_description=(EditText)findViewById(R.id.et_description);
        btn_toggle=(ToggleButton) findViewById(R.id.btn_toggle);
        Button btnsave=(Button)findViewById(R.id.btnsave);
        RelativeLayout rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

        // Must exist before any date is picked, because both onDateSet listeners use it.
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        et_tiltle.setTypeface(custom_font);
        et_points.setTypeface(custom_font);
        tv_assigndate.setTypeface(custom_font);
        tv_duedate.setTypeface(custom_font);
        et_description.setTypeface(custom_font);

        et_tiltle.setTextSize(Splash_Screen.textsizebody);
        tv_assigndate.setTextSize(Splash_Screen.textsizebody);
        tv_duedate.setTextSize(Splash_Screen.textsizebody);
        et_description.setTextSize(Splash_Screen.textsizebody);
        et_points.setTextSize(Splash_Screen.textsizebody);

        arr_assignment_title = new ArrayList<>();
        // The query string is built by plain concatenation of AppData values with no encoding, and
        // asks the edit_view endpoint for the current assignment id.
        String view_assignment_alltype_url= AppData.host + "/webservice/assignments.php?type=edit_view&staff_id="+AppData.STAFF_ID+"&cpv_id="+AppData.cpv_id+"&mp_id="+AppData.new_term + "&assignment_id="+AppData.Assignment_id;
        // The response is handled later on the main thread. Until then the spinner is empty and
        // title_id stays null.
        Assignment_Type_List(view_assignment_alltype_url);

        assert rl_back != null;
        // Does the same navigation as onBackPressed, so the close button and the system back
        // button behave alike.
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(Add_New_Assignment.this,Assignment_List.class);
                i.putExtra("ASSIGNMENT_TITLE",title_name);
                i.putExtra("ASSIGNMENT_TYPE_ID",title_id);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        sp_assignment_type_tiltle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The id and title are read from the selected row's view, so the spinner row
                // layout must contain tv_assignment_id and tv_assignment_title.
                TextView tv_title_id=(TextView) view.findViewById(R.id.tv_assignment_id);
                TextView tv_assignment_title = (TextView) view.findViewById(R.id.tv_assignment_title);
                title_id=tv_title_id.getText().toString();
                title_name=tv_assignment_title.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btn_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Reads isChecked() rather than the callback argument b; the two hold the same
                // value.
                if (btn_toggle.isChecked())
                {
                    APPLY_TO_ALL="Y";
                }
                else
                {
                    APPLY_TO_ALL="N";
                }
            }
        });
        tv_assigndate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is rebuilt on every click so that its listener targets the
                // assigned-date field.
                setDateTimeFieldAssigndate();
                fromDatePickerDialog.show();
            }
        });
        tv_duedate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateTimeFieldDueDate();
                fromDatePickerDialog.show();
            }
        });
        assert btnsave != null;
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = et_tiltle.getText().toString().trim();
                String points = et_points.getText().toString().trim();
                String description = et_description.getText().toString().trim();
                // The dates are checked here as displayed text, but the order check and the
                // payload use the yyyy-MM-dd strings in AppData. Those may come from the server
                // defaults or from the picker.
                String assigndate = tv_assigndate.getText().toString();
                String duedate = tv_duedate.getText().toString();

                if (title.equals("") )
                {
                    Toast.makeText(Add_New_Assignment.this,"Please enter title",Toast.LENGTH_LONG).show();
                }
                else if (points.equals(""))
                {
                    Toast.makeText(Add_New_Assignment.this,"Please enter points",Toast.LENGTH_LONG).show();
                }
                else if (assigndate.equals(""))
                {
                    Toast.makeText(Add_New_Assignment.this,"Please select assigndate",Toast.LENGTH_LONG).show();
                }
                else if (duedate.equals(""))
                {
                    Toast.makeText(Add_New_Assignment.this,"Please select duedate",Toast.LENGTH_LONG).show();
                }
                else if (!(Util.CheckDates(AppData.cal_assigndate,AppData.cal_due_date)))
                {
                    Toast.makeText(Add_New_Assignment.this,"Due date must be greater than assigned date.",Toast.LENGTH_LONG).show();
                }
                else
                {
                    // One JSON object wrapped in an array. The whole array is then turned into a
                    // string and sent as the single form field assignment_details.
                    JSONArray arr=new JSONArray();
                    JSONObject element = new JSONObject();
                    try {
                        element.put("Title ",title);
                        element.put("POINTS",points);
                        element.put("DESCRIPTION",description);
                        element.put("DUE_DATE",AppData.cal_due_date);
                        element.put("ASSIGNED_DATE",AppData.cal_assigndate);
                        element.put("APPLY_TO_ALL",APPLY_TO_ALL);
                        element.put("ASSIGNMENT_TYPE_ID",title_id);
                        arr.put(element);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Add_New_Assignment.this,Add_New_Assignment.class.getSimpleName(),e);
                    }
                    assignment_detail_arr=arr.toString();
                    String add_assignment_type_url= AppData.host + "/webservice/assignments.php?";
                    // The form field values come from AppData's current school, school year, term
                    // and course period; the URL ends in "?" and carries no query, since the POST
                    // body holds everything.
                    Add_Assignment_Types(add_assignment_type_url, AppData.STAFF_ID,AppData.new_current_school,AppData.new_school_year,AppData.new_term,AppData.cpv_id);
                }
            }
        });
    }
    private void setDateTimeFieldAssigndate() {
        Calendar newCalendar = Calendar.getInstance();
        // The listener closes over tv_assigndate and writes AppData.cal_assigndate, so the value
        // survives after the dialog is rebuilt for the other field.
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The month from the picker is zero-based, which is also what Calendar.set
                // expects. Picking the fifth of March passes 2 and 5, and dateFormatter2 formats
                // that as yyyy-03-05.
                newDate.set(year, monthOfYear, dayOfMonth);
                AppData.cal_assigndate=""+dateFormatter2.format(newDate.getTime());
                String mday=Util.changeDateFormat(AppData.cal_assigndate,"MMM dd, yyyy");
                tv_assigndate.setText(mday);
            }
        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }
    private void setDateTimeFieldDueDate() {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                // Replaces the server's default due date or an earlier pick. The save check
                // compares this string with AppData.cal_assigndate.
                AppData.cal_due_date=""+dateFormatter2.format(newDate.getTime());
                String mday=Util.changeDateFormat(AppData.cal_due_date,"MMM dd, yyyy");
                tv_duedate.setText(mday);
            }
        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }
    private void  Assignment_Type_List(String assignment_type_list_view_url)
    {
        // When offline, no request is made and the refresh fragment takes the ln_refresh area; the
        // spinner stays empty.
        if (!Util.isConnected(Add_New_Assignment.this))
        {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,getResources().getString(R.string.no_connection) );
        }
        else
        {
            Log.d("called Url",assignment_type_list_view_url);
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,assignment_type_list_view_url, null,new Response.Listener<JSONObject>() {
                String suc=null;
                String msg=null;
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        // Any missing key makes getString throw. The catch reports the crash and
                        // still reaches hidepDialog. The two default dates are written into
                        // AppData before success is checked, so they replace any dates picked
                        // earlier.
                        suc=response.getString("success");
                        msg=response.getString("err_msg");
                        AppData.cal_due_date=response.getString("default_due_date");
                        AppData.cal_assigndate=response.getString("default_assigned_date");

                        if (suc.equals("1"))
                        {
                            // An empty default leaves the text blank, so the save check will ask
                            // the user to pick that date.
                            if (!AppData.cal_assigndate.equals(""))
                            {
                                tv_assigndate.setText(Util.changeDateFormat(AppData.cal_assigndate,"MMM dd, yyyy"));
                            }
                            if (! AppData.cal_due_date.equals(""))
                            {
                                tv_duedate.setText(Util.changeDateFormat(AppData.cal_due_date,"MMM dd, yyyy"));
                            }

                            // Each type becomes a model with its id and title. The spinner adapter
                            // is set again as each row is added, so after the last row it shows
                            // the full list.
                            JSONArray jarrassignmenttypelist=response.getJSONArray("assignment_types");
                            for (int i=0;i<jarrassignmenttypelist.length();i++)
                            {
                                Assignment_Type_Tiltle_SetGet assignment_type_tiltle_setGet=new Assignment_Type_Tiltle_SetGet();
                                JSONObject asgnmnttypejobj=jarrassignmenttypelist.getJSONObject(i);
                                assignment_type_tiltle_setGet.setASSIGNMENT_TYPE_ID(asgnmnttypejobj.getString("ASSIGNMENT_TYPE_ID"));
                                assignment_type_tiltle_setGet.setTITLE(asgnmnttypejobj.getString("TITLE"));
                                arr_assignment_title.add(assignment_type_tiltle_setGet);
                                Assignment_type_title_Adapter title_adapter=new Assignment_type_title_Adapter(Add_New_Assignment.this,R.layout.assignment_type_tile_spinner,arr_assignment_title);
                                sp_assignment_type_tiltle.setAdapter(title_adapter);

                                // Selects the row whose type id equals AppData.assignment_type_id.
                                // If several rows match, the last one wins; if none match, the
                                // spinner keeps its default position.
                                for (int j=0;j<arr_assignment_title.size();j++)
                                {
                                    Assignment_Type_Tiltle_SetGet assignmentlist = arr_assignment_title.get(j);
                                    if(assignmentlist.getASSIGNMENT_TYPE_ID().equals(AppData.assignment_type_id)){
                                        sp_assignment_type_tiltle.setSelection(j);
                                    }
                                }
                            }
                        }
                        else {
                            // Shows the server's err_msg when success is not "1"; the dates above
                            // have already been written to AppData.
                            Toast.makeText(Add_New_Assignment.this,msg,Toast.LENGTH_LONG).show();

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Add_New_Assignment.this,Add_New_Assignment.class.getSimpleName(),e);
                    }
                    hidepDialog();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    // On a Volley error, the refresh fragment shows the network-error string in
                    // the ln_refresh area.
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,getResources().getString(R.string.network_error) );
                    hidepDialog();
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Authorization header is added only when a token is present; otherwise
                    // the map is empty.
                    Map<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken!=null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
    /**
     * The parameters are final so that the anonymous request's getParams can capture them when
     * Volley builds the body.
     */
    private void  Add_Assignment_Types(String create_new_assignment_type_url, final String staff_id, final String school_id,final String syear, final String mp_id, final String cpv_id )
    {
        if (!Util.isConnected(Add_New_Assignment.this))
        {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,getResources().getString(R.string.no_connection) );
        }
        else
        {
            showpDialog();
            StringRequest postRequest = new StringRequest(Request.Method.POST, create_new_assignment_type_url,new Response.Listener<String>() {

                String suc=null;
                String errmsg=null;
                @Override
                public void onResponse(String response) {

                    Util util =new Util();
                    // The raw string response is parsed into JSON through Util.getjsonobject
                    // before its success and err_msg fields are read.
                    JSONObject jobj=util.getjsonobject(response);

                    try {
                        suc=jobj.getString("success");
                        errmsg=jobj.getString("err_msg");
                        if (suc.equals("1"))
                        {
                            // On success, the user returns to Assignment_List with the selected
                            // type's title and id so that list can show that type.
                            Toast.makeText(Add_New_Assignment.this,"Success",Toast.LENGTH_LONG).show();
                            Intent i=new Intent(Add_New_Assignment.this,Assignment_List.class);
                            i.putExtra("ASSIGNMENT_TITLE",title_name);
                            i.putExtra("ASSIGNMENT_TYPE_ID",title_id);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        else
                        {
                            // A failure shows the server's err_msg and keeps the form open with
                            // the user's input.
                            Toast.makeText(getApplicationContext(),errmsg,Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Add_New_Assignment.this,Add_New_Assignment.class.getSimpleName(),e);
                    }

                    hidepDialog();
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The dialog is hidden first; the refresh fragment then shows the
                    // network-error string in ln_refresh.
                    hidepDialog();
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,getResources().getString(R.string.network_error) );
                }
            }){
                @Override
                protected Map<String,String> getParams(){
                    // The form body uses type add_submit, the captured context ids and the JSON
                    // array string that the save click stored in assignment_detail_arr.
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("type", "add_submit");
                    params.put("staff_id", staff_id);
                    params.put("school_id", school_id);
                    params.put("syear", syear);
                    params.put("mp_id", mp_id);
                    params.put("cpv_id", cpv_id);
                    params.put("assignment_details", assignment_detail_arr);
                    return params;
                }
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Same header rule as the GET: the Authorization header is sent only when
                    // AppData.authtoken is not null.
                    Map<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken!=null) {

                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }
}
