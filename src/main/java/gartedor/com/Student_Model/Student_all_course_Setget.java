/*
 * Holds one course row as five independent strings: a title, the course and course-period IDs, the
 * course title and a staff ID. The fields are package-private, so code in the same package can
 * read them directly, and nothing links one field to another.
 */
package gartedor.com.Student_Model;

public class Student_all_course_Setget {

    String TITLE;
    String COURSE_ID;
    String COURSE_PERIOD_ID;
    String COURSE_TITLE;
    String STAFF_ID;

    public String getCOURSE_ID() {
        return COURSE_ID;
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

    public String getCOURSE_TITLE() {
        return COURSE_TITLE;
    }

    public void setCOURSE_TITLE(String COURSE_TITLE) {
        this.COURSE_TITLE = COURSE_TITLE;
    }

    public String getSTAFF_ID() {
        return STAFF_ID;
    }

    public void setSTAFF_ID(String STAFF_ID) {
        this.STAFF_ID = STAFF_ID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

}
