/*
 * Lets a teacher or a parent edit one existing student comment, with its text and date. The
 * fragment reads the comment, date, id and row from its arguments, then detects its host activity
 * and binds to that host's static comment table. A date pick writes the new date into the table
 * row. Save writes the URL-encoded text into the row, builds a one-item JSON array from the row
 * and POSTs it with Volley. On success it restarts the host on its comment view, and Cancel
 * removes the fragment and hides its container.
 */
package gartedor.com.TeacherActivity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.ParentActivity.Parent_Student_Info;
import gartedor.com.ParentActivity.Parent_Students_Comments_Info;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONObject;

/**
 * <h1>Student_Comment_Info_edit Class</h1>
 * <p>
 *     Fragment class for Student Edit Comment Edit.
 * </p>
 */

public class Students_Comment_Info_edit extends Fragment {

    private  LinearLayout ln_frag_edit_comnt;
    private EditText et_comment;
    private TextView tv_date;
    private int r = 0;
    /**
     * JSON payload built in the save handler; getParams reads it later, when Volley builds the
     * request body.
     */
    private String save_data = "";
    private String comment_id = "";
    /**
     * Built anew by setDateTimeFieldAssigndate on every click of the date row.
     */
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Date in yyyy-MM-dd form: the argument value at first, then each picked date.
     */
    private String commentadddate = "";
    /**
     * Locale.US keeps the formatted digits ASCII whatever the device locale.
     */
    private SimpleDateFormat dateFormatter2;
    private ProgressDialog dialog;
    // The host: the parent's view of a child's record or the teacher's Student_Info, and its comment list.
    private boolean parent;
    /**
     * The host's own static array, not a copy, so writes here show up in the host's list; column 1
     * holds the date and column 4 the text.
     */
    private String[][] arr_comments_info;

