/*
 * Groups the Calender_Setget entries of one school date. The list starts empty rather than null,
 * and setArrayList swaps in the caller's list reference.
 */
package gartedor.com.Student_Model;

import java.util.ArrayList;

import gartedor.com.Model.Calender_Setget;

public class Student_School_cal_listassignment_Setget
{

    String SCHOOL_DATE;
    ArrayList<Calender_Setget> arrayList = new ArrayList<>();

    public String getSCHOOL_DATE() {
        return SCHOOL_DATE;
    }

    public void setSCHOOL_DATE(String SCHOOL_DATE) {
        this.SCHOOL_DATE = SCHOOL_DATE;
    }

    public ArrayList<Calender_Setget> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<Calender_Setget> arrayList) {
        this.arrayList = arrayList;
    }

}
