/*
 * Shows a teacher's demographic profile and lets the teacher edit and save it. On creation the
 * fragment binds the layout's views, wires the edit, save, date-of-birth and disability listeners,
 * and calls get_demographic_info. The GET response fills the read-only text views and presets the
 * matching editors and spinners. It also builds the custom fields at run time and records each
 * generated view in one of six lists. Tapping the edit row hides the text views and reveals the
 * editors; the save button validates input, turns those lists into a JSON array and passes
 * everything to sendData, which POSTs it and opens My_Info when the server reports success. Save
 * reads the ethnicity and language lists by spinner position, so it depends on a completed load.
 */
package gartedor.com.TeacherActivity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gartedor.com.Adapter.EthenicityAdapater;
import gartedor.com.Adapter.LanguageAdapter;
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
 * A fragment that keeps all its state in fields shared between the load callback and the click
 * listeners: the response handler writes the lookup lists and generated-view lists, and the edit
 * and save handlers read them later on the main thread.
 */
public class My_Info_Demographic_Info extends Fragment {
    private RadioGroup rdgrp_myinfo_gender;
    private RadioButton radio_male, radio_female;
    /**
     * sp_title offers arrtitle salutations and sp_label offers arrsuffix name suffixes; the three
     * language spinners all share one language list, and sp_myinfo_physically_disabled offers
     * Yes/No.
     */
    private Spinner sp_myinfo_ethencity, sp_myinfo_physically_disabled, sp_myinfo_primary_language, sp_myinfo_second_language, sp_myinfo_third_language, sp_title, sp_label;
    /**
     * ln_refresh is where MyUtil places a refresh fragment after a missing connection or a failed
     * request; ln_customfield receives every view generated for custom fields; ln_disabilitydesc
     * is the row around the disability description.
     */
    private LinearLayout ln_refresh, ln_customfield, ln_disabilitydesc, ll_edit_demographic_info;
    private ProgressDialog dialog;
    private EditText et_myinfo_staff_id, et_myinfo_alternateid, et_myinfo_email, et_fname, et_mname, et_lname, et_disabilitydesc;
    /**
     * A TextView rather than an EditText, so the birth date changes only through the date picker
     * or through the value loaded from the server.
     */
    private TextView et_myinfo_dob;
    /**
     * Read-only display views, visible until edit mode hides them; the load writes "-" into most
     * of them when the server sends no value.
     */
    private TextView tv_name, tv_staff_id, tv_alt_id, tv_gender, tv_dob, tv_ethnicity, tv_primary_lang, tv_second_lang, tv_third_lang, tv_disabilitydesc, tv_email, tv_physicalDisable;
    /**
     * Scratch holder reused for each field read from the tab content; it carries no state between
     * calls that anything relies on.
     */
    private String data = "";
    private String TAG = My_Info.class.getSimpleName();
    /**
     * Formats picked dates as four-digit year, two-digit month and two-digit day; Locale.US keeps
     * the digits ASCII whatever the device locale is.
     */
    private SimpleDateFormat dateFormatter2;
    /**
     * Rebuilt on each tap of the birth-date field by FetchDateOfBirth, then shown straight away.
     */
    private DatePickerDialog fromDatePickerDialog;
    private Button btn_teacher_demographic_info_save;
    /**
     * Read-only value TextViews of the custom fields; edit mode hides each of them. The response
     * handler swaps every one of these six lists for a new empty one before it rebuilds the custom
     * fields.
     */
    private ArrayList<TextView> arrlist_textview = new ArrayList<>();
    /**
     * Each entry pairs a generated editor with its title, required flag and column name; save uses
     * the flag for blank checks and the column name as the JSON key.
     */
    private ArrayList<SetGetEditText> arrlist_edittext = new ArrayList<>();
    private ArrayList<SetGetSpinner> arrlist_spinner = new ArrayList<>();
    private ArrayList<SetGetCheckBox> arrlist_checkbox = new ArrayList<>();
    private ArrayList<SetGetSingleCheckbox> arrlist_singlecheckbox = new ArrayList<>();
    private ArrayList<SetGetTextview> arrlist_tvdate = new ArrayList<>();
    private String dateofbirth = "";
    /**
     * Index order matters: the load selects the spinner by the position of "Yes" or "No" in this
     * array, and save maps the chosen text to Y or N.
     */
    private String[] arr_physical_disability = {"Yes", "No"};
    /**
     * Entry 0 is an empty string; save treats it as no salutation chosen and refuses to send.
     */
    private String[] arrtitle = {"", "Mr.", "Mrs.", "Ms.", "Miss.", "Dr.", "Rev."};
    /**
     * Entry 0 is an empty string, so a teacher with no suffix sends an empty suffix.
     */
    private String[] arrsuffix = {"", "Jr.", "Sr", "II", "III", "IV", "V"};
    /**
     * Counts how many times the disability spinner has reported a selection; only the value 0 is
     * treated specially.
     */
    private int flag = 0;
    /**
     * arrayList holds ETHNICITY_ID and ETHNICITY_NAME maps and arrayListLanguage holds LANGUAGE_ID
     * and LANGUAGE_NAME maps, both in server order. They stay null until a response arrives, and
     * save reads them by spinner position.
     */
    private ArrayList<HashMap<String, String>> arrayList = null, arrayListLanguage = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager attaches it, and the
        // views are looked up later in onActivityCreated.
        return inflater.inflate(R.layout.my_info_demographic_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs once the activity exists: it binds views, sets adapters and listeners, and finally
        // starts the network load, so every listener is in place before data arrives.
        super.onActivityCreated(savedInstanceState);
        // Replaces the process-wide default handler for uncaught exceptions each time this
        // fragment is created, not only for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        // The dialog is built once here; showpDialog and hidepDialog later toggle it around each
        // request.
        dialog = MyCustomProgressDialog.ctor(getActivity());
        // Not cancelable, so the back button cannot dismiss it while a request is still pending.
        dialog.setCancelable(false);
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Views are found through the activity rather than the fragment's root; this works because
        // the fragment's view is in the activity hierarchy by now, and it relies on these ids
        // being unique within the activity.
        tv_name = getActivity().findViewById(R.id.tv_name);
        tv_staff_id = getActivity().findViewById(R.id.tv_staff_id);
        tv_alt_id = getActivity().findViewById(R.id.tv_alt_id);
        tv_gender = getActivity().findViewById(R.id.tv_gender);
        tv_dob = getActivity().findViewById(R.id.tv_dob);
        tv_ethnicity = getActivity().findViewById(R.id.tv_ethnicity);
        tv_primary_lang = getActivity().findViewById(R.id.tv_primary_lang);
        tv_second_lang = getActivity().findViewById(R.id.tv_second_lang);
        tv_third_lang = getActivity().findViewById(R.id.tv_third_lang);
        tv_disabilitydesc = getActivity().findViewById(R.id.tv_disabilitydesc);
        tv_email = getActivity().findViewById(R.id.tv_email);
        tv_physicalDisable = getActivity().findViewById(R.id.tv_physicalDisable);


        ln_refresh = (LinearLayout) getActivity().findViewById(R.id.ln_refresh_demographic);
        ln_customfield = (LinearLayout) getActivity().findViewById(R.id.ln_customfield_generalinfo);
        ln_disabilitydesc = (LinearLayout) getActivity().findViewById(R.id.ln_disabilitydesc);
        ll_edit_demographic_info = (LinearLayout) getActivity().findViewById(R.id.ll_edit_demographic_info);
        et_fname = (EditText) getActivity().findViewById(R.id.et_fname);
        et_mname = (EditText)getActivity().findViewById(R.id.et_mname);
        et_lname = (EditText) getActivity().findViewById(R.id.et_lname);
        et_disabilitydesc = (EditText) getActivity().findViewById(R.id.et_disabilitydesc);
        et_myinfo_staff_id = (EditText) getActivity().findViewById(R.id.et_myinfo_staff_id);
        et_myinfo_alternateid = (EditText) getActivity().findViewById(R.id.et_myinfo_alternateid);
        et_myinfo_email = (EditText) getActivity().findViewById(R.id.et_myinfo_email);
        rdgrp_myinfo_gender = (RadioGroup) getActivity().findViewById(R.id.rdgrp_myinfo_gender);
        radio_male = (RadioButton) getActivity().findViewById(R.id.radio_male);
        radio_female = (RadioButton) getActivity().findViewById(R.id.radio_female);
        et_myinfo_dob = (TextView) getActivity().findViewById(R.id.et_myinfo_dob);
        sp_myinfo_ethencity = (Spinner) getActivity().findViewById(R.id.sp_myinfo_ethencity);
        sp_title = (Spinner) getActivity().findViewById(R.id.sp_title);
        sp_label = (Spinner) getActivity().findViewById(R.id.sp_label);
        sp_myinfo_physically_disabled = (Spinner) getActivity().findViewById(R.id.sp_myinfo_physically_disabled);
        sp_myinfo_primary_language = (Spinner) getActivity().findViewById(R.id.sp_myinfo_primary_language);
        sp_myinfo_second_language = (Spinner) getActivity().findViewById(R.id.sp_myinfo_second_language);
        sp_myinfo_third_language = (Spinner) getActivity().findViewById(R.id.sp_myinfo_third_language);
        // The title adapter is set before the load, so the response handler can select a
        // salutation by its index in arrtitle.
        sp_title.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_item, arrtitle));

        btn_teacher_demographic_info_save = (Button) getActivity().findViewById(R.id.btn_teacher_demographic_info_save);

        // Shows or hides the disability description row when the teacher changes the Yes/No
        // choice.
        sp_myinfo_physically_disabled.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String disability = sp_myinfo_physically_disabled.getSelectedItem().toString();
                // A Spinner reports its initial selection once it is laid out; that first callback
                // (flag 0) is skipped, so loading the screen does not reveal the description row,
                // and later callbacks follow the chosen item.
                if (flag != 0) {
                    if (disability.equals("Yes")) {
                        ln_disabilitydesc.setVisibility(View.VISIBLE);
                        et_disabilitydesc.setVisibility(View.VISIBLE);
                    } else {
                        ln_disabilitydesc.setVisibility(View.GONE);
                        et_disabilitydesc.setVisibility(View.GONE);
                    }
                }
                flag++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // switch the fields to edit mode
        ll_edit_demographic_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Swaps every read-only text view for its editor; the save button becomes visible
                // only from here on.
                tv_name.setVisibility(View.GONE);
                tv_staff_id.setVisibility(View.GONE);
                tv_alt_id.setVisibility(View.GONE);
                tv_gender.setVisibility(View.GONE);
                tv_dob.setVisibility(View.GONE);
                tv_ethnicity.setVisibility(View.GONE);
                tv_physicalDisable.setVisibility(View.GONE);
                tv_primary_lang.setVisibility(View.GONE);
                tv_second_lang.setVisibility(View.GONE);
                tv_third_lang.setVisibility(View.GONE);
                tv_email.setVisibility(View.GONE);

                et_fname.setVisibility(View.VISIBLE);
                et_mname.setVisibility(View.VISIBLE);
                et_lname.setVisibility(View.VISIBLE);
                sp_title.setVisibility(View.VISIBLE);
                sp_label.setVisibility(View.VISIBLE);

                et_myinfo_staff_id.setVisibility(View.VISIBLE);
                et_myinfo_alternateid.setVisibility(View.VISIBLE);
                et_myinfo_email.setVisibility(View.VISIBLE);
                rdgrp_myinfo_gender.setVisibility(View.VISIBLE);
                et_myinfo_dob.setVisibility(View.VISIBLE);
                sp_myinfo_ethencity.setVisibility(View.VISIBLE);
                sp_myinfo_physically_disabled.setVisibility(View.VISIBLE);
                sp_myinfo_primary_language.setVisibility(View.VISIBLE);
                sp_myinfo_second_language.setVisibility(View.VISIBLE);
                sp_myinfo_third_language.setVisibility(View.VISIBLE);
                btn_teacher_demographic_info_save.setVisibility(View.VISIBLE);

                // The description row opens only when "Yes" is already selected on entering edit
                // mode; after that the spinner listener keeps it in step with later changes.
                tv_disabilitydesc.setVisibility(View.GONE);
                if (sp_myinfo_physically_disabled.getSelectedItem().toString().equals("Yes")) {
                    ln_disabilitydesc.setVisibility(View.VISIBLE);
                    et_disabilitydesc.setVisibility(View.VISIBLE);
                } else {
                    ln_disabilitydesc.setVisibility(View.GONE);
                    tv_disabilitydesc.setVisibility(View.GONE);
                }
                // These loops reach only the views in the six lists, which the latest response
                // rebuilt, so they act on the custom fields built by that load.
                for (int k = 0; k < arrlist_textview.size(); k++) {
                    hideView(arrlist_textview.get(k));
                }
                for (int k = 0; k < arrlist_edittext.size(); k++) {
                    showView(arrlist_edittext.get(k).getEdittext());
                }
                for (int k = 0; k < arrlist_spinner.size(); k++) {
                    showView(arrlist_spinner.get(k).getSpinner());
                }
                for (int k = 0; k < arrlist_checkbox.size(); k++) {
                    // A multiple-choice field is a group of checkboxes, each shown on its own.
                    for (int l = 0; l < arrlist_checkbox.get(k).getCheckboxlist().size(); l++) {
                        showView(arrlist_checkbox.get(k).getCheckboxlist().get(l));
                    }
                }
                for (int k = 0; k < arrlist_tvdate.size(); k++) {
                    showView(arrlist_tvdate.get(k).getTextview());
                }
                for (int k = 0; k < arrlist_singlecheckbox.size(); k++) {
                    showView(arrlist_singlecheckbox.get(k).getCheckbox());
                }

            }
        });
        btn_teacher_demographic_info_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gender and disable_desc start empty because they are assigned only inside
                // conditions; the other variables are all assigned before use.
                String fname, mname, lname, email, gender = "", dob, alt_id, ethnicity,
                        pl, sl, tl, physicaldisability, disable_desc = "", title, suffix;
                try {
                    // Each value is URL-encoded as UTF-8 before validation and sending, so the
                    // later checks compare encoded text. For example a space becomes "+", while
                    // "Mr." stays unchanged.
                    title = URLEncoder.encode(sp_title.getSelectedItem().toString(), "UTF-8");

                    // The spinner's position indexes arrayList directly, so the adapter's rows
                    // must follow the list's order, and the list must already have been filled by
                    // a response.
                    ethnicity = URLEncoder.encode(arrayList.get(sp_myinfo_ethencity.getSelectedItemPosition()).get("ETHNICITY_ID"), "UTF-8");
                    suffix = URLEncoder.encode(sp_label.getSelectedItem().toString(), "UTF-8");
                    pl = URLEncoder.encode(arrayListLanguage.get(sp_myinfo_primary_language.getSelectedItemPosition()).get("LANGUAGE_ID"), "UTF-8");
                    sl = URLEncoder.encode(arrayListLanguage.get(sp_myinfo_second_language.getSelectedItemPosition()).get("LANGUAGE_ID"), "UTF-8");
                    tl = URLEncoder.encode(arrayListLanguage.get(sp_myinfo_third_language.getSelectedItemPosition()).get("LANGUAGE_ID"), "UTF-8");
                    physicaldisability = URLEncoder.encode(sp_myinfo_physically_disabled.getSelectedItem().toString(), "UTF-8");
                    fname = URLEncoder.encode(et_fname.getText().toString().trim(), "UTF-8");
                    mname = URLEncoder.encode(et_mname.getText().toString().trim(), "UTF-8");
                    lname = URLEncoder.encode(et_lname.getText().toString().trim(), "UTF-8");

                    // The email is left unencoded so the pattern check below sees the text exactly
                    // as typed.
                    email = et_myinfo_email.getText().toString().trim();
                    alt_id = URLEncoder.encode(et_myinfo_alternateid.getText().toString().trim(), "UTF-8");
                    // Whatever the birth-date view shows, either the loaded value or a date picked
                    // in the dialog.
                    dob = URLEncoder.encode(et_myinfo_dob.getText().toString().trim(), "UTF-8");
                    // The encoded spinner text "Yes" stays "Yes" and becomes Y; any other choice
                    // becomes N.
                    if (physicaldisability.equals("Yes")) {
                        physicaldisability = "Y";
                    } else {
                        physicaldisability = "N";
                    }
                    // URLEncoder turns "/" into "%2F", so an id of "N/A" arrives here as "N%2FA";
                    // it is cleared so the server receives an empty value for no choice.
                    if (pl.equals("N%2FA"))
                        pl = "";
                    if (sl.equals("N%2FA"))
                        sl = "";
                    if (tl.equals("N%2FA"))
                        tl = "";
                    if (ethnicity.equals("N%2FA"))
                        ethnicity = "";
                    // The description is taken only while its editor is visible, that is, while
                    // "Yes" is selected in edit mode; otherwise an empty string is sent. This
                    // value is not URL-encoded.
                    if (et_disabilitydesc.getVisibility() == View.VISIBLE) {
                        disable_desc = et_disabilitydesc.getText().toString();
                    }
                    // Checks run in this order, and the first failure shows a toast and ends the
                    // click with nothing sent; an empty salutation is the spinner's blank entry 0.
                    if (title.equals("")) {
                        Toast.makeText(getActivity(), "Please select the salutation", Toast.LENGTH_SHORT).show();
                    } else if (fname.equals("")) {
                        Toast.makeText(getActivity(), "Please enter First name", Toast.LENGTH_SHORT).show();
                    } else if (lname.equals("")) {
                        Toast.makeText(getActivity(), "Please enter Last name", Toast.LENGTH_SHORT).show();
                    } else if (rdgrp_myinfo_gender.getCheckedRadioButtonId() == -1) {
                        Toast.makeText(getActivity(), "Please select Gender", Toast.LENGTH_SHORT).show();
                    } else {
                        int selectedId = rdgrp_myinfo_gender.getCheckedRadioButtonId();
                        if (selectedId != -1) {
                            // The gender sent is the label text of the checked button, found by
                            // its id within the activity.
                            RadioButton sex = (RadioButton) getActivity().findViewById(selectedId);
                            gender = sex.getText().toString();
                        }
                        if (email.equals("")) {
                            Toast.makeText(getActivity(), "Please enter Email!", Toast.LENGTH_SHORT).show();
                        } else if (isValidEmail(email)) {
                            Toast.makeText(getActivity(), "Not a Valid Email!", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                // Custom fields are serialized as objects with "column" and
                                // "value" keys, in this order: text, textarea, numeric and plain
                                // autos/edits editors, then spinners, checkbox groups, dates and
                                // single checkboxes.
                                JSONArray jarr_fielddata = new JSONArray();

                                for (int k = 0; k < arrlist_edittext.size(); k++) {
                                    JSONObject jobj = new JSONObject();
                                    String s = arrlist_edittext.get(k).getEdittext().getText().toString();
                                    String title1 = arrlist_edittext.get(k).getTitle();
                                    String required = arrlist_edittext.get(k).getRequired();
                                    // A blank required field shows a toast and returns from
                                    // onClick before anything is sent; fields serialized so far
                                    // are discarded.
                                    if (required.equalsIgnoreCase("Y") && s.equals("")) {
                                        Toast.makeText(getActivity(), title1 + " can not be blank", Toast.LENGTH_SHORT).show();
                                        return;
                                    } else {
                                        // Lone line feeds become CRLF; text that already holds any
                                        // CRLF is left alone. For example "a\nb" is sent as
                                        // "a\r\nb".
                                        if (s.contains("\n")) {
                                            if (!s.contains("\r\n")) {
                                                s = s.replace("\n", "\r\n");
                                            }
                                        }
                                        jobj.put("column", arrlist_edittext.get(k).getColumnName());
                                        jobj.put("value", s);
                                        jarr_fielddata.put(jobj);
                                    }
                                }
                                for (int k = 0; k < arrlist_spinner.size(); k++) {
                                    JSONObject jobj = new JSONObject();
                                    jobj.put("column", arrlist_spinner.get(k).getColumnName());
                                    // A spinner always sends its selected item's text and has no
                                    // blank check, so a required select field can never block
                                    // saving.
                                    jobj.put("value", arrlist_spinner.get(k).getSpinner().getSelectedItem().toString());
                                    jarr_fielddata.put(jobj);

                                }
                                for (int k = 0; k < arrlist_checkbox.size(); k++) {
                                    // The group value starts as "," and each checked label appends
                                    // "label||". With Red and Blue checked this gives
                                    // ",Red||Blue||", which becomes "||Red||Blue||"; with nothing
                                    // checked it stays "," and is sent as "".
                                    String s = ",";
                                    for (int l = 0; l < arrlist_checkbox.get(k).getCheckboxlist().size(); l++) {
                                        CheckBox cb = arrlist_checkbox.get(k).getCheckboxlist().get(l);
                                        if (cb.isChecked()) {
                                            s += cb.getText().toString() + "||";
                                        }
                                    }
                                    String title1 = arrlist_checkbox.get(k).getTitle();
                                    String required = arrlist_checkbox.get(k).getRequired();
                                    if (required.equalsIgnoreCase("Y") && s.equals(",")) {
                                        Toast.makeText(getActivity(), title1 + " can not be blank", Toast.LENGTH_SHORT).show();
                                        return;
                                    } else {
                                        if (!s.equals(",")) {
                                            s = "||" + s.substring(1);
                                        } else {
                                            s = "";
                                        }
                                        JSONObject jobj = new JSONObject();
                                        jobj.put("column", arrlist_checkbox.get(k).getColumnName());
                                        jobj.put("value", s);
                                        jarr_fielddata.put(jobj);
                                    }
                                }
                                // A date field sends the text on its view, which is the loaded
                                // value or a picked date in year-month-day form, and counts as
                                // blank when empty.
                                for (int k = 0; k < arrlist_tvdate.size(); k++) {
                                    String title1 = arrlist_tvdate.get(k).getTitle();
                                    String value = arrlist_tvdate.get(k).getTextview().getText().toString();
                                    String required = arrlist_tvdate.get(k).getRequired();
                                    if (required.equalsIgnoreCase("Y") && value.equals("")) {
                                        Toast.makeText(getActivity(), title1 + " can not be blank", Toast.LENGTH_SHORT).show();
                                        return;
                                    } else {
                                        JSONObject jobj = new JSONObject();
                                        jobj.put("column", arrlist_tvdate.get(k).getColumnName());
                                        jobj.put("value", value);
                                        jarr_fielddata.put(jobj);
                                    }
                                }
                                for (int k = 0; k < arrlist_singlecheckbox.size(); k++) {
                                    JSONObject jobj = new JSONObject();

                                    String value;
                                    // A single checkbox sends Y when checked and "" otherwise, so
                                    // a required one must be checked before saving can go on.
                                    if (arrlist_singlecheckbox.get(k).getCheckbox().isChecked()) {
                                        value = "Y";
                                    } else {
                                        value = "";
                                    }
                                    String title1 = arrlist_singlecheckbox.get(k).getTitle();
                                    String required = arrlist_singlecheckbox.get(k).getRequired();
                                    if (required.equalsIgnoreCase("Y") && value.equals("")) {
                                        Toast.makeText(getActivity(), title1 + " can not be blank", Toast.LENGTH_SHORT).show();
                                        return;
                                    } else {
                                        jobj.put("column", arrlist_singlecheckbox.get(k).getColumnName());
                                        jobj.put("value", value);
                                        jarr_fielddata.put(jobj);
                                    }
                                }
                                // The whole custom-field array travels as one JSON string in the
                                // details parameter.
                                String details = jarr_fielddata.toString();

                                // The URL ends in "?" but carries no query; every value travels in
                                // the POST body built by sendData.
                                String url = AppData.host + "/webservice/teacher_info_tabs.php?";
                                // Arguments are positional and must stay in the order of
                                // sendData's parameters; the ids and school year come from AppData
                                // rather than from the form.
                                sendData(url, AppData.STAFF_ID, AppData.TEACHER_PROFILE_ID, AppData.new_current_school, AppData.new_school_year, title, fname, mname, lname, email, suffix, alt_id, gender, dob, ethnicity, pl, sl, tl, physicaldisability, disable_desc, details);
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(getActivity(), My_Info_Demographic_Info.class.getSimpleName(), e);
                            }

                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), My_Info_Demographic_Info.class.getSimpleName(), e);
                }

            }
        });
        et_myinfo_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FetchDateOfBirth must run first because it creates the dialog that the next line
                // shows.
                FetchDateOfBirth();
                fromDatePickerDialog.show();
            }
        });
        // These adapters are set after the listener; the spinner's first selection callback
        // follows layout and is absorbed by the flag check.
        sp_myinfo_physically_disabled.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_item, arr_physical_disability));
        sp_label.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_item, arrsuffix));
        // The load request passes the staff id, school id, school year and profile id from AppData
        // as query parameters on the same script that save POSTs to.
        String demographic_info_url = AppData.host + "/webservice/teacher_info_tabs.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&profile_id=" + AppData.TEACHER_PROFILE_ID;
        // The fields are filled only when the response arrives; until then the spinners for
        // ethnicity and languages have no adapter.
        get_demographic_info(demographic_info_url);

    }

    // returns true when the email does NOT match the pattern
    private static boolean isValidEmail(String email) {
        // The pattern accepts a local part of letters, digits, "_", "-" and "+" with optional
        // dot-separated segments, then "@", a domain of dot-separated labels, and a final label of
        // at least two letters; it is compiled again on every call.
        boolean isInvalid;
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        isInvalid = !matcher.matches();
        return isInvalid;
    }

    private void showView(View v) {
        // VISIBLE shows the view; its partner hideView uses GONE, which also gives up the view's
        // space in the layout, unlike INVISIBLE.
        v.setVisibility(View.VISIBLE);
    }

    private void hideView(View v) {
        v.setVisibility(View.GONE);
    }

    /**
     * Builds a date dialog that opens on today's date and writes an accepted birth date into both
     * dateofbirth and the birth-date view.
     */
    private void FetchDateOfBirth() {
        final Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Calendar months are zero-based, so monthOfYear 2 is written as "03" by the
                // formatter; the hour and minute remain those of the moment the callback runs.
                newDate.set(year, monthOfYear, dayOfMonth);
                Date current = newDate.getTime();
                int diff1 = new Date().compareTo(current);
                // The picked moment must be earlier than now: a future day makes compareTo return
                // -1, shows the toast and leaves the old text in place. Today normally passes,
                // because the time of day kept on newDate was read just before now.
                if (diff1 <= 0) {
                    Toast.makeText(getActivity(), "Please select a valid date!", Toast.LENGTH_LONG).show();
                } else {
                    dateofbirth = "" + dateFormatter2.format(newDate.getTime());
                    et_myinfo_dob.setText(dateofbirth);
                }
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }


    /**
     * Loads the profile with a GET request and renders it. Offline it only shows a refresh
     * message; otherwise the response fills the ethnicity and language lookups and their spinners,
     * the standard demographic fields, and the generated custom-field views.
     */
    private void get_demographic_info(String demographic_info_url) {
        if (!Util.isConnected(getActivity())) {
            try {
                // No request is made offline; MyUtil puts a refresh fragment with the
                // no-connection text into the ln_refresh container instead.
                MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_refresh_demographic, ln_refresh, getResources().getString(R.string.no_connection));
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.sendCrashReport(getActivity(), My_Info_Demographic_Info.class.getSimpleName(), e);
            }
        } else {
            // The dialog is shown before the request is queued; both the success and error
            // listeners hide it again.
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, demographic_info_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            JSONObject jobjtab_data, jobj, jobj_ethnicitydata, jobj_language_data;
                            JSONArray jarr, custom_fields_content, tab_data, jarr_ethnicity_data, jarr_language_data;
                            String tab_name, tab_success, TITLE, TITLE1, VALUE, TYPE, SELECT_OPTIONS, COLUMN, REQUIRED, can_edit, tab_data_success, s = "";

                            try {
                                // getJSONArray and getString throw JSONException when a key is
                                // missing; the catch at the end then toasts the message, reports
                                // it, and skips the rest of the parse.
                                tab_data = response.getJSONArray("tab_data");
                                tab_data_success = response.getString("tab_data_success");
                                //store ethnicity data into arraylist
                                jarr_ethnicity_data = response.getJSONArray("ethnicity_data");
                                // Both lookup lists are replaced on every response and their
                                // spinners get new adapters, so save always indexes the latest
                                // lists.
                                arrayList = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < jarr_ethnicity_data.length(); i++) {
                                    jobj_ethnicitydata = jarr_ethnicity_data.getJSONObject(i);
                                    HashMap<String, String> hasmap = new HashMap<>();
                                    hasmap.put("ETHNICITY_ID", jobj_ethnicitydata.getString("ETHNICITY_ID"));
                                    hasmap.put("ETHNICITY_NAME", jobj_ethnicitydata.getString("ETHNICITY_NAME"));
                                    arrayList.add(hasmap);
                                }
                                sp_myinfo_ethencity.setAdapter(new EthenicityAdapater(getActivity(), arrayList));

                                //store language data in arraylist
                                jarr_language_data = response.getJSONArray("language_data");
                                arrayListLanguage = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < jarr_language_data.length(); i++) {
                                    jobj_language_data = jarr_language_data.getJSONObject(i);
                                    HashMap<String, String> hasmap = new HashMap<>();
                                    hasmap.put("LANGUAGE_ID", jobj_language_data.getString("LANGUAGE_ID"));
                                    hasmap.put("LANGUAGE_NAME", jobj_language_data.getString("LANGUAGE_NAME"));
                                    arrayListLanguage.add(hasmap);
                                }
                                // One list backs all three language spinners through separate
                                // adapters, so the same position means the same language in each.
                                sp_myinfo_primary_language.setAdapter(new LanguageAdapter(getActivity(), arrayListLanguage));
                                sp_myinfo_second_language.setAdapter(new LanguageAdapter(getActivity(), arrayListLanguage));
                                sp_myinfo_third_language.setAdapter(new LanguageAdapter(getActivity(), arrayListLanguage));
                                // Tab data is rendered only when the server reports success "1"
                                // and sends at least one tab; otherwise only the lookup spinners
                                // change.
                                if (tab_data_success.equals("1") && tab_data.length() > 0) {
                                    for (int i = 0; i < tab_data.length(); i++) {
                                        jobjtab_data = tab_data.getJSONObject(i);
                                        tab_name = jobjtab_data.getString("tab_name").trim();

                                        // Tabs without a tab_success key are skipped; the first
                                        // tab named "Demographic Info" with success "1" is
                                        // rendered, and the break at its end stops the search.
                                        if (jobjtab_data.has("tab_success")) {
                                            tab_success = jobjtab_data.getString("tab_success").trim();
                                            if (tab_name.equalsIgnoreCase("Demographic Info") && tab_success.equalsIgnoreCase("1")) {
                                                can_edit = jobjtab_data.getString("can_edit").trim();

                                                // The edit row, and with it edit mode, is offered
                                                // only when can_edit is Y in any letter case.
                                                if (can_edit.equalsIgnoreCase("Y")) {
                                                    ll_edit_demographic_info.setVisibility(View.VISIBLE);
                                                } else {
                                                    ll_edit_demographic_info.setVisibility(View.GONE);
                                                }
                                                jarr = jobjtab_data.getJSONArray("tab_content");
                                                if (jarr.length() > 0) {
                                                    for (int j = 0; j < jarr.length(); j++) {
                                                        jobj = jarr.getJSONObject(j);
                                                        // A JSON null comes back from getString as the text
                                                        // "null", so every field is tested against both
                                                        // "null" and the empty string.
                                                        data = jobj.getString("TITLE");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            // The full name is built from the title, first,
                                                            // middle and last names and the suffix, each
                                                            // non-empty part after the title preceded by a
                                                            // space. For example "Dr.", "Ann", no middle name
                                                            // and "Lee" give "Dr. Ann Lee"; without a title the
                                                            // text starts with a space.
                                                            s += data;
                                                            //Change Title with the value which is Mr,Mrs,Ms,etc.
                                                            for (int k = 0; k < arrtitle.length; k++) {
                                                                if (arrtitle[k].equals(data)) {
                                                                    sp_title.setSelection(k);
                                                                }
                                                            }

                                                        } else {
                                                            s += "";
                                                        }

                                                        data = jobj.getString("FIRST_NAME");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            s += " " + data;
                                                            et_fname.setText(data);
                                                        } else {
                                                            s += "";
                                                        }

                                                        data = jobj.getString("MIDDLE_NAME");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            s += " " + data;
                                                            et_mname.setText(data);
                                                        } else {
                                                            s += "";
                                                        }

                                                        data = jobj.getString("LAST_NAME");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            s += " " + data;
                                                            et_lname.setText(data);
                                                        } else {
                                                            s += "";
                                                        }

                                                        data = jobj.getString("NAME_SUFFIX");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            s += " " + data;
                                                            //Change Label with the value which is Jr,Sr,II,III,IV,V
                                                            for (int k = 0; k < arrsuffix.length; k++) {
                                                                if (arrsuffix[k].equals(data)) {
                                                                    sp_label.setSelection(k);
                                                                }
                                                            }
                                                        } else {
                                                            s += "";
                                                        }

                                                        // s is declared once per response, so when
                                                        // tab_content has several entries their names are
                                                        // appended one after another here.
                                                        tv_name.setText(s);
                                                        data = jobj.getString("STAFF_ID");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            tv_staff_id.setText(data);
                                                            et_myinfo_staff_id.setText(data);
                                                        } else {
                                                            // A missing value shows "-" on the text view and
                                                            // leaves the matching editor untouched.
                                                            tv_staff_id.setText("-");
                                                        }

                                                        data = jobj.getString("ALTERNATE_ID");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            tv_alt_id.setText(data);
                                                            et_myinfo_alternateid.setText(data);
                                                        } else {
                                                            tv_alt_id.setText("-");
                                                        }

                                                        data = jobj.getString("GENDER");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            tv_gender.setText(data);
                                                            // Only the exact text "Female" checks the female
                                                            // button; any other non-empty gender checks male,
                                                            // while the text view shows the server's value.
                                                            if (data.equals("Female")) {
                                                                radio_female.setChecked(true);
                                                            } else {
                                                                radio_male.setChecked(true);
                                                            }
                                                        } else {
                                                            tv_gender.setText("-");
                                                        }
                                                        data = jobj.getString("DISABILITY_DESC");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            tv_disabilitydesc.setText(data);
                                                            et_disabilitydesc.setText(data);
                                                        } else {
                                                            tv_disabilitydesc.setText("-");
                                                        }

                                                        data = jobj.getString("BIRTHDATE");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            tv_dob.setText(data);
                                                            et_myinfo_dob.setText(data);
                                                        } else {
                                                            tv_dob.setText("-");
                                                        }
                                                        // Finds the stored id by a linear search of the
                                                        // ethnicity list, showing its name and selecting the
                                                        // same position in the spinner. An id not in the
                                                        // list shows an empty text and leaves the spinner as
                                                        // it was.
                                                        data = jobj.getString("ETHNICITY_ID");
                                                        String ethnicity = "";
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            for (int l = 0; l < arrayList.size(); l++) {
                                                                if (data.equals(arrayList.get(l).get("ETHNICITY_ID"))) {
                                                                    ethnicity = arrayList.get(l).get("ETHNICITY_NAME");
                                                                    sp_myinfo_ethencity.setSelection(l);
                                                                    break;
                                                                }
                                                            }
                                                            tv_ethnicity.setText(ethnicity);
                                                        } else {
                                                            tv_ethnicity.setText("-");
                                                        }
                                                        // The primary, second and third languages are
                                                        // resolved with the same linear search of
                                                        // arrayListLanguage and the same empty-text result
                                                        // for an unknown id.
                                                        data = jobj.getString("PRIMARY_LANGUAGE_ID");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            String pmlanguage = "";
                                                            for (int l = 0; l < arrayListLanguage.size(); l++) {
                                                                if (data.equals(arrayListLanguage.get(l).get("LANGUAGE_ID"))) {
                                                                    pmlanguage = arrayListLanguage.get(l).get("LANGUAGE_NAME");
                                                                    sp_myinfo_primary_language.setSelection(l);
                                                                    break;
                                                                }
                                                            }
                                                            tv_primary_lang.setText(pmlanguage);
                                                        } else {
                                                            tv_primary_lang.setText("-");
                                                        }
                                                        data = jobj.getString("SECOND_LANGUAGE_ID");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            String sclanguage = "";
                                                            for (int l = 0; l < arrayListLanguage.size(); l++) {
                                                                if (data.equals(arrayListLanguage.get(l).get("LANGUAGE_ID"))) {
                                                                    sclanguage = arrayListLanguage.get(l).get("LANGUAGE_NAME");
                                                                    sp_myinfo_second_language.setSelection(l);
                                                                    break;
                                                                }
                                                            }
                                                            tv_second_lang.setText(sclanguage);
                                                        } else {
                                                            tv_second_lang.setText("-");
                                                        }
                                                        data = jobj.getString("THIRD_LANGUAGE_ID");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            String thlanguage = "";
                                                            for (int l = 0; l < arrayListLanguage.size(); l++) {
                                                                if (data.equals(arrayListLanguage.get(l).get("LANGUAGE_ID"))) {
                                                                    thlanguage = arrayListLanguage.get(l).get("LANGUAGE_NAME");
                                                                    sp_myinfo_third_language.setSelection(l);
                                                                    break;
                                                                }
                                                            }
                                                            tv_third_lang.setText(thlanguage);
                                                        } else {
                                                            tv_third_lang.setText("-");
                                                        }

                                                        data = jobj.getString("EMAIL");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            tv_email.setText(data);
                                                            et_myinfo_email.setText(data);
                                                        } else {
                                                            tv_email.setText("-");
                                                        }

                                                        // Y shows "Yes" and any other non-empty value shows
                                                        // "No"; the spinner is then set to the index of that
                                                        // word in arr_physical_disability.
                                                        data = jobj.getString("PHYSICAL_DISABILITY");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            if (data.equals("Y")) {
                                                                data = "Yes";
                                                                tv_physicalDisable.setText(data);
                                                                data = "Yes";
                                                            } else {
                                                                data = "No";
                                                                tv_physicalDisable.setText(data);
                                                                data = "No";
                                                            }
                                                            for (int k = 0; k < arr_physical_disability.length; k++) {
                                                                if (arr_physical_disability[k].equalsIgnoreCase(data)) {
                                                                    sp_myinfo_physically_disabled.setSelection(k);
                                                                }
                                                            }
                                                        } else {
                                                            tv_physicalDisable.setText("-");
                                                        }
                                                    }
                                                }
                                                // One parameter object, 35 dp high with a 10 dp left
                                                // margin, is shared by the single-line editors
                                                // created below: text, numeric, and the plain autos
                                                // and edits editors.
                                                LinearLayout.LayoutParams editText_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PixelUtil.dpToPx(getActivity(), 35));
                                                editText_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                // The six lists are replaced before the custom
                                                // fields are rebuilt, so edit mode and save see only
                                                // the views from this response.
                                                arrlist_textview = new ArrayList<>();
                                                arrlist_edittext = new ArrayList<>();
                                                arrlist_spinner = new ArrayList<>();
                                                arrlist_checkbox = new ArrayList<>();
                                                arrlist_singlecheckbox = new ArrayList<>();
                                                arrlist_tvdate = new ArrayList<>();
                                                // A missing custom_fields_content key throws here,
                                                // after the standard fields are already filled.
                                                custom_fields_content = jobjtab_data.getJSONArray("custom_fields_content");
                                                if (custom_fields_content.length() > 0) {
                                                    // The container is cleared only when there are
                                                    // custom fields to draw; with none, any views
                                                    // already in it stay on screen while the lists start
                                                    // empty.
                                                    ln_customfield.removeAllViews();
                                                    for (int k = 0; k < custom_fields_content.length(); k++) {

                                                        jobj = custom_fields_content.getJSONObject(k);
                                                        // The upper-cased title labels the field on screen,
                                                        // while TITLE1 keeps the original case for the
                                                        // blank-field messages shown by save.
                                                        TITLE = jobj.getString("TITLE").trim().toUpperCase();
                                                        TITLE1 = jobj.getString("TITLE").trim();
                                                        VALUE = jobj.getString("VALUE");
                                                        TYPE = jobj.getString("TYPE").trim();
                                                        SELECT_OPTIONS = jobj.getString("SELECT_OPTIONS").trim();
                                                        COLUMN = jobj.getString("COLUMN").trim();
                                                        REQUIRED = jobj.getString("REQUIRED").trim();

                                                        LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                        TextView tvtitle = new TextView(getActivity());
                                                        tvtitle.setLayoutParams(title_params);
                                                        tvtitle.setText(TITLE);
                                                        tvtitle.setTypeface(null, Typeface.BOLD);
                                                        tvtitle.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);

                                                        tvtitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.schedule_text_color));
                                                        ln_customfield.addView(tvtitle);

                                                        LinearLayout.LayoutParams value_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                        TextView tvvalue = new TextView(getActivity());
                                                        arrlist_textview.add(tvvalue);
                                                        tvvalue.setLayoutParams(value_params);
                                                        // A missing value is shown as "-", and VALUE becomes
                                                        // "", so the editor built below starts empty.
                                                        if (VALUE.equalsIgnoreCase("") || VALUE.equalsIgnoreCase("null")) {
                                                            tvvalue.setText("-");
                                                            VALUE = "";
                                                        } else {
                                                            // A multiple-choice value like "||Red||Blue||"
                                                            // becomes ", Red, Blue, " and then "Red, Blue" once
                                                            // two characters are cut from each end; the values
                                                            // "," and "||" are left unchanged.
                                                            if (VALUE.contains("||")) {
                                                                if (!VALUE.equals(",") && !VALUE.equals("||")) {
                                                                    VALUE = VALUE.replace("||", ", ");
                                                                    VALUE = VALUE.substring(2, VALUE.length() - 2);
                                                                }
                                                            }
                                                            if (TYPE.equalsIgnoreCase("numeric")) {
                                                                VALUE = Util.roundNumber(VALUE);
                                                            }
                                                            tvvalue.setText(VALUE);

                                                        }
                                                        tvvalue.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, PixelUtil.dpToPx(getActivity(), 3));
                                                        tvvalue.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                                                        ln_customfield.addView(tvvalue);

                                                        // Every editor below is created hidden with GONE and
                                                        // stored in the list matching its kind; edit mode
                                                        // reveals it and save reads it. Types not handled
                                                        // here get only the label and the value text.
                                                        if (TYPE.equalsIgnoreCase("textarea")) {
                                                            LinearLayout.LayoutParams textArea_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PixelUtil.dpToPx(getActivity(), 80));
                                                            textArea_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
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

                                                            et_textarea.setPadding(PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5), 0);
                                                            et_textarea.setLayoutParams(textArea_params);
                                                            et_textarea.setText(VALUE);
                                                            ln_customfield.addView(et_textarea);

                                                        } else if (TYPE.equalsIgnoreCase("text")) {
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
                                                            // Stored choices are split on ", " to match the
                                                            // display form built above, and options are split on
                                                            // CRLF. For example, options "Red\r\nGreen\r\nBlue"
                                                            // with value "Red, Blue" produce three checkboxes
                                                            // with Red and Blue checked.
                                                            String[] checklist = VALUE.split(", ");
                                                            String[] arr = SELECT_OPTIONS.split("\r\n");
                                                            LinearLayout.LayoutParams checkbox_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                            checkbox_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5));
                                                            // A split always returns at least one element, so
                                                            // one checkbox is created per option line, and an
                                                            // empty option string yields one checkbox with empty
                                                            // text.
                                                            if (arr.length > 0) {
                                                                for (String anArr : arr) {
                                                                    CheckBox checkbox = new CheckBox(getActivity());
                                                                    checkbox.setVisibility(View.GONE);
                                                                    checkbox.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                                    checkbox.setLayoutParams(checkbox_params);
                                                                    checkbox.setButtonDrawable(R.drawable.custom_checkbox_design);
                                                                    listcheckbox.add(checkbox);
                                                                    checkbox.setText(anArr);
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
                                                                SetGetCheckBox setget = new SetGetCheckBox();
                                                                setget.setTitle(TITLE1);
                                                                setget.setRequired(REQUIRED);
                                                                setget.setColumnName(COLUMN);
                                                                setget.setCheckboxlist(listcheckbox);
                                                                arrlist_checkbox.add(setget);

                                                            }
                                                        } else if (TYPE.equalsIgnoreCase("numeric")) {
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
                                                            et_textnumeric.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                                                            et_textnumeric.setText(VALUE);
                                                            ln_customfield.addView(et_textnumeric);

                                                        } else if (TYPE.equalsIgnoreCase("select")) {
                                                            // Options are split on CRLF and then passed through
                                                            // Util.withStoredOption together with the stored
                                                            // value before they fill the spinner.
                                                            String[] arr = Util.withStoredOption(SELECT_OPTIONS.split("\r\n"), VALUE);
                                                            LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, PixelUtil.dpToPx(getActivity(), 45));
                                                            spinner_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                            Spinner spinner = new Spinner(getActivity());

                                                            SetGetSpinner setget = new SetGetSpinner();
                                                            setget.setTitle(TITLE1);
                                                            setget.setRequired(REQUIRED);
                                                            setget.setSpinner(spinner);
                                                            setget.setColumnName(COLUMN);
                                                            arrlist_spinner.add(setget);
                                                            spinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_item, arr));
                                                            spinner.setVisibility(View.GONE);
                                                            spinner.setBackgroundResource(R.drawable.addreq_spinner_bg);
                                                            spinner.setLayoutParams(spinner_params);
                                                            // The match ignores case and the last match wins.
                                                            // With no match the stored value is put first and
                                                            // stays selected.
                                                            for (int j = 0; j < arr.length; j++) {
                                                                if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                    spinner.setSelection(j);
                                                                }
                                                            }
                                                            ln_customfield.addView(spinner);
                                                        } else if (TYPE.equalsIgnoreCase("autos")) {
                                                            // An autos field whose value is "---" is edited as
                                                            // free text in a single-line editor instead of a
                                                            // spinner.
                                                            if (VALUE.equals("---")) {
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
                                                            } else {
                                                                String[] arr;
                                                                // When the options contain no "N/A", they are
                                                                // wrapped with "N/A" first and "---" last. For
                                                                // example "A\r\nB" becomes four items: N/A, A, B and
                                                                // ---.
                                                                if (!SELECT_OPTIONS.contains("N/A")) {
                                                                    SELECT_OPTIONS = "N/A" + "\r\n" + SELECT_OPTIONS + "\r\n" + "---";
                                                                }
                                                                // Options that carry the literal characters
                                                                // backslash-r-backslash-n are turned into real CRLF
                                                                // breaks before splitting, so those lists also split
                                                                // into separate items.
                                                                if (SELECT_OPTIONS.contains("\\")) {
                                                                    SELECT_OPTIONS = SELECT_OPTIONS.replace("\\r\\n", "\r\n");
                                                                }
                                                                arr = SELECT_OPTIONS.split("\r\n");

                                                                LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, PixelUtil.dpToPx(getActivity(), 45));
                                                                spinner_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                                Spinner spinner = new Spinner(getActivity());

                                                                SetGetSpinner setget = new SetGetSpinner();
                                                                setget.setTitle(TITLE1);
                                                                setget.setRequired(REQUIRED);
                                                                setget.setSpinner(spinner);
                                                                setget.setColumnName(COLUMN);
                                                                arrlist_spinner.add(setget);
                                                                spinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_item, arr));
                                                                spinner.setVisibility(View.GONE);
                                                                spinner.setBackgroundResource(R.drawable.addreq_spinner_bg);
                                                                spinner.setLayoutParams(spinner_params);
                                                                // The same last-match rule as the select spinner:
                                                                // the stored value selects an equal item in any
                                                                // letter case, and with no match the spinner stays
                                                                // on its first item, "N/A" when it was added.
                                                                for (int j = 0; j < arr.length; j++) {
                                                                    if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                        spinner.setSelection(j);
                                                                    }
                                                                }

                                                                ln_customfield.addView(spinner);
                                                            }


                                                        } else if (TYPE.equalsIgnoreCase("edits")) {
                                                            // An edits field follows exactly the same rules as
                                                            // autos: "---" gives a free-text editor, and any
                                                            // other value gives a spinner with the "N/A" and
                                                            // "---" wrapping.
                                                            if (VALUE.equals("---")) {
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
                                                            } else {
                                                                String[] arr;
                                                                if (!SELECT_OPTIONS.contains("N/A")) {
                                                                    SELECT_OPTIONS = "N/A" + "\r\n" + SELECT_OPTIONS + "\r\n" + "---";
                                                                }
                                                                if (SELECT_OPTIONS.contains("\\")) {
                                                                    SELECT_OPTIONS = SELECT_OPTIONS.replace("\\r\\n", "\r\n");
                                                                }
                                                                arr = SELECT_OPTIONS.split("\r\n");

                                                                LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, PixelUtil.dpToPx(getActivity(), 45));
                                                                spinner_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                                Spinner spinner = new Spinner(getActivity());

                                                                SetGetSpinner setget = new SetGetSpinner();
                                                                setget.setTitle(TITLE1);
                                                                setget.setRequired(REQUIRED);
                                                                setget.setSpinner(spinner);
                                                                setget.setColumnName(COLUMN);
                                                                arrlist_spinner.add(setget);
                                                                spinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_item, arr));
                                                                spinner.setVisibility(View.GONE);
                                                                spinner.setBackgroundResource(R.drawable.addreq_spinner_bg);
                                                                spinner.setLayoutParams(spinner_params);
                                                                for (int j = 0; j < arr.length; j++) {
                                                                    if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                        spinner.setSelection(j);
                                                                    }
                                                                }

                                                                ln_customfield.addView(spinner);
                                                            }


                                                        } else if (TYPE.equalsIgnoreCase("radio")) {
                                                            // A radio field is drawn as a single checkbox,
                                                            // checked only when the value is Y in any letter
                                                            // case; the checkbox has no text, so only the label
                                                            // above names it.
                                                            LinearLayout.LayoutParams radiogroup_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                            radiogroup_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                            CheckBox checkbox = new CheckBox(getActivity());
                                                            checkbox.setVisibility(View.GONE);
                                                            checkbox.setPadding(PixelUtil.dpToPx(getActivity(), 5), 0, 0, 0);
                                                            checkbox.setLayoutParams(radiogroup_params);
                                                            checkbox.setButtonDrawable(R.drawable.custom_checkbox_design);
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
                                                            // A fixed 130 by 37 dp box with a calendar icon; the
                                                            // text is the stored value, and VALUE is "" when the
                                                            // server sent none.
                                                            LinearLayout.LayoutParams date_params = new LinearLayout.LayoutParams(PixelUtil.dpToPx(getActivity(), 130), PixelUtil.dpToPx(getActivity(), 37));
                                                            date_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                            TextView tv_date = new TextView(getActivity());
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

                                                            // The calendar is read when the field is built, so
                                                            // the picker always opens on that day rather than on
                                                            // the field's current value.
                                                            final Calendar calender = Calendar.getInstance();

                                                            tv_date.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                                                                        @Override
                                                                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                                            Calendar newDate = Calendar.getInstance();
                                                                            newDate.set(year, monthOfYear, dayOfMonth);
                                                                            // Unlike the birth date, no range check applies
                                                                            // here; any picked day is written as year-month-day
                                                                            // text.
                                                                            String date = "" + dateFormatter2.format(newDate.getTime());

                                                                            tv_date.setText(date);
                                                                        }
                                                                    }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH)).show();
                                                                }
                                                            });

                                                        }
                                                        // A 2-pixel divider goes after each field except the
                                                        // last, so three fields get two dividers.
                                                        if ((k != custom_fields_content.length() - 1)) {

                                                            View v = new View(getActivity());
                                                            LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                                                            view_params.setMargins(0, PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5));
                                                            v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.LightBlack_border));
                                                            v.setLayoutParams(view_params);
                                                            ln_customfield.addView(v);
                                                        }

                                                    }
                                                }
                                                // Stops the tab loop after the demographic tab, so
                                                // later tabs in the response are ignored.
                                                break;
                                            }
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                // Any failure in the parse lands here; views filled before the
                                // error keep their values and the lists keep their partial
                                // contents.
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(getActivity(), My_Info_Demographic_Info.class.getSimpleName(), e);
                            }
                            // Runs after both a complete parse and a caught failure, so the dialog
                            // never stays up after a response.
                            hidepDialog();

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a failed request the same refresh container is used, this time with the
                    // network-error text, and the dialog is hidden.
                    VolleyLog.d(TAG, "Error: ");
                    try {
                        MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_refresh_demographic, ln_refresh, getResources().getString(R.string.network_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(), My_Info_Demographic_Info.class.getSimpleName(), e);
                    }
                    hidepDialog();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Posts the demographic update. Offline it only shows a toast. Otherwise it queues a POST
     * whose form parameters are built from these arguments, reopens My_Info when the server
     * answers update_success "1", and shows the server's message in any other case.
     */
    private void sendData(String url, final String staffid, final String profile_id, final String schoolid, final String syear, final String title, final String fname, final String mname, final String lname, final String email, final String suffix, final String alt_id, final String gender, final String dob, final String ethnicity, final String prim_lang, final String scnd_lang, final String trd_lang, final String phy_disabl, final String dis_desc, final String details) {
        if (!Util.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "" + getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();

        } else {
            showpDialog();
            // Volley calls getParams when it builds the POST body and form-encodes the returned
            // map as the request body.
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            String update_success = "", update_msg = "";
                            Util util = new Util();
                            JSONObject jobj;
                            try {
                                // A null body does nothing except hide the dialog; a body that
                                // fails to parse or lacks either key is reported through
                                // CrashReport.
                                if (response != null) {
                                    // Util.getjsonobject parses the body; update_success and
                                    // update_msg must both be present, or getString throws into
                                    // the catch below.
                                    jobj = util.getjsonobject(response);
                                    update_success = jobj.getString("update_success");
                                    update_msg = jobj.getString("update_msg");
                                    if (update_success.equalsIgnoreCase("1")) {
                                        // On success a new My_Info activity is started with a fade
                                        // transition; the current activity is not finished here.
                                        Intent intent = new Intent(getActivity(), My_Info.class);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    } else {
                                        Toast.makeText(getActivity(), "" + update_msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(getActivity(), My_Info_Demographic_Info.class.getSimpleName(), e);
                            }
                            hidepDialog();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any Volley error, whether a timeout, an HTTP error status or no
                            // response, gets the same generic network-error toast.
                            Toast.makeText(getActivity(), "" + getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            hidepDialog();

                        }

                    }

            ) {
                @Override
                protected Map<String, String> getParams() {

                    // Built when Volley writes the body; action_type "update_demographic_info"
                    // tags this POST, while the GET load on the same script sends no action_type.
                    Map<String, String> params = new HashMap<>();
                    params.put("staff_id", staffid);
                    params.put("profile_id", profile_id);
                    params.put("school_id", schoolid);
                    params.put("syear", syear);
                    params.put("action_type", "update_demographic_info");
                    params.put("title", title);
                    params.put("fname", fname);
                    params.put("mname", mname);
                    params.put("lname", lname);
                    params.put("email", email);
                    params.put("suffix", suffix);
                    params.put("alt_id", alt_id);
                    params.put("gender", gender);
                    params.put("alt_id", alt_id);
                    params.put("dob", dob);
                    params.put("ethnicity", ethnicity);
                    params.put("prim_lang", prim_lang);
                    params.put("scnd_lang", scnd_lang);
                    params.put("trd_lang", trd_lang);
                    params.put("phy_disabl", phy_disabl);
                    params.put("dis_desc", dis_desc);
                    params.put("details", details);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The same conditional Authorization header as the load request.
                    Map<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }


    private void showpDialog() {
        // The isShowing check keeps a second request from calling show on a dialog that is already
        // visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void hidepDialog() {
        // The isShowing check makes a second call harmless when the dialog has already been
        // dismissed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
