/*
 * Requests sales by product for a date range and stores the reply in the shared SalesStore, either
 * as a single day or as a range. The start method formats both dates with the report_date_format
 * property and keeps the strings in fields, which onResponse uses as the store keys. When the
 * previous day is asked for, storing a single day is followed by a second handler. That handler
 * requests the day before the server time and reports to the same callback in place of this one.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.ContactInfo;

import wit.sire.mSeller.utils.CalendarFactory;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.SeriesResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.SalesStore;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class ReportAllSalesByProductHandler extends OperationHandler {

    private String fromDate;
    private SalesStore salesReportUtil;
    private String toDate;
    private boolean previousDayFlag;

    public ReportAllSalesByProductHandler() {
        this.previousDayFlag = false;
        this.salesReportUtil = SalesStore.getInstance();
    }

    public void startReportAllSalesByProduct(ChoiceCallback callback, Context context, Date date, Date date2, boolean detailed, int previousDay) {
        this.operationId = 23;
        this.callback = callback;
        this.context = context;
        // Only the value 1 turns on the previous-day follow-up.
        this.previousDayFlag = previousDay == 1;
        String from = "";
        String to = "";
        GenericMSellerApp app = GenericMSellerApp.getInstance();
        // Each pair of quotes in the default pattern yields a literal apostrophe between day,
        // month and year. A null date is sent as an empty string.
        SimpleDateFormat dateFormat = new SimpleDateFormat(app.getPropertiesStore().getProperties().getProperty("report_date_format", "dd''MM''yyyy"), Locale.getDefault());
        if (date != null) {
            from = dateFormat.format(date);
        }
        this.fromDate = from;
        if (date2 != null) {
            to = dateFormat.format(date2);
        }
        this.toDate = to;
        // detailed is sent as "1" or "0".
        ContactInfo opSpec = new ContactInfo(this.operationId, from, to, detailed ? "1" : "0");
        new MessageTask(this).execute(opSpec);
    }

    @Override
    public void onResponse(ScopedValue<BaseResponse> gapiResponse) {
        if (gapiResponse == null || gapiResponse.getIds() == null) {
            if (this.enabled) {
                this.callback.onItemSelected(new TransactionContext(this.operationId, new LinkedHashSet(Arrays.asList(new Integer[]{Integer.valueOf(-1)})), false, gapiResponse != null ? gapiResponse.getLabel() : null));
                return;
            }
            return;
        }
        boolean success = gapiResponse.getIds().remove(0);
        if (success) {
            // a single day is stored as a day unless two days are already held
            if (!this.fromDate.matches(this.toDate) || this.salesReportUtil.getDayCount() >= 2) {
                new Date().setTime(0);
                // Ranged data is keyed by both date strings and reported at once; no previous-day
                // request follows.
                this.salesReportUtil.addRangedDay((SeriesResponse) gapiResponse.getValue(), this.fromDate, this.toDate);
                if (this.enabled) {
                    TransactionContext responseContext = new TransactionContext(this.operationId, gapiResponse.getIds(), success, gapiResponse.getLabel());
                    this.callback.onItemSelected(responseContext);
                    return;
                }
                return;
            }
            this.salesReportUtil.addDay((SeriesResponse) gapiResponse.getValue(), this.fromDate);
            if (this.previousDayFlag) {
                // The follow-up handler starts with its own fields, and this handler reports
                // nothing more.
                ReportAllSalesByProductHandler previousDayHandler = new ReportAllSalesByProductHandler();
                Calendar calendar = CalendarFactory.newCalendar();
                calendar.setTimeInMillis(GenericMSellerApp.getInstance().getServerTime());
                // Field 5 is Calendar.DATE, so this steps one day back from the server time. The
                // new handler asks for that single day, not detailed, with previousDay 0 so it
                // chains no further.
                calendar.add(5, -1);
                previousDayHandler.startReportAllSalesByProduct(this.callback, this.context, calendar.getTime(), calendar.getTime(), false, 0);
            } else if (this.enabled) {
                TransactionContext responseContext =new TransactionContext(this.operationId, gapiResponse.getIds(), success, gapiResponse.getLabel());
                this.callback.onItemSelected(responseContext);
            }
        } else if (this.enabled) {
            Set<Integer> errorCodes = gapiResponse.getIds() != null ? gapiResponse.getIds() : new LinkedHashSet<Integer>(Arrays.asList(new Integer[]{Integer.valueOf(-1)}));
            callback.onItemSelected(new TransactionContext(this.operationId, errorCodes, false, gapiResponse.getLabel()));
        }
    }
}
