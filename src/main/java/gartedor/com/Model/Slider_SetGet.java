/*
 * Plain mutable row object: each setter stores its String argument unchanged and each getter
 * returns it, with no validation, parsing or defaults, so any field never set reads as null. The
 * same type carries rows for several lists: schools, school years, marking periods, subjects,
 * courses, course periods and students, plus uppercase user-profile fields. A row only holds
 * values for the fields its producer chose to set. AppData keeps a separate
 * ArrayList<Slider_SetGet> for each of these lists, so one instance's meaning depends on which
 * list it sits in.
 */
package gartedor.com.Model;

public class Slider_SetGet {
    private String schoollist_id;
    private String schoollist_title;
    /**
     * The school-year start and end dates are kept as raw text; nothing here parses them or checks
     * that the start comes before the end, so callers must compare or format them themselves.
     */
    private String schoolyearlist_startdate;
    private String schoolyearlist_enddate;
    private String schoolyearlist_title;
    private String markingperiodlist_id;
    private String markingperiodlist_title;
    private String subjectlist_id;
    private String subjectlist_title;
    private String courselist_id;
    private String courselist_title;

    /**
     * Course period rows carry two separate identifiers, this cpv_id and the cp_id declared
     * further down, and each has its own accessor pair, so a caller must read the right one. In
     * Java the position of a field declaration relative to its accessors has no effect.
     */
    private String courseperiodlist_cpv_id;

    public String getCourseperiodlist_cp_id() {
        return courseperiodlist_cp_id;
    }

    public void setCourseperiodlist_cp_id(String courseperiodlist_cp_id) {
        this.courseperiodlist_cp_id = courseperiodlist_cp_id;
    }

    /**
     * Declared after the accessors that use it, which Java allows; its accessors read and write it
     * like any other field.
     */
    private String courseperiodlist_cp_id;

    public String getCourseperiodlist_title() {
        return courseperiodlist_title;
    }

    public void setCourseperiodlist_title(String courseperiodlist_title) {
        this.courseperiodlist_title = courseperiodlist_title;
    }

    private String courseperiodlist_title;

    public String getCourseperiodlist_cpv_id() {
        return courseperiodlist_cpv_id;
    }

    public void setCourseperiodlist_cpv_id(String courseperiodlist_cpv_id) {
        this.courseperiodlist_cpv_id = courseperiodlist_cpv_id;
    }

    /**
     * Student list rows use an id and value pair rather than the id and title pair the other lists
     * use, so code that renders these lists must read different getters for students.
     */
    private String student_list_id;
    private String student_list_value;

    /**
     * The uppercase fields from here on are read and written exactly as stored. No getter derives
     * one value from another, so FIRST_NAME and LAST_NAME are never joined and PROFILE is not kept
     * in step with PROFILE_ID.
     */
    private String FIRST_NAME;

    public String getFIRST_NAME() {
        return FIRST_NAME;
    }

    public void setFIRST_NAME(String FIRST_NAME) {
        this.FIRST_NAME = FIRST_NAME;
    }

    private String LAST_NAME;

    public String getLAST_NAME() {
        return LAST_NAME;
    }

    public void setLAST_NAME(String LAST_NAME) {
        this.LAST_NAME = LAST_NAME;
    }




    private String EMAIL;

