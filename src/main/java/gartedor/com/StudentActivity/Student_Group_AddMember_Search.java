/*
 * Lets a student search for users to add to the messaging group named by the GROUPID extra.
 * onCreate requests the profile list for the spinner through ViewProfileList, then wires the
 * toggles, spinner and search button, which keep string fields holding URL-encoded search terms
 * and Y/N flags. The search button joins those fields into a query URL and passes it to
 * MemberList. MemberList parses matches into the shared AppData.arrgroupmemberlist and opens the
 * results screen. Both requests are Volley GETs queued through AppController with an optional
 * Authorization header; offline state and network errors show a refresh fragment inside ln_refresh
 * instead.
 */
package gartedor.com.StudentActivity;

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

public class Student_Group_AddMember_Search extends AppCompatActivity {

    // Log tag
    private static final String TAG = Student_Group_AddMember_Search.class.getSimpleName();

    private Spinner spprofile;
    private ProgressDialog dialog;
    /**
     * Rebuilt on every search click just before it is handed to MemberList.
     */
    private String searchurl = "";
    private EditText et_last_name;
    private EditText et_first_name;
    private EditText etusername;
    /**
     * URL-encoded ID of the chosen spinner profile; until the spinner reports a selection it stays
     * empty and the search sends profile= with no value.
     */
    private String profileid = "";
    private LinearLayout ln_refresh;
    /**
     * Sent as _search_all_schools, Y or N; it starts at N and follows toggle_button_searchschool
     * only once that toggle's listener fires.
     */
    private String searchallschool = "N";
    private ToggleButton toggle_button_searchschool;
    private ToggleButton toggle_include_disableduser;
    /**
     * Sent as _dis_user, Y or N; it starts at N and follows toggle_include_disableduser only once
     * its listener fires.
     */
    private String includedisableduser = "N";
    /**
     * The three search terms are stored already trimmed and URL-encoded, so they can be
     * concatenated straight into the query string.
     */
    private String firstname = "";
    private String lastname = "";
    private String username = "";
    /**
     * Group from the GROUPID extra, passed on every navigation so the group view and results
     * screens work on the same group; empty when no extras were passed, null if extras exist
     * without that key.
     */
    private String groupid = "";
    /**
     * Profile rows parsed from the profile response; a new list is built on each successful load
     * and given to the spinner adapter.
     */
    private ArrayList<Student_schedule_setget> arr_sp_profile;

    @Override
    public void onBackPressed() {

        // Back starts the group view for the same group instead of calling super, so this activity
        // is not finished here.
        Intent i = new Intent(Student_Group_AddMember_Search.this, Student_Messaging_Groups_View.class);
        i.putExtra("GROUPID", groupid);
        startActivity(i);
    }

    // show progress
    private void showpDialog() {
        // Guarded so a second call does not show the dialog again; hidepDialog is guarded the same
        // way, so it is harmless when the dialog was never shown, as after the profile load.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    // hide progress
    private void hidepDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        // MyService is started whenever this screen pauses and stopped again in onResume, so from
        // this activity's side it runs only between a pause and the next resume.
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
        // Replaces the process-wide default handler for uncaught exceptions with one bound to this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Student_Group_AddMember_Search.this));

        setContentView(R.layout.student_groups_addmember_search);
        // Must exist before any request, because showpDialog and hidepDialog use it without a null
        // check; it is not cancelable, so the user cannot dismiss it while a search runs.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);


        spprofile = (Spinner) findViewById(R.id.spprofile);
        Button btn_search = (Button) findViewById(R.id.btn_search);

        et_last_name = (EditText) findViewById(R.id.et_last_name);
        et_first_name = (EditText) findViewById(R.id.et_first_name);
        etusername = (EditText) findViewById(R.id.etusername);

        LinearLayout lnsearchback = (LinearLayout) findViewById(R.id.lnsearchback);

        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

        toggle_button_searchschool = (ToggleButton) findViewById(R.id.toggle_button_searchschool);
        toggle_include_disableduser = (ToggleButton) findViewById(R.id.toggle_include_disableduser);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            groupid = extras.getString("GROUPID");

        }


        // The profile list depends only on the student ID, so it is requested once per onCreate.
        String profilelisturl = AppData.host + "/webservice/student/stu_search_group_member.php?student_id=" + AppData.STUDENT_ID;

        ViewProfileList(profilelisturl);



