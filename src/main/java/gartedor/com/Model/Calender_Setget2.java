/*
 * A plain holder filled through setters. ID can be set but has no getter, so only the title,
 * description and school date can be read back.
 */
package gartedor.com.Model;

/**
 * One school calendar event. All values are strings and start null.
 */
public class Calender_Setget2 {

    String TITLE;
    String ID;
    String DESCRIPTION;
    /**
     * Kept exactly as set; nothing here parses or checks its format.
     */
    String SCHOOL_DATE;

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getSCHOOL_DATE() {
        return SCHOOL_DATE;
    }

    public void setSCHOOL_DATE(String SCHOOL_DATE) {
        this.SCHOOL_DATE = SCHOOL_DATE;
    }
}
