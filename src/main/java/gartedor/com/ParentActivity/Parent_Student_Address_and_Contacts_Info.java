/*
 * Shows a student's home and mailing addresses, primary and secondary emergency contacts and a
 * variable list of other contacts, and lets a parent edit, add or delete them. onActivityCreated
 * binds every view through the activity, builds a base query URL from AppData and
 * Parent_Student_Info.id, keeps it in customurl and starts get_address_contact_info. That loader
 * fills read-only labels and matching inputs, the relationship spinners, the row ids and the
 * comma-joined map addresses. It also builds one inflated row per other contact. Edit icons swap
 * labels for inputs. Each save validates, URL-encodes, appends an action_type to customurl and
 * sends it through saveHomeAndMailAddress, whose success reopens Parent_Student_Info so the screen
 * reloads.
 */
package gartedor.com.ParentActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gartedor.com.Model.SetGetEditText;
import gartedor.com.Model.SetGetSingleCheckbox;
import gartedor.com.Model.SetGetSpinner;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.PixelUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.TeacherActivity.WebviewMap;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

// Address and emergency contact screen for a parent's student: binds views, loads the
// address data, and wires the edit, save, add and map actions.
//
// Fragment showing the student's home and mailing addresses and the emergency and other contacts.
@SuppressWarnings("deprecation")
public class Parent_Student_Address_and_Contacts_Info extends Fragment {

    /**
     * Tag handed to VolleyLog in both error listeners; it carries the simple class name so log
     * lines from this screen can be told apart from other fragments.
     */
    private final String TAG = Parent_Student_Address_and_Contacts_Info.class.getSimpleName();
    /**
     * Single progress dialog created in onActivityCreated and shared by the initial load and by
     * every add, update and delete request; showpDialog and hidepDialog are the only places that
     * open or close it.
     */
    private ProgressDialog dialog;

    /**
     * Read-only labels. The loader writes each server value here, or "-" when the value is
     * missing. The home_ and mail_ labels come from HOME_ADDRESS and MAIL_ADDRESS, the pm_ labels
     * from PRIMARY_EMERGENCY_CONTACT and the sc_ labels from SECONDARY_EMERGENCY_CONTACT. The edit
     * icons set them to GONE when their section switches to inputs.
     */
    private TextView home_address1, home_address2, home_city, home_state, home_zip, home_bus_no, home_bus_pck_up, home_bus_drop,  pm_first_name, pm_last_name, pm_custody,
            pm_portal_user, pm_email, pm_homephone, pm_cellphone, pm_workphone, pm_address1, pm_address2, pm_city, pm_state, pm_zip, sc_first_name, sc_last_name, sc_custody, sc_portal_user, sc_email,
            sc_homephone, sc_cellphone, sc_workphone, sc_address2, sc_city, sc_state, sc_zip, mail_address1, mail_address2, mail_city, mail_state, mail_zip;

    /**
     * Every checkbox here has a listener that mirrors its checked state into a String flag, "Y"
     * when checked and "" when not, and the save URLs send those flags rather than reading the
     * boxes. The loader sets the flag and then calls setChecked, so flag and box agree after a
     * load.
     */
    private CheckBox chkbuspickup, chkbusdropoff, chk_primary_Custody_of_Student, chk_primary_portal_user, chk_secondary_Custody_of_Student, chk_secondary_portaluser, addchkbuspickup,
            addchkbusdropoff;
    /**
     * Save buttons for the four fixed sections; each stays hidden until its section's edit icon is
     * tapped, and each one builds its own action_type URL before calling saveHomeAndMailAddress.
     */
    private Button  btn_home_addresssave, btn_primemg_cntctssave, btn_secondary_cntctssave, btn_mail_addresssave;

    /**
     * These start as empty strings, not null, so reading one before assignment yields "" rather
     * than a null reference.
     * data is a shared scratch value that is overwritten for each field in turn. A test on it
     * refers only to the field read just before.
     */
    private String data = "", buspickup = "", busdroff = "", primarycasestudy = "", secondarycasestudy = "", add_custoday = "", addbuspickup = "", addbusdroff = "", add_emg_contact = "";
    /**
     * The address accumulators hold comma-joined parts for the map links.
     */
    private String homeaddress = "", mailingaddress = "", primaddress = "", seconaddress = "";

    /**
     * Base GET URL holding the parent, student, school year, school and profile parameters. Every
     * add, update and delete appends its own "&action_type=..." and fields to this string, so it
     * has to be assigned in onActivityCreated before any save handler can send a correct request.
     */
    private String customurl="";

    /**
     * The loader checks each of these from a SAME_AS_HOME_ADDR value of exactly "Y"; none of the
     * three has a listener in this class, so they only display the server flag.
     */
    private ToggleButton pectoggleButton, mailaddresstoggleButton, toggleButton2_em;
    /**
     * Map links and relationship labels. The map links are made visible only when the matching
     * ADDRESS value is present, and each opens WebviewMap with the address accumulated for its
     * section.
     */
    private TextView tvusername_em, tvprimarycontactmap_em, tvpecusername,
            tvhomeaddressmapit, tvmailaddressmapit, tvprimarycontactmap, tvrelationship, tvsecndryrelationship, tvaddresssec;


    /**
     * Edit icons per section. The loader shows or hides the four fixed ones from the tab's
     * can_edit value, and each icon hides itself once tapped, so a section stays in edit mode
     * until the screen is reloaded.
     */
    private ImageView iv_edit_student_mail_address, iv_edit_student_secondary_emgcy, iv_edit_student_primary_emgcy,
            iv_edit_student_home_address, iv_primary_emrgncy_cntct_mail, ivsecondaryemrgncycontact;
    /**
     * ln_refresh hosts the refresh fragment shown when loading fails or the device is offline, and
     * ln_customaddress is the container that the loader clears and refills with one header,
     * divider and detail row per other contact.
     */
    private LinearLayout ln_primary_toggle,ln_add_contact, ln_secondary_toggle,ln_mail_toggle,ln_refresh, ln_customaddress,
            addln_address_row, addln_same_as_home_address;
    /**
     * These spinners receive adapters only inside the load response, built from the primary,
     * secondary and other relationship option arrays sent by the server; their selections are then
     * set by matching the stored relationship text.
     */
    private Spinner sp_relationship,sp_secndryrelationship,addsp_secndryrelationship;
    /**
     * Edit inputs for every section. The loader prefills them with the server values, or "" for
     * missing ones, so an edit starts from the current data. The add-contact inputs (addet_) start
     * empty unless the same-as-home toggle copies the home address into them.
     */
    private EditText addet_secondry_addresscity, addet_secondry_addressstate, et_city, et_state, et_zip, et_busno, addet_busno,
            addet_secondry_addresszip, addet_secondry_email, addet_secondry_firstname, addet_secondry_homephone, addet_secondry_lastname, addet_secondry_mobilephone,
            addet_secondry_workphone,addet_secondry_addressline1,addet_secondry_addressline2, et_address_line1,et_address_line2, et_mailaddress1, et_mailaddress2,
            et_mailaddresscity, et_mailaddressstate, et_mailaddresszip, et_prim_firstname, et_prim_lastname, et_prim_email, et_prim_home_phone, et_prim_mobile_phone, et_prim_work_phone,
            et_prim_addressline1, et_prim_addressline2, et_prim_addresscity, et_prim_addressstate, et_prim_addresszip, et_prim_relationship, et_secondry_firstname,
            et_secondry_lastname, et_secondry_email, et_secondry_mobilephone, et_secondry_workphone, et_secondry_homephone, et_secondry_addressstate, et_secondry_addresscity, et_secondry_addressline2, et_secondry_addressline1, et_secondry_address, et_secondry_addresszip,
            et_secondaty_relationship;

    /**
     * Copies of the loaded home address and bus values, with missing values stored as "", kept so
     * the add-contact toggle can copy the home address into the new contact's inputs without
     * reading the home EditTexts, which the user may have changed.
     */
    private String hm_addrline1 = "", hm_addrline2 = "", hm_city="", hm_state = "", hm_zip = "" , hm_buspickup= "", hm_busdrop = "", hm_busno = "";
    /**
     * Row ids for the home and mailing addresses and the primary and secondary contacts, each
     * empty until set.
     * The *_ID fields hold the server identifiers read for each address or contact.
     */
    private String home_ADDRESS_ID = "", mail_ADDRESS_ID = "", primary_CONTACT_ID="", secondary_CONTACT_ID="" , primary_ADDRESS_ID = "", secondary_ADDRESS_ID = "";

