/*
 * Robolectric tests that drive the student's grade screens end to end. Each test gets a new
 * SchoolServer from AppDriver in setup and stops it in teardown. It seeds or changes rows in the
 * server's data (assignments, grades, final_grades) through enter and post, then logs in, walks
 * the screens with click and next, and waits for the loaded text before asserting on it. The
 * helpers shown and text are package-visible so other test classes can reuse them: shown finds a
 * TextView by id and exact text anywhere in the window and returns the list row that holds it, and
 * text reads a sibling view of that row.
 */
package gartedor.com;

import static gartedor.com.AppDriver.click;
import static gartedor.com.AppDriver.next;
import static gartedor.com.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gartedor.com.Other.AppData;
import gartedor.com.StudentActivity.Student_Gpa_Class_Rank;
import gartedor.com.StudentActivity.Student_Grade_Final;
import gartedor.com.StudentActivity.Student_Gradebook_Grades_CP_Details;
import gartedor.com.StudentActivity.Student_Gradebook_Grades_Totals;
import gartedor.com.StudentActivity.Student_Gradebook_Submenu;
import schoolstandin.SchoolServer;

/** The student's gradebook, final grades and GPA with class rank, from what the teacher entered and posted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class StudentGradesTest {
    /**
     * Set anew by each setup and handed to enter and post, which write the server-side rows that
     * the screens then load.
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

    /** The list row (of a list, or of a list within a list's row) that shows text in its view id, or null. */
    static View shown(Activity screen, int id, String text) {
        // Searching from the decor view covers every view in the activity's window, whatever its
        // layout.
        return shown(screen.getWindow().getDecorView(), id, text);
    }

    /**
     * The search is depth-first in child order, so where several views match, the first one met is
     * used.
     */
    private static View shown(View view, int id, String text) {
        if (view.getId() == id && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            View row = view;
            // The climb stops when the parent is an AdapterView or a RecyclerView, so the result
            // is that list's direct child, the row; a view inside a nested list stops at the inner
            // list's row. With no list above it, the climb ends at the topmost View of the window,
            // because the decor view's parent is not a View.
            while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView) && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String text(View view, int id) {
        // The view must contain a TextView with this id; otherwise findViewById gives null and the
        // call throws, or the cast fails.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** What the teacher entered: a new Geometry quiz of the marking period with one student's points. */
    static void enter(SchoolServer server, String markingPeriod, String title, String points, String studentId, String earned) throws JSONException {
        // The assignment_id is read back from the object that insert returns, so the grade row
        // below points at this new quiz; getString throws a JSONException if the key is absent.
        JSONObject quiz = server.data.insert("assignments", "assignment_id", new JSONObject()
                .put("assignment_type_id", "201").put("staff_id", "2").put("cpv_id", "2").put("marking_period_id", markingPeriod)
                .put("title", title).put("points", points).put("assigned_date", AppDriver.seedDay("2026-12-01").toString())
                .put("due_date", AppDriver.seedDay("2026-12-08").toString())
                .put("description", "").put("apply_to_all", "N"));
        server.data.insert("grades", null, new JSONObject().put("student_id", studentId)
                .put("assignment_id", quiz.getString("assignment_id")).put("points", earned).put("comment", ""));
    }

    /** What the teacher posted: a student's final grade in a course period for the marking period, replacing an earlier one. */
    static void post(SchoolServer server, String markingPeriod, String studentId, String cpvId, String gradeId, String percent, String comment) throws JSONException {
        // Deleting any earlier row for the same student, course period and marking period first
        // keeps one final grade per key; without it, a second post would leave two rows.
        server.data.delete("final_grades", "student_id", studentId, "cpv_id", cpvId, "marking_period_id", markingPeriod);
        server.data.insert("final_grades", null, new JSONObject().put("student_id", studentId).put("cpv_id", cpvId)
                .put("marking_period_id", markingPeriod).put("staff_id", "2").put("report_card_grade_id", gradeId)
                .put("grade_percent", percent).put("comment", comment));
    }

    /** John logs in and opens Grades from the dashboard. */
    private static Student_Gradebook_Submenu gradebook() {
        Activity dashboard = AppDriver.login("student", "john", "John#2026");
        // The dashboard tiles load after login, so a click before this wait could find no Grades
        // row.
        waitFor("the Grades tile", () -> shown(dashboard, R.id.tvname, "Grades") != null);
        // shown returns the tile's row, so the click lands on the row rather than on its label.
        shown(dashboard, R.id.tvname, "Grades").performClick();
        return next(dashboard, Student_Gradebook_Submenu.class);
    }

    @Test
    public void enteredPointsShowInTheGradebookWithTheirPercentage() throws Exception {
        // The gradebook is already open, but the totals screen is not yet opened, so it loads
        // after the quiz is entered.
        Student_Gradebook_Submenu gradebook = gradebook();
        // 30 of 40 points gives 30 / 40 = 0.75, which the totals row and the detail row both show
        // as 75.00% with two decimals, graded C.
        enter(server, AppData.studentcurrentmarkingperiod, "Chapter 3 Quiz", "40", "101", "30");

        click(gradebook, R.id._rl_gradebook_grades);
        Student_Gradebook_Grades_Totals totals = next(gradebook, Student_Gradebook_Grades_Totals.class);
        waitFor("Geometry", () -> shown(totals, R.id.tv_title, "Geometry") != null);
        View geometry = shown(totals, R.id.tv_title, "Geometry");
        assertEquals("75.00%", text(geometry, R.id.tv_percent));
        assertEquals("C", text(geometry, R.id.tv_grade));

        // The click goes to the row's inner layout, and the next call expects it to open the
        // course period's detail screen.
        geometry.findViewById(R.id.ln_main_grade_row).performClick();
        Student_Gradebook_Grades_CP_Details details = next(totals, Student_Gradebook_Grades_CP_Details.class);
        waitFor("the quiz", () -> shown(details, R.id.tv_title, "Chapter 3 Quiz") != null);
        View quiz = shown(details, R.id.tv_title, "Chapter 3 Quiz");
        // Points are shown as earned / possible.
        assertEquals("30 / 40", text(quiz, R.id.tv_points));
        assertEquals("75.00%", text(quiz, R.id.tv_percent));
    }

    @Test
    public void aPostedFinalGradeShowsInFinalGrades() throws Exception {
        Student_Gradebook_Submenu gradebook = gradebook();
        // Nothing has been posted yet, so this first visit shows the alert instead of rows.
        Student_Grade_Final none = finalGrades(gradebook);
        // Waiting on the alert's visibility keeps the read from racing the screen's load.
        waitFor("the answer", () -> none.findViewById(R.id.tvalert).getVisibility() == View.VISIBLE);
        assertEquals("No Grades were found", text(none.getWindow().getDecorView(), R.id.tvalert));

        post(server, AppData.studentcurrentmarkingperiod, "101", "2", "1", "93", "Great work");
        // The screen is opened again from the submenu, because the one already open loaded before
        // the post.
        Student_Grade_Final finals = finalGrades(gradebook);
        waitFor("Geometry", () -> shown(finals, R.id.tv_course_title, "Geometry") != null);
        View geometry = shown(finals, R.id.tv_course_title, "Geometry");
        assertEquals("A", text(geometry, R.id.tv_grade_title));
        // The percent has a space before the sign, and the non-empty comment makes the comment
        // icon visible.
        assertEquals("93 %", text(geometry, R.id.tv_gradepercent));
        assertEquals(View.VISIBLE, geometry.findViewById(R.id.img_bluecomment).getVisibility());
    }

    @Test
    public void gpaAndClassRankChangeWhenAPostedGradeChanges() throws Exception {
        Student_Gradebook_Submenu gradebook = gradebook();
        String term = AppData.studentcurrentmarkingperiod;
        // Two students get final grades in the same course period, and this student's percent is
        // below the other's, so the screen shows a GPA of 2.00 and a rank of 2nd of 2.
        post(server, term, "101", "1", "3", "75", "");
        post(server, term, "103", "1", "2", "85", "");

        Student_Gpa_Class_Rank gpa = gpa(gradebook);
        assertEquals("2.00", text(gpa.getWindow().getDecorView(), R.id.tvgpa));
        assertEquals("2nd", text(gpa.getWindow().getDecorView(), R.id.tvrankedno));
        assertEquals("2", text(gpa.getWindow().getDecorView(), R.id.tvoutof));

        // Reposting replaces his row through post's delete, with a different grade id and a
        // percent above the other student's; the reopened GPA screen then shows 4.00 and 1st.
        post(server, term, "101", "1", "1", "95", "");
        gpa = gpa(gradebook);
        assertEquals("4.00", text(gpa.getWindow().getDecorView(), R.id.tvgpa));
        assertEquals("1st", text(gpa.getWindow().getDecorView(), R.id.tvrankedno));
    }

    private static Student_Grade_Final finalGrades(Student_Gradebook_Submenu gradebook) {
        // There is no wait here; callers wait on whichever view tells them the list has loaded,
        // the alert or a course row.
        click(gradebook, R.id.rl_finalgrade);
        return next(gradebook, Student_Grade_Final.class);
    }

    private static Student_Gpa_Class_Rank gpa(Student_Gradebook_Submenu gradebook) {
        click(gradebook, R.id.rl_gpaclassrank);
        Student_Gpa_Class_Rank gpa = next(gradebook, Student_Gpa_Class_Rank.class);
        // The GPA text is empty until the load fills it, so the screen this returns is ready to
        // read.
        waitFor("the GPA", () -> !text(gpa.getWindow().getDecorView(), R.id.tvgpa).isEmpty());
        return gpa;
    }
}
