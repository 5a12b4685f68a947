package gartedor.com.Student_Model;

/**
 * One school calendar event under a date. The description may hold HTML markup.
 */
public class Student_School_cal_list_events_setget {

    String TITLE;
    String DESCRIPTION;

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }
}
