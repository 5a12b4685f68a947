/*
 * Shows the final-grade percentage table of the gradebook configuration and sends the edited
 * values to the server. viewCreator builds one section per header held in AppData, with a row per
 * child made of a title, a name and an editable value. findChild then walks that view tree and
 * copies names and values into two parallel arrays. Those arrays are joined into a JSON array
 * string that is posted together with general and custom data. A successful reply rebuilds the
 * shared AppData grading lists and reopens the configuration screen on its third tab.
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

import java.math.BigDecimal;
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

/**
 * Two parallel arrays hold the table: arr1[x] holds a row's name and arr[x] holds its value. Both
 * are filled by findChild and read together when the JSON string is built.
 */
public class Gradebook_config_fragment_percentage extends Fragment {

    /**
     * Running index into arr and arr1 during a findChild pass. It only grows on EditText rows, so
     * it must be reset to 0 before every pass.
     */
    private int count = 0;
    private int count2 = 0;
    /**
     * The length is fixed from AppData.child_count when the fragment object is created. It
     * therefore matches the number of child rows loaded before that moment, not any count set
     * later.
     */
    private final String arr[] = new String[AppData.child_count];
    /**
     * Holds the JSON array text sent as final_grade_percentage, for example
     * [{"Q1":"40"},{"Q2":"60"}].
     */
    private String config_array = "";
    private String grade_book_config_url = "";
    private final String arr1[] = new String[AppData.child_count];
    /**
     * Container that the no-connection and network-error layouts are added into.
     */
    private LinearLayout ln_refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated first so that viewCreator can add rows to its ln_main before the
        // view is returned.
        View v1 = inflater.inflate(R.layout.fragment_grading_percentage, container, false);
        // Rows are created here, before onActivityCreated runs, so findChild there already finds
        // every EditText.
        viewCreator(v1, container, inflater);  // view creator
        return v1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the process-wide handler, so an uncaught exception on any thread goes to
        // UnCaughtException from this point on.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity())); //uncaught exception set
        // This is the same ln_main that viewCreator filled. It is looked up through the activity
        // because this fragment's view is already attached by now.
        final LinearLayout root = (LinearLayout) getActivity().findViewById(R.id.ln_main); // find main layout in current page
        ln_refresh = (LinearLayout) getActivity().findViewById(R.id.ln_refresh_percentage);
        Button bt_save = (Button) getActivity().findViewById(R.id.btn_gradebookconfigsave2);
        // The first pass fills the arrays with the values as loaded, before the user edits
        // anything.
        count = 0;
        config_array = "";
        findChild(root); // find all edittext text field in root
        // Each index becomes one single-key object ending in a comma. With names Q1, Q2 and values
        // 40, 60 this gives {"Q1":"40"},{"Q2":"60"}, before the trailing comma is removed.
        for (int x = 0; x < arr.length; x++) {
            config_array += "{\"" + arr1[x] + "\":\"" + arr[x] + "\"},";

        }
        // The string is empty only when arr has length 0, that is when no child rows existed. In
        // that case nothing is published and the save button gets no listener.
        if (config_array != null && config_array.length() != 0) {

            // Drops the last comma and wraps the text in brackets to make a JSON array. The result
            // is stored on AppData before any click happens.
            config_array = config_array.substring(0, config_array.length() - 1);
            config_array = "[" + config_array + "]";
            AppData.Parcentage_Array_data = config_array;

            bt_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resetting count makes this pass overwrite the same indexes with the values
                    // the user has edited. Without the reset, the writes would run past the end of
                    // the arrays.
                    count = 0;   // count =0
                    config_array = "";
                    findChild(root); // find all edittext text field in root
                    for (int x = 0; x < arr.length; x++) {
                        config_array = config_array + "{\"" + arr1[x] + "\":\"" + arr[x] + "\"},";
                    }

                    config_array = config_array.substring(0, config_array.length() - 1);
                    config_array = "[" + config_array + "]";
                    AppData.Parcentage_Array_data = config_array;
                    // The custom-percentage string is taken as AppData already holds it; this
                    // fragment does not build it.
                    String custom_data_array = AppData.Custom_Parcentage_Array_data;

                    grade_book_config_url = AppData.host + "/webservice/grade_configuration.php?type=submit";
                    // Posts to the submit endpoint, with the staff, school and year taken from
                    // AppData and the general array passed on unchanged.
                    Save_Gradebook_Config_Value(grade_book_config_url, AppData.STAFF_ID, AppData.new_current_school, AppData.new_school_year, config_array, AppData.arr_final_grade_percent_gen, custom_data_array);
                }
            });
        }
    }

    /**
     * Sends the configuration as form parameters when a connection exists. Otherwise it shows the
     * no-connection layout and sends nothing. The result is handled later, on the response
     * callbacks.
     */
    private void Save_Gradebook_Config_Value(String grade_book_config_url, final String staff_id, final String school_id, final String syear, final String config_array, final String genarray, final String custom_data_array) {
        if (!Util.isConnected(getActivity())) {
            MyUtil.addRefreshFragment(getActivity(),getActivity().getFragmentManager(),R.id.ln_refresh_percentage,ln_refresh,getResources().getString(R.string.no_connection)); // no connection layout
        } else {
            // Volley runs the request and calls back onResponse or onErrorResponse. The parameters
            // and headers come from the overrides below.
            StringRequest postRequest = new StringRequest(Request.Method.POST, grade_book_config_url,
                    new Response.Listener<String>() {
                        // These are fields of the listener, so they keep the values from the last
                        // response handled.
                        String suc = null, err_msg = null;

                        @Override
                        public void onResponse(String response) {
                            Util util = new Util();
                            JSONObject jobj = util.getjsonobject(response);
                            try {
                                // Both keys are read before success is checked. If err_msg is
                                // missing, getString throws and the catch sends a crash report
                                // instead of showing a toast.
                                suc = jobj.getString("success");
                                err_msg = jobj.getString("err_msg"); // to display error messages from portal
                                // The server's success flag is a string, and only "1" counts as
                                // saved.
                                if (suc.equals("1")) {
                                    AppData.grades_count = jobj.getString("grades_count");
                                    // The shared lists are replaced rather than cleared.
                                    // child_count restarts at 0 so that it can be recounted from
                                    // this reply.
                                    AppData.arr_final_grade_header = new ArrayList<>();
                                    AppData.arr_assignment_sorting = new ArrayList<>();
                                    AppData.grades_rounding = new ArrayList<>();
                                    AppData.child_count = 0;


                                    if (suc.equals("1")) {
                                        // The general block is copied field by field into AppData.
                                        // A missing key throws and stops the whole update in the
                                        // catch.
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


                                        // Each sorting option becomes one title/value pair in the
                                        // shared list.
                                        JSONArray jarryassignment_sorting = jobj.getJSONArray("assignment_sorting");
                                        for (int k = 0; k < jarryassignment_sorting.length(); k++) {
                                            Assignment_sorting_Setget assignment_sorting_setget = new Assignment_sorting_Setget();
                                            JSONObject jobjassignmentsorting = jarryassignment_sorting.getJSONObject(k);
                                            assignment_sorting_setget.setTitle(jobjassignmentsorting.getString("title"));
                                            assignment_sorting_setget.setValue(jobjassignmentsorting.getString("value"));
                                            AppData.arr_assignment_sorting.add(assignment_sorting_setget);

                                        }

                                        // The rounding options are read into the same title/value
                                        // model as the sorting options.
                                        JSONArray jarrgrades_rounding = jobj.getJSONArray("grades_rounding");
                                        for (int k = 0; k < jarrgrades_rounding.length(); k++) {
                                            Assignment_sorting_Setget gradesrounding_setget = new Assignment_sorting_Setget();
                                            JSONObject jobjassignmentsorting = jarrgrades_rounding.getJSONObject(k);
                                            gradesrounding_setget.setTitle(jobjassignmentsorting.getString("title"));
                                            gradesrounding_setget.setValue(jobjassignmentsorting.getString("value"));
                                            AppData.grades_rounding.add(gradesrounding_setget);

                                        }

                                        // Parsing JSON data to array list

                                        JSONArray jrr = null;

                                        // Each entry becomes a header holding its child rows. This
                                        // is the structure viewCreator draws when the screen is
                                        // built again.
                                        jrr = jobj.getJSONArray("final_grade_percentage");


                                        for (int j = 0; j < jrr.length(); j++) {


                                            JSONObject jsonObject = jrr.getJSONObject(j);

                                            ArrayList<Final_grade_child_setget> arr_final_grade_child;

                                            arr_final_grade_child = new ArrayList<Final_grade_child_setget>();

                                            String header = jsonObject.getString("HEADER");

                                            Final_grade_header_setget ob_header = new Final_grade_header_setget();
                                            ob_header.setHeader_title(header);

                                            // A header without SEM still gets added, with an empty
                                            // child list. It then shows only its title, a total
                                            // warning and a separator.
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
                                                    // The server may send "null" or an empty value.
                                                    // Storing "0" keeps the sum in viewCreator
                                                    // working.
                                                    if (val.equals("null") || val.equals("")) {
                                                        ob1.setChild_value("0");
                                                    } else {
                                                        ob1.setChild_value(val);
                                                    }
                                                    // This count is what sizes arr and arr1 for the next
                                                    // instance of this fragment, which the restarted
                                                    // activity creates.
                                                    AppData.child_count++; // get count of child
                                                    arr_final_grade_child.add(ob1);
                                                }
                                            }
                                            // The child list is attached after it is filled, so
                                            // each header owns its own list.
                                            ob_header.setArr_final_grade_child(arr_final_grade_child);
                                            AppData.arr_final_grade_header.add(ob_header);
                                        }
                                        Toast.makeText(Gradebook_config_fragment_percentage.this.getActivity(), "Saved Successfully", Toast.LENGTH_SHORT).show();
                                        // Restarts the configuration screen with no animation.
                                        // set_viewpager is set before startActivity so that the
                                        // new screen can open on tab index 2.
                                        Intent i = new Intent(getActivity(), Gradebook_Configuration.class);//goes to gradebook config page
                                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        AppData.set_viewpager = 2; // to select viewpager tab
                                        startActivity(i);
                                    }
                                } else {
                                    // On a failure flag the server's message is shown and none of
                                    // AppData is changed.
                                    Toast.makeText(Gradebook_config_fragment_percentage.this.getActivity(), err_msg, Toast.LENGTH_SHORT).show();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                                // A parse failure partway through leaves AppData partly rebuilt,
                                // because the lists were already replaced above.
                                CrashReport.sendCrashReport(getActivity(), Gradebook_config_fragment_percentage.class.getSimpleName(), e); // creating crash report

                            }
                        }
                    }, new Response.ErrorListener() {
                // Every Volley error, whether it comes from the network or from the server, shows
                // the same network-error layout.
                @Override
                public void onErrorResponse(VolleyError error) {
                    //  If  network error occurs showing no connection layout below

                    MyUtil.addRefreshFragment(getActivity(),getActivity().getFragmentManager(),R.id.ln_refresh_percentage,ln_refresh,getResources().getString(R.string.network_error)); // network error layout

                }
            }) {
                // Volley form-encodes these six values as the POST body. The percentage, general
                // and custom parts are sent as JSON text.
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

                //Authentication
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // With no token the request goes out with no Authorization header at all.
                    Map<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken); // passing authentication token into headers
                    }
                    return headers;
                }
            };

            // Queued on the app-wide request queue, so the call returns at once and the result
            // arrives later.
            AppController.getInstance().addToRequestQueue(postRequest); // adding request in queue
        }

    }

    //Find child views recursively and store their values
    private void findChild(ViewGroup parent) {

        // Looping through all DATA
        for (int i = 0; i < parent.getChildCount(); i++) {

            // Visits children in layout order, depth first, so array indexes follow the on-screen
            // order of the rows.
            View child = parent.getChildAt(i);
            // Each EditText takes the next slot. If there are more of them than arr has slots, the
            // index error is caught and reported, and that value is left out.
            if (child instanceof EditText) {
                EditText et = (EditText) child;
                try {
                    arr[count] = et.getText().toString(); //store value in array
                    count++;

                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), Gradebook_config_fragment_percentage.class.getSimpleName(), e); // creating crash report

                }
            }
            if (child instanceof CheckedTextView) {
                CheckedTextView ctv1 = (CheckedTextView) child;
                try {
                    // The name is written at the current count index. It lines up with its value
                    // only when the CheckedTextView is reached before its row's EditText. count2
                    // is only incremented here.
                    arr1[count] = ctv1.getText().toString(); //store value in array
                    count2++;

                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), Gradebook_config_fragment_percentage.class.getSimpleName(), e); // creating crash report
                }
            }

            // find linearlayout and its child
            if (child instanceof ViewGroup) {
                // Recursion goes into every nested group, including the inflated row layouts, so
                // views at any depth are found.
                ViewGroup group = (ViewGroup) child;
                findChild(group);

            }
        }

    }

    //View Creator
    private void viewCreator(View mview, ViewGroup container, LayoutInflater inflater) {
        // The font is loaded from assets once and then used for every header title.
        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OPENSANS-BOLD.TTF");
        LinearLayout ln_main = (LinearLayout) mview.findViewById(R.id.ln_main);

        // If no configuration has been loaded, the list is null and the page stays empty apart
        // from the inflated layout.
        if (AppData.arr_final_grade_header != null) {
            for (int i = 0; i < AppData.arr_final_grade_header.size(); i++) {
                // BigDecimal is used so that decimal percentages add up exactly, with no
                // floating-point drift.
                BigDecimal total = BigDecimal.ZERO;
                Final_grade_header_setget ob = AppData.arr_final_grade_header.get(i);
                TextView tv = new TextView(getActivity());
                tv.setText(ob.getHeader_title());
                tv.setTextSize(16);
                tv.setTypeface(custom_font);
                tv.setPadding(30, 0, 0, 0);
                tv.setTextColor(Color.parseColor("#000000"));
                ln_main.addView(tv);

                // Child rows are drawn in list order, which is also the order findChild later
                // reads them back in.
                ArrayList<Final_grade_child_setget> arr = ob.getArr_final_grade_child();

                for (int j = 0; j < arr.size(); j++) {
                    Final_grade_child_setget ob1 = arr.get(j);
                    // Each row is inflated with the container as a layout reference but is not
                    // attached yet; ln_main.addView attaches it below.
                    View v = inflater.inflate(R.layout.fragment_single_row, container, false);

                    TextView tv1 = (TextView) v.findViewById(R.id.tv_gradebookconfig);
                    tv1.setText(ob1.getChild_title());

                    CheckedTextView ctv = (CheckedTextView) v.findViewById(R.id.tv_gradebookconfig_semname);
                    ctv.setText(ob1.getChild_name());

                    // The value is shown exactly as stored. A "null" or empty value has already
                    // been turned into "0" when parsed.
                    EditText et = (EditText) v.findViewById(R.id.et_gradebookconfig_qtr1);
                    et.setText(ob1.getChild_value());

                    try {
                        // A value that is not a number is still shown but adds nothing.
                        total = total.add(new BigDecimal(ob1.getChild_value())); // sum the child values
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ln_main.addView(v);
                }
                // compareTo ignores scale, so 40 plus 60.0 gives 100.0 and counts as 100 with no
                // warning. 40 plus 50 gives 90, so the red warning is shown under that header.
                if(total.compareTo(new BigDecimal(100)) != 0) {
                    TextView tv1 = new TextView(getActivity());
                    String total_percentage = "Total not 100%!";
                    tv1.setText(total_percentage);
                    tv1.setPadding(30, 8, 0, 8);
                    tv1.setTextColor(Color.parseColor("#d02e2f"));
                    tv1.setTextSize(14);
                    ln_main.addView(tv1);
                }

                // A separator closes each header section, whether or not the warning was shown.
                View v = inflater.inflate(R.layout.separator, container, false);
                ln_main.addView(v);
            }
        }
    }
}
