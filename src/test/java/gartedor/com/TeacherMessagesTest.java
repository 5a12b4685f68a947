/*
 * Drives the teacher's messaging and group screens end to end under Robolectric, against a
 * SchoolServer started before each test and stopped after it. Each test starts at inbox(). It
 * moves from screen to screen with AppDriver's click, type and next, and waits on lists that fill
 * in from network replies. It then checks both what the screens show and what the server stored,
 * which it reads back through Messages.mailOnStandIn or the server's mails table. The server field
 * is the only state the tests share.
 */
package gartedor.com;

import static gartedor.com.AppDriver.click;
import static gartedor.com.AppDriver.next;
import static gartedor.com.AppDriver.toast;
import static gartedor.com.AppDriver.type;
import static gartedor.com.AppDriver.waitFor;
import static gartedor.com.Messages.mailOnStandIn;
import static gartedor.com.Messages.row;
import static gartedor.com.Messages.rows;
import static gartedor.com.Messages.settle;
import static gartedor.com.Messages.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import gartedor.com.TeacherActivity.Add_New_Group;
import gartedor.com.TeacherActivity.ContactsCompletionView;
import gartedor.com.TeacherActivity.Edit_Group_Information;
import gartedor.com.TeacherActivity.Group_AddMember_Search;
import gartedor.com.TeacherActivity.Group_Popup;
import gartedor.com.TeacherActivity.Groups_AddMember_SearchResult;
import gartedor.com.TeacherActivity.Messaging_Groups;
import gartedor.com.TeacherActivity.Messaging_Groups_View;
import gartedor.com.TeacherActivity.Messaging_Popup;
import gartedor.com.TeacherActivity.Messaging_inbox_view;
import gartedor.com.TeacherActivity.Teacher_Compose_Mail;
import gartedor.com.TeacherActivity.Teacher_Read_Message;
import schoolstandin.SchoolServer;

