/*
 * Fetches the student's info tabs from stu_info.php, keeps the entries of the tab named "Goals"
 * and lists them. A tap on a goal hides the goal frame, points the static arr_progress at that
 * goal's progress entries and lists them in the progress frame; a tap on an entry adds a details
 * fragment, and the back label restores the goal frame. The single request is sent from
 * onActivityCreated once all views are found. Its response replaces arrayList and attaches a new
 * GoalAdapter. With no connection, or on a network error, a refresh fragment goes into
 * ln_goal_refresh instead of the list.
 */
package gartedor.com.StudentActivity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import gartedor.com.Model.Student_Goal_info_Progress_SetGet;
import gartedor.com.Model.Student_Goal_info_SetGet;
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

/**
 * The student's own "Goals" tab in Student_Info, read from stu_info.php. Tapping a goal lists its
 * progress entries; tapping an entry adds student_fragment_progress_details (tag
 * "frag_progress_details", removed again by Student_Info.DestroyFragment_progress).
 */
public class Students_Goals_Info extends Fragment {

    /**
     * Labels the crash reports and Volley log lines of this screen.
     */
    private final String TAG = Students_Goals_Info.class.getSimpleName();

    /**
     * The progress entries of the goal tapped last; student_fragment_progress_details reads the
     * entry at its "pos_progress" argument from here.
     */
    public static ArrayList<Student_Goal_info_Progress_SetGet> arr_progress = new ArrayList<>();

    /**
     * Not cancelable while the request runs; showpDialog and hidepDialog check isShowing, so
     * calling either one twice does nothing.
     */
    private ProgressDialog dialog;
    /**
     * Replaced, not cleared, by each response. GoalAdapter reads this field on every call, so it
     * always follows the latest list.
     */
    private ArrayList<Student_Goal_info_SetGet> arrayList = new ArrayList<>();
    private ListView lv_goals, lv_progress;
    private TextView tvalert, tvprogressalert, tv_goal_title;
    /**
     * ln_goal_frame and ln_progress_frame are shown one at a time: a goal tap shows the progress
     * frame and the back label shows the goal frame.
     */
    private LinearLayout ln_goal_frame, ln_progress_frame, ln_refresh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.students_goals_info, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the handler for every thread of the process, not only for this fragment.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        dialog = MyCustomProgressDialog.ctor(getActivity());
        dialog.setCancelable(false);

        // Available here because onActivityCreated runs after onCreateView has returned the
        // inflated layout.
        View root = getView();
        lv_goals = (ListView) root.findViewById(R.id.lv_goals);
        lv_progress = (ListView) root.findViewById(R.id.lv_progress);
        tvalert = (TextView) root.findViewById(R.id.tvalert);
        tvprogressalert = (TextView) root.findViewById(R.id.tvprogressalert);
        tv_goal_title = (TextView) root.findViewById(R.id.tv_goal_title);
        ln_goal_frame = (LinearLayout) root.findViewById(R.id.ln_goal_frame);
        ln_progress_frame = (LinearLayout) root.findViewById(R.id.ln_progress_frame);
        ln_refresh = (LinearLayout) root.findViewById(R.id.ln_goal_refresh);

