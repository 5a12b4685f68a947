/*
 * Covers finding students and viewing and adding to a student's record, end to end under
 * Robolectric with a SchoolServer started before each test. Most tests reach the record through
 * john, which logs in, opens the My Students tile, taps student 101 and turns the eight-tab
 * ViewPager to one of the tab constants. Adding a comment, goal or progress entry reopens
 * Student_Info, so each new instance is put back on the same tab with onPage. The ListView helpers
 * rows and tapRow build each row view from the adapter to read or tap it. select picks a spinner
 * item by its shown title, then lets the main looper run so the choice reaches the listener.
 */
package gartedor.com;

import static gartedor.com.AppDriver.click;
import static gartedor.com.AppDriver.next;
import static gartedor.com.AppDriver.type;
import static gartedor.com.AppDriver.waitFor;
import static gartedor.com.TeacherAttendanceTest.clickRow;
import static gartedor.com.TeacherAttendanceTest.pickDate;
import static gartedor.com.TeacherAttendanceTest.settle;
import static gartedor.com.TeacherAttendanceTest.shown;
import static gartedor.com.TeacherAttendanceTest.text;
import static gartedor.com.TeacherAttendanceTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.TeacherActivity.Student_Info;
import gartedor.com.TeacherActivity.Student_fragment_progress;
import gartedor.com.TeacherActivity.Teacher_Search_Student;
import gartedor.com.TeacherActivity.Teacher_Student_List;
import gartedor.com.TeacherActivity.Teacher_Student_List_AfterSearch;
import schoolstandin.SchoolServer;

