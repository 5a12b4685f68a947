/*
 * A fragment that shows a student's medical tab to a parent and lets them change it when the
 * server's can_edit flag allows. On start it fetches one JSON document by GET and fills four parts
 * of the screen from it: the physician header, four record lists (medical notes, immunization or
 * physical records, medical alerts, nurse visits), and a block of server-defined custom fields
 * whose widgets it builds at runtime and keeps in six lists. The edit icon swaps the read-only
 * views for those hidden widgets. The save button validates them, packs them into a JSON array and
 * POSTs it along with the physician fields. Each record list has add, edit and delete actions that
 * run through popup dialogs and a GET request, and a successful write starts Parent_Student_Info
 * again with FLAG_ACTIVITY_CLEAR_TOP; one progress dialog and one date picker field are shared by
 * all these paths.
 */
package gartedor.com.ParentActivity;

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
 * Views are looked up with getActivity().findViewById, so every id used in onActivityCreated must
 * exist in the activity's hierarchy once this fragment's layout is attached. savedInstanceState is
 * never read. Everything shown comes from the latest server response.
 */
public class Parent_Student_Medical_Info extends Fragment {
    /**
     * Editors for the three fixed physician fields. A load fills them with the server values,
     * using an empty string where the display shows a dash. Their trimmed text is what the save
     * button sends as physician, phy_phn and pref_hospital.
     */
    private EditText et_primary_care_physician, et_physician_phone, et_preffered_medical_facility;
    /**
     * Read-only counterparts of the physician editors, plus tv_medicalalert, the message shown
     * when the Medical tab reports no data. Each of the four date fields is reassigned whenever a
     * popup of its kind opens. The picker callback and that popup's save handler therefore write
     * and read the same view.
     */
    private TextView tv_medical_alertdate, tv_primary_care_physician, tv_physician_phone, tv_preffered_medical_facility,
            tv_medical_notedate, tv_immunizationdate, tv_nursevisit_notedate, tv_medicalalert;
    private Button btn_save_medical_info;
    /**
     * Containers from the main layout. Each lstv_ container receives one inflated row per record,
     * and the matching ln_ placeholder is shown instead when that list is empty. The ln_add_
     * buttons are gated by can_edit, ln_customfield holds the runtime-built custom fields and
     * ln_refresh hosts the refresh fragment. The _popup containers are only emptied on each load.
     */
    private LinearLayout ln_medical_notes, ln_immunization_popup, ln_physical_record, ln_medical_alerts, ln_nurse_visit_record, ln_refresh,
            lstv_medical_notes, lstv_physical_record, lstv_medical_alert, lstv_nurse_visit_record, ln_add_medicalnote, ln_add_medicalalert,
            ln_add_immunization, ln_add_nursevivitrecord, ln_medical_alert_popup, ln_nursevisit_popup, ln_customfield,ln_medicalnote_popup;
    /**
     * Log tag passed to VolleyLog in the error listeners.
     */
    final private String TAG = Parent_Student_Medical_Info.class.getSimpleName();
    private ImageView iv_edit_medical_info;
    /**
     * Shared modal progress dialog. It must be created in onActivityCreated before any request
     * runs, because every network method calls showpDialog and each of their callbacks calls
     * hidepDialog.
     */
    private ProgressDialog dialog;
    /**
     * Pattern yyyy-MM-dd with Locale.US, so the digits are ASCII whatever the device locale. It
     * formats every date this fragment writes, both in popups and in custom date fields.
     */
    private SimpleDateFormat dateFormatter2;
    /**
     * Rebuilt by FetchDate on each popup date click. Every caller runs FetchDate immediately
     * before show, so the picker is bound to the current popup's date view.
     */
    private DatePickerDialog fromDatePickerDialog;
    private ScrollView scr_medicalinfo;
    /**
     * Items of the immunization type spinner, in this order. The popup selects the entry equal to
     * the record's type, ignoring case. With no match it stays on index 0, so an unknown type is
     * shown, and later saved, as N/A.
     */
    final private String[] arrimmtype = {"N/A", "Immunization", "Physical", "---"};
    /**
     * Value TextViews of the custom fields, hidden when edit mode starts. All six lists are
     * replaced with new ones on each successful load, so edit and save only see the widgets built
     * from the latest response.
     */
    private ArrayList<TextView> arrlist_textview = new ArrayList<>();
    /**
     * Each wrapper pairs an editor widget with its field title, REQUIRED flag and column name. The
     * save button walks the lists in a fixed order: text editors, spinners, checkbox groups,
     * dates, single checkboxes. The array it sends, and the first blank required field it reports,
     * follow that order.
     */
    private ArrayList<SetGetEditText> arrlist_edittext = new ArrayList<>();
    private ArrayList<SetGetSpinner> arrlist_spinner = new ArrayList<>();
    /**
     * One entry per multiple-choice field, holding all of that field's option checkboxes. The
     * whole group is saved as a single value.
     */
    private ArrayList<SetGetCheckBox> arrlist_checkbox = new ArrayList<>();
    /**
     * Fields whose TYPE is radio, each shown as one checkbox and saved as Y when checked and as an
     * empty string otherwise.
     */
    private ArrayList<SetGetSingleCheckbox> arrlist_singlecheckbox = new ArrayList<>();
    /**
     * Date fields shown as clickable TextViews. Their text, either yyyy-MM-dd from the picker or
     * the stored server value, is sent unchanged.
     */
    private ArrayList<SetGetTextview> arrlist_tvdate = new ArrayList<>();


