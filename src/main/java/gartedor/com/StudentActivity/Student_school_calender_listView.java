/*
 * Shows the school calendar as a list of dated groups of events or assignments, and serves as a
 * base for other calendar screens. Those screens override the layout, spinner position, view type,
 * URL and target screen classes. onCreate reads the calendar id, month-view type and caller tag
 * from the intent, then sets up the Month/Week/List spinner so that picking another entry opens
 * that screen with the same choices, and calls load. load sends one GET. Its first answer fills
 * the calendar spinner, and later picks there change calenderid and load again. mflag keeps the
 * filling of that spinner from starting a load.
 */
package gartedor.com.StudentActivity;

import android.app.ProgressDialog;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import gartedor.com.Model.Calender_Setget;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.Student_Adapter.Student_school_calender_Assignment_Adapter;
import gartedor.com.Student_Adapter.Student_school_calender_listView_adapter;
import gartedor.com.Student_Model.Student_School_cal_list_Setget;
import gartedor.com.Student_Model.Student_School_cal_list_events_setget;
import gartedor.com.Student_Model.Student_School_cal_listassignment_Setget;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The school calendar as a list: every event (or, when the month view showed assignments, every
 * assignment) of the chosen calendar, under a header per date. The Month and Week choices open
 * those views with the same calendar and type.
 */
public class Student_school_calender_listView extends AppCompatActivity {
    private static final String TAG = Student_school_calender_listView.class.getSimpleName();
    /**
     * The order matches viewPosition and the screen choice in the spinner listener: 0 Month, 1
     * Week, 2 List.
     */
    private final String[] arr = {"Month", "Week", "List"};
    /**
     * Calendar ids at the same indexes as the calendar spinner's titles; holds one "" entry until
     * the first answer replaces it.
     */
    private String[] arr_schoolid = {""};
    /**
     * The calendar asked for ("" lets the server choose the school's default one), the day the
     * request is about (yyyy-MM-dd, "" for the whole list) and the month view's type position
     * (0 events, 1 assignments, 2 both).
     */
    protected String calenderid = "", date = "";
    /**
     * The caller tag: "FOOTER" sends back to the dashboard, "SCHOOLINFOMAIN" to school info, and
     * any other value makes back open nothing.
     */
    private String pageaddress = "";
    /**
     * sp_assignments_pos is passed on unchanged to the other views. mflag counts calendar spinner
     * callbacks; while it is 0, each answer rebuilds that spinner.
     */
    private int sp_assignments_pos = 0, mflag = 0;
    private Spinner spdayweekmonth, sp_schoolTitle;
    private RecyclerView recyclerView;
    private TextView tv_alert;
    private LinearLayout ln_refresh;
    /**
     * One dialog is shared by every load; it is created in onCreate before the first load needs
     * it.
     */
    private ProgressDialog dialog;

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
    public void onBackPressed() {
        goBack();
    }

