package gartedor.com.Model;

/**
 * An id and title pair for the search screens' drop-down lists (grade levels, activities,
 * profiles). Both start null.
 */
public class Student_schedule_setget {

    String ID;
    String TITLE;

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
}
