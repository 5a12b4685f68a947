/*
 * Holds one schedule row: period, room, course, weight, marking period id, duration, term, course
 * period id, schedule type and several period display strings, plus two separate ways of holding
 * days. Every method is a plain getter or setter, so no value is parsed, computed or kept in step
 * with another.
 */
package gartedor.com.Model;

import java.util.ArrayList;

/**
 * Fields have package access, so any class in gartedor.com.Model can read and write them without
 * the accessors.
 */
public class Schedule_Setget {


    String PERIOD;
    String ROOM;
    String COURSE;
    String COURSE_WEIGHT;
    String MARKING_PERIOD_ID;
    String DURATION;
    String TERM;
    String COURSE_PERIOD_ID;
    String SCHEDULE_TYPE;
    /**
     * Days can be stored here as a raw String array and also as arr_days; the two are independent,
     * so filling one does not fill the other.
     */
    String[] DAYS;
    /**
     * Four more strings declared together; COURSE_PERIOD is distinct from COURSE_PERIOD_ID, and
     * each has its own accessors.
     */
    String COURSE_PERIOD,PERIOD_PULLDOWN,PERIOD_TIME_TEXT,STATE_CODE;

    public String getSTATE_CODE() {
        return STATE_CODE;
    }

    public void setSTATE_CODE(String STATE_CODE) {
        this.STATE_CODE = STATE_CODE;
    }

    public String getCOURSE_PERIOD() {
        return COURSE_PERIOD;
    }

    public void setCOURSE_PERIOD(String COURSE_PERIOD) {
        this.COURSE_PERIOD = COURSE_PERIOD;
    }

    public String getPERIOD_TIME_TEXT() {
        return PERIOD_TIME_TEXT;
    }

    public void setPERIOD_TIME_TEXT(String PERIOD_TIME_TEXT) {
        this.PERIOD_TIME_TEXT = PERIOD_TIME_TEXT;
    }

    public String getPERIOD_PULLDOWN() {
        return PERIOD_PULLDOWN;
    }

    public void setPERIOD_PULLDOWN(String PERIOD_PULLDOWN) {
        this.PERIOD_PULLDOWN = PERIOD_PULLDOWN;
    }

    /**
     * Stays null until setArr_days is called; getArr_days returns the stored list itself, so
     * additions made through it show up in this object.
     */
    ArrayList<Schedule_Setget_Days> arr_days;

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
     * Stores the array reference as given, so later writes to the caller's array are visible
     * through getDAYS.
     */
    public void setDAYS(String[] DAYS) {
        this.DAYS = DAYS;
    }

    public String getSCHEDULE_TYPE() {
        return SCHEDULE_TYPE;
    }

    public void setSCHEDULE_TYPE(String SCHEDULE_TYPE) {
        this.SCHEDULE_TYPE = SCHEDULE_TYPE;
    }

    public String getCOURSE_PERIOD_ID() {
        return COURSE_PERIOD_ID;
    }

    public void setCOURSE_PERIOD_ID(String COURSE_PERIOD_ID) {
        this.COURSE_PERIOD_ID = COURSE_PERIOD_ID;
    }

    public String getROOM() {
        return ROOM;
    }

    public void setROOM(String ROOM) {
        this.ROOM = ROOM;
    }

    public String getCOURSE() {
        return COURSE;
    }

    public void setCOURSE(String COURSE) {
        this.COURSE = COURSE;
    }

    public String getPERIOD() {
        return PERIOD;
    }

    public void setPERIOD(String PERIOD) {
        this.PERIOD = PERIOD;
    }

    public String getCOURSE_WEIGHT() {
        return COURSE_WEIGHT;
    }

    public void setCOURSE_WEIGHT(String COURSE_WEIGHT) {
        this.COURSE_WEIGHT = COURSE_WEIGHT;
    }

    public String getMARKING_PERIOD_ID() {
        return MARKING_PERIOD_ID;
    }

    public void setMARKING_PERIOD_ID(String MARKING_PERIOD_ID) {
        this.MARKING_PERIOD_ID = MARKING_PERIOD_ID;
    }

    public String getDURATION() {
        return DURATION;
    }

    public void setDURATION(String DURATION) {
        this.DURATION = DURATION;
    }

    public String getTERM() {
        return TERM;
    }

    public void setTERM(String TERM) {
        this.TERM = TERM;
    }



}
