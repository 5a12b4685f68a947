/*
 * Shows a student's medical tab and lets a user with edit rights change it. onActivityCreated
 * binds the views and click handlers, then get_student_info fetches the student record with a GET.
 * That response rebuilds the physician details, four record lists (notes, immunization or physical
 * records, alerts and nurse visits) and a set of server-defined custom fields. The custom fields
 * are built as hidden widgets and kept in the arrlist_ fields. The edit icon reveals them, and the
 * save button walks them to build the JSON that savemedicalinfoData posts. Record popups and row
 * deletes write through saveMedical, and a successful write restarts Student_Info, which reloads
 * this screen.
 */
package gartedor.com.StudentActivity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
 * The view is inflated in onCreateView, but every lookup and listener is set up in
 * onActivityCreated. Every view field below is therefore null until that callback has run.
 */
public class Student_Medical_Info extends Fragment {
    /**
     * Used only as the tag for the VolleyLog.d calls in the error listeners of get_student_info
     * and saveMedical.
     */
    private final String TAG = Student_General_Info.class.getSimpleName();
    // DATE variables
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Fixed to yyyy-MM-dd with Locale.US, so picked dates are written in the same digit form
     * whatever the device locale. It is shared by FetchDate and the custom date fields.
     */
    private SimpleDateFormat dateFormatter2;
    // Progress dialog
    private ProgressDialog dialog;
    /**
     * Containers that get_student_info empties and refills with one inflated row per record, for
     * notes, immunization or physical records, nurse visits and alerts.
     */
    private LinearLayout lstv_medical_notes, lstv_physical_record, lstv_nurse_visit_record, lstv_medical_alert;
    /**
     * ln_medical_notes, ln_physical_record, ln_nurse_visit_record and ln_medical_alerts are the
     * empty-state views shown instead of a list that has no records. The two popup containers are
     * only cleared on each load. ln_refresh hosts the refresh fragment shown when offline or after
     * a network error.
     */
    private LinearLayout ln_medical_notes, ln_physical_record, ln_nurse_visit_record, ln_medical_alerts, ln_medicalnote_popup, ln_medical_alert_popup, ln_refresh;
    /**
     * The add buttons for the four record kinds. get_student_info shows them only when the Medical
     * tab reports can_edit "Y".
     */
    private LinearLayout ln_add_medicalnote, ln_add_medicalalert, ln_add_immunization, ln_add_nursevivitrecord;
    private LinearLayout ln_immunization_popup, ln_nursevisit_popup;
    /**
     * Receives the generated title labels, value labels, edit widgets and dividers for the custom
     * fields, in the order the server lists them.
     */
    private LinearLayout ln_customfield;
    /**
     * Points at the date view of the most recently opened immunization popup. That popup's save
     * handler and date row read this field when clicked, not a local copy.
     */
    private TextView tv_immunizationdate;
    /**
     * Read-mode labels for the three physician details. Each has an EditText partner below that
     * the edit icon swaps in.
     */
    private TextView tv_primary_care_physician;
    private TextView tv_physician_phone;
    private TextView tv_preffered_medical_facility;
    /**
     * Shown in place of scr_medicalinfo when the Medical tab entry has a tab_success other than
     * "1".
     */
    private TextView tv_medicalalert;
    /**
     * Like tv_immunizationdate, each of these is reassigned whenever its popup opens, and it is
     * read by that popup's save and date-row handlers.
     */
    private TextView tv_medical_notedate;
    private TextView tv_medical_alertdate;
    private TextView tv_nursevisit_notedate;
    private ScrollView scr_medicalinfo;
    private Button btn_save_medical_info;
    private EditText et_primary_care_physician;
    private EditText et_physician_phone;
    private EditText et_preffered_medical_facility;
    /**
     * Enters edit mode. It is visible only when the Medical tab has tab_success "1" and can_edit
     * "Y".
     */
    private ImageView iv_edit_medical_info;

    /**
     * Choices for the immunization popup's type spinner. Index 0, "N/A", stays selected when the
     * type passed in matches none of them.
     */
    private final String[] arrimmtype = {"N/A", "Immunization", "Physical", "---"};
    /**
     * Read-only value labels, one per custom field. The edit icon hides them.
     */
    private ArrayList<TextView> arrlist_textview = new ArrayList<>();
    /**
     * Text-like custom fields: textarea, text, numeric, and autos or edits whose value is "---".
     * Save checks their required flag and sends their text.
     */
    private ArrayList<SetGetEditText> arrlist_edittext = new ArrayList<>();
    /**
     * Spinner-backed custom fields: select, and autos or edits with any value other than "---".
     * Save sends the selected item with no required check.
     */
    private ArrayList<SetGetSpinner> arrlist_spinner = new ArrayList<>();
    /**
     * One entry per multiple-choice field, each holding that field's list of checkboxes.
     */
    private ArrayList<SetGetCheckBox> arrlist_checkbox = new ArrayList<>();
    /**
     * Fields of TYPE "radio", shown as one checkbox whose checked state is sent as "Y" or "".
     */
    private ArrayList<SetGetSingleCheckbox> arrlist_singlecheckbox = new ArrayList<>();
    /**
     * Date fields shown as clickable TextViews. get_student_info replaces all six lists with fresh
     * ones on each successful Medical load, so edit and save only touch widgets currently in
     * ln_customfield.
     */
    private ArrayList<SetGetTextview> arrlist_tvdate = new ArrayList<>();

    /**
     * The isShowing guard lets nested or repeated requests call this without stacking dialogs.
     */
    private void showpDialog() {
        if (!dialog.isShowing()) dialog.show();
    }

