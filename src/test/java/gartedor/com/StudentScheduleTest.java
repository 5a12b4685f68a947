/*
 * Robolectric tests of the student's schedule, course requests, daily and ranged attendance, and
 * school calendar. Each test starts a SchoolServer through AppDriver, logs in, opens a dashboard
 * tile, and drives pickers and spinners with helpers borrowed from other test classes. Here, shown
 * returns the texts of a RecyclerView's rows, and listed reads a ListView's rows through its
 * adapter. The attendance test first logs in as the teacher and saves an absence on the take
 * attendance screen, and only then logs in as the student to see it, so those two steps must stay
 * in that order.
 */
package gartedor.com;

import static gartedor.com.AppDriver.click;
import static gartedor.com.AppDriver.next;
import static gartedor.com.AppDriver.waitFor;
import static gartedor.com.ParentScheduleTest.withText;
import static gartedor.com.SchoolCalendarTest.marked;
import static gartedor.com.SchoolCalendarTest.monthView;
import static gartedor.com.SchoolCalendarTest.select;
import static gartedor.com.TeacherAttendanceTest.pickDate;
import static gartedor.com.TeacherAttendanceTest.row;
import static gartedor.com.TeacherAttendanceTest.settle;
import static gartedor.com.TeacherAttendanceTest.shown;
import static gartedor.com.TeacherAttendanceTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import gartedor.com.Model.Attendance_Code_SetGet;
import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.StudentActivity.Student_Add_Request;
import gartedor.com.StudentActivity.Student_Attendance_Custom_Date;
import gartedor.com.StudentActivity.Student_Attendance_Daily;
import gartedor.com.StudentActivity.Student_Request;
import gartedor.com.StudentActivity.Student_Request_Popup;
import gartedor.com.StudentActivity.Student_Schedule;
import gartedor.com.StudentActivity.Student_Schedule_Dayview;
import gartedor.com.StudentActivity.Student_Schedule_Weekview;
import gartedor.com.StudentActivity.Student_school_calender_monthView;
import gartedor.com.TeacherActivity.Take_Attendance;
import gartedor.com.monthview.CompactCalendarView;
import schoolstandin.SchoolServer;

