/*
 * Holds a marking period id, short name and title as Strings, null until set.
 */
package gartedor.com.Model;

public class Course_Catalog_SetGet {

    /**
     * The id is text, so two ids match only when their strings are equal.
     */
    private String MARKING_PERIOD_ID;
    private String SHORT_NAME;

    private String TITLE;

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getMARKING_PERIOD_ID() {
        return MARKING_PERIOD_ID;
    }

    public void setMARKING_PERIOD_ID(String MARKING_PERIOD_ID) {
        this.MARKING_PERIOD_ID = MARKING_PERIOD_ID;
    }

    public String getSHORT_NAME() {
        return SHORT_NAME;
    }

    public void setSHORT_NAME(String SHORT_NAME) {
        this.SHORT_NAME = SHORT_NAME;
    }
}
