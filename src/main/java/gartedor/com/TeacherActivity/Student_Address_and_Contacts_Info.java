/*
 * Fetches one student's home address, mailing address, primary and secondary emergency contacts
 * and any further contacts in a single authenticated GET, then shows them in this fragment's
 * layout with the edit icon hidden. onActivityCreated binds the views, builds the request URL from
 * AppData fields and Student_Info.id, queues the request and sets the mail and map click handlers.
 * The response listener finds the "Addresses & Contacts" tab and fills the views. It also builds
 * one comma-separated address string per block in shared fields and adds an expandable row for
 * each extra contact. The map and mail handlers read those fields and views at click time, so they
 * only carry data after a successful response.
 */
package gartedor.com.TeacherActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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
 * Only the inflation happens in onCreateView. View lookups, the network request and all listeners
 * are set up in onActivityCreated, which runs after the layout has been inflated and attached.
 */
public class Student_Address_and_Contacts_Info extends Fragment {
    /**
     * Home address views. Each is filled from the first element of HOME_ADDRESS and shows "-" when
     * the server value is empty or a JSON null. The three bus fields are display-only and never
     * feed the home map string.
     */
    private TextView home_address1;
    private TextView home_address2;
    private TextView home_city;
    private TextView home_state;
    private TextView home_zip;
    private TextView home_bus_pck_up;
    private TextView home_bus_drop;
    private TextView home_bus_no;

    /**
     * Mailing address views, filled from the first element of MAIL_ADDRESS with the same "-" rule
     * as the home block.
     */
    private TextView mail_address1;
    private TextView mail_address2;
    private TextView mail_city;
    private TextView mail_state;
    private TextView mail_zip;

    /**
     * Primary emergency contact views, filled from the first element of PRIMARY_EMERGENCY_CONTACT.
     * Its first address line goes to pm_address1 and its STREET to pm_address2.
     */
    private TextView pm_first_name;
    private TextView pm_last_name;
    private TextView pm_homephone;
    private TextView pm_workphone;
    private TextView pm_cellphone;
    private TextView pm_email;
    private TextView pm_custody;
    private TextView pm_portal_user;
    private TextView pm_address1;
    private TextView pm_address2;
    private TextView pm_city;
    private TextView pm_state;
    private TextView pm_zip;

    /**
     * Secondary emergency contact views, filled from the first element of
     * SECONDARY_EMERGENCY_CONTACT. Its first address line is shown in tvaddresssec, not in a field
     * of this group.
     */
    private TextView sc_first_name;
    private TextView sc_last_name;
    private TextView sc_homephone;
    private TextView sc_workphone;
    private TextView sc_cellphone;
    private TextView sc_email;
    private TextView sc_address2;
    private TextView sc_city;
    private TextView sc_state;
    private TextView sc_zip;
    private TextView sc_custody;
    private TextView sc_portal_user;
    /**
     * Checked only when the secondary contact's SAME_AS_HOME_ADDR is exactly "Y". Any other value,
     * including "y" or the text "null", unchecks it on every response that has a secondary
     * contact.
     */
    private ToggleButton toggleButton2_em;

    /**
     * Map links for the home and mailing addresses. Each is shown only when that block's ADDRESS
     * is present and hidden otherwise, even if the city or zip were given.
     */
    private TextView tvhomeaddressmapit;
    private TextView tvmailaddressmapit;

    /**
     * Toggles for the SAME_AS_HOME_ADDR flags of the mailing address and the primary contact. Both
     * are set from the response by the same exact-"Y" rule as toggleButton2_em.
     */
    private ToggleButton mailaddresstoggleButton;
    private ToggleButton pectoggleButton;
    /**
     * Map links for the primary and secondary contacts. Their visibility follows each contact's
     * ADDRESS value, and a click opens the map with primaddress or seconaddress.
     */
    private TextView tvprimarycontactmap;
    private TextView tvprimarycontactmap_em;
    private TextView tvaddresssec;
    /**
     * Mail icon and username for the primary contact. When a response has no USER_NAME the icon is
     * hidden, so the compose screen can't be opened from it for that contact.
     */
    private ImageView iv_primary_emrgncy_cntct_mail;
    private TextView tvpecusername;

    /**
     * Mail icon and username for the secondary contact. They are shown and hidden by the same
     * USER_NAME rule as the primary ones.
     */
    private ImageView ivsecondaryemrgncycontact;
    private TextView tvusername_em;

    /**
     * Container that MyUtil.addRefreshFragment fills, both when there is no connection and when
     * the request fails.
     */
    private LinearLayout ln_refresh;
    /**
     * Holds the views built at run time for OTHER_CONTACT entries: one header, one divider and one
     * inflated details row per contact.
     */
    private LinearLayout ln_customaddress;

    /**
     * Tag passed to VolleyLog when the request fails.
     */
    private String TAG = Student_Address_and_Contacts_Info.class.getSimpleName();
    /**
     * Created in onActivityCreated and made non-cancelable, so the back key does not close it;
     * only hidepDialog does.
     */
    private ProgressDialog dialog;

    /**
     * Scratch value reused for every JSON field read in onResponse. It holds only the last field
     * read and carries nothing between responses.
     */
    private String data = "";
    /**
     * homeaddress, mailingaddress, primaddress and seconaddress are built by appending. They are
     * reset to empty each time a response's tab content is parsed.
     */
    private String homeaddress = "";
    /**
     * Each kept part is appended with a trailing ", ". For example, ADDRESS "12 Main St" and CITY
     * "Springfield" give "12 Main St, Springfield, ", and the map handlers cut the last two
     * characters to drop the final separator.
     */
    private String mailingaddress = "";
    private String primaddress = "";
    private String seconaddress = "";

