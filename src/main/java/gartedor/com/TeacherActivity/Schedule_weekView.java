/*
 * Shows one student's class schedule to a teacher as a week view. onCreate reads the student from
 * the launching intent, wires the Day/Week/Month spinner and the calendar strip, then loads
 * today's schedule. Loading goes through schedule_weekView_data, which sends an authorized Volley
 * GET. On success it turns the JSON into Schedule_Setget rows, each with its per-day statuses, and
 * hands them to a new Schedule_weekView_Adapter. Picking a date on the calendar rebuilds the
 * request URL for that date and loads again, gated by static AppData fields that this screen
 * resets when it is created.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import gartedor.com.Adapter.Schedule_weekView_Adapter;
import gartedor.com.Model.Schedule_Setget;
import gartedor.com.Model.Schedule_Setget_Days;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.Schedule_weekView_custom_CalendarView;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the calendar view's date listener in onCreate, so onDispatchDateSelect runs
 * whenever the user picks a day on the strip.
 */
public class Schedule_weekView extends AppCompatActivity implements Schedule_weekView_custom_CalendarView.OnDispatchDateSelectListener {
    private static final String TAG = Teacher_view_schedule.class.getSimpleName();
    private TextView mTextDate, tvalert;
    private SimpleDateFormat mFormat, mFormat_date, mFormat_month, mFormat_year;
    private RecyclerView recyclerView;
    private String schedule_weekView_url;
    private ProgressDialog dialog;
    /**
     * Rows from the latest successful response. Each successful load replaces this with a new
     * list, and it stays null until the first one arrives.
     */
    private ArrayList<Schedule_Setget> arr_my_schedule_SCHEDULE;
    private Spinner spsortby;
    private LinearLayout ln_refresh, ln_back_week;
    private TextView tvstudentname;
    /**
     * Spinner position passed in by the previous screen; it stays 0 when the intent carries no
     * extras.
     */
    private int sp_id=0;
    /**
     * The defaults stay in place when the intent has no extras, so the request then goes out with
     * student_id=0 and the heading shows empty names.
     */
    private String studentid="0", firstname="", lastname="", middlename="";
    private Calendar c = Calendar.getInstance();

