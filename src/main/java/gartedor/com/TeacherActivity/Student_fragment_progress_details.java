/*
 * Shows one progress entry and, where editing is allowed, edits or deletes it. onActivityCreated
 * fills the read-only fields from the entry taken out of Students_Goals_Info.arr_progress and
 * wires four controls. Back hands control to Student_Info, Edit shows the update form and loads
 * the spinner lists, Update checks the form and calls update, and Delete sends a delete_progress
 * GET. Every request goes through send, uses failed for network errors and headers for the token;
 * update and delete pass the parsed answer to done. The spinners and the entry are kept as fields,
 * so fillspinners and update, which run later from callbacks, can read them.
 */
package gartedor.com.TeacherActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import gartedor.com.Adapter.Add_Progress_Goal_CoursePeriod_Edit_Adapter;
import gartedor.com.Adapter.Add_Progress_Goal_Title_Progress_Adapter;
import gartedor.com.Adapter.Add_Progress_Prof_Data_Progress_Adapter;
import gartedor.com.Model.Student_Goal_info_Progress_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One progress entry of a student's goal, opened from Student_fragment_progress with the entry's
 * position in Students_Goals_Info.arr_progress. Where the teacher can edit, the entry can be
 * changed (goal, course period, name, proficiency, assessment) or deleted through
 * student_info.php; both reopen Student_Info on the goals tab.
 */
public class Student_fragment_progress_details extends Fragment {

    /**
     * These have no adapter until Edit's answer arrives, and until then getSelectedItem returns
     * null.
     */
    private Spinner sp_edit_goal_title, sp_edit_course_period, sp_edit_proficiency;
    private EditText et_progress_period_name, et_progress_assessment_name;
    /**
     * Taken from the Progressid argument and sent as progress_id by both update and delete.
     */
    private String progressid = "";
    /**
     * The entry as held in the static arr_progress list. It is read for display, for preselecting
     * the spinners, and for the start date sent on update.
     */
    private Student_Goal_info_Progress_SetGet progress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.teacher_progress_details_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        // Looked up in this fragment's own view: the goals and progress layouts around it use
        // some of the same ids.
        View root = getView();
        ImageView im_back_to_progress = (ImageView) root.findViewById(R.id.im_back_to_progress);
        Button btn_edit_progress = (Button) root.findViewById(R.id.btn_edit_progress);
        Button btn_delete_progress = (Button) root.findViewById(R.id.btn_delete_progress);
        Button btn_update_progress = (Button) root.findViewById(R.id.btn_update_progress);
        final LinearLayout ln_progress_update = (LinearLayout) root.findViewById(R.id.ln_progress_update);
        sp_edit_goal_title = (Spinner) root.findViewById(R.id.sp_edit_goal_title);
        sp_edit_course_period = (Spinner) root.findViewById(R.id.sp_edit_course_period);
        sp_edit_proficiency = (Spinner) root.findViewById(R.id.sp_edit_proficiency);
        et_progress_period_name = (EditText) root.findViewById(R.id.et_edit_progress_period_name);
        et_progress_assessment_name = (EditText) root.findViewById(R.id.et_progress_assessment_name);

        // The caller must supply arguments holding goal_title, Progressid, pos_progress,
        // prog_title and can_edit; without them the reads below fail.
        Bundle args = getArguments();
        final String goal_title = args.getString("goal_title");
        progressid = args.getString("Progressid");
        // pos_progress must be a valid index into Students_Goals_Info.arr_progress when the
        // fragment is created.
        progress = Students_Goals_Info.arr_progress.get(args.getInt("pos_progress"));

        ((TextView) root.findViewById(R.id.tv_progress_details_title)).setText(args.getString("prog_title"));
        ((TextView) root.findViewById(R.id.tv_goal_title_progress)).setText(goal_title);
        ((TextView) root.findViewById(R.id.tv_course_period_progress)).setText(progress.getCOURSE_PERIOD());
        ((TextView) root.findViewById(R.id.tv_date_of_entry_progress)).setText(progress.getSTART_DATE());
        ((TextView) root.findViewById(R.id.tv_progress_period_name)).setText(progress.getPROGRESS_NAME());
        ((TextView) root.findViewById(R.id.tv_prof_skill_progress)).setText(progress.getPROFICIENCY());
        ((TextView) root.findViewById(R.id.tv_progress_assessment)).setText(progress.getPROGRESS_DESCRIPTION());
        // The edit fields start with the current name and assessment, so an Update that changes
        // nothing sends them back as they were.
        et_progress_period_name.setText(progress.getPROGRESS_NAME());
        et_progress_assessment_name.setText(progress.getPROGRESS_DESCRIPTION());

