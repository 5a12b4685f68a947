/*
 * Checks logging in for the three profiles, the refusal of wrong details, the saved login that
 * skips the login screen on the next start, and both ways of leaving a dashboard, each test
 * against its own fresh school server. Most tests go through AppDriver.login, which reaches the
 * login screen as a fresh install and returns the dashboard only after its counts have loaded, so
 * later assertions read a settled screen. Two helpers read the server's data directly, so expected
 * values follow the seed data instead of being written into the tests.
 */
package gartedor.com;

import static gartedor.com.AppDriver.click;
import static gartedor.com.AppDriver.launch;
import static gartedor.com.AppDriver.next;
import static gartedor.com.AppDriver.toast;
import static gartedor.com.AppDriver.type;
import static gartedor.com.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import gartedor.com.LoginActivity.Gartedor_Login;
import gartedor.com.LoginActivity.Gartedor_url_Barcode;
import gartedor.com.LoginActivity.Repeat_login;
import gartedor.com.Model.Slider_SetGet;
import gartedor.com.ParentActivity.Parrent_Dashboard;
import gartedor.com.StudentActivity.Student_Dashboard;
import gartedor.com.TeacherActivity.Teacher_Dashboard;
import schoolstandin.SchoolServer;

/** Logging in as teacher, student and parent, the saved login at start, logging out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        // Calls off the app's pending requests before stopping the server, so nothing late reaches
        // the next test.
        AppDriver.stop(server);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String inbox(String username) {
        // The server answers requests on its own threads, so the data is read under its lock.
        synchronized (server.data) {
            // Counts the rows of mail_boxes whose user is the given username and whose view is
            // inbox, as text to compare with the dashboard.
            return String.valueOf(server.data.where("mail_boxes", "user", username, "view", "inbox").size());
        }
    }

    private JSONObject device(String profile, String userId) {
        synchronized (server.data) {
            // The row for the profile and user id, or null when the server holds no device for
            // them.
            return server.data.find("devices", "profile", profile, "user_id", userId);
        }
    }

    @Test
    public void theTeacherLogsInAndTheDashboardShowsTheTeacherAndTheMessageCount() {
        Activity dashboard = AppDriver.login("teacher", "teacher", "Teacher#2026");
        assertEquals(Teacher_Dashboard.class, dashboard.getClass());
        // The dashboard shows the name as last name, comma, first name.
        assertEquals("Smith, Anna", text(dashboard, R.id.tvteachername_sa));
        // The expected count comes from the server's data, so it follows the seed rather than a
        // fixed number.
        assertEquals(inbox("teacher"), text(dashboard, R.id.tvmessageheader));
        // lastSent scans every address sent since startServer, so null means no request in the
        // whole login put password= in its address.
        assertNull("the password travels in the form body, not in an address", AppDriver.lastSent("password="));
    }

    @Test
    public void theStudentLogsInAndTheDashboardShowsTheStudent() {
        Activity dashboard = AppDriver.login("student", "john", "John#2026");
        assertEquals(Student_Dashboard.class, dashboard.getClass());
        assertEquals("Doe, John", text(dashboard, R.id.tvstudentname_sa));
        assertEquals(inbox("john"), text(dashboard, R.id.tvstudentmessageheader));
        assertNull(AppDriver.lastSent("password="));
    }

    @Test
    public void theParentLogsInAndTheDashboardShowsTheParentAndBothChildren() {
        Activity dashboard = AppDriver.login("parent", "linda", "Linda#2026");
        assertEquals(Parrent_Dashboard.class, dashboard.getClass());
        assertEquals("Doe, Linda", text(dashboard, R.id.tvstudentname_sa));
        Spinner children = dashboard.findViewById(R.id.spstudentlistdashboard);
        List<String> names = new ArrayList<>();
        // The spinner's items are Slider_SetGet objects; their list value is the text shown for
        // each child.
        for (int i = 0; i < children.getCount(); i++) names.add(((Slider_SetGet) children.getItemAtPosition(i)).getStudent_list_value());
        // Both children appear, in the order the server sends them.
        assertEquals(List.of("John Doe", "Mary Doe"), names);
        assertNull(AppDriver.lastSent("password="));
    }

    @Test
    public void aWrongPasswordOrAnUnknownUserStaysOnTheLoginScreenWithItsMessage() {
        Gartedor_Login login = AppDriver.loginScreen();
        // One known user with a wrong password and one unknown user with a known password; the
        // profile spinner stays at its default.
        for (String[] typed : new String[][]{{"teacher", "Teacher#2025"}, {"nobody", "Teacher#2026"}}) {
            // Reset each round, so the second round's wait cannot pass on the first round's toast.
            ShadowToast.reset();
            type(login, R.id.etusername, typed[0]);
            type(login, R.id.etpassword, typed[1]);
            click(login, R.id.btnlogin);
            waitFor("the refusal", () -> toast().equals("Invalid username or password"));
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void withASavedLoginTheStartOpensTheDashboardDirectly() {
        AppDriver.login("student", "john", "John#2026");
        // The first login saved the login, so the launcher starts the student dashboard without
        // the address or login screens.
        Student_Dashboard dashboard = next(launch(), Student_Dashboard.class);
        assertEquals("Doe, John", text(dashboard, R.id.tvstudentname_sa));
        // Covers both the first login and the start with the saved login.
        assertNull(AppDriver.lastSent("password="));
    }

    @Test
    public void loggingOutDropsTheDeviceAndTheSavedLoginSoTheNextStartAsksForTheAddress() {
        Activity dashboard = AppDriver.login("teacher", "teacher", "Teacher#2026");
        // The device row is stored some time after the dashboard appears, so the test waits for
        // it; otherwise its absence after logout would prove nothing.
        waitFor("the device token to be stored", () -> device("teacher", "2") != null);

        click(dashboard, R.id.lnlogout);
        next(dashboard, Repeat_login.class);
        // By the time the repeat-login screen has started, logging out has removed the device row.
        assertNull(device("teacher", "2"));
        // The next start opens the address screen, so logging out cleared the saved login along
        // with the saved address.
        next(launch(), Gartedor_url_Barcode.class);
    }

    @Test
    public void aReturningUserLogsInAgainWithThePasswordAlone() {
        Activity dashboard = AppDriver.login("parent", "linda", "Linda#2026");
        click(dashboard, R.id.lnstudentlogout);
        Repeat_login again = next(dashboard, Repeat_login.class);
        // The repeat-login screen shows the user's name as first name then last name.
        assertEquals("Linda Doe", text(again, R.id.tvusername));

        // Only the password is typed; the screen supplies the rest of the login.
        type(again, R.id.etpassword, "Linda#2026");
        click(again, R.id.btnlogin);
        Parrent_Dashboard back = next(again, Parrent_Dashboard.class);
        assertEquals("Doe, Linda", text(back, R.id.tvstudentname_sa));
        assertNull(AppDriver.lastSent("password="));
    }
}
