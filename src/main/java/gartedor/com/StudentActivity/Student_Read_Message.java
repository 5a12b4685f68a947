/*
 * Shows one student message loaded from the web service and lets the user download its
 * attachments, reply to it (inbox messages only) or delete it. onCreate reads the MAILID and
 * MAILTYPE extras, wires the views and popup menu, and then starts the read request. A successful
 * response fills the string fields and the attachments array, after which setData pushes them into
 * the views and attaches MyAdapter, which reads that same array. Reply and delete each send their
 * own GET request and, on a response, open the compose screen or the inbox. All three requests add
 * an Authorization header from AppData.authtoken when it is set, and show a refresh fragment
 * inside ln_refresh when there is no connection or a network error.
 */
package gartedor.com.StudentActivity;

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
import android.util.Log;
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

/**
 * Activity for a single received, sent or other folder message, keyed by the mail id and folder
 * type passed in its intent.
 */
public class Student_Read_Message extends AppCompatActivity {
    private TextView tv_mail_sub,
            tv_sender_name,
            tv_receiver_name, tv_receiver_name2,
            tv_date,
            tv_message_body,
            tv_cc, tv_bcc, tv_time;
    /**
     * Scratch holders: temp is overwritten by every MyAdapter.getView call and docname by every
     * attachment click, so neither keeps a lasting value.
     */
    private String temp, docname;
    private LinearLayout ln_mail_details, ln_refresh;
    private ListView lv_attachment_list;
    /**
     * Stays null until a read response succeeds. MyAdapter and the attachment click listener both
     * index into it, which is why the adapter is only set in setData, after this has been
     * assigned.
     */
    private String[] attachments;
    private ProgressDialog dialog;
    /**
     * Filled only in the success branch of the read response and then read by setData. Before that
     * they are null.
     */
    private String MAIL_BODY, MAIL_SUBJECT, FROM, TIME,
            DATE, TO_CC_MULTIPLE, TO_MULTIPLE_USERS, TO_BCC_MULTIPLE;
    private static final String TAG = Teacher_view_schedule.class.getSimpleName();
    /**
     * The three URL fields are rebuilt each time they are used. mail_id and mailtype start empty
     * and are replaced from the intent extras in onCreate.
     */
    private String url = "", mail_id = "", deletemeaasgeurl = "", mailtype = "", composemailviewonloadurl = "";

    /**
     * The isShowing guard makes repeated calls harmless, so a second request cannot stack a second
     * show on the same dialog.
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
     * Does not call super.onBackPressed, so this activity is not finished. Instead a new inbox
     * activity is started in "inbox" mode with id 0, and this screen stays on the back stack.
     */
    public void onBackPressed() {
        Intent intentinbox = new Intent(Student_Read_Message.this, Student_Messaging_inbox_view.class);

        intentinbox.putExtra("MESSAGE_VIEW_MODE", "inbox");
        intentinbox.putExtra("id", 0);
        startActivity(intentinbox);

    }

    @Override
    protected void onPause() {
        // Starts MyService whenever the activity leaves the foreground, and onResume stops it
        // again. From this activity's side, the service therefore runs only while the screen is
        // paused.
        Intent service = new Intent(Student_Read_Message.this, MyService.class);
        startService(service);
        super.onPause();

    }

