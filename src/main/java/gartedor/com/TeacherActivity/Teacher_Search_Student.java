/*
 * Runs a student search from three typed fields and hands the matches to the results screen. The
 * search button builds the full search_student.php query, URL-encoding the last name, first name
 * and student id, and passes it to searchstudent. That method posts it through the shared Volley
 * queue with the Authorization header when a token is held, turns each entry of student_data into
 * a Post_Final_Grade_SetGet and stores the list in AppData before the next screen starts. The
 * progress dialog spans the request and is closed on every callback path.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import gartedor.com.Model.Post_Final_Grade_SetGet;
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

/**
 * The teacher's student search, opened from Teacher_Student_List: the name and student id filled in go to
 * search_student.php, the matches are put in AppData.arrschedulesearchvalue and shown by
 * Teacher_Student_List_AfterSearch. A search that matches nobody shows the answer's msg.
 */
public class Teacher_Search_Student extends AppCompatActivity {

    /**
     * Search inputs read only when the search button is tapped; their text is trimmed and encoded
     * by encoded.
     */
    private EditText etlastname, etfirstname, etstudentid;
    /**
     * Holds the refresh panel that replaces the form's feedback when there is no connection or the
     * request fails.
     */
    private LinearLayout ln_refresh;
    private ProgressDialog dialog;

    @Override
    protected void onPause() {
        // MyService is started when this screen goes to the background and stopped in onResume.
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
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Teacher_Search_Student.this));
        setContentView(R.layout.teacher_search_student);
        dialog = MyCustomProgressDialog.ctor(this);
        // The dialog cannot be cancelled by the user; only the response or error callback
        // dismisses it.
        dialog.setCancelable(false);

        etlastname = (EditText) findViewById(R.id.etlastname);
        etfirstname = (EditText) findViewById(R.id.etfirstname);
        etstudentid = (EditText) findViewById(R.id.etstudentid);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        LinearLayout lnback = (LinearLayout) findViewById(R.id.lnback);
        Button btn_search = (Button) findViewById(R.id.btn_search);

        lnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back just finishes, returning to whatever screen opened the search.
                finish();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same query as Teacher_Student_List's, with the typed fields URL-encoded and
                // the criteria that this screen does not ask for left empty.
                String search_url = AppData.host + "/webservice/search_student.php?school_id=" + AppData.new_current_school
                        + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id
                        + "&mp_id=" + AppData.new_term + "&last=" + encoded(etlastname) + "&first=" + encoded(etfirstname)
                        + "&stuid=" + encoded(etstudentid) + "&altid=&addr=&city=&state=&zip=&grade=&activity_id=&mp_comments="
                        + "&day_from_birthdate=&month_from_birthdate=&day_to_birthdate=&month_to_birthdate=&goal_title=&goal_description=&progress_name=&progress_description=&med_date="
                        + "&doctors_note_comments=&type=&imm_date=&imm_comments=&ma_date=&med_alrt_title=&nv_date=&reason="
                        + "&result=&med_vist_comments=&include_inactive=" + AppData.include_inactive;
                searchstudent(search_url);
            }
        });
    }

    /**
     * Trims then encodes as UTF-8, so "O'Neil Ann" is sent as "O%27Neil+Ann" and an empty field
     * sends an empty value.
     */
    private static String encoded(EditText field) {
        try {
            return URLEncoder.encode(field.getText().toString().trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this only turns the checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }

    private void searchstudent(String search_url) {
        // Offline, the panel is added and the method returns before showing the dialog.
        if (!Util.isConnected(this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
            return;
        }
        dialog.show();
        // A POST with no body; every criterion travels in the query string built by the click
        // handler.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, search_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String suc = response.getString("success");
                            if (suc.equals("1")) {
                                // Built fully before being stored, so an exception part-way leaves
                                // the previous AppData list untouched.
                                ArrayList<Post_Final_Grade_SetGet> found = new ArrayList<>();
                                JSONArray student_data = response.getJSONArray("student_data");
                                // With success "1" and an empty student_data array the empty list
                                // is still stored and the results screen still opens.
                                for (int i = 0; i < student_data.length(); i++) {
                                    JSONObject st = student_data.getJSONObject(i);
                                    Post_Final_Grade_SetGet ob = new Post_Final_Grade_SetGet();
                                    // These keys are read with getString and must be present; a
                                    // missing one throws and drops the whole search result.
                                    ob.setFULL_NAME(st.getString("FULL_NAME"));
                                    ob.setLAST_NAME(st.getString("LAST_NAME"));
                                    ob.setFIRST_NAME(st.getString("FIRST_NAME"));
                                    ob.setMIDDLE_NAME(st.getString("MIDDLE_NAME"));
                                    ob.setSTUDENT_ID(st.getString("STUDENT_ID"));
                                    ob.setPHONE(st.getString("PHONE"));
                                    ob.setALT_ID(st.getString("ALT_ID"));
                                    ob.setSCHOOL_ID(st.getString("SCHOOL_ID"));
                                    ob.setGRADE_ID(st.getString("GRADE_ID"));
                                    // ACTIVE and ACTIVE_SCHEDULE use optString, so an entry
                                    // without them gets an empty string instead of failing.
                                    ob.setACTIVE(st.optString("ACTIVE"));
                                    ob.setACTIVE_SCHEDULE(st.optString("ACTIVE_SCHEDULE"));
                                    found.add(ob);
                                }
                                // Stored before startActivity, since the results screen is shown
                                // from this shared list.
                                AppData.arrschedulesearchvalue = found;
                                startActivity(new Intent(Teacher_Search_Student.this, Teacher_Student_List_AfterSearch.class));
                            } else {
                                Toast.makeText(Teacher_Search_Student.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure shows the exception text to the user and also sends
                            // a crash report.
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            CrashReport.sendCrashReport(Teacher_Search_Student.this, Teacher_Search_Student.class.getSimpleName(), e);
                        }
                        // Runs after every outcome of the try, so the dialog never stays open
                        // after an answer.
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error shows the network-error panel; the answer's msg is not shown on
                // this path.
                MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Without a token the request is sent with no Authorization header.
                if (AppData.authtoken != null) {
                    headers.put("Authorization", AppData.authtoken);
                }
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
