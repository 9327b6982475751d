/*
 * Covers start-up through SplashScreen: device registration, TEC association with an admin PIN,
 * the login form, the home drawer and the inactivity timeout, all against a StubServer started
 * fresh for each test. Tests set the server's answer for new devices before the splash screen
 * boots, then follow the screens it starts. This until waits differently from the one in the
 * seller tests: every 50 ms poll asserts that no new screen has started, so a wait also fails if
 * the app navigates somewhere unexpected.
 */
package wit.sire.mSeller.ui;

import static wit.sire.mSeller.StartApp.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StubServer;
import wit.sire.mSeller.R;
import wit.sire.mSeller.StartApp;
import wit.sire.mSeller.core.MSeller;

/** Start-up, TEC association, login, home and inactivity, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private final StubServer server = new StubServer();

    @Before
    public void start() throws Exception {
        SplashScreen.loginReady = false;
        server.start();
        StartApp.prepareDevice();
    }

    @After
    public void stop() throws Exception {
        server.stop();
        StartApp.closeDatabase();
    }

    private static void idle(long millis) throws Exception {
        // Lets the app run for the given time and fails if any screen is started meanwhile.
        assertNull(StartApp.nextStarted(millis));
    }

    /** Runs the app until the condition holds (10 s at most), with no screen started meanwhile. */
    private static void until(BooleanSupplier condition) throws Exception {
        // 200 polls of up to 50 ms each give the ten-second limit.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) assertNull(StartApp.nextStarted(50));
        assertTrue(condition.getAsBoolean());
    }

    private static void dialogShows(String text) throws Exception {
        until(() -> dialogText().contains(text));
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? StartApp.texts(d.getWindow().getDecorView()) : "";
    }

    private static void clickDialog(int buttonId) {
        // No showing check here; callers wait with dialogShows first, so the latest dialog is the
        // one just opened.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    private static LoginActivity toLogin() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        return follow(LoginActivity.class);
    }

    private static void login(LoginActivity login, String user, String pin) {
        login.userBox.setText(user);
        login.passwdBox.setText(pin);
        login.logButton.performClick();
    }

    private NavigationBaseActivity home(String user, String pin) throws Exception {
        login(toLogin(), user, pin);
        return follow(NavigationBaseActivity.class);
    }

    /** The drawer's rows (the closed drawer itself is not visible). */
    private static String rows(NavigationBaseActivity nav) {
        // Reads only the drawer's child rows, so the result is one text per row in display order.
        LinearLayout drawer = (LinearLayout) nav.findViewById(R.id.list_slidermenu);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < drawer.getChildCount(); i++) b.append(StartApp.texts(drawer.getChildAt(i)));
        return b.toString();
    }

    private static String str(int id) {
        return MSeller.getInstance().getString(id);
    }

    @Test
    public void newDeviceRunsFirstRunRegistersAndReachesLogin() throws Exception {
        toLogin();
        assertEquals(4, server.devices().get(0).status);
        // The first-run flag is stored per app version under "firstrun." plus the version name and
        // reads false once the first run has finished.
        assertFalse(MSeller.getInstance().getSharedPreferences("wit.sire.mSeller", 0)
                .getBoolean("firstrun." + MSeller.getInstance().getVersionName(), true));
        idle(500); // one login screen: the first run no longer boots twice
    }

    @Test
    public void deviceAnswered67RegistersAsNewDeviceThenLogsIn() throws Exception {
        // The server answers the new device with the register code and status 11; the device
        // record must then hold 11.
        server.setNewDeviceCode(StubServer.REGISTER_DEVICE);
        server.setNewDeviceStatus(11);
        toLogin();
        assertEquals(11, server.devices().get(0).status);
    }

    @Test
    public void refusedDeviceIsToldAndGoesNoFurther() throws Exception {
        server.setNewDeviceCode(StubServer.DEVICE_REFUSED);
        Robolectric.buildActivity(SplashScreen.class).setup();
        dialogShows(str(R.string.changing_imei_error));
        // A refused device must leave no record on the server.
        assertTrue(server.devices().isEmpty());
    }

    @Test
    public void aDeniedPermissionIsNotAskedForAgainUntilTheUserComesBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash.get()).getLastRequestedPermission();
        // The splash screen asks for coarse location first.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        // The permission dialog pauses the screen; its answer comes before the screen resumes.
        splash.pause();
        splash.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] { PackageManager.PERMISSION_DENIED });
        splash.resume();
        // The same request object is still the last one, so resuming after a denial did not ask
        // again.
        assertSame(asked, shadowOf(splash.get()).getLastRequestedPermission());
        assertTrue(server.devices().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Clears the queue of started activities, so follow below sees only a screen started after
        // the pause and resume.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Pausing and resuming with the permission granted lets the boot go on to the login
        // screen.
        splash.pause().resume();
        follow(LoginActivity.class);
    }

    @Test
    public void withoutMobileDataTheBootWaitsForTheUserToRetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) MSeller.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Only a Wi-Fi network is registered here, and the boot stops at the error-1015 dialog.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Robolectric.buildActivity(SplashScreen.class).setup();
        dialogShows(str(R.string.ERROR_CODE_1015_MSG));
        // The device is prepared again before btyes is clicked, so the retry succeeds and reaches
        // the login screen.
        StartApp.prepareDevice();
        clickDialog(R.id.btyes);
        follow(LoginActivity.class);
    }

    @Test
    public void withoutSimTheAppStopsAtTheSimMessage() throws Exception {
        TelephonyManager tm = (TelephonyManager) MSeller.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        Robolectric.buildActivity(SplashScreen.class).setup();
        dialogShows(str(R.string.ERROR_CODE_1002_MSG));
        // Without a SIM the boot stops before registration, so the server has no device.
        assertTrue(server.devices().isEmpty());
    }

    @Test
    public void aDeviceThatBootedBeforeStartsWithoutSimAtTheSimMessage() throws Exception {
        // A first boot completes here, so the later boot without a SIM shows the error-401 message
        // instead of the one for a device that never booted.
        toLogin();
        TelephonyManager tm = (TelephonyManager) MSeller.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        Robolectric.buildActivity(SplashScreen.class).setup();
        dialogShows(str(R.string.ERROR_CODE_401_MSG));
    }

    @Test
    public void associationWithAdminPinLeadsBackToSplashAndLogin() throws Exception {
        // With device status 9 the splash screen opens the TEC association screen instead of
        // login.
        server.setNewDeviceStatus(9);
        Robolectric.buildActivity(SplashScreen.class).setup();
        TecStateChangeActivity tec = follow(TecStateChangeActivity.class);
        ((EditText) tec.findViewById(R.id.stateChangePinBox)).setText("4321");
        View finished = tec.getSupportActionBar().getCustomView().findViewById(R.id.actionButtonCont);
        finished.performClick();
        // The success message appears in the screen's feedback fragment, not in a dialog, so that
        // view's text is polled.
        until(() -> StartApp.texts(tec.findViewById(R.id.feedback_frag)).contains(str(R.string.associationSuccess)));
        assertEquals(4, server.devices().get(0).status);
        // The same action button, pressed again after success, leaves for the splash screen, which
        // then opens login.
        finished.performClick();
        follow(SplashScreen.class);
        follow(LoginActivity.class);
    }

    @Test
    public void confirmationRefusesAWrongAdminPin() throws Exception {
        server.setNewDeviceStatus(8);
        Robolectric.buildActivity(SplashScreen.class).setup();
        TecStateChangeActivity tec = follow(TecStateChangeActivity.class);
        EditText pin = (EditText) tec.findViewById(R.id.stateChangePinBox);
        pin.setText("0000");
        tec.getSupportActionBar().getCustomView().findViewById(R.id.actionButtonCont).performClick();
        // PIN 0000 is rejected with the error-2 message, and the device status stays at 8.
        dialogShows(str(R.string.ERROR_CODE_2_MSG));
        assertEquals(8, server.devices().get(0).status);
        clickDialog(R.id.btfechar);
        // After the error dialog is closed, the PIN box is enabled again for another try.
        assertTrue(pin.isEnabled());
    }

    @Test
    public void loginByUserIdLoadsReferenceDataProfilesAndCatalogue() throws Exception {
        home("1002", "2222");
        // Each loaded version must equal the one the server published, so a login loads the
        // reference data, catalogue and profiles.
        assertEquals(StubServer.REF_VERSION, MSeller.getInstance().getRefData().getSequence().longValue());
        assertEquals(StubServer.CATALOG_VERSION, MSeller.getInstance().getCatalog().getCatalogId().longValue());
        assertEquals(StubServer.PROFILES_VERSION, MSeller.getInstance().getMetadata().getVersion().longValue());
        // Unit 3036 is expected to be available and unit 3011 not; this comes from the profile the
        // server sends.
        assertTrue(MSeller.getInstance().isUnitAvailable(3036));
        assertFalse(MSeller.getInstance().isUnitAvailable(3011));
    }

    @Test
    public void loginFormGivesEachMistakeItsMessage() throws Exception {
        LoginActivity login = toLogin();
        // Each row holds a user, a pin and the message expected for them: empty user, empty pin, a
        // three-digit pin, and a wrong pin.
        String[][] cases = { { "", "1234", str(R.string.empty_user) }, { "1002", "", str(R.string.empty_pin) },
                { "1002", "123", str(R.string.newPinSizeError) }, { "1002", "9999", str(R.string.ERROR_CODE_2_MSG) } };
        for (String[] c : cases) {
            login(login, c[0], c[1]);
            dialogShows(c[2]);
            // Each error dialog is closed before the next case, so the next wait reads the next
            // dialog's text.
            clickDialog(R.id.btfechar);
        }
    }

    @Test
    public void homeDrawerFollowsTheProfileAndLogsOut() throws Exception {
        NavigationBaseActivity nav = home("1002", "2222");
        // The rows must match the profile of user 1002 exactly, in order, with one line per row.
        assertEquals("Vendas\nÁrea pessoal\nCampanhas\nSobre\nTerminar sessão\n", rows(nav));
        // Drawer rows are found by numeric view id. Row 5 opens a page showing the version string;
        // row 4 opens the campaigns web view.
        nav.findViewById(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartApp.texts(nav.findViewById(R.id.frame_container)).contains("2.0.0_1"));
        nav.findViewById(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String page = shadowOf((WebView) nav.findViewById(R.id.CampaignsWebview)).getLastLoadedUrl();
        // The web view's last URL is fetched directly, and the page must contain the campaign
        // text.
        assertTrue(new String(new URL(page).openStream().readAllBytes(), "UTF-8").contains("Nova campanha de recargas"));
        // Row 6 asks for a logout confirmation, which btyes accepts; then no user is logged in.
        nav.findViewById(6).performClick();
        clickDialog(R.id.btyes);
        follow(LoginActivity.class);
        assertNull(MSeller.getInstance().getCurrentUser());
    }

    @Test
    public void inactivityTimeoutSendsTheUserToLogin() throws Exception {
        home("1002", "2222");
        // Moves the main looper's clock forward 120 000 ms, two minutes, which makes the
        // inactivity timeout fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120000));
        LoginActivity login = follow(LoginActivity.class);
        // The timed-out login screen is opened with the TIMEOUT extra set, shows the
        // session-timeout message and has no current user.
        assertTrue(login.getIntent().getBooleanExtra("TIMEOUT", false));
        assertTrue(dialogText().contains(str(R.string.sessionTimeout)));
        assertNull(MSeller.getInstance().getCurrentUser());
    }
}
