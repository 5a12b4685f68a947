/*
 * Loads one messaging group's name and description from the student web service into two edit
 * fields, lets the student change them, and sends the edit back. onCreate reads the GROUPID extra
 * and styles the views, then calls ViewgroupInformation at once; the update button URL-encodes the
 * fields and passes the edit URL to UpdateGroupInfo. Both requests share the progress dialog, the
 * ln_refresh container used for offline and error fragments, and an Authorization header taken
 * from AppData.authtoken. A successful edit opens Student_Messaging_Groups. MyService is started
 * whenever the screen pauses and stopped when it resumes.
 */
package gartedor.com.StudentActivity;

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
import com.android.volley.Response;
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

public class Student_Edit_Group_Information extends AppCompatActivity {
    /**
     * Created in onCreate before the first request, so showpDialog and hidepDialog must not run
     * before that point.
     */
    private ProgressDialog dialog;
    private EditText et_groupname,etdescription;
    /**
     * Rebuilt on each valid update click, so it holds the most recent edit URL.
     */
    private String updategropinfourl = "";
    /**
     * Empty until onCreate reads the GROUPID extra. It is appended to both request URLs without
     * encoding.
     */
    private String groupid = "";

    private static final String TAG = Student_Edit_Group_Information.class.getSimpleName();

    /**
     * The isShowing checks mean a repeated show or hide does nothing, for example when a callback
     * hides a dialog that is already closed.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Container into which MyUtil.addRefreshFragment places the no-connection or network-error
     * fragment for both requests.
     */
    private LinearLayout ln_refresh;

    @Override
    public void onBackPressed() {
        // Back opens the groups list with SPINNER_VALUE "group" and id 4 and finishes this screen.
        // The header back button and a successful update send the same extras, so keep all three
        // in sync.
        Intent intentgroupshow = new Intent(Student_Edit_Group_Information.this, Student_Messaging_Groups.class);
        intentgroupshow.putExtra("SPINNER_VALUE", "group");
        intentgroupshow.putExtra("id", 4);
        startActivity(intentgroupshow);
        finish();
    }

    @Override
    protected void onPause() {

        // Paired with onResume, so the service is started when the screen leaves the foreground
        // and stopped when it comes back.
        Intent sendmessageactivityIntent = new Intent(this, MyService.class);
        startService(sendmessageactivityIntent);
        super.onPause();
    }

    @Override
    protected void onResume() {

        Intent sendmessageactivityIntent = new Intent(this, MyService.class);
        stopService(sendmessageactivityIntent);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, so failures during setup also reach
        // UnCaughtException. This is the default handler for any thread that has no handler of its
        // own.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        setContentView(R.layout.student_edit_group_info);
        dialog = MyCustomProgressDialog.ctor(this);
        // With cancelling off, back cannot close the dialog while a request runs. Only hidepDialog
        // in the response and error callbacks closes it.
        dialog.setCancelable(false);

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS.TTF");
        Typeface custom_font_bold = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS-BOLD.TTF");
        TextView tveditgroup = (TextView)findViewById(R.id.tveditgroup);
        et_groupname = (EditText)findViewById(R.id.et_groupname);
        etdescription = (EditText)findViewById(R.id.etdescription);
        Button btn_update = (Button)findViewById(R.id.btn_update);
        Button btn_cancel = (Button)findViewById(R.id.btn_cancel);
        LinearLayout lneditgroupback = (LinearLayout)findViewById(R.id.lneditgroupback);
        ln_refresh = (LinearLayout)findViewById(R.id.ln_refresh);



        // Sizes come from static fields on Splash_Screen, so the body and header sizes are shared
        // with other screens.
        et_groupname.setTextSize(Splash_Screen.textsizebody);
        etdescription.setTextSize(Splash_Screen.textsizebody);


        etdescription.setTypeface(custom_font);
        et_groupname.setTypeface(custom_font);

        assert tveditgroup != null;
        tveditgroup.setTextSize(Splash_Screen.textsizeheader);
        tveditgroup.setTypeface(custom_font_bold);

        // Without extras, groupid keeps its empty default.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            groupid = bundle.getString("GROUPID");
        }

        // The selected_grp_view action returns the group's current fields. The AppData values are
        // concatenated as they are, without encoding.
        String viewgroupinfourl = AppData.host + "/webservice/student/stu_message_group.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=selected_grp_view&grp_id=" + groupid;
        // Runs once per onCreate, so recreating the activity reloads the fields from the server.
        ViewgroupInformation(viewgroupinfourl);

