/*
 * Loads one student's comments from the school web service and shows them as a read-only list that
 * can be expanded by tapping. onCreateView inflates the layout, then onActivityCreated finds the
 * views, hides the add-comment panel, shows today's date, builds the request URL from AppData and
 * calls get_comments_info. That method sends a Volley GET and fills the static arr_comments_info
 * table from the "Comments" tab of the JSON reply. MyAdapter then renders rows from that table.
 * Connection and network failures replace the content area with a refresh fragment, and the
 * progress dialog is shown before the request and hidden by whichever listener finishes it.
 */
package gartedor.com.StudentActivity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Students_Comments_Info extends Fragment {
    /**
     * Tag passed to VolleyLog when the request fails.
     */
    private final String TAG = Students_Comments_Info.class.getSimpleName();
    private ListView lv_comments_info;
    /**
     * Rows of five columns in a fixed order: ID, COMMENT_DATE, COMMENT, STAFF_ID, USER_NAME. Being
     * static, it is shared by every instance of this fragment and is replaced whole on each
     * successful parse.
     */
    private static String[][] arr_comments_info;
    private LinearLayout ln_refresh;
    private ProgressDialog dialog;
    /**
     * Scratch holder for the field currently being copied during parsing; its value between calls
     * has no meaning.
     */
    private String data ="";
    private TextView tv_nocomment_alert;

    /**
     * dialog is created in onActivityCreated, so this must not run before that; the isShowing
     * check keeps a second call from showing it twice.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }
    /**
     * Called from both the success and the error listener, so the dialog closes whichever way the
     * request ends.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.students_comments_info,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Replaces the process-wide default handler every time this fragment's activity is
        // created, not just for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        dialog = MyCustomProgressDialog.ctor(getActivity());
        // Not cancelable, so the user cannot dismiss it while the request is in flight; only
        // hidepDialog closes it.
        dialog.setCancelable(false);

        // Views are found through the activity, which works here because the fragment's inflated
        // layout is already in the activity's hierarchy when this callback runs.
        lv_comments_info = (ListView)getActivity().findViewById(R.id.lv_comments_info);
        LinearLayout ln_add_comment = (LinearLayout)getActivity().findViewById(R.id.ln_add_comment);
        EditText et_comment = (EditText)getActivity().findViewById(R.id.et_comment);
        TextView tvcommentdate = (TextView)getActivity().findViewById(R.id.tvcommentdate);
        tv_nocomment_alert = (TextView)getActivity().findViewById(R.id.tv_nocomment_alert);

        ln_refresh = (LinearLayout)getActivity().findViewById(R.id.ln_comment_refresh);

        // The comment entry panel is hidden, so this screen only reads comments.
        ln_add_comment.setVisibility(View.GONE);

        et_comment.setTextSize(Splash_Screen.textsizebody);

        // Month abbreviation, two-digit day, a comma with no space, then four-digit year;
        // Locale.US keeps the month names in English whatever the device locale.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd,yyyy", Locale.US);
        Date mydate=new Date();

        tvcommentdate.setText(dateFormatter.format(mydate));

        // Query values come from the shared AppData state, so school, school year and student must
        // be set before this fragment is shown.
        String st_Comments_info_url = AppData.host +"/webservice/student/stu_info.php?school_id="+AppData.SCHOOL_ID+"&syear="+AppData.studentcurrentschoolyear+"&student_id="+AppData.STUDENT_ID;
        get_comments_info(st_Comments_info_url);

        // Tapping a row toggles its comment text. A text of one line or less is expanded to
        // multiple lines. A longer one is collapsed back to a single line, and the row's button
        // bar is hidden.
        lv_comments_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view.findViewById(R.id.tv_comment);
                LinearLayout ln_buttons = (LinearLayout) view.findViewById(R.id.ln_buttons);

                if (tv.getLineCount() <= 1) {
                    tv.setSingleLine(false);
                } else {
                    tv.setSingleLine(true);
                    ln_buttons.setVisibility(View.GONE);
                }
            }
        });
    }


    private void get_comments_info(String st_Comments_info_url) {

        // When offline, no request is sent and the dialog is never shown; the refresh fragment
        // with the no-connection message takes its place.
        if (!Util.isConnected(getActivity())) {
            try {
                MyUtil.addRefreshFragment(getActivity(),getActivity().getFragmentManager(), R.id.ln_comment_refresh, ln_refresh, getResources().getString(R.string.no_connection));
            } catch (Exception e) {
                CrashReport.sendCrashReport(getActivity(), Students_Comments_Info.class.getSimpleName(), e);
                e.printStackTrace();
            }
        } else {
            showpDialog();
            // GET with a null body; the reply must be a JSON object, and parsing happens on the
            // listener below.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    st_Comments_info_url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A missing tab_data array or success flag throws here, which
                                // lands in the catch below as a crash report and a toast.
                                JSONArray tab_data = response.getJSONArray("tab_data");
                                String tab_data_success = response.getString("tab_data_success");

                                // Any flag other than "1" leaves the list and alert exactly as
                                // they were; only the dialog is hidden.
                                if (tab_data_success.equals("1")) {
                                    // An empty tab_data array, or a Comments tab with an empty
                                    // tab_content, shows the "no comments" alert.
                                    if(tab_data.length()>0)
                                    {
                                        // Every tab is scanned. Only one named "Comments"
                                        // (trimmed, any case) with tab_success "1" is used, and
                                        // tabs lacking tab_success are skipped. If several match,
                                        // the last one's rows end up in the table.
                                        for(int t=0;t<tab_data.length();t++) {
                                            JSONObject jobjtab_data = tab_data.getJSONObject(t);
                                            String tab_name = jobjtab_data.getString("tab_name").trim();
                                            String tab_success;
                                            if (jobjtab_data.has("tab_success")) {
                                                tab_success = jobjtab_data.getString("tab_success").trim();
                                                if (tab_name.equalsIgnoreCase("Comments") &&  tab_success.equalsIgnoreCase("1")) {
                                                    JSONArray jarrtab_content = jobjtab_data.getJSONArray("tab_content");
                                                    if (jarrtab_content.length() > 0) {
                                                        // Sized to the content, so getCount equals the
                                                        // number of comments returned.
                                                        arr_comments_info = new String[jarrtab_content.length()][5];
                                                        for(int i = 0; i < jarrtab_content.length(); i++) {
                                                            // col advances once per field, so the five copies
                                                            // below must stay in column order.
                                                            int col=0;
                                                            JSONObject jobj = jarrtab_content.getJSONObject(i);

                                                            data = jobj.getString("ID");
                                                            // For a JSON null the string "null" comes back, and
                                                            // it is stored as an empty string. For example,
                                                            // "COMMENT": null gives a row whose comment column
                                                            // is "". A missing key instead throws and aborts the
                                                            // whole parse.
                                                            if(data.equals("null")){
                                                                arr_comments_info[i][col++] = "";
                                                            }else{
                                                                arr_comments_info[i][col++] = data;
                                                            }

                                                            data = jobj.getString("COMMENT_DATE");
                                                            if(data.equals("null")){
                                                                arr_comments_info[i][col++] = "";
                                                            }else{
                                                                arr_comments_info[i][col++] = data;
                                                            }

                                                            data = jobj.getString("COMMENT");
                                                            if(data.equals("null")){
                                                                arr_comments_info[i][col++] = "";
                                                            }else{
                                                                arr_comments_info[i][col++] = data;
                                                            }

                                                            data = jobj.getString("STAFF_ID");
                                                            if(data.equals("null")){
                                                                arr_comments_info[i][col++] = "";
                                                            }else{
                                                                arr_comments_info[i][col++] =data;
                                                            }
                                                            data = jobj.getString("USER_NAME");
                                                            if(data.equals("null")){
                                                                arr_comments_info[i][col++] = "";
                                                            }else{
                                                                arr_comments_info[i][col++] =data;
                                                            }
                                                        }
                                                        tv_nocomment_alert.setVisibility(View.GONE);
                                                        lv_comments_info.setVisibility(View.VISIBLE);
                                                        // A fresh adapter is set after the table is filled,
                                                        // so it never reads a null array.
                                                        lv_comments_info.setAdapter(new MyAdapter());

                                                    } else {
                                                        // This branch and the one below are the only places
                                                        // the alert is shown. A non-empty tab_data with no
                                                        // usable Comments tab changes neither the list nor
                                                        // the alert.
                                                        lv_comments_info.setVisibility(View.GONE);
                                                        tv_nocomment_alert.setVisibility(View.VISIBLE);
                                                        tv_nocomment_alert.setText("No Comments were found");
                                                    }

                                                }
                                            }
                                        }
                                    }else
                                    {
                                        lv_comments_info.setVisibility(View.GONE);
                                        tv_nocomment_alert.setVisibility(View.VISIBLE);
                                        tv_nocomment_alert.setText("No Comments were found");
                                    }
                                }
                            } catch (Exception e) {
                                // Parse failures are reported, logged and shown to the user with
                                // the exception message.
                                CrashReport.sendCrashReport(getActivity(), Students_Comments_Info.class.getSimpleName(), e);
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Error_comment: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            // Outside the try, so the dialog closes after both a successful parse
                            // and a failed one.
                            hidepDialog();

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");

                    try {
                        // The same refresh fragment as the offline case, but with the
                        // network-error message.
                        MyUtil.addRefreshFragment(getActivity(),getActivity().getFragmentManager(), R.id.ln_comment_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    } catch (Exception e) {
                        CrashReport.sendCrashReport(getActivity(), Students_Comments_Info.class.getSimpleName(), e);
                        e.printStackTrace();
                    }

                    hidepDialog();
                }
            }) {
                // The Authorization header is sent only when a token exists; otherwise the request
                // goes out with no extra headers.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            // Volley runs the request off the main thread and delivers both listeners on the main
            // thread, so they can touch views directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Reads the shared static table directly. Row position equals table row index.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return arr_comments_info.length;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no item object or id; the click listener works only from the row view.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // A new row is inflated on every call and the recycled view argument is not reused.
            View row = inflater.inflate(R.layout.my_info_comments_info_row, viewGroup, false);
            TextView tv_date = (TextView) row.findViewById(R.id.tv_date);
            TextView tv_name = (TextView) row.findViewById(R.id.tv_name);
            TextView tv_comment = (TextView) row.findViewById(R.id.tv_comment);
            Button bt_edit = (Button) row.findViewById(R.id.bt_edit);
            Button bt_del = (Button) row.findViewById(R.id.bt_del);

            // Column 1 is the date, column 4 the user name and column 2 the comment text; the ID
            // and STAFF_ID columns are not displayed.
            tv_date.setText(arr_comments_info[position][1]);
            tv_name.setText(arr_comments_info[position][4]);
            tv_comment.setText(arr_comments_info[position][2]);

            // Edit and delete are always hidden, matching the read-only screen.
            bt_edit.setVisibility(View.GONE);
            bt_del.setVisibility(View.GONE);

            LinearLayout lnmain = (LinearLayout) row.findViewById(R.id.ln_main_goal_row);
            // Rows alternate shades: position 0 gets the light gray, position 1 white, position 2
            // gray again, and so on.
            if (position % 2 != 0) {
                lnmain.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                lnmain.setBackgroundColor(Color.parseColor("#F4F4F4"));
            }
            return row;
        }
    }
}
