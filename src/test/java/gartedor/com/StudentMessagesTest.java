/*
 * Robolectric tests of the student's messaging screens. Each test starts a SchoolServer through
 * AppDriver, logs in as the seeded student, opens the inbox from the dashboard, and then reads,
 * replies, trashes or builds a group by clicks, typing and menu items. It waits for each loaded
 * list before acting on it. Lookups and waits come from the Messages and AppDriver helpers, and
 * the reply test also reads the teacher's inbox back from the server.
 */
package gartedor.com;

import static gartedor.com.AppDriver.click;
import static gartedor.com.AppDriver.next;
import static gartedor.com.AppDriver.toast;
import static gartedor.com.AppDriver.type;
import static gartedor.com.AppDriver.waitFor;
import static gartedor.com.Messages.mailOnStandIn;
import static gartedor.com.Messages.menu;
import static gartedor.com.Messages.row;
import static gartedor.com.Messages.rows;
import static gartedor.com.Messages.settle;
import static gartedor.com.Messages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gartedor.com.StudentActivity.Student_Add_New_Group;
import gartedor.com.StudentActivity.Student_Compose_Mail;
import gartedor.com.StudentActivity.Student_Group_AddMember_Search;
import gartedor.com.StudentActivity.Student_Groups_AddMember_SearchResult;
import gartedor.com.StudentActivity.Student_Messaging_Groups;
import gartedor.com.StudentActivity.Student_Messaging_Groups_View;
import gartedor.com.StudentActivity.Student_Messaging_inbox_view;
import gartedor.com.StudentActivity.Student_Read_Message;
import gartedor.com.TeacherActivity.ContactsCompletionView;
import schoolstandin.SchoolServer;

