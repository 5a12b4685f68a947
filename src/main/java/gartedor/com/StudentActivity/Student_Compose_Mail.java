/*
 * Lets the student write a message to users and groups, and send it. onCreate reads the extras,
 * wires the buttons and spinners, then calls ComposeMailViewOnLoad. That call fetches the users
 * and the student's groups and fills one suggestion adapter shared by the To, CC and BCC fields.
 * On Send, the click handler reads the tokens and text into one JSON object, and SendMail posts it
 * with the sender fields from putSender. On the exact success text, SendMail opens the inbox. The
 * protected methods are the hooks a subclass replaces, and AppData statics carry the ids, the
 * token, the reply sender and the last chosen group name.
 */
package gartedor.com.StudentActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.android.volley.toolbox.StringRequest;
import com.tokenautocomplete.FilteredArrayAdapter;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import gartedor.com.Adapter.GroupInfo_Adapter;
import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.Model.Messaging_Group_setGet;
import gartedor.com.Model.Person;
import gartedor.com.Model.Users_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.TeacherActivity.ContactsCompletionView;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The student's compose screen: a new message, or a reply (MAILID set) to the sender kept in
 * AppData.fromuser_list, to users and the student's own groups, loaded from
 * stu_compose_mail_view.php and sent through send_mail.php as the teacher's screen sends.
 * Parent_Compose_Mail is this screen for the parent, with its own layout, paths and screens.
 */
public class Student_Compose_Mail extends AppCompatActivity implements TokenCompleteTextView.TokenListener {

    /**
     * Tag for Volley debug logging and crash reports from both requests.
     */
    private final String TAG = getClass().getSimpleName();

    private ProgressDialog dialog;
    /**
     * Id of the last group picked in spgroup; it stays "" if none is picked, and it is sent as
     * "groups".
     */
    private String spgroupvalue = "";
    /**
     * Counts spcompose selection callbacks; ComposeMailViewOnLoad sets it back to 0 when the
     * recipient lists arrive.
     */
    private int flagspinbox = 0;
    private LinearLayout ln_cc, ln_bcc, lngroup, ln_refresh;
    private TextView tv_cc, tv_bcc, tv_add_group;
    private Spinner spcompose, spgroup;
    /**
     * Index from the "id" extra; it selects the matching spvalue entry in spcompose.
     */
    private int spid;
    /**
     * Empty for a new message; the MAILID extra sets it for a reply, and it is sent as mail_id
     * when the form loads.
     */
    protected String mail_id = "";
    private ArrayList<Users_SetGet> arrusers = null;
    private ArrayList<Messaging_Group_setGet> arrgroupinfo = null;
    private EditText etsubject, etmessage;
    private String subject = "", body = "";
    /**
     * Rebuilt on every Send tap from the tokens present at that moment.
     */
    private ArrayList<String> arrtouser, arrccuser, arrbccuser;
    private ArrayAdapter<Person> adapter;
    protected ContactsCompletionView completionView;
    private ContactsCompletionView tocc, tobcc;
    /**
     * Support fragment manager, used to find the slider fragment that holds the drawer's close
     * buttons.
     */
    protected final FragmentManager fm = getSupportFragmentManager();
    private DrawerLayout mDrawerLayout;
    /**
     * Positions match the "id" values passed on: inbox 0, outbox 1, trash 2, groups 4. Compose at
     * 3 has no case in the listener, so choosing it stays here.
     */
    private final String[] spvalue = {"Inbox", "Outbox", "Trash", "Compose", "Groups"};

