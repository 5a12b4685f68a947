/*
 * Shows the gradebook's general settings and keeps them in step with shared static values in
 * AppData. The controls are filled from AppData and edits flow back: the toggles write "Y" or an
 * empty string straight into AppData, while the spinner listeners and the text fields feed
 * instance fields. Each pager page change, and each press of the save button, packs the current
 * values into a one-element JSON array string stored in AppData.arr_final_grade_percent_gen. Save
 * then posts that string, with the percentage and custom data strings, to the grade configuration
 * service. A success reply rebuilds the shared settings, lists and counters and starts the
 * configuration activity again.
 */
package gartedor.com.TeacherActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import gartedor.com.Adapter.AssignmentSortingAdapter;
import gartedor.com.Model.Assignment_sorting_Setget;
import gartedor.com.Model.Final_grade_child_setget;
import gartedor.com.Model.Final_grade_header_setget;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gradebook_config_fragment_gen extends Fragment {
    private ToggleButton toggle_weight, toggle_assign_date, toggle_due_date, toggle_eligibility_cumulative;
    private EditText et_maxpercnt, et_latency;
    private Spinner sp_comment, sp_assignment_sorting, sp_grades_rounding;
    /**
     * Holds the value, not the title, of the chosen sorting row, read from the row view by the
     * spinner listener. It stays null until the spinner reports a selection.
     */
    private String assignmentsortingtvalue;
    /**
     * Built from AppData.host only when save is pressed, then passed to
     * Save_Gradebook_Config_Value.
     */
    private String grade_book_config_url = "";
    /**
     * Container that receives the refresh fragment when there is no connection or a network error
     * occurs.
     */
    private LinearLayout ln_refresh;
    /**
     * Fixed choices for the comment spinner, where a choice's index is its spinner position.
     * AppData.COMMENT_A is matched against these by exact string, and the chosen string is what
     * gets submitted.
     */
    private final String[] arr = {"N/A", "+","." ,"-"};
    /**
     * Holds the displayed title of the chosen rounding row. This matches how AppData.ROUNDING is
     * compared against getTitle when the spinner is preset.
     */
    private String roundingvalue;
    /**
     * Holds the chosen entry of arr, as the comment listener reads it from the spinner.
     */
    private String comment_value;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only inflates the layout. Every view is looked up later through the activity, after it
        // has been attached.
        return inflater.inflate(R.layout.fragment_general, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the process-wide default uncaught exception handler with one bound to the
        // current activity, each time this method runs.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        // All lookups go through getActivity().findViewById, not the inflated root. So any view
        // with these ids in the activity's hierarchy is used, including the pager and the save
        // button.
        final ViewPager mViewPager = (ViewPager) getActivity().findViewById(R.id.pager);
        Button btn_gradebookconfigsave = (Button) getActivity().findViewById(R.id.btn_gradebookconfigsave);
        toggle_weight = (ToggleButton) getActivity().findViewById(R.id.toggle_weight);
        toggle_assign_date = (ToggleButton) getActivity().findViewById(R.id.toggle_assign_date);
        toggle_due_date = (ToggleButton) getActivity().findViewById(R.id.toggle_due_date);
        toggle_eligibility_cumulative = (ToggleButton) getActivity().findViewById(R.id.toggle_eligibility_cumulative);
        et_maxpercnt = (EditText) getActivity().findViewById(R.id.et_maxpercnt);
        et_latency = (EditText) getActivity().findViewById(R.id.et_latency);
        sp_comment = (Spinner) getActivity().findViewById(R.id.sp_comment);
        sp_assignment_sorting = (Spinner) getActivity().findViewById(R.id.sp_assignment_sorting);
        sp_grades_rounding = (Spinner) getActivity().findViewById(R.id.sp_grades_rounding);
        final TextView tv_score_rounding = (TextView) getActivity().findViewById(R.id.tv_score_rounding);
        ln_refresh = (LinearLayout) getActivity().findViewById(R.id.ln_refresh_geninfo);

        // Each toggle is checked only when its AppData flag is exactly "Y"; any other value,
        // including an empty string, leaves it unchecked. These calls run before the change
        // listeners are attached, so presetting does not write back into AppData.
        if (AppData.WEIGHT.equals("Y")) {
            toggle_weight.setChecked(true);
        } else {
            toggle_weight.setChecked(false);
        }
        if (AppData.DEFAULT_ASSIGNED.equals("Y")) {
            toggle_assign_date.setChecked(true);
        } else {
            toggle_assign_date.setChecked(false);
        }

        if (AppData.DEFAULT_DUE.equals("Y")) {
            toggle_due_date.setChecked(true);
        } else {
            toggle_due_date.setChecked(false);
        }

        if (AppData.ELIGIBILITY_CUMULITIVE.equals("Y")) {
            toggle_eligibility_cumulative.setChecked(true);
        } else {
            toggle_eligibility_cumulative.setChecked(false);
        }
        // AppData.grades_count must hold a decimal integer string, or parseInt throws here. For
        // example, "3" shows the rounding label and spinner, while "0" or a negative number hides
        // both.
        int grades_count =Integer.parseInt(AppData.grades_count);

        if (grades_count > 0) {
            sp_grades_rounding.setVisibility(View.VISIBLE);
            tv_score_rounding.setVisibility(View.VISIBLE);
        } else {
            tv_score_rounding.setVisibility(View.GONE);
            sp_grades_rounding.setVisibility(View.GONE);
        }

        // Both fields are filled with the raw shared strings and are read back as plain text when
        // the settings are packed.
        et_maxpercnt.setText(AppData.ANOMALOUS_MAX);
        et_latency.setText(AppData.LATENCY);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, arr);
        sp_comment.setAdapter(adapter);
        // Every match updates the selection, so the last matching index wins. With COMMENT_A "+"
        // the spinner lands on position 1; with no match it keeps its default first item, "N/A".
        for (int j = 0; j < arr.length; j++) {
            if (AppData.COMMENT_A.equals(arr[j])) {
                sp_comment.setSelection(j);
            }
        }


        // The sorting spinner shows the shared list directly, and a row is preselected when its
        // getValue equals AppData.ASSIGNMENT_SORTING.
        AssignmentSortingAdapter assignmentsortingadapter = new AssignmentSortingAdapter(getActivity(), R.layout.assignment_sorting_spinner,
                AppData.arr_assignment_sorting);
        sp_assignment_sorting.setAdapter(assignmentsortingadapter);

        for (int i = 0; i < AppData.arr_assignment_sorting.size(); i++) {
            Assignment_sorting_Setget assignment_sorting_setget = AppData.arr_assignment_sorting.get(i);
            if (AppData.ASSIGNMENT_SORTING.equals(assignment_sorting_setget.getValue())) {
                sp_assignment_sorting.setSelection(i);
            }
        }

        // Rounding rows reuse the sorting adapter and row layout, but are preselected by getTitle
        // rather than getValue.
        AssignmentSortingAdapter gradesroundingadapter = new AssignmentSortingAdapter(getActivity(), R.layout.assignment_sorting_spinner,
                AppData.grades_rounding);
        sp_grades_rounding.setAdapter(gradesroundingadapter);
        for (int i1 = 0; i1 < AppData.grades_rounding.size(); i1++) {
            Assignment_sorting_Setget assignment_rounding = AppData.grades_rounding.get(i1);
            if (AppData.ROUNDING.equals(assignment_rounding.getTitle())) {
                sp_grades_rounding.setSelection(i1);
            }
        }

        // Reads the title TextView from the row view the adapter built, so roundingvalue is the
        // text the user sees. That text is what gets submitted as ROUNDING.
        sp_grades_rounding.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView tvroundingtitle = (TextView) view.findViewById(R.id.tvassignmentsortingtitle);
                roundingvalue = tvroundingtitle.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Reads the value TextView of the chosen row, which is what gets sent as
        // ASSIGNMENT_SORTING.
        sp_assignment_sorting.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView tvassignmentsortingvalue = (TextView) view.findViewById(R.id.tvassignmentsortingvalue);
                assignmentsortingtvalue = tvassignmentsortingvalue.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Takes the string at the selected position of arr, for example "-" at position 3.
        sp_comment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                comment_value = sp_comment.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Each toggle listener mirrors the checked state into AppData as "Y" or an empty string;
        // "N" is never written. The JSON built below reads these AppData flags, not the toggles.
        toggle_weight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (toggle_weight.isChecked()) {
                    AppData.WEIGHT = "Y";
                } else {
                    AppData.WEIGHT="";
                }
            }
        });

        toggle_assign_date.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (toggle_assign_date.isChecked()) {
                    AppData.DEFAULT_ASSIGNED = "Y";
                } else {
                    AppData.DEFAULT_ASSIGNED="";
                }
            }
        });

        toggle_due_date.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (toggle_due_date.isChecked()) {
                    AppData.DEFAULT_DUE = "Y";
                } else {
                    AppData.DEFAULT_DUE="";
                }
            }
        });

        toggle_eligibility_cumulative.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (toggle_eligibility_cumulative.isChecked()) {
                    AppData.ELIGIBILITY_CUMULITIVE = "Y";
                } else {
                    AppData.ELIGIBILITY_CUMULITIVE="";
                }
            }
        });

        // Every page change snapshots the current general settings into
        // AppData.arr_final_grade_percent_gen, so the stored string reflects this page's edits
        // after the user moves away.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The result has the form [{"ASSIGNMENT_SORTING":"...","WEIGHT":"Y",...}].
                // org.json's put with a null value removes the key, so a spinner field that never
                // received a selection is left out of the object.
                JSONArray arr = new JSONArray();
                JSONObject element = new JSONObject();
                try {
                    element.put("ASSIGNMENT_SORTING", assignmentsortingtvalue);
                    element.put("WEIGHT", AppData.WEIGHT);
                    element.put("DEFAULT_DUE", AppData.DEFAULT_DUE);
                    element.put("DEFAULT_ASSIGNED", AppData.DEFAULT_ASSIGNED);
                    element.put("ELIGIBILITY_CUMULITIVE", AppData.ELIGIBILITY_CUMULITIVE);
                    element.put("ANOMALOUS_MAX", et_maxpercnt.getText().toString());
                    element.put("LATENCY", et_latency.getText().toString());
                    element.put("COMMENT_A", comment_value);
                    // The comparison is by string: only an exact "0" sends an empty ROUNDING,
                    // matching the hidden spinner. Any other count sends the selected rounding
                    // title.
                    if(AppData.grades_count.equals("0")) {
                        element.put("ROUNDING","");
                    }else {
                        element.put("ROUNDING", roundingvalue);
                    }
                    arr.put(element);
                } catch (JSONException e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), Gradebook_config_fragment_gen.class.getSimpleName(),e);
                }
                AppData.arr_final_grade_percent_gen=arr.toString();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Save rebuilds the same snapshot as the page listener, so pressing save without changing
        // page still sends the current values.
        btn_gradebookconfigsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONArray arr = new JSONArray();
                JSONObject element = new JSONObject();
                try {
                    element.put("ASSIGNMENT_SORTING", assignmentsortingtvalue);
                    element.put("WEIGHT", AppData.WEIGHT);
                    element.put("DEFAULT_DUE", AppData.DEFAULT_DUE);
                    element.put("DEFAULT_ASSIGNED", AppData.DEFAULT_ASSIGNED);
                    element.put("ELIGIBILITY_CUMULITIVE", AppData.ELIGIBILITY_CUMULITIVE);
                    element.put("ANOMALOUS_MAX", et_maxpercnt.getText().toString());
                    element.put("LATENCY", et_latency.getText().toString());
                    element.put("COMMENT_A", comment_value);
                    if(AppData.grades_count.equals("0")) {
                        element.put("ROUNDING","");
                    }else {
                        element.put("ROUNDING", roundingvalue);
                    }
                    arr.put(element);
                } catch (JSONException e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), Gradebook_config_fragment_gen.class.getSimpleName(),e);
                }
                AppData.arr_final_grade_percent_gen=arr.toString();

                // These two strings are read from AppData as they stand and are sent as the
                // final_grade_percentage and custom_data parameters.
                String config_array = AppData.Parcentage_Array_data;
                String custom_data_array=AppData.Custom_Parcentage_Array_data;

                // The service URL is the shared host plus a fixed path whose query selects the
                // submit action.
                grade_book_config_url = AppData.host + "/webservice/grade_configuration.php?type=submit";
                Save_Gradebook_Config_Value(grade_book_config_url, AppData.STAFF_ID, AppData.new_current_school, AppData.new_school_year, config_array,AppData.arr_final_grade_percent_gen,custom_data_array);

            }
        });
    }

    /**
     * When offline, this shows the no_connection refresh fragment in ln_refresh_geninfo and sends
     * nothing. Otherwise it queues a Volley form POST. The parameters are final because the
     * anonymous request reads them later, in getParams.
     */
    private void Save_Gradebook_Config_Value(String grade_book_config_url, final String staff_id, final String school_id,
                                      final String syear, final String config_array, final String genarray, final String custom_data_array) {

        if (!Util.isConnected(getActivity())) {
            MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_refresh_geninfo, ln_refresh, getResources().getString(R.string.no_connection));

        } else {
            {
                StringRequest postRequest = new StringRequest(Request.Method.POST, grade_book_config_url,
                        new Response.Listener<String>() {
                            // Fields of the listener instance that hold the parsed success flag
                            // and error message for the current response.
                            String suc = null;
                            String err_msg = null;

                            @Override
                            public void onResponse(String response) {
                                // getString throws a JSONException when a key is absent. That
                                // exception, like any other thrown here, lands in the catch at the
                                // end of onResponse.
                                Util util = new Util();
                                JSONObject jobj = util.getjsonobject(response);
                                try {
                                    suc = jobj.getString("success");
                                    err_msg = jobj.getString("err_msg");
                                    // On "1", the shared lists and both counters are replaced with
                                    // empty ones before they are refilled, so entries from an
                                    // earlier load do not pile up. If parsing then fails partway,
                                    // the catch below leaves the shared state partly rebuilt.
                                    if (suc.equals("1")) {
                                        AppData.grades_count = jobj.getString("grades_count");
                                        AppData.arr_final_grade_header = new ArrayList<Final_grade_header_setget>();
                                        AppData.arr_assignment_sorting = new ArrayList<>();
                                        AppData.grades_rounding=new ArrayList<>();
                                        AppData.arr_custom_grade=new ArrayList<Final_grade_header_setget>();
                                        AppData.child_count = 0;
                                        AppData.child_count_custom = 0;
                                        if (suc.equals("1")) {
                                            // The general object overwrites every flag and value
                                            // that onActivityCreated reads to preset the controls.
                                            JSONObject jobjjeneral = jobj.getJSONObject("general");
                                            AppData.ASSIGNMENT_SORTING = jobjjeneral.getString("ASSIGNMENT_SORTING");
                                            AppData.WEIGHT = jobjjeneral.getString("WEIGHT");
                                            AppData.ANOMALOUS_MAX = jobjjeneral.getString("ANOMALOUS_MAX");
                                            AppData.LATENCY = jobjjeneral.getString("LATENCY");
                                            AppData.COMMENT_A = jobjjeneral.getString("COMMENT_A");
                                            AppData.ELIGIBILITY_CUMULITIVE = jobjjeneral.getString("ELIGIBILITY_CUMULITIVE");
                                            AppData.DEFAULT_DUE = jobjjeneral.getString("DEFAULT_DUE");
                                            AppData.DEFAULT_ASSIGNED = jobjjeneral.getString("DEFAULT_ASSIGNED");
                                            AppData.ROUNDING=jobjjeneral.getString("ROUNDING");

                                            JSONArray jarryassignment_sorting = jobj.getJSONArray("assignment_sorting");
                                            for (int k = 0; k < jarryassignment_sorting.length(); k++) {
                                                Assignment_sorting_Setget assignment_sorting_setget = new Assignment_sorting_Setget();
                                                JSONObject jobjassignmentsorting = jarryassignment_sorting.getJSONObject(k);
                                                assignment_sorting_setget.setTitle(jobjassignmentsorting.getString("title"));
                                                assignment_sorting_setget.setValue(jobjassignmentsorting.getString("value"));
                                                AppData.arr_assignment_sorting.add(assignment_sorting_setget);
                                            }
                                            // Reselects the sorting spinner by value, the same
                                            // rule that onActivityCreated uses.
                                            for (int i = 0; i < AppData.arr_assignment_sorting.size(); i++) {
                                                Assignment_sorting_Setget assignment_sorting_setget = AppData.arr_assignment_sorting.get(i);
                                                if (AppData.ASSIGNMENT_SORTING.equals(assignment_sorting_setget.getValue())) {
                                                    sp_assignment_sorting.setSelection(i);
                                                }
                                            }

                                            // Rounding rows are parsed the same way as sorting
                                            // rows, and the spinner is then reselected by title.
                                            JSONArray jarrgrades_rounding = jobj.getJSONArray("grades_rounding");
                                            for (int k = 0; k < jarrgrades_rounding.length(); k++) {
                                                Assignment_sorting_Setget gradesrounding_setget = new Assignment_sorting_Setget();
                                                JSONObject jobjassignmentsorting = jarrgrades_rounding.getJSONObject(k);
                                                gradesrounding_setget.setTitle(jobjassignmentsorting.getString("title"));
                                                gradesrounding_setget.setValue(jobjassignmentsorting.getString("value"));
                                                AppData.grades_rounding.add(gradesrounding_setget);
                                            }

                                            for (int i = 0; i < AppData.grades_rounding.size(); i++) {
                                                Assignment_sorting_Setget assignment_rounding = AppData.grades_rounding.get(i);
                                                if (AppData.ROUNDING.equals(assignment_rounding.getTitle())) {
                                                    sp_grades_rounding.setSelection(i);
                                                }
                                            }

                                            // Each final_grade_percentage entry becomes a header
                                            // named by HEADER. Its children come from an optional
                                            // SEM array; without SEM, the header gets an empty
                                            // child list.
                                            JSONArray jrr = jobj.getJSONArray("final_grade_percentage");
                                            for (int j = 0; j < jrr.length(); j++) {
                                                JSONObject jsonObject = jrr.getJSONObject(j);
                                                ArrayList<Final_grade_child_setget> arr_final_grade_child = new ArrayList<Final_grade_child_setget>();

                                                String header = jsonObject.getString("HEADER");

                                                Final_grade_header_setget ob_header = new Final_grade_header_setget();
                                                ob_header.setHeader_title(header);

                                                if (jsonObject.has("SEM")) {
                                                    JSONArray semarray = jsonObject.getJSONArray("SEM");

                                                    for (int i = 0; i < semarray.length(); i++) {
                                                        JSONObject mjobj = semarray.getJSONObject(i);
                                                        Final_grade_child_setget ob1 = new Final_grade_child_setget();

                                                        String title = mjobj.getString("title");
                                                        ob1.setChild_title(title);

                                                        String name = mjobj.getString("name");
                                                        ob1.setChild_name(name);

                                                        String val = mjobj.getString("value");
                                                        // org.json returns the text "null" for a JSON null,
                                                        // so both that and an empty string are stored as
                                                        // "0". For example, a null value gives "0", while
                                                        // "25" stays "25".
                                                        if (val.equals("null") || val.equals("")) {
                                                            ob1.setChild_value("0");
                                                        } else {
                                                            ob1.setChild_value(val);
                                                        }

                                                        // This counter is reset above, so it counts only
                                                        // this response.
                                                        AppData.child_count++;
                                                        arr_final_grade_child.add(ob1);
                                                    }
                                                }
                                                ob_header.setArr_final_grade_child(arr_final_grade_child);
                                                AppData.arr_final_grade_header.add(ob_header);
                                            }
                                            // custom_grade_data is required here, unlike SEM. If
                                            // it is missing, the exception skips the toast and the
                                            // restart. Its rows use uppercase keys: COURSE_TITLE,
                                            // CUSTOM_VALUE, TITLE, NAME and VALUE.
                                            JSONArray jrr_custom = jobj.getJSONArray("custom_grade_data");
                                            for (int j = 0; j < jrr_custom.length(); j++) {
                                                JSONObject jsonObject = jrr_custom.getJSONObject(j);
                                                ArrayList<Final_grade_child_setget> arr_final_grade_child = new ArrayList<Final_grade_child_setget>();

                                                String header = jsonObject.getString("COURSE_TITLE");

                                                Final_grade_header_setget ob_header = new Final_grade_header_setget();
                                                ob_header.setHeader_title(header);

                                                JSONArray semarray = jsonObject.getJSONArray("CUSTOM_VALUE");

                                                for (int i = 0; i < semarray.length(); i++) {
                                                    JSONObject mjobj = semarray.getJSONObject(i);
                                                    Final_grade_child_setget ob1 = new Final_grade_child_setget();

                                                    String title = mjobj.getString("TITLE");
                                                    ob1.setChild_title(title);

                                                    String name = mjobj.getString("NAME");
                                                    ob1.setChild_name(name);

                                                    String val = mjobj.getString("VALUE");
                                                    if (val.equals("null") || val.equals("")) {
                                                        ob1.setChild_value("0");
                                                    } else {
                                                        ob1.setChild_value(val);
                                                    }

                                                    // Like child_count, this counts only this response.
                                                    AppData.child_count_custom++;
                                                    arr_final_grade_child.add(ob1);
                                                }
                                                ob_header.setArr_final_grade_child(arr_final_grade_child);
                                                AppData.arr_custom_grade.add(ob_header);
                                            }
                                            // Only reached once every array has parsed. Then the
                                            // configuration activity is started with no transition
                                            // animation, and set_viewpager is set to 1 before the
                                            // start.
                                            Toast.makeText(getActivity(), "Saved Successfully", Toast.LENGTH_SHORT).show();
                                            Intent i = new Intent(getActivity(), Gradebook_Configuration.class);
                                            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            AppData.set_viewpager=1;
                                            startActivity(i);
                                        }
                                    } else {
                                        // When success is not "1", the server's err_msg is shown
                                        // and no shared state is changed.
                                        Toast.makeText(getActivity(), err_msg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    CrashReport.sendCrashReport(getActivity(), Gradebook_config_fragment_gen.class.getSimpleName(), e);
                                }
                            }

                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Returns early when the fragment is no longer attached, since both the
                        // refresh call and getResources need the activity.
                        if (getActivity() == null) {
                            return;
                        }
                        MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_refresh_geninfo, ln_refresh,
                                getResources().getString(R.string.network_error));
                    }
                }

                ) {
                    // Volley form-encodes this map as the POST body. It sends the staff, school
                    // and year identifiers with the three JSON strings: percentages, general
                    // settings and custom data.
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();

                        params.put("staff_id", staff_id);
                        params.put("school_id", school_id);
                        params.put("syear", syear);
                        params.put("final_grade_percentage", config_array);
                        params.put("general", genarray);
                        params.put("custom_data", custom_data_array);

                        return params;
                    }

                    // The Authorization header is added only when a token is present, and the
                    // token is sent as stored, with no scheme prefix.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<>();
                        if (AppData.authtoken != null)
                            headers.put("Authorization", AppData.authtoken);
                        return headers;
                    }
                };
                // Queued on the app-wide Volley queue, which delivers the response and error
                // callbacks on the main thread, so they can update the views.
                AppController.getInstance().addToRequestQueue(postRequest);
            }
        }
    }
}