    /**
     * Shows the dialog only when it is hidden, so a second load while one is running does not show
     * it twice.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Dismisses only a showing dialog, so the error path and the answer path can both call it.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(layoutId());
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        spdayweekmonth = (Spinner) findViewById(R.id.spsortby);
        sp_schoolTitle = (Spinner) findViewById(R.id.spcourseperiodname);
        recyclerView = (RecyclerView) findViewById(R.id.rv_sc_cal_list);
        tv_alert = (TextView) findViewById(R.id.tv_alert);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The month view hands the calendar on as "id" to the list and as "Calenderid" to the week.
            calenderid = extras.getString("id", extras.getString("Calenderid", ""));
            // A missing key reads as 0, so the list asks for events.
            sp_assignments_pos = extras.getInt("sp_assignment_event_pos");
            pageaddress = extras.getString("PAGEADDRESS", "");
        }

        spdayweekmonth.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, arr));
        // This screen's own entry is selected first, so the callback that reports it opens nothing.
        spdayweekmonth.setSelection(viewPosition());
        spdayweekmonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position == viewPosition()) {
                    return;
                }
                // 0 opens monthScreen, 1 weekScreen and anything else listScreen, so subclasses
                // can send each choice elsewhere.
                Class<?> screen = position == 0 ? monthScreen() : position == 1 ? weekScreen() : listScreen();
                Intent in = new Intent(Student_school_calender_listView.this, screen);
                // Carries the picked calendar row, the month view's type and the calendar id under
                // both keys, so the target finds the id under whichever key it reads.
                in.putExtra("sp_school_title_pos", sp_schoolTitle.getSelectedItemPosition());
                in.putExtra("sp_assignment_event_pos", sp_assignments_pos);
                in.putExtra("SPDAYOFMONTHVALUE", 0);
                in.putExtra("id", calenderid);
                in.putExtra("Calenderid", calenderid);
                in.putExtra("PAGEADDRESS", pageaddress);
                startActivity(in);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        sp_schoolTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first callback follows the adapter that the first answer set: that calendar
                // is already shown.
                if (mflag != 0) {
                    // Takes the id at the same index as the picked title, then reloads that
                    // calendar with the same date and type.
                    calenderid = arr_schoolid[i];
                    load();
                }
                // Raised on each callback, so only the first one after the spinner is filled is
                // skipped.
                mflag++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        findViewById(R.id.lnback_listcal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        // The first load goes out with the calendar from the intent, or with "" so that the server
        // picks one.
        load();
    }

    /**
     * Called by both the back key and the back button; when neither tag matches, nothing opens.
     */
    private void goBack() {
        if (pageaddress.equals("FOOTER")) {
            startActivity(new Intent(this, dashboardScreen()));
        }
        if (pageaddress.equals("SCHOOLINFOMAIN")) {
            startActivity(new Intent(this, schoolInfoScreen()));
        }
    }

    /**
     * onCreate calls this before looking up any view, so a layout returned by an override must
     * hold the same view ids.
     */
    protected int layoutId() {
        return R.layout.school_calender_listview;
    }

    /**
     * This screen's position in the Month / Week / List spinner, and the view_type it asks for.
     */
    protected int viewPosition() {
        return 2;
    }

    protected String viewType() {
        return "list";
    }

    /**
     * Adds the action type, this screen's view type, the date and the calendar. With action_type
     * "event", date "" and calenderid "", it ends
     * "&action_type=event&view_type=list&date=&calendar_id=", so the date is followed by "&".
     */
    protected String calendarUrl(String action_type) {
        return AppData.host + "/webservice/student/stu_calendar.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=" + action_type + "&view_type=" + viewType() + "&date=" + date + "&calendar_id=" + calenderid;
    }

    protected Class<?> monthScreen() {
        return Student_school_calender_monthView.class;
    }

    protected Class<?> weekScreen() {
        return Student_school_calender_weekView.class;
    }

    protected Class<?> listScreen() {
        return Student_school_calender_listView.class;
    }

    protected Class<?> dashboardScreen() {
        return Student_Dashboard.class;
    }

    protected Class<?> schoolInfoScreen() {
        return Student_School_Info.class;
    }