/** The teacher's messages and groups, from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class TeacherMessagesTest {
    /**
     * Set before every test by startServer and read by the tests that query the server's stored
     * mail or its data tables.
     */
    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        // Because this is an @After method, JUnit runs it after failing tests too, so the server
        // is always stopped.
        AppDriver.stop(server);
    }

    /** Logs the teacher in and opens the messages from the dashboard: the inbox. */
    private Messaging_inbox_view inbox() {
        Activity dashboard = AppDriver.login("teacher", "teacher", "Teacher#2026");
        click(dashboard, R.id.ivmessagebox);
        // next returns the activity started by the click just made, so the inbox is reached only
        // through the dashboard tap above.
        Messaging_inbox_view inbox = next(dashboard, Messaging_inbox_view.class);
        // Inbox rows arrive asynchronously, and callers that look up a row by subject right after
        // this rely on at least one row being present.
        waitFor("the inbox", () -> rows(inbox, R.id.rl_messagging_view) > 0);
        // Called once rows exist, so callers that next select spinner items or tap rows act on a
        // screen that has finished loading.
        settle();
        return inbox;
    }

    /** Opens the compose screen from the inbox and waits for its recipients. */
    private static Teacher_Compose_Mail compose(Messaging_inbox_view inbox) {
        click(inbox, R.id.add_button);
        Teacher_Compose_Mail compose = next(inbox, Teacher_Compose_Mail.class);
        // The recipient field gets its adapter only after the recipients load, so addRecipient has
        // suggestions to complete against.
        waitFor("the recipients", () -> ((ContactsCompletionView) compose.findViewById(R.id.searchView)).getAdapter() != null);
        return compose;
    }

    @Test
    public void aMessageToAStudentReachesTheirInboxAndOpensFromTheOutbox() throws Exception {
        // Sends a mail to one student, checks that the server delivered it to student 101's inbox,
        // then opens the sent copy from the outbox and compares its subject, body and recipient.
        Teacher_Compose_Mail compose = compose(inbox());
        Messages.addRecipient(compose, R.id.searchView, "john");
        type(compose, R.id.etsubject, "Field trip");
        type(compose, R.id.etmessage, "The bus leaves at 8.");
        click(compose, R.id.send_message);
        // Sending closes compose and opens a new inbox instance, and the rest of the test works on
        // that instance.
        Messaging_inbox_view after = next(compose, Messaging_inbox_view.class);
        assertEquals("Your message has been sent", toast());
        // The mail is looked up by subject in the student inbox endpoint, and a null result would
        // mean it was never delivered there.
        assertNotNull(mailOnStandIn(server, "/webservice/student/stu_message_inbox.php?student_id=101", "Field trip"));

        // The screen is settled before the spinner changes, and the wait below expects spinner
        // position 1 to show the sent mail.
        settle();
        ((Spinner) after.findViewById(R.id.spcourseperiodname)).setSelection(1);
        waitFor("the outbox", () -> row(after, R.id.tvmailsubject, "Field trip") != null);
        row(after, R.id.tvmailsubject, "Field trip").performClick();
        Teacher_Read_Message read = next(after, Teacher_Read_Message.class);
        waitFor("the message", () -> text(read, R.id.tv_mail_subject).equals("Field trip"));
        assertEquals("The bus leaves at 8.", text(read, R.id.tv_mail_body));
        // The read screen shows the recipient's login in its receiver field.
        assertEquals("john", text(read, R.id.tv_receiver_name));
    }

    @Test
    public void aClassMessageReachesTheCoursePeriodsStudentsAndOnlyTheParentsAskedFor() throws Exception {
        // Sends to a whole course period with the parents toggle clicked once, then checks which
        // student and parent inboxes got the mail.
        Teacher_Compose_Mail compose = compose(inbox());
        click(compose, R.id.ln_message_class);
        // The class picker is a dialog rather than an activity, so it is taken from Robolectric's
        // latest dialog.
        Dialog classes = ShadowDialog.getLatestDialog();
        ((RadioButton) classes.findViewById(1)).performClick();
        // The radio button with view id 1 is chosen before Done, and the assertion below shows
        // that this puts the Algebra II period on the compose screen.
        classes.findViewById(R.id.btn_done).performClick();
        assertEquals("Algebra II - Period 1 - Anna Smith", text(compose, R.id.tvclassname));
        // Clicked once; the null check for parent 5 at the end expects the toggle in this state to
        // keep the mail out of that parent's inbox.
        click(compose, R.id.toggleparents);
        type(compose, R.id.etsubject, "Test on Monday");
        type(compose, R.id.etmessage, "Chapter 4 and 5.");
        click(compose, R.id.send_message);
        next(compose, Messaging_inbox_view.class);
        assertEquals("Your message has been sent", toast());
        // Students 101 and 103 are expected to receive the mail and 102 is not, so only the
        // period's students are targeted.
        assertNotNull(mailOnStandIn(server, "/webservice/student/stu_message_inbox.php?student_id=101", "Test on Monday"));
        assertNotNull(mailOnStandIn(server, "/webservice/student/stu_message_inbox.php?student_id=103", "Test on Monday"));
        assertNull(mailOnStandIn(server, "/webservice/student/stu_message_inbox.php?student_id=102", "Test on Monday"));
        assertNull(mailOnStandIn(server, "/webservice/parent/parent_msg_inbox.php?parent_id=5", "Test on Monday"));
    }

    @Test
    public void aReplyWithAnAttachmentReachesTheSenderWithTheFile() throws Exception {
        // Replies to a received mail from its long-press popup, attaches a file through a
        // simulated chooser, and checks that the sender's parent inbox holds the reply with an
        // attachment URL serving the same bytes.
        Messaging_inbox_view inbox = inbox();
        row(inbox, R.id.tvmailsubject, "Meeting request").performLongClick();
        Messaging_Popup popup = next(inbox, Messaging_Popup.class);
        // In this popup, the view with id tv_assignmentlist_edit opens the compose screen as a
        // reply.
        click(popup, R.id.tv_assignmentlist_edit);
        Teacher_Compose_Mail reply = next(popup, Teacher_Compose_Mail.class);
        waitFor("the recipients", () -> ((ContactsCompletionView) reply.findViewById(R.id.searchView)).getAdapter() != null);
        // The reply comes prefilled with the original sender as its first recipient object.
        assertEquals("linda", ((ContactsCompletionView) reply.findViewById(R.id.searchView)).getObjects().get(0).getEmail());

        // A real temporary file is needed so that the Uri handed back to the app points at
        // readable content, and so that its bytes can be compared later with what the server
        // serves.
        File picture = File.createTempFile("timetable", ".png");
        // A few bytes are written, so the byte comparison at the end has content to match.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Granted before the tap, so the app finds read access to external storage already held.
        shadowOf(reply.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(reply, R.id.lnattachment);
        // Robolectric records the intent the app started for a result, and the same intent is
        // needed to deliver the matching result below.
        Intent chooser = shadowOf(reply).getNextStartedActivityForResult().intent;
        // Returns RESULT_OK with the file's Uri as if the user had picked it, which reaches the
        // app's onActivityResult.
        shadowOf(reply).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // A single row in the attachment list shows that the app accepted the returned file.
        waitFor("the attached file", () -> ((ListView) reply.findViewById(R.id.lv_attachments)).getCount() == 1);

        type(reply, R.id.etsubject, "Re: Meeting request");
        type(reply, R.id.etmessage, "Tuesday at 4 suits me.");
        click(reply, R.id.send_message);
        next(reply, Messaging_inbox_view.class);
        assertEquals("Your message has been sent", toast());
        // MAIL_ATTACHMENT on the stored mail is treated below as a URL to the uploaded file.
        String attachment = mailOnStandIn(server, "/webservice/parent/parent_msg_inbox.php?parent_id=5", "Re: Meeting request").getString("MAIL_ATTACHMENT");
        // createTempFile gives the file a random name, so a path ending in that name ties the URL
        // to this run's file.
        assertTrue(attachment.endsWith(picture.getName()));
        // Fetching the URL checks that the file is actually served and matches, byte for byte,
        // what was written.
        try (InputStream file = new URL(attachment).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), file.readAllBytes());
        }
    }

    @Test
    public void aMessageMovedToTheTrashLeavesTheInboxShowsInTheTrashAndIsDeletedFromThere() {
        // Moves a received mail to the trash with its checkbox and the delete icon, finds it in
        // the trash with its sender, then deletes it from there for good.
        Messaging_inbox_view inbox = inbox();
        ((CheckBox) row(inbox, R.id.tvmailsubject, "Meeting request").findViewById(R.id.chkselect)).performClick();
        // In the inbox, this icon moves checked mail to the trash; in the trash view, the same
        // icon deletes it permanently, as the two toasts show.
        click(inbox, R.id.ivdelete);
        // The app opens a new inbox activity after deleting, so the checks below use that new
        // instance.
        Messaging_inbox_view after = next(inbox, Messaging_inbox_view.class);
        waitFor("the inbox without it", () -> rows(after, R.id.rl_messagging_view) > 0);
        assertEquals("Message moved to trash", toast());
        assertNull(row(after, R.id.tvmailsubject, "Meeting request"));

        // The wait below expects spinner position 2 to show the trash.
        settle();
        ((Spinner) after.findViewById(R.id.spcourseperiodname)).setSelection(2);
        waitFor("the trash", () -> row(after, R.id.tvmailsubject, "Meeting request") != null);
        assertEquals("linda", text(row(after, R.id.tvmailsubject, "Meeting request"), R.id.tvfromusername));

        settle();
        ((CheckBox) row(after, R.id.tvmailsubject, "Meeting request").findViewById(R.id.chkselect)).performClick();
        click(after, R.id.ivdelete);
        Messaging_inbox_view trash = next(after, Messaging_inbox_view.class);
        // This mail was the only one in the trash, so deleting it leaves the empty-list alert.
        waitFor("the empty trash", () -> text(trash, R.id.tvalert).equals("No messages found"));
        assertEquals("Message deleted permanently", toast());
    }

    @Test
    public void sendingWithNoRecipientShowsTheMessageAndSendsNothing() {
        Teacher_Compose_Mail compose = compose(inbox());
        // The size of the mails table is taken before the attempt, so any row a send added would
        // show up as a change.
        int mails = server.data.table("mails").size();
        type(compose, R.id.etmessage, "Hello");
        click(compose, R.id.send_message);
        assertEquals("Enter message recipient", toast());
        // No started activity means compose stayed open instead of returning to the inbox.
        assertNull(shadowOf(compose).getNextStartedActivity());
        assertEquals(mails, server.data.table("mails").size());
    }

    @Test
    public void aRenamedGroupShowsItsNewNameAndADeletedGroupIsGone() {
        // next below expects spinner position 4 to open the groups screen as a separate activity.
        Messaging_inbox_view inbox = inbox();
        ((Spinner) inbox.findViewById(R.id.spcourseperiodname)).setSelection(4);
        Messaging_Groups groups = next(inbox, Messaging_Groups.class);
        waitFor("the groups", () -> row(groups, R.id.tv_group_title, "Algebra II class") != null);
        row(groups, R.id.tv_group_title, "Algebra II class").performLongClick();
        Group_Popup actions = next(groups, Group_Popup.class);
        // The same view id that acts as reply in the message popup opens the group editor in this
        // popup.
        click(actions, R.id.tv_assignmentlist_edit);
        Edit_Group_Information edit = next(actions, Edit_Group_Information.class);
        waitFor("the group's name", () -> text(edit, R.id.et_groupname).equals("Algebra II class"));
        assertEquals("Period 1 students", text(edit, R.id.etdescription));
        type(edit, R.id.et_groupname, "Algebra II period 1");
        click(edit, R.id.btn_update);
        Messaging_Groups renamed = next(edit, Messaging_Groups.class);
        waitFor("the new name", () -> row(renamed, R.id.tv_group_title, "Algebra II period 1") != null);
        // The count is shown as a number followed by the singular word Member, for 2 as well as
        // for 0.
        assertEquals("2 Member", text(row(renamed, R.id.tv_group_title, "Algebra II period 1"), R.id.tv_noofmember));

        row(renamed, R.id.tv_group_title, "Algebra II period 1").performLongClick();
        Group_Popup again = next(renamed, Group_Popup.class);
        // The renamed group is the only one, so the list is expected to be empty after this
        // delete.
        click(again, R.id.tv_assignmentlist_delete);
        Messaging_Groups after = next(again, Messaging_Groups.class);
        waitFor("no group", () -> text(after, R.id.tvalert).equals("No groups found"));
        assertEquals(0, rows(after, R.id.rv_groups));
    }

    @Test
    public void aGroupCreatedWithTwoMembersListsThemAndARemovedMemberIsGone() {
        // Creates an empty group, adds two of the three people the last-name search returns, then
        // removes one member and checks that the other remains.
        Messaging_inbox_view inbox = inbox();
        ((Spinner) inbox.findViewById(R.id.spcourseperiodname)).setSelection(4);
        Messaging_Groups groups = next(inbox, Messaging_Groups.class);
        click(groups, R.id.rladd_group);
        Add_New_Group add = next(groups, Add_New_Group.class);
        type(add, R.id.et_groupname, "Geometry parents");
        click(add, R.id.btn_create);
        Messaging_Groups created = next(add, Messaging_Groups.class);
        waitFor("the new group", () -> row(created, R.id.tv_group_title, "Geometry parents") != null);
        // A newly created group has no members.
        assertEquals("0 Member", text(row(created, R.id.tv_group_title, "Geometry parents"), R.id.tv_noofmember));

        row(created, R.id.tv_group_title, "Geometry parents").performClick();
        Messaging_Groups_View view = next(created, Messaging_Groups_View.class);
        waitFor("the empty group", () -> text(view, R.id.tvgrouptitle).equals("Geometry parents"));
        click(view, R.id.lnadd_groupmember);
        Group_AddMember_Search search = next(view, Group_AddMember_Search.class);
        // The last name is typed only after the profile spinner has items, so the search form has
        // finished loading.
        waitFor("the profiles", () -> ((Spinner) search.findViewById(R.id.spprofile)).getCount() > 0);
        type(search, R.id.et_last_name, "Doe");
        click(search, R.id.btn_search);
        Groups_AddMember_SearchResult found = next(search, Groups_AddMember_SearchResult.class);
        // The search for the last name Doe is expected to return exactly three people.
        waitFor("the people found", () -> rows(found, R.id.recycler_view_group_member_search) == 3);
        ((CheckBox) row(found, R.id.tvusername, "Username : linda").findViewById(R.id.chkselect)).performClick();
        ((CheckBox) row(found, R.id.tvusername, "Username : mary").findViewById(R.id.chkselect)).performClick();
        // Adding members returns to the group list rather than the group view, so the new count is
        // checked there.
        click(found, R.id.btn_addmember);
        Messaging_Groups withMembers = next(found, Messaging_Groups.class);
        waitFor("the group's count", () -> row(withMembers, R.id.tv_group_title, "Geometry parents") != null);
        assertEquals("2 Member", text(row(withMembers, R.id.tv_group_title, "Geometry parents"), R.id.tv_noofmember));

        row(withMembers, R.id.tv_group_title, "Geometry parents").performClick();
        Messaging_Groups_View members = next(withMembers, Messaging_Groups_View.class);
        waitFor("the members", () -> rows(members, R.id.recycler_view_group_member) == 2);
        assertNotNull(row(members, R.id.tvusername, "Username : linda"));
        ((CheckBox) row(members, R.id.tvusername, "Username : mary").findViewById(R.id.chkselect)).performClick();
        // Deleting the checked member reopens the group view, so a new activity reloads the list.
        click(members, R.id.lndelete_groupmember);
        Messaging_Groups_View after = next(members, Messaging_Groups_View.class);
        waitFor("the members left", () -> rows(after, R.id.recycler_view_group_member) == 1);
        assertNotNull(row(after, R.id.tvusername, "Username : linda"));
        // Equivalent to a null check: the removed member's row must no longer be found.
        assertFalse(row(after, R.id.tvusername, "Username : mary") != null);
    }
}
