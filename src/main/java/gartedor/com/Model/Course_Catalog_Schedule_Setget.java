/*
 * Holds one schedule entry: course, MP, location, teacher, period and period time as Strings. Days
 * are stored twice, as a list of Schedule_Setget_Days and as a String array.
 */
package gartedor.com.Model;

import java.util.ArrayList;

public class Course_Catalog_Schedule_Setget {

    String COURSE;
    String MP;
    String LOCATION;
    String PERIOD_TIME;
    String TEACHER;
    /**
     * arr_days and DAYS are independent; setting one doesn't update the other.
     */
    ArrayList<Schedule_Setget_Days> arr_days;
    String PERIOD;

    public String getPERIOD_TIME() {
        return PERIOD_TIME;
    }

    public void setPERIOD_TIME(String PERIOD_TIME) {
        this.PERIOD_TIME = PERIOD_TIME;
    }

    public String getTEACHER() {
        return TEACHER;
    }

    public void setTEACHER(String TEACHER) {
        this.TEACHER = TEACHER;
    }

    public String getPERIOD() {
        return PERIOD;
    }

    public void setPERIOD(String PERIOD) {
        this.PERIOD = PERIOD;
    }

    public String getCOURSE() {
        return COURSE;
    }

    public void setCOURSE(String COURSE) {
        this.COURSE = COURSE;
    }

    public String getMP() {
        return MP;
    }

    public void setMP(String MP) {
        this.MP = MP;
    }

    public String getLOCATION() {
        return LOCATION;
    }

    public void setLOCATION(String LOCATION) {
        this.LOCATION = LOCATION;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public ArrayList<Schedule_Setget_Days> getArr_days() {
        return arr_days;
    }

    public void setArr_days(ArrayList<Schedule_Setget_Days> arr_days) {
        this.arr_days = arr_days;
    }

    public String[] getDAYS() {
        return DAYS;
    }

    /**
     * Stores the caller's array reference, so later edits to that array are seen here.
     */
    public void setDAYS(String[] DAYS) {
        this.DAYS = DAYS;
    }

    /**
     * Declared after its accessors, which Java allows; the fields have package access like the
     * others.
     */
    String[] DAYS;

}
