/*
 * Runs the day reports end to end under Robolectric against StubServer, with sales seeded for
 * sellers 1001 and 1002 before each test. Each test logs in as 1001 through home(), then opens the
 * personal reports (fragment 3) or StoreReports. It waits, with until and page, for the pager
 * fragment whose "day" argument it wants: 0 for today, 1 for yesterday and 2 for a chosen range.
 * Assertions compare the text gathered by StartApp.texts with totals worked out from the seeded
 * sales, so changing a seeded amount or day changes the expected strings. The home controller is
 * kept in a field because the range test pauses and resumes it.
 */
package wit.sire.mSeller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;
import wit.sire.mSeller.R;
import wit.sire.mSeller.StartApp;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.fragments.FragmentPersonalReportDay;
import wit.sire.mSeller.ui.fragments.FragmentReportDay;
import wit.sire.mSeller.ui.slidingmenu.ReportDay;

/** Personal, store and seller day reports, date ranges and detail, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportsJobsTest {
    /**
     * Milliseconds in a day, used to date sales one and two days back.
     */
    private static final long DAY = 86400000L;
    private final StubServer server = new StubServer();
    /**
     * Read once per test instance, so the seeded sales and the expected range text share one
     * instant.
     */
    private final long now = System.currentTimeMillis();
    private ActivityController<NavigationBaseActivity> home;

    @Before
    public void start() throws Exception {
        SplashScreen.loginReady = false;
        server.start();
        server.notice(1).read = true;
        StartApp.prepareDevice();
        // ana (1001): two refills and a data bundle today, an SMS two days ago; bruno (1002): an SMS today, a refill yesterday
        server.addSale(1001, 1, "923456789", 500, 500, now);
        server.addSale(1001, 1, "923456789", 500, 500, now);
        server.addSale(1001, 4, "923456789", 2000, 2000, now);
        server.addSale(1001, 5, "923456789", 300, 300, now - 2 * DAY);
        server.addSale(1002, 5, "923456789", 300, 300, now);
        server.addSale(1002, 2, "923456789", 1000, 1000, now - DAY);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Waits up to ten seconds for the next started intent and checks its target class; a missing
     * intent fails as null against the expected name. It then builds that activity with the
     * intent.
     */
    private static <T extends Activity> ActivityController<T> follow(Class<T> expected) throws Exception {
        Intent next = StartApp.nextStarted(10000);
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup();
    }

    private static void until(BooleanSupplier done) throws Exception {
        // Fails with "timed out" once ten seconds pass; each round idles the main looper so
        // results posted back to the main thread can land.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Goes from splash to login as 1001 with password 1234, then to NavigationBaseActivity; the
     * controller is stored in home for a later pause and resume.
     */
    private NavigationBaseActivity home() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        LoginActivity login = follow(LoginActivity.class).get();
        login.userBox.setText("1001");
        login.passwdBox.setText("1234");
        login.logButton.performClick();
        home = follow(NavigationBaseActivity.class);
        return home.get();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog is showing, so a contains check simply fails
        // instead of throwing.
        return d != null && d.isShowing() ? StartApp.texts(d.getWindow().getDecorView()) : "";
    }

    private static String str(int id) {
        return MSeller.getInstance().getString(id);
    }

    /** The page fragment of the given class and day argument, once its view shows. */
    private static <F extends Fragment> F page(Activity a, Class<F> type, int day) throws Exception {
        // A one-element array, because the lambda can only write through an effectively final
        // holder.
        Object[] found = new Object[1];
        until(() -> {
            // One level of child fragments is searched as well, so pages hosted inside another
            // fragment are found.
            List<Fragment> all = new ArrayList<>(((FragmentActivity) a).getSupportFragmentManager().getFragments());
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
                if (f != null && f.isAdded() && f.getChildFragmentManager().getFragments() != null)
                    all.addAll(f.getChildFragmentManager().getFragments());
            for (Fragment f : all)
                if (type.isInstance(f) && f.getView() != null && f.getArguments().getInt("day") == day) found[0] = f;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private static String pageText(Fragment f) {
        return StartApp.texts(f.getView());
    }

    private static String range(long from, long to) {
        // Both ends use the default locale's "dd MMM yyyy" and are joined by " - ", which must
        // match the header the range page shows.
        SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        return f.format(from) + " - " + f.format(to);
    }

    private static void pick(DatePicker p, long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Calendar.MONTH is zero-based, like the month DatePicker.updateDate takes, so no
        // adjustment is needed.
        p.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    private ReportDay personalReports() throws Exception {
        home().showFragment(3);
        return page(home.get(), ReportDay.class, 0);
    }

    @Test
    public void personalReportShowsTodayByTypeWithTheDifferenceAndNoSalesYesterday() throws Exception {
        String today = pageText(personalReports());
        // Ana's two 500 refills today give quantity 2, 1.000 AKZ, and +1.000 against her empty
        // yesterday.
        assertTrue(today, today.contains(str(R.string.qtd) + "2\n1.000AKZ\n+1.000 AKZ"));
        // The 2000 data bundle gives quantity 1, 2.000 AKZ and +2.000.
        assertTrue(today, today.contains(str(R.string.qtd) + "1\n2.000AKZ\n+2.000 AKZ"));
        // Today's totals are 3 sales worth 500 + 500 + 2000 = 3.000; the SMS from two days back is
        // not counted.
        assertTrue(today, today.contains("3 \nAKZ\n3.000 "));
        // Ana sold nothing yesterday; Bruno's refill from that day is not part of her personal
        // report.
        assertTrue(pageText(page(home.get(), ReportDay.class, 1)).contains(str(R.string.no_sales_found)));
    }

    @Test
    public void personalReportForADateRangeChosenInTheCalendar() throws Exception {
        personalReports();
        CalendarView calendar = Robolectric.buildActivity(CalendarView.class).setup().get();
        pick(calendar.startPicker, now);
        // A start after the end is refused with start_date_error.
        pick(calendar.endPicker, now - 2 * DAY);
        calendar.continueButton.performClick();
        assertTrue(dialogText().contains(str(R.string.start_date_error)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btfechar).performClick();
        pick(calendar.startPicker, now - 2 * DAY);
        pick(calendar.endPicker, now);
        calendar.continueButton.performClick();
        until(calendar::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        // The calendar's result is passed straight to home with request code 2, as if CalendarView
        // had been started from it.
        home.get().onActivityResult(2, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        home.pause().resume();
        String dates = pageText(page(home.get(), ReportDay.class, 2));
        // The range covers two days back to today: 4 of ana's sales, 500 + 500 + 2000 + 300 =
        // 3.300.
        assertTrue(dates, dates.contains(range(now - 2 * DAY, now)));
        assertTrue(dates, dates.contains("4 \nAKZ\n3.300 "));
    }

    @Test
    public void reportDetailOfOneTypeListsItsProductsAndTotals() throws Exception {
        // vozbutton on the today page opens ReportDetail for ana's refills.
        personalReports().getView().findViewById(R.id.vozbutton).performClick();
        ReportDetail detail = follow(ReportDetail.class).get();
        String text = StartApp.texts(detail.findViewById(R.id.reportdetails));
        // Two Recarga 500 sales show as quantity 2 and 1000 AKZ, and are listed under
        // carregamentos with their count and total.
        assertTrue(text, text.contains(str(R.string.qtd) + "2\n1000 AKZ"));
        assertTrue(text, text.contains(str(R.string.carregamentos) + "\nRecarga 500\nCD\n2\n1000\n"));
    }

    private StoreReports storeReports() throws Exception {
        home().showFragment(2);
        shadowOf(Looper.getMainLooper()).idle();
        home.get().findViewById(R.id.storeReports).performClick();
        return follow(StoreReports.class).get();
    }

    @Test
    public void storeReportShowsTodayAndYesterdayByProductAndBySeller() throws Exception {
        StoreReports store = storeReports();
        FragmentReportDay today = page(store, FragmentReportDay.class, 0);
        // Seller rows can show later than the page itself, so the test waits for #1002.
        until(() -> pageText(today).contains("#1002"));
        String text = pageText(today);
        // By product, ana's two 500 refills show as quantity 2 and 1.000 AKZ.
        assertTrue(text, text.contains(str(R.string.qtd) + "2\n1.000AKZ\n"));
        assertTrue(text, text.contains("#1001 - Ana Gerente\n"));
        FragmentReportDay yesterday = page(store, FragmentReportDay.class, 1);
        // Yesterday's page lists Bruno for his 1000 refill.
        until(() -> pageText(yesterday).contains("#1002 - Bruno Vendedor"));
        // Before any range is chosen, the pager holds just today and yesterday.
        assertEquals(2, ((ViewPager) store.findViewById(R.id.storeReportPager)).getAdapter().getCount());
    }

    @Test
    public void storeReportForARangeChosenInTheDatePicker() throws Exception {
        StoreReports store = storeReports();
        page(store, FragmentReportDay.class, 0);
        ViewGroup menu = (ViewGroup) store.getSupportActionBar().getCustomView().findViewById(R.id.customMenuBack);
        // The calendar button is the last child of the custom action bar menu; the test waits for
        // it to become enabled before clicking.
        View calendarButton = menu.getChildAt(menu.getChildCount() - 1);
        until(calendarButton::isEnabled);
        calendarButton.performClick();
        CalendarDatePicker picker = follow(CalendarDatePicker.class).get();
        pick(picker.startPicker, now - 2 * DAY);
        // An end two days in the future is refused with end_date_error; the end is then moved back
        // to today.
        pick(picker.endPicker, now + 2 * DAY);
        picker.getSupportActionBar().getCustomView().findViewById(R.id.actionButtonCont).performClick();
        assertTrue(dialogText().contains(str(R.string.end_date_error)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btfechar).performClick();
        pick(picker.endPicker, now);
        picker.getSupportActionBar().getCustomView().findViewById(R.id.actionButtonCont).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Delivers the picker's result to StoreReports as if CalendarDatePicker had been started
        // from it.
        shadowOf(store).receiveResult(new Intent(store, CalendarDatePicker.class), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The range becomes a third page, day 2, listing both sellers for the chosen dates.
        FragmentReportDay dates = page(store, FragmentReportDay.class, 2);
        until(() -> pageText(dates).contains("#1002"));
        assertTrue(pageText(dates), pageText(dates).contains(range(now - 2 * DAY, now)));
        assertTrue(pageText(dates), pageText(dates).contains("#1001 - Ana Gerente"));
    }

    @Test
    public void sellersDayReportOpensFromTheStoreReport() throws Exception {
        StoreReports store = storeReports();
        FragmentReportDay today = page(store, FragmentReportDay.class, 0);
        until(() -> pageText(today).contains("#1002"));
        ViewGroup rows = (ViewGroup) today.getView().findViewById(R.id.reportListView);
        // Seller rows carry the seller number as a Long tag, and clicking the 1002 row opens that
        // seller's day.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (Long.valueOf(1002).equals(rows.getChildAt(i).getTag()))
                rows.getChildAt(i).performClick();
        FragmentPersonalReportDay seller = page(store, FragmentPersonalReportDay.class, 0);
        until(() -> pageText(seller).contains("AKZ"));
        // Bruno's day shows his one SMS today: quantity 1, 300 AKZ.
        assertTrue(pageText(seller), pageText(seller).contains(str(R.string.qtd) + "1\n300 AKZ"));
        // Back closes the seller's report and brings the pager into view again.
        store.onBackPressed();
        assertEquals(View.VISIBLE, store.findViewById(R.id.storeReportPager).getVisibility());
    }

    @Test
    public void unavailableReportsSayWhyAndGoBackHome() throws Exception {
        NavigationBaseActivity nav = home();
        // With the server stopped, the report request fails and showFragment(3) shows
        // reports_unavailable.
        server.stop();
        nav.showFragment(3);
        until(() -> dialogText().contains(str(R.string.reports_unavailable)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btfechar).performClick();
        // Closing the dialog returns the frame container to VendingFragment.
        until(() -> nav.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof wit.sire.mSeller.ui.slidingmenu.VendingFragment);
    }

    @Test
    public void sessionRefusedWhileListingSellersLogsOut() throws Exception {
        // The server is set to fail with 1009; the store report then shows ERROR_CODE_1009_MSG
        // and, once that dialog is closed, goes back to SplashScreen.
        server.failReport(57, 1009);
        storeReports();
        until(() -> dialogText().contains(str(R.string.ERROR_CODE_1009_MSG)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btfechar).performClick();
        follow(SplashScreen.class);
    }
}
