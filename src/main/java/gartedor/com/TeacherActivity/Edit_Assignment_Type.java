/*
 * Loads one assignment type from the server, lets the teacher change its title and percent of the
 * final grade, and posts the change back. onCreate reads the type id from the launching intent and
 * immediately fetches the current values with a GET. The save click builds a one-element JSON
 * array in a field, and the POST's getParams reads that field when Volley builds the request body.
 * Both requests share one non-cancelable progress dialog and the ln_refresh area for offline and
 * network-error messages. On a successful save, and on every back path, the screen opens
 * Assignments_Types_Lists.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import gartedor.com.LoginActivity.Splash_Screen;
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

public class Edit_Assignment_Type extends AppCompatActivity {

    /**
     * Filled from the edit-view response and read again when the save button is clicked.
     */
    private EditText etedittitle, eteditpercentoftotal;
    // log tag
    private static final String TAG = Edit_Assignment_Type.class.getSimpleName();
    /**
     * Set in onCreate; showpDialog and hidepDialog use it without a null check, so neither may run
     * before onCreate has assigned it.
     */
    private ProgressDialog dialog;
    private LinearLayout ln_refresh;
    /**
     * Written by the save click just before Edit_Assignment_Types is called, and read in that
     * request's getParams, so it must be assigned before the request is queued.
     */
    private String edit_assignment_type_arr = "";
    /**
     * Comes from the "ID" intent extra and is used in both the view URL and the submit params;
     * with no extras it stays null, and string concatenation then puts the text "null" into the
     * view URL.
     */
    private String assignment_title_id;


    // show progress dialog method
    private void showpDialog() {
        // The isShowing check makes repeated calls harmless while a request is already running.
        if (!dialog.isShowing())
            dialog.show();
    }


    // hide progress dialog method
    private void hidepDialog() {
        // Both request listeners call this on success and on error, so every completed request
        // closes the dialog.
        if (dialog.isShowing())
            dialog.dismiss();
    }


    /**
     * Opens the list screen without calling super or finish, so this screen stays on the back
     * stack below the new one.
     */
    public  void onBackPressed() {

                Intent intent = new Intent(Edit_Assignment_Type.this, Assignments_Types_Lists.class);
                startActivity(intent);
            }


    // on pause method
    @Override
    protected void onPause() {
        // MyService is started when the screen leaves the foreground and stopped again in
        // onResume, so it runs only while this screen is paused.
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
        // custom handler for uncaught exceptions in thread
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.teacher_edit_assignment_type);

        // added custom progress dialog
        dialog = MyCustomProgressDialog.ctor(this);
        // Keeps the user from dismissing the dialog while a request is in flight.
        dialog.setCancelable(false);


        // set font sytle
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS.TTF");
        Typeface custom_font_bold = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS-BOLD.TTF");

        // find view
        etedittitle = (EditText) findViewById(R.id.etedittitle);
        eteditpercentoftotal = (EditText) findViewById(R.id.eteditpercentoftotal);
        LinearLayout lnfinalgrade = (LinearLayout) findViewById(R.id.lnfinalgrade);
        Button bensaveeditasgnment = (Button) findViewById(R.id.bensaveeditasgnment);
        LinearLayout lnbackedit = (LinearLayout) findViewById(R.id.lnbackedit);
        TextView tvedit_assignment_type_header = (TextView) findViewById(R.id.tvedit_assignment_type_header);
        TextView tv_parcent_final_grade = (TextView) findViewById(R.id.tv_parcent_final_grade);
        TextView tvtiltle = (TextView) findViewById(R.id.tvtiltle);
        TextView tvpercenttotal = (TextView) findViewById(R.id.tvpercenttotal);
        TextView tvpercent = (TextView) findViewById(R.id.tvpercent);
        ln_refresh=(LinearLayout) findViewById(R.id.ln_refresh);


        // set font style
        assert tvedit_assignment_type_header != null;
        tvedit_assignment_type_header.setTypeface(custom_font_bold);
        assert tvtiltle != null;
        tvtiltle.setTypeface(custom_font);
        assert tv_parcent_final_grade != null;
        tv_parcent_final_grade.setTypeface(custom_font);
        assert tvpercenttotal != null;
        tvpercenttotal.setTypeface(custom_font);
        assert tvpercent != null;
        tvpercent.setTypeface(custom_font);
        etedittitle.setTypeface(custom_font);
        eteditpercentoftotal.setTypeface(custom_font);


        ////set font size
        tvedit_assignment_type_header.setTextSize(Splash_Screen.textsizeheader);
        tvtiltle.setTextSize(Splash_Screen.textsizebody);
        tv_parcent_final_grade.setTextSize(Splash_Screen.textsizebody);
        tvpercenttotal.setTextSize(Splash_Screen.textsizebody);
        tvpercent.setTextSize(Splash_Screen.textsizebody);
        etedittitle.setTextSize(Splash_Screen.textsizebody);
        eteditpercentoftotal.setTextSize(Splash_Screen.textsizebody);


        // show the final grade field only when assignment types are weighted
        if (AppData.save_assignments_types_weight.equals("Y")) {
            assert lnfinalgrade != null;
            lnfinalgrade.setVisibility(View.VISIBLE);
        } else {
            assert lnfinalgrade != null;
            lnfinalgrade.setVisibility(View.GONE);
        }

        // click event for back button
        assert lnbackedit != null;
        lnbackedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Edit_Assignment_Type.this, Assignments_Types_Lists.class);
                startActivity(intent);
            }
        });

        //getting the value from intent
        Bundle bundle = getIntent().getExtras();
        // Without extras no id is read, but the view request below is still sent.
        if (bundle != null) {
            assignment_title_id = bundle.getString("ID");


        }


        // url for Edit Assignment View
        String edit_assignment_view = AppData.host + "/webservice/assignment_types.php?type=edit_view&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id + "&assignment_type_id=" + assignment_title_id + "&school_id=" + AppData.new_current_school;

        //calling this method
        Edit_Assignment_View(edit_assignment_view);

        // click event for saving the edited assignment type
        assert bensaveeditasgnment != null;
        // Reads both fields, checks them, then hands the JSON to Edit_Assignment_Types.
        bensaveeditasgnment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // These defaults survive if encoding throws, so the empty-title check below then
                // rejects the save.
                String title = "";
                String finalgrade = "NULL";

                try {
                    //getting the text from above mentioned fields
                    title = URLEncoder.encode(etedittitle.getText().toString(), "UTF-8");
                    // Only the percent is trimmed; for example, a title "Unit Test" encodes to
                    // "Unit+Test", and a title of one space becomes "+", which passes the empty
                    // check.
                    finalgrade = URLEncoder.encode(eteditpercentoftotal.getText().toString().trim(), "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // custom device info class for send crash report
                    CrashReport.sendCrashReport(Edit_Assignment_Type.this, Edit_Assignment_Type.class.getSimpleName(), e);
                }

                if (title.equals("")) {
                    Toast.makeText(Edit_Assignment_Type.this, "Please enter title", Toast.LENGTH_LONG).show();
                } else if (finalgrade.equals("") && !AppData.save_assignments_types_weight.equals("Y")) {
                    // This message is shown only when the percent is empty and weighting is not
                    // "Y"; with weighting on, an empty percent is sent as an empty string.
                    Toast.makeText(Edit_Assignment_Type.this, "Please enter finalgrade", Toast.LENGTH_LONG).show();
                } else {
                    /////making array
                    JSONArray arr = new JSONArray();
                    // Example: a title "Quiz" and a percent "20" give
                    // [{"TITLE":"Quiz","FINAL_GRADE_PERCENT":"20"}], and the title keeps its URL
                    // encoding inside the JSON.
                    JSONObject element = new JSONObject();

                    try {

                        element.put("TITLE", title);
                        element.put("FINAL_GRADE_PERCENT", finalgrade);

                        arr.put(element);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // custom device info class for send crash report
                        CrashReport.sendCrashReport(Edit_Assignment_Type.this, Edit_Assignment_Type.class.getSimpleName(), e);
                    }

                    // Stored in the field rather than passed as an argument, because the anonymous
                    // request reads it later in getParams.
                    edit_assignment_type_arr = arr.toString();


                    // url for submitting the edited assignment type
                    String create_new_assignment_type_url = AppData.host + "/webservice/assignment_types.php?";

                    //calling this method
                    Edit_Assignment_Types(create_new_assignment_type_url, AppData.STAFF_ID, AppData.cpv_id, assignment_title_id, AppData.new_current_school);

                }
            }


        });


    }


