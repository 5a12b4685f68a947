/*
 * Lets a teacher edit the name and description of one messaging group. onCreate reads the group id
 * from the intent and fetches the current values with a GET, then fills the two fields. The update
 * button URL-encodes the fields into a second GET query string, and a success response returns to
 * Messaging_Groups. Both requests share a non-cancelable progress dialog and show offline and
 * network errors in ln_refresh. Back, header back and successful update all open Messaging_Groups
 * with the same two extras and finish, while cancel only finishes.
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

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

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

import org.json.JSONObject;

public class Edit_Group_Information extends AppCompatActivity {

    /**
     * Filled by the view response and read by the update click.
     */
    private EditText et_groupname, etdescription;
    private ProgressDialog dialog;
    /**
     * Rebuilt on each update click from the current field values.
     */
    private String updategropinfourl = "";
    /**
     * Stays "" only when there are no extras; if extras exist without "GROUPID", getString returns
     * null and the URLs contain "null".
     */
    private String groupid = "";
    private LinearLayout ln_refresh;


    // log tag
    private static final String TAG = Edit_Group_Information.class.getSimpleName();

    // show progress dialog method
    private void showpDialog() {
        // The isShowing check lets overlapping requests call this without error.
        if (!dialog.isShowing())
            dialog.show();
    }


    // hide progress dialog method
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    // on pause method
    @Override
    protected void onPause() {
        // MyService runs only while this screen is paused; onResume stops it.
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
     * Replaces the default back behavior: it opens Messaging_Groups with "SPINNER_VALUE" "group"
     * and "id" 4, then finishes this screen so it does not stay on the back stack.
     */
    public  void onBackPressed() {

                Intent intentgroupshow = new Intent( Edit_Group_Information.this, Messaging_Groups.class);
                intentgroupshow.putExtra("SPINNER_VALUE", "group");
                intentgroupshow.putExtra("id", 4);
                startActivity(intentgroupshow);
                finish();
            }



    // oncreate for first execution
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // custom handler for uncaught exceptions in thread
         Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.edit_group);

        // added custom progress dialog
        dialog= MyCustomProgressDialog.ctor(this);
        // The dialog cannot be dismissed by the user, so only hidepDialog closes it.
        dialog.setCancelable(false);


        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/OPENSANS.TTF");
        Typeface custom_font_bold = Typeface.createFromAsset(getAssets(),  "fonts/OPENSANS-BOLD.TTF");


        TextView tveditgroup= (TextView) findViewById(R.id.tveditgroup);
        et_groupname= (EditText) findViewById(R.id.et_groupname);
        etdescription= (EditText) findViewById(R.id.etdescription);
        Button btn_update= (Button) findViewById(R.id.btn_update);
        Button btn_cancel= (Button) findViewById(R.id.btn_cancel);
        LinearLayout lneditgroupback= (LinearLayout) findViewById(R.id.lneditgroupback);
        ln_refresh=(LinearLayout) findViewById(R.id.ln_refresh);


        //set font size
        et_groupname.setTextSize(Splash_Screen.textsizebody);
        etdescription.setTextSize(Splash_Screen.textsizebody);

        //set font style
        etdescription.setTypeface(custom_font);
        et_groupname.setTypeface(custom_font);
        assert tveditgroup != null;
        tveditgroup.setTextSize(Splash_Screen.textsizeheader);
        tveditgroup.setTypeface(custom_font_bold);

        Bundle extras = getIntent().getExtras();
        // The group id must be read before the view URL below is built from it.
        if (extras != null) {
             groupid = extras.getString("GROUPID");
        }


        // Every value is placed raw into the query string; the action_type selected_grp_view asks
        // for this one group's data.
        String viewgroupinfourl= AppData.host+"/webservice/message_group.php?staff_id="+AppData.STAFF_ID+
                "&school_id="+AppData.new_current_school+"&syear="+AppData.new_school_year+
                "&action_type=selected_grp_view&grp_id="+ groupid;

        // The fetch starts as soon as the screen is created, and the fields stay empty until it
        // answers.
        ViewgroupInformation(viewgroupinfourl);




