/*
 * Drives the teacher's assignment screens end to end under Robolectric, against a SchoolServer
 * started before each test and stopped after it. Each test logs in and goes from the dashboard
 * through Gradebook to the assignment-type list. From there it follows each screen a tap starts by
 * passing the current activity to next. Screen data arrives asynchronously, so every step first
 * waits with waitFor on something visible, such as a row, a filled field or a started intent. The
 * row, rows and text helpers read what the RecyclerViews currently show. Where a save must not
 * happen, the test checks the server's assignments table directly.
 */
package gartedor.com;

import static gartedor.com.AppDriver.click;
import static gartedor.com.AppDriver.next;
import static gartedor.com.AppDriver.toast;
import static gartedor.com.AppDriver.type;
import static gartedor.com.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import gartedor.com.TeacherActivity.Add_Assignment_Type;
import gartedor.com.TeacherActivity.Add_New_Assignment;
import gartedor.com.TeacherActivity.Assignment_List;
import gartedor.com.TeacherActivity.Assignment_list_popup;
import gartedor.com.TeacherActivity.Assignment_type_list_popup;
import gartedor.com.TeacherActivity.Assignments_Types_Lists;
import gartedor.com.TeacherActivity.Edit_Assignment_Type;
import gartedor.com.TeacherActivity.Grades_Submenu;
import gartedor.com.TeacherActivity.Teacher_Edit_Assignment;
import gartedor.com.TeacherActivity.Teacher_View_Assignment;
import schoolstandin.SchoolServer;