        assert lnsearchback != null;
        lnsearchback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors onBackPressed, passing groupid so the group view reopens the same group.
                Intent i = new Intent(Student_Group_AddMember_Search.this, Student_Messaging_Groups_View.class);
                i.putExtra("GROUPID", groupid);
                startActivity(i);
            }
        });

        toggle_button_searchschool.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                // Reads the toggle's state directly; the field ends as Y when checked and N
                // otherwise.
                if (toggle_button_searchschool.isChecked()) {

                    searchallschool = "Y";
                } else {

                    searchallschool = "N";
                }

            }
        });

        toggle_include_disableduser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (toggle_include_disableduser.isChecked()) {

                    includedisableduser = "Y";
                } else {

                    includedisableduser = "N";
                }

            }
        });


        spprofile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                // The spinner row keeps the profile ID as the text of tvschoollistid; encoding it
                // here lets the search button append profileid unchanged.
                TextView tv_profile_id = (TextView) v.findViewById(R.id.tvschoollistid);

                try {

                    profileid = URLEncoder.encode(tv_profile_id.getText().toString(), "UTF-8");

                } catch (Exception e) {
                    // If encoding fails, the error is printed and reported, and profileid keeps
                    // its previous value.
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Student_Group_AddMember_Search.this,Student_Group_AddMember_Search.class.getSimpleName(), e);
                }

            }

            // No selection leaves profileid as it was.
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        assert btn_search != null;
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // Each term is trimmed and then form-encoded, so for example "  Ann Lee "
                    // becomes Ann+Lee, and spaces or ampersands typed by the user cannot split the
                    // query; empty fields are sent as empty parameters.
                    firstname = URLEncoder.encode(et_first_name.getText().toString().trim(), "UTF-8");
                    lastname = URLEncoder.encode(et_last_name.getText().toString().trim(), "UTF-8");
                    username = URLEncoder.encode(etusername.getText().toString().trim(), "UTF-8");


                    // The AppData values and groupid are appended exactly as stored, without
                    // encoding, while the user-entered terms and profileid were encoded above.
                    searchurl = AppData.host + "/webservice/student/stu_message_group.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=add_grp_member_view&grp_id=" + groupid +
                            "&last=" + lastname + "&first=" + firstname + "&username=" + username + "&profile=" + profileid + "&_dis_user=" + includedisableduser + "&_search_all_schools=" + searchallschool;


                    MemberList(searchurl);

                } catch (
                        Exception e) {
                    // Any failure while building the URL skips the request; it is printed and
                    // reported, and no toast is shown.
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Student_Group_AddMember_Search.this,Student_Group_AddMember_Search.class.getSimpleName(), e);
                }


            }
        });

    }

    /**
     * Loads the spinner's profile options. When offline it shows the no-connection refresh
     * fragment and sends nothing; otherwise it queues a GET whose "profile" array of ID/TITLE
     * objects becomes arr_sp_profile. It never shows the progress dialog itself.
     */
    private void ViewProfileList(String url) {


        if (!Util.isConnected(getApplicationContext())) {

            ln_refresh.setPadding(0,0,0,0);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));

        }else {

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                arr_sp_profile = new ArrayList<Student_schedule_setget>();
                                // A missing "profile" key, or any row without ID or TITLE, throws
                                // into the catch; rows parsed before that are never shown, because
                                // the adapter is set only after the loop.
                                JSONArray jrrprofile = response.getJSONArray("profile");


                                for (int i = 0; i < jrrprofile.length(); i++) {

                                    Student_schedule_setget obj = new Student_schedule_setget();
                                    JSONObject jobj = jrrprofile.getJSONObject(i);

                                    obj.setID(jobj.getString("ID"));
                                    obj.setTITLE(jobj.getString("TITLE"));

                                    arr_sp_profile.add(obj);

                                }


                                Student_Group_Addmember_Search_adapter adapter_grade;

                                adapter_grade = new Student_Group_Addmember_Search_adapter(Student_Group_AddMember_Search.this, R.layout.teacher_slider_spinner, arr_sp_profile);
                                spprofile.setAdapter(adapter_grade);


                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Student_Group_AddMember_Search.this,Student_Group_AddMember_Search.class.getSimpleName(), e);
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }

                            // Runs after both a successful parse and a caught parse failure.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");

                    ln_refresh.setPadding(0,0,0,0);
                    // A network error shows the network-error refresh fragment in the same
                    // container used for the offline case.
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Authorization is sent only when a token exists; without one the request
                    // carries no extra headers.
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
     * Runs a member search. When offline it shows the no-connection refresh fragment; otherwise it
     * shows the progress dialog and queues a GET. If success is "1" it refills
     * AppData.arrgroupmemberlist from member_list and opens the results screen; any other value
     * shows the server's msg in a toast.
     */
    private void MemberList(String memberlistshowurl) {


        if (!Util.isConnected(getApplicationContext())) {

            ln_refresh.setPadding(0,0,0,0);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        }else {

            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    memberlistshowurl, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {


                                // The shared list is replaced before success is checked, so a
                                // failed or malformed response leaves it empty rather than holding
                                // the previous search's results.
                                AppData.arrgroupmemberlist = new ArrayList<MemberList_SetGet>();

                                // Both success and msg must be present, even on success; otherwise
                                // parsing throws into the catch.
                                String success = response.getString("success");
                                String msg = response.getString("msg");

                                // Any value other than the string "1" is treated as a failed
                                // search.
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

                                        // STATUS is optional per row; when it is absent the row
                                        // stores an empty string instead of being left unset.
                                        if (jobj.has("STATUS")) {

                                            memberlistsetgetobj.setSTATUS(jobj.getString("STATUS"));

                                        } else {
                                            memberlistsetgetobj.setSTATUS("");

                                        }

                                        AppData.arrgroupmemberlist.add(memberlistsetgetobj);

                                    }


                                    // The results travel through AppData.arrgroupmemberlist; the
                                    // intent carries only the group ID plus the SPINNER_VALUE and
                                    // id extras.
                                    Intent intent = new Intent(Student_Group_AddMember_Search.this, Student_Groups_AddMember_SearchResult.class);
                                    intent.putExtra("GROUPID", groupid);
                                    intent.putExtra("SPINNER_VALUE", "group");
                                    intent.putExtra("id",4);
                                    startActivity(intent);

                                } else {

                                    Toast.makeText(Student_Group_AddMember_Search.this, msg, Toast.LENGTH_LONG).show();

                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Student_Group_AddMember_Search.this,Student_Group_AddMember_Search.class.getSimpleName(), e);
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }

                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");

                    // On network failure the dialog is hidden and the shared list is left as it
                    // was before this request.
                    ln_refresh.setPadding(0,0,0,0);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Same optional Authorization header as the profile request.
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };

            // Replaces Volley's default policy for the search: Volley's default initial timeout, at most
            // one retry, and a backoff multiplier of 1.0 so a retry keeps the same timeout.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                    1,
                    1.0f));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }

    }
}
