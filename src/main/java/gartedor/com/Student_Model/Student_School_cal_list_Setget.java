/*
 * Groups the event entries of one school date. The list starts empty, so getArrayList returns null
 * only after setArrayList(null), and the setter stores the given reference without copying it.
 */
package gartedor.com.Student_Model;

import java.util.ArrayList;

public class Student_School_cal_list_Setget {

    String SCHOOL_DATE;
    ArrayList<Student_School_cal_list_events_setget> arrayList = new ArrayList<>();

    public String getSCHOOL_DATE() {
        return SCHOOL_DATE;
    }

    public void setSCHOOL_DATE(String SCHOOL_DATE) {
        this.SCHOOL_DATE = SCHOOL_DATE;
    }

    public ArrayList<Student_School_cal_list_events_setget> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<Student_School_cal_list_events_setget> arrayList) {
        this.arrayList = arrayList;
    }


}