        lv_goals.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes arrayList directly, which works because GoalAdapter draws
                // the rows in the same order.
                Student_Goal_info_SetGet goal = arrayList.get(position);
                // Every later use of the static list, in ProgressAdapter and in the details
                // fragment, now reads this goal's entries until another goal is tapped.
                arr_progress = goal.getArr();
                tv_goal_title.setText(goal.getGOAL_TITLE());
                // A new adapter is attached on each tap so the list redraws from the arr_progress
                // that was just assigned.
                lv_progress.setAdapter(new ProgressAdapter());
                tvprogressalert.setText("No Progresses were found.");
                // The alert shows only for a goal with no entries. For example, a size of 0 makes
                // it VISIBLE and a size of 3 hides it.
                tvprogressalert.setVisibility(arr_progress.size() > 0 ? View.GONE : View.VISIBLE);
                ln_goal_frame.setVisibility(View.GONE);
                ln_progress_frame.setVisibility(View.VISIBLE);
            }
        });

        lv_progress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                student_fragment_progress_details frag_ob_prog = new student_fragment_progress_details();
                Bundle bundle = new Bundle();
                // The details fragment receives only the position. The position must still index
                // arr_progress when the fragment reads it, so it depends on the same goal still
                // being selected.
                bundle.putInt("pos_progress", position);
                bundle.putString("prog_title", arr_progress.get(position).getPROGRESS_NAME());
                bundle.putString("goal_title", tv_goal_title.getText().toString());
                frag_ob_prog.setArguments(bundle);
                // The fragment is added over the frame without a back stack entry, so the Back key
                // does not remove it.
                getFragmentManager().beginTransaction().add(R.id.ln_progress_details_frame, frag_ob_prog, "frag_progress_details").commit();
            }
        });

        root.findViewById(R.id.tv_back_to_goal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ln_progress_frame.setVisibility(View.GONE);
                ln_goal_frame.setVisibility(View.VISIBLE);
            }
        });

        // A single request brings back all of the student's info tabs. The goals are picked out of
        // them on the device.
        String st_goals_info_url = AppData.host + "/webservice/student/stu_info.php?school_id=" + AppData.SCHOOL_ID
                + "&syear=" + AppData.studentcurrentschoolyear + "&student_id=" + AppData.STUDENT_ID;
        get_goal_info(st_goals_info_url);
    }

    private void get_goal_info(String url) {
        // When offline, no request is sent and the dialog is never shown.
        if (!Util.isConnected(getActivity())) {
            MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_goal_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A fresh list means that running the request again cannot append to the
                        // goals of a previous response.
                        arrayList = new ArrayList<>();
                        // This is read before the success flag is checked, so a response without
                        // tab_data throws and lands in the catch, even when the flag is not "1".
                        JSONArray tab_data = response.getJSONArray("tab_data");
                        // When the flag is anything but "1", the list stays empty and "No Goals
                        // were found." is shown.
                        if (response.getString("tab_data_success").equals("1")) {
                            for (int l = 0; l < tab_data.length(); l++) {
                                JSONObject jobjtab_data = tab_data.getJSONObject(l);
                                // The name is trimmed and compared ignoring case, so " goals "
                                // matches. The has check lets a tab without tab_success be skipped
                                // instead of throwing. Entries from every matching tab are
                                // appended.
                                if (jobjtab_data.getString("tab_name").trim().equalsIgnoreCase("Goals") && jobjtab_data.has("tab_success")
                                        && jobjtab_data.getString("tab_success").trim().equals("1")) {
                                    JSONArray jarrtab_content = jobjtab_data.getJSONArray("tab_content");
                                    for (int k = 0; k < jarrtab_content.length(); k++)
                                        arrayList.add(goal(jarrtab_content.getJSONObject(k)));
                                }
                            }
                        }
                        lv_goals.setAdapter(new GoalAdapter());
                        tvalert.setText("No Goals were found.");
                        tvalert.setVisibility(arrayList.size() > 0 ? View.GONE : View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(), TAG, e);
                        Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Runs after both success and a caught failure, so the dialog never stays up
                    // once a response arrives.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    try {
                        // Failures while adding the refresh fragment are reported instead of
                        // thrown, so the dialog below is still hidden.
                        MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_goal_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    } catch (Exception e) {
                        CrashReport.sendCrashReport(getActivity(), TAG, e);
                        e.printStackTrace();
                    }
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    // Without a token the request goes out with no headers at all.
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }
            };
            // Volley delivers both callbacks on the main thread, so they can touch the views
            // directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * One goal with its PROGRESS_DATA; a JSON null arrives as the text "null" and is kept as "".
     */
    private Student_Goal_info_SetGet goal(JSONObject jobj) throws Exception {
        Student_Goal_info_SetGet ob = new Student_Goal_info_SetGet();
        // Every field goes through value, so a missing key throws and the whole response falls
        // into the caller's catch.
        ob.setGOAL_ID(value(jobj, "GOAL_ID"));
        ob.setGOAL_TITLE(value(jobj, "GOAL_TITLE"));
        // START_DATE is stored twice: once for the row to reformat, once in the ORIGINAL field
        // that is shown exactly as received. END_DATE is handled the same way below.
        ob.setGOAL_START_DATE(value(jobj, "START_DATE"));
        ob.setORIGINALSTARTDATE(value(jobj, "START_DATE"));
        ob.setGOAL_END_DATE(value(jobj, "END_DATE"));
        ob.setORIGINALENDDATE(value(jobj, "END_DATE"));
        ob.setGOAL_DESCRIPTION(value(jobj, "GOAL_DESCRIPTION"));
        ArrayList<Student_Goal_info_Progress_SetGet> progress = new ArrayList<>();
        // A goal without PROGRESS_DATA throws, which drops the whole response into the catch
        // rather than skipping just that goal.
        JSONArray jarr_progress = jobj.getJSONArray("PROGRESS_DATA");
        for (int j = 0; j < jarr_progress.length(); j++) {
            JSONObject jobj_progress = jarr_progress.getJSONObject(j);
            Student_Goal_info_Progress_SetGet ob_prog = new Student_Goal_info_Progress_SetGet();
            ob_prog.setSTART_DATE(value(jobj_progress, "START_DATE"));
            ob_prog.setPROGRESS_NAME(value(jobj_progress, "PROGRESS_NAME"));
            ob_prog.setPROFICIENCY(value(jobj_progress, "PROFICIENCY"));
            ob_prog.setPROGRESS_DESCRIPTION(value(jobj_progress, "PROGRESS_DESCRIPTION"));
            ob_prog.setCOURSE_PERIOD(value(jobj_progress, "COURSE_PERIOD"));
            ob_prog.setPROGRESS_ID(value(jobj_progress, "PROGRESS_ID"));
            progress.add(ob_prog);
        }
        ob.setArr(progress);
        return ob;
    }

    /**
     * getString throws on a missing key. A real string value "null" is also turned into "", the
     * same as a JSON null.
     */
    private String value(JSONObject jobj, String key) throws Exception {
        String data = jobj.getString(key);
        return data.equals("null") ? "" : data;
    }

    /**
     * Draws one row per goal from the outer arrayList field.
     */
    class GoalAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Student_Goal_info_SetGet obj = arrayList.get(position);
            // Each call inflates a new row from student_info_goals_row.
            View v = getActivity().getLayoutInflater().inflate(R.layout.student_info_goals_row, parent, false);
            ((TextView) v.findViewById(R.id.tv_goaltitle)).setText(obj.getGOAL_TITLE());
            ((TextView) v.findViewById(R.id.tv_goaltileid)).setText(obj.getGOAL_ID());
            ((TextView) v.findViewById(R.id.tv_goal_desc)).setText(obj.getGOAL_DESCRIPTION());
            ((TextView) v.findViewById(R.id.tv_startdate_original)).setText(obj.getORIGINALSTARTDATE());
            ((TextView) v.findViewById(R.id.tv_enddate_original)).setText(obj.getORIGINALENDDATE());
            ((TextView) v.findViewById(R.id.tv_begindate)).setText(Util.changeDateFormat(obj.getGOAL_START_DATE(), "MMM/dd/yyyy"));
            ((TextView) v.findViewById(R.id.tv_enddate)).setText(Util.changeDateFormat(obj.getGOAL_END_DATE(), "MMM/dd/yyyy"));
            // Even positions get #F4F4F4 and odd ones #FFFFFF, so the first row is shaded and the
            // colours alternate from there.
            v.findViewById(R.id.lnmain).setBackgroundColor(Color.parseColor(position % 2 != 0 ? "#FFFFFF" : "#F4F4F4"));
            return v;
        }
    }

    /**
     * Reads the static arr_progress on every call, so it draws whatever goal was tapped last.
     */
    class ProgressAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return arr_progress.size();
        }

        @Override
        public Object getItem(int position) {
            return arr_progress.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.student_progress_row, parent, false);
            ((TextView) v.findViewById(R.id.tv_progress_title)).setText(arr_progress.get(position).getPROGRESS_NAME());
            ((TextView) v.findViewById(R.id.tv_progressid)).setText(arr_progress.get(position).getPROGRESS_ID());
            v.findViewById(R.id.ln_progress).setBackgroundColor(Color.parseColor(position % 2 != 0 ? "#FFFFFF" : "#F4F4F4"));
            return v;
        }
    }

    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
