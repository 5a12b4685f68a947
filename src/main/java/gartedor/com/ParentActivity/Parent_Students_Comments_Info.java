/*
 * Shows the comments recorded for the selected student on the parent side, and lets the parent
 * edit or delete the comments the parent wrote. onActivityCreated builds the student-info URL from
 * AppData and Parent_Student_Info.id and calls get_comments_info, which queues a Volley GET. Its
 * response fills the static arr_comments_info from the "Comments" tab, and MyAdapter reads that
 * array to draw each row. Row buttons either add Students_Comment_Info_edit into the edit
 * container or send a delete request built on the same URL and then reopen Parent_Student_Info.
 * One non-cancelable progress dialog is shared by the load and delete requests.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import java.text.SimpleDateFormat;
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
import gartedor.com.TeacherActivity.Students_Comment_Info_edit;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_Students_Comments_Info extends Fragment{
    /**
     * Log tag used by VolleyLog when a request fails.
     */
    private final String TAG = Parent_Students_Comments_Info.class.getSimpleName();

    /**
     * Static, so it is shared by every instance of this fragment and outlives it. Each row holds
     * five columns: 0 ID, 1 COMMENT_DATE, 2 COMMENT, 3 STAFF_ID, 4 USER_NAME. The adapter and the
     * edit part (Students_Comment_Info_edit) read it by these indexes.
     */
    public static String[][] arr_comments_info;

    /**
     * List filled by MyAdapter once a non-empty Comments tab has been parsed.
     */
    private ListView lv_comments_info;

    /**
     * Created in onActivityCreated, so showpDialog and hidepDialog only work after that call.
     */
    private ProgressDialog dialog;

    /**
     * Set once in onActivityCreated and kept, because each delete URL is built by appending to
     * this string.
     */
    private String st_Comments_info_url = "";
    /**
     * Scratch holder for one JSON field while a comment row is parsed.
     */
    private String data = "";

    /**
     * Rewritten on every delete tap and read later by the dialog's "yes" handler, so it holds the
     * URL for the row tapped most recently.
     */
    private String st_Comments_del_url = "";
    /**
     * Container that receives the edit fragment; made visible just before the fragment is added.
     */
    private LinearLayout ln_frag_edit_comnt;
    /**
     * Area where MyUtil.showFragment shows the no-connection or network-error message.
     */
    private LinearLayout ln_refresh;

    /**
     * Shown instead of the list when the Comments tab has no rows or tab_data is empty.
     */
    private TextView tv_nocomment_alert;

    /**
     * The isShowing guard lets both requests call this without stacking a second show.
     */
    private void showpDialog() {

        if (!dialog.isShowing())

            dialog.show();

    }

    /**
     * Called from the success and error callbacks, so the dialog closes whether or not parsing
     * throws.
     */
    private void hidepDialog() {

        if (dialog.isShowing())

            dialog.dismiss();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflated here; the child views are looked up later through the activity in
        // onActivityCreated, once this view is attached.
        View view = inflater.inflate(R.layout.parent_students_comments_info, container, false);
        return view;
    }

    @Override

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Replaces the default handler for every thread in the process that has no handler of its
        // own, not only for this fragment.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

        dialog = MyCustomProgressDialog.ctor(getActivity());

        // With cancel off, Back cannot close the dialog; only hidepDialog does.
        dialog.setCancelable(false);


        lv_comments_info = (ListView)getActivity().findViewById(R.id.lv_comments_info);
        ln_frag_edit_comnt = (LinearLayout)getActivity().findViewById(R.id.ln_frag_edit_comnt);
        EditText et_comment = (EditText)getActivity().findViewById(R.id.et_comment);
        ln_refresh = (LinearLayout)getActivity().findViewById(R.id.ln_refresh_comment);

        TextView tvcommentdate=(TextView) getActivity().findViewById(R.id.tvcommentdate);
        tv_nocomment_alert=(TextView)getActivity().findViewById(R.id.tv_nocomment_alert);
        // Body text size comes from the static value kept on Splash_Screen.
        et_comment.setTextSize(Splash_Screen.textsizebody);
        // Pattern gives the abbreviated month, a two-digit day, a comma with no space and a
        // four-digit year, with month names in US English.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd,yyyy", Locale.US);

        Date now = new Date();
        tvcommentdate.setText(dateFormatter.format(now));

        // The AppData values and the student id are joined into the query string as they stand;
        // the delete URL extends this same string.
        st_Comments_info_url = AppData.host+"/webservice/parent/parent_student_info.php?parent_id="+AppData.PARENT_ID+"&student_id="+ Parent_Student_Info.id+"&syear="+ AppData.parrentcurrentschoolyear+"&school_id="+AppData.parent_student_schoolid+"&profile_id="+AppData.PARENT_PROFILE_ID;
        get_comments_info(st_Comments_info_url);
        // Tapping a row toggles its comment text: a text of one line or less is let wrap, while a
        // text already on several lines is forced back to one line and its button bar is hidden.
        // The expand branch leaves the buttons' visibility unchanged.
        lv_comments_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView tv = (TextView)view.findViewById(R.id.tv_comment);
                LinearLayout ln_buttons = (LinearLayout)view.findViewById(R.id.ln_buttons);

                if (tv.getLineCount() <= 1)
                {
                    tv.setSingleLine(false);

                }
                else
                {
                    tv.setSingleLine(true);
                    ln_buttons.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Offline, it shows the no-connection message and sends nothing; online, it shows the progress
     * dialog and queues the GET whose callbacks update the list.
     */
    private void get_comments_info(String st_Comments_info_url) {

        if (!Util.isConnected(getActivity())) {
            try

            {
                // Wrapped in try so a failure while showing the message is reported through
                // CrashReport rather than thrown.
                MyUtil.showFragment(getActivity(),getActivity().getFragmentManager(),R.id.ln_refresh_comment,ln_refresh,getResources().getString(R.string.no_connection));
            }catch (Exception e){
                CrashReport.sendCrashReport(getActivity(),Parent_Students_Comments_Info.class.getSimpleName(), e);

                e.printStackTrace();
            }

        } else

        {

            // Shown before queuing; each callback below calls hidepDialog to close it.
            showpDialog();

            // Creating volley request obj

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,

                    st_Comments_info_url, null,

                    new Response.Listener<JSONObject>() {

                        @Override

                        public void onResponse(JSONObject response) {

                            try {

                                // Read before the success flag is checked, so a response without
                                // tab_data throws here and goes to the catch block even when the
                                // flag is not "1".
                                JSONArray tab_data = response.getJSONArray("tab_data");


                                // When the flag is anything other than "1", no view changes; only
                                // the dialog is closed.
                                if (response.getString("tab_data_success").equals("1"))
                                {

                                    // An empty tab_data or a Comments tab with an empty tab_content
                                    // shows the no-comments text. A missing Comments tab leaves the
                                    // views as they were.
                                    if (tab_data.length() > 0)
                                    {

                                        for(int t = 0; t<tab_data.length(); t++)
                                        {

                                            JSONObject jobjtab_data = tab_data.getJSONObject(t);

                                            // Every tab is visited and only the one named
                                            // "Comments", in any letter case, is used; the name is
                                            // trimmed first.
                                            String tab_name = jobjtab_data.getString("tab_name").trim();
                                            String tab_success;
                                            // A tab without tab_success is skipped, as is a
                                            // Comments tab whose flag is not "1".
                                            if(jobjtab_data.has("tab_success")) {
                                                tab_success = jobjtab_data.getString("tab_success").trim();

                                                if (tab_name.equalsIgnoreCase("Comments") && tab_success.equalsIgnoreCase("1")) {
                                                    // Throws if the Comments tab has no tab_content
                                                    // array, which ends parsing in the catch block.
                                                    JSONArray jarrtab_content = jobjtab_data.getJSONArray("tab_content");

                                                    if (jarrtab_content.length() > 0) {

                                                        // The shared array is replaced only when rows exist;
                                                        // an empty tab keeps the previous array but hides
                                                        // the list.
                                                        arr_comments_info = new String[jarrtab_content.length()][5];

                                                        for (int i = 0; i < jarrtab_content.length(); i++) {

                                                            JSONObject jobj = jarrtab_content.getJSONObject(i);

                                                            int j = 0;

                                                            // org.json returns the text "null" for a JSON null,
                                                            // so each of the five fields turns that text into an
                                                            // empty string; a missing key throws instead.
                                                            data = jobj.getString("ID");
                                                            if (data.equals("null"))
                                                                arr_comments_info[i][j++] = "";
                                                            else
                                                                arr_comments_info[i][j++] = data;

                                                            data = jobj.getString("COMMENT_DATE");
                                                            if (data.equals("null"))
                                                                arr_comments_info[i][j++] = "";
                                                            else
                                                                arr_comments_info[i][j++] = data;

                                                            data = jobj.getString("COMMENT");
                                                            if (data.equals("null"))
                                                                arr_comments_info[i][j++] = "";
                                                            else
                                                                arr_comments_info[i][j++] = data;

                                                            data = jobj.getString("STAFF_ID");
                                                            if (data.equals("null"))
                                                                arr_comments_info[i][j++] = "";
                                                            else
                                                                arr_comments_info[i][j++] = data;

                                                            data = jobj.getString("USER_NAME");
                                                            // j is already 4 here, so USER_NAME fills the last
                                                            // column without a further increment.
                                                            if (data.equals("null"))
                                                                arr_comments_info[i][j] = "";
                                                            else
                                                                arr_comments_info[i][j] = data;
                                                        }

                                                        //comments visible
                                                        tv_nocomment_alert.setVisibility(View.GONE);
                                                        lv_comments_info.setVisibility(View.VISIBLE);
                                                        // A new adapter is attached on every load, so the
                                                        // list always reads the array just built.
                                                        lv_comments_info.setAdapter(new Parent_Students_Comments_Info.MyAdapter());
                                                    } else {
                                                        lv_comments_info.setVisibility(View.GONE);
                                                        tv_nocomment_alert.setVisibility(View.VISIBLE);
                                                        tv_nocomment_alert.setText("No Comments were found");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    else {
                                        //no comments visible
                                        lv_comments_info.setVisibility(View.GONE);
                                        tv_nocomment_alert.setVisibility(View.VISIBLE);
                                        tv_nocomment_alert.setText("No Comments were found");
                                    }

                                }

                            } catch (Exception e) {

                                // Any parse or key error lands here; views already updated before
                                // the failure stay as they are.
                                e.printStackTrace();
                                CrashReport.sendCrashReport(getActivity(),Parent_Students_Comments_Info.class.getSimpleName(), e);
                                Toast.makeText(getActivity(),

                                        "Error: " + e.getMessage(),

                                        Toast.LENGTH_LONG).show();

                            }

                            // Outside the try, so the dialog closes on both the normal and the
                            // failed path.
                            hidepDialog();

                        }

                    }, new Response.ErrorListener() {

                @Override

                public void onErrorResponse(VolleyError error) {

                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    try

                    {
                        // Same message area as the offline case, with the network-error string.
                        MyUtil.showFragment(getActivity(),getActivity().getFragmentManager(),R.id.ln_refresh_comment,ln_refresh,getResources().getString(R.string.network_error));
                    }catch (Exception e){
                        CrashReport.sendCrashReport(getActivity(),Parent_Students_Comments_Info.class.getSimpleName(), e);

                        e.printStackTrace();
                    }

                    hidepDialog();

                }

            }) {

                // Sends the stored token as the Authorization header when one exists; otherwise
                // the request goes with no extra headers.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String,String> parmas = new HashMap<String,String>();

                    if(AppData.authtoken!=null) {

                        parmas.put("Authorization", AppData.authtoken);
                    }

                    return parmas;
                }

            };

            // Volley delivers the callbacks on the main thread, so they can touch the views
            // directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);

        }

    }

    /**
     * Reads rows straight from the static arr_comments_info by column index rather than holding
     * its own copy.
     */
    private class MyAdapter extends BaseAdapter
    {

        @Override

        public int getCount() {

            // The adapter is only attached after arr_comments_info has been filled, so the array
            // is non-null here.
            return arr_comments_info.length;

        }

        @Override
        public Object getItem(int i) {

            // Returns no item and id 0 for every row; the row click listener does not use them.
            return null;

        }

        @Override
        public long getItemId(int i) {

            return 0;

        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup)
        {
            // Row index captured for the edit and delete listeners.
            final int r = i;
            // A fresh row is inflated on every call; the recycled view passed in is not reused.
            view = getActivity().getLayoutInflater().inflate(R.layout.my_info_comments_info_row, viewGroup, false);


            final TextView tv_date = (TextView)view.findViewById(R.id.tv_date);
            final TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
            final TextView tv_comment = (TextView)view.findViewById(R.id.tv_comment);
            Button bt_edit = (Button)view.findViewById(R.id.bt_edit);
            Button bt_del = (Button)view.findViewById(R.id.bt_del);

            // Columns 1, 4 and 2 hold the date, the writer's name and the comment text.
            tv_date.setText(arr_comments_info[i][1]);
            tv_name.setText(arr_comments_info[i][4]);
            tv_comment.setText(arr_comments_info[i][2]);

            bt_edit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Shows the container first so the edit fragment added below is visible.
                    ln_frag_edit_comnt.setVisibility(View.VISIBLE);

                    Students_Comment_Info_edit frag_ob_edit = new Students_Comment_Info_edit();
                    FragmentManager fm = getFragmentManager();
                    Bundle args = new Bundle();
                    // The comment and date are taken from the row's text views, while the id comes
                    // from column 0 of the array.
                    args.putString("comment", tv_comment.getText().toString());
                    args.putString("date", tv_date.getText().toString());
                    args.putString("comment_id", arr_comments_info[r][0]);
                    // Row index lets the edit part find this comment's row in arr_comments_info.
                    args.putInt("row", r);
                    frag_ob_edit.setArguments(args);
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(R.id.ln_frag_edit_comnt,frag_ob_edit,"frag_tag_edit_commnt");
                        /* Commit the transaction */
                    ft.commit();

                }
            });
            bt_del.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Example: a row whose ID is 12 produces the info URL followed by
                    // "&action_type=delete_comment&comment_id=12".
                    st_Comments_del_url = st_Comments_info_url + "&action_type=delete_comment&comment_id=" + arr_comments_info[r][0];

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setTitle("Delete Comment");
                    alertDialogBuilder.setIcon(R.drawable.alert_icon);
                    alertDialogBuilder.setMessage("Are you sure you want to delete this comment?");
                    alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            // Offline, only a toast appears and no delete request is sent.
                            if (!Util.isConnected(getActivity())) {

                                Toast.makeText(getActivity(),"Internet connection unavailable.",Toast.LENGTH_LONG).show();

                            } else {

                                showpDialog();

                                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,

                                        st_Comments_del_url, null,

                                        new Response.Listener<JSONObject>() {

                                            @Override
                                            public void onResponse(JSONObject response) {

                                                try {

                                                    // A "success" value of "1" reports Deleted; any
                                                    // other value gives the generic message, and a
                                                    // missing key goes to the catch block.
                                                    if (response.getString("success").equals("1")) {

                                                        Toast.makeText(getActivity(),"Deleted",Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Toast.makeText(getActivity(),"Something went wrong!",Toast.LENGTH_SHORT).show();


                                                    }

                                                } catch (Exception e) {

                                                    e.printStackTrace();
                                                    CrashReport.sendCrashReport(getActivity(),Parent_Students_Comments_Info.class.getSimpleName(), e);
                                                    Toast.makeText(getActivity(),

                                                            "Error: " + e.getMessage(),

                                                            Toast.LENGTH_LONG).show();

                                                }

                                                // Closes the dialog after the toast on every path of
                                                // the response handler.
                                                hidepDialog();

                                            }

                                        }, new Response.ErrorListener() {

                                    @Override

                                    public void onErrorResponse(VolleyError error) {

                                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                                        // Network failures only show a toast; the list is left as
                                        // it was.
                                        Toast.makeText(getActivity(),"Network Error Please Try Again...",Toast.LENGTH_LONG).show();


                                        hidepDialog();

                                    }

                                }) {

                                    // Same Authorization rule as the load request.
                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {

                                        Map<String,String> parmas = new HashMap<String,String>();

                                        if(AppData.authtoken!=null)
                                        {

                                            parmas.put("Authorization", AppData.authtoken);

                                        }

                                        return parmas;
                                    }

                                };
                                AppController.getInstance().addToRequestQueue(jsonObjReq);
                                Toast.makeText(getActivity(),tv_comment.getLineCount()+"", Toast.LENGTH_SHORT).show();

                                // Runs as soon as the request is queued, before its response
                                // arrives; it opens Parent_Student_Info with the comments flag and
                                // the current student id.
                                Intent in = new Intent(getActivity(), Parent_Student_Info.class);

                                in.putExtra("val", AppData.student_commentsflag);
                                in.putExtra("id", Parent_Student_Info.id);

                                startActivity(in);
                                // Replaces the default activity transition with a fade.
                                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                            }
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

            // Edit and delete stay visible only on rows whose STAFF_ID equals the logged-in
            // parent's id; every other row hides both buttons.
            if (!AppData.PARENT_ID.equals(arr_comments_info[i][3]))
            {
                bt_edit.setVisibility(View.GONE);
                bt_del.setVisibility(View.GONE);
            }

            LinearLayout lnmain =(LinearLayout) view.findViewById(R.id.ln_main_goal_row);

            // Alternating shading: rows 0, 2, 4 get light grey #F4F4F4, and rows 1, 3, 5 get
            // white.
            if (i % 2 != 0)
            {
                lnmain.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            else
            {
                lnmain.setBackgroundColor(Color.parseColor("#F4F4F4"));

            }

            return view;

        }
    }
}
