/*
 * Opens a child's record from the parent dashboard's Student tile and tests its tabs, with a
 * SchoolServer started before each test and stopped after it. record() logs in and opens the
 * record of a child by the name shown in the list, and addresses() goes on to the addresses and
 * contacts tab. Some tests change server.data before logging in, so the app loads the changed
 * rows, and then read server.data again after saving to check what was stored. Others save through
 * the screen, wait for the record to reopen as a new Parent_Student_Info and read the saved values
 * from it. Nested views such as other-contact rows, the medical note popup and the comment edit
 * fragment are reached through contactRow, the latest dialog or the fragment tag.
 */
package gartedor.com;

import static gartedor.com.AppDriver.click;
import static gartedor.com.AppDriver.next;
import static gartedor.com.AppDriver.type;
import static gartedor.com.AppDriver.waitFor;
import static gartedor.com.StudentGradesTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import gartedor.com.ParentActivity.Parent_Student_Info;
import gartedor.com.ParentActivity.Parent_Student_List;
import schoolstandin.SchoolServer;

/** The parent's view of a child's records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class ParentStudentRecordsTest {
    /**
     * The server for the running test; tests read and change its data rows through server.data.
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

    /** A child's record ("Doe, Mary") as the parent opens it from the dashboard's Student tile. */
    private static Parent_Student_Info record(String child) {
        // Every call logs in from the app's start as the parent.
        Activity dashboard = AppDriver.login("parent", "linda", "Linda#2026");
        waitFor("the Student tile", () -> shown(dashboard, R.id.tvname, "Student") != null);
        shown(dashboard, R.id.tvname, "Student").performClick();
        Parent_Student_List students = next(dashboard, Parent_Student_List.class);
        // Children are matched by their displayed name, for example "Doe, Mary".
        waitFor("the children", () -> shown(students, R.id.tv_student_name, child) != null);
        shown(students, R.id.tv_student_name, child).performClick();
        // next() hands back the record screen that the click on the child's row started.
        return next(students, Parent_Student_Info.class);
    }

    /**
     * Returns null when the view is not in the layout yet, so callers write
     * "expected".equals(text(...)) and can poll before a tab has loaded.
     */
    private static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The other contact's row whose first name is shown as given, or null. */
    private static View contactRow(View view, String firstName) {
        // A view matches only if it carries the row id and its first-name field shows the name; a
        // row with that id but no such field would throw a NullPointerException here.
        if (view.getId() == R.id.ln_customaddress_row
                && ((TextView) view.findViewById(R.id.tvfirstname_em)).getText().toString().equals(firstName)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = contactRow(((ViewGroup) view).getChildAt(i), firstName);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void openTab(Activity info, int position) {
        // The pager gets its adapter only after the record loads, and a ViewPager without an
        // adapter ignores setCurrentItem, so the wait must come first.
        waitFor("the tabs", () -> ((ViewPager) info.findViewById(R.id.pager)).getAdapter() != null);
        ((ViewPager) info.findViewById(R.id.pager)).setCurrentItem(position);
        // Runs the looper so the tab switch and its page's views are laid out before the caller
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A child's record on the addresses and contacts tab, once the home address has come. */
    private static Parent_Student_Info addresses(String child) {
        Parent_Student_Info info = record(child);
        // Tab position 1 is the addresses and contacts tab.
        openTab(info, 1);
        // Compares with the seeded home address line, so the wait ends only once the tab's data
        // has come.
        waitFor("the addresses and contacts", () -> "12 Elm Street".equals(text(info, R.id.tvaddressline1)));
        return info;
    }

    /** Edits Mary's general info, changing only the common name, saves it and waits for the answer. */
    private static void saveMarysCommonName(String name) {
        Parent_Student_Info info = record("Doe, Mary");
        // Waits for the loaded general info so the edit form opens already filled, and only the
        // common name differs from what was loaded.
        waitFor("the general info", () -> "Doe, Mary".equals(text(info, R.id.tv_stname)));
        click(info, R.id.iv_edit_general_info);
        type(info, R.id.et_common_name, name);
        click(info, R.id.btn_student_general_info_save);
        // AppDriver.quiet is called before the callers inspect the toast or server.data after the
        // save.
        AppDriver.quiet();
    }

    @Test
    public void theGeneralTabShowsTheChosenChild() {
        Parent_Student_Info info = record("Doe, Mary");
        waitFor("the general info", () -> "Doe, Mary".equals(text(info, R.id.tv_stname)));
        assertEquals("RHS-0102", text(info, R.id.tvalternateid));
        assertEquals(AppDriver.seedDay("2011-09-03").toString(), text(info, R.id.tv_date_of_birth));
        assertEquals("9", text(info, R.id.tvgrade));
    }

    @Test
    public void aBlankGenderIsAskedForAndNotSavedAsFemale() throws Exception {
        // Blanks the seeded gender of student 102 on the server before login, so the edit form
        // loads with no gender.
        server.data.find("students", "student_id", "102").put("gender", "");
        saveMarysCommonName("Molly");
        // The save must be refused with this toast instead of taking a default gender.
        assertTrue(ShadowToast.showedToast("Please select Gender"));
        // The stored gender stays empty.
        assertEquals("", server.data.find("students", "student_id", "102").optString("gender"));
    }

    @Test
    public void aMissingBirthDateIsNotSavedAsADash() throws Exception {
        // Blanks the birth date of student 102 on the server before the record loads.
        server.data.find("students", "student_id", "102").put("birthdate", "");
        saveMarysCommonName("Molly");
        // The common name being stored shows that the save went through.
        assertEquals("Molly", server.data.find("student_general", "student_id", "102").optString("common_name"));
        // The empty birth date must stay empty instead of being stored as "-".
        assertEquals("", server.data.find("students", "student_id", "102").optString("birthdate"));
    }

    @Test
    public void aSecondaryContactWithoutEmailIsSaved() {
        Parent_Student_Info info = addresses("Doe, John");
        // Edits the secondary emergency contact, whose email is left as loaded.
        click(info, R.id.iv_edit_student_secondary_emgcy);
        type(info, R.id.et_secondry_mobilephone, "217-555-0199");
        click(info, R.id.btn_secondary_cntctssave);
        AppDriver.quiet();
        // The server's contact row with id 2 must now hold the new cell phone.
        assertEquals("217-555-0199", server.data.find("student_contacts", "contact_id", "2").optString("cell_phone"));
    }

    @Test
    public void anOtherContactWithoutEmailIsSaved() throws Exception {
        // Inserts an "other" contact for student 102 with an empty email before login, so it loads
        // into the contacts tab.
        server.data.insert("student_contacts", "contact_id", new JSONObject().put("student_id", "102").put("type", "other")
                .put("relationship", "Aunt").put("first_name", "Ann").put("last_name", "Lee").put("email", ""));
        Parent_Student_Info info = addresses("Doe, Mary");
        // Other-contact rows are built from the loaded data, so the row is looked up only after it
        // appears.
        waitFor("the other contact", () -> contactRow(info.getWindow().getDecorView(), "Ann") != null);
        View row = contactRow(info.getWindow().getDecorView(), "Ann");
        // The edit button, the phone field and the save button all sit inside that row's own
        // layout, so they are found through the row and not through the screen.
        row.findViewById(R.id.iv_edit_student_mail_address).performClick();
        ((TextView) row.findViewById(R.id.et_secondry_mobilephone)).setText("217-555-0188");
        row.findViewById(R.id.btn_mail_addresssave).performClick();
        AppDriver.quiet();
        // The contact is found on the server by first name, since the inserted row's id is
        // assigned by insert.
        assertEquals("217-555-0188", server.data.find("student_contacts", "first_name", "Ann").optString("cell_phone"));
    }

    @Test
    public void aSavedHomeAddressShowsAfterReopening() {
        Parent_Student_Info info = addresses("Doe, Mary");
        click(info, R.id.iv_edit_student_home_address);
        type(info, R.id.et_address_line1, "9 Oak Lane");
        // Saving the home address reopens the record screen.
        click(info, R.id.btn_home_addresssave);

        Parent_Student_Info reopened = next(info, Parent_Student_Info.class);
        waitFor("the saved home address", () -> "9 Oak Lane".equals(text(reopened, R.id.tvaddressline1)));
        // The reopened screen must return to tab 1 instead of the first tab.
        assertEquals(1, ((ViewPager) reopened.findViewById(R.id.pager)).getCurrentItem());
        // A field that was not edited keeps its loaded value.
        assertEquals("Springfield", text(reopened, R.id.tvcity));
    }

    @Test
    public void theHomeAddressMapLinkGivesTheSameAddressAtEveryTap() {
        Parent_Student_Info info = addresses("Doe, Mary");
        click(info, R.id.tvhomeaddressmapit);
        // getNextStartedActivity removes the intent it returns, so the second call below reads the
        // intent of the second tap.
        String first = shadowOf(info).getNextStartedActivity().getStringExtra("keyadd");
        click(info, R.id.tvhomeaddressmapit);
        // The address passed in the "keyadd" extra must be the same on both taps.
        assertEquals(first, shadowOf(info).getNextStartedActivity().getStringExtra("keyadd"));
    }

    @Test
    public void anAddedContactShowsInTheContacts() {
        Parent_Student_Info info = addresses("Doe, Mary");
        click(info, R.id.iv_add_address_contact);
        type(info, R.id.addet_secondry_firstname, "Ann");
        type(info, R.id.addet_secondry_lastname, "Lee");
        type(info, R.id.addet_secondry_email, "ann.lee@mail.example");
        type(info, R.id.addet_secondry_mobilephone, "217-555-0101");
        // Adding the contact reopens the record screen.
        click(info, R.id.addbtn_address);

        Parent_Student_Info reopened = next(info, Parent_Student_Info.class);
        waitFor("the added contact", () -> contactRow(reopened.getWindow().getDecorView(), "Ann") != null);
        View row = contactRow(reopened.getWindow().getDecorView(), "Ann");
        assertEquals("217-555-0101", ((TextView) row.findViewById(R.id.tvcellormobilephone_em)).getText().toString());
        // The phone and the email typed into the add form must show in the new contact's row.
        assertEquals("ann.lee@mail.example", ((TextView) row.findViewById(R.id.tvemail_em)).getText().toString());
    }

    @Test
    public void anAddedMedicalNoteShowsInTheMedicalTab() {
        Parent_Student_Info info = record("Doe, Mary");
        // Tab position 5 is the medical tab; its add button may be null or hidden until the tab
        // has loaded, so the wait checks both.
        openTab(info, 5);
        waitFor("the medical tab", () -> info.findViewById(R.id.ln_add_medicalnote) != null
                && info.findViewById(R.id.ln_add_medicalnote).getVisibility() == View.VISIBLE);
        click(info, R.id.ln_add_medicalnote);
        // The add button opens a dialog, and the latest dialog is taken as the note form.
        Dialog popup = ShadowDialog.getLatestDialog();
        ((TextView) popup.findViewById(R.id.tv_medical_notedate)).setText("2026-12-01");
        ((TextView) popup.findViewById(R.id.tv_medical_doctornote)).setText("Flu shot given");
        // Saving the note reopens the record screen.
        popup.findViewById(R.id.btn_smedical_note_save).performClick();

        Parent_Student_Info reopened = next(info, Parent_Student_Info.class);
        // The reopened screen must come back to tab 5 before its notes are read.
        waitFor("the medical tab again", () -> ((ViewPager) reopened.findViewById(R.id.pager)).getCurrentItem() == 5);
        // The note's text is found in the view with id tv_primary_care_physician, and its date in
        // tv_medicalnotesdate.
        waitFor("the added note", () -> shown(reopened, R.id.tv_primary_care_physician, "Flu shot given") != null);
        assertNotNull(shown(reopened, R.id.tv_medicalnotesdate, "2026-12-01"));
    }

    /** The parent edits (after a cancelled edit) and deletes the parent's own comment on John's record. */
    @Test
    public void theParentsOwnCommentCanBeEditedAndDeleted() {
        Parent_Student_Info info = record("Doe, John");
        // Tab position 2 holds the comments.
        openTab(info, 2);
        String seeded = "John reads with his sister every evening.", changed = "John reads with his father too.";
        waitFor("the parent's comment", () -> shown(info, R.id.tv_comment, seeded) != null);
        // The comment's author line must show the parent's name.
        assertEquals("Linda Doe", ((TextView) shown(info, R.id.tv_comment, seeded).findViewById(R.id.tv_name)).getText().toString());
        shown(info, R.id.tv_comment, seeded).findViewById(R.id.bt_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The edit form is a fragment found by its tag; cancelling it must remove it, which the
        // null check below confirms.
        info.getSupportFragmentManager().findFragmentByTag("frag_tag_edit_commnt").getView().findViewById(R.id.bt_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(info.getSupportFragmentManager().findFragmentByTag("frag_tag_edit_commnt"));

        shown(info, R.id.tv_comment, seeded).findViewById(R.id.bt_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View edit = info.getSupportFragmentManager().findFragmentByTag("frag_tag_edit_commnt").getView();
        ((TextView) edit.findViewById(R.id.et_comment)).setText(changed);
        // The new date is the day after the seed day, so a stored date shows that the picker's
        // choice was saved.
        LocalDate day = AppDriver.seedDay("2026-11-18").plusDays(1);
        edit.findViewById(R.id.ln_commentdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months run from 0 to 11, while getMonthValue runs from 1 to 12;
        // December, 12, becomes 11.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper so the picked date is applied to the form before it is saved.
        shadowOf(Looper.getMainLooper()).idle();
        // Saving the edited comment reopens the record screen.
        edit.findViewById(R.id.bt_add).performClick();

        Parent_Student_Info edited = next(info, Parent_Student_Info.class);
        waitFor("the changed comment", () -> shown(edited, R.id.tv_comment, changed) != null);
        // The changed comment must carry the picked date in ISO form, as LocalDate.toString writes
        // it.
        assertEquals(day.toString(), ((TextView) shown(edited, R.id.tv_comment, changed).findViewById(R.id.tv_date)).getText().toString());
        shown(edited, R.id.tv_comment, changed).findViewById(R.id.bt_del).performClick();
        // Deleting asks for confirmation, and the positive button of the latest alert confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.quiet();

        Parent_Student_Info deleted = next(edited, Parent_Student_Info.class);
        // Waits for the teacher's comment, so the list has reloaded before the changed comment is
        // checked for absence.
        waitFor("the teacher's comment", () -> shown(deleted, R.id.tv_comment, "Works well in groups.") != null);
        assertNull(shown(deleted, R.id.tv_comment, changed));
    }
}
