/*
 * Robolectric tests that log in as a parent against a SchoolServer begun before each test and
 * stopped after it, then drive the parent screens with AppDriver's click, type, next and waitFor
 * helpers. Each test walks from the dashboard to one area: the children list and the dashboard's
 * child picker, the Address Info tab of the parent's record with an edit and save, the password
 * change form, the school information screen and the notifications. Views are found by their text,
 * through the imported shown and text helpers or the local withText search. Each check waits on a
 * condition first, because the content appears after the screen opens.
 */
package gartedor.com;

import static gartedor.com.AppDriver.click;
import static gartedor.com.AppDriver.next;
import static gartedor.com.AppDriver.toast;
import static gartedor.com.AppDriver.type;
import static gartedor.com.AppDriver.waitFor;
import static gartedor.com.ParentGradesTest.choose;
import static gartedor.com.StudentGradesTest.shown;
import static gartedor.com.StudentGradesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gartedor.com.LoginActivity.Gartedor_Login;
import gartedor.com.Other.AppData;
import gartedor.com.ParentActivity.Parent_Address_Info;
import gartedor.com.ParentActivity.Parent_Change_Password;
import gartedor.com.ParentActivity.Parent_MyInfo;
import gartedor.com.ParentActivity.Parent_Notification;
import gartedor.com.ParentActivity.Parent_School_Info;
import gartedor.com.ParentActivity.Parent_School_Information;
import gartedor.com.ParentActivity.Parent_Student_List;
import gartedor.com.ParentActivity.Parent_Sttings;
import gartedor.com.ParentActivity.Parrent_Dashboard;
import schoolstandin.SchoolServer;

