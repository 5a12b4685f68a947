/*
 * An Android screen where a teacher takes attendance for one course period on one date. A GET to
 * take_attendance_view.php returns the attendance codes and the students. The codes stay in
 * memory. The students are written to a local table through BaseStudentAttendaceDetails, then read
 * back to fill the RecyclerView. The sort spinner re-reads that table in user-ID or alphabetical
 * order. The save button turns the table's current rows into a JSON array and posts it to
 * save_attendance.php. The static AppData fields cpv_id, system_date and attendancedata carry
 * state between steps: both requests are built from them, so the course-period spinner and the
 * date picker update them before they refetch.
 */
package gartedor.com.TeacherActivity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import gartedor.com.Adapter.CoursePeriodListAdapter;
import gartedor.com.Adapter.Missing_Attendance_Category_Adapter;
import gartedor.com.Adapter.Take_Attendance_Adapter;
import gartedor.com.Base.BaseStudentAttendaceDetails;
import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.Model.Attendance_Code_SetGet;
import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.HidingScrollListener;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.Tool_Bar_height;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Take_Attendance extends AppCompatActivity {

    private static final String TAG = Take_Attendance.class.getSimpleName();
    /**
     * The listener matches the selected item against these exact strings, so renaming an entry
     * here also means changing the equals checks in the sort listener, or that sort option stops
     * doing anything.
     */
    private String[] arrsortby={"Alphabetically","User ID"};
    private Spinner spsortby;
    private RecyclerView rvmissing_attendance_category;
    private DrawerLayout mDrawerLayout;
    /**
     * Rebuilt from the current AppData school, staff, cpv_id and system_date whenever the course
     * period or date changes, then passed to Missing_Attendance_category.
     */
    private String missingattendance_category_url ="";
    private LinearLayout mToolbarContainer;
    /**
     * Attendance codes from the last successful load. The same list object is handed to every
     * adapter, and it is cleared and refilled in place, so adapters that hold it see the new
     * codes.
     */
    private ArrayList<Attendance_Code_SetGet> arrattendancecode=null;
    private ArrayList<Attendance_Code_SetGet> arrattendancecodestudentdata=null;
    /**
     * Filled from the local table only when save is pressed, so it holds whatever the table
     * contained at that moment.
     */
    private ArrayList<Attendance_Code_SetGet> allattendancedata=new ArrayList<>();
    private int mToolbarHeight;
    private ProgressDialog dialog;
    private Button btntakeattendancesave;
    private TextView tvalert;

    //Search by attendance date
    private TextView tvdatetakeattendance;
    private SimpleDateFormat dateFormatter,dateFormatter2;
    private DatePickerDialog fromDatePickerDialog;
    private LinearLayout ln_refresh,ln_btnsave;

    //dashboard course period spinner
    Spinner spcourseperiodname;
    /**
     * Counts course-period spinner callbacks. While it is 0, the callback does not fetch, because
     * onCreate already fetches for the starting course period. Every later selection (count 1, 2,
     * …) triggers a new fetch.
     */
    private int spflagdashboardcoursepeiriod = 0;

    private ArrayList<Attendance_Code_SetGet> arralldatabyuserid=null;
    private ArrayList<Attendance_Code_SetGet> arralldatabyalphabatically=null;
    //for finding system date
    private SimpleDateFormat sdf_;
    private FragmentManager fm = getSupportFragmentManager();

    private AppController app;

    /**
     * Progressbar functionality
     */
    private void showpDialog() {

        // The isShowing guard keeps repeated calls from showing the same dialog twice while a
        // request is already running.
        if (!dialog.isShowing())
            dialog.show();

    }

    private void hidepDialog() {
        // Called on both the success and error paths of each request, so the guard makes a second
        // dismiss harmless.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onPause() {

        // MyService is started when this screen leaves the foreground and stopped again in
        // onResume, so it runs only while the screen is paused.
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
    public void onBackPressed() {
        // Opens the teacher dashboard instead of calling super, so pressing back does not finish
        // this activity through the normal back handling.
        Intent i = new Intent(this, Teacher_Dashboard.class);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide handler, so an uncaught exception on any thread is passed to
        // UnCaughtException from here on.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.teacher_take_attendance);

        dialog = MyCustomProgressDialog.ctor(this);
        // Not cancelable, so the user cannot dismiss the spinner while a request is still in
        // flight and then act on stale data.
        dialog.setCancelable(false);

        app = (AppController) getApplication();

        tvalert=(TextView)findViewById(R.id.tvalert);
        LinearLayout lnmenu = (LinearLayout) findViewById(R.id.lnmenu);
        rvmissing_attendance_category=(RecyclerView)findViewById(R.id.rvmissing_attendance_category);
        assert rvmissing_attendance_category != null;
        rvmissing_attendance_category.setHasFixedSize(true);
        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);

        //dashboard course period spinner
        spcourseperiodname=(Spinner)findViewById(R.id.spcourseperiodname);
        btntakeattendancesave=(Button)findViewById(R.id.btntakeattendancesave);
        // The navigation fragment's lnlogout, btcross, btnok and spcourseperiod views are wired up
        // below, so it must already be in the layout when this lookup runs.
        mNavigationFragment fragment = (mNavigationFragment) fm.findFragmentById(R.id.freagmentitem);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ln_btnsave=(LinearLayout)findViewById(R.id.ln_btnsave);

        // initToolbar stores mToolbarHeight, which the scroll listener set up in initRecyclerView
        // uses later to slide the toolbar out of view.
        initToolbar();
        initRecyclerView();

        //date formater
        dateFormatter = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // No locale is given, so the weekday name ("EEEE" is the full name) follows the device's
        // default locale, unlike the two US-locale formatters above.
        sdf_ = new SimpleDateFormat("EEEE");


        spsortby=(Spinner)findViewById(R.id.spsortby);
        tvdatetakeattendance=(TextView)findViewById(R.id.tvdatetakeattendance);
        final LinearLayout lncalender=(LinearLayout)findViewById(R.id.lncalender);
        ln_refresh=(LinearLayout)findViewById(R.id.ln_refresh);
        LinearLayout lnrecycleview=(LinearLayout)findViewById(R.id.lnrecycleview);

        fragment.lnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        fragment.btcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDrawerLayout.closeDrawer(GravityCompat.START);

            }
        });

        assert lnmenu != null;
        lnmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDrawerLayout.openDrawer(GravityCompat.START);

            }
        });

        fragment.btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(GravityCompat.START);

            }
        });

        ArrayAdapter<String> shortingadapter=new ArrayAdapter<>(getBaseContext(),R.layout.spinner_item,arrsortby);
        spsortby.setAdapter(shortingadapter);
        // Each selection rebuilds the list from the local table, not from the network, so it shows
        // whatever the last load stored there.
        spsortby.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                String sortbyvalue=spsortby.getSelectedItem().toString();

                // Both lists are recreated on every selection, so results from an earlier sort
                // never mix with the new query.
                arralldatabyuserid=new ArrayList<>();
                arralldatabyalphabatically=new ArrayList<>();

                if(sortbyvalue.equals("User ID")){

                    BaseStudentAttendaceDetails showattendancebyuserid =new BaseStudentAttendaceDetails(app);
                    arralldatabyuserid=showattendancebyuserid.GetAllDataByUserId();
                    // If the query returns no rows, the current adapter is left in place and the
                    // screen keeps showing the previous list.
                    if(arralldatabyuserid.size()>0){

                        rvmissing_attendance_category.setLayoutManager(new LinearLayoutManager(Take_Attendance.this));
                        // Sorted views use Missing_Attendance_Category_Adapter, while a fresh load
                        // uses Take_Attendance_Adapter. Both are given the same in-memory
                        // attendance codes.
                        Missing_Attendance_Category_Adapter missingattendanceadapter =new Missing_Attendance_Category_Adapter(arrattendancecode,arralldatabyuserid,Take_Attendance.this);
                        rvmissing_attendance_category.setAdapter(missingattendanceadapter);

                    }

                }

               if(sortbyvalue.equals("Alphabetically")){

                   BaseStudentAttendaceDetails showattendancebyuserid =new BaseStudentAttendaceDetails(app);
                   arralldatabyalphabatically=showattendancebyuserid.GetAllDataByAlphabatically();
                   // Same rule as the user-ID branch: only a non-empty result replaces what is on
                   // screen.
                   if(arralldatabyalphabatically.size()>0){

                       rvmissing_attendance_category.setLayoutManager(new LinearLayoutManager(Take_Attendance.this));
                       Missing_Attendance_Category_Adapter missingattendanceadapter =new Missing_Attendance_Category_Adapter(arrattendancecode,arralldatabyalphabatically,Take_Attendance.this);
                       rvmissing_attendance_category.setAdapter(missingattendanceadapter);

                   }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Setting parameter
        assert lnrecycleview != null;
        ViewGroup.LayoutParams params = lnrecycleview.getLayoutParams();
        // The list container's height is changed only when the screen width saved by Splash_Screen
        // equals one of these exact values. For any other width, the height from the layout file
        // stays as it is.
        if(Splash_Screen.width==720){
            params.height=1000;
        }

        if(Splash_Screen.width==4100){
            params.height = 650;
        }
        if(Splash_Screen.width==10100){
            params.height=1000;
        }
        if(Splash_Screen.width==600){
            params.height=1000;
        }
        if(Splash_Screen.width==768){
            params.height=1000;
        }
        if(Splash_Screen.width==1200){
            params.height=1550;
        }

        btntakeattendancesave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The payload comes from the local table at click time, so a change made in the
                // list reaches the server only if it was written to that table.
                BaseStudentAttendaceDetails showattendance = new BaseStudentAttendaceDetails(app);
                allattendancedata= showattendance.GetAllCartDetails();
                JSONArray arr = new JSONArray();
                // Each row becomes {"attendance_code": …, "student_id": …}. Two stored rows give a
                // two-element array, and an empty table gives "[]". If one row fails to serialize,
                // it is reported and skipped, and the others are still sent.
                for (int i =0 ; i<allattendancedata.size();i++){
                    JSONObject element = new JSONObject();
                    try
                    {
                        element.put("attendance_code", allattendancedata.get(i).getATTENDANCE_CODE());
                        element.put("student_id", allattendancedata.get(i).getSTUDENT_ID());
                        arr.put(element);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Take_Attendance.this,Take_Attendance.class.getSimpleName(),e);
                    }
                }
                // Stored in AppData because the POST body is built later, inside getParams, which
                // reads this field when Volley sends the request.
                AppData.attendancedata=arr.toString();
                String take_attendance_url=AppData.host+"/webservice/save_attendance.php?";

                // AppData.new_term is sent as the mp_id parameter. cpv_id and system_date are
                // whatever the spinner and date picker last set.
                Attendance_Taken(take_attendance_url,AppData.STAFF_ID,AppData.cpv_id,AppData.system_date,AppData.new_term);

            }
        });

        //dashboard course period spinner
        dashboarspinner();
        spcourseperiodname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int option, long id) {

                // The selected row's tvenddate text view holds the cpv id that is copied into
                // AppData.cpv_id below.
                TextView tvcpvid=(TextView)view.findViewById(R.id.tvenddate);
                //set selection given by user in spinner
                fragment.spcourseperiod.setSelection(option);
                // Skips the first callback, which follows the adapter and selection set in
                // dashboarspinner, because onCreate already starts the first fetch.
                if(spflagdashboardcoursepeiriod!=0) {
                    AppData.cpv_id=tvcpvid.getText().toString();
                    missingattendance_category_url=AppData.host+"/webservice/take_attendance_view.php?school_id="+AppData.new_current_school+"&staff_id="+AppData.STAFF_ID+"&cpv_id="+AppData.cpv_id+"&date="+AppData.system_date+"&profile=teacher";
                    Missing_Attendance_category(missingattendance_category_url);
                }
                spflagdashboardcoursepeiriod++;

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        //first time date current date
        setDateTimeField();
        Date now = new Date();
        String dayName = sdf_.format(now);
        String attandance_date=dayName+", "+dateFormatter.format(now);
        tvdatetakeattendance.setText(attandance_date);
        AppData.system_date=""+dateFormatter2.format(now);

        //for search calender

        assert lncalender != null;
        lncalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fromDatePickerDialog.show();

            }
        });

        // Both lists are created here, before the first request, because onResponse calls
        // arrattendancecode.clear() and the adapters receive this list.
        arrattendancecode=new ArrayList<>();
        arrattendancecodestudentdata=new ArrayList<>();
        missingattendance_category_url=AppData.host+"/webservice/take_attendance_view.php?school_id="+AppData.new_current_school+"&staff_id="+AppData.STAFF_ID+"&cpv_id="+AppData.cpv_id+"&date="+AppData.system_date+"&profile=teacher";
        Missing_Attendance_category(missingattendance_category_url);
    }

    //date picker
    private void setDateTimeField() {
        // The picker opens on today's date.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Calendar months start at 0, and the picker's monthOfYear uses the same base, so
                // it is passed through unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);
                //currnt system day
                Date dayofweek = new Date();
                // The weekday comes from the current date, not the picked one. That label is
                // short-lived, because the text is replaced below.
                String dayName = sdf_.format(dayofweek);


                String attandance_date=dayName+", "+dateFormatter.format(newDate.getTime());
                tvdatetakeattendance.setText(attandance_date);
                Util ob=new Util();
                // The yyyy-MM-dd string is the date sent to both web services. It is set before
                // the URL is rebuilt, so the refetch uses the picked date.
                AppData.system_date=""+dateFormatter2.format(newDate.getTime());
                String mday=ob.convertDateToDay(AppData.system_date);
                // Replaces the label set a few lines above with the result of
                // Util.convertDateToDay on the yyyy-MM-dd string.
                tvdatetakeattendance.setText(mday);

                missingattendance_category_url=AppData.host+"/webservice/take_attendance_view.php?school_id="+AppData.new_current_school+"&staff_id="+AppData.STAFF_ID+"&cpv_id="+AppData.cpv_id+"&date="+AppData.system_date+"&profile=teacher";
                Missing_Attendance_category(missingattendance_category_url);

            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }




    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("");
        // Saved for onHide, which slides the toolbar container up by exactly this amount.
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }

    private void initRecyclerView() {
        // The toolbar container sits over the list, so this top padding pushes the first row below
        // both the toolbar and the tabs.
        int paddingTop =Tool_Bar_height.getToolbarHeight(this)+ Tool_Bar_height.getTabsHeight(this);
        rvmissing_attendance_category.setPadding(rvmissing_attendance_category.getPaddingLeft(),
                paddingTop,
                rvmissing_attendance_category.getPaddingRight(),
                rvmissing_attendance_category.getPaddingBottom());
        rvmissing_attendance_category.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // While the user is dragging, the container follows the scroll distance directly.
                // onShow and onHide then snap it fully in or out with an animation.
                mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                mToolbarContainer.animate().translationY(0)
                        .setInterpolator(new DecelerateInterpolator(2))
                        .start();
            }

            @Override
            public void onHide() {
                mToolbarContainer.animate()
                        .translationY(-mToolbarHeight)
                        .setInterpolator(new AccelerateInterpolator(2))
                        .start();


            }
        });
    }




    /**
     * The view state has four outcomes. With no connection, or when the request fails, a refresh
     * fragment is shown. When success is "1", the list and save button are shown. When success is
     * "0", the server's error_msg replaces the list. Any other success value changes no views.
     */
    public void Missing_Attendance_category(String missingattendance_category_url){

        if(!Util.isConnected(this)) {
            tvalert.setVisibility(View.GONE);
            ln_refresh.setVisibility(View.VISIBLE);
            // The extra 100 pixels below the toolbar and tabs keep the refresh fragment clear of
            // the overlaid toolbar.
            int paddingTop1 = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this) + 100;
            ln_refresh.setPadding(0,paddingTop1,0,0);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(),R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));

        }else{
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, missingattendance_category_url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    //JSON Parsing
                    BaseStudentAttendaceDetails showattendance = new BaseStudentAttendaceDetails(app);
                    // Cleared in place, before parsing, so adapters holding this list never mix
                    // codes from the previous course period or date with the new ones.
                    arrattendancecode.clear();
                    try {
                        // getString throws if the key is missing. The catch below then shows a
                        // toast and sends a crash report, and the dialog is still hidden after it.
                        String suc = response.getString("success");
                        String msg = response.getString("error_msg");
                        if (suc.equals("1")) {

                            rvmissing_attendance_category.setVisibility(View.VISIBLE);
                            tvalert.setVisibility(View.GONE);
                            ln_btnsave.setVisibility(View.VISIBLE);
                            btntakeattendancesave.setVisibility(View.VISIBLE);

                            JSONArray jarr = response.getJSONArray("attendance_code");
                            for (int i = 0; i < jarr.length(); i++) {

                                Attendance_Code_SetGet attendancecodesetget= new Attendance_Code_SetGet();
                                JSONObject jobj = jarr.getJSONObject(i);
                                /*fillup set getter class*/
                                attendancecodesetget.setID(jobj.getString("ID"));
                                attendancecodesetget.setTITLE(jobj.getString("TITLE"));
                                attendancecodesetget.setSHORT_NAME(jobj.getString("SHORT_NAME"));
                                attendancecodesetget.setSORT_ORDER(jobj.getString("SORT_ORDER"));
                                attendancecodesetget.setSTATE_CODE(jobj.getString("STATE_CODE"));
                                attendancecodesetget.setDEFAULT_FOR_TEACHER(jobj.getString("DEFAULT_FOR_TEACHER"));
                                attendancecodesetget.setTYPE(jobj.getString("TYPE"));

                                arrattendancecode.add(attendancecodesetget);

                            }


                            //store students in the local table
                            showattendance.deletetabledata();
                            JSONArray jarrstudents = response.getJSONArray("students");
                            for (int j = 0; j < jarrstudents.length(); j++) {
                                JSONObject studentjobj = jarrstudents.getJSONObject(j);

                                String full_name = studentjobj.getString("FULL_NAME");
                                String student_Id = studentjobj.getString("STUDENT_ID");
                                String photo_url = studentjobj.getString("PHOTO");
                                String attendance_code = studentjobj.getString("ATTENDANCE_CODE");
                                String gender = studentjobj.getString("GENDER");
                                String state_code = studentjobj.getString("STATE_CODE");


                                showattendance.insertdata(full_name, student_Id,photo_url,attendance_code,gender,state_code);

                            }

                            // Reading the rows back from the table, rather than keeping the parsed
                            // objects, means the list, the sort spinner and the save button all
                            // work from the same data.
                            arrattendancecodestudentdata= showattendance.GetAllCartDetails();
                            // If the response has no students, the adapter is not replaced, even
                            // though the list and save button were made visible above.
                            if(arrattendancecodestudentdata.size()>0){

                                rvmissing_attendance_category.setLayoutManager(new LinearLayoutManager(Take_Attendance.this));
                                Take_Attendance_Adapter takeattendanceadapter =new Take_Attendance_Adapter(arrattendancecode,arrattendancecodestudentdata,Take_Attendance.this);
                                rvmissing_attendance_category.setAdapter(takeattendanceadapter);

                            }

                        }

                        if(suc.equals("0")){

                            // For success "0", the list and save controls are hidden, so nothing
                            // can be saved for this course period and date.
                            rvmissing_attendance_category.setVisibility(View.GONE);
                            tvalert.setVisibility(View.VISIBLE);
                            tvalert.setText(msg);
                            ln_btnsave.setVisibility(View.GONE);
                            btntakeattendancesave.setVisibility(View.GONE);

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),
                                "Error: " + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(Take_Attendance.this, Take_Attendance.class.getSimpleName(), e);
                    }
                    // Runs after both the success path and the catch, so the dialog always closes
                    // once a response arrives.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                    VolleyLog.d(TAG, "Error: ");
                    //show the refresh view when loading fails
                    ln_refresh.setVisibility(View.VISIBLE);
                    tvalert.setVisibility(View.GONE);
                    int paddingTop = Tool_Bar_height.getToolbarHeight(Take_Attendance.this) + Tool_Bar_height.getTabsHeight(Take_Attendance.this) + 100;
                    ln_refresh.setPadding(0,paddingTop,0,0);
                    MyUtil.addRefreshFragment(Take_Attendance.this.getApplicationContext(), Take_Attendance.this.getFragmentManager(),R.id.ln_refresh,  ln_refresh, getResources().getString(R.string.network_error));

                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();

                    if (AppData.authtoken!=null)
                    {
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
     * Posts the JSON array built by the save button, along with staff, course period, date and
     * term, as form fields. The server's "information" text is shown as a toast.
     */
    private void Attendance_Taken(final String take_attendance_url, final String staff_id, final String cpv_id, final String date, final String mp_id){
        if(!Util.isConnected(this)) {

            ln_refresh.setVisibility(View.VISIBLE);
            int paddingTop = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this) + 100;
            ln_refresh.setPadding(0,paddingTop,0,0);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(),R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));

        }else{
            showpDialog();

            StringRequest postRequest = new StringRequest(Request.Method.POST, take_attendance_url,
                    new Response.Listener<String>() {
                        // A field of the listener, so it keeps its last value between responses.
                        // When parsing fails, the second toast shows the value from the previous
                        // response, or null on the first.
                        String suc=null;
                        @Override
                        public void onResponse(String response) {

                            Util util = new Util();
                            // If Util.getjsonobject returns an object without "information",
                            // getString throws. The catch reports it, and the dialog is still
                            // hidden afterwards.
                            JSONObject object = util.getjsonobject(response);
                            try {
                                suc = object.getString("information");

                                Toast.makeText(Take_Attendance.this,suc,Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Take_Attendance.this, Take_Attendance.class.getSimpleName(), e);
                            }
                            Toast.makeText(getApplicationContext(),suc,Toast.LENGTH_SHORT).show();
                            hidepDialog();
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hidepDialog();
                            ln_refresh.setVisibility(View.VISIBLE);
                            int paddingTop = Tool_Bar_height.getToolbarHeight(Take_Attendance.this) + Tool_Bar_height.getTabsHeight(Take_Attendance.this) + 100;
                            ln_refresh.setPadding(0,paddingTop,0,0);
                            MyUtil.addRefreshFragment(Take_Attendance.this.getApplicationContext(), Take_Attendance.this.getFragmentManager(),R.id.ln_refresh,  ln_refresh, getResources().getString(R.string.network_error));

                        }
                    }){
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();
                    params.put("staff_id", staff_id);
                    params.put("cpv_id",cpv_id);
                    params.put("date",date);
                    params.put("mp_id",mp_id);
                    params.put("student_attendanceArr", AppData.attendancedata);
                    return params;

                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();


                    if (AppData.authtoken!=null)
                    {
                        headers.put("Authorization", AppData.authtoken);

                    }
                    return headers;
                }
            };

            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }


    /**
     * Fills the course-period spinner from AppData.arrcourseperiodlist and selects the entry whose
     * cp_id matches AppData.new_course_period. If several entries match, the last one wins. If
     * none match, the spinner stays at its default position.
     */
    public void dashboarspinner() {

        CoursePeriodListAdapter tkattndncecourseperiodlistadapter=new CoursePeriodListAdapter(this,R.layout.teacher_slider_spinner,AppData.arrcourseperiodlist);
        spcourseperiodname.setAdapter(tkattndncecourseperiodlistadapter);

        for(int i = 0;i<AppData.arrcourseperiodlist.size();i++){
            Slider_SetGet slidesetget =AppData.arrcourseperiodlist.get(i);
            // getCourseperiodlist_cp_id() is the receiver of equals, so a list entry with a null
            // cp_id would throw here, while a null new_course_period simply fails to match.
            if(slidesetget.getCourseperiodlist_cp_id().equals(AppData.new_course_period)){
                spcourseperiodname.setSelection(i);
            }
        }
    }
}
