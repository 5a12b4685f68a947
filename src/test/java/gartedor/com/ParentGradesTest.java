/*
 * Checks, through Robolectric and a SchoolServer that is started before each test and stopped
 * after it, that the parent's grade screens show only the chosen child's data. Every test first
 * calls gradesOfMary, which logs in as the parent, picks child 102 on the dashboard through choose
 * and opens the Grades submenu. Only then does the test seed the server for both child 102 and
 * child 101, using StudentGradesTest's enter or post helpers, and open a screen whose own load
 * reads those values. The assertions check child 102's values and, for a course that only the
 * other child has, that no row for it is shown.
 */
package gartedor.com;

import static gartedor.com.AppDriver.click;
import static gartedor.com.AppDriver.next;
import static gartedor.com.AppDriver.waitFor;
import static gartedor.com.StudentGradesTest.enter;
import static gartedor.com.StudentGradesTest.post;
import static gartedor.com.StudentGradesTest.shown;
import static gartedor.com.StudentGradesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gartedor.com.Model.Slider_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.ParentActivity.Parent_Final_Grades;
import gartedor.com.ParentActivity.Parent_Gpa_Class_Rank;
import gartedor.com.ParentActivity.Parent_Gradebook_Grades_CP_Details;
import gartedor.com.ParentActivity.Parent_Gradebook_Grades_Totals;
import gartedor.com.ParentActivity.Parent_Gradebook_Submenu;
import schoolstandin.SchoolServer;

