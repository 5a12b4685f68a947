/*
 * Shows and edits a teacher's home address, mailing address, phone and e-mail contacts, emergency
 * contact and a server-defined list of extra fields inside one fragment. onActivityCreated looks
 * up the views, wires the edit and save handlers, builds the info URL and the update URL kept in
 * customurl, then calls get_address_contact_info. That method fetches the tab data with a Volley
 * GET, fills the read-only TextViews and the hidden EditTexts, records the row ids each save
 * needs, and builds one widget per extra field while registering it in the arrlist_ lists. An edit
 * icon hides its section's TextViews and reveals the editors and save button; a save button
 * URL-encodes the editor text, appends it to customurl and hands the URL to saveAddressContacts,
 * whose success restarts My_Info.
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
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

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
 * Each section of the screen exists twice in the layout: a TextView set for reading and an
 * EditText set for editing, with only one set visible at a time. The custom-field part is built at
 * run time from the server response. The handlers below find their widgets again through the
 * arrlist_ lists rather than through layout ids.
 */
public class My_Info_address_contact extends Fragment {

    //views
    private ImageView iv_edit_home_address, iv_edit_mail_address, iv_edit_contact_address, iv_edit_emg_address, iv_edit_additional_address;
    /**
     * ln_refresh receives the no-connection refresh view when the first load finds no network;
     * ln_customfield is the container every dynamically built custom-field view is added to, so
     * clearing it removes all of them at once.
     */
    private LinearLayout ln_refresh,ln_customfield;

    //Button
    private Button btn_home_addresssave, btn_mail_addresssave, btn_contact_addresssave, btn_emg_addresssave, btn_additional_addresssave;

    // Progress Dialog Box
    private ProgressDialog dialog;

    //TextView Home Address
    private TextView tv_address1, tv_address2, tv_city, tv_state, tv_zip1, tvmapit;

    //TextView     Mailing address
    private TextView tv_address3, tv_address4, tv_city2, tv_state2, tv_zip2, tvmailaddressmapit;

    //TextView     Phone & Email Book Contacts.
    private TextView tv_home_phone, tv_work_email, tv_perso_email, tv_work_phone, tv_mob;

    //TextView    Emergency Contacts
    private TextView tv_firstname, tv_lastname, tv_relation_to_staff, tv_home_phone2, tv_work_phone2, tv_mob2, tv_email;

    //EditText   Home Address
    private EditText home_et_address_line1, home_et_address_line2, home_et_city, home_et_state, home_et_zipcode;

    //EditText    Mailing address
    private EditText mail_et_address_line1, mail_et_address_line2, mail_et_city, mail_et_state, mail_et_zipcode;

    //EditText     Contacts
    private EditText contact_et_homephone, contact_et_mobphone, contact_et_ofcphone, contact_et_workemail, contact_et_personalemail;

    //EditText     Emergency Contacts
    private EditText emg_et_firstname, emg_et_lastname, emg_et_relationship, emg_et_homephone, emg_et_mobphone, emg_et_workphone, emg_et_personalemail;

    //Date
    private SimpleDateFormat dateFormatter2;

    //other data type
    private String data = "";
    /**
     * Tag passed to VolleyLog.d by both error listeners; it is taken from the My_Info class, so
     * log lines from this fragment appear under that class's simple name.
     */
    private String TAG = My_Info.class.getSimpleName();

    //Home and mail address
    private String homeaddress = "", mailingaddress = "";

    //Dynamic TextView
    private ArrayList<TextView> arrlist_textview = new ArrayList<>(); //1. Textview


    //SetGet ArrayList
    private ArrayList<SetGetEditText> arrlist_edittext = new ArrayList<>(); //2. Edittext

    /**
     * One entry per custom field shown as a Spinner, which covers the "select" type and the
     * "autos" and "edits" types when their stored value is not "---". Saving sends the selected
     * item's text without any required check.
     */
    private ArrayList<SetGetSpinner> arrlist_spinner = new ArrayList<>();   //3. Spinner

    /**
     * One entry per "multiple" custom field; each entry holds the whole group of CheckBoxes built
     * from that field's options, so the save handler can join the checked labels into one value.
     */
    private ArrayList<SetGetCheckBox> arrlist_checkbox = new ArrayList<>(); //4. checkbox

    /**
     * One entry per "radio" custom field, each shown as a single CheckBox; on save a checked box
     * is sent as "Y" and an unchecked one as an empty string.
     */
    private ArrayList<SetGetSingleCheckbox> arrlist_singlecheckbox = new ArrayList<>();  //5. radiogroup/single checkbox

    /**
     * One entry per "date" custom field; the TextView shows the stored date and is rewritten by a
     * DatePickerDialog, and its text is what gets sent on save.
     */
    private ArrayList<SetGetTextview> arrlist_tvdate = new ArrayList<>();  //6.  We are appending Dates in Textview.

    /**
     * Base URL for every save request. It is the info URL plus "&action_type=update_addr", set in
     * onActivityCreated before the first load starts, and each save button appends its own
     * parameters to it.
     */
    private String customurl = "";

    /**
     * Server row ids captured while parsing the load response and sent back with the matching
     * save, so the server knows which address, phone or emergency-contact row to update. They stay
     * empty strings if the load fails or returns no row for a section.
     */
    private String HOME_STAFF_ADDRESS_ID = "", MAIL_STAFF_ADDRESS_ID = "", STAFF_PHONE_ID = "", STAFF_EMERGENCY_CONTACT_ID = "";