/** The student's messages and groups, from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class StudentMessagesTest {
    /**
     * Set anew by each setup and passed to the delivery check of the reply test.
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

    /** Logs John in and opens the messages from the dashboard: his inbox. */
    private Student_Messaging_inbox_view inbox() {
        Activity dashboard = AppDriver.login("student", "john", "John#2026");
        // The message icon on the dashboard opens the inbox screen.
        click(dashboard, R.id.ivmessagebox);
        Student_Messaging_inbox_view inbox = next(dashboard, Student_Messaging_inbox_view.class);
        // The inbox fills after a server call; waiting for at least one row and then settling
        // hands callers a loaded inbox.
        waitFor("the inbox", () -> rows(inbox, R.id.rl_messagging_view) > 0);
        settle();
        return inbox;
    }

    /** Opens the message that the teacher sent John (seeded) from his inbox. */
    private static Student_Read_Message teachersMessage(Student_Messaging_inbox_view inbox) {
        // The seeded message is found by its subject, and its row is clicked to open it.
        row(inbox, R.id.tvmailsubject, "Algebra homework").performClick();
        Student_Read_Message read = next(inbox, Student_Read_Message.class);
        // The subject view is filled after loading, so the wait checks its text rather than just
        // the screen's arrival.
        waitFor("the message", () -> text(read, R.id.tv_mail_subject).equals("Algebra homework"));
        return read;
    }

    @Test
    public void aMessageThatTheTeacherSentOpensInTheInbox() {
        Student_Read_Message read = teachersMessage(inbox());
        // The sender is shown by the sending account's user name.
        assertEquals("teacher", text(read, R.id.tv_sender_name));
        assertEquals("Please finish exercises 1 to 10 on page 42 by Friday.", text(read, R.id.tv_mail_body));
    }

    @Test
    public void theStudentsReplyReachesTheTeachersInbox() throws Exception {
        Student_Read_Message read = teachersMessage(inbox());
        // Reply is chosen from the read screen's menu, which is anchored on lnmenu.
        menu(read, R.id.lnmenu, R.id.messagereply);
        Student_Compose_Mail reply = next(read, Student_Compose_Mail.class);
        // The recipient field's adapter is set once the recipients load, and its first object must
        // be the original sender, so the reply is addressed back to him.
        waitFor("the recipients", () -> ((ContactsCompletionView) reply.findViewById(R.id.searchView)).getAdapter() != null);
        assertEquals("teacher", ((ContactsCompletionView) reply.findViewById(R.id.searchView)).getObjects().get(0).getEmail());
        type(reply, R.id.etsubject, "Re: Algebra homework");
        type(reply, R.id.etmessage, "Done, thank you.");
        // Sending returns to the inbox, and a toast confirms the send.
        click(reply, R.id.send_message);
        next(reply, Student_Messaging_inbox_view.class);
        assertEquals("Your message has been sent", toast());
        // The server's inbox service for staff_id 2 is searched for the reply's subject; a match
        // shows that the message was stored for the teacher, not just reported by the app's toast.
        assertNotNull(mailOnStandIn(server, "/webservice/message_inbox.php?staff_id=2", "Re: Algebra homework"));
    }

    @Test
    public void aMessageMovedToTheTrashLeavesTheInbox() {
        Student_Read_Message read = teachersMessage(inbox());
        // Delete from the menu moves the message to trash and goes back to a reloaded inbox.
        menu(read, R.id.lnmenu, R.id.messagedelete);
        Student_Messaging_inbox_view after = next(read, Student_Messaging_inbox_view.class);
        // Once the seeded message is gone, the inbox shows the no-messages alert and has no rows.
        waitFor("the empty inbox", () -> text(after, R.id.tvalert).equals("No messages found"));
        assertEquals("Message moved to trash", toast());
        assertEquals(0, rows(after, R.id.rl_messagging_view));
    }

    @Test
    public void aGroupCreatedWithAMemberListsThatMember() {
        Student_Messaging_inbox_view inbox = inbox();
        ((Spinner) inbox.findViewById(R.id.spcourseperiodname)).setSelection(4);
        Student_Messaging_Groups groups = next(inbox, Student_Messaging_Groups.class);
        click(groups, R.id.rladd_group);
        Student_Add_New_Group add = next(groups, Student_Add_New_Group.class);
        type(add, R.id.et_groupname, "Study buddies");
        // Creating the group returns to a reloaded group list, where the new name is waited for.
        click(add, R.id.btn_create);
        Student_Messaging_Groups created = next(add, Student_Messaging_Groups.class);
        waitFor("the new group", () -> row(created, R.id.tv_group_title, "Study buddies") != null);

        row(created, R.id.tv_group_title, "Study buddies").performClick();
        Student_Messaging_Groups_View view = next(created, Student_Messaging_Groups_View.class);
        waitFor("the empty group", () -> text(view, R.id.tvgrouptitle).equals("Study buddies"));
        click(view, R.id.lnadd_groupmember);
        Student_Group_AddMember_Search search = next(view, Student_Group_AddMember_Search.class);
        // The user name is typed only after the profile spinner has entries loaded from the
        // server.
        waitFor("the profiles", () -> ((Spinner) search.findViewById(R.id.spprofile)).getCount() > 0);
        type(search, R.id.etusername, "samuel");
        click(search, R.id.btn_search);
        Student_Groups_AddMember_SearchResult found = next(search, Student_Groups_AddMember_SearchResult.class);
        // Exactly one user matches the typed user name.
        waitFor("Samuel", () -> rows(found, R.id.recycler_view_group_member_search) == 1);
        ((CheckBox) row(found, R.id.tvusername, "Username : samuel").findViewById(R.id.chkselect)).performClick();
        // Adding returns to the group list, and the group is opened again to read its members.
        click(found, R.id.btn_addmember);
        Student_Messaging_Groups withMember = next(found, Student_Messaging_Groups.class);
        waitFor("the group", () -> row(withMember, R.id.tv_group_title, "Study buddies") != null);

        row(withMember, R.id.tv_group_title, "Study buddies").performClick();
        Student_Messaging_Groups_View members = next(withMember, Student_Messaging_Groups_View.class);
        // The member list holds one row, and the member's full name is read from the row that has
        // the matching user name label.
        waitFor("the member", () -> rows(members, R.id.recycler_view_group_member) == 1);
        assertEquals("Samuel Carter", text(row(members, R.id.tvusername, "Username : samuel"), R.id.tvmembername));
    }
}
