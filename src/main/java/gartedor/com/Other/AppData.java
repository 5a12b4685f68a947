/*
 * Process-wide mutable state shared by the whole app through public static fields, with no
 * synchronization and no reset method. Values live only as long as the process and start from the
 * initializers written here. Some lists and strings start empty while others start null, so each
 * reader must check for the case its own field allows. Screens pass selections, counts, flags and
 * fetched lists to each other by writing one of these fields and reading it back elsewhere.
 */
package gartedor.com.Other;

import java.util.ArrayList;

import gartedor.com.Model.Assignment_sorting_Setget;
import gartedor.com.Model.Final_grade_header_setget;
import gartedor.com.Model.MemberList_SetGet;
import gartedor.com.Model.Post_Final_Grade_SetGet;
import gartedor.com.Model.Slider_SetGet;

public class AppData {

    /**
     * The date fields below are plain strings with no fixed format enforced here; any format rule
     * is kept by the code that writes them.
     */
    public static String current_date;
    public static String current_Date_monthview = "";
    public static String system_date;


    public static String current_month;
    /**
     * Starts as an empty string rather than null, so a check for null alone will not show that it
     * is still unset.
     */
    public static String host = "";
    public static String USER_INFO;
    public static String GENDER;

    public static String mCal_month;
    public static String mCal_year;
    public static String cur_school;
    public static String schl_year;
    public static String term;
    public static String subject;
    public static String course;
    public static String courseperiod;
    public static String startdate;
    public static String enddate;
    public static String calenderStartDate;
    public static String calenderEndDate;
    public static String attendancedata;
    /**
     * The int counters and flags in this class start at zero and hold whatever the last writer
     * stored; nothing here bounds their range.
     */
    public static int set_viewpager = 0;

    public static int weekView_adapter_viewCount = 0;

    public static String Parcentage_Array_data = "";
    public static String Custom_Parcentage_Array_data = "";

    /**
     * The four grade lists below have no initializer and stay null until code assigns a list, so
     * iterating them first would throw a NullPointerException.
     */
    public static ArrayList<Assignment_sorting_Setget> arr_assignment_sorting;
    public static ArrayList<Assignment_sorting_Setget> grades_rounding;
    public static ArrayList<Final_grade_header_setget> arr_final_grade_header;
    public static ArrayList<Final_grade_header_setget> arr_custom_grade;

    public static String ASSIGNMENT_TYPE_ID = "";
    public static String ASSIGNMENT_ID = "";
    /**
     * Starts as the text "N", a string flag rather than a boolean, so readers must compare text.
     */
    public static String include_inactive = "N";

    /**
     * STAFF_ID and SCHOOL_ID start null, unlike the empty-string defaults of STUDENT_ID and
     * PARENT_ID further down; the right unset check differs between them.
     */
    public static String STAFF_ID = null;
    public static String SCHOOL_ID = null;
    /**
     * The notification count starts as "0", while message_count starts empty, so code that parses
     * these as numbers must handle an empty string.
     */
    public static String notification_count = "0";
    public static String message_count = "";
    public static String missing_attendance_count = null;
    public static String type = null;

    public static String UserCourse = null;

    public static String marking_period_type = null;


    public static String course_period_cpvid = null;

    public static int child_count = 0;

    public static int child_count_custom = 0;

    public static String save_assignments_types_weight = "";

    /**
     * Saved copies of the six selection levels, from school through course period. Nothing in this
     * class compares them with the new_ set; that comparison is left to the code that fills both
     * sets.
     */
    public static String old_current_school = null;
    public static String old_school_year = null;
    public static String old_term = null;
    public static String old_subject = null;
    public static String old_course = null;
    public static String old_course_period = null;


    /**
     * Counterpart of the old_ set above, one field for each of the same six levels, all null until
     * assigned.
     */
    public static String new_current_school = null;
    public static String new_school_year = null;
    public static String new_term = null;
    public static String new_subject = null;
    public static String new_course = null;
    public static String new_course_period = null;

    public static String cpv_id = null;


    public static String Assignment_id = "";

    public static String cal_assigndate = "";

    public static String cal_due_date = "";

    public static String assignment_type_id = "";

    public static String assignment_title = "";

    public static String ASSIGNMENT_SORTING = null;

    public static String WEIGHT = "";

    public static String ANOMALOUS_MAX = null;
    public static String LATENCY = null;
    public static String COMMENT_A = null;
    public static String ELIGIBILITY_CUMULITIVE = null;
    public static String DEFAULT_DUE = null;
    public static String DEFAULT_ASSIGNED = null;
    public static String ROUNDING = null;
    public static String grades_count = null;

    public static String arr_final_grade_percent_gen = "";

    public static String dd_selected_mp = "";

