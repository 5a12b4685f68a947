/*
 * Shows a parent the selected student's GPA figures, class rank and photo for one marking period,
 * read from the parent GPA rank-list web service. onCreate builds the request URL from the session
 * values in AppData and calls student_Gpa_class_rank. The JSON response fills the marking-period
 * spinner and the student fields. Picking another period in the spinner rebuilds the URL with that
 * period as gpa_mp_id and fetches again. The spinner listener and the response handler share
 * flagmarkingperiod so that filling the spinner is not mistaken for a user choice, and a side
 * drawer holds the parent slider fragment.
 */
package gartedor.com.ParentActivity;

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
import android.widget.FrameLayout;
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

public class Parent_Gpa_Class_Rank extends AppCompatActivity {

    /**
     * Holds the last request URL built; it is rebuilt from AppData each time a request is sent, so
     * only its latest value matters.
     */
    private String studentgpaclassrank = "";
    /**
     * Marking periods from the latest successful response; it is replaced, not appended to, on
     * every response and backs the spinner adapter.
     */
    private ArrayList<Slider_SetGet> arrmarkingperiod = null;

    private LinearLayout ln_refresh;
    private TextView tv_studentname, tv_studentid, tvweightedgpa, tvunweightedgpa, tvrankedno, tvgrade, tvgpa;
    private Spinner spmarkingperiod;
    private static final String TAG = Parent_Gpa_Class_Rank.class.getSimpleName();
    private ImageView ivprofileimage;
    /**
     * Counts spinner selection callbacks since the list was last loaded; 0 means the next callback
     * comes from loading, not from the user.
     */
    private int flagmarkingperiod = 0;
    private DisplayImageOptions displayImageOptions;
    /**
     * Taken when the activity object is created; onCreate uses it only to look up the slider
     * fragment inside the drawer.
     */
    private final FragmentManager fm = getSupportFragmentManager();
    private DrawerLayout mDrawerLayout;
    private ProgressDialog dialog;

    /**
     * The isShowing check keeps a second call during a pending request from showing the dialog
     * again.
     */
    private void showpDialog() {

        if (!dialog.isShowing())
            dialog.show();

    }

    /**
     * Safe to call from both the success and error paths because it only dismisses a dialog that
     * is currently visible.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * MyService runs only while this screen is not in the foreground: it is started here and
     * stopped again in onResume.
     */
    protected void onPause() {
        Intent service = new Intent(Parent_Gpa_Class_Rank.this, MyService.class);
        startService(service);
        super.onPause();
    }


    /**
     * Stops the service that onPause started, so returning to this screen ends it.
     */
    protected void onResume() {
        Intent service = new Intent(Parent_Gpa_Class_Rank.this, MyService.class);
        stopService(service);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the process-wide handler for uncaught exceptions on every thread with one bound
        // to this activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        setContentView(R.layout.parent_gpa_class_rank);

        // The dialog cannot be cancelled by the user, so it closes only through hidepDialog in the
        // response or error listener.
        dialog=MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);

        spmarkingperiod = (Spinner) findViewById(R.id.spcourseperiodname);
        LinearLayout lnbackgpaclassrank = (LinearLayout) findViewById(R.id.lnbackgpaclassrank);
        ln_refresh =(LinearLayout) findViewById(R.id.ln_refresh);

        tv_studentname=(TextView)findViewById(R.id.tv_studentname);
        tv_studentid=(TextView)findViewById(R.id.tv_studentid);
        tvweightedgpa=(TextView)findViewById(R.id.tvweightedgpa);
        tvunweightedgpa=(TextView)findViewById(R.id.tvunweightedgpa);
        tvrankedno=(TextView)findViewById(R.id.tvrankedno);
        tvgrade=(TextView)findViewById(R.id.tvgrade);
        tvgpa=(TextView)findViewById(R.id.tvgpa);
        ivprofileimage = (ImageView) findViewById(R.id._ivprofileimage);




        //............................Slider Work....................................................//

        ImageView ivslidermenu = (ImageView) findViewById(R.id.ivslidermenu);

