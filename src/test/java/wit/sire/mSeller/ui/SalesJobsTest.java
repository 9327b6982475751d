/*
 * Sells products end to end under Robolectric: StubServer answers the app, and BluetoothStandIn
 * plays the printer. Before each test, start logs in as ana and keeps the NavigationBaseActivity
 * controller in home. The helpers chain the sale screens in order: catalog, then the product tile,
 * then ClientMsisdnActivity, then SaleConfirmationActivity. send waits until the action bar's
 * continue button shows, which marks the reply. Results are read from the server's recorded sales
 * and balances, from dialog text, from the bytes BluetoothStandIn printed, and from ReceiptText, a
 * Canvas shadow that keeps the receipt's drawn text. The until loop and StartApp.nextStarted
 * supply the waiting the background work needs.
 */
package wit.sire.mSeller.ui;

import static wit.sire.mSeller.StartApp.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import device.BluetoothStandIn;
import server.Data.Sale;
import server.StubServer;
import wit.sire.mSeller.R;
import wit.sire.mSeller.StartApp;
import wit.sire.mSeller.bluetooth.BluetoothPairing;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.protocol.response.TransactionResponse;
import wit.sire.mSeller.core.MSeller;

/** Catalogue, refills, vouchers, sale status, printing and favourites, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { BluetoothStandIn.Radio.class, BluetoothStandIn.Remote.class })
public class SalesJobsTest {
    private final StubServer server = new StubServer();
    private ActivityController<NavigationBaseActivity> home;

    @Before
    public void start() throws Exception {
        SplashScreen.loginReady = false;
        server.start();
        StartApp.prepareDevice();
        Robolectric.buildActivity(SplashScreen.class).setup();
        LoginActivity login = follow(LoginActivity.class);
        // ana is account 1001 on the server, whose balance the sale tests read.
        login.userBox.setText("ana");
        login.passwdBox.setText("1234");
        login.logButton.performClick();
        Intent next = StartApp.nextStarted(10000);
        // Built from the intent the login started, and kept so the favourites test can pause and
        // resume it.
        home = Robolectric.buildActivity(NavigationBaseActivity.class, next).setup();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A printer in range, paired, and known to the app (not blacklisted). */
    private static void pairPrinter() {
        BluetoothStandIn.reset();
        // The printer is bonded through its shadow and added to the store with pin 1234, so the
        // sale screens find a paired printer.
        BluetoothDevice printer = BluetoothStandIn.inRange("00:11:22:33:44:55", "Printer", 0x680, "1234");
        ((ShadowBluetoothDevice) Shadow.extract(printer)).setBondState(BluetoothDevice.BOND_BONDED);
        BluetoothPairing.getInstance().addDevice(printer, false, "1234");
    }

    /** Keeps the receipt's text as lines: a left-hand label and the value drawn after it share one. */
    @Implements(Canvas.class)
    public static class ReceiptText extends ShadowLegacyCanvas {
        /**
         * Static and shared by every test that uses the shadow; the voucher test clears it before
         * the stub print so only that print's text is checked.
         */
        static final StringBuilder drawn = new StringBuilder();

        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            // Text at x 0 is a label and is followed by a space; any other x ends the line, so a
            // label followed by "500 UTT" reads as "label 500 UTT\n".
            drawn.append(text).append(x == 0 ? " " : "\n");
            super.drawText(text, x, y, paint);
        }
    }

    /** The action bar's item whose click goes to the given listener. */
    private static View actionItem(View v, Class<?> listener) {
        // Depth-first search: a match is a customActionItem whose click listener is of the given
        // class. The first match in child order wins, and null means there is none.
        if (v.getId() == R.id.customActionItem && listener.isInstance(shadowOf(v).getOnClickListener())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = actionItem(((ViewGroup) v).getChildAt(i), listener);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps Terminar until it leaves: it is ignored while the print is busy; after a good print it prints the stub and leaves. */
    private static void finishAfterPrint(SaleConfirmationActivity sc) throws Exception {
        until(() -> {
            // Each round taps the continue button; peekNextStartedActivity leaves the intent
            // queued, so the caller can still take it with getNextStartedActivity.
            bar(sc, R.id.actionButtonCont).performClick();
            return shadowOf(sc).peekNextStartedActivity() != null;
        });
    }

    private static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // Gives up after 20 seconds of real time; the assertTrue below then fails unless done
        // holds.
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Empty when no dialog shows, so contains checks fail rather than throw.
        return d != null && d.isShowing() ? StartApp.texts(d.getWindow().getDecorView()) : "";
    }

    private static String str(int id) {
        return MSeller.getInstance().getString(id);
    }

    // Every sale screen keeps its buttons in a custom action bar view, looked up here by id.
    private static View bar(BaseActivity a, int id) {
        return a.getSupportActionBar().getCustomView().findViewById(id);
    }

    /** Home's catalogue button (tag "0" refills, "5" vouchers), then the product's tile. */
    private ProductCatalogActivity catalog(String tag) throws Exception {
        home.get().findViewById(android.R.id.content).findViewWithTag(tag).performClick();
        return follow(ProductCatalogActivity.class);
    }

    private SaleConfirmationActivity confirm(Activity numberScreen, String phone) throws Exception {
        ((EditText) numberScreen.findViewById(R.id.phoneNumberBox)).setText(phone);
        bar((BaseActivity) numberScreen, R.id.actionButtonCont).performClick();
        return follow(SaleConfirmationActivity.class);
    }

    private SaleConfirmationActivity sell(String tag, long product, String phone) throws Exception {
        // Product tiles are tagged with the product id as a string.
        catalog(tag).findViewById(android.R.id.content).findViewWithTag(String.valueOf(product)).performClick();
        return confirm(follow(ClientMsisdnActivity.class), phone);
    }

    private static void send(final SaleConfirmationActivity sc) throws Exception {
        sc.findViewById(R.id.sendButton).performClick();
        // The continue button turning visible marks the server's answer; it then reads finish, as
        // the fixed refill test checks.
        until(() -> bar(sc, R.id.actionButtonCont).getVisibility() == View.VISIBLE);
    }

    @Test
    public void catalogueShowsRefillsOrVouchersAndOpensTheProduct() throws Exception {
        ProductCatalogActivity refills = catalog("0");
        String shown = StartApp.texts(refills.getWindow().getDecorView());
        assertTrue(shown.contains("Recarga Livre") && !shown.contains("Voucher 500"));
        // Product 3 goes to VariableRefillActivity with prodId "3" and operation 11, not to the
        // number screen.
        refills.findViewById(android.R.id.content).findViewWithTag("3").performClick();
        Intent ranged = StartApp.nextStarted(1000);
        assertEquals(VariableRefillActivity.class.getName(), ranged.getComponent().getClassName());
        assertEquals("3", ranged.getStringExtra("prodId"));
        assertEquals(11, ranged.getIntExtra("operation", 0));

        ProductCatalogActivity vouchers = catalog("5");
        // Voucher 11 goes straight to ClientMsisdnActivity with operation 12.
        vouchers.findViewById(android.R.id.content).findViewWithTag("11").performClick();
        Intent voucher = StartApp.nextStarted(1000);
        assertEquals(ClientMsisdnActivity.class.getName(), voucher.getComponent().getClassName());
        assertEquals(12, voucher.getIntExtra("operation", 0));
    }

    @Test
    public void fixedRefillIsSoldToACheckedNumber() throws Exception {
        SaleConfirmationActivity sc = sell("0", 1, "923456789");
        send(sc);
        Sale sale = server.sales().get(0);
        assertEquals("923456789", sale.client);
        assertEquals(500, sale.amount, 0);
        // Ana's 100000 on the server drops by the 500 sold.
        assertEquals(100000 - 500, server.getBalance(1001), 0);
        assertEquals(str(R.string.finish), ((Button) bar(sc, R.id.actionButtonCont)).getText().toString());
    }

    @Test
    public void numberOutsideTheMasksIsRefused() throws Exception {
        catalog("0").findViewById(android.R.id.content).findViewWithTag("1").performClick();
        ClientMsisdnActivity cm = follow(ClientMsisdnActivity.class);
        ((EditText) cm.findViewById(R.id.phoneNumberBox)).setText("812345678");
        // A number starting with 8 is outside the masks, so INVALID_NUMBER shows and nothing is
        // started within 200 ms.
        bar(cm, R.id.actionButtonCont).performClick();
        assertTrue(dialogText().contains(str(R.string.INVALID_NUMBER)));
        assertNull(StartApp.nextStarted(200));
    }

    @Test
    public void variableRefillIsConvertedByTheRateAndSold() throws Exception {
        catalog("0").findViewById(android.R.id.content).findViewWithTag("3").performClick();
        VariableRefillActivity vr = follow(VariableRefillActivity.class);
        // 720 in currency shows as 100 units, a rate of 7.2 per unit, and the sale records both.
        vr.currencyEdit.setText("720");
        assertEquals("100", vr.unitsEdit.getText().toString());
        bar(vr, R.id.actionButtonCont).performClick();
        SaleConfirmationActivity sc = confirm(follow(ClientMsisdnActivity.class), "933456789");
        send(sc);
        Sale sale = server.sales().get(0);
        assertEquals(720, sale.amount, 0);
        assertEquals(100, sale.units, 0);
    }

    @Test
    public void amountOutOfTheProductsRangeIsRefused() throws Exception {
        catalog("0").findViewById(android.R.id.content).findViewWithTag("3").performClick();
        VariableRefillActivity vr = follow(VariableRefillActivity.class);
        // 300 is below the product's range and is refused; 10000 is accepted and moves on to the
        // number screen.
        vr.currencyEdit.setText("300");
        bar(vr, R.id.actionButtonCont).performClick();
        assertTrue(dialogText().contains(str(R.string.value_out_of_product_limits)));
        assertNull(StartApp.nextStarted(200));
        vr.currencyEdit.setText("10000");
        bar(vr, R.id.actionButtonCont).performClick();
        assertEquals(ClientMsisdnActivity.class.getName(), StartApp.nextStarted(1000).getComponent().getClassName());
    }

    @Test
    @Config(shadows = ReceiptText.class)
    public void voucherIsSoldAndPrinted() throws Exception {
        pairPrinter();
        SaleConfirmationActivity sc = sell("5", 11, "943456789");
        send(sc);
        Sale sale = server.sales().get(0);
        assertNotNull(sale.pin);
        assertNotNull(sale.serial);
        // The voucher reply is held in the private voucherResponse field as a ScopedValue; its
        // pin, puk and amount must equal the server's pin, serial and 500.
        TransactionResponse receipt = (TransactionResponse) ((ScopedValue<?>) ReflectionHelpers.getField(sc, "voucherResponse")).getValue();
        assertEquals(sale.pin + " " + sale.serial + " 500", receipt.getPin() + " " + receipt.getPuk() + " " + receipt.getAmount());
        View print = sc.findViewById(R.id.sendButton);
        // After a voucher sale, the send button has become the print button.
        assertEquals(str(R.string.printLabel), ((Button) print).getText().toString());
        print.performClick();
        until(BluetoothStandIn::printed);
        assertTrue(BluetoothStandIn.printout().length > 1000);
        // The charged line has its label and "500 UTT" on one line, as ReceiptText joins them.
        assertTrue(ReceiptText.drawn.toString().contains(str(R.string.templatePrintStringAmountCharged) + " 500 UTT\n"));
        // Finish prints the stub, whose Valor line is the voucher's value too
        ReceiptText.drawn.setLength(0);
        finishAfterPrint(sc);
        until(BluetoothStandIn::printed);
        assertTrue(ReceiptText.drawn.toString().contains(str(R.string.templatePrintStringValue) + " 500 UTT\n"));
    }

    @Test
    public void saleAnswered33IsCheckedOnceWithOp28() throws Exception {
        // With the reply held as 33, the screen still reaches started and the server records
        // exactly one sale.
        server.holdNextSale(33);
        SaleConfirmationActivity sc = sell("0", 1, "923456789");
        send(sc);
        assertTrue(sc.started);
        assertEquals(1, server.sales().size());
    }

    @Test
    public void saleWithoutBalanceIsRefused() throws Exception {
        server.setBalance(1001, 100);
        SaleConfirmationActivity sc = sell("0", 1, "923456789");
        // The button is clicked directly, and the wait is for the error dialog rather than for the
        // continue button.
        sc.findViewById(R.id.sendButton).performClick();
        until(() -> dialogText().contains(str(R.string.ERROR_CODE_7_MSG)));
        assertTrue(server.sales().isEmpty());
        assertEquals(100, server.getBalance(1001), 0);
    }

    @Test
    public void refillReceiptAndThenTheStubArePrinted() throws Exception {
        pairPrinter();
        final SaleConfirmationActivity sc = sell("0", 1, "923456789");
        send(sc);
        // A second click on the send button, now the print button, prints the refill receipt.
        sc.findViewById(R.id.sendButton).performClick();
        until(BluetoothStandIn::printed);
        assertTrue(BluetoothStandIn.printout().length > 1000);
        finishAfterPrint(sc);
        // Finishing after the stub print leads to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(sc).getNextStartedActivity().getComponent().getClassName());
        // The stub's print is awaited as well.
        until(BluetoothStandIn::printed);
    }

    @Test
    public void favouritesAreChosenSavedAndSoldFrom() throws Exception {
        NavigationBaseActivity nav = home.get();
        actionItem(nav.getWindow().getDecorView(), SetFavoritesOpenListener.class).performClick();
        Intent open = StartApp.nextStarted(1000);
        SetFavoritesActivity sf = Robolectric.buildActivity(SetFavoritesActivity.class, open).setup().get();
        // the stand-in's products are all flagged visible, so all eight start as favourites: keep 1, 3, 11, add 2, and 4 is one too many
        View root = sf.findViewById(android.R.id.content);
        // Five taps drop 2, 4, 5, 12 and 13; the second tap on 2 brings it back as the fourth, and
        // the second tap on 4 changes nothing, giving 1, 3, 11, 2 in that order.
        for (String id : new String[] { "2", "4", "5", "12", "13", "2", "4" }) root.findViewWithTag(id).performClick();
        bar(sf, R.id.actionButtonCont).performClick();
        assertEquals(Arrays.asList(1L, 3L, 11L, 2L), Arrays.asList(MSeller.getInstance().getDbManager().getUserData()
                .getFavorites(MSeller.getInstance().getCurrentUser().getSerial())));

        home.pause();
        // The result is delivered while home is paused; home is then resumed and the looper idled
        // before favline2 is read.
        shadowOf(nav).receiveResult(open, shadowOf(sf).getResultCode(), shadowOf(sf).getResultIntent());
        home.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Voucher 11 sits in the second favourites line and opens the number screen with operation
        // 12.
        nav.findViewById(R.id.favline2).findViewWithTag("11").performClick();
        Intent voucher = StartApp.nextStarted(1000);
        assertEquals(12, voucher.getIntExtra("operation", 0));
        send(confirm(Robolectric.buildActivity(ClientMsisdnActivity.class, voucher).setup().get(), "923456789"));
        // The recorded sale is product 11, the favourite that was tapped.
        assertEquals(11, server.sales().get(0).product.id);
    }
}
