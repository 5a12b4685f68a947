/*
 * Checks the gradebook screens end to end: points entered per assignment, the totals, posted final
 * grades with comments, fetching gradebook grades into final grades, and the gradebook settings.
 * Each test starts with gradebook, which logs in, taps the Gradebook tile and settles on its
 * submenu. Helpers then open a screen from that submenu, wait for student 101's row to load, and
 * return the activity. A save is confirmed by waiting for its toast. Screens are then reopened
 * from the same submenu, so the values checked come back from SchoolServer rather than from what
 * is still on screen. The row, text and settle helpers come from TeacherAssignmentsTest.
 */
package gartedor.com;

import static gartedor.com.AppDriver.click;
import static gartedor.com.AppDriver.next;
import static gartedor.com.AppDriver.type;
import static gartedor.com.AppDriver.waitFor;
import static gartedor.com.TeacherAssignmentsTest.row;
import static gartedor.com.TeacherAssignmentsTest.settle;
import static gartedor.com.TeacherAssignmentsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gartedor.com.Model.Assignment_Grades_assignment_by_types_SetGet;
import gartedor.com.Model.Assignment_Grades_assignment_types_SetGet;
import gartedor.com.Model.Assignment_sorting_Setget;
import gartedor.com.TeacherActivity.Assignments_Types_Lists;
import gartedor.com.TeacherActivity.Gradebook_Configuration;
import gartedor.com.TeacherActivity.Grades_Submenu;
import gartedor.com.TeacherActivity.Post_Final_Grade_Comment_popup;
import gartedor.com.TeacherActivity.Post_Final_grade;
import gartedor.com.TeacherActivity.Teacher_Assignments_Grades;
import gartedor.com.TeacherActivity.Teacher_Edit_View_Assignment_grades;
import schoolstandin.SchoolServer;

