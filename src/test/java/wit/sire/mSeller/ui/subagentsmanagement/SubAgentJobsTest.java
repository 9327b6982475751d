/*
 * Logs in as store owner 1001 through the splash and login screens before each test. It then
 * drives the sub-agent hub, the details screen, two transfer screens and the sales report against
 * a StubServer seeded with a balance and sub-agents. Helpers open the hub on one option and find
 * its fragment by tag, reach a sub-agent's details through the id search, read and click the
 * latest dialog, and poll with waitFor while idling the main looper. Results are checked on screen
 * and in the server's records. Where a screen returns a result, the test hands it back with
 * receiveResult.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import static wit.sire.mSeller.StartApp.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import server.Data;
import server.StubServer;
import wit.sire.mSeller.R;
import wit.sire.mSeller.StartApp;
import wit.sire.mSeller.common.model.NamedRecord;
import wit.sire.mSeller.core.AgentCache;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.CalendarDatePicker;
import wit.sire.mSeller.ui.LoginActivity;
import wit.sire.mSeller.ui.SplashScreen;
import wit.sire.mSeller.ui.details.SubAgentDetailsActivity;
import wit.sire.mSeller.ui.transferbalance.TransferSubAgentBalanceActivity;

/** Sub-agents and balance transfers, against the stand-in (store owner 1001, balance 5000). */
@RunWith(RobolectricTestRunner.class)
public class SubAgentJobsTest {
    private final StubServer server = new StubServer();

    @Before
    public void logIn() throws Exception {
        // Static state outlives a test, so the splash flag and the cache's type are reset to start
        // each login from scratch.
        SplashScreen.loginReady = false;
        AgentCache.getInstance().resetType();
        server.start();
        StartApp.prepareDevice();
        server.notice(1).read = true;
        server.setBalance(1001, 5000);
        // A second sub-agent beside 3001 (Carlos), which the server already holds, so the list
        // tests expect two rows.
        server.addSubAgent(3002, "Dina", "Silva", "Rua 2", 0);
        Robolectric.buildActivity(SplashScreen.class).setup();
        // The splash screen leads to the login screen, which follow picks up; the owner's id and
        // password go into its boxes.
        LoginActivity login = follow(LoginActivity.class);
        ((EditText) login.findViewById(R.id.userBox)).setText("1001");
        ((EditText) login.findViewById(R.id.passwdBox)).setText("1234");
        login.findViewById(R.id.logButton).performClick();
        // The setup fails unless the login starts a next activity within the wait given to
        // nextStarted.
        assertNotNull(StartApp.nextStarted(10000));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls for up to 10 seconds by wall clock, sleeping 20 ms and idling the main looper between
     * checks; the last check is asserted, so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives an empty string when no dialog is showing, so waitFor can keep polling on contains
        // instead of failing on null.
        return d != null && d.isShowing() ? StartApp.texts(d.getWindow().getDecorView()) : "";
    }

    private static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static String str(int id, Object... args) {
        return MSeller.getInstance().getString(id, args);
    }

    private static View actionBar(AppCompatActivity a, int id) {
        return a.getSupportActionBar().getCustomView().findViewById(id);
    }