    /**
     * The isShowing check avoids calling show on an already visible dialog when a second request
     * starts. Nothing counts running requests, so the first callback to finish hides the dialog
     * even if another request is still under way.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * The isShowing check makes a second hide harmless, since success and error paths each call
     * this once.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }


    /**
     * Inflates the layout without attaching it, because the fragment manager adds it to the
     * container. All view lookups happen later in onActivityCreated, once the view is part of the
     * activity.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.student_medical_info, container, false);
    }

    /**
     * Setup runs in a fixed order: install the crash handler, create the progress dialog and date
     * format, look up views, wire the edit, save and four add listeners, then start the first
     * load. The dialog must exist before get_student_info, because that call shows it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Replaces the process-wide default handler. From here on, uncaught exceptions on any
        // thread go to UnCaughtException, not only those from this fragment.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

        // Created here and reused by every request of this fragment. showpDialog and hidepDialog
        // assume it is non-null.
        dialog = MyCustomProgressDialog.ctor(getActivity());
        // Not cancelable, so back does not remove it; only hidepDialog does.
        dialog.setCancelable(false);

        // Used by FetchDate and by the custom date fields, so both kinds of date leave the device
        // in the same yyyy-MM-dd form.
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Found through the activity rather than the fragment's own view. This works because the
        // fragment layout is attached by the time onActivityCreated runs. A missing id gives null
        // and fails at its first use.
        tv_primary_care_physician = (TextView) getActivity().findViewById(R.id.tv_primary_care_physician);
        tv_physician_phone = (TextView) getActivity().findViewById(R.id.tv_physician_phone);
        tv_preffered_medical_facility = (TextView) getActivity().findViewById(R.id.tv_preffered_medical_facility);
        lstv_medical_notes = (LinearLayout) getActivity().findViewById(R.id.lstv_medical_notes);
        lstv_physical_record = (LinearLayout) getActivity().findViewById(R.id.lstv_physical_record);
        lstv_medical_alert = (LinearLayout) getActivity().findViewById(R.id.lstv_medical_alert);
        lstv_nurse_visit_record = (LinearLayout) getActivity().findViewById(R.id.lstv_nurse_visit_record);
        //refresh view shown on connection errors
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

        // Switches the tab to edit mode. The fixed editors and the save button appear, and the
        // read-only texts and the edit icon are hidden. No listener in this class switches the
        // fixed fields back.
        iv_edit_medical_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each editor was already filled by the last load, blank where the display shows a
                // dash, so it opens with the current value.
                et_primary_care_physician.setVisibility(View.VISIBLE);
                et_physician_phone.setVisibility(View.VISIBLE);
                et_preffered_medical_facility.setVisibility(View.VISIBLE);

                tv_primary_care_physician.setVisibility(View.GONE);
                tv_physician_phone.setVisibility(View.GONE);
                tv_preffered_medical_facility.setVisibility(View.GONE);

                btn_save_medical_info.setVisibility(View.VISIBLE);
                // The icon hides itself, so a second press cannot happen until a new load makes it
                // visible again.
                iv_edit_medical_info.setVisibility(View.GONE);


                // Custom fields are built with their editors GONE and their value TextViews
                // visible; these loops flip that. They use the lists filled by the latest load. If
                // no load has finished, the lists are empty and only the fixed fields change.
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
                    // A multiple-choice field owns several checkboxes, so every box in its group
                    // is shown.
                    for (int l = 0; l < arrlist_checkbox.get(k).getCheckboxlist().size(); l++) {
                        showView(arrlist_checkbox.get(k).getCheckboxlist().get(l));
                    }
                }
                // Date fields become clickable TextViews that open their own picker.
                for (int k = 0; k < arrlist_tvdate.size(); k++) {
                    showView(arrlist_tvdate.get(k).getTextview());
                }
                for (int k = 0; k < arrlist_singlecheckbox.size(); k++) {
                    showView(arrlist_singlecheckbox.get(k).getCheckbox());
                }
            }
        });

        // Validates and sends the whole medical form in one POST: the three fixed fields plus a
        // JSON array of column and value pairs for every custom field. A blank required field
        // shows a toast naming its title and returns before anything is sent.
        btn_save_medical_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed but not validated, so an empty physician field goes out as an empty
                // string.
                String primarycarephysican = et_primary_care_physician.getText().toString().trim();
                String physicianphone = et_physician_phone.getText().toString().trim();
                String preferedmedicalfacility = et_preffered_medical_facility.getText().toString().trim();
                try {

                    JSONArray jarr_fielddata = new JSONArray();

                    // Every registered editor is sent, including the textarea, text, numeric and
                    // free-text autos or edits fields. Each produces exactly one entry in the
                    // array.
                    for (int k = 0; k < arrlist_edittext.size(); k++) {
                        JSONObject jobj = new JSONObject();
                        // Not trimmed, so a value made only of spaces passes the blank check below
                        // and is sent as typed.
                        String s = arrlist_edittext.get(k).getEdittext().getText().toString();
                        String title = arrlist_edittext.get(k).getTitle();
                        String required = arrlist_edittext.get(k).getRequired();
                        // The required flag is compared with Y ignoring case. Any other value,
                        // including N or an empty string, makes the field optional.
                        if (required.equalsIgnoreCase("Y")) {
                            if (s.equals("")) {
                                Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Line breaks become CRLF only when none are CRLF yet. Text with bare LF
                        // breaks and no CRLF has each LF turned into CRLF. Text that already holds
                        // any CRLF is sent as typed, even if it also contains bare LF breaks.
                        if (s.contains("\n") && !s.contains("\r\n")) {
                            s = s.replace("\n", "\r\n");
                        }
                        // The column is the field_title the load response gave for this field,
                        // which is how the value is matched to its field on the server.
                        jobj.put("column", arrlist_edittext.get(k).getColumnName());
                        jobj.put("value", s);
                        jarr_fielddata.put(jobj);
                    }
                    // Spinners are never checked for required. Whatever item is selected,
                    // including N/A or ---, is sent as its text.
                    for (int k = 0; k < arrlist_spinner.size(); k++) {
                        JSONObject jobj = new JSONObject();
                        jobj.put("column", arrlist_spinner.get(k).getColumnName());
                        // getSelectedItem returns the adapter item, and its toString is the option
                        // text shown in the spinner.
                        jobj.put("value", arrlist_spinner.get(k).getSpinner().getSelectedItem().toString());
                        jarr_fielddata.put(jobj);
                    }
                    for (int k = 0; k < arrlist_checkbox.size(); k++) {
                        // checked options are joined as "||a||b||"
                        String s = ",";
                        for (int l = 0; l < arrlist_checkbox.get(k).getCheckboxlist().size(); l++) {
                            CheckBox cb = arrlist_checkbox.get(k).getCheckboxlist().get(l);
                            // Options are appended in on-screen order, which is the order of
                            // SELECT_OPTIONS, and each is followed by two bars.
                            if (cb.isChecked()) {
                                s += cb.getText().toString() + "||";
                            }
                        }
                        String title = arrlist_checkbox.get(k).getTitle();
                        String required = arrlist_checkbox.get(k).getRequired();
                        // For a checkbox group, required means at least one option is checked; s
                        // still equal to the lone comma means none is.
                        if (required.equalsIgnoreCase("Y")) {
                            if (s.equals(",")) {
                                Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // A worked example: with options a and b both checked, s is ",a||b||".
                        // Replacing the lead comma gives "||a||b||". With nothing checked, s stays
                        // "," and an empty string is sent. Any comma inside a checked option's
                        // text is kept.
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
                    // Date fields are sent as their displayed text. An untouched date keeps the
                    // value it was loaded with, and one loaded blank or null stays an empty
                    // string.
                    for (int k = 0; k < arrlist_tvdate.size(); k++) {
                        String title = arrlist_tvdate.get(k).getTitle();
                        String value = arrlist_tvdate.get(k).getTextview().getText().toString();
                        String required = arrlist_tvdate.get(k).getRequired();
                        if (required.equalsIgnoreCase("Y")) {
                            if (value.equals("")) {
                                Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        JSONObject jobj = new JSONObject();
                        jobj.put("column", arrlist_tvdate.get(k).getColumnName());
                        jobj.put("value", value);
                        jarr_fielddata.put(jobj);
                    }
                    // A radio field is one checkbox whose value is Y when checked and an empty
                    // string otherwise. A required one must therefore be checked before the form
                    // can be saved.
                    for (int k = 0; k < arrlist_singlecheckbox.size(); k++) {
                        JSONObject jobj = new JSONObject();
                        String value = "";
                        if (arrlist_singlecheckbox.get(k).getCheckbox().isChecked()) {
                            value = "Y";
                        }

                        String title = arrlist_singlecheckbox.get(k).getTitle();
                        String required = arrlist_singlecheckbox.get(k).getRequired();
                        if (required.equalsIgnoreCase("Y")) {
                            if (value.equals("")) {
                                Toast.makeText(getActivity(), title + " can not be blank", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        jobj.put("column", arrlist_singlecheckbox.get(k).getColumnName());
                        jobj.put("value", value);

                        jarr_fielddata.put(jobj);
                    }
                    // Serialised form, for example [{"column":"c","value":"v"}]. It travels as the
                    // details form parameter.
                    String details = jarr_fielddata.toString();

                    // The trailing question mark leaves an empty query. All data goes in the POST
                    // body that savemedicalinfoData builds in getParams.
                    String url = AppData.host + "/webservice/parent/parent_student_info.php?";
                    // Parent_Student_Info.id and the AppData values are static and are read at
                    // click time. They must already hold the selected student's parent, school
                    // year and school.
                    savemedicalinfoData(url, AppData.PARENT_ID, Parent_Student_Info.id, AppData.parrentcurrentschoolyear, AppData.parent_student_schoolid,
                            primarycarephysican, physicianphone, preferedmedicalfacility,details);

                } catch (Exception e) {
                    // Any exception while building the array, such as a JSON error or a spinner
                    // with no selected item, is reported through CrashReport and nothing is sent.
                    CrashReport.sendCrashReport(getActivity(),Parent_Student_Medical_Info.class.getSimpleName(),e);
                    e.printStackTrace();
                }
            }
        });
        // The four add buttons open the same popups as edit, with blank fields, mode add and an
        // empty id. The id is only read when the mode is not add.
        ln_add_immunization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Argument order for this popup is type, date, comment, mode, id.
                immunizationrecord(v, "", "", "", "add", "");
            }
        });
        ln_add_medicalnote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Argument order for this popup is date, note, id, mode, which puts the id before
                // the mode.
                medicalnote(v, "", "", "", "add");
            }
        });
        ln_add_nursevivitrecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Six blank record values, then mode, then id.
                nursevisitrecordpopup(v, "", "", "", "", "", "", "add", "");
            }
        });
        ln_add_medicalalert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Date and text are blank, then mode, then id.
                medicalalertpopup(v, "", "", "add", "");
            }
        });

        // Initial load for the current student and school year. The AppData values are
        // concatenated without URL encoding, so they go out exactly as stored.
        String st_general_info_url = AppData.host + "/webservice/parent/parent_student_info.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + Parent_Student_Info.id + "&syear=" + AppData.parrentcurrentschoolyear + "&school_id=" + AppData.parent_student_schoolid + "&profile_id=" + AppData.PARENT_PROFILE_ID + "&profile_id=" + AppData.PARENT_PROFILE_ID;

        // Runs after all listeners are wired, so a fast response cannot arrive before the edit and
        // save buttons work.
        get_student_info(st_general_info_url);
    }

    /**
     * Shows the add or edit popup for an immunization or physical record. type, immudate and
     * comment pre-fill the fields. addedittype equal to add selects the add request, any other
     * value the update request, and id is sent only for update. The local dialog hides the
     * progress-dialog field within this method, while showpDialog still uses the field.
     */
    private void immunizationrecord(View v, String type, String immudate, String comment, final String addedittype, final String id) {
        final Dialog dialog = new Dialog(v.getContext(),
                android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every popup builds a new Dialog with a fresh layout, so nothing from an earlier popup of
        // the same kind carries over except the shared date field.
        dialog.setContentView(R.layout.add_immunization_physical_record_popup);
        // Tapping outside closes the popup without saving, the same as the cancel button.
        dialog.setCanceledOnTouchOutside(true);
        // The transparent window background lets the layout's own background show as the popup's
        // frame.
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.show();

        // Kept in a field rather than a local, so FetchDate's callback and the save handler below
        // both use this popup's date view.
        tv_immunizationdate = (TextView) dialog.findViewById(R.id.tv_immunizationdate);
        tv_immunizationdate.setText(immudate);

        final TextView tv_immunization_comment = (TextView) dialog.findViewById(R.id.tv_immunization_comment);
        TextView tv_header = (TextView) dialog.findViewById(R.id.tv_header);
        tv_immunization_comment.setText(comment);
        final Spinner sp_type = (Spinner) dialog.findViewById(R.id.sp_type);
        // The adapter is built from arrimmtype each time, so spinner positions always equal
        // indexes into that array.
        sp_type.setAdapter(new ArrayAdapter(v.getContext(), R.layout.spinner_item, arrimmtype));
        // The loop has no break, so if several entries match, the last one wins. With no match,
        // position 0 (N/A) stays selected. For example, a stored type of physical selects position
        // 2.
        for (int ii = 0; ii < arrimmtype.length; ii++) {
            if (arrimmtype[ii].equalsIgnoreCase(type)) {
                sp_type.setSelection(ii);
            }
        }

        LinearLayout ln_date_immnnization = (LinearLayout) dialog.findViewById(R.id.ln_date_immnnization);
        Button btn_immunization_save = (Button) dialog.findViewById(R.id.btn_immunization_save);
        Button btn_immunization_cancel = (Button) dialog.findViewById(R.id.btn_immunization_cancel);

        // Only the header and button text differ between add and edit; the fields are the same.
        if (addedittype.equals("add")) {
            String header = "Add Immunization/Physical Record";
            tv_header.setText(header);
            String add = "Add";
            btn_immunization_save.setText(add);
        } else {
            String header = "Edit Immunization/Physical Record";
            tv_header.setText(header);
            String updaet = "Update";
            btn_immunization_save.setText(updaet);
        }
        btn_immunization_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden using the clicked button's window token before the popup
                // goes away, so it does not stay on screen over the tab.
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        // Closes the popup and then sends the request through saveMedical, which reports the
        // outcome by toast.
        btn_immunization_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();
                String immudate = "";
                String immucomment = "";
                String immutype = "";
                try {
                    // Each value is encoded for a query string: a space becomes a plus sign and an
                    // ampersand becomes %26. Without this, a comment containing an ampersand would
                    // start a new parameter. If encoding threw, the values would stay empty
                    // strings and the request would still go out.
                    immudate = URLEncoder.encode(tv_immunizationdate.getText().toString(), "UTF-8");
                    immucomment = URLEncoder.encode(tv_immunization_comment.getText().toString(), "UTF-8");
                    // The type sent is the spinner's text, one of the four arrimmtype entries.
                    immutype = URLEncoder.encode(sp_type.getSelectedItem().toString(), "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    CrashReport.sendCrashReport(getActivity(), Parent_Student_Medical_Info.class.getSimpleName(), e);
                    e.printStackTrace();
                }
                // Add and update differ only in action_type and in update carrying the id of the
                // edited row.
                if (addedittype.equals("add")) {
                    String url = "/webservice/parent/parent_student_info.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + Parent_Student_Info.id + "&syear=" + AppData.parrentcurrentschoolyear + "&school_id=" + AppData.parent_student_schoolid + "&action_type=add_immunization" + "&type=" + immutype + "&comment=" + immucomment + "&imm_date=" + immudate + "&profile_id=" + AppData.PARENT_PROFILE_ID;

                    url = AppData.host + url;
                    saveMedical(url);
                } else {
                    // The id comes from the hidden id TextView of the row and is appended without
                    // encoding.
                    String url = "/webservice/parent/parent_student_info.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + Parent_Student_Info.id + "&syear=" + AppData.parrentcurrentschoolyear + "&school_id=" + AppData.parent_student_schoolid + "&action_type=update_immunization" + "&type=" + immutype + "&comment=" + immucomment + "&imm_date=" + immudate + "&id=" + id + "&profile_id=" + AppData.PARENT_PROFILE_ID;

                    url = AppData.host + url;

                    saveMedical(url);
                }
            }
        });

