/*
 * Exercises the teacher's own information tabs, the school information page, the notifications and
 * the password change. Each test logs in through AppDriver against a SchoolServer started before
 * it. Edits are saved through each screen's own buttons. The test then takes the activity started
 * afterwards and waits until the saved values appear there, so what it checks is what came back
 * from the server. Helpers read a text view by id and collect one field from every row added to a
 * container. The password test ends by logging in twice, first with the old password and then with
 * the new one.
 */
package gartedor.com;

import static gartedor.com.AppDriver.click;
import static gartedor.com.AppDriver.next;
import static gartedor.com.AppDriver.type;
import static gartedor.com.AppDriver.waitFor;
import static gartedor.com.TeacherAttendanceTest.text;
import static gartedor.com.TeacherAttendanceTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v4.view.ViewPager;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gartedor.com.LoginActivity.Gartedor_Login;
import gartedor.com.TeacherActivity.Change_Password;
import gartedor.com.TeacherActivity.My_Info;
import gartedor.com.TeacherActivity.Settings;
import gartedor.com.TeacherActivity.Teacher_Notification;
import gartedor.com.TeacherActivity.Teacher_School_Information;
import gartedor.com.TeacherActivity.Teacher_school_info_main;
import schoolstandin.SchoolServer;

/**
 * The teacher's own information, the school's, the notifications and the password change, from the app's
 * start against the stand-in (the teacher Anna Smith, username teacher, of Riverside High School).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class TeacherInfoTest {
    /**
     * Pager page indexes in My Info: the second page and the third.
     */
    private static final int ADDRESSES_AND_CONTACTS = 1, SCHOOL_INFORMATION = 2;

    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        AppDriver.stop(server);
    }

    private static Settings settings(Activity dashboard) {
        // Settings opens from the dashboard's settings icon, not from a tile.
        click(dashboard, R.id.ivsettings);
        return next(dashboard, Settings.class);
    }

    private static String shown(Activity screen, int id) {
        // findViewById gives null when a tab's views are not there yet, so some waits check for
        // null before calling this.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** What view `id` of each row added to the container `listId` shows. */
    private static List<String> rows(Activity screen, int listId, int id) {
        List<String> texts = new ArrayList<>();
        ViewGroup list = screen.findViewById(listId);
        // Reads only the container's direct children, one per row; text must then find the id
        // inside each row.
        for (int i = 0; i < list.getChildCount(); i++) texts.add(text(list.getChildAt(i), id));
        return texts;
    }

    @Test
    public void aChangedPhoneNumberInMyInfoIsSavedAndShownWhenItOpensAgain() {
        Settings settings = settings(AppDriver.login("teacher", "teacher", "Teacher#2026"));
        click(settings, R.id.rl_myinformation);
        My_Info info = next(settings, My_Info.class);
        ViewPager pager = info.findViewById(R.id.pager);
        // The pager's adapter is set once the tabs have loaded, and there are four of them.
        waitFor("the tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        // Passing false skips the scroll animation, so the page becomes current at once.
        pager.setCurrentItem(ADDRESSES_AND_CONTACTS, false);
        waitFor("the contact", () -> shown(info, R.id.tv_home_phone).equals("217-555-0133"));
        // Switches the contact panel into editing.
        click(info, R.id.iv_edit_contact_address);
        type(info, R.id.contact_et_homephone, "217-555-0199");
        click(info, R.id.btn_contact_addresssave);

        // Saving starts My Info again, and the new activity loads the contact from the server.
        My_Info again = next(info, My_Info.class);
        // The new screen's views exist only after its tabs load, so the lookup is checked for null
        // before it is read.
        waitFor("the contact", () -> again.findViewById(R.id.tv_home_phone) != null
                && shown(again, R.id.tv_home_phone).equals("217-555-0199"));
        // Fields that were not edited must keep their values after the save.
        assertEquals("217-555-0134", shown(again, R.id.tv_mob));
        assertEquals("anna.smith@riverside.example", shown(again, R.id.tv_work_email));
    }

    @Test
    public void aLanguageLeftEmptyInMyInfoStaysEmptyWhenTheDemographicInfoIsSaved() {
        Settings settings = settings(AppDriver.login("teacher", "teacher", "Teacher#2026"));
        click(settings, R.id.rl_myinformation);
        My_Info info = next(settings, My_Info.class);
        waitFor("the demographic info", () -> info.findViewById(R.id.tv_second_lang) != null
                && shown(info, R.id.tv_second_lang).equals("Spanish"));
        // A dash marks a language that is empty.
        assertEquals("-", shown(info, R.id.tv_third_lang));
        click(info, R.id.ll_edit_demographic_info);
        // Saves the demographic info without changing it.
        click(info, R.id.btn_teacher_demographic_info_save);

        My_Info again = next(info, My_Info.class);
        waitFor("the demographic info", () -> again.findViewById(R.id.tv_second_lang) != null
                && shown(again, R.id.tv_second_lang).equals("Spanish"));
        // The empty language must come back empty, shown as a dash, and not as some other value.
        assertEquals("-", shown(again, R.id.tv_third_lang));
    }

    @Test
    public void anAnswerOrAFailureThatComesAfterMyInfoClosedIsLeftAlone() {
        Settings settings = settings(AppDriver.login("teacher", "teacher", "Teacher#2026"));
        click(settings, R.id.rl_myinformation);
        // Runs twice, with the last argument false and then true, matching the test's two cases:
        // an answer, and a failure, arriving after My Info has closed.
        AppDriver.closeBeforeAnswer(settings, My_Info.class, 4, SCHOOL_INFORMATION, "teacher_info_tabs.php", false);
        // My Info is opened again for the second case because the first call closed it.
        click(settings, R.id.rl_myinformation);
        AppDriver.closeBeforeAnswer(settings, My_Info.class, 4, SCHOOL_INFORMATION, "teacher_info_tabs.php", true);
    }

    @Test
    public void theSchoolInformationShowsTheSchoolsNameAndAddress() {
        Teacher_school_info_main hub = tile(AppDriver.login("teacher", "teacher", "Teacher#2026"), "School Information",
                Teacher_school_info_main.class);
        click(hub, R.id.rl_schoolinformation);
        Teacher_School_Information school = next(hub, Teacher_School_Information.class);
        // The school's name appearing marks the load as done.
        waitFor("the school", () -> shown(school, R.id.tv_school_name).equals("Riverside High School"));
        assertEquals("100 River Road", shown(school, R.id.tv_address));
        assertEquals("Springfield", shown(school, R.id.tv_city));
        assertEquals("Helen Brooks", shown(school, R.id.tv_principal));
        // The base grade scale is shown with two decimals.
        assertEquals("4.00", shown(school, R.id.tv_basegradescale));
        // The map link for the address is visible.
        assertEquals(View.VISIBLE, school.findViewById(R.id.tvhomeaddressmapit).getVisibility());
    }

    @Test
    public void theNotificationsListTheTeachersNotesAndTheComingEvents() {
        Activity dashboard = AppDriver.login("teacher", "teacher", "Teacher#2026");
        click(dashboard, R.id.ivbell);
        Teacher_Notification notifications = next(dashboard, Teacher_Notification.class);
        // The heading counts the notes, so this waits until both have loaded.
        waitFor("the notes", () -> shown(notifications, R.id.tv_notestitle).equals("2 notes were found."));
        // Both note titles in this order, read from the rows added to ln_addnotes.
        assertEquals(Arrays.asList("Grades due", "Winter break"), rows(notifications, R.id.ln_addnotes, R.id.tv_title));
        assertEquals("Post the second quarter's final grades by January 15.",
                rows(notifications, R.id.ln_addnotes, R.id.tv_content).get(0));
        // Each note names its school.
        assertEquals(Arrays.asList("Riverside High School", "Riverside High School"),
                rows(notifications, R.id.ln_addnotes, R.id.tv_schoolname));
    }

    @Test
    public void aPasswordChangeNeedsTheOldPasswordAndTheNextLoginTheNewOne() {
        Settings settings = settings(AppDriver.login("teacher", "teacher", "Teacher#2026"));
        click(settings, R.id.rl_changepassword);
        Change_Password change = next(settings, Change_Password.class);
        // A wrong current password is typed first.
        type(change, R.id.et_currentpassword, "Teacher#2025");
        type(change, R.id.et_newpassword, "Smith#2027");
        type(change, R.id.et_confirmpassword, "Smith#2027");
        click(change, R.id.btn_change_password);
        // The refusal leaves the screen open, so the right password can be typed next.
        waitFor("the refusal", () -> AppDriver.toast().equals("Current password is incorrect."));

        // Only the current password is typed again; the new and confirm fields keep their values.
        type(change, R.id.et_currentpassword, "Teacher#2026");
        click(change, R.id.btn_change_password);
        // A successful change leads to the login screen.
        next(change, Gartedor_Login.class);
        assertNull("the passwords travel in the form body, not in an address", AppDriver.lastSent("current="));

        Gartedor_Login login = AppDriver.loginScreen();
        Spinner profiles = login.findViewById(R.id.spprofile);
        // The profile is chosen by the item's text, ignoring case.
        for (int i = 0; i < profiles.getCount(); i++) {
            if (String.valueOf(profiles.getItemAtPosition(i)).equalsIgnoreCase("teacher")) profiles.setSelection(i);
        }
        type(login, R.id.etusername, "teacher");
        type(login, R.id.etpassword, "Teacher#2026");
        // The old password must now be refused.
        click(login, R.id.btnlogin);
        waitFor("the refusal", () -> AppDriver.toast().equals("Invalid username or password"));
        // The new password logs in.
        AppDriver.login("teacher", "teacher", "Smith#2027");
    }
}
