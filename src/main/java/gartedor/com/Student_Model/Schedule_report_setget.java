/*
 * Pairs a day label with a list of Schedule_Setget entries; the list stays null until setArrayList
 * supplies one.
 */
package gartedor.com.Student_Model;

import java.util.ArrayList;

import gartedor.com.Model.Schedule_Setget;

public class Schedule_report_setget {

    private  String day;
    private ArrayList<Schedule_Setget> arrayList;

    public ArrayList<Schedule_Setget> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<Schedule_Setget> arrayList) {
        this.arrayList = arrayList;
    }

    public void setDay(String day) {
        this.day = day;
    }

}
