/*
 * Drives the seller-management screens under Robolectric against a local StubServer, checking both
 * what the screens show and the user records the server ends up holding. Before each test the
 * server is started and the device prepared; after it, both are shut down. Each test logs in as an
 * owner account through login and then moves from screen to screen with StartApp.follow, which
 * returns the next started activity of the given class. Server replies arrive asynchronously, so
 * the test waits with until, which idles the main looper until a condition holds. The dialog
 * helpers look only at the latest dialog that is still showing.
 */
package wit.sire.mSeller.ui;

import static wit.sire.mSeller.StartApp.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;
import wit.sire.mSeller.R;
import wit.sire.mSeller.StartApp;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.details.SellerDetailsActivityV2;
import wit.sire.mSeller.ui.details.UserDetailsActivity;
import wit.sire.mSeller.ui.editseller.EditPlafondActivity;
import wit.sire.mSeller.ui.editseller.EditSellerNameActivity;
import wit.sire.mSeller.ui.editseller.SetSellerPlafondRuleActivity;
import wit.sire.mSeller.ui.sellersmanagement.SellersManagementActivity;

/** The store owner manages sellers against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SellersJobsTest {
    /**
     * JUnit builds a fresh test instance for each test method, so each test gets its own server
     * with its own user records.
     */
    private final StubServer server = new StubServer();

    @Before
    public void start() throws Exception {
        // The flag is static and would otherwise keep whatever an earlier test left in it, so it
        // is cleared before anything reaches the splash screen.
        SplashScreen.loginReady = false;
        server.start();
        StartApp.prepareDevice();
    }

    @After
    public void stop() throws Exception {
        // Stopping the server and closing the database after each test keeps one test's users and
        // stored data from being seen by the next.
        server.stop();
        StartApp.closeDatabase();
    }

    /** The owner (type 1, every permission) logs in as the app does. */
    private void login() throws Exception {
        // The server must hold this user before the splash screen boots; the login box below is
        // filled with the same id 1010 and pin 1234.
        server.addUser(1010, "Dono Loja", "dono", "1234", 1, 1000);
        // setup() runs the splash screen through create, start and resume, and the splash screen
        // then starts LoginActivity, which follow picks up.
        Robolectric.buildActivity(SplashScreen.class).setup();
        LoginActivity login = follow(LoginActivity.class);
        login.userBox.setText("1010");
        login.passwdBox.setText("1234");
        login.logButton.performClick();
        // Reaching NavigationBaseActivity is the proof that the login was accepted.
        follow(NavigationBaseActivity.class);
    }

    /**
     * Waits by polling instead of sleeping for a fixed time: each pass drains the main looper's
     * queue and then sleeps 20 ms so that background replies can arrive. The deadline is 10 000 ms
     * from the call. The final assert fails the test on timeout. If the condition already holds,
     * it returns without idling.
     */
    private static void until(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that has already been dismissed, so only a showing
        // dialog counts. A closed confirmation therefore can't satisfy a wait for the next one.
        return d != null && d.isShowing() ? d : null;
    }

    private static String dialogText() {
        Dialog d = dialog();
        // With no dialog showing this returns empty text, so any wait for text keeps polling until
        // a dialog appears.
        return d == null ? "" : StartApp.texts(d.getWindow().getDecorView());
    }

    private static void click(int buttonId) throws Exception {
        // Waits for a dialog to appear before clicking, because server replies open their dialogs
        // asynchronously and an immediate lookup would find nothing to click.
        until(() -> dialog() != null);
        dialog().findViewById(buttonId).performClick();
    }

    private static View bar(Activity a, int id) {
        // Action buttons such as continue and options live in the action bar's custom view, not in
        // the activity's content, so they are looked up there; the cast requires an
        // AppCompatActivity.
        return ((android.support.v7.app.AppCompatActivity) a).getSupportActionBar().getCustomView().findViewById(id);
    }

    private static String str(int id, Object... args) {
        // Resource strings are formatted with the given arguments, so the expected text matches
        // what the app shows.
        return MSeller.getInstance().getString(id, args);
    }

    /** Opens a seller's details the way the search screen does. */
    private SellerDetailsActivityV2 details(long id) throws Exception {
        SellersSearchActivity search = Robolectric.buildActivity(SellersSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.sellerSearchID)).setText("" + id);
        // Continuing from the search screen with a known id is what opens the details screen.
        search.findViewById(R.id.sellerSearchContinueButton).performClick();
        SellerDetailsActivityV2 d = follow(SellerDetailsActivityV2.class);
        // Waits until the details layout holds the name view before the caller reads any field.
        until(() -> d.findViewById(R.id.detailName) != null);
        return d;
    }

    /** A popup item chosen as MenuItemClickListener passes it on. */
    private static void choose(SellerDetailsActivityV2 d, int itemId) {
        // Calls the handler directly with a fake menu item, skipping the popup, so tests can
        // choose items whether or not the popup would show them.
        d.onOptionsItemSelected(new RoboMenuItem(itemId));
    }

    private static Menu options(Activity a, String field) throws Exception {
        // Reads the private PopupMenu through reflection by its field name. The field is filled
        // when the options button is clicked, so that click must come first.
        Field f = a.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return ((PopupMenu) f.get(a)).getMenu();
    }

    private static void tap(View v) {
        v.performClick();
        // Runs the work the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void cont(Activity a) {
        tap(bar(a, R.id.actionButtonCont));
    }

    @Test
    public void listsSellersByGroupAndPartitionAndFilters() throws Exception {
        // Adds twelve sellers of type 2, ids 2100 to 2111, named "Vend a" to "Vend l", so that a
        // group holds more than ten rows once it is opened.
        for (int i = 0; i < 12; i++) server.addUser(2100 + i, "Vend " + (char) ('a' + i), "v" + i, "1111", 2, 0);
        login();
        Robolectric.buildActivity(SellersManagementActivity.class).setup().get().findViewById(R.id.storeListOfSellers).performClick();
        SellersListV2Activity list = follow(SellersListV2Activity.class);
        // The list first asks, through a dialog, about a slow operation. The test answers with the
        // btno button before any rows are read.
        until(() -> dialogText().contains(str(R.string.managementSellersListSlowOperationMessage)));
        click(R.id.btno);
        ListView rows = (ListView) list.findViewById(R.id.listOfSellers);
        // Four rows: per the inline note, each of the two groups comes with a row for its letter.
        assertEquals(2 + 2, rows.getAdapter().getCount()); // two groups, each under its letter
        // Clicking row 1, the first group, opens it; the wait below needs more than ten rows,
        // which only the twelve sellers added above can supply.
        rows.performItemClick(null, 1, rows.getAdapter().getItemId(1));
        until(() -> rows.getAdapter().getCount() > 10);
        ((EditText) list.findViewById(R.id.sellersSearchBar)).setText("Vend c");
        // Typing "Vend c" narrows the list to two rows, a letter row at position 0 and the single
        // match at position 1, which the next line reads.
        until(() -> rows.getAdapter().getCount() == 2);
        assertEquals("Vend c", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.mSellerName)).getText().toString());
    }

    @Test
    public void searchesASellerByIdAndReportsAnUnknownOne() throws Exception {
        login();
        SellersSearchActivity search = Robolectric.buildActivity(SellersSearchActivity.class).setup().get();
        EditText id = (EditText) search.findViewById(R.id.sellerSearchID);
        // The server was given no user 999, so the search fails with the not-found dialog. User
        // 1002 is never added here, so it comes from the server's own data.
        id.setText("999");
        search.findViewById(R.id.sellerSearchContinueButton).performClick();
        until(() -> dialogText().contains(str(R.string.sellerSearchNotFound)));
        click(R.id.btfechar);
        id.setText("1002");
        search.findViewById(R.id.sellerSearchContinueButton).performClick();
        // The searched id reaches the details screen as a String extra named sellerId.
        assertEquals("1002", follow(SellerDetailsActivityV2.class).getIntent().getStringExtra("sellerId"));
    }

    @Test
    public void detailsShowTheSellerAndOnlyTheOptionsTheProfileAllows() throws Exception {
        // Limits profile 1, the owner's type, to the listed units; the menu checks below expect
        // only the PIN reset to stay visible under it.
        server.setProfile(1, 3000, 3001, 3006, 3027);
        // A plafond of 12.29 lets the test check that the fractional part is shown on its own as
        // ".29".
        server.user(1002).plafond = 12.29;
        login();
        SellerDetailsActivityV2 d = details(1002);
        assertEquals("Bruno Vendedor", ((TextView) d.findViewById(R.id.detailName)).getText().toString());
        assertEquals(".29", ((TextView) d.findViewById(R.id.currentPlafondFractionalValue)).getText().toString());
        assertEquals(str(R.string.assistantType), ((TextView) d.findViewById(R.id.detailsType)).getText().toString());
        // Clicking the options button builds the popup, which the reflective read below depends
        // on.
        bar(d, R.id.actionButtonOptions).performClick();
        Menu menu = options(d, "optionsMenu");
        assertTrue(menu.findItem(R.id.action_reset_pin).isVisible());
        for (int item : new int[] {R.id.action_edit_plafond, R.id.action_edit_plafond_rule, R.id.action_edit_seller_name,
                R.id.action_block_seller, R.id.action_edit_seller_type, R.id.action_delete_seller})
            assertFalse(menu.findItem(item).isVisible());
    }

    @Test
    public void createsASellerWhoseNameIsRequired() throws Exception {
        login();
        Robolectric.buildActivity(SellersManagementActivity.class).setup().get().findViewById(R.id.storeAddSeller).performClick();
        EditSellerNameActivity add = follow(EditSellerNameActivity.class);
        // Continuing with an empty name must be refused. The next line checks that no screen
        // starts within 300 ms.
        cont(add);
        assertNull(StartApp.nextStarted(300));
        ((EditText) add.findViewById(R.id.sellerName)).setText("Carla Nova");
        ((EditText) add.findViewById(R.id.sellerUsername)).setText("carla");
        cont(add);
        // Once the server confirms the new seller, the continue button's label changes to the
        // finished text; only then does the next press open the new seller's details.
        until(() -> ((TextView) bar(add, R.id.actionButtonCont)).getText().toString().equals(str(R.string.action_finished)));
        cont(add);
        SellerDetailsActivityV2 d = follow(SellerDetailsActivityV2.class);
        // The new seller's id comes back as a String extra, which is parsed to look up the record
        // the server created.
        assertEquals("carla", server.user(Long.parseLong(d.getIntent().getStringExtra("sellerId"))).username);
    }

    @Test
    public void editsASellersNameAndUsernameAndRefusesATakenUsername() throws Exception {
        login();
        SellerDetailsActivityV2 d = details(1002);
        choose(d, R.id.action_edit_seller_name);
        EditSellerNameActivity edit = follow(EditSellerNameActivity.class);
        ((EditText) edit.findViewById(R.id.sellerName)).setText("Bruno Silva");
        cont(edit);
        // Waits until the server record holds the new name, because the save runs asynchronously
        // after continue.
        until(() -> "Bruno Silva".equals(server.user(1002).name));
        choose(d, R.id.action_edit_seller_username);
        EditSellerNameActivity user = follow(EditSellerNameActivity.class);
        EditText username = (EditText) user.findViewById(R.id.sellerUsername);
        // "ana" already belongs to another user in the server's data, so the change is refused
        // with the error-1 message.
        username.setText("ana");
        cont(user);
        until(() -> dialogText().contains(str(R.string.ERROR_CODE_1_MSG)));
        // The refusal must leave the stored username as it was.
        assertEquals("bruno", server.user(1002).username);
    }

    @Test
    public void editsASellersPlafond() throws Exception {
        login();
        SellerDetailsActivityV2 d = details(1002);
        choose(d, R.id.action_edit_plafond);
        EditPlafondActivity edit = follow(EditPlafondActivity.class);
        ((EditText) edit.findViewById(R.id.plafondValue)).setText("700");
        cont(edit);
        // The exact double comparison works because 700 is stored as a whole number.
        until(() -> server.user(1002).plafond == 700);
    }

    @Test
    public void setsAPlafondRuleThroughTheWizard() throws Exception {
        login();
        SellerDetailsActivityV2 d = details(1002);
        choose(d, R.id.action_edit_plafond_rule);
        SetSellerPlafondRuleActivity wizard = follow(SetSellerPlafondRuleActivity.class);
        // Tapping the radio options through tap lets their posted work run, which shows the
        // matching input fields, before the text is typed.
        tap(wizard.findViewById(R.id.plafondOptionLimited));
        ((EditText) wizard.findViewById(R.id.plafondLimit)).setText("500");
        cont(wizard);
        tap(wizard.findViewById(R.id.plafondRepositionLimited));
        ((EditText) wizard.findViewById(R.id.plafondReposition)).setText("7");
        cont(wizard);
        tap(wizard.findViewById(R.id.plafondRepositionEndDateLimited));
        DatePicker date = (DatePicker) wizard.findViewById(R.id.plafondRepositionEndDate);
        // The first continue leaves the date picker at its current value, which the wizard rejects
        // with the invalid-end-date dialog.
        cont(wizard);
        // The dialog shows this message in upper case, so the expected text is upper-cased before
        // the comparison.
        until(() -> dialogText().contains(str(R.string.invalidRepositionEndDate).toUpperCase()));
        click(R.id.btfechar);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 10);
        // Moves the end date ten days ahead; Calendar's month is 0-based, which is also what
        // DatePicker.updateDate expects.
        date.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        cont(wizard);
        // The confirmation step sums up the rule, and its limit line begins with "Limite: 500 ".
        assertTrue(((TextView) wizard.findViewById(R.id.plafondLimitConf)).getText().toString().startsWith("Limite: 500 "));
        cont(wizard);
        // Waits until the server records the rule value the test expects, then checks each saved
        // field.
        until(() -> server.user(1002).rule == 6);
        assertEquals(500, server.user(1002).limit, 0);
        assertEquals(7, server.user(1002).reposition);
        // The server stores the end date as eight digits, year then month then day, so the
        // expected value is formatted the same way from the same Calendar.
        assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(end.getTime()), server.user(1002).endDate);
    }

    @Test
    public void blocksUnblocksAndChangesASellersType() throws Exception {
        login();
        SellerDetailsActivityV2 d = details(1002);
        // The same menu item blocks a seller and, on a second use, unblocks them. Each step
        // confirms with btyes and waits for its success dialog.
        choose(d, R.id.action_block_seller);
        click(R.id.btyes);
        until(() -> dialogText().contains(str(R.string.blockSellerSuccess)));
        assertTrue(server.user(1002).blocked);
        // The success dialog must be closed before the next choice, or the next click would land
        // on this dialog instead of the new confirmation.
        click(R.id.btfechar);
        choose(d, R.id.action_block_seller);
        click(R.id.btyes);
        until(() -> dialogText().contains(str(R.string.unblockSellerSuccess)));
        assertFalse(server.user(1002).blocked);
        click(R.id.btfechar);
        choose(d, R.id.action_edit_seller_type);
        click(R.id.btyes);
        until(() -> dialogText().contains(str(R.string.changeToSupervisorSuccess)));
        // After the change to supervisor, the test expects type 3 on the server.
        assertEquals(3, server.user(1002).type);
        click(R.id.btfechar);
        // The details screen updates its type label once the success dialog is closed.
        assertEquals(str(R.string.supervisorType), ((TextView) d.findViewById(R.id.detailsType)).getText().toString());
    }

    @Test
    public void resetsASellersPinAndShowsTheTemporaryOne() throws Exception {
        login();
        SellerDetailsActivityV2 d = details(1002);
        choose(d, R.id.action_reset_pin);
        click(R.id.btyes);
        // Passes only when the dialog shows the server's current pin and that pin is no longer
        // 2222, the seller's pin before the reset.
        until(() -> dialogText().contains(server.getPin(1002)) && !"2222".equals(server.getPin(1002)));
    }

    @Test
    public void deletesASeller() throws Exception {
        login();
        SellerDetailsActivityV2 d = details(1002);
        choose(d, R.id.action_delete_seller);
        click(R.id.btyes);
        until(() -> dialogText().contains(str(R.string.deleteSellerSuccess)));
        // After deletion the server no longer has a record for this seller.
        assertNull(server.user(1002));
        click(R.id.btfechar);
        assertTrue(d.isFinishing());
        // Closing the success dialog finishes the details screen with RESULT_OK, which reports the
        // deletion to whichever screen started it.
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
    }

    @Test
    public void showsTheUsersOwnDetailsAndEditsTheOwnUsername() throws Exception {
        login();
        // UserDetailsActivity shows the logged-in user's own record, here the owner 1010.
        UserDetailsActivity me = Robolectric.buildActivity(UserDetailsActivity.class).setup().get();
        until(() -> me.findViewById(R.id.detailName) != null);
        assertEquals("Dono Loja", ((TextView) me.findViewById(R.id.detailName)).getText().toString());
        me.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_username));
        EditSellerNameActivity edit = follow(EditSellerNameActivity.class);
        // When only the username is edited, the name field is hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.sellerName).getVisibility());
        ((EditText) edit.findViewById(R.id.sellerUsername)).setText("dono2");
        cont(edit);
        until(() -> "dono2".equals(server.user(1010).username));
        // Changing only the username must leave the stored name unchanged.
        assertEquals("Dono Loja", server.user(1010).name);
    }
}