    protected void onResume() {
        Intent service = new Intent(Student_Read_Message.this, MyService.class);
        stopService(service);
        super.onResume();

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler for uncaught exceptions every time this
        // activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Student_Read_Message.this));
        DisplayMetrics displaymetrics=new DisplayMetrics();
        setContentView(R.layout.student_read_message);
        // The display's pixel width is read after the layout is set and handed to DynamicTextSize
        // to scale text.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width=displaymetrics.widthPixels;
        DynamicTextSize.setTextSize(Student_Read_Message.this,width);
        // The dialog must exist before any request, because showpDialog and hidepDialog
        // dereference it. Making it non-cancelable keeps the user from dismissing it while the
        // message loads.
        dialog = MyCustomProgressDialog.ctor(Student_Read_Message.this);
        dialog.setCancelable(false);
        tv_mail_sub = (TextView)
                findViewById(R.id.tv_mail_subject);
        tv_sender_name = (TextView)
                findViewById(R.id.tv_sender_name);
        tv_receiver_name = (TextView)
                findViewById(R.id.tv_receiver_name);
        tv_receiver_name2 = (TextView)
                findViewById(R.id.tv_receiver_name2);
        tv_date = (TextView)
                findViewById(R.id.tv_date);
        tv_cc = (TextView)
                findViewById(R.id.tv_cc);
        tv_message_body = (TextView)
                findViewById(R.id.tv_mail_body);
        ImageView iv_expand_details = (ImageView)
                findViewById(R.id.iv_expand_details);
        ImageView im_mail_sender = (ImageView)
                findViewById(R.id.im_mail_sender);
        ln_mail_details = (LinearLayout)
                findViewById(R.id.ln_mail_details);
        lv_attachment_list = (ListView)
                findViewById(R.id.lv_attachments);
        final LinearLayout lnmenu = (LinearLayout)
                findViewById(R.id.lnmenu);
        ln_refresh = (LinearLayout)
                findViewById(R.id.ln_refresh);
        LinearLayout  lnmyinfoback=(LinearLayout)
                findViewById(R.id.lnmyinfoback);
        tv_bcc = (TextView)
                findViewById(R.id.tv_bcc);
        tv_time = (TextView)
                findViewById(R.id.tv_time);

        // The popup is anchored to the menu button, inflated once, and reused on every tap.
        final PopupMenu popupMenu = new PopupMenu(Student_Read_Message.this, lnmenu);
        popupMenu.inflate(R.menu.message_menu_splash__screen);

        Bundle extras = getIntent().getExtras();
        // Values are read only when the intent carries extras. Bundle.getString returns null for a
        // key that is absent.
        if (extras != null) {
             mail_id = getIntent().getExtras().getString("MAILID");
             mailtype = getIntent().getExtras().getString("MAILTYPE");
        }

        assert im_mail_sender != null;
        im_mail_sender.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

            }
        });

        assert lnmenu != null;
        lnmenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popupMenu.show();

            }
        });


        // Only inbox messages can be replied to
        if (!mailtype.equals("inbox")) {
            // Because this runs once in onCreate, the reply entry never returns to the menu. The
            // reply case below can therefore fire only for inbox mail, and the delete entry always
            // stays.
            popupMenu.getMenu().removeItem(R.id.messagereply);
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.messagereply:

                        // The reply request carries action_type=reply plus the current student,
                        // school and school year. ComposeMailViewOnLoad uses only from_user from
                        // its response.
                        composemailviewonloadurl = AppData.host + "/webservice/student/stu_compose_mail_view.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&action_type=" + "reply" + "&mail_id=" + mail_id;
                        ComposeMailViewOnLoad(composemailviewonloadurl);

                        break;

                    case R.id.messagedelete:

                        // mailtype is sent as the view so the server knows which folder the
                        // message is in. mail_ids holds just this one id.
                        deletemeaasgeurl = AppData.host + "/webservice/student/stu_trash.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&view=" + mailtype + "&mail_ids=" + mail_id;
                        DeleteMessage(deletemeaasgeurl);

                        break;


                }
                // Returning true marks every menu click as handled, including any item without a
                // matching case.
                return true;
            }
        });

       assert lnmyinfoback != null;
        // The on-screen back control behaves like onBackPressed: it opens a fresh inbox activity
        // and leaves this one running.
        lnmyinfoback.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intentinbox = new Intent(Student_Read_Message.this, Student_Messaging_inbox_view.class);

               intentinbox.putExtra("MESSAGE_VIEW_MODE","inbox");
               intentinbox.putExtra("id",0);
               startActivity(intentinbox);
           }
       });

        lv_attachment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Toast.makeText(Student_Read_Message.this, "" + attachments[position], Toast.LENGTH_LONG).show();

                // Only spaces are percent-encoded. For "files/My Doc.pdf" the request URL becomes
                // "files/My%20Doc.pdf", while docname keeps the raw name "My Doc.pdf".
                String encodedUrl = attachments[position].replace(" ", "%20");
                docname = attachments[position];
                // lastIndexOf returns -1 when there is no slash, so +1 gives 0 and the whole
                // string is kept as the file name.
                docname = docname.substring(docname.lastIndexOf("/") + 1, docname.length());
                url = encodedUrl;

                // DownloadManager.Request accepts only http or https URIs, so each stored
                // file_path has to be an absolute URL of that kind.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                request.setDescription("Some descrpition");

                request.setTitle(docname);

                // The finished file is made visible to media scanning, its notification stays
                // after completion, and it is saved in the public Downloads folder under docname.
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, docname);
                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // The download id that enqueue returns is not kept. The transfer runs in the
                // system download service, independent of this activity's lifecycle.
                manager.enqueue(request);
            }
        });
        // The read URL is built only after the extras are read, so it carries the real mail id.
        String read_message_url = AppData.host + "/webservice/student/stu_mail_body.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&&mail_id=" + mail_id;

        // The request is asynchronous, so the views stay empty until its callback calls setData.
        read_message_data(read_message_url);
        assert iv_expand_details != null;
        iv_expand_details.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // Each tap on the expand icon flips the details panel between visible and gone.
                if (ln_mail_details.getVisibility() == View.VISIBLE) {
                    ln_mail_details.setVisibility(View.GONE);
                } else {
                    ln_mail_details.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Must run only after the success branch has set every field and the attachments array.
     * Otherwise the TO_CC_MULTIPLE check and the adapter would hit null values.
     */
    private void setData() {
        tv_mail_sub.setText(MAIL_SUBJECT);
        tv_sender_name.setText(FROM);
        tv_receiver_name.setText(TO_MULTIPLE_USERS);
        // The same recipient list is shown twice, the second time prefixed with "To: ".
        tv_receiver_name2.setText("To: " + TO_MULTIPLE_USERS);
        tv_date.setText(DATE);
        tv_time.setText(TIME);


        // Android's org.json getString turns a JSON null into the text "null", so that literal
        // means there is no CC list. BCC is shown or hidden together with CC and is never checked
        // on its own.
        if (TO_CC_MULTIPLE.equals("null")) {
            tv_cc.setVisibility(View.GONE);
            tv_bcc.setVisibility(View.GONE);
        } else {
            tv_cc.setVisibility(View.VISIBLE);
            tv_cc.setText("CC: " + TO_CC_MULTIPLE);
            tv_bcc.setVisibility(View.VISIBLE);
            tv_bcc.setText("BCC :" + TO_BCC_MULTIPLE);
        }

        // The body arrives as HTML and is converted to styled text, so tags such as <b> render as
        // formatting instead of showing as raw markup.
        Spanned mMAIL_BODY = Html.fromHtml(MAIL_BODY);
        tv_message_body.setText(mMAIL_BODY);


        // A new adapter is set on each successful load, and it reads the attachments array
        // whenever the list draws its rows.
        lv_attachment_list.setAdapter(new MyAdapter());
    }

    /**
     * Only replaces the array reference. It has to run before setData so that the new adapter sees
     * the current list.
     */
    private void set_attachments_list(String[] names) {
        attachments = names;
    }

    private void read_message_data(final String read_message_url) {
        // When offline, no request is sent and no dialog is shown, so there is nothing to dismiss
        // on this path.
        if (!Util.isConnected(Student_Read_Message.this)) {

            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
        // The dialog is shown only in the connected branch and is dismissed in both the success
        // and the error callback.
        showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    read_message_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("messageurl", read_message_url);
                            String attachment_msg = "";
                            try {
                                // The success flag is compared as text. getString also turns a
                                // numeric 1 into "1", so either form passes.
                                if (response.getString("success").equals("1")) {
                                    MAIL_BODY = response.getString("MAIL_BODY");
                                    MAIL_SUBJECT = response.getString("MAIL_SUBJECT");
                                    TO_CC_MULTIPLE = response.getString("TO_CC_MULTIPLE");
                                    TO_MULTIPLE_USERS = response.getString("TO_MULTIPLE_USERS");
                                    TO_BCC_MULTIPLE = response.getString("TO_BCC_MULTIPLE");
                                    FROM = response.getString("FROM");
                                    DATE = response.getString("DATE");
                                    TIME = response.getString("TIME");

                                    // ATTACHMENTS is required: a missing key throws JSONException,
                                    // which is caught below and skips setData. An empty array
                                    // gives a zero-row list.
                                    JSONArray attachmentsarray = response.getJSONArray("ATTACHMENTS");
                                    String[] attach = new String[attachmentsarray.length()];
                                    for (int i = 0; i < attachmentsarray.length(); i++) {
                                        JSONObject atchobject = attachmentsarray.getJSONObject(i);
                                        // The full path is stored. The adapter displays only the
                                        // part after the last slash, and a click downloads the
                                        // full path.
                                        attach[i] = atchobject.getString("file_path");


                                    }
                                    set_attachments_list(attach);


                                    setData();

                                } else {

                                    // If msg is missing, optString falls back to the empty string
                                    // that attachment_msg started with, so the toast is blank.
                                    attachment_msg = response.optString("msg", attachment_msg);
                                    Toast.makeText(Student_Read_Message.this, attachment_msg, Toast.LENGTH_LONG).show();

                                }


                            } catch (Exception e) {
                                // Any parsing failure is logged, sent as a crash report and shown
                                // as a toast. The dialog is still dismissed, because hidepDialog
                                // runs after the try block.
                                e.printStackTrace();

                                CrashReport.sendCrashReport(Student_Read_Message.this,Student_Read_Message.class.getSimpleName(),e);


                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }

                            // Runs whether the response succeeded, reported failure or threw, so
                            // the dialog never stays stuck on screen.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    VolleyLog.d(TAG, "Error: ");
                    // On a network error the screen stays as it is, and the refresh fragment shows
                    // the network error text in ln_refresh.
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The header is added only when a token exists; otherwise the request goes out
                    // with no extra headers.
                    Map<String, String> headers = new HashMap<>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }


            };
            // Goes onto the shared Volley queue held by AppController, which delivers the
            // callbacks on the main thread, so the views can be updated directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }}

    /**
     * Deletes this message without showing a progress dialog. Any response that contains msg is
     * toasted and then leads back to the inbox.
     */
    private void DeleteMessage(final String deletemessageurl) {
        if (!Util.isConnected(Student_Read_Message.this)) {

            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        }else{
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                deletemessageurl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // msg is required. If it is missing, a JSONException is thrown, and
                            // both the clearing of the list and the navigation are skipped.
                            String msg = response.getString("msg");

                            Toast.makeText(Student_Read_Message.this, msg, Toast.LENGTH_LONG).show();

                            // Empties the shared list of selected message ids kept in AppData.
                            AppData.arrdeletemsgid.clear();

                            // No success flag is read, so the inbox opens whatever the server's
                            // msg says.
                            Intent i = new Intent(Student_Read_Message.this, Student_Messaging_inbox_view.class);

                            i.putExtra("MESSAGE_VIEW_MODE","inbox");
                            i.putExtra("id",0);
                            startActivity(i);

                        } catch (Exception e) {
                            e.printStackTrace();

                            CrashReport.sendCrashReport(Student_Read_Message.this,Student_Read_Message.class.getSimpleName(),e);

                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d(TAG, "Error: ");
                // On a network error the user stays on this message, and only the refresh fragment
                // appears.
                MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));

            }
        })

        {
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
    }}

    /**
     * Fetches the reply data, stores the original sender in AppData.fromuser_list for the compose
     * screen, and then opens Student_Compose_Mail with this mail id and folder type.
     */
    private void ComposeMailViewOnLoad(String composemailviewonloadurl) {

        if (!Util.isConnected(Student_Read_Message.this)) {

            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.no_connection));
        } else {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                composemailviewonloadurl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONObject obj = response.getJSONObject("selected_mail_data");
                            String fromuser = obj.getString("from_user");

                            // Writes slot 0 of the shared array, which must already exist with at
                            // least one element, or this throws and the compose screen is not
                            // opened.
                            AppData.fromuser_list[0] = fromuser;

                            Intent i = new Intent(Student_Read_Message.this, Student_Compose_Mail.class);
                            i.putExtra("MAILID",mail_id);
                            i.putExtra("id",3);
                            i.putExtra("MESSAGE_VIEW_MODE",mailtype);
                            startActivity(i);

                        } catch (Exception e) {
                            e.printStackTrace();

                            CrashReport.sendCrashReport(Student_Read_Message.this,Student_Read_Message.class.getSimpleName(),e);

                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d(TAG, "Error: ");
                // As with delete, a network error leaves the user on this screen with the refresh
                // fragment shown.
                MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh, getResources().getString(R.string.network_error));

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
     * The row count equals the length of the attachments array. getItem returns null and getItemId
     * returns 0, so the click listener works by position alone.
     */
    private class MyAdapter extends BaseAdapter {
        public int getCount() {
            return attachments.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertview, ViewGroup parent) {

            // A new row is inflated on every call and convertview is ignored, which is why the
            // ViewHolder lint warning is suppressed.
            View childView = getLayoutInflater().inflate(R.layout.messageing_attachment_list_child, parent, false);
            final TextView tv = (TextView) childView.findViewById(R.id.tv_attachment_name);

            // Uses the activity's shared temp field only as a local. Each row strips the path down
            // to the text after the last slash, so "docs/a/report.pdf" shows as "report.pdf".
            temp = attachments[position];
            temp = temp.substring(temp.lastIndexOf("/") + 1, temp.length());

            tv.setText(temp);


            return childView;

        }
    }
}
