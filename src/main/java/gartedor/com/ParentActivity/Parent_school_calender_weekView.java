package gartedor.com.ParentActivity;

import gartedor.com.Other.AppData;
import gartedor.com.StudentActivity.Student_school_calender_weekView;

/**
 * The chosen child's school calendar by week, as the student's week view shows it, read from the
 * parent's calendar path and leading to the parent's month, list and dashboard screens.
 */
public class Parent_school_calender_weekView extends Student_school_calender_weekView {

    static String parentCalendarUrl(String action_type, String view_type, String date, String calendar_id) {
        return AppData.host + "/webservice/parent/parent_calendar.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + AppData.selected_student + "&syear=" + AppData.parrentcurrentschoolyear + "&action_type=" + action_type + "&view_type=" + view_type + "&date=" + date + "&calendar_id=" + calendar_id;
    }

    @Override
    protected String calendarUrl(String action_type) {
        return parentCalendarUrl(action_type, viewType(), date, calenderid);
    }

    @Override
    protected Class<?> monthScreen() {
        return Parent_school_calender_monthView.class;
    }

    @Override
    protected Class<?> weekScreen() {
        return Parent_school_calender_weekView.class;
    }

    @Override
    protected Class<?> listScreen() {
        return Parent_school_calender_listView.class;
    }

    @Override
    protected Class<?> dashboardScreen() {
        return Parrent_Dashboard.class;
    }

    @Override
    protected Class<?> schoolInfoScreen() {
        return Parent_School_Info.class;
    }
}
