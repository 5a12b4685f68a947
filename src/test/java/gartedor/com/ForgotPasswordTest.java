/*
 * Runs the forgot-password and forgot-username flows end to end, each test against its own fresh
 * school server with the seed data. Every flow reaches the login screen as a fresh install,
 * follows the forgot link to the choice screen, picks a choice and fills the details screen. The
 * helpers chain screens through AppDriver.next, which waits for the intent a screen starts and
 * builds the next screen from it, so each step must follow the one before. The assertions check
 * the screen reached, the toast shown, and that no request address carried a password parameter.
 */
package gartedor.com;

import static gartedor.com.AppDriver.click;
import static gartedor.com.AppDriver.next;
import static gartedor.com.AppDriver.toast;
import static gartedor.com.AppDriver.type;
import static gartedor.com.AppDriver.waitFor;
import static gartedor.com.TeacherAttendanceTest.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import gartedor.com.LoginActivity.Change_Username_Password_Student;
import gartedor.com.LoginActivity.Choose_Forgot_Username_or_Password;
import gartedor.com.LoginActivity.Gartedor_Login;
import gartedor.com.LoginActivity.Reset_Password;
import gartedor.com.StudentActivity.Student_Dashboard;
import schoolstandin.SchoolServer;

/** A forgotten username or password, and setting a new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    private SchoolServer server;

    /**
     * Each test gets a fresh server with the seed data, so a password changed in one test does not
     * carry into the next.
     */
    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        // Pending app requests are called off before the server stops, so no late answer or
        // failure reaches the next test.
        AppDriver.stop(server);
    }

    /** The details screen from the login screen: "I forgot my password" or "I forgot my username". */
    private static Change_Username_Password_Student details(int choice) {
        // loginScreen clears the saved preferences first, so the flow starts from the launcher as
        // on a fresh install.
        Gartedor_Login login = AppDriver.loginScreen();
        click(login, R.id.tvforgotusernamepassword);
        Choose_Forgot_Username_or_Password choose = next(login, Choose_Forgot_Username_or_Password.class);
        // choice is the view id of one of the two links on the choice screen.
        click(choose, choice);
        Change_Username_Password_Student details = next(choose, Change_Username_Password_Student.class);
        // Runs what the new screen posted to the main looper while starting, before the caller
        // types into it.
        shadowOf(Looper.getMainLooper()).idle();
        return details;
    }

    private static void profile(Change_Username_Password_Student details, String profile) {
        Spinner profiles = details.findViewById(R.id.spstudentprofile);
        for (int i = 0; i < profiles.getCount(); i++) {
            // The match is exact, case included; with no match the spinner keeps its current
            // selection, and with several the last one wins.
            if (profiles.getItemAtPosition(i).equals(profile)) profiles.setSelection(i);
        }
        // Lets any work the new selection posted run before fields are typed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void logIn(Gartedor_Login login, String password) {
        ((Spinner) login.findViewById(R.id.spprofile)).setSelection(1);
        type(login, R.id.etusername, "john");
        type(login, R.id.etpassword, password);
        click(login, R.id.btnlogin);
    }

    @Test
    public void aStudentWhoForgotThePasswordSetsANewOneAndLogsInWithItButNoLongerWithTheOld() {
        Change_Username_Password_Student details = details(R.id.tvforgotpassword);
        type(details, R.id.etstudentid, "101");
        type(details, R.id.etpassword, "john");
        // seedDay moves the seed date the same way the server moved its data, so the picked date
        // matches what the server holds.
        LocalDate born = AppDriver.seedDay("2010-04-12");
        pickDate(details, R.id.ivcalbutton, born);
        // The field shows the picked date as yyyy-MM-dd, the form LocalDate.toString gives.
        assertEquals(born.toString(), ((EditText) details.findViewById(R.id.etdateofbirth)).getText().toString());
        click(details, R.id.btnconfirm);

        Reset_Password reset = next(details, Reset_Password.class);
        type(reset, R.id.etenternewpassword, "Johnny#2027");
        type(reset, R.id.etreenternewpassword, "Johnny#2027");
        click(reset, R.id.btnupdate);
        Gartedor_Login login = next(reset, Gartedor_Login.class);

        logIn(login, "John#2026");
        // The old password must bring the refusal toast and start no screen.
        waitFor("the old password to be refused", () -> toast().equals("Invalid username or password"));
        assertNull(shadowOf(login).getNextStartedActivity());
        logIn(login, "Johnny#2027");
        next(login, Student_Dashboard.class);
        // lastSent scans every address sent since startServer, so null means no request in the
        // whole flow put new_pass= in its address.
        assertNull("the new password travels in the form body, not in an address", AppDriver.lastSent("new_pass="));
    }

    @Test
    public void aParentWhoForgotTheUsernameFindsItOnTheLoginScreen() {
        Change_Username_Password_Student details = details(R.id.tvforgotusername);
        profile(details, "Parent");
        type(details, R.id.etpassword, "Linda#2026");
        // For this profile the test types an e-mail address into the date-of-birth field instead
        // of picking a date.
        type(details, R.id.etdateofbirth, "linda.doe@mail.example");
        click(details, R.id.btnconfirm);

        Gartedor_Login login = next(details, Gartedor_Login.class);
        assertEquals("linda", ((EditText) login.findViewById(R.id.etusername)).getText().toString());
        // pass= also matches inside password= and new_pass=, so this covers any password
        // parameter.
        assertNull("the password travels in the form body, not in an address", AppDriver.lastSent("pass="));
    }

    @Test
    public void detailsThatMatchNoUserShowTheScreensMessageAndStay() {
        Change_Username_Password_Student details = details(R.id.tvforgotpassword);
        profile(details, "Staff");
        type(details, R.id.etpassword, "teacher");
        type(details, R.id.etdateofbirth, "someone.else@riverside.example");
        // After the reset toast() reads "null", so only a toast raised by this click can satisfy
        // the wait below.
        ShadowToast.reset();
        click(details, R.id.btnconfirm);

        waitFor("the message", () -> toast().equals("No account matches the details you entered"));
        // Unmatched details leave the user on the details screen.
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
