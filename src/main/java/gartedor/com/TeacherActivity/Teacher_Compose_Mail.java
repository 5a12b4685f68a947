/*
 * Runs the teacher's message compose screen: it reads the view mode and reply id from the
 * launching intent, prefills the To field, then fetches recipients, groups and course periods from
 * compose_mail_view.php to feed three token fields (To, CC, BCC), a group spinner and a
 * class-picker popup. Picked files are uploaded one at a time on worker threads to
 * message_file_handling.php under a per-screen randomKey. The same key goes into the JSON that the
 * send handler builds and SendMail posts to send_mail.php. Leaving by back or cancel sends a
 * remove_all request for that key, and attachment names live in two parallel lists shown by
 * MyAdapter.
 */
package gartedor.com.TeacherActivity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.android.volley.toolbox.StringRequest;
import com.tokenautocomplete.FilteredArrayAdapter;
import com.tokenautocomplete.TokenCompleteTextView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import gartedor.com.Adapter.GroupInfo_Adapter;
import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.Model.Course_Period_Info_SetGet;
import gartedor.com.Model.Messaging_Group_setGet;
import gartedor.com.Model.Person;
import gartedor.com.Model.Users_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.FilePath;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class Teacher_Compose_Mail extends AppCompatActivity implements TokenCompleteTextView.TokenListener {

    private static final String TAG = Teacher_view_schedule.class.getSimpleName(); // Tag name
    /**
     * Request code used by both branches of showFileChooser and checked in onActivityResult;
     * results carrying any other code are ignored.
     */
    private static final int PICK_FILE_REQUEST = 1;

    //Initialization
    private ListView lv_attachments;
    /**
     * Progress overlay built in onCreate and made non-cancelable, so it can't be dismissed while
     * the load, send or remove_all request runs. delete_data and the uploads never show it.
     */
    private ProgressDialog dialog;
    /**
     * Local path resolved from the last picked file; null or empty means the path could not be
     * resolved, and no upload starts.
     */
    private String selectedFilePath;
    /**
     * spitemvalue is the MESSAGE_VIEW_MODE extra and decides the prefilled recipient and where
     * back and cancel lead. spgroupvalue holds the last group ID picked. parentvalue and
     * studentvalue track the toggles as "Y" or "", starting at "Y". toggleparentsvalue and
     * togglstudentvalue are what actually gets sent. cpid is the chosen course period or "", and
     * composemaildata keeps the last JSON sent.
     */
    private String spitemvalue = "", dropdownvalue = "", spgroupvalue = "", toggleparentsvalue = "",
            togglstudentvalue = "", parentvalue = "Y", studentvalue = "Y", cpid = "", composemaildata = "";
    /**
     * Counter bumped on every spcompose selection and reset to 0 when the load response arrives.
     */
    private int flagspinbox = 0;
    private ToggleButton toggleparents, togglestudent;
    private LinearLayout ln_cc, ln_bcc, lngroup, lnmessageclassall, ln_refresh;
    private TextView tv_cc, tv_bcc, tv_add_group, tvclassname;
    private MyAdapter myAdapter;
    private Spinner spcompose, spgroup;
    /**
     * spid is the spcompose start index taken from the id extra. randomKey is drawn in onCreate
     * from 0 to 98, and every upload, per-file removal, remove_all and sent mail from this screen
     * carries it.
     */
    private int spid, randomKey;
    /**
     * Non-empty only when the screen is opened to reply; it switches action_type to reply and
     * prefills the To field.
     */
    private String mail_id = "";
    private ArrayList<Users_SetGet> arrusers = null;
    private ArrayList<Messaging_Group_setGet> arrgroupinfo = null;
    /**
     * Stays null until the load response arrives, so before that, or when offline, tapping the
     * message-my-class row does nothing.
     */
    private ArrayList<Course_Period_Info_SetGet> arrcourseperiodinfo = null;
    private EditText etsubject, etmessage;
    private String subject = "", body = "";
    /**
     * Rebuilt from the token fields on every send tap, so they match what is on screen at that
     * moment.
     */
    private ArrayList<String> arrtouser, arrccuser, arrbccuser;
    /**
     * Counts users parsed in the load response and sizes username_list, string_list and the Person
     * array from it.
     */
    private int size = 0;
    private String[] string_list;
    private String[] username_list;
    /**
     * One suggestion adapter shared by To, CC and BCC; it is kept in a field so ivcross can give
     * it back to the To field after class mode clears it.
     */
    private ArrayAdapter<Person> adapter;
    private ContactsCompletionView completionView, tocc, tobcc;
    /**
     * Used after setContentView to find the navigation drawer fragment by R.id.freagmentitem.
     */
    private final FragmentManager fm = getSupportFragmentManager();
    private DrawerLayout mDrawerLayout;
    /**
     * Entries of spcompose in index order, so spid 0 to 4 selects Inbox, Outbox, Trash, Compose or
     * Groups. The ids put in the intents below (0, 1, 2, 4) match these positions.
     */
    private final String[] spvalue = {"Inbox", "Outbox", "Trash", "Compose", "Groups"};
    /**
     * Parallel lists: oldfile_list holds the picked file's base name shown in each row, and
     * newfile_list holds the server-side upload name at the same index, which the row's delete
     * sends. Both get an entry after a 200 upload and lose it together by position.
     */
    private final ArrayList<String> oldfile_list = new ArrayList<String>();
    private final ArrayList<String> newfile_list = new ArrayList<String>();
    /**
     * filename is the last generated upload name; customuser is the prefilled recipient for
     * customcontact mode.
     */
    private String filename = "", customuser = "";

    /**
     * Skips show when dialog is null or already showing, so a second call while a request is
     * running has no effect.
     */
    private void showpDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Unlike showpDialog this has no null check, so it relies on onCreate having set dialog before
     * any response arrives.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Does not call super, so back never finishes this activity directly. It sends remove_all for
     * this randomKey, and a success reply opens the inbox. In the default ("") or secondarycontact
     * mode it also opens the student list at once, so both screens may be started. When offline,
     * remove_all only shows a toast and no inbox is opened.
     */
    @Override
    public void onBackPressed() {
        String url = AppData.host + "/webservice/message_file_handling.php?action=remove_all&key=" + randomKey +
                "&user_id=" + AppData.STAFF_ID + "&profile=teacher";
        remove_all_data(url);
        if (spitemvalue.equals("") || spitemvalue.equals("secondarycontact")) {
            Intent intent = new Intent(Teacher_Compose_Mail.this, Teacher_Student_List.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        // Starts MyService whenever this screen leaves the foreground; onResume stops it, so the
        // service runs only while the screen is paused.
        Intent service = new Intent(Teacher_Compose_Mail.this, MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent service = new Intent(Teacher_Compose_Mail.this, MyService.class);
        stopService(service);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed as the default handler for every thread, including the upload threads started
        // later.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Teacher_Compose_Mail.this));
        setContentView(R.layout.teacher_message_compose); // Show Layout

        dialog = MyCustomProgressDialog.ctor(Teacher_Compose_Mail.this);
        dialog.setCancelable(false);

        // SecureRandom.nextInt(99) gives a value from 0 to 98; for example 42 makes every file
        // request from this screen carry key=42.
        Random r = new SecureRandom();
        this.randomKey = r.nextInt(99);

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS.TTF");

        tv_cc = (TextView) findViewById(R.id.tv_cc);
        tv_bcc = (TextView) findViewById(R.id.tv_bcc);
        ln_cc = (LinearLayout) findViewById(R.id.ln_cc);
        ln_bcc = (LinearLayout) findViewById(R.id.ln_bcc);
        tv_add_group = (TextView) findViewById(R.id.tv_add_group);
        LinearLayout lnattachment = (LinearLayout) findViewById(R.id.lnattachment);
        this.lngroup = (LinearLayout) findViewById(R.id.lngroup);
        this.lnmessageclassall = (LinearLayout) findViewById(R.id.lnmessageclassall);
        this.lv_attachments = (ListView) findViewById(R.id.lv_attachments);
        Button send_message = (Button) findViewById(R.id.send_message);
        this.tocc = (ContactsCompletionView) findViewById(R.id.tocc);
        this.tobcc = (ContactsCompletionView) findViewById(R.id.tobcc);
        this.completionView = (ContactsCompletionView) findViewById(R.id.searchView);
        this.spgroup = (Spinner) findViewById(R.id.spgroup);
        this.etsubject = (EditText) findViewById(R.id.etsubject);
        this.etmessage = (EditText) findViewById(R.id.etmessage);
        LinearLayout lnmessagemyclass = (LinearLayout) findViewById(R.id.ln_message_class);
        this.tvclassname = (TextView) findViewById(R.id.tvclassname);
        ImageView ivcross = (ImageView) findViewById(R.id.ivcross);
        this.spcompose = (Spinner) findViewById(R.id.spcompose);
        this.togglestudent = (ToggleButton) findViewById(R.id.togglestudent);
        this.toggleparents = (ToggleButton) findViewById(R.id.toggleparents);
        this.mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer fragment must be present in the layout, since its buttons get listeners below
        // without a null check.
        final mNavigationFragment fragment = (mNavigationFragment) fm.findFragmentById(R.id.freagmentitem);
        LinearLayout lnmenu = (LinearLayout) findViewById(R.id.lnmenu);
        this.ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);

        Button btncancel = (Button) findViewById(R.id.btncancel);
        // Subject and body use the shared body text size from Splash_Screen.textsizebody and the
        // OpenSans asset font.
        etmessage.setTextSize(Splash_Screen.textsizebody);
        etsubject.setTextSize(Splash_Screen.textsizebody);


        etmessage.setTypeface(custom_font);
        etsubject.setTypeface(custom_font);

        // When extras exist, MESSAGE_VIEW_MODE and MAILID must be present, because their values
        // are compared right after. spid picks the spinner's start entry, and 3 (Compose) is the
        // only entry with no navigation case.
        Bundle extras = getIntent().getExtras();    //get intents
        if (extras != null) {
            spitemvalue = extras.getString("MESSAGE_VIEW_MODE");
            spid = extras.getInt("id");
            mail_id = extras.getString("MAILID");
            if (spitemvalue.equalsIgnoreCase("customcontact")) {
                customuser = extras.getString("customuser");
            }
        }

        // A reply (non-empty mail_id) prefills To with the first entry of AppData.fromuser_list,
        // which must be non-empty. Each prefill below runs only on first creation, when
        // savedInstanceState is null, and not when the activity is recreated.
        if (!mail_id.equals("")) {
            if (savedInstanceState == null) {
                Person[] people1 = {new Person("", AppData.fromuser_list[0])};
                completionView.addObject(people1[0]);
            }
        }
        // The mode checks are independent of the reply check, so a reply opened in primarycontact
        // mode adds the same first fromuser_list entry a second time.
        if (spitemvalue.equals("primarycontact")) {
            if (savedInstanceState == null) {
                Person[] people1 = {new Person("", AppData.fromuser_list[0])};
                completionView.addObject(people1[0]);
            }
        }
        // secondarycontact mode takes its recipient from AppData.Secondarycontactuserlist[0];
        // customcontact below uses the customuser extra.
        if (spitemvalue.equals("secondarycontact")) {
            if (savedInstanceState == null) {
                Person[] people1 = {new Person("", AppData.Secondarycontactuserlist[0])};
                completionView.addObject(people1[0]);
            }
        }
        if (spitemvalue.equals("customcontact")) {
            if (savedInstanceState == null) {
                Person[] people1 = {new Person("", customuser)};
                completionView.addObject(people1[0]);
            }
        }
        // Becomes the action_type query value of the load URL built at the end of onCreate:
        // "reply" when a mail id came in, otherwise "".
        String actiontype = "";
        if (!mail_id.equals("")) {
            actiontype = "reply";
        }else{
            actiontype = "";
        }

        assert btncancel != null;
        // Cancel takes the same steps as onBackPressed: remove_all for this key, then the student
        // list in default or secondarycontact mode.
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = AppData.host + "/webservice/message_file_handling.php?action=remove_all&key=" + randomKey +
                        "&user_id=" + AppData.STAFF_ID + "&profile=teacher";
                remove_all_data(url);
                if (spitemvalue.equals("") || spitemvalue.equals("secondarycontact")) {
                    Intent intent = new Intent(Teacher_Compose_Mail.this, Teacher_Student_List.class);
                    startActivity(intent);
                }
            }
        });

        //Logout
        fragment.lnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        //navigation drawer cancel button
        fragment.btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        fragment.btcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        //navigation drawer button
        assert lnmenu != null;
        lnmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        // The selection is set before the listener is attached, but Spinner reports its selection
        // after layout. With an spid other than 3, the listener below can therefore navigate away
        // as soon as the screen appears.
        ArrayAdapter<String> arradapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spvalue);
        spcompose.setAdapter(arradapter);
        spcompose.setSelection(spid);

        //Parent Toggle Button Listener
        toggleparents.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (toggleparents.isChecked()) {
                    parentvalue = "Y";

                } else {
                    parentvalue = "";
                }
            }
        });
        //Student Toggle Button Listener
        togglestudent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (togglestudent.isChecked()) {
                    studentvalue = "Y";

                } else {
                    studentvalue = "";

                }
            }
        });

        //Spgroup Function
        spgroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position != 0) {
                    TextView tvgroupid = (TextView) view.findViewById(R.id.tvassignmentsortingvalue);
                    TextView tvassignmentsortingtitle = (TextView) view.findViewById(R.id.tvassignmentsortingtitle);
                    spgroupvalue = tvgroupid.getText().toString();
                    String grouptitle = tvassignmentsortingtitle.getText().toString();
                    AppData.group[0] = grouptitle;
                    Person[] people1 = {new Person("", AppData.group[0])};
                    completionView.addObject(people1[0]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        //Spcompose On Item Selected Listener
        spcompose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Every call increments flagspinbox, so the check below passes on each selection.
            // Inbox, Outbox and Trash open Messaging_inbox_view with modes inbox, sentmail and
            // trash and ids 0, 1 and 2. Groups opens Messaging_Groups with SPINNER_VALUE group and
            // id 4. Compose has no case, so choosing it keeps this screen.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                flagspinbox++;
                if (flagspinbox != 0) {
                    dropdownvalue = spcompose.getSelectedItem().toString();
                    switch (dropdownvalue) {
                        case "Inbox": // Open Inbox Screen
                            dropdownvalue = "inbox";
                            Intent intentinbox = new Intent(Teacher_Compose_Mail.this, Messaging_inbox_view.class);
                            intentinbox.putExtra("MESSAGE_VIEW_MODE", dropdownvalue);
                            intentinbox.putExtra("id", 0);
                            startActivity(intentinbox);
                            break;
                        case "Outbox": // Open Sentmail Screen
                            dropdownvalue = "sentmail";
                            Intent intentsentmail = new Intent(Teacher_Compose_Mail.this, Messaging_inbox_view.class);
                            intentsentmail.putExtra("MESSAGE_VIEW_MODE", dropdownvalue);
                            intentsentmail.putExtra("id", 1);
                            startActivity(intentsentmail);
                            break;
                        case "Trash": // Open Trash Screen
                            dropdownvalue = "trash";
                            Intent intenttrash = new Intent(Teacher_Compose_Mail.this, Messaging_inbox_view.class);
                            intenttrash.putExtra("MESSAGE_VIEW_MODE", dropdownvalue);
                            intenttrash.putExtra("id", 2);
                            startActivity(intenttrash);
                            break;
                        case "Groups": // Open Group Screen
                            dropdownvalue = "group";
                            Intent intentgroups = new Intent(Teacher_Compose_Mail.this, Messaging_Groups.class);
                            intentgroups.putExtra("SPINNER_VALUE", dropdownvalue);
                            intentgroups.putExtra("id", 4);
                            startActivity(intentgroups);
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Attachment Linear Layout
        assert lnattachment != null;
        // On Android M and later, storage read permission is requested first if missing, with
        // request code 0, which onRequestPermissionsResult answers. The chooser opens directly
        // when permission is already granted or on older versions.
        lnattachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(Teacher_Compose_Mail.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(Teacher_Compose_Mail.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    } else {
                        showFileChooser();
                    }
                } else {
                    showFileChooser();
                }
            }
        });

        assert ivcross != null;
        // Leaves class mode: it hides the class panel and group picker, shows the To field and the
        // add-group link, gives the shared adapter back and clears cpid. Tokens cleared when class
        // mode started are not restored.
        ivcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvclassname.setText("");
                lnmessageclassall.setVisibility(View.GONE);
                completionView.setVisibility(View.VISIBLE);
                lngroup.setVisibility(View.GONE);
                tv_add_group.setVisibility(View.VISIBLE);
                completionView.setAdapter(adapter);
                cpid = "";
            }
        });

        assert lnmessagemyclass != null;
        lnmessagemyclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until the load response has filled arrcourseperiodinfo with at
                // least one period. Each tap builds a new Dialog, so radio buttons from an earlier
                // popup don't carry over.
                if (arrcourseperiodinfo != null) {
                    if (arrcourseperiodinfo.size() > 0) {
                        final Dialog dialog = new Dialog(Teacher_Compose_Mail.this, android.R.style.Theme_Dialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.message_my_class_popup);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.show();

                        //on cross of popup
                        RelativeLayout rl_cross = (RelativeLayout) dialog.findViewById(R.id.rl_cross);
                        // Closing the popup by its cross also clears the shown class name and
                        // cpid, but leaves the class panel's visibility as it was.
                        rl_cross.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                tvclassname.setText("");
                                cpid = "";
                            }
                        });

                        //on done of popup
                        Button btn_done = (Button) dialog.findViewById(R.id.btn_done);
                        // The RadioGroup is the first child that addRadioButtons put into
                        // lnradiogroup. getCheckedRadioButtonId returns -1 when nothing is
                        // checked, which keeps the popup open with a toast. Otherwise class mode
                        // starts: the To field is hidden, emptied and left without an adapter, and
                        // the checked button's tag (its course period ID) becomes cpid.
                        btn_done.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LinearLayout lnradiogroup = (LinearLayout) dialog.findViewById(R.id.lnradiogroup);
                                RadioGroup rg = (RadioGroup) lnradiogroup.getChildAt(0);
                                int rb_id = rg.getCheckedRadioButtonId();
                                RadioButton rb = (RadioButton) dialog.findViewById(rb_id);
                                if (rb_id == -1){
                                    Toast.makeText(Teacher_Compose_Mail.this, "Please choose one class", Toast.LENGTH_LONG).show();
                                }else{
                                    dialog.dismiss();
                                    lnmessageclassall.setVisibility(View.VISIBLE);
                                    completionView.setVisibility(View.GONE);
                                    completionView.setText("");
                                    completionView.setAdapter(null);
                                    tvclassname.setText(rb.getText().toString());
                                    cpid = rb.getTag().toString();
                                }
                            }
                        });

                        // Buttons are added after show; the done handler looks them up only when
                        // tapped, so adding them here is enough.
                        if (arrcourseperiodinfo != null) {
                            if (arrcourseperiodinfo.size() > 0) {
                                addRadioButtons(arrcourseperiodinfo.size(), dialog);
                            }
                        }
                    }
                }
            }
        });

        assert send_message != null;
        send_message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Subject and body are trimmed; an empty subject is allowed, but an empty body
                // blocks sending.
                subject = etsubject.getText().toString().trim();
                body = etmessage.getText().toString().trim();
                arrtouser = new ArrayList<String>();
                arrccuser = new ArrayList<String>();
                arrbccuser = new ArrayList<String>();
                // Recipients are read from each token's getEmail value, in token order, for To, CC
                // and BCC alike.
                for (int i = 0; i < completionView.getObjects().size(); i++) {
                    String username = completionView.getObjects().get(i).getEmail();
                    arrtouser.add(username);
                }
                for (int j = 0; j < tocc.getObjects().size(); j++) {
                    String ccusername = tocc.getObjects().get(j).getEmail();
                    arrccuser.add(ccusername);
                }
                for (int j = 0; j < tobcc.getObjects().size(); j++) {
                    String bccusername = tobcc.getObjects().get(j).getEmail();
                    arrbccuser.add(bccusername);
                }

                // The recipient check applies only while the To field is visible. In class mode,
                // with To hidden, a mail with no tokens at all can still go out, carrying just
                // cp_id and the toggle values.
                if (completionView.getVisibility() == View.VISIBLE
                        && (arrtouser == null || arrtouser.size() == 0 || arrtouser.size() < 0)) {
                    Toast.makeText(Teacher_Compose_Mail.this, "Enter message recipient", Toast.LENGTH_LONG).show();
                } else if (body.equals("")) {
                    Toast.makeText(Teacher_Compose_Mail.this, "Please write body of message", Toast.LENGTH_LONG).show();
                } else {
                    JSONArray jarrcomposemail = new JSONArray();
                    JSONObject jobjuser = new JSONObject();


                    try {
                        // List.toString gives "[a, b]". Stripping the brackets makes To "a, b",
                        // keeping the space after each comma. CC and BCC also strip every space,
                        // so "[c, d e]" becomes "c,de". In class mode To is sent as "".
                        if (arrtouser != null && completionView.getVisibility() == View.VISIBLE) {
                            jobjuser.put("txtToUser", arrtouser.toString().replace("[", "").replace("]", ""));
                        }else {
                            jobjuser.put("txtToUser", "");
                        }
                        if (arrccuser != null) {
                            jobjuser.put("txtToCCUser", arrccuser.toString().replace("[", "").replace("]", "").replace(" ", ""));
                        }else{
                            jobjuser.put("txtToCCUser","");
                        }
                        if (arrbccuser != null) {
                            jobjuser.put("txtToBCCUser", arrbccuser.toString().replace("[", "").replace("]", "").replace(" ", ""));
                        }else {
                            jobjuser.put("txtToBCCUser","");
                        }

                        // Toggle values are sent only in class mode; otherwise both flags go out
                        // as "", whatever the toggles show.
                        if (lnmessageclassall.getVisibility() == View.VISIBLE) {
                            toggleparentsvalue = parentvalue;
                            togglstudentvalue = studentvalue;
                        } else {
                            toggleparentsvalue = "";
                            togglstudentvalue = "";
                        }
                        jobjuser.put("list_gpa_student", togglstudentvalue);
                        jobjuser.put("list_gpa_parent", toggleparentsvalue);
                        // cp_id is "" unless a class was chosen, and groups is the last group ID
                        // picked or "". key carries randomKey, the same value sent with every
                        // upload and removal from this screen.
                        jobjuser.put("cp_id", cpid);
                        jobjuser.put("txtSubj", subject);
                        jobjuser.put("txtBody", body);
                        jobjuser.put("groups", spgroupvalue);
                        jobjuser.put("key", randomKey);
                    } catch (JSONException e) {
                        // A JSONException here is reported but not rethrown, so sending goes on
                        // with whatever fields were put before it.
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Teacher_Compose_Mail.this, Teacher_Compose_Mail.class.getSimpleName(), e);
                    }

                    // The attachments array always holds one element with an empty name and
                    // content; file bytes never travel in this JSON.
                    JSONArray arrattachment = new JSONArray();
                    JSONObject element = new JSONObject();

                    try {
                        element.put("name", "");
                        element.put("content", "");
                        arrattachment.put(element);
                        jobjuser.put("attachments", arrattachment);

                        jarrcomposemail.put(jobjuser);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Teacher_Compose_Mail.this, Teacher_Compose_Mail.class.getSimpleName(), e);
                    }

                    // The whole mail travels as a JSON array string holding a single object,
                    // posted as mail_details along with staff, school and year from AppData.
                    composemaildata = jarrcomposemail.toString();
                    String composemailurl = AppData.host + "/webservice/send_mail.php?";
                    SendMail(composemailurl, AppData.STAFF_ID, AppData.new_current_school, AppData.new_school_year, composemaildata);
                }
            }
        });


        //Add Group
        tv_add_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reveals the group spinner and hides the link; only ivcross hides the spinner
                // again.
                lngroup.setVisibility(View.VISIBLE);
                tv_add_group.setVisibility(View.GONE);
            }
        });

        tv_cc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The CC and BCC links are one-way: each reveals its row and hides itself, and
                // nothing here hides the row again.
                ln_cc.setVisibility(View.VISIBLE);
                tv_cc.setVisibility(View.GONE);
            }
        });

        tv_bcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ln_bcc.setVisibility(View.VISIBLE);
                tv_bcc.setVisibility(View.GONE);
            }
        });

        // Built after every listener is in place. mp_type and mp_id come from AppData's marking
        // period, and mail_id is "" unless replying.
        String composemailviewonloadurl = AppData.host + "/webservice/compose_mail_view.php?staff_id=" + AppData.STAFF_ID +
                "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year +
                "&mp_type=" + AppData.marking_period_type + "&mp_id=" + AppData.new_term + "&action_type=" + actiontype + "&mail_id=" + mail_id;
        ComposeMailViewOnLoad(composemailviewonloadurl);
    }


    //radio buttons function for number of course period list
    private void addRadioButtons(int number, Dialog dialog) {
        RadioGroup group = new RadioGroup(this);
        group.setOrientation(RadioGroup.VERTICAL);
        for (int i = 0; i < number; i++) {
            RadioButton rdbtn = new RadioButton(this);
            rdbtn.setId(Integer.parseInt(arrcourseperiodinfo.get(i).getCOURSE_PERIOD_ID()));
            rdbtn.setText(arrcourseperiodinfo.get(i).getTITLE());
            rdbtn.setTag(arrcourseperiodinfo.get(i).getCOURSE_PERIOD_ID());
            group.addView(rdbtn);
        }
        ((ViewGroup) dialog.findViewById(R.id.lnradiogroup)).addView(group);
    }


    //Function of Compose Mail View Onload Page
    private void ComposeMailViewOnLoad(String composemailviewonloadurl) {
        // When offline, no request is made and a refresh fragment with the no-connection text goes
        // into ln_refresh. The token fields then get no suggestions and the class picker does
        // nothing. When online, a GET goes out with the auth header while the progress dialog
        // shows.
        if (!Util.isConnected(Teacher_Compose_Mail.this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,
                    getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,composemailviewonloadurl, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Resets the spinner counter and starts fresh lists for this
                                // response.
                                flagspinbox = 0;
                                arrusers = new ArrayList<Users_SetGet>();
                                arrgroupinfo = new ArrayList<Messaging_Group_setGet>();
                                arrcourseperiodinfo = new ArrayList<Course_Period_Info_SetGet>();
                                // Parsing data
                                JSONArray jarr = response.getJSONArray("users");
                                JSONArray jarrgroup_info = response.getJSONArray("group_info");
                                JSONArray jarrcourse_period_info = response.getJSONArray("course_period_info");

                                for (int i = 0; i < jarr.length(); i++) {
                                    size++;
                                    Users_SetGet usersetget = new Users_SetGet();

                                    JSONObject userObj = jarr.getJSONObject(i);
                                    usersetget.setUsername(userObj.getString("username"));
                                    usersetget.setString(userObj.getString("string"));
                                    arrusers.add(usersetget);
                                }

                                for (int j = 0; j < jarrgroup_info.length(); j++) {
                                    Messaging_Group_setGet groupinfosetget = new Messaging_Group_setGet();

                                    JSONObject jobj = jarrgroup_info.getJSONObject(j);
                                    groupinfosetget.setGROUP_ID(jobj.getString("GROUP_ID"));
                                    groupinfosetget.setGROUP_NAME(jobj.getString("GROUP_NAME"));
                                    arrgroupinfo.add(groupinfosetget);
                                    // The group adapter is replaced on each pass with the list so
                                    // far, so after the loop it holds every group. With no groups,
                                    // spgroup gets no adapter at all.
                                    spgroup.setAdapter(new GroupInfo_Adapter(Teacher_Compose_Mail.this, R.layout.assignment_sorting_spinner, arrgroupinfo));
                                }

                                for(int k = 0; k < jarrcourse_period_info.length(); k++){
                                    Course_Period_Info_SetGet courseperiodinfosetget = new Course_Period_Info_SetGet();

                                    JSONObject jobj = jarrcourse_period_info.getJSONObject(k);
                                    courseperiodinfosetget.setID(jobj.getString("ID"));
                                    courseperiodinfosetget.setCOURSE_ID(jobj.getString("COURSE_ID"));
                                    courseperiodinfosetget.setCOURSE_PERIOD_ID(jobj.getString("COURSE_PERIOD_ID"));
                                    courseperiodinfosetget.setPERIOD_ID(jobj.getString("PERIOD_ID"));
                                    courseperiodinfosetget.setSCHOOL_ID(jobj.getString("SCHOOL_ID"));
                                    courseperiodinfosetget.setTITLE(jobj.getString("TITLE"));
                                    arrcourseperiodinfo.add(courseperiodinfosetget);
                                }

                                // Arrays are sized by size, the count of parsed users. For
                                // example, 3 users give length 3 and three Person entries, each
                                // built from a user's string and username.
                                username_list = new String[size];
                                string_list = new String[size];

                                for (int k = 0; k < arrusers.size(); k++) {
                                    username_list[k] = arrusers.get(k).getUsername();
                                    string_list[k] = arrusers.get(k).getString();
                                }

                                Person[] people1 = new Person[size];
                                for (int count = 0; count < size; count++) {
                                    people1[count] = new Person(string_list[count], username_list[count]);
                                }

                                // getView inflates a row only when none is recycled, then shows
                                // getEmail in R.id.name and getName in R.id.email.
                                adapter =
                                        new FilteredArrayAdapter<Person>(Teacher_Compose_Mail.this, R.layout.person_layout, people1) {
                                            @Override
                                            public View getView(int position, View convertView, ViewGroup parent) {
                                                if (convertView == null) {
                                                    LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                    convertView = l.inflate(R.layout.person_layout, parent, false);
                                                }

                                                Person p = getItem(position);
                                                ((TextView) convertView.findViewById(R.id.name)).setText(p.getEmail());
                                                ((TextView) convertView.findViewById(R.id.email)).setText(p.getName());

                                                return convertView;
                                            }

                                            @Override
                                            protected boolean keepObject(Person person, String mask) {
                                                // Case-insensitive prefix match on either value:
                                                // mask "Ab" keeps a person whose name or email
                                                // starts with "ab" in any case, but not one that
                                                // merely contains it.
                                                mask = mask.toLowerCase();
                                                return person.getName().toLowerCase().startsWith(mask) || person.getEmail().toLowerCase().startsWith(mask);
                                            }
                                        };

                                // The same adapter and listener serve To, CC and BCC;
                                // TokenClickStyle.Select makes a tapped token become selected.
                                completionView.setAdapter(adapter);
                                completionView.setTokenListener((TokenCompleteTextView.TokenListener) Teacher_Compose_Mail.this);
                                completionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);

                                tocc.setAdapter(adapter);
                                tocc.setTokenListener((TokenCompleteTextView.TokenListener) Teacher_Compose_Mail.this);
                                tocc.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);

                                tobcc.setAdapter(adapter);
                                tobcc.setTokenListener((TokenCompleteTextView.TokenListener) Teacher_Compose_Mail.this);
                                tobcc.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Teacher_Compose_Mail.this, Teacher_Compose_Mail.class.getSimpleName(), e);
                            }
                            // Runs after both a good parse and a caught failure, so the overlay
                            // always closes once a response arrives.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP error shows the network-error refresh fragment in
                    // ln_refresh and closes the overlay.
                    VolleyLog.d(TAG, "Error: ");
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,
                            getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    //Add headers
                    Map<String, String> headers = new HashMap<String, String>();
                    // The Authorization header is added only when AppData.authtoken is non-null;
                    // the same rule holds for every request in this class.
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

    //Function of Send Mail
    private void SendMail(String composemailurr, final String staff_id, final String school_id, final String syear, final String arrcomposemaildata) {
        // When offline, this only shows the no-connection refresh fragment; the mail is not kept
        // for a later try.
        if (!Util.isConnected(this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,
                    getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            StringRequest postRequest = new StringRequest(Request.Method.POST, composemailurr,
                    new Response.Listener<String>() {
                        String msg = null;

                        @Override
                        public void onResponse(String response) {
                            // Util.getjsonobject parses the raw reply. The msg value is shown as a
                            // toast whatever its text, and only the exact text "Your message has
                            // been sent" opens the inbox (mode inbox, id 0). A reply without msg
                            // ends in the catch, which shows the error.
                            Util util = new Util();
                            JSONObject object = util.getjsonobject(response);
                            try {
                                msg = object.getString("msg");
                                Toast.makeText(Teacher_Compose_Mail.this, msg, Toast.LENGTH_LONG).show();
                                if (msg.equals("Your message has been sent")) {
                                    Intent i = new Intent(Teacher_Compose_Mail.this, Messaging_inbox_view.class);
                                    i.putExtra("MESSAGE_VIEW_MODE", "inbox");
                                    i.putExtra("id", 0);
                                    startActivity(i);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Teacher_Compose_Mail.this, Teacher_Compose_Mail.class.getSimpleName(), e);
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,
                            getResources().getString(R.string.network_error));
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Sent as form fields of the POST; mail_details is the JSON array string built
                    // by the send handler, and profile is always teacher.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("staff_id", staff_id);
                    params.put("school_id", school_id);
                    params.put("syear", syear);
                    params.put("profile", "teacher");
                    params.put("mail_details", arrcomposemaildata);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    //Add headers
                    Map<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }

    /**
     * Both token callbacks are empty, so adding or removing a token has no effect beyond the field
     * itself.
     */
    @Override
    public void onTokenAdded(Object token) {

    }

    @Override
    public void onTokenRemoved(Object token) {

    }

    //choosing and uploading file to server
    private void showFileChooser() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, PICK_FILE_REQUEST);
        } else {
            Intent intent = new Intent();
            intent.setType("file/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Choose File to Upload"), PICK_FILE_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 0 is the one used by the attachment tap; the chooser opens only when the
        // first result is granted, and a denial ends with no message.
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showFileChooser();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignores cancelled picks, other request codes and a null intent. The URI is turned into a
        // path by FilePath below API 23 and by MyUtil otherwise.
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_FILE_REQUEST) {
                if (data == null) {
                    //no data present
                    return;
                }


                Uri selectedFileUri = data.getData();
                if (Build.VERSION.SDK_INT < 23) {
                    selectedFilePath = FilePath.getPath(this, selectedFileUri);

                } else {
                    selectedFilePath = MyUtil.getPath(this, selectedFileUri);
                }

                Log.i(TAG, "Selected File Path:" + selectedFilePath);

                if ((selectedFilePath != null) && (!selectedFilePath.equals(""))) {
                    // The upload name is "test_" + seconds since the epoch + randomKey + the
                    // picked file's base name, with no separators: seconds 100, key 42 and "a.png"
                    // give "test_10042a.png".
                    Long tsLong = System.currentTimeMillis() / 1000;
                    String ts = tsLong.toString();
                    filename = "test_" + ts + randomKey + FilePath.getFileName(selectedFilePath);
                    // Only paths that FilePath.validateImage accepts are uploaded; other paths get
                    // a toast.
                    if (FilePath.validateImage(selectedFilePath)) {
                        final String uploadPath = selectedFilePath;
                        final String uploadName = filename;

                        // Network I/O runs on a separate thread because Android does not allow it
                        // on the main thread. The path and name are copied into finals first,
                        // since picking another file changes the fields.
                        Thread thread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // The upload name is URL-encoded for the query, and the row's
                                    // delete later encodes the same stored name the same way.
                                    String url = AppData.host + "/webservice/message_file_handling.php?action=upload&key=" + randomKey +
                                            "&filename=" + encodeQueryValue(uploadName) + "&user_id=" + AppData.STAFF_ID + "&profile=teacher";
                                    uploadFile(uploadPath, url, uploadName);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    CrashReport.sendCrashReport(Teacher_Compose_Mail.this, Teacher_Compose_Mail.class.getSimpleName(), e);
                                }
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(this, "Please choose correct file.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Cannot upload file to server", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //uploading file to server
    private void uploadFile(final String selectedFilePath, String serverUrl, final String uploadName) {

        // Sends one multipart/form-data POST by hand over HttpURLConnection. It runs on the worker
        // thread, so every UI change goes through runOnUiThread.
        int serverResponseCode = 0;
        HttpURLConnection connection;
        HttpURLConnection openedConnection = null;
        DataOutputStream dataOutputStream = null;
        FileInputStream fileInputStream = null;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";


        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        int maxBufferSize = 1024 * 1024;
        File selectedFile = new File(selectedFilePath);

        // A path that isn't a regular file ends here: the posted runnable is empty, so no request
        // is made and nothing is shown.
        if (!selectedFile.isFile()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else {
            try {

                fileInputStream = new FileInputStream(selectedFile);
                URL url = new URL(serverUrl);
                connection = (HttpURLConnection) url.openConnection();
                openedConnection = connection;
                connection.setDoInput(true);//Allow Inputs
                connection.setDoOutput(true);//Allow Outputs
                connection.setUseCaches(false);//Don't use a cached Copy
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("ENCTYPE", "multipart/form-data");
                // The boundary named in Content-Type must match the "--*****" lines written to the
                // body, or the server can't find the part.
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                connection.setRequestProperty("f", selectedFilePath);

                //creating new dataoutputstream
                dataOutputStream = new DataOutputStream(connection.getOutputStream());

                //writing bytes to data outputstream
                dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
                // Body layout: "--*****\r\n", a Content-Disposition line naming field f with the
                // full local path as filename, a blank line, the file bytes, "\r\n", then the
                // closing "--*****--\r\n".
                dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"f\";filename=\""
                        + selectedFilePath + "\"" + lineEnd);

                dataOutputStream.writeBytes(lineEnd);

                //returns no. of bytes present in fileInputStream
                bytesAvailable = fileInputStream.available();
                //selecting the buffer size as minimum of available bytes or 1 MB
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                //setting the buffer as byte array of size of bufferSize
                buffer = new byte[bufferSize];

                // Reads in chunks capped at 1 MB (1048576 bytes) and sized from available(); when
                // available() reports the rest of a 2.5 MB file, it goes out as 1 MB, 1 MB and 0.5
                // MB. The loop ends when read returns 0 or -1.
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    dataOutputStream.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }


                //sending multipart form data necesssary after file data
                dataOutputStream.writeBytes(lineEnd);
                dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                //getting response code from server
                serverResponseCode = connection.getResponseCode();
                final String serverResponseMessage = connection.getResponseMessage();
                if (serverResponseCode == 200) {
                    // On the UI thread, the base name and the server name are appended at the same
                    // index, a new MyAdapter is set, and the list is resized to fit every row.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                oldfile_list.add(FilePath.getFileName(selectedFilePath));
                                newfile_list.add(uploadName);
                                myAdapter = new MyAdapter();
                                lv_attachments.setAdapter(myAdapter);
                                updateListViewHeight(lv_attachments);
                                connection.disconnect();

                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(Teacher_Compose_Mail.this, Teacher_Compose_Mail.class.getSimpleName(), e);
                            }
                        }
                    });
                } else {
                    // toasts must be shown on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Teacher_Compose_Mail.this, "" + serverResponseMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                fileInputStream.close();
                dataOutputStream.flush();
                dataOutputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                CrashReport.sendCrashReport(Teacher_Compose_Mail.this, Teacher_Compose_Mail.class.getSimpleName(), e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Teacher_Compose_Mail.this, "File Not Found", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
                CrashReport.sendCrashReport(Teacher_Compose_Mail.this, Teacher_Compose_Mail.class.getSimpleName(), e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Teacher_Compose_Mail.this, "URL error!", Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
                CrashReport.sendCrashReport(Teacher_Compose_Mail.this, Teacher_Compose_Mail.class.getSimpleName(), e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Teacher_Compose_Mail.this, "Cannot Read/Write File!", Toast.LENGTH_SHORT).show();
                    }
                });

            } finally {
                // Runs on every outcome and closes whichever of the file stream, output stream and
                // connection were opened; close errors are only printed.
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (dataOutputStream != null) {
                        dataOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (openedConnection != null) {
                    openedConnection.disconnect();
                }
            }
        }
    }

    /**
     * Rows come straight from oldfile_list by position. getItem returns null and getItemId 0 for
     * every row, so the names are read from the lists directly.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return oldfile_list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call; convertView is not reused.
            View v = getLayoutInflater().inflate(R.layout.filelist_row, parent, false);
            TextView tv_filename = (TextView) v.findViewById(R.id.tv_filename);
            ImageView iv_del = (ImageView) v.findViewById(R.id.iv_del);
            tv_filename.setText(oldfile_list.get(position));

            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Online only: sends remove for the server name at this position, then drops
                    // both list entries at once, before the server replies, and refreshes the
                    // list. notifyDataSetChanged rebuilds the rows, so later entries move down one
                    // position. When offline, a toast appears and nothing is removed.
                    if (Util.isConnected(Teacher_Compose_Mail.this)) {
                        String url = AppData.host + "/webservice/message_file_handling.php?action=remove&key=" + randomKey + "&filename=" + encodeQueryValue(newfile_list.get(position)) +
                                "&user_id=" + AppData.STAFF_ID + "&profile=teacher";
                        delete_data(url);
                        oldfile_list.remove(position);
                        newfile_list.remove(position);
                        myAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(Teacher_Compose_Mail.this, "Internet connection unavailable.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return v;
        }
    }

    //delete file from server
    private void delete_data(String url) {

        // Sends a GET without the progress dialog. A "1" success only resizes the list; any other
        // reply or an error leaves the rows as they are, and the row removed by the caller is not
        // put back.
        if (Util.isConnected(Teacher_Compose_Mail.this)) {

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,url,
                    null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        boolean suc = response.getString("success").equals("1");
                        if (suc) {
                            updateListViewHeight(lv_attachments);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Teacher_Compose_Mail.this, Teacher_Compose_Mail.class.getSimpleName(), e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("Error: " + error.getMessage());
                    Toast.makeText(getBaseContext(), "Network error " + error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }){

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    //Add headers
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

    //remove whole data from server
    private void remove_all_data(String url) {

        // Shows the progress dialog; only a "1" success leads to the inbox, and any other reply or
        // a network error leaves the user on this screen.
        if (!Util.isConnected(Teacher_Compose_Mail.this)) {
            Toast.makeText(getApplicationContext(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
        } else {

            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,url,
                    null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        boolean suc = response.getString("success").equals("1");
                        if (suc) {
                            Intent i = new Intent(Teacher_Compose_Mail.this, Messaging_inbox_view.class);
                            i.putExtra("MESSAGE_VIEW_MODE", "inbox");
                            i.putExtra("id", 0);
                            startActivity(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Teacher_Compose_Mail.this, Teacher_Compose_Mail.class.getSimpleName(), e);
                    }
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("Error: " + error.getMessage());
                    Toast.makeText(getBaseContext(), "Network error ", Toast.LENGTH_LONG).show();
                    hidepDialog();
                }
            }){

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    //Add headers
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


    private static String encodeQueryValue(String value) {
        try {
            // Applies UTF-8 form encoding to query values, so "a b&c.png" becomes "a+b%26c.png".
            // The raw value comes back only if UTF-8 is unsupported, which the Java platform does
            // not allow.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    //changing the file name list heights
    private static void  updateListViewHeight(ListView myListView) {
        // Sets the list's height to all its rows plus the dividers between them: 3 rows of 40px
        // with a 2px divider give 120 + 2*2 = 124, and 0 rows give 0. A null adapter means no
        // upload has succeeded yet, and the height stays as it is.
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            // do nothing
            return;
        }
        // measure each item to get the total height
        int totalHeight = 0;
        // With no rows, no divider height is added.
        final int adapterCount = myListAdapter.getCount();
        for (int size = 0; size < adapterCount; size++) {
            View listItem = myListAdapter.getView(size, null, myListView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        // apply the total height including dividers to the list view
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        params.height = totalHeight + (myListView.getDividerHeight() * Math.max(0, adapterCount - 1));
        myListView.setLayoutParams(params);
    }
}