/** The parent's view of the chosen child's gradebook and final grades. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class ParentGradesTest {
    /**
     * Holds the server for the running test; it is set in startServer and handed back to AppDriver
     * in stopServer.
     */
    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        // JUnit runs @After methods even when the test fails, so the server is stopped either way.
        AppDriver.stop(server);
    }

    /** Chooses a child in the dashboard's list of children and waits until the app has switched to it. */
    static void choose(Activity dashboard, String studentId) {
        Spinner children = dashboard.findViewById(R.id.spstudentlistdashboard);
        // Waits for more than one entry before searching the spinner, so the loop below does not
        // run over a list that is still loading.
        waitFor("the children", () -> children.getCount() > 1);
        for (int i = 0; i < children.getCount(); i++) {
            // Selects every position whose student id matches; if none matches, nothing is
            // selected and the wait below cannot end in a match.
            if (((Slider_SetGet) children.getItemAtPosition(i)).getStudent_list_id().equals(studentId)) children.setSelection(i);
        }
        // The switch counts as done only when the app's global AppData.selected_student holds the
        // id, because setting the spinner's selection does not show that the app has reacted to
        // it.
        waitFor("the switch to " + studentId, () -> studentId.equals(AppData.selected_student));
    }

    /** Linda logs in, chooses Mary and opens Grades. */
    private static Parent_Gradebook_Submenu gradesOfMary() {
        Activity dashboard = AppDriver.login("parent", "linda", "Linda#2026");
        choose(dashboard, "102");
        // The dashboard's tiles arrive after the login answer, so the Grades tile is looked up
        // only once it is on the screen.
        waitFor("the Grades tile", () -> shown(dashboard, R.id.tvname, "Grades") != null);
        shown(dashboard, R.id.tvname, "Grades").performClick();
        return next(dashboard, Parent_Gradebook_Submenu.class);
    }

    @Test
    public void theChosenChildsPointsShowWithTheirPercentageAndNotTheOtherChilds() throws Exception {
        Parent_Gradebook_Submenu gradebook = gradesOfMary();
        // Seeds data in the marking period that the app holds in AppData. Child 102 scores 20 of
        // 25 on this quiz.
        enter(server, AppData.parrentcurrentmarkingperiod, "Chapter 3 Quiz", "25", "102", "20");
        // A second quiz is scored only for child 101, at 10 of 25. If it were added to child 102's
        // total, Geometry would read 30 / 50 = 60.00% instead of 80.00%.
        enter(server, AppData.parrentcurrentmarkingperiod, "Chapter 4 Quiz", "25", "101", "10");

        click(gradebook, R.id._rl_gradebook_grades);
        Parent_Gradebook_Grades_Totals totals = next(gradebook, Parent_Gradebook_Grades_Totals.class);
        waitFor("Geometry", () -> shown(totals, R.id.tv_title, "Geometry") != null);
        View geometry = shown(totals, R.id.tv_title, "Geometry");
        // 20 / 25 = 0.80, which the totals row shows with two decimals as "80.00%".
        assertEquals("80.00%", text(geometry, R.id.tv_percent));
        assertEquals("B", text(geometry, R.id.tv_grade));
        // Algebra II is a course of child 101 only, so its absence shows that the list belongs to
        // child 102.
        assertNull(shown(totals, R.id.tv_title, "Algebra II"));

        // The click goes to the row's inner layout, which is the view that opens the details.
        geometry.findViewById(R.id.ln_main_grade_row).performClick();
        Parent_Gradebook_Grades_CP_Details details = next(totals, Parent_Gradebook_Grades_CP_Details.class);
        waitFor("Mary's quiz", () -> shown(details, R.id.tv_title, "Chapter 3 Quiz") != null);
        assertEquals("20 / 25", text(shown(details, R.id.tv_title, "Chapter 3 Quiz"), R.id.tv_points));
        assertEquals("80.00%", text(shown(details, R.id.tv_title, "Chapter 3 Quiz"), R.id.tv_percent));
        // Child 102 has no score for the quiz that only child 101 took, so the points show "-"
        // over the 25 possible.
        assertEquals("- / 25", text(shown(details, R.id.tv_title, "Chapter 4 Quiz"), R.id.tv_points));
    }

    @Test
    public void theChosenChildsPostedFinalGradeShowsAndNotTheOtherChilds() throws Exception {
        Parent_Gradebook_Submenu gradebook = gradesOfMary();
        // Posts a 92 final grade for child 102 and a 72 for child 101, for the same marking
        // period.
        post(server, AppData.parrentcurrentmarkingperiod, "102", "2", "1", "92", "");
        post(server, AppData.parrentcurrentmarkingperiod, "101", "1", "3", "72", "");

        click(gradebook, R.id.rl_finalgrade);
        Parent_Final_Grades finals = next(gradebook, Parent_Final_Grades.class);
        waitFor("Geometry", () -> shown(finals, R.id.tv_course_title, "Geometry") != null);
        View geometry = shown(finals, R.id.tv_course_title, "Geometry");
        assertEquals("A", text(geometry, R.id.tv_grade_title));
        // The screen writes the posted percentage with a space before the sign, as "92 %".
        assertEquals("92 %", text(geometry, R.id.tv_gradepercent));
        assertNull(shown(finals, R.id.tv_course_title, "Algebra II"));
    }

    @Test
    public void theChosenChildsGpaAndRankFollowTheirPostedGrades() throws Exception {
        Parent_Gradebook_Submenu gradebook = gradesOfMary();
        // Child 102 is posted an 84 and child 101 a higher 95.
        post(server, AppData.parrentcurrentmarkingperiod, "102", "2", "2", "84", "");
        post(server, AppData.parrentcurrentmarkingperiod, "101", "2", "1", "95", "");

        click(gradebook, R.id.rl_gpaclassrank);
        Parent_Gpa_Class_Rank gpa = next(gradebook, Parent_Gpa_Class_Rank.class);
        // The GPA screen's fields are read from the decor view with StudentGradesTest.text, which
        // takes a View.
        View screen = gpa.getWindow().getDecorView();
        // The GPA field starts out empty, so a non-empty value means the server's answer has been
        // applied.
        waitFor("the GPA", () -> !text(screen, R.id.tvgpa).isEmpty());
        assertEquals("Doe Mary", text(screen, R.id.tv_studentname));
        assertEquals("3.00", text(screen, R.id.tvgpa));
        // Child 102 ranks "1st" out of "1", so the 95 posted for child 101 is not counted in this
        // ranking.
        assertEquals("1st", text(screen, R.id.tvrankedno));
        assertEquals("1", text(screen, R.id.tv_outoff));
    }
}