    /**
     * The guard makes a second hide, such as one from both a response and an error path, harmless.
     */
    private void hidepDialog() {
        if (dialog.isShowing()) dialog.dismiss();
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.student_medical_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The handler is process-wide, so it replaces any default uncaught-exception handler each
        // time this fragment's activity is created.
        super.onActivityCreated(savedInstanceState);
        // Exception Handler
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        // Must be set before any call to showpDialog, which get_student_info makes at the end of
        // this method.
        dialog = MyCustomProgressDialog.ctor(getActivity());
        dialog.setCancelable(false);
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // Lookups go through the activity because by this callback the fragment's inflated layout
        // is attached to the activity's view tree.
        tv_primary_care_physician = (TextView) getActivity().findViewById(R.id.tv_primary_care_physician);
        tv_physician_phone = (TextView) getActivity().findViewById(R.id.tv_physician_phone);
        tv_preffered_medical_facility = (TextView) getActivity().findViewById(R.id.tv_preffered_medical_facility);

        lstv_medical_notes = (LinearLayout) getActivity().findViewById(R.id.lstv_medical_notes);
        lstv_physical_record = (LinearLayout) getActivity().findViewById(R.id.lstv_physical_record);
        lstv_medical_alert = (LinearLayout) getActivity().findViewById(R.id.lstv_medical_alert);
        lstv_nurse_visit_record = (LinearLayout) getActivity().findViewById(R.id.lstv_nurse_visit_record);

        ln_refresh = (LinearLayout) getActivity().findViewById(R.id.ln_medical_refresh);

        ln_medical_notes = (LinearLayout) getActivity().findViewById(R.id.ln_medical_notes);
        ln_physical_record = (LinearLayout) getActivity().findViewById(R.id.ln_physical_record);
        ln_medical_alerts = (LinearLayout) getActivity().findViewById(R.id.ln_medical_alerts);
        ln_nurse_visit_record = (LinearLayout) getActivity().findViewById(R.id.ln_nurse_visit_record);

        ln_customfield = (LinearLayout) getActivity().findViewById(R.id.ln_custommedical);

        scr_medicalinfo = (ScrollView) getActivity().findViewById(R.id.scr_medicalinfo);
        tv_medicalalert = (TextView) getActivity().findViewById(R.id.tv_medicalalert);


        btn_save_medical_info = (Button) getActivity().findViewById(R.id.btn_save_medical_info);
        iv_edit_medical_info = (ImageView) getActivity().findViewById(R.id.iv_edit_medical_info);

        et_primary_care_physician = (EditText) getActivity().findViewById(R.id.et_primary_care_physician);
        et_physician_phone = (EditText) getActivity().findViewById(R.id.et_physician_phone);
        et_preffered_medical_facility = (EditText) getActivity().findViewById(R.id.et_preffered_medical_facility);


        ln_add_medicalnote = (LinearLayout) getActivity().findViewById(R.id.ln_add_medicalnote);
        ln_add_medicalalert = (LinearLayout) getActivity().findViewById(R.id.ln_add_medicalalert);
        ln_add_immunization = (LinearLayout) getActivity().findViewById(R.id.ln_add_immunization);
        ln_add_nursevivitrecord = (LinearLayout) getActivity().findViewById(R.id.ln_add_nursevivitrecord);


        ln_medical_alert_popup = (LinearLayout) getActivity().findViewById(R.id.ln_medical_alert_popup);
        ln_nursevisit_popup = (LinearLayout) getActivity().findViewById(R.id.ln_nursevisit_popup);
        ln_medicalnote_popup = (LinearLayout) getActivity().findViewById(R.id.ln_medicalnote_popup);
        ln_immunization_popup = (LinearLayout) getActivity().findViewById(R.id.ln_immunization_popup);


        // Switches the screen to edit mode. It shows the three physician EditTexts and the save
        // button and hides their labels and this icon. Nothing in this class switches back: a
        // successful save restarts Student_Info instead.
        iv_edit_medical_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_primary_care_physician.setVisibility(View.VISIBLE);
                et_physician_phone.setVisibility(View.VISIBLE);
                et_preffered_medical_facility.setVisibility(View.VISIBLE);

                tv_primary_care_physician.setVisibility(View.GONE);
                tv_physician_phone.setVisibility(View.GONE);
                tv_preffered_medical_facility.setVisibility(View.GONE);
                btn_save_medical_info.setVisibility(View.VISIBLE);
                iv_edit_medical_info.setVisibility(View.GONE);


                // Custom fields follow the same swap: every value label is hidden and every widget
                // that get_student_info built hidden is shown.
                for (int k = 0; k < arrlist_textview.size(); k++) {
                    hideView(arrlist_textview.get(k));
                }


                for (int k = 0; k < arrlist_edittext.size(); k++) {
                    showView(arrlist_edittext.get(k).getEdittext());
                }

                for (int k = 0; k < arrlist_spinner.size(); k++) {
                    showView(arrlist_spinner.get(k).getSpinner());
                }

                // A multiple-choice field is one entry holding several checkboxes, so each box in
                // each group is shown.
                for (int k = 0; k < arrlist_checkbox.size(); k++) {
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


        // Collects the edited values, checks required custom fields, and posts everything in one
        // update_medical request through savemedicalinfoData.
        btn_save_medical_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The three physician values are trimmed and sent as separate POST parameters.
                // They are not checked for blanks, so an empty value is sent as "".
                String primarycarephysican = et_primary_care_physician.getText().toString().trim();
                String physicianphone = et_physician_phone.getText().toString().trim();
                String preferedmedicalfacility = et_preffered_medical_facility.getText().toString().trim();


                // A JSONException while building the array, or any other exception here, goes to
                // CrashReport, and no request is sent.
                try {
                    // Entries are added in a fixed order: text-like fields, spinners, checkbox
                    // groups, dates, then single checkboxes. Each entry is {"column": field_title,
                    // "value": text}.
                    JSONArray jarr_fielddata = new JSONArray();

                    for (int k = 0; k < arrlist_edittext.size(); k++) {
                        JSONObject jobj = new JSONObject();
                        // The text is not trimmed, so a value of spaces passes the blank check
                        // below and is sent as typed.
                        String s = arrlist_edittext.get(k).getEdittext().getText().toString();
                        String title = arrlist_edittext.get(k).getTitle();
                        String required = arrlist_edittext.get(k).getRequired();
                        // Required means REQUIRED equals "Y" ignoring case. The first blank
                        // required field shows a toast and returns, so nothing is sent and the
                        // screen stays in edit mode.
                        if (required.equalsIgnoreCase("Y") && (s.equals(""))) {
                            Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Lone LF line breaks become CRLF. For example "a\nb" is sent as "a\r\nb".
                        // If the text already holds any "\r\n", it is sent unchanged, even if
                        // other breaks are bare LF.
                        if (s.contains("\n") && (!s.contains("\r\n"))) {
                            s = s.replace("\n", "\r\n");
                        }
                        jobj.put("column", arrlist_edittext.get(k).getColumnName());
                        jobj.put("value", s);
                        jarr_fielddata.put(jobj);
                    }

                    for (int k = 0; k < arrlist_spinner.size(); k++) {
                        JSONObject jobj = new JSONObject();
                        jobj.put("column", arrlist_spinner.get(k).getColumnName());
                        // Sends the displayed text of the selected item. Spinners have no required
                        // check, so "N/A" or "---" can be sent.
                        jobj.put("value", arrlist_spinner.get(k).getSpinner().getSelectedItem().toString());
                        jarr_fielddata.put(jobj);
                    }

                    for (int k = 0; k < arrlist_checkbox.size(); k++) {
                        // The leading comma marks "nothing checked yet". Each checked label adds
                        // "label||", so checking Red and Blue gives ",Red||Blue||".
                        String s = ",";
                        for (int l = 0; l < arrlist_checkbox.get(k).getCheckboxlist().size(); l++) {
                            CheckBox cb = arrlist_checkbox.get(k).getCheckboxlist().get(l);
                            if (cb.isChecked()) {
                                s += cb.getText().toString() + "||";
                            }
                        }
                        String title = arrlist_checkbox.get(k).getTitle();
                        String required = arrlist_checkbox.get(k).getRequired();
                        // A required group with no box checked leaves s as ",", which blocks the
                        // save with a toast.
                        if (required.equalsIgnoreCase("Y") && (s.equals(",") ? true : false)) {
                            Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!s.equals(",")) {
                            // Turns the leading comma into "||", so ",Red||Blue||" is sent as
                            // "||Red||Blue||", the same wrapped form that is unpacked for display.
                            // Any comma inside a label is kept.
                            s = "||" + s.substring(1);
                        } else {
                            // An unchecked group sends "", which the loader shows as "-".
                            s = "";
                        }
                        JSONObject jobj = new JSONObject();
                        jobj.put("column", arrlist_checkbox.get(k).getColumnName());
                        jobj.put("value", s);
                        jarr_fielddata.put(jobj);
                    }

                    for (int k = 0; k < arrlist_tvdate.size(); k++) {
                        String title = arrlist_tvdate.get(k).getTitle();
                        // Sent exactly as shown: the server value from the last load, or a
                        // yyyy-MM-dd date picked since.
                        String value = arrlist_tvdate.get(k).getTextview().getText().toString();
                        String required = arrlist_tvdate.get(k).getRequired();
                        if (required.equalsIgnoreCase("Y") && (value.equals(""))) {
                            Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject jobj = new JSONObject();
                        jobj.put("column", arrlist_tvdate.get(k).getColumnName());
                        jobj.put("value", value);
                        jarr_fielddata.put(jobj);
                    }

                    for (int k = 0; k < arrlist_singlecheckbox.size(); k++) {
                        JSONObject jobj = new JSONObject();
                        // A radio field is sent as "Y" when checked and "" when not.
                        String s = (arrlist_singlecheckbox.get(k).getCheckbox().isChecked()) ? "Y" : "";
                        String title = arrlist_singlecheckbox.get(k).getTitle();
                        String required = arrlist_singlecheckbox.get(k).getRequired();
                        // With REQUIRED "Y", the box must be ticked to save, since unticked maps
                        // to "".
                        if (required.equalsIgnoreCase("Y") && (s.equals(""))) {
                            Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        jobj.put("column", arrlist_singlecheckbox.get(k).getColumnName());
                        jobj.put("value", s);
                        jarr_fielddata.put(jobj);
                    }

                    // The array travels as one JSON string in the "details" POST parameter.
                    String details = jarr_fielddata.toString();

                    // The URL ends at "?" with no query, because every parameter goes in the POST
                    // body built by savemedicalinfoData.
                    String url = AppData.host + "/webservice/student/stu_info.php?";
                    // School, year and student come from AppData, the same values the initial GET
                    // uses, so the update targets the student that was loaded.
                    savemedicalinfoData(url, AppData.SCHOOL_ID, AppData.studentcurrentschoolyear, AppData.STUDENT_ID,
                            primarycarephysican, physicianphone, preferedmedicalfacility, details);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), Student_Medical_Info.class.getSimpleName(), e);
                }
            }
        });