    /**
     * Relationship option lists, replaced with new ArrayLists on every load. Spinner selections
     * are found by searching these lists for the stored relationship text, so list order decides
     * the index passed to setSelection.
     */
    private ArrayList<String> arrlistprm_relationship = new ArrayList<String>();
    private ArrayList<String> arrlistsec_relationship= new ArrayList<String>();
    private ArrayList<String> arrlistoth_relationship= new ArrayList<String>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; attachToRoot is false because the fragment manager attaches
        // the returned view. All view lookups happen later, in onActivityCreated, through the
        // activity.
        return inflater.inflate(R.layout.parent_student_info_address_and_contacts, container, false);
    }


	/**
	 * Runs once the host activity exists, which is required because every findViewById below goes
	 * through getActivity(). The order matters: views are bound, customurl is set and the load
	 * request is queued before any listener is attached. A listener can only fire after this
	 * method returns, by which time customurl is ready.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Installs a process-wide default handler for uncaught exceptions from any thread; each
		// time this fragment is created the previous default handler is replaced by a new
		// UnCaughtException for the current activity.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

		// The dialog is not cancelable, so back or outside taps cannot close it; only hidepDialog,
		// called at the end of each response and error listener, dismisses it.
		dialog = MyCustomProgressDialog.ctor(getActivity());
		dialog.setCancelable(false);


		// Lookups use getActivity().findViewById, which searches the whole activity view tree, so
		// each id used here has to be unique across everything the activity currently shows, not
		// only within this fragment's layout.
		ln_add_contact 						= (LinearLayout) getActivity().findViewById(R.id.ln_add_contact);
		home_address1 						= (TextView)getActivity().findViewById(R.id.tvaddressline1);
		home_address2 						= (TextView)getActivity().findViewById(R.id.tvaddressline2);
		home_city 							= (TextView)getActivity().findViewById(R.id.tvcity);
		home_state							= (TextView)getActivity().findViewById(R.id.tvstate);
		home_zip							= (TextView)getActivity().findViewById(R.id.tvzip);
		home_bus_pck_up						= (TextView)getActivity().findViewById(R.id.tvschoolbuspickup);
		home_bus_drop 						= (TextView)getActivity().findViewById(R.id.tvschoolbusdropoff);
		home_bus_no 						= (TextView)getActivity().findViewById(R.id.tvbusno);
		mail_address1 						= (TextView)getActivity().findViewById(R.id.tvmailingaddressline1);
		mail_address2 						= (TextView)getActivity().findViewById(R.id.tvmailingaddressline2);
		mail_city 							= (TextView)getActivity().findViewById(R.id.tvmailaddresscity);
		mail_state 							= (TextView)getActivity().findViewById(R.id.tvmailaddressstate);
		mail_zip 							= (TextView)getActivity().findViewById(R.id.tvmailaddresszip);
		pm_first_name 						= (TextView)getActivity().findViewById(R.id.tvfirstname);
		pm_last_name 						= (TextView)getActivity().findViewById(R.id.tvlastname);
		pm_homephone						= (TextView)getActivity().findViewById(R.id.tvhomephone);
		pm_workphone 						= (TextView)getActivity().findViewById(R.id.tvworkphone);
		pm_cellphone 						= (TextView)getActivity().findViewById(R.id.tvcellormobilephone);
		pm_email 							= (TextView)getActivity().findViewById(R.id.tvpemail);
		pm_custody 							= (TextView)getActivity().findViewById(R.id.tvcustodyofstudent);
		pm_portal_user 						= (TextView)getActivity().findViewById(R.id.tvportaluser);
		pm_address1 						= (TextView)getActivity().findViewById(R.id.tvaddresslin1pec);
		pm_address2 						= (TextView)getActivity().findViewById(R.id.tvaddressline2pec);
		pm_city 							= (TextView)getActivity().findViewById(R.id.tvmailaddresscitypec);
		pm_state 							= (TextView)getActivity().findViewById(R.id.tvmailaddressstatepec);
		pm_zip 								= (TextView)getActivity().findViewById(R.id.tvmailaddresszippec);
		sc_first_name 						= (TextView)getActivity().findViewById(R.id.tvfirstname_em);
		sc_last_name						= (TextView)getActivity().findViewById(R.id.tvlastname_em);
		sc_homephone 						= (TextView)getActivity().findViewById(R.id.tvhomephone_em);
		sc_workphone 						= (TextView)getActivity().findViewById(R.id.tvworkphone_em);
		sc_cellphone 						= (TextView)getActivity().findViewById(R.id.tvcellormobilephone_em);
		sc_email 							= (TextView)getActivity().findViewById(R.id.tvemail_em);
		sc_address2							= (TextView)getActivity().findViewById(R.id.tvaddressline2pec_sec);
		sc_city								= (TextView)getActivity().findViewById(R.id.tvmailaddresscitypec_sec);
		sc_state 							= (TextView)getActivity().findViewById(R.id.tvmailaddressstatepec_sec);
		sc_zip 								= (TextView)getActivity().findViewById(R.id.tvmailaddresszippec_sec);
		sc_custody 							= (TextView)getActivity().findViewById(R.id.tvcustodyofstudent_em);
		sc_portal_user 						= (TextView)getActivity().findViewById(R.id.tvportaluser_em);
		toggleButton2_em 					= (ToggleButton)getActivity().findViewById(R.id.toggleButton2_em);
		tvhomeaddressmapit					= (TextView) getActivity().findViewById(R.id.tvhomeaddressmapit);
		tvmailaddressmapit 					= (TextView)getActivity().findViewById(R.id.tvmailaddressmapit);
		mailaddresstoggleButton 			= (ToggleButton) getActivity().findViewById(R.id.mailaddresstoggleButton);
		pectoggleButton 					= (ToggleButton) getActivity().findViewById(R.id.pectoggleButton);
		tvprimarycontactmap					= (TextView) getActivity().findViewById(R.id.tvprimarycontactmap);
		tvprimarycontactmap 				= (TextView) getActivity().findViewById(R.id.tvPrimaryEmrgncyCont);
		// The view with id tvSeconderyEmrgncyCont is kept in tvprimarycontactmap_em; its click
		// handler below opens the map for seconaddress, the secondary contact's address.
		tvprimarycontactmap_em 				= (TextView) getActivity().findViewById(R.id.tvSeconderyEmrgncyCont);
		tvaddresssec 						= (TextView) getActivity().findViewById(R.id.tvaddresslin1pec_sec);

		iv_primary_emrgncy_cntct_mail 		= (ImageView) getActivity().findViewById(R.id.iv_primary_emrgncy_cntct_mail);
		tvpecusername 						= (TextView) getActivity().findViewById(R.id.tvpecusername);
		ivsecondaryemrgncycontact 			= (ImageView) getActivity().findViewById(R.id.ivsecondaryemrgncycontact);
		tvusername_em 						= (TextView) getActivity().findViewById(R.id.tvusername_em);
		ln_refresh 							= (LinearLayout)getActivity().findViewById(R.id.lnstudent_add_refresh);
		ln_customaddress					= (LinearLayout) getActivity().findViewById(R.id.ln_customaddress);
		// Local rather than a field because only its click listener, set below, refers to it.
		ImageView iv_edit_address_contact 	= (ImageView) getActivity().findViewById(R.id.iv_edit_address_contact);

		et_address_line1 					= (EditText)getActivity().findViewById(R.id.et_address_line1);
		et_address_line2 					= (EditText)getActivity().findViewById(R.id.et_address_line2);
		et_city 							= (EditText)getActivity().findViewById(R.id.et_city);
		et_state 				            = (EditText)getActivity().findViewById(R.id.et_state);
		et_zip 					     		= (EditText)getActivity().findViewById(R.id.et_zip);
		et_mailaddress1 					= (EditText)getActivity().findViewById(R.id.et_mailaddress1);
		et_mailaddress2 					= (EditText)getActivity().findViewById(R.id.et_mailaddress2);
		et_mailaddresscity 					= (EditText)getActivity().findViewById(R.id.et_mailaddresscity);
		et_mailaddressstate 				= (EditText)getActivity().findViewById(R.id.et_mailaddressstate);
		et_mailaddresszip 					= (EditText)getActivity().findViewById(R.id.et_mailaddresszip);
		et_busno 				 			= (EditText)getActivity().findViewById(R.id.et_busno);
		et_prim_firstname 					= (EditText)getActivity().findViewById(R.id.et_prim_firstname);
		et_prim_lastname 					= (EditText)getActivity().findViewById(R.id.et_prim_lastname);
		et_prim_home_phone 					= (EditText)getActivity().findViewById(R.id.et_prim_home_phone);
		et_prim_work_phone 					= (EditText)getActivity().findViewById(R.id.et_prim_work_phone);
		et_prim_mobile_phone 				= (EditText)getActivity().findViewById(R.id.et_prim_mobile_phone);
		et_prim_addressline1 				= (EditText)getActivity().findViewById(R.id.et_prim_addressline1);
		et_prim_addressline2				= (EditText)getActivity().findViewById(R.id.et_prim_addressline2);
		et_prim_addresscity 				= (EditText)getActivity().findViewById(R.id.et_prim_addresscity);
		et_prim_addressstate 				= (EditText)getActivity().findViewById(R.id.et_prim_addressstate);
		et_prim_addresszip 					= (EditText)getActivity().findViewById(R.id.et_prim_addresszip);
		et_prim_email						= (EditText)getActivity().findViewById(R.id.et_prim_email);
		et_prim_relationship 					= (EditText)getActivity().findViewById(R.id.et_prim_relationship);


		et_secondry_firstname 					= (EditText)getActivity().findViewById(R.id.et_secondry_firstname);
		et_secondry_lastname 					= (EditText)getActivity().findViewById(R.id.et_secondry_lastname);
		et_secondry_address 					= (EditText)getActivity().findViewById(R.id.et_secondry_address);
		et_secondry_workphone 					= (EditText)getActivity().findViewById(R.id.et_secondry_workphone);
		et_secondry_homephone 					= (EditText)getActivity().findViewById(R.id.et_secondry_homephone);
		et_secondry_mobilephone 				= (EditText)getActivity().findViewById(R.id.et_secondry_mobilephone);
		et_secondry_email 						= (EditText)getActivity().findViewById(R.id.et_secondry_email);
		et_secondry_addressline1 				= (EditText)getActivity().findViewById(R.id.et_secondry_addressline1);
		et_secondry_addressline2 				= (EditText)getActivity().findViewById(R.id.et_secondry_addressline2);
		et_secondry_addresscity					= (EditText)getActivity().findViewById(R.id.et_secondry_addresscity);
		et_secondry_addressstate				= (EditText)getActivity().findViewById(R.id.et_secondry_addressstate);
		et_secondry_addresszip 					= (EditText)getActivity().findViewById(R.id.et_secondry_addresszip);
		et_secondaty_relationship				= (EditText)getActivity().findViewById(R.id.et_secondaty_relationship);
		// Bus pickup and drop-off boxes for the home address; their listeners fill buspickup and
		// busdroff, which the home save URL sends as bus_pickup and bus_drop.
		chkbuspickup					= (CheckBox) getActivity().findViewById(R.id.chkbuspickup);
		chkbusdropoff					= (CheckBox) getActivity().findViewById(R.id.chkbusdropoff);

		// Custody boxes for the two emergency contacts feed primarycasestudy and
		// secondarycasestudy. The portal-user boxes have no listener and are hidden in edit mode,
		// so they only reflect PORTAL_USER.
		chk_primary_Custody_of_Student		= (CheckBox) getActivity().findViewById(R.id.chk_primary_Custody_of_Student);
		chk_primary_portal_user 			= (CheckBox) getActivity().findViewById(R.id.chk_primary_portal_user);

		chk_secondary_Custody_of_Student	= (CheckBox) getActivity().findViewById(R.id.chk_secondary_Custody_of_Student);
		chk_secondary_portaluser	= (CheckBox) getActivity().findViewById(R.id.chk_secondary_portaluser);

		// Relationship inputs come in pairs: a spinner and a free-text EditText. The edit handlers
		// show one of the two, and the save handlers read whichever is visible.
		sp_relationship  			= (Spinner) getActivity().findViewById(R.id.sp_relationship) ;
		sp_secndryrelationship  	= (Spinner) getActivity().findViewById(R.id.sp_secndryrelationship) ;
		tvrelationship				= (TextView) getActivity().findViewById(R.id.tvrelationship);
		tvsecndryrelationship		= (TextView) getActivity().findViewById(R.id.tvsecndryrelationship);


		// Toggle rows that the edit handlers reveal; they hold the same-as-home toggle buttons for
		// their sections.
		ln_primary_toggle 			= (LinearLayout) getActivity().findViewById(R.id.ln_primary_toggle) ;
		ln_secondary_toggle			= (LinearLayout) getActivity().findViewById(R.id.ln_secondary_toggle) ;
		ln_mail_toggle 				= (LinearLayout) getActivity().findViewById(R.id.ln_mail_toggle) ;

		iv_edit_student_home_address 					= (ImageView) getActivity().findViewById(R.id.iv_edit_student_home_address);
		iv_edit_student_mail_address 					= (ImageView) getActivity().findViewById(R.id.iv_edit_student_mail_address);
		iv_edit_student_primary_emgcy 					= (ImageView) getActivity().findViewById(R.id.iv_edit_student_primary_emgcy);
		iv_edit_student_secondary_emgcy 				= (ImageView) getActivity().findViewById(R.id.iv_edit_student_secondary_emgcy);

		// Save buttons start hidden in the layout and the edit icons make them visible; the click
		// handlers are attached further down.
		btn_home_addresssave			= (Button) getActivity().findViewById(R.id.btn_home_addresssave);
		btn_mail_addresssave			= (Button) getActivity().findViewById(R.id.btn_mail_addresssave);
		btn_primemg_cntctssave 		= (Button) getActivity().findViewById(R.id.btn_primemg_cntctssave);
		btn_secondary_cntctssave 		= (Button) getActivity().findViewById(R.id.btn_secondary_cntctssave);

		// Views of the add-contact form. Several are locals because only the listeners set up
		// below use them, and those listeners capture them.
		addln_address_row 			= (LinearLayout) getActivity().findViewById(R.id.addln_address_row);
		addln_same_as_home_address		= (LinearLayout) getActivity().findViewById(R.id.addln_same_as_home_address);

		addet_secondry_firstname = (EditText)getActivity().findViewById(R.id.addet_secondry_firstname);
		addet_secondry_lastname	= (EditText)getActivity().findViewById(R.id.addet_secondry_lastname);
		addet_secondry_workphone = (EditText)getActivity().findViewById(R.id.addet_secondry_workphone);
		addet_secondry_homephone = (EditText)getActivity().findViewById(R.id.addet_secondry_homephone);
		addet_secondry_mobilephone = (EditText)getActivity().findViewById(R.id.addet_secondry_mobilephone);
		addet_secondry_email = (EditText)getActivity().findViewById(R.id.addet_secondry_email);
		addet_secondry_addressline1 = (EditText)getActivity().findViewById(R.id.addet_secondry_addressline1);
		addet_secondry_addressline2	= (EditText)getActivity().findViewById(R.id.addet_secondry_addressline2);
		addet_secondry_addresscity = (EditText)getActivity().findViewById(R.id.addet_secondry_addresscity);
		addet_secondry_addressstate = (EditText)getActivity().findViewById(R.id.addet_secondry_addressstate);
		addet_secondry_addresszip = (EditText)getActivity().findViewById(R.id.addet_secondry_addresszip);
		// Custody box for the new contact; its listener fills add_custoday, which becomes the
		// custody parameter of the add_other_cont request.
		CheckBox addchk_secondary_Custody_of_Student =	(CheckBox) getActivity().findViewById(R.id.addchk_secondary_Custody_of_Student);
		// When checked, this toggle copies the stored hm_ home values into the new contact's
		// inputs and checkboxes.
		ToggleButton addtoggleButton2_em =	(ToggleButton)getActivity().findViewById(R.id.addtoggleButton2_em);
		Button addbtn_address = (Button) getActivity().findViewById(R.id.addbtn_address);
		ImageView iv_add_address_contact = (ImageView) getActivity().findViewById(R.id.iv_add_address_contact);
		addsp_secndryrelationship = (Spinner) getActivity().findViewById(R.id.addsp_secndryrelationship);
		addet_busno	= (EditText)getActivity().findViewById(R.id.addet_busno);
		// Emergency-contact box for the new contact; its listener fills add_emg_contact, which the
		// add URL sends as is_em.
		CheckBox addchk_emg_contact =	(CheckBox) getActivity().findViewById(R.id.addchk_emg_contact);
		addchkbuspickup	= (CheckBox) getActivity().findViewById(R.id.addchkbuspickup);
		addchkbusdropoff	= (CheckBox) getActivity().findViewById(R.id.addchkbusdropoff);


		// The add-contact form starts hidden; only the add icon's listener makes it visible, and
		// nothing else in this class hides it again before a successful save reopens the screen.
		addln_address_row.setVisibility(LinearLayout.GONE);

		// Identity parameters are joined into one query string in a fixed order. Because the same
		// string later becomes customurl, every save request re-sends parent, student, school
		// year, school and profile ahead of its own action fields.
		String address_contact_info_url = AppData.host + "/webservice/parent/parent_student_info.php?parent_id=" + AppData.PARENT_ID +
				"&student_id="
				+ Parent_Student_Info.id +
				"&syear="
				+ AppData.parrentcurrentschoolyear +
				"&school_id=" 								+AppData.parent_student_schoolid+
				"&profile_id="+AppData.PARENT_PROFILE_ID;


		// Stored before the request is queued, so customurl is already set by the time any edit or
		// save listener can run.
		customurl = address_contact_info_url ;
		// Starts the asynchronous load; this method returns right away and the views are filled
		// later in the Volley response listener.
		get_address_contact_info(address_contact_info_url);


		// The add icon only reveals the add-contact form; the form's own button does the
		// validation and the sending.
		iv_add_address_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addln_address_row.setVisibility(LinearLayout.VISIBLE);
			}
		});

		// Copies or clears the home address in the add-contact form. When checked, the
		// same-as-home row is hidden and hm_ values fill the inputs. Each flag is assigned before
		// setChecked, and setChecked calls the checkbox listener only when the state changes. For
		// example, hm_buspickup "y" with the box unchecked sets addbuspickup to "y", then
		// setChecked(true) fires the listener, which overwrites it with "Y".
		addtoggleButton2_em.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked)
				{
					addln_same_as_home_address.setVisibility(LinearLayout.GONE);
					addet_secondry_addressline1.setText(hm_addrline1);
					addet_secondry_addressline2.setText(hm_addrline2);
					addet_secondry_addresscity.setText(hm_city);
					addet_secondry_addressstate.setText(hm_state);
					addet_secondry_addresszip.setText(hm_zip);
					addet_busno.setText(hm_busno);

					// Drop-off is compared without case, so "Y" and "y" both tick the box. The
					// else branch copies the stored value as well, which is "" whenever the server
					// value was missing.
					if(hm_busdrop.equalsIgnoreCase("Y"))
					{
						addbusdroff = hm_busdrop;
						addchkbusdropoff.setChecked(true);

					}
					else
					{
						addbusdroff = hm_busdrop;
						addchkbusdropoff.setChecked(false);
					}

					if(hm_buspickup.equalsIgnoreCase("Y"))
					{
						addbuspickup = hm_buspickup;
						addchkbuspickup.setChecked(true);
					}
					else
					{
						addbuspickup = hm_buspickup;
						addchkbuspickup.setChecked(false);
					}

				}
				else
				{

					// Unchecking reveals the same-as-home row again and blanks every copied input.
					// setChecked(false) fires the checkbox listeners only for boxes that were
					// ticked, and that resets addbuspickup and addbusdroff to "".
					addln_same_as_home_address.setVisibility(LinearLayout.VISIBLE);
					addet_secondry_addressline1.setText("");
					addet_secondry_addressline2.setText("");
					addet_secondry_addresscity.setText("");
					addet_secondry_addressstate.setText("");
					addet_secondry_addresszip.setText("");
					addet_busno.setText("");
					addchkbusdropoff.setChecked(false);
					addchkbuspickup.setChecked(false);
				}
			}
		});

		// add_emg_contact is sent as is_em in the add request, with "" meaning the box was left
		// unchecked.
		addchk_emg_contact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked)
				{
					add_emg_contact = "Y";
				}
				else
				{
					add_emg_contact ="";
				}
			}
		});

		// add_custoday is sent as the custody parameter of the add request; unchecking resets it
		// to "" rather than to a "N" value.
		addchk_secondary_Custody_of_Student.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked)
				{
					add_custoday = "Y";
				}
				else
				{
					add_custoday = "";

				}

			}
		}) ;

		// Keeps addbuspickup in step with the box, including the setChecked calls made by the
		// same-as-home toggle above.
		addchkbuspickup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if(isChecked)
				{
					addbuspickup = "Y";

				}
				else
				{
					addbuspickup = "";
				}
			}
		});

		// Keeps addbusdroff in step with the box in the same way, including programmatic
		// setChecked calls from the same-as-home toggle.
		addchkbusdropoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if(isChecked)
				{
					addbusdroff = "Y";
				}
				else
				{
					addbusdroff = "";
				}
			}
		});

		// Validates and sends a new other contact. The checks run in order: relationship, first
		// name, last name, a required email, then the email pattern. The first failing check shows
		// one toast and nothing is sent. Phones, address and bus fields are optional and pass
		// through even when empty.
		addbtn_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Reads the spinner filled from other_relation_options. getSelectedItem returns
				// whatever option the spinner currently shows, and trimming means an option made
				// only of spaces would count as empty.
				String addemgcrelation = addsp_secndryrelationship.getSelectedItem().toString().trim() ;
				String addemgcFirstname  = addet_secondry_firstname.getText().toString().trim()  ;
				String addemgclastname  = addet_secondry_lastname.getText().toString().trim()  ;
				String addhomephone = addet_secondry_homephone.getText().toString().trim()  ;
				String addworkphone  = addet_secondry_workphone.getText().toString().trim()  ;
				String addcellphone  = addet_secondry_mobilephone.getText().toString().trim()  ;
				String addemail = addet_secondry_email.getText().toString().trim()  ;
				String addemgcaddressline1 = addet_secondry_addressline1.getText().toString().trim()  ;
				String addemgcaddressline2 = addet_secondry_addressline2.getText().toString().trim()  ;
				String addemgccity = addet_secondry_addresscity.getText().toString().trim()  ;
				String addemgcstate = addet_secondry_addressstate.getText().toString().trim()  ;
				String addemgczip =addet_secondry_addresszip.getText().toString().trim()  ;
				String add_busno = addet_busno.getText().toString().trim() ;


				// This is empty only if the selected option text is empty or whitespace, because a
				// spinner with options always has a selection.
				if(addemgcrelation.equals(""))
				{
					Toast.makeText(getActivity(), "Please enter relationship  ", Toast.LENGTH_SHORT).show();
				}

				else if(addemgcFirstname.equals(""))
				{
					Toast.makeText(getActivity(), "Please enter frist name ", Toast.LENGTH_SHORT).show();
				}
				else if(addemgclastname.equals(""))
				{
					Toast.makeText(getActivity(), "Please enter last name ", Toast.LENGTH_SHORT).show();
				}

				else if(addemail.equals(""))
				{  	Toast.makeText(getActivity(), "Please enter email id ", Toast.LENGTH_SHORT).show();
				}
				else if(addemail.length() > 0 && isValidEmail(addemail))
				{
					Toast.makeText(getActivity(), "Not a Valid Email!", Toast.LENGTH_SHORT).show();
				}

				else
				{


					// Each free-text value is percent-encoded before joining, so characters such
					// as space, "&" and "=" cannot split or add query parameters. For example, "12
					// Oak Rd & Co" becomes "12+Oak+Rd+%26+Co". The bus number and the Y or empty
					// flags are appended without this step.
					try {
						addemgcrelation = URLEncoder.encode(addemgcrelation, "UTF-8");
						addemgcFirstname = URLEncoder.encode(addemgcFirstname, "UTF-8");
						addemgclastname = URLEncoder.encode(addemgclastname, "UTF-8");
						addhomephone = URLEncoder.encode(addhomephone, "UTF-8");
						addworkphone = URLEncoder.encode(addworkphone, "UTF-8");
						addcellphone = URLEncoder.encode(addcellphone, "UTF-8");
						addemail = URLEncoder.encode(addemail, "UTF-8");
						addemgcaddressline1 = URLEncoder.encode(addemgcaddressline1, "UTF-8");
						addemgcaddressline2 = URLEncoder.encode(addemgcaddressline2, "UTF-8");
						addemgccity = URLEncoder.encode(addemgccity, "UTF-8");
						addemgcstate = URLEncoder.encode(addemgcstate, "UTF-8");
						addemgczip = URLEncoder.encode(addemgczip, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						// If an encode call threw here, the values after it would keep their raw
						// text, because the URL is still built after the catch.
						e.printStackTrace();
						CrashReport.sendCrashReport(getActivity(),Parent_Student_Address_and_Contacts_Info.class.getSimpleName(),e);
					}

					// The add request uses action_type add_other_cont with empty title and mname.
					// The contact fields are followed by the custody, bus and is_em flags, each
					// "Y" or "", and no contact or address id is sent because the row is new.
					String add_addressurl = customurl + "&action_type=add_other_cont&title=&fname=" + addemgcFirstname + "&lname=" + addemgclastname + "&mname=&hphone="
							+ addhomephone + "&wphone="+addworkphone+"&cell="+addcellphone+"&email="+ addemail+"&custody="+
							add_custoday+ "&addr="+addemgcaddressline1+"&street="+addemgcaddressline2+"&city="+addemgccity+"&state="+addemgcstate  +
							"&zip="+addemgczip +"&bus_pickup="+addbuspickup+"&bus_drop="+addbusdroff+"&bus_no="+add_busno
							+"&relation="+addemgcrelation+"&is_em="+add_emg_contact;

					// Sent through the shared save method; on update_success "1" the screen is
					// reopened and the new contact appears in the reloaded list.
					saveHomeAndMailAddress(add_addressurl);

				}

			}
		});

		// Switches the home section to edit mode by hiding its labels, map link and the edit icon
		// itself, and showing the inputs, bus checkboxes and save button. The inputs already hold
		// the loaded values, so nothing is copied here.
		iv_edit_student_home_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				home_address1.setVisibility(TextView.GONE);
				home_address2.setVisibility(TextView.GONE);
				home_city.setVisibility(TextView.GONE);
				home_state.setVisibility(TextView.GONE);
				home_zip.setVisibility(TextView.GONE);
				home_bus_pck_up.setVisibility(TextView.GONE);
				home_bus_drop.setVisibility(TextView.GONE);
				home_bus_no.setVisibility(TextView.GONE);
				tvhomeaddressmapit.setVisibility(TextView.GONE);
				iv_edit_student_home_address.setVisibility(ImageView.GONE);

				et_address_line1.setVisibility(EditText.VISIBLE);
				et_address_line2.setVisibility(EditText.VISIBLE);
				et_city.setVisibility(EditText.VISIBLE);
				et_state.setVisibility(EditText.VISIBLE);
				et_zip.setVisibility(EditText.VISIBLE);
				et_busno.setVisibility(EditText.VISIBLE);
				btn_home_addresssave.setVisibility(Button.VISIBLE);
				chkbuspickup.setVisibility(CheckBox.VISIBLE);
				chkbusdropoff.setVisibility(CheckBox.VISIBLE);

			}
		});

		// Switches the mailing section to edit mode and also shows ln_mail_toggle; there is no bus
		// data for the mailing address, so no checkboxes are revealed.
		iv_edit_student_mail_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mail_address1.setVisibility(TextView.GONE);
				mail_address2.setVisibility(TextView.GONE);
				mail_city.setVisibility(TextView.GONE);
				mail_state.setVisibility(TextView.GONE);
				mail_zip.setVisibility(TextView.GONE);

				et_mailaddress1.setVisibility(EditText.VISIBLE);
				et_mailaddress2.setVisibility(EditText.VISIBLE);
				et_mailaddresscity.setVisibility(EditText.VISIBLE);
				et_mailaddressstate.setVisibility(EditText.VISIBLE);
				et_mailaddresszip.setVisibility(EditText.VISIBLE);
				iv_edit_student_mail_address.setVisibility(ImageView.GONE);
				tvmailaddressmapit.setVisibility(TextView.GONE);
				btn_mail_addresssave.setVisibility(Button.VISIBLE);
				ln_mail_toggle.setVisibility(LinearLayout.VISIBLE);

			}
		});

		// Chooses the relationship input from the label text: "---" selects the free-text EditText
		// and anything else selects the spinner. A missing relationship shows "-", a single dash,
		// so it also gets the spinner. The save handler then reads whichever of the two is
		// visible.
		iv_edit_student_primary_emgcy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(tvrelationship.getText().toString().equalsIgnoreCase("---"))
				{
					sp_relationship.setVisibility(Spinner.GONE);
					et_prim_relationship.setVisibility(EditText.VISIBLE);
				}
				else
				{
					sp_relationship.setVisibility(Spinner.VISIBLE);
					et_prim_relationship.setVisibility(EditText.GONE);
				}


				// The primary labels are hidden, the portal-user label excepted, and the inputs
				// are shown; tvrelationship is hidden because the spinner or EditText chosen above
				// replaces it.
				pm_first_name.setVisibility(TextView.GONE);
				pm_last_name.setVisibility(TextView.GONE);
				pm_homephone.setVisibility(TextView.GONE);
				pm_workphone.setVisibility(TextView.GONE);
				pm_cellphone.setVisibility(TextView.GONE);
				pm_email.setVisibility(TextView.GONE);
				pm_custody.setVisibility(TextView.GONE);
				pm_address1.setVisibility(TextView.GONE);
				pm_address2.setVisibility(TextView.GONE);
				pm_city.setVisibility(TextView.GONE);
				pm_state.setVisibility(TextView.GONE);
				pm_zip.setVisibility(TextView.GONE);
				tvrelationship.setVisibility(TextView.GONE);


				et_prim_firstname.setVisibility(EditText.VISIBLE);
				et_prim_lastname.setVisibility(EditText.VISIBLE);
				et_prim_home_phone.setVisibility(EditText.VISIBLE);
				et_prim_work_phone.setVisibility(EditText.VISIBLE);
				et_prim_mobile_phone.setVisibility(EditText.VISIBLE);
				et_prim_email.setVisibility(EditText.VISIBLE);
				et_prim_addressline1.setVisibility(EditText.VISIBLE);
				et_prim_addressline2.setVisibility(EditText.VISIBLE);
				et_prim_addresscity.setVisibility(EditText.VISIBLE);
				et_prim_addressstate.setVisibility(EditText.VISIBLE);
				et_prim_addresszip.setVisibility(EditText.VISIBLE);

				// Custody is editable and sent on save, while the portal-user box is forced
				// hidden, so that value can only be viewed, never changed, from this screen.
				chk_primary_Custody_of_Student.setVisibility(CheckBox.VISIBLE);
				chk_primary_portal_user.setVisibility(CheckBox.GONE);

				ln_primary_toggle.setVisibility(LinearLayout.VISIBLE);
				btn_primemg_cntctssave.setVisibility(Button.VISIBLE);
				// Hiding the icon and the map link keeps the section in edit mode until a
				// successful save reopens the screen.
				iv_edit_student_primary_emgcy.setVisibility(ImageView.GONE);
				tvprimarycontactmap.setVisibility(TextView.GONE);

			}
		});

		// Secondary contact edit works like the primary one: "---" in the relationship label picks
		// the free-text input, and any other text picks the spinner filled from
		// secondary_relation_options.
		iv_edit_student_secondary_emgcy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				if(tvsecndryrelationship.getText().toString().equalsIgnoreCase("---"))
				{
					sp_secndryrelationship.setVisibility(Spinner.GONE);
					et_secondaty_relationship.setVisibility(EditText.VISIBLE);
				}
				else
				{
					sp_secndryrelationship.setVisibility(Spinner.VISIBLE);
					et_secondaty_relationship.setVisibility(EditText.GONE);
				}

				// Hides the secondary labels, including custody, relationship and the first
				// address line held in tvaddresssec; the portal-user label stays visible while its
				// checkbox is kept hidden.
				sc_first_name.setVisibility(TextView.GONE);
				sc_last_name.setVisibility(TextView.GONE);
				sc_homephone.setVisibility(TextView.GONE);
				sc_workphone.setVisibility(TextView.GONE);
				sc_cellphone.setVisibility(TextView.GONE);
				sc_email.setVisibility(TextView.GONE);
				sc_address2.setVisibility(TextView.GONE);
				sc_city.setVisibility(TextView.GONE);
				sc_state.setVisibility(TextView.GONE);
				sc_zip.setVisibility(TextView.GONE);

				sc_first_name.setVisibility(TextView.GONE);
				sc_last_name.setVisibility(TextView.GONE);
				sc_homephone.setVisibility(TextView.GONE);
				sc_workphone.setVisibility(TextView.GONE);
				sc_cellphone.setVisibility(TextView.GONE);
				sc_email.setVisibility(TextView.GONE);
				sc_address2.setVisibility(TextView.GONE);
				sc_city.setVisibility(TextView.GONE);
				sc_state.setVisibility(TextView.GONE);
				sc_zip.setVisibility(TextView.GONE);
				sc_custody.setVisibility(TextView.GONE);
				tvsecndryrelationship.setVisibility(TextView.GONE);
				tvaddresssec.setVisibility(TextView.GONE);

				// Shows every secondary input; et_secondry_address is revealed as well, though the
				// save handler never reads it.
				et_secondry_firstname.setVisibility(EditText.VISIBLE);
				et_secondry_lastname.setVisibility(EditText.VISIBLE);
				et_secondry_address.setVisibility(EditText.VISIBLE);
				et_secondry_workphone.setVisibility(EditText.VISIBLE);
				et_secondry_homephone.setVisibility(EditText.VISIBLE);
				et_secondry_mobilephone.setVisibility(EditText.VISIBLE);
				et_secondry_email.setVisibility(EditText.VISIBLE);
				et_secondry_addressline1.setVisibility(EditText.VISIBLE);
				et_secondry_addressline2.setVisibility(EditText.VISIBLE);
				et_secondry_addresscity.setVisibility(EditText.VISIBLE);
				et_secondry_addressstate.setVisibility(EditText.VISIBLE);
				et_secondry_addresszip.setVisibility(EditText.VISIBLE);

				// As in the primary section, custody can be changed and is sent on save, while the
				// portal-user box stays hidden.
				chk_secondary_Custody_of_Student.setVisibility(CheckBox.VISIBLE);
				chk_secondary_portaluser.setVisibility(CheckBox.GONE);

				ln_secondary_toggle.setVisibility(LinearLayout.VISIBLE);
				iv_edit_student_secondary_emgcy.setVisibility(ImageView.GONE);
				tvprimarycontactmap_em.setVisibility(TextView.GONE);
				btn_secondary_cntctssave.setVisibility(Button.VISIBLE);

			}
		});

		// The listener attached here does nothing when tapped.
		iv_edit_address_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


			}
		});

		// buspickup is sent as bus_pickup in the home save URL; the loader also assigns it
		// directly from BUS_PICKUP before calling setChecked.
		chkbuspickup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if(isChecked){
					buspickup ="Y";
				}
				else
				{
					buspickup="";
				}

			}
		});

		// busdroff is sent as bus_drop in the home save URL; unchecking sends "" rather than a "N"
		// value.
		chkbusdropoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if(isChecked){
					busdroff ="Y";
				}
				else{
					busdroff="";
				}
			}
		});

		// primarycasestudy is the custody parameter of the primary contact update; the loader sets
		// it to "Y" or "" before ticking or clearing this box.
		chk_primary_Custody_of_Student.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if(isChecked){
					primarycasestudy ="Y";
				}
				else{
					primarycasestudy ="";
				}
			}
		});
		// secondarycasestudy is the custody parameter of the secondary contact update, kept in
		// step with this box the same way.
		chk_secondary_Custody_of_Student.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if(isChecked){
					secondarycasestudy ="Y";
				}
				else{
					secondarycasestudy ="";
				}
			}
		});



		btn_home_addresssave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				String homeaddressline1 =	et_address_line1.getText().toString().trim();
				String homeaddressline2 =	et_address_line2.getText().toString().trim();
				String homeaddresscity =	et_city.getText().toString().trim();
				String homeaddressstate =	et_state.getText().toString().trim();
				String homeaddresszip =	et_zip.getText().toString().trim();
				String homeadressbusno = et_busno.getText().toString().trim();

				// Values were trimmed when read, so input made only of spaces counts as empty and
				// triggers the toast.
				if(homeaddressline1.equals(""))
				{
					Toast.makeText(getActivity(), "Please enter address", Toast.LENGTH_SHORT).show();
				}
				else if(homeaddresscity.equals(""))
				{
					Toast.makeText(getActivity(), "Please enter city", Toast.LENGTH_SHORT).show();
				}
				else if(homeaddressstate.equals(""))
				{
					Toast.makeText(getActivity(), "Please enter state", Toast.LENGTH_SHORT).show();
				}
				else if(homeaddresszip.equals(""))
				{
					Toast.makeText(getActivity(), "Please enter zip/postal code", Toast.LENGTH_SHORT).show();
				}

				else
				{

					// Encodes the six typed values; the bus flags are "Y" or "" and are appended
					// without encoding.
					try {
						homeaddressline1 = URLEncoder.encode(homeaddressline1, "UTF-8");
						homeaddressline2 = URLEncoder.encode(homeaddressline2, "UTF-8");
						homeaddresscity = URLEncoder.encode(homeaddresscity, "UTF-8");
						homeaddressstate = URLEncoder.encode(homeaddressstate, "UTF-8");
						homeaddresszip = URLEncoder.encode(homeaddresszip, "UTF-8");
						homeadressbusno = URLEncoder.encode(homeadressbusno, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						CrashReport.sendCrashReport(getActivity(),Parent_Student_Address_and_Contacts_Info.class.getSimpleName(),e);
					}

					// update_home_addr carries the row id plus the address and bus fields. The bus
					// flags are read from the fields the checkbox listeners maintain, not from the
					// boxes themselves.
					String homeurl = customurl+"&action_type=update_home_addr&home_addr_id="+home_ADDRESS_ID+"&addr="+homeaddressline1+"&street="+homeaddressline2+"&city="+homeaddresscity+"&state="+homeaddressstate
							+"&zip="+homeaddresszip+"&bus_pickup="+buspickup+"&bus_drop="+busdroff+"&bus_no="+homeadressbusno;

					saveHomeAndMailAddress(homeurl);
				}
			}
		});

		// Saves the mailing address with no required fields, so an all-empty form is still sent.
		// Only mail_addr_id and the five address parts are included, with no bus values.
		btn_mail_addresssave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				String mailaddressline1 =	et_mailaddress1.getText().toString().trim();
				String mailaddressline2 =	et_mailaddress2.getText().toString().trim();
				String mailaddresscity =	et_mailaddresscity.getText().toString().trim();
				String mailaddressstate =	et_mailaddressstate.getText().toString().trim();
				String mailaddresszip =	et_mailaddresszip.getText().toString().trim();

				try {
					mailaddressline1 = URLEncoder.encode(mailaddressline1, "UTF-8");
					mailaddressline2 = URLEncoder.encode(mailaddressline2, "UTF-8");
					mailaddresscity = URLEncoder.encode(mailaddresscity, "UTF-8");
					mailaddressstate = URLEncoder.encode(mailaddressstate, "UTF-8");
					mailaddresszip = URLEncoder.encode(mailaddresszip, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					CrashReport.sendCrashReport(getActivity(),Parent_Student_Address_and_Contacts_Info.class.getSimpleName(),e);
				}

				// update_mail_addr uses mail_ADDRESS_ID from the last load; no SAME_AS_HOME_ADDR
				// value is sent, so the toggle in ln_mail_toggle is not part of this request.
				String mailurl = customurl+"&action_type=update_mail_addr&mail_addr_id="+mail_ADDRESS_ID+"&addr="+mailaddressline1+"&street="+mailaddressline2+"&city="+mailaddresscity+"&state="+mailaddressstate
						+"&zip="+mailaddresszip;

				saveHomeAndMailAddress(mailurl);
			}
		});

		// Saves the primary emergency contact. The relationship comes from the spinner or the
		// EditText, whichever is visible. If both were visible the EditText would win, because it
		// is checked second, and with neither visible the value stays "" and the relationship
		// toast stops the save.
		btn_primemg_cntctssave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String primary_relation = "" ;

				if (sp_relationship.getVisibility() == Spinner.VISIBLE)
				{
					primary_relation = sp_relationship.getSelectedItem().toString();

				}

				if (et_prim_relationship.getVisibility() == EditText.VISIBLE)
				{
					primary_relation = et_prim_relationship.getText().toString();

				}


				String primaryemgcFirstname  = et_prim_firstname.getText().toString().trim();
				String primaryemgclastname  = et_prim_lastname.getText().toString().trim();
				String primaryhomephone = et_prim_home_phone.getText().toString().trim();
				String primaryworkphone  = et_prim_work_phone.getText().toString().trim();
				String primarycellphone   =et_prim_mobile_phone.getText().toString().trim();
				String primaryemail  = et_prim_email.getText().toString().trim();
				String primaryemgcaddressline1  =et_prim_addressline1.getText().toString().trim();
				String primaryemgcaddressline2  = et_prim_addressline2.getText().toString().trim();
				String primaryemgccity  = et_prim_addresscity.getText().toString().trim();
				String primaryemgcstate  = et_prim_addressstate.getText().toString().trim();
				String primaryemgczip  = et_prim_addresszip.getText().toString().trim();


				// Relationship, first name and last name are required; email is optional but must
				// match the pattern when given, and phones and address may be empty.
				if(primary_relation.equals(""))
				{
					Toast.makeText(getActivity(), "Please enter relationship  ", Toast.LENGTH_SHORT).show();
				}

				else if(primaryemgcFirstname.equals(""))
				{
					Toast.makeText(getActivity(), "Please enter primary emergency contact frist name ", Toast.LENGTH_SHORT).show();
				}


				else if(primaryemgclastname.equals(""))
				{
					Toast.makeText(getActivity(), "Please enter primary emergency contact last name ", Toast.LENGTH_SHORT).show();
				}

				else if(primaryemail.length() > 0 && isValidEmail(primaryemail))
				{
					// A non-empty email that does not match the pattern stops the save here; an
					// empty email skips this check.
					Toast.makeText(getActivity(), "Not a Valid Email!", Toast.LENGTH_SHORT).show();
				}

				else
				{

					// Every free-text value, the relationship included, is encoded, so a free-text
					// relationship such as "Aunt & Uncle" arrives as one parameter.
					try {
						primary_relation = URLEncoder.encode(primary_relation, "UTF-8");
						primaryemgcFirstname = URLEncoder.encode(primaryemgcFirstname, "UTF-8");
						primaryemgclastname = URLEncoder.encode(primaryemgclastname, "UTF-8");
						primaryhomephone = URLEncoder.encode(primaryhomephone, "UTF-8");
						primaryworkphone = URLEncoder.encode(primaryworkphone, "UTF-8");
						primarycellphone = URLEncoder.encode(primarycellphone, "UTF-8");
						primaryemail = URLEncoder.encode(primaryemail, "UTF-8");
						primaryemgcaddressline1 = URLEncoder.encode(primaryemgcaddressline1, "UTF-8");
						primaryemgcaddressline2 = URLEncoder.encode(primaryemgcaddressline2, "UTF-8");
						primaryemgccity = URLEncoder.encode(primaryemgccity, "UTF-8");
						primaryemgcstate = URLEncoder.encode(primaryemgcstate, "UTF-8");
						primaryemgczip = URLEncoder.encode(primaryemgczip, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						CrashReport.sendCrashReport(getActivity(),Parent_Student_Address_and_Contacts_Info.class.getSimpleName(),e);
					}

					// Uses both ids from the last load: pr_em_cont_id identifies the contact and
					// pr_em_addr_id its address row. bus_pickup, bus_drop and bus_no are sent
					// empty because this section has no bus inputs.
					String primaryaddressurl = customurl + "&action_type=update_primary_emergecy_contact&pr_em_cont_id=" + primary_CONTACT_ID + "&fname=" + primaryemgcFirstname + "&lname=" + primaryemgclastname
							+ "&mname=&hphone=" + primaryhomephone + "&wphone="+primaryworkphone+"&cell="+primarycellphone+"&email="+ primaryemail+"&custody="+
							primarycasestudy+ "&pr_em_addr_id="+primary_ADDRESS_ID+"&addr="+primaryemgcaddressline1+"&street="+primaryemgcaddressline2+"&city="+primaryemgccity+"&state="+primaryemgcstate  +
							"&zip="+primaryemgczip +"&bus_pickup="+"&bus_drop="+"&bus_no="
							+"&relation="+primary_relation;


					// The primary update goes through the wrapper, which hands the URL to the same
					// send-and-reload path as the address saves.
					savePrimarySecondaryAddress(primaryaddressurl);

				}

			}
		});

		// Saves the secondary emergency contact. Only the relationship is required here, and names
		// may be empty, which differs from the primary save. An email that is given must still
		// match the pattern.
		btn_secondary_cntctssave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same visibility rule as the primary save: the EditText is read last, so it takes
				// precedence if both inputs are showing.
				String secondaryemgcrelation = "";

				if (sp_secndryrelationship.getVisibility() == Spinner.VISIBLE)
				{
					secondaryemgcrelation = sp_secndryrelationship.getSelectedItem().toString();

				}

				if (et_secondaty_relationship.getVisibility() == EditText.VISIBLE)
				{
					secondaryemgcrelation = et_secondaty_relationship.getText().toString();

				}



				String secondaryemgcFirstname  = et_secondry_firstname.getText().toString().trim()  ;
				String secondaryemgclastname  = et_secondry_lastname.getText().toString().trim()  ;
				String secondaryhomephone = et_secondry_homephone.getText().toString().trim()  ;
				String secondaryworkphone  = et_secondry_workphone.getText().toString().trim()  ;
				String secondarycellphone  = et_secondry_mobilephone.getText().toString().trim()  ;
				String secondaryemail  = et_secondry_email.getText().toString().trim()  ;
				String secondaryemgcaddressline1  = et_secondry_addressline1.getText().toString().trim()  ;
				String secondaryemgcaddressline2  = et_secondry_addressline2.getText().toString().trim()  ;
				String secondaryemgccity  = et_secondry_addresscity.getText().toString().trim()  ;
				String secondaryemgcstate  = et_secondry_addressstate.getText().toString().trim()  ;
				String secondaryemgczip  = et_secondry_addresszip.getText().toString().trim()  ;


				// With no name checks, the relationship and the email pattern are the only reasons
				// this save is refused.
				if(secondaryemgcrelation.equals(""))
				{
					Toast.makeText(getActivity(), "Please enter relationship  ", Toast.LENGTH_SHORT).show();
				}

				else if (secondaryemail.length() > 0 && isValidEmail(secondaryemail))
				{
					Toast.makeText(getActivity(), "Not a Valid Email!", Toast.LENGTH_SHORT).show();
				}

				else
				{

					// Encodes all eleven typed values plus the relationship; secondarycasestudy is
					// "Y" or "" and is appended without encoding.
					try {
						secondaryemgcrelation = URLEncoder.encode(secondaryemgcrelation, "UTF-8");
						secondaryemgcFirstname = URLEncoder.encode(secondaryemgcFirstname, "UTF-8");
						secondaryemgclastname = URLEncoder.encode(secondaryemgclastname, "UTF-8");
						secondaryhomephone = URLEncoder.encode(secondaryhomephone, "UTF-8");
						secondaryworkphone = URLEncoder.encode(secondaryworkphone, "UTF-8");
						secondarycellphone = URLEncoder.encode(secondarycellphone, "UTF-8");
						secondaryemail = URLEncoder.encode(secondaryemail, "UTF-8");
						secondaryemgcaddressline1 = URLEncoder.encode(secondaryemgcaddressline1, "UTF-8");
						secondaryemgcaddressline2 = URLEncoder.encode(secondaryemgcaddressline2, "UTF-8");
						secondaryemgccity = URLEncoder.encode(secondaryemgccity, "UTF-8");
						secondaryemgcstate = URLEncoder.encode(secondaryemgcstate, "UTF-8");
						secondaryemgczip = URLEncoder.encode(secondaryemgczip, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						CrashReport.sendCrashReport(getActivity(),Parent_Student_Address_and_Contacts_Info.class.getSimpleName(),e);
					}

					// update_secondary_emergecy_contact uses the sec_em_cont_id and sec_em_addr_id
					// values read at load time, and sends empty bus fields like the primary
					// update.
					String secondaryaddressurl = customurl + "&action_type=update_secondary_emergecy_contact&sec_em_cont_id=" + secondary_CONTACT_ID + "&fname=" +
							secondaryemgcFirstname + "&lname=" + secondaryemgclastname
							+ "&mname=&hphone=" + secondaryhomephone + "&wphone=" + secondaryworkphone + "&cell=" +
							secondarycellphone + "&email=" + secondaryemail + "&custody=" +
							secondarycasestudy + "&sec_em_addr_id=" + secondary_ADDRESS_ID + "&addr=" + secondaryemgcaddressline1 +
							"&street=" + secondaryemgcaddressline2 + "&city=" + secondaryemgccity + "&state=" + secondaryemgcstate +
							"&zip=" + secondaryemgczip + "&bus_pickup=" + "&bus_drop=" + "&bus_no="
							+ "&relation=" + secondaryemgcrelation;


					savePrimarySecondaryAddress(secondaryaddressurl);

				}


			}
		});

		// Opens the compose screen for the primary contact. The icon is made visible only after
		// the loader has stored that contact's USER_NAME in AppData.fromuser_list[0], and the
		// intent itself carries only fixed extras.
		iv_primary_emrgncy_cntct_mail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(getActivity(), Parent_Compose_Mail.class);
				i.putExtra("MAILID","");
				i.putExtra("id",3);
				i.putExtra("MESSAGE_VIEW_MODE","");
				startActivity(i);

			}
		});

		// Opens the compose screen for the secondary contact with view mode "secondarycontact";
		// the loader shows this icon only after storing USER_NAME in
		// AppData.Secondarycontactuserlist[0].
		ivsecondaryemrgncycontact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(getActivity(), Parent_Compose_Mail.class);
				i.putExtra("MAILID","");
				i.putExtra("id",3);
				i.putExtra("MESSAGE_VIEW_MODE","secondarycontact");
				startActivity(i);

			}
		});

		tvhomeaddressmapit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// This drops the last two characters of a copy of the stored address, so the field
				// keeps its trailing ", " for the next tap, and the map screen receives the copy
				// under "keyadd". The length check only skips an empty string.
				String address = homeaddress;
				if(homeaddress.length()>0)
				{
					address = homeaddress.substring(0,homeaddress.length()-2);
				}

				// For example, a stored homeaddress of "12 Oak Rd, Lakeside, 55501, " is sent as
				// "12 Oak Rd, Lakeside, 55501". An empty one is sent as "", though the link is
				// only visible when ADDRESS was present.
				Intent i = new Intent(getActivity(), WebviewMap.class);
				i.putExtra("keyadd",address);
				startActivity(i);
			}
		});

		tvmailaddressmapit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// This is the same trimming as the home address: a copy of the field loses its
				// last two characters and is then passed as "keyadd".
				String address = mailingaddress;
				if(mailingaddress.length()>0)
				{
					address = mailingaddress.substring(0,mailingaddress.length()-2);
				}

				Intent i = new Intent(getActivity(), WebviewMap.class);
				i.putExtra("keyadd",address);
				startActivity(i);
			}
		});

		tvprimarycontactmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// A copy of the primary contact address is trimmed by two characters before it is
				// handed to the map screen.
				String address = primaddress;
				if(primaddress.length()>0)
				{
					address = primaddress.substring(0,primaddress.length()-2);
				}

				Intent i = new Intent(getActivity(), WebviewMap.class);
				i.putExtra("keyadd",address);
				startActivity(i);
			}
		});

		tvprimarycontactmap_em.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// A copy of the secondary contact address is trimmed by two characters before it
				// is handed to the map screen.
				String address = seconaddress;
				if(seconaddress.length()>0)
				{
					address = seconaddress.substring(0,seconaddress.length()-2);
				}

				Intent i = new Intent(getActivity(), WebviewMap.class);
				i.putExtra("keyadd",address);
				startActivity(i);
			}
		});

    }

	// Returns true when the address does NOT match the e-mail pattern.
	private static boolean isValidEmail(String email) {


			String EMAIL_PATTERN =
					"^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
							"[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

			// The pattern is compiled again on every call; matches() tests the whole string, so
			// text around an otherwise valid address makes it fail.
			Pattern pattern = Pattern.compile(EMAIL_PATTERN);
			Matcher matcher = pattern.matcher(email);

		return !matcher.matches();
	}

    /**
     * Loads everything this screen shows in one GET. Offline, it only puts the refresh fragment
     * with the no-connection text into ln_refresh and sends no request. Online, the response fills
     * the relationship spinners first, then processes only the first tab_data entry named
     * "Addresses & Contacts" whose tab_success is "1".
     */
    private void get_address_contact_info(String address_contact_info_url) {
        if (!Util.isConnected(getActivity())){
            try {
                // Any exception while adding the refresh fragment is caught and reported, so the
                // offline path never crashes this method.
                MyUtil.addRefreshFragment(getActivity(),getActivity().getFragmentManager(), R.id.lnstudent_add_refresh, ln_refresh, getResources().getString(R.string.no_connection));
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.sendCrashReport(getActivity(),Parent_Student_Address_and_Contacts_Info.class.getSimpleName(),e);
            }
        }else {
            // The dialog is shown only on the network path; both listeners call hidepDialog after
            // their work, so it is closed on either outcome.
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, address_contact_info_url,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONObject jobj_home_address = null;
                        // getJSONArray throws when a key is absent or not an array; that jumps to
                        // the catch at the end, which shows an error toast and skips all remaining
                        // parsing.
                        JSONArray primary_relation_options = response.getJSONArray("primary_relation_options");
                        JSONArray secondary_relation_options = response.getJSONArray("secondary_relation_options");
                        JSONArray other_relation_options = response.getJSONArray("other_relation_options");

                        // New lists replace the old ones, so the adapters set just below and the
                        // selection loops further down always search the options from this
                        // response.
                        arrlistprm_relationship = new ArrayList<>();
                        arrlistsec_relationship = new ArrayList<>();
                        arrlistoth_relationship = new ArrayList<>();

                        for (int i = 0; i < primary_relation_options.length(); i++) {
                            arrlistprm_relationship.add(primary_relation_options.getString(i));
                        }
                        for (int i = 0; i < secondary_relation_options.length(); i++) {
                            arrlistsec_relationship.add(secondary_relation_options.getString(i));
                        }
                        for (int i = 0; i < other_relation_options.length(); i++) {
                            arrlistoth_relationship.add(other_relation_options.getString(i));
                        }

                        // The adapters are set before tab_data is read, so the later setSelection
                        // calls index into lists that already back the spinners.
                        sp_relationship.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_item, arrlistprm_relationship));
                        sp_secndryrelationship.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_item, arrlistsec_relationship));
                        addsp_secndryrelationship.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_item, arrlistoth_relationship));


                        JSONArray tab_data = response.getJSONArray("tab_data");
                        String tab_data_success = response.getString("tab_data_success");

                        // Both conditions must hold: a tab_data_success of "1" and at least one
                        // tab entry. Otherwise nothing below runs and the views keep their layout
                        // defaults.
                        if (tab_data_success.equals("1") && tab_data.length() > 0) {
                            for (int i = 0; i < tab_data.length(); i++) {
                                JSONObject jobjtab_data = tab_data.getJSONObject(i);
                                // Html.fromHtml decodes entities in the tab name, so a name sent
                                // as "Addresses &amp; Contacts" still matches the comparison
                                // below.
                                String tab_name = Html.fromHtml(jobjtab_data.getString("tab_name").trim()).toString();

                                if (jobjtab_data.has("tab_success")) {
                                    String tab_success = jobjtab_data.getString("tab_success").trim();
                                    if (tab_name.equalsIgnoreCase("Addresses & Contacts") && tab_success.equalsIgnoreCase("1")) {
                                        // can_edit read here also decides, further down, whether
                                        // each other-contact row shows its delete and edit icons.
                                        // Any value other than "Y", in any case, hides all edit
                                        // controls.
                                        String can_edit = jobjtab_data.getString("can_edit").trim();
                                        if (can_edit.equalsIgnoreCase("Y")) {
                                            iv_edit_student_home_address.setVisibility(View.VISIBLE);
                                            iv_edit_student_mail_address.setVisibility(View.VISIBLE);
                                            iv_edit_student_primary_emgcy.setVisibility(View.VISIBLE);
                                            iv_edit_student_secondary_emgcy.setVisibility(View.VISIBLE);
                                            ln_add_contact.setVisibility(View.VISIBLE);
                                        } else {
                                            iv_edit_student_home_address.setVisibility(View.GONE);
                                            iv_edit_student_mail_address.setVisibility(View.GONE);
                                            iv_edit_student_primary_emgcy.setVisibility(View.GONE);
                                            iv_edit_student_secondary_emgcy.setVisibility(View.GONE);
                                            ln_add_contact.setVisibility(View.GONE);
                                        }
                                        JSONArray jarrtab_content = jobjtab_data.getJSONArray("tab_content");
                                        // The four address accumulators are cleared before
                                        // tab_content is read, so a reload does not append onto
                                        // the previous addresses. They are not cleared between
                                        // entries of tab_content, so several entries would be
                                        // joined into one string.
                                        homeaddress = "";
                                        mailingaddress = "";
                                        primaddress = "";
                                        seconaddress = "";
                                        // Each tab_content entry must contain HOME_ADDRESS,
                                        // MAIL_ADDRESS and OTHER_CONTACT arrays, because
                                        // getJSONArray throws without them. The two
                                        // emergency-contact keys are optional and are tested with
                                        // has() first.
                                        if (jarrtab_content.length() > 0) {
                                            for (int j = 0; j < jarrtab_content.length(); j++) {
                                                JSONObject jobj_main = jarrtab_content.getJSONObject(j);
                                                JSONArray jarr_home_address = jobj_main.getJSONArray("HOME_ADDRESS");
                                                JSONArray jarr_mail_address = jobj_main.getJSONArray("MAIL_ADDRESS");

                                                if (jarr_home_address.length() > 0) {
                                                    // Only the first home address element is read; any
                                                    // further elements are ignored.
                                                    jobj_home_address = jarr_home_address.getJSONObject(0);
                                                    home_ADDRESS_ID = jobj_home_address.getString("ADDRESS_ID");
                                                    data = jobj_home_address.getString("ADDRESS");
                                                    // A JSON null comes back from getString as the text
                                                    // "null", so both "null" and "" are treated as
                                                    // missing. For ADDRESS "12 Oak Rd", STREET null and
                                                    // CITY "Lakeside", homeaddress becomes "12 Oak Rd,
                                                    // Lakeside, ", and the street label shows "-".
                                                    if (!data.equals("null") && !data.equals("")) {
                                                        homeaddress += data + ", ";
                                                        home_address1.setText(data);
                                                        tvhomeaddressmapit.setVisibility(View.VISIBLE);
                                                        et_address_line1.setText(data);
                                                    } else {
                                                        home_address1.setText("-");
                                                        tvhomeaddressmapit.setVisibility(View.GONE);
                                                        et_address_line1.setText("");
                                                        data = "";
                                                    }
                                                    // data was reset to "" in the else branch, so
                                                    // hm_addrline1 never holds the text "null" when the
                                                    // add-contact toggle copies it.
                                                    hm_addrline1 = data;
                                                    data = jobj_home_address.getString("STREET");
                                                    if (!data.equals("null") && !data.equals("")) {
                                                        homeaddress += data + ", ";
                                                        home_address2.setText(data);
                                                        et_address_line2.setText(data);
                                                    } else {
                                                        home_address2.setText("-");
                                                        et_address_line2.setText("");
                                                        data = "";
                                                    }
                                                    hm_addrline2 = data;
                                                    data = jobj_home_address.getString("CITY");
                                                    if (!data.equals("null") && !data.equals("")) {
                                                        homeaddress += data + ", ";
                                                        home_city.setText(data);
                                                        et_city.setText(data);
                                                    } else {
                                                        home_city.setText("-");
                                                        et_city.setText("");
                                                        data = "";
                                                    }
                                                    hm_city = data;
                                                    data = jobj_home_address.getString("STATE");
                                                    if (!data.equals("null") && !data.equals("")) {
                                                        homeaddress += data + ", ";
                                                        home_state.setText(data);
                                                        et_state.setText(data);
                                                    } else {
                                                        home_state.setText("-");
                                                        et_state.setText("");
                                                        data = "";
                                                    }
                                                    hm_state = data;
                                                    data = jobj_home_address.getString("ZIPCODE");
                                                    if (!data.equals("null") && !data.equals("")) {
                                                        homeaddress += data + ", ";
                                                        home_zip.setText(data);
                                                        et_zip.setText(data);
                                                    } else {
                                                        home_zip.setText("-");
                                                        et_zip.setText("");
                                                        data = "";
                                                    }
                                                    hm_zip = data;
                                                    // The label shows the raw BUS_PICKUP value. The
                                                    // checkbox is ticked only for an exact "Y", while
                                                    // drop-off below compares without case.
                                                    data = jobj_home_address.getString("BUS_PICKUP");
                                                    if (!data.equals("null") && !data.equals("")) {
                                                        home_bus_pck_up.setText(data);
                                                    } else {
                                                        home_bus_pck_up.setText("-");
                                                        data = "";
                                                    }
                                                    hm_buspickup = data;
                                                    // buspickup is assigned before setChecked. If the
                                                    // box is already in the target state no listener
                                                    // fires, so the flag keeps the server value;
                                                    // otherwise the listener replaces it with "Y" or "".
                                                    buspickup = data;
                                                    if (data.equals("Y")) {
                                                        chkbuspickup.setChecked(true);
                                                    } else {
                                                        chkbuspickup.setChecked(false);
                                                    }
                                                    data = jobj_home_address.getString("BUS_DROPOFF");
                                                    if (!data.equals("null") && !data.equals("")) {
                                                        home_bus_drop.setText(data);
                                                    } else {
                                                        home_bus_drop.setText("-");
                                                        data = "";
                                                    }
                                                    hm_busdrop = data;
                                                    busdroff = data;
                                                    if (data.equalsIgnoreCase("Y")) {
                                                        chkbusdropoff.setChecked(true);
                                                    } else {
                                                        chkbusdropoff.setChecked(false);
                                                    }
                                                    // BUS_NO is tested against "null" without case; a
                                                    // missing bus number leaves et_busno empty and
                                                    // hm_busno as "".
                                                    data = jobj_home_address.getString("BUS_NO");
                                                    if (!data.equalsIgnoreCase("null") && !data.equals("")) {
                                                        home_bus_no.setText(data);
                                                        et_busno.setText(data);
                                                    } else {
                                                        home_bus_no.setText("-");
                                                        et_busno.setText("");
                                                        data = "";
                                                    }
                                                    hm_busno = data;
                                                }
                                                // Mailing values are shown but not kept in hm_-style
                                                // fields, so the else branches leave data as "null"
                                                // without affecting anything later.
                                                if (jarr_mail_address.length() > 0) {
                                                    JSONObject jobj_mail_address = jarr_mail_address.getJSONObject(0);
                                                    mail_ADDRESS_ID = jobj_mail_address.getString("ADDRESS_ID");
                                                    data = jobj_mail_address.getString("ADDRESS");
                                                    if (!data.equals("null") && !data.equals("")) {
                                                        mailingaddress += data + ", ";
                                                        mail_address1.setText(data);
                                                        tvmailaddressmapit.setVisibility(View.VISIBLE);
                                                        et_mailaddress1.setText(data);
                                                    } else {
                                                        mail_address1.setText("-");
                                                        tvmailaddressmapit.setVisibility(View.GONE);
                                                        et_mailaddress1.setText("");
                                                    }
                                                    data = jobj_mail_address.getString("STREET");
                                                    if (!data.equals("null") && !data.equals("")) {
                                                        mailingaddress += data + ", ";
                                                        mail_address2.setText(data);
                                                        et_mailaddress2.setText(data);
                                                    } else {
                                                        mail_address2.setText("-");
                                                        et_mailaddress2.setText("");
                                                    }
                                                    data = jobj_mail_address.getString("CITY");
                                                    if (!data.equals("null") && !data.equals("")) {
                                                        mailingaddress += data + ", ";
                                                        mail_city.setText(data);
                                                        et_mailaddresscity.setText(data);
                                                    } else {
                                                        mail_city.setText("-");
                                                        et_mailaddresscity.setText("");
                                                    }
                                                    data = jobj_mail_address.getString("STATE");
                                                    if (!data.equals("null") && !data.equals("")) {
                                                        mailingaddress += data + ", ";
                                                        mail_state.setText(data);
                                                        et_mailaddressstate.setText(data);
                                                    } else {
                                                        mail_state.setText("-");
                                                        et_mailaddressstate.setText("");
                                                    }
                                                    data = jobj_mail_address.getString("ZIPCODE");
                                                    if (!data.equals("null") && !data.equals("")) {
                                                        mailingaddress += data + ", ";
                                                        mail_zip.setText(data);
                                                        et_mailaddresszip.setText(data);
                                                    } else {
                                                        mail_zip.setText("-");
                                                        et_mailaddresszip.setText("");
                                                    }
                                                    // SAME_AS_HOME_ADDR is compared with exact case, so
                                                    // only "Y" checks the toggle; "y" or a missing value
                                                    // leaves it unchecked.
                                                    data = jobj_mail_address.getString("SAME_AS_HOME_ADDR");
                                                    if (data.equals("Y")) {
                                                        mailaddresstoggleButton.setChecked(true);
                                                    } else {
                                                        mailaddresstoggleButton.setChecked(false);
                                                    }
                                                }
                                                if (jobj_main.has("PRIMARY_EMERGENCY_CONTACT")) {
                                                    JSONArray jarr_primary_emergency_address = jobj_main.getJSONArray("PRIMARY_EMERGENCY_CONTACT");
                                                    // A present but empty PRIMARY_EMERGENCY_CONTACT
                                                    // array skips the whole block, leaving the ids,
                                                    // labels and inputs at their previous values.
                                                    if (jarr_primary_emergency_address != null && jarr_primary_emergency_address.length() > 0) {
                                                        JSONObject jobj_primary_emergency_address = jarr_primary_emergency_address.getJSONObject(0);
                                                        // These two ids become pr_em_cont_id and
                                                        // pr_em_addr_id in the primary update URL, so a save
                                                        // can only address the contact that was loaded.
                                                        primary_CONTACT_ID = jobj_primary_emergency_address.getString("CONTACT_ID");
                                                        primary_ADDRESS_ID = jobj_primary_emergency_address.getString("ADDRESS_ID");
                                                        data = jobj_primary_emergency_address.getString("RELATIONSHIP");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            tvrelationship.setText(data);
                                                            et_prim_relationship.setText(data);
                                                        } else {
                                                            tvrelationship.setText("-");
                                                        }
                                                        // The relationship is matched without case against
                                                        // the option list, and the last matching index is
                                                        // selected. For options ["Father", "Mother",
                                                        // "Guardian"] and data "mother", index 1 is
                                                        // selected. With data "null" nothing matches and the
                                                        // spinner keeps position 0.
                                                        for (int ii = 0; ii < arrlistprm_relationship.size(); ii++) {
                                                            if (arrlistprm_relationship.get(ii).equalsIgnoreCase(data)) {
                                                                sp_relationship.setSelection(ii);
                                                            }
                                                        }
                                                        data = jobj_primary_emergency_address.getString("FIRST_NAME");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            pm_first_name.setText(data);
                                                            et_prim_firstname.setText(data);
                                                        } else {
                                                            pm_first_name.setText("-");
                                                            et_prim_firstname.setText("");
                                                        }
                                                        data = jobj_primary_emergency_address.getString("LAST_NAME");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            pm_last_name.setText(data);
                                                            et_prim_lastname.setText(data);
                                                        } else {
                                                            pm_last_name.setText("-");
                                                            et_prim_lastname.setText("");
                                                        }
                                                        data = jobj_primary_emergency_address.getString("HOME_PHONE");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            pm_homephone.setText(data);
                                                            et_prim_home_phone.setText(data);
                                                        } else {
                                                            pm_homephone.setText("-");
                                                            et_prim_home_phone.setText("");
                                                        }
                                                        data = jobj_primary_emergency_address.getString("WORK_PHONE");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            pm_workphone.setText(data);
                                                            et_prim_work_phone.setText(data);
                                                        } else {
                                                            pm_workphone.setText("-");
                                                            et_prim_work_phone.setText("");
                                                        }
                                                        data = jobj_primary_emergency_address.getString("CELL_PHONE");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            pm_cellphone.setText(data);
                                                            et_prim_mobile_phone.setText(data);
                                                        } else {
                                                            pm_cellphone.setText("-");
                                                            et_prim_mobile_phone.setText("");
                                                        }
                                                        data = jobj_primary_emergency_address.getString("EMAIL");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            pm_email.setText(data);
                                                            et_prim_email.setText(data);
                                                        } else {
                                                            pm_email.setText("-");
                                                            et_prim_email.setText("");
                                                        }
                                                        // The label shows the raw CUSTODY value, and the
                                                        // exact "Y" test below drives both primarycasestudy
                                                        // and the checkbox, so the flag sent on save starts
                                                        // from the server value.
                                                        data = jobj_primary_emergency_address.getString("CUSTODY");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            pm_custody.setText(data);
                                                        } else {
                                                            pm_custody.setText("-");
                                                        }
                                                        if (data.equals("Y")) {
                                                            primarycasestudy = data;
                                                            chk_primary_Custody_of_Student.setChecked(true);
                                                        } else {
                                                            primarycasestudy = "";
                                                            chk_primary_Custody_of_Student.setChecked(false);
                                                        }
                                                        // PORTAL_USER only sets the label and the hidden
                                                        // checkbox; no save request carries a portal-user
                                                        // value.
                                                        data = jobj_primary_emergency_address.getString("PORTAL_USER");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            pm_portal_user.setText(data);
                                                        } else {
                                                            pm_portal_user.setText("-");
                                                        }
                                                        if (data.equals("Y")) {
                                                            chk_primary_portal_user.setChecked(true);
                                                        } else {
                                                            chk_primary_portal_user.setChecked(false);
                                                        }
                                                        // The map link depends on ADDRESS alone. If ADDRESS
                                                        // is missing but other parts exist, primaddress
                                                        // still holds them, yet the link stays hidden.
                                                        data = jobj_primary_emergency_address.getString("ADDRESS");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            primaddress += data + ", ";
                                                            pm_address1.setText(data);
                                                            et_prim_addressline1.setText(data);
                                                            tvprimarycontactmap.setVisibility(View.VISIBLE);
                                                        } else {
                                                            pm_address1.setText("-");
                                                            et_prim_addressline1.setText("");
                                                            tvprimarycontactmap.setVisibility(View.GONE);
                                                        }
                                                        data = jobj_primary_emergency_address.getString("STREET");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            primaddress += data + ", ";
                                                            pm_address2.setText(data);
                                                            et_prim_addressline2.setText(data);
                                                        } else {
                                                            pm_address2.setText("-");
                                                            et_prim_addressline2.setText("");
                                                        }
                                                        data = jobj_primary_emergency_address.getString("CITY");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            primaddress += data + ", ";
                                                            pm_city.setText(data);
                                                            et_prim_addresscity.setText(data);
                                                        } else {
                                                            pm_city.setText("-");
                                                            et_prim_addresscity.setText("");
                                                        }
                                                        data = jobj_primary_emergency_address.getString("STATE");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            primaddress += data + ", ";
                                                            pm_state.setText(data);
                                                            et_prim_addressstate.setText(data);
                                                        } else {
                                                            pm_state.setText("-");
                                                            et_prim_addressstate.setText("");
                                                        }
                                                        data = jobj_primary_emergency_address.getString("ZIPCODE");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            primaddress += data + ", ";
                                                            pm_zip.setText(data);
                                                            et_prim_addresszip.setText(data);
                                                        } else {
                                                            pm_zip.setText("-");
                                                            et_prim_addresszip.setText("");
                                                        }
                                                        data = jobj_primary_emergency_address.getString("SAME_AS_HOME_ADDR");
                                                        if (data.equals("Y")) {
                                                            pectoggleButton.setChecked(true);
                                                        } else {
                                                            pectoggleButton.setChecked(false);
                                                        }
                                                        // The mail icon appears only when USER_NAME is
                                                        // present. AppData.fromuser_list[0] is written only
                                                        // in that case, so otherwise it keeps whatever it
                                                        // held before.
                                                        data = jobj_primary_emergency_address.getString("USER_NAME");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            tvpecusername.setText(data);
                                                            iv_primary_emrgncy_cntct_mail.setVisibility(View.VISIBLE);
                                                            AppData.fromuser_list[0] = data;
                                                        } else {
                                                            tvpecusername.setText("-");
                                                            iv_primary_emrgncy_cntct_mail.setVisibility(View.GONE);
                                                        }
                                                    }
                                                }
                                                // Secondary contact parsing follows the primary one;
                                                // its ids feed sec_em_cont_id and sec_em_addr_id,
                                                // and the relationship is matched against the
                                                // secondary option list.
                                                if (jobj_main.has("SECONDARY_EMERGENCY_CONTACT")) {
                                                    JSONArray jarr_secondary_emergency_address = jobj_main.getJSONArray("SECONDARY_EMERGENCY_CONTACT");
                                                    if (jarr_secondary_emergency_address != null && jarr_secondary_emergency_address.length() > 0) {
                                                        JSONObject jobj_secondary_emergency_address = jarr_secondary_emergency_address.getJSONObject(0);
                                                        secondary_CONTACT_ID = jobj_secondary_emergency_address.getString("CONTACT_ID");
                                                        secondary_ADDRESS_ID = jobj_secondary_emergency_address.getString("ADDRESS_ID");
                                                        data = jobj_secondary_emergency_address.getString("RELATIONSHIP");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            et_secondaty_relationship.setText(data);
                                                            tvsecndryrelationship.setText(data);
                                                        } else {
                                                            tvsecndryrelationship.setText("-");
                                                        }
                                                        // The last case-insensitive match wins, as with the
                                                        // primary list; an unmatched value leaves the
                                                        // spinner at its current position.
                                                        for (int ii = 0; ii < arrlistsec_relationship.size(); ii++) {
                                                            if (arrlistsec_relationship.get(ii).equalsIgnoreCase(data)) {
                                                                sp_secndryrelationship.setSelection(ii);
                                                            }
                                                        }
                                                        data = jobj_secondary_emergency_address.getString("FIRST_NAME");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            sc_first_name.setText(data);
                                                            et_secondry_firstname.setText(data);
                                                        } else {
                                                            sc_first_name.setText("-");
                                                            et_secondry_firstname.setText("");
                                                        }
                                                        data = jobj_secondary_emergency_address.getString("LAST_NAME");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            sc_last_name.setText(data);
                                                            et_secondry_lastname.setText(data);
                                                        } else {
                                                            sc_last_name.setText("-");
                                                            et_secondry_lastname.setText("");
                                                        }
                                                        data = jobj_secondary_emergency_address.getString("HOME_PHONE");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            sc_homephone.setText(data);
                                                            et_secondry_homephone.setText(data);
                                                        } else {
                                                            sc_homephone.setText("-");
                                                            et_secondry_homephone.setText("");
                                                        }
                                                        data = jobj_secondary_emergency_address.getString("WORK_PHONE");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            sc_workphone.setText(data);
                                                            et_secondry_workphone.setText(data);
                                                        } else {
                                                            sc_workphone.setText("-");
                                                            et_secondry_workphone.setText("");
                                                        }
                                                        data = jobj_secondary_emergency_address.getString("CELL_PHONE");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            sc_cellphone.setText(data);
                                                            et_secondry_mobilephone.setText(data);
                                                        } else {
                                                            sc_cellphone.setText("-");
                                                            et_secondry_mobilephone.setText("");
                                                        }
                                                        data = jobj_secondary_emergency_address.getString("EMAIL");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            sc_email.setText(data);
                                                            et_secondry_email.setText(data);
                                                        } else {
                                                            sc_email.setText("-");
                                                            et_secondry_email.setText("");
                                                        }
                                                        // The custody flag is set before setChecked, so
                                                        // secondarycasestudy reflects CUSTODY even when the
                                                        // box is already in the right state.
                                                        data = jobj_secondary_emergency_address.getString("CUSTODY");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            sc_custody.setText(data);
                                                        } else {
                                                            sc_custody.setText("-");
                                                        }
                                                        if (data.equals("Y")) {
                                                            secondarycasestudy = data;
                                                            chk_secondary_Custody_of_Student.setChecked(true);
                                                        } else {
                                                            secondarycasestudy = "";
                                                            chk_secondary_Custody_of_Student.setChecked(false);
                                                        }
                                                        data = jobj_secondary_emergency_address.getString("PORTAL_USER");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            sc_portal_user.setText(data);
                                                        } else {
                                                            sc_portal_user.setText("-");
                                                        }
                                                        if (data.equals("Y")) {
                                                            chk_secondary_portaluser.setChecked(true);
                                                        } else {
                                                            chk_secondary_portaluser.setChecked(false);
                                                        }
                                                        // In the five address parts below, only the literal
                                                        // "null" counts as missing, so an empty string is
                                                        // shown and appended as is. For ADDRESS "" the map
                                                        // link is shown and seconaddress gains ", ", which
                                                        // the map handler trims to "".
                                                        data = jobj_secondary_emergency_address.getString("ADDRESS");
                                                        if (data.equals("null")) {
                                                            tvaddresssec.setText("-");
                                                            et_secondry_addressline1.setText("");
                                                            tvprimarycontactmap_em.setVisibility(View.GONE);
                                                        } else {
                                                            tvaddresssec.setText(data);
                                                            et_secondry_addressline1.setText(data);
                                                            tvprimarycontactmap_em.setVisibility(View.VISIBLE);
                                                            seconaddress += data + ", ";
                                                        }
                                                        data = jobj_secondary_emergency_address.getString("STREET");
                                                        if (data.equals("null")) {
                                                            sc_address2.setText("-");
                                                            et_secondry_addressline2.setText("");
                                                        } else {
                                                            seconaddress += data + ", ";
                                                            sc_address2.setText(data);
                                                            et_secondry_addressline2.setText(data);
                                                        }
                                                        data = jobj_secondary_emergency_address.getString("CITY");
                                                        if (data.equals("null")) {
                                                            sc_city.setText("-");
                                                            et_secondry_addresscity.setText("");
                                                        } else {
                                                            seconaddress += data + ", ";
                                                            sc_city.setText(data);
                                                            et_secondry_addresscity.setText(data);
                                                        }
                                                        data = jobj_secondary_emergency_address.getString("STATE");
                                                        if (data.equals("null")) {
                                                            sc_state.setText("-");
                                                            et_secondry_addressstate.setText("");
                                                        } else {
                                                            seconaddress += data + ", ";
                                                            sc_state.setText(data);
                                                            et_secondry_addressstate.setText(data);
                                                        }
                                                        data = jobj_secondary_emergency_address.getString("ZIPCODE");
                                                        if (data.equals("null")) {
                                                            sc_zip.setText("-");
                                                            et_secondry_addresszip.setText("");
                                                        } else {
                                                            seconaddress += data + ", ";
                                                            sc_zip.setText(data);
                                                            et_secondry_addresszip.setText(data);
                                                        }
                                                        // An exact "Y" checks toggleButton2_em; any other
                                                        // value, including lowercase, leaves it unchecked.
                                                        data = jobj_secondary_emergency_address.getString("SAME_AS_HOME_ADDR");
                                                        if (data.equals("Y")) {
                                                            toggleButton2_em.setChecked(true);
                                                        } else {
                                                            toggleButton2_em.setChecked(false);
                                                        }
                                                        data = jobj_secondary_emergency_address.getString("USER_NAME");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            tvusername_em.setText(data);
                                                            ivsecondaryemrgncycontact.setVisibility(View.VISIBLE);
                                                            // Stored only when USER_NAME is present, at the same
                                                            // time as the mail icon is shown, so the compose
                                                            // screen started from that icon is opened after this
                                                            // array has been written.
                                                            AppData.Secondarycontactuserlist[0] = data;
                                                        } else {
                                                            tvusername_em.setText("-");
                                                            ivsecondaryemrgncycontact.setVisibility(View.GONE);
                                                        }
                                                    }
                                                }
                                                // OTHER_CONTACT is required. The container is
                                                // cleared only when the array has entries, and each
                                                // entry then adds a header row, a divider and an
                                                // inflated detail row, in that order.
                                                JSONArray OTHER_CONTACT = jobj_main.getJSONArray("OTHER_CONTACT");
                                                if(OTHER_CONTACT.length() >0){
                                                    ln_customaddress.removeAllViews();
                                                    for (int k = 0; k < OTHER_CONTACT.length(); k++) {
                                                        // One-element arrays let the anonymous checkbox
                                                        // listeners write a value that the save listener
                                                        // later reads, since captured locals must be
                                                        // effectively final. Each contact gets its own pair.
                                                        final String[] custom_custody = {""};
                                                        final String[] custom_emgcontact = {""};

                                                        String customaddress = "";
                                                        final JSONObject jobj = OTHER_CONTACT.getJSONObject(k);
                                                    // The ids are captured as finals so this row's
                                                    // delete and update handlers always address their
                                                    // own contact, even though the loop variables change
                                                    // on each pass.
                                                    final String custom_contactid=   jobj.getString("CONTACT_ID");
                                                    final String custom_addressid=  jobj.getString("ADDRESS_ID");

                                                        // Per-row lists of the views that the edit icon
                                                        // swaps: labels to hide, and inputs, checkboxes and
                                                        // spinners to show. Only inputs that the loader
                                                        // registers below are revealed in edit mode.
                                                        final ArrayList<TextView> arrayListtext = new ArrayList<>();
                                                        final ArrayList<SetGetEditText> arrayListedit = new ArrayList<>();
                                                        final ArrayList<SetGetSingleCheckbox> arrayListcheck = new ArrayList<>();
                                                        final ArrayList<SetGetSpinner> arrayListSpinner = new ArrayList<>();
                                                        SetGetEditText setGetEditText;
                                                        SetGetSingleCheckbox setGetCheckbox;
                                                        SetGetSpinner setGetSpinner;

                                                        // The header row holds the relationship text, which
                                                        // takes the spare width through weight 1.0, and a
                                                        // delete icon; tapping the text toggles the detail
                                                        // row open or closed.
                                                        LinearLayout.LayoutParams tab_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                        tab_params.setMargins(0, 0, 0, 0);

                                                        LinearLayout ln_tab = new LinearLayout(getActivity());
                                                        ln_tab.setOrientation(LinearLayout.HORIZONTAL);
                                                        ln_tab.setLayoutParams(tab_params);
                                                        ln_tab.setGravity(Gravity.CENTER_VERTICAL);
                                                        ln_tab.removeAllViews();

                                                        LinearLayout.LayoutParams tv_tab_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

                                                        TextView tv_tab = new TextView(getActivity());
                                                        tv_tab.setLayoutParams(tv_tab_params);
                                                        tv_tab.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                                        // Padding is converted from dp through PixelUtil, so
                                                        // the header spacing scales with screen density; the
                                                        // right padding is 0 because the delete icon
                                                        // follows.
                                                        tv_tab.setPadding(PixelUtil.dpToPx(getActivity(), 10), PixelUtil.dpToPx(getActivity(), 5), 0, PixelUtil.dpToPx(getActivity(), 10));
                                                        tv_tab.setTextColor(Color.parseColor("#1483B6"));
                                                        tv_tab.setText(jobj.getString("RELATIONSHIP"));
                                                        ln_tab.addView(tv_tab);

                                                        // The delete icon gets a 7 dp right margin; its
                                                        // visibility is set below from can_edit.
                                                        LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                        iv_params.setMargins(0, 0, PixelUtil.dpToPx(getActivity(), 7), 0);

                                                        final ImageView iv_delete = new ImageView(getActivity());
                                                        iv_delete.setLayoutParams(iv_params);
                                                        iv_delete.setBackgroundResource(R.mipmap.cross_del);
                                                        ln_tab.addView(iv_delete);


                                                        // The header is added before the divider and the
                                                        // detail row, and that order of adds decides the
                                                        // order on screen.
                                                        ln_customaddress.addView(ln_tab);

                                                        // A full-width divider that is 2 pixels high, not 2
                                                        // dp, so it stays thinner on denser screens.
                                                        View vv = new View(getActivity());
                                                        LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                                                        vv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.LightBlack_border));
                                                        vv.setLayoutParams(view_params);
                                                        ln_customaddress.addView(vv);

                                                        // Each contact gets its own inflated copy of the row
                                                        // layout, made without a parent; it is added to
                                                        // ln_customaddress only at the end of this loop
                                                        // pass.
                                                        LayoutInflater inflater2 = getActivity().getLayoutInflater();
                                                        View v = inflater2.inflate(R.layout.custom_address_contacts_row, null);

                                                        // The detail section starts hidden; the header
                                                        // text's click handler below shows and hides it.
                                                        final LinearLayout ln_customaddress_row=(LinearLayout) v.findViewById(R.id.ln_customaddress_row);
                                                        ln_customaddress_row.setVisibility(View.GONE);
                                                        // The row reuses ids from the main layout, but these
                                                        // lookups go through v.findViewById, so they resolve
                                                        // inside this row rather than to the fixed sections
                                                        // found through the activity.
                                                        final Button custombtn_mail_addresssave=(Button)v.findViewById(R.id.btn_mail_addresssave);
                                                        final ImageView customiv_edit_student_mail_address=(ImageView)v.findViewById(R.id.iv_edit_student_mail_address);
                                                        final TextView customsc_first_name=(TextView)v.findViewById(R.id.tvfirstname_em);
                                                        final TextView customsc_last_name=(TextView)v.findViewById(R.id.tvlastname_em);
                                                        final TextView customsc_homephone=(TextView)v.findViewById(R.id.tvhomephone_em);
                                                        final TextView customsc_workphone=(TextView)v.findViewById(R.id.tvworkphone_em);
                                                        final TextView customsc_cellphone=(TextView)v.findViewById(R.id.tvcellormobilephone_em);
                                                        final TextView customsc_email=(TextView)v.findViewById(R.id.tvemail_em);
                                                        final TextView customsc_address2=(TextView)v.findViewById(R.id.tvaddressline2pec_sec);
                                                        final TextView customsc_city=(TextView)v.findViewById(R.id.tvmailaddresscitypec_sec);
                                                        final TextView customsc_state=(TextView)v.findViewById(R.id.tvmailaddressstatepec_sec);
                                                        final TextView customsc_zip=(TextView)v.findViewById(R.id.tvmailaddresszippec_sec);
                                                        final TextView customtvsecndryrelationship=(TextView)v.findViewById(R.id.tvsecndryrelationship);
                                                        final TextView custom_tvemergency=(TextView)v.findViewById(R.id.custom_tvemergency);

                                                        final TextView customtvaddresssec=(TextView)v.findViewById(R.id.tvaddresslin1pec_sec);
                                                        final Spinner customsp_secndryrelationship=(Spinner)v.findViewById(R.id.sp_secndryrelationship);
                                                        final TextView customsc_custody=(TextView)v.findViewById(R.id.tvcustodyofstudent_em);
                                                        final TextView customsc_portal_user=(TextView)v.findViewById(R.id.tvportaluser_em);
                                                        final  TextView customtvprimarycontactmap_em=(TextView)v.findViewById(R.id.tvSeconderyEmrgncyCont);
                                                        final TextView customtvusername_em=(TextView)v.findViewById(R.id.tvusername_em);
                                                        final ImageView customivsecondaryemrgncycontact=(ImageView)v.findViewById(R.id.ivsecondaryemrgncycontact);


                                                        final EditText customet_secondry_firstname=(EditText)v.findViewById(R.id.et_secondry_firstname);
                                                        final EditText customet_secondry_lastname=(EditText)v.findViewById(R.id.et_secondry_lastname);
                                                        final EditText customet_secondry_workphone=(EditText)v.findViewById(R.id.et_secondry_workphone);
                                                        final  EditText customet_secondry_homephone=(EditText)v.findViewById(R.id.et_secondry_homephone);
                                                        final EditText customet_secondry_mobilephone=(EditText)v.findViewById(R.id.et_secondry_mobilephone);
                                                        final EditText customet_secondry_email=(EditText)v.findViewById(R.id.et_secondry_email);
                                                        final EditText  customet_secondry_addressline1=(EditText)v.findViewById(R.id.et_secondry_addressline1);
                                                        final EditText  customet_secondry_addressline2 =(EditText)v.findViewById(R.id.et_secondry_addressline2);
                                                        final EditText customet_secondry_addresscity =(EditText)v.findViewById(R.id.et_secondry_addresscity);
                                                        final EditText   customet_secondry_addressstate=(EditText)v.findViewById(R.id.et_secondry_addressstate);
                                                        final EditText  customet_secondry_addresszip=(EditText)v.findViewById(R.id.et_secondry_addresszip);
                                                        final  EditText  customet_secondaty_relationship=(EditText)v.findViewById(R.id.et_secondaty_relationship);
                                                        final CheckBox customchk_secondary_Custody_of_Student=(CheckBox)v.findViewById(R.id.chk_secondary_Custody_of_Student);
                                                        final CheckBox customchk_secondary_emg_contact=(CheckBox)v.findViewById(R.id.chk_secondary_emg_contact);

                                                        // The listeners are attached before the loader calls
                                                        // setChecked below, so a server "Y" that ticks the
                                                        // box also passes through here and keeps
                                                        // custom_custody[0] equal to "Y".
                                                        customchk_secondary_Custody_of_Student.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                            @Override
                                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                                if (isChecked) {
                                                                    custom_custody[0] ="Y";
                                                                }else{
                                                                    custom_custody[0] ="";
                                                                }
                                                            }
                                                        });

                                                        customchk_secondary_emg_contact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                            @Override
                                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                                if (isChecked) {
                                                                    custom_emgcontact[0] ="Y";
                                                                }else{
                                                                    custom_emgcontact[0] ="";
                                                                }
                                                            }
                                                        });


                                                        // Uses the can_edit value of the enclosing tab, so
                                                        // every other-contact row follows the same edit
                                                        // permission as the fixed sections.
                                                        if(can_edit.equalsIgnoreCase("Y")){
                                                            iv_delete.setVisibility(View.VISIBLE);
                                                            customiv_edit_student_mail_address.setVisibility(View.VISIBLE);
                                                        } else{
                                                            iv_delete.setVisibility(View.GONE);
                                                            customiv_edit_student_mail_address.setVisibility(View.GONE);
                                                        }

                                                        // Delete asks for confirmation in a non-cancelable
                                                        // dialog; "ok" sends del_other_cont with this row's
                                                        // contact and address ids, and "Cancel" just closes
                                                        // the dialog.
                                                        iv_delete.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                new AlertDialog.Builder(Parent_Student_Address_and_Contacts_Info.this.getActivity())
                                                                        .setCancelable(false)
                                                                        .setTitle("Confirm Delete")
                                                                        .setMessage("Are you sure you want to delete that contact?")
                                                                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                // The delete goes through the shared save method, so
                                                                                // a successful answer reopens the screen and the
                                                                                // removed row disappears on reload.
                                                                                String delete_url=customurl+"&action_type=del_other_cont&otr_cont_id="+custom_contactid+"&otr_cont_addr_id="+custom_addressid;
                                                                                saveHomeAndMailAddress(delete_url);

                                                                            }
                                                                        }).setNegativeButton("Cancel", null).show();
                                                            }
                                                        });

                                                        // Enters edit mode for one row by hiding its labels
                                                        // and showing the registered inputs. The
                                                        // relationship input is registered only when a
                                                        // relationship was loaded: an EditText for "---",
                                                        // otherwise the spinner. With no relationship
                                                        // loaded, neither is revealed by this handler.
                                                        customiv_edit_student_mail_address.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                customiv_edit_student_mail_address.setVisibility(View.GONE);
                                                                customtvprimarycontactmap_em.setVisibility(View.GONE);
                                                                custombtn_mail_addresssave.setVisibility(View.VISIBLE);
                                                                for(int i=0;i<arrayListtext.size();i++){
                                                                    hideView(arrayListtext.get(i));
                                                                }
                                                                for(int i=0;i<arrayListedit.size();i++){
                                                                    showView(arrayListedit.get(i).getEdittext());
                                                                }
                                                                for(int i=0;i<arrayListcheck.size();i++){
                                                                    showView(arrayListcheck.get(i).getCheckbox());
                                                                }
                                                                for(int i=0;i<arrayListSpinner.size();i++){
                                                                    showView(arrayListSpinner.get(i).getSpinner());
                                                                }

                                                            }
                                                        });

                                                        custombtn_mail_addresssave.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {

                                                            // The relationship is taken from the spinner if
                                                            // visible, then from the EditText if visible, which
                                                            // overrides the spinner when both show. With neither
                                                            // showing it stays "" and the save stops with the
                                                            // relationship toast.
                                                            String custom_relation="";

                                                            if(customsp_secndryrelationship.getVisibility()==View.VISIBLE)
                                                                custom_relation=customsp_secndryrelationship.getSelectedItem().toString();

                                                                if(customet_secondaty_relationship.getVisibility()==View.VISIBLE)
                                                                    custom_relation=customet_secondaty_relationship.getText().toString();

                                                                // These receive the encoded custody and emergency
                                                                // flags; they stay "" if encoding throws before
                                                                // reaching them.
                                                                String secondarycustody="";
                                                                String secondaryemg="";

                                                                String secondaryemgcFirstname = customet_secondry_firstname.getText().toString().trim();
                                                                String secondaryemgclastname = customet_secondry_lastname.getText().toString().trim();
                                                                String secondaryhomephone = customet_secondry_homephone.getText().toString().trim();
                                                                String secondaryworkphone = customet_secondry_workphone.getText().toString().trim();
                                                                String secondarycellphone = customet_secondry_mobilephone.getText().toString().trim();
                                                                String secondaryemail = customet_secondry_email.getText().toString().trim();
                                                                String secondaryemgcaddressline1 = customet_secondry_addressline1.getText().toString().trim();
                                                                String secondaryemgcaddressline2 = customet_secondry_addressline2.getText().toString().trim();
                                                                String secondaryemgccity = customet_secondry_addresscity.getText().toString().trim();
                                                                String secondaryemgcstate = customet_secondry_addressstate.getText().toString().trim();
                                                                String secondaryemgczip = customet_secondry_addresszip.getText().toString().trim();

                                                                // Checks run in order: the relationship must not be
                                                                // empty, then a non-empty email is tested. The "Not a
                                                                // Valid Email!" toast appears when isValidEmail
                                                                // returns true.
                                                                if (custom_relation.equals("")) {
                                                                    Toast.makeText(getActivity(), "Please enter relationship  ", Toast.LENGTH_SHORT).show();
                                                                }
                                                                else if(secondaryemail.length() > 0 && isValidEmail(secondaryemail)){
                                                                    Toast.makeText(getActivity(), "Not a Valid Email!", Toast.LENGTH_SHORT).show();
                                                                }
                                                                else {
                                                                    try {
                                                                        custom_relation = URLEncoder.encode(custom_relation, "UTF-8");
                                                                        secondaryemgcFirstname = URLEncoder.encode(secondaryemgcFirstname, "UTF-8");
                                                                        secondaryemgclastname = URLEncoder.encode(secondaryemgclastname, "UTF-8");
                                                                        secondaryhomephone = URLEncoder.encode(secondaryhomephone, "UTF-8");
                                                                        secondaryworkphone = URLEncoder.encode(secondaryworkphone, "UTF-8");
                                                                        secondarycellphone = URLEncoder.encode(secondarycellphone, "UTF-8");
                                                                        secondaryemail = URLEncoder.encode(secondaryemail, "UTF-8");
                                                                        secondaryemgcaddressline1 = URLEncoder.encode(secondaryemgcaddressline1, "UTF-8");
                                                                        secondaryemgcaddressline2 = URLEncoder.encode(secondaryemgcaddressline2, "UTF-8");
                                                                        secondaryemgccity = URLEncoder.encode(secondaryemgccity, "UTF-8");
                                                                        secondaryemgcstate = URLEncoder.encode(secondaryemgcstate, "UTF-8");
                                                                        secondaryemgczip = URLEncoder.encode(secondaryemgczip, "UTF-8");
                                                                        // The flags are "Y" or "", so encoding leaves them
                                                                        // unchanged; they are read from the per-row arrays
                                                                        // filled by the checkbox listeners.
                                                                        secondarycustody = URLEncoder.encode(custom_custody[0], "UTF-8");
                                                                        secondaryemg = URLEncoder.encode(custom_emgcontact[0], "UTF-8");
                                                                    } catch (UnsupportedEncodingException e) {
                                                                        e.printStackTrace();
                                                                        CrashReport.sendCrashReport(getActivity(), Parent_Student_Address_and_Contacts_Info.class.getSimpleName(), e);
                                                                    }

                                                                    // update_other_cont sends both row ids, the contact
                                                                    // fields, custody and is_em, with empty title, mname
                                                                    // and bus values, since the row form has no bus
                                                                    // inputs.
                                                                    String url = customurl +"&action_type=update_other_cont&otr_cont_id="+custom_contactid+ "&otr_cont_addr_id="+custom_addressid+ "&title=&fname=" + secondaryemgcFirstname + "&lname=" + secondaryemgclastname + "&mname=&hphone="
                                                                            + secondaryhomephone + "&wphone=" + secondaryworkphone + "&cell=" + secondarycellphone + "&email=" + secondaryemail + "&custody=" + secondarycustody + "&addr=" + secondaryemgcaddressline1 + "&street=" + secondaryemgcaddressline2 + "&city="
                                                                            + secondaryemgccity + "&state=" + secondaryemgcstate + "&zip=" + secondaryemgczip + "&bus_pickup=" + "&bus_drop=" + "&bus_no=" + "&relation=" + custom_relation+"&is_em=" + secondaryemg;

                                                                    // Success reopens the screen, as for the other
                                                                    // saves, and a failure shows update_msg from the
                                                                    // server.
                                                                    saveHomeAndMailAddress(url);
                                                                }
                                                            }
                                                        });
                                                        // Labels that edit mode hides. custom_tvemergency is
                                                        // included, while the portal-user and username
                                                        // labels are not, so those stay visible while
                                                        // editing.
                                                        arrayListtext.add(customsc_first_name);
                                                        arrayListtext.add(customsc_last_name);
                                                        arrayListtext.add(customsc_homephone);
                                                        arrayListtext.add(customsc_workphone);
                                                        arrayListtext.add(customsc_cellphone);
                                                        arrayListtext.add(customsc_email);
                                                        arrayListtext.add(customsc_address2);
                                                        arrayListtext.add(customsc_city);
                                                        arrayListtext.add(customsc_state);
                                                        arrayListtext.add(customsc_zip);
                                                        arrayListtext.add(customtvaddresssec);
                                                        arrayListtext.add(customsc_custody);
                                                        arrayListtext.add(customtvsecndryrelationship);
                                                        arrayListtext.add(custom_tvemergency);

                                                        // The row spinner gets an adapter over the shared
                                                        // arrlistoth_relationship list, the same list the
                                                        // add-contact spinner uses, before the stored
                                                        // relationship is matched against it.
                                                        customsp_secndryrelationship.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_item, arrlistoth_relationship));
                                                        // The header tab already shows the raw RELATIONSHIP
                                                        // text. Here a present value picks the input used in
                                                        // edit mode: "---" registers the EditText and any
                                                        // other value the spinner.
                                                        data = jobj.getString("RELATIONSHIP");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            customet_secondaty_relationship.setText(data);
                                                            customtvsecndryrelationship.setText(data);
                                                            if(data.equalsIgnoreCase("---")){
                                                                setGetEditText=new SetGetEditText();
                                                                setGetEditText.setColumnName("RELATIONSHIP");
                                                                setGetEditText.setEdittext(customet_secondaty_relationship);
                                                                arrayListedit.add(setGetEditText);
                                                            }else{
                                                                // The spinner is registered for edit mode whether or
                                                                // not a matching option was found, and without a
                                                                // match it keeps its first position.
                                                                for (int ii = 0; ii < arrlistoth_relationship.size(); ii++) {
                                                                    if (arrlistoth_relationship.get(ii).equalsIgnoreCase(data)) {
                                                                        customsp_secndryrelationship.setSelection(ii);
                                                                    }
                                                                }
                                                                setGetSpinner=new SetGetSpinner();
                                                                setGetSpinner.setColumnName("RELATIONSHIP");
                                                                setGetSpinner.setSpinner(customsp_secndryrelationship);
                                                                arrayListSpinner.add(setGetSpinner);
                                                            }
                                                        } else {
                                                            customtvsecndryrelationship.setText("-");
                                                        }
                                                        data = jobj.getString("FIRST_NAME");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            customsc_first_name.setText(data);
                                                            customet_secondry_firstname.setText(data);
                                                        } else {
                                                            customsc_first_name.setText("-");
                                                        }
                                                        // Name, phone, email and address inputs are
                                                        // registered for every row whatever their values, so
                                                        // edit mode always shows them. A missing value
                                                        // leaves its input with the layout's default text.
                                                        setGetEditText=new SetGetEditText();
                                                        setGetEditText.setColumnName("FIRST_NAME");
                                                        setGetEditText.setEdittext(customet_secondry_firstname);
                                                        arrayListedit.add(setGetEditText);

                                                        data = jobj.getString("LAST_NAME");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            customsc_last_name.setText(data);
                                                            customet_secondry_lastname.setText(data);
                                                        } else {
                                                            customsc_last_name.setText("-");
                                                        }
                                                        setGetEditText=new SetGetEditText();
                                                        setGetEditText.setColumnName("LAST_NAME");
                                                        setGetEditText.setEdittext(customet_secondry_lastname);
                                                        arrayListedit.add(setGetEditText);

                                                        data = jobj.getString("HOME_PHONE");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            customsc_homephone.setText(data);
                                                            customet_secondry_homephone.setText(data);
                                                        } else {
                                                            customsc_homephone.setText("-");
                                                        }
                                                        setGetEditText=new SetGetEditText();
                                                        setGetEditText.setColumnName("HOME_PHONE");
                                                        setGetEditText.setEdittext(customet_secondry_homephone);
                                                        arrayListedit.add(setGetEditText);
                                                        data = jobj.getString("WORK_PHONE");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            customsc_workphone.setText(data);
                                                            customet_secondry_workphone.setText(data);
                                                        } else {
                                                            customsc_workphone.setText("-");
                                                        }
                                                        setGetEditText=new SetGetEditText();
                                                        setGetEditText.setColumnName("WORK_PHONE");
                                                        setGetEditText.setEdittext(customet_secondry_workphone);
                                                        arrayListedit.add(setGetEditText);
                                                        data = jobj.getString("CELL_PHONE");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            customsc_cellphone.setText(data);
                                                            customet_secondry_mobilephone.setText(data);
                                                        } else {
                                                            customsc_cellphone.setText("-");
                                                        }
                                                        setGetEditText=new SetGetEditText();
                                                        setGetEditText.setColumnName("CELL_PHONE");
                                                        setGetEditText.setEdittext(customet_secondry_mobilephone);
                                                        arrayListedit.add(setGetEditText);

                                                        data = jobj.getString("EMAIL");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            customsc_email.setText(data);
                                                            customet_secondry_email.setText(data);
                                                        } else {
                                                            customsc_email.setText("-");
                                                        }
                                                        setGetEditText=new SetGetEditText();
                                                        setGetEditText.setColumnName("EMAIL");
                                                        setGetEditText.setEdittext(customet_secondry_email);
                                                        arrayListedit.add(setGetEditText);

                                                        data = jobj.getString("CUSTODY");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            customsc_custody.setText(data);
                                                        } else {
                                                            customsc_custody.setText("-");
                                                        }
                                                        // custom_custody[0] is assigned before setChecked,
                                                        // so the flag matches CUSTODY even if the box was
                                                        // already in that state and its listener does not
                                                        // fire.
                                                        if (data.equals("Y")) {
                                                            custom_custody[0] =data;
                                                            customchk_secondary_Custody_of_Student.setChecked(true);
                                                        } else {
                                                            custom_custody[0] ="";
                                                            customchk_secondary_Custody_of_Student.setChecked(false);
                                                        }
                                                        setGetCheckbox=new SetGetSingleCheckbox();
                                                        setGetCheckbox.setColumnName("CUSTODY");
                                                        setGetCheckbox.setCheckbox(customchk_secondary_Custody_of_Student);
                                                        arrayListcheck.add(setGetCheckbox);

                                                        // IS_EMERGENCY resets data to "" when missing, and
                                                        // only an exact "Y" ticks the box and sets
                                                        // custom_emgcontact[0].
                                                        data = jobj.getString("IS_EMERGENCY");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            custom_tvemergency.setText(data);
                                                        } else {
                                                            custom_tvemergency.setText("-");
                                                            data = "";
                                                        }
                                                        if (data.equals("Y")) {
                                                            custom_emgcontact[0] =data;
                                                            customchk_secondary_emg_contact.setChecked(true);
                                                        } else {
                                                            custom_emgcontact[0] ="";
                                                            customchk_secondary_emg_contact.setChecked(false);
                                                        }
                                                        setGetCheckbox=new SetGetSingleCheckbox();
                                                        setGetCheckbox.setColumnName("IS_EMERGENCY");
                                                        setGetCheckbox.setCheckbox(customchk_secondary_emg_contact);
                                                        arrayListcheck.add(setGetCheckbox);

                                                        // PORTAL_USER is shown only, and is neither
                                                        // registered for edit mode nor sent by the row's
                                                        // save.
                                                        data = jobj.getString("PORTAL_USER");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            customsc_portal_user.setText(data);
                                                        } else {
                                                            customsc_portal_user.setText("-");
                                                        }
                                                        // customaddress is local to this pass, so each row's
                                                        // map link uses only that contact's parts. The link
                                                        // is shown only when ADDRESS itself is present.
                                                        data = jobj.getString("ADDRESS");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            customaddress += data + ", ";
                                                            customtvaddresssec.setText(data);
                                                            customtvprimarycontactmap_em.setVisibility(View.VISIBLE);
                                                            customet_secondry_addressline1.setText(data);
                                                        } else {
                                                            customtvaddresssec.setText("-");
                                                            customtvprimarycontactmap_em.setVisibility(View.GONE);
                                                        }
                                                        setGetEditText=new SetGetEditText();
                                                        setGetEditText.setColumnName("ADDRESS");
                                                        setGetEditText.setEdittext(customet_secondry_addressline1);
                                                        arrayListedit.add(setGetEditText);

                                                        data = jobj.getString("STREET");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            customaddress += data + ", ";
                                                            customsc_address2.setText(data);
                                                            customet_secondry_addressline2.setText(data);
                                                        } else {
                                                            customsc_address2.setText("-");
                                                        }
                                                        setGetEditText=new SetGetEditText();
                                                        setGetEditText.setColumnName("STREET");
                                                        setGetEditText.setEdittext(customet_secondry_addressline2);
                                                        arrayListedit.add(setGetEditText);
                                                        data = jobj.getString("CITY");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            customaddress += data + ", ";
                                                            customsc_city.setText(data);
                                                            customet_secondry_addresscity.setText(data);
                                                        } else {
                                                            customsc_city.setText("-");
                                                        }
                                                        setGetEditText=new SetGetEditText();
                                                        setGetEditText.setColumnName("CITY");
                                                        setGetEditText.setEdittext(customet_secondry_addresscity);
                                                        arrayListedit.add(setGetEditText);
                                                        data = jobj.getString("STATE");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            customaddress += data + ", ";
                                                            customsc_state.setText(data);
                                                            customet_secondry_addressstate.setText(data);
                                                        } else {
                                                            customsc_state.setText("-");
                                                        }
                                                        setGetEditText=new SetGetEditText();
                                                        setGetEditText.setColumnName("STATE");
                                                        setGetEditText.setEdittext(customet_secondry_addressstate);
                                                        arrayListedit.add(setGetEditText);
                                                        data = jobj.getString("ZIPCODE");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            customaddress += data + ", ";
                                                            customsc_zip.setText(data);
                                                            customet_secondry_addresszip.setText(data);
                                                        } else {
                                                            customsc_zip.setText("-");
                                                        }
                                                        setGetEditText=new SetGetEditText();
                                                        setGetEditText.setColumnName("ZIPCODE");
                                                        setGetEditText.setEdittext(customet_secondry_addresszip);
                                                        arrayListedit.add(setGetEditText);
                                                        // Shows the row's mail icon only for a present
                                                        // USER_NAME; the label keeps the name so the compose
                                                        // intent can read it at tap time.
                                                        data = jobj.getString("USER_NAME");
                                                        if (!data.equals("null") && !data.equals("")) {
                                                            customivsecondaryemrgncycontact.setVisibility(View.VISIBLE);
                                                            customtvusername_em.setText(data);
                                                        } else {
                                                            customtvusername_em.setText("-");
                                                            customivsecondaryemrgncycontact.setVisibility(View.GONE);
                                                        }
                                                        // Final copy captured by the map listener; later
                                                        // edits in the row's inputs do not change the
                                                        // address the map opens.
                                                        final String finalcustomaddress = customaddress;

                                                        // Tapping the relationship text toggles this row's
                                                        // details between GONE and VISIBLE; the other rows
                                                        // are not affected.
                                                        tv_tab.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                if(ln_customaddress_row.getVisibility()==View.VISIBLE){
                                                                    ln_customaddress_row.setVisibility(View.GONE);
                                                                } else{
                                                                    ln_customaddress_row.setVisibility(View.VISIBLE);
                                                                }
                                                            }
                                                        });
                                                        customtvprimarycontactmap_em.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                String add = "";
                                                                // Same two-character trim as the fixed sections. For
                                                                // example, "5 Elm St, Lakeside, " is sent as "5 Elm
                                                                // St, Lakeside".
                                                                if (finalcustomaddress.length() > 0) {
                                                                    add = finalcustomaddress.substring(0, finalcustomaddress.length() - 2);
                                                                }
                                                                Intent i = new Intent(getActivity(), WebviewMap.class);
                                                                i.putExtra("keyadd", add);
                                                                startActivity(i);
                                                            }
                                                        });
                                                        customivsecondaryemrgncycontact.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                Intent i = new Intent(getActivity(), Parent_Compose_Mail.class);
                                                                i.putExtra("MAILID", "");
                                                                i.putExtra("id", 3);
                                                                i.putExtra("MESSAGE_VIEW_MODE", "customcontact");
                                                                // Unlike the fixed sections, the user name travels
                                                                // in the intent as "customuser", read from the label
                                                                // when tapped, and view mode "customcontact" marks
                                                                // the source.
                                                                i.putExtra("customuser", customtvusername_em.getText().toString());
                                                                startActivity(i);
                                                            }
                                                        });


                                                        // The detail row is added after its header and
                                                        // divider, so each contact appears as header,
                                                        // divider and details.
                                                        ln_customaddress.addView(v);
                                                    }
                                                }
                                            }
                                        }
                                        // Stops scanning tab_data after the first tab that matched
                                        // by name and had tab_success "1".
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any JSON or view error inside parsing ends here, leaving the views
                        // partly filled, showing the exception text in a long toast and sending a
                        // crash report.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(getActivity(), Parent_Student_Address_and_Contacts_Info.class.getSimpleName(),e);
                    }
                    // Outside the try, so the dialog is dismissed whether parsing succeeded or
                    // threw.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    try {
                        // A failed request shows the refresh fragment in ln_refresh with the
                        // network-error text, instead of a toast as the save path does.
                        MyUtil.addRefreshFragment(getActivity(),getActivity().getFragmentManager(), R.id.lnstudent_add_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(),Parent_Student_Address_and_Contacts_Info.class.getSimpleName(),e);
                    }
                    // Called after the refresh attempt, so the dialog closes even if adding the
                    // fragment threw.
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Authorization header is added only when AppData.authtoken is non-null;
                    // otherwise the request goes out with no extra headers.
                    Map<String, String> headers = new HashMap<>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            // Queued on the app-wide Volley queue. Volley delivers both listeners on the main
            // thread, which is why they can update views directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }



    }


    /**
     * The isShowing checks make repeated calls harmless; the load and every save share one dialog.
     */
    private void showpDialog() {
        // Because of the isShowing check, a save started while the load is still running does not
        // show the dialog a second time.
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        // The first response to finish closes the shared dialog, even if another request is still
        // pending.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Helpers used by each other-contact row's edit icon to flip the registered labels and inputs.
     */
    private void showView(View v) {
        v.setVisibility(View.VISIBLE);
    }

    private void hideView(View v) {
        v.setVisibility(View.GONE);
    }

    /**
     * Sends one prepared add, update or delete URL (customurl plus its action_type and fields) as a
     * GET request. On update_success "1" it opens Parent_Student_Info again on this tab, so the
     * screen is rebuilt from fresh data; otherwise it shows the server's update_msg.
     */
    private void saveHomeAndMailAddress(String homeandmailurl) {
        // Offline, only a toast is shown: no dialog, no request, and the edited inputs keep their
        // text so the user can retry.
        if (!Util.isConnected(getActivity())) {
            try {
                Toast.makeText(getActivity(), "" + getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.sendCrashReport(getActivity(), Parent_Student_Address_and_Contacts_Info.class.getSimpleName(), e);
            }
        } else {
            // Shown before queueing, and hidden by whichever listener runs, after its work.
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, homeandmailurl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Both keys are read before the success test, so a response without
                        // update_msg goes to the catch even when update_success is "1".
                        String suc = response.getString("update_success");
                        String msg = response.getString("update_msg");
                        // update_success must be exactly "1". Any other value, such as "0", shows
                        // update_msg, and the form stays in edit mode with the typed values.
                        if (suc.equals("1")) {
                            // Reopening Parent_Student_Info with "val" set to
                            // AppData.student_address_contacts and the current student id rebuilds
                            // this tab from the server, instead of updating the views in place.
                            Intent intent = new Intent(getActivity(), Parent_Student_Info.class);
                            intent.putExtra("val", AppData.student_address_contacts);
                            intent.putExtra("id", Parent_Student_Info.id);
                            startActivity(intent);
                            // Applies a fade between the current screen and the reopened one.
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        } else {
                            // The empty-string prefix turns a null msg into the text "null" rather
                            // than throwing.
                            Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A malformed response, such as a missing key, shows the exception text
                        // and reports a crash, and the dialog is still closed below.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(getActivity(), Parent_Student_Address_and_Contacts_Info.class.getSimpleName(), e);
                    }
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure leaves the form unchanged and shows only a short toast,
                    // with no refresh fragment.
                    VolleyLog.d(TAG, "Error: ");
                    try {
                        Toast.makeText(getActivity(), "" + getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(), Parent_Student_Address_and_Contacts_Info.class.getSimpleName(), e);
                    }
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Same header rule as the load: the token is attached only when
                    // AppData.authtoken is set.
                    Map<String, String> headers = new HashMap<>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            // Sent on the same app-wide queue as the load, so results arrive on the main thread.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * The primary and secondary emergency contact updates are sent and answered the same way.
     */
    private void savePrimarySecondaryAddress(String primarysecondaryurl) {
        // Pure delegation: the emergency-contact URLs are sent, answered and reloaded exactly like
        // the address saves.
        saveHomeAndMailAddress(primarysecondaryurl);
    }
}
