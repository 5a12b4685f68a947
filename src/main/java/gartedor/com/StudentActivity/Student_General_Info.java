/*
 * Loads one student's general information from the web service, shows it as read-only text, and
 * lets the user edit and save it back. get_student_info sends an authorized GET and parses the
 * response. The parse fills the standard views, backs the ethnicity spinner with arrayList, and
 * builds a row for each custom field, recording each editor in one of the arrlist_* lists. The
 * edit icon reads those lists to hide the read-only views and show the editors. The save button
 * validates the editors, reads the same lists to build a JSON array of column/value pairs, and
 * sendData posts it. Because edit and save depend on these lists, they only cover custom fields
 * once a response has been parsed.
 */
package gartedor.com.StudentActivity;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.squareup.picasso.Picasso;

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
 * To handle general info of student
 * Update general info of student
 */

public class Student_General_Info extends Fragment {

    /**
     * Declared final with null, so every fallback profile-image call in the response handler
     * passes null as its display options.
     */
    private final DisplayImageOptions displayImageOptions = null;
    /**
     * One progress dialog is shared by the load request and the save request. showpDialog and
     * hidepDialog check isShowing first, so a second show call does not stack a second dialog.
     */
    private ProgressDialog dialog;

    /**
     * Read-only views of the standard fields. They stay visible until the edit icon is tapped.
     * tvstudentid and _tvstudentid both receive STUDENT_ID, and tvgrade has no editor.
     */
    private TextView tv_stname, tvstudentid, tv_commonname, tv_date_of_birth, tvemail, tvgender, tvethenticity, tvprimarylanguage,
            tvphone, _tvstudentid, tvalternateid, tvgrade;
    /**
     * The edit icon is made visible or gone by the response's can_edit flag. im_profilepic gets
     * either the PHOTO URL or a gender-based drawable.
     */
    private ImageView iv_edit_general_info, im_profilepic;
    /**
     * ln_refresh hosts the refresh fragment added when there is no connection or the GET fails.
     * ln_customfield holds the rows that are generated for custom fields.
     */
    private LinearLayout ln_refresh, ln_customfield;

    /**
     * Used only as the tag for the Volley debug log in the GET error listener.
     */
    private final String TAG = Student_General_Info.class.getSimpleName();
    /**
     * Scratch string reused while parsing a row. It first holds the composed display name and is
     * then overwritten by each field in turn, so it keeps only the last field read.
     */
    private String data = "";
    /**
     * Holds the entry being built for each standard column on save. A new object is created for
     * every column before it is put into the array.
     */
    private JSONObject jobj_fielddata;

    /**
     * Ethnicity entries from the last response. Each map holds ETHNICITY_ID and ETHNICITY_NAME,
     * and spinner positions index this list directly. It is null until the first response, and it
     * is rebuilt on every response. It may gain one extra entry that has only a name.
     */
    private ArrayList<HashMap<String, String>> arrayList = null;

    /**
     * Editors for the standard fields. They are hidden until edit mode and are prefilled from the
     * response, with an empty string where the server sent "null".
     */
    private EditText et_fname, et_mname, et_lname, et_common_name, et_email, et_primary_language, et_phone, et_altid;
    /**
     * A TextView rather than an EditText. A tap opens the date picker, and the text is either the
     * "MMM dd, yyyy" form or "-".
     */
    private TextView et_dateof_birth;
    /**
     * At most one button can be checked. Save refuses to send while getCheckedRadioButtonId is -1.
     */
    private RadioGroup rdgrp_gender;
    private RadioButton radio_male, radio_female;
    /**
     * Its adapter is built from arrayList, so the selected position can be used as an index into
     * that list.
     */
    private Spinner sp_ethnecity;
    /**
     * Shown only by the edit icon's click.
     */
    private Button btn_student_general_info_save;
    /**
     * The read-only value view of each custom field. The edit click hides every one of them.
     */
    private ArrayList<TextView> arrlist_textview = new ArrayList<>();
    /**
     * Custom text, textarea and numeric editors, plus the free-text form of autos/edits fields.
     * Each entry pairs the widget with its title, required flag and column name.
     */
    private ArrayList<SetGetEditText> arrlist_edittext = new ArrayList<>();
    /**
     * Custom select, autos and edits dropdowns. On save the selected label is sent with no
     * required check.
     */
    private ArrayList<SetGetSpinner> arrlist_spinner = new ArrayList<>();
    /**
     * One entry per multiple-choice field, each holding all of that field's checkboxes.
     */
    private ArrayList<SetGetCheckBox> arrlist_checkbox = new ArrayList<>();
    /**
     * Custom "radio" fields, which are built as a single checkbox that is sent as "Y" or "".
     */
    private ArrayList<SetGetSingleCheckbox> arrlist_singlecheckbox = new ArrayList<>();
    /**
     * Custom date fields, whose TextView text is sent as it stands.
     */
    private ArrayList<SetGetTextview> arrlist_tvdate = new ArrayList<>();

    /**
     * dateFormatter writes the date of birth as "MMM dd, yyyy" and dateFormatter2 writes custom
     * dates as "yyyy-MM-dd". Locale.US keeps the month abbreviation in English whatever the device
     * locale is.
     */
    private SimpleDateFormat dateFormatter, dateFormatter2;
    /**
     * Rebuilt by FetchDateOfBirth on every tap, so it is only non-null after the first tap has
     * called that method.
     */
    private DatePickerDialog fromDatePickerDialog;

