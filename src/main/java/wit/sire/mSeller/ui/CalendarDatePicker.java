/*
 * Lets the user choose a start and an end date and returns them to the calling activity. onCreate
 * sets both pickers from the server clock, or from the SalesStore entry at index 2 when it holds
 * more than two days, parsed with the configured report date format. A listener later calls the
 * static confirmDates, which rebuilds both dates through getPickerDate and shows a dialog if the
 * end is before the start or after the server time. Otherwise it finishes with RESULT_OK and both
 * dates.
 */
package wit.sire.mSeller.ui;

import android.app.Activity;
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
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.SalesStore;
import wit.sire.mSeller.ui.custom.DialogBase;
import wit.sire.mSeller.ui.custom.MessageDialog;

public class CalendarDatePicker extends BaseActivity {
    /**
     * Built once at class load from the report_date_format property, so MSeller must already be
     * set up. The doubled quotes in the default pattern are literal apostrophes between day, month
     * and year.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat(MSeller.getInstance().getPropertiesStore().getProperties().getProperty("report_date_format", "dd''MM''yyyy"), Locale.getDefault());
    DatePicker endPicker;
    DatePicker startPicker;
    private Button backButton;
    private Button continueButton;
    private SalesStore reportSettings = SalesStore.getInstance();
    /**
     * confirmDates does nothing while this is true.
     */
    boolean submitting = false;

    // Validates the selected range and returns it to the caller.
    static void confirmDates(CalendarDatePicker picker) {
        if (!picker.submitting) {
            Date startDate = picker.getPickerDate(picker.startPicker);
            Date endDate = picker.getPickerDate(picker.endPicker);
            // Read after both picker dates, whose time of day also comes from the server clock, so
            // choosing today as the end date normally passes the check below.
            Date serverDate = new Date(MSeller.getInstance().getServerTime());
            DialogBase dialogBase;
            View.OnClickListener listener;
            // Only an end before the start fails here; equal dates give a difference of zero and
            // pass.
            if (endDate.getTime() - startDate.getTime() < 0L) {
                picker.dialog = new MessageDialog(picker, picker);
                picker.dialog.showErrorMessage(picker.getString(R.string.start_date_error), null);
                dialogBase = picker.dialog;
                listener = new CalendarDatePickerCloseListener(picker);
            } else {
                if (endDate.getTime() <= serverDate.getTime()) {
                    Intent intent = new Intent();
                    intent.putExtra("startDate", startDate.getTime());
                    intent.putExtra("endDate", endDate.getTime());
                    // Both dates travel as epoch milliseconds.
                    picker.setResult(Activity.RESULT_OK, intent);
                    picker.finish();
                    return;
                }
                picker.dialog = new MessageDialog(picker, picker);
                picker.dialog.showErrorMessage(picker.getString(R.string.end_date_error), null);
                dialogBase = picker.dialog;
                listener = new CalendarDatePickerDismissListener(picker);
            }
            // Both error paths attach their listener as the close listener of the same dialog
            // before showing it.
            dialogBase.setCloseListener(listener);
            picker.dialog.show();
        }
    }

    private Date getPickerDate(DatePicker input) {
        int day = input.getDayOfMonth();
        int month = input.getMonth();
        int year = input.getYear();
        Calendar cal = CalendarFactory.newCalendar();
        cal.setTimeInMillis(MSeller.getInstance().getServerTime());
        // Only year, month and day are set; time-of-day fields keep the server clock's values.
        // DatePicker months are 0-based like Calendar's, so no shift is needed.
        cal.set(year, month, day);
        return cal.getTime();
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
        this.startPicker = (DatePicker) findViewById(R.id.datainicio);
        this.endPicker = (DatePicker) findViewById(R.id.datafim);
        int currentSdk1 = Build.VERSION.SDK_INT;
        this.startPicker.setHapticFeedbackEnabled(true);
        today = cl.getTime();
        tomorrow = cl.getTime();
        // Index 2 is read only when there are more than two entries. If the first parse fails,
        // both dates stay at today; if only the second fails, the start date has already been
        // replaced and the end stays at today.
        if (this.reportSettings.getDayCount() > 2) {
            CalendarFactory.newCalendar().setTimeInMillis(MSeller.getInstance().getServerTime());
            try {
                today = dateFormat.parse(this.reportSettings.getName(2));
                tomorrow = dateFormat.parse(this.reportSettings.getDate(2));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Calendar calendarStart = CalendarFactory.newCalendar();
        calendarStart.setTime(today);
        // The year, month and day-of-month fields feed DatePicker.init in its argument order, with
        // no change listener.
        this.startPicker.init(calendarStart.get(1), calendarStart.get(2), calendarStart.get(5), null);
        calendarStart.setTime(tomorrow);
        this.endPicker.init(calendarStart.get(1), calendarStart.get(2), calendarStart.get(5), null);
        this.backButton = (Button) actionBar.getCustomView().findViewById(R.id.actionButtonBack);
        this.backButton.setOnClickListener(new CalendarDatePickerCancelListener(this));
        this.continueButton = (Button) actionBar.getCustomView().findViewById(R.id.actionButtonCont);
        this.continueButton.setText(R.string.actionButtonCont);
        this.continueButton.setOnClickListener(new CalendarDatePickerRefreshListener(this));
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps an open dialog from outliving the activity's window.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        super.onDestroy();
    }
}
