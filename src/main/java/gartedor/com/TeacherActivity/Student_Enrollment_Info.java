/*
 * Fetches the selected student's info tabs from the school web service and shows the "Enrollment
 * Info" tab. That tab has calendar and next-school text plus a list of school enrollments with
 * start and end dates and an active/inactive badge. onActivityCreated creates the progress dialog,
 * finds the views and calls get_enrollment_info, which shows the dialog, queues a Volley GET and
 * hides the dialog again in both listeners. The response fills arr_school_info with five columns
 * per school in a fixed order, MyAdapter reads those columns in the same order, and
 * updateListViewHeight stretches the list to fit every row. Any change to the column order must be
 * made in both places.
 */
package gartedor.com.TeacherActivity;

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

public class Student_Enrollment_Info extends Fragment {

    private ListView lv_enrollment_info;
    /**
     * One row per SCHOOL_INFO entry, with five columns: school name, enrollment code name, drop
     * code name, formatted start date and formatted end date. A null or empty value is stored as
     * "".
     */
    private String[][] arr_school_info;
    private  String TAG = Student_Enrollment_Info.class.getSimpleName();
    /**
     * Created in onActivityCreated. showpDialog and hidepDialog dereference it, so neither may run
     * before that.
     */
    private ProgressDialog dialog;
    private TextView tv_calender, tv_nextschool;
    private LinearLayout ln_refresh;
    /**
     * Scratch string reused for each field read from the response; every use assigns it first, so
     * its earlier value never matters.
     */
    private String data = "";


    /**
     * The isShowing check avoids calling show on a dialog that is already visible.
     */
    private void showpDialog() {

        if (!dialog.isShowing())
            dialog.show();

    }

    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.student_enrollment_info, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Installs UnCaughtException as the default handler for every thread, replacing whatever
        // handler was set before.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

        dialog = MyCustomProgressDialog.ctor(getActivity());
        // Not cancelable, so the dialog stays up until a listener calls hidepDialog.
        dialog.setCancelable(false);

        tv_calender = getActivity().findViewById(R.id.tv_calender);
        tv_nextschool = getActivity().findViewById(R.id.tv_nextschool);
        lv_enrollment_info = getActivity().findViewById(R.id.lv_enrollment_info);
        ln_refresh = getActivity().findViewById(R.id.ln_enrollment_info_refresh);

