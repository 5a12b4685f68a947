/*
 * Lets a teacher search for users to add to a messaging group. On creation it loads a list of
 * profiles into a spinner, and the search button builds a query from the name fields, the selected
 * profile and two toggle flags. Both requests go through the app-wide Volley queue and carry an
 * Authorization header when AppData.authtoken is set. A successful search refills the shared
 * AppData.arrgroupmemberlist and only then starts the result screen with the group id. Back
 * navigation returns to the group view with the same group id.
 */
package gartedor.com.TeacherActivity;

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

import gartedor.com.Student_Adapter.Student_Group_Addmember_Search_adapter;
import gartedor.com.Model.MemberList_SetGet;
import gartedor.com.Model.Student_schedule_setget;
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

public class Group_AddMember_Search extends AppCompatActivity {
    private final static String TAG = Group_AddMember_Search.class.getSimpleName();
    /**
     * profileid holds the URL-encoded id of the selected spinner row and stays empty until the
     * spinner reports a selection, so a search before that sends an empty profile value.
     */
    private String searchurl = "", profileid = "";
    private EditText et_last_name, et_first_name, etusername;
    private Spinner spprofile;
    private LinearLayout ln_refresh;
    private ArrayList<Student_schedule_setget> arr_sp_profile;
    private ProgressDialog dialog;
    private ToggleButton toggle_button_searchschool, toggle_include_disableduser;
    /**
     * The two flags hold "Y" or "N" for the query and change only in the toggle listeners. groupid
     * keeps "" only when the intent carries no extras at all.
     */
    private String searchallschool = "N", includedisableduser = "N", firstname = "", lastname = "", username = "", groupid = "";

    /**
     * The isShowing check keeps a second search press from calling show on a dialog that is
     * already visible.
     */
    private void showpDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Called from both the success and error callbacks, so the check avoids dismissing a dialog
     * that is already closed.
     */
    private void hidepDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    /**
     * Starts the group view instead of calling super, so this method does not finish the activity
     * and it stays on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Group_AddMember_Search.this, Messaging_Groups_View.class);
        i.putExtra("GROUPID", groupid);
        startActivity(i);
    }

    /**
     * MyService runs while this screen is paused and is stopped again in onResume, so the two
     * overrides must stay paired.
     */
    @Override
    protected void onPause() {
        Intent service = new Intent(Group_AddMember_Search.this, MyService.class);
        startService(service);
        super.onPause();

    }

    @Override
    protected void onResume() {
        Intent service = new Intent(Group_AddMember_Search.this, MyService.class);
        stopService(service);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler each time the activity is created, not only
        // for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Group_AddMember_Search.this));
        setContentView(R.layout.groups_addmember_search);
        // Non-cancelable, so the user cannot dismiss it while a search is running; only
        // hidepDialog closes it.
        dialog = MyCustomProgressDialog.ctor(Group_AddMember_Search.this);
        dialog.setCancelable(false);
        spprofile=(Spinner)findViewById(R.id.spprofile);
        Button btn_search = (Button)findViewById(R.id.btn_search);
        et_last_name=(EditText)findViewById(R.id.et_last_name);
        et_first_name=(EditText)findViewById(R.id.et_first_name);
        etusername=(EditText)findViewById(R.id.etusername);
        LinearLayout lnsearchback = (LinearLayout)findViewById(R.id.lnsearchback);
        ln_refresh = (LinearLayout)findViewById(R.id.ln_refresh);
        toggle_button_searchschool = (ToggleButton)findViewById(R.id.toggle_button_searchschool);
        toggle_include_disableduser = (ToggleButton)findViewById(R.id.toggle_include_disableduser);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
              groupid = extras.getString("GROUPID");
        }

        // Always asks for profile=teacher for the current STAFF_ID, and is loaded once per
        // creation with no retry button of its own.
        String profilelisturl = AppData.host + "/webservice/search_group_member.php?staff_id=" + AppData.STAFF_ID + "&profile=teacher";

       ViewProfileList(profilelisturl);

