package gartedor.com.ParentActivity;

import gartedor.com.StudentActivity.Student_school_calender_listView;

/**
 * The chosen child's school calendar as a list, as the student's list view shows it, read from
 * the parent's calendar path and leading to the parent's month, week and dashboard screens.
 */
public class Parent_school_calender_listView extends Student_school_calender_listView {

    @Override
    protected String calendarUrl(String action_type) {
        return Parent_school_calender_weekView.parentCalendarUrl(action_type, viewType(), date, calenderid);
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