    public static ArrayList<Post_Final_Grade_SetGet> arrschedulesearchvalue;
    public static ArrayList<MemberList_SetGet> arrgroupmemberlist;
    /**
     * These three id lists are created empty at class load, so callers can add to them right away,
     * and they keep their contents until code clears them.
     */
    public static ArrayList<String> arrdeletemsgid = new ArrayList<String>();
    public static ArrayList<String> arrdeletegroupmember = new ArrayList<String>();
    public static ArrayList<String> arrdeletegroupmemberprofile = new ArrayList<String>();
    /**
     * These arrays stay null until assigned, unlike the one-element arrays below.
     */
    public static String [] student_id_arr;
    public static String [] student_arr;

    public static String [] student_comment_arr;

    /**
     * Each of these arrays is created with length one and a single null element. A caller writing
     * more than one entry must replace the array, because a Java array cannot grow.
     */
    public static String[] fromuser_list = new String[1];
    public static String[] Secondarycontactuserlist = new String[1];

    public static String[] group = new String[1];
    public static String[] studentgroup = new String[1];
    public static String[] parentgroup = new String[1];

    public static String SCHEDULE_TYPE = "";

    public static int flag = 0;

    public static int setdateflag = 0;

    public static int setdateschoolcalender = 0;
    /**
     * The teacher-side selection lists start null; the student- and parent-side lists below are
     * created empty. An emptiness check on these first six needs a null check first.
     */
    public static ArrayList<Slider_SetGet> arrschoollist;
    public static ArrayList<Slider_SetGet> arrschoolyearlist;
    public static ArrayList<Slider_SetGet> arrmarkingprdlst;
    public static ArrayList<Slider_SetGet> arrsubjectlist;
    public static ArrayList<Slider_SetGet> arrcourselist;
    public static ArrayList<Slider_SetGet> arrcourseperiodlist;

    /**
     * Each of these student lists is a fresh empty ArrayList, so its size is zero until filled and
     * it is never null unless reassigned.
     */
    public static ArrayList<Slider_SetGet> studentarrschoolyearlist = new ArrayList<Slider_SetGet>();

    public static ArrayList<Slider_SetGet> studentarrmarkingprdlst = new ArrayList<Slider_SetGet>();
    public static ArrayList<Slider_SetGet> arrstudentinfo = new ArrayList<Slider_SetGet>();

    public static ArrayList<Slider_SetGet> arrtechinfo;
    public static String studentcurrentschoolyear = null;
    public static String studentcurrentmarkingperiod = null;
    public static String studentmarkingperiodtype = null;
    public static String studentmessagecount = "";
    public static String studentnotificationcount = "";

    public static String STUDENTGENDER = "";
    public static String STUDENT_ID = "";

    /**
     * The parent-side lists start empty, like the student-side ones. Spelling such as parrentinfo
     * and parentschoolyearlsit must be used exactly as written.
     */
    public static ArrayList<Slider_SetGet> parentschoolyearlsit = new ArrayList<Slider_SetGet>();
    public static ArrayList<Slider_SetGet> parentmarkingperiodlist = new ArrayList<Slider_SetGet>();
    public static ArrayList<Slider_SetGet> parentstudentlist = new ArrayList<Slider_SetGet>();
    public static ArrayList<Slider_SetGet> parrentinfo = new ArrayList<Slider_SetGet>();


    public static String parrentcurrentschoolyear = null;
    public static String parrentcurrentmarkingperiod = null;
    public static String parrentmarkingperiodtype = null;
    public static String selected_student = null;
    public static String parrentmessagecount = "";
    public static String parrentnotificationcount = "";

    public static String PARENT_ID = "";
    public static String USERNAME = "";
    public static String REPEAT_USERNAME = "";

    public static String PHOTO = "";

    public static String startdayofweek = "";
    public static String enddayofweek = "";


    public static String currentdate = "";
    public static String dropdowrmp = "";

    public static int weeks_count = 0;

    public static String student_name = "";

    public static int position = 0;

    /**
     * Int section flags for student, parent and teacher screens, all starting at zero; this class
     * gives no meaning to other values.
     */
    public static int student_address_contacts = 0;
    public static int student_medical_info = 0;
    public static int student_commentsflag = 0;
    public static int student_goalsflag = 0;

    public static int parent_address_contacts = 0;


    public static int teacher_certification_info = 0;
    public static int teacher_address_contacts = 0;


    public static int student_files_info = 0;


    /**
     * Stays null until assigned; every reader shares the same token value.
     */
    public static String authtoken = null;


    public static int teacher_student_comment = 0;

    public static int teacher_student_goals = 0;

    public static int teacher_student_file = 0;


    public static String parent_student_schoolid = "";


    public static String TEACHER_PROFILE_ID = null;
    public static String PARENT_PROFILE_ID = null;
    public static String STUDENT_PROFILE_ID = null;

    public static String sp_profile_data;

    public static String firstDayOfMonth;
    public static String lastDayOfMonth;


    public static String sDeviceToken = "";

    /**
     * The only boolean field here, and it starts true, so a reader that never sets it sees
     * notifications as enabled.
     */
    public static boolean  notificationflag = true;
}
