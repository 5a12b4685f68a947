/*
 * Holds a subject id and title as Strings; both are null until their setters run.
 */
package gartedor.com.Model;

public class Course_Catalog_SubData_SetGet {

    private String SUBJECT_ID;
    private String TITLE;

    public String getSUBJECT_ID() {
        return SUBJECT_ID;
    }

    public void setSUBJECT_ID(String SUBJECT_ID) {
        this.SUBJECT_ID = SUBJECT_ID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }
}