    private void showpDialog() {
        // The guard keeps a second call from showing a dialog that is already up.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Back and cancel leave for the inbox.
     */
    @Override
    public void onBackPressed() {
        openInbox();
    }

    private void openInbox() {
        // Same target as picking Inbox in the spinner: inbox mode with id 0.
        Intent i = new Intent(Student_Compose_Mail.this, inboxScreen());
        i.putExtra("MESSAGE_VIEW_MODE", "inbox");
        i.putExtra("id", 0);
        startActivity(i);
    }

    @Override
    protected void onPause() {
        // MyService runs only while this screen is in the background; onResume stops it again.
        Intent service = new Intent(Student_Compose_Mail.this, MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent service = new Intent(Student_Compose_Mail.this, MyService.class);
        stopService(service);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Student_Compose_Mail.this));
        // layoutId must come before every findViewById below, so an override's layout needs all of
        // these ids.
        setContentView(layoutId());

        dialog = MyCustomProgressDialog.ctor(Student_Compose_Mail.this);
        // Not cancelable, so only hidepDialog in the request callbacks closes it.
        dialog.setCancelable(false);

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/OPENSANS.TTF");

        tv_cc = (TextView) findViewById(R.id.tv_cc);
        tv_bcc = (TextView) findViewById(R.id.tv_bcc);
        ln_cc = (LinearLayout) findViewById(R.id.ln_cc);
        ln_bcc = (LinearLayout) findViewById(R.id.ln_bcc);
        tv_add_group = (TextView) findViewById(R.id.tv_add_group);
        lngroup = (LinearLayout) findViewById(R.id.lngroup);
        Button send_message = (Button) findViewById(R.id.send_message);
        tocc = (ContactsCompletionView) findViewById(R.id.tocc);
        tobcc = (ContactsCompletionView) findViewById(R.id.tobcc);
        completionView = (ContactsCompletionView) findViewById(R.id.searchView);
        spgroup = (Spinner) findViewById(R.id.spgroup);
        etsubject = (EditText) findViewById(R.id.etsubject);
        etmessage = (EditText) findViewById(R.id.etmessage);
        spcompose = (Spinner) findViewById(R.id.spcompose);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        LinearLayout lnmenu = (LinearLayout) findViewById(R.id.lnmenu);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        Button btncancel = (Button) findViewById(R.id.btncancel);

        // Body text size comes from a static field on the splash screen, shared by both edit
        // fields.
        etmessage.setTextSize(Splash_Screen.textsizebody);
        etsubject.setTextSize(Splash_Screen.textsizebody);
        etmessage.setTypeface(custom_font);
        etsubject.setTypeface(custom_font);

        Bundle extras = getIntent().getExtras();
        // Without extras, spid stays 0 and mail_id stays "", which is the new-message case.
        if (extras != null) {
            spid = extras.getInt("id");
            mail_id = extras.getString("MAILID");
        }

        // A non-empty MAILID means a reply: the sender kept in AppData.fromuser_list becomes the
        // To token, and "reply" is sent as action_type.
        String actiontype = "";
        if (!mail_id.equals("")) {
            actiontype = "reply";
            // The sender token is added only on first creation, not when the activity is recreated
            // from saved state.
            if (savedInstanceState == null) {
                completionView.addObject(new Person("", AppData.fromuser_list[0]));
            }
        }

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInbox();
            }
        });

        // Every close button the slider supplies gets the same listener that closes the left
        // drawer.
        for (Button close : sliderCloseButtons()) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
            });
        }
        lnmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        ArrayAdapter<String> arradapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spvalue);
        spcompose.setAdapter(arradapter);
        spcompose.setSelection(spid);

        // Position 0 is skipped. The last chosen group id is sent as "groups", and its name is
        // added as a To token.
        spgroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position != 0) {
                    TextView tvgroupid = (TextView) view.findViewById(R.id.tvassignmentsortingvalue);
                    TextView tvgrouptitle = (TextView) view.findViewById(R.id.tvassignmentsortingtitle);
                    spgroupvalue = tvgroupid.getText().toString();
                    // The name goes into the shared AppData.group slot and becomes a To token.
                    // Each pick overwrites spgroupvalue, so only the latest group id is sent even
                    // if several group tokens were added.
                    AppData.group[0] = tvgrouptitle.getText().toString();
                    completionView.addObject(new Person("", AppData.group[0]));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spcompose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Incremented before the check, so the count is at least 1 whenever the check
                // runs.
                flagspinbox++;
                if (flagspinbox != 0) {
                    // The screen is chosen by the entry's text, not its position.
                    switch (spcompose.getSelectedItem().toString()) {
                        case "Inbox":
                            openView("inbox", 0);
                            break;
                        case "Outbox":
                            openView("sentmail", 1);
                            break;
                        case "Trash":
                            openView("trash", 2);
                            break;
                        case "Groups":
                            Intent intentgroups = new Intent(Student_Compose_Mail.this, groupsScreen());
                            intentgroups.putExtra("SPINNER_VALUE", "group");
                            // 4 is the position of "Groups" in spvalue.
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

        send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both texts are trimmed, so a body of only spaces counts as empty. The subject
                // has no check and may be sent empty.
                subject = etsubject.getText().toString().trim();
                body = etmessage.getText().toString().trim();
                arrtouser = new ArrayList<String>();
                arrccuser = new ArrayList<String>();
                arrbccuser = new ArrayList<String>();
                // To holds getEmail of each token, which includes the reply sender and any group
                // tokens added from spgroup.
                for (Person person : completionView.getObjects()) {
                    arrtouser.add(person.getEmail());
                }
                for (Person person : tocc.getObjects()) {
                    arrccuser.add(person.getEmail());
                }
                for (Person person : tobcc.getObjects()) {
                    arrbccuser.add(person.getEmail());
                }

                // To is checked before the body, so with both empty only the recipient toast
                // shows.
                if (arrtouser.size() == 0) {
                    Toast.makeText(Student_Compose_Mail.this, "Enter message recipient", Toast.LENGTH_LONG).show();
                } else if (body.equals("")) {
                    Toast.makeText(Student_Compose_Mail.this, "Please write body of message", Toast.LENGTH_LONG).show();
                } else {
                    JSONArray jarrcomposemail = new JSONArray();
                    JSONObject jobjuser = new JSONObject();
                    try {
                        // The bracket-stripped list keeps ArrayList's ", " separator. For tokens a
                        // and b, To becomes "a, b", while CC and BCC become "a,b" because all
                        // spaces are removed, including any inside a value.
                        jobjuser.put("txtToUser", arrtouser.toString().replace("[", "").replace("]", ""));
                        jobjuser.put("txtToCCUser", arrccuser.toString().replace("[", "").replace("]", "").replace(" ", ""));
                        jobjuser.put("txtToBCCUser", arrbccuser.toString().replace("[", "").replace("]", "").replace(" ", ""));
                        jobjuser.put("txtSubj", subject);
                        jobjuser.put("txtBody", body);
                        // The group id, or "" when no group was picked.
                        jobjuser.put("groups", spgroupvalue);
                        jarrcomposemail.put(jobjuser);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(Student_Compose_Mail.this, TAG, e);
                    }
                    // mail_details is the text of a JSON array holding this single object.
                    SendMail(AppData.host + "/webservice/send_mail.php?", jarrcomposemail.toString());
                }
            }
        });

        tv_add_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lngroup.setVisibility(View.VISIBLE);
                tv_add_group.setVisibility(View.GONE);
            }
        });

        tv_cc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // The form is loaded only after every listener is wired. A new message sends an empty
        // action_type and mail_id.
        ComposeMailViewOnLoad(composeViewUrl(actiontype));
    }

    protected int layoutId() {
        return R.layout.student_message_compose;
    }

    /**
     * The slider's OK and cross buttons, which close the drawer.
     */
    protected Button[] sliderCloseButtons() {
        // The slider fragment must be declared in the layout under freagmentitem, since
        // setContentView has already run when onCreate calls this.
        Student_Slider_Fragment fragment = (Student_Slider_Fragment) fm.findFragmentById(R.id.freagmentitem);
        return new Button[]{fragment.btnstudentslideok, fragment.studentbtcross_sa};
    }

    protected String composeViewUrl(String actiontype) {
        // action_type is "" or "reply", and mail_id is "" for a new message.
        return AppData.host + "/webservice/student/stu_compose_mail_view.php?student_id=" + AppData.STUDENT_ID +
                "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear +
                "&action_type=" + actiontype + "&mail_id=" + mail_id;
    }

    /**
     * Who sends, as send_mail.php reads it beside mail_details.
     */
    protected void putSender(Map<String, String> params) {
        params.put("student_id", AppData.STUDENT_ID);
        params.put("school_id", AppData.SCHOOL_ID);
        params.put("syear", AppData.studentcurrentschoolyear);
        // The profile value is fixed as "student" for this screen.
        params.put("profile", "student");
    }

    protected Class<?> inboxScreen() {
        return Student_Messaging_inbox_view.class;
    }

    protected Class<?> groupsScreen() {
        return Student_Messaging_Groups.class;
    }

    private void openView(String view, int id) {
        Intent intent = new Intent(Student_Compose_Mail.this, inboxScreen());
        intent.putExtra("MESSAGE_VIEW_MODE", view);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    //Function of Compose Mail View Onload Page
    private void ComposeMailViewOnLoad(String composemailviewonloadurl) {
        if (!Util.isConnected(Student_Compose_Mail.this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,
                    getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, composemailviewonloadurl, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Resets the selection counter once the form data has arrived.
                                flagspinbox = 0;
                                arrusers = new ArrayList<Users_SetGet>();
                                arrgroupinfo = new ArrayList<Messaging_Group_setGet>();
                                // Both arrays are required; a missing one throws before any field
                                // gets the suggestion adapter.
                                JSONArray jarr = response.getJSONArray("users");
                                JSONArray jarrgroup_info = response.getJSONArray("group_info");

                                for (int i = 0; i < jarr.length(); i++) {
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
                                }
                                // With no groups, spgroup is not given a new adapter.
                                if (arrgroupinfo.size() > 0) {
                                    spgroup.setAdapter(new GroupInfo_Adapter(Student_Compose_Mail.this, R.layout.assignment_sorting_spinner, arrgroupinfo));
                                }

                                // One Person per user, built from the "string" and "username"
                                // values in that order.
                                Person[] people = new Person[arrusers.size()];
                                for (int k = 0; k < arrusers.size(); k++) {
                                    people[k] = new Person(arrusers.get(k).getString(), arrusers.get(k).getUsername());
                                }

                                adapter = new FilteredArrayAdapter<Person>(Student_Compose_Mail.this, R.layout.person_layout, people) {
                                    @Override
                                    public View getView(int position, View convertView, ViewGroup parent) {
                                        if (convertView == null) {
                                            LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                            convertView = l.inflate(R.layout.person_layout, parent, false);
                                        }
                                        // getView reuses recycled rows and sets both texts on
                                        // every call.
                                        Person p = getItem(position);
                                        ((TextView) convertView.findViewById(R.id.name)).setText(p.getEmail());
                                        ((TextView) convertView.findViewById(R.id.email)).setText(p.getName());
                                        return convertView;
                                    }

                                    @Override
                                    protected boolean keepObject(Person person, String mask) {
                                        // Case-insensitive prefix match on either field. Typing
                                        // "Jo" keeps a person whose name or email starts with "jo"
                                        // in any case, but not one where it appears only in the
                                        // middle.
                                        mask = mask.toLowerCase();
                                        return person.getName().toLowerCase().startsWith(mask) || person.getEmail().toLowerCase().startsWith(mask);
                                    }
                                };

                                // To, CC and BCC share one adapter, so all three suggest the same
                                // recipients.
                                for (ContactsCompletionView view : new ContactsCompletionView[]{completionView, tocc, tobcc}) {
                                    view.setAdapter(adapter);
                                    view.setTokenListener(Student_Compose_Mail.this);
                                    // A tapped token is selected rather than removed at once.
                                    view.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Student_Compose_Mail.this, TAG, e);
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,
                            getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };

            // Uses the app-wide Volley queue, which delivers both callbacks on the main thread.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    //Function of Send Mail
    private void SendMail(String composemailurl, final String arrcomposemaildata) {
        if (!Util.isConnected(this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,
                    getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            // Volley sends the getParams map below as form fields in the POST body.
            StringRequest postRequest = new StringRequest(Request.Method.POST, composemailurl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            JSONObject object = new Util().getjsonobject(response);
                            try {
                                String msg = object.getString("msg");
                                // The server's msg is shown whatever it says; on any other text
                                // the screen stays open with the draft intact.
                                Toast.makeText(Student_Compose_Mail.this, msg, Toast.LENGTH_LONG).show();
                                // Only this server text counts as sent and opens the inbox.
                                if (msg.equals("Your message has been sent")) {
                                    openInbox();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Student_Compose_Mail.this, TAG, e);
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Closes the dialog before showing the network-error refresh fragment.
                    hidepDialog();
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,
                            getResources().getString(R.string.network_error));
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Sender fields go in first, then mail_details, so a putSender override cannot
                    // replace the message.
                    putSender(params);
                    params.put("mail_details", arrcomposemaildata);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Authorization is sent only when a token is held.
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
     * Required by TokenListener. Tokens are read from the views only when sending.
     */
    @Override
    public void onTokenAdded(Object token) {
    }

    @Override
    public void onTokenRemoved(Object token) {
    }
}
