/*
 * Shows a student's medical record, read-only, in a teacher-facing fragment. When its activity is
 * created it finds its views, hides every add and edit control, builds a student_info.php URL from
 * the shared AppData values and the student id, and calls get_student_info. That method either
 * shows a refresh panel when offline or sends one authorised Volley GET. The success callback
 * finds the tab named Medical and fills the physician fields, four row lists (notes,
 * immunizations, alerts, nurse visits) and a custom-field block. A progress dialog stays up from
 * the request until either callback ends.
 */
package gartedor.com.TeacherActivity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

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
 * Every UI field below is assigned in onActivityCreated, and the network callbacks write to those
 * same fields, so get_student_info must not run before those lookups.
 */
public class Student_Medical_Info extends Fragment {

    /**
     * Used only as the Volley log tag in the error callback.
     */
    private String TAG = Student_General_Info.class.getSimpleName();

    private LinearLayout ln_refresh;

    /**
     * The three physician fields show "-" in place of an empty or "null" value, and
     * tv_medicalalert is the message shown in place of the scroll view when no usable Medical tab
     * arrives.
     */
    private TextView tv_primary_care_physician,tv_physician_phone,tv_preffered_medical_facility,tv_medicalalert;
    /**
     * Names starting with lstv hold the inflated rows of each list. The ln_ sections are the
     * matching "no records" placeholders, and each one is shown exactly when its list is hidden.
     * ln_customfield is rebuilt from code, and ln_refresh hosts the offline or error panel.
     */
    private LinearLayout lstv_physical_record, lstv_medical_notes, lstv_medical_alert,lstv_nurse_visit_record, ln_medical_notes, ln_physical_record, ln_medical_alerts,ln_customfield,ln_nurse_visit_record;
    /**
     * Created in onActivityCreated before any request, because showpDialog and hidepDialog
     * dereference it without a null check.
     */
    private ProgressDialog dialog;
    private ScrollView scr_medicalinfo;

