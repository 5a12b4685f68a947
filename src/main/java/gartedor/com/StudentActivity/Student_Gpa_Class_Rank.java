/*
 * Shows a student's GPA, weighted and unweighted GPA, grade and class rank for a marking period,
 * loaded as JSON from the app's web service. onCreate binds the views and drawer buttons, builds
 * the request URL from AppData values for the current marking period, and passes it to
 * student_Gpa_class_rank. That method sends an authorized Volley GET and fills the views from the
 * response. The response also rebuilds the marking-period spinner, and picking another period
 * there builds a new URL and fetches again. The flagmarkingperiod counter keeps the selection
 * fired by filling the spinner from starting a second fetch.
 */
package gartedor.com.StudentActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.Student_Adapter.GpaClassMarkingPeriodListAdapter;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One screen of the student gradebook menu; its back button and the hardware back key both open
 * Student_Gradebook_Submenu.
 */
public class Student_Gpa_Class_Rank extends AppCompatActivity {

    /**
     * Tag used only by VolleyLog in the request error listener.
     */
    private static final String TAG  = Student_Gpa_Class_Rank.class.getSimpleName();
    private ImageView ivprofileimage;
    private DisplayImageOptions displayImageOptions;
    /**
     * Filled from the first entry of student_data in each successful response, and cleared when
     * the server reports no student.
     */
    private TextView tv_studentname,tv_studentid,tvweightedgpa,tvunweightedgpa,tvgrade
            ,tvgpa;
    //string
    private String studentgpaclassrank="";
    //spinner
    private Spinner spmarkingperiod;
    //array list
    private ArrayList<Slider_SetGet> arrmarkingperiod=null;
    /**
     * Number of spinner selection callbacks since the list was last rebuilt. Zero means the next
     * callback comes from filling the spinner, not from the user, so it must not refetch. Example:
     * after a rebuild it is 0, the fill callback is skipped and it becomes 1, then a user pick
     * sees 1, fetches, and it becomes 2 until the response resets it.
     */
    private int flagmarkingperiod=0;
    /**
     * Created in onCreate; showpDialog and hidepDialog are the only places that open and close it.
     */
    private ProgressDialog dialog;
    //linearlayout
    private LinearLayout ln_refresh;
    //drawer menu
    private DrawerLayout mDrawerLayout;

    /**
     * Taken at construction and used only to look up the slider menu fragment in onCreate.
     */
    private final FragmentManager fm = getSupportFragmentManager();

    public Student_Gpa_Class_Rank() {
    }
    // Handle click of hardware back button
    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished; a new submenu activity is pushed
        // on top of it.
        Intent i=new Intent(Student_Gpa_Class_Rank.this,Student_Gradebook_Submenu.class);
        startActivity(i);
    }

    @Override
    protected void onPause() {
        // MyService runs while this screen is in the background; onResume stops it again.
        Intent intent=new Intent(this,MyService.class);
        startService(intent);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Counterpart of onPause, so the service only runs while the screen is not in the
        // foreground.
        Intent intent=new Intent(this,MyService.class);
        stopService(intent);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // to identify if the error occurred in the class
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.student_gpa_class_rank);
        // Not cancelable, so the user cannot close it; only hidepDialog does, after the response
        // or error callback.
        dialog=MyCustomProgressDialog.ctor(Student_Gpa_Class_Rank.this);
        dialog.setCancelable(false);
       // spinner id
        spmarkingperiod=(Spinner)findViewById(R.id.spcourseperiodname);
        //linearlayout
        LinearLayout lnbackgpaclassrank =(LinearLayout)findViewById(R.id.lnbackgpaclassrank);
        //textview
        tv_studentname=(TextView)findViewById(R.id.tv_studentname);
        // The views below are written only from the response listener, never in onCreate itself.
        tv_studentid=(TextView)findViewById(R.id.tv_studentid);
        tvweightedgpa=(TextView)findViewById(R.id.tvweightedgpa);
        tvunweightedgpa=(TextView)findViewById(R.id.tvunweightedgpa);
        tvgrade=(TextView)findViewById(R.id.tvgrade);
        tvgpa=(TextView)findViewById(R.id.tvgpa);
        ivprofileimage=(ImageView)findViewById(R.id._ivprofileimage);
        ImageView ivslidermenu=(ImageView)findViewById(R.id.ivslidermenu);
        //fragmentstudent slider menu id
        final Student_Slider_Fragment fragment = (Student_Slider_Fragment)
                fm.findFragmentById(R.id.freagmentitem);

        //drawerlayout id
        mDrawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
        // ln refresh
        ln_refresh=(LinearLayout) findViewById(R.id.ln_refresh);
        //gpa and class rank url for the current marking period
        studentgpaclassrank=
                AppData.host + "/webservice/student/stu_gpa_ranklist.php?student_id="+ AppData.STUDENT_ID+"&school_id="+AppData.SCHOOL_ID+
                        "&syear=" +AppData.studentcurrentschoolyear +
                        "&mp_id=" + AppData.studentcurrentmarkingperiod +
                        "&view_type=list"+ "&gpa_mp_id=" +AppData.studentcurrentmarkingperiod;
        // The request is queued before the listeners below are attached. Volley delivers responses
        // on the main thread after onCreate returns, so the spinner listener exists by the time
        // the response fills the spinner.
        student_Gpa_class_rank(studentgpaclassrank);

        assert lnbackgpaclassrank != null;

