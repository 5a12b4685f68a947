/*
 * Shows a student's gradebook totals for the current marking period. onCreate binds the views and
 * builds a GET URL from shared AppData values. studentgradebookgradestotalview then fetches JSON
 * through the app-wide Volley queue, turns each entry into a model object and gives the list to a
 * RecyclerView adapter. A non-cancelable progress dialog is shown before the request and closed in
 * both the success and the error listener, while offline or network failures swap the list for a
 * refresh fragment in ln_refresh. Picking "Detailed" in the spinner opens the detailed screen, and
 * a scroll listener slides the toolbar container in and out.
 */
package gartedor.com.StudentActivity;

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

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.HidingScrollListener;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.Tool_Bar_height;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.Student_Adapter.Student_gradebook_grade_total_adapter;
import gartedor.com.Student_Model.Student_gradebook_grade_setget;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Student_Gradebook_Grades_Totals extends AppCompatActivity {

    private static final String TAG = Student_Gradebook_Grades_Totals.class.getSimpleName();
    /**
     * Spinner entries. Index 0 is preselected as this screen, and the selection listener compares
     * item text against "Detailed", so renaming an entry here changes navigation.
     */
    private final String[] spinner_arr = {"Totals", "Detailed"};
    private RecyclerView recyclerView;
    private TextView tv_no_data;
    private LinearLayout mToolbarContainer;
    /**
     * Set in initToolbar and used by onHide as the distance that moves the toolbar container off
     * screen.
     */
    private int mToolbarHeight;
    private Spinner spcourseperiodname;
    private ProgressDialog dialog;
    private LinearLayout ln_refresh;
    /**
     * Replaced by a new list on each successful response, so rows never build up across requests.
     */
    private ArrayList<Student_gradebook_grade_setget> arr_student_data;

    /**
     * The guard keeps a second call from showing the dialog again. dialog must already be created
     * in onCreate before this runs.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    // back press function
    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished. Instead the submenu is started as
        // a new activity on top of it.
        Intent in = new Intent(this, Student_Gradebook_Submenu.class);
        startActivity(in);
    }


    @Override
    protected void onPause() {
        // MyService is started each time this screen leaves the foreground and stopped in onResume
        // when the screen returns.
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
        // Setting the default handler applies to the whole process and replaces whatever handler
        // was installed before.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.student_gradebook_grade_totals);

        dialog = MyCustomProgressDialog.ctor(this);
        // Back presses cannot cancel the dialog while a request is running; only hidepDialog
        // closes it.
        dialog.setCancelable(false);

        recyclerView = findViewById(R.id.gradebookgradestotal);
        tv_no_data = findViewById(R.id.tv_no_data);
        mToolbarContainer = findViewById(R.id.toolbarContainer);

        LinearLayout lngradebookgradesback = findViewById(R.id.lngradebookgradesback);
        ln_refresh = findViewById(R.id.ln_refresh);

        RecyclerView.LayoutManager mLayoutManager;
        spcourseperiodname = findViewById(R.id.spcourseperiodname);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        ArrayAdapter<String> arrmonthdayyear = new ArrayAdapter<>(this, R.layout.spinner_item, spinner_arr);
        spcourseperiodname.setAdapter(arrmonthdayyear);
        // Preselecting "Totals" does not navigate, because the listener only acts on the text
        // "Detailed".
        spcourseperiodname.setSelection(0);

        // The parameters are joined in order onto AppData.host plus the script path, and
        // action_type=totals selects the totals form of the data.
        String gradebookgradesviewurl = AppData.host + "/webservice/student/stu_gradebook_grades.php?"
                + "student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear="
                + AppData.studentcurrentschoolyear + "&mp_id=" + AppData.studentcurrentmarkingperiod + "&action_type=totals";
        // The request is asynchronous, so initToolbar and initRecyclerView still run before its
        // response is handled.
        studentgradebookgradestotalview(gradebookgradesviewurl);

        initToolbar();
        initRecyclerView();

        // Java assertions are off unless enabled, so a missing view would show up as a
        // NullPointerException on the next line.
        assert lngradebookgradesback != null;
        lngradebookgradesback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Student_Gradebook_Grades_Totals.this, Student_Gradebook_Submenu.class);
                startActivity(in);
            }
        });
        spcourseperiodname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spcourseperiodname.getSelectedItem().equals("Detailed")) {
                    startActivity(new Intent(Student_Gradebook_Grades_Totals.this, Student_Gradebook_Grades_Details.class));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * If the device is offline, only the refresh fragment is shown and no request is sent.
     * Otherwise the dialog is shown and a GET with an optional Authorization header is queued.
     */
    private void studentgradebookgradestotalview(String grebookgradesviewurl) {
        if (!Util.isConnected(getApplicationContext())) {
            ln_refresh.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // The offline branch never shows the dialog, so it has nothing to hide.
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, grebookgradesviewurl, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The check compares strings, so any value other than "1", including "0",
                        // shows the no-data text. A missing "success" key throws and is handled by
                        // the catch below.
                        if (response.getString("success").equals("1")) {
                            arr_student_data = new ArrayList<Student_gradebook_grade_setget>();
                            tv_no_data.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            JSONArray grade_data = response.getJSONArray("gradebook_grade_data");

                            // An empty array yields an empty adapter with the list visible, not
                            // the no-data text.
                            for (int i = 0; i < grade_data.length(); i++) {
                                JSONObject jobj = grade_data.getJSONObject(i);
                                Student_gradebook_grade_setget ob = new Student_gradebook_grade_setget();

                                String data;
                                // getString returns a JSON null as the text "null", which each
                                // check maps to "". A missing key throws and stops the whole
                                // parse.
                                data = jobj.getString("ID");
                                if (data.equals("null"))
                                    ob.setID("");
                                else
                                    ob.setID(data);

                                data = jobj.getString("TITLE");
                                if (data.equals("null"))
                                    ob.setTITLE("");
                                else
                                    ob.setTITLE(data);

                                data = jobj.getString("TEACHER");
                                if (data.equals("null"))
                                    ob.setTEACHER("");
                                else
                                    ob.setTEACHER(data);

                                data = jobj.getString("PERCENT");
                                if (data.equals("null"))
                                    ob.setPERCENT("");
                                else
                                    ob.setPERCENT(data);

                                data = jobj.getString("GRADE");
                                if (data.equals("null"))
                                    ob.setGRADE("");
                                else
                                    ob.setGRADE(data);

                                data = jobj.getString("UNGRADED");
                                if (data.equals("null"))
                                    ob.setUNGRADED("");
                                else
                                    ob.setUNGRADED(data);

                                data = jobj.getString("BAR1");
                                if (data.equals("null"))
                                    ob.setBAR1("");
                                else
                                    ob.setBAR1(data);

                                data = jobj.getString("BAR2");
                                if (data.equals("null"))
                                    ob.setBAR2("");
                                else
                                    ob.setBAR2(data);

                                arr_student_data.add(ob);
                            }


                            recyclerView.setVisibility(View.VISIBLE);
                            tv_no_data.setVisibility(View.GONE);
                            Student_gradebook_grade_total_adapter my_adapter = new
                                    Student_gradebook_grade_total_adapter(arr_student_data);
                            // A new adapter is set on every success and replaces the rows from any
                            // earlier response.
                            recyclerView.setAdapter(my_adapter);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            tv_no_data.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure is reported and shown as a toast. Because the list was
                        // already made visible, it keeps any earlier adapter.
                        CrashReport.sendCrashReport(Student_Gradebook_Grades_Totals.this, Student_Gradebook_Grades_Totals.class.getSimpleName(), e);
                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // This sits outside the try, so the dialog closes after both a successful
                    // parse and a failed one.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    // HTTP and transport errors come here and show the refresh fragment with the
                    // network_error text instead of the list.
                    ln_refresh.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The header is only added when a token exists; otherwise the request carries
                    // no extra headers.
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }

            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }

    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("");
        // mToolbarHeight must be set before the scroll listener can call onHide, which is why this
        // runs in onCreate.
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(this);
    }

    private void initRecyclerView() {
        // Top padding equals toolbar height plus tabs height, so the first rows start below the
        // overlaid toolbar container instead of under it.
        int paddingTop = Tool_Bar_height.getToolbarHeight(this) + Tool_Bar_height.getTabsHeight(this);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), paddingTop, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        recyclerView.addOnScrollListener(new HidingScrollListener(this) {
            @Override
            public void onMoved(int distance) {
                // onMoved follows the scroll directly, shifting the container up by distance
                // pixels. onShow and onHide animate it to 0 or to -mToolbarHeight.
                mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

            @Override
            public void onHide() {
                mToolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            }
        });
    }
}