/** The parent's children, own record and password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class ParentTest {
    /**
     * Set anew by startServer before every test and handed to AppDriver.stop after it.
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

    @Test
    public void theParentSeesBothChildrenAndTheChosenOneShowsOnTheDashboard() {
        // The login result is used as the dashboard. The tile is found by its label rather than
        // its position, so the order of the tiles does not matter.
        Activity dashboard = AppDriver.login("parent", "linda", "Linda#2026");
        waitFor("the Student tile", () -> shown(dashboard, R.id.tvname, "Student") != null);
        // The tile is looked up again here because the waitFor condition only reports whether it
        // exists and does not keep the view.
        shown(dashboard, R.id.tvname, "Student").performClick();
        Parent_Student_List students = next(dashboard, Parent_Student_List.class);
        waitFor("the children", () -> shown(students, R.id.tv_student_name, "Doe, John") != null);
        assertNotNull(shown(students, R.id.tv_student_name, "Doe, Mary"));

        // The value 102 is passed to choose on the dashboard screen, not on the list. The home
        // icon must then bring back a dashboard whose spinner row shows the chosen child.
        choose(dashboard, "102");
        click(dashboard, R.id.ivstudenthome);
        Parrent_Dashboard again = next(dashboard, Parrent_Dashboard.class);
        View chosen = ((Spinner) again.findViewById(R.id.spstudentlistdashboard)).getSelectedView();
        assertTrue(text(chosen, R.id.tvschoollisttitle).contains("Mary"));
    }

    /** The Address Info tab of the parent's record, once its fields have come. */
    private static View addressTab(Parent_MyInfo info) {
        // A one-element array lets the lambda pass out the view it found, since a lambda can only
        // capture effectively final locals.
        final View[] tab = new View[1];
        waitFor("the Address Info tab", () -> {
            for (Fragment fragment : info.getSupportFragmentManager().getFragments()) {
                // A tab counts only once its view exists and ln_info_fields has at least one
                // child, so a tab that is created but still empty keeps the wait going. If several
                // fragments match, the last one in the manager's list is kept.
                if (fragment instanceof Parent_Address_Info && fragment.getView() != null
                        && ((ViewGroup) fragment.getView().findViewById(R.id.ln_info_fields)).getChildCount() > 0) {
                    tab[0] = fragment.getView();
                }
            }
            return tab[0] != null;
        });
        return tab[0];
    }

    /** The view of exactly the given class that shows the text, or null. */
    private static TextView withText(View view, String text, Class<? extends TextView> type) {
        // Classes are compared exactly instead of with instanceof. EditText extends TextView, so
        // asking for TextView.class finds only the read-only display and not an edit field holding
        // the same text.
        if (view.getClass() == type && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        // A depth-first search in child order that returns the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The caller passes the dashboard returned by login. The settings screen is opened from its
     * settings icon.
     */
    private static Parent_Sttings settings(Activity dashboard) {
        click(dashboard, R.id.ivstudentsettings);
        return next(dashboard, Parent_Sttings.class);
    }

    @Test
    public void aSavedPhoneShowsWhenTheRecordOpensAgain() {
        Parent_Sttings settings = settings(AppDriver.login("parent", "linda", "Linda#2026"));
        click(settings, R.id.rl_parentmyinformation);
        Parent_MyInfo info = next(settings, Parent_MyInfo.class);
        View tab = addressTab(info);
        // Before editing, the phone number must appear as a plain TextView.
        assertNotNull(withText(tab, "217-555-0142", TextView.class));

        tab.findViewById(R.id.iv_edit_info).performClick();
        // After the edit icon is tapped, the same number must sit in an EditText. If it does not,
        // withText returns null and setText throws a NullPointerException.
        EditText phone = (EditText) withText(tab, "217-555-0142", EditText.class);
        phone.setText("217-555-0199");
        tab.findViewById(R.id.btn_info_save).performClick();

        // Saving is expected to open a new Parent_MyInfo, so the checks run on the reopened screen
        // and not on info.
        Parent_MyInfo reopened = next(info, Parent_MyInfo.class);
        View again = addressTab(reopened);
        assertNotNull(withText(again, "217-555-0199", TextView.class));
        // The pager must also open on the address tab, at index AppData.parent_address_contacts,
        // and not on its first tab.
        assertEquals(AppData.parent_address_contacts, ((ViewPager) reopened.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void aFailureThatComesAfterTheRecordClosedIsLeftAlone() {
        Parent_Sttings settings = settings(AppDriver.login("parent", "linda", "Linda#2026"));
        click(settings, R.id.rl_parentmyinformation);
        // The test has no assertions of its own. It passes unless closeBeforeAnswer throws.
        AppDriver.closeBeforeAnswer(settings, Parent_MyInfo.class, 3, 2, "parent_info.php", true); // tab 2: Student Info
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndTheRightOneChangesTheLogin() {
        Parent_Sttings settings = settings(AppDriver.login("parent", "linda", "Linda#2026"));
        click(settings, R.id.rl_parentchangepassword);
        Parent_Change_Password change = next(settings, Parent_Change_Password.class);
        // The new and confirm fields match, so only the wrong current password can cause the
        // refusal.
        type(change, R.id.et_currentpassword, "Linda#2025");
        type(change, R.id.et_newpassword, "Linda#2027");
        type(change, R.id.et_confirmpassword, "Linda#2027");
        click(change, R.id.btn_change_password);
        waitFor("the refusal", () -> toast().equals("Your current password is not correct."));

        // Only the current password is typed again. The new and confirm fields keep their values
        // from the first attempt.
        type(change, R.id.et_currentpassword, "Linda#2026");
        click(change, R.id.btn_change_password);
        // A successful change is expected to return the user to the login screen.
        next(change, Gartedor_Login.class);
        assertNull("the passwords travel in the form body, not in an address", AppDriver.lastSent("current="));
        // Logging in with the new password shows that the server kept the change.
        assertNotNull(AppDriver.login("parent", "linda", "Linda#2027"));
    }

    @Test
    public void theSchoolInformationIsThatOfTheChosenChildsSchool() {
        Activity dashboard = AppDriver.login("parent", "linda", "Linda#2026");
        waitFor("the School Information tile", () -> shown(dashboard, R.id.tvname, "School Information") != null);
        shown(dashboard, R.id.tvname, "School Information").performClick();
        Parent_School_Info menu = next(dashboard, Parent_School_Info.class);
        click(menu, R.id._rl_school_info);
        Parent_School_Information school = next(menu, Parent_School_Information.class);
        // The texts are read from the window's decor view, so the whole layout is searched.
        View screen = school.getWindow().getDecorView();
        waitFor("the school", () -> text(screen, R.id.tv_school_name).equals("Riverside High School"));
        assertEquals("100 River Road", text(screen, R.id.tv_address));
        assertEquals("Helen Brooks", text(screen, R.id.tv_principal));
    }

    @Test
    public void theNotificationsListTheChosenChildsSchoolNotes() {
        Activity dashboard = AppDriver.login("parent", "linda", "Linda#2026");
        click(dashboard, R.id.ivbell);
        Parent_Notification notifications = next(dashboard, Parent_Notification.class);
        // Calling equals on the literal keeps the condition false, instead of throwing, while text
        // returns null.
        waitFor("the notes", () -> "1 note was found.".equals(text(notifications.findViewById(android.R.id.content), R.id.tv_notestitle)));
        assertNotNull(shown(notifications, R.id.tv_title, "Winter break"));
        // There is no wait here because the assignments title is expected to be set by the time
        // the notes title is.
        assertEquals("0 assignments were found.", text(notifications.findViewById(android.R.id.content), R.id.tv_assignmetnstitle));
    }
}
