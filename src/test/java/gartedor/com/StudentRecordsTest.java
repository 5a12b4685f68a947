/*
 * Robolectric tests of the student's own records: general information and its editing, a save with
 * a blank gender, goal progress details, school information, the password change and the
 * notifications. Each test starts a SchoolServer through AppDriver and may change its data first.
 * It then logs in as the seeded student and reaches a screen from the dashboard or the settings
 * menu. It checks the text shown and, where something is saved, the value stored on the server or
 * a later login.
 */
package gartedor.com;

import static gartedor.com.AppDriver.click;
import static gartedor.com.AppDriver.next;
import static gartedor.com.AppDriver.toast;
import static gartedor.com.AppDriver.type;
import static gartedor.com.AppDriver.waitFor;
import static gartedor.com.StudentGradesTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import gartedor.com.LoginActivity.Gartedor_Login;
import gartedor.com.StudentActivity.Student_Change_Password;
import gartedor.com.StudentActivity.Student_Info;
import gartedor.com.StudentActivity.Student_Notification;
import gartedor.com.StudentActivity.Student_School_Info;
import gartedor.com.StudentActivity.Student_Section_Teacher_School_Information;
import gartedor.com.StudentActivity.Student_Settings_Menu;
import schoolstandin.SchoolServer;

/** The student's own records, school information and password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class StudentRecordsTest {
    /**
     * Set anew by each setup; tests write into its data before logging in, so the screens load the
     * changed rows.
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

    private static Student_Settings_Menu settings() {
        // Logs in and opens the settings menu through the dashboard's settings icon.
        Activity dashboard = AppDriver.login("student", "john", "John#2026");
        click(dashboard, R.id.ivstudentsettings);
        return next(dashboard, Student_Settings_Menu.class);
    }

    private static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        // Returns null when the screen has no such view yet, so a wait written as a constant's
        // equals on this result stays false instead of throwing while the screen loads.
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void theGeneralTabShowsTheSeedValuesAndASavedChangeShowsAfterReopening() {
        Student_Settings_Menu settings = settings();
        click(settings, R.id.rl_myinformation);
        Student_Info info = next(settings, Student_Info.class);
        // The wait keys on the common name, and the other fields are read after it shows.
        waitFor("the general info", () -> "Johnny".equals(text(info, R.id.tv_commonname)));
        assertEquals("Doe, John", text(info, R.id.tv_stname));
        assertEquals("RHS-0101", text(info, R.id.tvalternateid));
        assertEquals("10", text(info, R.id.tvgrade));

        // Editing turns on the input fields, and saving reopens the information screen, which has
        // to show the saved value.
        click(info, R.id.iv_edit_general_info);
        type(info, R.id.et_common_name, "Jack");
        click(info, R.id.btn_student_general_info_save);

        Student_Info reopened = next(info, Student_Info.class);
        waitFor("the saved common name", () -> "Jack".equals(text(reopened, R.id.tv_commonname)));
        // The birth date is shown as the abbreviated month, day and year in the US locale, taken
        // from the seeded day.
        assertEquals(AppDriver.seedDay("2010-04-12").format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US)),
                text(reopened, R.id.tv_date_of_birth));
    }

    @Test
    public void aBlankGenderIsAskedForAndNotSavedAsFemale() throws Exception {
        // The gender is blanked on the server before login, so the edit form opens with no gender
        // chosen.
        server.data.find("students", "student_id", "101").put("gender", "");
        Student_Settings_Menu settings = settings();
        click(settings, R.id.rl_myinformation);
        Student_Info info = next(settings, Student_Info.class);
        waitFor("the general info", () -> "Johnny".equals(text(info, R.id.tv_commonname)));
        click(info, R.id.iv_edit_general_info);
        type(info, R.id.et_common_name, "Jack");
        click(info, R.id.btn_student_general_info_save);
        AppDriver.quiet();
        assertEquals("Please select Gender", toast());
        // The server row still has an empty gender, so the refusal came before any save; note that
        // optString would also give an empty string if the key were gone.
        assertEquals("", server.data.find("students", "student_id", "101").optString("gender"));
    }

    @Test
    public void aGoalsProgressEntryOpensWithItsDetails() {
        Student_Settings_Menu settings = settings();
        click(settings, R.id.rl_myinformation);
        Student_Info info = next(settings, Student_Info.class);
        // The pager's adapter is set once the tabs are built, and the fourth page holds the goals.
        waitFor("the tabs", () -> ((ViewPager) info.findViewById(R.id.pager)).getAdapter() != null);
        ((ViewPager) info.findViewById(R.id.pager)).setCurrentItem(3);
        waitFor("the goals", () -> shown(info, R.id.tv_goaltitle, "Reading fluency") != null);
        ListView goals = info.findViewById(R.id.lv_goals);
        // The row view is built by the adapter's getView for position 0 and passed to
        // performItemClick, which calls the list's item listener as a tap on the first goal would.
        goals.performItemClick(goals.getAdapter().getView(0, null, goals), 0, 0);

        ListView progress = info.findViewById(R.id.lv_progress);
        // The first goal has exactly one progress entry.
        assertEquals(1, progress.getAdapter().getCount());
        progress.performItemClick(progress.getAdapter().getView(0, null, progress), 0, 0);
        // The details fragment fills its title after loading, so the wait keys on the title.
        waitFor("the progress details", () -> "First check".equals(text(info, R.id.tv_progress_details_title)));
        assertEquals("Reading fluency", text(info, R.id.tv_goal_title_progress));
        assertEquals("Reads 80 words a minute.", text(info, R.id.tv_progress_assessment));

        click(info, R.id.im_back_to_progress);
        // Going back removes the details fragment, which is looked up by its tag.
        assertNull(info.getSupportFragmentManager().findFragmentByTag("frag_progress_details"));
    }

    @Test
    public void theSchoolInformationShowsTheStudentsSchool() {
        Activity dashboard = AppDriver.login("student", "john", "John#2026");
        // The tile is found by its label once the dashboard tiles load, and its row is clicked.
        waitFor("the School Information tile", () -> shown(dashboard, R.id.tvname, "School Information") != null);
        shown(dashboard, R.id.tvname, "School Information").performClick();
        Student_School_Info schoolInfo = next(dashboard, Student_School_Info.class);
        // This submenu item opens the screen with the school's details.
        click(schoolInfo, R.id._rl_school_info);
        Student_Section_Teacher_School_Information school = next(schoolInfo, Student_Section_Teacher_School_Information.class);
        waitFor("the school", () -> "Riverside High School".equals(text(school, R.id.tv_school_name)));
        assertEquals("Helen Brooks", text(school, R.id.tv_principal));
        assertEquals("100 River Road", text(school, R.id.tv_address));
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndTheRightOneChangesTheLogin() {
        Student_Settings_Menu settings = settings();
        click(settings, R.id.rl_changepassword);
        Student_Change_Password change = next(settings, Student_Change_Password.class);
        // Only the current password is wrong here, because the new password and its confirmation
        // match, so the refusal toast comes from the current-password check.
        type(change, R.id.et_currentpassword, "John#2025");
        type(change, R.id.et_newpassword, "John#2027");
        type(change, R.id.et_confirmpassword, "John#2027");
        click(change, R.id.btn_change_password);
        waitFor("the refusal", () -> toast().equals("Your current password is not correct."));

        // Only the current field is retyped; the new and confirmation fields keep what was typed
        // earlier.
        type(change, R.id.et_currentpassword, "John#2026");
        click(change, R.id.btn_change_password);
        // A successful change returns to the login screen.
        next(change, Gartedor_Login.class);
        // lastSent finds no sent address containing current=, so the passwords were not put in a
        // query string.
        assertNull("the passwords travel in the form body, not in an address", AppDriver.lastSent("current="));
        // Logging in with the new password shows that the change reached the server.
        assertNotNull(AppDriver.login("student", "john", "John#2027"));
    }

    @Test
    public void theNotificationsListTheSchoolsNotesAndTheComingAssignments() throws Exception {
        // The assignment's dates come from the real current day and it is due a week later, so it
        // counts as coming whenever the test runs.
        LocalDate today = LocalDate.now();
        server.data.insert("assignments", "assignment_id", new JSONObject().put("assignment_type_id", "1").put("staff_id", "2")
                .put("cpv_id", "1").put("title", "Quadratics").put("points", "10").put("assigned_date", today.toString())
                .put("due_date", today.plusDays(7).toString()).put("description", "Exercises 1-10"));
        Activity dashboard = AppDriver.login("student", "john", "John#2026");
        click(dashboard, R.id.ivbell);
        Student_Notification notifications = next(dashboard, Student_Notification.class);
        // The note count fills after loading; the seeded note titled Winter break is listed, and
        // the one titled Grades due is not.
        waitFor("the notes", () -> "1 note was found.".equals(text(notifications, R.id.tv_notestitle)));
        assertNotNull(shown(notifications, R.id.tv_title, "Winter break"));
        View assignments = notifications.findViewById(R.id.ln_addassignments);
        // The coming assignment is read from the assignments block, with its due date in
        // MMM/dd/yyyy form.
        assertEquals("Quadratics", ((TextView) assignments.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(today.plusDays(7).format(DateTimeFormatter.ofPattern("MMM/dd/yyyy", Locale.US)),
                ((TextView) assignments.findViewById(R.id.tv_duedate)).getText().toString());
        assertNull(shown(notifications, R.id.tv_title, "Grades due"));
        // Only the inserted assignment is counted.
        assertEquals("1 assignment was found.", text(notifications, R.id.tv_assignmetnstitle));
    }
}
