/*
 * Shows one student's attendance over a chosen date range as a grid: a header row of period names,
 * then one row per school date with the daily status, a comment icon and one coloured cell per
 * period. onCreate sets both ends of the range to today and loads that range. Picking either end
 * in a DatePickerDialog stores it in startdate or enddate and reloads with both ends.
 * get_student_attendance_info sends a Volley GET and, on its response, rebuilds ln_column from
 * scratch and refills the parallel lists that the row tags index into. A spinner switches to the
 * daily or weekly screens, and back navigation opens the dashboard.
 */
package gartedor.com.StudentActivity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import gartedor.com.Adapter.Custom_date_range_adapter;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.MyService;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The screen keeps its chosen range in startdate and enddate between requests, and each response
 * fully replaces the grid and the per-row lists.
 */
public class Student_Attendance_Custom_Date extends AppCompatActivity {
    /**
     * Holds the views of the row being built; it is replaced for every inflated row, so the
     * listeners read the row index from the clicked view's tag instead of from this field.
     */
    private Holder holder;
    private LinearLayout ln_column;
    /**
     * Blocking progress dialog, shown while a request is in flight and dismissed by both the
     * success and the error listener.
     */
    private ProgressDialog dialog;
    private TextView tv_date_duration_customenddate, tv_date_duration_customstartdate, tvalert;
    /**
     * dateFormatter gives the label text (for example "MMM dd, yyyy"); dateFormatter2 gives the
     * yyyy-MM-dd form sent as start_date and end_date.
     */
    private SimpleDateFormat dateFormatter, dateFormatter2;
    /**
     * Rebuilt by setDateTimeFieldstartdate or setDateTimeFieldEnddate just before each show, so
     * one field serves both calendar icons.
     */
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Both hold yyyy-MM-dd strings and both are always sent together, whichever end was just
     * changed.
     */
    private String startdate, enddate;
    /**
     * The four lists and arrdailydata are parallel: index i holds student_data entry i of the
     * latest response.
     */
    private final ArrayList<String> arrteachercomment = new ArrayList<String>();
    private final ArrayList<String> arrofficecomment = new ArrayList<String>();
    private final ArrayList<String> arrstarttine = new ArrayList<String>();
    private final ArrayList<String> arrendtime = new ArrayList<String>();
    private Spinner sp_viewType;
    /**
     * The listener compares the selected item with these exact strings, so index 2 is the only
     * entry that keeps this screen open.
     */
    private final String[] arr = {"Daily", "This Week", "Custom Date Range"};
    private final ArrayList<String> arrdailydata = new ArrayList<String>();

    private LinearLayout lnmainlayout;


