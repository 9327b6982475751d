/*
 * Picks a date range, requests personal reports for it and returns to the caller once the request
 * succeeds. onCreate sets both pickers as the plain date picker does, from the server date or from
 * the RecentSalesCache entry at index 2 when it holds more than two days. The static requestReport
 * checks the range against the device clock, hides the pickers and action buttons behind the
 * feedback fragment, and starts a PersonalReportsHandler. The outcome comes back through
 * onItemSelected, which clears loading and then either shows an error and restores the buttons or
 * finishes with result 2.
 */
package wit.sire.mSeller.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import wit.sire.mSeller.utils.CalendarFactory;
import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.RecentSalesCache;
import wit.sire.mSeller.core.operations.PersonalReportsHandler;
import wit.sire.mSeller.ui.custom.DialogBase;
import wit.sire.mSeller.ui.custom.MessageDialog;

public class CalendarView extends BaseActivity {
    /**
     * Shared report history, read in onCreate to set the pickers.
     */
    private static RecentSalesCache reportHistory = RecentSalesCache.getInstance();
    private static final DateFormat dateFormat = new SimpleDateFormat(MSeller.getInstance().getPropertiesStore().getProperties().getProperty("report_date_format", "dd''MM''yyyy"), Locale.getDefault());
    Button backButton;
    Button continueButton;
    DatePicker endPicker;
    boolean loading = false;
    PersonalReportsHandler reportsHandler;
    DatePicker startPicker;

    // Validates the selected range and requests the personal reports for it.
    static void requestReport(CalendarView view) {
        if (!view.loading) {
            Date startDate = view.getPickerDate(view.startPicker);
            Date endDate = view.getPickerDate(view.endPicker);
            // Unlike the plain picker, this screen checks ranges against the device clock, and
            // getPickerDate takes its time of day from the same clock; now is read last, so today
            // as the end date passes.
            Date now = CalendarFactory.newCalendar().getTime();
            DialogBase dialogBase;
            View.OnClickListener listener;
            if (endDate.getTime() - startDate.getTime() < 0L) {
                view.dialog = new MessageDialog(view, view);
                view.dialog.showErrorMessage(view.getString(R.string.start_date_error), null);
                dialogBase = view.dialog;
                listener = new CalendarViewCloseListener(view);
            } else {
                // Equal start and end dates pass; only a future end date is refused.
                if (endDate.getTime() <= now.getTime()) {
                    // The buttons keep their space but cannot be tapped while loading.
                    view.continueButton.setVisibility(View.INVISIBLE);
                    view.backButton.setVisibility(View.INVISIBLE);
                    view.attachFeedbackDefault();
                    // Set before the request so that further taps are ignored until onItemSelected
                    // clears it.
                    view.loading = true;
                    view.reportsHandler = new PersonalReportsHandler();
                    view.reportsHandler.requestReport(view, view, startDate, endDate, false);
                    return;
                }
                view.dialog = new MessageDialog(view, view);
                view.dialog.showErrorMessage("Data fim superior ao dia de hoje!", null);
                dialogBase = view.dialog;
                listener = new CalendarViewDismissListener(view);
            }
            dialogBase.setCloseListener(listener);
            view.dialog.show();
        }
    }

    @Override
    public void attachFeedbackDefault() {
        // Hides the pickers while the feedback fragment fills the container; attachFeedback shows
        // them again.
        findViewById(R.id.pickers).setVisibility(View.INVISIBLE);
        attachFeedbackFragment(R.id.feedback_frag);
    }

    @Override
    public void attachFeedback() {
        removeFeedbackFragment(R.id.feedback_frag);
        findViewById(R.id.pickers).setVisibility(View.VISIBLE);
    }

    private Date getPickerDate(DatePicker input) {
        int day = input.getDayOfMonth();
        int month = input.getMonth();
        int year = input.getYear();
        Calendar cal = CalendarFactory.newCalendar();
        // The time-of-day fields keep the device's current values.
        cal.set(year, month, day);
        return cal.getTime();
    }

