/*
 * Runs the parent's schedule, course request, attendance and school calendar screens from login,
 * with a SchoolServer started before each test and stopped after it. Most steps go through helpers
 * shared with SchoolCalendarTest, StudentScheduleTest and TeacherAttendanceTest: tile opens a
 * dashboard tile, pickDate sets a date field, select chooses a spinner position and shown or
 * listed read the texts of a list. clickText and withText find a view by its text, for buttons
 * that the tests reach by label. Several tests hold back the answer to one request through
 * AppDriver.slowLine and check that the screen still ends on the date that was picked last.
 */
package gartedor.com;

import static gartedor.com.AppDriver.click;
import static gartedor.com.AppDriver.next;
import static gartedor.com.AppDriver.toast;
import static gartedor.com.AppDriver.waitFor;
import static gartedor.com.SchoolCalendarTest.HEADER;
import static gartedor.com.SchoolCalendarTest.marked;
import static gartedor.com.SchoolCalendarTest.monthView;
import static gartedor.com.SchoolCalendarTest.select;
import static gartedor.com.StudentScheduleTest.listed;
import static gartedor.com.StudentScheduleTest.teacherMarksJohnAbsentInGeometry;
import static gartedor.com.TeacherAttendanceTest.pickDate;
import static gartedor.com.TeacherAttendanceTest.settle;
import static gartedor.com.TeacherAttendanceTest.shown;
import static gartedor.com.TeacherAttendanceTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Arrays;

import gartedor.com.Model.Slider_SetGet;
import gartedor.com.ParentActivity.Parent_Add_Request;
import gartedor.com.ParentActivity.Parent_Attendance_Daily;
import gartedor.com.ParentActivity.Parent_Attendance_weekly;
import gartedor.com.ParentActivity.Parent_Schedule;
import gartedor.com.ParentActivity.Parent_Schedule_Dayview;
import gartedor.com.ParentActivity.Parent_Schedule_Monthview;
import gartedor.com.ParentActivity.Parent_Schedule_week;
import gartedor.com.ParentActivity.Parent_Student_Request;
import gartedor.com.ParentActivity.Parent_school_calender_monthView;
import gartedor.com.ParentActivity.Parent_school_calender_weekView;
import gartedor.com.monthview.CompactCalendarView;
import schoolstandin.SchoolServer;

