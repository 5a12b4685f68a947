/*
 * Covers the dashboard's term, subject, course and course period spinners, and the marking period
 * tree reached from School Information. Each test logs in through AppDriver against a SchoolServer
 * started before it. The helpers find views by walking the view tree for visible text, tap tiles
 * by climbing to the row inside the RecyclerView, and pick spinner rows by title with pauses on
 * the main looper around the selection. A listener on the app's Volley request queue counts
 * requests still pending, so a test can wait until every load a selection started has ended. The
 * marking period tests open a node's details with a long press and move up to the parent through
 * the header.
 */
package gartedor.com;

import static gartedor.com.AppDriver.click;
import static gartedor.com.AppDriver.next;
import static gartedor.com.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import gartedor.com.Other.AppData;
import gartedor.com.TeacherActivity.Take_Attendance;
import gartedor.com.TeacherActivity.Teacher_Fragment_Marking_Period;
import gartedor.com.TeacherActivity.Teacher_school_info_main;
import gartedor.com.opensisbllib.App.AppController;
import schoolstandin.SchoolServer;

/** The teacher's drawer choices and the marking periods' details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class TeacherDrawerTest {
    /**
     * The course period title expected in the dashboard's spinners and again on the attendance
     * screen.
     */
    private static final String BIOLOGY_PERIOD = "Biology - Period 3 - Anna Smith";

    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        AppDriver.stop(server);
    }

    /** The titles that a spinner's rows show. */
    private static List<String> titles(Spinner spinner) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            // Builds each row's view from the adapter instead of reading child views, so every
            // item is read, not only those laid out. Passing null asks the adapter to create a new
            // view.
            View row = spinner.getAdapter().getView(i, null, spinner);
            // Assumes every row layout has a tvschoollisttitle view; a row without one throws a
            // NullPointerException.
            titles.add(((TextView) row.findViewById(R.id.tvschoollisttitle)).getText().toString());
        }
        return titles;
    }

    /** Picks a spinner's row as a user would: after the spinner has been laid out and reported what it shows. */
    private static void choose(Spinner spinner, String title) {
        // The first idle lets the spinner lay out and report its current item, so the selection
        // below counts as a change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A missing title makes indexOf return -1, and that value goes to setSelection unchecked.
        spinner.setSelection(titles(spinner).indexOf(title));
        // The second idle lets the selection listener, which Spinner posts, run before the caller
        // looks for its effects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String selected(Spinner spinner) {
        // getSelectedView returns null while the spinner has no child views, so this needs a
        // spinner that has been laid out.
        return ((TextView) spinner.getSelectedView().findViewById(R.id.tvschoollisttitle)).getText().toString();
    }

    /** The shown view under root whose text is the given one, or null. */
    private static TextView shown(View root, String text) {
        // isShown requires the view and all its ancestors to be visible, so text inside hidden or
        // gone panels is skipped.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Searches depth first in child order, so when the same text appears more than once,
            // the first match wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static TextView shown(Activity screen, String text) {
        // Starting at the decor view covers the whole window, not only the content frame.
        return shown(screen.getWindow().getDecorView(), text);
    }

    /** Taps the dashboard's tile with the given title. */
    private static void tile(Activity dashboard, String title) {
        // Throws a NullPointerException if no visible view has this title.
        View row = shown(dashboard, title);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
    }

    /** Counts the app's requests that have not been answered yet. */
    private static AtomicInteger unanswered() {
        AtomicInteger unanswered = new AtomicInteger();
        // Registered on the app's shared request queue, so it counts only requests queued after
        // this call.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            // Queued adds one and finished subtracts one, so zero means every request seen so far
            // has ended, answered or not.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) unanswered.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) unanswered.decrementAndGet();
        });
        return unanswered;
    }

    @Test
    public void anotherSubjectLoadsOnlyItsCoursesAndItsCoursePeriodIsTheOneTheNextScreenUses() {
        Activity dashboard = AppDriver.login("teacher", "teacher", "Teacher#2026");
        Spinner term = dashboard.findViewById(R.id.spterm_sa);
        Spinner subject = dashboard.findViewById(R.id.spsubject_sa);
        Spinner course = dashboard.findViewById(R.id.spcourse_sa);
        Spinner coursePeriod = dashboard.findViewById(R.id.spcourseperiod_sa);
        // The counter is set up before the term is chosen, so the requests that choice starts are
        // counted.
        AtomicInteger unanswered = unanswered();
        // the whole year, so that both subjects' course periods fall within it whatever today's date
        choose(term, "Full Year");
        // Waiting for zero pending requests, rather than for one list, covers every list the term
        // choice reloads.
        waitFor("the lists of the year", () -> unanswered.get() == 0);
        assertEquals(List.of("Mathematics", "Science"), titles(subject));

        choose(subject, "Science");
        // Choosing a subject must replace the course periods with Science's single one, not add it
        // to the previous subject's periods.
        waitFor("Science's course periods", () -> titles(coursePeriod).equals(List.of(BIOLOGY_PERIOD)));
        assertEquals(List.of("Biology"), titles(course));
        // The dashboard has its own course period spinner as well, and it must follow the drawer's
        // choice.
        waitFor("the dashboard's course period", () -> selected(dashboard.findViewById(R.id.spcourseperiodname)).equals(BIOLOGY_PERIOD));
        // The chosen course period's id is kept in the static AppData.cpv_id, which later screens
        // share.
        assertEquals("3", AppData.cpv_id);

        tile(dashboard, "Attendance");
        Take_Attendance attendance = next(dashboard, Take_Attendance.class);
        // Runs the attendance screen's pending main looper work, so its spinner has been filled
        // and a row selected.
        shadowOf(Looper.getMainLooper()).idle();
        // The attendance screen must open on the course period chosen on the dashboard.
        assertEquals(BIOLOGY_PERIOD, selected(attendance.findViewById(R.id.spcourseperiodname)));
    }

    /** The marking period tree from the dashboard's School Information tile, with the details of `title` opened. */
    private static Teacher_Fragment_Marking_Period markingPeriodDetails(String title) {
        Activity dashboard = AppDriver.login("teacher", "teacher", "Teacher#2026");
        tile(dashboard, "School Information");
        Teacher_school_info_main schoolInfo = next(dashboard, Teacher_school_info_main.class);
        click(schoolInfo, R.id.rl_assignments);
        Teacher_Fragment_Marking_Period markingPeriods = next(schoolInfo, Teacher_Fragment_Marking_Period.class);
        // Waits until the tree shows its quarters before any node is looked up.
        waitFor("the marking period tree", () -> shown(markingPeriods, "Quarter 4") != null);

        View node = shown(markingPeriods, title);
        while (!node.isLongClickable()) node = (View) node.getParent();
        // A long press, not a tap, opens the details. The screen is returned so that callers can
        // wait for those details.
        node.performLongClick();
        return markingPeriods;
    }

    @Test
    public void aMarkingPeriodsDetailsListItsChildrenAndLeadBackToItsParent() {
        Teacher_Fragment_Marking_Period markingPeriods = markingPeriodDetails("Semester 1");
        // The child list's label shows the level's name and how many children it has.
        waitFor("Semester 1's details", () -> shown(markingPeriods, "Quarter (2)") != null);
        assertEquals("Semester 1", ((TextView) markingPeriods.findViewById(R.id.tvheadertext)).getText().toString());
        // Looked up inside container2, so the child must be listed in the details and not merely
        // in the tree.
        assertNotNull(shown(markingPeriods.findViewById(R.id.container2), "Quarter 2"));

        // The header leads up to the parent's details.
        click(markingPeriods, R.id.tvheader);
        waitFor("Full Year's details", () -> shown(markingPeriods, "Semester (2)") != null);
        assertEquals("Full Year", ((TextView) markingPeriods.findViewById(R.id.tvheadertext)).getText().toString());
        // The top of the tree has no parent, so the header that goes up is hidden there.
        assertEquals(View.GONE, markingPeriods.findViewById(R.id.tvheader).getVisibility());
    }

    @Test
    public void aParentWithAnyTitleIsAskedForAtItsOwnLevel() throws Exception {
        // Renames the parent so that its title no longer hints at its level; the app must still
        // ask for it as a semester.
        server.data.find("marking_periods", "id", "2").put("title", "Fall Term");
        Teacher_Fragment_Marking_Period markingPeriods = markingPeriodDetails("Quarter 2");
        // The header names the parent by its current title.
        waitFor("Quarter 2's details", () -> shown(markingPeriods, "Back to Fall Term") != null);
        click(markingPeriods, R.id.tvheader);
        waitFor("Fall Term's details", () -> shown(markingPeriods, "Quarter (2)") != null);
        // The request for the parent carries its id and the semester level, so the level must come
        // from the data and not from a word in the title.
        assertTrue(AppDriver.lastSent("marking_periods.php").endsWith("&mp_id=2&mp_type=school_semesters"));
    }
}