// back goto grade book submenu screen
        lnbackgpaclassrank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Student_Gpa_Class_Rank.this,Student_Gradebook_Submenu.class));
            }
        });
        assert ivslidermenu != null;
        ivslidermenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slider fragment is the left drawer; the OK button and the cross button in it
                // both close it again.
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        fragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        fragment.lnstudentlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        fragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });


        spmarkingperiod.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                        // The row layout's tvschoollistid view carries the marking period id of
                        // the chosen row, and that text is sent as gpa_mp_id.
                        TextView tvterm = (TextView) view.findViewById(R.id.tvschoollistid);
                        // skip the selection made while the spinner is filled
                        if(flagmarkingperiod!=0) {
                            String markingperiodid=tvterm.getText().toString();
                            // mp_id stays the current marking period, so the spinner list the
                            // server returns is presumably unchanged; only the period used for the
                            // GPA follows the pick.
                            studentgpaclassrank=
                                    AppData.host + "/webservice/student/stu_gpa_ranklist.php?student_id="+ AppData.STUDENT_ID+"&school_id="+AppData.SCHOOL_ID+
                                            "&syear=" +AppData.studentcurrentschoolyear +
                                            "&mp_id=" + AppData.studentcurrentmarkingperiod +
                                            "&view_type=list"+ "&gpa_mp_id=" +markingperiodid;
                            // Its response rebuilds the spinner, which resets flagmarkingperiod
                            // and reselects selected_mp from the server.
                            student_Gpa_class_rank(studentgpaclassrank);
                        }
                        // Counts skipped callbacks too, so only the first one after each list
                        // rebuild is skipped.
                        flagmarkingperiod++;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                }
        );


    }

    /**
     * Without a connection it shows a refresh fragment in ln_refresh with the no_connection text
     * and sends nothing. Otherwise it shows the progress dialog and queues a GET whose listeners
     * update the views and hide the dialog.
     */
    private void student_Gpa_class_rank(String studentgpaclassrank) {

        if (!Util.isConnected(getApplicationContext())) {
            // Padding is cleared before the refresh fragment is placed in ln_refresh.
            ln_refresh.setPadding(0, 0, 0, 0);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(),
                    R.id.ln_refresh, ln_refresh,getResources().getString(R.string.no_connection));
        }
        else {
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest( Request.Method.GET,
                    studentgpaclassrank,null,

                    new Response.Listener<JSONObject>() {

                        // Listener fields keep the flags of the latest response; imageLoader is
                        // taken from the singleton when the listener is built and replaced after
                        // each reconfiguration below.
                        String suc=null,msg=null,mp_success=null,selected_mp=null,student_success=null;
                        ImageLoader imageLoader = ImageLoader.getInstance();

                        @Override
                        public void onResponse(JSONObject response1) {

                            try {
                                // A fresh list per response, so a rebuilt spinner never holds
                                // periods from an earlier reply.
                                arrmarkingperiod=new ArrayList<>();
                                // getString throws when a key is missing; the catch below then
                                // skips all view updates, but the dialog is still hidden.
                                suc =response1.getString("success");
                                msg=response1.getString("student_msg");
                                mp_success=response1.getString("mp_success");
                                selected_mp=response1.getString("selected_mp");
                                student_success=response1.getString("student_success");
                                Log.i("jsonresponse",String.valueOf(response1));
                                // check response
                                if(suc.equals("1")) {

                                    // When mp_success is not "1" the spinner keeps its previous
                                    // adapter and selection.
                                    if (mp_success.equals("1")) {

                                        JSONArray jarrmpdata = response1.getJSONArray("mp_data");
                                        for (int i = 0; i < jarrmpdata.length(); i++) {
                                            Slider_SetGet slidesetget = new Slider_SetGet();
                                            JSONObject jobjmarkingperiod = jarrmpdata.getJSONObject(i);
                                            slidesetget.setMarkingperiodlist_id(jobjmarkingperiod.getString("id"));
                                            slidesetget.setMarkingperiodlist_title(jobjmarkingperiod.getString("title"));
                                            arrmarkingperiod.add(slidesetget);
                                        }
                                        // Setting an adapter makes the spinner fire a selection
                                        // callback, which this counter reset skips.
                                        flagmarkingperiod=0;
                                        spmarkingperiod.setAdapter(new GpaClassMarkingPeriodListAdapter(Student_Gpa_Class_Rank.this,
                                                R.layout.teacher_slider_spinner, arrmarkingperiod));

                                        // Every entry is checked, so if several ids equal
                                        // selected_mp the last one wins; if none match, the
                                        // spinner stays on the row the adapter showed first.
                                        for (int n = 0; n < arrmarkingperiod.size(); n++) {
                                            Slider_SetGet slidesetget = arrmarkingperiod.get(n);
                                            if (slidesetget.getMarkingperiodlist_id().equals(selected_mp)) {
                                                spmarkingperiod.setSelection(n);
                                            }
                                        }

                                    }
                                    // Any value other than "1" falls to the else branch, which
                                    // clears the student fields and shows msg as a toast.
                                    if (student_success.equals("1")) {
                                        JSONArray jarrstudentdata=response1.getJSONArray("student_data");
                                        // Only the first student record is read; an empty array
                                        // throws and is caught below.
                                        JSONObject jobjstudentdata=jarrstudentdata.getJSONObject(0);
                                        String LAST_NAME=jobjstudentdata.getString("LAST_NAME");
                                        String FIRST_NAME=jobjstudentdata.getString("FIRST_NAME");
                                        String STUDENT_ID=jobjstudentdata.getString("STUDENT_ID");
                                        String GENDER=jobjstudentdata.getString("GENDER");
                                        String GRADE_ID=jobjstudentdata.getString("GRADE_ID");
                                        String GPA=jobjstudentdata.getString("GPA");
                                        String WEIGHTED_GPA=jobjstudentdata.getString("WEIGHTED_GPA");
                                        String UNWEIGHTED_GPA=jobjstudentdata.getString("UNWEIGHTED_GPA");
                                        String CLASS_RANK=jobjstudentdata.getString("CLASS_RANK");
                                        String PHOTO=jobjstudentdata.getString("PHOTO");
                                        String RANK_SUFFIX=jobjstudentdata.getString("RANK_SUFFIX");
                                        tv_studentname.setText(LAST_NAME+", "+FIRST_NAME);
                                        tv_studentid.setText("Student ID : "+STUDENT_ID);
                                        // org.json turns a JSON null into the text "null" through
                                        // getString, so that text is compared here and shown as an
                                        // empty field.
                                        if(GRADE_ID.equals("null"))
                                        {
                                            tvgrade.setText("");
                                        }
                                        else
                                        {
                                            tvgrade.setText(GRADE_ID);
                                        }
                                        if(GPA.equals("null"))
                                        {
                                            tvgpa.setText("");
                                        }
                                        else
                                        {
                                            tvgpa.setText(GPA);
                                        }
                                        if(UNWEIGHTED_GPA.equals("null"))
                                        {
                                            tvunweightedgpa.setText("");
                                        }
                                        else
                                        {
                                            tvunweightedgpa.setText(UNWEIGHTED_GPA);
                                        }
                                        if(WEIGHTED_GPA.equals("null"))
                                        {
                                            tvweightedgpa.setText("");
                                        }
                                        else
                                        {
                                            tvweightedgpa.setText(WEIGHTED_GPA);
                                        }
                                        // An empty or null rank shows "-". Otherwise the suffix is
                                        // raised with HTML, for example CLASS_RANK "3" and
                                        // RANK_SUFFIX "rd" give "3<sup>rd</sup>", shown as 3 with
                                        // a superscript rd.
                                        if(CLASS_RANK.equals("")|| CLASS_RANK.equalsIgnoreCase("null")) {
                                            assert findViewById(R.id.tvrankedno) != null;
                                            ((TextView) findViewById(R.id.tvrankedno)).setText("-");
                                        }else {
                                            assert findViewById(R.id.tvrankedno) != null;
                                            ((TextView) findViewById(R.id.tvrankedno)).setText(Html.fromHtml(CLASS_RANK +"<sup>"+ RANK_SUFFIX +"</sup>") );

                                        }
                                        // outof is read from the top level of the response, not
                                        // from student_data; a missing key throws and is caught
                                        // below.
                                        assert findViewById(R.id.tvoutof) != null;
                                        ((TextView) findViewById(R.id.tvoutof)).setText(response1.getString("outof"));

                                        // RoundedBitmapDisplayer with radius 1000 rounds the photo
                                        // far enough to make a typical avatar circular; the view
                                        // stays transparent while the image loads.
                                        displayImageOptions=new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                                                .imageScaleType(ImageScaleType.EXACTLY)
                                                .displayer(new RoundedBitmapDisplayer(1000)).
                                                        showImageOnLoading(android.R.color.transparent).build();

                                        // The shared ImageLoader is configured again on every
                                        // response that has student data: one memory copy per
                                        // image, MD5-named disk files, a 100 MiB disk cache and
                                        // last-in-first-out loading.
                                        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(Student_Gpa_Class_Rank.this);
                                        config.threadPriority(Thread.NORM_PRIORITY);
                                        config.denyCacheImageMultipleSizesInMemory();
                                        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
                                        config.diskCacheSize(100 * 1024 * 1024); // 100 MiB
                                        config.tasksProcessingOrder(QueueProcessingType.LIFO);
                                        config.writeDebugLogs();
                                        // Initialize ImageLoader with configuration.
                                        ImageLoader.getInstance().init(config.build());

                                        imageLoader = ImageLoader.getInstance();
                                        // Both caches are cleared before display so the photo is
                                        // read again instead of reused from an earlier load.
                                        imageLoader.clearMemoryCache();
                                        imageLoader.clearDiskCache();

                                        if(PHOTO.equals("") && GENDER.equals("Male")){
                                            imageLoader.displayImage("drawable://"+ R.drawable.student_male, ivprofileimage, displayImageOptions);
                                        }
                                        else if (PHOTO.equals("") && GENDER.equals("Female")){
                                            imageLoader.displayImage("drawable://"+ R.drawable.student_female, ivprofileimage, displayImageOptions);
                                        }
                                        else{
                                            imageLoader.displayImage(PHOTO, ivprofileimage, displayImageOptions);
                                        }

                                    }
                                    else {
                                        // Clears the previous student's data so a failed lookup
                                        // does not leave stale values on screen.
                                        tv_studentname.setText("");
                                        tv_studentid.setText("Student ID : ");
                                        tvgrade.setText("");
                                        tvgpa.setText("");
                                        tvunweightedgpa.setText("");
                                        tvweightedgpa.setText("");
                                        imageLoader.displayImage("", ivprofileimage, displayImageOptions);
                                        assert findViewById(R.id.tvrankedno) != null;
                                        ((TextView) findViewById(R.id.tvrankedno)).setText("");
                                        Toast.makeText(Student_Gpa_Class_Rank.this,msg,Toast.LENGTH_LONG).show();
                                    }

                                }

                            } catch (Exception e) {
                                // Any parse or view error is logged and sent through CrashReport;
                                // fields set before the failure keep their new values.
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Student_Gpa_Class_Rank.this, Student_Gpa_Class_Rank.class.getSimpleName(), e);
                            }
                            // Outside the try, so the dialog closes after a failed parse, and also
                            // when success is not "1" and nothing was shown.
                            hidepDialog();

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request shows the refresh fragment with the network_error text
                    // instead of data.
                    VolleyLog.d(TAG, "Error: " );
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(),
                            R.id.ln_refresh, ln_refresh,getResources().getString(R.string.network_error));
                    hidepDialog();

                }
            }){
                @Override
                public Map<String,String> getHeaders() throws AuthFailureError {
                    // The Authorization header is added only when AppData.authtoken is set, and it
                    // carries the token text unchanged.
                    Map<String,String> headers=new HashMap<>();
                    //checks if token is not null
                    if(AppData.authtoken!=null)
                        headers.put("Authorization",AppData.authtoken);
                    return headers;
                }
            };


            // The request runs on AppController's shared Volley queue; the callbacks above run
            // when it completes.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * The isShowing check lets overlapping fetches call this more than once without error.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Safe to call twice, for example when both a completed response and a later error path reach
     * it.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

}
