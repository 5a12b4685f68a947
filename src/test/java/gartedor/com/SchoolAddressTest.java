package gartedor.com;

import static gartedor.com.AppDriver.click;
import static gartedor.com.AppDriver.launch;
import static gartedor.com.AppDriver.next;
import static gartedor.com.AppDriver.toast;
import static gartedor.com.AppDriver.type;
import static gartedor.com.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import gartedor.com.LoginActivity.Gartedor_Login;
import gartedor.com.LoginActivity.Gartedor_url_Barcode;
import schoolstandin.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class SchoolAddressTest {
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
     * Each call launches the app again and takes the address screen it leads to.
     */
    private Gartedor_url_Barcode addressScreen() {
        return next(launch(), Gartedor_url_Barcode.class);
    }

    @Test
    public void theSchoolAddressLeadsToTheLoginScreenWithOrWithoutTheScheme() {
        for (String typed : new String[]{server.address(), "http://" + server.address()}) {
            Gartedor_url_Barcode screen = addressScreen();
            type(screen, R.id.eturl, typed);
            click(screen, R.id.btnsubmit);
            next(screen, Gartedor_Login.class);
            assertEquals("http://" + server.address(), screen.getSharedPreferences("gartedor", Context.MODE_PRIVATE).getString("host", ""));
        }
    }

    @Test
    public void anEmptyAddressIsRefused() {
        Gartedor_url_Barcode screen = addressScreen();
        click(screen, R.id.btnsubmit);
        assertEquals("Please enter url", toast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aSchemeAloneIsRefusedAfterAnAddressWasSent() {
        Gartedor_url_Barcode screen = addressScreen();
        type(screen, R.id.eturl, server.address());
        click(screen, R.id.btnsubmit);
        next(screen, Gartedor_Login.class);
        // The same screen is used again after a successful submit. Here a scheme with no host must
        // count as empty.
        type(screen, R.id.eturl, "http://");
        click(screen, R.id.btnsubmit);
        AppDriver.quiet();
        assertEquals("Please enter url", toast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anAddressWhereNothingAnswersShowsTheWarning() throws Exception {
        int closedPort;
        // Port 0 lets the system pick a free port. Closing the socket at once leaves a port where
        // nothing listens, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Gartedor_url_Barcode screen = addressScreen();
        type(screen, R.id.eturl, "localhost:" + closedPort);
        click(screen, R.id.btnsubmit);
        // The dialog must be showing and contain btnok, which tells the warning apart from any
        // other dialog.
        waitFor("the warning", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnok) != null);
        Dialog warning = ShadowDialog.getLatestDialog();
        warning.findViewById(R.id.btnok).performClick();
        // OK must close the warning, and the screen must not move on.
        assertTrue(!warning.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
