/*
 * Shows the student's addresses and contacts, read-only, from stu_info.php. onActivityCreated
 * builds the URL from AppData and calls get_address_contact_info. That method finds the matching
 * tab in the reply and passes its first content entry to showAddressesAndContacts. Every field
 * goes through show, which writes the view and returns a piece of the address. mapLink uses that
 * address to show or hide each map link. Other contacts get a collapsible row each, filled by
 * showContact.
 */
package gartedor.com.StudentActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.TeacherActivity.WebviewMap;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The student's own "Addresses & Contacts" tab in Student_Info: home and mailing addresses, the
 * primary and secondary emergency contacts and the other contacts, read from stu_info.php. The
 * student only reads them here; map links open WebviewMap with the address in "keyadd".
 */
public class Student_Address_and_Contacts_Info extends Fragment {

    private final String TAG = Student_Address_and_Contacts_Info.class.getSimpleName();
    private ProgressDialog dialog;
    private LinearLayout ln_refresh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.parent_student_info_address_and_contacts, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the process-wide handler for uncaught exceptions each time the fragment's
        // activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        dialog = MyCustomProgressDialog.ctor(getActivity());
        dialog.setCancelable(false);
        // Holds the refresh fragment shown when the load cannot be made or fails.
        ln_refresh = (LinearLayout) getView().findViewById(R.id.lnstudent_add_refresh);

