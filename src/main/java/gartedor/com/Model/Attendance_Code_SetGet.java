/*
 * Holder that carries two groups of values side by side: an attendance code's fields (ID through
 * STATE_CODE) and one student's fields (FULL_NAME through Student_STATE_CODE). All are Strings,
 * null until set, with no checks and no link between the two groups.
 */
package gartedor.com.Model;

public class Attendance_Code_SetGet {

    /**
     *
     * Attendance code
     */

    private String ATTENDANCE_CODE;
    /**
     * ATTENDANCE_CODE and ID are separate fields; setting one doesn't change the other.
     */
    private String ID;
    private String TITLE;
    private String SHORT_NAME;
    /**
     * Held as text, so sorting by string order puts "10" before "9". Parse it to sort numerically.
     */
    private String SORT_ORDER;
    private String TYPE;
    /**
     * A String rather than a boolean, and this class doesn't interpret its value.
     */
    private String DEFAULT_FOR_TEACHER;
    private String STATE_CODE;

    private String FULL_NAME;
    private String STUDENT_ID;
    private String GENDER;
    private String PHOTO;
    /**
     * Separate from STATE_CODE above, so the student's value and the code's value can differ.
     */
    private String Student_STATE_CODE;

    public String getStudent_STATE_CODE() {
        return Student_STATE_CODE;
    }

    public void setStudent_STATE_CODE(String student_STATE_CODE) {
        // The parameter name starts with a lowercase letter, so it doesn't hide the field and the
        // assignment needs no this prefix.
        Student_STATE_CODE = student_STATE_CODE;
    }

    public String getFULL_NAME() {
        return FULL_NAME;
    }

    public void setFULL_NAME(String FULL_NAME) {
        this.FULL_NAME = FULL_NAME;
    }

    public String getSTUDENT_ID() {
        return STUDENT_ID;
    }

    public void setSTUDENT_ID(String STUDENT_ID) {
        this.STUDENT_ID = STUDENT_ID;
    }

    public String getGENDER() {
        return GENDER;
    }

    public void setGENDER(String GENDER) {
        this.GENDER = GENDER;
    }

    public String getPHOTO() {
        return PHOTO;
    }

    public void setPHOTO(String PHOTO) {
        this.PHOTO = PHOTO;
    }

    public String getATTENDANCE_CODE() {
        return ATTENDANCE_CODE;
    }

    public void setATTENDANCE_CODE(String ATTENDANCE_CODE) {
        this.ATTENDANCE_CODE = ATTENDANCE_CODE;
    }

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

    public String getSHORT_NAME() {
        return SHORT_NAME;
    }

    public void setSHORT_NAME(String SHORT_NAME) {
        this.SHORT_NAME = SHORT_NAME;
    }

    public String getSORT_ORDER() {
        return SORT_ORDER;
    }

    public void setSORT_ORDER(String SORT_ORDER) {
        this.SORT_ORDER = SORT_ORDER;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getDEFAULT_FOR_TEACHER() {
        return DEFAULT_FOR_TEACHER;
    }

    public void setDEFAULT_FOR_TEACHER(String DEFAULT_FOR_TEACHER) {
        this.DEFAULT_FOR_TEACHER = DEFAULT_FOR_TEACHER;
    }

    public String getSTATE_CODE() {
        return STATE_CODE;
    }

    public void setSTATE_CODE(String STATE_CODE) {
        this.STATE_CODE = STATE_CODE;
    }
}
