/*
 * Runs the parent's messaging and group screens from login onward, with a SchoolServer started
 * before each test and stopped after it, and with helpers from Messages for finding rows, reading
 * texts and letting answers arrive. inbox() logs in as the parent, opens the inbox and waits for
 * the seeded "Parent conference" message. actions() long-presses that message to reach its popup,
 * which leads to the reply and trash paths. teachersGroup() creates an empty group from the inbox,
 * and the group tests start from the groups screen it returns. A sent reply is checked on the
 * server through mailOnStandIn, and every other result is checked through the rows, texts and
 * toasts on the screen.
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gartedor.com.ParentActivity.Parent_Add_New_Group;
import gartedor.com.ParentActivity.Parent_Compose_Mail;
import gartedor.com.ParentActivity.Parent_Edit_Group_Information;
import gartedor.com.ParentActivity.Parent_Group_AddMember_Search;
import gartedor.com.ParentActivity.Parent_Group_Popup;
import gartedor.com.ParentActivity.Parent_Groups_AddMember_SearchResult;
import gartedor.com.ParentActivity.Parent_Messaging_Groups;
import gartedor.com.ParentActivity.Parent_Messaging_Groups_View;
import gartedor.com.ParentActivity.Parent_Messaging_Popup;
import gartedor.com.ParentActivity.Parent_Messaging_inbox_view;
import gartedor.com.ParentActivity.Parent_Read_Message;
import gartedor.com.TeacherActivity.ContactsCompletionView;
import schoolstandin.SchoolServer;

/** The parent's messages and groups, from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class ParentMessagesTest {
    /**
     * The server for the running test; the reply test queries it directly to find the sent mail.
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

    /** Logs Linda in and opens the messages from the dashboard: her inbox. */
    private Parent_Messaging_inbox_view inbox() {
        Activity dashboard = AppDriver.login("parent", "linda", "Linda#2026");
        // The message-box icon on the dashboard is what opens the inbox.
        click(dashboard, R.id.ivmessagebox);
        Parent_Messaging_inbox_view inbox = next(dashboard, Parent_Messaging_inbox_view.class);
        // The list fills asynchronously; the seeded row appearing shows that the first answer has
        // been applied.
        waitFor("the inbox", () -> row(inbox, R.id.tvmailsubject, "Parent conference") != null);
        // settle then runs the main looper for another 1.5 seconds, so answers still in flight
        // arrive before the test acts on the screen.
        settle();
        return inbox;
    }

    /** Long-presses the message that the teacher sent Linda (seeded): its actions. */
    private static Parent_Messaging_Popup actions(Parent_Messaging_inbox_view inbox) {
        // A long press, not a plain click, opens the message's action popup as its own activity.
        row(inbox, R.id.tvmailsubject, "Parent conference").performLongClick();
        return next(inbox, Parent_Messaging_Popup.class);
    }

    @Test
    public void aMessageThatTheTeacherSentOpensInTheInbox() {
        Parent_Messaging_inbox_view inbox = inbox();
        row(inbox, R.id.tvmailsubject, "Parent conference").performClick();
        Parent_Read_Message read = next(inbox, Parent_Read_Message.class);
        // The reading screen fills after it opens, so the wait ends only when the subject matches.
        waitFor("the message", () -> text(read, R.id.tv_mail_subject).equals("Parent conference"));
        assertEquals("teacher", text(read, R.id.tv_sender_name));
        assertEquals("The parent conference is on Thursday at 5 pm in room 101.", text(read, R.id.tv_mail_body));
    }

    @Test
    public void theParentsReplyReachesTheTeachersInbox() throws Exception {
        Parent_Messaging_Popup popup = actions(inbox());
        click(popup, R.id.tv_assignmentlist_edit);
        Parent_Compose_Mail reply = next(popup, Parent_Compose_Mail.class);
        // Typing starts only once the recipient field has an adapter, which it gets after the
        // reply screen has loaded its recipients.
        waitFor("the recipients", () -> ((ContactsCompletionView) reply.findViewById(R.id.searchView)).getAdapter() != null);
        type(reply, R.id.etsubject, "Re: Parent conference");
        type(reply, R.id.etmessage, "I will be there.");
        click(reply, R.id.send_message);
        // A successful send returns to the inbox; next() expects that screen.
        next(reply, Parent_Messaging_inbox_view.class);
        assertEquals("Your message has been sent", toast());
        // Asks the server for the inbox of staff id 2 (mailOnStandIn adds the inbox view to the
        // path); a match on the subject shows that the reply was stored.
        assertNotNull(mailOnStandIn(server, "/webservice/message_inbox.php?staff_id=2", "Re: Parent conference"));
    }

    @Test
    public void aMessageMovedToTheTrashLeavesTheInbox() {
        Parent_Messaging_Popup popup = actions(inbox());
        click(popup, R.id.tv_assignmentlist_delete);
        Parent_Messaging_inbox_view after = next(popup, Parent_Messaging_inbox_view.class);
        // Waits for the other seeded message, so the list has surely reloaded before the deleted
        // one is checked for absence; checking absence alone could pass on a list that has not
        // loaded yet.
        waitFor("the inbox without it", () -> row(after, R.id.tvmailsubject, "Geometry project") != null);
        // The toast confirms that the action moved the message to the trash rather than deleting
        // it outright.
        assertEquals("Message moved to trash", toast());
        assertNull(row(after, R.id.tvmailsubject, "Parent conference"));
    }

    @Test
    public void aGroupCreatedWithAMemberListsThatMember() {
        Parent_Messaging_Groups created = teachersGroup();

        row(created, R.id.tv_group_title, "Teachers").performClick();
        Parent_Messaging_Groups_View view = next(created, Parent_Messaging_Groups_View.class);
        // The group's title is filled asynchronously; a match shows the view screen has loaded the
        // new group.
        waitFor("the empty group", () -> text(view, R.id.tvgrouptitle).equals("Teachers"));
        click(view, R.id.lnadd_groupmember);
        Parent_Group_AddMember_Search search = next(view, Parent_Group_AddMember_Search.class);
        // The search form's profile spinner must be filled before the search, so the wait checks
        // that it holds at least one entry.
        waitFor("the profiles", () -> ((Spinner) search.findViewById(R.id.spprofile)).getCount() > 0);
        type(search, R.id.et_last_name, "Smith");
        click(search, R.id.btn_search);
        Parent_Groups_AddMember_SearchResult found = next(search, Parent_Groups_AddMember_SearchResult.class);
        // The search by last name "Smith" must return exactly one row before a checkbox is ticked,
        // so the row found below is the only result.
        waitFor("the teacher", () -> rows(found, R.id.recycler_view_group_member_search) == 1);
        ((CheckBox) row(found, R.id.tvusername, "Username : teacher").findViewById(R.id.chkselect)).performClick();
        // Adding the ticked member returns to the groups list rather than to the group's view.
        click(found, R.id.btn_addmember);
        Parent_Messaging_Groups withMember = next(found, Parent_Messaging_Groups.class);
        waitFor("the group", () -> row(withMember, R.id.tv_group_title, "Teachers") != null);

        row(withMember, R.id.tv_group_title, "Teachers").performClick();
        Parent_Messaging_Groups_View members = next(withMember, Parent_Messaging_Groups_View.class);
        // Reopens the group and expects exactly one member row, the one just added.
        waitFor("the member", () -> rows(members, R.id.recycler_view_group_member) == 1);
        // The member row is found by its username text and then checked for the member's full
        // name.
        assertEquals("Anna Smith", text(row(members, R.id.tvusername, "Username : teacher"), R.id.tvmembername));
    }

    @Test
    public void backFromEditingAGroupReturnsToTheParentsGroups() {
        Parent_Messaging_Groups created = teachersGroup();
        row(created, R.id.tv_group_title, "Teachers").performLongClick();
        Parent_Group_Popup actions = next(created, Parent_Group_Popup.class);
        click(actions, R.id.tv_assignmentlist_edit);
        Parent_Edit_Group_Information edit = next(actions, Parent_Edit_Group_Information.class);
        waitFor("the group's name", () -> text(edit, R.id.et_groupname).equals("Teachers"));

        // Presses back on the edit screen directly; the test expects the groups list, not the
        // inbox, to come next.
        edit.onBackPressed();
        Parent_Messaging_Groups back = next(edit, Parent_Messaging_Groups.class);
        waitFor("the group", () -> row(back, R.id.tv_group_title, "Teachers") != null);
    }

    /** Linda creates the empty group "Teachers" from the inbox; the groups screen that lists it. */
    private Parent_Messaging_Groups teachersGroup() {
        Parent_Messaging_inbox_view inbox = inbox();
        ((Spinner) inbox.findViewById(R.id.spcourseperiodname)).setSelection(4);
        // Selecting position 4 of the inbox's spinner on the line above is what moves to the
        // groups screen.
        Parent_Messaging_Groups groups = next(inbox, Parent_Messaging_Groups.class);
        click(groups, R.id.rladd_group);
        Parent_Add_New_Group add = next(groups, Parent_Add_New_Group.class);
        // The new group has only a name; no member is added here.
        type(add, R.id.et_groupname, "Teachers");
        click(add, R.id.btn_create);
        Parent_Messaging_Groups created = next(add, Parent_Messaging_Groups.class);
        // The groups list reloads after creation, so the wait ends once the new group's row is
        // present.
        waitFor("the new group", () -> row(created, R.id.tv_group_title, "Teachers") != null);
        return created;
    }
}
