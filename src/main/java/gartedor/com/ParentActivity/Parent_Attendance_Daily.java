package gartedor.com.ParentActivity;

import gartedor.com.Other.AppData;
import gartedor.com.StudentActivity.Student_Attendance_Daily;

/**
 * One day of the chosen child's attendance by period, as the student's daily screen shows it,
 * read from the parent's attendance path and leading to the parent's week, custom date and
 * dashboard screens.
 */
public class Parent_Attendance_Daily extends Student_Attendance_Daily {

    @Override
    protected String attendanceUrl(String date) {
        return AppData.host + "/webservice/parent/parent_attendance.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&start_date=" + date + "&end_date=" + date + "&selected_date=" + date + "&mp_id=" + AppData.parrentcurrentmarkingperiod;
    }

    @Override
    protected Class<?> weekScreen() {
        return Parent_Attendance_weekly.class;
    }

    @Override
    protected Class<?> customDateScreen() {
        return Parent_Attendance_Custom_Date.class;
    }

    @Override
    protected Class<?> dashboardScreen() {
        return Parrent_Dashboard.class;
    }
}
