/*
 * Shows a teacher's school calendar events as a scrolling list, and lets the user switch calendars
 * or jump to the week and month views. onCreate wires the views and reads the calendar id,
 * assignment position and page address from the launching Intent. It then calls
 * schedule_listView_data, whose Volley GET fills the calendar spinner (first load only, gated by
 * mflag) and installs a new list adapter. Later picks in the calendar spinner rebuild the URL from
 * arr_schoolid and fetch again. The view-type spinner starts the week or month activity with the
 * same extras.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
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

import gartedor.com.Adapter.Teacher_school_calender_Adapter_list;
import gartedor.com.Model.Calender_Setget2;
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
import org.json.JSONObject;

public class Teacher_school_calender_listView extends AppCompatActivity {
    private static final String TAG = Teacher_school_calender_listView.class.getSimpleName();
    /**
     * Labels for the view-type spinner. Index 2, "List", is preselected, and the selection
     * listener compares against these exact strings.
     */
    private final String[] arr = {"Month", "Week", "List"};
    private RecyclerView recyclerView;
    private ArrayList<Calender_Setget2> arr_my_calender2;
    /**
     * sc_cal_id holds the Intent extra "id". It stays "" when there are no extras, so the first
     * request then sends an empty calendar_id.
     */
    private String sc_cal_id = "", schedule_listView_url = "";
    private ProgressDialog dialog;
    private LinearLayout ln_refresh;
    private Spinner sp_schoolTitle;
    private Spinner spdayweekmonth;
    /**
     * Counts calls to the calendar spinner's selection listener. Only the call made while it is
     * zero is skipped, and the response handler fills the spinner only while it is still zero.
     */
    private int mflag = 0;
    /**
     * Parallel arrays filled from "school_calender": arr_schoolid[i] is the ID behind spinner row
     * i of arr_schoolname. The one-element placeholders last only until the first successful
     * response.
     */
    private String[] arr_schoolid = {""};
    private String[] arr_schoolname = {""};
    private TextView tv_alert;
    /**
     * Read from "sp_assignment_event_pos" and forwarded unchanged to the week and month views.
     */
    private int sp_assignments_pos;
    /**
     * "FOOTER" or "SCHOOLINFOMAIN" chooses the back target, and the value is forwarded unchanged
     * to the week and month views.
     */
    private String pageaddress = "";
    private LinearLayout mToolbarContainer;
    /**
     * Distance the toolbar container slides up when hidden, read once in initToolbar.
     */
    private int mToolbarHeight;

    @Override
    public void onBackPressed() {

        if (pageaddress.equals("FOOTER")) {
            Intent intent = new Intent(Teacher_school_calender_listView.this, Teacher_Dashboard.class);
            startActivity(intent);
        }
        if (pageaddress.equals("SCHOOLINFOMAIN")) {
            Intent intent = new Intent(Teacher_school_calender_listView.this, Teacher_school_info_main.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        // MyService is started when this screen is paused and stopped again in onResume, so the
        // two callbacks must stay paired.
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

    private void showpDialog() {
        // The isShowing check makes repeated calls harmless; hidepDialog applies the same guard to
        // dismiss.
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler, so from here on uncaught exceptions on any
        // thread go to UnCaughtException.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.school_info_calendar_listview);
        dialog = MyCustomProgressDialog.ctor(this);
        // Not cancelable, so the dialog stays up until hidepDialog runs from one of the request
        // callbacks.
        dialog.setCancelable(false);
        spdayweekmonth = findViewById(R.id.spsortby);
        TextView tv_heading = findViewById(R.id.tv_heading);
        assert tv_heading != null;
        // The heading is hidden, yet the code below still sets its text from the extras or from
        // AppData.current_Date_monthview.
        tv_heading.setVisibility(View.GONE);
        sp_schoolTitle = findViewById(R.id.spcourseperiodname);
        LinearLayout lnback_listcal = findViewById(R.id.lnback_listcal);
        ln_refresh = findViewById(R.id.ln_refresh);
        recyclerView = findViewById(R.id.rv_sc_cal_list);
        assert recyclerView != null;
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        // initRecyclerView needs recyclerView, which is assigned above. Its scroll callbacks use
        // mToolbarContainer, assigned further down, which works because those callbacks only run
        // once the list scrolls.
        initToolbar();
        initRecyclerView();

        tv_alert = findViewById(R.id.tv_alert);
        assert tv_alert != null;
        tv_alert.setVisibility(View.GONE);
        mToolbarContainer = findViewById(R.id.toolbarContainer);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tv_heading.setText(extras.getString("curr_date"));
            sc_cal_id = extras.getString("id");
            // getInt returns 0 when the extra is missing.
            sp_assignments_pos = getIntent().getExtras().getInt("sp_assignment_event_pos");
            pageaddress = getIntent().getExtras().getString("PAGEADDRESS");

        } else {
            tv_heading.setText(AppData.current_Date_monthview);
        }

        ArrayAdapter<String> arrmonthdayyear = new ArrayAdapter<String>(this, R.layout.spinner_item, arr);
        spdayweekmonth.setAdapter(arrmonthdayyear);
        // Even if the spinner reports this initial selection to the listener below, "List" matches
        // neither branch, so the screen does not navigate away on startup.
        spdayweekmonth.setSelection(2);

        sp_schoolTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // The first call, which the spinner makes after the response handler sets its
                // adapter, is skipped. Every later pick refetches for the chosen calendar.
                if (mflag != 0) {

                    // The calendar id comes from arr_schoolid at the picked position; for example,
                    // position 1 sends calendar_id=arr_schoolid[1]. date is left empty.
                    schedule_listView_url = AppData.host + "/webservice/calender.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&action_type=list_events&view_type=list&date=&calendar_id=" + arr_schoolid[position];
                    schedule_listView_data(schedule_listView_url);
                    // The request above is asynchronous, so this adapter wraps whatever
                    // arr_my_calender2 held from the previous response. onResponse installs a
                    // fresh adapter when the new data arrives.
                    Teacher_school_calender_Adapter_list my_sc_adapter = new Teacher_school_calender_Adapter_list(arr_my_calender2, Teacher_school_calender_listView.this);
                    recyclerView.setAdapter(my_sc_adapter);
                }
                mflag++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        spdayweekmonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Decides by the selected label, so these strings must match arr. Week or Month
                // starts that view with the calendar spinner position, the assignment position and
                // pageaddress; "List" does nothing.
                String spinnervalue = spdayweekmonth.getSelectedItem().toString();

                if (spinnervalue.equals("Week")) {
                    Intent in = new Intent(Teacher_school_calender_listView.this, Teacher_school_calender_weekView.class);
                    in.putExtra("sp_school_title_pos", sp_schoolTitle.getSelectedItemPosition());
                    in.putExtra("sp_assignment_event_pos", sp_assignments_pos);
                    in.putExtra("PAGEADDRESS", pageaddress);
                    startActivity(in);
                }
                if (spinnervalue.equals("Month")) {
                    Intent in = new Intent(Teacher_school_calender_listView.this, Teacher_school_calender_monthView.class);
                    in.putExtra("sp_school_title_pos", sp_schoolTitle.getSelectedItemPosition());
                    in.putExtra("sp_assignment_event_pos", sp_assignments_pos);
                    in.putExtra("PAGEADDRESS", pageaddress);
                    startActivity(in);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        assert lnback_listcal != null;
        // Same targets as onBackPressed; any other pageaddress leaves the tap without effect.
        lnback_listcal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pageaddress.equals("FOOTER")) {
                    Intent intent = new Intent(Teacher_school_calender_listView.this, Teacher_Dashboard.class);
                    startActivity(intent);
                }
                if (pageaddress.equals("SCHOOLINFOMAIN")) {
                    Intent intent = new Intent(Teacher_school_calender_listView.this, Teacher_school_info_main.class);
                    startActivity(intent);
                }
            }
        });


        // The first load uses the id from the Intent rather than a spinner position, since the
        // spinner has no entries until this response arrives.
        schedule_listView_url = AppData.host + "/webservice/calender.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&action_type=list_events&view_type=list&date=&calendar_id=" + sc_cal_id;
        schedule_listView_data(schedule_listView_url);

    }

    private void schedule_listView_data(String schedule_listView_url) {
        // Offline, no request is sent and the progress dialog never opens. Instead the refresh
        // fragment is shown in ln_refresh with the no-connection message.
        if (!Util.isConnected(this)) {
            ln_refresh.setVisibility(View.VISIBLE);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, schedule_listView_url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                // Both flags are read up front, so a response missing either key
                                // throws JSONException and goes to the catch below before any view
                                // changes.
                                String suc = response.getString("cal_success");
                                String suc2 = response.getString("data_success");
                                // cal_success governs the calendar arrays. When it is not "1", the
                                // arrays keep their previous contents.
                                if (suc.equals("1")) {
                                    tv_alert.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    JSONArray calender = response.getJSONArray("school_calender");
                                    arr_schoolname = new String[calender.length()];
                                    arr_schoolid = new String[calender.length()];
                                    for (int i = 0; i < calender.length(); i++) {
                                        JSONObject jobj = calender.getJSONObject(i);
                                        arr_schoolname[i] = jobj.getString("TITLE");
                                        arr_schoolid[i] = jobj.getString("ID");
                                    }
                                } else {
                                    tv_alert.setVisibility(View.VISIBLE);
                                    tv_alert.setText("No Data Found");
                                    recyclerView.setVisibility(View.GONE);
                                }
                                // The spinner is filled only on the first load, while mflag is 0.
                                // It selects the row whose ID equals sc_cal_id; the last match
                                // wins, and row 0 stays selected when nothing matches.
                                ArrayAdapter<String> arrschool = new ArrayAdapter<String>(Teacher_school_calender_listView.this, R.layout.spinner_item, arr_schoolname);
                                if (mflag == 0) {
                                    sp_schoolTitle.setAdapter(arrschool);
                                    for (int l = 0; l < arr_schoolid.length; l++) {
                                        if (arr_schoolid[l].equals(sc_cal_id)) {
                                            sp_schoolTitle.setSelection(l);
                                        }
                                    }
                                }


                                // data_success has the final say on visibility. With cal_success
                                // "1" and data_success "0", the list is hidden and "No Data Found"
                                // shows.
                                if (suc2.equals("1")) {

                                    tv_alert.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    // Each successful response builds a new list and a new adapter
                                    // wraps it, rather than updating the old adapter.
                                    arr_my_calender2 = new ArrayList<>();
                                    JSONArray cal_data = response.getJSONArray("cal_data");

                                    for (int i = 0; i < cal_data.length(); i++) {
                                        Calender_Setget2 obj = new Calender_Setget2();
                                        JSONObject jobj = cal_data.getJSONObject(i);
                                        obj.setTITLE(jobj.getString("TITLE"));
                                        obj.setID(jobj.getString("ID"));
                                        obj.setDESCRIPTION(jobj.getString("DESCRIPTION"));
                                        obj.setSCHOOL_DATE(jobj.getString("SCHOOL_DATE"));
                                        obj.setDESCRIPTION(jobj.getString("DESCRIPTION"));

                                        arr_my_calender2.add(obj);
                                    }
                                    Teacher_school_calender_Adapter_list my_sc_adapter = new Teacher_school_calender_Adapter_list(arr_my_calender2, Teacher_school_calender_listView.this);
                                    recyclerView.setAdapter(my_sc_adapter);

                                } else {
                                    tv_alert.setVisibility(View.VISIBLE);
                                    tv_alert.setText("No Data Found");
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {

                                // Any parse error, such as a missing key, ends here: the message
                                // is toasted, a crash report is sent, and the list keeps its
                                // current adapter.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Teacher_school_calender_listView.this, Teacher_school_calender_listView.class.getSimpleName(), e);
                            }

                            // Placed after the try/catch so the dialog is dismissed whether
                            // parsing succeeded or threw.
                            hidepDialog();

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // On a network or HTTP failure, the refresh fragment shows the network-error
                    // message and the list is left unchanged.
                    VolleyLog.d(TAG, "Error: ");
                    ln_refresh.setVisibility(View.VISIBLE);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Authorization header carries AppData.authtoken as stored, and is omitted
                    // while the token is null.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }
            };

            // Queued on the app-wide Volley queue. Volley delivers both listeners on the main
            // thread, which is why they can touch views directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }

    }

    private void initToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("");
        // Stored for onHide, which slides the container up by exactly this height.
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }

    private void initRecyclerView() {
        // Top padding equals the toolbar height plus the tabs height, so the first row starts
        // below both. Left, right and bottom padding are kept.
        int paddingTop = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), paddingTop, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        recyclerView.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // Moves the container up by the scrolled distance so it tracks the list while
                // dragging.
                mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                // onShow animates back to 0 with deceleration; onHide animates to minus
                // mToolbarHeight with acceleration.
                mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

            @Override
            public void onHide() {
                mToolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            }
        });
    }
}
