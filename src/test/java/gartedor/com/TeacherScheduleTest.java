/*
 * Exercises the teacher's schedule screens end to end under Robolectric, with a SchoolServer
 * started before each test. It covers a student's day-by-day schedule reached by a search, the
 * month view of that schedule, and the teacher's own schedule filtered by marking period. Helpers
 * from SchoolCalendarTest and TeacherAttendanceTest pick dates, find rows and read lists, and
 * courses applies that list reading to a RecyclerView found by id. searchForDoe is the shared
 * entry path: it logs in, opens the Schedule tile and searches by last name before each test's own
 * steps.
 */
package gartedor.com;

import static gartedor.com.AppDriver.click;
import static gartedor.com.AppDriver.next;
import static gartedor.com.AppDriver.type;
import static gartedor.com.AppDriver.waitFor;
import static gartedor.com.SchoolCalendarTest.day;
import static gartedor.com.SchoolCalendarTest.select;
import static gartedor.com.TeacherAttendanceTest.pickDate;
import static gartedor.com.TeacherAttendanceTest.row;
import static gartedor.com.TeacherAttendanceTest.settle;
import static gartedor.com.TeacherAttendanceTest.shown;
import static gartedor.com.TeacherAttendanceTest.text;
import static gartedor.com.TeacherAttendanceTest.tile;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.List;

import gartedor.com.Model.Schedule_Setget_MP;
import gartedor.com.TeacherActivity.Calendar_MonthView;
import gartedor.com.TeacherActivity.My_Schedule;
import gartedor.com.TeacherActivity.Schedule;
import gartedor.com.TeacherActivity.Schedule_View_Student;
import gartedor.com.TeacherActivity.Student_Schedule;
import gartedor.com.TeacherActivity.Teacher_view_schedule;
import schoolstandin.SchoolServer;