        assert lneditgroupback != null;
        lneditgroupback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentgroupshow = new Intent(Student_Edit_Group_Information.this, Student_Messaging_Groups.class);
                intentgroupshow.putExtra("SPINNER_VALUE", "group");
                intentgroupshow.putExtra("id", 4);
                startActivity(intentgroupshow);
                finish();
            }
        });

        assert btn_cancel != null;
        // Cancel only finishes this screen, without starting the groups list the way back and the
        // header button do.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        assert btn_update != null;
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupname = "";
                String description = "";

                // Each value is trimmed before encoding, so a name of only spaces becomes "". For
                // example, "  Study Group " is sent as "Study+Group".
                try {
                    groupname = URLEncoder.encode(et_groupname.getText().toString().trim(), "UTF-8");
                    description = URLEncoder.encode(etdescription.getText().toString().trim(), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Student_Edit_Group_Information.this, Student_Edit_Group_Information.class.getSimpleName(), e);
                }

                // Encoding an empty string gives an empty string, so this tests the trimmed input.
                // An empty description is allowed.
                if (groupname.equals("")) {
                    Toast.makeText(Student_Edit_Group_Information.this, "Please enter group name", Toast.LENGTH_LONG).show();
                } else {
                    // The edit_grp action carries the new name and description as txtGrpName and
                    // txtGrpDesc, next to the same identity parameters as the view request.
                    updategropinfourl = AppData.host + "/webservice/student/stu_message_group.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=edit_grp&grp_id=" + groupid + "&txtGrpName=" + groupname + "&txtGrpDesc=" + description;
                    UpdateGroupInfo(updategropinfourl);

                }
            }
        });
    }

    /**
     * When offline, only the no_connection refresh fragment is added: the dialog stays hidden and
     * no request is made. When online, the dialog is shown and a GET is queued; each callback
     * hides the dialog again.
     */
    private void ViewgroupInformation(String viewgroupurl) {
        if (!Util.isConnected(getApplicationContext())) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, viewgroupurl,null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Reading either key throws if it is absent. The catch then reports
                                // the error and leaves both fields as they were.
                                String groupname = response.getString("GROUP_NAME");
                                // A JSON null DESCRIPTION becomes an empty field, not a text form
                                // of null.
                                String description = JSONObject.NULL.equals(response.get("DESCRIPTION")) ? "" : response.getString("DESCRIPTION");

                                et_groupname.setText(groupname);
                                etdescription.setText(description);

                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Student_Edit_Group_Information.this, Student_Edit_Group_Information.class.getSimpleName(), e);
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                            // Called after the try/catch, so the dialog closes whether the fields
                            // were filled or parsing failed.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    // A Volley failure uses the network_error text, not no_connection, so the user
                    // can tell an offline device from a failed request.
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }

            };
            // Queued on the app-wide queue from AppController. Volley delivers both callbacks on
            // the main thread, so they can update views and start activities directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Same connectivity check, dialog handling and headers as ViewgroupInformation, but the
     * response decides whether to leave the screen.
     */
    private void UpdateGroupInfo(String updategropinfourl) {
        if (!Util.isConnected(getApplicationContext())) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, updategropinfourl,null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Both keys must be present; a missing key throws and reaches the
                                // catch below. success is compared as the string "1", and any
                                // other value shows the server's msg.
                                String suc = response.getString("success");
                                String msg = response.getString("msg");
                                // On success the extras match onBackPressed, so the groups list
                                // opens the same way as when going back.
                                if (suc.equals("1")) {
                                    Intent intentgroupshow = new Intent(Student_Edit_Group_Information.this, Student_Messaging_Groups.class);
                                    intentgroupshow.putExtra("SPINNER_VALUE", "group");
                                    intentgroupshow.putExtra("id", 4);
                                    startActivity(intentgroupshow);
                                    finish();
                                } else {
                                    Toast.makeText(Student_Edit_Group_Information.this, msg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Student_Edit_Group_Information.this, Student_Edit_Group_Information.class.getSimpleName(), e);
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                            // Runs on both the success path and the error path. After finish the
                            // dialog is still hidden.
                            hidepDialog();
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
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }

            };
            // Every tap on update that passes the name check queues a new request; the
            // non-cancellable dialog is what stops further taps while one is in progress.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