    @Override
    public void onItemSelected(TransactionContext response) {
        // Cleared first, so a new request is possible after any outcome.
        this.loading = false;
        // Codes 66 and 1015 go to the base dialogs. A disabled result with an ignored code goes to
        // showUpdateOrMessage, and any other disabled result shows reports_unavailable.
        if (response.getAllowedIds().contains(Integer.valueOf(66)) || response.getAllowedIds().contains(Integer.valueOf(1015))) {
            super.onItemSelected(response);
        } else if (!response.isEnabled()) {
            if (containsIgnoredCode(response)) {
                showUpdateOrMessage(response);
                return;
            }
            this.dialog = new MessageDialog(this, this);
            String str = "Error 0 - ";
            new StringBuilder(str).append(response.getAllowedIds().toString()).toString();
            // The buttons return so the user can retry.
            this.continueButton.setVisibility(View.VISIBLE);
            this.backButton.setVisibility(View.VISIBLE);
            this.dialog.showErrorMessage(getString(R.string.reports_unavailable), null);
            this.dialog.setCloseListener(new CalendarViewDismissRefreshListener(this));
            this.dialog.show();
        } else {
            // The recent-sales cache records the new sequence value before the caller is told.
            RecentSalesCache.getInstance().setLastUpdated(MSeller.getInstance().initSequence().longValue());
            // Calling run rather than start executes the runnable on this thread, so it completes
            // before the result is set.
            new Thread(new CalendarViewDelayRunnable(this)).run();
            Intent data = new Intent();
            // The caller receives result 2 together with RESULT_OK.
            data.putExtra("result", 2);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Date today;
        Date tomorrow;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_date_picker);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.layoutcontinue);
        actionBar.setDisplayOptions(16);
        Calendar cl = CalendarFactory.newCalendar();
        cl.setTimeInMillis(MSeller.getInstance().getServerTime());
        cl.add(5, -1460);
        this.startPicker = (DatePicker) findViewById(R.id.datainicio);
        this.endPicker = (DatePicker) findViewById(R.id.datafim);
        int currentSdk1 = Build.VERSION.SDK_INT;
        this.startPicker.setHapticFeedbackEnabled(true);
        Calendar minDate = CalendarFactory.newLocalizedCalendar(Locale.getDefault());
        minDate.setTimeInMillis(MSeller.getInstance().getServerTime());
        today = minDate.getTime();
        tomorrow = minDate.getTime();
        // As in the plain picker, if the first parse fails both defaults stay, and if only the
        // second fails just the end date stays at today.
        if (reportHistory.getDayCount() > 2) {
            try {
                today = dateFormat.parse(reportHistory.getName(2));
                tomorrow = dateFormat.parse(reportHistory.getDate(2));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Calendar calendarStart = CalendarFactory.newLocalizedCalendar(Locale.getDefault());
        calendarStart.setTimeInMillis(MSeller.getInstance().getServerTime());
        String str = "Locale Display Country: ";
        new StringBuilder(str).append(Locale.getDefault().getDisplayCountry()).toString();
        str = "Locale Language: ";
        new StringBuilder(str).append(Locale.getDefault().getDisplayLanguage()).toString();
        new StringBuilder("MM -> ").append(calendarStart.get(2)).append("YYYY -> ").append(calendarStart.get(1)).append("DD -> ").append(calendarStart.get(5)).toString();
        calendarStart.setTime(today);
        this.startPicker.init(calendarStart.get(1), calendarStart.get(2), calendarStart.get(5), null);
        calendarStart.setTime(tomorrow);
        this.endPicker.init(calendarStart.get(1), calendarStart.get(2), calendarStart.get(5), null);
        this.endPicker.setHapticFeedbackEnabled(true);
        this.backButton = (Button) actionBar.getCustomView().findViewById(R.id.actionButtonBack);
        this.backButton.setOnClickListener(new CalendarViewCancelListener(this));
        this.continueButton = (Button) actionBar.getCustomView().findViewById(R.id.actionButtonCont);
        this.continueButton.setText(R.string.actionButtonCont);
        this.continueButton.setOnClickListener(new CalendarViewRefreshListener(this));
    }

    @Override
    public void onDestroy() {
        // Disables any outstanding reports handler before the dialog is dismissed and the activity
        // is torn down.
        if (this.reportsHandler != null) {
            this.reportsHandler.setEnabled(false);
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        super.onDestroy();
    }
}
