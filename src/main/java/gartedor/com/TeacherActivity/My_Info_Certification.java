/*
 * Shows a teacher's certifications and certification custom fields loaded from the school web
 * service, and lets the user add, edit and delete certifications and save custom-field values.
 * onActivityCreated wires the buttons and calls get_certification_info. That method inflates one
 * row per certification and, for each custom field, adds a read-only value text plus a hidden
 * editor registered in one of the typed lists. The edit button swaps the value texts for those
 * editors, and the save button walks the same lists to build a JSON array that sendData posts.
 * Certification add, update and delete go through the popup or a confirmation dialog to
 * savecertification as GET requests. Every request shows and hides one shared progress dialog, and
 * a successful write starts My_Info again.
 */
package gartedor.com.TeacherActivity;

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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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
 * Fragment for the certification tab. Its state is the view references looked up from the activity
 * and the typed lists of custom-field editors, which get_certification_info refills and the edit
 * and save handlers read at click time.
 */
public class My_Info_Certification extends Fragment {
    /**
     * ln_certification receives one inflated row per certification and ln_customfield the
     * generated custom-field views. ln_edit_certification_custom switches those fields to edit
     * mode and hides itself when pressed, and ln_refresh receives the offline refresh view.
     */
    private LinearLayout ln_certification, ln_add_certification, ln_refresh, ln_customfield, ln_edit_certification_custom;
    /**
     * Hidden once at least one certification row has been built; nothing in this class makes it
     * visible again.
     */
    private TextView tvcertificationalert;
    private String TAG = My_Info.class.getSimpleName();
    /**
     * One progress dialog shared by every request in this class. Because showpDialog and
     * hidepDialog only check isShowing, overlapping requests share one spinner and the first
     * response to finish closes it.
     */
    private ProgressDialog dialog;
    private Button btn_certification_save;
    /**
     * dateFormatter writes "MMM dd, yyyy" into the popup's date fields, and dateFormatter2 writes
     * "yyyy-MM-dd" into custom date fields, whose text is sent unchanged on save.
     */
    private SimpleDateFormat dateFormatter, dateFormatter2;
    /**
     * FetchDate rebuilds this for every date tap so that its callback writes into the tapped
     * TextView, and the caller shows it right after FetchDate returns.
     */
    private DatePickerDialog fromDatePickerDialog;
    /**
     * One read-only value TextView per custom field; the edit toggle hides them all.
     */
    private ArrayList<TextView> arrlist_textview = new ArrayList<>();
    /**
     * Text, textarea and numeric editors, and the free-text form of autos and edits fields,
     * register here. Save reads the editor, title, required flag and column name from each entry.
     */
    private ArrayList<SetGetEditText> arrlist_edittext = new ArrayList<>();
    /**
     * Dropdown editors for select, autos and edits fields. Save sends the selected item text and
     * does not check the required flag for these.
     */
    private ArrayList<SetGetSpinner> arrlist_spinner = new ArrayList<>();
    /**
     * One entry per "multiple" field, holding every option checkbox of that field.
     */
    private ArrayList<SetGetCheckBox> arrlist_checkbox = new ArrayList<>();
    /**
     * One entry per "radio" field. Each is a single checkbox whose checked state saves as "Y".
     */
    private ArrayList<SetGetSingleCheckbox> arrlist_singlecheckbox = new ArrayList<>();
    /**
     * Date custom fields, where the TextView's own text is the value that gets saved.
     */
    private ArrayList<SetGetTextview> arrlist_tvdate = new ArrayList<>();
    /**
     * Final, so it is never replaced the way the lists above are; the edit toggle hides every view
     * it holds.
     */
    private final ArrayList<View> arrlist_view = new ArrayList<>();
    /**
     * Inflates the tab layout without attaching it, since the host attaches the returned view.
     * View lookups happen later, in onActivityCreated, through the activity.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_info_certification,container,false);
    }

    /**
     * Sets up shared helpers, finds the tab's views, wires the add, edit-mode and save buttons,
     * and starts the first load. Every handler it installs reads the fields at click time, so they
     * act on whatever the latest load put there.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Installs a process-wide handler for uncaught exceptions. Each time the fragment's
        // activity is created, it replaces whatever handler was installed before.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        dialog = MyCustomProgressDialog.ctor(getActivity());
        // Not cancelable, so the user cannot close the spinner while a request is pending; only
        // hidepDialog closes it.
        dialog.setCancelable(false);
        // Locale.US keeps the month abbreviation in English whatever the device locale, so the
        // popup's date text always has one form before it is converted for sending.
        dateFormatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Lookups go through the activity rather than the inflated view. They work because, by
        // onActivityCreated, the fragment's view is part of the activity's hierarchy.
        ln_certification=getActivity().findViewById(R.id.ln_certification);
        ln_add_certification=getActivity().findViewById(R.id.ln_add_certification);
        tvcertificationalert=getActivity().findViewById(R.id.tvcertificationalert);
        ln_refresh=getActivity().findViewById(R.id.ln_refresh_certification);
        ln_customfield=getActivity().findViewById(R.id.ln_custom_certification);
        ln_edit_certification_custom=getActivity().findViewById(R.id.ln_edit_certification_custom);
        btn_certification_save=getActivity().findViewById(R.id.btn_certification_save);

        // Adding a certification opens the shared popup with every field empty and type "add". The
        // id argument is "" because only updates send a cert_id.
        ln_add_certification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add_edit_certification(v,"","","","","","","","add","");
            }
        });
        // Enters edit mode for the custom fields by showing save and hiding this button. No
        // handler here switches back; the fields return to read mode only when the tab is built
        // again.
        ln_edit_certification_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_certification_save.setVisibility(View.VISIBLE);
                ln_edit_certification_custom.setVisibility(View.GONE);
                // Value texts are hidden first and the editors shown after, so each field shows
                // exactly one of the two. The editors already hold their values from when they
                // were built.
                for (int k=0;k<arrlist_textview.size();k++){
                    hideView(arrlist_textview.get(k));
                }
                // Views in arrlist_view are hidden too. The dividers that get_certification_info
                // adds between fields are not in any list, so they stay visible in edit mode.
                for (int k=0;k<arrlist_view.size();k++){
                    hideView(arrlist_view.get(k));
                }
                for (int k=0;k<arrlist_edittext.size();k++){
                    showView(arrlist_edittext.get(k).getEdittext());
                }
                for (int k=0;k<arrlist_spinner.size();k++){
                    showView(arrlist_spinner.get(k).getSpinner());
                }
                // A multiple-choice field stores a list of checkboxes, so each option checkbox is
                // made visible one by one.
                for (int k=0;k<arrlist_checkbox.size();k++){
                    for (int l=0;l<arrlist_checkbox.get(k).getCheckboxlist().size();l++){
                        showView(arrlist_checkbox.get(k).getCheckboxlist().get(l));
                    }

                }
                // Date fields are TextViews with a calendar icon. They open their picker on tap
                // whether visible or not, but can only be tapped once shown here.
                for (int k=0;k<arrlist_tvdate.size();k++){
                    showView(arrlist_tvdate.get(k).getTextview());
                }
                for (int k=0;k<arrlist_singlecheckbox.size();k++){
                    showView(arrlist_singlecheckbox.get(k).getCheckbox());
                }
            }
        });

        // Collects every custom-field editor into a JSON array of objects with "column" and
        // "value" keys and posts it. Entries are grouped by editor kind (text, dropdown,
        // multi-checkbox, date, single checkbox), not by their order on screen.
        btn_certification_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while building the JSON is reported, and nothing is sent.
                try {
                    JSONArray jarr_fielddata = new JSONArray();
                    for (int k=0;k<arrlist_edittext.size();k++){
                        JSONObject jobj = new JSONObject();
                        // The text is not trimmed, so a field holding only spaces counts as filled
                        // and is sent with its spaces.
                        String s = arrlist_edittext.get(k).getEdittext().getText().toString();
                        String title=arrlist_edittext.get(k).getTitle();
                        // The first required field found empty shows a toast with its title in its
                        // original case and returns, so nothing is sent and later fields are not
                        // checked. The required flag is compared with "Y" ignoring case.
                        if (arrlist_edittext.get(k).getRequired().equalsIgnoreCase("Y") && s.equals("")){
                            Toast.makeText(getActivity(), title+" can not be blank", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Bare line feeds become CRLF, so "a\nb" turns into "a\r\nb". If the text
                        // already contains any "\r\n", it is sent as is, even when other breaks in
                        // it are bare.
                        if (s.contains("\n")){
                            if (!s.contains("\r\n")){
                                s = s.replace("\n", "\r\n");
                            }

                        }
                        jobj.put("column", arrlist_edittext.get(k).getColumnName());
                        jobj.put("value", s);
                        jarr_fielddata.put(jobj);
                    }
                    // Every dropdown always adds an entry. getSelectedItem returns the option on
                    // display, which for autos and edits fields can be the "N/A" or "---" entry
                    // added when they were built.
                    for (int k=0;k<arrlist_spinner.size();k++){
                        JSONObject jobj = new JSONObject();
                        jobj.put("column", arrlist_spinner.get(k).getColumnName());
                        jobj.put("value", arrlist_spinner.get(k).getSpinner().getSelectedItem().toString());
                        jarr_fielddata.put(jobj);
                    }
                    for (int k=0;k<arrlist_checkbox.size();k++){
                        // The leading comma marks that nothing has been appended yet. With options
                        // "A" and "B" checked, s becomes ",A||B||" and then "||A||B||". With none
                        // checked, s stays "," and is sent as "".
                        String s = ",";
                        for (int l=0;l<arrlist_checkbox.get(k).getCheckboxlist().size();l++){
                            CheckBox cb = (CheckBox) arrlist_checkbox.get(k).getCheckboxlist().get(l);
                            if (cb.isChecked()){
                                s = s + cb.getText().toString()+"||";
                            }
                        }
                        String title=arrlist_checkbox.get(k).getTitle();
                        // The untouched "," is how a required multiple-choice field with no option
                        // checked is detected. The toast names it and the save stops here.
                        if (arrlist_checkbox.get(k).getRequired().equalsIgnoreCase("Y") && s.equals(",")){
                            Toast.makeText(getActivity(), title+" can not be blank", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(!s.equals(",")){
                            s = "||" + s.substring(1);
                        }else{
                            s = "";
                        }
                        JSONObject jobj = new JSONObject();
                        jobj.put("column", arrlist_checkbox.get(k).getColumnName());
                        jobj.put("value", s);
                        jarr_fielddata.put(jobj);
                    }
                    // Date text is sent exactly as shown. A picked date is in yyyy-MM-dd form,
                    // while a date loaded from the server and not re-picked goes back in whatever
                    // form it arrived.
                    for (int k=0;k<arrlist_tvdate.size();k++){
                        String title=arrlist_tvdate.get(k).getTitle();
                        String value = arrlist_tvdate.get(k).getTextview().getText().toString();
                        if (arrlist_tvdate.get(k).getRequired().equalsIgnoreCase("Y") && value.equals("")){
                            Toast.makeText(getActivity(), title+" can not be blank", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject jobj = new JSONObject();
                        jobj.put("column", arrlist_tvdate.get(k).getColumnName());
                        jobj.put("value", value);
                        jarr_fielddata.put(jobj);
                    }
                    // A checked box saves as "Y" and an unchecked one as "". A required single
                    // checkbox therefore must be ticked before the save can go through.
                    for (int k=0;k<arrlist_singlecheckbox.size();k++){
                        JSONObject jobj = new JSONObject();
                        String value="";
                        if (arrlist_singlecheckbox.get(k).getCheckbox().isChecked()){
                            value = "Y";
                        }
                        String title=arrlist_singlecheckbox.get(k).getTitle();
                        if (arrlist_singlecheckbox.get(k).getRequired().equalsIgnoreCase("Y") && value.equals("")){
                            Toast.makeText(getActivity(), title+" can not be blank", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        jobj.put("column", arrlist_singlecheckbox.get(k).getColumnName());
                        jobj.put("value", value);
                        jarr_fielddata.put(jobj);
                    }
                    // The whole array becomes one string in the "details" form field.
                    // teacher_certification_info is passed on so that, after a successful save,
                    // My_Info receives it as "val".
                    String details = jarr_fielddata.toString();
                    String url = AppData.host + "/webservice/teacher_info_tabs.php";
                    sendData(url, AppData.new_current_school, AppData.new_school_year, AppData.STAFF_ID, details,AppData.teacher_certification_info);
                }catch (Exception e){
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), My_Info_Certification.class.getSimpleName(),e);
                }

            }
        });
        // The load URL carries staff, school, year and profile id from AppData. The same endpoint
        // also takes certification writes as GET requests with an action_type and custom-field
        // saves as POST.
        String certification_info_url = AppData.host + "/webservice/teacher_info_tabs.php" +"?staff_id=" + AppData.STAFF_ID +"&school_id="+ AppData.new_current_school + "&syear=" + AppData.new_school_year+"&profile_id="+AppData.TEACHER_PROFILE_ID;
        // The load runs once per activity creation. Successful writes start My_Info instead of
        // calling this method again.
        get_certification_info(certification_info_url);
    }
    /**
     * Helper used by the edit-mode toggle; fields start GONE, so showing them is the only change
     * needed.
     */
    private void showView(View v){
        v.setVisibility(View.VISIBLE);
    }
    private void hideView(View v){
        v.setVisibility(View.GONE);
    }
    /**
     * Opens the certification popup prefilled with the passed strings. Type "add" labels it Add
     * and sends add_certification. Any other type labels it Update and sends update_certification
     * with id as cert_id. Date arguments arrive in the "MMM dd, yyyy" form that both the rows and
     * FetchDate use.
     */
    private void add_edit_certification(View v,String certificationname,String cer_short_name,String cer_code,String cer_indicator,String cer_date,String cer_expiry_date,String cer_desc,String type,String id){
        // This local Dialog hides the progress-dialog field of the same name, so the cancel and
        // save listeners below close the popup and not the spinner.
        Dialog dialog = new Dialog(v.getContext(), android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_certification_popup);
        // Tapping outside closes the popup without saving anything.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The popup is shown before its views are filled, and the setText calls below update it
        // while it is visible.
        dialog.show();
        // Order matters because the selection below is an index into this array: 0 is "N/A", 1 is
        // "No" and 2 is "Yes".
        String arrindicator[] = {"N/A", "No", "Yes"};
        final EditText et_certification_name = dialog.findViewById(R.id.et_certification_name);
        et_certification_name.setText(certificationname);
        TextView tv_textheader = dialog.findViewById(R.id.tv_textheader);

        final EditText et_certification_shortname = dialog.findViewById(R.id.et_certification_shortname);
        et_certification_shortname.setText(cer_short_name);
        final EditText et_certification_code = dialog.findViewById(R.id.et_certification_code);
        et_certification_code.setText(cer_code);
        final TextView tv_certification_date = dialog.findViewById(R.id.tv_certification_date);
        tv_certification_date.setText(cer_date);
        final TextView tv_certification_expirydate = dialog.findViewById(R.id.tv_certification_expirydate);
        tv_certification_expirydate.setText(cer_expiry_date);
        final Spinner sp_certification_indicator=dialog.findViewById(R.id.sp_certification_indicator);
        LinearLayout ln_certification_date = dialog.findViewById(R.id.ln_certification_date);
        LinearLayout ln_certification_expirydate = dialog.findViewById(R.id.ln_certification_expirydate);
        final EditText et_certification_desc=dialog.findViewById(R.id.et_certification_desc);
        et_certification_desc.setText(cer_desc);
        Button btn_certification_save=dialog.findViewById(R.id.btn_certification_save);
        Button btn_certification_cancel=dialog.findViewById(R.id.btn_certification_cancel);

        sp_certification_indicator.setAdapter(new ArrayAdapter<String>(v.getContext(), R.layout.spinner_item, arrindicator));
        // Single-letter row values are mapped to labels, so "Y" becomes "Yes" and selects index 2.
        // Any other text, including "" from the add path, is matched against the labels ignoring
        // case. With no match the spinner keeps its first item, "N/A".
        if (cer_indicator.equals("Y")){
            cer_indicator ="Yes";
        }else if (cer_indicator.equals("N")){
            cer_indicator="No";
        }
        for (int l = 0; l < arrindicator.length; l++) {
            if (arrindicator[l].equalsIgnoreCase( cer_indicator)) {
                sp_certification_indicator.setSelection(l);
            }
        }
        // Only the header and button text depend on type here. The save listener checks type again
        // to choose the action and the URL.
        if (type.equals("add")){
            String header="Add Certification";
            tv_textheader.setText(header);
            String add="Add";
            btn_certification_save.setText(add);
        }else{
            String editheader="Edit Certification";
            tv_textheader.setText(editheader);
            String update="Update";
            btn_certification_save.setText(update);
        }
        // The keyboard is hidden through the button's window token before the popup closes, so it
        // does not stay open over the page.
        btn_certification_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager im = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        // The popup is dismissed first, so it closes even if the request later fails. The field
        // views are still read afterwards, because dismissing does not clear their text.
        btn_certification_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager im = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialog.dismiss();
                // Values that were not encoded before an encoding error stay "", and the request
                // is still sent with them blank.
                String cer_name = "", cer_short_name = "", cert_code = "", cer_indicator = "", cer_date = "", cer_expiry_date = "", cer_desc = "";
                try {
                    // Each value is URL-encoded because it goes into a query string. Name, short
                    // name, code and start date are trimmed; expiry date and description are not.
                    cer_name = URLEncoder.encode(et_certification_name.getText().toString().trim(), "UTF-8");
                    cer_short_name = URLEncoder.encode(et_certification_shortname.getText().toString().trim(), "UTF-8");
                    cert_code = URLEncoder.encode(et_certification_code.getText().toString().trim(), "UTF-8");
                    // Util.changedateformateyymmdd receives the shown date text and the
                    // "yyyy-MM-dd" pattern, and its result is what the server gets as the date
                    // parameter.
                    cer_date = URLEncoder.encode(Util.changedateformateyymmdd
                            (tv_certification_date.getText().toString().trim(), "yyyy-MM-dd"), "UTF-8");
                    cer_expiry_date = URLEncoder.encode(Util.changedateformateyymmdd(tv_certification_expirydate.getText().toString(), "yyyy-MM-dd"), "UTF-8");
                    cer_desc = URLEncoder.encode(et_certification_desc.getText().toString(), "UTF-8");
                    // The spinner label ("N/A", "No" or "Yes") is sent, not the single letter that
                    // rows show and the mapping above reads.
                    cer_indicator = URLEncoder.encode(sp_certification_indicator.getSelectedItem().toString(), "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), My_Info_Certification.class.getSimpleName(),e);
                }
                // Add and update send the same parameters, and update adds cert_id. For add, id is
                // "" and is not placed in the URL.
                if (type.equals("add")){
                    String url=AppData.host+"/webservice/teacher_info_tabs.php"+"?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school
                            +"&syear=" + AppData.new_school_year+"&action_type=add_certification&name="+cer_name+"&srt_nm="+cer_short_name+"&code="+cert_code+"&prim_cert_indicator="+cer_indicator+"&date="+cer_date+"&exp_date="+cer_expiry_date+"&desc="+cer_desc+"&profile_id="+AppData.TEACHER_PROFILE_ID;
                    savecertification(url);
                }else{
                    String url=AppData.host+"/webservice/teacher_info_tabs.php"+"?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school
                            +"&syear=" + AppData.new_school_year+"&action_type=update_certification&name="+cer_name+"&srt_nm="+cer_short_name+"&code="+cert_code+"&prim_cert_indicator="+cer_indicator+"&date="+cer_date+"&exp_date="+cer_expiry_date+"&desc="+cer_desc+"&cert_id="+id+"&profile_id="+AppData.TEACHER_PROFILE_ID;
                    savecertification(url);
                }

            }
        });
        // Each date row first rebuilds the shared picker bound to its own TextView and then shows
        // it. The order matters, because FetchDate replaces fromDatePickerDialog and showing first
        // would open a picker bound to the other field or a null one.
        ln_certification_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FetchDate(tv_certification_date);
                fromDatePickerDialog.show();
            }
        });
        ln_certification_expirydate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FetchDate(tv_certification_expirydate);
                fromDatePickerDialog.show();
            }
        });
    }
    /**
     * Creates the picker without showing it, opened at today's date rather than at the field's
     * current text. On confirm, it writes the chosen day into tv as an English month abbreviation,
     * a two-digit day and a four-digit year.
     */
    private void FetchDate(final TextView tv) {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, just as Calendar.set expects, so it is passed through
                // unchanged. The time of day in newDate stays at now, which the date-only format
                // ignores.
                newDate.set(year, monthOfYear, dayOfMonth);
                String tvdate = "" + dateFormatter.format(newDate.getTime());
                tv.setText(tvdate);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }
    /**
     * Sends a certification add, update or delete as a GET and reacts to update_success. When
     * offline it only shows a toast and sends nothing.
     */
    private void savecertification(String certificationurl) {
        if (!Util.isConnected(getActivity())) {
            try {
                // getResources throws if the fragment is no longer attached to an activity, so the
                // toast is wrapped and any failure is only reported.
                Toast.makeText(getActivity(), ""+getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            }catch (Exception e){
                e.printStackTrace();
                CrashReport.sendCrashReport(getActivity(), My_Info_Certification.class.getSimpleName(),e);
            }
        } else {

            // The spinner is shown before the request is queued and closed in both listeners
            // below.
            showpDialog();
            // making fresh volley request and getting json
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.GET,certificationurl, null, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Both keys must be present. A missing one throws, lands in the catch and
                        // shows the exception message in a long toast.
                        String suc = response.getString("update_success");
                        String msg = response.getString("update_msg");

                        // On "1" the server's message is shown and My_Info is started with
                        // CLEAR_TOP and the certification tab marker in "val", then the fade
                        // transition is applied. Any other value only shows the message.
                        if (suc.equals("1")) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(getActivity(), My_Info.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("val",AppData.teacher_certification_info);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        } else {
                            Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Parse failures are both shown and reported. Because the catch sits
                        // inside onResponse, the hidepDialog call below still runs.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Error_medical: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(getActivity(), My_Info_Certification.class.getSimpleName(),e);
                    }

                    // Runs after both the success and the failure path, so the spinner closes even
                    // when parsing threw.
                    hidepDialog();
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    try {
                        // Network and HTTP errors both end here. The toast is wrapped for the same
                        // reason as the offline one above.
                        Toast.makeText(getActivity(), ""+getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(), My_Info_Certification.class.getSimpleName(),e);
                    }
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    if(AppData.authtoken!=null)
                    {
                        headers.put("Authorization",AppData.authtoken);
                    }
                    return headers;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
    /**
     * Loads every tab of the teacher's info, picks the certification tab, and builds both the
     * certification rows and the custom fields from it. When offline it places a refresh view in
     * ln_refresh with the no-connection text and makes no request.
     */
    private void get_certification_info(String certification_info_url) {

        if (!Util.isConnected(getActivity())) {

            MyUtil.addRefreshFragment(getActivity(),getActivity().getFragmentManager(),R.id.ln_refresh_certification,ln_refresh,getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            // making fresh volley request and getting json
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.GET,certification_info_url, null, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // A response can arrive after the fragment has left its activity. Returning
                    // here avoids using a null activity, and leaves the progress dialog as it is.
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        // tab_data and tab_data_success are both required. If either is missing,
                        // the whole load falls into the catch and nothing is built.
                        JSONArray tab_data = response.getJSONArray("tab_data");
                        String tab_data_success = response.getString("tab_data_success");
                        String tab_success, tab_name, can_edit;

                        if (tab_data_success.equals("1")) {
                            if (tab_data.length() > 0) {
                                for (int i = 0; i < tab_data.length(); i++) {
                                    JSONObject jobjtab_data = tab_data.getJSONObject(i);
                                    tab_name = jobjtab_data.getString("tab_name").trim();
                                    // Tabs without a tab_success key are skipped, even the
                                    // certification tab. The name match is trimmed and ignores
                                    // case.
                                    if (jobjtab_data.has("tab_success")) {
                                        tab_success = jobjtab_data.getString("tab_success").trim();
                                        if (tab_name.equalsIgnoreCase("Certification Information") ) {

                                            // can_edit "Y" shows the add and custom-edit buttons
                                            // here and each row's edit and delete buttons below.
                                            // Any other value hides all of them.
                                            can_edit = jobjtab_data.getString("can_edit").trim();

                                            if (can_edit.equalsIgnoreCase("Y")) {
                                                ln_add_certification.setVisibility(View.VISIBLE);
                                                ln_edit_certification_custom.setVisibility(View.VISIBLE);

                                            } else {
                                                ln_add_certification.setVisibility(View.GONE);
                                                ln_edit_certification_custom.setVisibility(View.GONE);
                                            }
                                            // Rows are rebuilt only when tab_success is "1" and
                                            // the content is not empty. Otherwise any earlier rows
                                            // and the alert keep their state.
                                            if (tab_success.equalsIgnoreCase("1")) {
                                                JSONArray jarr = jobjtab_data.getJSONArray("tab_content");
                                                if (jarr.length() > 0) {
                                                    // Cleared first so that building the rows again does
                                                    // not add duplicates.
                                                    ln_certification.removeAllViews();

                                                    for (int j=0;j<jarr.length();j++) {
                                                        JSONObject jobj = jarr.getJSONObject(j);

                                                        View view = getActivity().getLayoutInflater().inflate(R.layout.my_info_certification_row, null);

                                                        final TextView tv_cert_name = view.findViewById(R.id.tv_cert_name);
                                                        final TextView tv_cert_code = view.findViewById(R.id.tv_cert_code);
                                                        final TextView tv_valid_from = view.findViewById(R.id.tv_valid_from);
                                                        final TextView tv_valid_thru = view.findViewById(R.id.tv_valid_thru);
                                                        final TextView tv_cert_desc = view.findViewById(R.id.tv_cert_desc);
                                                        // cert_id, cert_shortname and cert_indicator hold
                                                        // values that the edit and delete listeners read
                                                        // back when clicked. Whatever these views hold at
                                                        // that moment is what the popup and the delete URL
                                                        // receive.
                                                        final TextView cert_id = view.findViewById(R.id.cert_id);
                                                        final TextView cert_shortname = view.findViewById(R.id.cert_shortname);
                                                        final TextView cert_indicator = view.findViewById(R.id.cert_indicator);
                                                        LinearLayout ln_delete_certification = view.findViewById(R.id.ln_delete_certification);
                                                        LinearLayout ln_edit_certification = view.findViewById(R.id.ln_edit_certification);

                                                        tv_cert_name.setText(jobj.getString("STAFF_CERTIFICATION_NAME"));
                                                        cert_id.setText(jobj.getString("ID"));
                                                        cert_shortname.setText(jobj.getString("STAFF_CERTIFICATION_SHORT_NAME"));
                                                        cert_indicator.setText(jobj.getString("STAFF_PRIMARY_CERTIFICATION_INDICATOR"));
                                                        tv_cert_code.setText(jobj.getString("STAFF_CERTIFICATION_CODE"));
                                                        // Util.changeDateFormat turns the stored dates into
                                                        // "MMM dd, yyyy", the same form FetchDate writes, so
                                                        // the edit popup gets both dates in one form.
                                                        tv_valid_from.setText(Util.changeDateFormat(jobj.getString("STAFF_CERTIFICATION_DATE"), "MMM dd, yyyy"));
                                                        tv_valid_thru.setText(Util.changeDateFormat(jobj.getString("STAFF_CERTIFICATION_EXPIRY_DATE"), "MMM dd, yyyy"));
                                                        tv_cert_desc.setText(jobj.getString("STAFF_CERTIFICATION_DESCRIPTION"));
                                                        ln_certification.addView(view);

                                                        if (can_edit.equalsIgnoreCase("Y")){
                                                            ln_edit_certification.setVisibility(View.VISIBLE);
                                                            ln_delete_certification.setVisibility(View.VISIBLE);
                                                        }else{
                                                            ln_edit_certification.setVisibility(View.GONE);
                                                            ln_delete_certification.setVisibility(View.GONE);
                                                        }

                                                        // Edit opens the popup with this row's current
                                                        // texts, the converted dates and the row's cert_id,
                                                        // with type "edit".
                                                        ln_edit_certification.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                              add_edit_certification(v,tv_cert_name.getText().toString(),cert_shortname.getText().toString(),tv_cert_code.getText().toString(),cert_indicator.getText().toString(),
                                                                      tv_valid_from.getText().toString(),
                                                                      tv_valid_thru.getText().toString(),tv_cert_desc.getText().toString(),"edit",cert_id.getText().toString());
                                                            }
                                                        });
                                                        // Delete asks for confirmation in a dialog that
                                                        // cannot be cancelled. "No" just closes it. "Yes"
                                                        // sends delete_certification through
                                                        // savecertification, which handles the message and
                                                        // the restart.
                                                        ln_delete_certification.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                new AlertDialog.Builder(getActivity()).setCancelable(false)
                                                                        .setTitle("Confirm Delete")
                                                                        .setMessage("Are you sure you want to delete that Certificate?")
                                                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                String deletecertificationurl = AppData.host + "/webservice/teacher_info_tabs.php" + "?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school +
                                                                                        "&syear=" + AppData.new_school_year+"&action_type=delete_certification&cert_id="+cert_id.getText().toString()+"&profile_id="+AppData.TEACHER_PROFILE_ID;
                                                                                savecertification(deletecertificationurl);

                                                                            }
                                                                        })

                                                                        .setNegativeButton("No", null)
                                                                        .show();

                                                            }
                                                        });
                                                    }
                                                    // Rows become visible and the alert is hidden only
                                                    // in this branch, when at least one certification
                                                    // was returned.
                                                    ln_certification.setVisibility(View.VISIBLE);
                                                    tvcertificationalert.setVisibility(View.GONE);
                                                }
                                            }
                                            // One LayoutParams object, full width, 35dp high and
                                            // with a 10dp left margin, is shared by all
                                            // single-line text and numeric editors built below.
                                            LinearLayout.LayoutParams editText_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                    PixelUtil.dpToPx(getActivity(), 35));
                                            editText_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                            // The lists are replaced, not cleared, so editors from
                                            // an earlier load drop out. The edit and save
                                            // listeners read the fields when clicked and see these
                                            // new lists. This runs for the certification tab
                                            // whatever tab_success was.
                                            arrlist_textview = new ArrayList<>();
                                            arrlist_edittext = new ArrayList<>();
                                            arrlist_spinner = new ArrayList<>();
                                            arrlist_checkbox = new ArrayList<>();
                                            arrlist_singlecheckbox = new ArrayList<>();
                                            arrlist_tvdate = new ArrayList<>();
// for Custom fields
                                            JSONArray custom_fields_content = jobjtab_data.getJSONArray("custom_fields_content");
                                            // With fields present, the container is cleared and
                                            // rebuilt. With none, only the custom-edit button is
                                            // hidden, and the container keeps whatever it already
                                            // held.
                                            if (custom_fields_content.length() > 0) {
                                                ln_customfield.removeAllViews();
                                                for (int k = 0; k < custom_fields_content.length(); k++) {
                                                    JSONObject jobj = custom_fields_content.getJSONObject(k);
                                                    // The upper-cased title labels the field on screen,
                                                    // while TITLE1 keeps the original case for the
                                                    // blank-field messages at save.
                                                    String TITLE = jobj.getString("TITLE").trim().toUpperCase();
                                                    String TITLE1 = jobj.getString("TITLE").trim();
                                                    String VALUE = jobj.getString("VALUE");
                                                    String TYPE = jobj.getString("TYPE").trim();
                                                    String SELECT_OPTIONS = jobj.getString("SELECT_OPTIONS").trim();
                                                    String COLUMN = jobj.getString("COLUMN").trim();
                                                    String REQUIRED = jobj.getString("REQUIRED").trim();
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
                                                    // Registered so the edit toggle can hide it when the
                                                    // editors appear.
                                                    arrlist_textview.add(tvvalue);
                                                    tvvalue.setLayoutParams(value_params);
                                                    // Empty values and the literal string "null" show as
                                                    // "-" in the read-only text, and VALUE becomes "", so
                                                    // the editors created below start empty.
                                                    if (VALUE.equalsIgnoreCase("") || VALUE.equalsIgnoreCase("null")) {
                                                        tvvalue.setText("-");
                                                        VALUE = "";
                                                    } else {
                                                        // A stored multi-value such as "||A||B||" becomes ",
                                                        // A, B, " after the replace, "A, B, " after dropping
                                                        // the first two characters and "A, B" after dropping
                                                        // the last two. The exact value "||" is left
                                                        // unchanged. The trimming assumes the value both
                                                        // starts and ends with "||".
                                                        if (VALUE.contains("||")) {
                                                            if (!VALUE.equals(",") && !VALUE.equals("||")) {
                                                                VALUE = VALUE.replace("||", ", ");
                                                                VALUE = VALUE.substring(2);
                                                                VALUE = VALUE.substring(0, VALUE.length() - 2);
                                                            }
                                                        }
                                                        // Numeric values are shown, and later prefilled into
                                                        // the editor, in the form Util.roundNumber returns.
                                                        if (TYPE.equalsIgnoreCase("numeric")) {
                                                            VALUE = Util.roundNumber(VALUE);
                                                        }
                                                        tvvalue.setText(VALUE);
                                                    }
                                                    tvvalue.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, PixelUtil.dpToPx(getActivity(), 3));
                                                    tvvalue.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                                                    ln_customfield.addView(tvvalue);
                                                    final EditText et_textarea, et_text, et_textnumeric;
                                                    // Each branch builds one hidden editor, registers it
                                                    // in the list that save reads and adds it after the
                                                    // value text. A TYPE matching no branch gets only
                                                    // the title and value text and is left out of the
                                                    // save.
                                                    if (TYPE.equalsIgnoreCase("textarea")) {
                                                        LinearLayout.LayoutParams textArea_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                PixelUtil.dpToPx(getActivity(), 80));
                                                        textArea_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                        et_textarea = new EditText(getActivity());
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
                                                        // This padding replaces the one set a few lines
                                                        // above, so the textarea ends up with 5dp on the
                                                        // left and on the right.
                                                        et_textarea.setPadding(PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5), 0);
                                                        et_textarea.setLayoutParams(textArea_params);
                                                        // The textarea starts with the decoded value, which
                                                        // is "" when the server sent nothing or "null".
                                                        et_textarea.setText(VALUE);
                                                        ln_customfield.addView(et_textarea);
                                                    } else if (TYPE.equalsIgnoreCase("text")) {
                                                        et_text = new EditText(getActivity());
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
                                                        // Each option line becomes a checkbox, in option
                                                        // order, checked when its exact text matches one
                                                        // part of the decoded ", "-joined value. With value
                                                        // "A, B" and options "A", "B" and "C", A and B are
                                                        // checked. An option whose text contains ", " can
                                                        // never match. An empty SELECT_OPTIONS still splits
                                                        // into one empty option, so one blank checkbox
                                                        // appears.
                                                        ArrayList<CheckBox> listcheckbox = new ArrayList<>();
                                                        String checklist[] = VALUE.split(", ");
                                                        String arr[] = SELECT_OPTIONS.split("\r\n");
                                                        LinearLayout.LayoutParams checkbox_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                                        // One LayoutParams object is shared by every option
                                                        // checkbox of this field: 10dp left margin, 5dp
                                                        // above and below.
                                                        checkbox_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5));
                                                        if (arr.length > 0) {
                                                            for (String anArr : arr) {
                                                                final CheckBox checkbox = new CheckBox(getActivity());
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
                                                            // Registered after the loop, so one entry holds all
                                                            // of this field's checkboxes. Save rebuilds the
                                                            // "||"-joined value from their texts.
                                                            SetGetCheckBox setget = new SetGetCheckBox();
                                                            setget.setTitle(TITLE1);
                                                            setget.setRequired(REQUIRED);
                                                            setget.setColumnName(COLUMN);
                                                            setget.setCheckboxlist(listcheckbox);
                                                            arrlist_checkbox.add(setget);
                                                        }
                                                    } else if (TYPE.equalsIgnoreCase("numeric")) {
                                                        et_textnumeric = new EditText(getActivity());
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
                                                        // Only asks for a numeric keyboard; the save path
                                                        // does no numeric check on the text.
                                                        et_textnumeric.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                                                        et_textnumeric.setText(VALUE);
                                                        ln_customfield.addView(et_textnumeric);
                                                    } else if (TYPE.equalsIgnoreCase("select")) {
                                                        // Options are split on CRLF, and the adapter gets
                                                        // the array that Util.withStoredOption returns for
                                                        // them and the current value, so index j below
                                                        // refers to that array.
                                                        String arr[] = Util.withStoredOption(SELECT_OPTIONS.split("\r\n"), VALUE);
                                                        final LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                PixelUtil.dpToPx(getActivity(), 45));
                                                        spinner_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                        final Spinner spinner = new Spinner(getActivity());
                                                        SetGetSpinner setget = new SetGetSpinner();
                                                        setget.setTitle(TITLE1);
                                                        setget.setRequired(REQUIRED);
                                                        setget.setSpinner(spinner);
                                                        setget.setColumnName(COLUMN);
                                                        arrlist_spinner.add(setget);
                                                        spinner.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, arr));
                                                        spinner.setVisibility(View.GONE);
                                                        spinner.setBackgroundResource(R.drawable.addreq_spinner_bg);
                                                        spinner.setLayoutParams(spinner_params);
                                                        for (int j = 0; j < arr.length; j++) {
                                                            // The match is case-insensitive. With no match the
                                                            // stored value is put at index 0 and stays selected.
                                                            // With several matches the last one wins, because
                                                            // the loop does not stop.
                                                            if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                spinner.setSelection(j);
                                                            }
                                                        }
                                                        ln_customfield.addView(spinner);
                                                    } else if (TYPE.equalsIgnoreCase("autos")) {
                                                        // The value "---" turns this field into a
                                                        // single-line text editor instead of a dropdown,
                                                        // prefilled with "---".
                                                        if (VALUE.equals("---")) {
                                                            et_text = new EditText(getActivity());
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
                                                            // A list with no "N/A" anywhere gets "N/A" added
                                                            // first and "---" last, so "A\r\nB" becomes four
                                                            // options: "N/A", "A", "B" and "---". Because this
                                                            // is a substring test, an option such as "N/A only"
                                                            // also stops the additions.
                                                            if (!SELECT_OPTIONS.contains("N/A")) {
                                                                SELECT_OPTIONS = "N/A\r\n" + SELECT_OPTIONS + "\r\n---";
                                                            }
                                                            // Option lists that arrive with literal backslash-r
                                                            // backslash-n sequences are turned into real CRLF
                                                            // before the split. This runs after the wrapping
                                                            // above, so both kinds of break become separate
                                                            // options.
                                                            if (SELECT_OPTIONS.contains("\\")) {
                                                                SELECT_OPTIONS = SELECT_OPTIONS.replace("\\r\\n", "\r\n");
                                                            }
                                                            String arr[] = SELECT_OPTIONS.split("\r\n");
                                                            final LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                    PixelUtil.dpToPx(getActivity(), 45));
                                                            spinner_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                            final Spinner spinner = new Spinner(getActivity());
                                                            SetGetSpinner setget = new SetGetSpinner();
                                                            setget.setTitle(TITLE1);
                                                            setget.setRequired(REQUIRED);
                                                            setget.setSpinner(spinner);
                                                            setget.setColumnName(COLUMN);
                                                            arrlist_spinner.add(setget);
                                                            spinner.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, arr));
                                                            spinner.setVisibility(View.GONE);
                                                            spinner.setBackgroundResource(R.drawable.addreq_spinner_bg);
                                                            spinner.setLayoutParams(spinner_params);
                                                            // The match ignores case and the last match wins.
                                                            // With no match the spinner keeps index 0, which is
                                                            // "N/A" whenever it was added above.
                                                            for (int j = 0; j < arr.length; j++) {
                                                                if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                    spinner.setSelection(j);
                                                                }
                                                            }
                                                            ln_customfield.addView(spinner);
                                                        }
                                                    } else if (TYPE.equalsIgnoreCase("edits")) {
                                                        // Built exactly as autos: "---" gives a text editor,
                                                        // and any other value gives a dropdown with the same
                                                        // option handling and selection.
                                                        if (VALUE.equals("---")) {
                                                            et_text = new EditText(getActivity());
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
                                                                SELECT_OPTIONS = "N/A\r\n" + SELECT_OPTIONS + "\r\n---";
                                                            }
                                                            if (SELECT_OPTIONS.contains("\\")) {
                                                                SELECT_OPTIONS = SELECT_OPTIONS.replace("\\r\\n", "\r\n");
                                                            }
                                                            String arr[] = SELECT_OPTIONS.split("\r\n");
                                                            final LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                    PixelUtil.dpToPx(getActivity(), 45));
                                                            spinner_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                            final Spinner spinner = new Spinner(getActivity());
                                                            SetGetSpinner setget = new SetGetSpinner();
                                                            setget.setTitle(TITLE1);
                                                            setget.setRequired(REQUIRED);
                                                            setget.setSpinner(spinner);
                                                            setget.setColumnName(COLUMN);
                                                            arrlist_spinner.add(setget);
                                                            spinner.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, arr));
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
                                                        LinearLayout.LayoutParams radiogroup_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                LinearLayout.LayoutParams.WRAP_CONTENT);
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
                                                        LinearLayout.LayoutParams date_params = new LinearLayout.LayoutParams(PixelUtil.dpToPx(getActivity(), 130),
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
                                                        // opens at that day rather than at the date the
                                                        // field shows.
                                                        final Calendar calender = Calendar.getInstance();
                                                        tv_date.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                                                                    @Override
                                                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                                        Calendar newDate = Calendar.getInstance();
                                                                        newDate.set(year, monthOfYear, dayOfMonth);
                                                                        // A picked date is written as yyyy-MM-dd with
                                                                        // dateFormatter2, and that text is what save sends.
                                                                        String date = "" + dateFormatter2.format(newDate.getTime());
                                                                        tv_date.setText(date);
                                                                    }
                                                                }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH)).show();
                                                            }
                                                        });
                                                    }
                                                    // A 2px divider follows every field except the last;
                                                    // with three fields, dividers follow the first and
                                                    // the second.
                                                    if (k != custom_fields_content.length() - 1) {
                                                        View v1 = new View(getActivity());
                                                        LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                                                        view_params.setMargins(0, PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5));
                                                        v1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.LightBlack_border));
                                                        v1.setLayoutParams(view_params);
                                                        ln_customfield.addView(v1);
                                                    }
                                                }
                                            }else{
                                                // Without custom fields the custom-edit button is
                                                // hidden, even when can_edit is "Y".
                                                ln_edit_certification_custom.setVisibility(View.GONE);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any parse failure shows the exception message and reports it. Views
                        // already added before the failure stay on screen.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(getActivity(), My_Info_Certification.class.getSimpleName(),e);
                    }
                    // Reached after both success and a caught failure, so the spinner closes
                    // either way.
                    hidepDialog();
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    // The activity is checked before the toast because getResources needs it.
                    // Returning early leaves the progress dialog as it is.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    if(AppData.authtoken!=null)
                    {
                        headers.put("Authorization",AppData.authtoken);
                    }
                    return headers;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
    /**
     * Shows the shared spinner only if it is not already showing, so repeated calls do not stack
     * dialogs.
     */
    private void showpDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }
    /**
     * Dismisses only a showing dialog, so extra calls after a response do nothing.
     */
    private void hidepDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    /**
     * Posts the custom-field JSON as form parameters with action_type "update_custom". On success
     * it starts My_Info with savetag as "val". When offline it shows a toast and sends nothing.
     */
    private void sendData(final String url, final String school_id, final String syear, final String staff_id, final String details, final int savetag) {
        if (!Util.isConnected(getActivity())) {
            Toast.makeText(getActivity(), ""+getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        } else {
            showpDialog();
            // The URL has no query string; every value goes in the form body built by getParams.
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new com.android.volley.Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                String update_success="",update_msg="";
                                Util util = new Util();
                                // A null body skips the parsing, and the spinner still closes
                                // below.
                                if (response != null) {

                                    // util.getjsonobject turns the body text into a JSONObject.
                                    // Both keys must be present, or the catch reports the failure.
                                    JSONObject jobj = util.getjsonobject(response);
                                    update_success = jobj.getString("update_success");
                                    update_msg = jobj.getString("update_msg");

                                    // Success shows no toast and starts My_Info without extra
                                    // flags, unlike savecertification. Any other value shows
                                    // update_msg.
                                    if (update_success.equalsIgnoreCase("1")) {

                                        Intent intent =new Intent(getActivity(), My_Info.class);
                                        intent.putExtra("val",savetag);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    } else {
                                        Toast.makeText(getActivity(), ""+update_msg, Toast.LENGTH_SHORT).show();
                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(getActivity(), My_Info_Certification.class.getSimpleName(),e);
                            }
                            hidepDialog();
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP errors end here: the toast is shown and the spinner
                            // closes.
                            Toast.makeText(getActivity(), ""+getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            hidepDialog();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    params.put("school_id", school_id);
                    params.put("syear", syear);
                    params.put("staff_id", staff_id);
                    params.put("action_type", "update_custom");
                    params.put("details", details);

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    if(AppData.authtoken!=null)
                    {
                        headers.put("Authorization",AppData.authtoken);
                    }
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }
}
