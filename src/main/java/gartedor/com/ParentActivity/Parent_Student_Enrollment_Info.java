/*
 * Loads one student's enrollment record for the parent view and shows it as calendar and
 * next-school labels plus a list of school enrollments. When the activity is ready, the fragment
 * builds a GET URL from shared AppData values and the student id. get_enrollment_info then either
 * shows a refresh fragment when offline or queues a Volley request that carries the stored auth
 * token. The response handler finds the "Enrollment Info" tab, fills the text views and the
 * five-column arr_school_info table, sets MyAdapter on the list and resizes the list to fit every
 * row. A progress dialog covers the request until success, parse failure or network error.
 */
package gartedor.com.ParentActivity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_Student_Enrollment_Info extends Fragment {
    private final String TAG = Parent_Student_Enrollment_Info.class.getSimpleName();
    private ProgressDialog dialog;
    private TextView tv_calender, tv_nextschool;
    private ListView lv_enrollment_info;
    /**
     * Scratch holder reused for every string read from the response before its "null" check; after
     * a parse it holds the last value read.
     */
    private String data = "";
    /**
     * One row per SCHOOL_INFO element, with five columns in a fixed order that MyAdapter reads
     * back in the same order, so the two must change together; it stays null until a response is
     * parsed.
     */
    private String arr_school_info[][];
    private LinearLayout ln_refresh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.parent_student_enrollment_info, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        dialog = MyCustomProgressDialog.ctor(getActivity());
        // Not cancelable, so the user cannot dismiss it with back; only hidepDialog closes it.
        dialog.setCancelable(false);

        // Views are looked up through the host activity, which works because the fragment's view
        // is attached by the time onActivityCreated runs.
        tv_calender = (TextView) getActivity().findViewById(R.id.tv_calender);
        tv_nextschool = (TextView) getActivity().findViewById(R.id.tv_nextschool);
        lv_enrollment_info = (ListView) getActivity().findViewById(R.id.lv_enrollment_info);
        ln_refresh = (LinearLayout) getActivity().findViewById(R.id.ln_refresh_enrinfo);


        // Every query parameter comes from static state (AppData and Parent_Student_Info.id), read
        // once here when the activity is created.
        String st_enrollment_info_url = AppData.host + "/webservice/parent/parent_student_info.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + Parent_Student_Info.id +
                "&syear=" + AppData.parrentcurrentschoolyear + "&school_id=" + AppData.parent_student_schoolid + "&profile_id=" + AppData.PARENT_PROFILE_ID;

        get_enrollment_info(st_enrollment_info_url);
    }

    private void get_enrollment_info(String st_enrollment_info_url) {
        // With no connection, a no-connection refresh fragment is shown in ln_refresh, no request
        // is sent, and the dialog is never shown.
        if (!Util.isConnected(getActivity())) {
            try {
                MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_refresh_enrinfo, ln_refresh, getResources().getString(R.string.no_connection));
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.sendCrashReport(getActivity(), Parent_Student_Enrollment_Info.class.getSimpleName(), e);
            }
        } else {
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    st_enrollment_info_url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    JSONArray tab_data, jarr;
                    JSONObject jobjtab_data, jobj;

                    // The fragment may be detached by the time the response arrives; getActivity()
                    // is then null and the views cannot be used, so only the dialog is closed.
                    if (getActivity() == null) {
                        hidepDialog();
                        return;
                    }

                    try {
                        // Both tab_data and tab_data_success are required; if either is missing, a
                        // JSONException is thrown and the catch below reports it.
                        tab_data = response.getJSONArray("tab_data");

                        String tab_data_success = response.getString("tab_data_success");

                        if (tab_data_success.equals("1")) {
                            if (tab_data.length() > 0) {
                                for (int j = 0; j < tab_data.length(); j++) {
                                    jobjtab_data = tab_data.getJSONObject(j);

                                    String tab_name = jobjtab_data.getString("tab_name").trim();

                                    // Tabs without tab_success are skipped; the name is trimmed
                                    // and compared ignoring case, so " enrollment info " also
                                    // matches.
                                    if (jobjtab_data.has("tab_success")) {

                                        String tab_success = jobjtab_data.getString("tab_success").trim();

                                        if (tab_name.equalsIgnoreCase("Enrollment Info") && tab_success.equalsIgnoreCase("1")) {

                                            jarr = jobjtab_data.getJSONArray("tab_content");

                                            // Each tab_content element overwrites the labels,
                                            // rebuilds arr_school_info and sets a new adapter, so
                                            // with several elements the last one is what stays on
                                            // screen.
                                            if (jarr.length() > 0) {
                                                for (int l = 0; l < jarr.length(); l++) {
                                                    jobj = jarr.getJSONObject(l);

                                                    data = jobj.getString("CALENDAR");
                                                    // On Android, org.json getString turns a JSON null
                                                    // into the text "null", which is mapped to an empty
                                                    // label here and in each column below.
                                                    if (data.equals("null")) {
                                                        tv_calender.setText("");
                                                    } else {
                                                        tv_calender.setText(data);
                                                    }

                                                    data = jobj.getString("NEXT_SCHOOL");
                                                    if (data.equals("null")) {
                                                        tv_nextschool.setText("");

                                                    } else {
                                                        tv_nextschool.setText(data);
                                                    }

                                                    int count = 0;

                                                    // SCHOOL_INFO is required in every tab_content
                                                    // element; an empty array gives a zero-row table and
                                                    // an empty list.
                                                    JSONArray sc_arr = jobj.getJSONArray("SCHOOL_INFO");
                                                    arr_school_info = new String[sc_arr.length()][5];
                                                    JSONObject sc_jobj;

                                                    // each row: school name, enrollment code, drop code, start date, end date
                                                    for (int i = 0; i < sc_arr.length(); i++) {
                                                        // count restarts at 0 for each school, so the five
                                                        // values fill columns 0 to 4 in order; for example,
                                                        // school i gets its name at [i][0] and its end date
                                                        // at [i][4].
                                                        count = 0;
                                                        sc_jobj = sc_arr.getJSONObject(i);
                                                        data = sc_jobj.getString("SCHOOL_NAME");

                                                        if (data.equals("null")) {
                                                            arr_school_info[i][count++] = "";
                                                        } else {
                                                            arr_school_info[i][count++] = data;
                                                        }

                                                        data = sc_jobj.getString("ENROLLMENT_CODE_NAME");
                                                        if (data.equals("null")) {
                                                            arr_school_info[i][count++] = "";
                                                        } else {
                                                            arr_school_info[i][count++] = data;
                                                        }

                                                        data = sc_jobj.getString("DROP_CODE_NAME");
                                                        if (data.equals("null")) {
                                                            arr_school_info[i][count++] = "";
                                                        } else {
                                                            arr_school_info[i][count++] = data;
                                                        }

                                                        data = sc_jobj.getString("START_DATE");
                                                        if (data.equals("null")) {
                                                            arr_school_info[i][count++] = "";
                                                        } else {
                                                            arr_school_info[i][count++] = data;
                                                        }

                                                        data = sc_jobj.getString("END_DATE");
                                                        if (data.equals("null")) {
                                                            arr_school_info[i][count++] = "";

                                                        } else {
                                                            arr_school_info[i][count++] = data;
                                                        }

                                                    }
                                                    // The height recalculation must follow setAdapter
                                                    // because updateListViewHeight measures rows through
                                                    // the list's current adapter.
                                                    lv_enrollment_info.setAdapter(new MyAdapter());
                                                    updateListViewHeight(lv_enrollment_info);

                                                }
                                            }
                                            // Stops scanning tab_data after the first matching tab
                                            // whose tab_success is "1", even when its content is
                                            // empty.
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any JSON or view error shows a toast with the message and is sent as a
                        // crash report; hidepDialog below still runs.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(getActivity(), Parent_Student_Enrollment_Info.class.getSimpleName(), e);
                    }

                    // Runs after both success and the catch, so the dialog closes however parsing
                    // ends; if no tab matches, the screen keeps its earlier content.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request shows the network-error refresh fragment in the same
                    // container used for the offline case.
                    VolleyLog.d(TAG, "Error: ");

                    try {
                        MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_refresh_enrinfo, ln_refresh, getResources().getString(R.string.network_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(), Parent_Student_Enrollment_Info.class.getSimpleName(), e);
                    }

                    hidepDialog();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();

                    // The Authorization header is added only when a token is set, and the value is
                    // sent exactly as stored.
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };

            // Queued on the app-wide request queue obtained from AppController.
            AppController.getInstance().
                    addToRequestQueue(jsonObjReq);
        }
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Only reached once arr_school_info exists, since the adapter is set right after the
            // table is filled.
            return arr_school_info.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is ignored, so no state
            // carries over from a recycled row.
            View v = getActivity().getLayoutInflater().inflate(R.layout.student_enrollment_info_child, parent, false);

            TextView schoolename = (TextView) v.findViewById(R.id.tv_schoolname);
            TextView tv_enroll_code = (TextView) v.findViewById(R.id.tv_enroll_code);
            TextView tv_drop_code = (TextView) v.findViewById(R.id.tv_drop_code);
            TextView tv_startdate = (TextView) v.findViewById(R.id.tv_start_date);
            TextView tv_dropdate = (TextView) v.findViewById(R.id.tv_dropdate);
            TextView tv_active_inactive = (TextView) v.findViewById(R.id.tv_active_inactive);

            int j = 0;

            // j walks columns 0 to 3 and is left at 4, so index 4 (the end date) serves both the
            // drop-date label and the status check below.
            schoolename.setText(arr_school_info[position][j++]);
            tv_enroll_code.setText(arr_school_info[position][j++]);
            tv_drop_code.setText(arr_school_info[position][j++]);
            // Raw dates are passed to Util.changeDateFormat with the pattern "MMM dd, yyyy"; a
            // column emptied from "null" is passed as "".
            tv_startdate.setText(Util.changeDateFormat(arr_school_info[position][j++], "MMM dd, yyyy"));
            tv_dropdate.setText(Util.changeDateFormat(arr_school_info[position][j], "MMM dd, yyyy"));

            // no end date means the enrollment is still active
            if (arr_school_info[position][j].equals("")) {
                // Example: a row whose END_DATE was "null" is stored as "" and shows ACTIVE on
                // green; any non-empty end date shows INACTIVE on red.
                tv_active_inactive.setText("ACTIVE");
                tv_active_inactive.setBackgroundColor(Color.parseColor("#48A550"));
            } else {
                tv_active_inactive.setText("INACTIVE");
                tv_active_inactive.setBackgroundColor(Color.parseColor("#D93637"));
            }
            return v;
        }
    }

    private void showpDialog() {

        // The guard keeps repeated calls from showing the dialog twice; hidepDialog is guarded the
        // same way.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void hidepDialog() {

        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Sets the list's height to the sum of all row heights plus dividers, so every row is laid out
     * without the list scrolling on its own.
     */
    private static void updateListViewHeight(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();

        if (myListAdapter != null) {

            int totalHeight = 0;
            int adapterCount = myListAdapter.getCount();
            for (int i = 0; i < adapterCount; i++) {

                // Each row is built and measured with spec 0, which is MeasureSpec.UNSPECIFIED,
                // giving its natural height; with an empty adapter the total stays 0.
                View listItem = myListAdapter.getView(i, null, myListView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();

            }

            ViewGroup.LayoutParams params = myListView.getLayoutParams();
            // Dividers sit only between rows: for example, 3 rows of 100 px with a 2 px divider
            // give 300 + 2 × 2 = 304 px, and Math.max keeps an empty list at 0 instead of going
            // negative.
            params.height = totalHeight + (myListView.getDividerHeight() * Math.max(0, adapterCount - 1));

            myListView.setLayoutParams(params);
        }
    }
}