    /**
     * Inflates without attaching (attachToRoot false), because the fragment manager adds the
     * returned view to the container itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.teacher_student_info_address_and_contacts, container, false);
    }

    /**
     * Views are found through getActivity().findViewById, so this relies on the fragment's
     * inflated layout already being part of the activity's view tree. That holds once onCreateView
     * has returned and the view has been attached.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the process-wide default handler for uncaught exceptions with one bound to the
        // current activity. Each run of this method installs a new handler, so the latest call
        // decides which activity it holds.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        // The dialog has to exist before get_address_contact_info runs below, because that method
        // calls showpDialog at once when online.
        dialog = MyCustomProgressDialog.ctor(getActivity());
        dialog.setCancelable(false);

        // These lookups search the whole activity hierarchy, not just this fragment's view. An ID
        // missing from that tree leaves its field null, and the first setText on it in onResponse
        // throws into the catch block there.
        home_address1 = (TextView) getActivity().findViewById(R.id.tvaddressline1);
        home_address2 = (TextView) getActivity().findViewById(R.id.tvaddressline2);
        home_city = (TextView) getActivity().findViewById(R.id.tvcity);
        home_state = (TextView) getActivity().findViewById(R.id.tvstate);
        home_zip = (TextView) getActivity().findViewById(R.id.tvzip);
        home_bus_pck_up = (TextView) getActivity().findViewById(R.id.tvschoolbuspickup);
        home_bus_drop = (TextView) getActivity().findViewById(R.id.tvschoolbusdropoff);
        home_bus_no = (TextView) getActivity().findViewById(R.id.tvbusno);

        mail_address1 = (TextView) getActivity().findViewById(R.id.tvmailingaddressline1);
        mail_address2 = (TextView) getActivity().findViewById(R.id.tvmailingaddressline2);
        mail_city = (TextView) getActivity().findViewById(R.id.tvmailaddresscity);
        mail_state = (TextView) getActivity().findViewById(R.id.tvmailaddressstate);
        mail_zip = (TextView) getActivity().findViewById(R.id.tvmailaddresszip);

        pm_first_name = (TextView) getActivity().findViewById(R.id.tvfirstname);
        pm_last_name = (TextView) getActivity().findViewById(R.id.tvlastname);
        pm_homephone = (TextView) getActivity().findViewById(R.id.tvhomephone);
        pm_workphone = (TextView) getActivity().findViewById(R.id.tvworkphone);
        pm_cellphone = (TextView) getActivity().findViewById(R.id.tvcellormobilephone);
        pm_email = (TextView) getActivity().findViewById(R.id.tvpemail);
        pm_custody = (TextView) getActivity().findViewById(R.id.tvcustodyofstudent);
        pm_portal_user = (TextView) getActivity().findViewById(R.id.tvportaluser);

        pm_address1 = (TextView) getActivity().findViewById(R.id.tvaddresslin1pec);
        pm_address2 = (TextView) getActivity().findViewById(R.id.tvaddressline2pec);
        pm_city = (TextView) getActivity().findViewById(R.id.tvmailaddresscitypec);
        pm_state = (TextView) getActivity().findViewById(R.id.tvmailaddressstatepec);
        pm_zip = (TextView) getActivity().findViewById(R.id.tvmailaddresszippec);


        sc_first_name = (TextView) getActivity().findViewById(R.id.tvfirstname_em);
        sc_last_name = (TextView) getActivity().findViewById(R.id.tvlastname_em);
        sc_homephone = (TextView) getActivity().findViewById(R.id.tvhomephone_em);
        sc_workphone = (TextView) getActivity().findViewById(R.id.tvworkphone_em);
        sc_cellphone = (TextView) getActivity().findViewById(R.id.tvcellormobilephone_em);
        sc_email = (TextView) getActivity().findViewById(R.id.tvemail_em);

        sc_address2 = (TextView) getActivity().findViewById(R.id.tvaddressline2pec_sec);
        sc_city = (TextView) getActivity().findViewById(R.id.tvmailaddresscitypec_sec);
        sc_state = (TextView) getActivity().findViewById(R.id.tvmailaddressstatepec_sec);
        sc_zip = (TextView) getActivity().findViewById(R.id.tvmailaddresszippec_sec);
        sc_custody = (TextView) getActivity().findViewById(R.id.tvcustodyofstudent_em);
        sc_portal_user = (TextView) getActivity().findViewById(R.id.tvportaluser_em);

        toggleButton2_em = (ToggleButton) getActivity().findViewById(R.id.toggleButton2_em);

        tvhomeaddressmapit = (TextView) getActivity().findViewById(R.id.tvhomeaddressmapit);
        tvmailaddressmapit = (TextView) getActivity().findViewById(R.id.tvmailaddressmapit);

        mailaddresstoggleButton = (ToggleButton) getActivity().findViewById(R.id.mailaddresstoggleButton);
        pectoggleButton = (ToggleButton) getActivity().findViewById(R.id.pectoggleButton);

        tvprimarycontactmap = (TextView) getActivity().findViewById(R.id.tvPrimaryEmrgncyCont);
        tvprimarycontactmap_em = (TextView) getActivity().findViewById(R.id.tvSeconderyEmrgncyCont);

        // First line of the secondary contact's address; the secondary group has no separate
        // address-line-one field.
        tvaddresssec = (TextView) getActivity().findViewById(R.id.tvaddresslin1pec_sec);

        iv_primary_emrgncy_cntct_mail = (ImageView) getActivity().findViewById(R.id.iv_primary_emrgncy_cntct_mail);
        tvpecusername = (TextView) getActivity().findViewById(R.id.tvpecusername);

        ivsecondaryemrgncycontact = (ImageView) getActivity().findViewById(R.id.ivsecondaryemrgncycontact);
        tvusername_em = (TextView) getActivity().findViewById(R.id.tvusername_em);

        ln_refresh = (LinearLayout) getActivity().findViewById(R.id.lnstudent_add_refresh);

        ln_customaddress = (LinearLayout) getActivity().findViewById(R.id.ln_customaddress);

        // The edit icon is hidden and gets no listener, so this class offers no way to change the
        // shown data.
        ImageView iv_edit_address_contact = (ImageView)getActivity().findViewById(R.id.iv_edit_address_contact);
        iv_edit_address_contact.setVisibility(View.GONE);

        // The query parameters come from static AppData fields and the student id held by
        // Student_Info. The values are concatenated as they are, with no URL encoding applied
        // here.
        String address_contact_info_url = AppData.host + "/webservice/student_info.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&student_id=" + Student_Info.id + "&profile_id=" + AppData.TEACHER_PROFILE_ID;
        // The request is only queued here. Volley delivers its result later on the main thread, so
        // the click handlers set below are in place before any response is handled.
        get_address_contact_info(address_contact_info_url);

        // Opens the compose screen in "primarycontact" mode with an empty MAILID and an id extra
        // of 3. The click passes no username; the only username this class records for the primary
        // contact is written to AppData.fromuser_list[0] during parsing.
        iv_primary_emrgncy_cntct_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), Teacher_Compose_Mail.class);
                i.putExtra("MAILID", "");
                i.putExtra("id", 3);
                i.putExtra("MESSAGE_VIEW_MODE", "primarycontact");
                startActivity(i);
            }
        });

        // Works like the primary mail icon but in "secondarycontact" mode. The secondary USER_NAME
        // is written to AppData.Secondarycontactuserlist[0] during parsing.
        ivsecondaryemrgncycontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), Teacher_Compose_Mail.class);
                i.putExtra("MAILID", "");
                i.putExtra("id", 3);
                i.putExtra("MESSAGE_VIEW_MODE", "secondarycontact");
                startActivity(i);
            }
        });

        // Opens WebviewMap with the home address as the "keyadd" extra. homeaddress is read at
        // click time, so a click before any response arrives passes an empty string.
        tvhomeaddressmapit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String add = homeaddress;
                // Drops the trailing ", " left by the last appended part, so "12 Main St,
                // Springfield, " becomes "12 Main St, Springfield". The length check keeps an
                // empty string away from substring, where an end index of -2 would throw.
                if (add.length() > 0) {
                    add = add.substring(0, add.length() - 2);
                }
                Intent i = new Intent(getActivity(), WebviewMap.class);
                i.putExtra("keyadd", add);
                startActivity(i);

            }
        });


        // Works like the home link but reads mailingaddress. An empty field gives an empty
        // "keyadd" extra.
        tvmailaddressmapit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String add = mailingaddress;
                if (add.length() > 0) {
                    add = add.substring(0, add.length() - 2);
                }
                Intent i = new Intent(getActivity(), WebviewMap.class);
                i.putExtra("keyadd", add);
                startActivity(i);

            }
        });

        // Map link for the primary contact. It is built from primaddress, with the trailing
        // separator removed as in the home handler.
        tvprimarycontactmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String add = primaddress;
                if (add.length() > 0) {
                    add = add.substring(0, add.length() - 2);
                }
                Intent i = new Intent(getActivity(), WebviewMap.class);
                i.putExtra("keyadd", add);
                startActivity(i);

            }
        });

        // Map link for the secondary contact, built from seconaddress in the same way.
        tvprimarycontactmap_em.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String add = seconaddress;
                if (add.length() > 0) {
                    add = add.substring(0, add.length() - 2);
                }
                Intent i = new Intent(getActivity(), WebviewMap.class);
                i.putExtra("keyadd", add);
                startActivity(i);

            }
        });
    }

    /**
     * Loads the address and contact data from the given URL and fills the screen. Offline, it
     * shows the no-connection refresh fragment and sends nothing. Online, it shows the progress
     * dialog and queues a GET on the shared request queue of AppController. onResponse parses the
     * data and fills the views; onErrorResponse shows the network-error refresh fragment. Both
     * paths hide the dialog, except for an error that arrives after the fragment has lost its
     * activity.
     */
    private void get_address_contact_info(String address_contact_info_url) {
        // Connectivity is checked first, so on the offline path this method shows no progress
        // dialog and sends no request.
        if (!Util.isConnected(getActivity()))
            MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.lnstudent_add_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        else {
            showpDialog();
            // GET with a null body. The anonymous subclass below overrides getHeaders to add
            // authorization.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, address_contact_info_url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // tab_data is read before the success flag. A response without a tab_data
                        // array therefore throws here and goes to the catch block, whatever
                        // tab_data_success says.
                        JSONArray tab_data = response.getJSONArray("tab_data");

                        String tab_data_success = response.getString("tab_data_success");
                        // Only the exact string "1" counts as success. Any other value leaves
                        // every view as it was and simply hides the dialog; a missing
                        // tab_data_success key throws into the catch block.
                        if (tab_data_success.equals("1")) {
                            if (tab_data.length() > 0) {
                                // Walks the tabs in order until the first tab named "Addresses &
                                // Contacts" with tab_success "1" has been processed; the break
                                // further down ends the walk there.
                                for (int i = 0; i < tab_data.length(); i++) {
                                    JSONObject jobjtab_data = tab_data.getJSONObject(i);
                                    // Html.fromHtml decodes entities such as "&amp;", so an
                                    // encoded tab name can still equal "Addresses & Contacts".
                                    // trim() strips the surrounding whitespace before decoding.
                                    String tab_name = Html.fromHtml(jobjtab_data.getString("tab_name").trim()).toString();
                                    // Tabs without a tab_success key are skipped without error.
                                    if (jobjtab_data.has("tab_success")) {
                                        String tab_success = jobjtab_data.getString("tab_success").trim();
                                        // The name match ignores case, so "ADDRESSES & CONTACTS"
                                        // also matches. A matching tab whose tab_success is not
                                        // "1" is skipped, and the walk goes on to later tabs.
                                        if (tab_name.equalsIgnoreCase("Addresses & Contacts")) {
                                            if (tab_success.equalsIgnoreCase("1")) {
                                                // tab_content must be an array. A missing or
                                                // non-array value throws into the catch block before
                                                // the address strings are reset.
                                                JSONArray jarrtab_content = jobjtab_data.getJSONArray("tab_content");
                                                homeaddress = "";
                                                mailingaddress = "";
                                                primaddress = "";
                                                seconaddress = "";
                                                // Each content element writes to the same views.
                                                // With several elements, the screen shows the values
                                                // of the last element that carried each block.
                                                if (jarrtab_content.length() > 0) {
                                                    for (int j = 0; j < jarrtab_content.length(); j++) {
                                                        JSONObject jobj_tab_content = jarrtab_content.getJSONObject(j);
                                                        // All four arrays must be present in every content
                                                        // element. A missing key throws, and the catch block
                                                        // abandons the rest of the response, including later
                                                        // elements and tabs.
                                                        JSONArray jarr_home_address = jobj_tab_content.getJSONArray("HOME_ADDRESS");
                                                        JSONArray jarr_mail_address = jobj_tab_content.getJSONArray("MAIL_ADDRESS");
                                                        JSONArray jarr_primary_emergency_address = jobj_tab_content.getJSONArray("PRIMARY_EMERGENCY_CONTACT");
                                                        JSONArray jarr_secondary_emergency_address = jobj_tab_content.getJSONArray("SECONDARY_EMERGENCY_CONTACT");

                                                        // Only the first home address entry is used. An
                                                        // empty array leaves the home views unchanged and
                                                        // homeaddress empty.
                                                        if (jarr_home_address.length() > 0) {
                                                            JSONObject jobj_home_address = jarr_home_address.getJSONObject(0);
                                                            // org.json's getString returns the text "null" for a
                                                            // JSON null. So both "null" and "" count as absent
                                                            // and are shown as "-".
                                                            data = jobj_home_address.getString("ADDRESS");
                                                            if (data.equals("null") || data.equals("")) {
                                                                home_address1.setText("-");
                                                                // The map link depends on ADDRESS alone. With no
                                                                // first line it is hidden, even if STREET, CITY,
                                                                // STATE or ZIPCODE are added to homeaddress below.
                                                                tvhomeaddressmapit.setVisibility(View.GONE);
                                                            } else {
                                                                // The order of appends sets the map string: ADDRESS,
                                                                // STREET, CITY, STATE, ZIPCODE, skipping absent
                                                                // parts. For example, ADDRESS "12 Main St", no
                                                                // STREET and CITY "Springfield" give "12 Main St,
                                                                // Springfield, ".
                                                                homeaddress = homeaddress + data + ", ";
                                                                home_address1.setText(data);
                                                                tvhomeaddressmapit.setVisibility(View.VISIBLE);
                                                            }
                                                            data = jobj_home_address.getString("STREET");
                                                            if (data.equals("null") || data.equals("")) {
                                                                home_address2.setText("-");
                                                            } else {
                                                                home_address2.setText(data);
                                                                homeaddress = homeaddress + data + ", ";
                                                            }
                                                            data = jobj_home_address.getString("CITY");
                                                            if (data.equals("null") || data.equals("")) {
                                                                home_city.setText("-");
                                                            } else {
                                                                home_city.setText(data);
                                                                homeaddress = homeaddress + data + ", ";
                                                            }
                                                            data = jobj_home_address.getString("STATE");
                                                            if (data.equals("null") || data.equals("")) {
                                                                home_state.setText("-");
                                                            } else {
                                                                home_state.setText(data);
                                                                homeaddress = homeaddress + data + ", ";
                                                            }

                                                            data = jobj_home_address.getString("ZIPCODE");
                                                            if (data.equals("null") || data.equals("")) {
                                                                home_zip.setText("-");
                                                            } else {
                                                                home_zip.setText(data);
                                                                homeaddress = homeaddress + data + ", ";
                                                            }
                                                            // Bus pickup, drop-off and bus number are
                                                            // display-only and are not added to homeaddress.
                                                            data = jobj_home_address.getString("BUS_PICKUP");
                                                            if (data.equals("null") || data.equals("")) {
                                                                home_bus_pck_up.setText("-");
                                                            } else {
                                                                home_bus_pck_up.setText(data);
                                                            }
                                                            data = jobj_home_address.getString("BUS_DROPOFF");
                                                            if (data.equals("null") || data.equals("")) {
                                                                home_bus_drop.setText("-");
                                                            } else {
                                                                home_bus_drop.setText(data);
                                                            }
                                                            data = jobj_home_address.getString("BUS_NO");
                                                            if (data.equals("null") || data.equals("")) {
                                                                home_bus_no.setText("-");
                                                            } else {
                                                                home_bus_no.setText(data);
                                                            }
                                                        }

                                                        // The mailing address follows the home block's
                                                        // per-field rules: only the first entry is used, and
                                                        // mailingaddress is built in the same part order.
                                                        if (jarr_mail_address.length() > 0) {
                                                            JSONObject jobj_mail_address = jarr_mail_address.getJSONObject(0);
                                                            data = jobj_mail_address.getString("ADDRESS");
                                                            if (data.equals("null") || data.equals("")) {
                                                                mail_address1.setText("-");
                                                                tvmailaddressmapit.setVisibility(View.GONE);
                                                            } else {
                                                                mailingaddress = mailingaddress + data + ", ";
                                                                mail_address1.setText(data);
                                                                tvmailaddressmapit.setVisibility(View.VISIBLE);

                                                            }
                                                            data = jobj_mail_address.getString("STREET");
                                                            if (data.equals("null") || data.equals("")) {
                                                                mail_address2.setText("-");
                                                            } else {
                                                                mail_address2.setText(data);
                                                                mailingaddress = mailingaddress + data + ", ";
                                                            }

                                                            data = jobj_mail_address.getString("CITY");
                                                            if (data.equals("null") || data.equals("")) {
                                                                mail_city.setText("-");
                                                            } else {
                                                                mail_city.setText(data);
                                                                mailingaddress = mailingaddress + data + ", ";
                                                            }

                                                            data = jobj_mail_address.getString("STATE");
                                                            if (data.equals("null") || data.equals("")) {
                                                                mail_state.setText("-");
                                                            } else {
                                                                mail_state.setText(data);
                                                                mailingaddress = mailingaddress + data + ", ";
                                                            }

                                                            data = jobj_mail_address.getString("ZIPCODE");
                                                            if (data.equals("null") || data.equals("")) {
                                                                mail_zip.setText("-");
                                                            } else {
                                                                mailingaddress = mailingaddress + data + ", ";
                                                                mail_zip.setText(data);
                                                            }

                                                            // Case-sensitive match on "Y". Every other value,
                                                            // including the text "null", unchecks the toggle.
                                                            data = jobj_mail_address.getString("SAME_AS_HOME_ADDR");
                                                            if (data.equals("Y")) {
                                                                mailaddresstoggleButton.setChecked(true);
                                                            } else {
                                                                mailaddresstoggleButton.setChecked(false);
                                                            }

                                                        }

                                                        // For the primary contact, names, phones, email,
                                                        // custody and portal user are display-only. The
                                                        // address parts feed primaddress, and USER_NAME
                                                        // controls the mail icon.
                                                        if (jarr_primary_emergency_address.length() > 0) {
                                                            JSONObject jobj_primary_emergency_address = jarr_primary_emergency_address.getJSONObject(0);
                                                            data = jobj_primary_emergency_address.getString("FIRST_NAME");
                                                            if (data.equals("null") || data.equals("")) {
                                                                pm_first_name.setText("-");
                                                            } else {
                                                                pm_first_name.setText(data);
                                                            }
                                                            data = jobj_primary_emergency_address.getString("LAST_NAME");
                                                            if (data.equals("null") || data.equals("")) {
                                                                pm_last_name.setText("-");
                                                            } else {
                                                                pm_last_name.setText(data);
                                                            }
                                                            data = jobj_primary_emergency_address.getString("HOME_PHONE");
                                                            if (data.equals("null") || data.equals("")) {
                                                                pm_homephone.setText("-");
                                                            } else {
                                                                pm_homephone.setText(data);
                                                            }
                                                            data = jobj_primary_emergency_address.getString("WORK_PHONE");
                                                            if (data.equals("null") || data.equals("")) {
                                                                pm_workphone.setText("-");
                                                            } else {
                                                                pm_workphone.setText(data);
                                                            }
                                                            data = jobj_primary_emergency_address.getString("CELL_PHONE");
                                                            if (data.equals("null") || data.equals("")) {
                                                                pm_cellphone.setText("-");
                                                            } else {
                                                                pm_cellphone.setText(data);
                                                            }
                                                            data = jobj_primary_emergency_address.getString("EMAIL");
                                                            if (data.equals("null") || data.equals("")) {
                                                                pm_email.setText("-");
                                                            } else {
                                                                pm_email.setText(data);
                                                            }
                                                            data = jobj_primary_emergency_address.getString("CUSTODY");
                                                            if (data.equals("null") || data.equals("")) {
                                                                pm_custody.setText("-");
                                                            } else {
                                                                pm_custody.setText(data);
                                                            }
                                                            data = jobj_primary_emergency_address.getString("PORTAL_USER");
                                                            if (data.equals("null") || data.equals("")) {
                                                                pm_portal_user.setText("-");
                                                            } else {
                                                                pm_portal_user.setText(data);
                                                            }

                                                            // As in the home block, the primary map link's
                                                            // visibility depends on ADDRESS alone.
                                                            data = jobj_primary_emergency_address.getString("ADDRESS");
                                                            if (data.equals("null") || data.equals("")) {
                                                                pm_address1.setText("-");
                                                                tvprimarycontactmap.setVisibility(View.GONE);
                                                            } else {
                                                                primaddress = primaddress + data + ", ";
                                                                pm_address1.setText(data);
                                                                tvprimarycontactmap.setVisibility(View.VISIBLE);
                                                            }

                                                            data = jobj_primary_emergency_address.getString("STREET");
                                                            if (data.equals("null") || data.equals("")) {
                                                                pm_address2.setText("-");
                                                            } else {
                                                                primaddress = primaddress + data + ", ";
                                                                pm_address2.setText(data);

                                                            }

                                                            data = jobj_primary_emergency_address.getString("CITY");
                                                            if (data.equals("null") || data.equals("")) {
                                                                pm_city.setText("-");
                                                            } else {
                                                                primaddress = primaddress + data + ", ";
                                                                pm_city.setText(data);
                                                            }

                                                            data = jobj_primary_emergency_address.getString("STATE");
                                                            if (data.equals("null") || data.equals("")) {
                                                                pm_state.setText("-");
                                                            } else {
                                                                pm_state.setText(data);
                                                            }
                                                            data = jobj_primary_emergency_address.getString("ZIPCODE");
                                                            if (data.equals("null") || data.equals("")) {
                                                                pm_zip.setText("-");
                                                            } else {
                                                                primaddress = primaddress + data + ", ";
                                                                pm_zip.setText(data);
                                                            }
                                                            // Same exact-"Y" rule as the mailing toggle.
                                                            data = jobj_primary_emergency_address.getString("SAME_AS_HOME_ADDR");
                                                            if (data.equals("Y")) {
                                                                pectoggleButton.setChecked(true);
                                                            } else {
                                                                pectoggleButton.setChecked(false);
                                                            }
                                                            // With no USER_NAME, the mail icon is hidden and
                                                            // AppData.fromuser_list[0] keeps whatever it held
                                                            // before. Otherwise the name is shown and written
                                                            // there, replacing any earlier value.
                                                            data = jobj_primary_emergency_address.getString("USER_NAME");
                                                            if (data.equals("null") || data.equals("")) {
                                                                tvpecusername.setText("-");
                                                                iv_primary_emrgncy_cntct_mail.setVisibility(View.GONE);

                                                            } else {
                                                                tvpecusername.setText(data);
                                                                AppData.fromuser_list[0] = data;
                                                                iv_primary_emrgncy_cntct_mail.setVisibility(View.VISIBLE);

                                                            }
                                                        }

                                                        // The secondary contact has the same fields as the
                                                        // primary block. Its first address line goes to
                                                        // tvaddresssec and its username to
                                                        // AppData.Secondarycontactuserlist[0].
                                                        if (jarr_secondary_emergency_address.length() > 0) {
                                                            JSONObject jobj_secondary_emergency_address = jarr_secondary_emergency_address.getJSONObject(0);
                                                            data = jobj_secondary_emergency_address.getString("FIRST_NAME");
                                                            if (data.equals("null") || data.equals("")) {
                                                                sc_first_name.setText("-");
                                                            } else {
                                                                sc_first_name.setText(data);
                                                            }
                                                            data = jobj_secondary_emergency_address.getString("LAST_NAME");
                                                            if (data.equals("null") || data.equals("")) {
                                                                sc_last_name.setText("-");
                                                            } else {
                                                                sc_last_name.setText(data);
                                                            }
                                                            data = jobj_secondary_emergency_address.getString("HOME_PHONE");
                                                            if (data.equals("null") || data.equals("")) {
                                                                sc_homephone.setText("-");
                                                            } else {
                                                                sc_homephone.setText(data);
                                                            }
                                                            data = jobj_secondary_emergency_address.getString("WORK_PHONE");
                                                            if (data.equals("null") || data.equals("")) {
                                                                sc_workphone.setText("-");
                                                            } else {
                                                                sc_workphone.setText(data);
                                                            }
                                                            data = jobj_secondary_emergency_address.getString("CELL_PHONE");
                                                            if (data.equals("null") || data.equals("")) {
                                                                sc_cellphone.setText("-");
                                                            } else {
                                                                sc_cellphone.setText(data);
                                                            }
                                                            data = jobj_secondary_emergency_address.getString("EMAIL");
                                                            if (data.equals("null") || data.equals("")) {
                                                                sc_email.setText("-");
                                                            } else {
                                                                sc_email.setText(data);
                                                            }
                                                            data = jobj_secondary_emergency_address.getString("CUSTODY");
                                                            if (data.equals("null") || data.equals("")) {
                                                                sc_custody.setText("-");
                                                            } else {
                                                                sc_custody.setText(data);
                                                            }
                                                            data = jobj_secondary_emergency_address.getString("PORTAL_USER");
                                                            if (data.equals("null") || data.equals("")) {
                                                                sc_portal_user.setText("-");
                                                            } else {
                                                                sc_portal_user.setText(data);
                                                            }

                                                            // The secondary map link is shown only when ADDRESS
                                                            // is present, as for the other blocks. All five
                                                            // address parts, including STATE, feed seconaddress
                                                            // in order.
                                                            data = jobj_secondary_emergency_address.getString("ADDRESS");
                                                            if (data.equals("null") || data.equals("")) {
                                                                tvaddresssec.setText("-");
                                                                tvprimarycontactmap_em.setVisibility(View.GONE);
                                                            } else {
                                                                seconaddress = seconaddress + data + ", ";
                                                                tvaddresssec.setText(data);
                                                                tvprimarycontactmap_em.setVisibility(View.VISIBLE);

                                                            }
                                                            data = jobj_secondary_emergency_address.getString("STREET");
                                                            if (data.equals("null") || data.equals("")) {
                                                                sc_address2.setText("-");
                                                            } else {
                                                                seconaddress = seconaddress + data + ", ";
                                                                sc_address2.setText(data);
                                                            }

                                                            data = jobj_secondary_emergency_address.getString("CITY");
                                                            if (data.equals("null") || data.equals("")) {
                                                                sc_city.setText("-");
                                                            } else {
                                                                seconaddress = seconaddress + data + ", ";
                                                                sc_city.setText(data);
                                                            }

                                                            data = jobj_secondary_emergency_address.getString("STATE");
                                                            if (data.equals("null") || data.equals("")) {
                                                                sc_state.setText("-");
                                                            } else {
                                                                seconaddress = seconaddress + data + ", ";
                                                                sc_state.setText(data);
                                                            }

                                                            data = jobj_secondary_emergency_address.getString("ZIPCODE");
                                                            if (data.equals("null") || data.equals("")) {
                                                                sc_zip.setText("-");
                                                            } else {
                                                                seconaddress = seconaddress + data + ", ";
                                                                sc_zip.setText(data);
                                                            }
                                                            // Exact "Y" check again, this time for the secondary
                                                            // toggle.
                                                            data = jobj_secondary_emergency_address.getString("SAME_AS_HOME_ADDR");
                                                            if (data.equals("Y")) {
                                                                toggleButton2_em.setChecked(true);
                                                            } else {
                                                                toggleButton2_em.setChecked(false);
                                                            }
                                                            // Hides the secondary mail icon when USER_NAME is
                                                            // absent and leaves the stored name untouched.
                                                            // Otherwise it shows the icon and overwrites
                                                            // AppData.Secondarycontactuserlist[0] with the name.
                                                            data = jobj_secondary_emergency_address.getString("USER_NAME");
                                                            if (data.equals("null") || data.equals("")) {
                                                                tvusername_em.setText("-");
                                                                ivsecondaryemrgncycontact.setVisibility(View.GONE);

                                                            } else {
                                                                ivsecondaryemrgncycontact.setVisibility(View.VISIBLE);
                                                                tvusername_em.setText(data);
                                                                AppData.Secondarycontactuserlist[0] = data;

                                                            }
                                                        }
                                                        // OTHER_CONTACT is required in each content element.
                                                        // If the key is missing, getJSONArray throws after
                                                        // the four fixed blocks have already been filled.
                                                        JSONArray OTHER_CONTACT = jobj_tab_content.getJSONArray("OTHER_CONTACT");
                                                        if (OTHER_CONTACT.length() > 0) {
                                                            // Earlier rows are removed only when the new array
                                                            // has entries. An empty OTHER_CONTACT array leaves
                                                            // any rows already in ln_customaddress in place.
                                                            ln_customaddress.removeAllViews();

                                                            for (int k = 0; k < OTHER_CONTACT.length(); k++) {
                                                                // Map string for this contact only. It starts empty
                                                                // on each pass, so contacts never share address
                                                                // parts.
                                                                String customaddress = "";

                                                                JSONObject jobj = OTHER_CONTACT.getJSONObject(k);

                                                                // Builds the contact's header: full width, content
                                                                // height, white background, blue text. The text is
                                                                // the RELATIONSHIP value, read with getString, so a
                                                                // JSON null shows as "null" and a missing key throws
                                                                // into the catch block.
                                                                LinearLayout.LayoutParams tab_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                                                                final TextView tv_tab = new TextView(getActivity());
                                                                tv_tab.setLayoutParams(tab_params);
                                                                tv_tab.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                                                // Padding is 10dp left, 5dp top, 0 right and 10dp
                                                                // bottom; PixelUtil.dpToPx converts each value to
                                                                // pixels for the current screen.
                                                                tv_tab.setPadding(PixelUtil.dpToPx(getActivity(), 10), PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 10));
                                                                tv_tab.setTextColor(Color.parseColor("#1483B6"));
                                                                tv_tab.setText(jobj.getString("RELATIONSHIP"));
                                                                ln_customaddress.addView(tv_tab);

                                                                // Divider between the header and the details. Its
                                                                // height of 2 in LayoutParams is in raw pixels, not
                                                                // dp, and it spans the full width.
                                                                View vv = new View(getActivity());
                                                                LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                                                                vv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.LightBlack_border));
                                                                vv.setLayoutParams(view_params);
                                                                ln_customaddress.addView(vv);

                                                                // Inflated with a null parent, so the root's layout
                                                                // XML attributes are not turned into layout params.
                                                                // ln_customaddress supplies default params when the
                                                                // view is added below.
                                                                View v = getActivity().getLayoutInflater().inflate(R.layout.custom_address_contacts_row, null);

                                                                // The details start hidden; tapping the header
                                                                // toggles them.
                                                                final LinearLayout ln_customaddress_row = (LinearLayout) v.findViewById(R.id.ln_customaddress_row);
                                                                ln_customaddress_row.setVisibility(View.GONE);

                                                                // Looked up on the row view v, not on the activity.
                                                                // The row reuses the secondary contact's IDs, and
                                                                // scoping the lookup to v makes these fields point
                                                                // at this row's own views.
                                                                final TextView customsc_first_name = (TextView) v.findViewById(R.id.tvfirstname_em);
                                                                final TextView customsc_last_name = (TextView) v.findViewById(R.id.tvlastname_em);
                                                                final TextView customsc_homephone = (TextView) v.findViewById(R.id.tvhomephone_em);
                                                                final TextView customsc_workphone = (TextView) v.findViewById(R.id.tvworkphone_em);
                                                                final TextView customsc_cellphone = (TextView) v.findViewById(R.id.tvcellormobilephone_em);
                                                                final TextView customsc_email = (TextView) v.findViewById(R.id.tvemail_em);
                                                                final TextView customsc_address2 = (TextView) v.findViewById(R.id.tvaddressline2pec_sec);
                                                                final TextView customsc_city = (TextView) v.findViewById(R.id.tvmailaddresscitypec_sec);
                                                                final TextView customsc_state = (TextView) v.findViewById(R.id.tvmailaddressstatepec_sec);
                                                                final TextView customsc_zip = (TextView) v.findViewById(R.id.tvmailaddresszippec_sec);
                                                                final TextView customtvaddresssec = (TextView) v.findViewById(R.id.tvaddresslin1pec_sec);
                                                                final TextView customsc_custody = (TextView) v.findViewById(R.id.tvcustodyofstudent_em);
                                                                final TextView customsc_portal_user = (TextView) v.findViewById(R.id.tvportaluser_em);
                                                                final TextView customtvprimarycontactmap_em = (TextView) v.findViewById(R.id.tvSeconderyEmrgncyCont);
                                                                final TextView customtvusername_em = (TextView) v.findViewById(R.id.tvusername_em);
                                                                final ImageView customivsecondaryemrgncycontact = (ImageView) v.findViewById(R.id.ivsecondaryemrgncycontact);

                                                                // Same "null"-or-empty rule as the fixed blocks:
                                                                // each absent field is shown as "-".
                                                                data = jobj.getString("FIRST_NAME");
                                                                if (data.equals("null") || data.equals("")) {
                                                                    customsc_first_name.setText("-");
                                                                } else {
                                                                    customsc_first_name.setText(data);
                                                                }
                                                                data = jobj.getString("LAST_NAME");
                                                                if (data.equals("null") || data.equals("")) {
                                                                    customsc_last_name.setText("-");
                                                                } else {
                                                                    customsc_last_name.setText(data);
                                                                }
                                                                data = jobj.getString("HOME_PHONE");
                                                                if (data.equals("null") || data.equals("")) {
                                                                    customsc_homephone.setText("-");
                                                                } else {
                                                                    customsc_homephone.setText(data);
                                                                }
                                                                data = jobj.getString("WORK_PHONE");
                                                                if (data.equals("null") || data.equals("")) {
                                                                    customsc_workphone.setText("-");
                                                                } else {
                                                                    customsc_workphone.setText(data);
                                                                }
                                                                data = jobj.getString("CELL_PHONE");
                                                                if (data.equals("null") || data.equals("")) {
                                                                    customsc_cellphone.setText("-");
                                                                } else {
                                                                    customsc_cellphone.setText(data);
                                                                }
                                                                data = jobj.getString("EMAIL");
                                                                if (data.equals("null") || data.equals("")) {
                                                                    customsc_email.setText("-");
                                                                } else {
                                                                    customsc_email.setText(data);
                                                                }

                                                                data = jobj.getString("CUSTODY");
                                                                if (data.equals("null") || data.equals("")) {
                                                                    customsc_custody.setText("-");
                                                                } else {
                                                                    customsc_custody.setText(data);
                                                                }
                                                                data = jobj.getString("PORTAL_USER");
                                                                if (data.equals("null") || data.equals("")) {
                                                                    customsc_portal_user.setText("-");
                                                                } else {
                                                                    customsc_portal_user.setText(data);
                                                                }

                                                                // ADDRESS alone controls this row's map link
                                                                // visibility. ADDRESS, STREET, CITY, STATE and
                                                                // ZIPCODE are appended to customaddress in that
                                                                // order.
                                                                data = jobj.getString("ADDRESS");
                                                                if (data.equals("null") || data.equals("")) {
                                                                    customtvaddresssec.setText("-");
                                                                    customtvprimarycontactmap_em.setVisibility(View.GONE);
                                                                } else {
                                                                    customaddress = customaddress + data + ", ";
                                                                    customtvaddresssec.setText(data);
                                                                    customtvprimarycontactmap_em.setVisibility(View.VISIBLE);
                                                                }
                                                                data = jobj.getString("STREET");
                                                                if (data.equals("null") || data.equals("")) {
                                                                    customsc_address2.setText("-");
                                                                } else {
                                                                    customaddress = customaddress + data + ", ";
                                                                    customsc_address2.setText(data);
                                                                }

                                                                data = jobj.getString("CITY");
                                                                if (data.equals("null") || data.equals("")) {
                                                                    customsc_city.setText("-");
                                                                } else {
                                                                    customaddress = customaddress + data + ", ";
                                                                    customsc_city.setText(data);
                                                                }

                                                                data = jobj.getString("STATE");
                                                                if (data.equals("null") || data.equals("")) {
                                                                    customsc_state.setText("-");
                                                                } else {
                                                                    customaddress = customaddress + data + ", ";
                                                                    customsc_state.setText(data);
                                                                }

                                                                data = jobj.getString("ZIPCODE");
                                                                if (data.equals("null") || data.equals("")) {
                                                                    customsc_zip.setText("-");
                                                                } else {
                                                                    customaddress = customaddress + data + ", ";
                                                                    customsc_zip.setText(data);
                                                                }

                                                                // The row's mail icon is shown only when USER_NAME
                                                                // is present. Unlike the fixed contacts, the name is
                                                                // not stored in AppData; the icon's listener reads
                                                                // it from the row's text view at click time.
                                                                data = jobj.getString("USER_NAME");
                                                                if (data.equals("null") || data.equals("")) {
                                                                    customtvusername_em.setText("-");
                                                                    customivsecondaryemrgncycontact.setVisibility(View.GONE);

                                                                } else {
                                                                    customivsecondaryemrgncycontact.setVisibility(View.VISIBLE);
                                                                    customtvusername_em.setText(data);
                                                                }

                                                                // customaddress is reassigned above, so the
                                                                // anonymous listener needs a final copy to capture.
                                                                // The copy fixes this row's address for its map
                                                                // click.
                                                                final String finalcustomaddress = customaddress;

                                                                // Expands or collapses this row's details. Each
                                                                // header's listener captures only its own row, so
                                                                // rows toggle independently.
                                                                tv_tab.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        if(ln_customaddress_row.getVisibility() == View.VISIBLE) {
                                                                            ln_customaddress_row.setVisibility(View.GONE);
                                                                        } else {
                                                                            ln_customaddress_row.setVisibility(View.VISIBLE);
                                                                        }
                                                                    }
                                                                });

                                                                // Opens WebviewMap for this contact. With
                                                                // customaddress "5 Oak Rd, Townsville, ", the
                                                                // "keyadd" extra is "5 Oak Rd, Townsville"; an empty
                                                                // string stays empty.
                                                                customtvprimarycontactmap_em.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        String add = "";
                                                                        if (finalcustomaddress.length() > 0) {
                                                                            add = finalcustomaddress.substring(0, finalcustomaddress.length() - 2);
                                                                        }
                                                                        Intent i = new Intent(getActivity(), WebviewMap.class);
                                                                        i.putExtra("keyadd", add);
                                                                        startActivity(i);

                                                                    }
                                                                });

                                                                // Opens the compose screen in "customcontact" mode
                                                                // and passes this row's username as "customuser".
                                                                // The icon is hidden when USER_NAME is absent, so
                                                                // the "-" placeholder is not sent from a visible
                                                                // icon.
                                                                customivsecondaryemrgncycontact.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        Intent i = new Intent(getActivity(), Teacher_Compose_Mail.class);
                                                                        i.putExtra("MAILID", "");
                                                                        i.putExtra("id", 3);
                                                                        i.putExtra("MESSAGE_VIEW_MODE", "customcontact");
                                                                        i.putExtra("customuser", customtvusername_em.getText().toString());
                                                                        startActivity(i);
                                                                    }
                                                                });

