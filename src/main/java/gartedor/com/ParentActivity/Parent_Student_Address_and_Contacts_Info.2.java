package gartedor.com.ParentActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.TeacherActivity.WebviewMap;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;

// Address and emergency contact screen for a parent's student: binds views, loads the
// address data, and wires the edit, save, add and map actions.
@SuppressWarnings("deprecation")
public class Parent_Student_Address_and_Contacts_Info extends Fragment {

	private TextView pm_first_name ;
	private TextView pm_last_name ;
	private TextView pm_homephone ;
	private TextView pm_workphone ;
	private TextView pm_cellphone ;
	private TextView pm_email ;
	private TextView pm_custody ;
	private TextView pm_portal_user ;
	private TextView pm_address1 ;
	private TextView pm_address2 ;
	private TextView pm_city ;
	private TextView pm_state ;
	private TextView pm_zip ;
	private Spinner sp_relationship, sp_secndryrelationship;
	private EditText et_prim_relationship;
	private LinearLayout ln_primary_toggle, ln_secondary_toggle, ln_mail_toggle ;
	private Button btn_home_addresssave, btn_mail_addresssave, btn_primemg_cntctssave, btn_secondary_cntctssave ;
	private LinearLayout addln_address_row, addln_same_as_home_address ;

	private EditText addet_secondry_firstname,addet_secondry_lastname,addet_secondry_workphone,addet_secondry_homephone,addet_secondry_mobilephone,
					addet_secondry_email,addet_secondry_addressline1,addet_secondry_addressline2,addet_secondry_addresscity,addet_secondry_addressstate,
					addet_secondry_addresszip,addet_busno;

	private ImageView  iv_primary_emrgncy_cntct_mail,
						ivsecondaryemrgncycontact ;

	private TextView tvhomeaddressmapit,tvmailaddressmapit,tvprimarycontactmap,tvprimarycontactmap_em;
	private TextView home_address1,home_address2,home_city,home_state,
			home_zip,home_bus_pck_up,home_bus_drop,home_bus_no ;

	private TextView mail_address1,mail_address2,mail_city,mail_state,mail_zip ;

	private CheckBox chk_primary_Custody_of_Student, chk_primary_portal_user, chk_secondary_Custody_of_Student, chk_secondary_portaluser, chkbuspickup, chkbusdropoff;
	private EditText et_address_line1, et_address_line2, et_city, et_state, et_zip, et_busno ;

	private EditText et_mailaddress1, et_mailaddress2, et_mailaddresscity, et_mailaddressstate, et_mailaddresszip ;
	private EditText et_prim_firstname,et_prim_lastname,et_prim_home_phone,et_prim_work_phone,et_prim_mobile_phone,
					et_prim_email,et_prim_addressline1, et_prim_addressline2, et_prim_addresscity, et_prim_addressstate, et_prim_addresszip ;
	private Spinner addsp_secndryrelationship;

	private EditText et_secondry_firstname,et_secondry_lastname, et_secondry_address, et_secondry_workphone,et_secondry_homephone,
					et_secondry_mobilephone,et_secondry_email,et_secondry_addressline1, et_secondry_addressline2, et_secondry_addresscity,
					et_secondry_addressstate,et_secondry_addresszip;

	private EditText et_secondaty_relationship ;
	private LinearLayout ln_refresh,ln_customaddress;
	private CheckBox addchkbuspickup,addchkbusdropoff;
	private TextView tvaddresssec;
	private TextView  sc_first_name, sc_last_name, sc_homephone, sc_workphone, sc_cellphone,
	sc_email, sc_address2,sc_city, sc_state,sc_zip,sc_custody,sc_portal_user ;
	private TextView tvusername_em,tvpecusername;


	private ImageView iv_edit_student_home_address, iv_edit_student_mail_address, iv_edit_student_primary_emgcy, iv_edit_student_secondary_emgcy;
	private LinearLayout ln_add_contact;
	private ToggleButton toggleButton2_em,pectoggleButton,mailaddresstoggleButton;
	private TextView tvrelationship,tvsecndryrelationship;
	private String buspickup = "";


