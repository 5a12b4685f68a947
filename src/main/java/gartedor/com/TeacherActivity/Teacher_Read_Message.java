/*
 * Shows one mail message to a staff user. onCreate reads the MAILID and MAILTYPE extras, wires the
 * popup menu, the attachment list and the detail toggle, and then asks the server for the message.
 * read_message_data fills the string fields and the attachments array from the JSON reply and
 * calls setData, which pushes them into the views and attaches MyAdapter. The delete and reply
 * menu items build their own URLs from AppData values plus mail_id and mailtype. All three Volley
 * requests add the Authorization header only when AppData.authtoken is set, and the delete and
 * reply results leave this screen by starting the inbox or compose activity.
 */
package gartedor.com.TeacherActivity;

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
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Teacher_Read_Message extends AppCompatActivity {
    private TextView tv_mail_sub,tv_sender_name,tv_receiver_name,tv_bcc;
    private TextView tv_date,tv_cc,tv_message_body;
    private LinearLayout ln_mail_details;
    private LinearLayout ln_refresh;
    private ListView lv_attachment_list;
    /**
     * Filled from the matching keys of a successful mail_body reply and read only by setData, so
     * they stay null until that reply arrives.
     */
    private String MAIL_SUBJECT,TO_CC_MULTIPLE, TO_MULTIPLE_USERS;
    private String MAIL_BODY;
    private String TO_BCC_MULTIPLE;
    private String FROM,DATE,TIME;
    private TextView tv_receiver_name2;
    private TextView tv_mailtime;

    /**
     * File paths from the reply's ATTACHMENTS array, in server order; MyAdapter counts and labels
     * rows from it and the click listener indexes it by row position, so it must be set before the
     * adapter is attached.
     */
    private String[] attachments;

    private String docname;
    private ProgressDialog dialog;
    private static final String TAG = Teacher_view_schedule.class.getSimpleName();
    /**
     * Rebuilt on every attachment click, together with docname: url holds the path with its spaces
     * encoded, and docname holds the part after the last slash.
     */
    private String url = "";
    private String mail_id = "";
    /**
     * Scratch holder for the label of the row MyAdapter is currently building.
     */
    private String temp;
    /**
     * Both URL fields are rebuilt in the menu handler each time an item is chosen.
     */
    private String deletemeaasgeurl = "";
    /**
     * Also sent as the view parameter of the trash request and as MESSAGE_VIEW_MODE to the compose
     * screen.
     */
    private String mailtype= "";
    private String composemailviewonloadurl  = "";

    /**
     * Shows the shared progress dialog only if it is not already up, so repeated calls don't
     * stack; dialog must have been created in onCreate first.
     */
    private void showpDialog() {

        if (!dialog.isShowing()){
            dialog.show();
        }

    }
    /**
     * Only read_message_data uses this pair; DeleteMessage and ComposeMailViewOnLoad run without
     * the dialog.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * MyService runs while this screen is away and is stopped again in onResume, so it is active
     * only between a pause and the next resume.
     */
    @Override
    protected void onPause() {

        // START MyService when activity is moved away from screen
        Intent service = new Intent(Teacher_Read_Message.this, MyService.class);
        startService(service);

        super.onPause();
    }


    @Override
    protected void onResume() {

        //STOP MyService when activity is coming away from pause state
        Intent service = new Intent(Teacher_Read_Message.this, MyService.class);
        stopService(service);

        super.onResume();
    }

    /**
     * super.onBackPressed is not called; back opens the inbox screen with the same extras as the
     * lnmyinfoback button (MESSAGE_VIEW_MODE "inbox", id 0).
     */
    @Override
    public void onBackPressed() {
        Intent intentinbox = new Intent(Teacher_Read_Message.this, Messaging_inbox_view.class);
        intentinbox.putExtra("MESSAGE_VIEW_MODE", "inbox");
        intentinbox.putExtra("id", 0);
        startActivity(intentinbox);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Installed before the layout is inflated, so a crash during setup also goes to
        // UnCaughtException.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Teacher_Read_Message.this));

        setContentView(R.layout.teacher_read_message);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        Teacher_Read_Message.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        // Text sizes are scaled from the screen width in pixels, for example 1080 on a 1080x1920
        // display.
        DynamicTextSize.setTextSize(Teacher_Read_Message.this,width);

        dialog = MyCustomProgressDialog.ctor(Teacher_Read_Message.this);
        // Not cancelable, so the user cannot dismiss it while the message loads; hidepDialog is
        // the only place it is closed.
        dialog.setCancelable(false);


        tv_mail_sub = (TextView) findViewById(R.id.tv_mail_subject);
        tv_sender_name = (TextView) findViewById(R.id.tv_sender_name);
        tv_receiver_name = (TextView) findViewById(R.id.tv_receiver_name);
        tv_receiver_name2 = (TextView) findViewById(R.id.tv_receiver_name2);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_cc = (TextView) findViewById(R.id.tv_cc);
        tv_message_body = (TextView) findViewById(R.id.tv_mail_body);
        ImageView iv_expand_details = (ImageView) findViewById(R.id.iv_expand_details);
        ImageView im_mail_sender= (ImageView) findViewById(R.id.im_mail_sender);
        ln_mail_details = (LinearLayout) findViewById(R.id.ln_mail_details);
        lv_attachment_list = (ListView) findViewById(R.id.lv_attachments);


        final LinearLayout lnmenu = (LinearLayout)findViewById(R.id.lnmenu);
        ln_refresh = (LinearLayout)findViewById(R.id.ln_refresh);
        final LinearLayout lnmyinfoback = (LinearLayout)findViewById(R.id.lnmyinfoback);
        tv_mailtime = (TextView) findViewById(R.id.tv_mailtime);
        tv_bcc = (TextView) findViewById(R.id.tv_bcc);

        final PopupMenu popupMenu = new PopupMenu(Teacher_Read_Message.this, lnmenu);
        popupMenu.inflate(R.menu.message_menu_splash__screen);

        // When there are no extras, mail_id and mailtype keep their empty defaults and the URLs
        // below are built with them.
        Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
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
            public void onClick(View v) {
                popupMenu.show();
            }
        });

        // Reply is offered only for messages opened from the inbox; for any other value, including
        // the empty default, the item is removed before the menu is first shown.
        if(!mailtype.equals("inbox"))
        {
            popupMenu.getMenu().removeItem(R.id.messagereply);
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {


                    case R.id.messagedelete:
                        // The trash request names this message in mail_ids and the folder it was
                        // opened from in view.
                        deletemeaasgeurl = AppData.host + "/webservice/trash.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school+ "&syear=" + AppData.new_school_year
                                + "&view=" + mailtype + "&mail_ids=" + mail_id;

                        DeleteMessage(deletemeaasgeurl);

                        break;

                    case R.id.messagereply:
                        //REPLY
                        composemailviewonloadurl = AppData.host+"/webservice/compose_mail_view.php?staff_id="+AppData.STAFF_ID+"&school_id="+AppData. new_current_school+"&syear="+AppData. new_school_year+"&mp_type="+AppData.marking_period_type+"&mp_id="+AppData.new_term+"&action_type=reply&mail_id="+mail_id;
                        ComposeMailViewOnLoad(composemailviewonloadurl);
                        break;

                    default:
                }


                // Returning true marks every click as handled, including ids that fall through to
                // default.
                return true;
            }
        });


        assert lnmyinfoback != null;
        lnmyinfoback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intentinbox = new Intent(Teacher_Read_Message.this, Messaging_inbox_view.class);
                intentinbox.putExtra("MESSAGE_VIEW_MODE", "inbox");
                intentinbox.putExtra("id", 0);
                startActivity(intentinbox);

            }
        });

        lv_attachment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Only spaces are encoded before parsing, so "uploads/term report.pdf" becomes
                // "uploads/term%20report.pdf"; all other characters are passed through unchanged.
                url = attachments[i].replace(" ", "%20");

                docname=attachments[i];
                // The file name is the text after the last '/', so "uploads/report.pdf" gives
                // "report.pdf"; a path with no slash gives lastIndexOf -1, so the whole string is
                // kept.
                docname = docname.substring(docname.lastIndexOf('/') + 1,docname.length());

                // Create request for DownloadManeger
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setDescription("Some descrpition");
                request.setTitle(docname);
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The file is saved to the public Downloads folder under that name, and the system
                // shows a notification while the download runs and after it completes.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, docname);

                // get download service and enqueue file
                DownloadManager manager = (DownloadManager) Teacher_Read_Message.this.getSystemService(Context.DOWNLOAD_SERVICE);
                // enqueue hands the request to the system DownloadManager and returns at once;
                // progress and completion are not tracked here.
                manager.enqueue(request);
            }
        });


        // Sent after all listeners are set, so the message content shown on screen comes from this
        // request and not from the intent extras.
        String read_message_url = AppData.host+"/webservice/mail_body.php?staff_id="+AppData.STAFF_ID+"&school_id="+AppData. new_current_school+"&syear="+AppData. new_school_year+"&mail_id="+mail_id;
        read_message_data(read_message_url);

        assert iv_expand_details != null;
        iv_expand_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the extra header block between visible and gone; GONE also frees the
                // space the block took in the layout.
                if (ln_mail_details.getVisibility() == View.VISIBLE) {
                    ln_mail_details.setVisibility(View.GONE);

                } else {
                    ln_mail_details.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Must run after read_message_data has filled every field and the attachments array. MAIL_BODY
     * is rendered as HTML, so tags in the body become styled text.
     */
    private void setData() {
        tv_mail_sub.setText(MAIL_SUBJECT);
        tv_sender_name.setText(FROM);
        tv_receiver_name.setText(TO_MULTIPLE_USERS);
        // The receiver list is shown twice: once as plain text and once with a "To: " prefix.
        tv_receiver_name2.setText("To: "+TO_MULTIPLE_USERS);
        tv_date.setText(DATE);
        tv_mailtime.setText(TIME);

        // The literal text "null" in the CC field hides both the CC and BCC lines. Any other value
        // shows both, so a CC of "a, b" gives "CC: a, b" and a BCC line even when BCC is empty.
        if(TO_CC_MULTIPLE.equals("null"))
        {
            tv_cc.setVisibility(View.GONE);
            tv_bcc.setVisibility(View.GONE);
        }else
        {
            tv_cc.setVisibility(View.VISIBLE);
            tv_cc.setText("CC: "+TO_CC_MULTIPLE);
            tv_bcc.setVisibility(View.VISIBLE);
            tv_bcc.setText("BCC: "+TO_BCC_MULTIPLE);
        }

        Spanned mMAIL_BODY = Html.fromHtml(MAIL_BODY);
        tv_message_body.setText(mMAIL_BODY);

        // A new adapter is attached on each successful load and reads the array set just before.
        lv_attachment_list.setAdapter(new MyAdapter());

    }

    /**
     * Only stores the reference, so the caller must call it before setData for MyAdapter to see
     * the new array.
     */
    private void set_attachments_list(String[] arr) {

        attachments = arr;

    }
    /**
     * One row per attachment path, labelled with its file name. getItem and getItemId return
     * placeholders, so callers work from the row position, as the click listener does.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return attachments.length;
        }
        @Override
        public Object getItem(int item) {
            return null;
        }
        @Override
        public long getItemId(int id) {
            return 0;
        }
        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view2;
            // Each row is inflated fresh and convertView is never reused, which is why the
            // ViewHolder lint warning is suppressed.
            view2 = getLayoutInflater().inflate(R.layout.messageing_attachment_list_child, parent, false);
            final TextView tv_attachment_name;

            tv_attachment_name = (TextView) view2.findViewById(R.id.tv_attachment_name);

            temp = attachments[position];
            // Uses the same last-slash rule as the download name, so the label matches the file
            // name saved to Downloads.
            temp = temp.substring(temp.lastIndexOf('/') + 1,temp.length());
            tv_attachment_name.setText(temp);

            return view2;
        }
    }
    private void read_message_data(String msg_text_url) {

        // With no connection, no request is sent; a refresh fragment with the no-connection text
        // is placed in ln_refresh instead.
        if(!Util.isConnected(Teacher_Read_Message.this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        }

        else{

            showpDialog();
            // making fresh volley request and getting json
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    msg_text_url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    String message = "";

                    try {

                        // Only success equal to "1" fills the screen. Any other value shows a
                        // toast with the reply's "msg" text.
                        if (response.getString("success").equals("1")) {

                            // Every key is read with getString or getJSONArray, so a missing key
                            // throws into the catch below before setData runs.
                            MAIL_BODY = response.getString("MAIL_BODY");
                            MAIL_SUBJECT = response.getString("MAIL_SUBJECT");
                            TO_CC_MULTIPLE = response.getString("TO_CC_MULTIPLE");
                            TO_MULTIPLE_USERS = response.getString("TO_MULTIPLE_USERS");
                            TO_BCC_MULTIPLE = response.getString("TO_BCC_MULTIPLE");
                            FROM = response.getString("FROM");
                            DATE = response.getString("DATE");
                            TIME = response.getString("TIME");

                            JSONArray attachmentarray = response.getJSONArray("ATTACHMENTS");
                            // An ATTACHMENTS array of two objects gives a two-element arr holding
                            // their file_path values in the same order; an empty array gives an
                            // empty list.
                            String[] arr = new String[attachmentarray.length()];

                            for (int i = 0; i < attachmentarray.length(); i++) {
                                arr[i] = attachmentarray.getJSONObject(i).getString("file_path");
                            }

                            set_attachments_list(arr);
                            setData();

                        }
                        else {
                            message = response.optString("msg");
                            Toast.makeText(Teacher_Read_Message.this, message, Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(),Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(Teacher_Read_Message.this, Teacher_Read_Message.class.getSimpleName(),e);
                    }

                    // Placed after the try/catch so the dialog closes on success, on a non-success
                    // reply and on a parse error alike.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    // A failed request puts a refresh fragment with the network-error text into
                    // ln_refresh and closes the dialog.
                    MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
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
     * Runs without the progress dialog, and any reply that has a msg key counts as done, whatever
     * else it holds.
     */
    private void DeleteMessage(String msg_text_url) {

        if(!Util.isConnected(Teacher_Read_Message.this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        }

        else{


            // making fresh volley request and getting json
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    msg_text_url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // The success flag is not read. A missing msg throws into the catch, and
                        // the user stays on this screen.
                        String msg = response.getString("msg");
                        Toast.makeText(Teacher_Read_Message.this,msg,Toast.LENGTH_LONG).show();
                        // Clears the delete-selection list shared in AppData before leaving, then
                        // opens the inbox with the same extras the back button uses.
                        AppData.arrdeletemsgid.clear();
                        Intent i = new Intent(Teacher_Read_Message.this,Messaging_inbox_view.class);
                        i.putExtra("MESSAGE_VIEW_MODE", "inbox");
                        i.putExtra("id", 0);
                        startActivity(i);


                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(),Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(Teacher_Read_Message.this, Teacher_Read_Message.class.getSimpleName(),e);
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));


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
     * Fetches the reply context for this mail and then opens the compose screen; the user sees
     * nothing until the reply arrives.
     */
    private void ComposeMailViewOnLoad(String msg_text_url) {

        if(!Util.isConnected(Teacher_Read_Message.this)) {
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        }

        else{


            // making fresh volley request and getting json
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    msg_text_url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {
                        String fromuser;

                        fromuser = response.getJSONObject("selected_mail_data").getString("from_user");
                        // The sender is written into slot 0 of the shared AppData.fromuser_list
                        // before the compose screen is started.
                        AppData.fromuser_list[0]=fromuser;
                        Intent i = new Intent(Teacher_Read_Message.this,Teacher_Compose_Mail.class);
                        i.putExtra("MAILID",mail_id);
                        // The compose screen gets this mail's id, id 3 and the current mailtype as
                        // MESSAGE_VIEW_MODE.
                        i.putExtra("id", 3);
                        i.putExtra("MESSAGE_VIEW_MODE",mailtype);
                        startActivity(i);



                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(),Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(Teacher_Read_Message.this, Teacher_Read_Message.class.getSimpleName(),e);
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    // On a network error the compose screen is not opened.
                    MyUtil.addRefreshFragment(getApplicationContext(),getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));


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

}
