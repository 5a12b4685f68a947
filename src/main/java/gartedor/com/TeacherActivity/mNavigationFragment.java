/*
 * Builds the teacher's navigation drawer. The header shows the profile photo, the name, the email
 * and today's date, and below it sit a logout row and six chained spinners: school, school year,
 * marking period, subject, course and course period. Lists and chosen ids live in static AppData
 * fields shared with other screens. A user change in one spinner saves its id and requests the
 * matching manage_*_dropdown web service. Each response refills the next list and calls the next
 * setter, so setSchoolYear leads to setTerm, setSubject, setCourse and setCoursePeriod in turn.
 * When the course period settles, the code calls a reload method on the host activity, chosen by
 * its class name.
 */
package gartedor.com.TeacherActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import gartedor.com.Adapter.CourseListAdapter;
import gartedor.com.Adapter.CoursePeriodListAdapter;
import gartedor.com.Adapter.MarkingPeriodListAdapter;
import gartedor.com.Adapter.SchoolListAdapter;
import gartedor.com.Adapter.SchoolYearListAdapter;
import gartedor.com.Adapter.SubjectListAdapter;
import gartedor.com.LoginActivity.Repeat_login;
import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no selection state of its own. The spinner views and one skip counter per spinner are its
 * only fields besides the URL strings. Ids, lists and counts are read from and written to AppData,
 * so any screen reading AppData sees the choices made here.
 */
public class mNavigationFragment extends Fragment {

    /**
     * Fields are assigned in onCreateView, and the listeners attach in onActivityCreated, which
     * needs the views to exist first.
     */
    private Spinner spschoolyear;
    private Spinner spsubject, spcourse;
    Spinner spcourseperiod, spterm, spcurrentschool;

    /**
     * Skip counters, one per spinner. A listener sends a request only while its counter is
     * non-zero, and it adds one on every callback. The callback that comes after an adapter or
     * selection is set by code therefore finds 0 and is ignored. Each setter puts its counter back
     * to 0 after rebinding. For example, after setTerm rebinds spterm, spflagterm is 0. The next
     * callback stores the term but sends no request, and the counter becomes 1, so the user's next
     * pick calls setSubject.
     */
    private int spflagcurntschool = 0, spflagschoolyear = 0, spflagterm = 0, spflagsubject = 0, spflagcourse = 0, spflagcoursepeiriod = 0;
    LinearLayout lnlogout;
    Button btcross, btnok;

    /**
     * Used only as the VolleyLog tag in the error listeners.
     */
    private String TAG = "Not yet added";
    /**
     * Each URL is rebuilt from current AppData values right before it is handed to the host
     * activity, so a value left here from an earlier call is never reused.
     */
    private String missingattendance_category_url = "", assignment_type_list_view_url = "", Assignments_grades_url = "", Assignments_grades_add_edit_url = "", subject_url = "", post_final_grade_error_msg_url = "", postfinalgradeurl = "", dashboardurl = "";


    //    Student Search view
    private String lastname = "", firstname = "", studentid = "", altid = "", streetaddress = "", city = "", state = "";
    /**
     * Together with the line above, these fill the filter parameters of the search_student URL
     * that is built when the host is Teacher_Student_List. Each is concatenated as is, so an empty
     * value sends the parameter name with no text.
     */
    private String comments = "", goaltitle = "", goaldescription = "", progressperiod = "", progressassisment = "", doctrnote = "", immunizationtype = "", immunizationcomments = "", medicalalert = "", nursurreason = "", nursurresult = "", nursurcomments = "";
    private String gradevalue = "", activityvalue = "", birthdayfromday = "", birthdayfrommonth = "", birthdaytoday = "", birthdaytomonth = "", medicaldate = "", mmunizationdate = "", medicalalertdate = "", nursevisitdate = "";


