/*
 * Plain holder for one student's row in an assignment-grades list. Every value, including ids,
 * points and percentages, is kept as a String with no parsing or checking, and each field is null
 * until its setter is called.
 */
package gartedor.com.Model;

public class Assignment_Grades_StudentGrades_SetGet {

    /**
     *
     * Student Setter getter
     *
     */

    private String ACTIVE;
    private String ACTIVE_SCHEDULE;
    private String ALT_ID;
    private String COMMENT;
    private String FIRST_NAME;
    private String FULL_NAME;
    /**
     * GRADE, GRADE_PERCENT, LETTER_GRADE and POINTS are separate fields with no link between them.
     * Setting one leaves the others unchanged, so callers must fill every one they later read.
     */
    private String GRADE;
    private String GRADE_ID;
    private String GRADE_PERCENT;
    private String LAST_NAME;
    private String LETTER_GRADE;
    private String MIDDLE_NAME;
    private String PHONE;
    /**
     * Stored exactly as given; this class does nothing to load or check it.
     */
    private String PHOTO;
    private String POINTS;
    private String SCHOOL_ID;
    /**
     * Kept as text, so ids match with equals only when the strings are identical; "07" and "7"
     * differ.
     */
    private String STUDENT_ID;

    /**
     * Getters return the stored value directly. A field that was never set returns null, so code
     * that displays or parses it must handle null.
     */
    public String getGRADE_PERCENT() {
        return GRADE_PERCENT;
    }

    public void setGRADE_PERCENT(String GRADE_PERCENT) {
        this.GRADE_PERCENT = GRADE_PERCENT;
    }

    public String getGRADE() {
        return GRADE;
    }

    public void setGRADE(String GRADE) {
        this.GRADE = GRADE;
    }

    public String getACTIVE() {
        return ACTIVE;
    }

    public void setACTIVE(String ACTIVE) {
        this.ACTIVE = ACTIVE;
    }

    public String getACTIVE_SCHEDULE() {
        return ACTIVE_SCHEDULE;
    }

    public void setACTIVE_SCHEDULE(String ACTIVE_SCHEDULE) {
        this.ACTIVE_SCHEDULE = ACTIVE_SCHEDULE;
    }

    public String getFULL_NAME() {
        return FULL_NAME;
    }

    public void setFULL_NAME(String FULL_NAME) {
        this.FULL_NAME = FULL_NAME;
    }

    public String getLAST_NAME() {
        return LAST_NAME;
    }

    public void setLAST_NAME(String LAST_NAME) {
        this.LAST_NAME = LAST_NAME;
    }

    public String getFIRST_NAME() {
        return FIRST_NAME;
    }

    public void setFIRST_NAME(String FIRST_NAME) {
        this.FIRST_NAME = FIRST_NAME;
    }

    public String getMIDDLE_NAME() {
        return MIDDLE_NAME;
    }

    public void setMIDDLE_NAME(String MIDDLE_NAME) {
        this.MIDDLE_NAME = MIDDLE_NAME;
    }

    public String getSTUDENT_ID() {
        return STUDENT_ID;
    }

    public void setSTUDENT_ID(String STUDENT_ID) {
        this.STUDENT_ID = STUDENT_ID;
    }

    public String getPHONE() {
        return PHONE;
    }

    public void setPHONE(String PHONE) {
        this.PHONE = PHONE;
    }

    public String getALT_ID() {
        return ALT_ID;
    }

    public void setALT_ID(String ALT_ID) {
        this.ALT_ID = ALT_ID;
    }

    public String getSCHOOL_ID() {
        return SCHOOL_ID;
    }

    public void setSCHOOL_ID(String SCHOOL_ID) {
        this.SCHOOL_ID = SCHOOL_ID;
    }

    public String getGRADE_ID() {
        return GRADE_ID;
    }

    public void setGRADE_ID(String GRADE_ID) {
        this.GRADE_ID = GRADE_ID;
    }

    public String getPOINTS() {
        return POINTS;
    }

    public void setPOINTS(String POINTS) {
        this.POINTS = POINTS;
    }

    public String getLETTER_GRADE() {
        return LETTER_GRADE;
    }

    public void setLETTER_GRADE(String LETTER_GRADE) {
        this.LETTER_GRADE = LETTER_GRADE;
    }

    public String getCOMMENT() {
        return COMMENT;
    }

    public void setCOMMENT(String COMMENT) {
        this.COMMENT = COMMENT;
    }

    public String getPHOTO() {
        return PHOTO;
    }

    public void setPHOTO(String PHOTO) {
        this.PHOTO = PHOTO;
    }
}
