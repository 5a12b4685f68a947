/*
 * Drives the teacher's course manager and course catalog screens end to end under Robolectric.
 * Each test logs in through AppDriver against a SchoolServer that is started before the test and
 * stopped after it. From the dashboard's School Information hub, a test walks a chain of
 * activities, taking each started screen with next. It uses waitFor to poll until rows that load
 * over the network appear, and only then asserts on what they show. The row, text, shown, tile and
 * settle helpers come from TeacherAttendanceTest, so changing them there changes these tests too.
 */
package gartedor.com;

import static gartedor.com.AppDriver.click;
import static gartedor.com.AppDriver.next;
import static gartedor.com.AppDriver.waitFor;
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

import java.util.Arrays;

import gartedor.com.Model.Course_Catalog_SubData_SetGet;
import gartedor.com.Model.Course_Manager_Subject_SetGet;
import gartedor.com.TeacherActivity.Course_Manager_Course;
import gartedor.com.TeacherActivity.Course_Manager_Course_Period_Details;
import gartedor.com.TeacherActivity.Course_Manager_Period;
import gartedor.com.TeacherActivity.Course_Manager_Subject;
import gartedor.com.TeacherActivity.Teacher_Course_Catalog;
import gartedor.com.TeacherActivity.Teacher_school_info_main;
import schoolstandin.SchoolServer;

