/*
 * Shows a teacher the comments recorded for one student and lets them add, edit or delete
 * comments. When the host activity is created it builds a GET URL from AppData and
 * Student_Info.id, fetches the JSON, picks out the "Comments" tab, copies each comment's five
 * fields into the static arr_comments_info, and binds MyAdapter to the list. Adding posts a
 * one-element JSON array as form data, and deleting sends a GET to the info URL with extra query
 * parameters; when either succeeds, Student_Info is started again with the comment tab selector so
 * the list reloads. Editing passes the row's text, date, ID and index to a
 * Students_Comment_Info_edit fragment. The date picker sets commentadddate, which the add handler
 * reads, and can_edit from the response controls every row's buttons.
 */
package gartedor.com.TeacherActivity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for the comments tab; all its views are looked up through the host activity, so its
 * layout must already be attached when onActivityCreated runs.
 */
public class Students_Comments_Info extends Fragment {

    /**
     * Non-cancelable progress dialog shown around the list and delete requests; the add handler
     * replaces it with a new instance.
     */
    private ProgressDialog dialog;
    private ListView lv_comments_info;

    /**
     * One row per comment, with columns 0 ID, 1 COMMENT_DATE, 2 COMMENT, 3 STAFF_ID and 4
     * USER_NAME; a JSON null is stored as "". The array is replaced as a whole on each successful
     * load, and MyAdapter reads it directly.
     */
    public static String arr_comments_info[][];

    private String TAG = Students_Comments_Info.class.getSimpleName();
    /**
     * The info URL is kept in a field because each delete URL is built by appending to it; data is
     * scratch space while parsing fields.
     */
    private String st_Comments_info_url = "", data = "";
    /**
     * Rebuilt on every delete click from the chosen row's comment ID.
     */
    private String st_Comments_del_url = "";

    private EditText et_comment;
    /**
     * Server-side date format (yyyy-MM-dd), used both for the default date and for dates picked in
     * the dialog.
     */
    private SimpleDateFormat dateFormatter2;
    private DatePickerDialog fromDatePickerDialog;
    private TextView tvcommentdate, tv_nocomment_alert;
    private LinearLayout ln_add_comment, ln_rmv_comment, ln_comment_add, ln_refresh, ln_frag_edit_comnt;
    /**
     * commentadddate holds the date sent with a new comment, in server format; arraddcommentdata
     * holds the JSON payload string and is read later by getParams when the POST body is built.
     */
    private String commentadddate = "", arraddcommentdata = "";
    /**
     * "Y" when the Comments tab allows editing; it stays empty until a response arrives, which
     * keeps the edit and delete buttons hidden.
     */
    private String can_edit = "";