        // Same endpoint and query as the parent-info screen; the wanted tab is picked out of the
        // response.
        String st_enrollment_info_url = AppData.host + "/webservice/student_info.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&student_id=" + Student_Info.id + "&profile_id=" + AppData.TEACHER_PROFILE_ID;
        get_enrollment_info(st_enrollment_info_url);

    }

    private void get_enrollment_info(String st_enrollment_info_url) {
        // When offline, there is no request and no dialog; the refresh panel in
        // ln_enrollment_info_refresh shows the no-connection message.
        if (!Util.isConnected(getActivity())) {
            try {
                MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_enrollment_info_refresh, ln_refresh, getResources().getString(R.string.no_connection));
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.sendCrashReport(getActivity(),Student_Enrollment_Info.class.getSimpleName(),e);
            }
        } else {
            // Shown before the request is queued; each exit of both listeners hides it again.
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    st_enrollment_info_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // The fragment may have been detached while the request was pending.
                            // With no activity the views cannot be updated, so only the dialog is
                            // closed.
                            if (getActivity() == null) {
                                hidepDialog();
                                return;
                            }

                            try {
                                JSONArray tab_data = response.getJSONArray("tab_data");
                                String tab_data_success = response.getString("tab_data_success");
                                // Only "1" proceeds; any other value, or the absence of a matching
                                // tab, leaves the views unchanged with no message.
                                if (tab_data_success.equals("1")) {
                                    if (tab_data.length() > 0) {
                                        for (int j = 0; j < tab_data.length(); j++) {

                                            JSONObject jobjtab_data = tab_data.getJSONObject(j);
                                            String tab_name = jobjtab_data.getString("tab_name").trim();
                                            if (jobjtab_data.has("tab_success")) {

                                                String tab_success = jobjtab_data.getString("tab_success").trim();
                                                // The name is matched ignoring case, and tabs whose
                                                // tab_success is missing or not "1" are passed over.
                                                if (tab_name.equalsIgnoreCase("Enrollment Info") && tab_success.equalsIgnoreCase("1")) {
                                                    JSONArray jarr = jobjtab_data.getJSONArray("tab_content");
                                                    if (jarr.length() > 0) {
                                                        // Each tab_content entry rewrites the text fields,
                                                        // the array and the adapter, so with several entries
                                                        // the last one is what stays on screen.
                                                        for (int l = 0; l < jarr.length(); l++) {
                                                            JSONObject jobj = jarr.getJSONObject(l);

                                                            data = jobj.getString("CALENDAR");

                                                            // getString returns a JSON null as the text "null",
                                                            // and that text is shown as an empty field.
                                                            if (data.equals("null")) {
                                                                tv_calender.setText("");
                                                            } else
                                                                tv_calender.setText(data);

                                                            data = jobj.getString("NEXT_SCHOOL");
                                                            if (data.equals("null")) {
                                                                tv_nextschool.setText("");
                                                            } else
                                                                tv_nextschool.setText(data);

                                                            JSONArray sc_arr = jobj.getJSONArray("SCHOOL_INFO");
                                                            // Sized to the SCHOOL_INFO length, so an empty
                                                            // SCHOOL_INFO gives zero rows and an empty list.
                                                            arr_school_info = new String[sc_arr.length()][5];

                                                            for (int i = 0; i < sc_arr.length(); i++) {
                                                                // col restarts at 0 for each school and advances
                                                                // once per field, so the five fields land in columns
                                                                // 0 to 4 in the order MyAdapter reads them.
                                                                int col = 0;
                                                                JSONObject sc_jobj = sc_arr.getJSONObject(i);

                                                                data = sc_jobj.getString("SCHOOL_NAME");
                                                                if (data.equals("null") || data.equals(""))
                                                                    arr_school_info[i][col++] = "";
                                                                else
                                                                    arr_school_info[i][col++] = data;

                                                                data = sc_jobj.getString("ENROLLMENT_CODE_NAME");
                                                                if (data.equals("null") || data.equals(""))
                                                                    arr_school_info[i][col++] = "";
                                                                else
                                                                    arr_school_info[i][col++] = data;

                                                                data = sc_jobj.getString("DROP_CODE_NAME");
                                                                if (data.equals("null") || data.equals(""))
                                                                    arr_school_info[i][col++] = "";
                                                                else
                                                                    arr_school_info[i][col++] = data;

                                                                data = sc_jobj.getString("START_DATE");
                                                                if (data.equals("null") || data.equals(""))
                                                                    arr_school_info[i][col++] = "";
                                                                else
                                                                    arr_school_info[i][col++] = Util.changeDateFormat(data, "MMM dd, yyyy");

                                                                data = sc_jobj.getString("END_DATE");
                                                                // END_DATE decides the badge later: a null or empty
                                                                // end date is stored as "", and the adapter shows
                                                                // ACTIVE for it.
                                                                if (data.equals("null") || data.equals(""))
                                                                    arr_school_info[i][col++] = "";
                                                                else
                                                                    arr_school_info[i][col++] = Util.changeDateFormat(data, "MMM dd, yyyy");

                                                            }

                                                            lv_enrollment_info.setAdapter(new MyAdapter());
                                                            // Runs after setAdapter, because
                                                            // updateListViewHeight measures the rows through the
                                                            // adapter it finds on the list.
                                                            updateListViewHeight(lv_enrollment_info);

                                                        }
                                                    }

                                                    // Breaks after the first matching tab even when its
                                                    // tab_content is empty; in that case nothing on
                                                    // screen changes.
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // For parse or view errors, a toast and a crash report are shown.
                                // The dialog is still hidden by the call that follows this block.
                                e.printStackTrace();
                                Toast.makeText(getActivity(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(getActivity(),Student_Enrollment_Info.class.getSimpleName(),e);
                            }

                            // Reached after both a completed parse and a caught exception, so the
                            // dialog does not stay up after a response.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    try {
                        // The catch does not rethrow, so the hidepDialog call below still runs
                        // even if placing the network-error panel fails.
                        MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_enrollment_info_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(),Student_Enrollment_Info.class.getSimpleName(),e);
                    }
                    hidepDialog();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Authorization is added only when a token is stored.
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);

        }
    }

    // Sizes the list to the total height of its rows so it does not scroll on its own
    private static void updateListViewHeight(ListView myListView) {

        ListAdapter myListAdapter = myListView.getAdapter();
        // With no adapter there are no rows to measure, so the height is left as it is.
        if (myListAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int size = 0; size < myListAdapter.getCount(); size++) {
            View listItem = myListAdapter.getView(size, null, myListView);
            // measure(0, 0) passes an unspecified size in both directions, so each row reports its
            // natural height. Each row is built with a null convert view just for this
            // measurement.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // The height is the sum of the rows plus one divider between each pair. Example: 3 rows of
        // 100px with a 2px divider give 300 + 2*2 = 304px. With 0 rows, Math.max keeps the divider
        // term at 0 instead of -2.
        params.height = totalHeight + (myListView.getDividerHeight() * Math.max(0, myListAdapter.getCount() - 1));
        myListView.setLayoutParams(params);


    }

    /**
     * Reads arr_school_info live. It is attached only after the array has been filled, so getCount
     * never sees a null array.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return arr_school_info.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View row = inflater.inflate(R.layout.student_enrollment_info_child, viewGroup, false);

            // col is post-incremented through columns 0 to 3, and the last call leaves it at 4
            // without advancing.
            int col = 0;

            TextView schoolename = row.findViewById(R.id.tv_schoolname);
            TextView tv_enroll_code = row.findViewById(R.id.tv_enroll_code);
            TextView tv_drop_code = row.findViewById(R.id.tv_drop_code);
            TextView tv_startdate = row.findViewById(R.id.tv_start_date);
            TextView tv_dropdate = row.findViewById(R.id.tv_dropdate);
            TextView tv_active_inactive = row.findViewById(R.id.tv_active_inactive);

            schoolename.setText(arr_school_info[i][col++]);
            tv_enroll_code.setText(arr_school_info[i][col++]);
            tv_drop_code.setText(arr_school_info[i][col++]);
            tv_startdate.setText(arr_school_info[i][col++]);
            // Column 4 is the end date, and col stays at 4 so the check below reads the same cell.
            // Example: END_DATE null gives "" here and an ACTIVE badge on #48A550, while any
            // formatted end date gives INACTIVE on #D93637.
            tv_dropdate.setText(arr_school_info[i][col]);

            // no end date means the enrollment is still active
            if (arr_school_info[i][col].equals("")) {
                tv_active_inactive.setText("ACTIVE");
                tv_active_inactive.setBackgroundColor(Color.parseColor("#48A550"));
            } else {
                tv_active_inactive.setText("INACTIVE");
                tv_active_inactive.setBackgroundColor(Color.parseColor("#D93637"));
            }

            return row;
        }
    }

}