                                                                // Each contact's views are added as header, divider,
                                                                // details row, so every header sits directly above
                                                                // its own details.
                                                                ln_customaddress.addView(v);
                                                            }
                                                        }
                                                    }
                                                }


                                                // Ends the tab walk after the first matching tab
                                                // with tab_success "1", even when its content array
                                                // was empty. Later tabs are not read.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any parse error is printed, shown to the user as a long toast with the
                        // exception message if the fragment is still attached, and sent as a
                        // crash report tagged with this class name.
                        e.printStackTrace();
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(getActivity(), Student_Address_and_Contacts_Info.class.getSimpleName(), e);
                    }
                    // Runs after the try/catch, so the dialog is hidden after a successful parse
                    // and after a parse error alike.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                // Volley calls this for timeouts, HTTP errors and unparsable responses. It returns
                // at once when the fragment has no activity, because the refresh fragment needs
                // one; in that case the dialog is left as it is.
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    if (getActivity() == null) {
                        return;
                    }
                    // Shows the refresh fragment with the network-error message, in the same
                    // container used for the offline case.
                    MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.lnstudent_add_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {

                // Adds an Authorization header whose whole value is AppData.authtoken, but only
                // when that is non-null. With a null token the request goes out with no extra
                // headers.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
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

    /**
     * Shows the dialog only if it is not already showing, so repeated calls do not stack.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Dismisses the dialog only if it is showing, so a second call does nothing.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
