/*
 * Holds one assignment's id, title, assigned and due dates, and points. All are unparsed Strings
 * that stay null until set.
 */
package gartedor.com.Model;

public class Assignment_list_SetGet {

    private String ASSIGNMENT_ID;
    private String TITLE;
    /**
     * Both dates are stored as text in whatever format the caller supplies. The class does no date
     * parsing or order check.
     */
    private String ASSIGNED_DATE;
    private String DUE_DATE;
    /**
     * Points are text too, so callers must parse them before doing arithmetic.
     */
    private String POINTS;

    public String getASSIGNMENT_ID() {
        return ASSIGNMENT_ID;
    }

    public void setASSIGNMENT_ID(String ASSIGNMENT_ID) {
        this.ASSIGNMENT_ID = ASSIGNMENT_ID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getASSIGNED_DATE() {
        return ASSIGNED_DATE;
    }

    public void setASSIGNED_DATE(String ASSIGNED_DATE) {
        this.ASSIGNED_DATE = ASSIGNED_DATE;
    }

    public String getDUE_DATE() {
        return DUE_DATE;
    }

    public void setDUE_DATE(String DUE_DATE) {
        this.DUE_DATE = DUE_DATE;
    }

    public String getPOINTS() {
        return POINTS;
    }

    public void setPOINTS(String POINTS) {
        this.POINTS = POINTS;
    }
}