    /**
     * The isShowing guard makes extra calls harmless, so the dialog is never shown twice.
     */
    private void showpDialog()
    {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Called at the end of both Volley callbacks, so it can run when the dialog is already gone.
     * The guard makes that a no-op.
     */
    private void hidepDialog()
    {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only inflates the layout; all view lookups wait for onActivityCreated.
        return inflater.inflate(R.layout.student_medical_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Replaces the process-wide default handler each time this fragment's activity is created,
        // not just for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

        // Non-cancelable, so the user can't back out of the dialog while the request is in flight.
        // It closes only through hidepDialog.
        dialog = MyCustomProgressDialog.ctor(getActivity());
        dialog.setCancelable(false);
        // The lookups go through the activity's whole view tree rather than the fragment's root
        // view, so these ids must be unique across everything the activity shows at this point.
        tv_primary_care_physician = (TextView) getActivity().findViewById(R.id.tv_primary_care_physician);
        tv_physician_phone = (TextView) getActivity().findViewById(R.id.tv_physician_phone);
        tv_preffered_medical_facility = (TextView) getActivity().findViewById(R.id.tv_preffered_medical_facility);
        lstv_medical_notes = (LinearLayout) getActivity().findViewById(R.id.lstv_medical_notes);
        lstv_physical_record = (LinearLayout) getActivity().findViewById(R.id.lstv_physical_record);
        lstv_medical_alert = (LinearLayout) getActivity().findViewById(R.id.lstv_medical_alert);
        lstv_nurse_visit_record=(LinearLayout) getActivity().findViewById(R.id.lstv_nurse_visit_record);


        ln_refresh = (LinearLayout) getActivity().findViewById(R.id.ln_medical_refresh);
        ln_medical_notes = (LinearLayout) getActivity().findViewById(R.id.ln_medical_notes);
        ln_physical_record = (LinearLayout) getActivity().findViewById(R.id.ln_physical_record);
        ln_medical_alerts = (LinearLayout) getActivity().findViewById(R.id.ln_medical_alerts);
        // The four add buttons and the edit icon are kept only as locals, since they are hidden
        // below and never used again.
        LinearLayout ln_add_medicalnote= (LinearLayout) getActivity().findViewById(R.id.ln_add_medicalnote);
        LinearLayout ln_add_immunization= (LinearLayout) getActivity().findViewById(R.id.ln_add_immunization);
        LinearLayout ln_add_medicalalert= (LinearLayout) getActivity().findViewById(R.id.ln_add_medicalalert);
        LinearLayout ln_add_nursevivitrecord= (LinearLayout) getActivity().findViewById(R.id.ln_add_nursevivitrecord);
        ln_customfield = (LinearLayout) getActivity().findViewById(R.id.ln_custommedical);
        ln_nurse_visit_record = (LinearLayout) getActivity().findViewById(R.id.ln_nurse_visit_record);
        scr_medicalinfo = (ScrollView) getActivity().findViewById(R.id.scr_medicalinfo);
        tv_medicalalert=(TextView) getActivity().findViewById(R.id.tv_medicalalert);
        ImageView iv_edit_medical_info = (ImageView) getActivity().findViewById(R.id.iv_edit_medical_info);


        // Hiding these five controls makes the screen read-only for teachers. Each inflated row
        // also hides its own edit and delete buttons.
        iv_edit_medical_info.setVisibility(View.INVISIBLE);
        ln_add_medicalnote.setVisibility(View.INVISIBLE);
        ln_add_immunization.setVisibility(View.INVISIBLE);
        ln_add_medicalalert.setVisibility(View.INVISIBLE);
        ln_add_nursevivitrecord.setVisibility(View.INVISIBLE);


        // Every query value comes from static shared state (AppData and Student_Info.id), so those
        // must be set before this fragment is created. The values are concatenated as they stand.
        String st_general_info_url = AppData.host
                + "/webservice/student_info.php?staff_id="+ AppData.STAFF_ID +"&school_id="
                + AppData.new_current_school
                + "&syear=" + AppData.new_school_year
                + "&student_id=" + Student_Info.id
                + "&profile_id=" + AppData.TEACHER_PROFILE_ID;


        // Runs once per onActivityCreated. A retry comes only through whatever the refresh panel
        // does.
        get_student_info(st_general_info_url);

    }

    /**
     * Has two outcomes. Offline, it swaps a refresh panel into ln_medical_refresh and sends
     * nothing. Online, it shows the progress dialog and queues one JSON GET whose callbacks fill
     * or fall back the UI.
     */
    private void get_student_info(String st_general_info_url) {


        // Connectivity is checked up front, so the offline case never touches the network or the
        // progress dialog.
        if (!Util.isConnected(getActivity()))
        {
            try {


                // The panel goes into the ln_medical_refresh container with the no-connection
                // text, while the other views stay as they were inflated.
                MyUtil.addRefreshFragment(getActivity(),
                        getActivity().getFragmentManager(),
                        R.id.ln_medical_refresh,
                        ln_refresh, getResources().getString(R.string.no_connection));

            } catch (Exception e) {
                // A failure while adding the panel is printed and sent as a crash report rather
                // than crashing the screen.
                e.printStackTrace();
                CrashReport.sendCrashReport(getActivity(), Student_Medical_Info.class.getSimpleName(), e);
            }


        } else {
            // Shown before the request is queued. Both the success and error paths end in
            // hidepDialog.
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    st_general_info_url, null, new Response.Listener<JSONObject>() {

                // All parsing runs on the main thread inside one try block, so a missing key,
                // wrong type or bad index at any depth drops into the catch, which shows a toast
                // with the exception message.
                @Override
                public void onResponse(JSONObject response) {
                    // The fragment may have been detached while the request was pending.
                    if (getActivity() == null)
                        return;
                    try {
                        // Both keys are required. getJSONArray and getString throw if either is
                        // absent, which leads to the catch branch.
                        JSONArray tab_data = response.getJSONArray("tab_data");
                        String tab_data_success=response.getString("tab_data_success");

                        // Needs the exact string "1" and a non-empty array. Otherwise nothing is
                        // changed and only the dialog is hidden.
                        if(tab_data_success.equals("1") && tab_data.length() > 0) {
                            for (int i = 0; i < tab_data.length(); i++) {
                                JSONObject jobjtab_data = tab_data.getJSONObject(i);
                                // Trimmed before the case-insensitive comparison below, so "
                                // medical " also matches.
                                String tab_name = jobjtab_data.getString("tab_name").trim();

                                // Tabs without a tab_success key are skipped entirely and never
                                // reach the fallback branch.
                                if(jobjtab_data.has("tab_success") ) {

                                    String tab_success = jobjtab_data.getString("tab_success").trim();
                                    // The else branch runs for every other tab that has
                                    // tab_success, not only a failed Medical tab. With tabs
                                    // [General "1", Medical "1"], General first shows the alert
                                    // text, then Medical hides it again and the break stops the
                                    // loop. With a Medical tab marked "0", the alert text stays.
                                    if (tab_name.equalsIgnoreCase("Medical") && tab_success.equalsIgnoreCase("1")) {

                                        // A successful Medical tab always switches to the scroll
                                        // view, even when tab_content turns out to be empty.
                                        final JSONArray jarr = jobjtab_data.getJSONArray("tab_content");
                                        tv_medicalalert.setVisibility(View.GONE);
                                        scr_medicalinfo.setVisibility(View.VISIBLE);
                                        if (jarr.length() > 0) {
                                            // Each list is cleared at the start of every pass, so
                                            // with more than one content object only the last
                                            // object's rows remain.
                                            for (int j = 0; j < jarr.length(); j++) {
                                                JSONObject jobjtabcontent = jarr.getJSONObject(j);
                                                // Every doctor_detail entry writes the same three
                                                // text views, so the last entry wins. An empty array
                                                // leaves whatever they showed before.
                                                JSONArray doctor_detail = jobjtabcontent.getJSONArray("doctor_detail");

                                                for (int k = 0; k < doctor_detail.length(); k++) {
                                                    JSONObject jobjdrdetail = doctor_detail.getJSONObject(k);
                                                    String data = jobjdrdetail.getString("PHYSICIAN");
                                                    // Case-insensitive, so "", "null" and "NULL" all
                                                    // display as "-".
                                                    if (data.equalsIgnoreCase("") || data.equalsIgnoreCase("null"))
                                                        data = "-";
                                                    tv_primary_care_physician.setText(data);
                                                    data = jobjdrdetail.getString("PHYSICIAN_PHONE");
                                                    if (data.equalsIgnoreCase("") || data.equalsIgnoreCase("null"))
                                                        data = "-";
                                                    tv_physician_phone.setText(data);
                                                    data = jobjdrdetail.getString("PREFERRED_HOSPITAL");
                                                    if (data.equalsIgnoreCase("") || data.equalsIgnoreCase("null"))
                                                        data = "-";
                                                    tv_preffered_medical_facility.setText(data);

                                                }

                                                // Cleared before rebuilding so rows from an earlier
                                                // pass don't pile up.
                                                lstv_medical_notes.removeAllViews();
                                                JSONArray medical = jobjtabcontent.getJSONArray("medical_notes");
                                                // Exactly one of the list and its "no notes"
                                                // placeholder is visible after this block.
                                                if (medical.length() > 0) {
                                                    lstv_medical_notes.setVisibility(View.VISIBLE);
                                                    ln_medical_notes.setVisibility(View.GONE);
                                                    for (int k = 0; k < medical.length(); k++) {

                                                        JSONObject jobjmedical = medical.getJSONObject(k);
                                                        // Inflating with a null parent means the row's root
                                                        // layout_ attributes are not resolved against a
                                                        // parent; addView then applies default layout
                                                        // params.
                                                        View v = getActivity().getLayoutInflater().inflate(R.layout.medical_notes_row, null);
                                                        TextView tv_medicalnotesdate = (TextView) v.findViewById(R.id.tv_medicalnotesdate);
                                                        LinearLayout ln_delete_medicalnote = (LinearLayout) v.findViewById(R.id.ln_delete_medicalnote);
                                                        // This local shadows the physician field of the same
                                                        // name. Inside the loop it refers to the row's
                                                        // comment view, so the doctor text set above is not
                                                        // touched.
                                                        TextView tv_primary_care_physician = (TextView) v.findViewById(R.id.tv_primary_care_physician);
                                                        View view = v.findViewById(R.id.view);
                                                        ln_delete_medicalnote.setVisibility(View.GONE);

                                                        LinearLayout ln_edit_medicalnote = (LinearLayout) v.findViewById(R.id.ln_edit_medicalnote);
                                                        ln_edit_medicalnote.setVisibility(View.GONE);

                                                        // The divider is drawn under every row but the last.
                                                        // With 3 notes, rows k=0 and k=1 keep it and row k=2
                                                        // hides it. The same rule is repeated for each list
                                                        // below.
                                                        if (k == medical.length() - 1) {
                                                            view.setVisibility(View.GONE);
                                                        } else {
                                                            view.setVisibility(View.VISIBLE);
                                                        }

                                                        String date = jobjmedical.getString("DOCTORS_NOTE_DATE");

                                                        // The date is passed through Util.changeDateFormat
                                                        // with the pattern "MMM dd, yyyy", the same display
                                                        // pattern used for every date on this screen.
                                                        tv_medicalnotesdate.setText(Util.changeDateFormat(date, "MMM dd, yyyy"));

                                                        // Unlike the physician fields, note text is shown as
                                                        // received, without the "-" substitution.
                                                        tv_primary_care_physician.setText(jobjmedical.getString("DOCTORS_NOTE_COMMENTS"));


                                                        lstv_medical_notes.addView(v);
                                                    }
                                                } else {
                                                    lstv_medical_notes.setVisibility(View.GONE);
                                                    ln_medical_notes.setVisibility(View.VISIBLE);
                                                }

                                                lstv_physical_record.removeAllViews();
                                                // Immunizations fill the list with ids named
                                                // physical_record, following the same clear, fill or
                                                // placeholder steps as the notes.
                                                JSONArray immunization = jobjtabcontent.getJSONArray("immunization");
                                                if (immunization.length() > 0) {
                                                    lstv_physical_record.setVisibility(View.VISIBLE);
                                                    ln_physical_record.setVisibility(View.GONE);
                                                    for (int k = 0; k < immunization.length(); k++) {

                                                        JSONObject jobjimmunization = immunization.getJSONObject(k);
                                                        View v = getActivity().getLayoutInflater().inflate(R.layout.immunization_or_physical_record_row, null);

                                                        TextView tv_immunizationdate = (TextView) v.findViewById(R.id.tv_immunizationdate);

                                                        TextView tv_immutype = (TextView) v.findViewById(R.id.tv_immutype);
                                                        TextView tv_immucomments = (TextView) v.findViewById(R.id.tv_immucomments);
                                                        View view = v.findViewById(R.id.view);


                                                        LinearLayout ln_delete_immurecord = (LinearLayout) v.findViewById(R.id.ln_delete_immurecord);
                                                        ln_delete_immurecord.setVisibility(View.GONE);

                                                        LinearLayout ln_edit_immunizationnote = (LinearLayout) v.findViewById(R.id.ln_edit_immunizationnote);
                                                        ln_edit_immunizationnote.setVisibility(View.GONE);

                                                        if (k == immunization.length() - 1) {
                                                            view.setVisibility(View.GONE);
                                                        } else {
                                                            view.setVisibility(View.VISIBLE);
                                                        }

                                                        // An immunization row shows MEDICAL_DATE, TYPE and
                                                        // COMMENTS. A missing key throws and ends the whole
                                                        // parse.
                                                        String date = jobjimmunization.getString("MEDICAL_DATE");

                                                        tv_immunizationdate.setText(Util.changeDateFormat(date, "MMM dd, yyyy"));

                                                        tv_immutype.setText(jobjimmunization.getString("TYPE"));
                                                        tv_immucomments.setText(jobjimmunization.getString("COMMENTS"));

                                                        lstv_physical_record.addView(v);
                                                    }
                                                } else {
                                                    lstv_physical_record.setVisibility(View.GONE);
                                                    ln_physical_record.setVisibility(View.VISIBLE);
                                                }

                                                lstv_medical_alert.removeAllViews();
                                                // Alert rows show only ALERT_DATE and TITLE.
                                                JSONArray medicalalert = jobjtabcontent.getJSONArray("medical_alerts");
                                                if (medicalalert.length() > 0) {
                                                    lstv_medical_alert.setVisibility(View.VISIBLE);
                                                    ln_medical_alerts.setVisibility(View.GONE);
                                                    for (int k = 0; k < medicalalert.length(); k++) {

                                                        JSONObject jobjmedicalalert = medicalalert.getJSONObject(k);
                                                        View v = getActivity().getLayoutInflater().inflate(R.layout.medical_alert_row, null);
                                                        TextView tv_alert_date = (TextView) v.findViewById(R.id.tv_alert_date);
                                                        TextView tv_alert_msg = (TextView) v.findViewById(R.id.tv_alert_msg);
                                                        View view = v.findViewById(R.id.view);

                                                        LinearLayout ln_delete_medicalalert = (LinearLayout) v.findViewById(R.id.ln_delete_medicalalert);
                                                        ln_delete_medicalalert.setVisibility(View.GONE);

                                                        LinearLayout ln_edit_medicalalert = (LinearLayout) v.findViewById(R.id.ln_edit_medicalalert);
                                                        ln_edit_medicalalert.setVisibility(View.GONE);

                                                        if (k == medicalalert.length() - 1) {
                                                            view.setVisibility(View.GONE);
                                                        } else {
                                                            view.setVisibility(View.VISIBLE);
                                                        }

                                                        String date = jobjmedicalalert.getString("ALERT_DATE");
                                                        tv_alert_date.setText(Util.changeDateFormat(date,"MMM dd, yyyy"));
                                                        tv_alert_msg.setText(jobjmedicalalert.getString("TITLE"));


                                                        lstv_medical_alert.addView(v);
                                                    }
                                                } else {
                                                    lstv_medical_alert.setVisibility(View.GONE);
                                                    ln_medical_alerts.setVisibility(View.VISIBLE);
                                                }

                                                //Nurse Visit Start
                                                lstv_nurse_visit_record.removeAllViews();
                                                // Nurse visit rows show five fields plus a comment
                                                // icon whose colour tells whether a comment exists.
                                                JSONArray nursevisit = jobjtabcontent.getJSONArray("nurse_visits");
                                                if (nursevisit.length() > 0) {
                                                    lstv_nurse_visit_record.setVisibility(View.VISIBLE);
                                                    ln_nurse_visit_record.setVisibility(View.GONE);
                                                    for (int k = 0; k < nursevisit.length(); k++) {

                                                        JSONObject jobjnursevisit = nursevisit.getJSONObject(k);
                                                        View v = getActivity().getLayoutInflater().inflate(R.layout.nurse_visit_row, null);
                                                        TextView tv_nurse_visit_date = (TextView) v.findViewById(R.id.tv_nurse_visit_date);
                                                        TextView tv_reason = (TextView) v.findViewById(R.id.tv_reason);
                                                        TextView tv_result = (TextView) v.findViewById(R.id.tv_result);
                                                        TextView tv_timein = (TextView) v.findViewById(R.id.tv_timein);
                                                        TextView tv_timeout = (TextView) v.findViewById(R.id.tv_timeout);

                                                        ImageView iv_comment_gray=(ImageView) v.findViewById(R.id.iv_comment_gray);
                                                        ImageView iv_comment_blue=(ImageView) v.findViewById(R.id.iv_comment_blue);

                                                        View view = v.findViewById(R.id.view);

                                                        LinearLayout ln_delete_nursevisit = (LinearLayout) v.findViewById(R.id.ln_delete_nursevisit);
                                                        ln_delete_nursevisit.setVisibility(View.GONE);

                                                        LinearLayout ln_edit_nursevisit = (LinearLayout) v.findViewById(R.id.ln_edit_nursevisit);
                                                        ln_edit_nursevisit.setVisibility(View.GONE);

                                                        if (k == nursevisit.length() - 1) {
                                                            view.setVisibility(View.GONE);
                                                        } else {
                                                            view.setVisibility(View.VISIBLE);
                                                        }

                                                        // Declared final so the click listener below
                                                        // captures this row's own comment.
                                                        final String comment = jobjnursevisit.getString("COMMENTS");
                                                        String date = jobjnursevisit.getString("SCHOOL_DATE");
                                                        tv_nurse_visit_date.setText(Util.changeDateFormat(date,"MMM dd, yyyy"));
                                                        tv_reason.setText(jobjnursevisit.getString("REASON"));
                                                        tv_result.setText(jobjnursevisit.getString("RESULT"));
                                                        tv_timein.setText(jobjnursevisit.getString("TIME_IN"));
                                                        tv_timeout.setText(jobjnursevisit.getString("TIME_OUT"));

                                                        // The comparison is case-sensitive. A comment of
                                                        // "null" counts as no comment, but "NULL" shows the
                                                        // blue icon.
                                                        if(!comment.equals("") && !comment.equals("null")) {
                                                            iv_comment_gray.setVisibility(View.GONE);
                                                            iv_comment_blue.setVisibility(View.VISIBLE);
                                                        }
                                                        else
                                                        {
                                                            iv_comment_gray.setVisibility(View.VISIBLE);
                                                            iv_comment_blue.setVisibility(View.GONE);
                                                        }


                                                        // Only the blue icon gets a listener, so tapping the
                                                        // gray icon does nothing.
                                                        iv_comment_blue.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // A new dialog is built on every tap from the
                                                                // clicked view's context. It is dismissed by tapping
                                                                // outside or pressing OK.
                                                                final Dialog comment_dialog = new Dialog(v.getContext(), android.R.style.Theme_Dialog);
                                                                comment_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                comment_dialog.setContentView(R.layout.teacher_student_medical_comments_popup);
                                                                comment_dialog.setCanceledOnTouchOutside(true);
                                                                comment_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                                // The inner views are looked up after show(). They
                                                                // already exist once setContentView has run, so the
                                                                // order doesn't matter here.
                                                                comment_dialog.show();

                                                                TextView tv_studentname = (TextView) comment_dialog.findViewById(R.id.tv_studentname);
                                                                TextView tv_comment = (TextView) comment_dialog.findViewById(R.id.tv_comment);
                                                                Button btn_ok = (Button) comment_dialog.findViewById(R.id.btn_ok);

                                                                // The student name comes from shared AppData, not
                                                                // from this response.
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

                                                        lstv_nurse_visit_record.addView(v);
                                                    }
                                                } else {
                                                    lstv_nurse_visit_record.setVisibility(View.GONE);
                                                    ln_nurse_visit_record.setVisibility(View.VISIBLE);
                                                }

                                                //Nurse Visit End

                                            }
                                        }
                                        // Read from the tab object itself, outside the tab_content
                                        // loop, so it runs even when tab_content is empty. If the
                                        // key is missing, the parse throws into the catch after
                                        // the lists are already drawn.
                                        final JSONArray custom_fields_content = jobjtab_data.getJSONArray("custom_fields_content");
                                        // When the array is empty, the container is not cleared
                                        // and keeps whatever it held before.
                                        if (custom_fields_content.length() > 0) {
                                            // one title/value pair per custom field, separated by a thin line
                                            ln_customfield.removeAllViews();
                                            for (int k = 0; k < custom_fields_content.length(); k++) {

                                                JSONObject jobj = custom_fields_content.getJSONObject(k);
                                                // Titles are trimmed and upper-cased. Values keep
                                                // their original spacing until the "||" handling
                                                // below.
                                                String TITLE = jobj.getString("title").trim().toUpperCase();
                                                String VALUE = jobj.getString("value");

                                                {
                                                    // Each field adds two or three children to
                                                    // ln_customfield: a bold title, a value, and a
                                                    // divider between fields.
                                                    LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    TextView tvtitle = new TextView(getActivity());
                                                    tvtitle.setLayoutParams(title_params);
                                                    tvtitle.setText(TITLE);
                                                    tvtitle.setTypeface(null, Typeface.BOLD);
                                                    // dpToPx turns 10 dp into pixels, since setPadding
                                                    // takes pixels.
                                                    tvtitle.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                    tvtitle.setTextColor(ContextCompat.getColor(getActivity(),R.color.schedule_text_color));
                                                    ln_customfield.addView(tvtitle);

                                                    LinearLayout.LayoutParams value_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    TextView tvvalue = new TextView(getActivity());
                                                    tvvalue.setLayoutParams(value_params);

                                                    // An empty or "null" value (any case) shows "-", as
                                                    // the physician fields do.
                                                    if (VALUE.equalsIgnoreCase("") || VALUE.equalsIgnoreCase("null")) {
                                                        tvvalue.setText("-");
                                                    } else {
                                                        // A multi-value field is assumed to start and end
                                                        // with "||". The exact value "||" is excluded
                                                        // because it would leave only ", ", and cutting two
                                                        // characters from each end of that would fail.
                                                        if (VALUE.contains("||")
                                                                && !VALUE.equals(",") && !VALUE.equals("||") ) {
                                                            // Worked example: "||A||B||" becomes ", A, B, " (8
                                                            // chars), then substring(2, 6) gives "A, B".
                                                            VALUE = VALUE.replace("||", ", ");
                                                            VALUE = VALUE.substring(2, VALUE.length() - 2);
                                                        }

                                                        tvvalue.setText(VALUE);
                                                    }
                                                    // The value gets the same 10 dp left indent as its
                                                    // title, plus 3 dp below.
                                                    tvvalue.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, PixelUtil.dpToPx(getActivity(), 3));
                                                    tvvalue.setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
                                                    ln_customfield.addView(tvvalue);

                                                    // The separator goes between fields only. For 3
                                                    // fields, k=0 and k=1 add one each and k=2 adds
                                                    // none.
                                                    if(k !=  (custom_fields_content.length() - 1)){
                                                        View v = new View(getActivity());
                                                        // The height of 2 and the margins of 10 and 20 are
                                                        // raw pixels, not dp, so they look thinner on dense
                                                        // screens than the dp-converted padding does.
                                                        LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                                                        view_params.setMargins(0, 10, 0, 20);
                                                        v.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.LightBlack_border));
                                                        v.setLayoutParams(view_params);
                                                        ln_customfield.addView(v);
                                                    }
                                                }




                                            }
                                        }
                                        // Stops after the first Medical tab with tab_success "1",
                                        // so later tabs never reach the fallback branch.
                                        break;
                                    }
                                    else
                                    {

                                        // Shows the no-info message in place of the scroll view.
                                        tv_medicalalert.setVisibility(View.VISIBLE);
                                        scr_medicalinfo.setVisibility(View.GONE);

                                    }
                                }
                            }
                        }

                    } catch (Exception e) {

                        // Any parse failure is printed, shown as a long toast and reported. Rows
                        // added before the failure stay on screen.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(getActivity(), Student_Medical_Info.class.getSimpleName(), e);
                    }
                    // Placed after the catch, so the dialog closes on both parse success and
                    // failure. The early return for a detached fragment skips this.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Logs only a fixed message. The error details are not written out.
                    VolleyLog.d(TAG, "Error: ");
                    // The refresh panel uses the network-error text. An exception here, such as
                    // getActivity returning null after detach, is caught and reported.
                    try{
                        //To show error message if network failure occurs while calling Api
                        MyUtil.addRefreshFragment( getActivity(),
                                getActivity().getFragmentManager(),
                                R.id.ln_medical_refresh,
                                ln_refresh,
                                getResources().getString(R.string.network_error));
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(), Student_Medical_Info.class.getSimpleName(), e);
                    }
                    // Closes the dialog on the error path.
                    hidepDialog();
                }

            }){
                // The Authorization header is added only when a token is present and is sent
                // exactly as stored. With no token, the request goes out without it.
                @Override
                public Map<String,String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    if(AppData.authtoken !=null){
                        headers.put("Authorization",AppData.authtoken);
                    }
                    return headers;
                }

            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);

        }
    }




}
