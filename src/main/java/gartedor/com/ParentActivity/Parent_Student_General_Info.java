/*
 * Shows one student's general profile to a parent and lets the parent edit it. A GET request fills
 * read-only labels, hidden edit widgets and a block of custom fields that the server defines. The
 * response handler in get_student_info builds the ethnicity list and every custom-field view, and
 * records each editable one in the arrlist_* lists. The edit icon swaps the labels for those
 * widgets. The save button reads the same lists into a JSON array of column/value pairs, which
 * sendData posts using the same static AppData and Parent_Student_Info fields the load used. A
 * shared progress dialog is shown around each request, and a successful save opens
 * Parent_Student_Info again for the same student.
 */
package gartedor.com.ParentActivity;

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
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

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
 * Views are looked up through the host activity rather than this fragment's own root, so
 * onActivityCreated finds them only once this fragment's inflated layout is part of the activity's
 * hierarchy.
 */
public class Parent_Student_General_Info extends Fragment {
    /**
     * Used as the tag for the single Volley debug log line in the load error listener.
     */
    private final String TAG = Parent_Student_General_Info.class.getSimpleName();
    /**
     * Read-only labels shown before editing starts; the load puts "-" in them when the server
     * value is empty or the text "null".
     */
    private TextView tv_stname, tvstudentid, tv_commonname, tv_date_of_birth, tvemail, tvgender, tvethenticity, tvprimarylanguage, tvphone, tvalternateid, tvgrade;
    /**
     * Created in onActivityCreated before any request starts, because showpDialog and hidepDialog
     * dereference it without a null check.
     */
    private ProgressDialog dialog;
    /**
     * Formats every picked date as a four-digit year, month and day joined by hyphens, both for
     * the birth date and for custom date fields.
     */
    private SimpleDateFormat dateFormatter2;
    /**
     * Replaced by a new dialog on each click of the birth-date field, so it is null until the
     * first click.
     */
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Scratch string the load reuses for each server value in turn; every read-then-check block
     * depends on it holding the value read just before.
     */
    private String data = "";
    /**
     * Final and null, and passed as the options argument to every displayImage call in the load.
     */
    private final DisplayImageOptions displayImageOptions = null;
    private ImageView iv_edit_general_info, im_profilepic;
    /**
     * Edit widgets stay hidden until the edit icon is tapped. The load fills them with "" where
     * the labels get "-", so a save never sends the placeholder dash.
     */
    private EditText et_fname, et_mname, et_lname, et_common_name, et_email, et_phone, et_primary_language, et_altid;
    /**
     * _tvstudentid receives the same student id as tvstudentid. et_dateof_birth is a TextView, so
     * its text changes only through the load or the date picker.
     */
    private TextView _tvstudentid, et_dateof_birth;
    private RadioButton radio_male, radio_female;
    private RadioGroup rdgrp_gender;
    /**
     * Its position is read only when Save is tapped; the item-selected listener does nothing.
     */
    private Spinner sp_ethnecity;
    /**
     * One map per ethnicity with ETHNICITY_ID and ETHNICITY_NAME keys, in the spinner adapter's
     * order. It stays null until the first response, and the load may append an ID-less entry for
     * a stored value.
     */
    private ArrayList<HashMap<String, String>> arrayList = null;
    private Button btn_student_general_info_save;
    /**
     * One holder object reassigned for each fixed column; each instance is put into the array
     * before the next assignment replaces the reference.
     */
    private JSONObject jobj_fielddata;
    /**
     * ln_refresh is the container the refresh fragment goes into when offline or on a load error.
     * ln_customfield receives every generated custom-field view.
     */
    private LinearLayout ln_refresh, ln_customfield;
    /**
     * Value labels of the custom fields, one per field whatever its type; the edit icon hides them
     * all.
     */
    private ArrayList<TextView> arrlist_textview = new ArrayList<TextView>();
    /**
     * Text-like custom inputs (textarea, text, numeric, and autos or edits fields whose value is
     * "---"), each paired with its title, REQUIRED flag and column name. Like the lists below it,
     * this field is replaced on each General Info load and read by the listeners when they are
     * clicked, so they see the newest set.
     */
    private ArrayList<SetGetEditText> arrlist_edittext = new ArrayList<SetGetEditText>();
    /**
     * Spinners for select fields and for autos and edits fields whose value is not "---".
     */
    private ArrayList<SetGetSpinner> arrlist_spinner = new ArrayList<SetGetSpinner>();
    /**
     * One entry per "multiple" field, holding all of that field's checkboxes in option order.
     */
    private ArrayList<SetGetCheckBox> arrlist_checkbox = new ArrayList<SetGetCheckBox>();
    /**
     * One entry per "radio" field, each backed by a single unlabeled checkbox.
     */
    private ArrayList<SetGetSingleCheckbox> arrlist_singlecheckbox = new ArrayList<SetGetSingleCheckbox>();
    /**
     * Date fields; their value is the TextView's text, set from the server or by a picker.
     */
    private ArrayList<SetGetTextview> arrlist_tvdate = new ArrayList<SetGetTextview>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment machinery adds the returned view
        // to the container itself.
        return inflater.inflate(R.layout.parent_student_general_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sets the process-wide default handler for uncaught exceptions, replacing whatever was
        // installed before, each time this fragment's activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        // The dialog must exist before get_student_info runs below, since that call shows it right
        // away when online.
        dialog = MyCustomProgressDialog.ctor(getActivity());
        dialog.setCancelable(false);//this will disable touch and back
        // Locale.US keeps the formatted digits and separators the same whatever the device's
        // language.
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        tv_stname = (TextView) getActivity().findViewById(R.id.tv_stname);
        tvstudentid = (TextView) getActivity().findViewById(R.id.tvstudentid);
        tv_commonname = (TextView) getActivity().findViewById(R.id.tv_commonname);
        tv_date_of_birth = (TextView) getActivity().findViewById(R.id.tv_date_of_birth);
        tvemail = (TextView) getActivity().findViewById(R.id.studentemail);
        tvgender = (TextView) getActivity().findViewById(R.id.tvgender);
        tvethenticity = (TextView) getActivity().findViewById(R.id.tvethenticity);
        tvprimarylanguage = (TextView) getActivity().findViewById(R.id.tvprimarylanguage);
        tvphone = (TextView) getActivity().findViewById(R.id.tvphone);
        _tvstudentid = (TextView) getActivity().findViewById(R.id._tvstudentid);
        tvalternateid = (TextView) getActivity().findViewById(R.id.tvalternateid);
        tvgrade = (TextView) getActivity().findViewById(R.id.tvgrade);
        im_profilepic = (ImageView) getActivity().findViewById(R.id.im_profilepic);
        ln_refresh = (LinearLayout) getActivity().findViewById(R.id.ln_stu_gen_info_search);
        ln_customfield = (LinearLayout) getActivity().findViewById(R.id.ln_customfield_generalinfo);

        iv_edit_general_info = (ImageView) getActivity().findViewById(R.id.iv_edit_general_info);
        et_fname = (EditText) getActivity().findViewById(R.id.et_fname);
        et_mname = (EditText) getActivity().findViewById(R.id.et_mname);
        et_lname = (EditText) getActivity().findViewById(R.id.et_lname);
        et_common_name = (EditText) getActivity().findViewById(R.id.et_common_name);
        et_dateof_birth = (TextView) getActivity().findViewById(R.id.et_dateof_birth);
        et_email = (EditText) getActivity().findViewById(R.id.et_email);
        et_phone = (EditText) getActivity().findViewById(R.id.et_phone);
        et_altid = (EditText) getActivity().findViewById(R.id.et_altid);
        et_primary_language = (EditText) getActivity().findViewById(R.id.et_primary_language);
        rdgrp_gender = (RadioGroup) getActivity().findViewById(R.id.rdgrp_gender);
        sp_ethnecity = (Spinner) getActivity().findViewById(R.id.sp_ethnecity);
        radio_male = (RadioButton) getActivity().findViewById(R.id.radio_male);
        radio_female = (RadioButton) getActivity().findViewById(R.id.radio_female);
        btn_student_general_info_save = (Button) getActivity().findViewById(R.id.btn_student_general_info_save);

        // Request parameters are read from static fields once, when the activity is created, and
        // concatenated into the query string of the GET endpoint.
        final String st_general_info_url = AppData.host + "/webservice/parent/parent_student_info.php?" + "parent_id=" + AppData.PARENT_ID + "&student_id=" + Parent_Student_Info.id + "&syear=" + AppData.parrentcurrentschoolyear + "&school_id=" + AppData.parent_student_schoolid + "&profile_id=" + AppData.PARENT_PROFILE_ID;
        // The load starts before the listeners below are attached. Volley delivers the response
        // later on the main thread, so by then every listener is in place.
        get_student_info(st_general_info_url);
        iv_edit_general_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to edit mode by hiding each label and showing its input. Nothing in
                // this class switches back; a successful save opens Parent_Student_Info anew
                // instead.
                tv_stname.setVisibility(View.GONE);
                et_fname.setVisibility(View.VISIBLE);
                et_mname.setVisibility(View.VISIBLE);
                et_lname.setVisibility(View.VISIBLE);
                tv_commonname.setVisibility(View.GONE);
                et_common_name.setVisibility(View.VISIBLE);
                tv_date_of_birth.setVisibility(View.GONE);
                et_dateof_birth.setVisibility(View.VISIBLE);
                tvemail.setVisibility(View.GONE);
                et_email.setVisibility(View.VISIBLE);
                tvgender.setVisibility(View.GONE);
                rdgrp_gender.setVisibility(View.VISIBLE);
                tvethenticity.setVisibility(View.GONE);
                sp_ethnecity.setVisibility(View.VISIBLE);
                tvprimarylanguage.setVisibility(View.GONE);
                et_primary_language.setVisibility(View.VISIBLE);
                tvphone.setVisibility(View.GONE);
                et_phone.setVisibility(View.VISIBLE);
                tvalternateid.setVisibility(View.GONE);
                et_altid.setVisibility(View.VISIBLE);
                // The save button becomes visible as part of edit mode.
                btn_student_general_info_save.setVisibility(View.VISIBLE);

                // The custom inputs were all created GONE beside their value labels, so these
                // loops swap every custom field the same way as the fixed ones.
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
                    // A "multiple" field has no single widget, so each of its checkboxes is shown
                    // on its own.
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

        et_dateof_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // FetchDateOfBirth must run first because it assigns fromDatePickerDialog. A new
                // dialog is built on every click and opens at today's date, not at the date
                // already shown.
                FetchDateOfBirth();
                fromDatePickerDialog.show();
            }

        });

        // Empty on purpose in effect: the ethnicity is read from the spinner's position only when
        // Save is tapped.
        sp_ethnecity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_student_general_info_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gender stays "" unless a radio button is checked, and that empty value is still
                // sent.
                String gender = "";
                // All fixed fields are trimmed. The birth date is whatever text the TextView
                // holds, either from the load or from the picker.
                String fname = et_fname.getText().toString().trim();
                String mname = et_mname.getText().toString().trim();
                String lname = et_lname.getText().toString().trim();
                String email = et_email.getText().toString().trim();
                String commonname = et_common_name.getText().toString().trim();
                String primarylanguage = et_primary_language.getText().toString().trim();
                String phoneno = et_phone.getText().toString().trim();
                String alternateid = et_altid.getText().toString().trim();
                String dob = et_dateof_birth.getText().toString().trim();

                // The spinner's adapter is built from this same arrayList at 474, so the selected
                // position indexes the matching map. When the list is not loaded or has no
                // selection, an empty ethnicity is sent.
                int ethnicityPos = sp_ethnecity.getSelectedItemPosition();
                String ethnicity = (arrayList != null && ethnicityPos >= 0 && ethnicityPos < arrayList.size()) ? arrayList.get(ethnicityPos).get("ETHNICITY_NAME") : "";

                // Only a missing first or last name stops the save at this stage. The gender toast
                // below does not return, and later checks on email and required custom fields
                // return on their own.
                if (fname.equals("")) {
                    Toast.makeText(getActivity(), "Please enter First name", Toast.LENGTH_SHORT).show();
                } else if (lname.equals("")) {
                    Toast.makeText(getActivity(), "Please enter Last name", Toast.LENGTH_SHORT).show();
                } else {
                    // A load checks a button only for "Male" or "Female", so -1 also occurs after
                    // a load of any other gender. The toast asks, and the save goes on with an
                    // empty gender.
                    if (rdgrp_gender.getCheckedRadioButtonId() == -1) {
                        Toast.makeText(getActivity(), "Please select Gender", Toast.LENGTH_SHORT).show();
                    } else {
                        // Inside this else branch the id is never -1. The button is looked up
                        // through the activity, and what is sent is whatever text the checked
                        // button shows.
                        int selectedId=rdgrp_gender.getCheckedRadioButtonId();
                        if(selectedId!=-1) {
                            RadioButton selectedRadioButton = (RadioButton) getActivity().findViewById(selectedId);
                            gender = selectedRadioButton.getText().toString();
                        }
                    }
                    // isValidEmail returns true on a mismatch, so the toast fires for a non-empty
                    // address that fails the pattern. For example, "name@site" fails because the
                    // pattern needs a final dot and at least two letters. An empty email skips the
                    // check and is sent as "".
                    if (email.length() > 0 && isValidEmail(email)) {
                        Toast.makeText(getActivity(), "Not a Valid Email!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // The array holds eleven fixed columns in a fixed order, followed by
                        // custom values grouped by kind: text-like inputs, spinners, multiples,
                        // dates, then single checkboxes, each group in creation order.
                        JSONArray jarr_fielddata = new JSONArray();

                        jobj_fielddata = new JSONObject();
                        jobj_fielddata.put("column", "FIRST_NAME");
                        jobj_fielddata.put("value", fname);
                        jarr_fielddata.put(jobj_fielddata);

                        jobj_fielddata = new JSONObject();
                        jobj_fielddata.put("column", "LAST_NAME");
                        jobj_fielddata.put("value", lname);
                        jarr_fielddata.put(jobj_fielddata);

                        jobj_fielddata = new JSONObject();
                        jobj_fielddata.put("column", "MIDDLE_NAME");
                        jobj_fielddata.put("value", mname);
                        jarr_fielddata.put(jobj_fielddata);

                        jobj_fielddata = new JSONObject();
                        jobj_fielddata.put("column", "COMMON_NAME");
                        jobj_fielddata.put("value", commonname);
                        jarr_fielddata.put(jobj_fielddata);

                        jobj_fielddata = new JSONObject();
                        // Sent as displayed: a picked date in the formatter's pattern, or the
                        // server's own text if the date was never changed.
                        jobj_fielddata.put("column", "BIRTHDATE");
                        jobj_fielddata.put("value", dob);
                        jarr_fielddata.put(jobj_fielddata);

                        jobj_fielddata = new JSONObject();
                        jobj_fielddata.put("column", "EMAIL");
                        jobj_fielddata.put("value", email);
                        jarr_fielddata.put(jobj_fielddata);

                        jobj_fielddata = new JSONObject();
                        jobj_fielddata.put("column", "GENDER");
                        jobj_fielddata.put("value", gender);
                        jarr_fielddata.put(jobj_fielddata);

                        jobj_fielddata = new JSONObject();
                        jobj_fielddata.put("column", "ETHNICITY");
                        jobj_fielddata.put("value", ethnicity);
                        jarr_fielddata.put(jobj_fielddata);

                        jobj_fielddata = new JSONObject();
                        jobj_fielddata.put("column", "PRIMARY_LANGUAGE");
                        jobj_fielddata.put("value", primarylanguage);
                        jarr_fielddata.put(jobj_fielddata);

                        jobj_fielddata = new JSONObject();
                        jobj_fielddata.put("column", "PHONE");
                        jobj_fielddata.put("value", phoneno);
                        jarr_fielddata.put(jobj_fielddata);

                        jobj_fielddata = new JSONObject();
                        jobj_fielddata.put("column", "ALT_ID");
                        jobj_fielddata.put("value", alternateid);
                        jarr_fielddata.put(jobj_fielddata);

                        // A required text-like field is checked on its untrimmed text, so a single
                        // space passes. Any failure returns from the click handler, which drops
                        // everything built so far, and no request is sent.
                        for (int k = 0; k < arrlist_edittext.size(); k++) {
                            JSONObject jobj = new JSONObject();
                            String s = arrlist_edittext.get(k).getEdittext().getText().toString();
                            String title = arrlist_edittext.get(k).getTitle();
                            String required = arrlist_edittext.get(k).getRequired();

                            if (required.equalsIgnoreCase("Y")) {
                                if (s.equals("")) {
                                    Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            // Bare newlines become CRLF, so "a\nb" is sent as "a\r\nb". Text that
                            // already holds any "\r\n" is left as it is, including any lone "\n"
                            // in it.
                            if (s.contains("\n") && !s.contains("\r\n")) {
                                s = s.replace("\n", "\r\n");
                            }

                            jobj.put("column", arrlist_edittext.get(k).getColumnName());
                            jobj.put("value", s);
                            jarr_fielddata.put(jobj);
                        }
                        // Spinners have no required check and send the displayed option text,
                        // which for autos and edits fields may be "N/A" or "---".
                        for (int k = 0; k < arrlist_spinner.size(); k++) {
                            JSONObject jobj = new JSONObject();
                            jobj.put("column", arrlist_spinner.get(k).getColumnName());
                            jobj.put("value", arrlist_spinner.get(k).getSpinner().getSelectedItem().toString());
                            jarr_fielddata.put(jobj);
                        }

                        for (int k = 0; k < arrlist_checkbox.size(); k++) {
                            // Example: with boxes "Red", "Green" and "Blue" where Red and Blue are
                            // checked, s grows to ",Red||Blue||" and is sent as "||Red||Blue||",
                            // the same framing the load strips for display.
                            String s = ",";
                            for (int l = 0; l < arrlist_checkbox.get(k).getCheckboxlist().size(); l++) {
                                CheckBox cb = arrlist_checkbox.get(k).getCheckboxlist().get(l);
                                if (cb.isChecked()) {
                                    s = (s) + cb.getText().toString() + "||";
                                }
                            }
                            String title = arrlist_checkbox.get(k).getTitle();
                            String required = arrlist_checkbox.get(k).getRequired();

                            if (required.equalsIgnoreCase("Y")) {
                                if (s.equals(",")) {
                                    Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                            // The comma marker on its own means nothing was checked, and that is
                            // sent as an empty string. Otherwise the leading comma becomes "||",
                            // and any comma inside an option's text is kept.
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

                        // A required date field must have non-empty text; a picked date is
                        // formatted by dateFormatter2, and a loaded one is sent unchanged.
                        for (int k = 0; k < arrlist_tvdate.size(); k++) {
                            String title = arrlist_tvdate.get(k).getTitle();
                            String dates = arrlist_tvdate.get(k).getTextview().getText().toString();
                            String required = arrlist_tvdate.get(k).getRequired();

                            if (required.equalsIgnoreCase("Y")) {
                                if (dates.equals("")) {
                                    Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                            JSONObject jobj = new JSONObject();
                            jobj.put("column", arrlist_tvdate.get(k).getColumnName());
                            jobj.put("value", dates);
                            jarr_fielddata.put(jobj);
                        }

                        // A single checkbox maps to "Y" when checked and "" otherwise, so a
                        // required one must be checked for the save to go ahead.
                        for (int k = 0; k < arrlist_singlecheckbox.size(); k++) {
                            JSONObject jobj = new JSONObject();
                            String s = "";
                            if (arrlist_singlecheckbox.get(k).getCheckbox().isChecked()) {
                                s = "Y";
                            } else {
                                s = "";
                            }
                            String title = arrlist_singlecheckbox.get(k).getTitle();
                            String required = arrlist_singlecheckbox.get(k).getRequired();

                            if (required.equalsIgnoreCase("Y")) {
                                if (s.equals("")) {
                                    Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                            jobj.put("column", arrlist_singlecheckbox.get(k).getColumnName());
                            jobj.put("value", s);
                            jarr_fielddata.put(jobj);
                        }

                        // The whole list travels as one JSON text form parameter, such as
                        // [{"column":"FIRST_NAME","value":"Jane"},...].
                        String details = jarr_fielddata.toString();

                        // Same endpoint as the load, but posted without a query string; the form
                        // body carries the identifiers and action_type update_general_info.
                        String url = AppData.host + "/webservice/parent/parent_student_info.php?";
                        sendData(url, AppData.PARENT_ID, Parent_Student_Info.id, AppData.parrentcurrentschoolyear, AppData.parent_student_schoolid, details);
                    } catch (Exception e) {
                        CrashReport.sendCrashReport(getActivity(), Parent_Student_General_Info.class.getSimpleName(), e);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // Returns true when the address does NOT match the pattern.
    private static boolean isValidEmail(String email) {
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        final Pattern pattern;
        final Matcher matcher;

        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return !matcher.matches();
    }

    /**
     * Builds the birth-date picker around today's date. The OnDateSetListener writes to
     * et_dateof_birth only for a date that is not in the future.
     */
    private void FetchDateOfBirth() {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // newDate keeps the current time of day and only its date fields change, so
                // picking today gives a moment just before new Date() below.
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                Date date = newDate.getTime();
                // compareTo is positive when now is later than the picked moment. A future day
                // gives a negative result, and an exact same-millisecond tie gives zero; both show
                // the toast and leave the field unchanged.
                int diff = new Date().compareTo(date);
                if (diff <= 0) {
                    Toast.makeText(getActivity(), "Please select a valid date!", Toast.LENGTH_LONG).show();
                } else {
                    et_dateof_birth.setText("" + dateFormatter2.format(newDate.getTime()));
                }
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    private void get_student_info(String st_general_info_url) {
        // When offline, the refresh fragment is placed in ln_refresh, no request is made and the
        // progress dialog is never shown.
        if (!Util.isConnected(getActivity())) {
            try {
                MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_stu_gen_info_search, ln_refresh, getResources().getString(R.string.no_connection));
            } catch (Exception e) {
                CrashReport.sendCrashReport(getActivity(), Parent_Student_General_Info.class.getSimpleName(), e);
                e.printStackTrace();
            }
        } else {
            // Non-cancelable dialog, dismissed by hidepDialog in both the success and error
            // listeners.
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, st_general_info_url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // All three top-level keys are read first; if any is missing, the
                        // JSONException goes straight to the catch, which reports it and toasts,
                        // and nothing is filled.
                        JSONArray tab_data = response.getJSONArray("tab_data");
                        String tab_data_success = response.getString("tab_data_success");

                        JSONArray jarr_ethnicity_data = response.getJSONArray("ethnicity_data");
                        // A new list and adapter on every response, so a reload does not keep
                        // ethnicities from an earlier one.
                        arrayList = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < jarr_ethnicity_data.length(); i++) {
                            JSONObject jobj_ethnicitydata = jarr_ethnicity_data.getJSONObject(i);
                            HashMap<String, String> hasmap = new HashMap<String, String>();
                            hasmap.put("ETHNICITY_ID", jobj_ethnicitydata.getString("ETHNICITY_ID"));
                            hasmap.put("ETHNICITY_NAME", jobj_ethnicitydata.getString("ETHNICITY_NAME"));
                            arrayList.add(hasmap);
                        }
                        sp_ethnecity.setAdapter(new EthenicityAdapater(getActivity(), arrayList));

                        // Without a success flag of "1" and at least one tab, only the ethnicity
                        // spinner gets filled.
                        if (tab_data_success.equals("1") && tab_data.length() > 0) {
                            for (int i = 0; i < tab_data.length(); i++) {
                                JSONObject jobjtab_data = tab_data.getJSONObject(i);
                                String tab_name = jobjtab_data.getString("tab_name").trim();
                                // Tabs without a tab_success key are skipped; the first "General
                                // Info" tab (case-insensitive) with success "1" is handled, and
                                // the break at its end ignores any later tabs.
                                if (jobjtab_data.has("tab_success")) {
                                    String tab_success = jobjtab_data.getString("tab_success").trim();
                                    if (tab_name.equalsIgnoreCase("General Info") && tab_success.equalsIgnoreCase("1")) {
                                        // can_edit "Y" (any case) shows the edit icon; any other
                                        // value hides it, so the edit widgets stay GONE.
                                        String can_edit = jobjtab_data.getString("can_edit").trim();
                                        if (can_edit.equalsIgnoreCase("Y")) {
                                            iv_edit_general_info.setVisibility(View.VISIBLE);
                                        } else {
                                            iv_edit_general_info.setVisibility(View.GONE);
                                        }
                                        JSONArray jarr = jobjtab_data.getJSONArray("tab_content");
                                        if (jarr.length() > 0) {
                                            // Every row writes to the same views, so with several
                                            // rows the last one decides what is shown.
                                            for (int j = 0; j < jarr.length(); j++) {
                                                JSONObject jobj = jarr.getJSONObject(j);
                                                String f_name = jobj.getString("FIRST_NAME");
                                                String m_name = jobj.getString("MIDDLE_NAME");
                                                String l_name = jobj.getString("LAST_NAME");
                                                // With a real middle name the display is last,
                                                // middle, first, e.g. "Smith Ann Jane"; otherwise it
                                                // is "Smith, Jane". A middle name that is blank or
                                                // the text "null" takes the comma form.
                                                if (m_name.trim().length() > 0 && !m_name.equals("null")) {
                                                    data = l_name + " " + m_name + " " + f_name;
                                                } else {
                                                    data = l_name + ", " + f_name;
                                                }

                                                // data always holds at least the separators here, so
                                                // it is never empty, and these three choices turn
                                                // only on the text "null".
                                                if (!f_name.equals("null") && !data.equals(""))
                                                    et_fname.setText(f_name);
                                                else
                                                    et_fname.setText("");

                                                if (!l_name.equals("null") && !data.equals(""))
                                                    et_lname.setText(l_name);
                                                else
                                                    et_lname.setText("");

                                                if (!m_name.equals("null") && !data.equals(""))
                                                    et_mname.setText(m_name);
                                                else
                                                    et_mname.setText("");

                                                if (!data.equals("null") && !data.equals(""))
                                                    tv_stname.setText(data);
                                                else
                                                    tv_stname.setText("");

                                                // The header name view outside this fragment's
                                                // fields gets "-" when there is no name, unlike
                                                // tv_stname, which is blanked.
                                                if (!data.equals("null") && !data.equals(""))
                                                    ((TextView) getActivity().findViewById(R.id.tvstudentname)).setText(data);
                                                else
                                                    ((TextView) getActivity().findViewById(R.id.tvstudentname)).setText("-");

                                                // A configuration is built for each content row:
                                                // normal thread priority, one cached size per image
                                                // in memory, MD5-named disk files, 100 * 1024 * 1024
                                                // = 104,857,600 bytes of disk cache, and
                                                // last-in-first-out loading.
                                                ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getActivity());
                                                config.threadPriority(Thread.NORM_PRIORITY);
                                                config.denyCacheImageMultipleSizesInMemory();
                                                config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
                                                config.diskCacheSize(100 * 1024 * 1024);
                                                config.tasksProcessingOrder(QueueProcessingType.LIFO);
                                                config.writeDebugLogs();
                                                String img_url = jobj.getString("PHOTO");
                                                ImageLoader.getInstance().init(config.build());

                                                ImageLoader imageLoader = ImageLoader.getInstance();
                                                // A photo URL is used only when it is non-null,
                                                // non-empty and not the text "null" in any case.
                                                if (img_url != null && !img_url.equalsIgnoreCase("null") && !img_url.equals("")) {
                                                    imageLoader.displayImage(img_url, im_profilepic, displayImageOptions);
                                                } else {
                                                    // With no photo, the picture comes from the exact
                                                    // GENDER text. Any other value displays nothing, and
                                                    // the image view keeps what it had.
                                                    if (jobj.getString("GENDER").equals("Female")) {
                                                        imageLoader.displayImage("drawable://2131165346", im_profilepic, displayImageOptions);
                                                    }
                                                    if (jobj.getString("GENDER").equals("Male")) {
                                                        imageLoader.displayImage("drawable://2131165364", im_profilepic, displayImageOptions);
                                                    }
                                                }
                                                // From here on, data is overwritten per field, and
                                                // each pair of checks must stay right after its
                                                // read, or the wrong value lands in the view.
                                                data = jobj.getString("STUDENT_ID");
                                                if (!data.equals("null") && !data.equals(""))
                                                    tvstudentid.setText(data);
                                                else
                                                    tvstudentid.setText("-");

                                                if (!data.equals("null") && !data.equals(""))
                                                    _tvstudentid.setText(data);
                                                else
                                                    _tvstudentid.setText("-");


                                                data = jobj.getString("COMMON_NAME");
                                                if (!data.equals("null") && !data.equals(""))
                                                    tv_commonname.setText(data);
                                                else
                                                    tv_commonname.setText("-");


                                                // The same COMMON_NAME value feeds both the label
                                                // and the edit field; only the fallback differs.
                                                if (!data.equals("null") && !data.equals(""))
                                                    et_common_name.setText(data);
                                                else
                                                    et_common_name.setText("");

                                                // The birth date text goes into both views
                                                // unchanged, so its format is the server's until the
                                                // picker replaces it.
                                                data = jobj.getString("BIRTHDATE");
                                                if (!data.equals("null") && !data.equals(""))
                                                    tv_date_of_birth.setText(data);
                                                else
                                                    tv_date_of_birth.setText("-");

                                                // An empty birth date leaves the edit field empty, so
                                                // a save sends it back empty unless a date is picked.
                                                if (!data.equals("null") && !data.equals(""))
                                                    et_dateof_birth.setText(data);
                                                else
                                                    et_dateof_birth.setText("");


                                                data = jobj.getString("EMAIL");
                                                if (!data.equals("null") && !data.equals(""))
                                                    tvemail.setText(data);
                                                else
                                                    tvemail.setText("-");

                                                if (!data.equals("null") && !data.equals(""))
                                                    et_email.setText(data);
                                                else
                                                    et_email.setText("");

                                                data = jobj.getString("GENDER");
                                                // The label gets the raw gender text, while the
                                                // radio buttons below react only to the two exact
                                                // values.
                                                if (!data.equals("null") && !data.equals(""))
                                                    tvgender.setText(data);
                                                else
                                                    tvgender.setText("-");

                                                // Only the exact text "Male" checks the male button,
                                                // and only "Female" the female one. Any other value,
                                                // including "null" or empty, leaves both unchecked.
                                                if(data.equals("Male")){
                                                    radio_male.setChecked(true);
                                                }else if(data.equals("Female")){
                                                    radio_female.setChecked(true);
                                                }

                                                // The label shows the stored ethnicity whether or
                                                // not it appears in the server's ethnicity list.
                                                data = jobj.getString("ETHNICITY");
                                                if (!data.equals("null") && !data.equals(""))
                                                    tvethenticity.setText(data);
                                                else
                                                    tvethenticity.setText("-");

                                                // The ethnicity spinner is matched by exact name. An
                                                // unmatched, empty or "null" value is added as its own
                                                // entry and selected, so a save sends it back as it
                                                // was.
                                                for (int l = 0; l < arrayList.size(); l++) {
                                                    if (data.equals(arrayList.get(l).get("ETHNICITY_NAME"))) {
                                                        sp_ethnecity.setSelection(l);
                                                        break;
                                                    }
                                                }
                                                // isEmpty is tested first so that a selection of -1
                                                // on an empty adapter is never used as an index.
                                                // Example: with list [A, B] and a stored "C",
                                                // nothing matches, position 0 holds "A", so "C" is
                                                // appended at index 2 and selected; a stored "B"
                                                // matches at 1 and nothing is added.
                                                if (arrayList.isEmpty() || !data.equals(arrayList.get(sp_ethnecity.getSelectedItemPosition()).get("ETHNICITY_NAME"))) {
                                                    HashMap<String, String> stored = new HashMap<String, String>();
                                                    // The text "null" is stored as "", so a save sends
                                                    // an empty ethnicity. The added map has no
                                                    // ETHNICITY_ID key.
                                                    stored.put("ETHNICITY_NAME", data.equals("null") ? "" : data);
                                                    arrayList.add(stored);
                                                    sp_ethnecity.setAdapter(new EthenicityAdapater(getActivity(), arrayList));
                                                    sp_ethnecity.setSelection(arrayList.size() - 1);
                                                }

                                                // Primary language, phone and alternate id below
                                                // follow the same pattern: "-" for the label and ""
                                                // for the edit field when the value is blank or
                                                // "null".
                                                data = jobj.getString("PRIMARY_LANGUAGE");
                                                if (!data.equals("null") && !data.equals(""))
                                                    tvprimarylanguage.setText(data);
                                                else
                                                    tvprimarylanguage.setText("-");

                                                if (!data.equals("null") && !data.equals(""))
                                                    et_primary_language.setText(data);
                                                else
                                                    et_primary_language.setText("");


                                                data = jobj.getString("PHONE");
                                                if (!data.equals("null") && !data.equals(""))
                                                    tvphone.setText(data);
                                                else
                                                    tvphone.setText("-");

                                                if (!data.equals("null") && !data.equals(""))
                                                    et_phone.setText(data);
                                                else
                                                    et_phone.setText("");


                                                data = jobj.getString("ALT_ID");
                                                if (!data.equals("null") && !data.equals(""))
                                                    tvalternateid.setText(data);
                                                else
                                                    tvalternateid.setText("-");

                                                if (!data.equals("null") && !data.equals(""))
                                                    et_altid.setText(data);
                                                else
                                                    et_altid.setText("");


                                                // Grade fills only a label; it has no edit widget
                                                // and is not among the saved columns.
                                                data = jobj.getString("GRADE_NAME");
                                                if (!data.equals("null") && !data.equals(""))
                                                    tvgrade.setText(data);
                                                else
                                                    tvgrade.setText("-");
                                            }
                                        }


                                        // Shared by single-line custom inputs: full width, 35dp
                                        // tall, with a 10dp left margin.
                                        LinearLayout.LayoutParams editText_params = new LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                PixelUtil.dpToPx(getActivity(), 35));

                                        editText_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);

                                        // The lists are replaced before the fields are rebuilt, so
                                        // edit and save only touch views created by this load.
                                        arrlist_textview = new ArrayList<TextView>();
                                        arrlist_edittext = new ArrayList<SetGetEditText>();
                                        arrlist_spinner = new ArrayList<SetGetSpinner>();
                                        arrlist_checkbox = new ArrayList<SetGetCheckBox>();
                                        arrlist_singlecheckbox = new ArrayList<SetGetSingleCheckbox>();
                                        arrlist_tvdate = new ArrayList<SetGetTextview>();


                                        // This key is required, so if it is missing the fixed
                                        // fields are already filled but no custom views are built.
                                        // The container is cleared only when there are fields to
                                        // add.
                                        JSONArray custom_fields_content = jobjtab_data.getJSONArray("custom_fields_content");
                                        if (custom_fields_content.length() > 0) {
                                            ln_customfield.removeAllViews();
                                            for (int k = 0; k < custom_fields_content.length(); k++) {
                                                JSONObject jobj = custom_fields_content.getJSONObject(k);
                                                // The upper-cased title is used for the on-screen
                                                // label, and the original title for "can not be
                                                // blank" messages. field_title supplies the column
                                                // name that is sent.
                                                String TITLE = jobj.getString("title").trim().toUpperCase();
                                                String TITLE1 = jobj.getString("title").trim();
                                                String REQUIRED = jobj.getString("REQUIRED").trim();
                                                // The value is not trimmed, so leading or trailing
                                                // spaces take part in the option matches below.
                                                String VALUE = jobj.getString("value");
                                                String TYPE = jobj.getString("TYPE").trim();
                                                String SELECT_OPTIONS = jobj.getString("SELECT_OPTIONS").trim();
                                                String COLUMN = jobj.getString("field_title").trim();

                                                LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(
                                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT);

                                                TextView tvtitle = new TextView(getActivity());
                                                tvtitle.setLayoutParams(title_params);
                                                tvtitle.setTypeface(null, Typeface.BOLD);
                                                tvtitle.setText(TITLE);
                                                tvtitle.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                tvtitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.schedule_text_color));
                                                ln_customfield.addView(tvtitle);

                                                LinearLayout.LayoutParams value_params = new LinearLayout.LayoutParams(
                                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT);

                                                final TextView tvvalue = new TextView(getActivity());
                                                arrlist_textview.add(tvvalue);
                                                tvvalue.setLayoutParams(value_params);
                                                // Blank and "null" values show "-", and VALUE becomes
                                                // "", so the edit views below start empty.
                                                if (VALUE.equalsIgnoreCase("") || VALUE.equalsIgnoreCase("null")) {
                                                    tvvalue.setText("-");
                                                    VALUE = "";
                                                } else {
                                                    // Strips the framing the save uses: "||Red||Blue||"
                                                    // becomes ", Red, Blue, " and then "Red, Blue". A
                                                    // bare "||" is excluded because it would become ", "
                                                    // and substring(2, 0) would throw.
                                                    if (VALUE.contains("||") && !VALUE.equals(",") && !VALUE.equals("||")) {
                                                        VALUE = VALUE.replace("||", ", ");
                                                        VALUE = VALUE.substring(2, VALUE.length() - 2);
                                                    }
                                                    // Numeric values pass through Util.roundNumber
                                                    // before being shown, and the edit field starts from
                                                    // that rounded text as well.
                                                    if (TYPE.equalsIgnoreCase("numeric")) {
                                                        VALUE = Util.roundNumber(VALUE);
                                                    }
                                                    tvvalue.setText(VALUE);
                                                }
                                                tvvalue.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, PixelUtil.dpToPx(getActivity(), 3));
                                                tvvalue.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                                                ln_customfield.addView(tvvalue);


                                                // The type selects the input built under the value
                                                // label. An unrecognised TYPE gets only the title
                                                // and value label, adds nothing to the lists, and is
                                                // not saved.
                                                if (TYPE.equalsIgnoreCase("textarea")) {
                                                    LinearLayout.LayoutParams textArea_params = new LinearLayout.LayoutParams(
                                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                                            PixelUtil.dpToPx(getActivity(), 80));

                                                    textArea_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);

                                                    // A textarea is 80dp tall and multi-line; its
                                                    // newlines are converted to CRLF on save.
                                                    final EditText et_textarea = new EditText(getActivity());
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
                                                    // Single-line text input that starts with the
                                                    // display form of the value.
                                                    final EditText et_text = new EditText(getActivity());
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
                                                    ArrayList<CheckBox> listcheckbox = new ArrayList<CheckBox>();
                                                    // Checked options come from the display form split
                                                    // on ", ", and options from SELECT_OPTIONS split on
                                                    // CRLF. With value "Red, Blue" and options
                                                    // "Red\r\nGreen\r\nBlue", Red and Blue start
                                                    // checked. Matching is exact and case-sensitive.
                                                    String[] checklist = VALUE.split(", ");
                                                    String[] arr = SELECT_OPTIONS.split("\r\n");

                                                    LinearLayout.LayoutParams checkbox_params = new LinearLayout.LayoutParams(
                                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                                    checkbox_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5));

                                                    // split never returns an empty array here; a blank
                                                    // SELECT_OPTIONS gives one checkbox with empty text.
                                                    if (arr.length > 0) {
                                                        for (int m = 0; m < arr.length; m++) {
                                                            CheckBox checkbox = new CheckBox(getActivity());
                                                            checkbox.setVisibility(View.GONE);
                                                            checkbox.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                            checkbox.setLayoutParams(checkbox_params);
                                                            checkbox.setButtonDrawable(R.drawable.custom_checkbox_design);
                                                            listcheckbox.add(checkbox);
                                                            checkbox.setText(arr[m]);
                                                            if (checklist.length > 0) {
                                                                for (int l = 0; l < checklist.length; l++) {
                                                                    if (arr[m].equals(checklist[l])) {
                                                                        checkbox.setChecked(true);
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                            ln_customfield.addView(checkbox);
                                                        }
                                                        // The group is recorded after its boxes are built,
                                                        // so the save reads them in option order.
                                                        SetGetCheckBox setget = new SetGetCheckBox();
                                                        setget.setTitle(TITLE1);
                                                        setget.setRequired(REQUIRED);
                                                        setget.setColumnName(COLUMN);
                                                        setget.setCheckboxlist(listcheckbox);
                                                        arrlist_checkbox.add(setget);
                                                    }
                                                } else if (TYPE.equalsIgnoreCase("numeric")) {
                                                    final EditText et_textnumeric = new EditText(getActivity());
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
                                                    // The numeric keyboard is requested, but the field
                                                    // still starts from the rounded display value.
                                                    et_textnumeric.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                                                    et_textnumeric.setText(VALUE);
                                                    ln_customfield.addView(et_textnumeric);
                                                } else if (TYPE.equalsIgnoreCase("select")) {
                                                    // Options are split on real CRLF only, unlike autos
                                                    // and edits, which also accept escaped separators.
                                                    String[] arr = Util.withStoredOption(SELECT_OPTIONS.split("\r\n"), VALUE);

                                                    LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(
                                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                                            PixelUtil.dpToPx(getActivity(), 45));
                                                    spinner_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);

                                                    // The spinner is recorded before its adapter is set;
                                                    // the save reads getSelectedItem at click time, so
                                                    // only the final state matters.
                                                    Spinner spinner = new Spinner(getActivity());

                                                    SetGetSpinner setget = new SetGetSpinner();
                                                    setget.setTitle(TITLE1);
                                                    setget.setRequired(REQUIRED);
                                                    setget.setSpinner(spinner);
                                                    setget.setColumnName(COLUMN);
                                                    arrlist_spinner.add(setget);

                                                    final ArrayAdapter adp1 = new ArrayAdapter(getActivity(), R.layout.spinner_item, arr);
                                                    spinner.setAdapter(adp1);

                                                    spinner.setVisibility(View.GONE);
                                                    spinner.setBackgroundResource(R.drawable.addreq_spinner_bg);
                                                    spinner.setLayoutParams(spinner_params);

                                                    // The match ignores case and has no break, so the
                                                    // last matching option wins. With no match the
                                                    // stored value is put at position 0 and stays
                                                    // selected, so a save sends it back.
                                                    for (int j = 0; j < arr.length; j++) {
                                                        if (VALUE.equalsIgnoreCase(arr[j])) {
                                                            spinner.setSelection(j);
                                                        }
                                                    }
                                                    ln_customfield.addView(spinner);
                                                } else if (TYPE.equalsIgnoreCase("autos")) {
                                                    // The value "---" turns the field into free text, so
                                                    // the user can type a value not in the list; that
                                                    // text is saved like any other text input.
                                                    if (VALUE.equals("---")) {
                                                        final EditText et_text = new EditText(getActivity());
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
                                                        if (!SELECT_OPTIONS.contains("N/A")) {
                                                            // Options without "N/A" anywhere in them are framed
                                                            // by it: "X\r\nY" becomes "N/A\r\nX\r\nY\r\n---",
                                                            // giving four choices. A substring such as "N/Apple"
                                                            // also counts and skips the framing.
                                                            SELECT_OPTIONS = "N/A\r\n" + SELECT_OPTIONS + "\r\n" + "---";

                                                        }
                                                        // Literal backslash escapes are turned into real
                                                        // CRLF, so options written as "X\\r\\nY" still split
                                                        // into separate entries.
                                                        if (SELECT_OPTIONS.contains("\\"))
                                                            SELECT_OPTIONS = SELECT_OPTIONS.replace("\\r\\n", "\r\n");

                                                        String[] arr = SELECT_OPTIONS.split("\r\n");

                                                        LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(
                                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                PixelUtil.dpToPx(getActivity(), 45));
                                                        spinner_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);

                                                        Spinner spinner = new Spinner(getActivity());

                                                        SetGetSpinner setget = new SetGetSpinner();
                                                        setget.setTitle(TITLE1);
                                                        setget.setRequired(REQUIRED);
                                                        setget.setSpinner(spinner);
                                                        setget.setColumnName(COLUMN);
                                                        arrlist_spinner.add(setget);

                                                        final ArrayAdapter adp1 = new ArrayAdapter(getActivity(), R.layout.spinner_item, arr);
                                                        spinner.setAdapter(adp1);

                                                        spinner.setVisibility(View.GONE);
                                                        spinner.setBackgroundResource(R.drawable.addreq_spinner_bg);
                                                        spinner.setLayoutParams(spinner_params);
                                                        // As with select fields, the last case-insensitive
                                                        // match wins. An unmatched value leaves position 0
                                                        // selected, which is "N/A" when the list was framed,
                                                        // and that is what a save sends.
                                                        for (int j = 0; j < arr.length; j++) {
                                                            if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                spinner.setSelection(j);
                                                            }
                                                        }
                                                        ln_customfield.addView(spinner);
                                                    }
                                                } else if (TYPE.equalsIgnoreCase("edits")) {

                                                    // Handled the same way as autos: "---" gives free
                                                    // text, and any other value gives a framed option
                                                    // spinner.
                                                    if (VALUE.equals("---")) {
                                                        final EditText et_text = new EditText(getActivity());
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
                                                        if (!SELECT_OPTIONS.contains("N/A")) {
                                                            SELECT_OPTIONS = "N/A\r\n" + SELECT_OPTIONS + "\r\n" + "---";
                                                        }
                                                        if (SELECT_OPTIONS.contains("\\"))
                                                            SELECT_OPTIONS = SELECT_OPTIONS.replace("\\r\\n", "\r\n");

                                                        String[] arr = SELECT_OPTIONS.split("\r\n");

                                                        LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(
                                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                PixelUtil.dpToPx(getActivity(), 45));
                                                        spinner_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);

                                                        Spinner spinner = new Spinner(getActivity());

                                                        SetGetSpinner setget = new SetGetSpinner();
                                                        setget.setTitle(TITLE1);
                                                        setget.setRequired(REQUIRED);
                                                        setget.setSpinner(spinner);
                                                        setget.setColumnName(COLUMN);
                                                        arrlist_spinner.add(setget);

                                                        final ArrayAdapter adp1 = new ArrayAdapter(getActivity(), R.layout.spinner_item, arr);
                                                        spinner.setAdapter(adp1);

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
                                                    LinearLayout.LayoutParams radiogroup_params = new LinearLayout.LayoutParams(
                                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                                    radiogroup_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);

                                                    // A "radio" field is one unlabeled checkbox under
                                                    // its title and value label, saved as "Y" or "".
                                                    CheckBox checkbox = new CheckBox(getActivity());
                                                    checkbox.setVisibility(View.GONE);
                                                    checkbox.setPadding(PixelUtil.dpToPx(getActivity(), 5), 0, 0, 0);
                                                    checkbox.setLayoutParams(radiogroup_params);
                                                    checkbox.setButtonDrawable(R.drawable.custom_checkbox_design);
                                                    // Compared ignoring case, so a stored "y" also
                                                    // starts checked.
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
                                                    // Fixed 130dp by 37dp box with a calendar icon at
                                                    // its start; tapping it opens a picker.
                                                    LinearLayout.LayoutParams date_params = new LinearLayout.LayoutParams(
                                                            PixelUtil.dpToPx(getActivity(), 130),
                                                            PixelUtil.dpToPx(getActivity(), 37));
                                                    date_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);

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

                                                    // Captured when the field is built, so the picker
                                                    // opens at that day rather than at the field's
                                                    // current date. Unlike the birth date, no
                                                    // future-date check is applied.
                                                    final Calendar calender = Calendar.getInstance();
                                                    tv_date.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                                                                @Override
                                                                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                                                      int dayOfMonth) {
                                                                    Calendar newDate = Calendar.getInstance();
                                                                    newDate.set(year, monthOfYear, dayOfMonth);
                                                                    tv_date.setText("" + dateFormatter2.format(newDate.getTime()));
                                                                }
                                                            }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender
                                                                    .get(Calendar.DAY_OF_MONTH)).show();
                                                        }
                                                    });
                                                }
                                                // A 2px divider with 5dp above and below separates
                                                // consecutive fields; none follows the last one.
                                                if (k != custom_fields_content.length() - 1) {
                                                    View v = new View(getActivity());
                                                    LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                                                    view_params.setMargins(0, PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5));
                                                    v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.LightBlack_border));
                                                    v.setLayoutParams(view_params);
                                                    ln_customfield.addView(v);
                                                }
                                            }
                                        }
                                        // Stops the tab loop after General Info, so later tabs in
                                        // the response are never read.
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        CrashReport.sendCrashReport(getActivity(), Parent_Student_General_Info.class.getSimpleName(), e);
                        e.printStackTrace();
                        // The toast is skipped when the fragment has no activity, since the
                        // message needs a context.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Runs after the try/catch, so the dialog is dismissed whether parsing
                    // succeeded or was caught.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error, the refresh fragment replaces the content with
                    // the network-error text, and the dialog is dismissed.
                    VolleyLog.d(TAG, "Error: ");
                    try {
                        MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_stu_gen_info_search, ln_refresh, getResources().getString(R.string.network_error));
                    } catch (Exception e) {
                        CrashReport.sendCrashReport(getActivity(), Parent_Student_General_Info.class.getSimpleName(), e);
                        e.printStackTrace();
                    }
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The Authorization header is added only when a token exists; otherwise the
                    // request goes out with no extra headers.
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Posts the collected details. When offline it only toasts, so the edits stay on screen and
     * the user can tap Save again.
     */
    private void sendData(String url, final String parrentid, final String studentid, final String schoolyear, final String schoolid, final String details) {
        if (!Util.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "" + getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        } else {
            showpDialog();
            // A POST StringRequest, so Volley form-encodes the map from getParams as the body.
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        // These belong to the listener object, so each save request starts with
                        // empty values.
                        String update_success = "";
                        String update_msg = "";

                        @Override
                        public void onResponse(String response) {
                            try {
                                Util util = new Util();
                                // A null response skips parsing; the dialog is still dismissed
                                // below.
                                if (response != null) {
                                    JSONObject jobj = util.getjsonobject(response);
                                    update_success = jobj.getString("update_success");
                                    update_msg = jobj.getString("update_msg");
                                    // "1" in any case counts as success; any other value shows the
                                    // server's update_msg and leaves edit mode open.
                                    if (update_success.equalsIgnoreCase("1")) {
                                        // Opens a new Parent_Student_Info for the same id with a
                                        // fade transition, so the profile is reloaded from the
                                        // server; this activity is not finished here.
                                        Intent intent = new Intent(getActivity(), Parent_Student_Info.class);
                                        intent.putExtra("id", Parent_Student_Info.id);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    } else {
                                        Toast.makeText(getActivity(), "" + update_msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(getActivity(), Parent_Student_General_Info.class.getSimpleName(), e);
                            }
                            hidepDialog();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any Volley error gives a generic network-error toast, and the typed
                            // values are kept.
                            Toast.makeText(getActivity(), "" + getResources().getString(R.string.network_error), Toast
                                    .LENGTH_SHORT).show();
                            hidepDialog();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("parent_id", parrentid);
                    params.put("student_id", studentid);
                    params.put("syear", schoolyear);
                    params.put("school_id", schoolid);
                    params.put("profile_id", AppData.PARENT_PROFILE_ID);
                    params.put("action_type", "update_general_info");
                    params.put("details", details);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }

    /**
     * Used by the edit icon listener to reveal generated custom inputs.
     */
    private void showView(View v) {
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Used by the edit icon listener to hide the custom value labels.
     */
    private void hideView(View v) {
        v.setVisibility(View.GONE);
    }

    /**
     * The isShowing guard makes repeated show calls harmless, such as a save started while the
     * dialog is already up.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * The guard lets both the success and error paths call this without checking whether the other
     * path already dismissed the dialog.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