/** The teacher's assignment types and assignments, from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class TeacherAssignmentsTest {
    /**
     * A new server for each test. Its data field is read directly by the test that checks nothing
     * was stored.
     */
    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        // Starting afresh before every test keeps one test's new types, renames and deletions out
        // of the next test.
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        // JUnit runs this after each test, including a failing one, so the server is always
        // released.
        AppDriver.stop(server);
    }

    /** Logs the teacher in and opens Gradebook, then Assignments: the course period's assignment types. */
    private Assignments_Types_Lists assignmentTypes() {
        Activity dashboard = AppDriver.login("teacher", "teacher", "Teacher#2026");
        Grades_Submenu gradebook = next(dashboard(dashboard, "Gradebook"), Grades_Submenu.class);
        click(gradebook, R.id.rl_assignments);
        Assignments_Types_Lists types = next(gradebook, Assignments_Types_Lists.class);
        // The types list fills from a server answer. Returning before it has a row would let
        // callers search an empty list and find nothing.
        waitFor("the assignment types", () -> rows(types, R.id.recycler_view_assignments_types) > 0);
        return types;
    }

    /**
     * Waits for the tile to be laid out and taps it. It returns the same dashboard so the caller
     * can hand it to next, which picks up the activity the tap started.
     */
    private static Activity dashboard(Activity dashboard, String tile) {
        waitFor("the " + tile + " tile", () -> row(dashboard, R.id.tvname, tile) != null);
        row(dashboard, R.id.tvname, tile).performClick();
        return dashboard;
    }

    /** The list's row whose text view `id` shows `text`, or null. */
    static View row(Activity screen, int id, String text) {
        return row(screen.getWindow().getDecorView(), id, text);
    }

    /**
     * Depth-first search. Inside a RecyclerView only its attached children are checked, so rows
     * scrolled off the screen are never found. Any other ViewGroup is descended into, and the
     * first match in tree order wins.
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

    /** Runs the main looper for a while, so that the answer of any request sent has come. */
    static void settle() {
        // Idles the main looper repeatedly for 1.5 seconds of wall time rather than until a
        // condition holds. Work posted when an answer comes back therefore runs, but only within
        // that fixed budget.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static int rows(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        // Counts attached child views, not adapter items. A hidden list counts as 0, so a screen
        // that hides its list and shows an alert instead reads as empty.
        return list.getVisibility() == View.VISIBLE ? list.getChildCount() : 0;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the assignments of a type from the types list. */
    private static Assignment_List assignments(Activity types, String type) {
        waitFor("the " + type + " row", () -> row(types, R.id.tv_asignment_types_title, type) != null);
        row(types, R.id.tv_asignment_types_title, type).performClick();
        Assignment_List list = next(types, Assignment_List.class);
        // Waits for either rows or alert text, because a type with no assignments shows a message
        // instead of rows. Waiting for rows alone would time out on such a type.
        waitFor("the assignments of " + type, () -> rows(list, R.id.recycler_view_assignments_list) > 0
                || ((TextView) list.findViewById(R.id.tvalert)).getText().length() > 0);
        return list;
    }

    /** Adds an assignment from the list's add button; returns the list that the screen opens after saving. */
    private static Assignment_List addAssignment(Assignment_List list, String title, String points) {
        click(list, R.id.ln_addnew_assignment);
        Add_New_Assignment add = next(list, Add_New_Assignment.class);
        // The form loads its type spinner and default due date asynchronously. Both are awaited so
        // that the save runs on a filled form.
        waitFor("the assignment types and default dates", () ->
                ((Spinner) add.findViewById(R.id.sp_assignment_type_tiltle)).getCount() > 0
                        && ((TextView) add.findViewById(R.id.tv_duedate)).getText().length() > 0);
        type(add, R.id.et_tiltle, title);
        type(add, R.id.et_points, points);
        click(add, R.id.btnsave);
        // The save goes through the server, so the wait is for the screen to start its next
        // activity rather than for a fixed time.
        waitFor("the list to be opened", () -> shadowOf(add).peekNextStartedActivity() != null);
        // The started intent must carry FLAG_ACTIVITY_CLEAR_TOP, so the list screen is brought
        // back over the stack instead of being pushed again.
        assertTrue((shadowOf(add).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Assignment_List after = next(add, Assignment_List.class);
        // The returned list is the newly started activity. Callers must use it in place of the
        // list they passed in, as the first test reassigns list.
        waitFor(title + " in the list", () -> row(after, R.id.tv_asignment_title, title) != null);
        return after;
    }

    @Test
    public void aNewTypeAndTwoAssignmentsUnderItShowInTheLists() {
        Assignments_Types_Lists types = assignmentTypes();
        // Adds a new type through the types list's add button.
        click(types, R.id.lnaddassignment);
        Add_Assignment_Type add = next(types, Add_Assignment_Type.class);
        type(add, R.id.ettitle, "Quizzes");
        click(add, R.id.btnsavenewassignment);
        Assignments_Types_Lists typesAgain = next(add, Assignments_Types_Lists.class);
        // The types list reopens after the save. The wait is on the new row because the reopened
        // list fills asynchronously.
        waitFor("Quizzes in the types", () -> row(typesAgain, R.id.tv_asignment_types_title, "Quizzes") != null);

        Assignment_List list = assignments(typesAgain, "Quizzes");
        // The assignments list's header shows the type it was opened for.
        assertEquals("Quizzes", ((TextView) list.findViewById(R.id.tvassignmenttitle)).getText().toString());
        list = addAssignment(list, "Quiz 1", "10");
        list = addAssignment(list, "Quiz 2", "15");
        // Exactly two rows shows that the new type started empty and that each save added one row,
        // with no duplicate.
        assertEquals(2, rows(list, R.id.recycler_view_assignments_list));
        // The later assignment keeps its own points (15), not the first one's 10.
        assertEquals("15", text(row(list, R.id.tv_asignment_title, "Quiz 2"), R.id.tvpoints));
    }

    @Test
    public void anAssignmentsChangedPointsShowInItsView() {
        Assignment_List list = assignments(assignmentTypes(), "Homework");
        // A long press opens the edit and delete popup. A plain tap, used further down, opens the
        // read-only view instead.
        row(list, R.id.tv_asignment_title, "Practice Quiz").performLongClick();
        Assignment_list_popup popup = next(list, Assignment_list_popup.class);
        click(popup, R.id.tv_assignmentlist_edit);
        Teacher_Edit_Assignment edit = next(popup, Teacher_Edit_Assignment.class);
        // Waiting for the seeded value 10 proves the form has loaded the assignment. It also keeps
        // a late load from overwriting the 25 typed next.
        waitFor("the assignment's points", () -> ((TextView) edit.findViewById(R.id.et_points)).getText().toString().equals("10"));
        type(edit, R.id.et_points, "25");
        click(edit, R.id.btn_update);
        Assignment_List after = next(edit, Assignment_List.class);
        waitFor("the changed points", () -> row(after, R.id.tv_asignment_title, "Practice Quiz") != null);
        View quiz = row(after, R.id.tv_asignment_title, "Practice Quiz");
        assertEquals("25", text(quiz, R.id.tvpoints));
        // The list reopened after the update still belongs to Homework.
        assertEquals("Homework", ((TextView) after.findViewById(R.id.tvassignmenttitle)).getText().toString());

        quiz.performClick();
        Teacher_View_Assignment view = next(after, Teacher_View_Assignment.class);
        // The view screen loads the stored assignment, so the wait is for the new points rather
        // than the seeded 10.
        waitFor("the assignment", () -> ((TextView) view.findViewById(R.id._tvpoints)).getText().toString().equals("25"));
        assertEquals("Homework", ((TextView) view.findViewById(R.id._tvassignmenttypetitle)).getText().toString());
    }

    @Test
    public void aDeletedAssignmentLeavesTheList() {
        Assignment_List list = assignments(assignmentTypes(), "Homework");
        // Counted before deleting, so the wait below can look for exactly one row fewer.
        int before = rows(list, R.id.recycler_view_assignments_list);
        row(list, R.id.tv_asignment_title, "Practice Quiz").performLongClick();
        Assignment_list_popup popup = next(list, Assignment_list_popup.class);
        click(popup, R.id.tv_assignmentlist_delete);
        Assignment_List after = next(popup, Assignment_List.class);
        waitFor("the list without it", () -> rows(after, R.id.recycler_view_assignments_list) == before - 1);
        assertNull(row(after, R.id.tv_asignment_title, "Practice Quiz"));
        // The deletion's toast is checked after the list has shrunk, so it belongs to this delete.
        assertEquals("Delete Successful", toast());
    }

    @Test
    public void anAssignmentWithoutTitleOrPointsIsRefusedAndNothingIsSaved() {
        Assignment_List list = assignments(assignmentTypes(), "Homework");
        // Counts stored rows straight from the server's data, so the final check does not depend
        // on what any screen shows.
        int before = server.data.table("assignments").size();
        click(list, R.id.ln_addnew_assignment);
        Add_New_Assignment add = next(list, Add_New_Assignment.class);
        waitFor("the default dates", () -> ((TextView) add.findViewById(R.id.tv_duedate)).getText().length() > 0);

        // With points but no title, the save is refused with a toast.
        type(add, R.id.et_points, "10");
        click(add, R.id.btnsave);
        assertEquals("Please enter title", toast());
        type(add, R.id.et_tiltle, "Quiz 3");
        // With a title but empty points, the save gets the other message. Each case leaves exactly
        // one field empty, so each message is tied to its own field.
        type(add, R.id.et_points, "");
        click(add, R.id.btnsave);
        assertEquals("Please enter points", toast());
        // Gives any request a refused save might have sent time to be answered before asserting
        // that no screen opened and no row was stored.
        settle();
        assertNull(shadowOf(add).getNextStartedActivity());
        assertEquals(before, server.data.table("assignments").size());
    }

    @Test
    public void aTypeIsRenamedAndDeleted() {
        Assignments_Types_Lists types = assignmentTypes();
        // Long-pressing a type opens the type popup with edit and delete.
        row(types, R.id.tv_asignment_types_title, "Tests").performLongClick();
        Assignment_type_list_popup popup = next(types, Assignment_type_list_popup.class);
        click(popup, R.id.tvedit);
        Edit_Assignment_Type edit = next(popup, Edit_Assignment_Type.class);
        // Waiting for the loaded title keeps the typed rename from being overwritten by a late
        // load.
        waitFor("the type's title", () -> ((TextView) edit.findViewById(R.id.etedittitle)).getText().toString().equals("Tests"));
        type(edit, R.id.etedittitle, "Unit Tests");
        click(edit, R.id.bensaveeditasgnment);
        Assignments_Types_Lists renamed = next(edit, Assignments_Types_Lists.class);
        waitFor("the new title", () -> row(renamed, R.id.tv_asignment_types_title, "Unit Tests") != null);

        row(renamed, R.id.tv_asignment_types_title, "Unit Tests").performLongClick();
        Assignment_type_list_popup again = next(renamed, Assignment_type_list_popup.class);
        click(again, R.id.tvdelete);
        Assignments_Types_Lists after = next(again, Assignments_Types_Lists.class);
        // The wait is on Homework still being listed. Waiting for Unit Tests to be absent would
        // already pass while the reopened list is empty.
        waitFor("the list without it", () -> row(after, R.id.tv_asignment_types_title, "Homework") != null);
        assertNull(row(after, R.id.tv_asignment_types_title, "Unit Tests"));
        // showedToast searches every toast shown, not just the latest one.
        assertTrue(ShadowToast.showedToast("Delete Successful"));
    }
}