        // The date row opens a new picker seeded with today, not with the date already in the
        // field, and the pick is written into tv_immunizationdate.
        ln_date_immnnization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FetchDate must run before show, because show uses whatever picker FetchDate last
                // built.
                FetchDate(tv_immunizationdate);
                fromDatePickerDialog.show();
            }
        });
    }

    /**
     * Medical-note popup. The argument order is date, note text, id, mode, unlike
     * immunizationrecord, which takes the mode before the id. Saving sends comm_date and comment
     * with action_type add_medical_notes or update_medical_notes.
     */
    private void medicalnote(View v, String medicalntedate, String doctornote, final String id,final String type) {
        final Dialog dialog = new Dialog(v.getContext(),
                android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_medical_note_popup);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.show();

        // A field so the picker callback writes into this popup's date view.
        tv_medical_notedate = (TextView) dialog.findViewById(R.id.tv_medical_notedate);
        tv_medical_notedate.setText(medicalntedate);
        TextView tv_textheader = (TextView) dialog.findViewById(R.id.tv_textheader);
        // An EditText holding the note body, pre-filled with the existing note on edit.
        final EditText tv_medical_doctornote = (EditText) dialog.findViewById(R.id.tv_medical_doctornote);
        tv_medical_doctornote.setText(doctornote);
        LinearLayout ln_date_medical_note = (LinearLayout) dialog.findViewById(R.id.ln_date_medical_note);
        Button btn_smedical_note_save = (Button) dialog.findViewById(R.id.btn_smedical_note_save);
        Button btn_smedical_note_cancel = (Button) dialog.findViewById(R.id.btn_smedical_note_cancel);

        // Only add selects the add header and request; every other mode string is treated as edit.
        if (type.equals("add")) {
            String header = "Add Medical Note";
            tv_textheader.setText(header);
            String add = "Add";
            btn_smedical_note_save.setText(add);
        } else {
            String header = "Edit Medical Note";
            tv_textheader.setText(header);
            String update = "Update";
            btn_smedical_note_save.setText(update);
        }
        btn_smedical_note_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        // Closes the popup first, then sends the note through saveMedical.
        btn_smedical_note_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();
                String medicaldate = "";
                String medicalnote = "";
                try {
                    // Date and note are not trimmed before encoding, unlike the nurse-visit popup.
                    medicaldate = URLEncoder.encode(tv_medical_notedate.getText().toString(), "UTF-8");
                    medicalnote = URLEncoder.encode(tv_medical_doctornote.getText().toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), Parent_Student_Medical_Info.class.getSimpleName(), e);

                }
                // The update request adds the id of the edited note; otherwise the parameters are
                // the same as for add.
                if (type.equals("add")) {
                    String url = "/webservice/parent/parent_student_info.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + Parent_Student_Info.id + "&syear=" + AppData.parrentcurrentschoolyear + "&school_id=" + AppData.parent_student_schoolid + "&action_type=add_medical_notes" + "&comm_date=" + medicaldate + "&comment=" + medicalnote + "&profile_id=" + AppData.PARENT_PROFILE_ID;

                    url = AppData.host + url;
                    saveMedical(url);
                } else {
                    String url = "/webservice/parent/parent_student_info.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + Parent_Student_Info.id + "&syear=" + AppData.parrentcurrentschoolyear + "&school_id=" + AppData.parent_student_schoolid + "&action_type=update_medical_notes" + "&comm_date=" + medicaldate + "&comment=" + medicalnote + "&id=" + id + "&profile_id=" + AppData.PARENT_PROFILE_ID;

                    url = AppData.host + url;
                    saveMedical(url);
                }
            }
        });
        // Same pattern as the other popups: build the picker for this date view, then show it.
        ln_date_medical_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FetchDate(tv_medical_notedate);
                fromDatePickerDialog.show();


            }
        });
    }

    /**
     * Nurse-visit popup taking date, time in, time out, reason, result and comment, followed by
     * the mode and then the record id. Every value is trimmed and URL encoded. The times are free
     * text in EditTexts and are not checked for any format.
     */
    private void nursevisitrecordpopup(View v, String date, String timein, String timeout, String reason, String result, String comment, final String type, final String id) {
        final Dialog dialog = new Dialog(v.getContext(),
                android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_nurse_visit_record_popup);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.show();

        // A field so FetchDate's callback and the save handler share this popup's date view.
        tv_nursevisit_notedate = (TextView) dialog.findViewById(R.id.tv_nursevisit_notedate);
        tv_nursevisit_notedate.setText(date);

        final EditText et_time_in = (EditText) dialog.findViewById(R.id.et_time_in);
        et_time_in.setText(timein);
        final EditText et_time_out = (EditText) dialog.findViewById(R.id.et_time_out);
        et_time_out.setText(timeout);
        final EditText et_Reason = (EditText) dialog.findViewById(R.id.et_Reason);
        et_Reason.setText(reason);
        final EditText et_result = (EditText) dialog.findViewById(R.id.et_result);
        et_result.setText(result);
        final EditText et_comment = (EditText) dialog.findViewById(R.id.et_comment);
        et_comment.setText(comment);

        TextView tv_header = (TextView) dialog.findViewById(R.id.tv_header);
        LinearLayout ln_nursevisit_date = (LinearLayout) dialog.findViewById(R.id.ln_nursevisit_date);
        Button btn_nursevisit_save = (Button) dialog.findViewById(R.id.btn_nursevisit_save);
        Button btn_nursevisit_cancel = (Button) dialog.findViewById(R.id.btn_nursevisit_cancel);

        // The add header and Add button appear only for mode add; every other value shows the edit
        // texts.
        if (type.equals("add")) {
            String header = "Add Nurse Visit Record";
            tv_header.setText(header);
            String add = "Add";
            btn_nursevisit_save.setText(add);
        } else {
            String header = "Edit Nurse Visit Record";
            tv_header.setText(header);
            String updaet = "Update";
            btn_nursevisit_save.setText(updaet);

        }
        btn_nursevisit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        // Closes the popup, then encodes the six values and sends add_nurse_visit or
        // update_nurse_visit through saveMedical.
        btn_nursevisit_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();
                String date = "";
                String timein = "";
                String timeout = "";
                String reason = "";
                String result = "";
                String comment = "";
                try {
                    // Trimming happens before encoding, so leading and trailing spaces never reach
                    // the server.
                    timein = URLEncoder.encode(et_time_in.getText().toString().trim(), "UTF-8");
                    date = URLEncoder.encode(tv_nursevisit_notedate.getText().toString().trim(), "UTF-8");
                    timeout = URLEncoder.encode(et_time_out.getText().toString().trim(), "UTF-8");
                    reason = URLEncoder.encode(et_Reason.getText().toString().trim(), "UTF-8");
                    result = URLEncoder.encode(et_result.getText().toString().trim(), "UTF-8");
                    comment = URLEncoder.encode(et_comment.getText().toString().trim(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), Parent_Student_Medical_Info.class.getSimpleName(), e);
                }
                if (type.equals("add")) {
                    // The date travels as sch_date, while the load response names it SCHOOL_DATE.
                    String url = "/webservice/parent/parent_student_info.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + Parent_Student_Info.id + "&syear=" + AppData.parrentcurrentschoolyear + "&school_id=" + AppData.parent_student_schoolid + "&action_type=add_nurse_visit" + "&sch_date=" + date + "&time_in=" + timein + "&time_out=" + timeout + "&reason=" + reason + "&result=" + result + "&comment=" + comment + "&profile_id=" + AppData.PARENT_PROFILE_ID;

                    url = AppData.host + url;
                    saveMedical(url);
                } else {
                    // Update carries the id taken from the edited row's hidden TextView.
                    String url = "/webservice/parent/parent_student_info.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + Parent_Student_Info.id + "&syear=" + AppData.parrentcurrentschoolyear + "&school_id=" + AppData.parent_student_schoolid + "&action_type=update_nurse_visit" + "&sch_date=" + date + "&time_in=" + timein + "&time_out=" + timeout + "&reason=" + reason + "&result=" + result + "&comment=" + comment + "&id=" + id + "&profile_id=" + AppData.PARENT_PROFILE_ID;

                    url = AppData.host + url;
                    saveMedical(url);
                }

            }
        });
        // Opens a picker seeded with today and writes the chosen date into this popup's date view.
        ln_nursevisit_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FetchDate(tv_nursevisit_notedate);
                fromDatePickerDialog.show();
            }
        });
    }

    /**
     * Medical-alert popup. Its layout is looked up with the same ids as the medical-note popup:
     * tv_medical_notedate, tv_medical_doctornote, ln_date_medical_note and the two buttons. The
     * text is sent as the title parameter along with alert_date.
     */
    private void medicalalertpopup(View v, String alertdate, String medicalalert, final String type, final String id) {
        final Dialog dialog = new Dialog(v.getContext(),
                android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_medical_alert_popup);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.show();

        // Kept in tv_medical_alertdate, a separate field from the note popup's. Each kind of popup
        // therefore keeps its own date view even though the ids are the same.
        tv_medical_alertdate = (TextView) dialog.findViewById(R.id.tv_medical_notedate);
        tv_medical_alertdate.setText(alertdate);
        TextView tv_textheader = (TextView) dialog.findViewById(R.id.tv_textheader);
        final EditText tv_medical_doctornote = (EditText) dialog.findViewById(R.id.tv_medical_doctornote);
        tv_medical_doctornote.setText(medicalalert);
        LinearLayout ln_date_medical_alert = (LinearLayout) dialog.findViewById(R.id.ln_date_medical_note);
        Button btn_smedical_note_save = (Button) dialog.findViewById(R.id.btn_smedical_note_save);
        Button btn_smedical_note_cancel = (Button) dialog.findViewById(R.id.btn_smedical_note_cancel);

        // The header is set for add here and then set again by the branch below, so the branch
        // decides what is shown.
        tv_textheader.setText("Add Medical Alert");
        if (type.equals("add")) {
            tv_textheader.setText("Add Medical Alert");
            btn_smedical_note_save.setText("Add");
        } else {
            tv_textheader.setText("EditMedical Alert");
            btn_smedical_note_save.setText("Update");
        }
        // Closes the popup and sends add_medical_alerts or update_medical_alerts; edit also sends
        // the alert id.
        btn_smedical_note_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();

                String medicalalertdate = "";
                String medicalalertnote = "";
                try {
                    // Encoded for the query string like the other popups; neither value is
                    // trimmed.
                    medicalalertdate = URLEncoder.encode(tv_medical_alertdate.getText().toString(), "UTF-8");
                    medicalalertnote = URLEncoder.encode(tv_medical_doctornote.getText().toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), Parent_Student_Medical_Info.class.getSimpleName(), e);

                }
                if (type.equals("add")) {
                    String url = "/webservice/parent/parent_student_info.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + Parent_Student_Info.id + "&syear=" + AppData.parrentcurrentschoolyear + "&school_id=" + AppData.parent_student_schoolid + "&action_type=add_medical_alerts" + "&alert_date=" + medicalalertdate + "&title=" + medicalalertnote + "&profile_id=" + AppData.PARENT_PROFILE_ID;

                    url = AppData.host + url;
                    saveMedical(url);
                } else {
                    String url = "/webservice/parent/parent_student_info.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + Parent_Student_Info.id + "&syear=" + AppData.parrentcurrentschoolyear + "&school_id=" + AppData.parent_student_schoolid + "&action_type=update_medical_alerts" + "&alert_date=" + medicalalertdate + "&title=" + medicalalertnote + "&id=" + id + "&profile_id=" + AppData.PARENT_PROFILE_ID;

                    url = AppData.host + url;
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
        // Uses the shared picker through FetchDate, bound to this popup's alert date view.
        ln_date_medical_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FetchDate(tv_medical_alertdate);
                fromDatePickerDialog.show();
            }
        });
    }

    /**
     * Prepares the shared picker without showing it, bound to tv and seeded with the current date.
     * Every popup calls this right before fromDatePickerDialog.show(), so the picker always
     * targets the view passed last.
     */
    private void FetchDate(final TextView tv) {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker months are zero-based, the same as Calendar, so set takes them
                // unchanged and the MM pattern prints the month plus one as two digits: month
                // index 0 prints as 01. Only the date part changes; the time of day stays the
                // current one, which the pattern ignores.
                newDate.set(year, monthOfYear, dayOfMonth);
                tv.setText("" + dateFormatter2.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Loads the Medical tab and rebuilds everything on screen from it. With no connection, a
     * refresh fragment with the no-connection text is placed in ln_medical_refresh and no request
     * is made. Otherwise one GET runs, and its response fills the physician header, the four
     * record lists and the custom fields. Any JSON error is reported and shown as a toast starting
     * with Error_medical, and the progress dialog is hidden after every outcome.
     */
    private void get_student_info(String st_general_info_url) {
        if (!Util.isConnected(getActivity())) {
            try {
                // Exceptions from adding the refresh fragment are reported, not thrown, so the
                // fragment stays on screen without content.
                MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_medical_refresh, ln_refresh, getResources().getString(R.string.no_connection));
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.sendCrashReport(getActivity(),Parent_Student_Medical_Info.class.getSimpleName(),e);

            }
        } else {
            // Shown before the request is queued; the response and error listeners below each end
            // with hidepDialog.
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, st_general_info_url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String tab_name;
                        // getJSONArray and getString throw when a key is missing, so a response
                        // without tab_data or tab_data_success goes straight to the catch below.
                        JSONArray tab_data = response.getJSONArray("tab_data");
                        String tab_data_success = response.getString("tab_data_success");
                        // Both the flag 1 and a non-empty array are needed. Otherwise nothing on
                        // screen changes and only the dialog is hidden.
                        if (tab_data_success.equals("1") && tab_data.length() > 0) {
                            for (int i = 0; i < tab_data.length(); i++) {
                                JSONObject jobjtab_data = tab_data.getJSONObject(i);
                                tab_name = jobjtab_data.getString("tab_name").trim();
                                // Tabs without tab_success are skipped. Only the one named
                                // Medical, compared ignoring case after trimming, is used.
                                if (jobjtab_data.has("tab_success")) {
                                    String tab_success = jobjtab_data.getString("tab_success").trim();
                                    if (tab_name.equalsIgnoreCase("Medical")) {
                                        // can_edit is read for any Medical tab, even one whose
                                        // tab_success is not 1, so the add buttons follow it in
                                        // both cases. A Medical tab without can_edit throws into
                                        // the catch.
                                        String can_edit = jobjtab_data.getString("can_edit").trim();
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
                                        // Only a successful tab shows the edit icon and the
                                        // content. Otherwise the else branch at the end shows the
                                        // no-data message.
                                        if (tab_success.equalsIgnoreCase("1")) {
                                            if (can_edit.equalsIgnoreCase("Y")) {
                                                iv_edit_medical_info.setVisibility(View.VISIBLE);
                                            } else {
                                                iv_edit_medical_info.setVisibility(View.GONE);
                                            }
                                            // tab_content is an array; every entry repeats the
                                            // full set of sections below, and each entry's
                                            // sections replace those of the one before.
                                            JSONArray jarr = jobjtab_data.getJSONArray("tab_content");
                                            JSONObject jobjtabcontent;
                                            // Hides the no-data message and shows the content,
                                            // which undoes an earlier load that reported no data.
                                            tv_medicalalert.setVisibility(View.GONE);
                                            scr_medicalinfo.setVisibility(View.VISIBLE);
                                            if (jarr.length() > 0) {
                                                for (int j = 0; j < jarr.length(); j++) {
                                                    jobjtabcontent = jarr.getJSONObject(j);
                                                    JSONArray doctor_detail = jobjtabcontent.getJSONArray("doctor_detail");
                                                    // When doctor_detail has several entries, each
                                                    // overwrites the previous, so the last one is what
                                                    // is shown.
                                                    for (int k = 0; k < doctor_detail.length(); k++) {
                                                        JSONObject jobjdrdetail = doctor_detail.getJSONObject(k);
                                                        String data = jobjdrdetail.getString("PHYSICIAN");
                                                        // A blank value or the literal text null becomes a
                                                        // dash for display, while the editor gets an empty
                                                        // string. A later save therefore never sends the
                                                        // dash back.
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
                                                    // Each list is emptied before it is filled, so a
                                                    // reload does not add the rows twice. The matching
                                                    // popup container is only emptied.
                                                    lstv_medical_notes.removeAllViews();
                                                    ln_medicalnote_popup.removeAllViews();
                                                    // Each note entry must have DOCTORS_NOTE_DATE,
                                                    // DOCTORS_NOTE_COMMENTS and ID; a missing key throws
                                                    // into the catch and leaves the rest of the tab
                                                    // unbuilt.
                                                    JSONArray medical = jobjtabcontent.getJSONArray("medical_notes");
                                                    // With records, the list is shown and the empty
                                                    // placeholder hidden; with none, the else branch
                                                    // does the reverse.
                                                    if (medical.length() > 0) {
                                                        lstv_medical_notes.setVisibility(View.VISIBLE);
                                                        ln_medical_notes.setVisibility(View.GONE);
                                                        for (int k = 0; k < medical.length(); k++) {
                                                            JSONObject jobjmedical = medical.getJSONObject(k);
                                                            // Inflated with a null root, so the row's root
                                                            // layout attributes are not applied, and addView
                                                            // gives it the list's default layout parameters.
                                                            View v = getActivity().getLayoutInflater().inflate(R.layout.medical_notes_row, null);
                                                            // These are final locals of this iteration, so each
                                                            // listener below reads the views of its own row at
                                                            // click time.
                                                            final TextView tv_medicalnotesdate = (TextView) v.findViewById(R.id.tv_medicalnotesdate);
                                                            final TextView tv_medicalnotesid = (TextView) v.findViewById(R.id.tv_medicalnotesid);
                                                            // This local hides the field of the same name.
                                                            // Inside this loop it is the note text view of the
                                                            // row, not the physician header.
                                                            final TextView tv_primary_care_physician = (TextView) v.findViewById(R.id.tv_primary_care_physician);
                                                            LinearLayout ln_delete_medicalnote = (LinearLayout) v.findViewById(R.id.ln_delete_medicalnote);
                                                            LinearLayout ln_edit_medicalnote = (LinearLayout) v.findViewById(R.id.ln_edit_medicalnote);

                                                            // The edit and delete controls of every row follow
                                                            // can_edit.
                                                            if (can_edit.equalsIgnoreCase("Y")) {
                                                                ln_delete_medicalnote.setVisibility(View.VISIBLE);
                                                                ln_edit_medicalnote.setVisibility(View.VISIBLE);
                                                            } else {
                                                                ln_delete_medicalnote.setVisibility(View.GONE);
                                                                ln_edit_medicalnote.setVisibility(View.GONE);
                                                            }
                                                            tv_medicalnotesdate.setText(jobjmedical.getString("DOCTORS_NOTE_DATE"));

                                                            tv_primary_care_physician.setText(jobjmedical.getString("DOCTORS_NOTE_COMMENTS"));
                                                            // The record id is kept in a TextView of the row and
                                                            // read back by the edit and delete handlers.
                                                            tv_medicalnotesid.setText(jobjmedical.getString("ID"));
                                                            lstv_medical_notes.addView(v);

                                                            ln_edit_medicalnote.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    // The note text and id are trimmed before
                                                                    // pre-filling the popup; the date is passed as
                                                                    // stored.
                                                                    medicalnote(v, tv_medicalnotesdate.getText().toString(), tv_primary_care_physician.getText().toString().trim(), tv_medicalnotesid.getText().toString().trim(), "edit");
                                                                }
                                                            });

                                                            ln_delete_medicalnote.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    // The confirmation is not cancelable, so only Yes or
                                                                    // No closes it. Yes sends the delete through
                                                                    // saveMedical; No does nothing.
                                                                    new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle("Delete Medical Note").setMessage("Do you want to delete?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            // Deletes go through the same saveMedical path, so a
                                                                            // successful delete also starts Parent_Student_Info
                                                                            // again.
                                                                            String deletemedicalnote = AppData.host + "/webservice/parent/parent_student_info.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + Parent_Student_Info.id + "&syear=" + AppData.parrentcurrentschoolyear + "&school_id=" + AppData.parent_student_schoolid + "&action_type=delete_medical_notes&id=" + tv_medicalnotesid.getText().toString() + "&profile_id=" + AppData.PARENT_PROFILE_ID;
                                                                            saveMedical(deletemedicalnote);
                                                                        }
                                                                    }).setNegativeButton("No", null).show();

                                                                }
                                                            });
                                                        }
                                                    } else {
                                                        lstv_medical_notes.setVisibility(View.GONE);
                                                        ln_medical_notes.setVisibility(View.VISIBLE);

                                                    }

                                                    lstv_physical_record.removeAllViews();
                                                    ln_immunization_popup.removeAllViews();
                                                    // Each entry must have MEDICAL_DATE, TYPE, COMMENTS
                                                    // and ID.
                                                    JSONArray immunization = jobjtabcontent.getJSONArray("immunization");
                                                    if (immunization.length() > 0) {
                                                        lstv_physical_record.setVisibility(View.VISIBLE);
                                                        ln_physical_record.setVisibility(View.GONE);
                                                        for (int k = 0; k < immunization.length(); k++) {
                                                            JSONObject jobjimmunization = immunization.getJSONObject(k);
                                                            View v = getActivity().getLayoutInflater().inflate(R.layout.immunization_or_physical_record_row, null);
                                                            // This local hides the tv_immunizationdate field, so
                                                            // the row's view is used here while the field keeps
                                                            // pointing at the latest popup.
                                                            final TextView tv_immunizationdate = (TextView) v.findViewById(R.id.tv_immunizationdate);
                                                            final TextView tv_immutype = (TextView) v.findViewById(R.id.tv_immutype);
                                                            final TextView tv_immuid = (TextView) v.findViewById(R.id.tv_immuid);
                                                            final TextView tv_immucomments = (TextView) v.findViewById(R.id.tv_immucomments);
                                                            LinearLayout ln_delete_immurecord = (LinearLayout) v.findViewById(R.id.ln_delete_immurecord);
                                                            LinearLayout ln_edit_immunizationnote = (LinearLayout) v.findViewById(R.id.ln_edit_immunizationnote);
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
                                                                    // Arguments follow immunizationrecord's order: type,
                                                                    // date, comments, mode, id. The stored type then
                                                                    // preselects the matching spinner entry.
                                                                    immunizationrecord(v, tv_immutype.getText().toString(), tv_immunizationdate.getText().toString(), tv_immucomments.getText().toString(), "edit", tv_immuid.getText().toString());
                                                                }
                                                            });

                                                            ln_delete_immurecord.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {

                                                                    new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle("Delete Immunization or Physical Record").setMessage("Do you want to delete?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                            // Sends delete_immunization with the id held by this
                                                                            // row.
                                                                            String deletemedicalalert = AppData.host + "/webservice/parent/parent_student_info.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + Parent_Student_Info.id + "&syear=" + AppData.parrentcurrentschoolyear + "&school_id=" + AppData.parent_student_schoolid + "&action_type=delete_immunization&id=" + tv_immuid.getText().toString() + "&profile_id=" + AppData.PARENT_PROFILE_ID;
                                                                            saveMedical(deletemedicalalert);
                                                                        }
                                                                    }).setNegativeButton("No", null).show();
                                                                }
                                                            });
                                                        }

                                                    } else {
                                                        lstv_physical_record.setVisibility(View.GONE);
                                                        ln_physical_record.setVisibility(View.VISIBLE);
                                                    }
                                                    lstv_medical_alert.removeAllViews();
                                                    ln_medical_alert_popup.removeAllViews();
                                                    // Alerts are read from medical_alerts, with
                                                    // ALERT_DATE, TITLE and ID in each entry.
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
                                                            LinearLayout ln_delete_medicalalert = (LinearLayout) v.findViewById(R.id.ln_delete_medicalalert);
                                                            LinearLayout ln_edit_medicalalert = (LinearLayout) v.findViewById(R.id.ln_edit_medicalalert);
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
                                                                    // Argument order is date, text, mode, id; the alert
                                                                    // text pre-fills the popup's note field.
                                                                    medicalalertpopup(v, tv_alert_date.getText().toString(), tv_alert_msg.getText().toString(), "edit", tv_medicalalertid.getText().toString());
                                                                }
                                                            });
                                                            ln_delete_medicalalert.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {

                                                                    new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle("Delete Medical Alert").setMessage("Do you want to delete?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                            // Sends delete_medical_alerts with the id held by
                                                                            // this row.
                                                                            String deletemedicalalert = AppData.host + "/webservice/parent/parent_student_info.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + Parent_Student_Info.id + "&syear=" + AppData.parrentcurrentschoolyear + "&school_id=" + AppData.parent_student_schoolid + "&action_type=delete_medical_alerts&id=" + tv_medicalalertid.getText().toString() + "&profile_id=" + AppData.PARENT_PROFILE_ID;
                                                                            saveMedical(deletemedicalalert);
                                                                        }
                                                                    }).setNegativeButton("No", null).show();

                                                                }
                                                            });
                                                        }
                                                    } else {
                                                        lstv_medical_alert.setVisibility(View.GONE);
                                                        ln_medical_alerts.setVisibility(View.VISIBLE);
                                                    }

                                                    lstv_nurse_visit_record.removeAllViews();
                                                    ln_nursevisit_popup.removeAllViews();
                                                    // Each nurse visit needs SCHOOL_DATE, REASON,
                                                    // RESULT, TIME_IN, TIME_OUT, COMMENTS and ID.
                                                    JSONArray nursevisit = jobjtabcontent.getJSONArray("nurse_visits");
                                                    if (nursevisit.length() > 0) {
                                                        lstv_nurse_visit_record.setVisibility(View.VISIBLE);
                                                        ln_nurse_visit_record.setVisibility(View.GONE);
                                                        for (int k = 0; k < nursevisit.length(); k++) {
                                                            JSONObject jobjnursevisit = nursevisit.getJSONObject(k);
                                                            // Each field of a visit is kept in its own TextView,
                                                            // so the edit popup can be pre-filled from the row
                                                            // alone.
                                                            View v = getActivity().getLayoutInflater().inflate(R.layout.nurse_visit_row, null);

                                                            final TextView tv_nurse_visit_date = (TextView) v.findViewById(R.id.tv_nurse_visit_date);
                                                            final TextView tv_reason = (TextView) v.findViewById(R.id.tv_reason);
                                                            final TextView tv_result = (TextView) v.findViewById(R.id.tv_result);
                                                            final TextView tv_timein = (TextView) v.findViewById(R.id.tv_timein);
                                                            final TextView tv_timeout = (TextView) v.findViewById(R.id.tv_timeout);
                                                            final TextView tv_comment = (TextView) v.findViewById(R.id.tv_comment);
                                                            final TextView tv_nursevisitid = (TextView) v.findViewById(R.id.tv_nursevisitid);
                                                            final ImageView iv_comment_gray = (ImageView) v.findViewById(R.id.iv_comment_gray);
                                                            LinearLayout ln_delete_nursevisit = (LinearLayout) v.findViewById(R.id.ln_delete_nursevisit);
                                                            LinearLayout ln_edit_nursevisit = (LinearLayout) v.findViewById(R.id.ln_edit_nursevisit);
                                                            final ImageView iv_comment_blue = (ImageView) v.findViewById(R.id.iv_comment_blue);
                                                            if (can_edit.equalsIgnoreCase("Y")) {
                                                                ln_delete_nursevisit.setVisibility(View.VISIBLE);
                                                                ln_edit_nursevisit.setVisibility(View.VISIBLE);
                                                            } else {
                                                                ln_delete_nursevisit.setVisibility(View.GONE);
                                                                ln_edit_nursevisit.setVisibility(View.GONE);
                                                            }


                                                            // Captured in a final local so the comment dialog
                                                            // below can show it.
                                                            final String comment = jobjnursevisit.getString("COMMENTS");
                                                            tv_nurse_visit_date.setText(jobjnursevisit.getString("SCHOOL_DATE"));
                                                            tv_reason.setText(jobjnursevisit.getString("REASON"));
                                                            tv_result.setText(jobjnursevisit.getString("RESULT"));
                                                            tv_timein.setText(jobjnursevisit.getString("TIME_IN"));
                                                            tv_timeout.setText(jobjnursevisit.getString("TIME_OUT"));
                                                            tv_nursevisitid.setText(jobjnursevisit.getString("ID"));
                                                            tv_comment.setText(comment);
                                                            // A blank or null comment shows only the gray icon,
                                                            // which has no listener here. Otherwise the blue
                                                            // icon is shown and opens the comment dialog.
                                                            if (comment.equals("") || comment.equals("null")) {
                                                                iv_comment_gray.setVisibility(View.VISIBLE);
                                                                iv_comment_blue.setVisibility(View.GONE);
                                                            } else {
                                                                iv_comment_gray.setVisibility(View.GONE);
                                                                iv_comment_blue.setVisibility(View.VISIBLE);
                                                            }
                                                            ln_edit_nursevisit.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    // Passes the row's values in the popup's order:
                                                                    // date, time in, time out, reason, result, comment,
                                                                    // then mode and id.
                                                                    nursevisitrecordpopup(v, tv_nurse_visit_date.getText().toString(), tv_timein.getText().toString(), tv_timeout.getText().toString(), tv_reason.getText().toString(), tv_result.getText().toString(), tv_comment.getText().toString(), "edit", tv_nursevisitid.getText().toString());
                                                                }
                                                            });
                                                            iv_comment_blue.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    // A read-only dialog that shows AppData.student_name
                                                                    // and the comment. Only OK or a tap outside closes
                                                                    // it.
                                                                    final Dialog comment_dialog = new Dialog(v.getContext(),
                                                                            android.R.style.Theme_Dialog);
                                                                    comment_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                    comment_dialog.setContentView(R.layout.teacher_student_medical_comments_popup);
                                                                    comment_dialog.setCanceledOnTouchOutside(true);
                                                                    comment_dialog.getWindow().setBackgroundDrawableResource(
                                                                            android.R.color.transparent);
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

                                                                    new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle("Delete Nurse Visit Record").setMessage("Do you want to delete?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                            // Sends delete_nurse_visit with the id held by this
                                                                            // row.
                                                                            String deletenursevisit = AppData.host + "/webservice/parent/parent_student_info.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + Parent_Student_Info.id + "&syear=" + AppData.parrentcurrentschoolyear + "&school_id=" + AppData.parent_student_schoolid + "&action_type=delete_nurse_visit&id=" + tv_nursevisitid.getText().toString() + "&profile_id=" + AppData.PARENT_PROFILE_ID;
                                                                            saveMedical(deletenursevisit);
                                                                        }
                                                                    }).setNegativeButton("No", null).show();
                                                                }
                                                            });
                                                            // The row is added after its listeners are set; the
                                                            // order has no effect, since listeners work whenever
                                                            // they are attached.
                                                            lstv_nurse_visit_record.addView(v);
                                                        }
                                                    } else {
                                                        lstv_nurse_visit_record.setVisibility(View.GONE);
                                                        ln_nurse_visit_record.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }

                                            // New lists replace those of the previous load before
                                            // the custom fields are rebuilt, so edit and save only
                                            // see widgets built from this response.
                                            arrlist_textview = new ArrayList<>();
                                            arrlist_edittext = new ArrayList<>();
                                            arrlist_spinner = new ArrayList<>();
                                            arrlist_checkbox = new ArrayList<>();
                                            arrlist_singlecheckbox = new ArrayList<>();
                                            arrlist_tvdate = new ArrayList<>();

                                            // One params object is shared by every single-line
                                            // editor: full width, 35 dp high, with a 10 dp left
                                            // margin.
                                            LinearLayout.LayoutParams editText_params = new LinearLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.FILL_PARENT,
                                                    PixelUtil.dpToPx(getActivity(), 35));
                                            editText_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);


                                            // Read from the tab object itself, not from
                                            // tab_content. A missing key throws into the catch.
                                            JSONArray custom_fields_content = jobjtab_data.getJSONArray("custom_fields_content");
                                            if (custom_fields_content.length() > 0) {
                                                // The container is cleared only when the response
                                                // has fields, right before they are rebuilt.
                                                ln_customfield.removeAllViews();
                                                for (int k = 0; k < custom_fields_content.length(); k++) {
                                                    LinearLayout.LayoutParams value_params;

                                                    JSONObject jobj = custom_fields_content.getJSONObject(k);
                                                    // The label shows the title in upper case, while the
                                                    // wrappers keep the original title for the
                                                    // blank-field toast.
                                                    String TITLE = jobj.getString("title").trim().toUpperCase();
                                                    String TITLE1 = jobj.getString("title").trim();
                                                    String REQUIRED = jobj.getString("REQUIRED").trim();
                                                    // Not trimmed, unlike the other keys, so the stored
                                                    // text reaches the editors as the server sent it.
                                                    String VALUE = jobj.getString("value");
                                                    String TYPE = jobj.getString("TYPE").trim();
                                                    // field_title is the column name sent back on save.
                                                    String COLUMN = jobj.getString("field_title").trim();
                                                    // Options are separated by CRLF; select, multiple,
                                                    // autos and edits split on it.
                                                    String SELECT_OPTIONS = jobj.getString("SELECT_OPTIONS").trim();

                                                    LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(
                                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                                    // Bold label with a 10 dp left padding, added above
                                                    // the value.
                                                    TextView tvtitle = new TextView(getActivity());
                                                    tvtitle.setLayoutParams(title_params);
                                                    tvtitle.setText(TITLE);
                                                    tvtitle.setTypeface(null, Typeface.BOLD);
                                                    tvtitle.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                    tvtitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.schedule_text_color));
                                                    ln_customfield.addView(tvtitle);


                                                    value_params = new LinearLayout.LayoutParams(
                                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                                    TextView tvvalue = new TextView(getActivity());
                                                    // Every field gets a value TextView, registered here
                                                    // so edit mode can hide it whatever its type.
                                                    arrlist_textview.add(tvvalue);
                                                    tvvalue.setLayoutParams(value_params);
                                                    // Blank or null shows a dash and resets VALUE to
                                                    // empty, so every editor built below starts empty
                                                    // rather than holding the dash or the word null.
                                                    if (!VALUE.equalsIgnoreCase("") && !VALUE.equalsIgnoreCase("null")) {
                                                        // Multiple-choice values arrive joined with two
                                                        // bars. Replacing each pair of bars with a comma and
                                                        // space and cutting two characters from each end
                                                        // turns ||a||b|| into , a, b, and then into a, b.
                                                        // This runs for any TYPE whose value contains two
                                                        // bars.
                                                        if (VALUE.contains("||") && !VALUE.equals(",") && !VALUE.equals("||")) {
                                                            VALUE = VALUE.replace("||", ", ");
                                                            VALUE = VALUE.substring(2, VALUE.length() - 2);
                                                        }
                                                        // Numeric values pass through Util.roundNumber
                                                        // before display, and the rounded text also fills
                                                        // the numeric editor.
                                                        if (TYPE.equalsIgnoreCase("numeric")) {
                                                            VALUE = Util.roundNumber(VALUE);
                                                        }
                                                        tvvalue.setText(VALUE);
                                                    } else {
                                                        tvvalue.setText("-");
                                                        VALUE = "";
                                                    }
                                                    tvvalue.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, PixelUtil.dpToPx(getActivity(), 3));
                                                    tvvalue.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                                                    ln_customfield.addView(tvvalue);

                                                    // Each TYPE branch builds a hidden editor, registers
                                                    // it in the list the save button reads and adds it
                                                    // after the value TextView. A TYPE that matches no
                                                    // branch gets only the label and value, and is
                                                    // neither edited nor sent.
                                                    if (TYPE.equalsIgnoreCase("textarea")) {

                                                        // Text areas are 80 dp high instead of the 35 dp
                                                        // single-line height, with the same 10 dp left
                                                        // margin.
                                                        final LinearLayout.LayoutParams textArea_params = new LinearLayout.LayoutParams(
                                                                ViewGroup.LayoutParams.FILL_PARENT,
                                                                PixelUtil.dpToPx(getActivity(), 80));
                                                        textArea_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                        EditText et_textarea = new EditText(getActivity());
                                                        et_textarea.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                        et_textarea.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                        et_textarea.setBackgroundResource(R.drawable.rect_edittext);
                                                        et_textarea.setTextColor(ContextCompat.getColor(getActivity(), R.color.Header_text_color));
                                                        et_textarea.setVisibility(View.GONE);

                                                        // Registered with the original title, the REQUIRED
                                                        // flag and the column, which the save loop uses for
                                                        // the blank check and the column key.
                                                        SetGetEditText setget1 = new SetGetEditText();
                                                        setget1.setTitle(TITLE1);
                                                        setget1.setRequired(REQUIRED);
                                                        setget1.setEdittext(et_textarea);
                                                        setget1.setColumnName(COLUMN);
                                                        arrlist_edittext.add(setget1);

                                                        // This second setPadding replaces the one above, so
                                                        // the editor ends up with 5 dp on both sides.
                                                        et_textarea.setPadding(PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5), 0);
                                                        et_textarea.setLayoutParams(textArea_params);

                                                        // Filled with the display form of the value, so the
                                                        // editor starts with what the read-only text showed.
                                                        et_textarea.setText(VALUE);
                                                        ln_customfield.addView(et_textarea);

                                                    } else if (TYPE.equalsIgnoreCase("text")) {

                                                        EditText et_text = new EditText(getActivity());
                                                        et_text.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                        et_text.setVisibility(View.GONE);
                                                        // Single line for text fields; apart from that and
                                                        // the height, text and textarea fields are saved the
                                                        // same way.
                                                        et_text.setSingleLine(true);
                                                        et_text.setBackgroundResource(R.drawable.rect_edittext);
                                                        et_text.setTextColor(ContextCompat.getColor(getActivity(), R.color.Header_text_color));
                                                        SetGetEditText setget1 = new SetGetEditText();
                                                        setget1.setTitle(TITLE1);
                                                        setget1.setRequired(REQUIRED);
                                                        setget1.setEdittext(et_text);
                                                        setget1.setColumnName(COLUMN);
                                                        arrlist_edittext.add(setget1);

                                                        et_text.setPadding(PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5), 0);
                                                        et_text.setLayoutParams(editText_params);
                                                        et_text.setText(VALUE);
                                                        ln_customfield.addView(et_text);

                                                    } else if (TYPE.equalsIgnoreCase("multiple")) {
                                                        // Collects this field's checkboxes so they can be
                                                        // saved as one group.
                                                        ArrayList<CheckBox> listcheckbox = new ArrayList<>();

                                                        // checklist comes from the converted display form,
                                                        // so ||a||b|| becomes the entries a and b. Each
                                                        // option checkbox is checked only if its text equals
                                                        // one of those entries exactly, case included. For
                                                        // example, options a, b and c check a and b and
                                                        // leave c unchecked.
                                                        String[] checklist = VALUE.split(", ");
                                                        String[] arr = SELECT_OPTIONS.split("\r\n");
                                                        LinearLayout.LayoutParams checkbox_params = new LinearLayout.LayoutParams(
                                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                ViewGroup.LayoutParams.WRAP_CONTENT);
                                                        // Each checkbox gets 10 dp on the left and 5 dp
                                                        // above and below, so the options stack with a
                                                        // little space between them.
                                                        checkbox_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5));
                                                        if (arr.length > 0) {
                                                            for (int m = 0; m < arr.length; m++) {
                                                                CheckBox checkbox = new CheckBox(getActivity());
                                                                checkbox.setVisibility(View.GONE);
                                                                checkbox.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                                checkbox.setLayoutParams(checkbox_params);
                                                                checkbox.setButtonDrawable(R.drawable.custom_checkbox_design);
                                                                listcheckbox.add(checkbox);
                                                                // The checkbox text is the option itself, which is
                                                                // also the text the save loop joins with bars.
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

                                                            // The group is registered only after all its boxes
                                                            // exist, so the save button sees every option of the
                                                            // field.
                                                            SetGetCheckBox checkboxlist = new SetGetCheckBox();
                                                            checkboxlist.setTitle(TITLE1);
                                                            checkboxlist.setRequired(REQUIRED);
                                                            checkboxlist.setColumnName(COLUMN);
                                                            checkboxlist.setCheckboxlist(listcheckbox);
                                                            arrlist_checkbox.add(checkboxlist);

                                                        }

                                                    } else if (TYPE.equalsIgnoreCase("numeric")) {

                                                        // Numeric editors use the shared single-line params
                                                        // and are pre-filled with the rounded value.
                                                        EditText et_textnumeric = new EditText(getActivity());
                                                        et_textnumeric.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                        et_textnumeric.setLayoutParams(editText_params);
                                                        et_textnumeric.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                        et_textnumeric.setVisibility(View.GONE);
                                                        et_textnumeric.setBackgroundResource(R.drawable.rect_edittext);
                                                        et_textnumeric.setTextColor(ContextCompat.getColor(getActivity(), R.color.Header_text_color));
                                                        SetGetEditText setget1 = new SetGetEditText();
                                                        setget1.setTitle(TITLE1);
                                                        setget1.setRequired(REQUIRED);
                                                        setget1.setEdittext(et_textnumeric);
                                                        setget1.setColumnName(COLUMN);
                                                        arrlist_edittext.add(setget1);
                                                        et_textnumeric.setPadding(PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5), 0);

                                                        // setRawInputType changes the keyboard that is
                                                        // offered but adds no input filter.
                                                        et_textnumeric.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                                                        et_textnumeric.setText(VALUE);
                                                        ln_customfield.addView(et_textnumeric);

                                                    } else if (TYPE.equalsIgnoreCase("select")) {
                                                        // The options split on CRLF are passed with the
                                                        // stored value through Util.withStoredOption. The
                                                        // resulting array is both the spinner's items and
                                                        // the list matched below.
                                                        String[] arr = Util.withStoredOption(SELECT_OPTIONS.split("\r\n"), VALUE);

                                                        LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(
                                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                (int) PixelUtil.dpToPx(getActivity(), 45));
                                                        spinner_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);

                                                        // Spinners are registered in arrlist_spinner, which
                                                        // the save loop reads without a required check.
                                                        Spinner spinner = new Spinner(getActivity());

                                                        SetGetSpinner checkboxlist = new SetGetSpinner();
                                                        checkboxlist.setTitle(TITLE1);
                                                        checkboxlist.setRequired(REQUIRED);
                                                        checkboxlist.setSpinner(spinner);
                                                        checkboxlist.setColumnName(COLUMN);
                                                        arrlist_spinner.add(checkboxlist);

                                                        // The spinner shows the array entries as they are,
                                                        // so the saved text is one of them.
                                                        spinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_item, arr));
                                                        spinner.setVisibility(View.GONE);
                                                        spinner.setBackgroundResource(R.drawable.addreq_spinner_bg);

                                                        spinner.setLayoutParams(spinner_params);

                                                        // Matching ignores case, and the last matching
                                                        // option wins. With no match, the stored value is
                                                        // put at item 0 and stays selected.
                                                        for (int j = 0; j < arr.length; j++) {
                                                            if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                spinner.setSelection(j);
                                                            }
                                                        }
                                                        ln_customfield.addView(spinner);

                                                    } else if (TYPE.equalsIgnoreCase("autos")) {
                                                        // For autos, a stored value of --- gives a free-text
                                                        // editor instead of a list, and --- itself becomes
                                                        // its starting text.
                                                        if (VALUE.equals("---")) {
                                                            EditText et_text1 = new EditText(getActivity());
                                                            et_text1.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                            et_text1.setVisibility(View.GONE);
                                                            et_text1.setSingleLine(true);
                                                            et_text1.setBackgroundResource(R.drawable.rect_edittext);
                                                            et_text1.setTextColor(ContextCompat.getColor(getActivity(), R.color.Header_text_color));
                                                            SetGetEditText setget1 = new SetGetEditText();
                                                            setget1.setTitle(TITLE1);
                                                            setget1.setRequired(REQUIRED);
                                                            setget1.setEdittext(et_text1);
                                                            setget1.setColumnName(COLUMN);
                                                            arrlist_edittext.add(setget1);

                                                            et_text1.setPadding(PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5), 0);
                                                            et_text1.setLayoutParams(editText_params);
                                                            et_text1.setText(VALUE);
                                                            ln_customfield.addView(et_text1);

                                                        } else {
                                                            // Options that contain N/A nowhere, not even inside
                                                            // another option, get N/A added first and --- last:
                                                            // x CRLF y becomes the four items N/A, x, y and ---.
                                                            // Options already containing N/A are used as they
                                                            // are.
                                                            if (!SELECT_OPTIONS.contains("N/A")) {
                                                                SELECT_OPTIONS = "N/A\r\n" + SELECT_OPTIONS + "\r\n---";
                                                            }
                                                            // Runs after the wrapping above, so only the
                                                            // server's own text changes. A literal
                                                            // backslash-r-backslash-n sequence is turned into a
                                                            // real CRLF, so the split below separates those
                                                            // options too.
                                                            if (SELECT_OPTIONS.contains("\\")) {
                                                                SELECT_OPTIONS = SELECT_OPTIONS.replace("\\r\\n", "\r\n");
                                                            }
                                                            String[] arr = SELECT_OPTIONS.split("\r\n");
                                                            LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(
                                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                    (int) PixelUtil.dpToPx(getActivity(), 45));
                                                            spinner_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);

                                                            Spinner spinner = new Spinner(getActivity());

                                                            SetGetSpinner checkboxlist = new SetGetSpinner();
                                                            checkboxlist.setTitle(TITLE1);
                                                            checkboxlist.setRequired(REQUIRED);
                                                            checkboxlist.setSpinner(spinner);
                                                            checkboxlist.setColumnName(COLUMN);
                                                            arrlist_spinner.add(checkboxlist);

                                                            spinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_item, arr));
                                                            spinner.setVisibility(View.GONE);
                                                            spinner.setBackgroundResource(R.drawable.addreq_spinner_bg);
                                                            spinner.setLayoutParams(spinner_params);

                                                            // With no match, the spinner stays at position 0,
                                                            // which is N/A whenever the wrapping above ran.
                                                            for (int j = 0; j < arr.length; j++) {
                                                                if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                    spinner.setSelection(j);
                                                                }
                                                            }
                                                            ln_customfield.addView(spinner);

                                                        }

                                                    } else if (TYPE.equalsIgnoreCase("edits")) {
                                                        // edits is built exactly like autos: a --- value
                                                        // gives a free-text editor, and anything else gives
                                                        // a spinner of the wrapped options.
                                                        if (VALUE.equals("---")) {
                                                            EditText et_text1 = new EditText(getActivity());
                                                            et_text1.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                            et_text1.setVisibility(View.GONE);
                                                            et_text1.setSingleLine(true);
                                                            et_text1.setBackgroundResource(R.drawable.rect_edittext);
                                                            et_text1.setTextColor(ContextCompat.getColor(getActivity(), R.color.Header_text_color));
                                                            SetGetEditText setget1 = new SetGetEditText();
                                                            setget1.setTitle(TITLE1);
                                                            setget1.setRequired(REQUIRED);
                                                            setget1.setEdittext(et_text1);
                                                            setget1.setColumnName(COLUMN);
                                                            arrlist_edittext.add(setget1);

                                                            et_text1.setPadding(PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5), 0);
                                                            et_text1.setLayoutParams(editText_params);
                                                            et_text1.setText(VALUE);
                                                            ln_customfield.addView(et_text1);

                                                        } else {
                                                            // Same wrapping as for autos: options without N/A
                                                            // get N/A first and --- last.
                                                            if (!SELECT_OPTIONS.contains("N/A")) {
                                                                SELECT_OPTIONS = "N/A\r\n" + SELECT_OPTIONS + "\r\n---";
                                                            }
                                                            if (SELECT_OPTIONS.contains("\\")) {
                                                                SELECT_OPTIONS = SELECT_OPTIONS.replace("\\r\\n", "\r\n");
                                                            }
                                                            String[] arr = SELECT_OPTIONS.split("\r\n");
                                                            LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(
                                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                    (int) PixelUtil.dpToPx(getActivity(), 45));
                                                            spinner_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);

                                                            Spinner spinner = new Spinner(getActivity());

                                                            SetGetSpinner checkboxlist = new SetGetSpinner();
                                                            checkboxlist.setTitle(TITLE1);
                                                            checkboxlist.setRequired(REQUIRED);
                                                            checkboxlist.setSpinner(spinner);
                                                            checkboxlist.setColumnName(COLUMN);
                                                            arrlist_spinner.add(checkboxlist);

                                                            spinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_item, arr));
                                                            spinner.setVisibility(View.GONE);
                                                            spinner.setBackgroundResource(R.drawable.addreq_spinner_bg);
                                                            spinner.setLayoutParams(spinner_params);

                                                            // Case-insensitive match with the last match
                                                            // winning, as in the other spinners.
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
                                                        // A radio field is a single checkbox, checked when
                                                        // the stored value is Y in any case.
                                                        CheckBox checkbox = new CheckBox(getActivity());
                                                        checkbox.setVisibility(View.GONE);
                                                        checkbox.setPadding(PixelUtil.dpToPx(getActivity(), 5), 0, 0, 0);
                                                        checkbox.setLayoutParams(radiogroup_params);
                                                        checkbox.setButtonDrawable(R.drawable.custom_checkbox_design);
                                                        if (VALUE.equalsIgnoreCase("Y")) {
                                                            checkbox.setChecked(true);
                                                        }

                                                        SetGetSingleCheckbox checkboxlist = new SetGetSingleCheckbox();
                                                        checkboxlist.setTitle(TITLE1);
                                                        checkboxlist.setRequired(REQUIRED);
                                                        checkboxlist.setColumnName(COLUMN);
                                                        checkboxlist.setCheckbox(checkbox);
                                                        arrlist_singlecheckbox.add(checkboxlist);

                                                        ln_customfield.addView(checkbox);

                                                    } else if (TYPE.equalsIgnoreCase("date")) {

                                                        // Dates get a fixed box of 130 by 37 dp with a
                                                        // calendar icon on the left.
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
                                                        // Shows the stored value as it is, or nothing when
                                                        // it was blank or null.
                                                        tv_date.setText(VALUE);
                                                        tv_date.setGravity(Gravity.CENTER);

                                                        // Registered so edit mode can show the date view and
                                                        // save can read it.
                                                        SetGetTextview tvdate = new SetGetTextview();
                                                        tvdate.setTitle(TITLE1);
                                                        tvdate.setRequired(REQUIRED);
                                                        tvdate.setTextview(tv_date);
                                                        tvdate.setColumnName(COLUMN);
                                                        arrlist_tvdate.add(tvdate);
                                                        ln_customfield.addView(tv_date);

                                                        // Captured once when the field is built, so the
                                                        // picker opens on the day the tab was loaded, not on
                                                        // the date in the field.
                                                        final Calendar calender = Calendar.getInstance();
                                                        tv_date.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // Each date field builds its own picker, so it does
                                                                // not use the shared fromDatePickerDialog field.
                                                                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                                                                    @Override
                                                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                                        Calendar newDate = Calendar.getInstance();
                                                                        newDate.set(year, monthOfYear, dayOfMonth);

                                                                        // Same yyyy-MM-dd format as the popup dates, written
                                                                        // into this field's TextView.
                                                                        tv_date.setText("" + dateFormatter2.format(newDate.getTime()));

                                                                    }
                                                                }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH)).show();
                                                            }
                                                        });
                                                    }
                                                    // A divider goes between fields only, none after the
                                                    // last. It is 2 pixels high, and its margins are
                                                    // plain pixels rather than dp.
                                                    if (k != (custom_fields_content.length() - 1)) {
                                                        View v1 = new View(getActivity());
                                                        LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(
                                                                ViewGroup.LayoutParams.MATCH_PARENT, 2);
                                                        view_params.setMargins(0, 10, 0, 20);
                                                        v1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.LightBlack_border));
                                                        v1.setLayoutParams(view_params);
                                                        ln_customfield.addView(v1);
                                                    }
                                                }


                                            }
                                            // Stops scanning tabs once the Medical tab has been
                                            // shown, so later tabs in the array are ignored.
                                            break;
                                        } else {
                                            // no details found for this tab
                                            tv_medicalalert.setVisibility(View.VISIBLE);
                                            // The tab loop goes on after this, so a later Medical
                                            // entry with tab_success 1 could still fill the
                                            // screen.
                                            scr_medicalinfo.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Also catches errors from the view work above, so a partly built screen
                        // stays as it is.
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(),Parent_Student_Medical_Info.class.getSimpleName(),e);
                        // getActivity is checked because the fragment may have been detached
                        // before the response arrived.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Error_medical: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Hidden after both success and handled failure.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failure: the refresh fragment with the network-error text is
                    // put in ln_medical_refresh.
                    VolleyLog.d(TAG, "Error: ");
                    try {
                        MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_medical_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    } catch (Exception e) {
                        CrashReport.sendCrashReport(getActivity(),Parent_Student_Medical_Info.class.getSimpleName(),e);
                        e.printStackTrace();
                    }
                    hidepDialog();
                }
            }) {
                // Authorization carries AppData.authtoken exactly as stored. With no token, the
                // request goes out without the header.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }

            };
            // Queued on the app's shared Volley queue. Volley delivers the callbacks on the main
            // thread, which is why they touch views directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Sends the fixed physician fields and the custom-field JSON as a form POST with action_type
     * update_medical. With no connection it only shows a toast. When update_success is 1, it
     * starts Parent_Student_Info again; otherwise it shows update_msg. The progress dialog is
     * hidden after every outcome.
     */
    private void savemedicalinfoData(final String url, final String parentid, final String id, final String parrentcurrentschoolyear, final String parent_student_schoolid, final String primarycarephysican, final String physicianphone, final String preferedmedicalfacility, final String details) {
        if (!Util.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "" + getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        } else {
            showpDialog();
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        // Fields of this listener instance, overwritten from each response.
                        String update_success = "",update_msg = "";
                        @Override
                        public void onResponse(String response) {

                            try {
                                // util.getjsonobject turns the raw body into a JSONObject. A body
                                // without update_success or update_msg throws into the catch,
                                // which reports it without showing any toast.
                                Util util=new Util();
                                if (response != null) {
                                    JSONObject jobj=util.getjsonobject(response);
                                    update_success=jobj.getString("update_success");
                                    update_msg=jobj.getString("update_msg");
                                    // Compared ignoring case, so only the text 1 counts as
                                    // success; any other value shows the server's message.
                                    if (update_success.equalsIgnoreCase("1")){
                                        // CLEAR_TOP finishes the activities above an existing
                                        // Parent_Student_Info in the task and delivers this intent
                                        // to it. The val extra is set to
                                        // AppData.student_medical_info.
                                        Intent intent = new Intent(getActivity(), Parent_Student_Info.class);
                                        intent.putExtra("val",AppData.student_medical_info);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        // A fade transition replaces the default animation for
                                        // this activity change.
                                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    }else {
                                        Toast.makeText(getActivity(), ""+update_msg, Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }catch (Exception e){
                                CrashReport.sendCrashReport(getActivity(),Parent_Student_Medical_Info.class.getSimpleName(),e);
                                e.printStackTrace();
                            }
                            hidepDialog();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure only shows a toast, and the editors keep their
                            // text so the user can press save again.
                            Toast.makeText(getActivity(), "" + getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            hidepDialog();
                        }
                    }) {

                // Volley sends these as form-encoded body fields and encodes each value, so unlike
                // the GET requests no URLEncoder step is needed.
                @Override
                protected Map<String, String> getParams() {
                    //Adding parameters to request
                    Map<String, String> params = new HashMap<>();
                    params.put("parent_id",parentid);
                    params.put("student_id", id);
                    params.put("syear", parrentcurrentschoolyear);
                    params.put("school_id", parent_student_schoolid);
                    // The action is fixed here, while the target student and year come from the
                    // arguments captured at click time.
                    params.put("action_type", "update_medical");
                    params.put("physician", primarycarephysican);
                    params.put("phy_phn", physicianphone);
                    params.put("pref_hospital", preferedmedicalfacility);
                    params.put("profile_id", AppData.PARENT_PROFILE_ID);
                    // details holds the whole custom-field array as one JSON string.
                    params.put("details",details);

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The same Authorization rule as the load request: the token goes out as
                    // stored, or no header at all.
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
     * Shared GET sender for every add, update and delete of notes, records, alerts and nurse
     * visits; the caller builds the full URL and query. A reply with update_success 1 shows
     * update_msg and starts Parent_Student_Info again. Any other value shows update_msg only, and
     * a missing key ends in the Error_medical toast.
     */
    private void saveMedical(String homeandmailurl) {
        // Offline means only a toast. For the popups this comes after they have closed, so the
        // entered values are not kept.
        if (!Util.isConnected(getActivity())) {
            try {
                Toast.makeText(getActivity(), "" + getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                CrashReport.sendCrashReport(getActivity(),Parent_Student_Medical_Info.class.getSimpleName(),e);
                e.printStackTrace();
            }
        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, homeandmailurl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String suc = response.getString("update_success");
                        String msg = response.getString("update_msg");
                        // On success the server's message is shown as a long toast before the
                        // activity is started.
                        if (suc.equals("1")) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            // Same restart as after saving the form: CLEAR_TOP plus the val extra
                            // set to AppData.student_medical_info.
                            Intent intent = new Intent(getActivity(), Parent_Student_Info.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("val",AppData.student_medical_info);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        } else {
                            // A failed update shows the server's message; nothing on screen is
                            // reloaded.
                            Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(),Parent_Student_Medical_Info.class.getSimpleName(),e);
                        // getActivity is checked before the toast because the response can arrive
                        // after the fragment has been detached.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Error_medical: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Hidden once the response is handled, whether it reported success or not.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error's status and body are not used; only a generic network-error toast
                    // is shown.
                    VolleyLog.d(TAG, "Error: ");
                    try {
                        Toast.makeText(getActivity(), "" + getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        CrashReport.sendCrashReport(getActivity(),Parent_Student_Medical_Info.class.getSimpleName(),e);
                        e.printStackTrace();
                    }
                    hidepDialog();
                }

            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Adds Authorization only when AppData.authtoken is set, using the token as
                    // stored.
                    Map<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }

            };
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Visibility helpers used by the edit listener to flip the custom-field widgets.
     */
    private void showView(View v) {
        v.setVisibility(View.VISIBLE);
    }
    private void hideView(View v){
        v.setVisibility(View.GONE);
    }

}