    /**
     * The isShowing check lets callers invoke this repeatedly without stacking show calls.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * The check makes a second hide harmless, for example when both a parse error path and the
     * normal path reach it.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager attaches it, and the
        // view lookups happen later in onActivityCreated.
        return inflater.inflate(R.layout.students_comments_info, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the process-wide default handler each time this fragment's activity is created,
        // so crashes on any thread go to UnCaughtException.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

        dialog = MyCustomProgressDialog.ctor(getActivity());
        dialog.setCancelable(false);

        // The lookups go through getActivity() instead of the fragment's own root, so these IDs
        // must be unique across the whole activity layout.
        lv_comments_info = (ListView) getActivity().findViewById(R.id.lv_comments_info);
        ln_frag_edit_comnt = (LinearLayout) getActivity().findViewById(R.id.ln_frag_edit_comnt);
        ln_add_comment = (LinearLayout) getActivity().findViewById(R.id.ln_add_comment);
        ln_rmv_comment = (LinearLayout) getActivity().findViewById(R.id.ln_rmv_comment);
        ln_comment_add = (LinearLayout) getActivity().findViewById(R.id.ln_comment_add);

        Button bt_add = (Button) getActivity().findViewById(R.id.bt_add);
        et_comment = (EditText) getActivity().findViewById(R.id.et_comment);
        LinearLayout ln_date = (LinearLayout) getActivity().findViewById(R.id.ln_date);
        tvcommentdate = (TextView) getActivity().findViewById(R.id.tvcommentdate);
        tv_nocomment_alert = (TextView) getActivity().findViewById(R.id.tv_nocomment_alert);
        ln_refresh = (LinearLayout) getActivity().findViewById(R.id.ln_comment_refresh);

        // The body text size comes from a static value on Splash_Screen, so it follows whatever
        // that class has set.
        et_comment.setTextSize(Splash_Screen.textsizebody);

        // Two formats are used: the label shows the date in "MMM dd,yyyy", while the server
        // receives yyyy-MM-dd through dateFormatter2.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd,yyyy", Locale.US);
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date now = new Date();

        // Defaults the new comment's date to today, so a comment added without opening the picker
        // still carries a date.
        commentadddate = dateFormatter2.format(now) + "";
        tvcommentdate.setText(dateFormatter.format(now));

        // The query carries the staff, school, year, student and profile IDs; the same string
        // later serves as the prefix of every delete URL.
        st_Comments_info_url = AppData.host + "/webservice/student_info.php?staff_id=" + AppData.STAFF_ID
                + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&student_id="
                + Student_Info.id + "&profile_id=" + AppData.TEACHER_PROFILE_ID;
        // Loads the list as soon as the views are wired, so the listeners below are registered
        // while the request is still in flight.
        get_comments_info(st_Comments_info_url);

        // Each row's tv_comment and ln_buttons come from the row layout that MyAdapter inflates. A
        // comment short enough to fit on one line still reports one line after expanding, so
        // clicking such a row only toggles its buttons.
        lv_comments_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView tv = (TextView) view.findViewById(R.id.tv_comment);
                LinearLayout ln_buttons = (LinearLayout) view.findViewById(R.id.ln_buttons);

                // Expand a collapsed row and toggle its buttons; collapse an expanded one
                if (tv.getLineCount() <= 1) {
                    tv.setSingleLine(false);
                    if (ln_buttons.getVisibility() == View.VISIBLE)
                        ln_buttons.setVisibility(View.GONE);
                    else
                        ln_buttons.setVisibility(View.VISIBLE);
                }

                else {
                    tv.setSingleLine(true);
                    ln_buttons.setVisibility(View.GONE);
                }

            }
        });

        // Opens the entry form and swaps the add icon for the remove icon.
        ln_add_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ln_add_comment.setVisibility(View.GONE);
                ln_rmv_comment.setVisibility(View.VISIBLE);
                ln_comment_add.setVisibility(View.VISIBLE);
            }
        });

        // Closes the form and clears the typed text; the chosen date in commentadddate and the
        // label are left as they are.
        ln_rmv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ln_add_comment.setVisibility(View.VISIBLE);
                ln_rmv_comment.setVisibility(View.GONE);
                ln_comment_add.setVisibility(View.GONE);
                et_comment.setText("");
            }
        });

        // A fresh picker is built on every click, so it opens on today's date rather than on the
        // date picked last.
        ln_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setDateTimeFieldAssigndate();
                fromDatePickerDialog.show();
            }
        });

        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Trimming makes a comment made only of whitespace count as blank.
                String comment = et_comment.getText().toString().trim();

                if (comment.equals("")) {
                    Toast.makeText(getActivity(), "comment can't be blank", Toast.LENGTH_LONG).show();
                }

                else {
                    // The payload has the shape [{"cm_text": ..., "cm_date": "yyyy-MM-dd"}]. The
                    // text is URL-encoded first, so "hi there" is sent as "hi+there".
                    JSONArray arr = new JSONArray();
                    JSONObject obj = new JSONObject();

                    try {
                        obj.put("cm_text", URLEncoder.encode(comment, "UTF-8"));
                        obj.put("cm_date", commentadddate);
                        arr.put(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(),Students_Comments_Info.class.getSimpleName(),e);
                    }
                    // Stored in a field because Volley calls getParams only when it builds the
                    // request body, after this handler returns.
                    arraddcommentdata = arr.toString();

                    // Connectivity is checked before sending; offline, only a toast appears and
                    // the form keeps its text.
                    if(Util.isConnected(getActivity()))
                    {
                        dialog = MyCustomProgressDialog.ctor(getActivity());
                        dialog.setCancelable(false);
                        String editcommenturl = "";
                        // The URL carries no query; every field travels in the POST body built by
                        // getParams, with AppData.new_term sent as mp_id.
                        editcommenturl = AppData.host + "/webservice/student_info.php?";
                        Students_Comment_Edit(editcommenturl, AppData.STAFF_ID, AppData.new_school_year, AppData.new_current_school, Student_Info.id, AppData.new_term);
                    }
                    else
                        Toast.makeText(getActivity(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends the new comment as a form POST. A "success" value of "1" restarts Student_Info with
     * the comment tab selector and the student ID so the list reloads; any other value gives no
     * feedback.
     */
    private void Students_Comment_Edit(String editcommenturl, final String staff_id, final String school_year, final String school_id, final String studentid, final String mpid) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, editcommenturl,
                new Response.Listener<String>() {

                    // Listener field holding the last parsed success value.
                    String suc = null;

                    @Override
                    public void onResponse(String response) {

                        Util util = new Util();
                        // The response arrives as a string and is turned into a JSONObject by
                        // Util; a missing "success" key throws into the catch below and is sent as
                        // a crash report.
                        JSONObject jsonres = util.getjsonobject(response);

                        try {
                            suc = jsonres.getString("success");

                            // Only the exact string "1" counts as saved.
                            if (suc.equals("1")) {
                                Toast.makeText(getActivity(), "Successfully saved", Toast.LENGTH_LONG).show();
                                Intent in = new Intent(getActivity(), Student_Info.class);
                                in.putExtra("val", AppData.teacher_student_comment);
                                in.putExtra("id", Student_Info.id);
                                startActivity(in);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CrashReport.sendCrashReport(getActivity(), Students_Comments_Info.class.getSimpleName(), e);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action_type", "submit_comment");
                params.put("staff_id", staff_id);
                params.put("syear", school_year);
                params.put("school_id", school_id);
                params.put("mp_id", mpid);
                params.put("student_id", studentid);
                // profile_id is read from AppData at build time instead of being passed in like
                // the other IDs.
                params.put("profile_id", AppData.TEACHER_PROFILE_ID);
                params.put("comment_details", arraddcommentdata);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                if (AppData.authtoken != null)
                    headers.put("Authorization", AppData.authtoken);
                return headers;
            }
        };
        // Queued on the app-wide Volley queue; Volley delivers the callbacks on the main thread,
        // so they may touch views directly.
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Offline, it places a refresh fragment carrying the no-connection text into
     * ln_comment_refresh and sends nothing. Online, it shows the progress dialog and GETs the tab
     * data, filling arr_comments_info and the list.
     */
    private void get_comments_info(String st_comments_info_url) {

        if (!Util.isConnected(getActivity())) {
            try {
                // Uses the activity's framework fragment manager, not this support fragment's
                // manager, to host the refresh view.
                MyUtil.addRefreshFragment(getActivity(),getActivity().getFragmentManager(), R.id.ln_comment_refresh,
                        ln_refresh, getResources().getString(R.string.no_connection));
            }catch (Exception e){
                e.printStackTrace();
                CrashReport.sendCrashReport(getActivity(),Students_Comments_Info.class.getSimpleName(),e);
            }
        } else {
            // Shown before queuing; each listener below ends by hiding it.
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, st_comments_info_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // A missing tab_data or tab_data_success throws into the catch,
                                // which shows the error and reports it; the dialog is still hidden
                                // afterwards.
                                JSONArray tab_data = response.getJSONArray("tab_data");

                                // Any value other than "1" leaves the list and alert as they were,
                                // with no message.
                                String tab_data_sucess = response.getString("tab_data_success");

                                if (tab_data_sucess.equals("1")) {
                                    // The no-comments text is shown when tab_data itself is
                                    // empty, or when the Comments tab arrives with an empty
                                    // tab_content.
                                    if (tab_data.length() > 0) {
                                        for (int l = 0; l < tab_data.length(); l++) {

                                            JSONObject jobjtab_data = tab_data.getJSONObject(l);

                                            // Every tab is scanned, but only one named "Comments"
                                            // (trimmed, any case) with tab_success "1" is used; a
                                            // missing tab_success counts as "", so that tab is
                                            // skipped.
                                            String tab_name = jobjtab_data.getString("tab_name").trim();
                                            String tab_success = "";
                                            if (jobjtab_data.has("tab_success")) {
                                                tab_success = jobjtab_data.getString("tab_success").trim();
                                            }

                                            if (tab_name.equalsIgnoreCase("Comments") && tab_success.equalsIgnoreCase("1")) {
                                                // getString throws if can_edit is absent, which
                                                // aborts parsing for the whole response.
                                                can_edit = jobjtab_data.getString("can_edit").trim();

                                                if (can_edit.equalsIgnoreCase("Y"))
                                                    ln_add_comment.setVisibility(View.VISIBLE);
                                                else
                                                    ln_add_comment.setVisibility(View.GONE);

                                                // tab_content holds one object per comment.
                                                JSONArray jarrtab_content = jobjtab_data.getJSONArray("tab_content");

                                                if (jarrtab_content.length() > 0) {
                                                    JSONObject jobj;
                                                    // A fresh array sized to the comment count, with
                                                    // five columns per row.
                                                    arr_comments_info = new String[jarrtab_content.length()][5];

                                                    for (int i = 0; i < jarrtab_content.length(); i++) {
                                                        // k walks the columns in a fixed order and restarts
                                                        // at 0 for each comment, so each field always lands
                                                        // in the same column.
                                                        int k = 0;
                                                        jobj = jarrtab_content.getJSONObject(i);

                                                        // org.json's getString returns the text "null" for a
                                                        // JSON null, so this check turns a null (or the
                                                        // literal string "null") into an empty cell.
                                                        data = jobj.getString("ID");
                                                        if (data.equals("null"))
                                                            arr_comments_info[i][k++] = "";
                                                        else
                                                            arr_comments_info[i][k++] = data;

                                                        data = jobj.getString("COMMENT_DATE");
                                                        if (data.equals("null"))
                                                            arr_comments_info[i][k++] = "";
                                                        else
                                                            arr_comments_info[i][k++] = data;

                                                        data = jobj.getString("COMMENT");
                                                        if (data.equals("null"))
                                                            arr_comments_info[i][k++] = "";
                                                        else
                                                            arr_comments_info[i][k++] = data;

                                                        data = jobj.getString("STAFF_ID");
                                                        if (data.equals("null"))
                                                            arr_comments_info[i][k++] = "";
                                                        else
                                                            arr_comments_info[i][k++] = data;

                                                        data = jobj.getString("USER_NAME");
                                                        if (data.equals("null"))
                                                            arr_comments_info[i][k++] = "";
                                                        else
                                                            arr_comments_info[i][k++] = data;

                                                    }

                                                    // Hides the no-comments text in case an earlier load
                                                    // had shown it.
                                                    tv_nocomment_alert.setVisibility(View.GONE);
                                                    lv_comments_info.setVisibility(View.VISIBLE);
                                                    // A new adapter is set on each load; it reads the
                                                    // static array that was just filled.
                                                    lv_comments_info.setAdapter(new MyAdapter());
                                                } else {
                                                    // The Comments tab exists but holds no entries.
                                                    lv_comments_info.setVisibility(View.GONE);
                                                    tv_nocomment_alert.setVisibility(View.VISIBLE);
                                                    tv_nocomment_alert.setText("No Comments were found");
                                                }
                                            }
                                        }
                                    } else {
                                        // tab_data itself is empty.
                                        lv_comments_info.setVisibility(View.GONE);
                                        tv_nocomment_alert.setVisibility(View.VISIBLE);
                                        String comment_alert = "No Comments were found";
                                        tv_nocomment_alert.setText(comment_alert);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(getActivity(),Students_Comments_Info.class.getSimpleName(),e);
                            }
                            // Placed after the try so the dialog closes even when parsing fails.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the same refresh view as the offline case is shown, but
                    // with the network-error text.
                    VolleyLog.d(TAG, "Error: ");
                    try {
                        MyUtil.addRefreshFragment(getActivity(),getActivity().getFragmentManager(), R.id.ln_comment_refresh,
                                ln_refresh, getResources().getString(R.string.network_error));

                    }catch (Exception e){
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(),Students_Comments_Info.class.getSimpleName(),e);
                    }
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Rebuilds the picker starting at today's date. On a pick, it stores the date in server format
     * for the POST and shows it through Util.changeDateFormat with "MMM dd, yyyy", a pattern with
     * a space after the comma, unlike the "MMM dd,yyyy" used for the initial label.
     */
    private void setDateTimeFieldAssigndate() {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker months are zero-based, matching Calendar.set, so monthOfYear passes
                // through unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);
                commentadddate = dateFormatter2.format(newDate.getTime()) + "";

                String mday = Util.changeDateFormat(commentadddate, "MMM dd, yyyy");
                tvcommentdate.setText(mday);

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Adapter over the static arr_comments_info; each call inflates a new row and ignores the
     * recycled view.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The array must be filled before setAdapter is called, which get_comments_info does
            // before creating this adapter.
            return arr_comments_info.length;
        }

        @Override
        public Object getItem(int i) {
            // Rows hold no item object; the list's click listener works only with the clicked
            // row's views.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            // A new row is inflated for every position, so listeners and visibility are set from
            // scratch each time.
            View row = getActivity().getLayoutInflater().inflate(R.layout.my_info_comments_info_row, viewGroup, false);

            // r is the position the button listeners capture to find the comment's ID in column 0.
            final int r = i;

            final TextView tv_date = (TextView) row.findViewById(R.id.tv_date);
            final TextView tv_name = (TextView) row.findViewById(R.id.tv_name);
            final TextView tv_comment = (TextView) row.findViewById(R.id.tv_comment);
            Button bt_edit = (Button) row.findViewById(R.id.bt_edit);
            Button bt_del = (Button) row.findViewById(R.id.bt_del);


            // Columns used: 1 date, 4 author name, 2 comment text.
            tv_date.setText(arr_comments_info[i][1]);
            tv_name.setText(arr_comments_info[i][4]);
            tv_comment.setText(arr_comments_info[i][2]);

            // The tab-level can_edit flag is applied first, and the per-author check below can
            // hide the buttons again. For example, with can_edit "Y", a STAFF_ID of "12" and
            // column 3 holding "15", both buttons end up hidden.
            if (can_edit.equalsIgnoreCase("Y")) {
                bt_edit.setVisibility(View.VISIBLE);
                bt_del.setVisibility(View.VISIBLE);
            } else {
                bt_edit.setVisibility(View.GONE);
                bt_del.setVisibility(View.GONE);
            }

            // Shows the edit container and adds the edit fragment under the tag
            // "frag_tag_edit_commnt", passing the displayed text and date, the comment ID and the
            // row index.
            bt_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ln_frag_edit_comnt.setVisibility(View.VISIBLE);
                    Students_Comment_Info_edit frag_ob_edit = new Students_Comment_Info_edit();
                    // This is the support fragment manager of this fragment, unlike the framework
                    // manager used for the refresh view.
                    FragmentManager fm = getFragmentManager();
                    Bundle args = new Bundle();
                    args.putString("comment", tv_comment.getText().toString());
                    args.putString("date", tv_date.getText().toString());
                    args.putString("comment_id", arr_comments_info[r][0]);
                    args.putInt("row", r);
                    frag_ob_edit.setArguments(args);
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(R.id.ln_frag_edit_comnt, frag_ob_edit, "frag_tag_edit_commnt");
                    ft.commit();
                }
            });

            bt_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The delete URL reuses the info URL's query of staff, school, year, student
                    // and profile, and adds the action and this row's comment ID.
                    st_Comments_del_url = st_Comments_info_url + "&action_type=delete_comment&comment_id="
                            + arr_comments_info[r][0];

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setTitle("Delete Comment");
                    alertDialogBuilder.setIcon(R.drawable.alert_icon);
                    alertDialogBuilder
                            .setMessage("Are you sure you want to delete this comment?");
                    // The request is sent only after "yes" is confirmed.
                    alertDialogBuilder.setPositiveButton("yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {

                                    showpDialog();
                                    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                                            st_Comments_del_url, null,
                                            new Response.Listener<JSONObject>() {

                                                @Override
                                                public void onResponse(JSONObject response) {

                                                    try {

                                                        String success = response.getString("success");

                                                        // On success the activity is restarted on the
                                                        // comment tab with a fade, which reloads the list;
                                                        // any other success value shows a generic error
                                                        // toast.
                                                        if (success.equals("1")) {
                                                            Intent in = new Intent(getActivity(), Student_Info.class);
                                                            in.putExtra("val", AppData.teacher_student_comment);
                                                            in.putExtra("id", Student_Info.id);
                                                            startActivity(in);
                                                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                                            Toast.makeText(getActivity(), "Deleted", Toast.LENGTH_SHORT).show();
                                                        }

                                                        else
                                                            Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                                        CrashReport.sendCrashReport(getActivity(),Students_Comments_Info.class.getSimpleName(),e);
                                                    }
                                                    hidepDialog();
                                                }
                                            }, new Response.ErrorListener() {

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            VolleyLog.d(TAG, "Error: ");
                                            // On a network failure only a toast appears; the list
                                            // is left unchanged.
                                            Toast.makeText(getActivity(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                                            hidepDialog();
                                        }
                                    }) {
                                        @Override
                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                            Map<String, String> headers = new HashMap<>();
                                            if (AppData.authtoken != null)
                                                headers.put("Authorization", AppData.authtoken);
                                            return headers;
                                        }
                                    };
                                    AppController.getInstance().addToRequestQueue(jsonObjReq);
                                }
                            });

                    // "No" closes the dialog without sending anything.
                    alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });

            // Only the staff member who wrote the comment may edit or delete it
            if (!AppData.STAFF_ID.equals(arr_comments_info[i][3])) {
                bt_edit.setVisibility(View.GONE);
                bt_del.setVisibility(View.GONE);
            }


            // Alternating backgrounds: even positions (0, 2, …) get #F4F4F4 and odd positions get
            // white.
            LinearLayout lnmain = (LinearLayout) row.findViewById(R.id.ln_main_goal_row);

            if (i % 2 != 0) {

                lnmain.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {

                lnmain.setBackgroundColor(Color.parseColor("#F4F4F4"));
            }

            return row;
        }
    }
}
