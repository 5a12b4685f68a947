/*
 * Lets a teacher search for students to view their schedules. On creation it sends a GET request
 * for grade and activity lists and loads them into two spinners. Widget listeners record each
 * search filter in a field: encoded spinner ids, two-digit birthday parts, picked dates and the
 * inactive toggle. The search button URL-encodes the text inputs and joins every field into one
 * query string, which it posts. A success reply fills AppData.arrschedulesearchvalue and starts
 * Schedule_View_Student. The four date flags decide which field the one shared date picker writes
 * to.
 */
package gartedor.com.TeacherActivity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import gartedor.com.Student_Adapter.Student_Group_Addmember_Search_adapter;
import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.Model.Post_Final_Grade_SetGet;
import gartedor.com.Model.Student_schedule_setget;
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
 * Screen state lives in fields, not locals, because the listeners in onCreate write values that
 * the search button later reads together when it builds the URL.
 */
public class Student_Schedule extends AppCompatActivity {

    /**
     * Panel of extra filters, shown when the advance-search link is tapped; nothing in this class
     * hides it again.
     */
    private LinearLayout lnadvancesearch;
    private ScrollView scrollView;
    private Spinner sp_grade, sp_activity, spbirthdayfromday, spbirthdayfrommonth, spbirthdaytoday, spbirthdaytomonth;
    private EditText etlastname, etfirstname, etstudentid, etaltid, etstreetaddress, etcity, etstate, etzippostalcode, etcomments;
    private TextView etdate;
    private EditText etgoaltitle, etgoaldescription, etprogressperiod, etprogressassisment, etdoctorsnote,
            ettype, etalert, etreason, etreasonresult, etreasoncomments, etimmunizationcomments;
    private TextView etimmunizationdate, etmedicalalertdate, etnursevisitdate;
    /**
     * activityvalue and gradevalue hold URL-encoded ids read from the selected spinner rows. The
     * birthday parts hold a two-digit string or stay empty until a real (non-placeholder) item is
     * chosen. search_url keeps the last query that was built.
     */
    private String activityvalue, gradevalue, search_url = "", birthdayfromday = "", birthdayfrommonth = "", birthdaytoday = "", birthdaytomonth = "";
    private ToggleButton toggle_button_schedule;
    private Button btn_search;
    private LinearLayout ln_refresh;
    private static final String TAG = Student_Schedule.class.getSimpleName();
    private ProgressDialog dialog;
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter2;
    /**
     * Picked dates in yyyy-MM-dd form, set only by onDateSet and empty until a date is picked.
     * They go into the query string without further encoding.
     */
    private String medicaldate = "", mmunizationdate = "", medicalalertdate = "", nursevisitdate = "";
    /**
     * At most one of these is 1 while the date picker is open. It marks which of the four date
     * views the picked date belongs to, and onDateSet sets it back to 0 after use.
     */
    private int flagmedicaldate = 0, flagimmunizationdate = 0, flagmedicalalert = 0, flagnursurvisit = 0;
    /**
     * Rebuilt from each grade/activity response and handed to the spinner adapters. Each element
     * carries the ID and TITLE from the server.
     */
    private ArrayList<Student_schedule_setget> arr_sp_Grade, arr_sp_Activity;
    /**
     * Index 0 is the placeholder "Day". The day listeners ignore position 0, so only "01" to "31"
     * are ever stored.
     */
    private String[] arrday = new String[]{"Day", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14",
            "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
    /**
     * Index 0 is the placeholder "Month". The month listeners turn the chosen name into its
     * two-digit number, for example "March" becomes "03".
     */
    private String[] arrmonth = new String[]{"Month", "January", "February", "March", "April", "May", "June", "July", "August",
            "September", "October", "November", "December"};
    /**
     * Mirrors the inactive toggle: 1 when checked, 0 otherwise. The search response parser reads
     * it to decide whether to take ACTIVE and ACTIVE_SCHEDULE from each student.
     */
    private int flag = 0;
    /**
     * URL-encoded, trimmed copies of the text inputs. The search button refreshes them on every
     * tap before it builds the query string.
     */
    private String lastname = "", firstname = "", studentid = "", altid = "", streetaddress = "", city = "", state = "", ziporpostalcode = "", comments = "";
    private String goaltitle = "", goaldescription = "";
    private String progressperiod = "", progressassisment = "";
    private String doctrnote = "";
    private String immunizationtype = "", immunizationcomments = "";
    private String medicalalert = "";
    private String nursurreason = "", nursurresult = "", nursurcomments = "";

    /**
     * Starts the Schedule screen and does not call super, so a back press does not finish this
     * activity. It stays under the new screen in the task.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(Student_Schedule.this, Schedule.class));
    }

    /**
     * Starts MyService whenever this screen leaves the foreground. onResume stops it again, so the
     * two calls are paired across the lifecycle.
     */
    @Override
    protected void onPause() {
        Intent service = new Intent(Student_Schedule.this, MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent service = new Intent(Student_Schedule.this, MyService.class);
        stopService(service);
        super.onResume();
    }

    /**
     * The guard keeps a second show() from running while the dialog is already up. Callers need
     * dialog to exist, and onCreate creates it before the first request.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Dismisses only a showing dialog. Both request callbacks call this so the blocking dialog
     * closes on every outcome.
     */
    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the handler for the whole process, not only for this activity's thread.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Student_Schedule.this));
        setContentView(R.layout.teacher_student_schedule);
        dialog = MyCustomProgressDialog.ctor(Student_Schedule.this);
        // The dialog cannot be cancelled by the user, so it stays up until hidepDialog runs in a
        // response or error callback.
        dialog.setCancelable(false);

        //declaration start here
        lnadvancesearch = (LinearLayout)findViewById(R.id.lnadvancesearch);
        LinearLayout advancesearch= (LinearLayout)findViewById(R.id.advancesearch);
        LinearLayout lnback = (LinearLayout)findViewById(R.id.lnback);

        sp_grade = (Spinner) findViewById(R.id.spgrade);
        sp_activity = (Spinner) findViewById(R.id.spactivity);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        etlastname = (EditText) findViewById(R.id.etlastname);
        etfirstname = (EditText) findViewById(R.id.etfirstname);
        etstudentid = (EditText) findViewById(R.id.etstudentid);
        etaltid = (EditText) findViewById(R.id.etaltid);
        etstreetaddress = (EditText) findViewById(R.id.etstreetaddress);
        etcity = (EditText) findViewById(R.id.etcity);
        etstate = (EditText) findViewById(R.id.etstate);
        etzippostalcode = (EditText) findViewById(R.id.etzippostalcode);
        etcomments = (EditText) findViewById(R.id.etcomments);
        etdate = (TextView) findViewById(R.id.etdate);

        etdoctorsnote = (EditText) findViewById(R.id.etdoctorsnote);
        ettype = (EditText) findViewById(R.id.ettype);
        etimmunizationdate = (TextView) findViewById(R.id.etimmunizationdate);
        etimmunizationcomments = (EditText) findViewById(R.id.etimmunizationcomments);
        etmedicalalertdate = (TextView) findViewById(R.id.etmedicalalertdate);
        etalert = (EditText) findViewById(R.id.etalert);
        etnursevisitdate = (TextView) findViewById(R.id.etnursevisitdate);
        etreason = (EditText) findViewById(R.id.etreason);
        etreasonresult = (EditText) findViewById(R.id.etreasonresult);
        etreasoncomments = (EditText) findViewById(R.id.etreasoncomments);

        etgoaltitle = (EditText) findViewById(R.id.etgoaltitle);
        etgoaldescription = (EditText) findViewById(R.id.etgoaldescription);
        etprogressperiod = (EditText) findViewById(R.id.etprogressperiod);
        etprogressassisment = (EditText) findViewById(R.id.etprogressassisment);

        spbirthdayfromday = (Spinner) findViewById(R.id.spbirthdayfromday);
        spbirthdayfrommonth = (Spinner) findViewById(R.id.spbirthdayfrommonth);
        spbirthdaytoday = (Spinner) findViewById(R.id.spbirthdaytoday);
        spbirthdaytomonth = (Spinner) findViewById(R.id.spbirthdaytomonth);
        toggle_button_schedule = (ToggleButton) findViewById(R.id.toggle_button_schedule);
        ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
        btn_search = (Button) findViewById(R.id.btn_search);

        //declaration end here

        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // One adapter instance is shared by the "from" and "to" day spinners. Both show the same
        // list, and each keeps its own selection.
        ArrayAdapter<String> dayadapter = new ArrayAdapter<String>(getBaseContext(),R.layout.spinner_item, arrday);
        spbirthdayfromday.setAdapter(dayadapter);
        spbirthdaytoday.setAdapter(dayadapter);

        ArrayAdapter<String> monthadamper = new ArrayAdapter<String>(getBaseContext(),R.layout.spinner_item, arrmonth);
        spbirthdayfrommonth.setAdapter(monthadamper);
        spbirthdaytomonth.setAdapter(monthadamper);

        //set text size
        etlastname.setTextSize(Splash_Screen.textsizebody);
        etfirstname.setTextSize(Splash_Screen.textsizebody);
        etstudentid.setTextSize(Splash_Screen.textsizebody);
        etaltid.setTextSize(Splash_Screen.textsizebody);

        etstreetaddress.setTextSize(Splash_Screen.textsizebody);
        etcity.setTextSize(Splash_Screen.textsizebody);
        etstate.setTextSize(Splash_Screen.textsizebody);
        etzippostalcode.setTextSize(Splash_Screen.textsizebody);
        etcomments.setTextSize(Splash_Screen.textsizebody);

        etgoaltitle.setTextSize(Splash_Screen.textsizebody);
        etgoaldescription.setTextSize(Splash_Screen.textsizebody);

        etprogressperiod.setTextSize(Splash_Screen.textsizebody);
        etprogressassisment.setTextSize(Splash_Screen.textsizebody);

        etdoctorsnote.setTextSize(Splash_Screen.textsizebody);

        etimmunizationcomments.setTextSize(Splash_Screen.textsizebody);
        ettype.setTextSize(Splash_Screen.textsizebody);
        etalert.setTextSize(Splash_Screen.textsizebody);

        etreason.setTextSize(Splash_Screen.textsizebody);
        etreasonresult.setTextSize(Splash_Screen.textsizebody);
        etreasoncomments.setTextSize(Splash_Screen.textsizebody);

        // Lookup request built from the staff, school-year and school ids held in AppData. Its
        // response fills the grade and activity spinners.
        String student_schedule_url =  AppData.host+"/webservice/view_schedule_search.php?staff_id="+AppData.STAFF_ID+
                "&syear="+AppData.new_school_year+"&school_id="+AppData.new_current_school;
        student_schedule_data(student_schedule_url);


        // Writes the process-wide AppData.include_inactive ("Y" or "N"), which the search URL
        // reads when it is built, and updates flag for the response parser.
        toggle_button_schedule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (toggle_button_schedule.isChecked()) {
                    AppData.include_inactive = "Y";
                    flag = 1;
                } else {
                    AppData.include_inactive = "N";
                    flag = 0;
                }

            }
        });

        spbirthdayfromday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "Day" placeholder and is skipped. If the user goes back to
                // "Day", birthdayfromday keeps the last real day that was picked.
                if (i > 0) {
                    birthdayfromday = spbirthdayfromday.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spbirthdayfrommonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Placeholder position 0 is skipped, as for the day spinner. The chosen month name
                // is then replaced in place by its two-digit number.
                if (i > 0) {
                    birthdayfrommonth = spbirthdayfrommonth.getSelectedItem().toString();
                    switch (birthdayfrommonth) {
                        case "January":
                            birthdayfrommonth = "01";
                            break;

                        case "February":
                            birthdayfrommonth = "02";
                            break;

                        case "March":
                            birthdayfrommonth = "03";
                            break;

                        case "April":
                            birthdayfrommonth = "04";
                            break;

                        case "May":
                            birthdayfrommonth = "05";
                            break;

                        case "June":
                            birthdayfrommonth = "06";
                            break;

                        case "July":
                            birthdayfrommonth = "07";
                            break;

                        case "August":
                            birthdayfrommonth = "08";
                            break;

                        case "September":
                            birthdayfrommonth = "09";
                            break;

                        case "October":
                            birthdayfrommonth = "10";
                            break;

                        case "November":
                            birthdayfrommonth = "11";
                            break;

                        case "December":
                            birthdayfrommonth = "12";
                            break;

                        default:
                            birthdayfrommonth = "";
                            break;

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spbirthdaytoday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same rule as the "from" day: position 0 leaves the earlier value in place.
                if (i > 0) {
                    birthdaytoday = spbirthdaytoday.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spbirthdaytomonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same mapping as the "from" month: a name such as "October" is stored as "10".
                if (i > 0) {
                    birthdaytomonth = spbirthdaytomonth.getSelectedItem().toString();
                    switch (birthdaytomonth) {
                        case "January":
                            birthdaytomonth = "01";
                            break;

                        case "February":
                            birthdaytomonth = "02";
                            break;

                        case "March":
                            birthdaytomonth = "03";
                            break;

                        case "April":
                            birthdaytomonth = "04";
                            break;

                        case "May":
                            birthdaytomonth = "05";
                            break;

                        case "June":
                            birthdaytomonth = "06";
                            break;

                        case "July":
                            birthdaytomonth = "07";
                            break;

                        case "August":
                            birthdaytomonth = "08";
                            break;

                        case "September":
                            birthdaytomonth = "09";
                            break;

                        case "October":
                            birthdaytomonth = "10";
                            break;

                        case "November":
                            birthdaytomonth = "11";
                            break;

                        case "December":
                            birthdaytomonth = "12";
                            break;

                        default:
                            birthdaytomonth = "";
                            break;

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        etdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All four flags are cleared before one is set, so a date picked after tapping a
                // different field cannot land in two places. This view stores into medicaldate.
                flagmedicaldate = flagimmunizationdate = flagmedicalalert = flagnursurvisit = 0;
                flagmedicaldate = 1;
                // Builds a new dialog each time, opened on today's date. It must run before show()
                // because fromDatePickerDialog is created here.
                setDateTimeFieldAssigndate();
                fromDatePickerDialog.show();
            }
        });

        etimmunizationdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects the immunization-date target: onDateSet will fill mmunizationdate and
                // etimmunizationdate.
                flagmedicaldate = flagimmunizationdate = flagmedicalalert = flagnursurvisit = 0;
                flagimmunizationdate = 1;
                setDateTimeFieldAssigndate();
                fromDatePickerDialog.show();
            }
        });

        etmedicalalertdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects the medical-alert-date target: onDateSet will fill medicalalertdate and
                // etmedicalalertdate.
                flagmedicaldate = flagimmunizationdate = flagmedicalalert = flagnursurvisit = 0;
                flagmedicalalert = 1;
                setDateTimeFieldAssigndate();
                fromDatePickerDialog.show();
            }
        });

        etnursevisitdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects the nurse-visit-date target: onDateSet will fill nursevisitdate and
                // etnursevisitdate.
                flagmedicaldate = flagimmunizationdate = flagmedicalalert = flagnursurvisit = 0;
                flagnursurvisit = 1;
                setDateTimeFieldAssigndate();
                fromDatePickerDialog.show();
            }
        });

        sp_grade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The id comes from the tvschoollistid view inside the selected row, not from the
                // adapter list. It is URL-encoded here, so the search URL can add it without
                // encoding it again.
                TextView tv_gradevalue = (TextView) view.findViewById(R.id.tvschoollistid);
                try {
                    gradevalue = URLEncoder.encode(tv_gradevalue.getText().toString(), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Student_Schedule.this, Student_Schedule.class.getSimpleName(), e);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_activity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same method as the grade spinner. activityvalue becomes the encoded id shown in
                // the selected row and is sent as activity_id.
                TextView tv_activity_value = (TextView) view.findViewById(R.id.tvschoollistid);
                try {
                    activityvalue = URLEncoder.encode(tv_activity_value.getText().toString(), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Student_Schedule.this, Student_Schedule.class.getSimpleName(), e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        assert advancesearch != null;
        advancesearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals the extra filters, then scrolls to the bottom edge of the activity
                // spinner so the new panel comes into view.
                lnadvancesearch.setVisibility(View.VISIBLE);
                scrollView.scrollTo(0, sp_activity.getBottom());

            }
        });

        assert lnback != null;
        lnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes to Schedule, the same target as the system back button.
                startActivity(new Intent(Student_Schedule.this, Schedule.class));
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each input is trimmed and then URL-encoded, so "a b" becomes "a+b". All twenty
                // run in one try block: if one call throws, that field and the ones after it keep
                // the values from the previous search.
                try {
                    lastname = URLEncoder.encode(etlastname.getText().toString().trim(), "UTF-8");
                    firstname = URLEncoder.encode(etfirstname.getText().toString().trim(), "UTF-8");
                    studentid = URLEncoder.encode(etstudentid.getText().toString().trim(), "UTF-8");
                    altid = URLEncoder.encode(etaltid.getText().toString().trim(), "UTF-8");
                    streetaddress = URLEncoder.encode(etstreetaddress.getText().toString().trim(), "UTF-8");
                    city = URLEncoder.encode(etcity.getText().toString().trim(), "UTF-8");
                    state = URLEncoder.encode(etstate.getText().toString().trim(), "UTF-8");
                    ziporpostalcode = URLEncoder.encode(etzippostalcode.getText().toString().trim(), "UTF-8");
                    comments = URLEncoder.encode(etcomments.getText().toString().trim(), "UTF-8");
                    goaltitle = URLEncoder.encode(etgoaltitle.getText().toString().trim(), "UTF-8");
                    goaldescription = URLEncoder.encode(etgoaldescription.getText().toString().trim(), "UTF-8");
                    progressperiod = URLEncoder.encode(etprogressperiod.getText().toString().trim(), "UTF-8");
                    progressassisment = URLEncoder.encode(etprogressassisment.getText().toString().trim(), "UTF-8");
                    doctrnote = URLEncoder.encode(etdoctorsnote.getText().toString().trim(), "UTF-8");
                    immunizationtype = URLEncoder.encode(ettype.getText().toString().trim(), "UTF-8");
                    immunizationcomments = URLEncoder.encode(etimmunizationcomments.getText().toString().trim(), "UTF-8");
                    medicalalert = URLEncoder.encode(etalert.getText().toString().trim(), "UTF-8");
                    nursurreason = URLEncoder.encode(etreason.getText().toString().trim(), "UTF-8");
                    nursurresult = URLEncoder.encode(etreasonresult.getText().toString().trim(), "UTF-8");
                    nursurcomments = URLEncoder.encode(etreasoncomments.getText().toString().trim(), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.sendCrashReport(Student_Schedule.this, Student_Schedule.class.getSimpleName(), e);
                }

                // Joins every filter into one query string. Empty text fields still appear as
                // empty parameters. Dates and birthday parts go in as they are, and
                // include_inactive comes from the global toggle value rather than from flag.
                search_url = AppData.host+"/webservice/search_student.php?school_id="+AppData.new_current_school+"" +
                        "&syear="+AppData.new_school_year+"&staff_id="+AppData.STAFF_ID+"&cpv_id="+AppData.cpv_id+"&mp_id="+AppData.new_term+"" +
                        "&last="+lastname+"&first="+firstname+"&stuid="+studentid+"&altid="+altid+"&addr="+streetaddress+"" +
                        "&city="+city+"&state="+state+"&zip="+ziporpostalcode+"&grade="+gradevalue+"&activity_id="+activityvalue+"&mp_comments="+comments+"" +
                        "&day_from_birthdate="+birthdayfromday+"&month_from_birthdate="+birthdayfrommonth+"&day_to_birthdate="+birthdaytoday+""+
                        "&month_to_birthdate="+birthdaytomonth+"&goal_title="+goaltitle+"&goal_description="+goaldescription+"" +
                        "&progress_name="+progressperiod+"&progress_description="+progressassisment+"&med_date="+medicaldate+""+
                        "&doctors_note_comments="+doctrnote+"&type="+immunizationtype+"&imm_date="+mmunizationdate+""+
                        "&imm_comments="+immunizationcomments+"&ma_date="+medicalalertdate+"&med_alrt_title="+medicalalert+"" +
                        "&nv_date="+nursevisitdate+"&reason="+nursurreason+"&result="+nursurresult+"" +
                        "&med_vist_comments="+nursurcomments+"&include_inactive="+AppData.include_inactive;

                // The filters travel only in the query string. The request sent from here has no
                // body.
                searchscheduledataview(search_url);

            }
        });
    }

    /**
     * Loads the grade and activity lookup lists. With no connection it hides the search button and
     * puts a refresh fragment with the no-connection text into ln_refresh. Otherwise it shows the
     * dialog and queues an authorised GET.
     */
    private void student_schedule_data(String url) {
        if (!Util.isConnected(Student_Schedule.this)) {
            btn_search.setVisibility(View.GONE);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,
                    getResources().getString(R.string.no_connection));

        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                // New lists are built on every response, so repeated loads replace
                                // the spinner contents instead of adding to them.
                                arr_sp_Grade = new ArrayList<Student_schedule_setget>();
                                arr_sp_Activity = new ArrayList<Student_schedule_setget>();

                                // Both keys are required. If either array or any ID/TITLE is
                                // missing, a JSONException goes to the catch below, which shows
                                // its message in a toast and reports it.
                                JSONArray activity_data = response.getJSONArray("activity_data");
                                JSONArray grade_data = response.getJSONArray("grade_data");

                                for (int i = 0; i < activity_data.length(); i++) {
                                    Student_schedule_setget obj = new Student_schedule_setget();
                                    JSONObject jobj = activity_data.getJSONObject(i);
                                    obj.setID(jobj.getString("ID"));
                                    obj.setTITLE(jobj.getString("TITLE"));
                                    arr_sp_Activity.add(obj);
                                }

                                for (int i = 0; i < grade_data.length(); i++) {
                                    Student_schedule_setget obj = new Student_schedule_setget();
                                    JSONObject jobj = grade_data.getJSONObject(i);
                                    obj.setID(jobj.getString("ID"));
                                    obj.setTITLE(jobj.getString("TITLE"));
                                    arr_sp_Grade.add(obj);
                                }

                                // Setting the adapters lets the spinners report a selected row
                                // through the listeners in onCreate. That is how gradevalue and
                                // activityvalue get their first values.
                                Student_Group_Addmember_Search_adapter adapter_act = new Student_Group_Addmember_Search_adapter(Student_Schedule.this,
                                        R.layout.teacher_slider_spinner, arr_sp_Activity);
                                sp_activity.setAdapter(adapter_act);

                                Student_Group_Addmember_Search_adapter adapter_grade = new Student_Group_Addmember_Search_adapter(Student_Schedule.this,
                                        R.layout.teacher_slider_spinner, arr_sp_Grade);
                                sp_grade.setAdapter(adapter_grade);

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Student_Schedule.this, Student_Schedule.class.getSimpleName(), e);
                            }
                            // Runs after the try/catch, so the dialog closes both after a good
                            // parse and after a parse error.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On any network or HTTP failure the dialog is closed, the search button is
                    // hidden, and the refresh fragment shows the network-error text.
                    VolleyLog.d(TAG, "Error: ");
                    hidepDialog();
                    btn_search.setVisibility(View.GONE);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,
                            getResources().getString(R.string.network_error));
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
     * Sends the built search URL as a POST with a null JSON body. On success it fills the shared
     * result list and opens the student view. The connection and error handling match
     * student_schedule_data.
     */
    private void searchscheduledataview(String url) {
        if (!Util.isConnected(Student_Schedule.this)) {
            btn_search.setVisibility(View.GONE);
            MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,
                    getResources().getString(R.string.no_connection));

        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, null,
                    new Response.Listener<JSONObject>() {
                        // Fields of the anonymous listener, reassigned on each response. Both must
                        // be present in the reply, or getString throws before any branch runs.
                        String suc = null;
                        String msg=null;
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                suc = response.getString("success");
                                msg = response.getString("msg");
                                // "1" builds the result list and opens the next screen, and "0"
                                // shows the server's msg in a toast. Any other value does neither
                                // and only closes the dialog.
                                if (suc.equals("1")) {
                                    Intent i;
                                    // A new list replaces the previous search results in AppData
                                    // before parsing starts. A failure partway leaves only the
                                    // students parsed so far, and no navigation happens.
                                    AppData.arrschedulesearchvalue = new ArrayList<>();
                                    JSONArray student_data = response.getJSONArray("student_data");
                                    for (int i1 = 0; i1 < student_data.length(); i1++) {
                                        JSONObject st_grades = student_data.getJSONObject(i1);
                                        Post_Final_Grade_SetGet ob = new Post_Final_Grade_SetGet();
                                        ob.setFULL_NAME(st_grades.getString("FULL_NAME"));
                                        ob.setLAST_NAME(st_grades.getString("LAST_NAME"));
                                        ob.setFIRST_NAME(st_grades.getString("FIRST_NAME"));
                                        ob.setMIDDLE_NAME(st_grades.getString("MIDDLE_NAME"));
                                        ob.setSTUDENT_ID(st_grades.getString("STUDENT_ID"));
                                        ob.setPHONE(st_grades.getString("PHONE"));
                                        ob.setALT_ID(st_grades.getString("ALT_ID"));
                                        ob.setSCHOOL_ID(st_grades.getString("SCHOOL_ID"));
                                        ob.setGRADE_ID(st_grades.getString("GRADE_ID"));
                                        // flag is read when the reply arrives. With the toggle on,
                                        // each student must carry ACTIVE and ACTIVE_SCHEDULE or
                                        // the whole parse fails; with it off, both are stored as
                                        // empty strings.
                                        if (flag == 1) {
                                            ob.setACTIVE(st_grades.getString("ACTIVE"));
                                            ob.setACTIVE_SCHEDULE(st_grades.getString("ACTIVE_SCHEDULE"));
                                        } else {
                                            ob.setACTIVE("");
                                            ob.setACTIVE_SCHEDULE("");

                                        }
                                        AppData.arrschedulesearchvalue.add(ob);
                                    }
                                    // Started once, after the loop, so a success reply with an
                                    // empty student_data still opens the view with an empty list.
                                    i = new Intent(Student_Schedule.this, Schedule_View_Student.class);
                                    startActivity(i);


                                }
                                if (suc.equals("0")) {
                                    Toast.makeText(Student_Schedule.this,msg, Toast.LENGTH_LONG).show();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(Student_Schedule.this, Student_Schedule.class.getSimpleName(), e);
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    hidepDialog();
                    btn_search.setVisibility(View.GONE);
                    MyUtil.addRefreshFragment(getApplicationContext(), getFragmentManager(), R.id.ln_refresh, ln_refresh,
                            getResources().getString(R.string.network_error));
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
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Creates fromDatePickerDialog, opened on the current year, month and day. Each date view's
     * click handler calls this right before show(), after choosing its target flag.
     */
    private void setDateTimeFieldAssigndate() {
        Calendar newCalendar = Calendar.getInstance();

        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based like Calendar's month, so it is passed straight
                // through. Month index 0 is formatted as "01" by dateFormatter2.
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                // alldate (yyyy-MM-dd) is the value sent to the server. mday is the same date
                // turned by Util.changeDateFormat into the "dd MMM, yyyy" pattern for display.
                String alldate = "" + dateFormatter2.format(newDate.getTime());
                String mday = Util.changeDateFormat(alldate, "dd MMM, yyyy");
                // Each branch checks its own flag. Because the click handlers set only one flag to
                // 1, only one field updates, and clearing the flag stops a later pick from writing
                // to it again.
                if (flagmedicaldate == 1) {
                    medicaldate = alldate;
                    etdate.setText(mday);
                    flagmedicaldate = 0;
                }
                if (flagimmunizationdate == 1) {
                    mmunizationdate = alldate;
                    etimmunizationdate.setText(mday);
                    flagimmunizationdate = 0;
                }

                if (flagmedicalalert == 1) {
                    medicalalertdate = alldate;
                    etmedicalalertdate.setText(mday);
                    flagmedicalalert = 0;
                }

                if (flagnursurvisit == 1) {
                    nursevisitdate = alldate;
                    etnursevisitdate.setText(mday);
                    flagnursurvisit = 0;
                }

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }
}
