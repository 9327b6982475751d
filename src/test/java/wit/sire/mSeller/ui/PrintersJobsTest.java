/*
 * Drives the printer screens reached from ManagePrinters under Robolectric, with BluetoothStandIn
 * shadowing the radio and the remote devices. Tests put devices in range, open a screen through
 * openFromMenu, pick rows with select and answer the pin dialog with enterPin. They then check the
 * list, the dialog's message, the bytes in BluetoothStandIn.printout() or the BluetoothPairing
 * store. freshStart runs before every test and drops the store's loaded map, so only saved state
 * carries over; the whitelist test calls it again mid-test to check that.
 */
package wit.sire.mSeller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import device.BluetoothStandIn;
import wit.sire.mSeller.R;
import wit.sire.mSeller.bluetooth.BluetoothPairing;
import wit.sire.mSeller.common.model.SelectableOption;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.custom.MessageDialog;

/** Printers from the store menu: discovery, pairing and test print, white/black lists, known printers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothStandIn.Radio.class, BluetoothStandIn.Remote.class})
public class PrintersJobsTest {
    // Device classes passed to BluetoothStandIn.inRange; discovery must list the PRINTER one and
    // leave out the PHONE one.
    private static final int PRINTER = 0x680, PHONE = 0x20C;
    private static final String A = "00:11:22:33:44:01", B = "00:11:22:33:44:02";

    @Before
    public void freshStart() {
        BluetoothStandIn.reset();
        // A new process: the pairing store has not read its map yet.
        ReflectionHelpers.setField(BluetoothPairing.getInstance(), "devices", null);
    }

    // Moves the main looper's clock 300 ms ahead and runs every task that falls due in that time.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    // Clicks a ManagePrinters button and builds the screen from the intent that click started, so
    // any extras reach the screen; the idle then runs work posted during setup, such as discovery.
    private static <T extends Activity> T openFromMenu(int button, Class<T> screen) {
        ManagePrinters menu = Robolectric.buildActivity(ManagePrinters.class).setup().get();
        menu.findViewById(button).performClick();
        T opened = Robolectric.buildActivity(screen, shadowOf(menu).getNextStartedActivity()).setup().get();
        idle();
        return opened;
    }

    private static ListAdapter rows(Activity screen) {
        return ((ListView) screen.findViewById(R.id.btDeviceList)).getAdapter();
    }

    // The row's view comes from the adapter, so the click goes through the list's item listener
    // with position row and id 0.
    private static void select(Activity screen, int row) {
        ListView list = screen.findViewById(R.id.btDeviceList);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        idle();
    }

    /** Types the pin in the dialog that asks for it; returns the message that follows. */
    private static String enterPin(PrinterDiscovery discovery, String pin) throws InterruptedException {
        // Kept so the loop below can see when the screen swaps in the result dialog.
        MessageDialog pinDialog = discovery.dialog;
        ((EditText) pinDialog.findViewById(R.id.alertInput)).setText(pin);
        pinDialog.findViewById(R.id.btyes).performClick();
        // Up to 100 rounds of 300 ms looper time plus 100 ms real sleep, about ten seconds, for
        // the pin check and the print to finish off the main thread; whatever dialog is current
        // when the loop ends is read.
        for (int i = 0; i < 100 && discovery.dialog == pinDialog; i++) {
            idle();
            Thread.sleep(100);
        }
        return ((TextView) discovery.dialog.findViewById(R.id.textView1)).getText().toString();
    }

    @Test
    public void discoveryListsOnlyPrinters() {
        BluetoothStandIn.inRange(A, "Impressora", PRINTER, "0000");
        BluetoothStandIn.inRange(B, "Telefone", PHONE, null);
        // The adapter is off: discovery starts once it has come on.
        PrinterDiscovery discovery = openFromMenu(R.id.discoverPrinters, PrinterDiscovery.class);
        // Both devices are in range, but only the PRINTER one becomes a row.
        assertEquals(1, rows(discovery).getCount());
        assertEquals("Impressora", ((BluetoothDevice) rows(discovery).getItem(0)).getName());
        // The button shows its start_discovery label again once the screen has settled.
        assertEquals(discovery.getString(R.string.start_discovery),
                ((Button) discovery.findViewById(R.id.btDiscovery)).getText().toString());
    }

    @Test
    public void pairsWithThePinAndPrintsATestPage() throws Exception {
        BluetoothStandIn.inRange(A, "Impressora", PRINTER, "0000");
        PrinterDiscovery discovery = openFromMenu(R.id.discoverPrinters, PrinterDiscovery.class);
        select(discovery, 0);
        // A test print on the unpaired device asks for the pin, which enterPin then answers.
        discovery.findViewById(R.id.btPrintTest).performClick();
        assertEquals(discovery.getString(R.string.printing_successfull), enterPin(discovery, "0000"));
        assertTrue(BluetoothStandIn.printout().length > 1000);
    }

    @Test
    public void aWrongPinIsReported() throws Exception {
        BluetoothStandIn.inRange(A, "Impressora", PRINTER, "0000");
        PrinterDiscovery discovery = openFromMenu(R.id.discoverPrinters, PrinterDiscovery.class);
        select(discovery, 0);
        discovery.findViewById(R.id.btPrintTest).performClick();
        // 1234 differs from the 0000 the device expects, so the check fails and nothing reaches
        // the printer.
        assertEquals(discovery.getString(R.string.error_while_checking), enterPin(discovery, "1234"));
        assertEquals(0, BluetoothStandIn.printout().length);
    }

    @Test
    public void whiteAndBlackListsSurviveARestart() throws Exception {
        BluetoothStandIn.inRange(A, "Impressora A", PRINTER, "0000");
        BluetoothStandIn.inRange(B, "Impressora B", PRINTER, "1111");
        PrinterDiscovery discovery = openFromMenu(R.id.discoverPrinters, PrinterDiscovery.class);
        select(discovery, 0);
        // Not tested yet: the whitelist runs the test print first.
        discovery.findViewById(R.id.whitelistBtPrinter).performClick();
        // 0000 is A's pin, so that test print succeeds and A is listed afterwards.
        assertEquals(discovery.getString(R.string.printing_successfull), enterPin(discovery, "0000"));
        discovery.dialog.findViewById(R.id.btfechar).performClick();
        select(discovery, 1);
        // B is marked without a pin or test print; its 1111 is never entered.
        discovery.findViewById(R.id.blacklistBtPrinter).performClick();
        discovery.finish();

        // Drops the in-memory map, so the reads below come from what was saved.
        freshStart();
        BluetoothPairing store = BluetoothPairing.getInstance();
        // After the reload, A is the one entry in getNonPrinters and B's entry is selected.
        assertEquals(1, store.getNonPrinters().size());
        assertEquals(A, store.getNonPrinters().iterator().next().getLabel());
        assertTrue(store.getDevice(B).isSelected());
    }

    @Test
    public void knownPrintersAreListedSwitchedAndDeleted() {
        BluetoothPairing store = BluetoothPairing.getInstance();
        // A is added with false and B with true, each with its own pin; save persists both before
        // the screen loads them.
        store.addDevice(BluetoothStandIn.inRange(A, "Impressora A", PRINTER, "0000"), false, "0000");
        store.addDevice(BluetoothStandIn.inRange(B, "Impressora B", PRINTER, "1111"), true, "1111");
        store.save();
        ManageKnownPrinters known = openFromMenu(R.id.manageBTPrinters, ManageKnownPrinters.class);
        assertEquals(2, rows(known).getCount());
        // Row order is not assumed: with two rows, A is row 1 whenever row 0's label is not A.
        int rowA = A.equals(((SelectableOption) rows(known).getItem(0)).getLabel()) ? 0 : 1;

        select(known, rowA);
        known.findViewById(R.id.changePrinterStatus).performClick();
        assertTrue(store.getDevice(A).isSelected());

        // Deleting the selected printer removes it from the list, from the pairing store and from
        // TecData's printer list.
        known.findViewById(R.id.btDeletePrinter).performClick();
        assertEquals(1, rows(known).getCount());
        assertNull(store.getDevice(A));
        assertFalse(MSeller.getInstance().getDbManager().getTecData().getPrinters().contains(A));
        // Nothing is selected any more, so the buttons go away.
        assertEquals(View.GONE, known.findViewById(R.id.btManageBottomPanel).getVisibility());
    }
}
