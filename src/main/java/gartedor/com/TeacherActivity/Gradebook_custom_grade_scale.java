/*
 * Shows each course's custom grade percentages as editable rows, then posts them with the general
 * gradebook settings and reloads everything from the server's reply. viewCreator fills the
 * ln_cust_main container from AppData.arr_custom_grade: a header, then one row per entry, each
 * with a title, a name and an editable value. On save, findChild walks that same container
 * depth-first, collecting names and values into the two field arrays, which are joined into a JSON
 * array string and sent by Save_Gradebook_Config_Value. On success the reply replaces the shared
 * AppData lists and counters, and the Gradebook_Configuration activity is started again to show
 * them.
 */
package gartedor.com.TeacherActivity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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
import org.json.JSONObject;

public class Gradebook_custom_grade_scale extends Fragment {

    /**
     * count is the next free slot in arr and is shared across the recursive findChild calls, so it
     * must be reset to 0 before each walk; count2 counts the CheckedTextViews seen.
     */
    private int count = 0, count2 = 0;

    /**
     * Sized from AppData.child_count_custom when the fragment instance is created; the response
     * handler below increments that counter once per custom row stored in arr_custom_grade, which
     * viewCreator renders one row each, so the next instance gets one slot per rendered EditText.
     */
    private String[] arr = new String[AppData.child_count_custom];
    private String[] arr1 = new String[AppData.child_count_custom];

    /**
     * config_array_cust is rebuilt from scratch on every save; grade_book_config_url is set just
     * before each submit.
     */
    private String config_array_cust = "", grade_book_config_url = "";
    private LinearLayout ln_refresh;

    public Gradebook_custom_grade_scale() {
        // Required empty public constructor
    }