//////////////// Edit Assignment View
private void Edit_Assignment_View(String edit_assignment_view) {

    // When offline, no request is made; a refresh fragment with the no_connection text is placed
    // into ln_refresh instead.
    if (!Util.isConnected(Edit_Assignment_Type.this)) {
        MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));

    } else {
        // making fresh volley request and getting json

        showpDialog();
        // Volley delivers the parsed JSON object to onResponse on the main thread, so the views
        // can be updated directly there.
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                edit_assignment_view, null, new com.android.volley.Response.Listener<JSONObject>() {
            // Fields of the anonymous listener, overwritten on each response.
            String suc = null, msg = null, assignment_title = null, final_grade = null;

            @Override
            public void onResponse(JSONObject response) {

                try {

                    //fetching the string from json object
                    suc = response.getString("success");
                    msg = response.getString("err_msg");

                    // Only "title" and "final_grade_percent" are read on success; if either is
                    // missing, getString throws and the catch below reports it.
                    if (suc.equals("1")) {
                        assignment_title = response.getString("title");
                        final_grade = response.getString("final_grade_percent");

                        etedittitle.setText(assignment_title);
                        // With weighting off, the hidden field is filled with "NULL", so a later
                        // save sends "NULL" as the percent.
                        if (AppData.save_assignments_types_weight.equals("Y")) {
                            eteditpercentoftotal.setText(final_grade);
                        } else {
                            String percentoftotal = "NULL";
                            eteditpercentoftotal.setText(percentoftotal);
                        }


                    } else {
                        // Any success value other than "1" shows the server's err_msg and leaves
                        // the fields empty.
                        Toast.makeText(Edit_Assignment_Type.this, msg, Toast.LENGTH_LONG).show();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    // custom device info class for send crash report
                    CrashReport.sendCrashReport(Edit_Assignment_Type.this, Edit_Assignment_Type.class.getSimpleName(), e);
                }

                // Placed after the try/catch so the dialog also closes when parsing throws.
                hidepDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: ");
                // Network failures reuse the ln_refresh area with the network_error text.
                MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh,ln_refresh,getResources().getString(R.string.network_error));
                hidepDialog();
            }
        }) {

            /**
             * Authorization header
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends Authorization only when a token is set; otherwise the headers map is
                // empty.
                HashMap<String, String> headers = new HashMap<>();

                /**
                 * Authorization
                 */
                if (AppData.authtoken != null) {
                    headers.put("Authorization", AppData.authtoken);
                }
                return headers;
            }
        };
        // AppController's shared queue runs the request; the method returns before any response
        // arrives.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}


    /////////////////// Edit Assignment Types

    private void Edit_Assignment_Types(final String create_new_assignment_type_url, final String staff_id, final String cpv_id, final String assignment_title_id, final String school_id) {

        // Same offline handling as the view request, so nothing is posted.
        if (!Util.isConnected(Edit_Assignment_Type.this)) {
            MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));

        } else {
            showpDialog();
            // POST form request whose body fields come from getParams below.
            StringRequest postRequest = new StringRequest(Request.Method.POST, create_new_assignment_type_url,
                    new com.android.volley.Response.Listener<String>() {
                        String suc = null;

                        @Override
                        public void onResponse(String response) {
                            Util tokenBl = new Util();
                            // The raw response string is turned into a JSONObject by
                            // Util.getjsonobject; if that fails, the getString call below throws
                            // and the catch handles it.
                            JSONObject object = tokenBl.getjsonobject(response);

                            //json object
                            try {
                                // Only "1" shows the success toast and opens the list; any other
                                // value closes the dialog with no message.
                                suc = object.getString("success");
                                //checking the response
                                if (suc.equals("1")) {
                                    Toast.makeText(Edit_Assignment_Type.this, "Success", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(Edit_Assignment_Type.this, Assignments_Types_Lists.class);
                                    startActivity(intent);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // custom device info class for send crash report
                                CrashReport.sendCrashReport(Edit_Assignment_Type.this, Edit_Assignment_Type.class.getSimpleName(), e);
                            }

                            // Runs after the navigation on success, so the dialog is dismissed
                            // while this activity is still alive.
                            hidepDialog();
                        }
                    }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed post shows network_error in ln_refresh and keeps the entered
                    // values.
                    MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh,ln_refresh,getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {

                /**
                 * Passing the request parameters
                 */
                @Override
                protected Map<String, String> getParams() {
                    // The ids come from the method arguments, and the edited values arrive only
                    // through the JSON string in assignment_type.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("type", "edit_submit");
                    params.put("staff_id", staff_id);
                    params.put("cpv_id", cpv_id);
                    params.put("school_id", school_id);
                    params.put("assignment_type_id", assignment_title_id);
                    params.put("assignment_type", edit_assignment_type_arr);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();

                    /**
                     * Authorization
                     */
                    if (AppData.authtoken != null) {
                        // Same optional Authorization header as the view request.
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };


            //adding the string request to request queue
            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }

}