/**
 * The teacher's schedules, from the app's start against the stand-in. The teacher's course periods:
 * Algebra II (full year, every weekday 8:00-8:50), Geometry (full year, Mon/Wed/Fri 9:00-9:50), Biology (first
 * semester, Tue/Thu 10:00-11:20). John takes all three; the teacher's current course period is Algebra II.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class TeacherScheduleTest {
    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        AppDriver.stop(server);
    }

    /**
     * Reads the text of view id from each row of the RecyclerView listId through
     * TeacherAttendanceTest.shown.
     */
    private static List<String> courses(Activity screen, int listId, int id) {
        return shown((RecyclerView) screen.findViewById(listId), id);
    }

    /** The students named Doe of the teacher's current course period, searched from the Schedule tile. */
    private static Schedule_View_Student searchForDoe() {
        // Logs in as the teacher and opens the Schedule tile from the dashboard.
        Schedule schedule = tile(AppDriver.login("teacher", "teacher", "Teacher#2026"), "Schedule", Schedule.class);
        click(schedule, R.id.tvstudentschedule);
        Student_Schedule search = next(schedule, Student_Schedule.class);
        // The last name is typed only after the grade levels load, so the search form is ready to
        // be filled.
        waitFor("the grade levels", () -> ((Spinner) search.findViewById(R.id.spgrade)).getCount() > 0);
        type(search, R.id.etlastname, "Doe");
        click(search, R.id.btn_search);
        Schedule_View_Student students = next(search, Schedule_View_Student.class);
        // Returns once student 101 is listed, so callers can click that row directly.
        waitFor("the students", () -> row(students, R.id.tv_id, "101") != null);
        return students;
    }

    @Test
    public void aSearchFindsTheCoursePeriodsStudentAndADayShowsTheClassesThatMeetThen() {
        // Mary Doe does not take Algebra II, Samuel Carter is not a Doe.
        Schedule_View_Student students = searchForDoe();
        assertEquals(Arrays.asList("Doe, John"), courses(students, R.id.recycler_view_schedule, R.id.tv_student_name));
        row(students, R.id.tv_id, "101").performClick();

        Teacher_view_schedule day = next(students, Teacher_view_schedule.class);
        AppDriver.quiet();
        // Picks the day that the wait below labels Monday, so only classes meeting on that weekday
        // should be listed.
        pickDate(day, R.id.lncalender, AppDriver.seedDay("2026-09-07"));
        // The wait is for the later of the two courses, so the list has finished refreshing before
        // the exact comparison below.
        waitFor("Monday's classes", () -> courses(day, R.id.my_teacher_view_schedule_recyclerView, R.id.tv_course)
                .contains("Geometry - Period 2 - Anna Smith"));
        assertEquals(Arrays.asList("Algebra II - Period 1 - Anna Smith", "Geometry - Period 2 - Anna Smith"),
                courses(day, R.id.my_teacher_view_schedule_recyclerView, R.id.tv_course));
        assertEquals(Arrays.asList("8:00 AM - 8:50 AM", "9:00 AM - 9:50 AM"),
                courses(day, R.id.my_teacher_view_schedule_recyclerView, R.id.tv_time));

        // On the day labelled Tuesday, the first-semester course that meets Tuesdays comes second,
        // after the course that meets every weekday.
        pickDate(day, R.id.lncalender, AppDriver.seedDay("2026-09-08"));
        waitFor("Tuesday's classes", () -> courses(day, R.id.my_teacher_view_schedule_recyclerView, R.id.tv_course)
                .contains("Biology - Period 3 - Anna Smith"));
        assertEquals(Arrays.asList("Algebra II - Period 1 - Anna Smith", "Biology - Period 3 - Anna Smith"),
                courses(day, R.id.my_teacher_view_schedule_recyclerView, R.id.tv_course));
        assertEquals("10:00 AM - 11:20 AM", courses(day, R.id.my_teacher_view_schedule_recyclerView, R.id.tv_time).get(1));

        // On the Saturday no class meets, and the alert is read from the window's decor view.
        pickDate(day, R.id.lncalender, AppDriver.seedDay("2026-09-12"));
        waitFor("Saturday's alert", () -> text(day.getWindow().getDecorView(), R.id.tvalert).equals("No classes on this day"));
    }

    @Test
    public void aDayOfOneDigitTappedInTheMonthViewShowsThatDaysClasses() {
        Schedule_View_Student students = searchForDoe();
        row(students, R.id.tv_id, "101").performClick();
        Teacher_view_schedule dayView = next(students, Teacher_view_schedule.class);
        AppDriver.quiet();
        // next below expects sort-by position 2 to open the month view as its own activity.
        select(dayView, R.id.spsortby, 2);
        Calendar_MonthView month = next(dayView, Calendar_MonthView.class);
        AppDriver.quiet();

        // This month's first Monday (day 1 to 7, Algebra II and Geometry) and the Saturday after it (no classes).
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.firstInMonth(DayOfWeek.MONDAY)), saturday = monday.plusDays(5);
        // The Saturday is picked first so that the list shows the empty alert, and the later tap
        // on the Monday has to replace it.
        pickDate(month, R.id.lncalender, saturday);
        waitFor("Saturday's alert", () -> text(month.getWindow().getDecorView(), R.id.tvalert).equals("No classes on this day"));
        RecyclerView list = month.findViewById(R.id.my_schedule_monthView);
        // Taps the calendar cell of the first Monday; its day number falls in 1 to 7, so it is a
        // one-digit day.
        day(month.findViewById(R.id.compactcalendar_view), monday.getDayOfMonth()).performClick();
        AppDriver.quiet();
        // The list is visible again because the tapped day has classes.
        assertEquals(View.VISIBLE, list.getVisibility());
        // Rows are headed by period, with period 1 listed before period 2.
        assertEquals(Arrays.asList("Period 1", "Period 2"), shown(list, R.id.tv_child_heading));
    }

    @Test
    public void theOwnScheduleOfASemesterLeavesOutTheOtherSemestersCourse() {
        // Opens the teacher's own schedule, switches the marking period spinner to Semester 2, and
        // checks that only the two full-year courses remain, along with their rooms.
        Activity dashboard = AppDriver.login("teacher", "teacher", "Teacher#2026");
        Schedule schedule = tile(dashboard, "Schedule", Schedule.class);
        click(schedule, R.id.tvmyschedule);
        My_Schedule mine = next(schedule, My_Schedule.class);
        Spinner terms = mine.findViewById(R.id.spcourseperiodname);
        waitFor("the marking periods", () -> terms.getCount() > 0);
        // The selection is made only after the marking periods have loaded and the screen has been
        // settled.
        settle();
        // The term is looked up by title rather than by position; if no title matches, nothing is
        // selected and the wait below fails.
        for (int i = 0; i < terms.getCount(); i++) {
            if (((Schedule_Setget_MP) terms.getItemAtPosition(i)).getTITLE().equals("Semester 2")) terms.setSelection(i);
        }
        // The wait is for exactly two rows, the number the test expects once the term filter has
        // taken effect.
        waitFor("the second semester", () -> courses(mine, R.id.my_sc_recyclerView, R.id.tv_child_heading).size() == 2);
        assertEquals(Arrays.asList("Algebra II", "Geometry"), courses(mine, R.id.my_sc_recyclerView, R.id.tv_child_heading));
        // Rooms are listed in the same order as the course headings above.
        assertEquals(Arrays.asList("101", "102"), courses(mine, R.id.my_sc_recyclerView, R.id.tv_room));
        assertEquals(Arrays.asList("Full Year", "Full Year"), courses(mine, R.id.my_sc_recyclerView, R.id.tv_fullYear));
    }
}