    /**
     * on create view method is overridden
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.student_edit_comment, container, false);
    }

    /**
     * on activity created method is overridden
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This replaces the handler for every thread in the process, not just this screen.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

        dialog = MyCustomProgressDialog.ctor(getActivity());
        dialog.setCancelable(false);

        // This part's own field: the parent's comments screen holds a hidden et_comment before this part.
        et_comment = (EditText) getView().findViewById(R.id.et_comment);
        // These views are looked up in the activity, not in this fragment's view, so they come
        // from the host's layout around the fragment.
        Button bt_add = (Button) getActivity().findViewById(R.id.bt_add);
        Button bt_cancel = (Button) getActivity().findViewById(R.id.bt_cancel);
        tv_date = (TextView) getActivity().findViewById(R.id.tv_date);
        LinearLayout ln_commentdate = (LinearLayout) getActivity().findViewById(R.id.ln_commentdate);
        ln_frag_edit_comnt = (LinearLayout) getActivity().findViewById(R.id.ln_frag_edit_comnt);


        et_comment.setTextSize(Splash_Screen.textsizebody);

        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // getArguments() must be set by the host before the fragment is attached; the keys read
        // here are comment, date, comment_id and row.
        et_comment.setText(getArguments().getString("comment"));
        commentadddate = getArguments().getString("date");
        // The tab prefix indents the shown date; the stored commentadddate keeps the yyyy-MM-dd
        // form.
        String date="\t"+ Util.changeDateFormat(getArguments().getString("date"), "MMM dd, yyyy");
        tv_date.setText(date);
        comment_id = getArguments().getString("comment_id");
        // r indexes the host's comment list. Both the save and the date picker write into this row.
        r = getArguments().getInt("row");
        // Any host other than Parent_Student_Info is treated as the teacher side, which picks the
        // table, the URL, the ids and the result activity.
        parent = getActivity() instanceof Parent_Student_Info;
        arr_comments_info = parent ? Parent_Students_Comments_Info.arr_comments_info : Students_Comments_Info.arr_comments_info;

        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel leaves the row text alone, but a date picked earlier has already been
                // written into arr_comments_info[r][1].
                Toast.makeText(getActivity(), "No comment was saved", Toast.LENGTH_LONG).show();

                // Close fragment
                getFragmentManager().beginTransaction().remove(Students_Comment_Info_edit.this).commit();
                ln_frag_edit_comnt.setVisibility(View.GONE);
            }
        });

        ln_commentdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setDateTimeFieldAssigndate();
                // setDateTimeFieldAssigndate must run first, because it is what creates
                // fromDatePickerDialog.
                fromDatePickerDialog.show();

            }
        });


        bt_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try
                {
                    // The row is changed before the connectivity check, so it keeps the new text
                    // even when nothing is sent. URLEncoder turns spaces into "+" and quotes into
                    // "%22", so the text cannot break the JSON below. If encoding fails, the row
                    // keeps its old text.
                    arr_comments_info[r][4] = URLEncoder.encode(et_comment.getText().toString().trim(), "UTF-8");

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(getActivity(), Students_Comment_Info_edit.class.getSimpleName(), e);
                }

                // The date comes from the row: the host's stored value, or the picked date if one
                // was chosen. Only one comment object is ever sent.
                save_data = "[{\"cm_text\":\"" + arr_comments_info[r][4] + "\",\"cm_date\":\"" + arr_comments_info[r][1] + "\"}]";

                if (Util.isConnected(getActivity())) {

                    // A fresh progress dialog is created for each save.
                    dialog = MyCustomProgressDialog.ctor(getActivity());
                    dialog.setCancelable(false);

                    String editcommenturl = AppData.host + "/webservice/student_info.php?";
                    // The host's path and ids; the student id comes from the host's static id,
                    // not from this fragment's arguments.
                    if (parent)
                        Students_Comment_Edit(AppData.host + "/webservice/parent/parent_student_info.php?", AppData.PARENT_ID, AppData.parrentcurrentschoolyear, AppData.parent_student_schoolid, Parent_Student_Info.id, comment_id);
                    else
                        Students_Comment_Edit(editcommenturl, AppData.STAFF_ID, AppData.new_school_year, AppData.new_current_school, Student_Info.id, comment_id);
                } else {
                    Toast.makeText(getActivity(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends the edited comment to the server with a Volley POST request
     */
    private void Students_Comment_Edit(String editcommenturl, final String staff_id, final String school_year, final String school_id, final String studentid, final String commentid) {

        // Connectivity is checked again here, so a direct call without the click handler's check
        // still reports being offline.
        if (!Util.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
        } else {
            StringRequest postRequest = new StringRequest(Request.Method.POST, editcommenturl,
                    new Response.Listener<String>() {
                        // Lives in the listener object and is overwritten on each response.
                        String suc = null;

                        @Override
                        public void onResponse(String response) {
                            Util util = new Util();
                            // Parsing is left to Util.getjsonobject. A missing success key or a
                            // null object throws, and the catch below reports it.
                            JSONObject object = util.getjsonobject(response);
                            try {
                                suc = object.getString("success");
                                // Only "1" counts as saved; any other value ends silently, with no
                                // message and no navigation.
                                if (suc.equals("1")) {
                                    Toast.makeText(getActivity(), "Successfully saved", Toast.LENGTH_LONG).show();

                                    // The host is restarted on its comment view so that the
                                    // list reloads with the saved values.
                                    Intent in = new Intent(getActivity(), parent ? Parent_Student_Info.class : Student_Info.class);
                                    // val picks which tab the restarted host opens on, and id is
                                    // the student id that was sent.
                                    in.putExtra("val", parent ? AppData.student_commentsflag : AppData.teacher_student_comment);
                                    in.putExtra("id", studentid);
                                    startActivity(in);
                                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(getActivity(), Students_Comment_Info_edit.class.getSimpleName(), e);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors only show a short toast; the table row keeps the edited
                            // values.
                            Toast.makeText(getActivity().getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley sends these as a form-encoded POST body.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("action_type", "submit_comment");
                    // The same id argument is sent under parent_id or staff_id, depending on the
                    // host.
                    params.put(parent ? "parent_id" : "staff_id", staff_id);
                    params.put("syear", school_year);
                    params.put("school_id", school_id);
                    params.put("comment_id", commentid);
                    params.put("student_id", studentid);
                    params.put("profile_id", parent ? AppData.PARENT_PROFILE_ID : AppData.TEACHER_PROFILE_ID);
                    params.put("comment_details", save_data);
                    return params;
                }

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // No Authorization header is sent while AppData.authtoken is null.
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);
                    return headers;
                }

            };
            // The request runs on the app-wide Volley queue, and its callbacks come back on the
            // main thread.
            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }


    /**
     * Creates the date picker, opening on today's date rather than on the comment's stored date.
     */
    private void setDateTimeFieldAssigndate() {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, like Calendar's months, so it goes in unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);

                // Pads month and day, so month index 0 and day 5 come out as "-01-05" after the
                // four-digit year.
                commentadddate = "" + dateFormatter2.format(newDate.getTime());
                // The picked date goes into the shared row at once, before any save, and the save
                // reads it from there.
                arr_comments_info[r][1] =  commentadddate;
                String mday= Util.changeDateFormat(commentadddate, "MMM dd, yyyy");
                String date="\t"+mday;
                tv_date.setText(date);
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }
}