    /**
     * Idling after the click lets the option's fragment transaction commit, so the caller can find
     * the fragment by tag.
     */
    private static SubAgentManagementActivity open(int option) {
        SubAgentManagementActivity hub = Robolectric.buildActivity(SubAgentManagementActivity.class).setup().get();
        hub.findViewById(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return hub;
    }

    /**
     * Reaches details the way a user does, by id search, so the details screen gets the intent the
     * search builds.
     */
    private SubAgentDetailsActivity details(long id) throws Exception {
        SubAgentSearchFragment search = (SubAgentSearchFragment) open(R.id.subAgentSearchOption)
                .getSupportFragmentManager().findFragmentByTag("search_fragment");
        search.idInput.setText(String.valueOf(id));
        search.continueButton.performClick();
        return follow(SubAgentDetailsActivity.class);
    }

    @Test
    public void addSubAgentAfterTheEmptyNameHint() throws Exception {
        SubAgentAddFragment add = (SubAgentAddFragment) open(R.id.addSubAgentOption)
                .getSupportFragmentManager().findFragmentByTag("add_fragment");
        add.getView().findViewById(R.id.subAgentAddButton).performClick();
        // An empty form is refused with the invalid-field message naming the first field, nome.
        assertTrue(dialogText().contains(str(R.string.managementSubAgentAddInvalidMessage, "nome")));
        clickDialog(R.id.btfechar);
        add.firstInput.setText("Eva");
        add.secondInput.setText("Costa");
        add.thirdInput.setText("Rua 3");
        add.getView().findViewById(R.id.subAgentAddButton).performClick();
        // addCompleted is polled because the add goes to the server; the new sub-agent is expected
        // under id 2000.
        waitFor(() -> add.addCompleted);
        assertEquals("Eva", server.subAgent(2000).firstName);
    }

    @Test
    public void listSubAgentsAndFilterByNameOrId() throws Exception {
        SubAgentListFragment list = (SubAgentListFragment) open(R.id.subAgentListOption)
                .getSupportFragmentManager().findFragmentByTag("list_fragment");
        waitFor(() -> list.adapter.getCount() == 2);
        EditText filter = (EditText) list.getView().findViewById(R.id.subAgentListFilter);
        // Mixed-case dIn still matches Dina, so the filter ignores case and matches inside a name;
        // 3001 then matches Carlos by id.
        filter.setText("dIn");
        waitFor(() -> list.adapter.getCount() == 1 && "Dina".equals(((NamedRecord) list.adapter.getItem(0)).getName()));
        filter.setText("3001");
        waitFor(() -> list.adapter.getCount() == 1 && "Carlos".equals(((NamedRecord) list.adapter.getItem(0)).getName()));
    }

    @Test
    public void listReloadsAfterDetailsChangedASubAgent() throws Exception {
        SubAgentManagementActivity hub = open(R.id.subAgentListOption);
        SubAgentListFragment list = (SubAgentListFragment) hub.getSupportFragmentManager().findFragmentByTag("list_fragment");
        waitFor(() -> list.adapter.getCount() == 2);
        ((ListView) list.getView().findViewById(R.id.subAgentList)).performItemClick(null, 0, 0);
        Intent opened = shadowOf(hub).getNextStartedActivityForResult().intent;
        // Added only on the server: the list shows it only if it reloads rather than keeping its
        // first load.
        server.addSubAgent(3003, "Eva", "Costa", "Rua 3", 0);
        SubAgentDetailsActivity details = Robolectric.buildActivity(SubAgentDetailsActivity.class, opened).setup().get();
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_block_sub_agent));
        clickDialog(R.id.btyes);
        // Waits for the block to reach the server and for the agent cache to be marked stale,
        // which the reload check below depends on.
        waitFor(() -> server.subAgent(3001).blocked && !AgentCache.getInstance().isFresh());
        details.onBackPressed();
        // Robolectric does not deliver results by itself, so the details screen's result code is
        // passed back to the hub by hand; the list should then reach three rows.
        shadowOf(hub).receiveResult(opened, shadowOf(details).getResultCode(), null);
        waitFor(() -> list.adapter.getCount() == 3);
    }

    @Test
    public void searchByIdOpensDetailsAndRefusesUnknownEmptyOrNonNumericIds() throws Exception {
        SubAgentSearchFragment search = (SubAgentSearchFragment) open(R.id.subAgentSearchOption)
                .getSupportFragmentManager().findFragmentByTag("search_fragment");
        // Three refusals come first: an empty id, non-numeric x1 (reported with the invalid-field
        // message naming the id hint), and unknown 9999, which needs the server and so is polled.
        search.continueButton.performClick();
        assertTrue(dialogText().contains(str(R.string.managementSubAgentSearchEmptyId)));
        clickDialog(R.id.btfechar);
        search.idInput.setText("x1");
        search.continueButton.performClick();
        assertTrue(dialogText().contains(str(R.string.managementSubAgentAddInvalidMessage, str(R.string.managementSubAgentSearchIDHint))));
        clickDialog(R.id.btfechar);
        search.idInput.setText("9999");
        search.continueButton.performClick();
        waitFor(() -> dialogText().contains(str(R.string.managementSubAgentSearchNotFound)));
        clickDialog(R.id.btfechar);
        search.idInput.setText("3001");
        search.continueButton.performClick();
        SubAgentDetailsActivity details = follow(SubAgentDetailsActivity.class);
        assertEquals("Carlos", ((TextView) details.findViewById(R.id.detailName)).getText().toString());
    }

    @Test
    public void detailsEditTheName() throws Exception {
        SubAgentDetailsActivity details = details(3001);
        // Calling onOptionsItemSelected directly skips inflating the menu; the edit form appears
        // in nameDetailsContainer once the looper runs.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_sub_agent_name));
        shadowOf(Looper.getMainLooper()).idle();
        SubAgentAddFragment edit = (SubAgentAddFragment) details.getSupportFragmentManager().findFragmentById(R.id.nameDetailsContainer);
        edit.firstInput.setText("Carla");
        edit.getView().findViewById(R.id.subAgentAddButton).performClick();
        waitFor(() -> edit.addCompleted);
        assertEquals("Carla", server.subAgent(3001).firstName);
        assertEquals("Carla", ((TextView) details.findViewById(R.id.detailName)).getText().toString());
        // Pressing the button again after the save must leave the details title and the options
        // button showing.
        edit.getView().findViewById(R.id.subAgentAddButton).performClick();
        assertEquals(str(R.string.title_activity_details), ((TextView) actionBar(details, R.id.screenTitle)).getText().toString());
        assertEquals(View.VISIBLE, actionBar(details, R.id.actionButtonOptions).getVisibility());
    }

    @Test
    public void blockASubAgent() throws Exception {
        SubAgentDetailsActivity details = details(3001);
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_block_sub_agent));
        // The confirmation is matched in upper case, with the sub-agent's id in the text, as the
        // dialog shows it.
        assertTrue(dialogText().contains(str(R.string.managementSubAgentBlockConfirmationQuestion, 3001).toUpperCase()));
        clickDialog(R.id.btyes);
        waitFor(() -> server.subAgent(3001).blocked);
        waitFor(() -> dialogText().contains(str(R.string.managementSubAgentBlockSuccess).toUpperCase()));
    }

    @Test
    public void transferPlafondFromDetailsGrowsTheBalanceShown() throws Exception {
        SubAgentDetailsActivity details = details(3001);
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_transfer_sub_agent_plafond));
        Intent started = shadowOf(details).getNextStartedActivityForResult().intent;
        SubAgentTransferPlafondActivity transfer = Robolectric.buildActivity(SubAgentTransferPlafondActivity.class, started).setup().get();
        actionBar(transfer, R.id.actionButtonCont).performClick();
        // Continuing with no units entered is refused with ERROR_CODE_4_MSG.
        assertTrue(dialogText().contains(str(R.string.ERROR_CODE_4_MSG).toUpperCase()));
        clickDialog(R.id.btfechar);
        transfer.unitsEdit.setText("25");
        actionBar(transfer, R.id.actionButtonCont).performClick();
        clickDialog(R.id.btyes);
        // The continue button reads finish once the transfer is done: 25 units move from the
        // owner's 5000 to 3001, leaving 4975.
        waitFor(() -> str(R.string.finish).contentEquals(transfer.continueButton.getText()));
        assertEquals(25, server.subAgent(3001).balance, 0);
        assertEquals(4975, server.getBalance(1001), 0);
        transfer.continueButton.performClick();
        // The finish press sets the transfer's result, and handing it back to details must update
        // the balance shown to 25.
        shadowOf(details).receiveResult(started, shadowOf(transfer).getResultCode(), shadowOf(transfer).getResultIntent());
        assertEquals("25", ((TextView) details.findViewById(R.id.balanceValue)).getText().toString());
    }

    @Test
    public void transferBalanceByIdWithEmptyFieldsAndARefusal() throws Exception {
        ActivityController<TransferSubAgentBalanceActivity> screen = Robolectric.buildActivity(TransferSubAgentBalanceActivity.class).setup();
        TransferSubAgentBalanceActivity transfer = screen.get();
        EditText id = (EditText) transfer.findViewById(R.id.subagent_id_textbox);
        EditText amount = (EditText) transfer.findViewById(R.id.transfer_balance_amount_textbox);
        View confirm = transfer.findViewById(R.id.confirmTransferBalance);
        confirm.performClick();
        assertTrue(dialogText().contains(str(R.string.empty_subagent_id)));
        clickDialog(R.id.btfechar);
        id.setText("3002");
        // 6000 is more than the owner's 5000, so the refusal is matched by the code (7) in the
        // dialog, and the amount box must stay editable for another try.
        amount.setText("6000");
        confirm.performClick();
        clickDialog(R.id.btyes);
        waitFor(() -> dialogText().contains("(7)"));
        clickDialog(R.id.btfechar);
        assertTrue(amount.isEnabled());
        amount.setText("100");
        confirm.performClick();
        clickDialog(R.id.btyes);
        waitFor(() -> str(R.string.finish).contentEquals(((TextView) actionBar(transfer, R.id.actionButtonCont)).getText()));
        assertEquals(100, server.subAgent(3002).balance, 0);
        // Pausing and resuming after the transfer finished must keep the confirm button hidden.
        screen.pause().resume();
        assertEquals(View.GONE, confirm.getVisibility());
    }

    /**
     * Returns an empty string while the page has no view yet, so polling can start before the
     * pager has built the page.
     */
    private static String text(SubAgentReportFragment page, int id) {
        return page.getView() == null ? "" : ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void salesReportTodayYesterdayARangeAndItsDetail() throws Exception {
        long now = System.currentTimeMillis();
        // Three sales of 3001 are made now, one day back and two days back, and one of 1002 that
        // must not count; product 6 is added for the two-day-old sale.
        server.addSale(3001, 1, "923000001", 500, 500, now);
        server.addSale(3001, 4, "923000002", 2000, 2000, now - 86400000L);
        server.addSale(1002, 1, "923000003", 500, 500, now);
        server.addProduct(new Data.Product(6, false, "DADOS", "+Dados 2GB", 800, 800, false, "2GB por 30 dias"));
        server.addSale(3001, 6, "923000004", 800, 800, now - 2 * 86400000L);
        SubAgentDetailsActivity details = details(3001);
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_sales_report_sub_agent));
        SubAgentReportActivity report = Robolectric.buildActivity(SubAgentReportActivity.class,
                shadowOf(details).getNextStartedActivityForResult().intent).setup().get();
        ViewPager pager = (ViewPager) report.findViewById(R.id.subAgentReportPager);
        // Page 0 is yesterday and page 1 today; each total starts with 1 because 3001 made one
        // sale on each day.
        SubAgentReportFragment yesterday = (SubAgentReportFragment) pager.getAdapter().instantiateItem(pager, 0);
        SubAgentReportFragment today = (SubAgentReportFragment) pager.getAdapter().instantiateItem(pager, 1);
        waitFor(() -> text(today, R.id.reptotalsales).startsWith("1") && text(yesterday, R.id.reptotalsales).startsWith("1"));
        assertTrue(text(today, R.id.voznumber).endsWith("1"));

        ViewGroup menu = (ViewGroup) actionBar(report, R.id.customMenuBack);
        // The last item of the custom menu opens the date picker, which the test answers with a
        // range from two days ago to now.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        Intent picker = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(CalendarDatePicker.class.getName(), picker.getComponent().getClassName());
        shadowOf(report).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("startDate", now - 2 * 86400000L).putExtra("endDate", now));
        SubAgentReportFragment range = (SubAgentReportFragment) pager.getAdapter().instantiateItem(pager, 0);
        // Page 0 now shows the chosen range, which takes in all three of 3001's sales.
        waitFor(() -> text(range, R.id.reptotalsales).startsWith("3"));

        range.getView().findViewById(R.id.vozbutton).performClick();
        SubAgentReportDetail detail = follow(SubAgentReportDetail.class);
        // The detail must list the entry Recarga 500 right under the recharges heading.
        assertTrue(StartApp.texts(detail.findViewById(R.id.detailholder)).contains(str(R.string.carregamentos) + "\nRecarga 500"));
    }
}