    /**
     * MyService runs only while this screen is paused; onResume stops it again.
     */
    @Override
    protected void onPause() {
        Intent service = new Intent(this, MyService.class);
        this.startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent service = new Intent(this, MyService.class);
        this.stopService(service);

        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler, so uncaught exceptions on any thread without
        // its own handler go to UnCaughtException.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.student_attendance_custom_date);
        dialog = MyCustomProgressDialog.ctor(this);
        dialog.setCancelable(false);
        ln_column = (LinearLayout) findViewById(R.id.ln_column);
        ImageView ivcalender_customstartdate = (ImageView) findViewById(R.id.ivcalender_customstartdate);
        tv_date_duration_customstartdate = (TextView) findViewById(R.id.tv_date_duration_customstartdate);
        ImageView ivcalender_customenddate = (ImageView) findViewById(R.id.ivcalender_customenddate);
        tv_date_duration_customenddate = (TextView) findViewById(R.id.tv_date_duration_customenddate);
        sp_viewType = (Spinner) findViewById(R.id.sp_viewType);
        tvalert = (TextView) findViewById(R.id.tvalert);
        lnmainlayout = (LinearLayout) findViewById(R.id.lnmainlayout);

        LinearLayout lncustomdaterangeback = (LinearLayout) findViewById(R.id.lncustomdaterangeback);

        dateFormatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // getExtras() must be non-null, so callers have to pass POSITION; the value picks the
        // spinner's starting entry.
        final int position = getIntent().getExtras().getInt("POSITION");
        Date date = new Date();

        // The labels carry a leading space, while startdate and enddate below have none, because
        // only the latter go into the URL.
        String customstartdate = " " + dateFormatter.format(date);
        tv_date_duration_customstartdate.setText(customstartdate);

        String customenddate = " " + dateFormatter.format(date);
        tv_date_duration_customenddate.setText(customenddate);

        startdate = "" + dateFormatter2.format(date);
        enddate = "" + dateFormatter2.format(date);


        Custom_date_range_adapter adapter = new Custom_date_range_adapter(this, R.layout.spinner_item_custom_date_range, arr);
        sp_viewType.setAdapter(adapter);
        // With a POSITION of 2 the listener below does nothing; 0 or 1 make it open the daily or
        // weekly screen.
        sp_viewType.setSelection(position);
        sp_viewType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                String viewtype = sp_viewType.getSelectedItem().toString();
                if (viewtype.equals("Daily")) {
                    Intent intent = new Intent(Student_Attendance_Custom_Date.this, Student_Attendance_Daily.class);
                    intent.putExtra("POSITION", position);
                    startActivity(intent);
                }
                if (viewtype.equals("This Week")) {
                    Intent k = new Intent(Student_Attendance_Custom_Date.this, Student_Attendance.class);
                    k.putExtra("POSITION", position);
                    startActivity(k);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        assert lncustomdaterangeback != null;
        lncustomdaterangeback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Student_Attendance_Custom_Date.this, Student_Dashboard.class));
            }
        });
        assert ivcalender_customstartdate != null;
        ivcalender_customstartdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh picker is built on each tap and opens on today's date, not on the date
                // chosen last.
                setDateTimeFieldstartdate();
                fromDatePickerDialog.show();
            }
        });
        assert ivcalender_customenddate != null;
        ivcalender_customenddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateTimeFieldEnddate();
                fromDatePickerDialog.show();
            }
        });

        // The first load asks for today to today; yyyy-MM-dd uses only digits and hyphens, so the
        // dates go into the query unencoded.
        String url = AppData.host + "/webservice/student/stu_attendance_custom.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&start_date=" + startdate + "&end_date=" + enddate;
        get_student_attendance_info(url);

    }


    /**
     * Loads the given URL and rebuilds the grid. With no connection it shows a refresh fragment
     * with the no_connection text and sends no request.
     */
    private void get_student_attendance_info(String url) {

        if (!Util.isConnected(getApplicationContext())) {

            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.lnmainlayout, lnmainlayout, getResources().getString(R.string.no_connection));

        } else {
            // Shown before queuing; hidepDialog in each listener dismisses it once the request
            // ends.
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {

                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // Clears the header and rows of any earlier range, so a new
                                // response replaces the grid instead of adding to it.
                                ln_column.removeAllViews();
                                // row tags index into these lists, so they must only hold this response's rows
                                arrteachercomment.clear();
                                arrofficecomment.clear();
                                arrstarttine.clear();
                                arrendtime.clear();
                                arrdailydata.clear();
                                LayoutInflater lif = getLayoutInflater();
                                // Stays null unless period data arrives; each student row then
                                // fails the size check below.
                                ArrayList<String> periodlist = null;

                                // A missing key throws here and goes to the catch block, which
                                // reports it and shows the network-error toast.
                                String period_data_success = response.getString("period_data_success");
                                String student_data_success = response.getString("student_data_success");

                                if (period_data_success.equals("1")) {

                                    // The header reuses the data-row layout, with fixed titles and
                                    // both comment icons hidden.
                                    View vrow = lif.inflate(R.layout.student_attendance_custom_date_row, null);
                                    holder = new Holder(vrow);

                                    holder.ln_row.setBackgroundColor(Color.parseColor("#9ACA5A"));
                                    holder.tv_date.setText("DATE");
                                    holder.tv_present.setText("PRESENT");
                                    holder.img_bluecomment.setVisibility(View.GONE);
                                    holder.img_gray_comment.setVisibility(View.GONE);

                                    periodlist = new ArrayList<String>();
                                    JSONArray jarr_period = response.getJSONArray("period_data");
                                    for (int i = 0; i < jarr_period.length(); i++) {
                                        View v = lif.inflate(R.layout.student_attendance_cdate_period_row, null);
                                        JSONObject jobj_period = jarr_period.getJSONObject(i);

                                        // Each student row later compares its PERIOD_INFO length
                                        // with this list's size, so its cells line up under these
                                        // headings.
                                        periodlist.add(jobj_period.getString("PERIOD_ID"));

                                        TextView tv_period = (TextView) v.findViewById(R.id.tv_title_period);
                                        tv_period.setText(jobj_period.getString("SHORT_NAME").trim());
                                        holder.ln_period.addView(v);
                                    }
                                    ln_column.addView(vrow);
                                }

                                // If this flag is not "1", the alert shows "No Data Found", but
                                // any header row added above stays visible.
                                if (student_data_success.equals("1")) {
                                    lnmainlayout.setVisibility(View.VISIBLE);
                                    tvalert.setVisibility(View.GONE);

                                    JSONArray jarr_student_data = response.getJSONArray("student_data");
                                    for (int i = 0; i < jarr_student_data.length(); i++) {
                                        View vrow = lif.inflate(R.layout.student_attendance_custom_date_row, null);
                                        holder = new Holder(vrow);

                                        JSONObject jobj_student_data = jarr_student_data.getJSONObject(i);
                                        holder.tv_date.setText(jobj_student_data.getString("SCHOOL_DATE"));
                                        // The long-press listener reads this index back to find
                                        // this row's start and end times.
                                        holder.tv_date.setTag(i);
                                        holder.tv_present.setText(jobj_student_data.getString("DAILY"));


                                        String ofc_cmnt = jobj_student_data.getString("OFFICE_COMMENT").trim();
                                        // With org.json a JSON null comes back from getString as
                                        // the text "null"; mapping it to "" lets the icon check
                                        // treat it as no comment.
                                        if (ofc_cmnt.equals("null")) {
                                            ofc_cmnt = "";
                                        }

                                        String tch_cmnt = jobj_student_data.getString("TEACHER_COMMENT").trim();
                                        if (tch_cmnt.equals("null")) {
                                            tch_cmnt = "";
                                        }

                                        String dailydata = jobj_student_data.getString("DAILY").trim();


                                        arrteachercomment.add(tch_cmnt);
                                        arrofficecomment.add(ofc_cmnt);
                                        arrdailydata.add(dailydata);

                                        // Times are stored as received, without trimming or "null"
                                        // mapping, and shown as-is in the long-press popup.
                                        String starttime = (jobj_student_data.getString("START_TIME"));
                                        String endtime = (jobj_student_data.getString("END_TIME"));
                                        arrstarttine.add(starttime);
                                        arrendtime.add(endtime);


                                        holder.img_bluecomment.setTag(i);
                                        // The gray icon has no click listener, so only rows with
                                        // at least one comment open the comment popup.
                                        if (ofc_cmnt.equals("") && tch_cmnt.equals("")) {
                                            holder.img_gray_comment.setVisibility(View.VISIBLE);
                                            holder.img_bluecomment.setVisibility(View.GONE);
                                        } else {

                                            holder.img_gray_comment.setVisibility(View.GONE);
                                            holder.img_bluecomment.setVisibility(View.VISIBLE);
                                        }
                                        holder.tv_date.setOnLongClickListener(new View.OnLongClickListener() {
                                            @Override
                                            public boolean onLongClick(View view) {
                                                // This local dialog shadows the progress-dialog
                                                // field; it is a separate transparent popup, closed
                                                // by rl_cross or a touch outside.
                                                final Dialog dialog = new Dialog((view.getContext()), android.R.style.Theme_Dialog);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.showtime_popup);
                                                dialog.setCanceledOnTouchOutside(true);
                                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                dialog.show();

                                                TextView tv_show_comment = (TextView) dialog.findViewById(R.id.tv_show_comment);
                                                RelativeLayout rl_cross = (RelativeLayout) dialog.findViewById(R.id.rl_cross);
                                                int k = (Integer) view.getTag();
                                                // Shows start time then end time, joined by a space,
                                                // for the pressed row.
                                                tv_show_comment.setText(arrstarttine.get(k) + " " + arrendtime.get(k));


                                                rl_cross.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dialog.dismiss();
                                                    }
                                                });


                                                // Returns false, so the long press is reported as
                                                // not consumed.
                                                return false;
                                            }
                                        });

                                        holder.img_bluecomment.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {
                                                final Dialog dialog = new Dialog((view.getContext()), android.R.style.Theme_Dialog);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.student_final_grade_show_comment_popup);
                                                dialog.setCanceledOnTouchOutside(true);
                                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                dialog.show();

                                                TextView tv_show_comment = (TextView) dialog.findViewById(R.id.tv_show_comment);
                                                RelativeLayout rl_cross = (RelativeLayout) dialog.findViewById(R.id.rl_cross);
                                                int k = (Integer) view.getTag();
                                                // Office comment first, then teacher comment; if one
                                                // is empty the text starts or ends with the joining
                                                // space.
                                                tv_show_comment.setText(arrofficecomment.get(k) + " " + arrteachercomment.get(k));


                                                rl_cross.setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View view) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                            }
                                        });

                                        JSONArray jarr_period_info = jobj_student_data.getJSONArray("PERIOD_INFO");

                                        assert periodlist != null;
                                        // When the counts match, one cell is added per PERIOD_INFO
                                        // entry, in order, under the matching header columns.
                                        if (periodlist != null && periodlist.size() == jarr_period_info.length()) {
                                            for (int j = 0; j < jarr_period_info.length(); j++) {
                                                View v = lif.inflate(R.layout.student_attendance_cdate_period_row, null);
                                                JSONObject jobj_period_info = jarr_period_info.getJSONObject(j);
                                                String state_code = jobj_period_info.getString("STATE_CODE").trim();

                                                TextView tv_period = (TextView) v.findViewById(R.id.tv_title_period);
                                                tv_period.setTextColor(Color.WHITE);


                                                // This row's own DAILY value decides the cell
                                                // colour.
                                                // Full-Day, None and Half-Day only apply when the
                                                // cell has a non-empty STATE_CODE. An empty DAILY
                                                // value applies whatever the code is.
                                                for (int k = 0; k < arrdailydata.size(); k++) {
                                                    // For example, DAILY "Half-Day" with STATE_CODE "P"
                                                    // sets #FDC502; DAILY "Full-Day" with an empty
                                                    // STATE_CODE sets nothing, so the cell keeps its
                                                    // layout background.
                                                    String daily = dailydata;
                                                    if (daily.equals("Full-Day") && !state_code.equals("")) {
                                                        tv_period.setBackgroundColor(Color.parseColor("#347F3F"));

                                                    }

                                                    if (daily.equals("None") && !state_code.equals("")) {

                                                        tv_period.setBackgroundColor(Color.parseColor("#E83238"));

                                                    }

                                                    if (daily.equals("Half-Day") && !state_code.equals("")) {

                                                        tv_period.setBackgroundColor(Color.parseColor("#FDC502"));

                                                    }

                                                    if (daily.equals("")) {

                                                        tv_period.setBackgroundColor(Color.parseColor("#C4C4C4"));

                                                    }

                                                }


                                                // The cell text is the trimmed STATE_CODE, so an
                                                // empty code gives a blank cell.
                                                tv_period.setText(state_code);

                                                holder.ln_period.addView(v);
                                            }
                                        } else {
                                            // The row is still added with its date and status but
                                            // no period cells; the toast repeats for each
                                            // mismatched row.
                                            Toast.makeText(getBaseContext(), "Period Data does not match", Toast.LENGTH_SHORT).show();
                                        }
                                        ln_column.addView(vrow);
                                    }
                                } else {
                                    tvalert.setVisibility(View.VISIBLE);
                                    tvalert.setText("No Data Found");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any parse or view error is sent as a crash report tagged with
                                // this class's simple name before the toast.
                                CrashReport.sendCrashReport(Student_Attendance_Custom_Date.this, Student_Attendance_Custom_Date.class.getSimpleName(), e);
                                Toast.makeText(getBaseContext(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                            }
                            // Outside the try, so the progress dialog closes after both a full
                            // rebuild and a caught failure.
                            hidepDialog();
                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    VolleyLog.d("Error: ");
                    // On a failed request the grid is left as it was, and a refresh fragment with
                    // the network_error text is added over lnmainlayout.
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.lnmainlayout, lnmainlayout, getResources().getString(R.string.network_error));
                    hidepDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Authorization header is added only when AppData.authtoken is set;
                    // otherwise the request goes out without it.
                    Map<String, String> headers = new HashMap<>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            // Volley runs the request off the main thread and calls the listeners above on the
            // main thread, where they can touch views.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Looks up the six views of one inflated row once, so the response code can fill header and
     * data rows the same way.
     */
    public class Holder {
        public final TextView tv_date;
        public final TextView tv_present;
        public final LinearLayout ln_row;
        public final LinearLayout ln_period;
        public final ImageView img_bluecomment;
        public final ImageView img_gray_comment;


        public Holder(View v) {
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            tv_present = (TextView) v.findViewById(R.id.tv_present);
            ln_row = (LinearLayout) v.findViewById(R.id.ln_row);
            ln_period = (LinearLayout) v.findViewById(R.id.ln_period);
            img_bluecomment = (ImageView) v.findViewById(R.id.img_bluecomment);
            img_gray_comment = (ImageView) v.findViewById(R.id.img_gray_comment);


        }
    }

    /**
     * The isShowing checks make repeated calls harmless: showing twice does not stack, and hiding
     * an unshown dialog does nothing.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }


    @Override
    public void onBackPressed() {
        // Neither super.onBackPressed nor finish is called, so this screen stays open and the
        // dashboard starts on top of it.
        startActivity(new Intent(Student_Attendance_Custom_Date.this, Student_Dashboard.class));
    }

    /**
     * Prepares the start-date picker; the caller must call show() on fromDatePickerDialog after
     * this returns.
     */
    private void setDateTimeFieldstartdate() {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based like Calendar's months, so 0 is January and comes out
                // as "01" in the yyyy-MM-dd string.
                newDate.set(year, monthOfYear, dayOfMonth);
                String customstartdate = " " + dateFormatter.format(newDate.getTime());
                tv_date_duration_customstartdate.setText(customstartdate);

                // startdate is updated before the check, so a rejected pick still stays stored and
                // shown, and the next end-date pick is checked against it.
                startdate = "" + dateFormatter2.format(newDate.getTime());

                // A false result from Util.CheckDates blocks the reload, and the grid keeps the
                // previous range's data.
                boolean k = Util.CheckDates(startdate, enddate);
                if (k == false) {

                    Toast.makeText(Student_Attendance_Custom_Date.this, "start date must be greater than end date.", Toast.LENGTH_LONG).show();

                } else {


                    String url = AppData.host + "/webservice/student/stu_attendance_custom.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&start_date=" + startdate + "&end_date=" + enddate;
                    get_student_attendance_info(url);

                }
            }


        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Same as the start-date picker, but writes enddate and its label, then checks and reloads
     * with both ends.
     */
    private void setDateTimeFieldEnddate() {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                String customenddate = " " + dateFormatter.format(newDate.getTime());
                tv_date_duration_customenddate.setText(customenddate);

                // Like startdate above, enddate keeps a rejected pick, so both the label and later
                // checks use it.
                enddate = "" + dateFormatter2.format(newDate.getTime());
                boolean k = Util.CheckDates(startdate, enddate);
                if (k == false) {

                    Toast.makeText(Student_Attendance_Custom_Date.this, "start date must be greater than end date.", Toast.LENGTH_LONG).show();

                } else {


                    // Both ends are sent again, so the reload always covers the whole range now
                    // shown in the two labels.
                    String url = AppData.host + "/webservice/student/stu_attendance_custom.php?student_id=" + AppData.STUDENT_ID + "&school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&start_date=" + startdate + "&end_date=" + enddate;
                    get_student_attendance_info(url);

                }


            }


        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }


}
