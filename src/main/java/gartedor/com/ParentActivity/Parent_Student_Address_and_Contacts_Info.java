package gartedor.com.ParentActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import java.util.ArrayList;
import gartedor.com.R;

public class Parent_Student_Address_and_Contacts_Info extends Fragment {

    /**
     * Derived from the class, so the tag always matches the current class name.
     */
    private final String TAG = Parent_Student_Address_and_Contacts_Info.class.getSimpleName();
    private ProgressDialog dialog;

    private TextView home_address1, home_address2, home_city, home_state, home_zip, home_bus_no, home_bus_pck_up, home_bus_drop,  pm_first_name, pm_last_name, pm_custody,
            pm_portal_user, pm_email, pm_homephone, pm_cellphone, pm_workphone, pm_address1, pm_address2, pm_city, pm_state, pm_zip, sc_first_name, sc_last_name, sc_custody, sc_portal_user, sc_email,
            sc_homephone, sc_cellphone, sc_workphone, sc_address2, sc_city, sc_state, sc_zip, mail_address1, mail_address2, mail_city, mail_state, mail_zip;

    private CheckBox chkbuspickup, chkbusdropoff, chk_primary_Custody_of_Student, chk_primary_portal_user, chk_secondary_Custody_of_Student, chk_secondary_portaluser, addchkbuspickup,
            addchkbusdropoff;
    private Button  btn_home_addresssave, btn_primemg_cntctssave, btn_secondary_cntctssave, btn_mail_addresssave;

    /**
     * These start as empty strings, not null, so reading one before assignment yields "" rather
     * than a null reference.
     */
    private String data = "", buspickup = "", busdroff = "", primarycasestudy = "", secondarycasestudy = "", add_custoday = "", addbuspickup = "", addbusdroff = "", add_emg_contact = "";
    private String homeaddress = "", mailingaddress = "", primaddress = "", seconaddress = "";

    private String customurl="";

    private ToggleButton pectoggleButton, mailaddresstoggleButton, toggleButton2_em;
    private TextView tvusername_em, tvprimarycontactmap_em, tvpecusername,
            tvhomeaddressmapit, tvmailaddressmapit, tvprimarycontactmap, tvrelationship, tvsecndryrelationship, tvaddresssec;


    private ImageView iv_edit_student_mail_address, iv_edit_student_secondary_emgcy, iv_edit_student_primary_emgcy,
            iv_edit_student_home_address, iv_primary_emrgncy_cntct_mail, ivsecondaryemrgncycontact;
    private LinearLayout ln_primary_toggle,ln_add_contact, ln_secondary_toggle,ln_mail_toggle,ln_refresh, ln_customaddress,
            addln_address_row, addln_same_as_home_address;
    private Spinner sp_relationship,sp_secndryrelationship,addsp_secndryrelationship;
    private EditText addet_secondry_addresscity, addet_secondry_addressstate, et_city, et_state, et_zip, et_busno, addet_busno,
            addet_secondry_addresszip, addet_secondry_email, addet_secondry_firstname, addet_secondry_homephone, addet_secondry_lastname, addet_secondry_mobilephone,
            addet_secondry_workphone,addet_secondry_addressline1,addet_secondry_addressline2, et_address_line1,et_address_line2, et_mailaddress1, et_mailaddress2,
            et_mailaddresscity, et_mailaddressstate, et_mailaddresszip, et_prim_firstname, et_prim_lastname, et_prim_email, et_prim_home_phone, et_prim_mobile_phone, et_prim_work_phone,
            et_prim_addressline1, et_prim_addressline2, et_prim_addresscity, et_prim_addressstate, et_prim_addresszip, et_prim_relationship, et_secondry_firstname,
            et_secondry_lastname, et_secondry_email, et_secondry_mobilephone, et_secondry_workphone, et_secondry_homephone, et_secondry_addressstate, et_secondry_addresscity, et_secondry_addressline2, et_secondry_addressline1, et_secondry_address, et_secondry_addresszip,
            et_secondaty_relationship;

    private String hm_addrline1 = "", hm_addrline2 = "", hm_city="", hm_state = "", hm_zip = "" , hm_buspickup= "", hm_busdrop = "", hm_busno = "";
    /**
     * Row ids for the home and mailing addresses and the primary and secondary contacts, each
     * empty until set.
     */
    private String home_ADDRESS_ID = "", mail_ADDRESS_ID = "", primary_CONTACT_ID="", secondary_CONTACT_ID="" , primary_ADDRESS_ID = "", secondary_ADDRESS_ID = "";

    /**
     * Created with the fragment, so these lists are never null, and each fragment instance has its
     * own.
     */
    private ArrayList<String> arrlistprm_relationship = new ArrayList<String>();
    private ArrayList<String> arrlistsec_relationship= new ArrayList<String>();
    private ArrayList<String> arrlistoth_relationship= new ArrayList<String>();

    /**
     * The contract allows null for a fragment without UI, but this body always returns the
     * inflated view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot must stay false: the fragment manager adds the returned view to the
        // container itself. Passing true would return the container instead of the view, and
        // adding it again would fail because it already has a parent.
        return inflater.inflate(R.layout.parent_student_info_address_and_contacts, container, false);
    }

}
