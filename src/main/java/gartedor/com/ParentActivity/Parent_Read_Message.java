/*
 * Shows one parent mailbox message fetched by id from the server, and lets the user download its
 * attachments, reply to it or move it to trash. onCreate reads MAILID and MAILTYPE from the
 * intent, wires the views and popup menu, then calls read_message_data. Its success handler stores
 * the response in the string fields and the attachments array before setData fills the views and
 * attaches MyAdapter. The reply and delete menu items each build a GET URL from AppData's parent,
 * student, school-year and profile values and hand it to ComposeMailViewOnLoad or DeleteMessage,
 * which leave this screen by starting another activity on success. Each request sends
 * AppData.authtoken as the Authorization header when it is set.
 */
package gartedor.com.ParentActivity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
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
import gartedor.com.Other.DynamicTextSize;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.TeacherActivity.Teacher_view_schedule;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_Read_Message extends AppCompatActivity {
    private static final String TAG = Teacher_view_schedule.class.getSimpleName();
    /**
     * Header views; tv_receiver_name holds the bare recipient list while tv_receiver_name2 shows
     * the same list with a "To: " prefix.
     */
    private TextView tv_sender_name, tv_receiver_name, tv_date, tv_mail_sub, tv_receiver_name2, tv_cc,tv_bcc;
    private TextView tv_message_body;
    private LinearLayout ln_mail_details, ln_refresh;
    private ListView lv_attachment_list;
    /**
     * Last attachment URL passed to DownloadManager, with its spaces already encoded.
     */
    private String url = "";
    /**
     * Message id and mailbox view from the launching intent; both stay "" when the intent has no
     * extras, which also makes the reply item disappear.
     */
    private String mail_id = "";
    private String deletemeaasgeurl = "";
    private String mailtype = "";
    private String composemailviewonloadurl ="";
    /**
     * Filled from the mail body response before setData reads them; if setData ran earlier these
     * would still be null.
     */
    private String MAIL_BODY;
    private String MAIL_SUBJECT;
    private String TO_CC_MULTIPLE;
    private String TO_MULTIPLE_USERS;
    private String TO_BCC_MULTIPLE;
    private String FROM;
    private String DATE;

    /**
     * File paths from the ATTACHMENTS array, one per list row; null until the first successful
     * load, which is why MyAdapter is attached only after it is set.
     */
    private String[] attachments;
    /**
     * Progress dialog shown only around the message load; it is not cancelable, so the load's
     * response and error handlers both dismiss it.
     */
    private ProgressDialog dialog;
    /**
     * Scratch strings for the file name cut from an attachment path, overwritten on each row draw
     * or click.
     */
    private String temp;
    private String docname;


    /**
     * Guarded so repeated calls neither show the dialog twice nor dismiss one that is already
     * closed.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Replaces the default back step with a fresh inbox view: MESSAGE_VIEW_MODE "inbox" and id 0,
     * the same extras the header back button and a successful delete send.
     */
    @Override
    public void onBackPressed() {
        Intent intentinbox = new Intent(Parent_Read_Message.this, Parent_Messaging_inbox_view.class);
        intentinbox.putExtra("MESSAGE_VIEW_MODE","inbox");
        intentinbox.putExtra("id",0);
        startActivity(intentinbox);
    }

    /**
     * MyService runs only while this screen is out of the foreground: it is started on pause and
     * stopped on resume.
     */
    @Override
    protected void onPause() {
        Intent service = new Intent(Parent_Read_Message.this, MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent service = new Intent(Parent_Read_Message.this, MyService.class);
        stopService(service);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Routes any uncaught exception on any thread to UnCaughtException, bound to this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(
                Parent_Read_Message.this));

        setContentView(R.layout.parent_read_message);

        // Text sizes are scaled from the display width in pixels.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        DynamicTextSize.setTextSize(Parent_Read_Message.this,width);

        // Built before any request is sent, since showpDialog and hidepDialog dereference it.
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);

        tv_mail_sub = (TextView) findViewById(R.id.tv_mail_subject);
        tv_sender_name = (TextView) findViewById(R.id.tv_sender_name);
        tv_receiver_name = (TextView) findViewById(R.id.tv_receiver_name);
        tv_receiver_name2 = (TextView) findViewById(R.id.tv_receiver_name2);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_cc = (TextView) findViewById(R.id.tv_cc);
        tv_message_body = (TextView) findViewById(R.id.tv_mail_body);

        ImageView iv_expand_details = (ImageView) findViewById(R.id.iv_expand_details);
        ImageView im_mail_sender = (ImageView) findViewById(R.id.im_mail_sender);
        ln_mail_details = (LinearLayout) findViewById(R.id.ln_mail_details);
        lv_attachment_list = (ListView) findViewById(R.id.lv_attachments);
        LinearLayout lnmenu = (LinearLayout)findViewById(R.id.lnmenu);
        LinearLayout lnmyinfoback = (LinearLayout)findViewById(R.id.lnmyinfoback);
        ln_refresh =(LinearLayout)findViewById(R.id.ln_refresh);
        tv_bcc = (TextView) findViewById(R.id.tv_bcc);

        final PopupMenu popupMenu = new PopupMenu(Parent_Read_Message.this,lnmenu);

        popupMenu.inflate(R.menu.message_menu_splash__screen);

        Bundle extras = getIntent().getExtras();
        // Without extras, mail_id and mailtype keep their "" defaults, so the body request is sent
        // with an empty mail id.
        if (extras != null) {
            mail_id = getIntent().getExtras().getString("MAILID");
            mailtype = getIntent().getExtras().getString("MAILTYPE");
        }

        assert im_mail_sender != null;
        im_mail_sender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        assert lnmenu != null;
        lnmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                popupMenu.show();

            }
        });
        // Only inbox messages can be replied to
        if(!mailtype.equals("inbox")){

            // Removing the item from the inflated menu before it is first shown means the reply
            // case below can only fire for inbox mail.
            popupMenu.getMenu().removeItem(R.id.messagereply);

        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                switch(item.getItemId())
                {
                    case R.id.messagereply:

                        // Asks the compose-view endpoint with action_type=reply for this mail_id;
                        // only the sender in the response is used before opening the compose
                        // screen.
                        composemailviewonloadurl =AppData.host+"/webservice/parent/parent_compose_mail_view.php?parent_id="+AppData.PARENT_ID+"&student_id="+AppData.selected_student+"&syear="+AppData.parrentcurrentschoolyear+"&action_type=reply&mail_id="+mail_id+
                                "&profile_id="+AppData.PARENT_PROFILE_ID;
                        ComposeMailViewOnLoad(composemailviewonloadurl);

                        break;
                    case R.id.messagedelete:

                        // The trash request names the current mailbox in view and passes this
                        // single mail_id as mail_ids.
                        deletemeaasgeurl =AppData.host+"/webservice/parent/parent_trash.php?parent_id="+AppData.PARENT_ID+"&student_id="+AppData.selected_student+"&syear="+AppData.parrentcurrentschoolyear+"&view="+mailtype+"&mail_ids="+mail_id+
                                "&profile_id="+AppData.PARENT_PROFILE_ID;
                        DeleteMessage(deletemeaasgeurl);

                        break;


                    default:
                        break;

                }
                // Returning true marks every item click as handled, including ids not matched
                // above.
                return true;
            }
        });
        assert lnmyinfoback != null;
        lnmyinfoback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intentinbox = new Intent(Parent_Read_Message.this, Parent_Messaging_inbox_view.class);
                intentinbox.putExtra("MESSAGE_VIEW_MODE","inbox");
                intentinbox.putExtra("id",0);
                startActivity(intentinbox);
            }
        });

        // Tapping a row downloads that attachment through the system DownloadManager into the
        // public Downloads folder, after showing its full path as a toast.
        lv_attachment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {



                Toast.makeText(Parent_Read_Message.this, ""+attachments[position], Toast.LENGTH_LONG).show();

                // Only spaces are percent-encoded; the saved name is whatever follows the last
                // '/'. For "uploads/report card.pdf" the request URL becomes
                // "uploads/report%20card.pdf" and the title and file name are "report card.pdf"; a
                // path with no '/' gives lastIndexOf -1, so the whole string is kept.
                String sacedStr=attachments[position].replace(" ","%20");
                docname = attachments[position];
                int lastdotpos=docname.lastIndexOf('/');

                docname = docname.substring(lastdotpos+1,docname.length());
                url=sacedStr;
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(url));
                request.setDescription("Some descrpition");
                request.setTitle(docname);
                request.allowScanningByMediaScanner();
                // The system notification is shown while the download is running.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, docname);

                // get download service and enqueue file
                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);
            }
        });

        // The message body is requested once, after the attachment listener exists; its handler
        // fills the views later, when the response arrives.
        String read_message_url = AppData.host+"/webservice/parent/parent_mail_body.php?parent_id="+AppData.PARENT_ID+"&student_id="+AppData.selected_student+"&syear="+AppData.parrentcurrentschoolyear+"&&mail_id="+mail_id+
                "&profile_id="+AppData.PARENT_PROFILE_ID;
        read_message_data(read_message_url);

        assert iv_expand_details != null;
        iv_expand_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The expand icon toggles ln_mail_details between VISIBLE and GONE, and GONE also
                // frees the space it took.
                if (ln_mail_details.getVisibility() == View.VISIBLE) {
                    ln_mail_details.setVisibility(View.GONE);
                } else {
                    ln_mail_details.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Copies the loaded fields into the views; called only from the success branch of
     * read_message_data, right after set_attachments_list.
     */
    private void setData() {
        tv_mail_sub.setText(MAIL_SUBJECT);
        tv_sender_name.setText(FROM);
        tv_receiver_name.setText(TO_MULTIPLE_USERS);


            String mReceiverTextTo = "To: " + TO_MULTIPLE_USERS;

            tv_receiver_name2.setText(mReceiverTextTo);

            tv_date.setText(DATE);

        // getString yields the text "null" for a JSON null; in that case both the CC and BCC lines
        // are hidden, so BCC visibility follows the CC value alone.
        if (TO_CC_MULTIPLE.equals("null")) {
            tv_cc.setVisibility(View.GONE);
            tv_bcc.setVisibility(View.GONE);

        } else {
            tv_cc.setVisibility(View.VISIBLE);
            String mCCText = "CC: " + TO_CC_MULTIPLE;
            tv_cc.setText(mCCText);
            tv_bcc.setVisibility(View.VISIBLE);

            String mBccText = "BCC: " + TO_BCC_MULTIPLE;

            tv_bcc.setText(mBccText);

        }




            // MAIL_BODY is HTML, rendered to styled text rather than shown as raw markup.
            Spanned mMAIL_BODY = Html.fromHtml(MAIL_BODY);

            tv_message_body.setText(mMAIL_BODY);
        // A new adapter per load reads the attachments array just stored; an empty ATTACHMENTS
        // array gives a list with no rows.
        lv_attachment_list.setAdapter(new MyAdapter());

    }

    private void set_attachments_list(String[] arr) {
        attachments = arr;
    }


    /**
     * When offline, shows the no-connection notice in ln_refresh and sends nothing; otherwise
     * sends an authenticated GET whose success fills the fields, while a network failure leaves
     * the views empty and shows the network error notice instead.
     */
    private void read_message_data(String url) {

        if (!Util.isConnected(this)) {
            MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));
        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            String attachment_msg = "";

                            try {

                                // Only success "1" carries the mail fields; any other value toasts
                                // the server's msg, or an empty toast when msg is absent.
                                if (response.getString("success").equals("1")) {

                                    MAIL_BODY = response.getString("MAIL_BODY");

                                    MAIL_SUBJECT = response.getString("MAIL_SUBJECT");

                                    TO_CC_MULTIPLE = response.getString("TO_CC_MULTIPLE");

                                    TO_MULTIPLE_USERS = response.getString("TO_MULTIPLE_USERS");

                                    TO_BCC_MULTIPLE =  response.getString("TO_BCC_MULTIPLE");

                                    FROM = response.getString("FROM");

                                    DATE = response.getString("DATE");

                                    // Each ATTACHMENTS element must carry file_path; a missing key
                                    // throws, lands in the catch below and leaves the views unset.
                                    JSONArray attacmements = response.getJSONArray("ATTACHMENTS");
                                    String[] attach = new String[attacmements.length()];
                                    for (int k = 0; k < attacmements.length(); k++) {
                                        JSONObject one_file_details = attacmements.getJSONObject(k);
                                        attach[k] = one_file_details.getString("file_path");
                                    }
                                    set_attachments_list(attach);
                                    setData();
                                } else {
                                    attachment_msg = response.optString("msg", attachment_msg);
                                    Toast.makeText(Parent_Read_Message.this, attachment_msg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Parent_Read_Message.this,Parent_Read_Message.class.getSimpleName(),e);
                            }
                            // Reached after both branches and after the catch, so the
                            // non-cancelable dialog is dismissed whatever the response holds.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.network_error));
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
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Sends the trash request without a progress dialog. Any response with a msg field, success or
     * not, is toasted, clears AppData.arrdeletemsgid and returns to the inbox; a response without
     * msg throws into the catch and the screen stays.
     */
    private void DeleteMessage(String url) {

        if (!Util.isConnected(this)) {
            MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));
        } else {

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String msg = response.getString("msg");
                                Toast.makeText(Parent_Read_Message.this, msg, Toast.LENGTH_LONG).show();

                                AppData.arrdeletemsgid.clear();
                                Intent i = new Intent(Parent_Read_Message.this, Parent_Messaging_inbox_view.class);
                                i.putExtra("MESSAGE_VIEW_MODE","inbox");
                                i.putExtra("id",0);

                                startActivity(i);

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Parent_Read_Message.this,Parent_Read_Message.class.getSimpleName(),e);
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.network_error));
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


            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }

    }

    /**
     * Fetches the reply form data: from_user inside selected_mail_data goes into slot 0 of
     * AppData.fromuser_list before Parent_Compose_Mail opens with this MAILID, id 3 and the
     * current mailtype as MESSAGE_VIEW_MODE. A missing object or key throws into the catch and
     * nothing opens.
     */
    private void ComposeMailViewOnLoad(String composemailviewonloadurl) {
        if (!Util.isConnected(this)) {
            MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.no_connection));
        } else {

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    composemailviewonloadurl, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try
                            {
                                JSONObject  get_selected_forward_mail_data= response.getJSONObject("selected_mail_data");


                                    String fromuser=get_selected_forward_mail_data.getString("from_user");
                                    AppData.fromuser_list[0]=fromuser;

                                    Intent i = new Intent(Parent_Read_Message.this, Parent_Compose_Mail.class);
                                    i.putExtra("MAILID",mail_id);
                                    i.putExtra("id",3);
                                i.putExtra("MESSAGE_VIEW_MODE",mailtype);
                                    startActivity(i);



                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Parent_Read_Message.this,Parent_Read_Message.class.getSimpleName(),e);
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    MyUtil.showFragment(getApplicationContext(),getFragmentManager(),R.id.ln_refresh,ln_refresh,getResources().getString(R.string.network_error));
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


            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }

    }




    /**
     * Lists attachment file names, one row per entry in attachments; getItem returns null and
     * getItemId 0, so rows are addressed only by position, as the click listener does.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return attachments.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each row is inflated fresh without reusing the recycled view, which is why the
            // ViewHolder lint warning is suppressed.
            view = getLayoutInflater().inflate(R.layout.messageing_attachment_list_child, viewGroup, false);
            TextView tv = (TextView) view.findViewById(R.id.tv_attachment_name);


             // Shows only the part after the last '/', so "uploads/a.pdf" is listed as "a.pdf".
             temp = attachments[i];
            int lastDotPos = temp.lastIndexOf('/');

            temp = temp.substring(lastDotPos + 1, temp.length());
            tv.setText(temp);
            return view;
        }
    }
}