        assert lnsearchback != null;
        lnsearchback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Group_AddMember_Search.this, Messaging_Groups_View.class);
                i.putExtra("GROUPID", groupid);
                startActivity(i);
            }
        });

        toggle_button_searchschool.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The flag is read only when the search button is pressed, so a toggle change
                // after a search takes effect on the next press.
                if(toggle_button_searchschool.isChecked())
                {
                    searchallschool="Y";
                }
                else
                {
                    searchallschool="N";
                }

            }
        });

        toggle_include_disableduser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(toggle_include_disableduser.isChecked())
                {
                    includedisableduser="Y";
                }
                else
                {
                    includedisableduser="N";
                }

            }
        });

        spprofile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The id comes from the tvschoollistid TextView in the selected row view, not from
                // the adapter's list. It is URL-encoded because it is pasted straight into the
                // query, so "a b" becomes "a+b".
                TextView tv_profile_id = (TextView) view.findViewById(R.id.tvschoollistid);
                try {
                    profileid = URLEncoder.encode(tv_profile_id.getText().toString(), "UTF-8");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Group_AddMember_Search.this, Group_AddMember_Search.class.getSimpleName(), e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        assert btn_search != null;
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 try{
                     // Each field is trimmed and then encoded, so " Ann Lee " is sent as
                     // "Ann+Lee". An empty field yields an empty parameter rather than being left
                     // out.
                     firstname=URLEncoder.encode(et_first_name.getText().toString().trim(), "UTF-8");
                     lastname=URLEncoder.encode(et_last_name.getText().toString().trim(), "UTF-8");
                     username=URLEncoder.encode(etusername.getText().toString().trim(), "UTF-8");
                     // School, year and staff come from shared AppData values read at press time.
                     // groupid is concatenated without encoding, while the profile and the two
                     // flags reflect the last spinner and toggle state.
                     searchurl = AppData.host + "/webservice/message_group.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear="
                             + AppData.new_school_year + "&action_type=add_grp_member_view&grp_id=" + groupid

                             + "&last=" +lastname
                             + "&first=" + firstname
                             + "&username=" + username
                             + "&profile=" + profileid
                             + "&_dis_user=" + includedisableduser
                             + "&_search_all_schools=" + searchallschool ;

                     MemberList(searchurl);

                 }
                 catch (Exception e)
                 {
                     e.printStackTrace();
                     // An encoding failure is reported and no request is sent.
                     CrashReport.sendCrashReport(Group_AddMember_Search.this, Group_AddMember_Search.class.getSimpleName(), e);
                 }
            }
        });
    }


    /**
     * When offline, shows a refresh fragment in ln_refresh with the no-connection text and sends
     * nothing. Otherwise it fetches the "profile" array and turns each ID/TITLE pair into a
     * spinner row. Unlike the member search, it shows no progress dialog.
     */
    private void ViewProfileList(String url) {
        if (!Util.isConnected(this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The list is rebuilt on every response, so the spinner shows only
                                // the latest server list.
                                arr_sp_profile = new ArrayList<Student_schedule_setget>();
                                // A missing "profile", ID or TITLE key throws. The catch then
                                // shows a toast and a crash report, and the spinner keeps whatever
                                // adapter it had before.
                                JSONArray jrrprofile = response.getJSONArray("profile");
                                for (int i = 0; i < jrrprofile.length(); i++) {
                                    Student_schedule_setget obj = new Student_schedule_setget();
                                    JSONObject jobj = jrrprofile.getJSONObject(i);
                                    obj.setID(jobj.getString("ID"));
                                    obj.setTITLE(jobj.getString("TITLE"));
                                    arr_sp_profile.add(obj);
                                }
                                Student_Group_Addmember_Search_adapter adapter_grade = new Student_Group_Addmember_Search_adapter(Group_AddMember_Search.this, R.layout.teacher_slider_spinner, arr_sp_profile);
                                spprofile.setAdapter(adapter_grade);

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Group_AddMember_Search.this, Group_AddMember_Search.class.getSimpleName(), e);
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    // A network failure shows the same refresh area, this time with the
                    // network_error text.
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));

                }
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    // Without a token, the request goes out with no Authorization header at all.
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }

            };

            // Volley delivers both callbacks on the main thread, which is why they can touch the
            // spinner directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }

    }

    /**
     * Checks connectivity, shows the blocking dialog, then sends the search. A "success" of "1"
     * parses member_list and opens the result screen; any other value shows the server's msg as a
     * toast.
     */
    private void MemberList(String memberlistshowurl) {
        if (!Util.isConnected(this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    memberlistshowurl, null,

                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            String success, msg;

                            try {
                                // Replaced before the success check, so a failed or rejected
                                // search leaves the shared list empty instead of holding the
                                // previous results.
                                AppData.arrgroupmemberlist = new ArrayList<MemberList_SetGet>();
                                success = response.getString("success");
                                // msg is required even on success; if it is absent, the whole
                                // response falls into the catch and no screen opens.
                                msg = response.getString("msg");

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
                                        // STATUS is the only optional member field and defaults to
                                        // "". Any of the other six keys missing aborts the whole
                                        // list.
                                        if(jobj.has("STATUS")){
                                            memberlistsetgetobj.setSTATUS(jobj.getString("STATUS"));
                                        }else{
                                            memberlistsetgetobj.setSTATUS("");
                                        }

                                        AppData.arrgroupmemberlist.add(memberlistsetgetobj);
                                    }
                                    // The result screen gets the group id, SPINNER_VALUE "group"
                                    // and id 4, and this activity is not finished.
                                    Intent intent =new Intent(Group_AddMember_Search.this, Groups_AddMember_SearchResult.class);
                                    intent.putExtra("GROUPID", groupid);
                                    intent.putExtra("SPINNER_VALUE", "group");
                                    intent.putExtra("id", 4);
                                    startActivity(intent);

                                } else {
                                    Toast.makeText(Group_AddMember_Search.this, msg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Group_AddMember_Search.this, Group_AddMember_Search.class.getSimpleName(), e);
                            }
                            // Placed after the try/catch, so the dialog closes whether parsing
                            // succeeded, was rejected or threw.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    // The error path must also hide the dialog, since it is non-cancelable and
                    // would otherwise block the screen.
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };

            // The policy uses Volley's default initial timeout, at most one retry and the default backoff
            // multiplier. The profile request above keeps Volley's default policy.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
