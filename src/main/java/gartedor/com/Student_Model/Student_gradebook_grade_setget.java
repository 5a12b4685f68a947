/*
 * Holds one course's gradebook summary as eight strings: title, ID, teacher, percent, grade,
 * ungraded, BAR1 and BAR2. Values are stored as given, without parsing or checks. Percent and
 * grade are independent fields, so setting one never changes the other, and any unset field reads
 * back as null.
 */
package gartedor.com.Student_Model;

public class Student_gradebook_grade_setget {

    String TITLE;
    String ID;
    String TEACHER;
    String PERCENT;
    String GRADE;
    String UNGRADED;
    String BAR1;
    String BAR2;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getTEACHER() {
        return TEACHER;
    }

    public void setTEACHER(String TEACHER) {
        this.TEACHER = TEACHER;
    }

    public String getPERCENT() {
        return PERCENT;
    }

    public void setPERCENT(String PERCENT) {
        this.PERCENT = PERCENT;
    }

    public String getGRADE() {
        return GRADE;
    }

    public void setGRADE(String GRADE) {
        this.GRADE = GRADE;
    }

    public String getUNGRADED() {
        return UNGRADED;
    }

    public void setUNGRADED(String UNGRADED) {
        this.UNGRADED = UNGRADED;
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

}