    /**
     * Only inflates the layout. All view lookups and the network call happen in onActivityCreated,
     * once the layout is part of the activity.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.student_general_info, container, false);
    }

    /**
     * Wires up the whole screen. It looks up views, starts the load request, and installs the
     * edit, date-of-birth and save listeners. The views are found through the activity, which
     * searches the whole window, including this fragment's layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Must run first so the fragment's lifecycle state is set before any views are used.
        super.onActivityCreated(savedInstanceState);

        //set default thread exception handler
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

        //dialog
        dialog = MyCustomProgressDialog.ctor(getActivity());
        // The user cannot dismiss the dialog with back, so only hidepDialog closes it, and that
        // runs in every response and error path.
        dialog.setCancelable(false);

        //To set date format
        dateFormatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        // The custom-date pickers use this pattern, so a picked custom date becomes text such as
        // four-digit year, month and day joined by dashes.
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        //linear layout which is visible when no network is available
        ln_refresh = (LinearLayout) getActivity().findViewById(R.id.ln_stu_gen_info_search);


        // Every generated custom-field row is added here. The container is cleared before a
        // non-empty rebuild.
        ln_customfield = (LinearLayout) getActivity().findViewById(R.id.ln_customfield_generalinfo);

        // Each lookup below casts to the widget type expected for that id in the layout, and a
        // mismatch would throw ClassCastException here.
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

        // Filled either by Picasso from the PHOTO URL or by ImageLoader with a gender drawable.
        im_profilepic = (ImageView) getActivity().findViewById(R.id.im_profilepic);
        iv_edit_general_info = (ImageView) getActivity().findViewById(R.id.iv_edit_general_info);


        // The first, middle and last name editors replace tv_stname in edit mode, and save sends
        // them as separate columns.
        et_fname = (EditText) getActivity().findViewById(R.id.et_fname);
        et_mname = (EditText) getActivity().findViewById(R.id.et_mname);
        et_lname = (EditText) getActivity().findViewById(R.id.et_lname);
        et_common_name = (EditText) getActivity().findViewById(R.id.et_common_name);
        // Cast to TextView even though it sits among the editors, because its text is set only
        // through the date picker.
        et_dateof_birth = (TextView) getActivity().findViewById(R.id.et_dateof_birth);
        et_email = (EditText) getActivity().findViewById(R.id.et_email);
        et_phone = (EditText) getActivity().findViewById(R.id.et_phone);
        et_altid = (EditText) getActivity().findViewById(R.id.et_altid);
        et_primary_language = (EditText) getActivity().findViewById(R.id.et_primary_language);
        // The gender group and its two buttons are checked from the response's GENDER value.
        rdgrp_gender = (RadioGroup) getActivity().findViewById(R.id.rdgrp_gender);
        sp_ethnecity = (Spinner) getActivity().findViewById(R.id.sp_ethnecity);
        radio_male = (RadioButton) getActivity().findViewById(R.id.radio_male);
        radio_female = (RadioButton) getActivity().findViewById(R.id.radio_female);


        // Hidden by default in the layout, presumably, and shown only by the edit icon click.
        btn_student_general_info_save = (Button) getActivity().findViewById(R.id.btn_student_general_info_save);

        // School, school year and student id come from AppData and are concatenated as they are
        // into the query string. The same URL shape without a query is used for the POST.
        String st_general_info_url = AppData.host + "/webservice/student/stu_info.php?school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&student_id=" + AppData.STUDENT_ID;

        //call to get student info
        get_student_info(st_general_info_url);


        //click to edit fields of general info
        iv_edit_general_info.setOnClickListener(new OnClickListener() {
            // Switches every standard field from its read-only view to its editor, then does the
            // same for every custom widget recorded by the last parse. Nothing in this class
            // switches back; the views only return to read-only when the screen is rebuilt.
            @Override
            public void onClick(View v) {

                // The single composed-name view is replaced by three separate name editors.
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


                // Save becomes reachable only through this click.
                btn_student_general_info_save.setVisibility(View.VISIBLE);

                // These lists are empty until a response has built custom fields, so an earlier
                // click switches only the standard fields.
                for (int k = 0; k < arrlist_textview.size(); k++) {
                    hideView(arrlist_textview.get(k));
                }

                for (int k = 0; k < arrlist_edittext.size(); k++) {
                    showView(arrlist_edittext.get(k).getEdittext());
                }

                for (int k = 0; k < arrlist_spinner.size(); k++) {
                    showView(arrlist_spinner.get(k).getSpinner());
                }

                // Each multiple-choice field has several checkboxes, so the inner loop shows each
                // box of each group.
                for (int k = 0; k < arrlist_checkbox.size(); k++) {
                    for (int l = 0; l < arrlist_checkbox.get(k).getCheckboxlist().size(); l++) {
                        showView(arrlist_checkbox.get(k).getCheckboxlist().get(l));
                    }
                }

                // Date fields are TextViews that open a picker, shown here in place of the value
                // text.
                for (int k = 0; k < arrlist_tvdate.size(); k++) {
                    showView(arrlist_tvdate.get(k).getTextview());
                }

                for (int k = 0; k < arrlist_singlecheckbox.size(); k++) {
                    showView(arrlist_singlecheckbox.get(k).getCheckbox());
                }
            }
        });


        // The date of birth is chosen only through the picker, never typed.
        et_dateof_birth.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Must run before show, because it assigns fromDatePickerDialog; on the first tap
                // that field is still null. A new dialog opening on today's date is built on each
                // tap.
                FetchDateOfBirth();
                fromDatePickerDialog.show();
            }
        });

        btn_student_general_info_save.setOnClickListener(new OnClickListener() {
            // Checks in this order: first name, last name, date of birth, gender, then email. The
            // first failure shows a toast and nothing is sent. Then the JSON array is built, where
            // a required custom field left empty returns early, also without sending.
            @Override
            public void onClick(View v) {

                // Each standard value is trimmed, so a field of only spaces counts as empty for
                // the checks below.
                String fname = et_fname.getText().toString().trim();
                String mname = et_mname.getText().toString().trim();
                String lname = et_lname.getText().toString().trim();

                String email = et_email.getText().toString().trim();
                String commonname = et_common_name.getText().toString().trim();
                String primarylanguage = et_primary_language.getText().toString().trim();
                String phoneno = et_phone.getText().toString().trim();
                String alternateid = et_altid.getText().toString().trim();
                // The shown "MMM dd, yyyy" text is converted by Util.changedateformateyymmdd with
                // the "yyyy-MM-dd" target. The check below treats an empty result as no date
                // chosen.
                String dob = Util.changedateformateyymmdd(et_dateof_birth.getText().toString().trim(),"yyyy-MM-dd");
                // The spinner adapter is built from arrayList, so the selected position indexes
                // this same list. When the list is not loaded or has no selection, an empty
                // ethnicity is sent.
                int ethnicityPos = sp_ethnecity.getSelectedItemPosition();
                String ethnicity = (arrayList != null && ethnicityPos >= 0 && ethnicityPos < arrayList.size()) ? arrayList.get(ethnicityPos).get("ETHNICITY_NAME") : "";

                // Stays empty unless a checked radio button supplies its label.
                String gender = "";

                if (fname.equals("")) {
                    Toast.makeText(getActivity(), "Please enter First name", Toast.LENGTH_SHORT).show();
                } else if (lname.equals("")) {
                    Toast.makeText(getActivity(), "Please enter Last name", Toast.LENGTH_SHORT).show();
                } else if (dob.equals("")) {
                    Toast.makeText(getActivity(), "Please select date of birth", Toast.LENGTH_SHORT).show();
                } else if (rdgrp_gender.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(getActivity(), "Please select Gender", Toast.LENGTH_SHORT).show();
                } else {
                    int selectId = rdgrp_gender.getCheckedRadioButtonId();
                    if (selectId != -1) {
                        // The checked button is found by id through the activity, and its visible
                        // label, such as "Male", is what gets sent.
                        RadioButton radioButton = (RadioButton) getActivity().findViewById(selectId);
                        gender = radioButton.getText().toString();
                    }

                    // isValidEmail returns true for a mismatch, so the toast appears only for a
                    // non-empty address that fails the pattern. An empty email skips the check and
                    // is sent as "".
                    if (email.length() > 0 && isValidEmail(email)) {
                        Toast.makeText(getActivity(), "Not a Valid Email!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any JSONException, or other exception while reading widgets, is printed
                        // and reported through CrashReport, and no request is sent.
                        try {
                            // The array always starts with the eleven standard columns in this
                            // fixed order, followed by the custom fields grouped by widget kind.
                            // Each entry is an object with "column" and "value".
                            JSONArray jarr_fielddata = new JSONArray();
                            // A new object per column is required. JSONArray.put stores the
                            // reference, so refilling one shared object would overwrite every
                            // earlier entry.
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
                            // Sent in the "yyyy-MM-dd" form produced above, not the displayed
                            // form.
                            jobj_fielddata.put("column", "BIRTHDATE");
                            jobj_fielddata.put("value", dob);
                            jarr_fielddata.put(jobj_fielddata);

                            jobj_fielddata = new JSONObject();
                            jobj_fielddata.put("column", "EMAIL");
                            jobj_fielddata.put("value", email);
                            jarr_fielddata.put(jobj_fielddata);

                            jobj_fielddata = new JSONObject();
                            // Holds the radio button's label text, for example "Female".
                            jobj_fielddata.put("column", "GENDER");
                            jobj_fielddata.put("value", gender);
                            jarr_fielddata.put(jobj_fielddata);

                            jobj_fielddata = new JSONObject();
                            // Holds the name taken from arrayList at the spinner's position, which
                            // may be the extra stored entry added during parsing.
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


                            //To add custom columns value to array
                            for (int k = 0; k < arrlist_edittext.size(); k++) {
                                JSONObject jobj = new JSONObject();
                                String s = arrlist_edittext.get(k).getEdittext().getText().toString();
                                String title = arrlist_edittext.get(k).getTitle();
                                String required = arrlist_edittext.get(k).getRequired();
                                if (required.equalsIgnoreCase("Y") && s.equals("")) {
                                    Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Bare line feeds become CRLF only when the text has no CRLF at
                                // all. "a\nb" becomes "a\r\nb", but text that already holds one
                                // CRLF keeps any lone LFs unchanged.
                                if (s.contains("\n") && !s.contains("\r\n")) {
                                    s = s.replace("\n", "\r\n");
                                }
                                // The column name is the custom field's field_title from the
                                // response, not its display title.
                                jobj.put("column", arrlist_edittext.get(k).getColumnName());
                                jobj.put("value", s);
                                jarr_fielddata.put(jobj);
                            }

                            // Dropdowns have no required check. The label of the selected item is
                            // sent, including added entries such as "N/A" or "---".
                            for (int k = 0; k < arrlist_spinner.size(); k++) {
                                JSONObject jobj = new JSONObject();
                                jobj.put("column", arrlist_spinner.get(k).getColumnName());
                                // getSelectedItem is read from the adapter set when the field was
                                // built, so the sent value is an option label rather than an
                                // index.
                                jobj.put("value", arrlist_spinner.get(k).getSpinner().getSelectedItem().toString());
                                jarr_fielddata.put(jobj);
                            }

                            for (int k = 0; k < arrlist_checkbox.size(); k++) {
                                // Multiple-choice values are encoded by starting with "," and
                                // appending each checked label plus "||", then turning the leading
                                // comma into "||". With "A" and "B" checked this gives ",A||B||" and
                                // then "||A||B||". A comma inside a label is kept.
                                // With nothing checked the value stays "," and is sent as "".
                                String s = ",";

                                for (int l = 0; l < arrlist_checkbox.get(k).getCheckboxlist().size(); l++) {
                                    CheckBox cb = (CheckBox) arrlist_checkbox.get(k).getCheckboxlist().get(l);
                                    if (cb.isChecked()) {
                                        s += cb.getText().toString() + "||";
                                    }
                                }
                                String title = arrlist_checkbox.get(k).getTitle();
                                String required = arrlist_checkbox.get(k).getRequired();
                                // A value that is still "," means no box was checked, which blocks
                                // a required field.
                                if (required.equalsIgnoreCase("Y") && s.equals(",")) {
                                    Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                                    return;
                                }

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

                            // The date text is sent exactly as shown. That is the loaded value
                            // until a pick replaces it with the "yyyy-MM-dd" form.
                            for (int k = 0; k < arrlist_tvdate.size(); k++) {
                                String title = arrlist_tvdate.get(k).getTitle();
                                String s = arrlist_tvdate.get(k).getTextview().getText().toString();
                                String required = arrlist_tvdate.get(k).getRequired();
                                if (required.equalsIgnoreCase("Y") && s.equals("")) {
                                    Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                JSONObject jobj = new JSONObject();
                                jobj.put("column", arrlist_tvdate.get(k).getColumnName());
                                jobj.put("value", s);
                                jarr_fielddata.put(jobj);
                            }

                            // A single checkbox encodes checked as "Y" and unchecked as "". The
                            // loaded value is matched against "Y" case-insensitively.
                            for (int k = 0; k < arrlist_singlecheckbox.size(); k++) {
                                JSONObject jobj = new JSONObject();
                                String s;
                                if (arrlist_singlecheckbox.get(k).getCheckbox().isChecked()) {
                                    s = "Y";
                                } else {
                                    s = "";
                                }
                                String title = arrlist_singlecheckbox.get(k).getTitle();
                                String required = arrlist_singlecheckbox.get(k).getRequired();
                                // A required single checkbox has to be checked, because unchecked
                                // is the empty value.
                                if (required.equalsIgnoreCase("Y") && s.equals("")) {
                                    Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                jobj.put("column", arrlist_singlecheckbox.get(k).getColumnName());
                                jobj.put("value", s);
                                jarr_fielddata.put(jobj);
                            }


                            // The whole array is serialized into one string, which getParams sends
                            // as the form field "details".
                            String details = jarr_fielddata.toString();
                            // The URL ends in "?" with no query; the identifiers travel in the
                            // POST body instead.
                            String url = AppData.host + "/webservice/student/stu_info.php?";
                            //call to get send data to update fields
                            sendData(url, AppData.SCHOOL_ID, AppData.studentcurrentschoolyear, AppData.STUDENT_ID, details);
                        } catch (Exception e) {
                            // Errors are both printed and reported, and the dialog is never shown
                            // on this path because sendData was not reached.
                            e.printStackTrace();
                            CrashReport.sendCrashReport(getActivity(), Student_General_Info.class.getSimpleName(), e);
                        }
                    }
                }
            }
        });
    }

    //Returns true when the email id does not match the pattern
    private static boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        // The pattern is compiled again on every call. It is only called once per save.
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        // The negation makes the method return true for an address that does not match, which is
        // the case the caller rejects.
        return !matcher.matches();
    }

    //Date pick dialog to show current date by default
    private void FetchDateOfBirth() {
        // The picker opens on today, not on the date already shown in the field.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The picker's month is zero-based, which Calendar.set also expects, so it is
                // passed through unchanged. Hours, minutes and seconds keep the values from when
                // the date was set.
                newDate.set(year, monthOfYear, dayOfMonth);
                Date current = newDate.getTime();
                // Date.compareTo is positive when now is later than the pick. Picking tomorrow
                // gives a negative result and the toast. Picking today keeps the current time of
                // day, which is slightly earlier than the new Date() made next, so the result is
                // usually positive and today is accepted.
                int diff = new Date().compareTo(current);
                if(diff<=0){
                    Toast.makeText(getActivity(),"Please select a valid date!",Toast.LENGTH_LONG).show();
                }
                else{
                    // On acceptance the field shows the "MMM dd, yyyy" form, which save converts
                    // back. A rejected pick leaves the previous text as it was.
                    et_dateof_birth.setText("" + dateFormatter.format(newDate.getTime()));
                }


            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }


    //To get student info tab data from server
    private void get_student_info(String st_general_info_url) {
        // Offline: no request is made and no dialog is shown. The refresh fragment with the
        // no-connection text is placed in ln_refresh instead.
        if (!Util.isConnected(getActivity())) {
            try {
                // getActivity or getResources can throw if the fragment is detached, so that case
                // is reported instead of crashing.
                MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_stu_gen_info_search, ln_refresh, getResources().getString(R.string.no_connection));
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.sendCrashReport(getActivity(), Student_General_Info.class.getSimpleName(), e);
            }
        } else {
            //showing dialog
            showpDialog();

            //Creating custom request
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    st_general_info_url, null,
                    new Response.Listener<JSONObject>() {
                        // Runs on the main thread with the parsed JSON. Every failure inside,
                        // including missing keys, lands in the catch below, and the dialog is
                        // hidden in every case.
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // getJSONArray and getString throw when a key is absent. A
                                // response without tab_data, tab_data_success or ethnicity_data
                                // therefore fills nothing and shows the error toast.
                                JSONArray tab_data = response.getJSONArray("tab_data");
                                String tab_data_success = response.getString("tab_data_success");

                                // The ethnicity list is rebuilt and attached before any row is
                                // parsed. That way the selection code below can index spinner
                                // positions into arrayList.
                                JSONArray jarr_ethnicity_data = response.getJSONArray("ethnicity_data");
                                arrayList = new ArrayList<>();
                                for (int i = 0; i < jarr_ethnicity_data.length(); i++) {
                                    JSONObject jobj_ethnicitydata = jarr_ethnicity_data.getJSONObject(i);
                                    HashMap<String, String> hasmap = new HashMap<>();
                                    hasmap.put("ETHNICITY_ID", jobj_ethnicitydata.getString("ETHNICITY_ID"));
                                    hasmap.put("ETHNICITY_NAME", jobj_ethnicitydata.getString("ETHNICITY_NAME"));
                                    arrayList.add(hasmap);
                                }
                                // Setting a new adapter resets the spinner to position 0 whenever
                                // the list is non-empty.
                                sp_ethnecity.setAdapter(new EthenicityAdapater(getActivity(), arrayList));

                                // The success flag is compared as the string "1". Any other value
                                // leaves only the ethnicity spinner loaded.
                                if (tab_data_success.equals("1") && tab_data.length() > 0) {
                                    for (int i = 0; i < tab_data.length(); i++) {
                                        JSONObject jobjtab_data = tab_data.getJSONObject(i);
                                        String tab_name = jobjtab_data.getString("tab_name").trim();

                                        // Tabs without tab_success are skipped. The search wants
                                        // the tab named "General Info", in any case, whose
                                        // tab_success is "1". The break at the end of that branch
                                        // stops after the first match.
                                        if (jobjtab_data.has("tab_success")) {
                                            String tab_success = jobjtab_data.getString("tab_success").trim();
                                            if (tab_name.equalsIgnoreCase("General Info") && tab_success.equalsIgnoreCase("1")) {
                                                // can_edit "Y", in any case, shows the edit icon,
                                                // and any other value hides it.
                                                String can_edit = jobjtab_data.getString("can_edit").trim();
                                                if (can_edit.equalsIgnoreCase("Y")) {
                                                    iv_edit_general_info.setVisibility(View.VISIBLE);
                                                } else {
                                                    iv_edit_general_info.setVisibility(View.GONE);
                                                }

                                                //To set value to view for general info
                                                JSONArray jarr = jobjtab_data.getJSONArray("tab_content");
                                                // Every row of tab_content writes to the same views,
                                                // so when there are several rows the last one is
                                                // what remains.
                                                if (jarr.length() > 0) {
                                                    for (int j = 0; j < jarr.length(); j++) {
                                                        JSONObject jobj = jarr.getJSONObject(j);

                                                        // org.json's getString turns a JSON null into the
                                                        // text "null", which is why the checks below compare
                                                        // against "null" rather than Java null.
                                                        String f_name = jobj.getString("FIRST_NAME");
                                                        String m_name = jobj.getString("MIDDLE_NAME");
                                                        String l_name = jobj.getString("LAST_NAME");

                                                        // With first "F", middle "M" and last "L" the
                                                        // display is "L M F". With a blank middle, or the
                                                        // middle read as "null", it is "L, F".
                                                        if (m_name.trim().length() > 0 && !m_name.equals("null")) {
                                                            data = l_name + " " + m_name + " " + f_name;
                                                        } else {
                                                            data = l_name + ", " + f_name;
                                                        }

                                                        //To setText()
                                                        if (!f_name.equals("null") && !data.equals("")) {
                                                            et_fname.setText(f_name);
                                                        } else {
                                                            et_fname.setText("");
                                                        }
                                                        if (!l_name.equals("null") && !data.equals("")) {
                                                            et_lname.setText(l_name);
                                                        } else {
                                                            et_lname.setText("");
                                                        }
                                                        if (!m_name.equals("null") && !data.equals("")) {
                                                            et_mname.setText(m_name);
                                                        } else {
                                                            et_mname.setText("");
                                                        }

                                                        if (!data.equals("null") && !data.equals("")) {
                                                            tv_stname.setText(data);
                                                        } else {
                                                            tv_stname.setText("");
                                                        }

                                                        // The loader configuration is rebuilt for each row:
                                                        // normal thread priority, one cached size per image
                                                        // in memory, MD5 disk file names, a 100 MiB disk
                                                        // cache, and last-in-first-out tasks.
                                                        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getActivity());
                                                        config.threadPriority(Thread.NORM_PRIORITY);
                                                        config.denyCacheImageMultipleSizesInMemory();
                                                        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
                                                        config.diskCacheSize(100 * 1024 * 1024); // 100 MiB
                                                        config.tasksProcessingOrder(QueueProcessingType.LIFO);
                                                        config.writeDebugLogs();

                                                        // A PHOTO value that is non-empty and not "null", in
                                                        // any case, is loaded by Picasso. Otherwise a
                                                        // drawable is chosen by exact GENDER "Female" or
                                                        // "Male", and any other gender leaves the image as
                                                        // it was.
                                                        String img_url = jobj.getString("PHOTO");

                                                        // Initialize ImageLoader with configuration.
                                                        ImageLoader.getInstance().init(config.build());
                                                        ImageLoader imageLoader = ImageLoader.getInstance();
                                                        if (img_url != null && !img_url.equalsIgnoreCase("null") && !img_url.equals("")) {
                                                            Picasso.with(getActivity()).load(img_url).into(im_profilepic);
                                                        } else {
                                                            if (jobj.getString("GENDER").equals("Female")) {
                                                                imageLoader.displayImage("drawable://2131165346", im_profilepic, displayImageOptions);
                                                            }
                                                            if (jobj.getString("GENDER").equals("Male")) {
                                                                imageLoader.displayImage("drawable://2131165364", im_profilepic, displayImageOptions);
                                                            }
                                                        }
                                                        //To setText()
                                                        data = jobj.getString("STUDENT_ID");
                                                        if (data.equals("null")) {
                                                            tvstudentid.setText("-");
                                                            _tvstudentid.setText("-");
                                                        } else {
                                                            tvstudentid.setText(data);
                                                            _tvstudentid.setText(data);
                                                        }

                                                        // For fields with an editor, "null" shows "-" in the
                                                        // read-only view but leaves the editor empty. That
                                                        // keeps a "-" from being sent back on save.
                                                        data = jobj.getString("COMMON_NAME");
                                                        if (data.equals("null")) {
                                                            tv_commonname.setText("-");
                                                            et_common_name.setText("");
                                                        } else {
                                                            tv_commonname.setText(data);
                                                            et_common_name.setText(data);
                                                        }

                                                        // BIRTHDATE is converted to "MMM dd, yyyy" by
                                                        // Util.changeDateFormat, the same pattern the picker
                                                        // writes. For "null", the editor text is also "-",
                                                        // unlike the other editors.
                                                        data = jobj.getString("BIRTHDATE");
                                                        if (data.equals("null")) {
                                                            tv_date_of_birth.setText("-");
                                                            et_dateof_birth.setText("-");
                                                        } else {
                                                            tv_date_of_birth.setText(Util.changeDateFormat(data, "MMM dd, yyyy"));
                                                            et_dateof_birth.setText(Util.changeDateFormat(data, "MMM dd, yyyy"));
                                                        }

                                                        data = jobj.getString("EMAIL");
                                                        if (data.equals("null")) {
                                                            tvemail.setText("-");
                                                            et_email.setText("");
                                                        } else {
                                                            tvemail.setText(data);
                                                            et_email.setText(data);
                                                        }

                                                        // An empty gender is also shown as "-". The radio
                                                        // buttons below compare case-sensitively.
                                                        data = jobj.getString("GENDER");
                                                        if (data.equals("null") || data.equals("")) {
                                                            tvgender.setText("-");
                                                        } else {
                                                            tvgender.setText(data);
                                                        }

                                                        // "Male" checks the male button and "Female" the
                                                        // female one. Any other gender, including "" and
                                                        // "null", leaves both unchecked, so the save-time
                                                        // gender prompt asks for one.
                                                        if (data.equals("Male")) {
                                                            radio_male.setChecked(true);
                                                        } else if (data.equals("Female")) {
                                                            radio_female.setChecked(true);
                                                        }

                                                        // The read-only ethnicity text shows "-" for "null",
                                                        // while the spinner logic below still uses the raw
                                                        // value.
                                                        data = jobj.getString("ETHNICITY");
                                                        if (data.equals("null")) {
                                                            tvethenticity.setText("-");
                                                        } else {
                                                            tvethenticity.setText(data);
                                                        }

                                                        // The ethnicity is selected by exact name. An
                                                        // unmatched or "null" value is added as its own entry
                                                        // and selected, so a save sends it back as it was.
                                                        for (int l = 0; l < arrayList.size(); l++) {
                                                            if (data.equals(arrayList.get(l).get("ETHNICITY_NAME"))) {
                                                                sp_ethnecity.setSelection(l);
                                                                break;
                                                            }
                                                        }
                                                        // Example: with the list "A","B" and a stored "C",
                                                        // the loop finds nothing and the spinner is still at
                                                        // 0, so "A" is compared and does not match. A
                                                        // name-only entry "C" is appended as index 2, the
                                                        // adapter is rebuilt and 2 is selected. The entry
                                                        // has no ETHNICITY_ID. Each new response rebuilds
                                                        // arrayList, so such entries do not pile up.
                                                        if (arrayList.isEmpty() || !data.equals(arrayList.get(sp_ethnecity.getSelectedItemPosition()).get("ETHNICITY_NAME"))) {
                                                            HashMap<String, String> stored = new HashMap<String, String>();
                                                            // A stored "null" becomes an empty name, so saving
                                                            // sends an empty ethnicity rather than the text
                                                            // "null".
                                                            stored.put("ETHNICITY_NAME", data.equals("null") ? "" : data);
                                                            arrayList.add(stored);
                                                            sp_ethnecity.setAdapter(new EthenicityAdapater(getActivity(), arrayList));
                                                            sp_ethnecity.setSelection(arrayList.size() - 1);
                                                        }

                                                        data = jobj.getString("PRIMARY_LANGUAGE");
                                                        if (data.equals("null")) {
                                                            tvprimarylanguage.setText("-");
                                                            et_primary_language.setText("");
                                                        } else {
                                                            tvprimarylanguage.setText(data);
                                                            et_primary_language.setText(data);
                                                        }

                                                        data = jobj.getString("PHONE");
                                                        if (data.equals("null")) {
                                                            tvphone.setText("-");
                                                            et_phone.setText("");
                                                        } else {
                                                            tvphone.setText(data);
                                                            et_phone.setText(data);
                                                        }


                                                        data = jobj.getString("ALT_ID");
                                                        if (data.equals("null")) {
                                                            tvalternateid.setText("-");
                                                            et_altid.setText("");
                                                        } else {
                                                            tvalternateid.setText(data);
                                                            et_altid.setText(data);
                                                        }

                                                        // Grade is display-only and is never part of the
                                                        // save.
                                                        data = jobj.getString("GRADE_NAME");
                                                        if (data.equals("null")) {
                                                            tvgrade.setText("-");
                                                        } else {
                                                            tvgrade.setText(data);
                                                        }
                                                    }
                                                }

                                                //for custom fields of general info
                                                LinearLayout.LayoutParams editText_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PixelUtil.dpToPx(getActivity(), 35));
                                                editText_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);


                                                // Fresh lists replace the old ones so that widgets
                                                // from an earlier parse are neither toggled nor
                                                // sent. The edit and save listeners read these
                                                // fields at click time, so they see the new lists.
                                                arrlist_textview = new ArrayList<>();
                                                arrlist_edittext = new ArrayList<>();
                                                arrlist_spinner = new ArrayList<>();
                                                arrlist_checkbox = new ArrayList<>();
                                                arrlist_singlecheckbox = new ArrayList<>();
                                                arrlist_tvdate = new ArrayList<>();

                                                JSONArray custom_fields_content = jobjtab_data.getJSONArray("custom_fields_content");
                                                // With an empty array, the container keeps whatever
                                                // rows it had, while the lists above are already
                                                // empty.
                                                if (custom_fields_content.length() > 0) {
                                                    ln_customfield.removeAllViews();
                                                    for (int k = 0; k < custom_fields_content.length(); k++) {
                                                        JSONObject jobj = custom_fields_content.getJSONObject(k);
                                                        // TITLE, in upper case, is what the row shows.
                                                        // TITLE1 keeps the server's case and is used in the
                                                        // "can not be blank" toasts.
                                                        final String TITLE;
                                                        String TITLE1 = jobj.getString("title").trim();
                                                        TITLE = jobj.getString("title").trim().toUpperCase();
                                                        final String REQUIRED = jobj.getString("REQUIRED").trim();
                                                        // VALUE is not trimmed and may be the text "null".
                                                        // It is normalized below before any editor is
                                                        // filled.
                                                        String VALUE = jobj.getString("value");
                                                        final String TYPE = jobj.getString("TYPE").trim();
                                                        // Options are separated by CRLF. The autos and edits
                                                        // branches also handle an escaped backslash form of
                                                        // that separator.
                                                        String SELECT_OPTIONS = jobj.getString("SELECT_OPTIONS").trim();
                                                        // field_title is the name sent as "column" on save,
                                                        // so it must match what the update endpoint expects.
                                                        final String COLUMN = jobj.getString("field_title").trim();
                                                        //custom title of fields
                                                        LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                        TextView tvtitle = new TextView(getActivity());
                                                        tvtitle.setLayoutParams(title_params);
                                                        tvtitle.setText(TITLE);
                                                        tvtitle.setTypeface(null, Typeface.BOLD);
                                                        tvtitle.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                        tvtitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.schedule_text_color));
                                                        ln_customfield.addView(tvtitle);


                                                        //value of corresponding custom fields
                                                        LinearLayout.LayoutParams value_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                        TextView tvvalue = new TextView(getActivity());
                                                        // Recorded so that edit mode can hide this read-only
                                                        // value.
                                                        arrlist_textview.add(tvvalue);
                                                        tvvalue.setLayoutParams(value_params);

                                                        // Empty or "null", in any case, displays "-" and
                                                        // becomes "", so every editor built below starts
                                                        // blank.
                                                        if (VALUE.equalsIgnoreCase("") || VALUE.equalsIgnoreCase("null")) {
                                                            tvvalue.setText("-");
                                                            VALUE = "";
                                                        } else {
                                                            // A stored "||A||B||" becomes ", A, B, " after the
                                                            // replace. Cutting two characters from each end then
                                                            // gives "A, B", which is both displayed and split
                                                            // again by the multiple-choice branch.
                                                            if (VALUE.contains("||") && !VALUE.equals(",") && !VALUE.equals("||")) {
                                                                VALUE = VALUE.replace("||", ", ");
                                                                VALUE = VALUE.substring(2, VALUE.length() - 2);
                                                            }

                                                            // Only the exact lower-case "numeric" type is
                                                            // rounded, through Util.roundNumber. The rounded
                                                            // text is also what the numeric editor is filled
                                                            // with.
                                                            if (TYPE.equals("numeric")) {
                                                                VALUE = Util.roundNumber(VALUE);
                                                            }
                                                            tvvalue.setText(VALUE);
                                                        }

                                                        tvvalue.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, PixelUtil.dpToPx(getActivity(), 3));
                                                        tvvalue.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                                                        ln_customfield.addView(tvvalue);


                                                        //To set fild edit data type wise
                                                        if (TYPE.equalsIgnoreCase("textarea")) {

                                                            LinearLayout.LayoutParams textArea_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PixelUtil.dpToPx(getActivity(), 80));
                                                            textArea_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);

                                                            final EditText et_textarea = new EditText(getActivity());
                                                            et_textarea.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                            et_textarea.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                            et_textarea.setBackgroundResource(R.drawable.rect_edittext);
                                                            et_textarea.setTextColor(ContextCompat.getColor(getActivity(), R.color.Header_text_color));
                                                            // Every custom editor starts hidden. Only the edit
                                                            // click's loops show it.
                                                            et_textarea.setVisibility(View.GONE);

                                                            SetGetEditText setget = new SetGetEditText();

                                                            setget.setTitle(TITLE1);
                                                            setget.setRequired(REQUIRED);
                                                            setget.setEdittext(et_textarea);
                                                            setget.setColumnName(COLUMN);

                                                            arrlist_edittext.add(setget);

                                                            // This padding replaces the padding set a few lines
                                                            // above, leaving 5dp on the left and right.
                                                            et_textarea.setPadding(PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5), 0);
                                                            et_textarea.setLayoutParams(textArea_params);

                                                            // Filled with the normalized VALUE, so a blank or
                                                            // "null" stored value starts empty.
                                                            et_textarea.setText(VALUE);
                                                            ln_customfield.addView(et_textarea);
                                                        } else if (TYPE.equalsIgnoreCase("text")) {
                                                            final EditText et_text = new EditText(getActivity());

                                                            et_text.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                            et_text.setVisibility(View.GONE);
                                                            // Single-line keeps the Enter key from adding line
                                                            // breaks, unlike the textarea, whose line feeds save
                                                            // converts to CRLF.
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
                                                            // The normalized value "A, B" splits into "A" and
                                                            // "B", and each option is checked when it equals one
                                                            // of them exactly. An empty VALUE gives one empty
                                                            // entry, which checks nothing unless an option is
                                                            // itself empty.
                                                            String checklist[] = VALUE.split(", ");
                                                            String arr[] = SELECT_OPTIONS.split("\r\n");

                                                            LinearLayout.LayoutParams checkbox_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                            checkbox_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5));
                                                            // split always returns at least one element, so this
                                                            // test always passes and every multiple-choice field
                                                            // gets registered.
                                                            if (arr.length > 0) {
                                                                for (int m = 0; m < arr.length; m++) {
                                                                    CheckBox checkbox = new CheckBox(getActivity());
                                                                    // Checkboxes start hidden. The edit click shows them
                                                                    // through the group list registered below.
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

                                                                // One entry per field holds all of its checkboxes in
                                                                // option order, which is also the order their labels
                                                                // are joined in on save.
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
                                                            // A raw input type only changes the soft keyboard to
                                                            // digits; the text itself is not filtered here.
                                                            et_textnumeric.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                                                            et_textnumeric.setText(VALUE);
                                                            ln_customfield.addView(et_textnumeric);
                                                        } else if (TYPE.equalsIgnoreCase("select")) {
                                                            // The selection uses a case-insensitive match. With
                                                            // no break, the last matching option wins. With no
                                                            // match the stored value is put first and stays
                                                            // selected, and that one is sent on save.
                                                            String arr[] = Util.withStoredOption(SELECT_OPTIONS.split("\r\n"), VALUE);
                                                            LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, PixelUtil.dpToPx(getActivity(), 45));
                                                            spinner_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);

                                                            Spinner spinner = new Spinner(getActivity());

                                                            SetGetSpinner setget = new SetGetSpinner();
                                                            setget.setTitle(TITLE1);
                                                            setget.setRequired(REQUIRED);
                                                            setget.setSpinner(spinner);
                                                            setget.setColumnName(COLUMN);

                                                            arrlist_spinner.add(setget);

                                                            // Spinner positions follow the order of arr, which
                                                            // the selection loop below relies on.
                                                            spinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_item, arr));

                                                            spinner.setVisibility(View.GONE);
                                                            spinner.setBackgroundResource(R.drawable.addreq_spinner_bg);
                                                            spinner.setLayoutParams(spinner_params);
                                                            for (int j = 0; j < arr.length; j++) {
                                                                if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                    spinner.setSelection(j);
                                                                }
                                                            }

                                                            ln_customfield.addView(spinner);
                                                        } else if (TYPE.equalsIgnoreCase("autos")) {

                                                            // The stored text "---" switches an autos field to a
                                                            // free-text editor prefilled with "---". It is then
                                                            // saved through the editor list instead of the
                                                            // spinner list.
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
                                                                String arr[] = null;
                                                                // Unless the options already contain "N/A" anywhere,
                                                                // it is added first and "---" last. "X\r\nY" becomes
                                                                // "N/A\r\nX\r\nY\r\n---", so an unmatched value
                                                                // leaves "N/A" selected at index 0.
                                                                if (!SELECT_OPTIONS.contains("N/A")) {
                                                                    SELECT_OPTIONS = "N/A\r\n" + SELECT_OPTIONS + "\r\n---";

                                                                }
                                                                // Options that arrive with an escaped
                                                                // backslash-r-backslash-n separator are turned into
                                                                // real CRLF. This runs after the additions above,
                                                                // whose separators are already real, so one split
                                                                // handles both forms.
                                                                if (SELECT_OPTIONS.contains("\\")) {
                                                                    SELECT_OPTIONS = SELECT_OPTIONS.replace("\\r\\n", "\r\n");
                                                                }
                                                                arr = SELECT_OPTIONS.split("\r\n");
                                                                LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, PixelUtil.dpToPx(getActivity(), 45));
                                                                spinner_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);

                                                                // Registered in the spinner list, so the selected
                                                                // label, possibly "N/A" or "---", is sent on save
                                                                // with no required check.
                                                                Spinner spinner = new Spinner(getActivity());

                                                                SetGetSpinner setget = new SetGetSpinner();
                                                                setget.setTitle(TITLE1);
                                                                setget.setRequired(REQUIRED);
                                                                setget.setSpinner(spinner);
                                                                setget.setColumnName(COLUMN);

                                                                arrlist_spinner.add(setget);

                                                                spinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_item, arr));
                                                                spinner.setVisibility(View.GONE);
                                                                spinner.setBackgroundResource(R.drawable.addreq_spinner_bg);
                                                                spinner.setLayoutParams(spinner_params);


                                                                // Case-insensitive matching with no break, so the
                                                                // last matching option is the one selected.
                                                                for (int j = 0; j < arr.length; j++) {
                                                                    if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                        spinner.setSelection(j);
                                                                    }
                                                                }
                                                                ln_customfield.addView(spinner);
                                                            }

                                                        } else if (TYPE.equalsIgnoreCase("edits")) {

                                                            // Same as autos: a stored "---" gives a free-text
                                                            // editor prefilled with "---" in place of the
                                                            // dropdown.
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
                                                                String arr[] = null;
                                                                // The same option rule as autos: "N/A" first and
                                                                // "---" last unless "N/A" already occurs in the
                                                                // options.
                                                                if (!SELECT_OPTIONS.contains("N/A")) {
                                                                    SELECT_OPTIONS = "N/A\r\n" + SELECT_OPTIONS + "\r\n---";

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

                                                                spinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_item, arr));
                                                                spinner.setVisibility(View.GONE);
                                                                spinner.setBackgroundResource(R.drawable.addreq_spinner_bg);
                                                                spinner.setLayoutParams(spinner_params);


                                                                // An unmatched value leaves position 0 selected, and
                                                                // that label is what save sends.
                                                                for (int j = 0; j < arr.length; j++) {
                                                                    if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                        spinner.setSelection(j);
                                                                    }
                                                                }
                                                                ln_customfield.addView(spinner);
                                                            }

                                                        } else if (TYPE.equalsIgnoreCase("radio")) {

                                                            // A "radio" field becomes one checkbox with no label
                                                            // text of its own; the title row above names it.
                                                            LinearLayout.LayoutParams radiogroup_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                            radiogroup_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                            CheckBox checkbox = new CheckBox(getActivity());
                                                            checkbox.setVisibility(View.GONE);
                                                            checkbox.setPadding(PixelUtil.dpToPx(getActivity(), 5), 0, 0, 0);
                                                            checkbox.setLayoutParams(radiogroup_params);
                                                            checkbox.setButtonDrawable(R.drawable.custom_checkbox_design);
                                                            // Only "Y", in any case, checks the box. Save writes
                                                            // "Y" back, so an unchanged checked box round-trips
                                                            // as "Y".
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

                                                            // A 130 by 37 dp box with a calendar icon. It starts
                                                            // with the normalized stored value, or empty.
                                                            LinearLayout.LayoutParams date_params = new LinearLayout.LayoutParams(PixelUtil.dpToPx(getActivity(), 130), PixelUtil.dpToPx(getActivity(), 37));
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

                                                            // Captured once while the field is built, so each
                                                            // picker opens on that day rather than on the shown
                                                            // date.
                                                            final Calendar calender = Calendar.getInstance();

                                                            tv_date.setOnClickListener(new OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    // Unlike the date-of-birth picker, future dates are
                                                                    // accepted here. The pick is written as "yyyy-MM-dd"
                                                                    // through dateFormatter2.
                                                                    new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                                                                        @Override
                                                                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                                            Calendar newDate = Calendar.getInstance();
                                                                            newDate.set(year, monthOfYear, dayOfMonth);
                                                                            tv_date.setText("" + dateFormatter2.format(newDate.getTime()));
                                                                        }
                                                                    }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH)).show();
                                                                }
                                                            });


                                                        }
                                                        // A divider goes between fields but not after the
                                                        // last. Its height is 2 raw pixels, while its
                                                        // margins are converted from dp.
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
                                                // Stops the tab loop once the General Info tab has
                                                // been handled, so later tabs with the same name are
                                                // ignored.
                                                break;
                                            }
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(getActivity(), Student_General_Info.class.getSimpleName(), e);
                                // The toast is skipped when the fragment is no longer attached by
                                // the time the response arrives.
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), "Error_generalinfo: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }

                            //hiding dialog
                            hidepDialog();
                        }
                    },
                    new Response.ErrorListener() {
                        // A failed GET shows the network-error refresh view instead of data. The
                        // dialog is hidden after this, as in the success path.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Only the tag and a fixed text are logged; the VolleyError itself is
                            // not.
                            VolleyLog.d(TAG, "Error: ");
                            //show network error message
                            try {
                                // Uses the same container as the offline case, with the
                                // network_error message.
                                MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_stu_gen_info_search, ln_refresh, getResources().getString(R.string.network_error));
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(getActivity(), Student_General_Info.class.getSimpleName(), e);
                            }
                            //hiding dialog
                            hidepDialog();
                        }
                    }) {

                // sending Authorization in headers
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Volley calls this when sending. The token from AppData is sent as is, and no
                    // Authorization header is added when it is null.
                    HashMap<String, String> headers = new HashMap<>();
                    //Adding parameters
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

    //To show view
    private void showView(View v) {
        // Used by the edit click for every custom widget recorded in the lists.
        v.setVisibility(View.VISIBLE);
    }

    //To hide view
    private void hideView(View v) {
        // Used by the edit click for the read-only value of each custom field.
        v.setVisibility(View.GONE);
    }

    //To send data to server which contains data of all fields
    private void sendData(final String url, final String school_id, final String syear, final String student_id, final String details) {
        // Offline: only a toast is shown. The form stays in edit mode with its values, so the user
        // can retry.
        if (!Util.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "" + getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        } else {
            //showing dialog
            showpDialog();

            //Creating custom request
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        // These fields belong to this listener instance and are overwritten by
                        // each response.
                        String update_success = "", update_msg = "";

                        @Override
                        public void onResponse(String response) {
                            try {
                                Util util = new Util();
                                if (response != null) {
                                    // The raw response text is turned into a JSON object by
                                    // Util.getjsonobject. Missing update_success or update_msg
                                    // keys throw into the catch, and no message is shown.
                                    JSONObject jobj = util.getjsonobject(response);
                                    //To get message from server
                                    update_success = jobj.getString("update_success");
                                    update_msg = jobj.getString("update_msg");

                                    // On "1" the Student_Info activity is started with a fade
                                    // transition. Any other value shows the server's update_msg
                                    // and keeps the form open.
                                    if (update_success.equalsIgnoreCase("1")) {
                                        Intent intent = new Intent(getActivity(), Student_Info.class);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    } else {
                                        Toast.makeText(getActivity(), "" + update_msg, Toast.LENGTH_SHORT).show();
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(getActivity(), Student_General_Info.class.getSimpleName(), e);
                            }
                            //hiding dialog
                            hidepDialog();
                        }
                    },
                    new Response.ErrorListener() {
                        // A transport failure shows the network-error toast and hides the dialog.
                        // The form remains in edit mode.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //show network error message
                            Toast.makeText(getActivity(), "" + getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            //hiding dialog
                            hidepDialog();
                        }
                    }) {
                //setting params
                @Override
                protected Map<String, String> getParams() {
                    // Creating Map String Params.
                    Map<String, String> params = new HashMap<>();
                    // Form fields of the POST body. The details value is the serialized JSON array
                    // built by the save click.
                    params.put("school_id", school_id);
                    params.put("syear", syear);
                    params.put("student_id", student_id);
                    // This action type is what the shared stu_info endpoint receives to
                    // distinguish the update from the GET load.
                    params.put("action_type", "update_general_info");
                    params.put("details", details);
                    return params;
                }

                // sending Authorization in headers
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    //Adding parameters
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }

            };
            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }

    //function to show dialog
    private void showpDialog() {
        // The guard keeps an already visible dialog from being shown again when a save starts
        // while a load is still running.
        if (!(dialog.isShowing())) {
            dialog.show();
        }
    }

    //function to hide dialog
    private void hidepDialog() {
        // The guard makes a second hide harmless. Both requests hide the shared dialog, so
        // whichever finishes first closes it.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