/** The course manager and the course catalog, from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class TeacherCourseManagerTest {
    /**
     * A new server is started for each test, so data one test changes is not seen by the next.
     */
    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        // Runs after every test, whether it passed or failed, so each server started in
        // startServer is stopped.
        AppDriver.stop(server);
    }

    @Test
    public void aSubjectLeadsToItsCoursesTheirPeriodsAndAPeriodsTeacherAndRoom() {
        Activity dashboard = AppDriver.login("teacher", "teacher", "Teacher#2026");
        // Opens the School Information tile. The hub it leads to holds both the course manager and
        // the course catalog entries.
        Teacher_school_info_main info = tile(dashboard, "School Information", Teacher_school_info_main.class);
        click(info, R.id.rlcoursemanager);
        Course_Manager_Subject subjects = next(info, Course_Manager_Subject.class);
        // The subject list loads asynchronously, so the test waits for the row first; reading it
        // at once could find no row and fail on a null.
        waitFor("the subjects", () -> row(subjects, R.id.tvsubjectname, "Mathematics") != null);
        // The course count beside Mathematics must match the two courses listed on the next
        // screen.
        assertEquals("2", text(row(subjects, R.id.tvsubjectname, "Mathematics"), R.id.tv_coursecount));
        row(subjects, R.id.tvsubjectname, "Mathematics").performClick();

        Course_Manager_Course courses = next(subjects, Course_Manager_Course.class);
        waitFor("the courses", () -> row(courses, R.id.coursename, "Geometry") != null);
        // The comparison is with a list, so the courses must appear in this order, not just be
        // present.
        assertEquals(Arrays.asList("Algebra II", "Geometry"), shown((RecyclerView) courses.findViewById(R.id.coursemanagercourseview), R.id.coursename));
        // The total is shown in parentheses and is read from the whole window, not from the list.
        assertEquals("(2)", text(courses.getWindow().getDecorView(), R.id.tv_totalcourse));
        row(courses, R.id.coursename, "Geometry").performClick();

        // Geometry's one course period has 30 seats; Mary, John and Samuel hold three of them.
        Course_Manager_Period periods = next(courses, Course_Manager_Period.class);
        // The period tile's title joins course, period and teacher, so this one lookup checks all
        // three together.
        waitFor("the course periods", () -> row(periods, R.id.tv_tile, "Geometry - Period 2 - Anna Smith") != null);
        View period = row(periods, R.id.tv_tile, "Geometry - Period 2 - Anna Smith");
        // A value of 27 shows that the screen subtracts the enrolled students from the capacity
        // rather than showing the capacity itself.
        assertEquals("27", text(period, R.id.tvavailableseats));
        period.performClick();

        Course_Manager_Course_Period_Details details = next(periods, Course_Manager_Course_Period_Details.class);
        View screen = details.getWindow().getDecorView();
        // The detail fields start empty and fill when the answer arrives, so a non-empty teacher
        // name marks the load as done.
        waitFor("the details", () -> text(screen, R.id.tvteachername).length() > 0);
        assertEquals("Teacher: Anna Smith", text(screen, R.id.tvteachername));
        assertEquals("Room: 102", text(screen, R.id.tvlocation));
        assertEquals("Period 2", text(screen, R.id.tvperiod));
    }

    @Test
    public void aSubjectWithoutCoursesChosenOnTheCourseScreenListsNoCourses() {
        // Login and the hub are reached in one step; this is the same path the first test takes.
        Teacher_school_info_main info = tile(AppDriver.login("teacher", "teacher", "Teacher#2026"), "School Information",
                Teacher_school_info_main.class);
        click(info, R.id.rlcoursemanager);
        Course_Manager_Subject subjects = next(info, Course_Manager_Subject.class);
        waitFor("the subjects", () -> row(subjects, R.id.tvsubjectname, "Mathematics") != null);
        row(subjects, R.id.tvsubjectname, "Mathematics").performClick();
        Course_Manager_Course courses = next(subjects, Course_Manager_Course.class);
        waitFor("the courses", () -> row(courses, R.id.coursename, "Geometry") != null);
        // Called before the spinner is read, so that the course screen's pending loading has run.
        settle();

        // This is the course screen's own subject picker; choosing a subject here reloads the list
        // without going back.
        Spinner choice = courses.findViewById(R.id.spcourseperiodname);
        for (int i = 0; i < choice.getCount(); i++) {
            // Matches by title rather than index, so the subject order does not matter; if no item
            // is titled History, nothing is selected and the assertions below fail.
            if (((Course_Manager_Subject_SetGet) choice.getItemAtPosition(i)).getTitle().equals("History")) choice.setSelection(i);
        }
        settle();
        AppDriver.quiet();
        // A subject with no courses must reset the count to (0) and empty the list, not leave the
        // previous subject's courses on screen.
        assertEquals("(0)", text(courses.getWindow().getDecorView(), R.id.tv_totalcourse));
        assertEquals(Arrays.asList(), shown((RecyclerView) courses.findViewById(R.id.coursemanagercourseview), R.id.coursename));
    }

    @Test
    public void theCatalogOfASubjectListsJustItsCourses() {
        Activity dashboard = AppDriver.login("teacher", "teacher", "Teacher#2026");
        Teacher_school_info_main info = tile(dashboard, "School Information", Teacher_school_info_main.class);
        // The catalog opens from its own hub entry, not through the course manager.
        click(info, R.id.rlcoursecatalog);
        Teacher_Course_Catalog catalog = next(info, Teacher_Course_Catalog.class);
        RecyclerView list = catalog.findViewById(R.id.coursecatalogview);
        // Waits for exactly two names, the first subject's courses, before the subject is changed.
        waitFor("the catalog", () -> shown(list, R.id.tvcoursename).size() == 2);
        assertEquals(Arrays.asList("Algebra II", "Geometry"), shown(list, R.id.tvcoursename));

        // The catalog's subject spinner holds a different item class from the course manager's,
        // and its title is read through getTITLE.
        Spinner subjects = catalog.findViewById(R.id.spsubdata);
        for (int i = 0; i < subjects.getCount(); i++) {
            if (((Course_Catalog_SubData_SetGet) subjects.getItemAtPosition(i)).getTITLE().equals("Science")) subjects.setSelection(i);
        }
        // Waits for the list to be replaced by Science's single course; a list that appended to
        // the old one would never equal this.
        waitFor("Science's courses", () -> shown(list, R.id.tvcoursename).equals(Arrays.asList("Biology")));
        // The teacher and location columns are checked as well, so the whole row must come from
        // the new subject.
        assertEquals(Arrays.asList("Anna Smith"), shown(list, R.id.tvteachername));
        assertEquals(Arrays.asList("Lab 1"), shown(list, R.id.tvlocation));
    }
}
