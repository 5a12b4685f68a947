/*
 * Holds an assignment type's id, title and final grade percent as Strings, null until set.
 */
package gartedor.com.Model;

public class Assignment_ype_List_SetGet {

    private String ASSIGNMENT_TYPE_ID;
    private String TITLE;
    /**
     * The percent is kept as text with no range check. A caller doing math must parse it and
     * handle null.
     */
    private String FINAL_GRADE_PERCENT;

    public String getASSIGNMENT_TYPE_ID() {
        return ASSIGNMENT_TYPE_ID;
    }

    public void setASSIGNMENT_TYPE_ID(String ASSIGNMENT_TYPE_ID) {
        this.ASSIGNMENT_TYPE_ID = ASSIGNMENT_TYPE_ID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getFINAL_GRADE_PERCENT() {
        return FINAL_GRADE_PERCENT;
    }

    public void setFINAL_GRADE_PERCENT(String FINAL_GRADE_PERCENT) {
        this.FINAL_GRADE_PERCENT = FINAL_GRADE_PERCENT;
    }
}
