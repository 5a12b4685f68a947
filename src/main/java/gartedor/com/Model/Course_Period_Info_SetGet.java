package gartedor.com.Model;

/**
 * One of the teacher's course periods offered as a class to message. All values are strings and
 * start null.
 */
public class Course_Period_Info_SetGet {

    private String ID;
    private String COURSE_ID;
    private String COURSE_PERIOD_ID;
    private String PERIOD_ID;
    private String SCHOOL_ID;
    private String TITLE;

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setCOURSE_ID(String COURSE_ID) {
        this.COURSE_ID = COURSE_ID;
    }

    public String getCOURSE_PERIOD_ID() {
        return COURSE_PERIOD_ID;
    }

    public void setCOURSE_PERIOD_ID(String COURSE_PERIOD_ID) {
        this.COURSE_PERIOD_ID = COURSE_PERIOD_ID;
    }

    public void setPERIOD_ID(String PERIOD_ID) {
        this.PERIOD_ID = PERIOD_ID;
    }

    public void setSCHOOL_ID(String SCHOOL_ID) {
        this.SCHOOL_ID = SCHOOL_ID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }
}
