package gartedor.com.Student_Model;

/**
 * An id and title pair for the add-request drop-down lists (subjects, courses, teachers, periods).
 * Both start null.
 */
public class Student_add_request_setget {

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