/** Grades, final grades and the gradebook settings, from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class TeacherGradesTest {
    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        AppDriver.stop(server);
    }

    /** Logs the teacher in and opens Gradebook from the dashboard, once its settings have come. */
    private static Grades_Submenu gradebook() {
        Activity dashboard = AppDriver.login("teacher", "teacher", "Teacher#2026");
        // The tile appears only after the dashboard's data has loaded, so the test waits for it
        // instead of clicking at once.
        waitFor("the Gradebook tile", () -> row(dashboard, R.id.tvname, "Gradebook") != null);
        row(dashboard, R.id.tvname, "Gradebook").performClick();
        Grades_Submenu gradebook = next(dashboard, Grades_Submenu.class);
        // Lets the submenu finish its start-up loading before a caller clicks one of its entries.
        settle();
        return gradebook;
    }

    /** Grades, then the Homework type: the points of its selected assignment (Practice Quiz, 10 points). */
    private static Teacher_Edit_View_Assignment_grades homeworkGrades(Grades_Submenu gradebook) {
        // The assignment types spinner sits on the totals screen; choosing a type there opens that
        // type's points screen.
        Teacher_Assignments_Grades totals = totals(gradebook);
        Spinner types = totals.findViewById(R.id.spcourseperiodname);
        for (int i = 0; i < types.getCount(); i++) {
            if (((Assignment_Grades_assignment_types_SetGet) types.getItemAtPosition(i)).getTITLE().equals("Homework")) {
                // There is no break, so if several items match, the last one is selected; the
                // selection itself starts the next activity.
                types.setSelection(i);
            }
        }
        // next takes the activity that the type selection started.
        Teacher_Edit_View_Assignment_grades grades = next(totals, Teacher_Edit_View_Assignment_grades.class);
        // Student 101's row appearing marks the end of the load.
        waitFor("the students' points", () -> row(grades, R.id.tv_student_id, "101") != null);
        Spinner assignment = grades.findViewById(R.id.sp_assignment);
        // The assignment spinner must start on Practice Quiz, because the percentages checked
        // later are its points out of 10.
        assertEquals("Practice Quiz", ((Assignment_Grades_assignment_by_types_SetGet) assignment.getSelectedItem()).getTITLE());
        return grades;
    }

    private static Teacher_Assignments_Grades totals(Grades_Submenu gradebook) {
        click(gradebook, R.id.rl_grades);
        Teacher_Assignments_Grades totals = next(gradebook, Teacher_Assignments_Grades.class);
        // Waits for student 101's row, so callers always read a loaded table.
        waitFor("the totals", () -> row(totals, R.id.tv_id, "101") != null);
        return totals;
    }

    private static void enterPoints(Teacher_Edit_View_Assignment_grades grades, String john, String samuel) {
        ((EditText) row(grades, R.id.tv_student_id, "101").findViewById(R.id.et_points)).setText(john);
        ((EditText) row(grades, R.id.tv_student_id, "103").findViewById(R.id.et_points)).setText(samuel);
        // One save sends both students' points.
        click(grades, R.id.btntakeattendancesave);
        // The Success toast marks the server's answer. Waiting for it stops a reopened screen from
        // being read before the save has ended.
        waitFor("the save", () -> ShadowToast.showedToast("Success"));
        settle();
    }

    @Test
    public void enteredPointsShowTheirPercentagesWhenTheScreenIsOpenedAgain() {
        Grades_Submenu gradebook = gradebook();
        // Enters 8 and 5 out of 10 points.
        enterPoints(homeworkGrades(gradebook), "8", "5");

        Teacher_Edit_View_Assignment_grades again = homeworkGrades(gradebook);
        View john = row(again, R.id.tv_student_id, "101");
        View samuel = row(again, R.id.tv_student_id, "103");
        // 8 / 10 gives 80%, which maps to B; 5 / 10 gives 50%, which maps to F.
        assertEquals("80%", text(john, R.id.tv_grade_percentage));
        assertEquals("B", text(john, R.id.tv_grade_value));
        assertEquals("8", text(john, R.id.et_points));
        // The maximum is shown beside the points with a leading slash.
        assertEquals("/10", text(john, R.id.tv_total_points));
        assertEquals("50%", text(samuel, R.id.tv_grade_percentage));
        assertEquals("F", text(samuel, R.id.tv_grade_value));

        // The totals add the points of the term's graded assignments: John also has 17 of 20
        Teacher_Assignments_Grades totals = totals(gradebook);
        // 8 + 17 = 25 points, out of 10 + 20 = 30.
        assertEquals("25/30", text(row(totals, R.id.tv_id, "101"), R.id.tv_points));
        // 25 / 30 is 83.3%, shown as 83% with the letter B.
        assertEquals("83% B", text(row(totals, R.id.tv_id, "101"), R.id.tv_grade));
        // Student 103 has only the 5 of 10 from this assignment, which is 50%.
        assertEquals("50% F", text(row(totals, R.id.tv_id, "103"), R.id.tv_grade));
    }

    @Test
    public void pointsAboveTheMaximumAreKeptAndGiveAPercentageAboveAHundred() {
        Grades_Submenu gradebook = gradebook();
        // 12 is above the 10-point maximum, and the empty second value leaves student 103
        // ungraded.
        enterPoints(homeworkGrades(gradebook), "12", "");

        Teacher_Edit_View_Assignment_grades again = homeworkGrades(gradebook);
        View john = row(again, R.id.tv_student_id, "101");
        // The points are kept as entered and are not capped at 10.
        assertEquals("12", text(john, R.id.et_points));
        // 12 / 10 gives 120%, which still maps to A.
        assertEquals("120%", text(john, R.id.tv_grade_percentage));
        assertEquals("A", text(john, R.id.tv_grade_value));
        // A student with no points shows N/A instead of a letter.
        assertEquals("N/A", text(row(again, R.id.tv_student_id, "103"), R.id.tv_grade_value));
    }

    @Test
    public void aPostedFinalGradeAndCommentShowAgain() {
        Grades_Submenu gradebook = gradebook();
        Post_Final_grade post = finalGrades(gradebook);
        View john = row(post, R.id.tv_id, "101");
        Spinner grade = john.findViewById(R.id.sp_report_cards);
        // Picks the grade by title through gradeIndex, which fails the test if the scale has no A.
        grade.setSelection(gradeIndex(grade, "A"));
        settle();
        // Student 101's comment row opens a separate comment popup for that student.
        john.findViewById(R.id.ln_comment).performClick();
        Post_Final_Grade_Comment_popup comment = next(post, Post_Final_Grade_Comment_popup.class);
        // The popup addresses the student as last name, comma, first name.
        assertEquals("Doe, John", ((TextView) comment.findViewById(R.id.tv_studentname)).getText().toString());
        type(comment, R.id.et_comment, "Works hard");
        click(comment, R.id.bt_save);
        // Saving closes the popup and returns to the final grades, where the comment is then saved
        // along with them.
        assertTrue(comment.isFinishing());
        // This one save sends both the grade and the comment.
        click(post, R.id.btn_save_postfinalgrade);
        waitFor("the save", () -> ShadowToast.showedToast("Final grades were saved successfully"));
        settle();

        Post_Final_grade again = finalGrades(gradebook);
        View johnAgain = row(again, R.id.tv_id, "101");
        Spinner shown = johnAgain.findViewById(R.id.sp_report_cards);
        // The reopened screen must preselect the posted grade.
        assertEquals("A", ((Assignment_sorting_Setget) shown.getSelectedItem()).getTitle());
        // Student 103 was not graded, so that spinner stays on the item with an empty title.
        assertEquals("", ((Assignment_sorting_Setget) ((Spinner) row(again, R.id.tv_id, "103")
                .findViewById(R.id.sp_report_cards)).getSelectedItem()).getTitle());
        johnAgain.findViewById(R.id.ln_comment).performClick();
        Post_Final_Grade_Comment_popup commentAgain = next(again, Post_Final_Grade_Comment_popup.class);
        // The comment comes back from the server into the popup's edit field.
        assertEquals("Works hard", ((TextView) commentAgain.findViewById(R.id.et_comment)).getText().toString());
    }

    @Test
    public void gradebookGradesAreFetchedIntoTheFinalGrades() {
        Post_Final_grade post = finalGrades(gradebook());
        // Opens a dialog that asks where the grades are fetched from.
        click(post, R.id.ln_fetch_gradebook_grades);
        Dialog fetch = ShadowDialog.getLatestDialog();
        ((RadioButton) fetch.findViewById(R.id.rb_gradebookgrades)).setChecked(true);
        fetch.findViewById(R.id.btnfetch).performClick();
        // John has 17 of 20 in this term's Homework: 85%, a B; Samuel has nothing graded
        waitFor("John's gradebook grade", () -> "85".equals(text(row(post, R.id.tv_id, "101"), R.id.et_grade_percent)));
        // The letter is derived from the fetched percentage and selected in the grade spinner.
        assertEquals("B", ((Assignment_sorting_Setget) ((Spinner) row(post, R.id.tv_id, "101")
                .findViewById(R.id.sp_report_cards)).getSelectedItem()).getTitle());
        // With nothing graded, the percent field stays empty rather than showing 0.
        assertEquals("", text(row(post, R.id.tv_id, "103"), R.id.et_grade_percent));
    }

    @Test
    public void aLoneDecimalPointInAPercentLeavesTheFinalGradesOpen() {
        Post_Final_grade post = finalGrades(gradebook());
        // Switches the rows to percentage entry, which makes the percent fields visible.
        click(post, R.id.ln_assign_percent);
        settle();
        EditText percent = row(post, R.id.tv_id, "101").findViewById(R.id.et_grade_percent);
        assertEquals(View.VISIBLE, percent.getVisibility());
        // A lone decimal point is not a number; the screen must keep it as typed and stay open.
        percent.setText(".");
        settle();
        assertEquals(".", percent.getText().toString());
        assertFalse(post.isFinishing());
    }

    @Test
    public void choosingTotalsAmongTheTypesOpensTheTotalsOnce() {
        // Starts on Homework's points screen, whose own type spinner includes Totals.
        Teacher_Edit_View_Assignment_grades grades = homeworkGrades(gradebook());
        settle();
        Spinner types = grades.findViewById(R.id.spcourseperiodname);
        for (int i = 0; i < types.getCount(); i++) {
            if (((Assignment_Grades_assignment_types_SetGet) types.getItemAtPosition(i)).getTITLE().equals("Totals")) {
                types.setSelection(i);
            }
        }
        // Lets every pending selection callback run, so any repeated start of the totals screen is
        // recorded before counting.
        settle();
        int opened = 0;
        // Drains every activity the points screen started, in order, and counts only the totals
        // screen.
        for (Intent started = shadowOf(grades).getNextStartedActivity(); started != null;
             started = shadowOf(grades).getNextStartedActivity()) {
            if (started.getComponent().getClassName().equals(Teacher_Assignments_Grades.class.getName())) opened++;
        }
        // Choosing Totals must open the totals screen exactly once.
        assertEquals(1, opened);
    }

    private static Post_Final_grade finalGrades(Grades_Submenu gradebook) {
        click(gradebook, R.id.rl_postfinal_grade);
        Post_Final_grade post = next(gradebook, Post_Final_grade.class);
        waitFor("the students", () -> row(post, R.id.tv_id, "101") != null);
        settle();
        return post;
    }

    /**
     * Returns the index of the first grade with this title. A missing title raises an assertion
     * error naming it, instead of selecting -1.
     */
    private static int gradeIndex(Spinner grades, String title) {
        for (int i = 0; i < grades.getCount(); i++) {
            if (((Assignment_sorting_Setget) grades.getItemAtPosition(i)).getTitle().equals(title)) return i;
        }
        throw new AssertionError("no grade " + title);
    }

    @Test
    public void changedGradebookSettingsAreReadBack() {
        Grades_Submenu gradebook = gradebook();
        click(gradebook, R.id.rlgradebookconfig);
        Gradebook_Configuration settings = next(gradebook, Gradebook_Configuration.class);
        // Fresh settings start with a latency of 0 and weighting off.
        assertEquals("0", ((TextView) settings.findViewById(R.id.et_latency)).getText().toString());
        ToggleButton weight = settings.findViewById(R.id.toggle_weight);
        assertTrue(!weight.isChecked());
        // Turns weighting on.
        weight.performClick();
        type(settings, R.id.et_latency, "7");
        // Saving starts the settings screen again, so the test takes that new activity before
        // checking the toast.
        click(settings, R.id.btn_gradebookconfigsave);
        next(settings, Gradebook_Configuration.class);
        assertTrue(ShadowToast.showedToast("Saved Successfully"));

        // A new gradebook screen reads the settings from the web service again
        settings.onBackPressed();
        // next takes the submenu that the back press started, which is a new activity rather than
        // the earlier one.
        Grades_Submenu reopened = next(settings, Grades_Submenu.class);
        settle();
        click(reopened, R.id.rlgradebookconfig);
        Gradebook_Configuration shown = next(reopened, Gradebook_Configuration.class);
        // Both changes must come back from the server.
        assertEquals("7", ((TextView) shown.findViewById(R.id.et_latency)).getText().toString());
        assertTrue(((ToggleButton) shown.findViewById(R.id.toggle_weight)).isChecked());

        // Weighted types show their share of the final grade
        click(reopened, R.id.rl_assignments);
        Assignments_Types_Lists types = next(reopened, Assignments_Types_Lists.class);
        waitFor("the types", () -> row(types, R.id.tv_asignment_types_title, "Homework") != null);
        TextView share = row(types, R.id.tv_asignment_types_title, "Homework").findViewById(R.id.tv_assignment_percentage);
        // With weighting on, the share is visible.
        assertEquals(View.VISIBLE, share.getVisibility());
        // Shows Homework's weight of 40 against a total of 100.
        assertEquals("40% / 100%", share.getText().toString());
    }
}
