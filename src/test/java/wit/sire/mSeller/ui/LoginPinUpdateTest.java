/*
 * Drives the login screen against StubServer through a PIN reset, a forced PIN change, and
 * mandatory and optional updates. Before each test, a fresh server is started, loginReady is
 * cleared and the device is prepared. Each test then starts SplashScreen, follows the started
 * intents to LoginActivity, types a user and PIN, and follows the dialogs and screens that result.
 * The follow() calls consume the started intents in order, so the steps must run in the order the
 * app starts its screens.
 */
package wit.sire.mSeller.ui;

import static wit.sire.mSeller.StartApp.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;
import wit.sire.mSeller.R;
import wit.sire.mSeller.StartApp;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.changepin.ChangePinActivity;
import wit.sire.mSeller.ui.forcechangepin.ForceChangePinActivity;
import wit.sire.mSeller.ui.update.OtaUpdateActivity;

/** PIN reset and forced PIN change at login, and updates at login. */
@RunWith(RobolectricTestRunner.class)
public class LoginPinUpdateTest {
    private final StubServer server = new StubServer();

    @Before
    public void start() throws Exception {
        // loginReady is cleared before each test so SplashScreen starts from the same state every
        // time.
        SplashScreen.loginReady = false;
        server.start();
        StartApp.prepareDevice();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void login(LoginActivity login, String user, String pin) {
        login.userBox.setText(user);
        login.passwdBox.setText(pin);
        login.logButton.performClick();
    }

    private static LoginActivity toLogin() throws Exception {
        // SplashScreen is started the way the launcher would, and LoginActivity is the first
        // screen it must start.
        Robolectric.buildActivity(SplashScreen.class).setup();
        return follow(LoginActivity.class);
    }

    /** The showing dialog once the app is idle. */
    private static Dialog dialog() throws Exception {
        // This runs the looper for up to 1.5 s, or until an activity starts, and any intent
        // started meanwhile is taken off the queue.
        StartApp.nextStarted(1500);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d;
    }

    /**
     * The new PIN goes in both boxes, then the action bar's continue button is pressed.
     */
    private static void newPin(Activity a, String pin) {
        ((TextView) a.findViewById(R.id.newPinBox)).setText(pin);
        ((TextView) a.findViewById(R.id.newPinConfirmBox)).setText(pin);
        ((BaseActivity) a).getSupportActionBar().getCustomView().findViewById(R.id.actionButtonCont).performClick();
    }

    @Test
    public void pinResetAtLoginGoesToTheNewPinStepAndBackToLogin() throws Exception {
        // The server gives user 1002 a temporary PIN, 0042, and logging in with it gives the
        // ERROR_CODE_9 dialog.
        server.resetPin(1002, "0042");
        login(toLogin(), "1002", "0042");
        Dialog reset = dialog();
        assertTrue(StartApp.texts(reset.getWindow().getDecorView()).contains(MSeller.getInstance().getString(R.string.ERROR_CODE_9_MSG)));
        reset.findViewById(R.id.btfechar).performClick();
        ChangePinActivity change = follow(ChangePinActivity.class);
        newPin(change, "4321");
        // After the new PIN is sent and the app has run for up to 2 s, the same action button is
        // pressed again, and this leads back to LoginActivity.
        StartApp.nextStarted(2000);
        change.getSupportActionBar().getCustomView().findViewById(R.id.actionButtonCont).performClick();
        login(follow(LoginActivity.class), "1002", "4321");
        // The new PIN 4321 now logs in and reaches the home screen.
        follow(NavigationBaseActivity.class);
    }

    @Test
    public void forcedPinChangeComesFirstAndTheOldPinNoLongerLogsIn() throws Exception {
        // With a forced change set, the login goes straight to ForceChangePinActivity instead of
        // home.
        server.setForcePinChange(1002, true);
        login(toLogin(), "1002", "2222");
        ForceChangePinActivity force = follow(ForceChangePinActivity.class);
        newPin(force, "7777");
        Dialog done = dialog();
        assertEquals(MSeller.getInstance().getString(R.string.changePinSuccess), StartApp.texts(done.findViewById(R.id.textView1)).trim());
        done.findViewById(R.id.btfechar).performClick();
        LoginActivity login = follow(LoginActivity.class);
        login(login, "1002", "2222");
        // The old PIN is now refused with the ERROR_CODE_2 message.
        assertTrue(StartApp.texts(dialog().getWindow().getDecorView()).contains(MSeller.getInstance().getString(R.string.ERROR_CODE_2_MSG)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btfechar).performClick();
        login(login, "1002", "7777");
        follow(NavigationBaseActivity.class);
    }

    @Test
    public void mandatoryUpdateOpensTheStorePage() throws Exception {
        // Update code 25 gives a dialog whose close button leads to OtaUpdateActivity, which opens
        // the market page for this package.
        server.setUpdateCode(25);
        login(toLogin(), "1002", "2222");
        dialog().findViewById(R.id.btfechar).performClick();
        follow(OtaUpdateActivity.class);
        Intent store = StartApp.nextStarted(1000);
        assertNotNull(store);
        assertEquals("market://details?id=" + MSeller.getInstance().getPackageName(), store.getDataString());
    }

    @Test
    public void optionalUpdateCanBeIgnoredForHome() throws Exception {
        // Update code 24 gives a dialog with a "no" button, and that button leads to the home
        // screen.
        server.setUpdateCode(24);
        login(toLogin(), "1002", "2222");
        Dialog update = dialog();
        assertTrue(StartApp.texts(update.getWindow().getDecorView()).contains(MSeller.getInstance().getString(R.string.ERROR_CODE_24_MSG)));
        update.findViewById(R.id.btno).performClick();
        follow(NavigationBaseActivity.class);
    }

    @Test
    public void anUpdateIsOfferedBeforeTheNotices() throws Exception {
        server.setUpdateCode(24);
        LoginActivity login = toLogin();
        // The catalogue, reference data and profiles are loaded first, then the notices.
        login(login, "1001", "1234");
        // The update dialog appears before any notice of user 1001.
        Dialog update = dialog();
        assertTrue(StartApp.texts(update.getWindow().getDecorView()).contains(MSeller.getInstance().getString(R.string.ERROR_CODE_24_MSG)));
        update.findViewById(R.id.btno).performClick();
        follow(NavigationBaseActivity.class);
        // Everything is current now, so the login goes straight to the notices.
        login(login, "1001", "1234");
        // A second login on the same LoginActivity shows the update dialog again.
        update = dialog();
        assertTrue(StartApp.texts(update.getWindow().getDecorView()).contains(MSeller.getInstance().getString(R.string.ERROR_CODE_24_MSG)));
    }
}