        // The ids are joined into the query string as they are, with no URL encoding.
        String address_contact_info_url = AppData.host + "/webservice/student/stu_info.php?school_id=" + AppData.SCHOOL_ID
                + "&syear=" + AppData.studentcurrentschoolyear + "&student_id=" + AppData.STUDENT_ID;
        get_address_contact_info(address_contact_info_url);
    }

    private void get_address_contact_info(String address_contact_info_url) {
        // When offline, the refresh view is shown and no request is made.
        if (!Util.isConnected(getActivity())) {
            MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.lnstudent_add_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, address_contact_info_url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // tab_data is read before the success flag is checked, so a reply without
                        // it goes to the catch even when the flag is not "1".
                        JSONArray tab_data = response.getJSONArray("tab_data");
                        if (response.getString("tab_data_success").equals("1")) {
                            for (int i = 0; i < tab_data.length(); i++) {
                                JSONObject jobjtab_data = tab_data.getJSONObject(i);
                                // Html.fromHtml decodes entities, so a name sent as "Addresses
                                // &amp; Contacts" still matches.
                                String tab_name = Html.fromHtml(jobjtab_data.getString("tab_name").trim()).toString();
                                if (tab_name.equalsIgnoreCase("Addresses & Contacts") && jobjtab_data.has("tab_success")
                                        && jobjtab_data.getString("tab_success").trim().equals("1")) {
                                    JSONArray jarrtab_content = jobjtab_data.getJSONArray("tab_content");
                                    // Only the first content entry is shown; an empty array leaves
                                    // the layout as inflated.
                                    if (jarrtab_content.length() > 0)
                                        showAddressesAndContacts(jarrtab_content.getJSONObject(0));
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(getActivity(), TAG, e);
                    }
                    // Runs after the catch, so the dialog closes even when parsing fails.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    try {
                        // Guarded because the fragment may no longer be attached when the error
                        // arrives.
                        MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.lnstudent_add_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(), TAG, e);
                    }
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    // The Authorization header is sent only when a token has been stored.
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
     * Fills the fixed blocks of the layout from the first content entry; each OTHER_CONTACT gets a
     * custom_address_contacts_row, opened and closed by tapping its relationship.
     */
    private void showAddressesAndContacts(JSONObject jobj_main) throws Exception {
        View root = getView();
        // HOME_ADDRESS, MAIL_ADDRESS and OTHER_CONTACT must be present or getJSONArray throws; the
        // two emergency contacts are checked with has first.
        JSONArray home = jobj_main.getJSONArray("HOME_ADDRESS");
        if (home.length() > 0) {
            JSONObject jobj = home.getJSONObject(0);
            // The map address is the joined non-empty parts: for example, ADDRESS "1 Main" and
            // CITY "Town", with the rest empty, give "1 Main, Town, ".
            String address = show(root, R.id.tvaddressline1, jobj, "ADDRESS") + show(root, R.id.tvaddressline2, jobj, "STREET")
                    + show(root, R.id.tvcity, jobj, "CITY") + show(root, R.id.tvstate, jobj, "STATE") + show(root, R.id.tvzip, jobj, "ZIPCODE");
            show(root, R.id.tvschoolbuspickup, jobj, "BUS_PICKUP");
            show(root, R.id.tvschoolbusdropoff, jobj, "BUS_DROPOFF");
            show(root, R.id.tvbusno, jobj, "BUS_NO");
            mapLink((TextView) root.findViewById(R.id.tvhomeaddressmapit), address);
        }
        JSONArray mail = jobj_main.getJSONArray("MAIL_ADDRESS");
        if (mail.length() > 0) {
            JSONObject jobj = mail.getJSONObject(0);
            String address = show(root, R.id.tvmailingaddressline1, jobj, "ADDRESS") + show(root, R.id.tvmailingaddressline2, jobj, "STREET")
                    + show(root, R.id.tvmailaddresscity, jobj, "CITY") + show(root, R.id.tvmailaddressstate, jobj, "STATE") + show(root, R.id.tvmailaddresszip, jobj, "ZIPCODE");
            ((ToggleButton) root.findViewById(R.id.mailaddresstoggleButton)).setChecked(jobj.getString("SAME_AS_HOME_ADDR").equals("Y"));
            mapLink((TextView) root.findViewById(R.id.tvmailaddressmapit), address);
        }
        if (jobj_main.has("PRIMARY_EMERGENCY_CONTACT") && jobj_main.getJSONArray("PRIMARY_EMERGENCY_CONTACT").length() > 0) {
            JSONObject jobj = jobj_main.getJSONArray("PRIMARY_EMERGENCY_CONTACT").getJSONObject(0);
            show(root, R.id.tvrelationship, jobj, "RELATIONSHIP");
            show(root, R.id.tvfirstname, jobj, "FIRST_NAME");
            show(root, R.id.tvlastname, jobj, "LAST_NAME");
            show(root, R.id.tvhomephone, jobj, "HOME_PHONE");
            show(root, R.id.tvworkphone, jobj, "WORK_PHONE");
            show(root, R.id.tvcellormobilephone, jobj, "CELL_PHONE");
            show(root, R.id.tvpemail, jobj, "EMAIL");
            show(root, R.id.tvcustodyofstudent, jobj, "CUSTODY");
            show(root, R.id.tvportaluser, jobj, "PORTAL_USER");
            show(root, R.id.tvpecusername, jobj, "USER_NAME");
            String address = show(root, R.id.tvaddresslin1pec, jobj, "ADDRESS") + show(root, R.id.tvaddressline2pec, jobj, "STREET")
                    + show(root, R.id.tvmailaddresscitypec, jobj, "CITY") + show(root, R.id.tvmailaddressstatepec, jobj, "STATE") + show(root, R.id.tvmailaddresszippec, jobj, "ZIPCODE");
            ((ToggleButton) root.findViewById(R.id.pectoggleButton)).setChecked(jobj.getString("SAME_AS_HOME_ADDR").equals("Y"));
            mapLink((TextView) root.findViewById(R.id.tvPrimaryEmrgncyCont), address);
        }
        if (jobj_main.has("SECONDARY_EMERGENCY_CONTACT") && jobj_main.getJSONArray("SECONDARY_EMERGENCY_CONTACT").length() > 0) {
            // The secondary contact is written into the fragment's own views with the ids that
            // showContact uses.
            showContact(root, jobj_main.getJSONArray("SECONDARY_EMERGENCY_CONTACT").getJSONObject(0));
            ((ToggleButton) root.findViewById(R.id.toggleButton2_em)).setChecked(jobj_main.getJSONArray("SECONDARY_EMERGENCY_CONTACT").getJSONObject(0).getString("SAME_AS_HOME_ADDR").equals("Y"));
        }
        LinearLayout ln_customaddress = (LinearLayout) root.findViewById(R.id.ln_customaddress);
        // Cleared first, so a reload does not stack the rows for other contacts.
        ln_customaddress.removeAllViews();
        JSONArray other_contact = jobj_main.getJSONArray("OTHER_CONTACT");
        for (int k = 0; k < other_contact.length(); k++) {
            // Inflated against the container for its layout params but not attached, so that the
            // relationship label can be added above it.
            View v = getActivity().getLayoutInflater().inflate(R.layout.custom_address_contacts_row, ln_customaddress, false);
            final View ln_customaddress_row = v.findViewById(R.id.ln_customaddress_row);
            // Each other-contact row starts collapsed.
            ln_customaddress_row.setVisibility(View.GONE);
            TextView tv_tab = new TextView(getActivity());
            // An opaque blue, given as ARGB, so the label reads as a link.
            tv_tab.setTextColor(0xFF1483B6);
            tv_tab.setText(other_contact.getJSONObject(k).getString("RELATIONSHIP"));
            tv_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap flips only its own row, captured in the final local.
                    ln_customaddress_row.setVisibility(ln_customaddress_row.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
            // Looks up the ids inside this row, so each contact fills its own copy of the views.
            showContact(v, other_contact.getJSONObject(k));
            ln_customaddress.addView(tv_tab);
            ln_customaddress.addView(v);
        }
    }

    /**
     * The secondary emergency contact and each other contact share these view ids.
     */
    private void showContact(View root, JSONObject jobj) throws Exception {
        show(root, R.id.tvsecndryrelationship, jobj, "RELATIONSHIP");
        show(root, R.id.tvfirstname_em, jobj, "FIRST_NAME");
        show(root, R.id.tvlastname_em, jobj, "LAST_NAME");
        show(root, R.id.tvhomephone_em, jobj, "HOME_PHONE");
        show(root, R.id.tvworkphone_em, jobj, "WORK_PHONE");
        show(root, R.id.tvcellormobilephone_em, jobj, "CELL_PHONE");
        show(root, R.id.tvemail_em, jobj, "EMAIL");
        show(root, R.id.tvcustodyofstudent_em, jobj, "CUSTODY");
        show(root, R.id.tvportaluser_em, jobj, "PORTAL_USER");
        show(root, R.id.tvusername_em, jobj, "USER_NAME");
        String address = show(root, R.id.tvaddresslin1pec_sec, jobj, "ADDRESS") + show(root, R.id.tvaddressline2pec_sec, jobj, "STREET")
                + show(root, R.id.tvmailaddresscitypec_sec, jobj, "CITY") + show(root, R.id.tvmailaddressstatepec_sec, jobj, "STATE") + show(root, R.id.tvmailaddresszippec_sec, jobj, "ZIPCODE");
        mapLink((TextView) root.findViewById(R.id.tvSeconderyEmrgncyCont), address);
    }

    /**
     * Shows the value under key, or "-" when it is missing, empty or "null". Returns "value, " for
     * the map address, or "" when there is none.
     */
    private String show(View root, int id, JSONObject jobj, String key) {
        // optString gives "" for a missing key; a JSON null comes back as the text "null", which
        // is why both are treated as absent.
        String data = jobj.optString(key, "");
        boolean present = !data.equals("null") && !data.equals("");
        ((TextView) root.findViewById(id)).setText(present ? data : "-");
        // The trailing ", " lets the parts be joined; mapLink strips the final one.
        return present ? data + ", " : "";
    }

    /**
     * The link shows only when there is an address; it hands WebviewMap the address without its
     * last ", ".
     */
    private void mapLink(TextView tvmap, final String address) {
        // The link shows only when at least one address part was present.
        tvmap.setVisibility(address.length() > 0 ? View.VISIBLE : View.GONE);
        tvmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), WebviewMap.class);
                // Drops the last ", ": "1 Main, Town, " becomes "1 Main, Town". The link is hidden
                // when the address is empty, so the string is at least two characters long.
                i.putExtra("keyadd", address.substring(0, address.length() - 2));
                startActivity(i);
            }
        });
    }

    /**
     * Checked so that show is not called on a dialog that is already visible.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Checked so that dismiss runs only on a dialog that is showing.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