    public String getEMAIL() {
        return EMAIL;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    private String PROFILE_ID;

    public String getPROFILE_ID() {
        return PROFILE_ID;
    }

    public void setPROFILE_ID(String PROFILE_ID) {
        this.PROFILE_ID = PROFILE_ID;
    }

    /**
     * IS_DISABLE is held as a String, not a boolean, so callers must compare its text and also
     * handle null when it was never set.
     */
    private String IS_DISABLE;

    public String getIS_DISABLE() {
        return IS_DISABLE;
    }

    public void setIS_DISABLE(String IS_DISABLE) {
        this.IS_DISABLE = IS_DISABLE;
    }

    private String SYEAR;

    public String getSYEAR() {
        return SYEAR;
    }

    public void setSYEAR(String SYEAR) {
        this.SYEAR = SYEAR;
    }

    private String USERNAME;

    public String getUSERNAME() {
        return USERNAME;
    }

    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    /**
     * Both login fields are raw strings; nothing here converts them to a time or a number, so any
     * ordering or arithmetic is left to the caller.
     */
    private String LAST_LOGIN;

    public String getLAST_LOGIN() {
        return LAST_LOGIN;
    }

    public void setLAST_LOGIN(String LAST_LOGIN) {
        this.LAST_LOGIN = LAST_LOGIN;
    }



    private String FAILED_LOGIN;

    public String getFAILED_LOGIN() {
        return FAILED_LOGIN;
    }

    public void setFAILED_LOGIN(String FAILED_LOGIN) {
        this.FAILED_LOGIN = FAILED_LOGIN;
    }



    private String CURRENT_SCHOOL_ID;

    public String getCURRENT_SCHOOL_ID() {
        return CURRENT_SCHOOL_ID;
    }

    public void setCURRENT_SCHOOL_ID(String CURRENT_SCHOOL_ID) {
        this.CURRENT_SCHOOL_ID = CURRENT_SCHOOL_ID;
    }

    private String PROFILE;

    public String getPROFILE() {
        return PROFILE;
    }

    public void setPROFILE(String PROFILE) {
        this.PROFILE = PROFILE;
    }



    private String STAFF_ID;

    public String getSTAFF_ID() {
        return STAFF_ID;
    }

    public void setSTAFF_ID(String STAFF_ID) {
        this.STAFF_ID = STAFF_ID;
    }
    public String getStudent_list_id() {
        return student_list_id;
    }

    public String getStudent_list_value() {
        return student_list_value;
    }

    public void setStudent_list_id(String student_list_id) {
        this.student_list_id = student_list_id;
    }

    public void setStudent_list_value(String student_list_value) {
        this.student_list_value = student_list_value;
    }



    public String getSchoollist_id() {
        return schoollist_id;
    }

    public String getSchoollist_title() {
        return schoollist_title;
    }

    public String getSchoolyearlist_startdate() {
        return schoolyearlist_startdate;
    }

    public String getSchoolyearlist_enddate() {
        return schoolyearlist_enddate;
    }

    public String getSchoolyearlist_title() {
        return schoolyearlist_title;
    }

    public String getMarkingperiodlist_id() {
        return markingperiodlist_id;
    }

    public String getMarkingperiodlist_title() {
        return markingperiodlist_title;
    }

    public String getSubjectlist_id() {
        return subjectlist_id;
    }

    public String getSubjectlist_title() {
        return subjectlist_title;
    }

    public String getCourselist_id() {
        return courselist_id;
    }

    public String getCourselist_title() {
        return courselist_title;
    }

    public void setSchoollist_id(String schoollist_id) {
        this.schoollist_id = schoollist_id;
    }

    public void setSchoollist_title(String schoollist_title) {
        this.schoollist_title = schoollist_title;
    }

    public void setSchoolyearlist_startdate(String schoolyearlist_startdate) {
        this.schoolyearlist_startdate = schoolyearlist_startdate;
    }

    public void setSchoolyearlist_enddate(String schoolyearlist_enddate) {
        this.schoolyearlist_enddate = schoolyearlist_enddate;
    }

    public void setSchoolyearlist_title(String schoolyearlist_title) {
        this.schoolyearlist_title = schoolyearlist_title;
    }

    public void setMarkingperiodlist_id(String markingperiodlist_id) {
        this.markingperiodlist_id = markingperiodlist_id;
    }

    public void setMarkingperiodlist_title(String markingperiodlist_title) {
        this.markingperiodlist_title = markingperiodlist_title;
    }

    public void setSubjectlist_id(String subjectlist_id) {
        this.subjectlist_id = subjectlist_id;
    }

    public void setSubjectlist_title(String subjectlist_title) {
        this.subjectlist_title = subjectlist_title;
    }

    public void setCourselist_id(String courselist_id) {
        this.courselist_id = courselist_id;
    }

    public void setCourselist_title(String courselist_title) {
        this.courselist_title = courselist_title;
    }


}
