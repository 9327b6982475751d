/*
 * Drives ChangePinActivity through its two steps, the current PIN and then the new PIN typed
 * twice. User 1002 is logged in with PIN 2222, and a StubServer is started before each test and
 * stopped after it. Each test fills boxes with type, presses the action bar's continue button with
 * proceed, and reads refusals from the latest dialog with dialogText. The success case polls with
 * await until the finish button shows, then checks the new PIN on the server and on the current
 * user. The refusal cases check the message and that nothing moved on.
 */
package wit.sire.mSeller.ui.changepin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;
import wit.sire.mSeller.R;
import wit.sire.mSeller.core.MSeller;

/** The PIN change from the user's details, against the stand-in, and its refusals. */
@RunWith(RobolectricTestRunner.class)
public class ChangePinTest {
    private final StubServer server = new StubServer();
    private ChangePinActivity activity;

    @Before
    public void start() throws Exception {
        server.start();
        // User 1002 with PIN 2222: the tests type 2222 as the right current PIN and 1111 as a
        // wrong one, and the success test reads the new PIN back through getTag.
        MSeller.getInstance().setCurrentUser("1002", "2222", null, null, "2", 0d);
        // resetPin false selects the ordinary change, which begins at the current-PIN step; setup
        // runs create, start and resume so the views exist.
        activity = Robolectric.buildActivity(ChangePinActivity.class, new Intent().putExtra("resetPin", false)).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls up to 400 times, 25 ms apart (about 10 seconds), running the main looper's queued work
     * each round so posted callbacks land; the final assert fails the test if the condition never
     * held.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void proceed() {
        // After the click, idling the looper lets the step's posted work and any dialog appear
        // before the test asserts.
        activity.getSupportActionBar().getCustomView().findViewById(R.id.actionButtonCont).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Requiring the dialog to be showing keeps a dismissed earlier dialog from passing as the
        // answer.
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.textView1)).getText().toString();
    }

    @Test
    public void changesThePinAndTheServerTakesIt() throws Exception {
        type(R.id.currentPinBox, "2222");
        proceed();
        type(R.id.newPinBox, "5678");
        type(R.id.newPinConfirmBox, "5678");
        proceed();
        TextView finish = activity.getSupportActionBar().getCustomView().findViewById(R.id.actionButtonCont);
        // The answer comes asynchronously, so the test polls for the finish button to show before
        // reading its text and checking server and user.
        await(() -> finish.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.action_finished), finish.getText().toString());
        assertEquals("5678", server.getPin(1002));
        assertEquals("5678", MSeller.getInstance().getCurrentUser().getTag());
    }

    @Test
    public void refusesAWrongCurrentPin() {
        type(R.id.currentPinBox, "1111");
        proceed();
        assertEquals(activity.getString(R.string.incorrectPassword), dialogText());
        // A wrong current PIN leaves the screen on the first step, so the new-PIN box does not
        // exist yet.
        assertTrue(activity.findViewById(R.id.newPinBox) == null);
    }

    @Test
    public void refusesADifferentConfirmationAndAPinNotOfFourDigits() {
        type(R.id.currentPinBox, "2222");
        proceed();
        type(R.id.newPinBox, "5678");
        type(R.id.newPinConfirmBox, "5679");
        proceed();
        assertEquals(activity.getString(R.string.newPasswordDontMatch), dialogText());
        // Closing the mismatch dialog lets the next dialogText read the size error instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.btfechar).performClick();
        type(R.id.newPinBox, "56789");
        type(R.id.newPinConfirmBox, "56789");
        proceed();
        assertEquals(activity.getString(R.string.newPasswordSizeError), dialogText());
        // Neither refusal reached the server: 1002's PIN is still 2222.
        assertEquals("2222", server.getPin(1002));
    }
}
