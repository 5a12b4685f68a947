/*
 * Lets a parent search for people to add to a messaging group. On creation it sends one GET
 * request for the list of profiles and puts the results in a spinner. The toggles, the spinner
 * choice and the three text fields update fields on this activity, and the search button joins
 * them into a second GET URL. A successful search fills the shared AppData.arrgroupmemberlist and
 * opens the result screen. Any other outcome stays on this screen and shows a toast or a message
 * fragment in ln_refresh. The group id arrives in the GROUPID extra and is passed on to every
 * screen this activity opens.
 */
package gartedor.com.ParentActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import gartedor.com.Model.MemberList_SetGet;
import gartedor.com.Model.Student_schedule_setget;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.Student_Adapter.Student_Group_Addmember_Search_adapter;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_Group_AddMember_Search extends AppCompatActivity {
    /**
     * Holds the search URL built at the last press of the search button; it is rebuilt on every
     * press.
     */
    private String searchurl = "";
    /**
     * Profile entries that back the spinner; each profile-list response replaces the list.
     */
    private ArrayList<Student_schedule_setget> arr_sp_profile;
    private Spinner spprofile;
    private EditText et_last_name, et_first_name, etusername;
    private static final String TAG = Parent_Group_AddMember_Search.class.getSimpleName();
    private ProgressDialog dialog;
    /**
     * URL-encoded id of the selected spinner row. It stays empty until onItemSelected runs, so a
     * search made before the list loads sends an empty profile parameter.
     */
    private String profileid = "";
    private LinearLayout ln_refresh;
    private ToggleButton toggle_button_searchschool, toggle_include_disableduser;
    /**
     * Holds "Y" or "N" and is sent as _search_all_schools; it stays "N" until the toggle changes.
     * includedisableduser works the same way for _dis_user.
     */
    private String searchallschool = "N";
    private String includedisableduser = "N";
    /**
     * firstname, lastname and username hold the trimmed, URL-encoded text the fields had at the
     * last search press.
     */
    private String firstname = "";
    private String lastname = "";
    private String username = "";
    /**
     * Set from the GROUPID extra. It stays "" when the intent has no extras, and it becomes null
     * when the extras lack that key, because Bundle.getString returns null for a missing key.
     */
    private String groupid = "";

    /**
     * Checks the dialog first so that calling this twice does not show it twice.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Checks the dialog first, so both the success path and the error path of MemberList can call
     * this without tracking state.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Opens the group view with the current group id and does not call super. Back therefore does
     * not finish this activity, and this activity stays in the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, Parent_Messaging_Groups_View.class);
        i.putExtra("GROUPID", groupid);
        startActivity(i);
    }

    @Override
    protected void onPause() {
        // Starts MyService while this screen is in the background; onResume stops it again.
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
        // Replaces the default handler for uncaught exceptions on every thread of the process, not
        // only for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Parent_Group_AddMember_Search.this));
        setContentView(R.layout.parent_groups_addmember_search);
        // Creates the dialog before any request is sent, because showpDialog and hidepDialog
        // expect it to exist.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);

        spprofile = (Spinner) findViewById(R.id.spprofile);

        Button btn_search = findViewById(R.id.btn_search);
        et_last_name = (EditText) findViewById(R.id.et_last_name);
        et_first_name = (EditText) findViewById(R.id.et_first_name);
        etusername = (EditText) findViewById(R.id.etusername);
        LinearLayout lnsearchback = findViewById(R.id.lnsearchback);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        toggle_button_searchschool = (ToggleButton) findViewById(R.id.toggle_button_searchschool);
        toggle_include_disableduser = (ToggleButton) findViewById(R.id.toggle_include_disableduser);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.groupid = extras.getString("GROUPID");
        }

        String profilelisturl = AppData.host + "/webservice/parent/parent_search_group_member.php?parent_id=" + AppData.PARENT_ID;

        // Sends the profile request right away. Its response arrives later on the main thread, so
        // the spinner listener set below is already in place when the adapter is attached.
        ViewProfileList(profilelisturl);

        assert lnsearchback != null;
        lnsearchback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Parent_Group_AddMember_Search.this, Parent_Messaging_Groups_View.class);
                i.putExtra("GROUPID", groupid);
                startActivity(i);
            }
        });
        toggle_button_searchschool.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Reads the toggle's own checked state instead of the callback argument; the two
                // carry the same value.
                if (toggle_button_searchschool.isChecked()) {
                    searchallschool = "Y";
                } else {
                    searchallschool = "N";
                }
            }
        });
        toggle_include_disableduser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (toggle_include_disableduser.isChecked()) {
                    includedisableduser = "Y";
                } else {
                    includedisableduser = "N";
                }
            }
        });
        spprofile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the id from the tvschoollistid view inside the selected row, so the row
                // layout used by the spinner adapter must contain that view.
                TextView tv_profile_id = (TextView) view.findViewById(R.id.tvschoollistid);
                try {
                    // Encodes the id so it can be placed in the search query as it is. If encoding
                    // fails, the crash is reported and profileid keeps its previous value.
                    profileid = URLEncoder.encode(tv_profile_id.getText().toString(), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Parent_Group_AddMember_Search.this,Parent_Group_AddMember_Search.class.getSimpleName(),e);
                }
            }

            // Leaves profileid unchanged when nothing is selected.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        assert btn_search != null;
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Trims each field and then encodes it. For example, " Ann Lee " becomes
                    // "Ann+Lee", because URLEncoder turns spaces into '+'. Empty fields give empty
                    // parameters.
                    firstname = URLEncoder.encode(et_first_name.getText().toString().trim(), "UTF-8");
                    lastname = URLEncoder.encode(et_last_name.getText().toString().trim(), "UTF-8");
                    username = URLEncoder.encode(etusername.getText().toString().trim(), "UTF-8");
                    // Only the three text fields and profileid are encoded. groupid, the toggle
                    // flags and the AppData values are added to the URL as they are.
                    searchurl = AppData.host + "/webservice/parent/parent_message_group.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&action_type=add_grp_member_view&grp_id=" + groupid + "&last=" + lastname + "&first=" + firstname + "&username=" + username + "&profile=" + profileid + "&_dis_user=" + includedisableduser + "&_search_all_schools=" + searchallschool + "&profile_id=" + AppData.PARENT_PROFILE_ID + "&profile_id=" + AppData.PARENT_PROFILE_ID;
                    MemberList(searchurl);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Parent_Group_AddMember_Search.this,Parent_Group_AddMember_Search.class.getSimpleName(),e);
                }
            }
        });
    }


    /**
     * With no connection, shows the no_connection message in ln_refresh and sends nothing. No
     * progress dialog is shown for this request.
     */
    private void ViewProfileList(String url) {
        if (!Util.isConnected(this)) {
            MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));
        } else {
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The list is replaced before the array is read. If "profile" is
                                // missing, the new list stays empty and no adapter is set, so the
                                // spinner keeps its previous contents.
                                arr_sp_profile = new ArrayList<>();
                                JSONArray jrrprofile = response.getJSONArray("profile");
                                for (int i = 0; i < jrrprofile.length(); i++) {
                                    Student_schedule_setget obj = new Student_schedule_setget();
                                    // Every entry must have ID and TITLE strings; if one lacks
                                    // either, getString throws and the catch below shows a toast
                                    // with the error.
                                    JSONObject jobj = jrrprofile.getJSONObject(i);
                                    obj.setID(jobj.getString("ID"));
                                    obj.setTITLE(jobj.getString("TITLE"));
                                    arr_sp_profile.add(obj);
                                }

                                // Builds the spinner adapter with the teacher_slider_spinner row
                                // layout. The selection listener reads tvschoollistid from the
                                // rows this adapter creates.
                                Student_Group_Addmember_Search_adapter adapter_grade = new Student_Group_Addmember_Search_adapter(Parent_Group_AddMember_Search.this, R.layout.teacher_slider_spinner, arr_sp_profile);
                                spprofile.setAdapter(adapter_grade);

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Parent_Group_AddMember_Search.this,Parent_Group_AddMember_Search.class.getSimpleName(),e);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    // Network or server errors show the network_error message in ln_refresh
                    // instead of a toast.
                    MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.network_error));
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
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


    /**
     * With no connection, shows the no_connection message and sends nothing. Otherwise the dialog
     * is shown before the request is queued, and the success and error paths both end by hiding
     * it.
     */
    private void MemberList(String memberlistshowurl) {
        if (!Util.isConnected(this)) {
            MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest
                    (Request.Method.GET, memberlistshowurl, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The shared list is replaced before success is checked. A failed
                                // search or a parse error therefore also leaves
                                // AppData.arrgroupmemberlist empty.
                                AppData.arrgroupmemberlist = new ArrayList<>();
                                // A missing success or msg key throws here, and the catch handles
                                // it. hidepDialog still runs afterwards because it is called after
                                // the try/catch.
                                String success = response.getString("success");
                                String msg = response.getString("msg");
                                // Only the exact string "1" counts as success. Any other value
                                // shows the server's msg instead of opening the results.
                                if (success.equals("1")) {
                                    JSONArray jarrmemberlist = response.getJSONArray("member_list");
                                    for (int i = 0; i < jarrmemberlist.length(); i++) {
                                        MemberList_SetGet memberlistsetgetobj = new MemberList_SetGet();
                                        JSONObject jobj = jarrmemberlist.getJSONObject(i);
                                        memberlistsetgetobj.setFIRST_NAME(jobj.getString("FIRST_NAME"));
                                        memberlistsetgetobj.setPROFILE_ID(jobj.getString("PROFILE_ID"));
                                        memberlistsetgetobj.setUSERNAME(jobj.getString("USERNAME"));
                                        memberlistsetgetobj.setUSER_ID(jobj.getString("USER_ID"));
                                        memberlistsetgetobj.setIS_DISABLE(jobj.getString("IS_DISABLE"));
                                        memberlistsetgetobj.setLAST_NAME(jobj.getString("LAST_NAME"));
                                        // STATUS is optional and becomes "" when absent. Every
                                        // other field is required, and a missing one ends parsing
                                        // in the catch.
                                        if (jobj.has("STATUS"))
                                            memberlistsetgetobj.setSTATUS(jobj.getString("STATUS"));
                                        else
                                            memberlistsetgetobj.setSTATUS("");
                                        AppData.arrgroupmemberlist.add(memberlistsetgetobj);


                                    }
                                    // Opens the results only after all members are parsed, so the
                                    // result screen reads a list that is already complete.
                                    Intent intent = new Intent(Parent_Group_AddMember_Search.this, Parent_Groups_AddMember_SearchResult.class);
                                    intent.putExtra("GROUPID", groupid);
                                    intent.putExtra("SPINNER_VALUE", "group");
                                    intent.putExtra("id", 4);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(Parent_Group_AddMember_Search.this, msg, Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Parent_Group_AddMember_Search.this,Parent_Group_AddMember_Search.class.getSimpleName(),e);
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Logs the error and shows the network_error message in ln_refresh
                            // before hiding the dialog.
                            VolleyLog.d(TAG, "Error: " + error.getMessage());
                            MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.network_error));

                            hidepDialog();
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);

                    }
                    return headers;
                }
            };
            // Default initial timeout with one retry, so a failing search is sent at most twice
            // before the error listener runs.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            //Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

}
