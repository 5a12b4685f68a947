package gartedor.com;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import gartedor.com.LoginActivity.Gartedor_Login;
import gartedor.com.LoginActivity.Gartedor_url_Barcode;
import gartedor.com.LoginActivity.Splash_Screen;
import gartedor.com.ParentActivity.Parrent_Dashboard;
import gartedor.com.StudentActivity.Student_Dashboard;
import gartedor.com.TeacherActivity.Teacher_Dashboard;
import gartedor.com.opensisbllib.App.AppController;
import schoolstandin.SchoolServer;

/** Drives the app as the host and a user would: starts screens from the intents they send, types, clicks, waits. */
public final class AppDriver {
    private AppDriver() {
    }

    /** The stand-in that startServer() started last; login() types its address. */
    private static SchoolServer server;

    /** The app's requests sent and not yet answered (counted from startServer() on, on this test's queue). */
    private static AtomicInteger pending;

    /** The addresses of the app's requests, in the order sent (from startServer() on). */
    private static List<String> sent;

    /** The address of the app's last request to the path. */
    public static String lastSent(String path) {
        String last = null;
        for (String address : sent) if (address.contains(path)) last = address;
        return last;
    }

    /** A fresh stand-in web service on a free loopback port, with the seed data. */
    public static SchoolServer startServer() throws Exception {
        server = new SchoolServer(0, "stubs/data").start();
        AtomicInteger count = new AtomicInteger();
        pending = count;
        List<String> addresses = new ArrayList<>();
        sent = addresses;
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                count.incrementAndGet();
                addresses.add(request.getUrl());
            }
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) count.decrementAndGet();
        });
        return server;
    }

    /**
     * Stops the stand-in at a test's end. The app's requests still on their way are called off first, so that no late
     * answer or failure is handed to the main thread while the next test starts.
     */
    public static void stop(SchoolServer server) {
        AppController.getInstance().getRequestQueue().cancelAll(request -> true);
        server.stop();
    }

    /**
     * From now on the app's requests whose address matches go out two seconds late, as on a slow line, so that
     * their answers come after those of requests sent after them. (The delay sits in the request's timeout, which
     * the network thread reads just before it connects.)
     */
    public static void slowLine(Predicate<String> address) {
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && address.test(request.getUrl())) {
                request.setRetryPolicy(new DefaultRetryPolicy() {
                    @Override
                    public int getCurrentTimeout() {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            throw new AssertionError(e);
                        }
                        return super.getCurrentTimeout();
                    }
                });
            }
        });
    }

    /**
     * Starts the tabbed screen that `from` starts next, waits for its `tabs` tabs, turns to tab `page`, whose request
     * to `path` goes out late, closes the screen before that request is answered (with `fail`, stops the stand-in
     * first, so that it fails), then lets the answer or the failure come.
     */
    public static void closeBeforeAnswer(Activity from, Class<? extends Activity> screen, int tabs, int page, String path, boolean fail) {
        ActivityController<? extends Activity> opened = Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup();
        ViewPager pager = opened.get().findViewById(R.id.pager);
        waitFor("the tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == tabs);
        quiet();
        slowLine(address -> address.contains(path));
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        if (fail) server.stop();
        opened.pause().stop().destroy();
        quiet();
    }

    /** A day of the seed data (yyyy-MM-dd) as the last started stand-in holds it: moved to this week's school year. */
    public static LocalDate seedDay(String date) {
        return LocalDate.parse(server.data.moved(date));
    }

    /** Waits until every request the app has sent is answered and the answers are handled. */
    public static void quiet() {
        waitFor("the app's requests to be answered", () -> pending.get() == 0);
    }

    /** The login screen as a fresh install reaches it: the launcher, then the last started stand-in's address typed on the school address screen. */
    public static Gartedor_Login loginScreen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("gartedor", Context.MODE_PRIVATE).edit().clear().commit();
        Gartedor_url_Barcode address = next(launch(), Gartedor_url_Barcode.class);
        type(address, R.id.eturl, server.address());
        click(address, R.id.btnsubmit);
        return next(address, Gartedor_Login.class);
    }

    /**
     * Logs in as a fresh install would: loginScreen(), there the profile ("teacher", "student" or "parent"), username
     * and password; returns the profile's dashboard once its counts have come.
     */
    public static Activity login(String profile, String username, String password) {
        Gartedor_Login login = loginScreen();
        Spinner profiles = login.findViewById(R.id.spprofile);
        for (int i = 0; i < profiles.getCount(); i++) {
            if (String.valueOf(profiles.getItemAtPosition(i)).equalsIgnoreCase(profile)) profiles.setSelection(i);
        }
        type(login, R.id.etusername, username);
        type(login, R.id.etpassword, password);
        click(login, R.id.btnlogin);
        Class<? extends Activity> dashboard = profile.equalsIgnoreCase("teacher") ? Teacher_Dashboard.class
                : profile.equalsIgnoreCase("student") ? Student_Dashboard.class : Parrent_Dashboard.class;
        Activity screen = next(login, dashboard);
        waitFor("the dashboard's counts", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        quiet();
        return screen;
    }

    /** Runs the main looper until the condition holds (Volley answers arrive there from its own threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Starts the launcher and lets its timer run out. */
    public static Splash_Screen launch() {
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return splash;
    }

    /** Waits for the screen that `from` starts next and starts it as the host would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitFor(expected.getSimpleName() + " to be started", () -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(expected.getName())) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        assertNotNull(field);
        field.setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