/**
 * The teacher finds a student and sees and adds to the student's records, from the app's start against the
 * stand-in. The teacher's current course period is Algebra II, which John Doe (101) and Samuel Carter (103) take;
 * Mary Doe (102) does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class TeacherStudentRecordsTest {
    /**
     * Tab positions in the record's ViewPager, as passed to onPage; the pager has eight tabs and
     * only these five are named.
     */
    private static final int GENERAL = 0, ADDRESSES = 1, COMMENTS = 2, GOALS = 3, ENROLLMENT = 4;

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
     * Opens the search form from the My Students tile of a dashboard that is already showing.
     */
    private static Teacher_Search_Student search(Activity dashboard) {
        Teacher_Student_List list = tile(dashboard, "My Students", Teacher_Student_List.class);
        click(list, R.id.lnsearch);
        return next(list, Teacher_Search_Student.class);
    }

    /** John's record, opened from the dashboard's student list, on the tab at `page`. */
    private static Student_Info john(int page) {
        Teacher_Student_List list = tile(AppDriver.login("teacher", "teacher", "Teacher#2026"), "My Students", Teacher_Student_List.class);
        RecyclerView students = list.findViewById(R.id.recyclerviewstudentlist);
        // The student list loads after the screen opens, so row 101 is located only once shown
        // reports it.
        waitFor("the course period's students", () -> shown(students, R.id.tv_id).contains("101"));
        // The wait above guarantees that 101 is present, so indexOf never returns -1 here.
        clickRow(students, shown(students, R.id.tv_id).indexOf("101"));
        return onPage(next(list, Student_Info.class), page);
    }

    /** Shows the tab at `page` once the tabs have come. */
    private static Student_Info onPage(Student_Info record, int page) {
        ViewPager pager = record.findViewById(R.id.pager);
        // The pager gets its adapter only after the record loads, and a count of eight confirms
        // that every tab exists before the page is set.
        waitFor("the record's tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 8);
        // Passing false skips the slide animation, so the page becomes current at once.
        pager.setCurrentItem(page, false);
        return record;
    }

    /** What view `id` of each row of a list shows. */
    private static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // Each row is built through the adapter's getView with no recycled view, so rows outside
        // the visible area are read too; with no adapter yet, the result is empty.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return texts;
    }

    /** Taps the row of a list whose view `id` shows `text`. */
    private static void tapRow(ListView list, int id, String text) {
        // A text that no row shows gives position -1, so callers wait until the row appears before
        // tapping it.
        int position = rows(list, id).indexOf(text);
        // performItemClick runs the list's item click listener with the built row view and its
        // position, as a tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Sets the selection on every row whose title view matches, so if titles repeat, the last
     * match wins.
     */
    private static void select(Spinner spinner, String title) {
        for (int i = 0; i < spinner.getCount(); i++) {
            View row = spinner.getAdapter().getView(i, null, spinner);
            if (text(row, R.id.tvschoollisttitle).equals(title)) spinner.setSelection(i);
        }
        // The spinner tells its listener of the choice when it is laid out, in the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Reads the text of a TextView found anywhere on the screen.
     */
    private static String shownText(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aSearchByLastNameListsOnlyTheMatchingStudents() {
        Teacher_Search_Student search = search(AppDriver.login("teacher", "teacher", "Teacher#2026"));
        type(search, R.id.etlastname, "Doe");
        click(search, R.id.btn_search);

        Teacher_Student_List_AfterSearch found = next(search, Teacher_Student_List_AfterSearch.class);
        // Among the students named Doe, only 101 takes the teacher's current course period, so a
        // single name is expected.
        assertEquals(Arrays.asList("Doe, John"), shown(found.findViewById(R.id.recyclerviewstudentlist), R.id.tv_student_name));
    }

    @Test
    public void aSearchThatMatchesNobodyShowsTheScreensMessage() {
        Teacher_Search_Student search = search(AppDriver.login("teacher", "teacher", "Teacher#2026"));
        type(search, R.id.etlastname, "Miller");
        click(search, R.id.btn_search);

        // No result screen is checked; the toast alone carries the outcome.
        waitFor("the answer", () -> AppDriver.toast().equals("No students were found"));
    }

    @Test
    public void theGeneralAddressAndEnrollmentTabsShowTheStudentsRecord() {
        Student_Info record = john(GENERAL);
        // Waiting on the name confirms that the general tab has loaded before the other fields are
        // read.
        waitFor("the general info", () -> shownText(record, R.id.tv_stname).equals("Doe, John"));
        assertEquals("Johnny", shownText(record, R.id.tv_commonname));
        assertEquals("Not Hispanic or Latino", shownText(record, R.id.tvethenticity));
        assertEquals("English", shownText(record, R.id.tvprimarylanguage));
        assertEquals("RHS-0101", shownText(record, R.id.tvalternateid));
        assertEquals("10", shownText(record, R.id.tvgrade));

        // Besides the street address, the addresses tab shows the parent's and the emergency
        // contact's names and phone.
        onPage(record, ADDRESSES);
        waitFor("the addresses", () -> shownText(record, R.id.tvaddressline1).equals("12 Elm Street"));
        assertEquals("Springfield", shownText(record, R.id.tvcity));
        assertEquals("62704", shownText(record, R.id.tvzip));
        assertEquals("Linda", shownText(record, R.id.tvfirstname));
        assertEquals("217-555-0143", shownText(record, R.id.tvcellormobilephone));
        assertEquals("Robert", shownText(record, R.id.tvfirstname_em));

        onPage(record, ENROLLMENT);
        // Waiting on the calendar title confirms that the enrollment data has arrived before the
        // school list is read.
        waitFor("the enrollment", () -> shownText(record, R.id.tv_calender).equals("Riverside 2026-2027"));
        ListView schools = record.findViewById(R.id.lv_enrollment_info);
        assertEquals(Arrays.asList("Riverside High School"), rows(schools, R.id.tv_schoolname));
        assertEquals(Arrays.asList("New"), rows(schools, R.id.tv_enroll_code));
    }

    @Test
    public void aCommentAddedInTheCommentsTabShowsWhenTheRecordOpensAgain() {
        Student_Info record = john(COMMENTS);
        // The add link becomes visible only once the comments tab has loaded.
        waitFor("the comments", () -> record.findViewById(R.id.ln_add_comment).getVisibility() == View.VISIBLE);
        click(record, R.id.ln_add_comment);
        type(record, R.id.et_comment, "Helps classmates with homework & asks good questions.");
        click(record, R.id.bt_add);

        // Adding a comment reopens the record, so the new instance is moved back to the comments
        // tab.
        Student_Info again = onPage(next(record, Student_Info.class), COMMENTS);
        ListView comments = again.findViewById(R.id.lv_comments_info);
        // Two existing comments plus the new one; the new one comes last, and its text, ampersand
        // included, must come back unchanged.
        waitFor("the comments", () -> rows(comments, R.id.tv_comment).size() == 3);
        assertEquals(Arrays.asList("Works well in groups.", "John reads with his sister every evening.",
                "Helps classmates with homework & asks good questions."), rows(comments, R.id.tv_comment));
        assertEquals("Anna Smith", rows(comments, R.id.tv_name).get(2));
    }

    @Test
    public void theCommentsTabOfAStudentWithoutCommentsSaysSo() {
        // Switches the dashboard course to Geometry, so that student 102, who is outside the
        // current course period, can be opened; that student has no comments.
        Activity dashboard = AppDriver.login("teacher", "teacher", "Teacher#2026");
        Spinner courses = dashboard.findViewById(R.id.spcourse_sa);
        // More than one course must be loaded before a different one can be chosen.
        waitFor("the teacher's courses", () -> courses.getCount() > 1);
        settle();
        for (int i = 0; i < courses.getCount(); i++) {
            if (((Slider_SetGet) courses.getItemAtPosition(i)).getCourselist_title().equals("Geometry")) courses.setSelection(i);
        }
        // The wait holds until AppData.cpv_id reads 2, the value the test expects once the
        // Geometry course period has been chosen.
        waitFor("Geometry's course period", () -> "2".equals(AppData.cpv_id));
        AppDriver.quiet();
        Teacher_Student_List list = tile(dashboard, "My Students", Teacher_Student_List.class);
        RecyclerView students = list.findViewById(R.id.recyclerviewstudentlist);
        waitFor("Geometry's students", () -> shown(students, R.id.tv_id).contains("102"));
        clickRow(students, shown(students, R.id.tv_id).indexOf("102"));

        Student_Info record = onPage(next(list, Student_Info.class), COMMENTS);
        AppDriver.quiet();
        assertEquals(View.VISIBLE, record.findViewById(R.id.tv_nocomment_alert).getVisibility());
        assertEquals("No Comments were found", shownText(record, R.id.tv_nocomment_alert));
    }

    @Test
    public void aGoalAndItsProgressAddedShowInTheGoalsTab() {
        // Adds a goal, then adds a progress entry to it, and reads the entry back in its details.
        Student_Info record = john(GOALS);
        waitFor("the goals", () -> record.findViewById(R.id.ln_add_goal).getVisibility() == View.VISIBLE);
        click(record, R.id.ln_add_goal);
        type(record, R.id.etgoaltitle, "Math facts");
        // The begin and end are chosen through the date pickers behind these two rows, with the
        // end after the begin.
        pickDate(record, R.id.ln_begindate, LocalDate.of(2026, 12, 1));
        pickDate(record, R.id.ln_enddate, LocalDate.of(2027, 3, 1));
        type(record, R.id.etgoaldescription, "Knows the times tables by March.");
        click(record, R.id.bt_goaladd);

        Student_Info withGoal = onPage(next(record, Student_Info.class), GOALS);
        ListView goals = withGoal.findViewById(R.id.lv_goals);
        // Adding a goal reopens the record, and the list should then hold the existing goal
        // followed by the new one.
        waitFor("the new goal", () -> rows(goals, R.id.tv_goaltitle).contains("Math facts"));
        assertEquals(Arrays.asList("Reading fluency", "Math facts"), rows(goals, R.id.tv_goaltitle));
        tapRow(goals, R.id.tv_goaltitle, "Math facts");
        // Tapping a goal adds the fragment tagged frag_progress, and the wait holds until it is
        // attached.
        waitFor("the progress screen", () -> withGoal.getSupportFragmentManager().findFragmentByTag("frag_progress") != null);
        // Running the main looper lets the fragment finish building its views before they are
        // read.
        shadowIdle();
        assertEquals("Math facts", shownText(withGoal, R.id.tv_goal_title));
        click(withGoal, R.id.ln_add_progress_pane);
        Spinner proficiency = withGoal.findViewById(R.id.sp_progress_proficiency);
        // Five entries mean the proficiency scale has loaded, so select can find the title it
        // looks for.
        waitFor("the proficiency scale", () -> proficiency.getCount() == 5);
        select(withGoal.findViewById(R.id.sp_cp_title_for_progress), "Algebra II - Period 1 - Anna Smith");
        select(proficiency, "Proficient");
        type(withGoal, R.id.et_progress_period_name, "Week 1");
        type(withGoal, R.id.et_progress_description, "Knows the tables up to 5.");
        click(withGoal, R.id.bt_progressadd);

        Student_Info withProgress = onPage(next(withGoal, Student_Info.class), GOALS);
        ListView goalsAgain = withProgress.findViewById(R.id.lv_goals);
        waitFor("the goals", () -> rows(goalsAgain, R.id.tv_goaltitle).contains("Math facts"));
        tapRow(goalsAgain, R.id.tv_goaltitle, "Math facts");
        shadowIdle();
        ListView progress = withProgress.findViewById(R.id.lv_progress);
        // The new goal has exactly one progress entry, the one just added.
        assertEquals(Arrays.asList("Week 1"), rows(progress, R.id.tv_progress_title));
        tapRow(progress, R.id.tv_progress_title, "Week 1");
        shadowIdle();
        // The details frame lives inside the frag_progress fragment, so it is found through that
        // fragment's view.
        View details = ((Student_fragment_progress) withProgress.getSupportFragmentManager().findFragmentByTag("frag_progress"))
                .getView().findViewById(R.id.ln_progress_details_frame);
        assertEquals("Proficient", text(details, R.id.tv_prof_skill_progress));
        assertEquals("Knows the tables up to 5.", text(details, R.id.tv_progress_assessment));
        assertEquals("Algebra II - Period 1 - Anna Smith", text(details, R.id.tv_course_period_progress));
        // The entry date is only checked to be non-empty.
        assertTrue(text(details, R.id.tv_date_of_entry_progress).length() > 0);
    }

    @Test
    public void aProgressEntryChangedInItsDetailsShowsTheNewValues() {
        // Edits an existing progress entry's proficiency and period name, then reopens it under
        // the new name and checks both the changed proficiency and the unchanged assessment.
        Student_Info record = john(GOALS);
        ListView goals = record.findViewById(R.id.lv_goals);
        waitFor("the goals", () -> rows(goals, R.id.tv_goaltitle).contains("Reading fluency"));
        tapRow(goals, R.id.tv_goaltitle, "Reading fluency");
        shadowIdle();
        tapRow(record.findViewById(R.id.lv_progress), R.id.tv_progress_title, "First check");
        shadowIdle();
        // Here the details are in the fragment tagged frag_progress_details, not in frag_progress.
        View details = record.getSupportFragmentManager().findFragmentByTag("frag_progress_details").getView();
        assertEquals("Developing", text(details, R.id.tv_prof_skill_progress));
        details.findViewById(R.id.btn_edit_progress).performClick();
        Spinner proficiency = details.findViewById(R.id.sp_edit_proficiency);
        waitFor("the proficiency scale", () -> proficiency.getCount() == 5);
        // The edit spinner starts on the entry's current proficiency.
        assertEquals("Developing", text(proficiency.getAdapter().getView(proficiency.getSelectedItemPosition(), null, proficiency),
                R.id.tvschoollisttitle));
        select(proficiency, "Advanced");
        ((TextView) details.findViewById(R.id.et_edit_progress_period_name)).setText("Second check");
        // The period name field is found in the fragment's view, so its text is set on the view
        // directly before Update is pressed.
        details.findViewById(R.id.btn_update_progress).performClick();

        Student_Info again = onPage(next(record, Student_Info.class), GOALS);
        ListView goalsAgain = again.findViewById(R.id.lv_goals);
        waitFor("the goals", () -> rows(goalsAgain, R.id.tv_goaltitle).contains("Reading fluency"));
        tapRow(goalsAgain, R.id.tv_goaltitle, "Reading fluency");
        shadowIdle();
        // Finding the entry under its new name shows that the rename was saved.
        tapRow(again.findViewById(R.id.lv_progress), R.id.tv_progress_title, "Second check");
        shadowIdle();
        View changed = again.getSupportFragmentManager().findFragmentByTag("frag_progress_details").getView();
        assertEquals("Advanced", text(changed, R.id.tv_prof_skill_progress));
        // The assessment was not edited and keeps its existing text.
        assertEquals("Reads 80 words a minute.", text(changed, R.id.tv_progress_assessment));
    }

    /**
     * Runs the main-looper tasks already due without advancing the clock, unlike select, which
     * idles for 100 ms.
     */
    private static void shadowIdle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