        // The four add buttons open their popups in "add" mode with blank fields and an empty id,
        // which the add URLs leave out.
        ln_add_immunization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments are type, date, comment, mode, id. An empty type matches no arrimmtype
                // entry, so the spinner starts on "N/A".
                immunizationrecord(v, "", "", "", "add", "");
            }
        });

        ln_add_medicalnote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // medicalnote takes date, note, id, then mode. Its id comes before the mode,
                // unlike immunizationrecord.
                medicalnote(v, "", "","","add");
            }
        });

        ln_add_nursevivitrecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments are date, time in, time out, reason, result, comment, mode, id.
                nursevisitrecordpopup(v, "", "", "", "", "", "", "add", "");
            }
        });

        ln_add_medicalalert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments are date, alert text, mode, id.
                medicalalertpopup(v, "", "","add","");
            }
        });

        // The initial load uses the same endpoint as every write but with no action_type, so it
        // reads only.
        String st_general_info_url =
                AppData.host + "/webservice/student/stu_info.php?"
                        + "school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&student_id=" + AppData.STUDENT_ID;

        // Runs last, after every view field and listener is bound, because the response handler
        // fills those views.
        get_student_info(st_general_info_url);
    }


    /**
     * Opens the immunization or physical record popup. Any addedittype other than "add" is treated
     * as edit and sends update_immunization with id.
     */
    @SuppressWarnings("ConstantConditions")
    private void immunizationrecord(View v, String type, String immudate, String comment, final String addedittype, final String id) {
        // This local dialog hides the progress-dialog field, so dismiss calls inside this method
        // close only the popup.
        final Dialog dialog = new Dialog(v.getContext(), android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_immunization_physical_record_popup);
        dialog.setCanceledOnTouchOutside(true);
        // The transparent window background lets the popup layout's own background and corners
        // show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        tv_immunizationdate = (TextView) dialog.findViewById(R.id.tv_immunizationdate);
        // Prefills from the row in edit mode, or with "" in add mode.
        tv_immunizationdate.setText(immudate);
        final TextView tv_immunization_comment = (TextView) dialog.findViewById(R.id.tv_immunization_comment);
        TextView tv_header = (TextView) dialog.findViewById(R.id.tv_header);
        tv_immunization_comment.setText(comment);
        final Spinner sp_type = (Spinner) dialog.findViewById(R.id.sp_type);
        sp_type.setAdapter(new ArrayAdapter<>(v.getContext(), R.layout.spinner_item, arrimmtype));

        // The loop does not stop at a match, so the last case-insensitive match wins. With no
        // match, position 0 ("N/A") stays selected.
        for (int ii = 0; ii < arrimmtype.length; ii++) {
            if (arrimmtype[ii].equalsIgnoreCase(type)) {
                sp_type.setSelection(ii);
            }
        }

        LinearLayout ln_date_immnnization = (LinearLayout) dialog.findViewById(R.id.ln_date_immnnization);

        Button btn_immunization_save = (Button) dialog.findViewById(R.id.btn_immunization_save);
        Button btn_immunization_cancel = (Button) dialog.findViewById(R.id.btn_immunization_cancel);

        // Only the header and button label differ here. The mode also decides which URL save
        // builds.
        if (addedittype.equals("add")) {
            tv_header.setText("Add Immunization/Physical Record");
            btn_immunization_save.setText("Add");
        } else {
            tv_header.setText("Edit Immunization/Physical Record");
            btn_immunization_save.setText("Update");
        }

        // Cancel hides the soft keyboard using the clicked button's window token before closing,
        // so the keyboard does not stay up over the fragment.
        btn_immunization_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        btn_immunization_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);


                // The popup closes before the request is built, so the typed values are gone if
                // the request then fails.
                dialog.dismiss();
                String immudate = "";
                String immucomment = "";
                String immutype = "";

                // Each value is URL-encoded as UTF-8 so spaces and reserved characters survive the
                // query string. For example "a&b c" becomes "a%26b+c". Java requires every
                // platform to support UTF-8.
                try {
                    immudate = URLEncoder.encode(tv_immunizationdate.getText().toString(), "UTF-8");
                    immucomment = URLEncoder.encode(tv_immunization_comment.getText().toString(), "UTF-8");
                    immutype = URLEncoder.encode(sp_type.getSelectedItem().toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), Student_Medical_Info.class.getSimpleName(), e);
                }

                // The add URL sends type, comment and imm_date alongside the student identifiers,
                // and saveMedical sends it as a GET.
                if (addedittype.equals("add")) {
                    String url = AppData.host + "/webservice/student/stu_info.php?"
                            + "school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&student_id=" + AppData.STUDENT_ID
                            + "&action_type=add_immunization&type=" + immutype + "&comment=" + immucomment + "&imm_date=" + immudate;
                    saveMedical(url);
                } else {
                    // The update URL adds the row id read from the row's hidden TextView. The id
                    // is appended without encoding.
                    String url = AppData.host + "/webservice/student/stu_info.php?"
                            + "school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&student_id=" + AppData.STUDENT_ID
                            + "&action_type=update_immunization&type=" + immutype + "&comment=" + immucomment + "&imm_date=" + immudate +
                            "&id=" + id;
                    saveMedical(url);
                }
            }
        });

        // FetchDate must run before show, because it builds a fresh fromDatePickerDialog bound to
        // this popup's date view.
        ln_date_immnnization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FetchDate(tv_immunizationdate);
                fromDatePickerDialog.show();
            }
        });

    }

    /**
     * Opens the medical note popup. type "add" sends add_medical_notes and anything else sends
     * update_medical_notes with id. Values are taken untrimmed, unlike the nurse visit popup.
     */
    private void medicalnote(View v, String medicalntedate, String doctornote, final String id, final String type) {
        final Dialog dialog = new Dialog(v.getContext(), android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_medical_note_popup);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        tv_medical_notedate = (TextView) dialog.findViewById(R.id.tv_medical_notedate);
        tv_medical_notedate.setText(medicalntedate);
        // The header view and the note EditText keep their layout ids, even though the note field
        // is named tv_.
        TextView tv_textheader = (TextView) dialog.findViewById(R.id.tv_textheader);
        final EditText tv_medical_doctornote = (EditText) dialog.findViewById(R.id.tv_medical_doctornote);
        tv_medical_doctornote.setText(doctornote);
        LinearLayout ln_date_medical_note = (LinearLayout) dialog.findViewById(R.id.ln_date_medical_note);
        Button btn_smedical_note_save = (Button) dialog.findViewById(R.id.btn_smedical_note_save);
        Button btn_smedical_note_cancel = (Button) dialog.findViewById(R.id.btn_smedical_note_cancel);

        if (type.equals("add")) {
            tv_textheader.setText("Add Medical Note");
            btn_smedical_note_save.setText("Add");
        } else {
            tv_textheader.setText("Edit Medical Note");
            btn_smedical_note_save.setText("Update");
        }

        btn_smedical_note_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        // As in the other popups, the keyboard is hidden and the popup closed before the request,
        // and saveMedical handles the result.
        btn_smedical_note_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();

                String medicaldate = "";
                String medicalnote = "";

                try {
                    // The date and note are encoded as UTF-8. An empty date is sent as an empty
                    // comm_date.
                    medicaldate = URLEncoder.encode(tv_medical_notedate.getText().toString(), "UTF-8");
                    medicalnote = URLEncoder.encode(tv_medical_doctornote.getText().toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), Student_Medical_Info.class.getSimpleName(), e);
                }

                // The note date travels as comm_date and the text as comment. Update adds the note
                // id taken from the row.
                if (type.equals("add")) {
                    String url = AppData.host + "/webservice/student/stu_info.php?school_id="
                            + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear
                            + "&student_id=" + AppData.STUDENT_ID + "&action_type=add_medical_notes&comm_date=" + medicaldate
                            + "&comment=" + medicalnote;
                    saveMedical(url);
                } else {
                    String url = AppData.host + "/webservice/student/stu_info.php?school_id="
                            + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear
                            + "&student_id=" + AppData.STUDENT_ID + "&action_type=update_medical_notes&comm_date=" + medicaldate
                            + "&comment=" + medicalnote + "&id=" + id;
                    saveMedical(url);
                }
            }
        });

        // This popup's date row targets tv_medical_notedate, the field this method just assigned.
        ln_date_medical_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FetchDate(tv_medical_notedate);
                fromDatePickerDialog.show();
            }
        });

    }

    /**
     * Opens the nurse visit popup with six prefilled fields. type "add" sends add_nurse_visit and
     * anything else sends update_nurse_visit with id.
     */
    private void nursevisitrecordpopup(View v, String date, String timein, String timeout, String reason, String result, String comment, final String type,
                                       final String id) {
        final Dialog dialog = new Dialog(v.getContext(), android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_nurse_visit_record_popup);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        tv_nursevisit_notedate = (TextView) dialog.findViewById(R.id.tv_nursevisit_notedate);
        tv_nursevisit_notedate.setText(date);
        EditText et_time_in = (EditText) dialog.findViewById(R.id.et_time_in);
        et_time_in.setText(timein);
        EditText et_time_out = (EditText) dialog.findViewById(R.id.et_time_out);
        et_time_out.setText(timeout);
        EditText et_Reason = (EditText) dialog.findViewById(R.id.et_Reason);
        et_Reason.setText(reason);
        EditText et_result = (EditText) dialog.findViewById(R.id.et_result);
        et_result.setText(result);
        EditText et_comment = (EditText) dialog.findViewById(R.id.et_comment);
        et_comment.setText(comment);

        TextView tv_header = (TextView) dialog.findViewById(R.id.tv_header);
        LinearLayout ln_nursevisit_date = (LinearLayout) dialog.findViewById(R.id.ln_nursevisit_date);
        Button btn_nursevisit_save = (Button) dialog.findViewById(R.id.btn_nursevisit_save);
        Button btn_nursevisit_cancel = (Button) dialog.findViewById(R.id.btn_nursevisit_cancel);

        if (type.equals("add")) {
            tv_header.setText("Add Nurse Visit Record");
            btn_nursevisit_save.setText("Add");
        } else {
            tv_header.setText("Edit Nurse Visit Record");
            btn_nursevisit_save.setText("Update");
        }


        // Final copies let the anonymous save listener capture these EditTexts. The originals are
        // not declared final.
        final EditText finalEt_time_in = et_time_in;
        final EditText finalEt_time_out = et_time_out;
        final EditText finalEt_Reason = et_Reason;
        final EditText finalEt_result = et_result;
        final EditText finalEt_comment = et_comment;
        btn_nursevisit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        btn_nursevisit_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();

                // Each value starts as "" so the URL still builds if encoding throws. Unlike the
                // note and alert popups, every value is trimmed before encoding; for example "
                // 09:30 " becomes "09%3A30".
                String date = "", timein = "", timeout = "", reason = "", result = "", comment = "";
                try {
                    timein = URLEncoder.encode(finalEt_time_in.getText().toString().trim(), "UTF-8");
                    // The date is read from the field tv_nursevisit_notedate, not from a local.
                    date = URLEncoder.encode(tv_nursevisit_notedate.getText().toString().trim(), "UTF-8");
                    timeout = URLEncoder.encode(finalEt_time_out.getText().toString().trim(), "UTF-8");
                    reason = URLEncoder.encode(finalEt_Reason.getText().toString().trim(), "UTF-8");
                    result = URLEncoder.encode(finalEt_result.getText().toString().trim(), "UTF-8");
                    comment = URLEncoder.encode(finalEt_comment.getText().toString().trim(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), Student_Medical_Info.class.getSimpleName(), e);
                }


                // The visit date is sent as sch_date with time_in, time_out, reason, result and
                // comment. Update appends the row id as the last parameter.
                if (type.equals("add")) {
                    String url = AppData.host + "/webservice/student/stu_info.php?school_id="
                            + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear
                            + "&student_id=" + AppData.STUDENT_ID + "&action_type=add_nurse_visit&sch_date=" + date
                            + "&time_in=" + timein + "&time_out=" + timeout + "&reason=" + reason + "&result=" + result + "&comment=" + comment;
                    saveMedical(url);
                } else {
                    String url = AppData.host + "/webservice/student/stu_info.php?school_id="
                            + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear
                            + "&student_id=" + AppData.STUDENT_ID + "&action_type=update_nurse_visit&sch_date=" + date
                            + "&time_in=" + timein + "&time_out=" + timeout + "&reason=" + reason + "&result=" + result + "&comment=" + comment
                            + "&id=" + id;
                    saveMedical(url);
                }
            }
        });
        // The date row's picker writes into tv_nursevisit_notedate through FetchDate.
        ln_nursevisit_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FetchDate(tv_nursevisit_notedate);
                fromDatePickerDialog.show();
            }
        });

    }

    /**
     * Opens the medical alert popup. type "add" sends add_medical_alerts and anything else sends
     * update_medical_alerts with id.
     */
    private void medicalalertpopup(View v, String alertdate, String medicalalert, final String type, final String id) {
        final Dialog dialog = new Dialog(v.getContext(), android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_medical_alert_popup);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        // The alert layout reuses the note popup's view ids, so these lookups use note names while
        // the results are stored in alert-named variables.
        tv_medical_alertdate = (TextView) dialog.findViewById(R.id.tv_medical_notedate);
        tv_medical_alertdate.setText(alertdate);
        TextView tv_textheader = (TextView) dialog.findViewById(R.id.tv_textheader);
        final EditText tv_medical_doctornote = (EditText) dialog.findViewById(R.id.tv_medical_doctornote);
        tv_medical_doctornote.setText(medicalalert);
        LinearLayout ln_date_medical_alert = (LinearLayout) dialog.findViewById(R.id.ln_date_medical_note);
        Button btn_smedical_note_save = (Button) dialog.findViewById(R.id.btn_smedical_note_save);
        Button btn_smedical_note_cancel = (Button) dialog.findViewById(R.id.btn_smedical_note_cancel);

        tv_textheader.setText("Add Medical Alert");

        // The text set just above is overwritten by whichever branch runs here.
        if (type.equals("add")) {
            tv_textheader.setText("Add Medical Alert");
            btn_smedical_note_save.setText("Add");
        } else {
            tv_textheader.setText("EditMedical Alert");
            btn_smedical_note_save.setText("Update");
        }

        btn_smedical_note_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();

                String medicalalertdate = "";
                String medicalalertnote = "";

                try {
                    // The alert text is read from the EditText found under the note id, and
                    // encoded like the date.
                    medicalalertdate = URLEncoder.encode(tv_medical_alertdate.getText().toString(), "UTF-8");
                    medicalalertnote = URLEncoder.encode(tv_medical_doctornote.getText().toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), Student_Medical_Info.class.getSimpleName(), e);
                }

                // The add URL is built in two steps. The alert text travels as "title", matching
                // the TITLE key the loader reads back.
                if (type.equals("add")) {
                    String url = AppData.host + "/webservice/student/stu_info.php?school_id="
                            + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear
                            + "&student_id=" + AppData.STUDENT_ID + "&action_type=add_medical_alerts&alert_date=" + medicalalertdate;

                    url += "&title=" + medicalalertnote;
                    saveMedical(url);
                } else {
                    // The update URL carries the same alert_date and title plus the row id.
                    String url = AppData.host + "/webservice/student/stu_info.php?school_id="
                            + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear
                            + "&student_id=" + AppData.STUDENT_ID + "&action_type=update_medical_alerts&alert_date=" + medicalalertdate
                            + "&title=" + medicalalertnote + "&id=" + id;
                    saveMedical(url);
                }
            }
        });

        btn_smedical_note_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        // The picker opened from here writes into tv_medical_alertdate.
        ln_date_medical_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FetchDate(tv_medical_alertdate);
                fromDatePickerDialog.show();
            }
        });
    }

    /**
     * Builds, but does not show, a date picker that starts on today's date and writes the chosen
     * date into tv. Callers store nothing themselves; they call fromDatePickerDialog.show() right
     * after.
     */
    @SuppressWarnings("Convert2Lambda")
    private void FetchDate(final TextView tv) {
        final Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so monthOfYear goes into set
                // unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);
                // Formats through dateFormatter2, so the view receives the yyyy-MM-dd text that
                // the save URLs send.
                tv.setText("" + dateFormatter2.format(newDate.getTime()));

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Loads the student record and rebuilds the medical screen from the "Medical" entry of
     * tab_data. Offline, it shows a refresh fragment instead.
     */
    @SuppressWarnings({"ConstantConditions", "Convert2Lambda"})
    private void get_student_info(String st_general_info_url) {

        // Offline, the request is not made. MyUtil.addRefreshFragment places the no_connection
        // message in the ln_medical_refresh area, and any exception from that goes to CrashReport.
        if (!Util.isConnected(getActivity())) {
            try {
                MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_medical_refresh, ln_refresh, getResources().getString(R.string.no_connection));
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.sendCrashReport(getActivity(), Student_Medical_Info.class.getSimpleName(), e);
            }

        } else {
            // The progress dialog opened here is hidden at the end of the response listener and in
            // the error listener.
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    st_general_info_url, null,
                    new Response.Listener<JSONObject>() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // tab_data is read before the success flag is checked, so a
                                // response without tab_data lands in the catch even when it
                                // reports failure.
                                JSONArray tab_data = response.getJSONArray("tab_data");
                                String tab_data_success = response.getString("tab_data_success");
                                // Only tab_data_success "1" with at least one entry updates the
                                // screen. Any other result leaves the views as they were and only
                                // hides the progress dialog.
                                if (tab_data_success.equals("1")) {
                                    if (tab_data.length() > 0) {
                                        for (int i = 0; i < tab_data.length(); i++) {
                                            JSONObject jobjtab_data = tab_data.getJSONObject(i);
                                            String tab_name = jobjtab_data.getString("tab_name").trim();
                                            // Entries without a tab_success key are skipped
                                            // whatever their name, so a Medical entry without it
                                            // changes nothing.
                                            if (jobjtab_data.has("tab_success")) {
                                                String tab_success = jobjtab_data.getString("tab_success").trim();
                                                if (tab_name.equalsIgnoreCase("Medical")) {

                                                    // can_edit is a required key: getString throws if it
                                                    // is missing, and the catch then reports the error.
                                                    String can_edit = jobjtab_data.getString("can_edit").trim();

                                                    // The add buttons follow can_edit alone, so they are
                                                    // set even when tab_success is not "1" and the list
                                                    // area is then hidden.
                                                    if (can_edit.equalsIgnoreCase("Y")) {
                                                        ln_add_medicalnote.setVisibility(View.VISIBLE);
                                                        ln_add_immunization.setVisibility(View.VISIBLE);
                                                        ln_add_medicalalert.setVisibility(View.VISIBLE);
                                                        ln_add_nursevivitrecord.setVisibility(View.VISIBLE);
                                                    } else {
                                                        ln_add_medicalnote.setVisibility(View.GONE);
                                                        ln_add_immunization.setVisibility(View.GONE);
                                                        ln_add_medicalalert.setVisibility(View.GONE);
                                                        ln_add_nursevivitrecord.setVisibility(View.GONE);
                                                    }


                                                    if (tab_success.equalsIgnoreCase("1")) {


                                                        // The edit icon needs both tab_success "1" and
                                                        // can_edit "Y".
                                                        if (can_edit.equalsIgnoreCase("Y")) {
                                                            iv_edit_medical_info.setVisibility(View.VISIBLE);
                                                        } else {
                                                            iv_edit_medical_info.setVisibility(View.GONE);
                                                        }


                                                        JSONArray jarr = jobjtab_data.getJSONArray("tab_content");
                                                        tv_medicalalert.setVisibility(View.GONE);
                                                        scr_medicalinfo.setVisibility(View.VISIBLE);

                                                        // Each tab_content entry clears and refills the
                                                        // physician labels and the four lists, so with
                                                        // several entries the last entry's data is what
                                                        // remains.
                                                        if (jarr.length() > 0) {
                                                            for (int j = 0; j < jarr.length(); j++) {
                                                                JSONObject jobjtabcontent = jarr.getJSONObject(j);

                                                                // An empty or "null" value shows "-" in the label
                                                                // and leaves the EditText empty. For example a
                                                                // PHYSICIAN of "null" shows "-" and edits as "". If
                                                                // doctor_detail has several entries, the last one's
                                                                // values stay.
                                                                JSONArray doctor_detail = jobjtabcontent.getJSONArray("doctor_detail");
                                                                for (int k = 0; k < doctor_detail.length(); k++) {
                                                                    JSONObject jobjdrdetail = doctor_detail.getJSONObject(k);
                                                                    String data = jobjdrdetail.getString("PHYSICIAN");
                                                                    if (data.equalsIgnoreCase("") || data.equalsIgnoreCase("null")) {
                                                                        data = "-";
                                                                    }
                                                                    tv_primary_care_physician.setText(data);
                                                                    if (data.equals("-")) {
                                                                        et_primary_care_physician.setText("");
                                                                    } else {
                                                                        et_primary_care_physician.setText(data);
                                                                    }

                                                                    data = jobjdrdetail.getString("PHYSICIAN_PHONE");
                                                                    if (data.equalsIgnoreCase("") || data.equalsIgnoreCase("null")) {
                                                                        data = "-";
                                                                    }
                                                                    tv_physician_phone.setText(data);
                                                                    if (data.equals("-")) {
                                                                        et_physician_phone.setText("");
                                                                    } else {
                                                                        et_physician_phone.setText(data);
                                                                    }

                                                                    data = jobjdrdetail.getString("PREFERRED_HOSPITAL");
                                                                    if (data.equalsIgnoreCase("") || data.equalsIgnoreCase("null")) {
                                                                        data = "-";
                                                                    }
                                                                    tv_preffered_medical_facility.setText(data);
                                                                    if (data.equals("-")) {
                                                                        et_preffered_medical_facility.setText("");
                                                                    } else {
                                                                        et_preffered_medical_facility.setText(data);
                                                                    }
                                                                }

                                                                // Clearing first keeps a reload from appending
                                                                // duplicate rows to rows already shown.
                                                                lstv_medical_notes.removeAllViews();
                                                                ln_medicalnote_popup.removeAllViews();
                                                                JSONArray medical = jobjtabcontent.getJSONArray("medical_notes");
                                                                if (medical.length() > 0) {
                                                                    lstv_medical_notes.setVisibility(View.VISIBLE);
                                                                    ln_medical_notes.setVisibility(View.GONE);
                                                                    for (int k = 0; k < medical.length(); k++) {
                                                                        JSONObject jobjmedical = medical.getJSONObject(k);
                                                                        // Inflating with a null parent means the row gets
                                                                        // default layout params when added.
                                                                        View v = getActivity().getLayoutInflater().inflate(R.layout.medical_notes_row, null);
                                                                        // These row views are final so the row's edit and
                                                                        // delete listeners read their own row's date, note
                                                                        // and id when clicked.
                                                                        final TextView tv_medicalnotesdate = (TextView) v.findViewById(R.id.tv_medicalnotesdate);
                                                                        final TextView tv_medicalnotesid = (TextView) v.findViewById(R.id.tv_medicalnotesid);
                                                                        final TextView tv_primary_care_physician = (TextView) v.findViewById(R.id.tv_primary_care_physician);
                                                                        final LinearLayout ln_delete_medicalnote = (LinearLayout) v.findViewById(R.id.ln_delete_medicalnote);
                                                                        final LinearLayout ln_edit_medicalnote = (LinearLayout) v.findViewById(R.id.ln_edit_medicalnote);
                                                                        // Row edit and delete controls follow the same
                                                                        // can_edit flag as the add buttons.
                                                                        if (can_edit.equalsIgnoreCase("Y")) {
                                                                            ln_delete_medicalnote.setVisibility(View.VISIBLE);
                                                                            ln_edit_medicalnote.setVisibility(View.VISIBLE);
                                                                        } else {
                                                                            ln_delete_medicalnote.setVisibility(View.GONE);
                                                                            ln_edit_medicalnote.setVisibility(View.GONE);
                                                                        }
                                                                        tv_medicalnotesdate.setText(jobjmedical.getString("DOCTORS_NOTE_DATE"));
                                                                        tv_primary_care_physician.setText(jobjmedical.getString("DOCTORS_NOTE_COMMENTS"));
                                                                        // The record id is kept as text in a view of the row
                                                                        // and read back when edit or delete is clicked.
                                                                        tv_medicalnotesid.setText(jobjmedical.getString("ID"));
                                                                        lstv_medical_notes.addView(v);


                                                                        ln_edit_medicalnote.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                // Opens the note popup in edit mode with the row's
                                                                                // date, its trimmed note text and its trimmed id.
                                                                                medicalnote(v, tv_medicalnotesdate.getText().toString(),tv_primary_care_physician.getText().toString().trim(), tv_medicalnotesid.getText().toString().trim(), "edit");
                                                                            }
                                                                        });

                                                                        ln_delete_medicalnote.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                // The confirmation cannot be dismissed by back or
                                                                                // outside touch, only by Yes or No. No has a null
                                                                                // listener, so it just closes.
                                                                                new AlertDialog.Builder(getActivity())
                                                                                        .setCancelable(false)
                                                                                        .setTitle("Delete Medical Note")
                                                                                        .setMessage("Do you want to delete?")
                                                                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                                // Yes sends delete_medical_notes with the row's id
                                                                                                // through saveMedical, which reloads the screen on
                                                                                                // success.
                                                                                                String deletemedicalnote = AppData.host + "/webservice/student/stu_info.php?school_id="
                                                                                                        + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear
                                                                                                        + "&student_id=" + AppData.STUDENT_ID + "&action_type=delete_medical_notes"
                                                                                                        + "&id=" + tv_medicalnotesid.getText().toString();
                                                                                                saveMedical(deletemedicalnote);
                                                                                            }
                                                                                        })
                                                                                        .setNegativeButton("No", null)
                                                                                        .show();
                                                                            }
                                                                        });

                                                                    }
                                                                } else {
                                                                    // With no notes, the list is hidden and its
                                                                    // empty-state view shown.
                                                                    lstv_medical_notes.setVisibility(View.GONE);
                                                                    ln_medical_notes.setVisibility(View.VISIBLE);
                                                                }


                                                                // Immunization or physical records follow the same
                                                                // clear, fill and empty-state pattern, reading
                                                                // MEDICAL_DATE, TYPE, COMMENTS and ID.
                                                                lstv_physical_record.removeAllViews();
                                                                ln_immunization_popup.removeAllViews();
                                                                JSONArray immunization = jobjtabcontent.getJSONArray("immunization");
                                                                if (immunization.length() > 0) {
                                                                    lstv_physical_record.setVisibility(View.VISIBLE);
                                                                    ln_physical_record.setVisibility(View.GONE);
                                                                    for (int k = 0; k < immunization.length(); k++) {
                                                                        JSONObject jobjimmunization = immunization.getJSONObject(k);
                                                                        View v = getActivity().getLayoutInflater().inflate(R.layout.immunization_or_physical_record_row, null);
                                                                        final TextView tv_immunizationdate = (TextView) v.findViewById(R.id.tv_immunizationdate);
                                                                        final TextView tv_immutype = (TextView) v.findViewById(R.id.tv_immutype);
                                                                        final TextView tv_immuid = (TextView) v.findViewById(R.id.tv_immuid);
                                                                        final TextView tv_immucomments = (TextView) v.findViewById(R.id.tv_immucomments);

                                                                        final LinearLayout ln_delete_immurecord = (LinearLayout) v.findViewById(R.id.ln_delete_immurecord);
                                                                        final LinearLayout ln_edit_immunizationnote = (LinearLayout) v.findViewById(R.id.ln_edit_immunizationnote);

                                                                        if (can_edit.equalsIgnoreCase("Y")) {
                                                                            ln_delete_immurecord.setVisibility(View.VISIBLE);
                                                                            ln_edit_immunizationnote.setVisibility(View.VISIBLE);
                                                                        } else {
                                                                            ln_delete_immurecord.setVisibility(View.GONE);
                                                                            ln_edit_immunizationnote.setVisibility(View.GONE);
                                                                        }


                                                                        tv_immunizationdate.setText(jobjimmunization.getString("MEDICAL_DATE"));
                                                                        tv_immutype.setText(jobjimmunization.getString("TYPE"));
                                                                        tv_immucomments.setText(jobjimmunization.getString("COMMENTS"));
                                                                        tv_immuid.setText(jobjimmunization.getString("ID"));
                                                                        lstv_physical_record.addView(v);


                                                                        ln_edit_immunizationnote.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                // Edit reopens immunizationrecord with the row's
                                                                                // type, date and comment. The type is matched
                                                                                // against arrimmtype to preselect the spinner.
                                                                                immunizationrecord(v, tv_immutype.getText().toString(), tv_immunizationdate.getText().toString(), tv_immucomments.getText().toString(), "edit", tv_immuid.getText().toString());
                                                                            }
                                                                        });

                                                                        ln_delete_immurecord.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                new AlertDialog.Builder(getActivity())
                                                                                        .setCancelable(false)
                                                                                        .setTitle("Delete Immunization or Physical Record")
                                                                                        .setMessage("Do you want to delete?")
                                                                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                                String deletemedicalalert = AppData.host + "/webservice/student/stu_info.php?school_id="
                                                                                                        + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear
                                                                                                        + "&student_id=" + AppData.STUDENT_ID + "&action_type=delete_immunization"
                                                                                                        + "&id=" + tv_immuid.getText().toString();
                                                                                                // Yes sends delete_immunization with the row's id
                                                                                                // through saveMedical.
                                                                                                saveMedical(deletemedicalalert);
                                                                                            }
                                                                                        })
                                                                                        .setNegativeButton("No", null)
                                                                                        .show();
                                                                            }
                                                                        });
                                                                    }
                                                                } else {
                                                                    lstv_physical_record.setVisibility(View.GONE);
                                                                    ln_physical_record.setVisibility(View.VISIBLE);
                                                                }


                                                                // Medical alerts read ALERT_DATE, TITLE and ID, the
                                                                // same names the alert popup sends back as
                                                                // alert_date and title.
                                                                lstv_medical_alert.removeAllViews();
                                                                ln_medical_alert_popup.removeAllViews();
                                                                JSONArray medicalalert = jobjtabcontent.getJSONArray("medical_alerts");
                                                                if (medicalalert.length() > 0) {
                                                                    lstv_medical_alert.setVisibility(View.VISIBLE);
                                                                    ln_medical_alerts.setVisibility(View.GONE);
                                                                    for (int k = 0; k < medicalalert.length(); k++) {
                                                                        JSONObject jobjmedicalalert = medicalalert.getJSONObject(k);
                                                                        View v = getActivity().getLayoutInflater().inflate(R.layout.medical_alert_row, null);


                                                                        final TextView tv_alert_date = (TextView) v.findViewById(R.id.tv_alert_date);
                                                                        final TextView tv_alert_msg = (TextView) v.findViewById(R.id.tv_alert_msg);
                                                                        final TextView tv_medicalalertid = (TextView) v.findViewById(R.id.tv_medicalalertid);
                                                                        final LinearLayout ln_delete_medicalalert = (LinearLayout) v.findViewById(R.id.ln_delete_medicalalert);
                                                                        final LinearLayout ln_edit_medicalalert = (LinearLayout) v.findViewById(R.id.ln_edit_medicalalert);

                                                                        if (can_edit.equalsIgnoreCase("Y")) {
                                                                            ln_delete_medicalalert.setVisibility(View.VISIBLE);
                                                                            ln_edit_medicalalert.setVisibility(View.VISIBLE);
                                                                        } else {
                                                                            ln_delete_medicalalert.setVisibility(View.GONE);
                                                                            ln_edit_medicalalert.setVisibility(View.GONE);
                                                                        }


                                                                        tv_alert_date.setText(jobjmedicalalert.getString("ALERT_DATE"));
                                                                        tv_alert_msg.setText(jobjmedicalalert.getString("TITLE"));
                                                                        tv_medicalalertid.setText(jobjmedicalalert.getString("ID"));
                                                                        lstv_medical_alert.addView(v);

                                                                        ln_edit_medicalalert.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                // Edit passes the row's date, alert text, mode
                                                                                // "edit" and id, in medicalalertpopup's argument
                                                                                // order.
                                                                                medicalalertpopup(v,tv_alert_date.getText().toString(),tv_alert_msg.getText().toString(),"edit",tv_medicalalertid.getText().toString());
                                                                            }
                                                                        });


                                                                        ln_delete_medicalalert.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                new AlertDialog.Builder(getActivity())
                                                                                        .setCancelable(false)
                                                                                        .setTitle("Delete Medical Alert")
                                                                                        .setMessage("Do you want to delete?")
                                                                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                                String deletemedicalalert = AppData.host + "/webservice/student/stu_info.php?school_id="
                                                                                                        + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear
                                                                                                        + "&student_id=" + AppData.STUDENT_ID + "&action_type=delete_medical_alerts"
                                                                                                        + "&id=" + tv_medicalalertid.getText().toString();
                                                                                                // Yes sends delete_medical_alerts with the row's id
                                                                                                // through saveMedical.
                                                                                                saveMedical(deletemedicalalert);
                                                                                            }
                                                                                        })
                                                                                        .setNegativeButton("No", null)
                                                                                        .show();
                                                                            }
                                                                        });
                                                                    }
                                                                } else {
                                                                    lstv_medical_alert.setVisibility(View.GONE);
                                                                    ln_medical_alerts.setVisibility(View.VISIBLE);
                                                                }


                                                                // Nurse visits read SCHOOL_DATE, REASON, RESULT,
                                                                // TIME_IN, TIME_OUT, COMMENTS and ID. This row is
                                                                // added to the list after its listeners are set.
                                                                lstv_nurse_visit_record.removeAllViews();
                                                                ln_nursevisit_popup.removeAllViews();
                                                                JSONArray nursevisit = jobjtabcontent.getJSONArray("nurse_visits");
                                                                if (nursevisit.length() > 0) {
                                                                    lstv_nurse_visit_record.setVisibility(View.VISIBLE);
                                                                    ln_nurse_visit_record.setVisibility(View.GONE);
                                                                    for (int k = 0; k < nursevisit.length(); k++) {
                                                                        JSONObject jobjnursevisit = nursevisit.getJSONObject(k);
                                                                        View v = getActivity().getLayoutInflater().inflate(R.layout.nurse_visit_row, null);

                                                                        final TextView tv_nurse_visit_date = (TextView) v.findViewById(R.id.tv_nurse_visit_date);
                                                                        final TextView tv_reason = (TextView) v.findViewById(R.id.tv_reason);
                                                                        final TextView tv_result = (TextView) v.findViewById(R.id.tv_result);
                                                                        final TextView tv_timein = (TextView) v.findViewById(R.id.tv_timein);
                                                                        final TextView tv_timeout = (TextView) v.findViewById(R.id.tv_timeout);
                                                                        final TextView tv_comment = (TextView) v.findViewById(R.id.tv_comment);
                                                                        final TextView tv_nursevisitid = (TextView) v.findViewById(R.id.tv_nursevisitid);
                                                                        final ImageView iv_comment_gray = (ImageView) v.findViewById(R.id.iv_comment_gray);
                                                                        final LinearLayout ln_delete_nursevisit = (LinearLayout) v.findViewById(R.id.ln_delete_nursevisit);
                                                                        final LinearLayout ln_edit_nursevisit = (LinearLayout) v.findViewById(R.id.ln_edit_nursevisit);
                                                                        final ImageView iv_comment_blue = (ImageView) v.findViewById(R.id.iv_comment_blue);

                                                                        if (can_edit.equalsIgnoreCase("Y")) {
                                                                            ln_delete_nursevisit.setVisibility(View.VISIBLE);
                                                                            ln_edit_nursevisit.setVisibility(View.VISIBLE);
                                                                        } else {
                                                                            ln_delete_nursevisit.setVisibility(View.GONE);
                                                                            ln_edit_nursevisit.setVisibility(View.GONE);
                                                                        }


                                                                        // comment is final because the blue-icon dialog
                                                                        // shows it later. A JSON null comes through
                                                                        // getString as the text "null".
                                                                        final String comment = jobjnursevisit.getString("COMMENTS");
                                                                        tv_nurse_visit_date.setText(jobjnursevisit.getString("SCHOOL_DATE"));
                                                                        tv_reason.setText(jobjnursevisit.getString("REASON"));
                                                                        tv_result.setText(jobjnursevisit.getString("RESULT"));
                                                                        tv_timein.setText(jobjnursevisit.getString("TIME_IN"));
                                                                        tv_timeout.setText(jobjnursevisit.getString("TIME_OUT"));
                                                                        tv_nursevisitid.setText(jobjnursevisit.getString("ID"));
                                                                        tv_comment.setText(comment);
                                                                        // The blue icon marks a visit with a real comment;
                                                                        // "" and "null" show the gray one. Only the blue
                                                                        // icon gets a click listener here.
                                                                        if (!comment.equals("") && !comment.equals("null")) {
                                                                            iv_comment_gray.setVisibility(View.GONE);
                                                                            iv_comment_blue.setVisibility(View.VISIBLE);
                                                                        } else {
                                                                            iv_comment_gray.setVisibility(View.VISIBLE);
                                                                            iv_comment_blue.setVisibility(View.GONE);
                                                                        }

                                                                        ln_edit_nursevisit.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                // Edit passes all six visible values plus the id to
                                                                                // nursevisitrecordpopup, which trims them again
                                                                                // before sending.
                                                                                nursevisitrecordpopup(v, tv_nurse_visit_date.getText().toString(), tv_timein.getText().toString(), tv_timeout.getText().toString(), tv_reason.getText().toString(), tv_result.getText().toString(), tv_comment.getText().toString(), "edit", tv_nursevisitid.getText().toString());
                                                                            }
                                                                        });

                                                                        iv_comment_blue.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                // A read-only dialog that shows AppData.student_name
                                                                                // and this visit's comment until OK is pressed or
                                                                                // the user touches outside.
                                                                                final Dialog comment_dialog = new Dialog(v.getContext(), android.R.style.Theme_Dialog);
                                                                                comment_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                                comment_dialog.setContentView(R.layout.teacher_student_medical_comments_popup);
                                                                                comment_dialog.setCanceledOnTouchOutside(true);
                                                                                comment_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                                                comment_dialog.show();

                                                                                TextView tv_studentname = (TextView) comment_dialog.findViewById(R.id.tv_studentname);
                                                                                TextView tv_comment = (TextView) comment_dialog.findViewById(R.id.tv_comment);
                                                                                Button btn_ok = (Button) comment_dialog.findViewById(R.id.btn_ok);


                                                                                tv_studentname.setText(AppData.student_name);
                                                                                tv_comment.setText(comment);

                                                                                btn_ok.setOnClickListener(new View.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(View v) {
                                                                                        comment_dialog.dismiss();
                                                                                    }
                                                                                });

                                                                            }
                                                                        });

                                                                        ln_delete_nursevisit.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                new AlertDialog.Builder(getActivity())
                                                                                        .setCancelable(false)
                                                                                        .setTitle("Delete Nurse Visit Record")
                                                                                        .setMessage("Do you want to delete?")
                                                                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                                String deletenursevisit = AppData.host + "/webservice/student/stu_info.php?school_id="
                                                                                                        + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear
                                                                                                        + "&student_id=" + AppData.STUDENT_ID + "&action_type=delete_nurse_visit"
                                                                                                        + "&id=" + tv_nursevisitid.getText().toString();
                                                                                                // Yes sends delete_nurse_visit with the row's id
                                                                                                // through saveMedical.
                                                                                                saveMedical(deletenursevisit);
                                                                                            }
                                                                                        })
                                                                                        .setNegativeButton("No", null)
                                                                                        .show();
                                                                            }
                                                                        });
                                                                        lstv_nurse_visit_record.addView(v);
                                                                    }
                                                                } else {
                                                                    lstv_nurse_visit_record.setVisibility(View.GONE);
                                                                    ln_nurse_visit_record.setVisibility(View.VISIBLE);

                                                                }
                                                            }
                                                        }

                                                        // Fresh lists drop the widgets of any earlier load,
                                                        // so edit mode and save only reach the widgets
                                                        // rebuilt below.
                                                        arrlist_textview = new ArrayList<>();
                                                        arrlist_edittext = new ArrayList<>();
                                                        arrlist_spinner = new ArrayList<>();
                                                        arrlist_checkbox = new ArrayList<>();
                                                        arrlist_singlecheckbox = new ArrayList<>();
                                                        arrlist_tvdate = new ArrayList<>();


                                                        // Shared by the text, numeric and "---" autos or
                                                        // edits fields: full width, 35dp high, 10dp left
                                                        // margin.
                                                        final LinearLayout.LayoutParams editText_params = new LinearLayout.LayoutParams(
                                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                                PixelUtil.dpToPx(getActivity(), 35));

                                                        editText_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);

                                                        // custom_fields_content is read from the tab entry
                                                        // itself, not from tab_content, and is required: a
                                                        // missing key throws into the catch.
                                                        JSONArray custom_fields_content = jobjtab_data.getJSONArray("custom_fields_content");
                                                        if (custom_fields_content.length() > 0) {

                                                            // The container is cleared only when there is at
                                                            // least one field to add.
                                                            ln_customfield.removeAllViews();
                                                            for (int k = 0; k < custom_fields_content.length(); k++) {

                                                                JSONObject jobj = custom_fields_content.getJSONObject(k);
                                                                // TITLE, upper-cased, is the on-screen heading.
                                                                // TITLE1 keeps the server's casing for the "can not
                                                                // be blank" toasts.
                                                                final String TITLE = jobj.getString("title").trim().toUpperCase();
                                                                final String TITLE1 = jobj.getString("title").trim();
                                                                final String REQUIRED = jobj.getString("REQUIRED").trim();
                                                                // VALUE is not trimmed, and below it is rewritten
                                                                // for display, for example by unpacking
                                                                // multiple-choice lists or rounding numbers.
                                                                String VALUE = jobj.getString("value");
                                                                final String TYPE = jobj.getString("TYPE").trim();
                                                                // The server column name comes from field_title and
                                                                // is sent back as "column" on save.
                                                                final String COLUMN = jobj.getString("field_title").trim();
                                                                final String SELECT_OPTIONS = jobj.getString("SELECT_OPTIONS").trim();

                                                                final LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(
                                                                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                                                                final TextView tvtitle = new TextView(getActivity());
                                                                tvtitle.setLayoutParams(title_params);
                                                                tvtitle.setText(TITLE);
                                                                tvtitle.setTypeface(null, Typeface.BOLD);
                                                                tvtitle.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                                tvtitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.schedule_text_color));

                                                                ln_customfield.addView(tvtitle);

                                                                final LinearLayout.LayoutParams value_params = new LinearLayout.LayoutParams(
                                                                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                                                                final TextView tvvalue = new TextView(getActivity());
                                                                arrlist_textview.add(tvvalue);
                                                                tvvalue.setLayoutParams(value_params);
                                                                // An empty or "null" value shows "-" in the label,
                                                                // and VALUE becomes "", so the edit widgets below
                                                                // start empty.
                                                                if (VALUE.equalsIgnoreCase("") || VALUE.equalsIgnoreCase("null")) {
                                                                    tvvalue.setText("-");
                                                                    VALUE = "";
                                                                } else {
                                                                    // Multiple-choice values arrive wrapped as
                                                                    // "||Red||Blue||". Replacing "||" with ", " gives ",
                                                                    // Red, Blue, ", and cutting two characters from each
                                                                    // end leaves "Red, Blue". A bare "||" is skipped
                                                                    // because it would become ", " and substring(2, 0)
                                                                    // would throw.
                                                                    if (VALUE.contains("||")) {
                                                                        if (!VALUE.equals(",") && !VALUE.equals("||")) {
                                                                            VALUE = VALUE.replace("||", ", ");
                                                                            VALUE = VALUE.substring(2, VALUE.length() - 2);
                                                                        }
                                                                    }

                                                                    // Numeric values pass through Util.roundNumber. The
                                                                    // result seeds both the label and the numeric
                                                                    // EditText, so it is what a save sends back unless
                                                                    // edited.
                                                                    if (TYPE.equalsIgnoreCase("numeric")) {
                                                                        VALUE = Util.roundNumber(VALUE);
                                                                    }
                                                                    tvvalue.setText(VALUE);
                                                                }
                                                                tvvalue.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0,
                                                                        PixelUtil.dpToPx(getActivity(), 3));
                                                                tvvalue.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                                                                ln_customfield.addView(tvvalue);

                                                                // Exactly one edit widget is built per known TYPE.
                                                                // Any other TYPE gets only its title and value
                                                                // label, and save sends nothing for it.
                                                                if (TYPE.equalsIgnoreCase("textarea")) {

                                                                    LinearLayout.LayoutParams textArea_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                            PixelUtil.dpToPx(getActivity(), 80));

                                                                    textArea_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);

                                                                    final EditText et_textarea = new EditText(getActivity());
                                                                    // Each edit widget starts GONE and is revealed by
                                                                    // the edit icon. It is built with its layout params,
                                                                    // background and current value.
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

                                                                    // Multiple-choice fields build one checkbox per
                                                                    // option and tick those whose label appears in the
                                                                    // unpacked value.
                                                                    ArrayList<CheckBox> listcheckbox = new ArrayList<>();

                                                                    // Splits the display form back into labels: "Red,
                                                                    // Blue" gives Red and Blue. An empty value gives one
                                                                    // empty entry, which matches no option.
                                                                    String[] checklist = VALUE.split(", ");
                                                                    // Options are split on real CRLF only; this branch
                                                                    // does not unescape a literal backslash "\r\n".
                                                                    final String[] arr = SELECT_OPTIONS.split("\r\n");


                                                                    final LinearLayout.LayoutParams checkbox_params = new LinearLayout.LayoutParams(
                                                                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                    checkbox_params.setMargins(PixelUtil.dpToPx(getActivity(), 10),
                                                                            PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5));

                                                                    if (arr.length > 0) {

                                                                        for (int m = 0; m < arr.length; m++) {

                                                                            final CheckBox checkbox = new CheckBox(getActivity());
                                                                            checkbox.setVisibility(View.GONE);
                                                                            checkbox.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                                            checkbox.setLayoutParams(checkbox_params);
                                                                            checkbox.setButtonDrawable(R.drawable.custom_checkbox_design);
                                                                            listcheckbox.add(checkbox);
                                                                            checkbox.setText(arr[m]);
                                                                            if (checklist.length > 0) {
                                                                                for (int l = 0; l < checklist.length; l++) {
                                                                                    // The match is exact and case-sensitive, unlike the
                                                                                    // spinner selection elsewhere, and break stops at
                                                                                    // the first match.
                                                                                    if (arr[m].equals(checklist[l])) {
                                                                                        checkbox.setChecked(true);
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }
                                                                            ln_customfield.addView(checkbox);
                                                                        }
                                                                        // The group is stored once, after all its boxes are
                                                                        // built, with the title, required flag and column
                                                                        // used by save.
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
                                                                    // setRawInputType asks for the number keyboard. It
                                                                    // does not filter what is typed or pasted.
                                                                    et_textnumeric.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                                                                    et_textnumeric.setText(VALUE);
                                                                    ln_customfield.addView(et_textnumeric);
                                                                } else if (TYPE.equalsIgnoreCase("select")) {
                                                                    // Unlike autos and edits, select options are split
                                                                    // on real CRLF only, with no "N/A" or "---" added
                                                                    // and no backslash unescaping.
                                                                    String[] arr = Util.withStoredOption(SELECT_OPTIONS.split("\r\n"), VALUE);

                                                                    LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(
                                                                            LinearLayout.LayoutParams.WRAP_CONTENT, PixelUtil.dpToPx(getActivity(), 45));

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

                                                                    // Selection uses the last option equal to VALUE,
                                                                    // ignoring case. With no match VALUE is put at
                                                                    // position 0 and stays selected, so a save sends
                                                                    // back what was stored.
                                                                    for (int j = 0; j < arr.length; j++) {
                                                                        if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                            spinner.setSelection(j);
                                                                        }
                                                                    }
                                                                    ln_customfield.addView(spinner);
                                                                } else if (TYPE.equalsIgnoreCase("autos")) {
                                                                    // For autos, a stored "---" turns the field into
                                                                    // free text, so a value outside the option list can
                                                                    // be typed. The EditText starts with "---".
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


                                                                        // If "N/A" is absent anywhere in the options, it is
                                                                        // added first and "---" last. "A\r\nB" becomes
                                                                        // "N/A\r\nA\r\nB\r\n---", giving N/A, A, B, ---.
                                                                        String SELECT_OPTIONS1 = SELECT_OPTIONS;
                                                                        if (!SELECT_OPTIONS1.contains("N/A")) {
                                                                            SELECT_OPTIONS1 = "N/A\r\n" + SELECT_OPTIONS1 + "\r\n---";
                                                                        }

                                                                        // Options holding the escaped text backslash-r
                                                                        // backslash-n are converted to real CRLF before the
                                                                        // split, so both forms give one option per line.
                                                                        if (SELECT_OPTIONS1.contains("\\")) {
                                                                            SELECT_OPTIONS1 = SELECT_OPTIONS1.replace("\\r\\n", "\r\n");
                                                                        }
                                                                        String[] arr = SELECT_OPTIONS1.split("\r\n");

                                                                        LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(
                                                                                LinearLayout.LayoutParams.WRAP_CONTENT, PixelUtil.dpToPx(getActivity(), 45));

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

                                                                        // Same selection rule as select: the last
                                                                        // case-insensitive match wins, and with none the
                                                                        // spinner stays on position 0, which is "N/A" when
                                                                        // it was added.
                                                                        for (int j = 0; j < arr.length; j++) {
                                                                            if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                                spinner.setSelection(j);
                                                                            }
                                                                        }
                                                                        ln_customfield.addView(spinner);
                                                                    }
                                                                } else if (TYPE.equalsIgnoreCase("edits")) {
                                                                    // edits is built exactly like autos: a stored "---"
                                                                    // gives a free-text EditText, and any other value
                                                                    // gives a spinner with the wrapped option list.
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


                                                                        String SELECT_OPTIONS1 = SELECT_OPTIONS;
                                                                        if (!SELECT_OPTIONS1.contains("N/A")) {
                                                                            SELECT_OPTIONS1 = "N/A\r\n" + SELECT_OPTIONS1 + "\r\n---";
                                                                        }

                                                                        if (SELECT_OPTIONS1.contains("\\")) {
                                                                            SELECT_OPTIONS1 = SELECT_OPTIONS1.replace("\\r\\n", "\r\n");
                                                                        }
                                                                        String[] arr = SELECT_OPTIONS1.split("\r\n");

                                                                        LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(
                                                                                LinearLayout.LayoutParams.WRAP_CONTENT, PixelUtil.dpToPx(getActivity(), 45));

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

                                                                        for (int j = 0; j < arr.length; j++) {
                                                                            if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                                spinner.setSelection(j);
                                                                            }
                                                                        }
                                                                        ln_customfield.addView(spinner);
                                                                    }
                                                                } else if (TYPE.equalsIgnoreCase("radio")) {
                                                                    // A radio field is one checkbox, ticked only when
                                                                    // the stored value is "Y" in any case.
                                                                    LinearLayout.LayoutParams radiogroup_params = new LinearLayout.LayoutParams(
                                                                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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
                                                                    // Date fields are fixed 130dp by 37dp boxes with a
                                                                    // calendar icon. They start GONE and show the stored
                                                                    // text as is.
                                                                    LinearLayout.LayoutParams date_params = new LinearLayout.LayoutParams(
                                                                            PixelUtil.dpToPx(getActivity(), 130), PixelUtil.dpToPx(getActivity(), 37));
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

                                                                    // The calendar is captured when the field is built,
                                                                    // so the picker opens on that day, not on the date
                                                                    // already shown.
                                                                    final Calendar calender = Calendar.getInstance();

                                                                    tv_date.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                                                                                @Override
                                                                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {


                                                                                    Calendar newDate = Calendar.getInstance();
                                                                                    newDate.set(year, monthOfYear, dayOfMonth);
                                                                                    // A picked date replaces the text in yyyy-MM-dd
                                                                                    // form, and save sends that text.
                                                                                    tv_date.setText("" + dateFormatter2.format(newDate.getTime()));

                                                                                }
                                                                            }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH)).show();
                                                                        }
                                                                    });
                                                                }
                                                                // divider between custom fields
                                                                if (k != (custom_fields_content.length() - 1)) {

                                                                    // Dividers go between fields but not after the last.
                                                                    // Height and margins are raw pixels, not dp.
                                                                    final View v = new View(getActivity());
                                                                    LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(
                                                                            LinearLayout.LayoutParams.MATCH_PARENT, 2);
                                                                    view_params.setMargins(0, 10, 0, 20);
                                                                    v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.LightBlack_border));
                                                                    v.setLayoutParams(view_params);
                                                                    ln_customfield.addView(v);
                                                                }
                                                            }
                                                        }
                                                        // After the first Medical entry with tab_success
                                                        // "1", the break leaves the tab loop, so later
                                                        // entries are ignored.
                                                        break;
                                                    }
                                                    // Reached when the Medical entry's tab_success is
                                                    // not "1": the message view replaces the scroll
                                                    // area, and the break ends the loop.
                                                    tv_medicalalert.setVisibility(View.VISIBLE);
                                                    scr_medicalinfo.setVisibility(View.GONE);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(getActivity(), Student_Medical_Info.class.getSimpleName(), e);
                                // Any parse or view error is reported to CrashReport and shown as
                                // a long toast if the fragment still has an activity.
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), "Error_medical: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }

                            // Placed after the try so the progress dialog closes even when parsing
                            // fails.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error, MyUtil.addRefreshFragment places the network_error
                    // message in the refresh area instead of the content.
                    VolleyLog.d(TAG, "Error: ");
                    try {
                        MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_medical_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(), Student_Medical_Info.class.getSimpleName(), e);
                    }
                    hidepDialog();
                }
            }) {

                // The Authorization header is added only when AppData.authtoken is set; otherwise
                // the request goes without it.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();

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
     * Posts the physician details and the custom-field JSON as form parameters with action_type
     * update_medical. On update_success "1" it restarts Student_Info, and otherwise it toasts
     * update_msg.
     */
    @SuppressWarnings("Convert2Lambda")
    private void savemedicalinfoData(String url, final String school_id, final String syear, final String student_id,
                                     final String primarycarephysican, final String physicianphone, final String preferedmedicalfacility, final String details) {

        // Offline, it toasts no_connection and sends nothing, and the edit widgets keep their
        // input.
        if (!Util.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "" + getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();

        } else {
            showpDialog();
            // Request a string response
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        // These fields belong to the listener instance, so each save request has
                        // its own copies.
                        String update_success = "";
                        String update_msg = "";

                        @Override
                        public void onResponse(String response) {

                            try {

                                // The body is turned into JSON by Util.getjsonobject before
                                // update_success and update_msg are read. A missing key throws
                                // into the catch.
                                Util util = new Util();

                                if (response != null) {
                                    JSONObject jobj = util.getjsonobject(response);
                                    update_success = jobj.getString("update_success");
                                    update_msg = jobj.getString("update_msg");
                                    if (update_success.equalsIgnoreCase("1")) {

                                        // CLEAR_TOP with "val" set to AppData.student_medical_info
                                        // returns to Student_Info, which reloads the data this
                                        // fragment shows.
                                        Intent intent = new Intent(getActivity(), Student_Info.class);
                                        intent.putExtra("val", AppData.student_medical_info);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                    } else {
                                        Toast.makeText(getActivity(), "" + update_msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(getActivity(), Student_Medical_Info.class.getSimpleName(), e);
                            }
                            // Hides the progress dialog whether the update succeeded, failed or
                            // threw.
                            hidepDialog();

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures only toast network_error. The screen stays in edit mode
                    // with the user's input intact.
                    Toast.makeText(getActivity(), "" + getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    hidepDialog();
                }
            }) {
                // Volley encodes these as the form body of the POST. The details value is the JSON
                // array text built by the save button.
                @Override
                protected Map<String, String> getParams() {
                    // Posting parameters
                    Map<String, String> params = new HashMap<>();
                    params.put("school_id", school_id);
                    params.put("syear", syear);
                    params.put("student_id", student_id);
                    params.put("action_type", "update_medical");
                    params.put("physician", primarycarephysican);
                    params.put("phy_phn", physicianphone);
                    params.put("pref_hospital", preferedmedicalfacility);
                    params.put("details", details);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();

                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }

    /**
     * Sends one add, update or delete request as a GET to the URL it is given. On update_success
     * "1" it toasts update_msg and restarts Student_Info, and otherwise it toasts update_msg.
     */
    private void saveMedical(String homeandmailurl) {
        // Offline, it toasts no_connection. The popup that called it has already closed, so its
        // input is lost.
        if (!Util.isConnected(getActivity())) {
            try {
                Toast.makeText(getActivity(), "" + getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.sendCrashReport(getActivity(), Student_Medical_Info.class.getSimpleName(), e);
            }

        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    homeandmailurl, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                // Both keys are required. If either is missing, the catch shows an
                                // "Error_medical" toast instead.
                                String suc = response.getString("update_success");
                                String msg = response.getString("update_msg");
                                if (suc.equals("1")) {
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                                    // Like savemedicalinfoData, success reopens Student_Info with
                                    // CLEAR_TOP and the medical "val" extra so the lists reload.
                                    Intent intent = new Intent(getActivity(), Student_Info.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("val", AppData.student_medical_info);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                } else {
                                    Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(getActivity(), Student_Medical_Info.class.getSimpleName(), e);
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), "Error_medical: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request toasts network_error; the data shown is not reloaded.
                    VolleyLog.d(TAG, "Error: ");
                    try {
                        Toast.makeText(getActivity(), "" + getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(), Student_Medical_Info.class.getSimpleName(), e);
                    }
                    hidepDialog();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();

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
     * showView and hideView set VISIBLE and GONE. GONE also frees the view's layout space, so
     * hidden labels leave no gaps.
     */
    private void showView(View v) {
        v.setVisibility(View.VISIBLE);
    }

    private void hideView(View v) {
        v.setVisibility(View.GONE);
    }
}
