/*
 * Checks the SMS channel: with sms.channel.enabled on, the app sends its requests as SMS through
 * SmsRadio to the same StubServer, and the replies come back as incoming SMS. Before each test the
 * static AppProperties table is snapshotted, and after it the table is restored, so that the
 * setting edits made by each test are undone. The tests cover booting and logging in over SMS when
 * Wi-Fi is the active network, falling back from an HTTPS address that refuses connections, and
 * sending no SMS when the SIM is not ready.
 */
package wit.sire.mSeller.ui;

import static wit.sire.mSeller.StartApp.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.ServerSocket;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import device.SmsRadio;
import server.StubServer;
import wit.sire.mSeller.R;
import wit.sire.mSeller.StartApp;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.utils.AppProperties;

/** Requests by SMS to server_phone_number, replies by incoming SMS (stubs/device/SmsRadio). */
@RunWith(RobolectricTestRunner.class)
public class SmsChannelTest {
    private final StubServer server = new StubServer();
    /**
     * The radio is bound to this test's server, so SMS requests and HTTP requests reach the same
     * records.
     */
    private final SmsRadio radio = new SmsRadio(server);
    private Properties settings, saved;

    @Before
    public void start() {
        SplashScreen.loginReady = false;
        StartApp.prepareDevice();
        // The app reads its settings from this static Properties object, so the edits below must
        // change this object itself.
        settings = ReflectionHelpers.getStaticField(AppProperties.class, "properties");
        // The clone keeps the values from before any test edit, for restoring in stop.
        saved = (Properties) settings.clone();
        settings.setProperty("sms.channel.enabled", "true");
        radio.start();
    }

    @After
    public void stop() {
        radio.stop();
        server.stop();
        settings.clear();
        // Clearing and refilling in place restores the values without swapping the object the app
        // holds.
        settings.putAll(saved);
        StartApp.closeDatabase();
    }

    private static void login(LoginActivity login, String user, String pin) {
        login.userBox.setText(user);
        login.passwdBox.setText(pin);
        login.logButton.performClick();
    }

    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) MSeller.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected Wi-Fi network the active one; the boot test then expects requests to
        // go over SMS.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    @Test
    public void bootAndLoginGoBySmsWhenWifiIsTheConnection() throws Exception {
        onWifi();
        // the stand-in's HTTP side is not started: only SMS reaches it
        Robolectric.buildActivity(SplashScreen.class).setup();
        login(follow(LoginActivity.class), "1002", "2222");
        follow(NavigationBaseActivity.class);
        // The device registered over SMS reaches status 4, the same value the HTTP first-run test
        // checks.
        assertEquals(4, server.devices().get(0).status);
        assertEquals(StubServer.CATALOG_VERSION, MSeller.getInstance().getCatalog().getCatalogId().longValue());
    }

    @Test
    public void httpsNotAnsweringFallsBackToSms() throws Exception {
        server.start();
        // Port 0 asks the system for a free port. The socket closes when the try block ends, so
        // nothing listens there and HTTPS connections to that address are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            settings.setProperty("store.https.serverURL", "https://localhost:" + closed.getLocalPort() + "/request");
        }
        Robolectric.buildActivity(SplashScreen.class).setup();
        follow(LoginActivity.class);
        assertEquals(4, server.devices().get(0).status);
        // At least one SMS was sent, so the boot reached the server over the SMS channel after
        // HTTPS failed.
        assertFalse(radio.sent.isEmpty());
    }

    @Test
    public void simNotReadyGivesItsMessageAndSendsNoSms() throws Exception {
        onWifi();
        settings.setProperty("enforce.sim.presence", "false");
        // The settings are re-read so that the changed SIM setting takes effect before the login
        // below.
        MSeller.initSettings();
        TelephonyManager tm = (TelephonyManager) MSeller.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_NOT_READY);
        // Logs in directly on a fresh LoginActivity, skipping the splash boot.
        login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "1002", "2222");
        // Gives the app up to a second to react before the latest dialog is read.
        StartApp.nextStarted(1000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        String shown = StartApp.texts(d.getWindow().getDecorView());
        assertTrue(shown, shown.contains(MSeller.getInstance().getString(R.string.ERROR_CODE_999_MSG)));
        // The SIM error must stop the request before anything is sent by SMS.
        assertTrue(radio.sent.isEmpty());
    }
}
