/*
 * Collects one student's data for a grade entry: name parts, ids, phone, school id, active flags,
 * and several grade and comment values, all as strings. Each accessor only stores or returns its
 * field. The object does no parsing, joining or validation, so a reader sees exactly the values
 * last set.
 */
package gartedor.com.Model;

public class Post_Final_Grade_SetGet {

    /**
     * FULL_NAME is held apart from LAST_NAME, FIRST_NAME and MIDDLE_NAME and is not derived from
     * them, so updating a name part does not change FULL_NAME.
     */
    private String FULL_NAME,LAST_NAME,FIRST_NAME,MIDDLE_NAME,STUDENT_ID,PHONE,ALT_ID,SCHOOL_ID,ACTIVE,ACTIVE_SCHEDULE;
    /**
     * GRADE and COMMENTS sit beside GRADE_ID, COMMENT and the REPORT_CARD_GRADE pair declared
     * further down; each has its own field, so COMMENT and COMMENTS can hold different text.
     */
    private String GRADE,COMMENTS;
    /**
     * spvalue and GRADE_PERCENT are text, so a percentage such as "87.5" must be parsed by the
     * caller before it is used in arithmetic.
     */
    private String spvalue,GRADE_PERCENT;

    public String getSpvalue() {
        return spvalue;
    }

    public void setSpvalue(String spvalue) {
        this.spvalue = spvalue;
    }

    /**
     * Declared after the spvalue accessors but still an ordinary instance field; where it is
     * declared does not affect its default of null.
     */
    private String GRADE_ID;
    private String COMMENT,REPORT_CARD_GRADE,REPORT_CARD_GRADE_TITLE;

    public String getGRADE_PERCENT() {
        return GRADE_PERCENT;
    }

    public void setGRADE_PERCENT(String GRADE_PERCENT) {
        this.GRADE_PERCENT = GRADE_PERCENT;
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

    public String getCOMMENT() {
        return COMMENT;
    }

    public void setCOMMENT(String COMMENT) {
        this.COMMENT = COMMENT;
    }

    public String getGRADE() {
        return GRADE;
    }

    public void setGRADE(String GRADE) {
        this.GRADE = GRADE;
    }

    public String getCOMMENTS() {
        return COMMENTS;
    }

    public void setCOMMENTS(String COMMENTS) {
        this.COMMENTS = COMMENTS;
    }

    public String getREPORT_CARD_GRADE() {
        return REPORT_CARD_GRADE;
    }

    public void setREPORT_CARD_GRADE(String REPORT_CARD_GRADE) {
        this.REPORT_CARD_GRADE = REPORT_CARD_GRADE;
    }

    public String getREPORT_CARD_GRADE_TITLE() {
        return REPORT_CARD_GRADE_TITLE;
    }

    public void setREPORT_CARD_GRADE_TITLE(String REPORT_CARD_GRADE_TITLE) {
        this.REPORT_CARD_GRADE_TITLE = REPORT_CARD_GRADE_TITLE;
    }
}
