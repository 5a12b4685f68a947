/*
 * Covers the teacher's attendance screens end to end under Robolectric, against a SchoolServer
 * started before each test, with a seeded Monday and Wednesday. takeAttendance opens the
 * Attendance tile, chooses Geometry in the course spinner, picks a day and waits for three student
 * rows. code and mark then read and set a row's attendance spinner, finding the row by student id.
 * The missing-attendance list is read through shown, which binds every adapter position into a new
 * holder so rows off the screen count too. AppDriver.quiet and settle are called between steps so
 * asynchronous answers land before the next action.
 */
package gartedor.com;

import static gartedor.com.AppDriver.click;
import static gartedor.com.AppDriver.next;
import static gartedor.com.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gartedor.com.Model.Attendance_Code_SetGet;
import gartedor.com.Model.Slider_SetGet;
import gartedor.com.TeacherActivity.Missing_Attendance;
import gartedor.com.TeacherActivity.Missing_Attendance_Category;
import gartedor.com.TeacherActivity.Take_Attendance;
import schoolstandin.SchoolServer;

/**
 * The teacher takes attendance and sees what is missing, from the app's start against the stand-in.
 * Geometry (cpv 2) meets on Mondays, Wednesdays and Fridays; John (101), Mary (102) and Samuel (103) take it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class TeacherAttendanceTest {
    private SchoolServer server;
    /**
     * Kept as ISO text from the seeded LocalDate, the same form compared with the missing list's
     * tvdate column and the server's school_date.
     */
    private String monday, wednesday;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
        monday = AppDriver.seedDay("2026-09-07").toString();
        wednesday = AppDriver.seedDay("2026-09-09").toString();
    }

    @After
    public void stopServer() {
        AppDriver.stop(server);
    }

    // ---- helpers, also used by the schedule and course manager tests ----

    /** The row of a list on the screen whose view `id` shows `text`, or null. */
    static View row(Activity screen, int id, String text) {
        return row(screen.getWindow().getDecorView(), id, text);
    }

    /**
     * Depth-first search. In a RecyclerView only attached rows are checked, so rows off the screen
     * are not found. Other groups are descended into, and the first match in tree order is
     * returned.
     */
    private static View row(View view, int id, String text) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView shown = list.getChildAt(i).findViewById(id);
                if (shown != null && shown.getText().toString().equals(text)) return list.getChildAt(i);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** What view `id` of each row of the list shows, rows off the screen included. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> shown(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // A list without an adapter gives an empty result instead of failing.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each position gets a new holder bound through the adapter directly, bypassing
            // layout. Every item is read even when only some rows are attached, and the list's own
            // attached views are left untouched.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(text(holder.itemView, id));
        }
        return texts;
    }

    /** Taps a row of the list, also where it is off the screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void clickRow(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Unlike shown, this has no check for a missing adapter. The click runs whatever listener
        // the adapter's binding sets on the row view.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    /** Runs the main looper for a while, so that what the screen does by itself after an answer has run. */
    static void settle() {
        // Busy-idles the main looper for a fixed 1.5 seconds of wall time. What is posted later
        // than that is not run.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Picks the date in the date picker that a click on `id` opens. */
    static void pickDate(Activity screen, int id, LocalDate day) {
        click(screen, id);
        // Takes the most recently shown dialog, so the click must open a DatePickerDialog and
        // nothing else may be shown after it.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based while LocalDate's are one-based. A September date
        // (month 9) is therefore set as 8.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the screen's date-set listener, and what it posts, before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a tile of the teacher's dashboard. */
    static <T extends Activity> T tile(Activity dashboard, String title, Class<T> screen) {
        // Waits for the dashboard to lay out the tile, taps it and returns the activity that tap
        // started, cast to the expected screen class.
        waitFor("the " + title + " tile", () -> row(dashboard, R.id.tvname, title) != null);
        row(dashboard, R.id.tvname, title).performClick();
        return next(dashboard, screen);
    }

    // ---- the jobs ----

    /** Opens Take_Attendance from the dashboard for Geometry, chosen in the drawer, on the given day. */
    private static Take_Attendance takeAttendance(Activity dashboard, String day) {
        Take_Attendance screen = tile(dashboard, "Attendance", Take_Attendance.class);
        Spinner courses = screen.findViewById(R.id.spcourse_sa);
        // More than one entry is required, so a spinner that holds only a single item is not taken
        // as loaded.
        waitFor("the teacher's courses", () -> courses.getCount() > 1);
        // Lets the loads started by the spinner's first automatic selection finish, so they cannot
        // land after Geometry is chosen.
        AppDriver.quiet();
        settle();
        // Matches by title, not by position, so course order does not matter. If no title matches,
        // nothing is selected and the wait below times out.
        for (int i = 0; i < courses.getCount(); i++) {
            if (((Slider_SetGet) courses.getItemAtPosition(i)).getCourselist_title().equals("Geometry")) {
                courses.setSelection(i);
            }
        }
        // The screen records the chosen course period in the shared static AppData.cpv_id.
        // Geometry is course period 2, so this confirms the selection took effect.
        waitFor("Geometry's course period", () -> "2".equals(gartedor.com.Other.AppData.cpv_id));
        AppDriver.quiet();
        pickDate(screen, R.id.lncalender, LocalDate.parse(day));
        AppDriver.quiet(); // the picked day's list, not an earlier day's with the same students
        // Three attached rows is the count of Geometry's students. Reaching it means the list for
        // the picked day is shown.
        waitFor("the students of Geometry", () -> ((RecyclerView) screen.findViewById(R.id.rvmissing_attendance_category)).getChildCount() == 3);
        return screen;
    }

    private static String code(Activity screen, String studentId) {
        // The spinner is taken from inside the row that shows this student id, so that row must be
        // attached on screen.
        Spinner codes = row(screen, R.id.tvstudentid, studentId).findViewById(R.id.spattendancespinner);
        return ((Attendance_Code_SetGet) codes.getSelectedItem()).getTITLE();
    }

    private static void mark(Activity screen, String studentId, String title) {
        Spinner codes = row(screen, R.id.tvstudentid, studentId).findViewById(R.id.spattendancespinner);
        // Scans every code, so the last position with a matching title is selected. An unknown
        // title leaves the selection as it was.
        for (int i = 0; i < codes.getCount(); i++) {
            if (((Attendance_Code_SetGet) codes.getItemAtPosition(i)).getTITLE().equals(title)) codes.setSelection(i);
        }
        // Idling runs the spinner's selection listener, so the screen has the change before the
        // next step reads or saves it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Missing_Attendance missing(Activity dashboard) {
        click(dashboard, R.id.lnmissingattendance);
        Missing_Attendance screen = next(dashboard, Missing_Attendance.class);
        // Waits for the adapter rather than for rows, since the list may have items that are not
        // attached.
        waitFor("the missing attendance", () -> ((RecyclerView) screen.findViewById(R.id.my_recycler_view)).getAdapter() != null);
        return screen;
    }

    /** The dates of Geometry (cpv 2) in the missing attendance list. */
    private static List<String> geometryDates(Missing_Attendance screen) {
        RecyclerView list = screen.findViewById(R.id.my_recycler_view);
        // Both columns are read from the same adapter positions, so index i of dates and cpvs
        // describes one row. Only rows with course period 2 are kept.
        List<String> dates = shown(list, R.id.tvdate), cpvs = shown(list, R.id.tvcpvid), geometry = new ArrayList<>();
        for (int i = 0; i < dates.size(); i++) {
            if (cpvs.get(i).equals("2")) geometry.add(dates.get(i));
        }
        return geometry;
    }

    @Test
    public void theDefaultPhotosThatTheListsNameByNumberAreThePlaceholders() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // These literal resource ids are tied to the named drawable entries, so a change in
        // resource ids shows up here.
        assertEquals("male_images", resources.getResourceEntryName(2131165364));
        assertEquals("female_images", resources.getResourceEntryName(2131165346));
        assertEquals("maleorfemale_images", resources.getResourceEntryName(2131165284));
    }

    @Test
    public void savedCodesShowAgainAndTheDayLeavesTheMissingList() {
        Activity dashboard = AppDriver.login("teacher", "teacher", "Teacher#2026");
        Take_Attendance screen = takeAttendance(dashboard, monday);
        // Before anything is saved, an unmarked student shows Present.
        assertEquals("Present", code(screen, "102"));
        mark(screen, "101", "Absent");
        mark(screen, "103", "Absent");
        click(screen, R.id.btntakeattendancesave);
        // The success toast is the signal that the save's answer has come back.
        waitFor("the save", () -> ShadowToast.showedToast("Attendance has been taken successfully"));

        // Reopening the same day loads it from the server again, so the check reads saved codes
        // rather than what the earlier screen held.
        Take_Attendance again = takeAttendance(dashboard, monday);
        assertEquals("Absent", code(again, "101"));
        assertEquals("Present", code(again, "102"));
        assertEquals("Absent", code(again, "103"));

        List<String> missing = geometryDates(missing(dashboard));
        // Only the saved day leaves the missing list. Wednesday, another Geometry meeting day, is
        // still missing.
        assertFalse(missing.contains(monday));
        assertTrue(missing.contains(wednesday));
    }

    @Test
    public void aCodeChangedAndChangedBackIsSavedAsTheFirstCode() {
        Activity dashboard = AppDriver.login("teacher", "teacher", "Teacher#2026");
        Take_Attendance screen = takeAttendance(dashboard, monday);
        assertEquals("Present", code(screen, "101"));
        mark(screen, "101", "Absent");
        // Changing a code and changing it back must save the first code, not the intermediate
        // Absent.
        mark(screen, "101", "Present");
        click(screen, R.id.btntakeattendancesave);
        waitFor("the save", () -> ShadowToast.showedToast("Attendance has been taken successfully"));

        // Reopened from the server, the student still shows Present.
        assertEquals("Present", code(takeAttendance(dashboard, monday), "101"));
    }

    @Test
    public void aCodeChangedInTheListSortedByNameKeepsTheRowsInThatOrder() {
        Activity dashboard = AppDriver.login("teacher", "teacher", "Teacher#2026");
        Take_Attendance screen = takeAttendance(dashboard, monday);
        Spinner sortBy = screen.findViewById(R.id.spsortby);
        // Switching to User ID and back to Alphabetically makes the screen sort by name again
        // through its spinner listener.
        sortBy.setSelection(1); // "User ID"
        shadowOf(Looper.getMainLooper()).idle();
        sortBy.setSelection(0); // "Alphabetically"
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.rvmissing_attendance_category);
        // shown reads adapter order, so this is the full sorted order, not just the attached rows.
        assertEquals(Arrays.asList("103", "101", "102"), shown(list, R.id.tvstudentid));
        mark(screen, "101", "Absent");
        // Marking a code must not re-sort or reorder the rows.
        assertEquals(Arrays.asList("103", "101", "102"), shown(list, R.id.tvstudentid));
    }

    @Test
    public void aMissingDayOpensForTakingAndLeavesTheListOnceSaved() {
        Activity dashboard = AppDriver.login("teacher", "teacher", "Teacher#2026");
        Missing_Attendance list = missing(dashboard);
        RecyclerView rows = list.findViewById(R.id.my_recycler_view);
        int count = rows.getAdapter().getItemCount();
        // The header count must equal the adapter's item count, including rows off the screen.
        assertEquals(String.valueOf(count), text(list.getWindow().getDecorView(), R.id.tvnoofmissingattendance));
        // Geometry's Wednesday row may be off screen, so it is found by adapter position and
        // tapped through a bound holder.
        clickRow(rows, geometryPosition(rows, wednesday));

        Missing_Attendance_Category category = next(list, Missing_Attendance_Category.class);
        waitFor("the students", () -> ((RecyclerView) category.findViewById(R.id.rvmissing_attendance_category)).getChildCount() == 3);
        // The category screen shows the course period that was tapped.
        assertEquals("GEO-2", text(category.getWindow().getDecorView(), R.id.tvcourseperiodname));
        mark(category, "102", "Absent");
        click(category, R.id.btntakeattendancesave);
        Missing_Attendance after = next(category, Missing_Attendance.class);
        waitFor("the missing attendance", () -> ((RecyclerView) after.findViewById(R.id.my_recycler_view)).getAdapter() != null);
        assertFalse(geometryDates(after).contains(wednesday));
        // Exactly one row fewer: the saved day leaves and nothing else changes.
        assertEquals(count - 1, ((RecyclerView) after.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
        // Reads student 102's stored attendance_code for that day directly from the server's data,
        // so the check covers what was written, not only what the screens show.
        assertEquals("2", server.data.find("attendance_period", "student_id", "102", "cpv_id", "2", "school_date", wednesday)
                .optString("attendance_code"));
    }

    private static int geometryPosition(RecyclerView rows, String date) {
        List<String> dates = shown(rows, R.id.tvdate), cpvs = shown(rows, R.id.tvcpvid);
        for (int i = 0; i < dates.size(); i++) {
            // Returns the first position where both the date and course period 2 match. Otherwise
            // the test fails with an AssertionError naming the date.
            if (dates.get(i).equals(date) && cpvs.get(i).equals("2")) return i;
        }
        throw new AssertionError(date + " is not missing");
    }

    @Test
    public void aDayTheCourseDoesNotMeetShowsWhyAndNoSaveButton() {
        Activity dashboard = AppDriver.login("teacher", "teacher", "Teacher#2026");
        Take_Attendance screen = takeAttendance(dashboard, monday);
        // Picks the day after the seeded Monday, a day Geometry does not meet, on a screen that
        // already has a list shown.
        pickDate(screen, R.id.lncalender, AppDriver.seedDay("2026-09-08"));
        TextView alert = screen.findViewById(R.id.tvalert);
        waitFor("the alert", () -> alert.getVisibility() == View.VISIBLE);
        assertEquals("This course period does not meet on the selected date", alert.getText().toString());
        // On a day the course does not meet, the save button is removed from the layout (GONE),
        // not merely disabled.
        assertEquals(View.GONE, screen.findViewById(R.id.btntakeattendancesave).getVisibility());
    }
}
