/*
 * Holds one final-grade line: course title, teacher, grade title, grade percent and comment, all
 * as strings behind plain pass-through accessors.
 */
package gartedor.com.Model;

public class Finalgrades_setget {


    private  String COURSE_TITLE;
    private  String TEACHER;
    private  String GRADE_TITLE;
    /**
     * The percent is stored as the text given, so any "%" sign or number of decimals is whatever
     * the caller supplied; parse it before any calculation.
     */
    private  String GRADE_PERCENT;
    private  String COMMENT;

    public String getCOURSE_TITLE() {
        return COURSE_TITLE;
    }

    public void setCOURSE_TITLE(String COURSE_TITLE) {
        this.COURSE_TITLE = COURSE_TITLE;
    }

    public String getTEACHER() {
        return TEACHER;
    }

    public void setTEACHER(String TEACHER) {
        this.TEACHER = TEACHER;
    }

    public String getGRADE_TITLE() {
        return GRADE_TITLE;
    }

    public void setGRADE_TITLE(String GRADE_TITLE) {
        this.GRADE_TITLE = GRADE_TITLE;
    }

    public String getGRADE_PERCENT() {
        return GRADE_PERCENT;
    }

    public void setGRADE_PERCENT(String GRADE_PERCENT) {
        this.GRADE_PERCENT = GRADE_PERCENT;
    }

    public String getCOMMENT() {
        return COMMENT;
    }

    public void setCOMMENT(String COMMENT) {
        this.COMMENT = COMMENT;
    }
}