    /**
     * Inflates the drawer, fills the header, and binds each spinner to its AppData list. It
     * preselects the entries whose ids match the stored AppData selections. No requests are made
     * here; the listeners added later react to changes.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mFragment = inflater.inflate(R.layout.navigation_fragment, container, false);

        // Makes UnCaughtException the process-wide default handler for threads that have no
        // handler of their own. It replaces the earlier default and is installed again each time
        // this view is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

        spcurrentschool = (Spinner) mFragment.findViewById(R.id.spcurrentschool_sa);
        spschoolyear = (Spinner) mFragment.findViewById(R.id.spschoolyear_sa);
        spterm = (Spinner) mFragment.findViewById(R.id.spterm_sa);
        spsubject = (Spinner) mFragment.findViewById(R.id.spsubject_sa);
        spcourse = (Spinner) mFragment.findViewById(R.id.spcourse_sa);
        btcross = (Button) mFragment.findViewById(R.id.btcross_sa);
        btnok = (Button) mFragment.findViewById(R.id.btnok);
        spcourseperiod = (Spinner) mFragment.findViewById(R.id.spcourseperiod_sa);
        ImageView ivteacherprofileimg = (ImageView) mFragment.findViewById(R.id.ivteacherprofileimg_sa);
        TextView tvteachername = (TextView) mFragment.findViewById(R.id.tvteachername_sa);
        TextView tvteacheremail = (TextView) mFragment.findViewById(R.id.tvteacheremail_sa);
        TextView tvdate = (TextView) mFragment.findViewById(R.id.tvdate_sa);


        lnlogout = (LinearLayout) mFragment.findViewById(R.id.lnlogout);

        // The month part uses Locale.US, while sdf_ on the next line uses the device default
        // locale. The day name can therefore be localized while the month abbreviation stays
        // English.
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        SimpleDateFormat sdf_ = new SimpleDateFormat("EEEE");
        Date now = new Date();
        String dayName = sdf_.format(now);

        // Gives the full day name, a comma, then a three-letter month, a two-digit day and a
        // four-digit year.
        String date = dayName + ", " + dateFormatter.format(now);

        tvdate.setText(date);


        // A corner radius of 1000 pixels is larger than half of a typical avatar view, so the
        // image is drawn as a circle or pill. It stays transparent while loading, and decoded
        // images are cached in memory and on disk.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new RoundedBitmapDisplayer(1000))
                .showImageOnLoading(android.R.color.transparent)
                .build();
        // The image loader is a singleton, and this configuration is handed to it on each creation
        // of this view before any image is displayed.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getActivity());
        config.threadPriority(Thread.NORM_PRIORITY);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(10 * 1024 * 1024); // 10 MiB
        // LIFO processing starts the most recently requested image first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
        ImageLoader imageloder = ImageLoader.getInstance();

        // Both caches are cleared right after setup, so the profile photo is fetched again each
        // time the drawer is built, even though the options ask for caching.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();

        // The gender placeholders are used only when AppData.PHOTO is exactly empty; any other
        // value is passed to the image loader as the photo URI.
        if (AppData.PHOTO.equals("")) {

            // Placeholder avatar by gender
            switch (AppData.GENDER) {
                case "Female":
                    imageloder.displayImage("drawable://2131165346", ivteacherprofileimg, displayImageOptions);
                    break;
                case "Male":
                    imageloder.displayImage("drawable://2131165364", ivteacherprofileimg, displayImageOptions);
                    break;
                // Any gender value other than the exact, case-sensitive strings Female and Male
                // gets this third image.
                default:
                    imageloder.displayImage("drawable://2131165284", ivteacherprofileimg, displayImageOptions);
                    break;
            }
        } else {

            imageloder.displayImage(AppData.PHOTO, ivteacherprofileimg, displayImageOptions);

        }


        // Each pass overwrites the two TextViews, so the last teacher entry is shown, as the
        // trimmed last name, a comma and space, then the trimmed first name. With an empty list,
        // the layout's own text stays.
        for (int i = 0; i < AppData.arrtechinfo.size(); i++) {
            String teachername = AppData.arrtechinfo.get(i).getLAST_NAME().trim() + ", " + AppData.arrtechinfo.get(i).getFIRST_NAME().trim();

            tvteachername.setText(teachername);
            tvteacheremail.setText(AppData.arrtechinfo.get(i).getEMAIL());

        }


        // The adapters wrap the shared AppData list objects. A later setter that calls clear() on
        // a list changes what these adapters hold, while a setter that assigns a new list object
        // leaves them holding the old one.
        spcurrentschool.setAdapter(new SchoolListAdapter(getActivity(), R.layout.teacher_slider_spinner, AppData.arrschoollist));
        spschoolyear.setAdapter(new SchoolYearListAdapter(getActivity(), R.layout.teacher_slider_spinner, AppData.arrschoolyearlist));
        spterm.setAdapter(new MarkingPeriodListAdapter(getActivity(), R.layout.teacher_slider_spinner, AppData.arrmarkingprdlst));
        spsubject.setAdapter(new SubjectListAdapter(getActivity(), R.layout.teacher_slider_spinner, AppData.arrsubjectlist));
        spcourse.setAdapter(new CourseListAdapter(getActivity(), R.layout.teacher_slider_spinner, AppData.arrcourselist));
        spcourseperiod.setAdapter(new CoursePeriodListAdapter(getActivity(), R.layout.teacher_slider_spinner, AppData.arrcourseperiodlist));


        // There is no break, so if several rows match, the last match is selected. If none match,
        // the spinner stays at its first row. Each later loop works the same way.
        for (int i = 0; i < AppData.arrschoollist.size(); i++) {
            Slider_SetGet slidesetget = AppData.arrschoollist.get(i);
            if (slidesetget.getSchoollist_id().equals(AppData.new_current_school)) {
                spcurrentschool.setSelection(i);
            }
        }


        // The school year is matched by its start date, not by an id, so AppData.new_school_year
        // holds a start_date value.
        for (int i = 0; i < AppData.arrschoolyearlist.size(); i++) {
            Slider_SetGet slidesetget = AppData.arrschoolyearlist.get(i);
            if (slidesetget.getSchoolyearlist_startdate().equals(AppData.new_school_year)) {
                spschoolyear.setSelection(i);
            }
        }


        for (int i = 0; i < AppData.arrmarkingprdlst.size(); i++) {
            Slider_SetGet slidesetget = AppData.arrmarkingprdlst.get(i);
            if (slidesetget.getMarkingperiodlist_id().equals(AppData.new_term)) {
                spterm.setSelection(i);
            }
        }


        for (int i = 0; i < AppData.arrsubjectlist.size(); i++) {
            Slider_SetGet slidesetget = AppData.arrsubjectlist.get(i);
            if (slidesetget.getSubjectlist_id().equals(AppData.new_subject)) {
                spsubject.setSelection(i);
            }
        }


        for (int i = 0; i < AppData.arrcourselist.size(); i++) {
            Slider_SetGet slidesetget = AppData.arrcourselist.get(i);
            if (slidesetget.getCourselist_id().equals(AppData.new_course)) {
                spcourse.setSelection(i);
            }
        }


        // The course period is matched on cp_id; cpv_id is a separate value read from the row when
        // it is selected.
        for (int i = 0; i < AppData.arrcourseperiodlist.size(); i++) {
            Slider_SetGet slidesetget = AppData.arrcourseperiodlist.get(i);
            if (slidesetget.getCourseperiodlist_cp_id().equals(AppData.new_course_period)) {
                spcourseperiod.setSelection(i);
            }
        }

        return mFragment;
    }


    /**
     * Listeners are attached here rather than in onCreateView. Selecting rows in onCreateView
     * comes before this, so those initial selections meet fresh listeners with their counters at
     * 0.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        lnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logout needs the server call to succeed before local credentials are cleared, so
                // without a connection only a toast is shown.
                if (Util.isConnected(getActivity())) {

                    logout();

                } else {
                    Toast.makeText(getActivity(), "Internet connection unavailable.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        //current school
        spcurrentschool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The id is read from a TextView inside the row view that the adapter built, not
                // from the list by position. Every spinner row layout is expected to have a
                // tvschoollistid view.
                TextView tvterm = (TextView) view.findViewById(R.id.tvschoollistid);

                // Unlike the term, subject, course and period listeners, this one stores the
                // school only on a counted callback, so a school selection set by code leaves
                // AppData.new_current_school as it was.
                if (spflagcurntschool != 0) {


                    AppData.new_current_school = tvterm.getText().toString();


                    // Ids are concatenated into the query string as they are, without URL
                    // encoding.
                    String manage_school_dropdown = AppData.host + "/webservice/manage_school_dropdown.php?school_id=" + AppData.new_current_school + "&staff_id=" + AppData.STAFF_ID;

                    // The start of the whole chain: the year response leads to the term, subject,
                    // course and course period requests, each built from the values the previous
                    // response stored.
                    setSchoolYear(manage_school_dropdown);


                    // Takes the host's simple class name from its default toString, the text
                    // between the last '.' and the '@'. For example,
                    // "gartedor.com.TeacherActivity.Teacher_Fragment_Marking_Period@41a7c2" gives
                    // "Teacher_Fragment_Marking_Period". The match ignores case, and the same test
                    // is used for every host check in this class. Renaming an activity class makes
                    // its branch stop running with no error. This runs as soon as the request is
                    // queued, not after it returns, so the activity sees the new school while year
                    // and term still hold their previous values.
                    if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Teacher_Fragment_Marking_Period")) {

                        ((Teacher_Fragment_Marking_Period) getActivity()).teacherfragmentmpdashboarspinner();
                    }

                }
                // The increment runs on skipped callbacks too; that is what arms the listener for
                // the next user pick.
                spflagcurntschool++;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //school year
        spschoolyear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tvterm = (TextView) view.findViewById(R.id.tvschoollistid);


                if (spflagschoolyear != 0) {

                    // A user year change keeps the school and sends it with the new year, so the
                    // chain restarts at the marking period level.
                    AppData.new_school_year = tvterm.getText().toString();


                    String manage_syear_dropdown = AppData.host + "/webservice/manage_syear_dropdown.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID;

                    setTerm(manage_syear_dropdown);
                }
                // setSchoolYear sets this back to 0 after rebinding, so the callback caused by
                // that rebinding sends no second term request.
                spflagschoolyear++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //markingperiod
        spterm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                TextView tvterm = (TextView) view.findViewById(R.id.tvschoollistid);

                // The term is written before the skip test, so a selection made by code, such as
                // setTerm choosing the server's UserMP row, also updates AppData.new_term.
                AppData.new_term = tvterm.getText().toString();


                if (spflagterm != 0) {

                    AppData.new_term = tvterm.getText().toString();


                    // mp_type comes from the marking_period_type value that setTerm stored from
                    // the last term response.
                    String manage_marking_period_dropdown = AppData.host + "/webservice/manage_marking_period_dropdown.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&mp_id=" + AppData.new_term + "&mp_type=" + AppData.marking_period_type;
                    setSubject(manage_marking_period_dropdown);

                    // This refresh runs as soon as the subject request is queued, so
                    // Course_Manager_Subject reloads with the new term while the subject, course
                    // and period still hold their old values.
                    if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Course_Manager_Subject")) {

                        ((Course_Manager_Subject) getActivity()).dashboarspinner();
                    }

                }
                spflagterm++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //subject
        spsubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                TextView tvterm = (TextView) view.findViewById(R.id.tvschoollistid);

                // Written before the skip test, so the subject that setSubject selects by code is
                // stored even though no request follows.
                AppData.new_subject = tvterm.getText().toString();


                if (spflagsubject != 0) {

                    AppData.new_subject = tvterm.getText().toString();


                    // The subject request also carries the term and its type, so the course list
                    // it returns depends on the marking period.
                    String manage_subject_dropdown = AppData.host + "/webservice/manage_subject_dropdown.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&subject_id=" + AppData.new_subject + "&mp_id=" + AppData.new_term + "&mp_type=" + AppData.marking_period_type;
                    setCourse(manage_subject_dropdown);
                }
                spflagsubject++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //course
        spcourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                TextView tvterm = (TextView) view.findViewById(R.id.tvschoollistid);

                // Stored on every callback, as with the subject, so a course selected by code is
                // reflected in AppData at once.
                AppData.new_course = tvterm.getText().toString();


                if (spflagcourse != 0) {

                    AppData.new_course = tvterm.getText().toString();


                    // This is the last spinner that starts a request; the course-period listener
                    // below only notifies the host activity.
                    String manage_course_dropdown = AppData.host + "/webservice/manage_course_dropdown.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&course_id=" + AppData.new_course + "&mp_id=" + AppData.new_term + "&mp_type=" + AppData.marking_period_type;
                    setCoursePeriod(manage_course_dropdown);

                }
                spflagcourse++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //courseperiod
        spcourseperiod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Each course period row carries two hidden values: the cp_id in tvschoollistid
                // and the cpv_id in tvenddate. The attendance, grade and assignment services take
                // cpv_id, while matching uses cp_id.
                TextView tvterm = (TextView) view.findViewById(R.id.tvschoollistid);
                TextView tvcpvid = (TextView) view.findViewById(R.id.tvenddate);

                // Both values are stored before the skip test, so the row selected by code after
                // setCoursePeriod rebinds also updates AppData.cpv_id.
                AppData.cpv_id = tvcpvid.getText().toString();


                AppData.new_course_period = tvterm.getText().toString();


                // From here on, each block runs when the host activity's class name matches. More
                // than one block can match the same host, for example Take_Attendance,
                // Teacher_Student_List and Post_Final_grade, and those blocks run in the order
                // written.
                if (spflagcoursepeiriod != 0) {

                    AppData.cpv_id = tvcpvid.getText().toString();

                    AppData.new_course_period = tvterm.getText().toString();

                    if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Take_Attendance")) {

                        // The attendance view is requested for AppData.system_date, not the date
                        // shown in the drawer header.
                        missingattendance_category_url = AppData.host + "/webservice/take_attendance_view.php?school_id=" + AppData.new_current_school + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id + "&date=" + AppData.system_date + "&profile=teacher";

                        ((Take_Attendance) getActivity()).Missing_Attendance_category(missingattendance_category_url);
                    }

                    // The same position is passed on, so this relies on the host's own course
                    // period spinner listing the periods in the same order as
                    // AppData.arrcourseperiodlist.
                    if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Teacher_Dashboard")) {

                        ((Teacher_Dashboard) getActivity()).spcourseperiodname.setSelection(position);
                    }


                    if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Take_Attendance")) {
                        ((Take_Attendance) getActivity()).spcourseperiodname.setSelection(position);

                    }


                    // After mirroring the position, it leaves the after-search list for a fresh
                    // Teacher_Student_List started without a transition animation. That screen
                    // then reads the updated AppData values.
                    if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Teacher_Student_List_AfterSearch")) {
                        ((Teacher_Student_List_AfterSearch) getActivity()).spcourseperiod.setSelection(position);

                        startActivity(new Intent(getActivity(), Teacher_Student_List.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                    }

                    if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Teacher_Student_List")) {
                        ((Teacher_Student_List) getActivity()).spcourseperiod.setSelection(position);
                    }


                    // Runs right after the spinner mirroring above for the same host, and rebuilds
                    // the student search with the new course period and the filter fields of this
                    // class.
                    if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Teacher_Student_List")) {

                        String search_url = AppData.host + "/webservice/search_student.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id + "&mp_id=" + AppData.new_term + "&last=" + lastname + "&first=" + firstname + "&stuid=" + studentid + "&altid=" + altid + "&addr=" + streetaddress + "&city=" + city + "&state=" + state + "&grade=" + gradevalue + "&activity_id=" + activityvalue + "&mp_comments=" + comments + "&day_from_birthdate=" + birthdayfromday + "&month_from_birthdate=" + birthdayfrommonth + "&day_to_birthdate=" + birthdaytoday + "&month_to_birthdate=" + birthdaytomonth + "&goal_title=" + goaltitle + "&goal_description=" + goaldescription + "&progress_name=" + progressperiod + "&progress_description=" + progressassisment + "&med_date=" + medicaldate + "&doctors_note_comments=" + doctrnote + "&type=" + immunizationtype + "&imm_date=" + mmunizationdate + "&imm_comments=" + immunizationcomments + "&ma_date=" + medicalalertdate + "&med_alrt_title=" + medicalalert + "&nv_date=" + nursevisitdate + "&reason=" + nursurreason + "&result=" + nursurresult + "&med_vist_comments=" + nursurcomments + "&include_inactive=" + AppData.include_inactive;


                        //search scheduled data view
                        ((Teacher_Student_List) getActivity()).searchscheduledataview(search_url);
                    }


                    if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Assignments_Types_Lists")) {

                        assignment_type_list_view_url = AppData.host + "/webservice/assignment_types.php?type=view&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id + "&school_id=" + AppData.new_current_school;

                        ((Assignments_Types_Lists) getActivity()).Assign_Type_List_View(assignment_type_list_view_url);
                    }


                    if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Teacher_Assignments_Grades")) {

                        // The grades list is scoped by school, year, cpv_id and term, and
                        // include_inactive decides whether inactive students are listed.
                        Assignments_grades_url = AppData.host + "/webservice/grades.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id + "&mp_id=" + AppData.new_term + "&include_inactive=" + AppData.include_inactive;
                        ((Teacher_Assignments_Grades) getActivity()).Teacher_Assignments(Assignments_grades_url);

                    }


                    if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Teacher_Edit_View_Assignment_grades")) {

                        // Same as the grades request above, plus the assignment type stored in
                        // AppData.ASSIGNMENT_TYPE_ID.
                        Assignments_grades_add_edit_url = AppData.host + "/webservice/grades.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id + "&mp_id=" + AppData.new_term + "&assignment_type_id=" + AppData.ASSIGNMENT_TYPE_ID + "&include_inactive=" + AppData.include_inactive;

                        ((Teacher_Edit_View_Assignment_grades) getActivity()).Teacher_Add_Edit_View_Assignments_Grades(Assignments_grades_add_edit_url);
                    }


                    if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Post_Final_grade")) {

                        // Two marking-period parameters are sent: mp carries the sidebar term, and
                        // mp_id carries AppData.dd_selected_mp.
                        postfinalgradeurl = AppData.host + "/webservice/post_final_grades.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id + "&mp=" + AppData.new_term + "&mp_id=" + AppData.dd_selected_mp + "&include_inactive=" + AppData.include_inactive;

                        ((Post_Final_grade) getActivity()).PostFinalGradeView(postfinalgradeurl);
                    }


                    // Runs right after PostFinalGradeView for the same host, so the view request
                    // is queued before this call.
                    if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Post_Final_grade")) {

                        ((Post_Final_grade) getActivity()).postfinalgradecourseperiod();
                    }

                    if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Course_Manager_Subject")) {

                        // The subject, course and course period ids are sent empty, so the course
                        // manager loads at subject level for the chosen school, year and term
                        // only.
                        subject_url = AppData.host + "/webservice/course_manager.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&mp_id=" + AppData.new_term + "&view_type=subject&subject_id=&course_id=&cp_id=";

                        ((Course_Manager_Subject) getActivity()).get_subject_info(subject_url);
                    }


                }
                // With this counter at 1 or more, every later user pick of a course period reaches
                // the host blocks above.
                spflagcoursepeiriod++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


//    Logout.

    private void logout() {


        // The device id lets the server identify which registered device of this teacher is
        // logging out.
        final String deviceid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

        // The query marks the request as a logout for this staff user, teacher profile and Android
        // device.
        String logouturl = AppData.host + "/webservice/update_device_details.php?user_id=" + AppData.STAFF_ID + "&profile=teacher&profile_id=" + AppData.TEACHER_PROFILE_ID + "&device_type=android&device_id=" + deviceid + "&action=logout";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, logouturl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            String Status = response.getString("success");

                            // Only a success value of "1" clears the session. Any other value
                            // leaves the stored credentials and the screen as they are, with no
                            // message.
                            if (Status.equals("1")) {

                                // Three keys are removed from the gartedor preferences file, each
                                // with its own edit and asynchronous apply.
                                SharedPreferences sp = getActivity().getSharedPreferences("gartedor", Context.MODE_PRIVATE);
                                sp.edit().remove("logout_response").apply();
                                sp.edit().remove("password").apply();
                                sp.edit().remove("auth_token").apply();
                                // Clearing the in-memory token makes getHeaders in later requests
                                // leave out the Authorization header.
                                AppData.authtoken = null;
                                Intent loginIntent = new Intent(getActivity(), Repeat_login.class);
                                // NEW_TASK together with CLEAR_TASK discards the current task's
                                // activities, so Back from the login screen cannot return to a
                                // teacher screen.
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(loginIntent);

                            }

                        } catch (Exception e) {
                            // A response without a success key, or with a different JSON shape,
                            // lands here. The trace is printed and a crash report is sent.
                            e.printStackTrace();
                            CrashReport.sendCrashReport(getActivity(), mNavigationFragment.class.getSimpleName(), e);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: ");
                // The error can arrive after the fragment has been detached, when getActivity
                // returns null; the toast is skipped then.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                if (AppData.authtoken != null) {
                    headers.put("Authorization", AppData.authtoken);
                }
                return headers;
            }
        };


        // The app-wide Volley queue delivers both listeners on the main thread, which is why the
        // response code can touch views directly.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }


    /**
     * Called after a school change. It replaces the year list with the years of the new school,
     * selects the server's current year, then starts setTerm for that school and year.
     */
    private void setSchoolYear(String schoolurl) {

        if (Util.isConnected(getActivity())) {

            JsonObjectRequest jsonobjrequest;
            jsonobjrequest = new JsonObjectRequest(Request.Method.GET, schoolurl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // The list is cleared before the success check, so a response whose success is
                    // not "1" leaves the shared year list empty.
                    AppData.arrschoolyearlist.clear();

                    try {


                        String Stvalue = response.getString("success");

                        if (Stvalue.equals("1")) {

                            // The server's SYEAR replaces the stored year before rebinding, so the
                            // selection below lands on the server's default year rather than the
                            // user's earlier one.
                            AppData.new_school_year = response.getString("SYEAR");

                            JSONArray jarrayschoollyearlist = response.getJSONArray("Schoolyear_list");


                            // The adapter is rebuilt and the selection loop runs once per parsed
                            // item. With three years, setAdapter is called three times and the
                            // last call binds the full list. With an empty array, nothing is
                            // rebound and the counter is not reset.
                            for (int i = 0; i < jarrayschoollyearlist.length(); i++) {
                                Slider_SetGet sliidesetget2 = new Slider_SetGet();

                                JSONObject jobjschoolyearlist = jarrayschoollyearlist.getJSONObject(i);

                                sliidesetget2.setSchoolyearlist_startdate(jobjschoolyearlist.getString("start_date"));
                                sliidesetget2.setSchoolyearlist_enddate(jobjschoolyearlist.getString("end_date"));
                                sliidesetget2.setSchoolyearlist_title(jobjschoolyearlist.getString("title"));

                                AppData.arrschoolyearlist.add(sliidesetget2);

                                SchoolYearListAdapter schoolyearlistadapter = new SchoolYearListAdapter(getActivity(), R.layout.teacher_slider_spinner, AppData.arrschoolyearlist);

                                spschoolyear.setAdapter(schoolyearlistadapter);

                                for (int j = 0; j < AppData.arrschoolyearlist.size(); j++) {
                                    Slider_SetGet slidesetget = AppData.arrschoolyearlist.get(j);
                                    if (slidesetget.getSchoolyearlist_startdate().equals(AppData.new_school_year)) {
                                        spschoolyear.setSelection(j);
                                        // Both branches reset the counter, so the callbacks caused
                                        // by the rebinding are skipped and do not send a second
                                        // setTerm.
                                        spflagschoolyear = 0;
                                    } else {
                                        spflagschoolyear = 0;
                                    }
                                }

                            }

                            // Built from the year just stored from the response, not from the
                            // spinner's callback.
                            String manage_syear_dropdown = AppData.host + "/webservice/manage_syear_dropdown.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID;

                            setTerm(manage_syear_dropdown);


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(), mNavigationFragment.class.getSimpleName(), e);
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonobjrequest);
        } else {
            Toast.makeText(getActivity(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
        }


    }


    /**
     * Called after a term change. It reloads the subjects for the new term, selects the server's
     * UserSubject, then continues with setCourse.
     */
    private void setSubject(String termurl) {

        if (Util.isConnected(getActivity())) {

            JsonObjectRequest jsonobjrequest;
            jsonobjrequest = new JsonObjectRequest(Request.Method.GET, termurl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // Cleared before the success check, so a failed response leaves the subject
                    // list empty.
                    AppData.arrsubjectlist.clear();


                    try {


                        String Stvalue = response.getString("success");

                        if (Stvalue.equals("1")) {

                            // The server's chosen subject id becomes the stored selection and is
                            // used both to pick the row and in the course request below.
                            AppData.new_subject = response.getString("UserSubject");

                            JSONArray jarraysubjectlist = response.getJSONArray("subject_list");

                            // As in setSchoolYear, the adapter is rebound and the selection rerun
                            // after each added subject; only the last pass holds the full list.
                            for (int i = 0; i < jarraysubjectlist.length(); i++) {
                                Slider_SetGet sliidesetget4 = new Slider_SetGet();

                                JSONObject jobjsubjectlist = jarraysubjectlist.getJSONObject(i);

                                sliidesetget4.setSubjectlist_id(jobjsubjectlist.getString("id"));
                                sliidesetget4.setSubjectlist_title(jobjsubjectlist.getString("title"));

                                AppData.arrsubjectlist.add(sliidesetget4);

                                SubjectListAdapter subjectlistadapter = new SubjectListAdapter(getActivity(), R.layout.teacher_slider_spinner, AppData.arrsubjectlist);

                                spsubject.setAdapter(subjectlistadapter);

                                for (int j = 0; j < AppData.arrsubjectlist.size(); j++) {
                                    Slider_SetGet slidesetget = AppData.arrsubjectlist.get(j);
                                    if (slidesetget.getSubjectlist_id().equals(AppData.new_subject)) {
                                        spsubject.setSelection(j);
                                        // Resetting in both branches skips the callbacks from
                                        // rebinding, so setCourse is sent only once, by the line
                                        // further down.
                                        spflagsubject = 0;
                                    } else {
                                        spflagsubject = 0;
                                    }
                                }
                            }


                            // The same URL shape as the subject listener builds, but using the
                            // subject chosen by the server.
                            String manage_subject_dropdown = AppData.host + "/webservice/manage_subject_dropdown.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&subject_id=" + AppData.new_subject + "&mp_id=" + AppData.new_term + "&mp_type=" + AppData.marking_period_type;

                            setCourse(manage_subject_dropdown);


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(), mNavigationFragment.class.getSimpleName(), e);
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonobjrequest);
        } else {
            Toast.makeText(getActivity(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
        }


    }


    /**
     * Despite its parameter name, it takes a manage_syear_dropdown URL. It refreshes the school
     * list and the message, notification and missing-attendance counts, then the marking periods,
     * and continues with setSubject.
     */
    private void setTerm(String subjecturl) {

        if (Util.isConnected(getActivity())) {

            JsonObjectRequest jsonobjrequest;
            jsonobjrequest = new JsonObjectRequest(Request.Method.GET, subjecturl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    AppData.arrmarkingprdlst.clear();
                    // A new list object replaces the old one instead of clearing it. Adapters made
                    // earlier keep the old object until the school spinner is given a new adapter
                    // further down.
                    AppData.arrschoollist = new ArrayList<Slider_SetGet>();


                    // The three counts are emptied first and are filled again only when
                    // School_success is "1", so any other value leaves them empty.
                    AppData.message_count = "";
                    AppData.notification_count = "";
                    AppData.missing_attendance_count = "";

                    try {


                        String Stvalue = response.getString("success");

                        // A response without School_success makes getString throw, so neither the
                        // school block nor the term block runs, and the exception is reported.
                        String schoolsuccess = response.getString("School_success");

                        // The school block and the term block depend on separate flags, so the
                        // term list can refresh even when the school list does not.
                        if (schoolsuccess.equals("1")) {

                            AppData.notification_count = response.getString("notification_count");

                            AppData.message_count = response.getString("message_count");

                            AppData.missing_attendance_count = response.getString("missing_attendance_count");

                            JSONArray jarrschoollist = response.getJSONArray("School_list");

                            for (int j = 0; j < jarrschoollist.length(); j++) {
                                JSONObject jobjschoollist = jarrschoollist.getJSONObject(j);

                                Slider_SetGet sliidesetget1 = new Slider_SetGet();

                                sliidesetget1.setSchoollist_id(jobjschoollist.getString("id"));
                                sliidesetget1.setSchoollist_title(jobjschoollist.getString("title"));

                                AppData.arrschoollist.add(sliidesetget1);
                            }

                            spcurrentschool.setAdapter(new SchoolListAdapter(getActivity(), R.layout.teacher_slider_spinner, AppData.arrschoollist));
                            // Reset before selecting so the rebinding callback is skipped.
                            // Otherwise it would call setSchoolYear, which calls setTerm again and
                            // rebinds the schools once more, repeating the chain.
                            spflagcurntschool = 0;

                            for (int i1 = 0; i1 < AppData.arrschoollist.size(); i1++) {
                                Slider_SetGet slidesetget = AppData.arrschoollist.get(i1);
                                if (slidesetget.getSchoollist_id().equals(AppData.new_current_school)) {
                                    spcurrentschool.setSelection(i1);
                                }
                            }

                        }


                        // The marking periods and the rest of the chain depend only on success,
                        // not on School_success.
                        if (Stvalue.equals("1")) {


                            // UserMP becomes the selected term, and marking_period_type is stored
                            // for the mp_type parameter of every later subject and course request.
                            AppData.new_term = response.getString("UserMP");

                            AppData.marking_period_type = response.getString("marking_period_type");


                            JSONArray jsonArraymarkingperoid = response.getJSONArray("marking_period_list");


                            // As in the other setters, the adapter is rebound and the selection
                            // rerun once per added marking period.
                            for (int i = 0; i < jsonArraymarkingperoid.length(); i++) {
                                Slider_SetGet sliidesetget3 = new Slider_SetGet();

                                JSONObject jobjmarkingperiod = jsonArraymarkingperoid.getJSONObject(i);

                                sliidesetget3.setMarkingperiodlist_id(jobjmarkingperiod.getString("id"));
                                sliidesetget3.setMarkingperiodlist_title(jobjmarkingperiod.getString("title"));

                                AppData.arrmarkingprdlst.add(sliidesetget3);

                                MarkingPeriodListAdapter markingperiodlistadapter = new MarkingPeriodListAdapter(getActivity(), R.layout.teacher_slider_spinner, AppData.arrmarkingprdlst);

                                spterm.setAdapter(markingperiodlistadapter);


                                for (int j = 0; j < AppData.arrmarkingprdlst.size(); j++) {
                                    Slider_SetGet slidesetget = AppData.arrmarkingprdlst.get(j);
                                    if (slidesetget.getMarkingperiodlist_id().equals(AppData.new_term)) {
                                        spterm.setSelection(j);
                                        // Both branches reset the counter, so the callbacks from
                                        // setAdapter and setSelection are skipped.
                                        spflagterm = 0;
                                    } else {
                                        spflagterm = 0;
                                    }
                                }

                            }

                            // Uses the term and type just stored from this response, not the
                            // values the spinner held before.
                            String manage_marking_period_dropdown = AppData.host + "/webservice/manage_marking_period_dropdown.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&mp_id=" + AppData.new_term + "&mp_type=" + AppData.marking_period_type;

                            setSubject(manage_marking_period_dropdown);


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(), mNavigationFragment.class.getSimpleName(), e);
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonobjrequest);
        } else {
            Toast.makeText(getActivity(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
        }


    }


    /**
     * Called after a subject change. It reloads the courses, selects the server's UserCourse, then
     * continues with setCoursePeriod.
     */
    private void setCourse(String subjecturl) {

        if (Util.isConnected(getActivity())) {

            JsonObjectRequest jsonobjrequest;
            jsonobjrequest = new JsonObjectRequest(Request.Method.GET, subjecturl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // Cleared before the success check, so a failed response leaves the course
                    // list empty.
                    AppData.arrcourselist.clear();


                    try {


                        String Stvalue = response.getString("success");

                        if (Stvalue.equals("1")) {


                            // The server's course id becomes the stored selection and is sent in
                            // the course period request.
                            AppData.new_course = response.getString("UserCourse");


                            JSONArray jarrycourselist = response.getJSONArray("course_list");

                            for (int i = 0; i < jarrycourselist.length(); i++) {
                                Slider_SetGet sliidesetget5 = new Slider_SetGet();

                                JSONObject jobjcourselist = jarrycourselist.getJSONObject(i);

                                sliidesetget5.setCourselist_id(jobjcourselist.getString("id"));
                                sliidesetget5.setCourselist_title(jobjcourselist.getString("title"));

                                AppData.arrcourselist.add(sliidesetget5);

                                CourseListAdapter courselistadapter = new CourseListAdapter(getActivity(), R.layout.teacher_slider_spinner, AppData.arrcourselist);

                                spcourse.setAdapter(courselistadapter);

                                for (int j = 0; j < AppData.arrcourselist.size(); j++) {
                                    // Logs the inner loop index, which runs once per row already
                                    // added on each outer pass.
                                    Log.d("Value:", "" + j);
                                    Slider_SetGet slidesetget = AppData.arrcourselist.get(j);
                                    if (slidesetget.getCourselist_id().equals(AppData.new_course)) {
                                        spcourse.setSelection(j);
                                        // Resetting in both branches skips the rebinding
                                        // callbacks, so setCoursePeriod is started only by the
                                        // call below.
                                        spflagcourse = 0;
                                    } else {
                                        spflagcourse = 0;
                                    }
                                }
                            }


                            String manage_course_dropdown = AppData.host + "/webservice/manage_course_dropdown.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&course_id=" + AppData.new_course + "&mp_id=" + AppData.new_term + "&mp_type=" + AppData.marking_period_type;

                            setCoursePeriod(manage_course_dropdown);


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(), mNavigationFragment.class.getSimpleName(), e);
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonobjrequest);
        } else {
            Toast.makeText(getActivity(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
        }


    }


    /**
     * Last in the chain. It reloads the course periods, selects the server's UserCoursePeriod by
     * cp_id, stores its cpv_id, and tells the host activity to reload with the new scope.
     */
    private void setCoursePeriod(String courseurl) {

        if (Util.isConnected(getActivity())) {

            JsonObjectRequest jsonobjrequest;
            jsonobjrequest = new JsonObjectRequest(Request.Method.GET, courseurl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // Cleared before the success check, so a failed response leaves the course
                    // period list empty and skips every host reload below.
                    AppData.arrcourseperiodlist.clear();


                    try {


                        String Stvalue = response.getString("success");

                        if (Stvalue.equals("1")) {


                            // This is a cp_id, matched against each row's cp_id below; cpv_id is
                            // taken from the matching row.
                            AppData.new_course_period = response.getString("UserCoursePeriod");


                            JSONArray jarrycourseprdlst = response.getJSONArray("course_period_list");

                            for (int i = 0; i < jarrycourseprdlst.length(); i++) {
                                Slider_SetGet sliidesetget6 = new Slider_SetGet();

                                JSONObject jobjcourseprdlst = jarrycourseprdlst.getJSONObject(i);

                                // Both ids are kept per row. cp_id is used for matching, and
                                // cpv_id is sent to the attendance, grade and assignment services.
                                sliidesetget6.setCourseperiodlist_cpv_id(jobjcourseprdlst.getString("cpv_id"));
                                sliidesetget6.setCourseperiodlist_cp_id(jobjcourseprdlst.getString("cp_id"));

                                sliidesetget6.setCourseperiodlist_title(jobjcourseprdlst.getString("title"));


                                AppData.arrcourseperiodlist.add(sliidesetget6);

                                CoursePeriodListAdapter courseperiodlistadapter = new CoursePeriodListAdapter(getActivity(), R.layout.teacher_slider_spinner, AppData.arrcourseperiodlist);

                                spcourseperiod.setAdapter(courseperiodlistadapter);

                                // The inner loop sits inside the per-item loop, so a match is
                                // found again on each later pass. With three periods and a match
                                // at index 0, the host reloads below run three times; with the
                                // match at index 2, once.
                                for (int j = 0; j < AppData.arrcourseperiodlist.size(); j++) {
                                    Slider_SetGet slidesetget = AppData.arrcourseperiodlist.get(j);
                                    if (slidesetget.getCourseperiodlist_cp_id().equals(AppData.new_course_period)) {
                                        spcourseperiod.setSelection(j);

                                        // The stored cpv_id comes from the matched row here, while
                                        // the listener reads it from the row view; both lead to
                                        // the same AppData field.
                                        AppData.cpv_id = slidesetget.getCourseperiodlist_cpv_id();


                                        spflagcoursepeiriod = 0;


                                        // These per-match host reloads mirror those in the
                                        // course-period listener, so after a chain refresh the
                                        // screen reloads without waiting for a user pick.
                                        if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Teacher_Edit_View_Assignment_grades")) {

                                            Assignments_grades_add_edit_url = AppData.host + "/webservice/grades.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id + "&mp_id=" + AppData.new_term + "&assignment_type_id=" + AppData.ASSIGNMENT_TYPE_ID + "&include_inactive=" + AppData.include_inactive;

                                            ((Teacher_Edit_View_Assignment_grades) getActivity()).Teacher_Add_Edit_View_Assignments_Grades(Assignments_grades_add_edit_url);
                                        }

                                        if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Teacher_Assignments_Grades")) {

                                            Assignments_grades_url = AppData.host + "/webservice/grades.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id + "&mp_id=" + AppData.new_term + "&include_inactive=" + AppData.include_inactive;

                                            ((Teacher_Assignments_Grades) getActivity()).Teacher_Assignments(Assignments_grades_url);
                                        }


                                        if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Take_Attendance")) {

                                            missingattendance_category_url = AppData.host + "/webservice/take_attendance_view.php?school_id=" + AppData.new_current_school + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id + "&date=" + AppData.system_date + "&profile=teacher";

                                            ((Take_Attendance) getActivity()).Missing_Attendance_category(missingattendance_category_url);
                                        }

                                        if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Assignments_Types_Lists")) {

                                            assignment_type_list_view_url = AppData.host + "/webservice/assignment_types.php?type=view&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id + "&school_id=" + AppData.new_current_school;

                                            ((Assignments_Types_Lists) getActivity()).Assign_Type_List_View(assignment_type_list_view_url);
                                        }


                                    } else {
                                        // When nothing matches, the counter is still reset, but
                                        // cpv_id keeps its previous value and no per-match reload
                                        // runs.
                                        spflagcoursepeiriod = 0;

                                    }

                                }


                            }


                            // On the calendar screen, a new instance of the same activity is
                            // started with a PAGEADDRESS extra of FOOTER, so the month view is
                            // rebuilt with the new selection.
                            if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Teacher_school_calender_monthView")) {

                                Intent i = new Intent(getActivity(), Teacher_school_calender_monthView.class);
                                i.putExtra("PAGEADDRESS", "FOOTER");
                                startActivity(i);
                            }

                            if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Teacher_Dashboard")) {

                                // The dashboard counts use the stored profile type together with
                                // the staff and teacher profile ids. The school and course choices
                                // are not sent in this request.
                                dashboardurl = AppData.host + "/webservice/info_count.php?profile=" + AppData.sp_profile_data + "&staff_id=" + AppData.STAFF_ID + "&profile_id=" + AppData.TEACHER_PROFILE_ID;

                                ((Teacher_Dashboard) getActivity()).teacherdashboard(dashboardurl);
                            }


                            // These notifications run once per successful response, after the
                            // loop, whether or not any row matched.
                            if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Take_Attendance")) {

                                ((Take_Attendance) getActivity()).dashboarspinner();
                            }

                            if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Teacher_Student_List")) {

                                ((Teacher_Student_List) getActivity()).teacherstudentlistdashboarspinner();
                            }


                            if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Teacher_Dashboard")) {

                                ((Teacher_Dashboard) getActivity()).dashboarspinner();
                            }


                            if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Teacher_school_info_main")) {

                                ((Teacher_school_info_main) getActivity()).school_info_spinner();
                            }


                            // The final-grade message request is scoped by the cpv_id chosen above
                            // and the current term.
                            if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Grades_Submenu")) {

                                post_final_grade_error_msg_url = AppData.host + "/webservice/final_grade_msg.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&cpv_id=" + AppData.cpv_id + "&mp_id=" + AppData.new_term;

                                ((Grades_Submenu) getActivity()).postfinalgradeerrormsg(post_final_grade_error_msg_url);
                            }


                            if (getActivity().toString().substring(getActivity().toString().lastIndexOf('.') + 1, getActivity().toString().indexOf('@')).equalsIgnoreCase("Post_Final_grade")) {

                                // Built the same way as in the course-period listener, with mp as
                                // the sidebar term and mp_id as AppData.dd_selected_mp.
                                postfinalgradeurl = AppData.host + "/webservice/post_final_grades.php?school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&staff_id=" + AppData.STAFF_ID + "&cpv_id=" + AppData.cpv_id + "&mp=" + AppData.new_term + "&mp_id=" + AppData.dd_selected_mp + "&include_inactive=" + AppData.include_inactive;

                                ((Post_Final_grade) getActivity()).PostFinalGradeView(postfinalgradeurl);
                            }


                        }
                    } catch (Exception e) {
                        // A JSON key missing at any point, including during the host calls above,
                        // stops the remaining notifications. The trace is printed and a crash
                        // report is sent.
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(), mNavigationFragment.class.getSimpleName(), e);
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "Network Error Please Try Again...", Toast.LENGTH_LONG).show();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }
            };
            // As in the other setters, the request goes on the app-wide queue with the current
            // token added by getHeaders.
            AppController.getInstance().addToRequestQueue(jsonobjrequest);
        } else {
            Toast.makeText(getActivity(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
        }


    }
}
