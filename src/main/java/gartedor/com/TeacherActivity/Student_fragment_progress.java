/*
 * Shows one goal's progress entries for a student and, when editing is allowed, a form for adding
 * a new progress entry to that goal. onActivityCreated finds the views through the host activity
 * and reads the goal title, goal id, start date and edit flag from the fragment arguments. It
 * lists Students_Goals_Info.arr_progress, then fetches goal, course period and proficiency choices
 * with a GET request to fill three spinners. Spinner picks and the chosen entry date are kept in
 * fields; the add button validates them, stores a one-element JSON array in arraddprogressdata,
 * and posts it. The shared dialog field must be assigned before showpDialog or hidepDialog runs.
 */
package gartedor.com.TeacherActivity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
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

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import gartedor.com.Adapter.Add_Progress_Goal_CoursePeriod_Adapter;
import gartedor.com.Adapter.Add_Progress_Goal_Title_Adapter;
import gartedor.com.Adapter.Add_Progress_Prof_Data_Adapter;
import gartedor.com.Model.Student_Goal_info_Progress_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Student_fragment_progress extends Fragment
{
    private TextView tv_entrydate,tv_goal_title;
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter2;
    private LinearLayout ln_add_progress_pane,ln_add_progress_assignment,ln_goal_frame,ln_progress_alert;
    private EditText et_progress_period_name,et_progress_description;
    /**
     * goalid, course_period_id and profdatavalue start empty and are set only by the spinner
     * selection listeners. dateofentry holds the yyyy-MM-dd date that is submitted. prevgoalid
     * chooses which goal the spinner preselects. arraddprogressdata is written by the add button
     * and read later by the POST request's getParams. goal_startDate is the lower bound for the
     * date picker.
     */
    private String dateofentry="",goalid="",course_period_id="",profdatavalue="",prevgoalid="",arraddprogressdata="",goal_startDate;
    private Spinner sp_goal_title_for_progress,sp_cp_title_for_progress,sp_progress_proficiency;
    /**
     * These three lists stay null until the first view response arrives; each response replaces
     * them with fresh lists.
     */
    private ArrayList<Goal_Data_Set_Get> arrgoaltitle=null;
    private ArrayList<Course_Period_Set_Get> arrcourseperiod=null;
    private ArrayList<Prof_Dta_Set_Get> arrprofdata=null;
    /**
     * Shared by both requests. showpDialog and hidepDialog dereference it, so it has to be
     * assigned before Progress_View_Data runs.
     */
    private ProgressDialog dialog;
    /**
     * can_edit is copied from the "can_edit" argument and passed unchanged to the details
     * fragment; a value of "Y", in any case, shows the add pane.
     */
    private String TAG = Student_fragment_progress.class.getSimpleName(),can_edit="";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v=inflater.inflate(R.layout.student_progress_fragment,container,false);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Replaces the process-wide default uncaught exception handler every time this fragment's
        // activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

        // Views are looked up on the activity, not on the fragment's own view. Each id therefore
        // resolves to the first matching view anywhere in the activity's hierarchy.
        ln_add_progress_pane = (LinearLayout) getActivity().findViewById(R.id.ln_add_progress_pane);
        LinearLayout ln_only_progress_pane = (LinearLayout) getActivity().findViewById(R.id.ln_only_progress_pane);
        LinearLayout ln_rmv_progress = (LinearLayout) getActivity().findViewById(R.id.ln_rmv_progress);
        ln_add_progress_assignment = (LinearLayout) getActivity().findViewById(R.id.ln_add_progress_assignment);
        LinearLayout ln_back_to_goal = (LinearLayout) getActivity().findViewById(R.id.ln_back_to_goal);
        ln_goal_frame= (LinearLayout) getActivity().findViewById(R.id.ln_goal_frame);
        LinearLayout ln_cross=(LinearLayout) getActivity().findViewById(R.id.ln_cross_progress);
        ln_progress_alert= (LinearLayout) getActivity().findViewById(R.id.ln_progress_alert);

        ListView lv_progress = (ListView) getActivity().findViewById(R.id.lv_progress);

        tv_goal_title = (TextView) getActivity().findViewById(R.id.tv_goal_title);
        TextView tvprogressalert= (TextView) getActivity().findViewById(R.id.tvprogressalert);

        //Fields for adding new progress details....
        sp_goal_title_for_progress= (Spinner) getActivity().findViewById(R.id.sp_goal_title_for_progress);
        sp_cp_title_for_progress= (Spinner) getActivity().findViewById(R.id.sp_cp_title_for_progress);
        LinearLayout ln_dateofentry = (LinearLayout) getActivity().findViewById(R.id.ln_dateofentry);

        et_progress_period_name = (EditText) getActivity().findViewById(R.id.et_progress_period_name);

        sp_progress_proficiency = (Spinner) getActivity().findViewById(R.id.sp_progress_proficiency);

        final Button bt_progressadd = (Button) getActivity().findViewById(R.id.bt_progressadd);

        tv_entrydate = (TextView)getActivity().findViewById(R.id.tv_entrydate);

        et_progress_description = (EditText) getActivity().findViewById(R.id.et_progress_description);

        // The label uses "MMM dd,yyyy" for display, while dateFormatter2's "yyyy-MM-dd" form is
        // what gets compared and submitted.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd,yyyy", Locale.US);

        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        tv_entrydate.setText(dateFormatter.format(new Date()));

        // dateofentry defaults to today, so submitting without opening the picker sends the
        // current date. SimpleDateFormat.format accepts a Number and treats it as epoch
        // milliseconds.
        dateofentry = ""+dateFormatter2.format(Long.valueOf(new Date().getTime()));

        lv_progress.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                // The title and id come from the clicked row's own TextViews, not from
                // arr_progress, so the row layout must contain tv_progress_title and
                // tv_progressid.
                Student_fragment_progress_details frag_ob_prog = new Student_fragment_progress_details();

                FragmentManager fm = getFragmentManager();

                Bundle args = new Bundle();

                args.putString("prog_title",((TextView) view.findViewById(R.id.tv_progress_title)).getText().toString());
                args.putString("goal_title",tv_goal_title.getText().toString());
                args.putInt("pos_progress",position);
                args.putString("Progressid",((TextView) view.findViewById(R.id.tv_progressid)).getText().toString());

                //for editable or not....
                args.putString("can_edit",can_edit);

                frag_ob_prog.setArguments(args);

                FragmentTransaction ft = fm.beginTransaction();

                // add, not replace: each click stacks another details fragment into
                // ln_progress_details_frame under the same tag.
                ft.add(R.id.ln_progress_details_frame, frag_ob_prog, "frag_progress_details");

                ft.commit();
            }
        });

        ln_dateofentry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The picker is rebuilt on every click, so it always opens on today's date and not
                // on the last accepted one.
                setDateTimeFieldBegindate();
                fromDatePickerDialog.show();
            }
        });

        //Getting value from PROGRESS BUNDLE...
        String goal_title = getArguments().getString("goal_title");
        // The arguments must carry the keys goal_title, goal_id, start_date and can_edit. goal_id
        // is used only to preselect the goal spinner after the choices load.
        prevgoalid = getArguments().getString("goal_id");
        goal_startDate = getArguments().getString("start_date");

        can_edit = getArguments().getString("can_edit");

        // A null or any other value leaves the read-only pane showing and hides the add pane.
        if(can_edit!=null && can_edit.equalsIgnoreCase("Y"))
        {
            ln_only_progress_pane.setVisibility(View.GONE);
            ln_add_progress_pane.setVisibility(View.VISIBLE);
        }
        else
        {
            ln_only_progress_pane.setVisibility(View.VISIBLE);
            ln_add_progress_pane.setVisibility(View.GONE);
        }

        tv_goal_title.setText(goal_title);

        // The adapter reads the static list on every call, so the rows reflect arr_progress as it
        // is at the time they are drawn.
        if(Students_Goals_Info.arr_progress.size()>0)
        {
            lv_progress.setVisibility(View.VISIBLE);
            tvprogressalert.setVisibility(View.GONE);
            lv_progress.setAdapter(new MyProgressAdapter());
        }
        else
        {
            lv_progress.setVisibility(View.GONE);
            tvprogressalert.setVisibility(View.VISIBLE);
            String progressalert="No Progresses were found.";
            tvprogressalert.setText(progressalert);
        }

        // In the empty case no adapter was set, so this returns without resizing the list.
        setListViewHeightBasedOnChildren(lv_progress);

        if(Util.isConnected(getActivity()))
        {
            // The dialog is created only when connected; Progress_View_Data checks connectivity
            // again before it calls showpDialog.
            dialog = MyCustomProgressDialog.ctor(getActivity());
            dialog.setCancelable(false);

            // action_type=add_progress_view requests the goal list, the course period list and the
            // proficiency scale used by the three spinners. The values are concatenated into the
            // query string as they are.
            String viewprogressdataurl = AppData.host+"/webservice/student_info.php?staff_id="+AppData.STAFF_ID+"&school_id="+AppData.new_current_school+"&syear="+AppData.new_school_year+"&student_id="+Student_Info.id+"&action_type=add_progress_view&profile_id="+AppData.TEACHER_PROFILE_ID;

            Progress_View_Data(viewprogressdataurl);
        }
        else
        {
            Toast.makeText(getActivity(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
        }


        ln_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ln_progress_alert.setVisibility(View.GONE);
            }
        });


        // Tapping the add pane swaps it for the entry form, and ln_rmv_progress swaps them back.
        // The form fields keep whatever was typed in them.
        ln_add_progress_pane.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ln_add_progress_assignment.setVisibility(View.VISIBLE);
                ln_add_progress_pane.setVisibility(View.GONE);
            }
        });

        ln_rmv_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ln_add_progress_pane.setVisibility(View.VISIBLE);
                ln_add_progress_assignment.setVisibility(View.GONE);
            }
        });

        // The cast requires the host activity to be a Student_Info. After DestroyFragment, the
        // goal frame is made visible again.
        ln_back_to_goal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                ((Student_Info)getActivity()).DestroyFragment();
                ln_goal_frame.setVisibility(View.VISIBLE);
            }
        });

        // Each of the three listeners reads the id from a TextView with id tvschoollistid in the
        // selected item's view, so every spinner adapter must produce rows containing that view. A
        // Spinner also reports its initial selection after an adapter is set, so the fields
        // receive the first or preselected id without any user action.
        sp_goal_title_for_progress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                TextView tvgoalid = (TextView) view.findViewById(R.id.tvschoollistid);
                goalid = tvgoalid.getText().toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        sp_cp_title_for_progress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                TextView tvcpid = (TextView) view.findViewById(R.id.tvschoollistid);
                course_period_id = tvcpid.getText().toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The add button treats the value "N/A" as meaning that no proficiency scale was chosen.
        sp_progress_proficiency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                TextView tvprofid = (TextView) view.findViewById(R.id.tvschoollistid);
                profdatavalue = tvprofid.getText().toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        bt_progressadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                String progressperiodname = et_progress_period_name.getText().toString();
                String progressassisment = et_progress_description.getText().toString();

                // The checks run in this order, and only the first one that fails shows its toast.
                // The date check normally passes because tv_entrydate is filled with today's date
                // at startup.
                if(goalid.equals(""))
                {
                    Toast.makeText(getActivity(),"Please select goaltitle",Toast.LENGTH_LONG).show();
                }
                else if(course_period_id.equals(""))
                {
                    Toast.makeText(getActivity(),"Please select course period",Toast.LENGTH_LONG).show();
                }
                else if(tv_entrydate.getText().toString().equals(""))
                {
                    Toast.makeText(getActivity(),"Please select begin date",Toast.LENGTH_LONG).show();
                }
                else if(progressperiodname.equals(""))
                {
                    Toast.makeText(getActivity(),"Please enter progress period name",Toast.LENGTH_LONG).show();
                }
                else if(profdatavalue.equals("N/A"))
                {
                    Toast.makeText(getActivity(),"Please select proficiency scale",Toast.LENGTH_LONG).show();
                }
                else if(progressassisment.equals(""))
                {
                    Toast.makeText(getActivity(),"Please enter progress assessment",Toast.LENGTH_LONG).show();
                }
                else
                {
                    JSONArray arr = new JSONArray();

                    JSONObject element = new JSONObject();
                    try
                    {
                        // The name and description are URL-encoded as UTF-8 before being placed in
                        // the JSON, so a space becomes "+" (for example "Week 1" is sent as
                        // "Week+1"). The date, scale value and course period id are put in
                        // unchanged.
                        element.put("prog_name",URLEncoder.encode(progressperiodname,"UTF-8"));
                        element.put("prog_begin_date",dateofentry);
                        element.put("prog_prof_scale",profdatavalue);
                        element.put("prog_desc",URLEncoder.encode(progressassisment,"UTF-8"));
                        element.put("cp_id",course_period_id);
                        arr.put(element);

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(), Student_fragment_progress.class.getSimpleName(),e);
                    }

                    // This is stored in a field because the request's getParams reads it when
                    // Volley builds the body, not when the request is created.
                    arraddprogressdata = arr.toString();

                    if(Util.isConnected(getActivity()))
                    {
                        dialog = MyCustomProgressDialog.ctor(getActivity());
                        dialog.setCancelable(false);

                        // The URL carries no query; every value travels in the POST form body
                        // built by getParams.
                        String addprogressurl= AppData.host+"/webservice/student_info.php?";

                        Students_Add_Progress(addprogressurl,AppData.STAFF_ID,AppData.new_school_year,AppData.new_current_school,Student_Info.id,goalid);
                    }
                    else
                    {
                        Toast.makeText(getActivity(),"Internet connection unavailable.",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * The parameters are final so that the anonymous getParams can capture them. The goalid
     * parameter shadows the field of the same name within this method.
     */
    private void Students_Add_Progress(String addprogressurl, final String staff_id, final String school_year, final String school_id, final String studentid, final String goalid)
    {
        if (!Util.isConnected(getActivity()))
        {
            Toast.makeText(getActivity(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
        }
        else
        {
            StringRequest postRequest = new StringRequest(Request.Method.POST, addprogressurl, new com.android.volley.Response.Listener<String>() {
                String suc = null;

                @Override
                public void onResponse(String response)
                {

                    Util util = new Util();
                    // util.getjsonobject parses the raw response text. getString throws if
                    // "success" is absent, and the catch below turns that into the failure toast
                    // and a crash report.
                    JSONObject object = util.getjsonobject(response);
                    try
                    {
                        suc = object.getString("success");

                        // Any success value other than "1" shows a failure message and does not
                        // navigate.
                        if (suc.equals("1")) {
                            Toast.makeText(getActivity(), "Successfully saved", Toast.LENGTH_LONG).show();

                            // On success a new Student_Info is started with val set to
                            // AppData.teacher_student_goals and the current student id, using a
                            // fade transition. This activity is not finished here.
                            Intent in = new Intent(getActivity(), Student_Info.class);
                            in.putExtra("val", AppData.teacher_student_goals);
                            in.putExtra("id", Student_Info.id);
                            startActivity(in);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                        else {
                            Toast.makeText(getActivity(), "Progress could not be saved. Please try again.", Toast.LENGTH_LONG).show();
                        }

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        // The fragment may already be detached when the response arrives, so the
                        // toast is shown only while an activity is attached.
                        if (getActivity() != null) Toast.makeText(getActivity(), "Progress could not be saved. Please try again.", Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(getActivity(), Student_fragment_progress.class.getSimpleName(),e);
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }) {
                // For a POST StringRequest, Volley sends this map as a form-url-encoded body.
                // progress_details is the JSON array text built by the add button.
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();

                    params.put("action_type", "submit_progress");
                    params.put("staff_id", staff_id);
                    params.put("syear", school_year);
                    params.put("school_id", school_id);
                    params.put("student_id",studentid);
                    params.put("goal_id",goalid);
                    params.put("profile_id",AppData.TEACHER_PROFILE_ID);
                    params.put("progress_details", arraddprogressdata);

                    return params;
                }
                // An Authorization header is added only when a token is present; otherwise the
                // request is sent with no extra headers.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    Map<String, String>  params = new HashMap<String, String>();

                    if(AppData.authtoken!= null) {
                        params.put("Authorization",AppData.authtoken);
                    }

                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }

    /**
     * Non-static inner holder for an id/title pair from goal_data, given to the goal spinner
     * adapter. Because it is an inner class, creating one needs an instance of this fragment.
     */
    public class Goal_Data_Set_Get
    {
        String GOAL_ID;
        String GOAL_TITLE;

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
     * Holds one cp_data entry: the course period id and its display name, for the course period
     * spinner adapter.
     */
    public class Course_Period_Set_Get
    {
        String COURSE_PERIOD;
        String COURSE_PERIOD_NAME;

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
     * Holds one prof_data entry, VALUE and TITLE, for the proficiency spinner adapter.
     */
    public class Prof_Dta_Set_Get
    {
        public String VALUE;
        public String TITLE;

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

    /**
     * Shows the dialog and sends the GET request; the dialog is hidden on both the response path
     * and the error path.
     */
    private void Progress_View_Data(String viewprogressdataurl) {
        if (!Util.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
        }
        else
            {
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    viewprogressdataurl, null,
                    new com.android.volley.Response.Listener<JSONObject>()
                    {

                        @Override
                        public void onResponse(JSONObject response)
                        {
                            // The lists are replaced before parsing. If goal_success is not "1",
                            // nothing is parsed and the spinners keep whatever adapters they had.
                            arrgoaltitle=new ArrayList<>();
                            arrcourseperiod = new ArrayList<>();
                            arrprofdata=new ArrayList<>();

                        try
                        {
                            if(response.getString("goal_success").equals("1"))
                            {
                                JSONArray jarrgoaldata = response.getJSONArray("goal_data");

                                for(int i=0;i<jarrgoaldata.length();i++)
                                {
                                    Goal_Data_Set_Get goaldatasetget = new Goal_Data_Set_Get();
                                    JSONObject jobjgoaldata = jarrgoaldata.getJSONObject(i);
                                    goaldatasetget.setGOAL_ID(jobjgoaldata.getString("GOAL_ID"));
                                    goaldatasetget.setGOAL_TITLE(jobjgoaldata.getString("GOAL_TITLE"));
                                    arrgoaltitle.add(goaldatasetget);
                                }

                                sp_goal_title_for_progress.setAdapter(new Add_Progress_Goal_Title_Adapter(getActivity(), R.layout.teacher_slider_spinner, arrgoaltitle));

                                // Preselects the goal whose id matches the goal_id argument. If
                                // several match, the last one wins; if none match, the spinner
                                // stays on position 0.
                                for(int i=0;i<arrgoaltitle.size();i++)
                                {
                                    Goal_Data_Set_Get goaldatasetget = arrgoaltitle.get(i);

                                    if(goaldatasetget.getGOAL_ID().equals(prevgoalid))
                                    {
                                        sp_goal_title_for_progress.setSelection(i);
                                    }
                                }

                                // Course periods are read only when cp_success is "1". prof_data
                                // is read in every case and getJSONArray throws if it is missing,
                                // which lands in the catch after the earlier spinners are already
                                // filled.
                                String cpsuccess = response.getString("cp_success");

                                if(cpsuccess.equals("1"))
                                {
                                    JSONArray jarrcpdata = response.getJSONArray("cp_data");

                                    for(int j=0;j<jarrcpdata.length();j++)
                                    {
                                        Course_Period_Set_Get courseperiodsetget = new Course_Period_Set_Get();
                                        JSONObject jobjcourseperiod = jarrcpdata.getJSONObject(j);
                                        courseperiodsetget.setCOURSE_PERIOD(jobjcourseperiod.getString("COURSE_PERIOD"));
                                        courseperiodsetget.setCOURSE_PERIOD_NAME(jobjcourseperiod.getString("COURSE_PERIOD_NAME"));
                                        arrcourseperiod.add(courseperiodsetget);
                                    }
                                    sp_cp_title_for_progress.setAdapter(new Add_Progress_Goal_CoursePeriod_Adapter(getActivity(), R.layout.teacher_slider_spinner, arrcourseperiod));
                                }
                                JSONArray jarrproffdata = response.getJSONArray("prof_data");

                                for(int k=0;k<jarrproffdata.length();k++)
                                {
                                    JSONObject jobjprofdata = jarrproffdata.getJSONObject(k);
                                    Prof_Dta_Set_Get profsetget = new Prof_Dta_Set_Get();
                                    profsetget.setVALUE(jobjprofdata.getString("VALUE"));
                                    profsetget.setTITLE(jobjprofdata.getString("TITLE"));
                                    arrprofdata.add(profsetget);
                                }
                                sp_progress_proficiency.setAdapter(new Add_Progress_Prof_Data_Adapter(getActivity(), R.layout.teacher_slider_spinner, arrprofdata));
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            CrashReport.sendCrashReport(getActivity(), Student_fragment_progress.class.getSimpleName(),e);
                        }
                        // Placed after the try/catch so that the dialog is also dismissed when
                        // parsing fails.
                        hidepDialog();
                    }
                },new com.android.volley.Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    VolleyLog.d(TAG, "Error: ");
                    Toast.makeText(getActivity(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                    hidepDialog();
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String>  params = new HashMap<String, String>();

                    if(AppData.authtoken!= null) {
                        params.put("Authorization",AppData.authtoken);
                    }

                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Makes the ListView tall enough to show every row, for example inside a scrolling parent.
     * Each row is measured with a zero MeasureSpec, which means UNSPECIFIED, and the heights are
     * summed with one divider between each pair of rows. For example, three rows of 60px with a
     * 2px divider give 180 + 2×2 = 184px.
     */
    private static void setListViewHeightBasedOnChildren(ListView listView)
    {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Rows are built through the adapter without a recycled view only to measure them;
            // they are never attached.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    private void showpDialog() {
        // Guards against calling show on a dialog that is already visible when requests overlap.
        if (!dialog.isShowing())
        {
         dialog.show();
        }
    }
    private void hidepDialog() {
        if (dialog.isShowing())
         dialog.dismiss();

    }

    /**
     * The dialog opens on today. The listener formats the picked day as yyyy-MM-dd and checks it
     * with Util.CompareDates(goal_startDate, selecteddate). A true result rejects it with a toast
     * and leaves dateofentry and the label unchanged.
     */
    private void setDateTimeFieldBegindate()
    {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                Calendar newDate = Calendar.getInstance();
                // The zero-based month from the DatePicker is passed to Calendar.set unchanged,
                // and Calendar also counts months from zero.
                newDate.set(year, monthOfYear, dayOfMonth);

                String selecteddate = ""+ dateFormatter2.format(newDate.getTime());
                String mday = Util.changeDateFormat(selecteddate,"MMM dd, yyyy");

                if(Util.CompareDates(goal_startDate,selecteddate))
                {
                    Toast.makeText(getActivity(),"You cannot choose date before goal date",Toast.LENGTH_LONG).show();
                }
                else
                {
                    // only an accepted date replaces the one that gets submitted
                    dateofentry = selecteddate;

                    // The accepted date is shown with a leading tab and in "MMM dd, yyyy" form
                    // (with a space), which differs from the startup label's "MMM dd,yyyy".
                    String entrydate = "\t"+mday;

                    tv_entrydate.setText(entrydate);
                }
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Binds Students_Goals_Info.arr_progress by index. getItem returns null and getItemId returns
     * 0, which is why the click handler reads the title and id from the row views instead.
     */
    class MyProgressAdapter extends BaseAdapter
    {
        /**
         * Overwritten on each getView call, so it holds only the item that was bound most
         * recently.
         */
        Student_Goal_info_Progress_SetGet obj;
        @Override
        public int getCount() {
            return Students_Goals_Info.arr_progress.size();
        }

        @Override
        public Object getItem(int i) {
            return null;  }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            // A new row is inflated on every call; the recycled view argument is ignored.
            View row=getActivity().getLayoutInflater().inflate(R.layout.student_progress_row,viewGroup,false);
            LinearLayout lnmain = (LinearLayout) row.findViewById(R.id.ln_progress);
            obj=Students_Goals_Info.arr_progress.get(i);
            TextView tv=(TextView) row.findViewById(R.id.tv_progress_title);
            TextView tv_progressid=(TextView) row.findViewById(R.id.tv_progressid);

            tv.setText(obj.getPROGRESS_NAME());
            tv_progressid.setText(obj.getPROGRESS_ID());

            // Rows alternate by index: even positions, starting at 0, get the light grey
            // background and odd positions get white.
            if(i%2 !=0)
            {
                lnmain.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            else
            {
                lnmain.setBackgroundColor(Color.parseColor("#F4F4F4"));
            }
            return row;
        }
    }
}
