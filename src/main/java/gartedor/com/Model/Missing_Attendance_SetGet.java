/*
 * Carries one record of school, date, period and course fields: school name and id, school date,
 * period and course period ids, title, CPV_ID, SHORT_NAME and a separate date. Each is stored and
 * returned as a string with no checks.
 */
package gartedor.com.Model;

public class Missing_Attendance_SetGet {

    private String SCHOOL;
    /**
     * SCHOOL_DATE and date are independent fields; setting one leaves the other untouched, so a
     * caller must fill whichever one its reader expects.
     */
    private String SCHOOL_DATE;
    private String PERIOD_ID;
    private String TITLE;
    private String COURSE_PERIOD_ID;
    private String CPV_ID;
    private String SHORT_NAME;
    /**
     * The only lower-case field; its accessors are getDate and setDate rather than following the
     * upper-case naming of the others.
     */
    private String date;
    private String SCHOOL_ID;

    public String getSHORT_NAME() {
        return SHORT_NAME;
    }

    public void setSHORT_NAME(String SHORT_NAME) {
        this.SHORT_NAME = SHORT_NAME;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSCHOOL() {
        return SCHOOL;
    }

    public void setSCHOOL(String SCHOOL) {
        this.SCHOOL = SCHOOL;
    }

    public String getSCHOOL_ID() {
        return SCHOOL_ID;
    }

    public void setSCHOOL_ID(String SCHOOL_ID) {
        this.SCHOOL_ID = SCHOOL_ID;
    }

    public String getSCHOOL_DATE() {
        return SCHOOL_DATE;
    }

    public void setSCHOOL_DATE(String SCHOOL_DATE) {
        this.SCHOOL_DATE = SCHOOL_DATE;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getCOURSE_PERIOD_ID() {
        return COURSE_PERIOD_ID;
    }

    public void setCOURSE_PERIOD_ID(String COURSE_PERIOD_ID) {
        this.COURSE_PERIOD_ID = COURSE_PERIOD_ID;
    }

    public String getPERIOD_ID() {
        return PERIOD_ID;
    }

    public void setPERIOD_ID(String PERIOD_ID) {
        this.PERIOD_ID = PERIOD_ID;
    }

    public String getCPV_ID() {
        return CPV_ID;
    }

    public void setCPV_ID(String CPV_ID) {
        this.CPV_ID = CPV_ID;
    }
}
