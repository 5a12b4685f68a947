/*
 * Robolectric tests that feed data messages straight into MyFirebaseMessagingService and check the
 * notifications it posts and the screens they open. A SchoolServer runs for each test. The push
 * helpers build a RemoteMessage whose data map carries title, text, from_loc and mail_id, turn it
 * into an Intent, and run the service's create and startCommand on it. A login before the push
 * decides what opens: the message screen or the splash screen after a login, the address screen
 * without one.
 */
package gartedor.com;

import static gartedor.com.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import gartedor.com.LoginActivity.Gartedor_url_Barcode;
import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.TeacherActivity.Teacher_Read_Message;
import gartedor.com.pushnotification.MyFirebaseMessagingService;
import schoolstandin.SchoolServer;

/** A push message handed to the app's messaging service, as the push service would. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        AppDriver.stop(server);
    }

    /**
     * This form sends from_loc "messaging", the source whose notification is expected to open the
     * message itself.
     */
    private static void push(String mailId, String text) {
        push("messaging", mailId, text);
    }

    private static void push(String fromLoc, String mailId, String text) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "New message");
        data.put("text", text);
        data.put("from_loc", fromLoc);
        data.put("mail_id", mailId);
        Context context = RuntimeEnvironment.getApplication();
        // A new service is built for every push. startCommand with flags 0 and start id 1 delivers
        // the intent made from the RemoteMessage.
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new RemoteMessage("school", data, null).toIntent(context)).create().startCommand(0, 1);
    }

    @Test
    public void withASavedLoginTheNotificationOpensTheMessage() {
        AppDriver.login("teacher", "teacher", "Teacher#2026");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        push("3", "Geometry project");
        // The first wait only needs some notification to appear.
        waitFor("the notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        push("2", "Meeting request");
        // The check reads the first listed notification's text, so the later push must be the one
        // at index 0.
        waitFor("the next message's notification", () -> String.valueOf(shadowOf(shadowOf(manager).getAllNotifications().get(0))
                .getContentText()).equals("Meeting request"));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);

        // The Intent saved inside the PendingIntent starts the screen directly, instead of sending
        // the PendingIntent.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Teacher_Read_Message.class.getName(), open.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so it loads the message by
        // the mail_id it was given.
        Teacher_Read_Message message = Robolectric.buildActivity(Teacher_Read_Message.class, open).setup().get();
        TextView subject = message.findViewById(R.id.tv_mail_subject);
        waitFor("the message", () -> subject.getText().toString().equals("Meeting request"));
        assertNull("the saved password travels in the form body, not in an address", AppDriver.lastSent("password="));
    }

    @Test
    public void aPushFromElsewhereThanMessagingIsShownToo() {
        AppDriver.login("teacher", "teacher", "Teacher#2026");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // quiet replaces waitFor because the check is for an exact count of one, and a wait for a
        // non-empty list could pass too early.
        push("attendance", "0", "Attendance taken");
        AppDriver.quiet();
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Attendance taken", String.valueOf(shadowOf(notification).getContentText()));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertNotNull(open);
        // A push from a source other than messaging must open the splash screen and not a message
        // screen.
        assertEquals(Splash_Screen.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void withoutASavedLoginTheSchoolAddressScreenOpens() {
        // No login comes before this push. The service itself starts the next activity, which is
        // read from the application shadow without tapping anything.
        push("2", "Meeting request");
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Gartedor_url_Barcode.class.getName(), started.getComponent().getClassName());
    }
}
