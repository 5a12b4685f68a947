/*
 * Holds five string values for one student record (STUDENT_ID, SYEAR, SCHOOL_ID, NAME and
 * GRADE_LEVEL), each exposed through a plain getter and setter. Setters do no checking, so any
 * value, including null or an empty string, is stored and returned exactly as given.
 */
package gartedor.com.Parent_Model;

public class StudentDataSetGet {

    private String STUDENT_ID;
    private String SYEAR;
    private String SCHOOL_ID;
    private String NAME;
    private String GRADE_LEVEL;

    public String getSTUDENT_ID() {
        return STUDENT_ID;
    }

    public void setSTUDENT_ID(String STUDENT_ID) {
        this.STUDENT_ID = STUDENT_ID;
    }

    public String getSYEAR() {
        return SYEAR;
    }

    public void setSYEAR(String SYEAR) {
        this.SYEAR = SYEAR;
    }

    public String getSCHOOL_ID() {
        return SCHOOL_ID;
    }

    public void setSCHOOL_ID(String SCHOOL_ID) {
        this.SCHOOL_ID = SCHOOL_ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getGRADE_LEVEL() {
        return GRADE_LEVEL;
    }

    public void setGRADE_LEVEL(String GRADE_LEVEL) {
        this.GRADE_LEVEL = GRADE_LEVEL;
    }
}