    /**
     * Inflates the layout without a parent and fills it with rows straight away, so the rows exist
     * before onActivityCreated looks them up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_custom_grading_percentage, null);
        viewCreator(view, container, inflater);
        return view;
    }

    /**
     * Looks up views through the activity rather than the fragment's own view; this works because
     * onActivityCreated runs after onCreateView has returned the populated layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Replaces the process-wide default handler for uncaught exceptions, not just this
        // fragment's.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

        // The same ln_cust_main container that viewCreator filled, so findChild reads the rows the
        // user edited.
        final LinearLayout root = (LinearLayout) getActivity().findViewById(R.id.ln_cust_main);
        Button save_customGrade = (Button) getActivity().findViewById(R.id.save_customGrade);
        ln_refresh = (LinearLayout) getActivity().findViewById(R.id.ln_refresh_gradeescale);

        // On each save the collected state is reset first, so repeated taps never append to an
        // earlier payload.
        save_customGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                count = 0;
                config_array_cust = "";
                findChild(root);
                for (int x = 0; x < arr.length; x++) {
                    // Each row becomes one single-key object of name and value, e.g. names Q1, Q2
                    // with values 40, 60 give {"Q1":"40"},{"Q2":"60"}, before the trailing comma
                    // is dropped and the text is wrapped in brackets.
                    config_array_cust += "{\"" + arr1[x] + "\":\"" + arr[x] + "\"},";
                }
                // drop the trailing comma
                if (config_array_cust.length() > 0) {
                    // Skipped when arr has no slots, so the payload becomes "[]" instead of
                    // failing on substring.
                    config_array_cust = config_array_cust.substring(0, config_array_cust.length() - 1);
                }
                config_array_cust = "[" + config_array_cust + "]";

                // Stored in AppData as well, so other screens that read this field see the edited
                // values even before the server replies.
                AppData.Custom_Parcentage_Array_data = config_array_cust;

                // The general percentage array and AppData.arr_final_grade_percent_gen are sent
                // unchanged with every custom-scale save, so the server receives the full
                // configuration each time.
                String config_array = AppData.Parcentage_Array_data;
                grade_book_config_url = AppData.host + "/webservice/grade_configuration.php?type=submit";
                Save_Gradebook_Config_Value(grade_book_config_url, AppData.STAFF_ID, AppData.new_current_school, AppData.new_school_year, config_array, AppData.arr_final_grade_percent_gen, config_array_cust);

            }
        });


        count = 0;
        config_array_cust = "";
        // When offline, a refresh fragment with the no-connection message is placed into
        // ln_refresh instead of the form being used.
        if (!Util.isConnected(getActivity())) {
            MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_refresh_gradeescale,ln_refresh, getResources().getString(R.string.no_connection));
        }else{
            if (config_array_cust == null && config_array_cust.length() > 0) {
                findChild(root);

                for (int x = 0; x < arr.length; x++) {

                    config_array_cust += "{\"" + arr1[x] + "\":\"" + arr[x] + "\"},";

                }
                config_array_cust = config_array_cust.substring(0, config_array_cust.length() - 1);
                config_array_cust = "[" + config_array_cust + "]";
                AppData.Custom_Parcentage_Array_data = config_array_cust;
            }
        }
    }


    /**
     * Posts the three configuration strings as form fields and, on a success reply, rebuilds every
     * gradebook list in AppData from the returned data before reopening the configuration screen.
     * Results arrive asynchronously through the listeners below.
     */
    private void Save_Gradebook_Config_Value(String grade_book_config_url, final String staff_id, final String school_id, final String syear, final String config_array, final String genarray,final String custom_data_array) {

        // Connectivity is checked again because the save can be tapped long after the fragment
        // opened.
        if (!Util.isConnected(getActivity())) {
            MyUtil.addRefreshFragment(getActivity(),getActivity().getFragmentManager(), R.id.ln_refresh_gradeescale,ln_refresh, getResources().getString(R.string.no_connection));
        }else{

            StringRequest postRequest = new StringRequest(Request.Method.POST, grade_book_config_url,
                    new Response.Listener<String>() {
                        // Kept as listener fields, so the error branches can toast err_msg after
                        // parsing.
                        String suc = null;
                        String err_msg = null;

                        @Override
                        public void onResponse(String response) {

                            Util util = new Util();
                            JSONObject jobj = util.getjsonobject(response);
                            try {
                                // getString throws if a key is missing; that lands in the catch
                                // below, which reports the error but shows no message.
                                suc = jobj.getString("success");
                                err_msg = jobj.getString("err_msg");
                                if (suc.equals("1")) {
                                    Toast.makeText(getActivity(), "Saved Successfully", Toast.LENGTH_SHORT).show();
                                    AppData.grades_count = jobj.getString("grades_count");

                                    // Each list is replaced before being refilled, so repeated
                                    // saves never duplicate entries.
                                    AppData.arr_custom_grade = new ArrayList<>();
                                    AppData.arr_assignment_sorting = new ArrayList<>();
                                    AppData.grades_rounding = new ArrayList<>();
                                    AppData.arr_custom_grade = new ArrayList<>();
                                    AppData.arr_final_grade_header = new ArrayList<>();
                                    // Reset because it is incremented once per SEM entry further
                                    // down.
                                    AppData.child_count = 0;


                                    if (suc.equals("1")) {

                                        // The general settings are copied into AppData as plain
                                        // strings.
                                        JSONObject jobjjeneral = jobj.getJSONObject("general");

                                        AppData.ASSIGNMENT_SORTING = jobjjeneral.getString("ASSIGNMENT_SORTING");
                                        AppData.WEIGHT = jobjjeneral.getString("WEIGHT");
                                        AppData.ANOMALOUS_MAX = jobjjeneral.getString("ANOMALOUS_MAX");
                                        AppData.LATENCY = jobjjeneral.getString("LATENCY");
                                        AppData.COMMENT_A = jobjjeneral.getString("COMMENT_A");
                                        AppData.ELIGIBILITY_CUMULITIVE = jobjjeneral.getString("ELIGIBILITY_CUMULITIVE");
                                        AppData.DEFAULT_DUE = jobjjeneral.getString("DEFAULT_DUE");
                                        AppData.DEFAULT_ASSIGNED = jobjjeneral.getString("DEFAULT_ASSIGNED");
                                        AppData.ROUNDING = jobjjeneral.getString("ROUNDING");

                                        JSONArray jarryassignment_sorting = jobj.getJSONArray("assignment_sorting");

                                        for (int k = 0; k < jarryassignment_sorting.length(); k++) {
                                            Assignment_sorting_Setget assignment_sorting_setget = new Assignment_sorting_Setget();
                                            JSONObject jobjassignmentsorting = jarryassignment_sorting.getJSONObject(k);

                                            assignment_sorting_setget.setTitle(jobjassignmentsorting.getString("title"));
                                            assignment_sorting_setget.setValue(jobjassignmentsorting.getString("value"));

                                            AppData.arr_assignment_sorting.add(assignment_sorting_setget);

                                        }

                                        // Rounding options reuse the same title/value model as
                                        // assignment sorting.
                                        JSONArray jarrgrades_rounding = jobj.getJSONArray("grades_rounding");

                                        for (int k = 0; k < jarrgrades_rounding.length(); k++) {
                                            Assignment_sorting_Setget gradesrounding_setget = new Assignment_sorting_Setget();
                                            JSONObject jobjassignmentsorting = jarrgrades_rounding.getJSONObject(k);

                                            gradesrounding_setget.setTitle(jobjassignmentsorting.getString("title"));
                                            gradesrounding_setget.setValue(jobjassignmentsorting.getString("value"));

                                            AppData.grades_rounding.add(gradesrounding_setget);

                                        }

                                        // Each element needs a HEADER; its SEM array is optional.
                                        JSONArray jrr = jobj.getJSONArray("final_grade_percentage");


                                        for (int j = 0; j < jrr.length(); j++) {
                                            JSONObject jsonObject = jrr.getJSONObject(j);
                                            ArrayList<Final_grade_child_setget> arr_final_grade_child = new ArrayList<>();
                                            String header = jsonObject.getString("HEADER");


                                            Final_grade_header_setget ob_header = new Final_grade_header_setget();
                                            ob_header.setHeader_title(header);


                                            // A header without SEM still gets added, with an empty
                                            // child list.
                                            if (jsonObject.has("SEM")) {

                                                JSONArray semarray = jsonObject.getJSONArray("SEM");
                                                for (int i = 0; i < semarray.length(); i++) {

                                                    JSONObject mjobj = semarray.getJSONObject(i);
                                                    Final_grade_child_setget ob = new Final_grade_child_setget();

                                                    String title = mjobj.getString("title");
                                                    ob.setChild_title(title);
                                                    String name = mjobj.getString("name");
                                                    ob.setChild_name(name);
                                                    String val = mjobj.getString("value");
                                                    // The literal text null or an empty value becomes
                                                    // "0"; for example a value of "" is stored as "0",
                                                    // so later integer parsing of these values gets a
                                                    // number.
                                                    if (val.equals("null")||val.equals("")) {
                                                        ob.setChild_value("0");
                                                    }
                                                    else{
                                                        ob.setChild_value(val);
                                                    }

                                                    // Counts rows across all headers combined, not per
                                                    // header.
                                                    AppData.child_count++;
                                                    arr_final_grade_child.add(ob);

                                                }
                                            }

                                            ob_header.setArr_final_grade_child(arr_final_grade_child);
                                            AppData.arr_final_grade_header.add(ob_header);

                                        }

                                        // Reset here and incremented once per CUSTOM_VALUE entry;
                                        // the result sizes arr and arr1 in the next instance of
                                        // this fragment.
                                        AppData.child_count_custom = 0;
                                        JSONArray jrr_custom = jobj.getJSONArray("custom_grade_data");

                                        for (int j = 0; j < jrr_custom.length(); j++) {
                                            JSONObject jsonObject = jrr_custom.getJSONObject(j);
                                            ArrayList<Final_grade_child_setget> arr_final_grade_child = new ArrayList<>();
                                            String header = jsonObject.getString("COURSE_TITLE");

                                            Final_grade_header_setget ob_header = new Final_grade_header_setget();
                                            ob_header.setHeader_title(header);


                                            // Unlike SEM above, CUSTOM_VALUE is required; if it is
                                            // absent the exception stops parsing midway, leaving
                                            // the AppData lists partly filled.
                                            JSONArray semarray = jsonObject.getJSONArray("CUSTOM_VALUE");
                                            for (int i = 0; i < semarray.length(); i++) {

                                                JSONObject mjobj = semarray.getJSONObject(i);
                                                Final_grade_child_setget ob = new Final_grade_child_setget();

                                                String title = mjobj.getString("TITLE");
                                                ob.setChild_title(title);
                                                String name = mjobj.getString("NAME");
                                                ob.setChild_name(name);
                                                String val = mjobj.getString("VALUE");
                                                if (val.equals("null")||val.equals("")) {
                                                    ob.setChild_value("0");
                                                }
                                                else{
                                                    ob.setChild_value(val);
                                                }

                                                AppData.child_count_custom++;
                                                arr_final_grade_child.add(ob);

                                            }
                                            ob_header.setArr_final_grade_child(arr_final_grade_child);
                                            AppData.arr_custom_grade.add(ob_header);

                                        }

                                        // Starts the configuration screen again with no transition
                                        // animation, so it redraws from the refreshed AppData
                                        // lists; set_viewpager is cleared to 0 before the launch.
                                        Intent i = new Intent(getActivity(), Gradebook_Configuration.class);
                                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        AppData.set_viewpager = 0;
                                        startActivity(i);

                                    } else {
                                        Toast.makeText(getActivity(), err_msg, Toast.LENGTH_SHORT).show();
                                    }


                                } else {
                                    // Any success value other than "1" shows the server's err_msg.
                                    Toast.makeText(getActivity(), err_msg, Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                // Parse failures are logged and sent through CrashReport; the user
                                // sees no message and stays on this screen.
                                e.printStackTrace();
                                CrashReport.sendCrashReport(getActivity(),Gradebook_custom_grade_scale.class.getSimpleName(),e);
                            }

                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Network or HTTP failures show the refresh fragment with the
                            // network-error message.
                            MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_refresh_gradeescale, ln_refresh, getResources().getString(R.string.network_error));
                        }
                    }) {


                // All values are sent as form fields, and the three configuration arrays travel as
                // JSON text.
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("staff_id", staff_id);
                    params.put("school_id", school_id);
                    params.put("syear", syear);
                    params.put("final_grade_percentage", config_array);
                    params.put("general", genarray);
                    params.put("custom_data", custom_data_array);


                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    // The Authorization header is added only when a token is present; otherwise
                    // the request carries no custom headers.
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }

            };

            // Queued on the app's shared Volley queue; the listeners above run later, when the
            // reply arrives.
            AppController.getInstance().

                    addToRequestQueue(postRequest);

        }
    }

