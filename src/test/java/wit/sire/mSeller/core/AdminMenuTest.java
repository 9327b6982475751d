/*
 * Exercises the hidden login gesture. Long presses on the last two children of the login container
 * open a PIN challenge. After three wrong answers it locks, and once the challenge is passed it
 * opens a settings checklist. When MSeller.authenticated is true, the same gesture opens an
 * eleven-entry admin menu instead. The static flags on MSeller and SplashScreen are reset both
 * before and after each test, so each test starts and ends with them at known values. The
 * settings() helper runs the success listener directly on the challenge dialog, because a right
 * answer can't be produced here.
 */
package wit.sire.mSeller.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.ProductAvailability;
import wit.sire.mSeller.ui.LoginActivity;
import wit.sire.mSeller.ui.SplashScreen;
import wit.sire.mSeller.ui.custom.MessageDialog;

/** The hidden gesture and its PIN challenge, the settings checklist and the admin menu. */
@RunWith(RobolectricTestRunner.class)
public class AdminMenuTest {
    private MSeller app;
    private LoginActivity login;
    private ViewGroup zones;

    @Before
    public void setUp() {
        MSeller.authenticated = false;
        MSeller.failedAttempts = 0;
        SplashScreen.firstLaunch = true;
        app = MSeller.getInstance();
        // The gesture zones live in this activity's loginContainer.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        zones = (ViewGroup) login.findViewById(R.id.loginContainer);
    }

    @After
    public void tearDown() {
        MSeller.authenticated = false;
        MSeller.failedAttempts = 0;
        SplashScreen.firstLaunch = true;
    }

    /** Long press on the top-left zone, then on the top-right one; the dialog it opens, or null. */
    private Dialog gesture() {
        Dialog before = ShadowDialog.getLatestDialog();
        // The last two children of the container are the two zones, and they must be pressed in
        // this order.
        zones.getChildAt(zones.getChildCount() - 2).performLongClick();
        zones.getChildAt(zones.getChildCount() - 1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // The result is compared with the dialog that was showing before the gesture. This way a
        // dialog left over from an earlier step isn't mistaken for a new one, and null means the
        // gesture opened nothing.
        return d != before && d != null && d.isShowing() ? d : null;
    }

    /** Answers the challenge with a wrong PIN: this host's device ids can't be read, so no answer passes. */
    private String answerWrong() {
        Dialog challenge = gesture();
        ((TextView) challenge.findViewById(R.id.alertInput)).setText("0000");
        challenge.findViewById(R.id.btyes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // textView1 of the latest dialog holds the message of the result dialog that follows the
        // OK.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView1)).getText().toString();
    }

    /** Begins behind the check: what a right answer's OK runs, on the challenge that the gesture opens. */
    private AlertDialog settings() {
        // The listener is built from the challenge dialog and its onClick is called directly,
        // which skips the PIN check.
        new PinSuccessListener(app, login, (MessageDialog) gesture()).onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The settings checklist is the latest AlertDialog once the looper has run.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void wrongAnswersAreRefusedTheThirdLocksAndAPassedChallengeOpensTheSettings() {
        // The first two wrong answers are refused without locking, and the third reply reports the
        // lock.
        assertTrue(answerWrong().startsWith("Pin inválido!"));
        assertFalse(answerWrong().contains("bloqueada"));
        assertTrue(answerWrong().contains("bloqueada"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btfechar).performClick();
        // While the lock holds, the gesture opens no dialog.
        assertNull(gesture());
        // Advancing the main looper clock by five minutes lets the lock run out, so the following
        // gesture opens a challenge again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // Passing the challenge both shows the nine-entry checklist and sets authenticated.
        assertEquals(9, settings().getListView().getCount());
        assertTrue(MSeller.authenticated);
    }

    /** A preferred home screen of this app and profiles of version 3, for the entries that clear them. */
    private void seedHomeAndProfiles() {
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        // A preferred HOME activity pointing at SplashScreen is registered, so that clearing it
        // can be seen.
        app.getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null, new ComponentName(app, SplashScreen.class));
        // Settings data of version 3 is seeded, so that a reset to version 0 can be detected.
        app.setSettingsData(new ProductAvailability(3L, new HashMap<String, ArrayList<Integer>>()));
    }

    private void assertHomeAndProfilesCleared() {
        // No preferred activities remain for the package, and the metadata version has gone back
        // to 0.
        assertEquals(0, app.getPackageManager().getPreferredActivities(new ArrayList<IntentFilter>(), new ArrayList<ComponentName>(), app.getPackageName()));
        assertEquals(0L, app.getMetadata().getVersion().longValue());
    }

    @Test
    public void settingsChecklistSetsWhatEachEntryNames() {
        seedHomeAndProfiles();
        // The two toggles are read first, because the entries flip them relative to their current
        // values.
        boolean currency = app.isCurrencyEnabled(), credits = app.hasCredits();
        AlertDialog s = settings();
        assertTrue(s.getListView().isItemChecked(0));
        // Entry 0 starts checked. Entries 2 and 6 are left alone, and entry 6 is tested separately
        // below.
        for (int entry : new int[] { 0, 1, 3, 4, 5, 7, 8 }) shadowOf(s).clickOnItem(entry);
        // The choices take effect only when the positive button is pressed.
        s.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertHomeAndProfilesCleared();
        assertFalse(SplashScreen.firstLaunch);
        assertTrue(app.smsReception);
        assertTrue(app.debugSounds);
        assertEquals(!currency, app.isCurrencyEnabled());
        assertEquals(!credits, app.hasCredits());

        // Clearing authenticated makes the gesture open the challenge again rather than the admin
        // menu, so settings() can cast it to MessageDialog.
        MSeller.authenticated = false;
        // Entry 6 starts an ACTION_DELETE intent as soon as it is clicked, without waiting for the
        // positive button.
        shadowOf(settings()).clickOnItem(6);
        assertEquals(Intent.ACTION_DELETE, shadowOf(login).getNextStartedActivity().getAction());
    }

    @Test
    public void adminMenuOnceAuthenticatedDoesWhatEachEntryNames() {
        // Passing the challenge once sets authenticated, so from now on the gesture opens the
        // admin menu.
        settings().dismiss();
        seedHomeAndProfiles();
        for (int entry = 0; entry < 11; entry++) {
            // The menu is opened again for each entry, and each of the eleven entries is clicked
            // once.
            AlertDialog menu = (AlertDialog) gesture();
            assertEquals(11, menu.getListView().getCount());
            shadowOf(menu).clickOnItem(entry);
        }
        assertHomeAndProfilesCleared();
        assertFalse(SplashScreen.firstLaunch);
        assertTrue(app.smsDelay);
        assertTrue(app.smsReception);
        assertTrue(app.debugSounds);
        assertTrue(app.tMethod);
        assertEquals(Intent.ACTION_DELETE, shadowOf(login).getNextStartedActivity().getAction());
    }
}
