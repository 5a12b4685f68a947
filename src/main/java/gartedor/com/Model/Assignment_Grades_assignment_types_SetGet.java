/*
 * Holds an assignment type's id and title as Strings, null until set, with no parsing or
 * validation.
 */
package gartedor.com.Model;

public class Assignment_Grades_assignment_types_SetGet {

    private String ASSIGNMENT_TYPE_ID;
    private String TITLE;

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
}