    /**
     * Asks for the calendar's assignments when the month view showed assignments, else its events.
     */
    protected void load() {
        // Only position 1 asks for assignments; positions 0 and 2 both ask for events here.
        final boolean assignments = sp_assignments_pos == 1;
        // The URL is fixed before the request is sent, so the listener can compare it with the
        // date current when the answer arrives.
        String url = calendarUrl(assignments ? "assignment" : "event");
        // Offline, this shows the refresh fragment and sends nothing; the dialog is not shown.
        if (!Util.isConnected(this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
            return;
        }
        showpDialog();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // An answer for a day no longer shown (an earlier step of the week strip) is dropped.
                if (!url.contains("&date=" + date + "&")) return;
                try {
                    // The calendar spinner is filled only while mflag is 0, that is, before its
                    // first callback; after that, answers leave its list and selection as they
                    // are.
                    if (response.getString("cal_success").equals("1") && mflag == 0) {
                        JSONArray calender = response.getJSONArray("school_calender");
                        String[] arr_schoolname = new String[calender.length()];
                        arr_schoolid = new String[calender.length()];
                        for (int i = 0; i < calender.length(); i++) {
                            arr_schoolname[i] = calender.getJSONObject(i).getString("TITLE");
                            arr_schoolid[i] = calender.getJSONObject(i).getString("ID");
                        }
                        sp_schoolTitle.setAdapter(new ArrayAdapter<>(Student_school_calender_listView.this, R.layout.spinner_item, arr_schoolname));
                        // When selected_calender_id matches no id, the spinner stays on its first
                        // row; with duplicates, the last match wins.
                        String selected = response.getString("selected_calender_id");
                        for (int i = 0; i < arr_schoolid.length; i++) {
                            if (arr_schoolid[i].equals(selected)) {
                                sp_schoolTitle.setSelection(i);
                            }
                        }
                        // Keeping the server's choice lets the Month and Week entries pass on a
                        // real id even when the request sent "".
                        calenderid = selected;
                    }
                    // Any data_success other than "1" hides the list and shows "No Data Found".
                    if (response.getString("data_success").equals("1")) {
                        tv_alert.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        JSONArray cal_data = response.getJSONArray("cal_data");
                        // Each cal_data entry is one date, and its ASSIGNMENT or EVENT array holds
                        // that date's rows.
                        if (assignments) {
                            ArrayList<Student_School_cal_listassignment_Setget> days = new ArrayList<>();
                            for (int i = 0; i < cal_data.length(); i++) {
                                JSONObject jobj = cal_data.getJSONObject(i);
                                Student_School_cal_listassignment_Setget day = new Student_School_cal_listassignment_Setget();
                                day.setSCHOOL_DATE(jobj.getString("SCHOOL_DATE"));
                                JSONArray rows = jobj.getJSONArray("ASSIGNMENT");
                                for (int j = 0; j < rows.length(); j++) {
                                    Calender_Setget row = new Calender_Setget();
                                    row.setTITLE(rows.getJSONObject(j).getString("TITLE"));
                                    row.setASSIGNED_DATE(rows.getJSONObject(j).getString("ASSIGNED_DATE"));
                                    row.setDUE_DATE(rows.getJSONObject(j).getString("DUE_DATE"));
                                    // The assignment's DESCRIPTION is kept in the NOTE field.
                                    row.setNOTE(rows.getJSONObject(j).getString("DESCRIPTION"));
                                    day.getArrayList().add(row);
                                }
                                days.add(day);
                            }
                            recyclerView.setAdapter(new Student_school_calender_Assignment_Adapter(days, Student_school_calender_listView.this));
                        } else {
                            ArrayList<Student_School_cal_list_Setget> days = new ArrayList<>();
                            for (int i = 0; i < cal_data.length(); i++) {
                                JSONObject jobj = cal_data.getJSONObject(i);
                                Student_School_cal_list_Setget day = new Student_School_cal_list_Setget();
                                day.setSCHOOL_DATE(jobj.getString("SCHOOL_DATE"));
                                JSONArray rows = jobj.getJSONArray("EVENT");
                                for (int j = 0; j < rows.length(); j++) {
                                    Student_School_cal_list_events_setget row = new Student_School_cal_list_events_setget();
                                    row.setTITLE(rows.getJSONObject(j).getString("TITLE"));
                                    row.setDESCRIPTION(rows.getJSONObject(j).getString("DESCRIPTION"));
                                    day.getArrayList().add(row);
                                }
                                days.add(day);
                            }
                            recyclerView.setAdapter(new Student_school_calender_listView_adapter(days, Student_school_calender_listView.this));
                        }
                    } else {
                        tv_alert.setVisibility(View.VISIBLE);
                        tv_alert.setText("No Data Found");
                        recyclerView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A missing key stops parsing at that point; the crash report and toast
                    // follow, and the dialog still closes below.
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Student_school_calender_listView.this, TAG, e);
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
                hidepDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, the refresh fragment shows the network error text and the
                // dialog closes.
                VolleyLog.d(TAG, "Error: ");
                MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                hidepDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Without a stored token, the request carries no headers.
                if (AppData.authtoken != null) {
                    headers.put("Authorization", AppData.authtoken);
                }
                return headers;
            }
        };
        // Volley delivers both callbacks on the main thread, where the spinners and the list are
        // changed.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