/**
 * A parent's view of the chosen child's schedule, course requests, attendance and school calendar, from
 * the app's start against the stand-in. Linda is the parent of John (101), who takes Algebra II, Geometry and
 * Biology, and of Mary (102), who takes Geometry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class ParentScheduleTest {
    /**
     * The server for the running test.
     */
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
     * Every call logs in again from the app's start, so each test begins at a fresh dashboard.
     */
    private static Activity linda() {
        return AppDriver.login("parent", "linda", "Linda#2026");
    }

    /** Taps the view that shows the text, or the first clickable view around it. */
    static void clickText(Activity screen, String text) {
        // If no view shows the text, withText returns null and the loop below throws a
        // NullPointerException.
        View view = withText(screen.getWindow().getDecorView(), text);
        while (!view.isClickable()) view = (View) view.getParent();
        // The click goes to the nearest clickable ancestor, since a label inside a clickable
        // layout does not handle the click itself.
        view.performClick();
        // settle lets the screen that the click opens, and its answers, come before the caller
        // goes on.
        settle();
    }

    /** The view that shows the text, anywhere under view, or null. */
    static View withText(View view, String text) {
        // Checks the view itself before its children and returns the first match in child order,
        // so the match that comes first in that order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The chosen child's week schedule, from the Schedule tile. */
    private static Parent_Schedule_week lindasWeek() {
        Parent_Schedule schedule = tile(linda(), "Schedule", Parent_Schedule.class);
        // "My Schedule" is tapped by its label, so clickText climbs from the label to the
        // clickable layout that holds it.
        clickText(schedule, "My Schedule");
        Parent_Schedule_week week = next(schedule, Parent_Schedule_week.class);
        settle();
        return week;
    }

    @Test
    public void theDayViewShowsTheChosenChildsClassesAndFollowsAnotherChoice() {
        Parent_Schedule_week week = lindasWeek();
        // Position 2 of the view-type spinner switches the week screen to the day view.
        select(week, R.id.sp_viewType, 2);
        Parent_Schedule_Dayview day = next(week, Parent_Schedule_Dayview.class);
        RecyclerView list = day.findViewById(R.id.rv_schedule_dayview);
        settle();

        // Picks the seed Wednesday; the default child, 101, has two classes that day.
        pickDate(day, R.id.tv_date_duration, AppDriver.seedDay("2026-12-09"));
        // The periods are compared in order, so they must show Algebra II first and Geometry
        // second.
        waitFor("John's Wednesday", () -> shown(list, R.id.tv_period).equals(Arrays.asList("Algebra II", "Geometry")));
        Spinner children = day.findViewById(R.id.spstudentlist);
        // Finds child 102 by student id rather than by position, then selects that position on the
        // day view's own child spinner.
        for (int i = 0; i < children.getCount(); i++) {
            if (((Slider_SetGet) children.getItemAtPosition(i)).getStudent_list_id().equals("102")) select(day, R.id.spstudentlist, i);
        }
        // After the switch, the same list must show child 102's one class for the same day.
        waitFor("Mary's Wednesday", () -> shown(list, R.id.tv_period).equals(Arrays.asList("Geometry")));
    }

    /** A December day of the week that holds 1 January shows that week, not week 1 of its own year. */
    @Test
    public void aDayOfTheWeekHoldingNewYearsDayShowsThatWeek() {
        Parent_Schedule_week week = lindasWeek();
        // Picks a fixed late-December day whose Sunday-to-Saturday week runs into January.
        pickDate(week, R.id.tv_date_duration, LocalDate.of(2026, 12, 29));
        // The week starts on the Sunday two days before the picked day and ends on the Saturday
        // four days after it, so the header spans both years.
        assertEquals("27 Dec 2026 - 02 Jan 2027", ((TextView) week.findViewById(R.id.tv_date_duration)).getText().toString());
        // The request that the screen sent for the schedule must carry the same week bounds as the
        // header.
        assertTrue(AppDriver.lastSent("parent_view_schedule").contains("week_start=2026-12-27&week_end=2027-01-02"));
    }

    @Test
    public void theMonthViewOpensOnTheCurrentMarkingPeriod() {
        Parent_Schedule_week week = lindasWeek();
        // Position 1 of the view-type spinner opens the month view.
        select(week, R.id.sp_viewType, 1);
        Parent_Schedule_Monthview month = next(week, Parent_Schedule_Monthview.class);
        Spinner periods = month.findViewById(R.id.spcourseperiodname);
        waitFor("the marking periods", () -> periods.getCount() > 0);
        settle();
        // The spinner must open on the marking period the app treats as current, which is "Quarter
        // 2" here.
        assertEquals("Quarter 2", ((Slider_SetGet) periods.getSelectedItem()).getMarkingperiodlist_title());
    }

    @Test
    public void aRequestAddedForTheChildIsListed() {
        Parent_Schedule schedule = tile(linda(), "Schedule", Parent_Schedule.class);
        // "My Requests" is tapped by its label.
        clickText(schedule, "My Requests");
        Parent_Student_Request requests = next(schedule, Parent_Student_Request.class);
        RecyclerView list = requests.findViewById(R.id.rcl_myrequest);
        // Child 101 starts with one request, for Geometry.
        waitFor("John's requests", () -> shown(list, R.id.tv_header).equals(Arrays.asList("Geometry")));

        clickText(requests, "Add");
        Parent_Add_Request add = next(requests, Parent_Add_Request.class);
        Spinner subjects = add.findViewById(R.id.sp_subject), courses = add.findViewById(R.id.sp_course);
        // Each spinner fills in turn: four subjects, then the courses of the chosen subject, then
        // that course's teachers. Each wait is followed by settle, so the next choice is made only
        // after the answers due so far have arrived.
        waitFor("the subjects", () -> subjects.getCount() == 4);
        settle();
        // Position 2 of the subjects is the one whose course list holds two entries.
        select(add, R.id.sp_subject, 2);
        waitFor("the science courses", () -> courses.getCount() == 2);
        settle();
        // Position 1 of the courses is Biology, and the wait that follows expects its two
        // teachers.
        select(add, R.id.sp_course, 1);
        waitFor("Biology's teachers", () -> ((Spinner) add.findViewById(R.id.sp_teacher)).getCount() == 2);
        settle();
        // Adding returns to the request list, which must now hold Geometry and then the new
        // Biology request.
        click(add, R.id.bt_addreq);
        Parent_Student_Request after = next(add, Parent_Student_Request.class);
        RecyclerView afterList = after.findViewById(R.id.rcl_myrequest);
        waitFor("the new request", () -> shown(afterList, R.id.tv_header).equals(Arrays.asList("Geometry", "Biology")));
    }

    @Test
    public void anAbsenceTheTeacherSavedShowsInTheChildsWeek() {
        // The teacher's side saves the absence first, through the StudentScheduleTest helper,
        // before the parent logs in.
        teacherMarksJohnAbsentInGeometry();
        Parent_Attendance_Daily daily = tile(linda(), "Attendance", Parent_Attendance_Daily.class);
        settle();
        // Position 1 of the sort spinner switches the daily attendance screen to the weekly one.
        select(daily, R.id.spsortby, 1);
        Parent_Attendance_weekly week = next(daily, Parent_Attendance_weekly.class);
        settle();
        // a step on the way to that week answers last
        AppDriver.slowLine(url -> url.contains("start_date=" + AppDriver.seedDay("2026-09-21")));
        pickDate(week, R.id.lncalender, AppDriver.seedDay("2026-09-09"));
        settle();
        GridView days = week.findViewById(R.id.calendar_days);
        // The grid's first cell shows the Monday of the picked week, compared as its day of the
        // month in text form.
        String monday = String.valueOf(AppDriver.seedDay("2026-09-07").getDayOfMonth());
        waitFor("the week of Monday " + monday, () -> ((TextView) days.getChildAt(0).findViewById(R.id.tv_number)).getText().toString().equals(monday));
        AppDriver.quiet();
        // Cell 2 is Wednesday in a grid that starts on Monday; "A" is the absence badge.
        waitFor("Wednesday's badge", () -> ((TextView) days.getChildAt(2).findViewById(R.id.tv_present_absent)).getText().toString().equals("A"));
        settle();
        // Clicking the cell opens that day's per-period attendance in the list below the grid.
        days.performItemClick(days.getChildAt(2), 2, 0);
        ListView periods = week.findViewById(R.id.lv_student_attendance_weekView);
        // Algebra II has no mark ("-") and Geometry shows "A", in period order.
        waitFor("Wednesday's attendance", () -> listed(periods, R.id.tv_PresentAbsent).equals(Arrays.asList("-", "A")));
        assertEquals(Arrays.asList("Algebra II - Period 1 - Anna Smith", "Geometry - Period 2 - Anna Smith"),
                listed(periods, R.id.tv_course_period));
    }

    private static Parent_school_calender_monthView calendar() {
        // The school calendar is opened through the calendar icon on the dashboard, with
        // SchoolCalendarTest's monthView helper.
        return monthView(linda(), R.id.ivstudentcalender, Parent_school_calender_monthView.class);
    }

    @Test
    public void theCalendarMarksTheDaysOfTheSeedEvents() {
        Parent_school_calender_monthView month = calendar();
        LocalDate fair = AppDriver.seedDay("2026-12-04"), concert = AppDriver.seedDay("2026-12-17");
        pickDate(month, R.id.lncalender, fair);
        CompactCalendarView calendar = month.findViewById(R.id.compactcalendar_view);
        // The fair's day being marked shows that the events of its month have been loaded.
        waitFor("the Science Fair's month", () -> marked(calendar, fair.getDayOfMonth()));
        // the concert's day of the month is marked only where the concert falls in the fair's month
        assertEquals(YearMonth.from(concert).equals(YearMonth.from(fair)), marked(calendar, concert.getDayOfMonth()));
        // the athletics calendar's game, a week after the fair, is not on the school's calendar
        assertFalse(marked(calendar, AppDriver.seedDay("2026-12-11").getDayOfMonth()));
    }

    @Test
    public void aDayPickedWhileAssignmentsAreShownListsItsMonthsAssignmentsAndLaterLoadsKeepThatMonth() {
        Parent_school_calender_monthView month = calendar();
        // Position 1 of the assignment spinner shows assignments in the month view.
        select(month, R.id.sp_assignment, 1);
        AppDriver.quiet();
        LocalDate due = AppDriver.seedDay("2026-09-08"); // Linear Equations, John's Algebra II
        pickDate(month, R.id.lncalender, due);
        View list = month.findViewById(R.id.ll_schedule);
        // Searches the schedule area under the calendar for the assignment title, which appears
        // once the picked month's assignments have loaded.
        waitFor("the month's assignments", () -> withText(list, "Linear Equations") != null);
        AppDriver.quiet();
        // The toast text doubles as the failure message, so a toast starting with "Error" is
        // reported as it was shown.
        assertFalse(toast(), toast().startsWith("Error"));

        // Position 2 shows both events and assignments; the picked month's assignment must still
        // be listed, so this load keeps the picked month.
        select(month, R.id.sp_assignment, 2);
        waitFor("the month's events and assignments", () -> withText(list, "Linear Equations") != null);
    }

    @Test
    public void aPickedWeekShowsItsOwnEventsThoughAnEarlierStepAnswersLast() {
        Parent_school_calender_monthView month = calendar();
        // Position 1 of the sort spinner switches the calendar to the week view.
        select(month, R.id.spsortby, 1);
        Parent_school_calender_weekView week = next(month, Parent_school_calender_weekView.class);
        AppDriver.quiet();
        LocalDate thanksgiving = AppDriver.seedDay("2026-11-26");
        // the step before Thanksgiving's week, that of Science Fair, answers last
        AppDriver.slowLine(url -> url.contains("date=" + thanksgiving.with(DayOfWeek.MONDAY).plusWeeks(1) + "&"));
        pickDate(week, R.id.lncalender, thanksgiving);
        AppDriver.quiet();
        // The list must hold only the headers of Thanksgiving and the day after, formatted with
        // SchoolCalendarTest.HEADER, so nothing from the later week whose answer came last is
        // shown.
        assertEquals(Arrays.asList(thanksgiving.format(HEADER), thanksgiving.plusDays(1).format(HEADER)),
                shown(week.findViewById(R.id.rv_sc_cal_list), R.id.tv_header_name));
    }
}