//////////Back button

        assert lneditgroupback != null;
        // Does the same as onBackPressed, so both back paths return to the list in the same state.
        lneditgroupback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intentgroupshow = new Intent( Edit_Group_Information.this, Messaging_Groups.class);
                intentgroupshow.putExtra("SPINNER_VALUE", "group");
                intentgroupshow.putExtra("id", 4);
                startActivity(intentgroupshow);
                finish();
            }
        });


        ///////////cancel button
        assert btn_cancel != null;
        // Unlike the back paths, this starts nothing and just returns to whatever screen is below
        // this one.
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Edit_Group_Information.this.finish();
            }
        });


            /////////////update the group information

        assert btn_update != null;
        // Checks the name, builds the edit URL and sends it.
        btn_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // If encoding throws, groupname stays "" and the check below stops the update.
                String groupname = "";
                String description = "";

                try {
                    // Both values are trimmed and then encoded; for example, "Math Club " becomes
                    // "Math+Club", ready to append to the query string.
                    groupname = URLEncoder.encode(et_groupname.getText().toString().trim(), "UTF-8");
                    description = URLEncoder.encode(etdescription.getText().toString().trim(), "UTF-8");
                }catch (Exception e){
                    e.printStackTrace();
                    // custom device info class for send crash report
                    CrashReport.sendCrashReport(Edit_Group_Information.this, Edit_Group_Information.class.getSimpleName(), e);
                }

                // A name made only of spaces trims to "" and is rejected here; an empty
                // description is allowed.
                if (groupname.equals("")) {
                    Toast.makeText(Edit_Group_Information.this, "Please enter group name", Toast.LENGTH_LONG).show();
                } else {


                    // The edit travels as query parameters of a GET request, e.g.
                    // ...&action_type=edit_grp&grp_id=7&txtGrpName=Math+Club&txtGrpDesc=.
                    updategropinfourl = AppData.host + "/webservice/message_group.php?staff_id=" + AppData.STAFF_ID +
                                "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&action_type=edit_grp" + "&grp_id=" +
                            groupid + "&txtGrpName=" + groupname + "&txtGrpDesc=" + description;

                    UpdateGroupInfo(updategropinfourl);


                }


            }
        });
    }


    ////////////// view GROUP_INFORMATION
    private  void  ViewgroupInformation(String viewgroupurl){

        if(!Util.isConnected(Edit_Group_Information.this)){
            MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));

        }else{
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    viewgroupurl, null, new com.android.volley.Response.Listener<JSONObject>(){

                @Override
                public void onResponse(JSONObject response) {

                    try {
                        //fetching the string from json object
                        String groupname = response.getString("GROUP_NAME");
                        // A JSON null description is shown as an empty field instead of the text
                        // "null".
                        String description = JSONObject.NULL.equals(response.get("DESCRIPTION")) ? "" : response.getString("DESCRIPTION");

                        et_groupname.setText(groupname);
                        etdescription.setText(description);



                    }catch (Exception e){
                        e.printStackTrace();
                        // Parse failures are shown to the user as well as reported, unlike the
                        // success-flag path in the update request.
                        Toast.makeText(getApplicationContext(),"Error: " + e.getMessage(),Toast.LENGTH_LONG).show();
                        // custom device info class for send crash report
                        CrashReport.sendCrashReport(Edit_Group_Information.this, Edit_Group_Information.class.getSimpleName(), e);
                    }



                    // Placed after the catch so the dialog closes whether or not parsing
                    // succeeded.
                    hidepDialog();
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    // Request failures show the network_error text in ln_refresh.
                    MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh,ln_refresh,getResources().getString(R.string.network_error));

                    hidepDialog();
                }
            }){
                /**
                 * Authorization header
                 */
                @Override
                public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                    // Sends Authorization only when a token is set; otherwise no headers are
                    // added.
                    HashMap<String, String> headers = new HashMap<>();
                    /**
                     * Authorization
                     */
                    if(AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };

            //adding the request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);


        }

    }



    //////////////update grouup info
    private void UpdateGroupInfo(String updategropinfourl ){


        // When offline, nothing is sent and the no_connection text is shown in ln_refresh.
        if (!Util.isConnected(Edit_Group_Information.this)) {
            MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));

        } else {
            // The dialog stays up until a response listener calls hidepDialog.
            showpDialog();
            // making fresh volley request and getting json

            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    updategropinfourl, null, new com.android.volley.Response.Listener<JSONObject>(){
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // Both keys are read before the check, so a response without "msg" throws
                        // even when success is "1"; the catch then shows the error and the screen
                        // does not navigate.
                        String suc= response.getString("success");
                        String msg= response.getString("msg");
                        // On "1", the screen returns to the group list with the same extras as the
                        // back paths and finishes.
                        if(suc.equals("1")){
                            Intent intentgroupshow = new Intent( Edit_Group_Information.this, Messaging_Groups.class);
                            intentgroupshow.putExtra("SPINNER_VALUE", "group");
                            intentgroupshow.putExtra("id", 4);
                            startActivity(intentgroupshow);
                            finish();


                        }else{
                            // Any other success value leaves the user here with the server's msg,
                            // so the edits can be retried.
                            Toast.makeText(Edit_Group_Information.this, msg, Toast.LENGTH_LONG).show();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),"Error: " + e.getMessage(),Toast.LENGTH_LONG).show();
                        // custom device info class for send crash report
                        CrashReport.sendCrashReport(Edit_Group_Information.this, Edit_Group_Information.class.getSimpleName(), e);
                    }
                    // Runs on every path through onResponse, including after finish on success.
                    hidepDialog();
                }

            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh,ln_refresh,getResources().getString(R.string.network_error));

                    hidepDialog();
                }
            })
            {
                /**
                 * Authorization header
                 */
                @Override
                public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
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
            //adding the request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }




    }


}
