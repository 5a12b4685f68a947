/*
 * Robolectric tests that log in as a teacher and open the school calendar's month view from the
 * dashboard. They check which days are marked, what a tapped day or a swiped-to month lists, and
 * the list screen opened through the sort spinner. Dates come from AppDriver.seedDay, so day
 * numbers and month distances are worked out from the returned LocalDate and never written as
 * fixed values. The helpers find day cells by their text, read the entry mark from a cell's bottom
 * drawable, and follow each touch or spinner input by idling the main looper so posted work runs
 * before the checks.
 */
package gartedor.com;

import static gartedor.com.AppDriver.click;
import static gartedor.com.AppDriver.next;
import static gartedor.com.AppDriver.waitFor;
import static gartedor.com.TeacherAttendanceTest.pickDate;
import static gartedor.com.TeacherAttendanceTest.settle;
import static gartedor.com.TeacherAttendanceTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Locale;

import gartedor.com.TeacherActivity.Teacher_school_calender_listView;
import gartedor.com.TeacherActivity.Teacher_school_calender_monthView;
import gartedor.com.monthview.CompactCalendarView;
import schoolstandin.SchoolServer;

/**
 * The teacher's school calendar by month and as a list, from the app's start against the stand-in. The
 * school's calendar holds Science Fair and Parent Conferences on Friday 2026-12-04, Winter Concert on 2026-12-17
 * and Martin Luther King Jr. Day on 2027-01-18 (seed dates, moved as the stand-in moves them); the athletics calendar
 * one game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class SchoolCalendarTest {
    /** How the calendar lists write a day's header. */
    static final DateTimeFormatter HEADER = DateTimeFormatter.ofPattern("EEEE, MMMM dd, yyyy", Locale.US);

    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        AppDriver.stop(server);
    }

    /** The day cell of the month view that shows the day number. */
    static TextView day(CompactCalendarView calendar, int number) {
        // Searches the calendar's whole view tree and fails the test, naming the day, when no
        // enabled cell shows it.
        TextView found = day((ViewGroup) calendar, String.valueOf(number));
        if (found == null) throw new AssertionError("no day " + number);
        return found;
    }

    private static TextView day(ViewGroup group, String number) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Disabled cells are skipped, so only an enabled cell showing the number can match.
            // The search is depth-first and returns the first hit.
            if (child instanceof TextView && child.isEnabled() && ((TextView) child).getText().toString().equals(number)) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = day((ViewGroup) child, number);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether the month view marks the day as one that has entries. */
    static boolean marked(CompactCalendarView calendar, int number) {
        // getCompoundDrawables returns left, top, right and bottom, so index 3 is the bottom
        // drawable. A marked day has one there.
        return day(calendar, number).getCompoundDrawables()[3] != null;
    }

    /** Swipes the month view from right to left, as a finger does to see the next month. */
    static void swipeToNextMonth(CompactCalendarView calendar) {
        long time = SystemClock.uptimeMillis();
        // The swipe runs at mid-height from 80% to 20% of the width. On a view 400 px wide that is
        // x 320 to 80, passing through 200.
        float y = calendar.getHeight() / 2f, from = calendar.getWidth() * 0.8f, to = calendar.getWidth() * 0.2f;
        // All events share one down time and are spaced 50 ms apart, making a 150 ms gesture from
        // down to up.
        calendar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, to, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, to, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The school calendar's month view, opened with the dashboard's calendar icon. */
    static <T extends Activity> T monthView(Activity dashboard, int icon, Class<T> screen) {
        click(dashboard, icon);
        T month = next(dashboard, screen);
        // settle runs after the screen opens, so its first content is in place before the caller
        // goes on.
        settle();
        return month;
    }

    /** The teacher's month view from the dashboard's footer, showing the events of the Science Fair's month. */
    private Teacher_school_calender_monthView scienceFairMonth() {
        Activity dashboard = AppDriver.login("teacher", "teacher", "Teacher#2026");
        Teacher_school_calender_monthView month = monthView(dashboard, R.id.ivcalender, Teacher_school_calender_monthView.class);
        // The picker under lncalender is set to the fair's day. Spinner position 1 is the choice
        // that the other test ties to a calendar.php request with action_type=event. The wait
        // confirms that the fair's month is listed.
        pickDate(month, R.id.lncalender, AppDriver.seedDay("2026-12-04"));
        settle();
        select(month, R.id.sp_assignment, 1);
        RecyclerView list = month.findViewById(R.id.my_schedule_monthView);
        waitFor("the month's events", () -> shown(list, R.id.tv_title).contains("Science Fair"));
        return month;
    }

    @Test
    public void theMonthMarksItsEventDaysATapListsThemAndALaterMonthLoadsItsOwn() {
        Teacher_school_calender_monthView month = scienceFairMonth();
        LocalDate fair = AppDriver.seedDay("2026-12-04"), concert = AppDriver.seedDay("2026-12-17"),
                holiday = AppDriver.seedDay("2027-01-18");
        CompactCalendarView calendar = month.findViewById(R.id.compactcalendar_view);
        RecyclerView list = month.findViewById(R.id.my_schedule_monthView);
        assertTrue(marked(calendar, fair.getDayOfMonth()));
        // the concert's day of the month is marked only where the concert falls in the fair's month
        assertEquals(YearMonth.from(concert).equals(YearMonth.from(fair)), marked(calendar, concert.getDayOfMonth()));
        assertFalse(marked(calendar, fair.minusDays(1).getDayOfMonth()));

        // Tapping the fair's cell must set tv_header to that day in HEADER form. The dd pattern
        // pads, so the 4th prints as "04".
        day(calendar, fair.getDayOfMonth()).performClick();
        String header = fair.format(HEADER);
        waitFor("the day's events", () -> ((TextView) month.findViewById(R.id.tv_header)).getText().toString().equals(header));
        settle();
        assertTrue(shown(list, R.id.tv_title).containsAll(Arrays.asList("Science Fair", "Parent Conferences")));

        // Swipes once for each month between the fair's month and the holiday's month. With the
        // holiday two months later the loop swipes twice. With zero months it does not swipe.
        for (long i = ChronoUnit.MONTHS.between(YearMonth.from(fair), YearMonth.from(holiday)); i > 0; i--) {
            swipeToNextMonth(calendar);
        }
        waitFor("the holiday's month", () -> shown(list, R.id.tv_title).contains("Martin Luther King Jr. Day"));
        // Once the view leaves the fair's month, the list must drop the fair, and the fair's day
        // number must lose its mark.
        assertFalse(shown(list, R.id.tv_title).contains("Science Fair"));
        assertTrue(marked(calendar, holiday.getDayOfMonth()));
        assertFalse(marked(calendar, fair.getDayOfMonth()));
    }

    @Test
    public void aDatePickedWithEventsChosenListsTheEvents() {
        Activity dashboard = AppDriver.login("teacher", "teacher", "Teacher#2026");
        Teacher_school_calender_monthView month = monthView(dashboard, R.id.ivcalender, Teacher_school_calender_monthView.class);
        // Here the event calendar is picked before the date, the reverse of scienceFairMonth.
        // quiet lets each step's work finish instead of waiting on the list.
        select(month, R.id.sp_assignment, 1);
        AppDriver.quiet();
        pickDate(month, R.id.lncalender, AppDriver.seedDay("2026-12-04"));
        AppDriver.quiet();
        settle();
        RecyclerView list = month.findViewById(R.id.my_schedule_monthView);
        // The last calender.php request must carry action_type=event, which shows that the spinner
        // choice reached the request.
        assertTrue(AppDriver.lastSent("calender.php").contains("action_type=event"));
        assertTrue(shown(list, R.id.tv_title).contains("Science Fair"));
    }

    @Test
    public void theListShowsTheCalendarsEventsInDateOrderAndFollowsTheChosenCalendar() {
        Teacher_school_calender_monthView month = scienceFairMonth();
        // Sort position 2 is expected to open the list screen.
        select(month, R.id.spsortby, 2);
        Teacher_school_calender_listView screen = next(month, Teacher_school_calender_listView.class);
        RecyclerView list = screen.findViewById(R.id.rv_sc_cal_list);
        waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The list spans the calendar's events across all months, sorted by date, so events before
        // and after the fair's month appear together.
        assertEquals(Arrays.asList("Labor Day", "Thanksgiving", "Thanksgiving Break", "Science Fair", "Parent Conferences",
                "Winter Concert", "Martin Luther King Jr. Day"), shown(list, R.id.tv_title));
        // The first header is the earliest event's day, in the same format as the month view's
        // tv_header.
        assertEquals(AppDriver.seedDay("2026-09-07").format(HEADER), shown(list, R.id.tv_header).get(0));

        // Choosing the second calendar must replace the list with that calendar's single game.
        select(screen, R.id.spcourseperiodname, 1);
        waitFor("the athletics calendar", () -> shown(list, R.id.tv_title).equals(Arrays.asList("Basketball Home Game")));
    }
}
