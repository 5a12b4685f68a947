/*
 * Holds one course request as thirteen strings: the course, its ID and weight, the marking period
 * ID, and a request ID. It also holds teacher and period preferences as separate ID and name
 * fields for the with and without sides. Every value is stored as given, with no parsing or
 * checks.
 */
package gartedor.com.Student_Model;

public class Student_request_setget {

    String COURSE;
    String COURSE_ID;
    String COURSE_WEIGHT;
    String MARKING_PERIOD_ID;
    /**
     * Each with/not ID has a matching name field further down, but they are set independently, so
     * a caller updating an ID must also update its name.
     */
    String WITH_TEACHER_ID;
    String NOT_TEACHER_ID;
    String WITH_PERIOD_ID;
    String NOT_PERIOD_ID;
    String REQUEST_ID;
    String WITH_TEACHER_NAME;
    String WITHOUT_TEACHER_NAME;
    String WITH_PERIOD_NAME;
    String WITHOUT_PERIOD_NAME;


    /**
     * The getters and setters simply read and replace a field; none touches another field, and any
     * field never set reads back as null.
     */
    public String getWITHOUT_PERIOD_NAME() {
        return WITHOUT_PERIOD_NAME;
    }

    public void setWITHOUT_PERIOD_NAME(String WITHOUT_PERIOD_NAME) {
        this.WITHOUT_PERIOD_NAME = WITHOUT_PERIOD_NAME;
    }

    public String getWITH_PERIOD_NAME() {
        return WITH_PERIOD_NAME;
    }

    public void setWITH_PERIOD_NAME(String WITH_PERIOD_NAME) {
        this.WITH_PERIOD_NAME = WITH_PERIOD_NAME;
    }

    public String getWITHOUT_TEACHER_NAME() {
        return WITHOUT_TEACHER_NAME;
    }

    public void setWITHOUT_TEACHER_NAME(String WITHOUT_TEACHER_NAME) {
        this.WITHOUT_TEACHER_NAME = WITHOUT_TEACHER_NAME;
    }

    public String getWITH_TEACHER_NAME() {
        return WITH_TEACHER_NAME;
    }

    public void setWITH_TEACHER_NAME(String WITH_TEACHER_NAME) {
        this.WITH_TEACHER_NAME = WITH_TEACHER_NAME;
    }

    public String getNOT_PERIOD_ID() {
        return NOT_PERIOD_ID;
    }

    public void setNOT_PERIOD_ID(String NOT_PERIOD_ID) {
        this.NOT_PERIOD_ID = NOT_PERIOD_ID;
    }

    public String getWITH_PERIOD_ID() {
        return WITH_PERIOD_ID;
    }

    public void setWITH_PERIOD_ID(String WITH_PERIOD_ID) {
        this.WITH_PERIOD_ID = WITH_PERIOD_ID;
    }

    public String getNOT_TEACHER_ID() {
        return NOT_TEACHER_ID;
    }

    public void setNOT_TEACHER_ID(String NOT_TEACHER_ID) {
        this.NOT_TEACHER_ID = NOT_TEACHER_ID;
    }

    public String getWITH_TEACHER_ID() {
        return WITH_TEACHER_ID;
    }

    public void setWITH_TEACHER_ID(String WITH_TEACHER_ID) {
        this.WITH_TEACHER_ID = WITH_TEACHER_ID;
    }

    public String getMARKING_PERIOD_ID() {
        return MARKING_PERIOD_ID;
    }

    public void setMARKING_PERIOD_ID(String MARKING_PERIOD_ID) {
        this.MARKING_PERIOD_ID = MARKING_PERIOD_ID;
    }

    public String getCOURSE_WEIGHT() {
        return COURSE_WEIGHT;
    }

    public void setCOURSE_WEIGHT(String COURSE_WEIGHT) {
        this.COURSE_WEIGHT = COURSE_WEIGHT;
    }

    public String getCOURSE_ID() {
        return COURSE_ID;
    }

    public void setCOURSE_ID(String COURSE_ID) {
        this.COURSE_ID = COURSE_ID;
    }

    public String getCOURSE() {
        return COURSE;
    }

    public void setCOURSE(String COURSE) {
        this.COURSE = COURSE;
    }

    public String getREQUEST_ID() {
        return REQUEST_ID;
    }

    public void setREQUEST_ID(String REQUEST_ID) {
        this.REQUEST_ID = REQUEST_ID;
    }

}