	private ProgressDialog dialog;

	/**
	 * This binds every view on the screen, starts the address and contact load, and wires the
	 * edit, save, add, mail and map actions. Every view is looked up on the host activity, so the
	 * layout must already be inflated there.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This handler becomes the process-wide default for every thread without its own handler.
		// Each time this fragment's activity is created, it replaces whatever default was
		// installed before.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

		dialog = MyCustomProgressDialog.ctor(getActivity());
		// The progress dialog cannot be dismissed with back or an outside tap, so the user cannot
		// leave it while a request is shown as running.
		dialog.setCancelable(false);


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
		tvprimarycontactmap_em 				= (TextView) getActivity().findViewById(R.id.tvSeconderyEmrgncyCont);
		tvaddresssec 						= (TextView) getActivity().findViewById(R.id.tvaddresslin1pec_sec);

		iv_primary_emrgncy_cntct_mail 		= (ImageView) getActivity().findViewById(R.id.iv_primary_emrgncy_cntct_mail);
		tvpecusername 						= (TextView) getActivity().findViewById(R.id.tvpecusername);
		ivsecondaryemrgncycontact 			= (ImageView) getActivity().findViewById(R.id.ivsecondaryemrgncycontact);
		tvusername_em 						= (TextView) getActivity().findViewById(R.id.tvusername_em);
		ln_refresh 							= (LinearLayout)getActivity().findViewById(R.id.lnstudent_add_refresh);
		ln_customaddress					= (LinearLayout) getActivity().findViewById(R.id.ln_customaddress);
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
		chkbuspickup					= (CheckBox) getActivity().findViewById(R.id.chkbuspickup);
		chkbusdropoff					= (CheckBox) getActivity().findViewById(R.id.chkbusdropoff);

		chk_primary_Custody_of_Student		= (CheckBox) getActivity().findViewById(R.id.chk_primary_Custody_of_Student);
		chk_primary_portal_user 			= (CheckBox) getActivity().findViewById(R.id.chk_primary_portal_user);

		chk_secondary_Custody_of_Student	= (CheckBox) getActivity().findViewById(R.id.chk_secondary_Custody_of_Student);
		chk_secondary_portaluser	= (CheckBox) getActivity().findViewById(R.id.chk_secondary_portaluser);

		sp_relationship  			= (Spinner) getActivity().findViewById(R.id.sp_relationship) ;
		sp_secndryrelationship  	= (Spinner) getActivity().findViewById(R.id.sp_secndryrelationship) ;
		tvrelationship				= (TextView) getActivity().findViewById(R.id.tvrelationship);
		tvsecndryrelationship		= (TextView) getActivity().findViewById(R.id.tvsecndryrelationship);


		ln_primary_toggle 			= (LinearLayout) getActivity().findViewById(R.id.ln_primary_toggle) ;
		ln_secondary_toggle			= (LinearLayout) getActivity().findViewById(R.id.ln_secondary_toggle) ;
		ln_mail_toggle 				= (LinearLayout) getActivity().findViewById(R.id.ln_mail_toggle) ;

		iv_edit_student_home_address 					= (ImageView) getActivity().findViewById(R.id.iv_edit_student_home_address);
		iv_edit_student_mail_address 					= (ImageView) getActivity().findViewById(R.id.iv_edit_student_mail_address);
		iv_edit_student_primary_emgcy 					= (ImageView) getActivity().findViewById(R.id.iv_edit_student_primary_emgcy);
		iv_edit_student_secondary_emgcy 				= (ImageView) getActivity().findViewById(R.id.iv_edit_student_secondary_emgcy);

		btn_home_addresssave			= (Button) getActivity().findViewById(R.id.btn_home_addresssave);
		btn_mail_addresssave			= (Button) getActivity().findViewById(R.id.btn_mail_addresssave);
		btn_primemg_cntctssave 		= (Button) getActivity().findViewById(R.id.btn_primemg_cntctssave);
		btn_secondary_cntctssave 		= (Button) getActivity().findViewById(R.id.btn_secondary_cntctssave);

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
		CheckBox addchk_secondary_Custody_of_Student =	(CheckBox) getActivity().findViewById(R.id.addchk_secondary_Custody_of_Student);
		ToggleButton addtoggleButton2_em =	(ToggleButton)getActivity().findViewById(R.id.addtoggleButton2_em);
		Button addbtn_address = (Button) getActivity().findViewById(R.id.addbtn_address);
		ImageView iv_add_address_contact = (ImageView) getActivity().findViewById(R.id.iv_add_address_contact);
		addsp_secndryrelationship = (Spinner) getActivity().findViewById(R.id.addsp_secndryrelationship);
		addet_busno	= (EditText)getActivity().findViewById(R.id.addet_busno);
		CheckBox addchk_emg_contact =	(CheckBox) getActivity().findViewById(R.id.addchk_emg_contact);
		addchkbuspickup	= (CheckBox) getActivity().findViewById(R.id.addchkbuspickup);
		addchkbusdropoff	= (CheckBox) getActivity().findViewById(R.id.addchkbusdropoff);


		// The add-contact form stays hidden until the add icon is tapped.
		addln_address_row.setVisibility(LinearLayout.GONE);

		// This is the base query shared by the initial load and every save. Each action below
		// appends "&action_type=..." and its own fields to customurl, so the parent, student,
		// year, school and profile ids are sent with every request.
		String address_contact_info_url = AppData.host + "/webservice/parent/parent_student_info.php?parent_id=" + AppData.PARENT_ID +
				"&student_id="
				+ Parent_Student_Info.id +
				"&syear="
				+ AppData.parrentcurrentschoolyear +
				"&school_id=" 								+AppData.parent_student_schoolid+
				"&profile_id="+AppData.PARENT_PROFILE_ID;


		// customurl must be set before any save listener can run, since all of them build on it.
		customurl = address_contact_info_url ;
		get_address_contact_info(address_contact_info_url);


		// Tapping the add icon only reveals the form; nothing is sent until the add button is
		// pressed.
		iv_add_address_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addln_address_row.setVisibility(LinearLayout.VISIBLE);
			}
		});

		// "Same as home" copies the home address, bus number and bus flags into the add form and
		// hides the address rows. Unchecking it clears them again.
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

					// Each copied flag is stored before setChecked runs. The checkbox listener
					// fires only if the checked state actually changes, and it then replaces the
					// copied value with "Y" or "".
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

					// Unchecking the boxes resets addbuspickup and addbusdroff to "" through their
					// listeners, but only for boxes that were checked.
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

		// The emergency flag is sent as is_em, with "Y" when checked and "" otherwise.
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

		addbtn_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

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


				// Relationship, first name, last name and e-mail are required, and only the first
				// missing one is reported.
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


					// UTF-8 is a charset every Java platform must support, so this catch is not
					// expected to run in practice.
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
						e.printStackTrace();
						CrashReport.sendCrashReport(getActivity(),Parent_Student_Address_and_Contacts_Info.class.getSimpleName(),e);
					}

					// Checkbox flags are sent as "Y" for checked and "" for unchecked. Title and
					// middle name are always sent empty.
					String add_addressurl = customurl + "&action_type=add_other_cont&title=&fname=" + addemgcFirstname + "&lname=" + addemgclastname + "&mname=&hphone="
							+ addhomephone + "&wphone="+addworkphone+"&cell="+addcellphone+"&email="+ addemail+"&custody="+
							add_custoday+ "&addr="+addemgcaddressline1+"&street="+addemgcaddressline2+"&city="+addemgccity+"&state="+addemgcstate  +
							"&zip="+addemgczip +"&bus_pickup="+addbuspickup+"&bus_drop="+addbusdroff+"&bus_no="+add_busno
							+"&relation="+addemgcrelation+"&is_em="+add_emg_contact;

					saveHomeAndMailAddress(add_addressurl);

				}

			}
		});

		// Editing swaps the home address text views for their edit fields and shows the bus
		// checkboxes and save button. The edit and map icons are hidden until the view is rebuilt.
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

		// Editing swaps the mail address text views for edit fields and shows the save button and
		// the toggle row.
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

		iv_edit_student_primary_emgcy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// When the displayed relationship is exactly "---", editing uses the free-text
				// field instead of the spinner. The save handler later reads whichever of the two
				// is visible.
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

				// Portal user cannot be changed here, so its checkbox stays hidden while custody
				// becomes editable.
				chk_primary_Custody_of_Student.setVisibility(CheckBox.VISIBLE);
				chk_primary_portal_user.setVisibility(CheckBox.GONE);

				ln_primary_toggle.setVisibility(LinearLayout.VISIBLE);
				btn_primemg_cntctssave.setVisibility(Button.VISIBLE);
				iv_edit_student_primary_emgcy.setVisibility(ImageView.GONE);
				tvprimarycontactmap.setVisibility(TextView.GONE);

			}
		});

		iv_edit_student_secondary_emgcy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// This follows the same rule as the primary contact: "---" switches to the
				// free-text relationship field, and any other value uses the spinner.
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

				// The secondary contact follows the same rule as the primary: custody is editable
				// and portal user stays hidden.
				chk_secondary_Custody_of_Student.setVisibility(CheckBox.VISIBLE);
				chk_secondary_portaluser.setVisibility(CheckBox.GONE);

				ln_secondary_toggle.setVisibility(LinearLayout.VISIBLE);
				iv_edit_student_secondary_emgcy.setVisibility(ImageView.GONE);
				tvprimarycontactmap_em.setVisibility(TextView.GONE);
				btn_secondary_cntctssave.setVisibility(Button.VISIBLE);

			}
		});

		iv_edit_address_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


			}
		});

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

					// Each field is percent-encoded so spaces, "&" and "=" in user text cannot
					// break the query. For example, "5th & Main" becomes "5th+%26+Main".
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

					// buspickup starts as "" and changes only through the checkbox listener, so a
					// box never toggled sends the value it held at that point.
					String homeurl = customurl+"&action_type=update_home_addr&home_addr_id="+home_ADDRESS_ID+"&addr="+homeaddressline1+"&street="+homeaddressline2+"&city="+homeaddresscity+"&state="+homeaddressstate
							+"&zip="+homeaddresszip+"&bus_pickup="+buspickup+"&bus_drop="+busdroff+"&bus_no="+homeadressbusno;

					saveHomeAndMailAddress(homeurl);
				}
			}
		});

		btn_mail_addresssave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				String mailaddressline1 =	et_mailaddress1.getText().toString().trim();
				String mailaddressline2 =	et_mailaddress2.getText().toString().trim();
				String mailaddresscity =	et_mailaddresscity.getText().toString().trim();
				String mailaddressstate =	et_mailaddressstate.getText().toString().trim();
				String mailaddresszip =	et_mailaddresszip.getText().toString().trim();

				// The mail address has no required-field checks, so blank lines and an empty zip
				// are sent as-is.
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

				String mailurl = customurl+"&action_type=update_mail_addr&mail_addr_id="+mail_ADDRESS_ID+"&addr="+mailaddressline1+"&street="+mailaddressline2+"&city="+mailaddresscity+"&state="+mailaddressstate
						+"&zip="+mailaddresszip;

				saveHomeAndMailAddress(mailurl);
			}
		});

		btn_primemg_cntctssave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String primary_relation = "" ;

				// The relationship is read from the spinner only while the spinner is the visible
				// input.
				if (sp_relationship.getVisibility() == Spinner.VISIBLE)
				{
					primary_relation = (String) sp_relationship.getSelectedItem().toString();

				}

				// This check runs after the spinner check, so the free-text relationship wins if
				// both views are visible. If neither is visible, the relation stays "" and the
				// save below is refused.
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
					Toast.makeText(getActivity(), "Not a Valid Email!", Toast.LENGTH_SHORT).show();
				}

				else
				{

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

					// The bus fields are sent with empty values for the primary contact, and
					// custody comes from the checkbox listener flag.
					String primaryaddressurl = customurl + "&action_type=update_primary_emergecy_contact&pr_em_cont_id=" + primary_CONTACT_ID + "&fname=" + primaryemgcFirstname + "&lname=" + primaryemgclastname
							+ "&mname=&hphone=" + primaryhomephone + "&wphone="+primaryworkphone+"&cell="+primarycellphone+"&email="+ primaryemail+"&custody="+
							primarycasestudy+ "&pr_em_addr_id="+primary_ADDRESS_ID+"&addr="+primaryemgcaddressline1+"&street="+primaryemgcaddressline2+"&city="+primaryemgccity+"&state="+primaryemgcstate  +
							"&zip="+primaryemgczip +"&bus_pickup="+"&bus_drop="+"&bus_no="
							+"&relation="+primary_relation;


					savePrimarySecondaryAddress(primaryaddressurl);

				}

			}
		});

		btn_secondary_cntctssave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String secondaryemgcrelation = "";

				if (sp_secndryrelationship.getVisibility() == Spinner.VISIBLE)
				{
					secondaryemgcrelation = (String) sp_secndryrelationship.getSelectedItem().toString();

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


				if(secondaryemgcrelation.equals(""))
				{
					Toast.makeText(getActivity(), "Please enter relationship  ", Toast.LENGTH_SHORT).show();
				}

				else if (isValidEmail(secondaryemail))
				{
					Toast.makeText(getActivity(), "Not a Valid Email!", Toast.LENGTH_SHORT).show();
				}

				else
				{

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

					// This mirrors the primary update: the bus fields are sent empty, and custody
					// comes from the checkbox listener flag.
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

		iv_primary_emrgncy_cntct_mail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both mail icons open the same compose screen with id 3; only MESSAGE_VIEW_MODE
				// differs, with "" for the primary contact and "secondarycontact" for the
				// secondary one.
				Intent i = new Intent(getActivity(), Parent_Compose_Mail.class);
				i.putExtra("MAILID","");
				i.putExtra("id",3);
				i.putExtra("MESSAGE_VIEW_MODE","");
				startActivity(i);

			}
		});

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

				// This drops the last two characters of the stored address and writes the result
				// back to the field before the map screen receives it under "keyadd". The length
				// check only skips an empty string.
				if(homeaddress.length()>0)
				{
					homeaddress = homeaddress.substring(0,homeaddress.length()-2);
				}

				Intent i = new Intent(getActivity(), WebviewMap.class);
				i.putExtra("keyadd",homeaddress);
				startActivity(i);
			}
		});

		tvmailaddressmapit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// This is the same trimming as the home address: the field loses its last two
				// characters and is then passed as "keyadd".
				if(mailingaddress.length()>0)
				{
					mailingaddress = mailingaddress.substring(0,mailingaddress.length()-2);
				}

				Intent i = new Intent(getActivity(), WebviewMap.class);
				i.putExtra("keyadd",mailingaddress);
				startActivity(i);
			}
		});

		tvprimarycontactmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The primary contact address is trimmed by two characters and stored back before
				// it is handed to the map screen.
				if(primaddress.length()>0)
				{
					primaddress = primaddress.substring(0,primaddress.length()-2);
				}

				Intent i = new Intent(getActivity(), WebviewMap.class);
				i.putExtra("keyadd",primaddress);
				startActivity(i);
			}
		});

		tvprimarycontactmap_em.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The secondary contact address is trimmed by two characters and stored back
				// before it is handed to the map screen.
				if(seconaddress.length()>0)
				{
					seconaddress = seconaddress.substring(0,seconaddress.length()-2);
				}

				Intent i = new Intent(getActivity(), WebviewMap.class);
				i.putExtra("keyadd",seconaddress);
				startActivity(i);
			}
		});

    }

	// Returns true when the address does NOT match the e-mail pattern.
	private static boolean isValidEmail(String email) {


			String EMAIL_PATTERN =
					"^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
							"[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

			Pattern pattern = Pattern.compile(EMAIL_PATTERN);
			Matcher matcher = pattern.matcher(email);

		// The match result is inverted, so callers treat true as "reject this address".
		return !matcher.matches();
	}
}
