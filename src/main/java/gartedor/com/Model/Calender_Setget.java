/*
 * Holds a title, assigned and due dates, and a note, all as Strings.
 */
package gartedor.com.Model;

public class Calender_Setget {

    /**
     * These fields have package access, so other classes in gartedor.com.Model can read or write
     * them without the accessors.
     */
    String TITLE;
    String ASSIGNED_DATE;
    String DUE_DATE;
    String NOTE;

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

    public String getNOTE() {
        return NOTE;
    }

    public void setNOTE(String NOTE) {
        this.NOTE = NOTE;
    }
}
