package gartedor.com;

import static gartedor.com.AppDriver.click;
import static gartedor.com.AppDriver.next;
import static gartedor.com.AppDriver.type;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gartedor.com.LoginActivity.Gartedor_Login;
import gartedor.com.LoginActivity.Gartedor_url_Barcode;

/**
 * Starts the app under Robolectric from its launcher against a running stand-in web service, as the host would,
 * and prints each screen it reaches: `mvn test -Dtest=LaunchApp -Dschool=localhost:8765`. With nothing saved, the
 * launcher opens the school-address screen; the given address is typed there and submitted, as a user would.
 * Not part of the test run (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() {
        Activity screen = AppDriver.launch();
        print(screen);
        Gartedor_url_Barcode address = next(screen, Gartedor_url_Barcode.class);
        print(address);
        String school = System.getProperty("school", "localhost:8765");
        type(address, R.id.eturl, school);
        click(address, R.id.btnsubmit);
        print(next(address, Gartedor_Login.class));
    }

    private static void print(Activity screen) {
        System.out.println("Reached screen: " + screen.getClass().getSimpleName());
    }
}
