/*
 * Shows a teacher's school information: it fetches one JSON document with a Volley GET and fills
 * four summary text views, a list of per-school rows and a column of custom fields built at run
 * time. onActivityCreated binds the views and builds the request URL from AppData, then
 * get_school_info either shows a refresh panel when offline or queues the request behind a
 * progress dialog. The success callback takes the first "School Information" tab whose success
 * flag is "1" and copies its school rows into the shared arr table that the inner adapter reads.
 * For each custom field it adds a label, a read-only value and a hidden editor, and records that
 * editor in one of the typed holder lists.
 */
package gartedor.com.TeacherActivity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import gartedor.com.Model.SetGetCheckBox;
import gartedor.com.Model.SetGetEditText;
import gartedor.com.Model.SetGetSingleCheckbox;
import gartedor.com.Model.SetGetSpinner;
import gartedor.com.Model.SetGetTextview;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.PixelUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds its state in fields that the response callback writes and the adapter reads, so arr and
 * length_of_array must be filled before the adapter is set.
 */
public class My_Info_School_Info extends Fragment {
    /**
     * Formats dates picked in the date-field dialogs as year-month-day with Locale.US, so the
     * digits do not depend on the device language.
     */
    private SimpleDateFormat dateFormatter2;
    /**
     * Scratch holder reused for each summary value in turn; it is overwritten before each check.
     */
    private String data = "";
    private TextView tv_category, tv_job_title, tv_joining_date, tv_end_date, tv_no_data;
    /**
     * Row count that myAdapter.getCount reports. It is reset and then incremented once per school
     * row, so it always equals the number of rows filled in arr.
     */
    private int length_of_array = 0;
    /**
     * Tag passed to VolleyLog in the error callback.
     */
    private String TAG = My_Info.class.getSimpleName();
    /**
     * Progress dialog shown while the request runs; it is created in onActivityCreated, so
     * showpDialog and hidepDialog must not run before that.
     */
    private ProgressDialog dialog;
    private ListView listView;
    /**
     * School rows, five columns each: 0 TITLE, 1 PROFILE, 2 START_DATE, 3 STATUS, 4 END_DATE. The
     * adapter reads the columns by these indexes.
     */
    private String[][] arr;
    /**
     * Read-only value views, one for each custom field; the list is replaced each time the school
     * tab is processed.
     */
    private ArrayList<TextView> arrlist_textview = new ArrayList<>();
    /**
     * Holders for the hidden editors, one list for each field kind: text and textarea and numeric
     * editors, select spinners, multiple-choice checkbox groups, single checkboxes for radio
     * fields, and date text views. Each holder keeps the field title, required flag and column
     * name next to its view.
     */
    private ArrayList<SetGetEditText> arrlist_edittext = new ArrayList<>();
    private ArrayList<SetGetSpinner> arrlist_spinner = new ArrayList<>();
    private ArrayList<SetGetCheckBox> arrlist_checkbox = new ArrayList<>();
    private ArrayList<SetGetSingleCheckbox> arrlist_singlecheckbox = new ArrayList<>();
    private ArrayList<SetGetTextview> arrlist_tvdate = new ArrayList<>();
    /**
     * ln_customfield receives the built custom-field views; ln_refresh is the container that
     * MyUtil.addRefreshFragment fills when offline or on a network error.
     */
    private LinearLayout ln_customfield, ln_refresh;