        // The update form stays hidden until Edit is pressed.
        ln_progress_update.setVisibility(View.GONE);
        String can_edit = args.getString("can_edit");
        // Editing is enabled only by "Y" in any case. A missing can_edit hides both buttons, so
        // the form cannot be opened.
        if (can_edit == null || !can_edit.equalsIgnoreCase("Y")) {
            btn_edit_progress.setVisibility(View.GONE);
            btn_delete_progress.setVisibility(View.GONE);
        }

        im_back_to_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Student_Info) getActivity()).DestroyFragment_progress();
            }
        });
        // Shows the form at once, but the spinners fill only when the answer arrives. Pressing
        // Edit again sends another request whose answer replaces the adapters.
        btn_edit_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ln_progress_update.setVisibility(View.VISIBLE);
                // The same lists that the add form offers, with this entry's values selected.
                String viewprogressdataurl = AppData.host + "/webservice/student_info.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&student_id=" + Student_Info.id + "&action_type=add_progress_view&profile_id=" + AppData.TEACHER_PROFILE_ID;
                send(new JsonObjectRequest(Request.Method.GET, viewprogressdataurl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing key or a JSON error inside fillspinners ends here and
                            // leaves the spinners as they were.
                            fillspinners(response, goal_title);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            CrashReport.sendCrashReport(getActivity(), Student_fragment_progress_details.class.getSimpleName(), e);
                        }
                    }
                }, failed()) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return headers();
                    }
                });
            }
        });
        // The checks run in order and stop at the first failure: goal or course period not
        // selected, then an empty name, then an empty assessment. Proficiency is not checked;
        // update sends an empty prog_prof_scale when none is selected.
        btn_update_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both are null before Edit's answer has filled the spinners, or when that answer
                // had no goals or course periods.
                if (sp_edit_goal_title.getSelectedItem() == null || sp_edit_course_period.getSelectedItem() == null) {
                    Toast.makeText(getActivity(), "Please select goaltitle", Toast.LENGTH_LONG).show();
                } else if (et_progress_period_name.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), "Please enter progress period name", Toast.LENGTH_LONG).show();
                } else if (et_progress_assessment_name.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), "Please enter progress assessment", Toast.LENGTH_LONG).show();
                } else {
                    update();
                }
            }
        });
        // Sends at once with no confirmation, and the answer goes to done just like an update.
        btn_delete_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String deleteprogressurl = AppData.host + "/webservice/student_info.php?action_type=delete_progress&staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&student_id=" + Student_Info.id + "&progress_id=" + progressid + "&profile_id=" + AppData.TEACHER_PROFILE_ID;
                send(new JsonObjectRequest(Request.Method.GET, deleteprogressurl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        done(response, "Delete Successful");
                    }
                }, failed()) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return headers();
                    }
                });
            }
        });
    }

    /**
     * Fills the three spinners from an add_progress_view answer and selects the goal, course
     * period and proficiency that this entry shows.
     */
    private void fillspinners(JSONObject response, String goal_title) throws Exception {
        ArrayList<Goal_Data_Set_Get> goals = new ArrayList<>();
        ArrayList<Course_Period_Set_Get> courseperiods = new ArrayList<>();
        ArrayList<Prof_Dta_Set_Get> profdata = new ArrayList<>();
        // goal_data and cp_data are read only when their success flag is "1"; otherwise that list
        // stays empty and its spinner shows nothing. prof_data has no flag and must be present, or
        // getJSONArray throws to the caller.
        if (response.getString("goal_success").equals("1")) {
            JSONArray goal_data = response.getJSONArray("goal_data");
            for (int i = 0; i < goal_data.length(); i++) {
                Goal_Data_Set_Get goal = new Goal_Data_Set_Get();
                goal.setGOAL_ID(goal_data.getJSONObject(i).getString("GOAL_ID"));
                goal.setGOAL_TITLE(goal_data.getJSONObject(i).getString("GOAL_TITLE"));
                goals.add(goal);
            }
        }
        if (response.getString("cp_success").equals("1")) {
            JSONArray cp_data = response.getJSONArray("cp_data");
            for (int i = 0; i < cp_data.length(); i++) {
                Course_Period_Set_Get courseperiod = new Course_Period_Set_Get();
                courseperiod.setCOURSE_PERIOD(cp_data.getJSONObject(i).getString("COURSE_PERIOD"));
                courseperiod.setCOURSE_PERIOD_NAME(cp_data.getJSONObject(i).getString("COURSE_PERIOD_NAME"));
                courseperiods.add(courseperiod);
            }
        }
        JSONArray prof_data = response.getJSONArray("prof_data");
        for (int i = 0; i < prof_data.length(); i++) {
            Prof_Dta_Set_Get prof = new Prof_Dta_Set_Get();
            prof.setVALUE(prof_data.getJSONObject(i).getString("VALUE"));
            prof.setTITLE(prof_data.getJSONObject(i).getString("TITLE"));
            profdata.add(prof);
        }
        // Adapters are set before the selection loops, since setSelection picks a position in the
        // current adapter.
        sp_edit_goal_title.setAdapter(new Add_Progress_Goal_Title_Progress_Adapter(getActivity(), R.layout.teacher_slider_spinner, goals));
        sp_edit_course_period.setAdapter(new Add_Progress_Goal_CoursePeriod_Edit_Adapter(getActivity(), R.layout.teacher_slider_spinner, courseperiods));
        sp_edit_proficiency.setAdapter(new Add_Progress_Prof_Data_Progress_Adapter(getActivity(), R.layout.teacher_slider_spinner, profdata));
        // Matching is by text, not id: the goal by title, the course period by COURSE_PERIOD_NAME
        // against the entry's COURSE_PERIOD, and the proficiency by TITLE. The loops do not stop,
        // so with duplicates the last match wins; with no match the spinner keeps position 0.
        for (int i = 0; i < goals.size(); i++) {
            if (goals.get(i).getGOAL_TITLE().equals(goal_title)) sp_edit_goal_title.setSelection(i);
        }
        for (int i = 0; i < courseperiods.size(); i++) {
            if (courseperiods.get(i).getCOURSE_PERIOD_NAME().equals(progress.getCOURSE_PERIOD())) sp_edit_course_period.setSelection(i);
        }
        for (int i = 0; i < profdata.size(); i++) {
            if (profdata.get(i).getTITLE().equals(progress.getPROFICIENCY())) sp_edit_proficiency.setSelection(i);
        }
    }

    /**
     * Sends the changed entry as submit_progress with its progress_id, in the add form's format.
     */
    private void update() {
        // Reached only after the Update checks, so the goal and course period selections are not
        // null here. The id is read now, so getParams sends the choice made at click time.
        final String goalid = ((Goal_Data_Set_Get) sp_edit_goal_title.getSelectedItem()).getGOAL_ID();
        final JSONArray details = new JSONArray();
        try {
            JSONObject element = new JSONObject();
            // Name and description are URL encoded as UTF-8 inside the JSON, so "Unit 1 & 2"
            // becomes "Unit+1+%26+2"; the form body encoding then applies on top of that.
            element.put("prog_name", URLEncoder.encode(et_progress_period_name.getText().toString().trim(), "UTF-8"));
            // The begin date is the entry's existing START_DATE, since the form has no field to
            // change it.
            element.put("prog_begin_date", progress.getSTART_DATE());
            // An empty string is sent when no proficiency is selected.
            element.put("prog_prof_scale", sp_edit_proficiency.getSelectedItem() == null ? "" : ((Prof_Dta_Set_Get) sp_edit_proficiency.getSelectedItem()).getVALUE());
            element.put("prog_desc", URLEncoder.encode(et_progress_assessment_name.getText().toString().trim(), "UTF-8"));
            element.put("cp_id", ((Course_Period_Set_Get) sp_edit_course_period.getSelectedItem()).getCOURSE_PERIOD());
            details.put(element);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.sendCrashReport(getActivity(), Student_fragment_progress_details.class.getSimpleName(), e);
        }
        // Nothing follows the trailing "?" in the URL; every value travels as a form field from
        // getParams.
        send(new StringRequest(Request.Method.POST, AppData.host + "/webservice/student_info.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The string body is parsed with Util.getjsonobject and then handled exactly like
                // a delete answer.
                done(new Util().getjsonobject(response), "Successfully updated");
            }
        }, failed()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action_type", "submit_progress");
                params.put("staff_id", AppData.STAFF_ID);
                params.put("syear", AppData.new_school_year);
                params.put("school_id", AppData.new_current_school);
                params.put("student_id", Student_Info.id);
                params.put("goal_id", goalid);
                // Carries the Progressid argument, which ties this submit to the entry being
                // edited.
                params.put("progress_id", progressid);
                params.put("profile_id", AppData.TEACHER_PROFILE_ID);
                // A one-element array holding the object built above, sent as a string.
                params.put("progress_details", details.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers();
            }
        });
    }

    /**
     * On success shows the text and reopens Student_Info on the goals tab, which reloads the
     * goals; otherwise shows the answer's msg.
     */
    private void done(JSONObject response, String text) {
        try {
            // success is compared with the string "1"; any other value shows the answer's msg
            // instead.
            if (response.getString("success").equals("1")) {
                Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
                // val set to AppData.teacher_student_goals picks the goals tab, and id carries the
                // same student id that the requests used.
                Intent in = new Intent(getActivity(), Student_Info.class);
                in.putExtra("val", AppData.teacher_student_goals);
                in.putExtra("id", Student_Info.id);
                startActivity(in);
            } else {
                Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // A missing success or msg key ends here without a toast; only the crash report is
            // sent.
            e.printStackTrace();
            CrashReport.sendCrashReport(getActivity(), Student_fragment_progress_details.class.getSimpleName(), e);
        }
    }

    /**
     * Queues the request only when online. When offline it shows a toast and drops the request, so
     * nothing is retried later.
     */
    private void send(Request<?> request) {
        if (Util.isConnected(getActivity())) {
            AppController.getInstance().addToRequestQueue(request);
        } else {
            Toast.makeText(getActivity(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns a new listener for each request. It only shows a toast and leaves the form as filled
     * in, so the user can press again.
     */
    private Response.ErrorListener failed() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Shared by all three requests: Authorization is added only when a token is set.
     */
    private static Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        if (AppData.authtoken != null) {
            headers.put("Authorization", AppData.authtoken);
        }
        return headers;
    }

    /**
     * One goal of the goal spinner.
     */
    public class Goal_Data_Set_Get {
        /**
         * Sent as goal_id on update.
         */
        private String GOAL_ID;
        /**
         * Compared with the goal_title argument to preselect the goal.
         */
        private String GOAL_TITLE;

        public String getGOAL_ID() {
            return GOAL_ID;
        }

        public void setGOAL_ID(String GOAL_ID) {
            this.GOAL_ID = GOAL_ID;
        }

        public String getGOAL_TITLE() {
            return GOAL_TITLE;
        }

        public void setGOAL_TITLE(String GOAL_TITLE) {
            this.GOAL_TITLE = GOAL_TITLE;
        }
    }

    /**
     * One course period of the course period spinner.
     */
    public class Course_Period_Set_Get {
        /**
         * Sent as cp_id on update.
         */
        private String COURSE_PERIOD;
        /**
         * Compared with the entry's COURSE_PERIOD to preselect the course period.
         */
        private String COURSE_PERIOD_NAME;

        public String getCOURSE_PERIOD() {
            return COURSE_PERIOD;
        }

        public void setCOURSE_PERIOD(String COURSE_PERIOD) {
            this.COURSE_PERIOD = COURSE_PERIOD;
        }

        public String getCOURSE_PERIOD_NAME() {
            return COURSE_PERIOD_NAME;
        }

        public void setCOURSE_PERIOD_NAME(String COURSE_PERIOD_NAME) {
            this.COURSE_PERIOD_NAME = COURSE_PERIOD_NAME;
        }
    }

    /**
     * One proficiency of the proficiency spinner.
     */
    public class Prof_Dta_Set_Get {
        /**
         * Sent as prog_prof_scale on update.
         */
        private String VALUE;
        /**
         * Compared with the entry's PROFICIENCY to preselect the proficiency.
         */
        private String TITLE;

        public String getVALUE() {
            return VALUE;
        }

        public void setVALUE(String VALUE) {
            this.VALUE = VALUE;
        }

        public String getTITLE() {
            return TITLE;
        }

        public void setTITLE(String TITLE) {
            this.TITLE = TITLE;
        }
    }
}