        // The slider fragment comes from the layout itself; its buttons are wired below, and a
        // null here would fail at the first setOnClickListener.
        Parrent_Slider_Fragment parrent_slider_fragment = (Parrent_Slider_Fragment) fm.findFragmentById(R.id.parentslider);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // On first load both mp_id and gpa_mp_id are the current marking period; only gpa_mp_id
        // changes later when the user picks a period.
        studentgpaclassrank= AppData.host+ "/webservice/parent/parent_gpa_ranklist.php" + "?parent_id=" + AppData.PARENT_ID + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear
                + "&mp_id=" + AppData.parrentcurrentmarkingperiod + "&view_type=list"+ "&gpa_mp_id=" + AppData.parrentcurrentmarkingperiod +"&profile_id="+ AppData.PARENT_PROFILE_ID;
        Log.i("1st",studentgpaclassrank);
        // The request is sent before the spinner listener is attached, but Volley delivers the
        // response later on the main thread, so the listener is in place by then.
        student_Gpa_class_rank(studentgpaclassrank);

        assert lnbackgpaclassrank != null;
        // The back area opens the gradebook submenu screen with a new Intent.
        lnbackgpaclassrank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Parent_Gpa_Class_Rank.this,Parent_Gradebook_Submenu.class));
            }
        });

        assert ivslidermenu != null;
        ivslidermenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });

        // The OK and cross buttons in the slider both just close the drawer from the start edge.
        parrent_slider_fragment.btnstudentslideok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        });

        parrent_slider_fragment.lnstudentlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        parrent_slider_fragment.studentbtcross_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        });



        // Each real user choice leads to a new request for the chosen period; callbacks caused by
        // loading the adapter are filtered by flagmarkingperiod.
        spmarkingperiod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
               // The period id is read from the row view the adapter built, not looked up in
               // arrmarkingperiod by position.
               TextView tvterm=(TextView)view.findViewById(R.id.tvschoollistid);

                // The first selection comes from loading the list, not from the user
                if(flagmarkingperiod!=0)
                {

                    String markingperiodid=tvterm.getText().toString();

                    // Same URL as in onCreate except gpa_mp_id, which becomes the chosen period;
                    // mp_id stays the current period from AppData.
                    studentgpaclassrank= AppData.host+ "/webservice/parent/parent_gpa_ranklist.php" + "?parent_id=" + AppData.PARENT_ID + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear
                            + "&mp_id=" + AppData.parrentcurrentmarkingperiod + "&view_type=list"+ "&gpa_mp_id=" + markingperiodid +"&profile_id="+ AppData.PARENT_PROFILE_ID;
                    Log.i("2nd",studentgpaclassrank);
                    student_Gpa_class_rank(studentgpaclassrank);
                }
                // Incremented on every callback, skipped or not, so after the load-triggered
                // callback the counter is at least 1 and later picks send requests.
                flagmarkingperiod++;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /*............GPA / Class Rank.............*/

    public void student_Gpa_class_rank(String url) {

        // With no connection no request is made; the refresh area is stretched to fill its parent
        // with zero margins, and the refresh fragment shows the no-connection text there.
        if (!Util.isConnected(Parent_Gpa_Class_Rank.this)) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            params.setMargins(0,0,0,0);
            ln_refresh.setLayoutParams(params);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        }
        else {

            // The dialog is shown only on the connected path, so the no-connection branch never
            // leaves a dialog open.
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {
                        // These live in the listener object, and a new listener is created per
                        // request, so values never carry over between requests.
                        String suc=null,msg=null,mp_success=null,selected_mp=null,student_success=null;

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Reset before any parsing; if mp_success is not "1" this list
                                // stays empty while the spinner keeps its old adapter.
                                arrmarkingperiod = new ArrayList<>();

                                suc=response.getString("success");
                                msg=response.getString("student_msg");
                                mp_success=response.getString("mp_success");
                                selected_mp=response.getString("selected_mp");
                                student_success=response.getString("student_success");

                                // The overall flag gates everything: if success is not "1",
                                // nothing on screen changes and only the dialog is hidden at the
                                // end.
                                if (suc.equals("1"))
                                    {

                                    //................Marking Period Data...............//

                                    if (mp_success.equals("1"))
                                        {
                                        // Each element needs both "id" and "title"; a missing key
                                        // throws, which jumps to the catch below and skips the
                                        // student section.
                                        JSONArray jarrmpdata=response.getJSONArray("mp_data");
                                        for (int j = 0; j < jarrmpdata.length(); j++) {

                                            Slider_SetGet slidesetget = new Slider_SetGet();
                                            JSONObject jobjmarkingperiod = jarrmpdata.getJSONObject(j);
                                            slidesetget.setMarkingperiodlist_id(jobjmarkingperiod.getString("id"));
                                            slidesetget.setMarkingperiodlist_title(jobjmarkingperiod.getString("title"));
                                            arrmarkingperiod.add(slidesetget);
                                        }

                                        // Setting the adapter and selection below fires
                                        // onItemSelected once more; with the counter back at 0
                                        // that callback is skipped, so loading the list never
                                        // triggers a second request.
                                        flagmarkingperiod = 0;
                                        spmarkingperiod.setAdapter(new GpaClassMarkingPeriodListAdapter(Parent_Gpa_Class_Rank.this, R.layout.my_schedule_header_spinner, arrmarkingperiod));
                                        // Every entry is checked against selected_mp; if several
                                        // match, the last one wins, and if none match the spinner
                                        // stays on the adapter's default position.
                                        for (int l = 0; l < arrmarkingperiod.size(); l++) {
                                            Slider_SetGet slidesetget = arrmarkingperiod.get(l);
                                            if (slidesetget.getMarkingperiodlist_id().equals(selected_mp))
                                                spmarkingperiod.setSelection(l);
                                        }
                                    }

                                    //*****************************Student Data****************************//

                                    if(student_success.equals("1"))
                                    {
                                        JSONArray jarrstudentdata=response.getJSONArray("student_data");
                                        // Only the first student record is used; an empty array
                                        // throws here and is handled by the catch.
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
                                        String RANK_SUFFIX=jobjstudentdata.getString("RANK_SUFFIX");
                                        String PHOTO=jobjstudentdata.getString("PHOTO");


                                        // Shown as last name then first name, for example "Doe
                                        // Jane" for LAST_NAME "Doe" and FIRST_NAME "Jane".
                                        String mStudentFullName= LAST_NAME+" "+FIRST_NAME;
                                        tv_studentname.setText(mStudentFullName);
                                        String mStudentId ="Student ID : "+STUDENT_ID;
                                        tv_studentid.setText(mStudentId);

                                        // Android's JSONObject.getString turns a JSON null into
                                        // the text "null", so that text is treated as missing and
                                        // shown as blank; the same check is used for each GPA
                                        // field below.
                                        if(GRADE_ID.equals("null"))
                                        {
                                            tvgrade.setText("");
                                        } else
                                        {
                                            tvgrade.setText(GRADE_ID);
                                        }
                                        if(GPA.equals("null"))
                                        {
                                            tvgpa.setText("");
                                        } else
                                        {
                                            tvgpa.setText(GPA);
                                        }

                                        if(UNWEIGHTED_GPA.equals("null"))
                                        {

                                            tvunweightedgpa.setText("");
                                        } else
                                        {
                                            tvunweightedgpa.setText(UNWEIGHTED_GPA);
                                        }

                                        if(WEIGHTED_GPA.equals("null"))
                                        {
                                            tvweightedgpa.setText("");
                                        } else
                                        {
                                            tvweightedgpa.setText(WEIGHTED_GPA);
                                        }

                                        // Class rank treats both an empty string and "null" in any
                                        // letter case as missing and shows a dash instead of
                                        // leaving the field blank.
                                        if (CLASS_RANK.equals("")|| CLASS_RANK.equalsIgnoreCase("null"))
                                        {
                                            String mRank = "-";
                                            tvrankedno.setText(mRank);
                                        } else
                                        {
                                            // The suffix is rendered as HTML superscript:
                                            // CLASS_RANK "3" with RANK_SUFFIX "rd" shows as 3
                                            // followed by a raised "rd".
                                            tvrankedno.setText(Html.fromHtml(CLASS_RANK + "<sup>" + RANK_SUFFIX + "</sup>"));
                                        }

                                        // The "outof" total is read from the top level of the
                                        // response, not from the student record, and a missing key
                                        // throws into the catch.
                                        assert findViewById(R.id.tv_outoff) != null;
                                        ((TextView)findViewById(R.id.tv_outoff)).setText(response.getString("outof"));

                                        /**
                                         * Load the student's profile photo
                                         */

                                        displayImageOptions = new DisplayImageOptions.Builder()
                                                .cacheOnDisk(true).cacheInMemory(true)
                                                .imageScaleType(ImageScaleType.EXACTLY)
                                                .displayer(new RoundedBitmapDisplayer(1000))
                                                .showImageOnLoading(android.R.color.transparent).build();
                                        // The shared ImageLoader singleton is configured with this
                                        // activity as its context each time a student record is
                                        // shown, then used with the rounded, disk- and
                                        // memory-cached options built just above.
                                        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(Parent_Gpa_Class_Rank.this);
                                        config.threadPriority(Thread.NORM_PRIORITY);
                                        config.denyCacheImageMultipleSizesInMemory();
                                        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
                                        config.diskCacheSize(100 * 1024 * 1024); // 100 MiB
                                        // LIFO order means the most recent display request is
                                        // processed first when several are queued.
                                        config.tasksProcessingOrder(QueueProcessingType.LIFO);
                                        config.writeDebugLogs();
                                        ImageLoader.getInstance().init(config.build());
                                        ImageLoader imageLoader = ImageLoader.getInstance();

                                        // Only an empty PHOTO with GENDER exactly "Male" or
                                        // "Female" uses a bundled drawable; any other combination,
                                        // including an empty photo with another gender, passes
                                        // PHOTO straight to the loader.
                                        if (PHOTO.equals("") && GENDER.equals(("Male"))) {
                                            imageLoader.displayImage("drawable://2131165346", ivprofileimage, displayImageOptions);
                                        } else if (PHOTO.equals("") && GENDER.equals(("Female"))) {
                                            imageLoader.displayImage("drawable://2131165364", ivprofileimage, displayImageOptions);
                                        } else {
                                            imageLoader.displayImage(PHOTO, ivprofileimage, displayImageOptions);
                                        }
                                    }
                                    else
                                    {
                                        // Shows the server's student_msg and blanks the name,
                                        // grade and GPA fields; the student ID, out-of total and
                                        // photo keep what they last showed.
                                        Toast.makeText(Parent_Gpa_Class_Rank.this,msg,Toast.LENGTH_LONG).show();
                                        tv_studentname.setText("");
                                        tvgrade.setText("");
                                        tvunweightedgpa.setText("");
                                        tvweightedgpa.setText("");
                                        tvgpa.setText("");
                                        tvrankedno.setText("");
                                    }
                                }
                            }
                            catch (Exception e) {
                                // Any parse failure, such as a missing key or a wrong type, is
                                // logged and reported through CrashReport instead of reaching the
                                // uncaught-exception handler.
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Parent_Gpa_Class_Rank.this, Parent_Gpa_Class_Rank.class.getSimpleName(), e);
                            }
                            // Placed after the try/catch so the dialog closes whether parsing
                            // succeeded, failed or the success flag was not "1".
                            hidepDialog();
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Covers transport and HTTP errors; the response body is not parsed on this
                    // path.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    // The refresh fragment goes into the same ln_refresh area as in the offline
                    // case, but with the network-error text.
                    MyUtil.addRefreshFragment(getApplicationContext(), Parent_Gpa_Class_Rank.this.getFragmentManager(), R.id.ln_refresh, ln_refresh,Parent_Gpa_Class_Rank.this.getResources().getString(R.string.network_error));

                    hidepDialog();
                }
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Authorization header carries the raw token from AppData when one is set;
                    // otherwise the request goes out with no extra headers.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }

                    return headers;
                }

            };
            // Sends the request on the app-wide Volley queue; both listeners run on the main
            // thread, which is why they can update views directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }


    }



}