    @Nullable
    @Override
    public View onCreateView(android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container, as Fragment.onCreateView expects; the child
        // views are looked up later, in onActivityCreated.
        return inflater.inflate(R.layout.my_info_school_info, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Views are found through the activity in the steps below, which works only once this
        // fragment's layout is in the activity's hierarchy, as it is by onActivityCreated.
        super.onActivityCreated(savedInstanceState);
        // Replaces the process-wide default uncaught-exception handler each time this fragment is
        // created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        dialog = MyCustomProgressDialog.ctor(getActivity());
        // Not cancelable, so only hidepDialog closes it. Both the success and the error callback
        // call it, the error callback only while the fragment is attached.
        dialog.setCancelable(false);
        tv_category = getActivity().findViewById(R.id.tv_category);
        tv_job_title = getActivity().findViewById(R.id.tv_job_title);
        tv_joining_date = getActivity().findViewById(R.id.tv_joining_date);
        tv_end_date = getActivity().findViewById(R.id.tv_end_date);
        tv_no_data = getActivity().findViewById(R.id.tv_no_data);
        listView = getActivity().findViewById(R.id.listView);
        ln_refresh = getActivity().findViewById(R.id.ln_school_info_refresh);
        ln_customfield = getActivity().findViewById(R.id.ln_customfield_schoolinfo);
        // The pattern yields values such as year-01-05: month and day are zero-padded to two
        // digits.
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // The query carries staff, school, school year and profile ids taken from the static
        // AppData values at the moment the fragment is created.
        String school_info_url = AppData.host + "/webservice/teacher_info_tabs.php?staff_id=" + AppData.STAFF_ID +
                "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&profile_id=" + AppData.TEACHER_PROFILE_ID;
        get_school_info(school_info_url);
    }

    /**
     * Either shows the no-connection refresh panel, without a dialog or request, or shows the
     * dialog and queues a GET whose callbacks fill the views. The parameter is just the URL to
     * fetch.
     */
    private void get_school_info( String demographic_info_url) {
        if (!Util.isConnected(getActivity()))
            MyUtil.addRefreshFragment(getActivity(),getActivity().getFragmentManager(), R.id.ln_school_info_refresh, ln_refresh,getResources().getString(R.string.no_connection));
        else {
            // Shown before the request is queued, so a cached or fast response still finds a
            // dialog to dismiss.
            showpDialog();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    demographic_info_url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // A response can arrive after the fragment is detached; it then returns before
                    // touching views or resources, which need an attached activity.
                    if (getActivity() == null) {
                        return;
                    }
                    // Any missing key or wrong JSON type throws inside this block and ends in the
                    // catch below, so a partly built screen may remain from the steps already run.
                    try {
                        JSONArray tab_data = response.getJSONArray("tab_data");
                        String tab_data_success = response.getString("tab_data_success");

                        // The success flag is compared as the string "1"; any other value leaves
                        // all views unchanged without an error.
                        if (tab_data_success.equals("1")) {

                            if (tab_data.length() > 0) {
                                for (int ii = 0; ii < tab_data.length(); ii++) {
                                    JSONObject jobjtab_data = tab_data.getJSONObject(ii);
                                    String tab_name = jobjtab_data.getString("tab_name").trim();
                                    // A tab that lacks this flag is skipped entirely, even when
                                    // its name matches.
                                    if(jobjtab_data.has("tab_success")) { // tab_success is not always present
                                        String tab_success = jobjtab_data.getString("tab_success").trim();

                                        // The name match ignores case and surrounding spaces,
                                        // which were trimmed above, so " school information "
                                        // matches too.
                                        if (tab_name.equalsIgnoreCase("School Information") && tab_success.equalsIgnoreCase("1")) {
                                            JSONArray jarrtab_content = jobjtab_data.getJSONArray("tab_content");

                                            if (jarrtab_content.length() > 0) {
                                                // Each entry overwrites the same four text views and
                                                // rebuilds the list, so with several entries the
                                                // last one is what stays on screen.
                                                for (int j = 0; j < jarrtab_content.length(); j++) {
                                                    JSONObject jobj_tab_content = jarrtab_content.getJSONObject(j);
                                                    data = jobj_tab_content.getString("CATEGORY");
                                                    // Android's org.json getString returns a JSON null
                                                    // as the text "null", so both that text and an empty
                                                    // string are shown as "-".
                                                    if (!data.equals("null") && !data.equals("")) {
                                                        tv_category.setText(data);
                                                    } else {
                                                        tv_category.setText("-");
                                                    }
                                                    data = jobj_tab_content.getString("JOB_TITLE");
                                                    if (!data.equals("null") && !data.equals("")) {
                                                        tv_job_title.setText(data);
                                                    } else {
                                                        tv_job_title.setText("-");
                                                    }
                                                    data = jobj_tab_content.getString("JOINING_DATE");
                                                    if (!data.equals("null") && !data.equals("")) {
                                                        tv_joining_date.setText(data);
                                                    } else {
                                                        tv_joining_date.setText("-");
                                                    }
                                                    data = jobj_tab_content.getString("END_DATE");
                                                    if (!data.equals("null") && !data.equals("")) {
                                                        tv_end_date.setText(data);
                                                    } else {
                                                        tv_end_date.setText("-");
                                                    }
                                                    // Both keys are read before the flag is checked, so
                                                    // a missing school_Details array throws even when
                                                    // the flag is not "1".
                                                    JSONArray jsonArray = jobj_tab_content.getJSONArray("school_Details");
                                                    String suc = jobj_tab_content.getString("SchoolDetailssuccess");
                                                    // Only the exact string "1" shows the list; anything
                                                    // else hides it and shows the no-data text instead.
                                                    if (suc.equals("1")) {
                                                        listView.setVisibility(View.VISIBLE);
                                                        tv_no_data.setVisibility(View.GONE);
                                                        // A fresh table sized to the response, so rows from
                                                        // an earlier response never remain; the inner width
                                                        // of 5 matches the five columns written below.
                                                        arr = new String[jsonArray.length()][5];
                                                        length_of_array = 0;
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                            // Counted inside the loop so that getCount matches
                                                            // the rows actually written; if a row throws, only
                                                            // the earlier rows are counted.
                                                            length_of_array++;
                                                            int col = 0;
                                                            arr[i][col++] = jsonObject.getString("TITLE");
                                                            arr[i][col++] = jsonObject.getString("PROFILE");
                                                            arr[i][col++] = jsonObject.getString("START_DATE");
                                                            arr[i][col++] = jsonObject.getString("STATUS");
                                                            arr[i][col] = jsonObject.getString("END_DATE");
                                                        }
                                                        // Setting a new adapter makes the list redraw from
                                                        // the refilled arr.
                                                        listView.setDividerHeight(0);
                                                        listView.setAdapter(new myAdapter());
                                                    } else {
                                                        listView.setVisibility(View.GONE);
                                                        tv_no_data.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }

                                            // This one LayoutParams object is shared by every text
                                            // and numeric editor: full width, 35 dp high and a 10
                                            // dp left margin.
                                            LinearLayout.LayoutParams editText_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PixelUtil.dpToPx(getActivity(), 35));
                                            editText_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                            // The holder lists are replaced, not cleared, so any
                                            // reference to an earlier list keeps the old editors.
                                            arrlist_textview = new ArrayList<>();
                                            arrlist_edittext = new ArrayList<>();
                                            arrlist_spinner = new ArrayList<>();
                                            arrlist_checkbox = new ArrayList<>();
                                            arrlist_singlecheckbox = new ArrayList<>();
                                            arrlist_tvdate = new ArrayList<>();
                                            JSONArray custom_fields_content = jobjtab_data.getJSONArray("custom_fields_content");

                                            // The container is emptied only when at least one
                                            // custom field arrives; with none, whatever it held
                                            // stays.
                                            if (custom_fields_content.length() > 0) {
                                                ln_customfield.removeAllViews();
                                                for (int k = 0; k < custom_fields_content.length(); k++) {
                                                    JSONObject jobj = custom_fields_content.getJSONObject(k);
                                                    // The upper-case title is only the visible label;
                                                    // the trimmed original, TITLE1, is what the holders
                                                    // store.
                                                    final String TITLE = jobj.getString("TITLE").trim().toUpperCase();
                                                    final String TITLE1 = jobj.getString("TITLE").trim();
                                                    // Not final, because it is normalised below before
                                                    // the editors copy it.
                                                    String VALUE = jobj.getString("VALUE");
                                                    final String TYPE = jobj.getString("TYPE").trim();
                                                    final String SELECT_OPTIONS = jobj.getString("SELECT_OPTIONS").trim();
                                                    final String COLUMN = jobj.getString("COLUMN").trim();
                                                    final String REQUIRED = jobj.getString("REQUIRED").trim();
                                                    LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    TextView tvtitle = new TextView(getActivity());
                                                    tvtitle.setLayoutParams(title_params);
                                                    tvtitle.setText(TITLE);
                                                    tvtitle.setTypeface(null, Typeface.BOLD);
                                                    tvtitle.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                    tvtitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.schedule_text_color));
                                                    ln_customfield.addView(tvtitle);

                                                    LinearLayout.LayoutParams value_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    TextView tvvalue = new TextView(getActivity());
                                                    arrlist_textview.add(tvvalue);
                                                    tvvalue.setLayoutParams(value_params);
                                                    // Empty and "null" values show "-", and the editors
                                                    // below start empty.
                                                    if (VALUE.equalsIgnoreCase("") || VALUE.equalsIgnoreCase("null")) {
                                                        tvvalue.setText("-");
                                                        VALUE = "";
                                                    } else
                                                        tvvalue.setText(VALUE);
                                                    tvvalue.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, PixelUtil.dpToPx(getActivity(), 3));
                                                    tvvalue.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                                                    ln_customfield.addView(tvvalue);


                                                    // The TYPE comparisons ignore case; a type that
                                                    // matches none of these branches gets only its label
                                                    // and value view, and no editor or holder.
                                                    if (TYPE.equalsIgnoreCase("textarea")) {
                                                        LinearLayout.LayoutParams textArea_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PixelUtil.dpToPx(getActivity(), 80));
                                                        textArea_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                        // An 80 dp high editor for long text, created
                                                        // hidden, with its value copied in; the holder links
                                                        // it to its column for later use.
                                                        EditText et_textarea = new EditText(getActivity());
                                                        et_textarea.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                        et_textarea.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                        et_textarea.setBackgroundResource(R.drawable.rect_edittext);
                                                        et_textarea.setTextColor(ContextCompat.getColor(getActivity(), R.color.Header_text_color));
                                                        et_textarea.setVisibility(View.GONE);
                                                        SetGetEditText setget = new SetGetEditText();
                                                        setget.setTitle(TITLE1);
                                                        setget.setRequired(REQUIRED);
                                                        setget.setEdittext(et_textarea);
                                                        setget.setColumnName(COLUMN);
                                                        arrlist_edittext.add(setget);
                                                        // This second padding call replaces the one set a
                                                        // few lines above, so the editor ends up with 5 dp
                                                        // padding on the left and right.
                                                        et_textarea.setPadding(PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5), 0);
                                                        et_textarea.setLayoutParams(textArea_params);
                                                        et_textarea.setText(VALUE);
                                                        ln_customfield.addView(et_textarea);
                                                    } else if (TYPE.equalsIgnoreCase("text")) {

                                                        // Single-line editor using the shared
                                                        // editText_params, created hidden and registered
                                                        // like the textarea.
                                                        EditText et_text = new EditText(getActivity());
                                                        et_text.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                        et_text.setVisibility(View.GONE);
                                                        et_text.setSingleLine(true);
                                                        et_text.setBackgroundResource(R.drawable.rect_edittext);
                                                        et_text.setTextColor(ContextCompat.getColor(getActivity(), R.color.Header_text_color));
                                                        SetGetEditText setget = new SetGetEditText();
                                                        setget.setTitle(TITLE1);
                                                        setget.setRequired(REQUIRED);
                                                        setget.setEdittext(et_text);
                                                        setget.setColumnName(COLUMN);
                                                        arrlist_edittext.add(setget);
                                                        et_text.setPadding(PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5), 0);
                                                        et_text.setLayoutParams(editText_params);
                                                        et_text.setText(VALUE);
                                                        ln_customfield.addView(et_text);
                                                    } else if (TYPE.equalsIgnoreCase("multiple")) {

                                                        ArrayList<CheckBox> listcheckbox = new ArrayList<>();
                                                        // The stored answer lists the chosen options
                                                        // separated by comma and space, while the options
                                                        // are separated by CRLF; for example, VALUE "A, C"
                                                        // with options "A\r\nB\r\nC" checks A and C and
                                                        // leaves B unchecked.
                                                        String[] checklist = VALUE.split(", ");
                                                        // This local arr shadows the field arr inside this
                                                        // branch, so the school-row table is not touched.
                                                        final String arr[] = SELECT_OPTIONS.split("\r\n");

                                                        LinearLayout.LayoutParams checkbox_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                        checkbox_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5));

                                                        // String.split drops trailing empty strings, so an
                                                        // options string made only of separators yields an
                                                        // empty array and no group is recorded; an empty
                                                        // options string yields one empty option instead.
                                                        if (arr.length > 0) {
                                                            // One hidden checkbox per option; all of them share
                                                            // checkbox_params.
                                                            for (String anArr : arr) {
                                                                final CheckBox checkbox = new CheckBox(getActivity());
                                                                checkbox.setVisibility(View.GONE);
                                                                checkbox.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                                checkbox.setLayoutParams(checkbox_params);
                                                                checkbox.setButtonDrawable(R.drawable.custom_checkbox_design);
                                                                listcheckbox.add(checkbox);
                                                                checkbox.setText(anArr);
                                                                // The match is exact and case-sensitive, and an
                                                                // empty VALUE splits to one empty string, so it
                                                                // checks nothing unless an option is itself empty.
                                                                if (checklist.length > 0) {
                                                                    for (String aChecklist : checklist) {
                                                                        if (anArr.equals(aChecklist)) {
                                                                            checkbox.setChecked(true);
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                                ln_customfield.addView(checkbox);
                                                            }
                                                            // The whole group goes into one holder, so later
                                                            // code sees the options as one field with one
                                                            // column.
                                                            SetGetCheckBox setget = new SetGetCheckBox();
                                                            setget.setTitle(TITLE1);
                                                            setget.setRequired(REQUIRED);
                                                            setget.setColumnName(COLUMN);
                                                            setget.setCheckboxlist(listcheckbox);
                                                            arrlist_checkbox.add(setget);
                                                        }

                                                    } else if (TYPE.equalsIgnoreCase("numeric")) {

                                                        // Numeric editor with TYPE_CLASS_NUMBER input,
                                                        // created hidden; like the text editors, its later
                                                        // padding call replaces the first one.
                                                        EditText et_textnumeric = new EditText(getActivity());
                                                        et_textnumeric.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                        et_textnumeric.setLayoutParams(editText_params);
                                                        et_textnumeric.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                        et_textnumeric.setVisibility(View.GONE);
                                                        et_textnumeric.setBackgroundResource(R.drawable.rect_edittext);
                                                        et_textnumeric.setTextColor(ContextCompat.getColor(getActivity(), R.color.Header_text_color));
                                                        SetGetEditText setget = new SetGetEditText();
                                                        setget.setTitle(TITLE1);
                                                        setget.setRequired(REQUIRED);
                                                        setget.setEdittext(et_textnumeric);
                                                        setget.setColumnName(COLUMN);
                                                        arrlist_edittext.add(setget);
                                                        et_textnumeric.setPadding(PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5), 0);
                                                        et_textnumeric.setInputType(InputType.TYPE_CLASS_NUMBER);
                                                        et_textnumeric.setText(VALUE);
                                                        ln_customfield.addView(et_textnumeric);
                                                    } else if (TYPE.equalsIgnoreCase("select") ){

                                                        // Local options array for the spinner, shadowing the
                                                        // field arr like the multiple-choice branch does.
                                                        final String arr[] = SELECT_OPTIONS.split("\r\n");
                                                        LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                PixelUtil.dpToPx(getActivity(), 42));
                                                        spinner_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                        final Spinner spinner = new Spinner(getActivity());
                                                        SetGetSpinner setget = new SetGetSpinner();
                                                        setget.setTitle(TITLE1);
                                                        setget.setRequired(REQUIRED);
                                                        setget.setSpinner(spinner);
                                                        setget.setColumnName(COLUMN);
                                                        arrlist_spinner.add(setget);
                                                        // The adapter lists the options in their CRLF order,
                                                        // so spinner positions equal the indexes in arr.
                                                        spinner.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, arr));
                                                        spinner.setVisibility(View.GONE);
                                                        spinner.setBackgroundResource(R.drawable.addreq_spinner_bg);
                                                        spinner.setLayoutParams(spinner_params);
                                                        // No break, so if several options match while
                                                        // ignoring case, the last one is selected; if none
                                                        // match, the spinner keeps its first option.
                                                        for (int j = 0; j < arr.length; j++) {
                                                            if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                spinner.setSelection(j);
                                                            }
                                                        }
                                                        ln_customfield.addView(spinner);
                                                    } else if (TYPE.equalsIgnoreCase("radio") ) {
                                                        LinearLayout.LayoutParams radiogroup_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                        radiogroup_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                        // A radio field is shown as one hidden checkbox, not
                                                        // a group of choices.
                                                        final CheckBox checkbox = new CheckBox(getActivity());
                                                        checkbox.setVisibility(View.GONE);
                                                        checkbox.setPadding(PixelUtil.dpToPx(getActivity(), 5), 0, 0, 0);
                                                        checkbox.setLayoutParams(radiogroup_params);
                                                        checkbox.setButtonDrawable(R.drawable.custom_checkbox_design);

                                                        // Only "Y", in either case, checks it; any other
                                                        // value, including "", leaves it unchecked.
                                                        if (VALUE.equalsIgnoreCase("Y")) {
                                                            checkbox.setChecked(true);
                                                        }

                                                        SetGetSingleCheckbox setget = new SetGetSingleCheckbox();
                                                        setget.setTitle(TITLE1);
                                                        setget.setRequired(REQUIRED);
                                                        setget.setColumnName(COLUMN);
                                                        setget.setCheckbox(checkbox);
                                                        arrlist_singlecheckbox.add(setget);

                                                        ln_customfield.addView(checkbox);
                                                    } else if (TYPE.equalsIgnoreCase("date")) {
                                                        LinearLayout.LayoutParams date_params = new LinearLayout.LayoutParams(PixelUtil.dpToPx(getActivity(), 130),
                                                                PixelUtil.dpToPx(getActivity(), 37));
                                                        date_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                        // A date field is a hidden text view showing the
                                                        // stored value with a calendar icon; tapping it
                                                        // opens a picker.
                                                        final TextView tv_date = new TextView(getActivity());
                                                        tv_date.setLayoutParams(date_params);
                                                        tv_date.setPadding(PixelUtil.dpToPx(getActivity(), 5), 0, 0, 0);
                                                        tv_date.setVisibility(View.GONE);
                                                        tv_date.setBackgroundResource(R.drawable.border_sqr);
                                                        tv_date.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.calender_black, 0, 0, 0);
                                                        tv_date.setText(VALUE);
                                                        tv_date.setGravity(Gravity.CENTER);
                                                        SetGetTextview setget = new SetGetTextview();
                                                        setget.setTitle(TITLE1);
                                                        setget.setRequired(REQUIRED);
                                                        setget.setTextview(tv_date);
                                                        setget.setColumnName(COLUMN);
                                                        arrlist_tvdate.add(setget);
                                                        ln_customfield.addView(tv_date);


                                                        // Taken once, when the field is built, so the picker
                                                        // always opens on the build day rather than on the
                                                        // date already shown.
                                                        final Calendar calender = Calendar.getInstance();
                                                        tv_date.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // Uses getActivity() at tap time, so the picker
                                                                // needs the fragment to be attached then.
                                                                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                                                                    @Override
                                                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                                        Calendar newDate = Calendar.getInstance();
                                                                        // DatePicker and Calendar both count months from 0,
                                                                        // so monthOfYear passes through unchanged; a
                                                                        // monthOfYear of 2 is formatted as "03".
                                                                        newDate.set(year, monthOfYear, dayOfMonth);
                                                                        String date = (dateFormatter2.format(newDate.getTime()));
                                                                        tv_date.setText(date);
                                                                    }
                                                                }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH)).show();
                                                            }
                                                        });

                                                    }

                                                    // A 2 px line goes between fields but not after the
                                                    // last one; with three fields, two dividers are
                                                    // added.
                                                    if (k != custom_fields_content.length() - 1) {
                                                        View v = new View(getActivity());
                                                        LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                                                        view_params.setMargins(0, PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5));
                                                        v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.LightBlack_border));
                                                        v.setLayoutParams(view_params);
                                                        ln_customfield.addView(v);
                                                    }

                                                }
                                            }

                                            // Stops scanning tabs after the first matching School
                                            // Information tab, so later tabs with the same name
                                            // are ignored.
                                            break;
                                        }
                                    }

                                }
                            }

                        }
                    } catch (Exception e) {
                        // A parse failure shows the exception message in a toast and sends a crash
                        // report named after this class; the dialog is still dismissed below.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(getActivity(), My_Info_School_Info.class.getSimpleName(), e);
                    }
                    // Reached after both the normal and the failed parse, so the dialog closes
                    // either way once the fragment is attached.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Logs only a fixed message; the details of the VolleyError are not logged.
                    VolleyLog.d(TAG, "Error: ");
                    if (getActivity() == null) {
                        return;
                    }
                    // Shows the network-error refresh panel in the same container that the offline
                    // path uses.
                    MyUtil.addRefreshFragment(getActivity(),getActivity().getFragmentManager(), R.id.ln_school_info_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The Authorization header is sent only when a token is set, and the token
                    // goes in as it is, with nothing added in front.
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }

            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * The isShowing check makes repeated calls harmless, so there is never a second show on a
     * dialog that is already visible.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Dismisses only a visible dialog, so both callbacks can call this without checking first.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Turns the rows of the field arr into list rows; it holds no data of its own, so arr and
     * length_of_array must stay in step while it is attached.
     */
    private class myAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Matches the number of filled rows, so getView is never asked for an index beyond
            // arr.
            return length_of_array;
        }

        @Override
        public Object getItem(int i) {
            // No item objects are exposed; rows are drawn straight from arr by position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so the list cannot tell rows apart by id.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            LayoutInflater inflter = My_Info_School_Info.this.getActivity().getLayoutInflater();

            if (convertView == null) {
                // A recycled row view is reused; all its text and badge visibility is set again
                // below, so nothing carries over from the row it showed before.
                convertView = inflter.inflate(R.layout.my_info_school_info_row, viewGroup, false);
            }

            TextView tv_schoolname = convertView.findViewById(R.id.tv_schoolname);
            TextView tv_profile = convertView.findViewById(R.id.tv_profile);
            TextView tv_startdate = convertView.findViewById(R.id.tv_startdate);
            TextView tv_end_date =  convertView.findViewById(R.id.tv_end_date);
            RelativeLayout rl_inactive = convertView.findViewById(R.id.rl_inactive);
            RelativeLayout rl_active = convertView.findViewById(R.id.rl_active);

            tv_schoolname.setText(arr[i][0]);
            tv_profile.setText(arr[i][1]);

            // A zero date is the placeholder "0000-00-00", shown as "---"; any other text,
            // including an empty one, is shown as it is.
            if (arr[i][2].equals("0000-00-00")) {
                tv_startdate.setText("---");
            } else {

                tv_startdate.setText(arr[i][2]);
            }
            if (arr[i][4].equals("0000-00-00")) {
                tv_end_date.setText("---");

            } else {
                tv_end_date.setText(arr[i][4]);

            }

            // The status match is exact and case-sensitive: only "Active" shows the active badge,
            // and any other value, such as "active" or "Inactive", shows the inactive one.
            if (arr[i][3].equals("Active")) {
                rl_active.setVisibility(View.VISIBLE);
                rl_inactive.setVisibility(View.GONE);
            } else {
                rl_inactive.setVisibility(View.VISIBLE);
                rl_active.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

}
