/*
 * Lets a teacher edit one existing assignment. onCreate reads the assignment's title and id from
 * the launching Intent, then sends a GET whose reply fills the title, points, dates, description,
 * apply-to-all toggle and the assignment-type spinner. Each date field opens a DatePickerDialog
 * that stores the chosen day as yyyy-MM-dd in the shared AppData.cal_assigndate or
 * AppData.cal_due_date. The update button checks the fields, packs them into a one-element JSON
 * array kept in assignment_detail_arr, and POSTs it along with session ids read from AppData. Both
 * requests show a non-cancelable progress dialog, and when offline or on a network error they put
 * a refresh fragment into ln_refresh.
 */
package gartedor.com.TeacherActivity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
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
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Teacher_Edit_Assignment extends AppCompatActivity {
    private TextView tv_title, et_assigned_date, et_due_date;
    private EditText et_title, et_points, et_description;
    private Spinner sp_assignment_title;
    private LinearLayout ln_refresh;
    private ToggleButton tggle_apply_to_all;
    /**
     * Turns the picked day into the yyyy-MM-dd text held in AppData and used by Util.CheckDates
     * and the POST body.
     */
    private SimpleDateFormat dateFormatter2;
    /**
     * Shared by both date fields; each click builds a new dialog here before show() is called on
     * it, so it always belongs to the field that was just tapped.
     */
    private DatePickerDialog fromDatePickerDialog;
    private ProgressDialog dialog;
    private static final String TAG = Teacher_Edit_Assignment.class.getSimpleName();
    /**
     * title_id is the type id taken from the selected spinner row; assignment_detail_arr is set
     * just before the POST and read later in getParams; APPLY_TO_ALL holds "Y" or "N" once the GET
     * reply or the toggle has set it, and stays empty until then.
     */
    private String assignment_title,title_id,assignment_detail_arr="", APPLY_TO_ALL = "";
    private final Boolean flag = true;
    /**
     * Filled with one entry per type in the GET reply and given to the spinner adapter.
     */
    private ArrayList<Assignment_Type_Tiltle_SetGet> arr_assignment_title = null;
    /**
     * The isShowing check means a second request started while one is still running does not call
     * show() again.
     */
    private void showpDialog() {
        if (!dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * Both request callbacks call this, so dismissing is skipped when the dialog is already
     * hidden.
     */
    private void hidepDialog() {
        if (dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onPause() {
        // MyService runs only while this screen is paused; onResume stops it again.
        Intent service = new Intent(Teacher_Edit_Assignment.this,MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Stopping the service here pairs with the start in onPause, so the service does not run
        // while this screen is in front.
        Intent service = new Intent(Teacher_Edit_Assignment.this,MyService.class);
        stopService(service);
        super.onResume();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any uncaught exception on this thread from now on goes to UnCaughtException, created
        // with this activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(
                Teacher_Edit_Assignment.this));

        setContentView(R.layout.teacher_edit_asignment);
        dialog = MyCustomProgressDialog.ctor(Teacher_Edit_Assignment.this);
        // Not cancelable, so the user cannot dismiss it by hand; only hidepDialog removes it once
        // a request finishes.
        dialog.setCancelable(false);

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS.TTF");
        Typeface custom_font_bold = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS-BOLD.TTF");
        // Locale.US keeps the digits and the yyyy-MM-dd pattern the same whatever locale the
        // device uses.
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        RelativeLayout ln_back = (RelativeLayout) findViewById(R.id.ln_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_title = (EditText) findViewById(R.id.et_title);
        et_points = (EditText) findViewById(R.id.et_points);
        et_assigned_date = (TextView) findViewById(R.id.et_assigned_date);
        et_due_date = (TextView) findViewById(R.id.et_due_date);
        et_description = (EditText) findViewById(R.id.et_description);
        tggle_apply_to_all = (ToggleButton) findViewById(R.id.tggle_apply_to_all);
        sp_assignment_title = (Spinner) findViewById(R.id.sp_assignment_title);
        Button btn_update = (Button) findViewById(R.id.btn_update);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

        tv_title.setTypeface(custom_font_bold);
        et_title.setTypeface(custom_font);
        et_points.setTypeface(custom_font);
        et_assigned_date.setTypeface(custom_font);
        et_due_date.setTypeface(custom_font);
        et_description.setTypeface(custom_font);

        // Text sizes come from static fields on Splash_Screen, so they follow whatever values that
        // class holds when this screen opens.
        tv_title.setTextSize(Splash_Screen.textsizeheader);
        et_title.setTextSize(Splash_Screen.textsizebody);
        et_assigned_date.setTextSize(Splash_Screen.textsizebody);
        et_due_date.setTextSize(Splash_Screen.textsizebody);
        et_description.setTextSize(Splash_Screen.textsizebody);
        et_points.setTextSize(Splash_Screen.textsizebody);

        // Without extras, assignment_title stays null and AppData.Assignment_id keeps its earlier
        // value; both the GET URL and the POST use that id.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            assignment_title = extras.getString("TITLE");
            AppData.Assignment_id = extras.getString("ID");
        }

        tv_title.setText(assignment_title);

        // The dialog is rebuilt on every click, so it opens on today's date and not on the date
        // already shown.
        et_assigned_date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setDateTimeFieldAssigndate();
                fromDatePickerDialog.show();
            }
        });

        assert ln_back != null;
        ln_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        et_due_date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setDateTimeFieldDueDate();
                fromDatePickerDialog.show();
            }
        });

        sp_assignment_title.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // The type id is read back from a hidden TextView inside the selected row view,
                // not from arr_assignment_title.
                TextView tv_title_id = (TextView)selectedItemView.findViewById(R.id.tv_assignment_id);
                title_id = tv_title_id.getText().toString();

            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Mirrors the toggle into APPLY_TO_ALL; calling setChecked from the GET reply fires this
        // too and sets the same value.
        tggle_apply_to_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (tggle_apply_to_all.isChecked()){

                    APPLY_TO_ALL = "Y";

                }else {

                    APPLY_TO_ALL = "N";
                }
            }
        });

        assert btn_update != null;
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order (title, points, then date order), and only the first failure
                // is shown as a toast.
                String title = et_title.getText().toString().trim();
                String points = et_points.getText().toString().trim();
                String description = et_description.getText().toString().trim();
                if(title.equals("")) {
                    Toast.makeText(Teacher_Edit_Assignment.this, "Please enter title", Toast.LENGTH_LONG).show();
                } else if (points.equals("")){
                    Toast.makeText(Teacher_Edit_Assignment.this, "Please enter points", Toast.LENGTH_LONG).show();
                } else if(!Util.CheckDates(AppData.cal_assigndate, AppData.cal_due_date)) {
                    Toast.makeText(Teacher_Edit_Assignment.this, "Due date must be greater than assigned date.", Toast.LENGTH_LONG).show();
                } else {

                    // The server gets a JSON array text holding one object with the edited fields.
                    JSONArray arr = new JSONArray();
                    JSONObject element = new JSONObject();
                    try {
                        element.put("Title ", title);
                        element.put("POINTS", points);
                        element.put("DESCRIPTION", description);
                        element.put("DUE_DATE", AppData.cal_due_date);
                        element.put("ASSIGNED_DATE", AppData.cal_assigndate);
                        element.put("APPLY_TO_ALL", APPLY_TO_ALL);
                        element.put("ASSIGNMENT_TYPE_ID", title_id);
                        arr.put(element);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Teacher_Edit_Assignment.this,
                                Teacher_Edit_Assignment.class.getSimpleName(), e);
                    }
                    // Stored in a field because getParams reads it only when Volley builds the
                    // request body.
                    assignment_detail_arr = arr.toString();
                    // The URL carries no query; the type=edit_submit flag and ids travel as POST
                    // form fields.
                    String edit_assignment_type_url = AppData.host + "/webservice/assignments.php?";
                    Edit_Assignment_Types(edit_assignment_type_url, AppData.STAFF_ID, AppData.new_current_school , AppData.new_school_year,
                            AppData.new_term, AppData.cpv_id,
                            AppData.Assignment_id);

                }
            }
        });

        // Created before the GET is queued so the reply can append to it.
        arr_assignment_title = new ArrayList<>();
        // type=edit_view asks for the assignment's current values plus the list of assignment
        // types; ids are joined into the query string without encoding.
        String view_assignment_alltype_url = AppData.host + "/webservice/assignments.php?type=edit_view&staff_id=" +  AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id + "&mp_id=" +  AppData.new_term + "&assignment_id="  + AppData.Assignment_id;

        Assignment_Type_List(view_assignment_alltype_url);
    }

    /**
     * Creates a date picker set to today; on pick, the date goes to AppData.cal_assigndate and the
     * field shows it as MMM dd, yyyy.
     */
    private void setDateTimeFieldAssigndate() {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(Teacher_Edit_Assignment.this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based as Calendar expects, so index 0 comes out as 01 in the
                // yyyy-MM-dd text.
                newDate.set(year, monthOfYear, dayOfMonth);
                AppData.cal_assigndate = "" + dateFormatter2.format(newDate.getTime());
                String mday =  Util.changeDateFormat(AppData.cal_assigndate, "MMM dd, yyyy");
                et_assigned_date.setText(mday);
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Same as the assigned-date picker, but writes AppData.cal_due_date and et_due_date.
     */
    private void setDateTimeFieldDueDate() {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(Teacher_Edit_Assignment.this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                AppData.cal_due_date = "" + dateFormatter2.format(newDate.getTime());
                String mday =  Util.changeDateFormat(AppData.cal_due_date, "MMM dd, yyyy");
                et_due_date.setText(mday);
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Loads the assignment and the type list. When offline it only shows the refresh fragment and
     * sends nothing, so the form stays empty.
     */
    private void Assignment_Type_List(String assignment_type_list_view_url) {
        if (!Util.isConnected(this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), this.getFragmentManager(),
                    R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        }else {

            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    assignment_type_list_view_url, null,
                    new Response.Listener<JSONObject>() {

                        // Kept as fields of the listener object and reassigned on each reply.
                        String suc = null,msg = null;
                        String title = null, points = null;

                        String description = null;
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                suc = response.getString("success");
                                msg = response.getString("err_msg");

                                // Only the text "1" counts as success; otherwise err_msg is shown.
                                if (suc.equals("1")){

                                    title = response.getString("TITLE");
                                    // Overwrites the shared dates, so the update check compares
                                    // the loaded values unless a picker changes them afterwards.
                                    AppData.cal_assigndate = response.getString("ASSIGNED_DATE");
                                    String ASSIGN_DATE = Util.changeDateFormat(AppData.cal_assigndate, "MMM dd, yyyy");
                                    AppData.cal_due_date = response.getString("DUE_DATE");
                                    String DUE_DATE = Util.changeDateFormat(AppData.cal_due_date, "MMM dd, yyyy");
                                    points = response.getString("POINTS");
                                    // A JSON null would otherwise come back from getString as the
                                    // text "null"; it is mapped to an empty description.
                                    if (response.isNull("DESCRIPTION")) {
                                        description = "";
                                    } else {
                                        description = response.getString("DESCRIPTION");
                                    }
                                    APPLY_TO_ALL = response.getString("APPLY_TO_ALL");
                                    // The description is stored as HTML, so it is rendered to
                                    // styled text before it goes into the EditText.
                                    Spanned desc_value = Html.fromHtml(description);

                                    et_title.setText(title);
                                    et_points.setText(points);
                                    et_assigned_date.setText(ASSIGN_DATE);
                                    et_due_date.setText(DUE_DATE);
                                    et_description.setText(desc_value);

                                    // Anything other than "Y" is stored as "N", so the POST only
                                    // ever sends these two values after a successful load.
                                    if (APPLY_TO_ALL.equals("Y")){

                                        APPLY_TO_ALL = "Y";
                                        tggle_apply_to_all.setChecked(true);

                                    } else {

                                        APPLY_TO_ALL = "N";
                                        tggle_apply_to_all.setChecked(false);
                                    }
                                    JSONArray jarrassignmenttypelist =  response.getJSONArray("assignment_types");

                                    // A new adapter is set on the spinner in each pass, so after
                                    // the last pass it shows every type in the reply.
                                    for (int i = 0; i < jarrassignmenttypelist.length(); i++) {
                                        Assignment_Type_Tiltle_SetGet assignment_type_tiltle_setGet = new Assignment_Type_Tiltle_SetGet();
                                        JSONObject asgnmnttypejobj = jarrassignmenttypelist.getJSONObject(i);
                                        assignment_type_tiltle_setGet.setASSIGNMENT_TYPE_ID(asgnmnttypejobj.getString("ASSIGNMENT_TYPE_ID"));
                                        assignment_type_tiltle_setGet.setTITLE(asgnmnttypejobj.getString("TITLE"));
                                        arr_assignment_title.add(assignment_type_tiltle_setGet);

                                        Assignment_type_title_Adapter title_adapter  = new Assignment_type_title_Adapter(Teacher_Edit_Assignment.this, R.layout.assignment_type_tile_spinner, arr_assignment_title);
                                        sp_assignment_title.setAdapter(title_adapter);

                                        // Select the spinner entry matching the current assignment type
                                        for (int j = 0; j <arr_assignment_title.size() ; j++) {
                                            Assignment_Type_Tiltle_SetGet assignmentlist = arr_assignment_title.get(j);

                                            // AppData.assignment_type_id is set elsewhere; if
                                            // several entries match, the last one is selected, and
                                            // if none match the spinner keeps its default row,
                                            // which then sets title_id.
                                            if (assignmentlist.getASSIGNMENT_TYPE_ID().equals(AppData.assignment_type_id)) {

                                                sp_assignment_title.setSelection(j);
                                            }
                                        }

                                    }



                                } else {
                                    // The server's err_msg is shown and the form is left empty.
                                    Toast.makeText(Teacher_Edit_Assignment.this, msg, Toast.LENGTH_LONG).show();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Teacher_Edit_Assignment.this,
                                        Teacher_Edit_Assignment.class.getSimpleName(), e);
                            }
                            // Runs after success, server error or exception alike, so the progress
                            // dialog never stays up after a reply.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // No error detail is logged; the user sees the network_error refresh fragment.
                    VolleyLog.d(TAG, "Error: " );
                    MyUtil.addRefreshFragment(getApplicationContext(), Teacher_Edit_Assignment.this.getFragmentManager(),
                            R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Authorization header is added only when a token is present; otherwise
                    // the request goes out with no extra headers.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }
            };

            // Volley runs the request off the main thread and delivers the callbacks back on the
            // main thread.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * POSTs the edited fields. The ids come in as arguments, but the detail JSON is read from
     * assignment_detail_arr when Volley builds the body.
     */
    private void Edit_Assignment_Types(final String create_new_assignment_type_url, final String staff_id, final String school_id
            , final String syear, final String mp_id, final String cpv_id, final String assignment_id) {


        // When offline, nothing is sent and the edits stay in the form.
        if (!Util.isConnected(this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), this.getFragmentManager(),
                    R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            // Request a string response from the provided URL.
            StringRequest postRequest = new StringRequest(Request.Method.POST, create_new_assignment_type_url,
                    new Response.Listener<String>()
                    {
                        String suc = null,err_msg = null;
                        @Override
                        public void onResponse(String response) {
                            // The raw reply text is turned into a JSON object by Util before its
                            // fields are read.
                            Util util = new Util();
                            JSONObject jobj = null;
                            jobj = util.getjsonobject(response);
                            try {
                                suc = jobj.getString("success");
                                err_msg = jobj.getString("err_msg");

                                // On success the assignment list opens with the title and type id
                                // held in AppData; this screen is not finished, so it remains on
                                // the back stack.
                                if (suc.equals("1")){

                                    Toast.makeText(Teacher_Edit_Assignment.this, "Success", Toast.LENGTH_LONG).show();
                                    Intent i = new Intent(Teacher_Edit_Assignment.this, Assignment_List.class);
                                    i.putExtra("ASSIGNMENT_TITLE", AppData.assignment_title);
                                    i.putExtra("ASSIGNMENT_TYPE_ID", AppData.assignment_type_id);
                                    startActivity(i);
                                } else {
                                    // On failure the server message is shown and the user can
                                    // change the fields and press update again.
                                    Toast.makeText(getApplicationContext(), err_msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Teacher_Edit_Assignment.this,
                                        Teacher_Edit_Assignment.class.getSimpleName(), e);

                            }
                            hidepDialog();
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The dialog is hidden first, then the network_error refresh fragment
                            // is shown.
                            hidepDialog();
                            MyUtil.addRefreshFragment(getApplicationContext(), Teacher_Edit_Assignment.this.getFragmentManager(),
                                    R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams()
                {
                    // Sent as form fields; type=edit_submit selects the save action, and
                    // assignment_detail holds the JSON array text.
                    Map<String, String>  params = new HashMap<>();
                    params.put("type", "edit_submit");
                    params.put("staff_id", staff_id);
                    params.put("school_id", school_id);
                    params.put("syear", syear);
                    params.put("mp_id", mp_id);
                    params.put("cpv_id", cpv_id);
                    params.put("assignment_id", assignment_id);
                    params.put("assignment_detail", assignment_detail_arr);

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Sends the same conditional Authorization header as the GET request.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }
            };

            // Add the request to the RequestQueue.
            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }

}
