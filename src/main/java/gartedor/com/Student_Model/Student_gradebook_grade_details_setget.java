/*
 * Holds one graded item's details as ten plain strings: title, description, assigned and due
 * dates, category, letter, BAR1, BAR2, percent and points. Dates, percent and points are kept as
 * text, exactly as set, so any parsing or numeric work is up to the caller. No field is validated
 * or derived from another, and each getter returns null until its setter has been called.
 */
package gartedor.com.Student_Model;

public class Student_gradebook_grade_details_setget {

    String TITLE;
    String DESCRIPTION;
    String ASSIGNED_DATE;
    String DUE_DATE;
    String CATEGORY;
    String LETTER;
    String BAR1;
    String BAR2;
    String PERCENT;
    String POINTS;

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getASSIGNED_DATE() {
        return ASSIGNED_DATE;
    }

    public void setASSIGNED_DATE(String ASSIGNED_DATE) {
        this.ASSIGNED_DATE = ASSIGNED_DATE;
    }

    public String getCATEGORY() {
        return CATEGORY;
    }

    public void setCATEGORY(String CATEGORY) {
        this.CATEGORY = CATEGORY;
    }

    public String getDUE_DATE() {
        return DUE_DATE;
    }

    public void setDUE_DATE(String DUE_DATE) {
        this.DUE_DATE = DUE_DATE;
    }

    public String getLETTER() {
        return LETTER;
    }

    public void setLETTER(String LETTER) {
        this.LETTER = LETTER;
    }

    public String getBAR1() {
        return BAR1;
    }

    public void setBAR1(String BAR1) {
        this.BAR1 = BAR1;
    }

    public String getBAR2() {
        return BAR2;
    }

    public void setBAR2(String BAR2) {
        this.BAR2 = BAR2;
    }

    public String getPERCENT() {
        return PERCENT;
    }

    public void setPERCENT(String PERCENT) {
        this.PERCENT = PERCENT;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getPOINTS() {
        return POINTS;
    }

    public void setPOINTS(String POINTS) {
        this.POINTS = POINTS;
    }
}
