/*
 * Holds a course's id and title as strings, both null until set, and each getter returns what its
 * setter last stored.
 */
package gartedor.com.Model;

public class Course_Catelog_CourseData_SetGet {

    private String COURSE_ID;
    private String TITLE;

    public String getCOURSE_ID() {
        return COURSE_ID;
    }

    public void setCOURSE_ID(String COURSE_ID) {
        this.COURSE_ID = COURSE_ID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }
}