    /**
     * Only inflates the layout; all view lookups happen later in onActivityCreated, once the view
     * is attached and reachable through the activity.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_info_address_contact, container, false);
    }

    /**
     * Runs the whole setup in a fixed order: views first, then listeners that use them, then
     * customurl, then the network load whose response fills the views. Moving the load before the
     * lookups would let the response touch fields that are still null.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Detect Crash in Background.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

        // The dialog is set not cancelable, so the back key cannot close it while a request is
        // running; showpDialog and hidepDialog open and close it around each request.
        dialog = MyCustomProgressDialog.ctor(getActivity());
        dialog.setCancelable(false);

        // Formats the date chosen in a DatePickerDialog as year-month-day digits. Locale.US keeps
        // the digits and separators fixed whatever the device language is.
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // EditText  Home address
        iv_edit_home_address = (ImageView) getActivity().findViewById(R.id.iv_edit_home_address);
        // Views are found through getActivity() rather than the fragment's own root view, which
        // works because onCreateView's layout is already attached to the activity by the time
        // onActivityCreated runs.
        btn_home_addresssave = (Button) getActivity().findViewById(R.id.btn_home_addresssave);
        tvmapit = (TextView) getActivity().findViewById(R.id.tvmapit);
        tv_address1 = (TextView) getActivity().findViewById(R.id.tv_st_address1);
        tv_address2 = (TextView) getActivity().findViewById(R.id.tv_st_address2);
        tv_city = (TextView) getActivity().findViewById(R.id.tv_city);
        tv_state = (TextView) getActivity().findViewById(R.id.tv_state);
        tv_zip1 = (TextView) getActivity().findViewById(R.id.tv_zip1);
        home_et_address_line1 = (EditText) getActivity().findViewById(R.id.home_et_address_line1);
        home_et_address_line2 = (EditText) getActivity().findViewById(R.id.home_et_address_line2);
        home_et_city = (EditText) getActivity().findViewById(R.id.home_et_city);
        home_et_state = (EditText) getActivity().findViewById(R.id.home_et_state);
        home_et_zipcode = (EditText) getActivity().findViewById(R.id.home_et_zipcode);

        // Edittext Mailing Address
        iv_edit_mail_address = (ImageView) getActivity().findViewById(R.id.iv_edit_mail_address);
        btn_mail_addresssave = (Button) getActivity().findViewById(R.id.btn_mail_addresssave);
        tvmailaddressmapit = (TextView) getActivity().findViewById(R.id.tvmailaddressmapit);
        tv_address3 = (TextView) getActivity().findViewById(R.id.tv_st_address3);
        tv_address4 = (TextView) getActivity().findViewById(R.id.tv_st_address4);
        tv_city2 = (TextView) getActivity().findViewById(R.id.tv_city2);
        tv_state2 = (TextView) getActivity().findViewById(R.id.tv_state2);
        tv_zip2 = (TextView) getActivity().findViewById(R.id.tv_zip2);
        mail_et_address_line1 = (EditText) getActivity().findViewById(R.id.mail_et_address_line1);
        mail_et_address_line2 = (EditText) getActivity().findViewById(R.id.mail_et_address_line2);
        mail_et_city = (EditText) getActivity().findViewById(R.id.mail_et_city);
        mail_et_state = (EditText) getActivity().findViewById(R.id.mail_et_state);
        mail_et_zipcode = (EditText) getActivity().findViewById(R.id.mail_et_zipcode);

        //  EditText Contacts.
        iv_edit_contact_address = (ImageView) getActivity().findViewById(R.id.iv_edit_contact_address);
        btn_contact_addresssave = (Button) getActivity().findViewById(R.id.btn_contact_addresssave);
        tv_home_phone = (TextView) getActivity().findViewById(R.id.tv_home_phone);
        tv_work_email = (TextView) getActivity().findViewById(R.id.tv_work_email);
        tv_perso_email = (TextView) getActivity().findViewById(R.id.tv_personal_email);
        tv_work_phone = (TextView) getActivity().findViewById(R.id.tv_office_phone);
        tv_mob = (TextView) getActivity().findViewById(R.id.tv_mob);
        contact_et_homephone = (EditText) getActivity().findViewById(R.id.contact_et_homephone);
        contact_et_mobphone = (EditText) getActivity().findViewById(R.id.contact_et_mobphone);
        contact_et_ofcphone = (EditText) getActivity().findViewById(R.id.contact_et_ofcphone);
        contact_et_workemail = (EditText) getActivity().findViewById(R.id.contact_et_workemail);
        contact_et_personalemail = (EditText) getActivity().findViewById(R.id.contact_et_personalemail);

        //EditText Emergency Contacts
        iv_edit_emg_address = (ImageView) getActivity().findViewById(R.id.iv_edit_emg_address);
        btn_emg_addresssave = (Button) getActivity().findViewById(R.id.btn_emg_addresssave);
        tv_mob2 = (TextView) getActivity().findViewById(R.id.tv_mob2);
        tv_email = (TextView) getActivity().findViewById(R.id.tv_email_emer);
        tv_firstname = (TextView) getActivity().findViewById(R.id.tv_first_name);
        tv_lastname = (TextView) getActivity().findViewById(R.id.tv_last_name);
        tv_relation_to_staff = (TextView) getActivity().findViewById(R.id.tv_relation_to_staff);
        tv_home_phone2 = (TextView) getActivity().findViewById(R.id.tv_home_phone2);
        tv_work_phone2 = (TextView) getActivity().findViewById(R.id.tv_work_phone2);
        emg_et_firstname = (EditText) getActivity().findViewById(R.id.emg_et_firstname);
        emg_et_lastname = (EditText) getActivity().findViewById(R.id.emg_et_lastname);
        emg_et_relationship = (EditText) getActivity().findViewById(R.id.emg_et_relationship);
        emg_et_homephone = (EditText) getActivity().findViewById(R.id.emg_et_homephone);
        emg_et_mobphone = (EditText) getActivity().findViewById(R.id.emg_et_mobphone);
        emg_et_workphone = (EditText) getActivity().findViewById(R.id.emg_et_workphone);
        emg_et_personalemail = (EditText) getActivity().findViewById(R.id.emg_et_personalemail);

        //additionalinfo Custom fields
        btn_additional_addresssave = (Button) getActivity().findViewById(R.id.btn_additional_addresssave);
        iv_edit_additional_address = (ImageView) getActivity().findViewById(R.id.iv_edit_additional_address);
        ln_refresh = (LinearLayout) getActivity().findViewById(R.id.ln_refresh_addinfo);
        ln_customfield = (LinearLayout) getActivity().findViewById(R.id.ln_customfield_addinfo);

        // Switches the home address section into edit mode: the pencil, the map link and the five
        // read-only TextViews are hidden, and the five EditTexts, already filled by the last load,
        // plus the save button are shown. Nothing in this fragment switches the section back; a
        // successful save restarts My_Info instead.
        iv_edit_home_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_home_addresssave.setVisibility(View.VISIBLE);
                iv_edit_home_address.setVisibility(View.GONE);
                tvmapit.setVisibility(View.GONE);
                tv_address1.setVisibility(View.GONE);
                tv_address2.setVisibility(View.GONE);
                tv_city.setVisibility(View.GONE);
                tv_state.setVisibility(View.GONE);
                tv_zip1.setVisibility(View.GONE);
                home_et_address_line1.setVisibility(View.VISIBLE);
                home_et_address_line2.setVisibility(View.VISIBLE);
                home_et_city.setVisibility(View.VISIBLE);
                home_et_state.setVisibility(View.VISIBLE);
                home_et_zipcode.setVisibility(View.VISIBLE);
            }
        });

        // Same edit-mode switch as the home address, applied to the mailing address TextViews, its
        // map link, editors and save button.
        iv_edit_mail_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_mail_addresssave.setVisibility(View.VISIBLE);
                iv_edit_mail_address.setVisibility(View.GONE);
                tvmailaddressmapit.setVisibility(View.GONE);
                tv_address3.setVisibility(View.GONE);
                tv_address4.setVisibility(View.GONE);
                tv_city2.setVisibility(View.GONE);
                tv_state2.setVisibility(View.GONE);
                tv_zip2.setVisibility(View.GONE);
                mail_et_address_line1.setVisibility(View.VISIBLE);
                mail_et_address_line2.setVisibility(View.VISIBLE);
                mail_et_city.setVisibility(View.VISIBLE);
                mail_et_state.setVisibility(View.VISIBLE);
                mail_et_zipcode.setVisibility(View.VISIBLE);
            }
        });

        // Edit-mode switch for the phone and e-mail section; there is no map link here, only the
        // five contact TextViews and their five editors.
        iv_edit_contact_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_contact_addresssave.setVisibility(View.VISIBLE);
                iv_edit_contact_address.setVisibility(View.GONE);

                tv_home_phone.setVisibility(View.GONE);
                tv_work_email.setVisibility(View.GONE);
                tv_perso_email.setVisibility(View.GONE);
                tv_work_phone.setVisibility(View.GONE);
                tv_mob.setVisibility(View.GONE);

                contact_et_homephone.setVisibility(View.VISIBLE);
                contact_et_mobphone.setVisibility(View.VISIBLE);
                contact_et_ofcphone.setVisibility(View.VISIBLE);
                contact_et_workemail.setVisibility(View.VISIBLE);
                contact_et_personalemail.setVisibility(View.VISIBLE);
            }
        });

        // Edit-mode switch for the emergency contact: seven read-only TextViews are hidden and the
        // seven emergency editors plus the save button are shown.
        iv_edit_emg_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_emg_addresssave.setVisibility(View.VISIBLE);
                iv_edit_emg_address.setVisibility(View.GONE);

                tv_mob2.setVisibility(View.GONE);
                tv_email.setVisibility(View.GONE);
                tv_firstname.setVisibility(View.GONE);
                tv_lastname.setVisibility(View.GONE);
                tv_relation_to_staff.setVisibility(View.GONE);
                tv_home_phone2.setVisibility(View.GONE);
                tv_work_phone2.setVisibility(View.GONE);

                emg_et_firstname.setVisibility(View.VISIBLE);
                emg_et_lastname.setVisibility(View.VISIBLE);
                emg_et_relationship.setVisibility(View.VISIBLE);
                emg_et_homephone.setVisibility(View.VISIBLE);
                emg_et_mobphone.setVisibility(View.VISIBLE);
                emg_et_workphone.setVisibility(View.VISIBLE);
                emg_et_personalemail.setVisibility(View.VISIBLE);
            }
        });

        // Edit-mode switch for the custom fields. Unlike the fixed sections, the widgets come from
        // the lists filled during the last load, so only fields built by that load are toggled; if
        // the load built none, the loops do nothing.
        iv_edit_additional_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_edit_additional_address.setVisibility(View.GONE);
                btn_additional_addresssave.setVisibility(View.VISIBLE);
                int k;
                // Every value TextView, one per custom field, goes away; the matching editor for
                // that field is made visible by whichever of the following loops holds it.
                for (k = 0; k < arrlist_textview.size(); k++) {
                    hideView(arrlist_textview.get(k));
                }
                for (k = 0; k < arrlist_edittext.size(); k++) {
                    showView(arrlist_edittext.get(k).getEdittext());
                }
                for (k = 0; k < arrlist_spinner.size(); k++) {
                    showView(arrlist_spinner.get(k).getSpinner());
                }
                for (k = 0; k < arrlist_checkbox.size(); k++) {
                    // A "multiple" field owns several CheckBoxes, so each box in the group is
                    // shown separately.
                    for (int l = 0; l < arrlist_checkbox.get(k).getCheckboxlist().size(); l++) {
                        showView(arrlist_checkbox.get(k).getCheckboxlist().get(l));
                    }
                }
                for (k = 0; k < arrlist_tvdate.size(); k++) {
                    showView(arrlist_tvdate.get(k).getTextview());
                }

                for (k = 0; k < arrlist_singlecheckbox.size(); k++) {
                    showView(arrlist_singlecheckbox.get(k).getCheckbox());
                }
            }
        });

        // Builds a home-address update request from the five editors. Each value is form-encoded
        // so spaces, ampersands and equals signs inside the text cannot split the query; for
        // example "a b&c" becomes "a+b%26c".
        btn_home_addresssave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String homeadd1 = home_et_address_line1.getText().toString();
                String homeadd2 = home_et_address_line2.getText().toString();
                String homecity = home_et_city.getText().toString();
                String homestate = home_et_state.getText().toString();
                String homezip = home_et_zipcode.getText().toString();

                // UTF-8 is a charset every Java platform must support, so the catch is only there
                // because encode declares the checked exception.
                try {
                    homeadd1 = URLEncoder.encode(homeadd1, "UTF-8");
                    homeadd2 = URLEncoder.encode(homeadd2, "UTF-8");
                    homecity = URLEncoder.encode(homecity, "UTF-8");
                    homestate = URLEncoder.encode(homestate, "UTF-8");
                    homezip = URLEncoder.encode(homezip, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), My_Info_address_contact.class.getSimpleName(), e);
                }

                // addr_type tells the server which record to update, and HOME_STAFF_ADDRESS_ID
                // comes from the last load; the id itself is appended without encoding.
                String homeaddressurl = customurl + "&addr_type=home&addr_id=" + HOME_STAFF_ADDRESS_ID + "&addr1=" + homeadd1 + "&addr2=" + homeadd2
                        + "&city=" + homecity + "&state=" + homestate + "&zip=" + homezip;
                saveAddressContacts(homeaddressurl);
            }
        });

        // Builds the mailing-address update the same way as the home address, from the mail
        // editors, with addr_type=mail and MAIL_STAFF_ADDRESS_ID.
        btn_mail_addresssave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mailadd1 = mail_et_address_line1.getText().toString();
                String mailadd2 = mail_et_address_line2.getText().toString();
                String mailcity = mail_et_city.getText().toString();
                String mailstate = mail_et_state.getText().toString();
                String mailzip = mail_et_zipcode.getText().toString();

                try {
                    mailadd1 = URLEncoder.encode(mailadd1, "UTF-8");
                    mailadd2 = URLEncoder.encode(mailadd2, "UTF-8");
                    mailcity = URLEncoder.encode(mailcity, "UTF-8");
                    mailstate = URLEncoder.encode(mailstate, "UTF-8");
                    mailzip = URLEncoder.encode(mailzip, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), My_Info_address_contact.class.getSimpleName(), e);
                }

                String mailaddressurl = customurl + "&addr_type=mail&addr_id=" + MAIL_STAFF_ADDRESS_ID + "&addr1=" + mailadd1 + "&addr2=" + mailadd2
                        + "&city=" + mailcity + "&state=" + mailstate + "&zip=" + mailzip;
                saveAddressContacts(mailaddressurl);
            }
        });


        // Builds the phone and e-mail update from the five contact editors, encoding each value
        // before it is put in the query.
        btn_contact_addresssave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cnthomephone = contact_et_homephone.getText().toString();
                String cntmobphone = contact_et_mobphone.getText().toString();
                String cntofcphone = contact_et_ofcphone.getText().toString();
                String cntworkemail = contact_et_workemail.getText().toString();
                String cntpersonalemail = contact_et_personalemail.getText().toString();

                try {

                    cnthomephone = URLEncoder.encode(cnthomephone, "UTF-8");
                    cntmobphone = URLEncoder.encode(cntmobphone, "UTF-8");
                    cntofcphone = URLEncoder.encode(cntofcphone, "UTF-8");
                    cntworkemail = URLEncoder.encode(cntworkemail, "UTF-8");
                    cntpersonalemail = URLEncoder.encode(cntpersonalemail, "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), My_Info_address_contact.class.getSimpleName(), e);
                }

                // The contact section uses addr_type=contact and sends STAFF_PHONE_ID as phn_id;
                // the phones go out as hphn, mphn and wphn and the two e-mails as wemail and
                // pemail.
                String contacturl = customurl + "&addr_type=contact&phn_id=" + STAFF_PHONE_ID + "&hphn=" + cnthomephone + "&mphn=" + cntmobphone
                        + "&wphn=" + cntofcphone + "&wemail=" + cntworkemail + "&pemail=" + cntpersonalemail;
                saveAddressContacts(contacturl);
            }
        });


        // Builds the emergency-contact update from the seven emergency editors, encoding each
        // value before it is put in the query.
        btn_emg_addresssave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emgfname = emg_et_firstname.getText().toString();
                String emglname = emg_et_lastname.getText().toString();
                String emgrelationship = emg_et_relationship.getText().toString();
                String emghomephone = emg_et_homephone.getText().toString();
                String emgworkphone = emg_et_workphone.getText().toString();
                String emgmobphone = emg_et_mobphone.getText().toString();
                String emgpersonalemail = emg_et_personalemail.getText().toString();

                try {
                    emgfname = URLEncoder.encode(emgfname, "UTF-8");
                    emglname = URLEncoder.encode(emglname, "UTF-8");
                    emgrelationship = URLEncoder.encode(emgrelationship, "UTF-8");
                    emghomephone = URLEncoder.encode(emghomephone, "UTF-8");
                    emgworkphone = URLEncoder.encode(emgworkphone, "UTF-8");
                    emgmobphone = URLEncoder.encode(emgmobphone, "UTF-8");
                    emgpersonalemail = URLEncoder.encode(emgpersonalemail, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), My_Info_address_contact.class.getSimpleName(), e);
                }

                // The emergency-contact update is keyed by STAFF_EMERGENCY_CONTACT_ID and reuses
                // the hphn, mphn and wphn names that the contact update also uses; addr_type tells
                // the two apart.
                String emgurl = customurl + "&addr_type=emergency_contact&em_cont_id=" + STAFF_EMERGENCY_CONTACT_ID + "&fname=" + emgfname + "&lname=" + emglname
                        + "&relation=" + emgrelationship + "&hphn=" + emghomephone + "&mphn=" + emgmobphone + "&wphn=" + emgworkphone + "&email=" + emgpersonalemail;
                saveAddressContacts(emgurl);
            }
        });

        // Saves the custom fields together with the current home-address editor values in one
        // request. It first checks each required field and stops with a toast on the first blank
        // one, in the order text-like editors, checkbox groups, dates, single checkboxes; if every
        // check passes, the fields go out as a JSON array in the details parameter.
        btn_additional_addresssave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The home-address parameters are read from the home editors even when only the
                // custom-field section was opened for editing; those editors still hold the values
                // filled by the last load.
                String homeadd1 = home_et_address_line1.getText().toString();
                String homeadd2 = home_et_address_line2.getText().toString();
                String homecity = home_et_city.getText().toString();
                String homestate = home_et_state.getText().toString();
                String homezip = home_et_zipcode.getText().toString();

                try {
                    homeadd1 = URLEncoder.encode(homeadd1, "UTF-8");
                    homeadd2 = URLEncoder.encode(homeadd2, "UTF-8");
                    homecity = URLEncoder.encode(homecity, "UTF-8");
                    homestate = URLEncoder.encode(homestate, "UTF-8");
                    homezip = URLEncoder.encode(homezip, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), My_Info_address_contact.class.getSimpleName(), e);
                }

                // Adding custom field
                try {
                    int k;
                    // Collects one {"column": ..., "value": ...} object per custom field, using
                    // the server column name stored with each widget, so the server can map each
                    // value back without relying on display order.
                    JSONArray jarr_fielddata = new JSONArray();
                    for (k = 0; k < arrlist_edittext.size(); k++) {

                        JSONObject jobj = new JSONObject();
                        String s = arrlist_edittext.get(k).getEdittext().getText().toString();
                        String title = arrlist_edittext.get(k).getTitle();
                        String required = arrlist_edittext.get(k).getRequired();

                        // A field counts as required when its flag is "Y" in any letter case. An
                        // empty required editor shows "<title> can not be blank" and returns from
                        // onClick, so no request is sent and the editors keep their text.
                        if (required.equalsIgnoreCase("Y")) {
                            if (s.equals("")) {
                                Toast.makeText(getActivity(), "" + title + " can not be blank", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // Single newlines are turned into CRLF, for example "a\nb" becomes
                        // "a\r\nb". If the text already holds any CRLF it is left as it is, even
                        // when it also has lone newlines elsewhere.
                        if (s.contains("\n")) {
                            if (!s.contains("\r\n")) {
                                s = s.replace("\n", "\r\n");
                            }
                        }
                        jobj.put("column", arrlist_edittext.get(k).getColumnName());
                        jobj.put("value", s);

                        jarr_fielddata.put(jobj);
                    }
                    // Spinner values are not checked for required; the selected item's label is
                    // sent as the value.
                    for (k = 0; k < arrlist_spinner.size(); k++) {
                        JSONObject jobj = new JSONObject();
                        jobj.put("column", arrlist_spinner.get(k).getColumnName());
                        jobj.put("value", arrlist_spinner.get(k).getSpinner().getSelectedItem().toString());

                        jarr_fielddata.put(jobj);
                    }
                    // Joins the checked labels of one "multiple" group. With boxes A and B checked
                    // the builder goes ",", ",A||", ",A||B||"; with none checked it stays "," and
                    // that marker is what the required check looks for.
                    for (k = 0; k < arrlist_checkbox.size(); k++) {
                        String s = ",";
                        for (int l = 0; l < arrlist_checkbox.get(k).getCheckboxlist().size(); l++) {
                            CheckBox cb = arrlist_checkbox.get(k).getCheckboxlist().get(l);
                            if (cb.isChecked()) {
                                s = s + "" + cb.getText().toString() + "||";
                            }
                        }
                        String title = arrlist_checkbox.get(k).getTitle();
                        String required = arrlist_checkbox.get(k).getRequired();
                        if (required.equalsIgnoreCase("Y")) {
                            if (s.equals(",")) {
                                Toast.makeText(getActivity(), "" + title + " can not be blank", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // Replaces the leading comma with "||", so the example ",A||B||" is sent
                        // as "||A||B||", and an empty group is sent as an empty string. The
                        // display code during load reverses this format.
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
                    // A date field's value is whatever text its TextView holds: the stored value
                    // from the load, or a date chosen in the picker. An empty text fails a
                    // required check.
                    for (k = 0; k < arrlist_tvdate.size(); k++) {
                        String title = arrlist_tvdate.get(k).getTitle();
                        String value = arrlist_tvdate.get(k).getTextview().getText().toString();
                        String required = arrlist_tvdate.get(k).getRequired();
                        if (required.equalsIgnoreCase("Y")) {
                            if (value.equals("")) {
                                Toast.makeText(getActivity(), "" + title + " can not be blank", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        JSONObject jobj = new JSONObject();
                        jobj.put("column", arrlist_tvdate.get(k).getColumnName());
                        jobj.put("value", value);

                        jarr_fielddata.put(jobj);
                    }

                    // A single checkbox is sent as "Y" when checked and as an empty string when
                    // not, so a required one must be ticked to pass.
                    for (k = 0; k < arrlist_singlecheckbox.size(); k++) {
                        JSONObject jobj = new JSONObject();
                        String value = "";
                        if (arrlist_singlecheckbox.get(k).getCheckbox().isChecked()) {
                            value = "Y";
                        }
                        String title = arrlist_singlecheckbox.get(k).getTitle();
                        String required = arrlist_singlecheckbox.get(k).getRequired();
                        if (required.equalsIgnoreCase("Y")) {
                            if (value.equals("")) {
                                Toast.makeText(getActivity(), "" + title + " can not be blank", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        jobj.put("column", arrlist_singlecheckbox.get(k).getColumnName());
                        jobj.put("value", value);

                        jarr_fielddata.put(jobj);
                    }

                    // encoded so that field values cannot add or break query parameters
                    String details = URLEncoder.encode(jarr_fielddata.toString(), "UTF-8");
                    // The JSON text is encoded after the whole array is built, then added as
                    // details after the home-address parameters.
                    String homeaddressurl = customurl + "&addr_type=home&addr_id=" + HOME_STAFF_ADDRESS_ID + "&addr1=" + homeadd1 + "&addr2=" + homeadd2
                            + "&city=" + homecity + "&state=" + homestate + "&zip=" + homezip + "&details=" + details;
                    saveAddressContacts(homeaddressurl);

                } catch (Exception e) {
                    // Any JSON or other exception while building the request is printed and
                    // reported, and nothing is sent.
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), My_Info_address_contact.class.getSimpleName(), e);
                }

            }
        });

        // Parameters come from the shared AppData values for staff, school, school year and
        // profile. The same string is the GET for the initial load and, with an action suffix, the
        // base of every save.
        String address_contact_info_url = AppData.host + "/webservice/teacher_info_tabs.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&profile_id=" + AppData.TEACHER_PROFILE_ID;
        // customurl has to be set before any save button can be used; the save handlers read it at
        // click time, not when they are wired.
        customurl = address_contact_info_url + "&action_type=update_addr";

        // Starts the asynchronous load; the views keep their layout defaults until the response
        // arrives.
        get_address_contact_info(address_contact_info_url);

        // Opens WebviewMap with the home address joined during load. homeaddress holds only the
        // parts that were present, each followed by ", ", so two lines "x" and "y" give "x, y, "
        // and the trailing separator is cut to "x, y" before sending.
        tvmapit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // strip the trailing ", " only once
                if (homeaddress.endsWith(", ")) {
                    homeaddress = homeaddress.substring(0, homeaddress.length() - 2);
                }

                // Show the address on the map
                Intent i = new Intent(getActivity(), WebviewMap.class);
                // The receiving activity reads the address under the "keyadd" extra.
                i.putExtra("keyadd", homeaddress);
                startActivity(i);
            }
        });

        // Same map hand-off for the mailing address text joined during load.
        tvmailaddressmapit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // strip the trailing ", " only once
                if (mailingaddress.endsWith(", ")) {
                    mailingaddress = mailingaddress.substring(0, mailingaddress.length() - 2);
                }
                // Show the address on the map
                Intent i = new Intent(getActivity(), WebviewMap.class);
                i.putExtra("keyadd", mailingaddress);
                startActivity(i);
            }
        });

    }

    /**
     * Loads the address tab and rebuilds the whole screen from it. With no network it adds a
     * refresh view into ln_refresh through MyUtil and sends nothing. Otherwise it shows the
     * progress dialog and queues a GET whose listener fills the fixed sections, records their ids,
     * and builds the custom-field widgets. Any parse exception ends the filling at that point,
     * shows "Error: " plus its message, and reports a crash; the dialog is closed in every
     * response and error path.
     */
    private void get_address_contact_info(String url) {
        // Creating volley request obj
        if (!Util.isConnected(getActivity())) {
            // The refresh view's text is the no_connection string, and a failure while adding it
            // is reported instead of thrown.
            try {
                String no_connection = getResources().getString(R.string.no_connection);
                MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_refresh_addinfo, ln_refresh, no_connection);
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.sendCrashReport(getActivity(), My_Info_address_contact.class.getSimpleName(), e);
            }
        } else {
            // Shown before the request is queued and hidden at the end of both the success and the
            // error listeners.
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // getJSONArray and getString throw when a key is missing, which sends
                        // control to the catch below; tab_data must exist even when
                        // tab_data_success is not "1".
                        JSONArray tab_data = response.getJSONArray("tab_data");
                        String tab_data_success = response.getString("tab_data_success");
                        // Success is the exact string "1", and each tab object in the array is
                        // examined in turn.
                        if (tab_data_success.equals("1")) {
                            if (tab_data.length() > 0) {
                                for (int i = 0; i < tab_data.length(); i++) {

                                    JSONObject jobjtab_data = tab_data.getJSONObject(i);
                                    String tab_name = jobjtab_data.getString("tab_name").trim();
                                    // Html.fromHtml decodes entities in the tab name, so a name
                                    // sent as "Addresses &amp; Contacts" still matches the plain
                                    // comparison below.
                                    tab_name = Html.fromHtml(tab_name.trim()).toString();
                                    // Tabs without a tab_success key are skipped; only the tab
                                    // whose decoded name equals "Addresses & Contacts" in any
                                    // letter case is used to fill this screen.
                                    if (jobjtab_data.has("tab_success")) {
                                        String tab_success = jobjtab_data.getString("tab_success").trim();

                                        // ADDRESSES & CONTACTS
                                        if (tab_name.equalsIgnoreCase("Addresses & Contacts")) {
                                            // can_edit "Y" shows the four pencils of the fixed
                                            // sections; any other value hides them, so read-only
                                            // users cannot reach the editors. The custom-field
                                            // pencil is decided separately from whether any custom
                                            // fields exist.
                                            String can_edit = jobjtab_data.getString("can_edit").trim();
                                            if (can_edit.equalsIgnoreCase("Y")) {
                                                iv_edit_home_address.setVisibility(View.VISIBLE);
                                                iv_edit_mail_address.setVisibility(View.VISIBLE);
                                                iv_edit_contact_address.setVisibility(View.VISIBLE);
                                                iv_edit_emg_address.setVisibility(View.VISIBLE);
                                            } else {
                                                iv_edit_home_address.setVisibility(View.GONE);
                                                iv_edit_mail_address.setVisibility(View.GONE);
                                                iv_edit_contact_address.setVisibility(View.GONE);
                                                iv_edit_emg_address.setVisibility(View.GONE);
                                            }
                                            // The fixed sections are filled only when tab_success
                                            // is "1"; the custom-field part below is built from
                                            // the same tab either way.
                                            if (tab_success.equalsIgnoreCase("1")) {

                                                JSONArray jarrtab_content = jobjtab_data.getJSONArray("tab_content");
                                                // Cleared before the loop so a reload does not
                                                // append to the text built by an earlier one.
                                                homeaddress = "";
                                                mailingaddress = "";

                                                if (jarrtab_content.length() > 0) {
                                                    // For each content entry, only index 0 of each of
                                                    // the four arrays is read. If the server sends
                                                    // several content entries, the later ones overwrite
                                                    // the views and ids set by the earlier ones, and the
                                                    // two joined address strings keep growing across
                                                    // them.
                                                    for (int g = 0; g < jarrtab_content.length(); g++) {
                                                        JSONObject jobj_tab_content = jarrtab_content.getJSONObject(g);
                                                        JSONArray jarr_HOME_ADDR = jobj_tab_content.getJSONArray("HOME_ADDR");
                                                        JSONArray jarr_MAIL_ADDR = jobj_tab_content.getJSONArray("MAIL_ADDR");
                                                        JSONArray jarr_CONTACT_ADDR = jobj_tab_content.getJSONArray("CONTACT_ADDR");
                                                        JSONArray jarr_EMERGENCY_CONTACT_ADDR = jobj_tab_content.getJSONArray("EMERGENCY_CONTACT_ADDR");

                                                        // An empty HOME_ADDR array leaves the home views and
                                                        // HOME_STAFF_ADDRESS_ID as they were.
                                                        if (jarr_HOME_ADDR.length() > 0) {
                                                            JSONObject jobj_HOME_ADDR = jarr_HOME_ADDR.getJSONObject(0);

                                                            //HOME_ADDR
                                                            HOME_STAFF_ADDRESS_ID = jobj_HOME_ADDR.getString("STAFF_ADDRESS_ID");

                                                            // On Android, org.json's getString turns a JSON null
                                                            // into the text "null", so each field is checked
                                                            // against that word as well as against an empty
                                                            // string.
                                                            data = jobj_HOME_ADDR.getString("STAFF_ADDRESS1_PRIMARY");
                                                            if (!data.equals("null")&&!data.equals("")) {
                                                                // The read-only view gets the value, the editor gets
                                                                // the same value, and the part is added to the
                                                                // joined map address with ", " after it.
                                                                homeaddress = homeaddress + data + ", ";
                                                                tv_address1.setText(data);
                                                                tvmapit.setVisibility(View.VISIBLE);
                                                                home_et_address_line1.setText(data);
                                                            } else {
                                                                tv_address1.setText("-");
                                                                tvmapit.setVisibility(View.GONE);
                                                                home_et_address_line1.setText("");
                                                            }
                                                            data = jobj_HOME_ADDR.getString("STAFF_ADDRESS2_PRIMARY");
                                                            if (!data.equals("null")&&!data.equals("")) {
                                                                homeaddress = homeaddress + data + ", ";
                                                                tv_address2.setText(data);
                                                                home_et_address_line2.setText(data);
                                                            } else {
                                                                tv_address2.setText("-");
                                                                home_et_address_line2.setText("");
                                                            }
                                                            data = jobj_HOME_ADDR.getString("STAFF_CITY_PRIMARY");
                                                            if (!data.equals("null")&&!data.equals("")) {
                                                                homeaddress = homeaddress + data + ", ";
                                                                tv_city.setText(data);
                                                                home_et_city.setText(data);
                                                            } else {
                                                                tv_city.setText("-");
                                                                home_et_city.setText("");
                                                            }
                                                            data = jobj_HOME_ADDR.getString("STAFF_STATE_PRIMARY");
                                                            if (data.equals("null")) {
                                                                tv_state.setText("-");
                                                                home_et_state.setText("");
                                                            } else {
                                                                homeaddress = homeaddress + data + ", ";
                                                                tv_state.setText(data);
                                                                home_et_state.setText(data);
                                                            }
                                                            data = jobj_HOME_ADDR.getString("STAFF_ZIP_PRIMARY");
                                                            if (data.equals("null")) {
                                                                tv_zip1.setText("-");
                                                                home_et_zipcode.setText("");
                                                            } else {
                                                                homeaddress = homeaddress + data + ", ";
                                                                tv_zip1.setText(data);
                                                                home_et_zipcode.setText(data);
                                                            }
                                                        }
                                                        // The mailing address is read the same way from
                                                        // MAIL_ADDR index 0, and it fills the mail views,
                                                        // the mail editors and mailingaddress.
                                                        if (jarr_MAIL_ADDR.length() > 0) {
                                                            JSONObject jobj_MAIL_ADDR = jarr_MAIL_ADDR.getJSONObject(0);

                                                            // Mailing address
                                                            MAIL_STAFF_ADDRESS_ID = jobj_MAIL_ADDR.getString("STAFF_ADDRESS_ID");

                                                            data = jobj_MAIL_ADDR.getString("STAFF_ADDRESS1_MAIL");
                                                            if (!data.equals("null")&&!data.equals("")) {
                                                                mailingaddress = mailingaddress + data + ", ";
                                                                tv_address3.setText(data);
                                                                // The mailing map link follows the mailing first
                                                                // line in the same way the home map link follows the
                                                                // home first line.
                                                                tvmailaddressmapit.setVisibility(View.VISIBLE);
                                                                mail_et_address_line1.setText(data);
                                                            } else {
                                                                tv_address3.setText("-");
                                                                tvmailaddressmapit.setVisibility(View.GONE);
                                                                mail_et_address_line1.setText("");
                                                            }

                                                            data = jobj_MAIL_ADDR.getString("STAFF_ADDRESS2_MAIL");
                                                            if (!data.equals("null")&&!data.equals("")) {
                                                                mailingaddress = mailingaddress + data + ", ";
                                                                tv_address4.setText(data);
                                                                mail_et_address_line2.setText(data);
                                                            } else {
                                                                tv_address4.setText("-");
                                                                mail_et_address_line2.setText("");
                                                            }

                                                            data = jobj_MAIL_ADDR.getString("STAFF_CITY_MAIL");
                                                            if (!data.equals("null")&&!data.equals("")) {
                                                                mailingaddress = mailingaddress + data + ", ";
                                                                tv_city2.setText(data);
                                                                mail_et_city.setText(data);
                                                            } else {
                                                                tv_city2.setText("-");
                                                                mail_et_city.setText("");
                                                            }

                                                            data = jobj_MAIL_ADDR.getString("STAFF_STATE_MAIL");
                                                            if (!data.equals("null")&&!data.equals("")&&!data.equals("")) {
                                                                mailingaddress = mailingaddress + data + ", ";
                                                                tv_state2.setText(data);
                                                                mail_et_state.setText(data);
                                                            } else {
                                                                tv_state2.setText("-");
                                                                mail_et_state.setText("");
                                                            }

                                                            data = jobj_MAIL_ADDR.getString("STAFF_ZIP_MAIL");
                                                            if (!data.equals("null")&&!data.equals("")) {
                                                                mailingaddress = mailingaddress + data + ", ";
                                                                tv_zip2.setText(data);
                                                                mail_et_zipcode.setText(data);
                                                            } else {
                                                                tv_zip2.setText("-");
                                                                mail_et_zipcode.setText("");
                                                            }

                                                        }
                                                        // Phone and e-mail values are shown and pre-filled,
                                                        // but they are not added to any map address.
                                                        if (jarr_CONTACT_ADDR.length() > 0) {
                                                            JSONObject jobj_CONTACT_ADDR = jarr_CONTACT_ADDR.getJSONObject(0);

                                                            // Contact Address
                                                            STAFF_PHONE_ID = jobj_CONTACT_ADDR.getString("STAFF_PHONE_ID");

                                                            // Missing values show "-" in the read-only view but
                                                            // leave the editor empty, so saving an untouched
                                                            // section never sends the placeholder.
                                                            data = jobj_CONTACT_ADDR.getString("STAFF_HOME_PHONE");
                                                            if (!data.equals("null")&&!data.equals("")) {
                                                                tv_home_phone.setText(data);
                                                                contact_et_homephone.setText(data);
                                                            } else {
                                                                tv_home_phone.setText("-");
                                                                contact_et_homephone.setText("");
                                                            }
                                                            data = jobj_CONTACT_ADDR.getString("STAFF_MOBILE_PHONE");
                                                            if (!data.equals("null")&&!data.equals("")) {
                                                                tv_mob.setText(data);
                                                                contact_et_mobphone.setText(data);
                                                            } else {
                                                                tv_mob.setText("-");
                                                                contact_et_mobphone.setText("");
                                                            }
                                                            data = jobj_CONTACT_ADDR.getString("STAFF_WORK_PHONE");
                                                            if (!data.equals("null")&&!data.equals("")) {
                                                                tv_work_phone.setText(data);
                                                                contact_et_ofcphone.setText(data);
                                                            } else {
                                                                tv_work_phone.setText("-");
                                                                contact_et_ofcphone.setText("");
                                                            }
                                                            data = jobj_CONTACT_ADDR.getString("STAFF_WORK_EMAIL");
                                                            if (!data.equals("null")&&!data.equals("")) {
                                                                tv_work_email.setText(data);
                                                                contact_et_workemail.setText(data);
                                                            } else {
                                                                tv_work_email.setText("-");
                                                                contact_et_workemail.setText("");
                                                            }
                                                            data = jobj_CONTACT_ADDR.getString("STAFF_PERSONAL_EMAIL");
                                                            if (!data.equals("null")&&!data.equals("")) {
                                                                tv_perso_email.setText(data);
                                                                contact_et_personalemail.setText(data);
                                                            } else {
                                                                tv_perso_email.setText("-");
                                                                contact_et_personalemail.setText("");
                                                            }

                                                        }
                                                        // The emergency contact comes from
                                                        // EMERGENCY_CONTACT_ADDR index 0, and its id is kept
                                                        // for the emergency save.
                                                        if (jarr_EMERGENCY_CONTACT_ADDR.length() > 0) {
                                                            JSONObject jobj_EMERGENCY_CONTACT_ADDR = jarr_EMERGENCY_CONTACT_ADDR.getJSONObject(0);

                                                            //Emergency
                                                            STAFF_EMERGENCY_CONTACT_ID = jobj_EMERGENCY_CONTACT_ADDR.getString("STAFF_EMERGENCY_CONTACT_ID");
                                                            data = jobj_EMERGENCY_CONTACT_ADDR.getString("STAFF_EMERGENCY_FIRST_NAME");
                                                            if (!data.equals("null")&&!data.equals("")) {
                                                                tv_firstname.setText(data);
                                                                emg_et_firstname.setText(data);
                                                            } else {
                                                                tv_firstname.setText("-");
                                                                emg_et_firstname.setText("");
                                                            }
                                                            data = jobj_EMERGENCY_CONTACT_ADDR.getString("STAFF_EMERGENCY_LAST_NAME");
                                                            if (!data.equals("null")&&!data.equals("")) {
                                                                tv_lastname.setText(data);
                                                                emg_et_lastname.setText(data);
                                                            } else {
                                                                tv_lastname.setText("-");
                                                                emg_et_lastname.setText("");
                                                            }
                                                            data = jobj_EMERGENCY_CONTACT_ADDR.getString("STAFF_EMERGENCY_RELATIONSHIP");
                                                            if (!data.equals("null")&&!data.equals("")) {
                                                                tv_relation_to_staff.setText(data);
                                                                emg_et_relationship.setText(data);
                                                            } else {
                                                                tv_relation_to_staff.setText("-");
                                                                emg_et_relationship.setText("");
                                                            }
                                                            data = jobj_EMERGENCY_CONTACT_ADDR.getString("STAFF_EMERGENCY_HOME_PHONE");
                                                            if (!data.equals("null")&&!data.equals("")) {
                                                                tv_home_phone2.setText(data);
                                                                emg_et_homephone.setText(data);
                                                            } else {
                                                                tv_home_phone2.setText("-");
                                                                emg_et_homephone.setText("");
                                                            }
                                                            data = jobj_EMERGENCY_CONTACT_ADDR.getString("STAFF_EMERGENCY_WORK_PHONE");
                                                            if (!data.equals("null")&&!data.equals("")) {
                                                                tv_work_phone2.setText(data);
                                                                emg_et_workphone.setText(data);
                                                            } else {
                                                                tv_work_phone2.setText("-");
                                                                emg_et_workphone.setText("");
                                                            }
                                                            data = jobj_EMERGENCY_CONTACT_ADDR.getString("STAFF_EMERGENCY_MOBILE_PHONE");
                                                            if (!data.equals("null")&&!data.equals("")) {
                                                                tv_mob2.setText(data);
                                                                emg_et_mobphone.setText(data);
                                                            } else {
                                                                tv_mob2.setText("-");
                                                                emg_et_mobphone.setText("");
                                                            }
                                                            data = jobj_EMERGENCY_CONTACT_ADDR.getString("STAFF_EMERGENCY_EMAIL");
                                                            if (!data.equals("null")&&!data.equals("")) {
                                                                tv_email.setText(data);
                                                                emg_et_personalemail.setText(data);
                                                            } else {
                                                                tv_email.setText("-");
                                                                emg_et_personalemail.setText("");
                                                            }

                                                        }
                                                    }
                                                }
                                            }

                                            // One layout object shared by the single-line and
                                            // numeric editors: full width, a height of 35 dp
                                            // converted to pixels, and a 10 dp left margin. Views
                                            // hold a reference to their layout params, so changing
                                            // it later would change every editor that uses it.
                                            LinearLayout.LayoutParams editText_params = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.MATCH_PARENT);
                                            editText_params.height = PixelUtil.dpToPx(getActivity(), 35);
                                            editText_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);

                                            // New lists replace the old ones before the rebuild,
                                            // so the edit and save handlers only ever see widgets
                                            // from the latest response.
                                            arrlist_textview = new ArrayList<>();
                                            arrlist_edittext = new ArrayList<>();
                                            arrlist_spinner = new ArrayList<>();
                                            arrlist_checkbox = new ArrayList<>();
                                            arrlist_singlecheckbox = new ArrayList<>();
                                            arrlist_tvdate = new ArrayList<>();
                                            // custom_fields_content must be present; a missing key
                                            // throws and leaves the custom-field area as it was.
                                            JSONArray custom_fields_content = jobjtab_data.getJSONArray("custom_fields_content");

                                            // The custom-field pencil appears only when at least
                                            // one field is returned, and the container is cleared
                                            // before any new view is added.
                                            if (custom_fields_content.length() > 0) {
                                                iv_edit_additional_address.setVisibility(View.VISIBLE);
                                                ln_customfield.removeAllViews();
                                                int k;

                                                for (k = 0; k < custom_fields_content.length(); k++) {
                                                    JSONObject jobj = custom_fields_content.getJSONObject(k);
                                                    // The upper-cased title is what the screen shows;
                                                    // the trimmed original is kept for the "can not be
                                                    // blank" messages.
                                                    String TITLE = jobj.getString("TITLE").trim().toUpperCase();
                                                    String TITLE1 = jobj.getString("TITLE").trim();
                                                    String VALUE = jobj.getString("VALUE");
                                                    String TYPE = jobj.getString("TYPE").trim();
                                                    String SELECT_OPTIONS = jobj.getString("SELECT_OPTIONS").trim();
                                                    String COLUMN = jobj.getString("COLUMN").trim();
                                                    String REQUIRED = jobj.getString("REQUIRED").trim();


                                                    //setting Dynamic title
                                                    LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT);

                                                    // Every field gets a bold title TextView that stays
                                                    // visible in both modes and is not stored in any
                                                    // list.
                                                    TextView tvtitle = new TextView(getActivity());
                                                    tvtitle.setLayoutParams(title_params);
                                                    tvtitle.setText(TITLE);
                                                    tvtitle.setTypeface(null, Typeface.BOLD);
                                                    tvtitle.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                    tvtitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.schedule_text_color));
                                                    ln_customfield.addView(tvtitle);

                                                    //setting Dynamic Value
                                                    LinearLayout.LayoutParams value_params = new LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    // The value TextView is recorded so the custom-field
                                                    // pencil can hide it; it is the only view per field
                                                    // in arrlist_textview.
                                                    TextView tvvalue = new TextView(getActivity());
                                                    arrlist_textview.add(tvvalue);
                                                    tvvalue.setLayoutParams(value_params);

                                                    // An empty or "null" value shows "-" and is reset to
                                                    // an empty string, so the editor built next starts
                                                    // blank rather than showing the placeholder.
                                                    if (VALUE.equalsIgnoreCase("") || VALUE.equalsIgnoreCase("null")) {
                                                        tvvalue.setText("-");
                                                        VALUE = "";
                                                    } else {
                                                        // Turns the stored "multiple" format back into a
                                                        // readable list: "||A||B||" becomes ", A, B, " after
                                                        // the replace, and cutting two characters from each
                                                        // end gives "A, B". The value "||" alone is left as
                                                        // it is.
                                                        if (VALUE.contains("||")) {
                                                            if (!VALUE.equals(",")) {
                                                                if (!VALUE.equals("||")) {
                                                                    VALUE = VALUE.replace("||", ", ");
                                                                    VALUE = VALUE.substring(2, VALUE.length() - 2);
                                                                }
                                                            }
                                                        }
                                                        // Numeric values are passed through Util.roundNumber
                                                        // before they are shown, and the same rounded text
                                                        // is later put into the numeric editor.
                                                        if (TYPE.equalsIgnoreCase("numeric")) {
                                                            VALUE = Util.roundNumber(VALUE);
                                                        }
                                                        tvvalue.setText(VALUE);
                                                    }
                                                    tvvalue.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, PixelUtil.dpToPx(getActivity(), 3));
                                                    tvvalue.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                                                    ln_customfield.addView(tvvalue);

                                                    // setting EditText or spinner
                                                    if (TYPE.equalsIgnoreCase("textarea")) {
                                                        // A textarea editor is 80 dp tall and full width
                                                        // with a 10 dp left margin, and is tracked in
                                                        // arrlist_edittext like the single-line editors.
                                                        LinearLayout.LayoutParams textArea_params = new LinearLayout.LayoutParams(
                                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                                LinearLayout.LayoutParams.MATCH_PARENT);
                                                        textArea_params.height = PixelUtil.dpToPx(getActivity(), 80);
                                                        textArea_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);

                                                        final EditText et_textarea = new EditText(getActivity());
                                                        et_textarea.setTextSize(PixelUtil.dpToPx(getActivity(), 6));
                                                        et_textarea.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                        et_textarea.setBackgroundResource(R.drawable.rect_edittext);
                                                        et_textarea.setTextColor(ContextCompat.getColor(getActivity(), R.color.Header_text_color));
                                                        // Every editor is created hidden; only the
                                                        // custom-field pencil makes it visible, so the
                                                        // read-only value is what shows first.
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

                                                        // A single-line text editor that uses the shared
                                                        // editText_params and starts with the same value
                                                        // text shown above it.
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
                                                        // A "multiple" field gets one CheckBox per option
                                                        // line. The stored value, already turned into "A, B"
                                                        // above, is split on ", ", and a box is ticked when
                                                        // its label equals one of the parts exactly.
                                                        ArrayList<CheckBox> listcheckbox = new ArrayList<>();
                                                        // Options are separated by CRLF; an option whose
                                                        // label itself contains ", " cannot match a stored
                                                        // part after this split.
                                                        String[] checklist = VALUE.split(", ");
                                                        String[] arr = SELECT_OPTIONS.split("\r\n");

                                                        LinearLayout.LayoutParams checkbox_params = new LinearLayout.LayoutParams(
                                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                                        checkbox_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5));
                                                        if (arr.length > 0) {
                                                            for (String anArr : arr) {
                                                                CheckBox checkbox = new CheckBox(getActivity());
                                                                checkbox.setVisibility(View.GONE);
                                                                checkbox.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                                checkbox.setLayoutParams(checkbox_params);
                                                                checkbox.setButtonDrawable(R.drawable.custom_checkbox_design);
                                                                listcheckbox.add(checkbox);
                                                                checkbox.setText(anArr);
                                                                // The inner loop stops at the first matching part,
                                                                // because one match is enough to tick the box.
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
                                                            // The group is registered with its title, required
                                                            // flag and server column once all its boxes exist,
                                                            // so the save handler walks the boxes in option
                                                            // order.
                                                            SetGetCheckBox setget = new SetGetCheckBox();
                                                            setget.setTitle(TITLE1);
                                                            setget.setRequired(REQUIRED);
                                                            setget.setColumnName(COLUMN);
                                                            setget.setCheckboxlist(listcheckbox);
                                                            arrlist_checkbox.add(setget);
                                                        }
                                                    } else if (TYPE.equalsIgnoreCase("numeric")) {

                                                        // A numeric editor uses the number input class
                                                        // through setRawInputType, which shows a digit
                                                        // keyboard while the editor still accepts any text.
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
                                                        // The option list comes from the CRLF-separated
                                                        // SELECT_OPTIONS combined with the stored value by
                                                        // Util.withStoredOption, and the adapter shows those
                                                        // strings in order.
                                                        String[] arr = Util.withStoredOption(SELECT_OPTIONS.split("\r\n"), VALUE);
                                                        LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(
                                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                PixelUtil.dpToPx(getActivity(), 45));
                                                        spinner_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                        final Spinner spinner = new Spinner(getActivity());

                                                        SetGetSpinner setget = new SetGetSpinner();
                                                        setget.setTitle(TITLE1);
                                                        setget.setRequired(REQUIRED);
                                                        setget.setSpinner(spinner);
                                                        setget.setColumnName(COLUMN);
                                                        arrlist_spinner.add(setget);

                                                        // Creating adapter for spinner
                                                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, arr);
                                                        // attaching data adapter to spinner
                                                        spinner.setAdapter(dataAdapter);
                                                        spinner.setVisibility(View.GONE);
                                                        spinner.setBackgroundResource(R.drawable.addreq_spinner_bg);
                                                        spinner.setLayoutParams(spinner_params);
                                                        // If more than one option matches, the last match
                                                        // wins. If none matches, the stored value becomes
                                                        // the first item and stays selected, and saving
                                                        // sends that item.
                                                        for (int j = 0; j < arr.length; j++) {
                                                            if (VALUE.equalsIgnoreCase(arr[j])) {
                                                                spinner.setSelection(j);
                                                            }
                                                        }
                                                        ln_customfield.addView(spinner);
                                                    } else if (TYPE.equalsIgnoreCase("autos")) {
                                                        // For "autos" a stored "---" gives a free-text
                                                        // editor prefilled with "---"; any other value gives
                                                        // a spinner.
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
                                                            // When the options lack "N/A" anywhere in the text,
                                                            // they are wrapped with "N/A" first and "---" last.
                                                            // For example "A\r\nB" becomes
                                                            // "N/A\r\nA\r\nB\r\n---", so choosing "---" and
                                                            // saving makes the next load build a text editor
                                                            // instead.
                                                            if (!SELECT_OPTIONS.contains("N/A")) {
                                                                SELECT_OPTIONS = "N/A\r\n" + SELECT_OPTIONS + "\r\n" + "---";
                                                            }
                                                            // Turns literal backslash-r-backslash-n sequences in
                                                            // the option text into real CRLF, so options sent in
                                                            // that escaped form still split into separate items.
                                                            if (SELECT_OPTIONS.contains("\\")) {
                                                                SELECT_OPTIONS = SELECT_OPTIONS.replace("\\r\\n", "\r\n");
                                                            }
                                                            // The stored value is matched against the options
                                                            // ignoring case; if several options match, the last
                                                            // one stays selected, and with no match the spinner
                                                            // keeps its first item.
                                                            String[] arr = SELECT_OPTIONS.split("\r\n");
                                                            LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(
                                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                    PixelUtil.dpToPx(getActivity(), 45));
                                                            spinner_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                            final Spinner spinner = new Spinner(getActivity());
                                                            SetGetSpinner setget = new SetGetSpinner();
                                                            setget.setTitle(TITLE1);
                                                            setget.setRequired(REQUIRED);
                                                            setget.setSpinner(spinner);
                                                            setget.setColumnName(COLUMN);
                                                            arrlist_spinner.add(setget);

                                                            // Creating adapter for spinner
                                                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, arr);
                                                            // attaching data adapter to spinner
                                                            spinner.setAdapter(dataAdapter);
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
                                                    } else if (TYPE.equalsIgnoreCase("edits")) {
                                                        // "edits" fields follow the same rules as "autos": a
                                                        // stored "---" gives a text editor, any other value
                                                        // gives a spinner with the same wrapping and
                                                        // matching.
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
                                                            if (!SELECT_OPTIONS.contains("N/A")) {
                                                                SELECT_OPTIONS = "N/A\r\n" + SELECT_OPTIONS + "\r\n" + "---";
                                                            }
                                                            if (SELECT_OPTIONS.contains("\\")) {
                                                                SELECT_OPTIONS = SELECT_OPTIONS.replace("\\r\\n", "\r\n");
                                                            }
                                                            String[] arr = SELECT_OPTIONS.split("\r\n");
                                                            LinearLayout.LayoutParams spinner_params = new LinearLayout.LayoutParams(
                                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                    PixelUtil.dpToPx(getActivity(), 45));
                                                            spinner_params.setMargins(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                            final Spinner spinner = new Spinner(getActivity());
                                                            SetGetSpinner setget = new SetGetSpinner();
                                                            setget.setTitle(TITLE1);
                                                            setget.setRequired(REQUIRED);
                                                            setget.setSpinner(spinner);
                                                            setget.setColumnName(COLUMN);
                                                            arrlist_spinner.add(setget);

                                                            // Creating adapter for spinner
                                                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, arr);
                                                            // attaching data adapter to spinner
                                                            spinner.setAdapter(dataAdapter);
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
                                                        // A "radio" field is shown as one CheckBox, ticked
                                                        // when the stored value is "Y" in any letter case.
                                                        LinearLayout.LayoutParams radiogroup_params = new LinearLayout.LayoutParams(
                                                                LinearLayout.LayoutParams.WRAP_CONTENT,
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
                                                        // A date field is a fixed 130 by 37 dp TextView with
                                                        // a calendar icon, showing the stored value as its
                                                        // text; it is tracked in arrlist_tvdate so its text
                                                        // is what gets saved.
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

                                                        // The picker opens on the current day at the time
                                                        // the field is built, not on the date shown in the
                                                        // field.
                                                        final Calendar calender = Calendar.getInstance();

                                                        tv_date.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // Picking a date replaces the field text right away;
                                                                // nothing is sent until the custom-field save button
                                                                // is pressed.
                                                                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                                                                        new DatePickerDialog.OnDateSetListener() {
                                                                            @Override
                                                                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                                                Calendar newDate = Calendar.getInstance();
                                                                                // DatePicker reports months from zero and
                                                                                // Calendar.set takes months from zero as well, so
                                                                                // the value passes straight through before
                                                                                // dateFormatter2 formats it.
                                                                                newDate.set(year, monthOfYear, dayOfMonth);
                                                                                String date = "" + dateFormatter2.format(newDate.getTime());
                                                                                tv_date.setText(date);

                                                                            }

                                                                        }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender
                                                                        .get(Calendar.DAY_OF_MONTH));
                                                                datePickerDialog.show();
                                                            }
                                                        });
                                                    }

                                                    // A 2-pixel divider with 5 dp above and below goes
                                                    // after every field except the last, so with three
                                                    // fields there are two dividers.
                                                    if (k != custom_fields_content.length() - 1) {
                                                        // adding view
                                                        View v = new View(getActivity());
                                                        LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(
                                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                                2);
                                                        view_params.setMargins(0, PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 5));
                                                        v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.LightBlack_border));
                                                        v.setLayoutParams(view_params);
                                                        ln_customfield.addView(v);
                                                    }
                                                }
                                            } else {
                                                iv_edit_additional_address.setVisibility(View.GONE);
                                            }

                                        }
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // The JSON error text is shown to the user and reported as a crash, and
                        // the views filled before the exception keep their new values.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(getActivity(), My_Info_address_contact.class.getSimpleName(), e);
                    }
                    // Placed after the try so the dialog closes even when parsing throws.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request only logs, shows the network_error string and closes the
                    // dialog; the views keep whatever they held before.
                    VolleyLog.d(TAG, "Error: ");
                    try {
                        Toast.makeText(getActivity(), ""+getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(), My_Info_address_contact.class.getSimpleName(), e);
                    }
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Authorization header is added only when AppData.authtoken is set;
                    // otherwise the request goes out with no extra headers.
                    Map<String, String> headers = new HashMap<>();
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
     * Sends one update as a GET whose query string already holds every value. With no network it
     * only shows a toast. Otherwise it shows the dialog, and on an update_success of exactly "1"
     * it starts My_Info again at the address tab with a fade, which reloads the data in view mode.
     * Any other code shows the server's update_msg and leaves the editors open with the user's
     * text.
     */
    private void saveAddressContacts(String homeandmailurl) {

        // Creating volley request obj
        if (!Util.isConnected(getActivity())) {
            // No request is built when offline, so the editors keep the user's input for another
            // try.
            try {
                Toast.makeText(getActivity(), "" + getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.sendCrashReport(getActivity(), My_Info_address_contact.class.getSimpleName(), e);
            }
        } else {
            // The dialog stays up until the response or error listener closes it, which blocks
            // further taps while the update is pending.
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, homeandmailurl,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Both keys must be present; a missing one throws, shows an
                        // "Error_addresscontact" toast and reports a crash.
                        String suc = response.getString("update_success");
                        String msg = response.getString("update_msg");

                        // The "val" extra carries AppData.teacher_address_contacts, which My_Info
                        // receives along with the new start.
                        if (suc.equals("1")) {
                            Intent intent = new Intent(getActivity(), My_Info.class);
                            intent.putExtra("val", AppData.teacher_address_contacts);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        } else {
                            // The server's message is shown as it is, and the screen stays in edit
                            // mode.
                            Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Error_addresscontact: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(getActivity(), My_Info_address_contact.class.getSimpleName(), e);
                    }
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    try {
                        Toast.makeText(getActivity(), ""+getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(), My_Info_address_contact.class.getSimpleName(), e);
                    }
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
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
     * The guard keeps a second request from calling show on a dialog that is already open.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * The guard lets both listeners call this without first checking whether the dialog is still
     * open.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Used by the custom-field pencil handler to reveal editors, checkboxes and date fields that
     * were built hidden.
     */
    private void showView(View v) {
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Used by the same handler to hide the value TextViews of the custom fields.
     */
    private void hideView(View v) {
        v.setVisibility(View.GONE);
    }
}
