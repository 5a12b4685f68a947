/*
 * Pairs a marking period id with a title, both strings; the fields have package access, and the
 * accessors store and return values unchanged.
 */
package gartedor.com.Model;

public class Schedule_Setget_MP {

    String MARKING_PERIOD_ID;
    String TITLE;

    public String getMARKING_PERIOD_ID() {
        return MARKING_PERIOD_ID;
    }

    public void setMARKING_PERIOD_ID(String MARKING_PERIOD_ID) {
        this.MARKING_PERIOD_ID = MARKING_PERIOD_ID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }
}
