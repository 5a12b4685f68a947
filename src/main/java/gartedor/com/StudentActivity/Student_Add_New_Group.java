/*
 * Lets a student create a messaging group by name and optional description, then returns to the
 * group list once the server accepts it. The create button trims and URL-encodes both fields and
 * rejects an empty name. It builds a GET URL from AppData's host, student, school and school-year
 * values and hands it to addgroup, which checks connectivity, shows the blocking dialog and queues
 * a Volley request. The response callback either opens Student_Messaging_Groups or shows the
 * server's message. showpDialog and hidepDialog use the dialog created in onCreate, so they only
 * work after onCreate has run.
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

public class Student_Add_New_Group extends AppCompatActivity
{
    private EditText et_groupname,etdescription;
    /**
     * Rebuilt on every create tap from the current field values and AppData, then passed to
     * addgroup.
     */
    private String addgroupurl="";
    private static final String TAG = Student_Add_New_Group.class.getSimpleName();
    /**
     * Created in onCreate and made non-cancelable, so once shown it stays until a response or
     * error callback calls hidepDialog.
     */
    private ProgressDialog dialog;
    /**
     * Container where MyUtil.addRefreshFragment puts the no-connection or network-error view.
     */
    private LinearLayout ln_refresh;
    /**
     * The isShowing guards make both helpers safe to call twice in a row.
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
     * Opens the group list with the same extras ("SPINNER_VALUE" = "group", "id" = 4) as the
     * header back button and the success path, so all three land on the same screen.
     */
    @Override
    public void onBackPressed()
    {
        Intent intentgroupshow = new Intent(Student_Add_New_Group.this, Student_Messaging_Groups.class);
        intentgroupshow.putExtra("SPINNER_VALUE","group");
        intentgroupshow.putExtra("id",4);
        startActivity(intentgroupshow);
    }

    /**
     * MyService runs while this screen is paused and is stopped again when it comes back to the
     * foreground.
     */
    @Override
    protected void onPause() {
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
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Sends any uncaught exception on any thread to UnCaughtException for the rest of the
        // process.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Student_Add_New_Group.this));

        setContentView(R.layout.student_messaging_group_add_new_group);
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS.TTF");
        Typeface custom_font_bold = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS-BOLD.TTF");
        TextView tv_creategroup = (TextView) findViewById(R.id.tv_creategroup);
        et_groupname = (EditText) findViewById(R.id.et_groupname);
        etdescription = (EditText) findViewById(R.id.etdescription);
        Button btn_create = (Button) findViewById(R.id.btn_create);
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        LinearLayout lncreategroupback =(LinearLayout) findViewById(R.id.lncreategroupback);
        ln_refresh =(LinearLayout) findViewById(R.id.ln_refresh);


        // Body and header sizes come from static values held on Splash_Screen.
        et_groupname.setTextSize(Splash_Screen.textsizebody);
        etdescription.setTextSize(Splash_Screen.textsizebody);
        assert tv_creategroup != null;
        tv_creategroup.setTextSize(Splash_Screen.textsizeheader);

        etdescription.setTypeface(custom_font);
        et_groupname.setTypeface(custom_font);
        tv_creategroup.setTypeface(custom_font_bold);


        assert lncreategroupback != null;
        lncreategroupback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intentgroupshow = new Intent(Student_Add_New_Group.this, Student_Messaging_Groups.class);
                intentgroupshow.putExtra("SPINNER_VALUE","group");
                intentgroupshow.putExtra("id",4);
                startActivity(intentgroupshow);
            }
        });

        assert btn_cancel != null;
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Cancel only finishes this activity; it does not start the group list the way
                // back does.
                finish();
            }
        });
        assert btn_create != null;
        btn_create.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String groupname = "", description = "";
                // Fields are trimmed and then URL-encoded so they can go straight into the query
                // string; for example "Study Team" becomes "Study+Team". If encoding throws, both
                // values stay "", so the empty-name check below shows the prompt.
                try {
                    groupname = URLEncoder.encode(et_groupname.getText().toString().trim(), "UTF-8");
                    description = URLEncoder.encode(etdescription.getText().toString().trim(), "UTF-8");
                }catch(Exception e)
                {e.printStackTrace();
                    CrashReport.sendCrashReport(Student_Add_New_Group.this,Student_Add_New_Group.class.getSimpleName(),e);
                }

                // The check runs after trimming, so a name of only spaces is rejected. An empty
                // description is allowed and is sent as an empty txtGrpDesc.
                if(groupname.equals(""))
                {
                    Toast.makeText(Student_Add_New_Group.this,"Please enter group name", Toast.LENGTH_LONG).show();
                }
                else
                {
                        // action_type=add_grp_submit selects the add operation on the shared
                        // stu_message_group endpoint.
                        addgroupurl = AppData.host+"/webservice/student/stu_message_group.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=add_grp_submit" + "&txtGrpName=" + groupname + "&txtGrpDesc=" + description;
                        addgroup(addgroupurl);
                }
            }
        });
    }


    /**
     * Does nothing but show the refresh view when offline. Otherwise it shows the dialog and
     * queues one GET whose callbacks dismiss the dialog on every path.
     */
    private void addgroup(String addgroupurl)
    {
        // No request is made and the dialog is never shown here, so hidepDialog is not needed on
        // this branch.
        if(!Util.isConnected(getApplicationContext()))
        {
            MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh,ln_refresh ,getResources().getString(R.string.no_connection));
        }
        else
            {
                showpDialog();
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,addgroupurl,null, new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try
                        {
                             // Both keys must be present: getString throws when one is missing,
                             // and a reply that lacks "msg" goes to the catch even when success is
                             // "1".
                             String suc=response.getString("success");
                             String msg=response.getString("msg");
                             // Only the string "1" counts as success. Any other value shows the
                             // server's msg text and keeps the user on this form to retry.
                             if(suc.equals("1"))
                             {
                                 Intent intentgroupshow = new Intent(Student_Add_New_Group.this, Student_Messaging_Groups.class);
                                 intentgroupshow.putExtra("SPINNER_VALUE","group");
                                 intentgroupshow.putExtra("id",4);
                                 startActivity(intentgroupshow);
                            }
                            else
                             {
                                Toast.makeText(Student_Add_New_Group.this, msg, Toast.LENGTH_LONG).show();
                            }
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            CrashReport.sendCrashReport(Student_Add_New_Group.this,Student_Add_New_Group.class.getSimpleName(),e);
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Runs after the success branch, the failure branch and the catch alike,
                        // so the non-cancelable dialog is always dismissed.
                        hidepDialog();

                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Network or HTTP failures replace the content with the refresh view that
                        // shows the network_error string.
                        VolleyLog.d(TAG,"Error: ");
                        MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh,ln_refresh ,getResources().getString(R.string.network_error));
                        hidepDialog();
                    }
                }) {
                    // Attaches the token as the Authorization header when AppData.authtoken is
                    // non-null; otherwise the request goes out with no extra headers.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError
                    {
                        Map<String, String> headers = new HashMap<String, String>();
                        if (AppData.authtoken != null)
                        {

                            headers.put("Authorization", AppData.authtoken);
                        }
                        return headers;
                    }
                };
                // The request runs on the shared AppController queue, and Volley delivers its
                // callbacks on the main thread, which lets them touch views directly.
                AppController.getInstance().addToRequestQueue(jsonObjReq);
            }
        }
}