/**
 * The student's schedule, course requests, attendance and school calendar, from the app's start against
 * the stand-in. John (101) takes Algebra II (Monday to Friday), Geometry (Monday, Wednesday, Friday) and, in the
 * first semester, Biology (Tuesday, Thursday); he has requested Geometry for next year.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class StudentScheduleTest {
    /**
     * Set anew by each setup, so each test starts from the seeded data.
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

    private static Activity john() {
        // Logs in as the seeded student and returns his dashboard.
        return AppDriver.login("student", "john", "John#2026");
    }

    /** The teacher marks John absent in Geometry on Wednesday 2026-09-09 and saves it, on the take attendance screen. */
    static void teacherMarksJohnAbsentInGeometry() {
        // The teacher's session comes first, and the attendance it saves is what the student's
        // screens show later.
        Activity dashboard = AppDriver.login("teacher", "teacher", "Teacher#2026");
        Take_Attendance screen = tile(dashboard, "Attendance", Take_Attendance.class);
        Spinner courses = screen.findViewById(R.id.spcourse_sa);
        // The wait asks for more than one entry, so loaded courses are present before the search
        // by title.
        waitFor("the teacher's courses", () -> courses.getCount() > 1);
        AppDriver.quiet();
        settle();
        // Every entry is checked and there is no break, so the last one titled Geometry is
        // selected; if none matches, the selection stays and the wait on AppData.cpv_id below does
        // not end.
        for (int i = 0; i < courses.getCount(); i++) {
            if (((Slider_SetGet) courses.getItemAtPosition(i)).getCourselist_title().equals("Geometry")) courses.setSelection(i);
        }
        // The app keeps the chosen course period in the static AppData.cpv_id, so waiting for it
        // confirms the selection took effect before a date is picked.
        waitFor("Geometry's course period", () -> "2".equals(AppData.cpv_id));
        AppDriver.quiet();
        pickDate(screen, R.id.lncalender, AppDriver.seedDay("2026-09-09"));
        AppDriver.quiet(); // the picked day's list, not an earlier day's with the same students
        // Mary (102) takes Geometry only, so her row tells Geometry's students from those shown before.
        waitFor("the students of Geometry", () -> row(screen, R.id.tvstudentid, "102") != null);
        settle();
        // The row for student 101 holds his attendance code spinner.
        Spinner codes = row(screen, R.id.tvstudentid, "101").findViewById(R.id.spattendancespinner);
        for (int i = 0; i < codes.getCount(); i++) {
            // The last entry titled Absent is chosen, and the spinner reports the selection
            // through a message posted to the main looper.
            if (((Attendance_Code_SetGet) codes.getItemAtPosition(i)).getTITLE().equals("Absent")) codes.setSelection(i);
        }
        // Idling the main looper runs the pending selection callback, so the chosen code is
        // recorded before the save click.
        shadowOf(Looper.getMainLooper()).idle();
        click(screen, R.id.btntakeattendancesave);
        // Robolectric's ShadowToast records the toasts shown, so the wait checks that the success
        // message appeared.
        waitFor("the save", () -> ShadowToast.showedToast("Attendance has been taken successfully"));
    }

    /** What view `id` of each row of a ListView shows. */
    static List<String> listed(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // A null adapter gives an empty list, and getView with a null convertView builds a fresh
        // row for each position, so rows that are off screen are read too.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** John's week schedule, from the Schedule tile. */
    private static Student_Schedule_Weekview johnsWeek() {
        Student_Schedule schedule = tile(john(), "Schedule", Student_Schedule.class);
        // The My schedule item opens the week view first.
        click(schedule, R.id.rl_my_schedule);
        Student_Schedule_Weekview week = next(schedule, Student_Schedule_Weekview.class);
        settle();
        return week;
    }

    @Test
    public void theDayViewShowsTheClassesThatMeetThatDay() {
        Student_Schedule_Weekview week = johnsWeek();
        // Position 2 of the view type spinner switches to the day view.
        select(week, R.id.sp_viewType, 2);
        Student_Schedule_Dayview day = next(week, Student_Schedule_Dayview.class);
        RecyclerView list = day.findViewById(R.id.rv_schedule_dayview);
        settle();

        pickDate(day, R.id.tv_date_duration, AppDriver.seedDay("2026-12-08"));
        // The picked Tuesday lists Algebra II and Biology, and the next day, a Wednesday, lists
        // Algebra II and Geometry.
        waitFor("Tuesday's classes", () -> shown(list, R.id.tv_period).equals(Arrays.asList("Algebra II", "Biology")));
        pickDate(day, R.id.tv_date_duration, AppDriver.seedDay("2026-12-09"));
        waitFor("Wednesday's classes", () -> shown(list, R.id.tv_period).equals(Arrays.asList("Algebra II", "Geometry")));
        // The headings follow the classes in the same order, Period 1 and then Period 2.
        assertEquals(Arrays.asList("Period 1", "Period 2"), shown(list, R.id.tv_child_heading));
    }

    @Test
    public void aPickedDaysWeekShowsTheClassesOfTheWeekItsLabelNames() {
        Student_Schedule_Weekview week = johnsWeek();
        // Biology (Tuesday, Thursday) ends with Semester 1 on Friday 2027-01-15; Algebra II goes on.
        LocalDate picked = AppDriver.seedDay("2027-01-23"), sunday = picked.minusDays(6);
        // The picked day is a Saturday, since its Sunday is six days back, so the label runs from
        // that Sunday to the picked day in dd MMM yyyy form.
        pickDate(week, R.id.tv_date_duration, picked);
        AppDriver.quiet();
        DateTimeFormatter label = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);
        assertEquals(sunday.format(label) + " - " + sunday.plusDays(6).format(label),
                ((TextView) week.findViewById(R.id.tv_date_duration)).getText().toString());
        View grid = week.findViewById(R.id.ln_scroll);
        // The Tuesday cell holds Algebra II, and no view in the grid shows Biology.
        assertEquals("Algebra II", ((TextView) grid.findViewById(R.id.tv_tue)).getText().toString());
        assertNull(withText(grid, "Biology"));
    }

    /** A December day of the week that holds 1 January shows that week, not week 1 of its own year. */
    @Test
    public void aDayOfTheWeekHoldingNewYearsDayShowsThatWeek() {
        Student_Schedule_Weekview week = johnsWeek();
        // The date is fixed rather than taken from seedDay, and its Sunday-to-Saturday week
        // crosses into the next year.
        pickDate(week, R.id.tv_date_duration, LocalDate.of(2026, 12, 29));
        assertEquals("27 Dec 2026 - 02 Jan 2027", ((TextView) week.findViewById(R.id.tv_date_duration)).getText().toString());
        // The schedule request sends that same Sunday and Saturday in ISO form as week_start and
        // week_end.
        assertTrue(AppDriver.lastSent("stu_view_schedule").contains("week_start=2026-12-27&week_end=2027-01-02"));
    }

    @Test
    public void anAddedRequestIsListedAndADeletedOneIsGone() {
        Student_Schedule schedule = tile(john(), "Schedule", Student_Schedule.class);
        click(schedule, R.id.rl_my_requests);
        Student_Request requests = next(schedule, Student_Request.class);
        RecyclerView list = requests.findViewById(R.id.rcl_myrequest);
        // One seeded request is listed before anything is added.
        waitFor("the requests", () -> shown(list, R.id.tv_header).equals(Arrays.asList("Geometry")));

        click(requests, R.id.ln_plus);
        Student_Add_Request add = next(requests, Student_Add_Request.class);
        Spinner subjects = add.findViewById(R.id.sp_subject), courses = add.findViewById(R.id.sp_course);
        // Each spinner fills after the choice above it: four subjects, then two courses once
        // position 2 is chosen, then two teachers once course 1 is chosen; settle runs between the
        // steps.
        waitFor("the subjects", () -> subjects.getCount() == 4);
        settle();
        select(add, R.id.sp_subject, 2);
        waitFor("the science courses", () -> courses.getCount() == 2);
        settle();
        select(add, R.id.sp_course, 1);
        waitFor("Biology's teachers", () -> ((Spinner) add.findViewById(R.id.sp_teacher)).getCount() == 2);
        settle();
        // Adding returns to a reloaded request list that holds both courses, in order.
        click(add, R.id.bt_addreq);
        Student_Request after = next(add, Student_Request.class);
        RecyclerView afterList = after.findViewById(R.id.rcl_myrequest);
        waitFor("the new request", () -> shown(afterList, R.id.tv_header).equals(Arrays.asList("Geometry", "Biology")));

        // A long press on the new row opens the popup with the delete choice.
        row(after, R.id.tv_header, "Biology").performLongClick();
        Student_Request_Popup popup = next(after, Student_Request_Popup.class);
        click(popup, R.id.tv_assignmentlist_delete);
        Student_Request last = next(popup, Student_Request.class);
        RecyclerView lastList = last.findViewById(R.id.rcl_myrequest);
        // The reopened list's adapter is set once loading ends, and only then is the single
        // remaining request read.
        waitFor("the list without it", () -> lastList.getAdapter() != null);
        assertEquals(Arrays.asList("Geometry"), shown(lastList, R.id.tv_header));
    }

    @Test
    public void anAbsenceTheTeacherSavedShowsOnItsDayAndInARangeThatHoldsIt() {
        // The absence is saved before the student logs in, so the student's screens load it when
        // they open.
        teacherMarksJohnAbsentInGeometry();
        Student_Attendance_Daily daily = tile(john(), "Attendance", Student_Attendance_Daily.class);
        ListView periods = daily.findViewById(R.id.lv_student_attendance_daily);
        settle();
        pickDate(daily, R.id.lncalender, AppDriver.seedDay("2026-09-09"));
        // The unmarked period shows a dash, and the absent Geometry period shows an A.
        waitFor("Wednesday's attendance", () -> listed(periods, R.id.tv_PresentAbsent).equals(Arrays.asList("-", "A")));
        assertEquals(Arrays.asList("Algebra II - Period 1 - Anna Smith", "Geometry - Period 2 - Anna Smith"),
                listed(periods, R.id.tv_course_period));

        // Position 2 of the sort spinner opens the custom date range screen.
        select(daily, R.id.spsortby, 2);
        Student_Attendance_Custom_Date range = next(daily, Student_Attendance_Custom_Date.class);
        View table = range.findViewById(R.id.ln_column);
        settle();
        // The end date is picked before the start date, and each pick is followed by settle.
        pickDate(range, R.id.ivcalender_customenddate, AppDriver.seedDay("2026-09-30"));
        settle();
        pickDate(range, R.id.ivcalender_customstartdate, AppDriver.seedDay("2026-09-01"));
        String absent = AppDriver.seedDay("2026-09-09").toString();
        waitFor("the range's days", () -> withText(table, absent) != null);
        // The date's text view sits in its day's row, so its parent holds that day's period marks
        // and its present count.
        View day = (View) withText(table, absent).getParent();
        // Child 1 of the period strip holds the absent mark, and the present column reads None for
        // that day.
        assertEquals("A", ((TextView) ((ViewGroup) day.findViewById(R.id.ln_period)).getChildAt(1)).getText().toString());
        assertEquals("None", ((TextView) day.findViewById(R.id.tv_present)).getText().toString());

        // Ending the range the day before the absence leaves it outside the range, so the alert
        // becomes visible and the date is gone from the table.
        pickDate(range, R.id.ivcalender_customenddate, AppDriver.seedDay("2026-09-08"));
        TextView alert = range.findViewById(R.id.tvalert);
        waitFor("the range without it", () -> alert.getVisibility() == View.VISIBLE);
        assertNull(withText(table, absent));
    }

    /** The school calendar's month view, from John's dashboard. */
    private static Student_school_calender_monthView johnsCalendar() {
        // Logs in, then opens the month view through the dashboard's calendar icon.
        return monthView(john(), R.id.ivstudentcalender, Student_school_calender_monthView.class);
    }

    @Test
    public void theCalendarMarksTheDaysOfTheSeedEvents() {
        Student_school_calender_monthView month = johnsCalendar();
        LocalDate thanksgiving = AppDriver.seedDay("2026-11-26"), breakDay = AppDriver.seedDay("2026-11-27");
        // Picking the day moves the calendar to that day's month.
        pickDate(month, R.id.lncalender, thanksgiving);
        CompactCalendarView calendar = month.findViewById(R.id.compactcalendar_view);
        waitFor("Thanksgiving's month", () -> marked(calendar, thanksgiving.getDayOfMonth()));
        // the break's day of the month is marked only where the break falls in Thanksgiving's month
        assertEquals(YearMonth.from(breakDay).equals(YearMonth.from(thanksgiving)), marked(calendar, breakDay.getDayOfMonth()));
        // The day before Thanksgiving has no event, so it is not marked.
        assertFalse(marked(calendar, thanksgiving.minusDays(1).getDayOfMonth()));
        // The event's title is also listed in the schedule area below the calendar.
        assertTrue(withText(month.findViewById(R.id.ll_schedule), "Thanksgiving") != null);
    }

    @Test
    public void theAssignmentsShownAfterAPickedDayAreThoseOfItsMonth() {
        Student_school_calender_monthView month = johnsCalendar();
        LocalDate due = AppDriver.seedDay("2026-09-08"); // Linear Equations, Algebra II
        pickDate(month, R.id.lncalender, due);
        AppDriver.quiet();
        // Position 1 of the assignment spinner lists the assignments of the picked day's month, so
        // the seeded assignment due that month appears.
        select(month, R.id.sp_assignment, 1);
        waitFor("the month's assignments", () -> withText(month.findViewById(R.id.ll_schedule), "Linear Equations") != null);
    }
}
