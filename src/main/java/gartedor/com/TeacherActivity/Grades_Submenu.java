/*
 * Builds the teacher's grades submenu, whose rows open the assignment grades, assignment types,
 * gradebook configuration and post-final-grade screens, with a navigation drawer that slides in
 * from the start edge. On creation it resets two shared counters in AppData and then queues two
 * GET requests back to back through the AppController queue. One request's success flag decides
 * whether the post-final-grade row is enabled or greyed out with a server message. The other fills
 * AppData fields and lists with gradebook settings and grade percentages and counts the child rows
 * it parses. Both requests send the AppData auth token as an Authorization header when it is set.
 * Leaving and returning to the screen starts and stops MyService.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.Model.Assignment_sorting_Setget;
import gartedor.com.Model.Final_grade_child_setget;
import gartedor.com.Model.Final_grade_header_setget;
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

public class Grades_Submenu extends AppCompatActivity {

    /**
     * Obtained when the activity object is constructed and used in onCreate only, to look up the
     * navigation fragment by its layout id.
     */
    private FragmentManager fm = getSupportFragmentManager();
    private DrawerLayout mDrawerLayout;
    /**
     * Holds the raw "custom_grade_success" string from the most recent gradebook response. It is
     * static, so the value outlives this activity instance and stays "0" until a response is
     * parsed.
     */
    public static String custom_succ="0";
    private static final String TAG = Grades_Submenu.class.getSimpleName();
    /**
     * Created in onCreate, so showpDialog and hidepDialog must not run before that. Only the
     * gradebook request shows this loader.
     */
    private ProgressDialog dialog;
    private LinearLayout ln_refresh;
    private RelativeLayout rl_postfinal_grade;
    private TextView tv_PostFinalGrades,tv_error_msg;
    private ImageView iv_arrow;
    // Show loader view
    private void showpDialog() {
        // The isShowing checks let these helpers be called more than once without showing or
        // dismissing twice.
        if (!dialog.isShowing())
            dialog.show();
    }

    // dismiss loader view
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Starts Teacher_Dashboard instead of calling super, so the default back behaviour does
        // not run from this screen.
        startActivity(new Intent(Grades_Submenu.this,Teacher_Dashboard.class));
    }
    @Override
    protected void onPause() {
        // The service is started each time this screen leaves the foreground and stopped in
        // onResume when it comes back.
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
        setContentView(R.layout.teacher_grades_submenu);
        // Replaces the default handler for uncaught exceptions with one bound to this activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Grades_Submenu.this));


        // Both counters are reset before gradebook_config runs because its parser only adds to
        // them. Without the reset, each visit would add its rows to the previous totals.
        AppData.child_count=0;
        AppData.child_count_custom=0;
        /*
         * Progress Dialog
         */
        dialog = MyCustomProgressDialog.ctor(Grades_Submenu.this);
        // The user cannot cancel the loader while the request is pending. It is dismissed only by
        // hidepDialog, which runs on both the success and the error path of gradebook_config.
        dialog.setCancelable(false);
        // The drawer fragment comes from this layout, and its lnlogout, btcross and btnok views
        // are used directly below. The fragment must therefore be present once setContentView has
        // run.
        final mNavigationFragment fragment = (mNavigationFragment) fm.findFragmentById(R.id.freagmentitem);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        RelativeLayout rl_assignments = (RelativeLayout) findViewById(R.id.rl_assignments);
        LinearLayout lnsecond = (LinearLayout) findViewById(R.id.lnsecond);
        LinearLayout lnfirst = (LinearLayout) findViewById(R.id.lnfirst);
        LinearLayout lnslider = (LinearLayout) findViewById(R.id.lnslider);

        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        RelativeLayout rlgradebookconfig = (RelativeLayout) findViewById(R.id.rlgradebookconfig);
        RelativeLayout rl_grades = (RelativeLayout) findViewById(R.id.rl_grades);
        rl_postfinal_grade = (RelativeLayout) findViewById(R.id.rl_postfinal_grade);
        tv_PostFinalGrades = (TextView) findViewById(R.id.tv_PostFinalGrades);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        tv_error_msg = (TextView) findViewById(R.id.tv_error_msg);
        assert lnsecond != null;
        ViewGroup.LayoutParams params = lnsecond.getLayoutParams();
        assert lnfirst != null;
        ViewGroup.LayoutParams lnfirstparams = lnfirst.getLayoutParams();
        // Only a width of exactly 600 changes the heights to these fixed values. Every other width
        // keeps the heights from the layout.
        if (Splash_Screen.width==600) {
            params.height = 700;
            lnfirstparams.height=90;
        }
        fragment.lnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The cross and OK buttons inside the drawer both close it from the start edge, and
        // lnslider opens it again.
        fragment.btcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        fragment.btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        assert lnslider != null;
        lnslider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

        assert rl_grades != null;
        rl_grades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Grades_Submenu.this, Teacher_Assignments_Grades.class));
            }
        });

        assert rl_assignments != null;
        rl_assignments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Grades_Submenu.this,  Assignments_Types_Lists.class));
            }
        });
        assert rlgradebookconfig != null;
        rlgradebookconfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Grades_Submenu.this, Gradebook_Configuration.class));
            }
        });
        // The query values are taken from the current AppData session fields and added to the URL
        // as they are.
        String post_final_grade_error_msg_url=AppData.host+"/webservice/final_grade_msg.php?staff_id="+ AppData.STAFF_ID+"&school_id="+AppData.new_current_school+"&syear="+AppData.new_school_year+"&cpv_id="+ AppData.cpv_id+"&mp_id="+AppData.new_term;
        // This request runs before the gradebook request is queued, but the two responses may
        // arrive in either order. One only changes the post-final-grade row and the other only
        // changes AppData and the loader.
        postfinalgradeerrormsg(post_final_grade_error_msg_url);

        String gradebook_url=AppData.host+"/webservice/grade_configuration.php?type=view&staff_id="+ AppData.STAFF_ID+"&school_id="+AppData.new_current_school+"&syear="+AppData.new_school_year;
        gradebook_config( gradebook_url) ;

        // setOnClickListener also makes the row clickable. The later setClickable(false) in
        // postfinalgradeerrormsg still applies because Volley delivers the response on the main
        // thread after onCreate has returned.
        rl_postfinal_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Grades_Submenu.this, Post_Final_grade.class));
            }
        });
    }


    /**
     * Shows a no_connection refresh fragment in ln_refresh when the device is offline and sends
     * nothing. Otherwise it shows the loader and queues the configuration request.
     */
    private void gradebook_config(String gradebook_url) {
        if(!Util.isConnected(Grades_Submenu.this))
        {
            MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));
        }
        else {

            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    gradebook_url, null,

                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // If any of these three keys is missing, getString throws and
                                // control goes to the catch below. The lists are then not
                                // replaced, and the error message is shown in a toast.
                                String suc = response.getString("success");
                                 custom_succ = response.getString("custom_grade_success");
                                AppData.grades_count= response.getString("grades_count");
                                // The four lists are replaced with empty ones before success is
                                // checked. A response whose success is anything other than "1"
                                // therefore leaves them empty rather than holding the previous
                                // data.
                                AppData.arr_final_grade_header=new ArrayList<>();
                                AppData.arr_custom_grade=new ArrayList<>();
                                AppData.arr_assignment_sorting=new ArrayList<>();
                                AppData.grades_rounding=new ArrayList<>();
                                // The text "1" is the only value treated as success. In every
                                // other case only custom_succ and grades_count are updated.
                                if(suc.equals("1")) {

                                    JSONObject jobjjeneral=response.getJSONObject("general");
                                    AppData.ASSIGNMENT_SORTING=jobjjeneral.getString("ASSIGNMENT_SORTING");
                                    AppData.WEIGHT=jobjjeneral.getString("WEIGHT");
                                    AppData.ANOMALOUS_MAX=jobjjeneral.getString("ANOMALOUS_MAX");
                                    AppData.LATENCY=jobjjeneral.getString("LATENCY");
                                    AppData.COMMENT_A=jobjjeneral.getString("COMMENT_A");
                                    AppData.ELIGIBILITY_CUMULITIVE=jobjjeneral.getString("ELIGIBILITY_CUMULITIVE");

                                    AppData.DEFAULT_DUE=jobjjeneral.getString("DEFAULT_DUE");
                                    AppData.DEFAULT_ASSIGNED=jobjjeneral.getString("DEFAULT_ASSIGNED");
                                    AppData.ROUNDING=jobjjeneral.getString("ROUNDING");



                                    // Both assignment_sorting and grades_rounding entries are
                                    // stored as title/value pairs in the same setter/getter type,
                                    // in server order.
                                    JSONArray jarryassignment_sorting=response.getJSONArray("assignment_sorting");
                                    for(int k=0;k<jarryassignment_sorting.length();k++)
                                    {
                                        Assignment_sorting_Setget assignment_sorting_setget=new Assignment_sorting_Setget();
                                        JSONObject jobjassignmentsorting=jarryassignment_sorting.getJSONObject(k);
                                        assignment_sorting_setget.setTitle(jobjassignmentsorting.getString("title"));
                                        assignment_sorting_setget.setValue(jobjassignmentsorting.getString("value"));
                                        AppData.arr_assignment_sorting.add(assignment_sorting_setget);
                                    }

                                    JSONArray jarrgrades_rounding=response.getJSONArray("grades_rounding");
                                    for(int k=0;k<jarrgrades_rounding.length();k++)
                                    {
                                        Assignment_sorting_Setget gradesrounding_setget=new Assignment_sorting_Setget();
                                        JSONObject jobjassignmentsorting=jarrgrades_rounding.getJSONObject(k);
                                        gradesrounding_setget.setTitle(jobjassignmentsorting.getString("title"));
                                        gradesrounding_setget.setValue(jobjassignmentsorting.getString("value"));
                                        AppData.grades_rounding.add(gradesrounding_setget);
                                    }


                                    // Each entry becomes one header. Its children come from the
                                    // optional "SEM" array, and a header without "SEM" is still
                                    // added with an empty child list.
                                    JSONArray jrr = response.getJSONArray("final_grade_percentage");
                                    for (int j = 0; j <jrr.length();j++) {
                                        final JSONObject jsonObject = jrr.getJSONObject(j);

                                        ArrayList<Final_grade_child_setget> arr_final_grade_child = new ArrayList<>();
                                        String header = jsonObject.getString("HEADER");

                                        final Final_grade_header_setget ob_header=new Final_grade_header_setget();
                                        ob_header.setHeader_title(header);

                                        if ((jsonObject.has("SEM")))
                                        {
                                            JSONArray semarray = jsonObject.getJSONArray("SEM");
                                            for (int i = 0; i < semarray.length(); i++) {
                                                JSONObject mjobj = semarray.getJSONObject(i);
                                                Final_grade_child_setget ob1=new Final_grade_child_setget();
                                                String title=mjobj.getString("title");
                                                ob1.setChild_title(title);
                                                String name = mjobj.getString("name");
                                                ob1.setChild_name(name);

                                                String val = mjobj.getString("value");
                                                // getString returns the text "null" for a JSON null,
                                                // so both that and an empty string are stored as
                                                // "0". For example, a value of null becomes "0" and
                                                // "85" stays "85".
                                                if (val.equals("null") || val.equals("")) {
                                                    ob1.setChild_value("0");
                                                } else {
                                                    ob1.setChild_value(val);
                                                }
                                                // Counts children across all headers. For example,
                                                // two headers with 3 and 2 SEM entries bring
                                                // child_count to 5 after the reset in onCreate.
                                                AppData.child_count+=1;

                                                arr_final_grade_child.add(ob1);
                                            }
                                        }
                                        ob_header.setArr_final_grade_child(arr_final_grade_child);
                                        AppData.arr_final_grade_header.add(ob_header);
                                    }


                                    // Unlike "SEM", the "CUSTOM_VALUE" array is required here, and
                                    // these keys are upper case. A missing key throws and ends the
                                    // parse, leaving the lists and child_count_custom partly
                                    // filled.
                                    JSONArray jrr_custom = response.getJSONArray("custom_grade_data");
                                    for (int j = 0; j <jrr_custom.length();j++) {
                                        final JSONObject jsonObject = jrr_custom.getJSONObject(j);

                                        ArrayList<Final_grade_child_setget> arr_final_grade_child = new ArrayList<>();
                                        String header = jsonObject.getString("COURSE_TITLE");

                                        final Final_grade_header_setget ob_header=new Final_grade_header_setget();
                                        ob_header.setHeader_title(header);

                                        JSONArray semarray = jsonObject.getJSONArray("CUSTOM_VALUE");
                                        for (int i = 0; i < semarray.length(); i++) {
                                            JSONObject mjobj = semarray.getJSONObject(i);
                                            Final_grade_child_setget ob1=new Final_grade_child_setget();
                                            String title=mjobj.getString("TITLE");
                                            ob1.setChild_title(title);
                                            String name = mjobj.getString("NAME");
                                            ob1.setChild_name(name);
                                            String val = mjobj.getString("VALUE");
                                            // A null or empty custom value is stored as "0", the
                                            // same as in the SEM loop.
                                            if (val.equals("null") || val.equals("")) {
                                                ob1.setChild_value("0");
                                            } else {
                                                ob1.setChild_value(val);
                                            }
                                            // Counted separately from child_count, one for each
                                            // custom value across all courses.
                                            AppData.child_count_custom+=1;

                                            arr_final_grade_child.add(ob1);
                                        }
                                        ob_header.setArr_final_grade_child(arr_final_grade_child);
                                        AppData.arr_custom_grade.add(ob_header);
                                    }


                                }

                            } catch (Exception e) {
                                // Any parse failure is printed, shown to the user as a toast with
                                // the exception message, and sent through CrashReport.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Grades_Submenu.this, Grades_Submenu.class.getSimpleName(),e);
                            }


                            // Runs after the try/catch, so the loader is dismissed whether parsing
                            // succeeded or failed.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " );
                    // handle error
                    MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh,ln_refresh,getResources().getString(R.string.network_error));

                    hidepDialog();

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();

                    // The Authorization header is only added when a token is set. Otherwise the
                    // request goes out with no headers.
                    if(AppData.authtoken!=null)
                    {
                    headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            // The request goes onto the shared AppController queue, and its listeners run later.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }

    }


    /**
     * Checks whether final grades can be posted and enables or disables the post-final-grade row
     * to match. It shows no loader. When offline it uses MyUtil.showFragment instead of
     * addRefreshFragment, in the same ln_refresh container.
     */
    public void postfinalgradeerrormsg(String post_final_grade_error_msg_url)
    {
            if(!Util.isConnected(Grades_Submenu.this))
            {
                MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh, ln_refresh,getResources().getString(R.string.no_connection));
            }
            else
            {
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        post_final_grade_error_msg_url, null,

                        new Response.Listener<JSONObject>() {
                            // Fields of the listener object, overwritten by each response it
                            // handles.
                            String suc = null,msg=null;
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                   suc = response.getString("success");
                                   msg = response.getString("msg");
                                    // On "1" the row becomes clickable, its arrow is shown and any
                                    // earlier message is hidden. On any other value the row stops
                                    // responding to taps and its title gets a different colour.
                                    // The arrow goes INVISIBLE, so it keeps its space, and the
                                    // server's msg is shown in its own colour.
                                    if(suc.equals("1")) {
                                        tv_error_msg.setVisibility(View.GONE);
                                        rl_postfinal_grade.setClickable(true);
                                        tv_PostFinalGrades.setTextColor(Color.parseColor("#052d47"));
                                        iv_arrow.setVisibility(View.VISIBLE);
                                     }else{
                                        rl_postfinal_grade.setClickable(false);
                                        tv_PostFinalGrades.setTextColor(Color.parseColor("#C9C9C9"));
                                        iv_arrow.setVisibility(View.INVISIBLE);
                                        tv_error_msg.setVisibility(View.VISIBLE);
                                        tv_error_msg.setText(msg);
                                        tv_error_msg.setTextColor(Color.parseColor("#E44348"));
                                    }
                                } catch (Exception e) {
                                    // A missing "success" or "msg" key is reported through
                                    // CrashReport only, with no toast. The row keeps whatever
                                    // state it already had.
                                    e.printStackTrace();
                                    CrashReport.sendCrashReport(Grades_Submenu.this, Grades_Submenu.class.getSimpleName(),e);
                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: ");
                        // handle error
                       MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh, ln_refresh,getResources().getString(R.string.network_error));
                        }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();

                        // As in gradebook_config, the token is sent only when it is not null.
                        if(AppData.authtoken!=null)
                        {
                            headers.put("Authorization", AppData.authtoken);
                        }
                        return headers;
                    }
                };
                AppController.getInstance().addToRequestQueue(jsonObjReq);
            }
   }

}