    /**
     * The spinner listener compares the selected item against these exact strings, so renaming one
     * changes where selection navigates; index 1, "Week", is this screen.
     */
    private String[] arr = new String[] { "Day", "Week", "Month" };

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onPause() {
        // Starts MyService whenever this screen leaves the foreground; onResume stops it again, so
        // the service runs only while the screen is paused.
        Intent iService = new Intent(Schedule_weekView.this, MyService.class);
        startService(iService);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent iService = new Intent(Schedule_weekView.this, MyService.class);
        stopService(iService);
        super.onResume();
    }
    /**
     * Both helpers check isShowing first, so a repeated load neither shows the dialog twice nor
     * dismisses one that is already hidden.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.schedule_weekview_calender_main);
        // Resets the shared week counter that onDispatchDateSelect checks; with it at 0, a date
        // pick triggers a reload.
        AppData.weeks_count = 0;
        dialog = MyCustomProgressDialog.ctor(Schedule_weekView.this);
        dialog.setCancelable(false);
        AppData.weekView_adapter_viewCount = 0;
        // Calendar.MONTH counts from 0, so January is stored as "1"; the values go into AppData as
        // strings for use outside this class.
        AppData.mCal_month = String.valueOf(c.get(Calendar.MONTH) + 1);
        AppData.mCal_year = String.valueOf(c.get(Calendar.YEAR));
        AppData.current_date = String.valueOf(c.get(Calendar.DATE));
        AppData.current_month = String.valueOf(c.get(Calendar.MONTH) + 1);
        recyclerView = (RecyclerView) findViewById(R.id.my_schedule_weekView);
        assert recyclerView != null;
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        spsortby=(Spinner)findViewById(R.id.spsortby);
        tvstudentname=(TextView)findViewById(R.id.tvstudentname);
        ln_back_week=(LinearLayout)findViewById(R.id.ln_back_week);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        tvalert = (TextView) findViewById(R.id.tvalert);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                Schedule_weekView.this, android.R.layout.simple_spinner_item, arr);
        spsortby.setAdapter(spinnerArrayAdapter);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, arr);
        spsortby.setAdapter(adapter);


        Bundle extras=getIntent().getExtras();
        // Each key is read separately, and sp_id falls back to 0 if the intent omits it.
        if (extras != null) {
            studentid =extras.getString("student_id");
            firstname=extras.getString("first_name");
            lastname = extras.getString("last_name");
            middlename=extras.getString("middle_name");
            sp_id=extras.getInt("sp_id");
        }
        // The literal text "null" in middle_name is left out of the heading and also cleared, so
        // the Day and Month intents later pass an empty middle name.
        if (middlename.equals("null"))
        {
            middlename="";
            String studentname = "Schedule: "+ firstname + " " + lastname;
            tvstudentname.setText(studentname);
        }
        else
        {
            String studentname = "Schedule: "+ firstname + " " + middlename + " "+ lastname;
            tvstudentname.setText(studentname);
        }
        // Setting the position also makes the spinner report a selection, so the listener below
        // runs for the initial value as well.
        spsortby.setSelection(sp_id);

        ln_back_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Schedule_weekView.this, Schedule_View_Student.class));
            }
        });

        // Only "Day" and "Month" start another screen, each with the same student fields plus the
        // chosen position as sp_id; "Week" matches neither test and keeps this screen.
        spsortby.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                final String spinnervalue=spsortby.getSelectedItem().toString();
                if (spinnervalue.equals("Day"))
                {
                    Intent i = new Intent(Schedule_weekView.this, Teacher_view_schedule.class);
                    i.putExtra("student_id", studentid);
                    i.putExtra("first_name", firstname);
                    i.putExtra("last_name", lastname);
                    i.putExtra("middle_name", middlename);
                    i.putExtra("sp_id", arg2);
                    startActivity(i);
                }
                if (spinnervalue.equals("Month"))
                {
                    Intent i = new Intent(Schedule_weekView.this, Calendar_MonthView.class);
                    i.putExtra("student_id", studentid);
                    i.putExtra("first_name", firstname);
                    i.putExtra("last_name", lastname);
                    i.putExtra("middle_name", middlename);
                    i.putExtra("sp_id", arg2);
                    startActivity(i);

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        mTextDate = (TextView) findViewById(R.id.display_date);
        // The heading format uses the device locale, while the day, month and year formatters use
        // Locale.US, so the request date always has ASCII digits.
        mFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
        mFormat_date = new SimpleDateFormat("dd", Locale.US);
        mFormat_month = new SimpleDateFormat("MM", Locale.US);
        mFormat_year = new SimpleDateFormat("yyyy", Locale.US);
        Schedule_weekView_custom_CalendarView calendarView = (Schedule_weekView_custom_CalendarView) findViewById(R.id.calendar);
        calendarView.setOnDispatchDateSelectListener(this);

        dialog = MyCustomProgressDialog.ctor(Schedule_weekView.this);
        dialog.setCancelable(false);
        // The initial load sends today's date as yyyy-MM-dd, and the query parameters are joined
        // by plain concatenation without encoding.
        SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date curr = new Date();
        String date = sdf_2.format(curr);
        schedule_weekView_url = AppData.host + "/webservice/view_schedule.php?staff_id="+ AppData.STAFF_ID+"&syear=" + AppData.new_school_year + "&school_id=" + AppData.new_current_school + "&student_id=" + studentid + "&date=" + date;
        schedule_weekView_data(schedule_weekView_url);

        // The walkthrough screen opens unless count_week holds "1"; this activity only reads that
        // flag and never writes it.
        SharedPreferences mSharedPreferences = getSharedPreferences("MY_SHARED_PREF_WEEK", Context.MODE_PRIVATE);
        String count=mSharedPreferences.getString("count_week", "");
        if (!count.equals("1"))
        {
            Intent i = new Intent(Schedule_weekView.this, Showcase_week.class);
            startActivity(i);
        }

        Date d = new Date();
        mTextDate.setText(mFormat.format(d));
    }

    @Override
    public void onDispatchDateSelect(Date selectDate) {
        mTextDate.setText(mFormat.format(selectDate));
        String new_date=mFormat_date.format(selectDate);
        String new_year=mFormat_year.format(selectDate);
        String new_month=mFormat_month.format(selectDate);
        String fulldate=new_year+"-"+new_month+"-"+new_date;
        // Reloads only while AppData.weeks_count is 0 or below, and onCreate sets it to 0. The
        // adapter set here wraps the list from the previous response; the response handler
        // replaces it when the new data arrives.
        if (AppData.weeks_count <=0) {
            schedule_weekView_url = AppData.host + "/webservice/view_schedule.php?staff_id="+ AppData.STAFF_ID+"&syear=" + AppData.new_school_year + "&school_id=" + AppData.new_current_school + "&student_id=" + studentid + "&date=" + fulldate;
            schedule_weekView_data(schedule_weekView_url);
            Schedule_weekView_Adapter my_sc_adapter = new Schedule_weekView_Adapter(arr_my_schedule_SCHEDULE, Schedule_weekView.this);
            recyclerView.setAdapter(my_sc_adapter);
        }
    }

    private void schedule_weekView_data(String schedule_weekView_url) {
        // When offline, no request is sent and no progress dialog is shown; a refresh fragment
        // with the no-connection text fills ln_refresh instead.
        if (!Util.isConnected(Schedule_weekView.this)) {
            ln_refresh.setVisibility(View.VISIBLE);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    schedule_weekView_url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Any success value other than "1" shows "No Data Found" and hides the
                        // list. A missing key or a value of the wrong type throws into the catch
                        // below.
                        String success_schedule = response.getString("success");
                        if (success_schedule.equals("1")) {
                            tvalert.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            arr_my_schedule_SCHEDULE = new ArrayList<Schedule_Setget>();
                            JSONArray schedule = response.getJSONArray("schedule_data");
                            // Each schedule_data entry becomes one Schedule_Setget, and that
                            // entry's DAYS array becomes the day/status list attached to the row.
                            for (int i = 0; i < schedule.length(); i++) {
                                Schedule_Setget schedule_obj = new Schedule_Setget();
                                JSONObject jobj = schedule.getJSONObject(i);
                                ArrayList<Schedule_Setget_Days> arr_days = new ArrayList<Schedule_Setget_Days>();
                                schedule_obj.setCOURSE_PERIOD_ID(jobj.getString("COURSE_PERIOD_ID"));
                                schedule_obj.setROOM(jobj.getString("ROOM"));
                                schedule_obj.setMARKING_PERIOD_ID(jobj.getString("MARKING_PERIOD_ID"));
                                schedule_obj.setCOURSE(jobj.getString("TITLE"));
                                schedule_obj.setTERM(jobj.getString("TERM"));
                                schedule_obj.setDURATION(jobj.getString("TIME_PERIOD"));
                                schedule_obj.setPERIOD_PULLDOWN(jobj.getString("PERIOD_PULLDOWN"));

                                JSONArray days_array = jobj.getJSONArray("DAYS");
                                for (int j = 0; j < days_array.length(); j++) {
                                    Schedule_Setget_Days schedule_obj_days = new Schedule_Setget_Days();
                                    JSONObject jobj_days = days_array.getJSONObject(j);

                                    schedule_obj_days.setDay(jobj_days.getString("day"));
                                    schedule_obj_days.setStatus(jobj_days.getString("status"));
                                    arr_days.add(schedule_obj_days);
                                }
                                schedule_obj.setArr_days(arr_days);

                                arr_my_schedule_SCHEDULE.add(schedule_obj);


                            }

                            // A new adapter over the new list replaces the old one, so rows loaded
                            // for an earlier date are dropped.
                            Schedule_weekView_Adapter my_sc_adapter = new Schedule_weekView_Adapter(arr_my_schedule_SCHEDULE, Schedule_weekView.this);
                            recyclerView.setAdapter(my_sc_adapter);

                        } else {
                            tvalert.setVisibility(View.VISIBLE);
                            String alert="No Data Found";
                            tvalert.setText(alert);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // A parsing failure is printed, shown as a toast and sent to CrashReport;
                        // in every case the dialog is hidden after the try.
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(Schedule_weekView.this, Schedule_weekView.class.getSimpleName(), e);
                    }
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    // A server or network failure shows the refresh fragment with the
                    // network-error text and hides the dialog.
                    ln_refresh.setVisibility(View.VISIBLE);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Authorization header is added only when AppData.authtoken is set;
                    // otherwise the request goes out with no headers.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            // The request joins the app-wide Volley queue, and the callbacks above run later on
            // the main thread.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
