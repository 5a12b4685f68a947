/*
 * Holds one room-and-period entry as plain strings, plus a list of Schedule_Setget_Days items.
 * Each accessor only reads or replaces its field, with no checks or conversion, so values stay
 * exactly as a caller stored them.
 */
package gartedor.com.Model;

import java.util.ArrayList;

public class Course_Manager_Details_Child_SetGet {

    /**
     * All five values are kept as String, so an attendance flag or a numeric id arrives unparsed,
     * and any comparison against them is left to the caller.
     */
    private String ROOM_ID,DOES_ATTENDANCE,ROOM_NAME,PERIOD_NAME,PERIOD_ID;
    /**
     * Stays null until setArr_days runs; the getter hands back the same list object, so edits made
     * through it change this entry.
     */
    ArrayList<Schedule_Setget_Days> arr_days;

    public ArrayList<Schedule_Setget_Days> getArr_days() {
        return arr_days;
    }

    public void setArr_days(ArrayList<Schedule_Setget_Days> arr_days) {
        this.arr_days = arr_days;
    }

    public String getPERIOD_ID() {
        return PERIOD_ID;
    }

    public void setPERIOD_ID(String PERIOD_ID) {
        this.PERIOD_ID = PERIOD_ID;
    }

    public String getROOM_NAME() {
        return ROOM_NAME;
    }

    public void setROOM_NAME(String ROOM_NAME) {
        this.ROOM_NAME = ROOM_NAME;
    }

    public String getPERIOD_NAME() {
        return PERIOD_NAME;
    }

    public void setPERIOD_NAME(String PERIOD_NAME) {
        this.PERIOD_NAME = PERIOD_NAME;
    }

    public String getDOES_ATTENDANCE() {
        return DOES_ATTENDANCE;
    }

    public void setDOES_ATTENDANCE(String DOES_ATTENDANCE) {
        this.DOES_ATTENDANCE = DOES_ATTENDANCE;
    }

    public String getROOM_ID() {
        return ROOM_ID;
    }

    public void setROOM_ID(String ROOM_ID) {
        this.ROOM_ID = ROOM_ID;
    }
}
