/*
 * Mutable holder for one goal: its title, description, two pairs of date strings and a list of
 * Student_Goal_info_Progress_SetGet entries. Setters store references unchanged and getters return
 * them, so a field never set reads as null.
 */
package gartedor.com.Model;

import java.util.ArrayList;

public class Student_Goal_info_SetGet {
    /**
     * These fields have package access, so any class in gartedor.com.Model can change them
     * directly, without going through the setters.
     */
    String GOAL_ID;
    String GOAL_TITLE;
    String GOAL_START_DATE;
    String GOAL_END_DATE;
    String GOAL_DESCRIPTION;

    /**
     * A second pair of start and end dates kept beside GOAL_START_DATE and GOAL_END_DATE; no code
     * here links the two pairs or keeps them in step.
     */
    String ORIGINALSTARTDATE;
    String ORIGINALENDDATE;

    public String getORIGINALSTARTDATE() {
        return ORIGINALSTARTDATE;
    }

    public void setORIGINALSTARTDATE(String ORIGINALSTARTDATE) {
        this.ORIGINALSTARTDATE = ORIGINALSTARTDATE;
    }

    public String getORIGINALENDDATE() {
        return ORIGINALENDDATE;
    }

    public void setORIGINALENDDATE(String ORIGINALENDDATE) {
        this.ORIGINALENDDATE = ORIGINALENDDATE;
    }


    /**
     * Null until setArr is called. getArr returns this same list object, so adding to or removing
     * from the returned list changes this goal's progress entries.
     */
    ArrayList<Student_Goal_info_Progress_SetGet> arr;

    public ArrayList<Student_Goal_info_Progress_SetGet> getArr() {
        return arr;
    }

    public void setArr(ArrayList<Student_Goal_info_Progress_SetGet> arr) {
        this.arr = arr;
    }

    public String getGOAL_ID() {
        return GOAL_ID;
    }

    public void setGOAL_ID(String GOAL_ID) {
        this.GOAL_ID = GOAL_ID;
    }

    public String getGOAL_TITLE() {
        return GOAL_TITLE;
    }

    public void setGOAL_TITLE(String GOAL_TITLE) {
        this.GOAL_TITLE = GOAL_TITLE;
    }

    public String getGOAL_START_DATE() {
        return GOAL_START_DATE;
    }

    public void setGOAL_START_DATE(String GOAL_START_DATE) {
        this.GOAL_START_DATE = GOAL_START_DATE;
    }

    public String getGOAL_END_DATE() {
        return GOAL_END_DATE;
    }

    public void setGOAL_END_DATE(String GOAL_END_DATE) {
        this.GOAL_END_DATE = GOAL_END_DATE;
    }

    public String getGOAL_DESCRIPTION() {
        return GOAL_DESCRIPTION;
    }

    public void setGOAL_DESCRIPTION(String GOAL_DESCRIPTION) {
        this.GOAL_DESCRIPTION = GOAL_DESCRIPTION;
    }
}