    /**
     * Depth-first walk, so EditTexts are met in the order viewCreator added the rows, and arr[k]
     * holds the value of the k-th rendered row.
     */
    private void findChild(ViewGroup root) {

        // Null or childless groups end that branch of the recursion.
        if (root == null || root.getChildCount() == 0) {
            return;
        }
        try {
            for (int i = 0; i < root.getChildCount(); i++) {
                View child = root.getChildAt(i);

                // The length guard skips collection entirely when no custom rows were counted.
                if (arr.length > 0 && child instanceof EditText) {

                    EditText et = (EditText) child;
                    arr[count] = et.getText().toString();
                    count++;

                }
                if (arr1.length > 0 && child instanceof CheckedTextView) {
                    CheckedTextView ctv1 = (CheckedTextView) child;
                    arr1[count] = ctv1.getText().toString();
                    count2++;

                }
                // Recurses into every ViewGroup, including each inflated row layout, which is
                // where the EditText and CheckedTextView live.
                if (child instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) child;
                    findChild(group);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.sendCrashReport(getActivity(),Gradebook_custom_grade_scale.class.getSimpleName(),e);
        }
    }

    /**
     * For each header in AppData.arr_custom_grade, adds a bold title, one inflated row per child,
     * then a separator.
     */
    private void viewCreator(View mview, ViewGroup container, LayoutInflater inflater) {
        Typeface custom_font;
        // The font is loaded from assets each time the rows are built.
        custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OPENSANS-BOLD.TTF");

        LinearLayout ln_cust_main = (LinearLayout) mview.findViewById(R.id.ln_cust_main);


        for (int i = 0; i < AppData.arr_custom_grade.size(); i++) {
            int total = 0;
            Final_grade_header_setget ob = AppData.arr_custom_grade.get(i);
            TextView tv = new TextView(getActivity());
            tv.setText(ob.getHeader_title());
            tv.setTextSize(16);
            tv.setTypeface(custom_font);
            tv.setPadding(30, 0, 0, 0);
            tv.setTextColor(Color.parseColor("#000000"));

            ln_cust_main.addView(tv);
            // This local arr is the header's child list, not the arr field of collected values.
            ArrayList<Final_grade_child_setget> arr = ob.getArr_final_grade_child();
            for (int j = 0; j < arr.size(); j++) {
                Final_grade_child_setget ob1 = arr.get(j);
                // Inflated against container only for its layout parameters; attachToRoot is false
                // because the row is added to ln_cust_main manually below.
                View v = inflater.inflate(R.layout.fragment_single_row, container, false);


                TextView tv1 = (TextView) v.findViewById(R.id.tv_gradebookconfig);
                tv1.setText(ob1.getChild_title());

                CheckedTextView ctv = (CheckedTextView) v.findViewById(R.id.tv_gradebookconfig_semname);
                // The name goes into a CheckedTextView, which is the view type findChild reads the
                // names from.
                ctv.setText(ob1.getChild_name());


                // The value goes into an EditText, which is the view type findChild reads the
                // values from.
                EditText et = (EditText) v.findViewById(R.id.et_gradebookconfig_qtr1);
                et.setText(ob1.getChild_value());

              try {
                    total = total + Integer.parseInt(ob1.getChild_value());

              } catch (Exception e) {
                    e.printStackTrace();
              }


                ln_cust_main.addView(v);
            }
            // A separator after each header's rows visually closes that group.
            View v = inflater.inflate(R.layout.separator, container, false);

            ln_cust_main.addView(v);

        }
    }
}
