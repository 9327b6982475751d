/*
 * Runs notices, notices at login, the sales list, sale confirmation and receipt reprint end to
 * end. StubServer answers requests, and BluetoothStandIn's shadows provide the printer. Tests log
 * in through SplashScreen and LoginActivity, open screens from the home drawer, and poll with
 * until() for server or screen state that arrives asynchronously. StubServer's records (notices
 * and sales) are read directly to check what the app sent. After each test the server is stopped
 * and the database is closed, so the next test starts from fresh data.
 */
package wit.sire.mSeller.ui;

import static wit.sire.mSeller.StartApp.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import device.BluetoothStandIn;
import server.Data;
import server.StubServer;
import wit.sire.mSeller.R;
import wit.sire.mSeller.StartApp;
import wit.sire.mSeller.bluetooth.BluetoothPairing;
import wit.sire.mSeller.ui.details.EntityNotificationDetails;
import wit.sire.mSeller.ui.notifications.EntityNotificationsActivity;
import wit.sire.mSeller.ui.saleslist.SalesListActivity;

/** Notices, notices at login, sales list, sale confirmation and reprint, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothStandIn.Radio.class, BluetoothStandIn.Remote.class})
public class NoticesAndSalesJobsTest {
    // One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
    private static final long DAY = 86400000L;
    private final StubServer server = new StubServer();

    @Before
    public void start() throws Exception {
        SplashScreen.loginReady = false;
        server.start();
        StartApp.prepareDevice();
    }

    @After
    public void stop() {
        server.stop();
        // The database is closed so the next test's app opens its own file.
        StartApp.closeDatabase();
    }

    // Unlike BooleanSupplier, this allows conditions that throw checked exceptions to be written
    // as lambdas.
    private interface Check {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the condition holds. */
    private static void until(Check done) throws Exception {
        // The loop stops after 500 rounds of idle plus a 20 ms sleep, about 10 s, and the check is
        // then asserted so a timeout fails the test.
        for (int i = 0; i < 500 && !done.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.holds());
    }

    private static void login(String user, String pin) throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        LoginActivity login = follow(LoginActivity.class);
        login.userBox.setText(user);
        login.passwdBox.setText(pin);
        login.logButton.performClick();
    }

    /** Ana (store owner) logged in with her notices read: her home screen. */
    private NavigationBaseActivity loginAna() throws Exception {
        // Notice 1 is the one the server already holds. Marking it read lets the login reach home
        // without the pop-ups that the login-notices test walks through.
        server.notice(1).read = true;
        login("1001", "1234");
        return follow(NavigationBaseActivity.class);
    }

    /** Opens a screen from the home drawer's personal area. */
    private static <T extends Activity> T personalArea(NavigationBaseActivity home, int option, Class<T> screen) throws Exception {
        // Delayed main-looper work of up to 250 ms runs before the drawer is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // The view with id 1 opens the drawer's personal area, and then the option inside it is
        // clicked.
        home.findViewById(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(option).performClick();
        return follow(screen);
    }

    private static View row(ListView list, int position) {
        // The row is built from the adapter, not taken from the screen, so any position can be
        // inspected.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether the dialog on screen shows the text (dialogs show their texts in capitals). */
    private static boolean dialogShows(String text) {
        // The looper runs first so that a dialog opened by the last click is already showing.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing()
                && StartApp.texts(d.getWindow().getDecorView()).toUpperCase(Locale.ROOT).contains(text.toUpperCase(Locale.ROOT));
    }

    private static void clickDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static ListView notices(NavigationBaseActivity home) throws Exception {
        EntityNotificationsActivity a = personalArea(home, R.id.notificationButton, EntityNotificationsActivity.class);
        ListView list = (ListView) a.findViewById(R.id.listOfNotifications);
        // The adapter stays null until the notices have loaded.
        until(() -> list.getAdapter() != null);
        return list;
    }

    private static EntityNotificationDetails open(ListView list, int position) throws Exception {
        // The click gets a freshly built row and the adapter's id for that position, as a real tap
        // would supply.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        return follow(EntityNotificationDetails.class);
    }

    /** Opens the details' options menu and picks an item. */
    private static void pick(EntityNotificationDetails details, int item) {
        details.getSupportActionBar().getCustomView().findViewById(R.id.actionButtonOptions).performClick();
        // The popup menu is kept in a private field, so it is read by reflection, and the item
        // must be visible before it is invoked.
        PopupMenu menu = ReflectionHelpers.getField(details, "optionsMenu");
        assertTrue(menu.getMenu().findItem(item).isVisible());
        menu.getMenu().performIdentifierAction(item, 0);
    }

    private static ListView sales(SalesListActivity a) throws Exception {
        // The list view exists only once the sales have loaded.
        until(() -> a.findViewById(R.id.salesList) != null);
        return (ListView) a.findViewById(R.id.salesList);
    }

    private static void actionBar(Activity a, int id) {
        ((android.support.v7.app.AppCompatActivity) a).getSupportActionBar().getCustomView().findViewById(id).performClick();
    }

    @Test
    public void noticesListShowsReadAndUnreadMarks() throws Exception {
        NavigationBaseActivity home = loginAna();
        server.addNotice(1001, "Promo", "Recargas em dobro", false);
        ListView list = notices(home);
        // Row 0 is the server's read notice 1 and row 1 is the unread one just added, as the check
        // marks show.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_read_confirmation).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.iv_read_confirmation).getVisibility());
        assertEquals("Recargas em dobro", text(row(list, 1), R.id.tv_notification_subject));
    }

    @Test
    public void readNoticeIsMarkedReadAndItsMenuMarksItUnreadOrDeletesIt() throws Exception {
        NavigationBaseActivity home = loginAna();
        long id = server.addNotice(1001, "Promo", "Recargas em dobro", false);
        ListView list = notices(home);
        EntityNotificationDetails details = open(list, 1);
        assertEquals("Recargas em dobro", text(details.getWindow().getDecorView(), R.id.tv_subject));
        // Opening the details marks the notice read on the server.
        until(() -> server.notice(id).read);

        pick(details, R.id.action_notification_details_unread);
        until(() -> !server.notice(id).read);
        // Marking it unread also closes the details screen.
        assertTrue(details.isFinishing());

        pick(open(list, 1), R.id.action_notification_details_delete);
        until(() -> server.notice(id).deleted);
        // A cancelled result is handed back to the list activity, which then reloads and shows one
        // notice fewer.
        shadowOf((Activity) list.getContext()).receiveResult(new Intent(list.getContext(), EntityNotificationDetails.class), Activity.RESULT_CANCELED, null);
        until(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void noticesAtLoginPopUpOneByOneThenTheUnreadPrompt() throws Exception {
        long second = server.addNotice(1001, "Aviso", "Manutencao hoje", true);
        server.addNotice(1001, "Promo", "Recargas em dobro", false);
        login("1001", "1234");
        // Notice 1 pops up first, with a "next" button, because more notices follow.
        until(() -> dialogShows("Nova campanha de recargas"));
        assertTrue(dialogShows(str(R.string.notification_next)));
        clickDialog(R.id.btyes);
        // Closing a pop-up marks that notice read on the server before the next one shows. The
        // last notice has a "close" button.
        until(() -> server.notice(1).read && dialogShows("Manutencao hoje"));
        assertTrue(dialogShows(str(R.string.notification_close)));
        clickDialog(R.id.btyes);
        // After the last notice, a prompt about unread notices appears.
        until(() -> server.notice(second).read && dialogShows(str(R.string.unread_notifications)));
        clickDialog(R.id.btyes);
        // the home screen and the notices over it
        Intent notices = StartApp.nextStarted(5000);
        // The first started activity is the notices list, and a second activity follows within a
        // second.
        assertNotNull(StartApp.nextStarted(1000));
        assertEquals(EntityNotificationsActivity.class.getName(), notices.getComponent().getClassName());
    }

    @Test
    public void salesListIsGroupedByDayAndFilteredByACheckedClientNumber() throws Exception {
        long now = System.currentTimeMillis();
        // Sales are placed today, yesterday and three days ago, so each falls under a different
        // day header.
        server.addSale(1001, 1, "923000001", 500, 500, now);
        server.addSale(1001, 2, "923000002", 1000, 1000, now - DAY);
        server.addSale(1001, 4, "923000001", 2000, 2000, now - 3 * DAY);
        NavigationBaseActivity home = loginAna();
        ListView list = sales(personalArea(home, R.id.salesListOption, SalesListActivity.class));
        // Three headers plus three sales give six rows, with the headers at positions 0, 2 and 4.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(str(R.string.todayHeader), text(row(list, 0), R.id.sales_list_day));
        assertEquals(str(R.string.yesterdayHeader), text(row(list, 2), R.id.sales_list_day));
        assertEquals(str(R.string.beforeHeader), text(row(list, 4), R.id.sales_list_day));
        assertEquals("923000002", text(row(list, 3), R.id.sale_client));

        SalesListActivity a = personalArea(home, R.id.filteredSalesListOption, SalesListActivity.class);
        EditText box = (EditText) a.findViewById(R.id.salesListFilterBox);
        box.setText("12345");
        actionBar(a, R.id.actionButtonCont);
        // "12345" is refused as a number, and a dialog reports it.
        assertTrue(dialogShows(str(R.string.INVALID_NUMBER)));
        clickDialog(R.id.btfechar);
        box.setText("923000001");
        actionBar(a, R.id.actionButtonCont);
        list = sales(a);
        // Only the two sales of 923000001 remain, each under its own header, so the row count is
        // four and row 3 is the older sale.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("923000001", text(row(list, 3), R.id.sale_client));
    }

    @Test
    public void saleIsConfirmedToItsClient() throws Exception {
        Data.Sale sale = server.addSale(1001, 1, "923000001", 500, 500, System.currentTimeMillis());
        SalesListActivity a = personalArea(loginAna(), R.id.salesListOption, SalesListActivity.class);
        // Row 1 is today's sale, just below its header.
        row(sales(a), 1).findViewById(R.id.sale_confirmation).performClick();
        until(() -> a.findViewById(R.id.saleConfirmationMsisdnBox) != null);
        EditText box = (EditText) a.findViewById(R.id.saleConfirmationMsisdnBox);
        // The confirmation box is pre-filled with the sale's client number.
        assertEquals("923000001", box.getText().toString());
        box.setText("923000009");
        actionBar(a, R.id.actionButtonCont);
        // The server records the edited number as the sale's confirmation target.
        until(() -> "923000009".equals(sale.confirmation));
        // After the confirmation, the action button's text changes to the finish label.
        until(() -> str(R.string.confirmationFinish).equals(text(a.getSupportActionBar().getCustomView(), R.id.actionButtonCont)));
        assertTrue(StartApp.texts(a.getWindow().getDecorView()).contains(str(R.string.duplicateSuccess)));
    }

    @Test
    public void saleReceiptIsReprintedOnThePairedPrinterWithItsStub() throws Exception {
        BluetoothStandIn.reset();
        BluetoothDevice printer = BluetoothStandIn.inRange("00:11:22:33:44:55", "Impressora", 0x680, "0000");
        // The printer is marked bonded before the app registers it as the paired printer after
        // login.
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        server.addSale(1001, 1, "923000001", 500, 500, System.currentTimeMillis());
        NavigationBaseActivity home = loginAna();
        BluetoothPairing.getInstance().addDevice(printer, false, "0000");
        SalesListActivity a = personalArea(home, R.id.salesListOption, SalesListActivity.class);
        ListView list = sales(a);

        // a reprint answered No leaves the rows working
        row(list, 1).findViewById(R.id.print_sale_invoice).performClick();
        // Tapping print on the sale row first asks whether to print a duplicate.
        assertTrue(dialogShows(str(R.string.printSaleDuplicateQuestion)));
        clickDialog(R.id.btno);
        row(list, 1).findViewById(R.id.print_sale_invoice).performClick();
        assertTrue(dialogShows(str(R.string.printSaleDuplicateQuestion)));
        clickDialog(R.id.btyes);

        until(() -> dialogShows(str(R.string.print_duplicate_success)));
        until(BluetoothStandIn::printed);
        // The printout must exceed 1000 bytes.
        assertTrue(BluetoothStandIn.printout().length > 1000);
        clickDialog(R.id.btfechar);
        // Closing the success dialog leads to another printout, which is the stub the test name
        // refers to.
        until(BluetoothStandIn::printed);
        assertTrue(BluetoothStandIn.printout().length > 1000);
    }
}
