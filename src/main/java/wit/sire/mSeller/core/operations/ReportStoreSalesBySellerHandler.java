/*
 * Collects store sales by seller across several paged requests and stores the merged result in the
 * shared SalesStore before reporting once. A reply marked aggregated only adds (page, size) pairs
 * to a first-in-first-out queue. Any other reply is cloned into, or merged with,
 * accumulatedResponse. After each reply the head of the queue is requested next, and once the
 * queue is empty the accumulated data is stored and success is reported. The queue and the
 * accumulator are set to null only in the constructor, so their state carries over if one instance
 * is started twice.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;
import android.util.Pair;

import app.operation.model.ScheduleSettings;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.AggregateResponse;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.SalesStore;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class ReportStoreSalesBySellerHandler extends OperationHandler {

    private Date fromDate;

    private Date toDate;

    private String toDateText;

    private String fromDateText;

    private boolean includeSellerFlag = false;

    private boolean includeDetails = false;

    private SalesStore salesReportUtil;

    /**
     * These are the pages still to request, taken from the front. The list stays null until an
     * aggregated reply arrives.
     */
    private List<Pair<Integer, Integer>> pendingSellerPairs;

    /**
     * Holds the merged data from every non-aggregated page: the first such page is cloned into it
     * and later ones are merged.
     */
    private AggregateResponse accumulatedResponse;

    public ReportStoreSalesBySellerHandler() {
        this.accumulatedResponse = null;
        this.pendingSellerPairs = null;
        this.salesReportUtil = SalesStore.getInstance();
    }

    public void startReportStoreSalesBySeller(ChoiceCallback callback, Context context, Date date, Date date2, boolean includeDetails, boolean includeSeller) {
        this.operationId = 57;
        this.callback = callback;
        this.context = context;
        this.includeDetails = includeDetails;
        this.fromDate = date;
        this.toDate = date2;
        this.includeSellerFlag = includeSeller;
        // The first request of a run is sent with -1 as both page and size.
        requestStoreSalesPage(callback, context, -1, -1);
    }

    @Override
    public void onResponse(ScopedValue<BaseResponse> gapiResponse) {
        if (gapiResponse==null || gapiResponse.getIds()==null) {
            if (!enabled)
                return;

            callback.onItemSelected(new TransactionContext(this.operationId, new LinkedHashSet<>(Arrays.asList(-1)), false, (gapiResponse!=null?gapiResponse.getLabel():null)));
        } else {
            boolean success = gapiResponse.getIds().remove(0);

            if (success) {
                // an aggregated response only lists further pages to request
                if (((AggregateResponse) gapiResponse.getValue()).isAggregated()) {
                    List<Pair<Integer, Integer>> newPairs = ((AggregateResponse) gapiResponse.getValue()).getPairs();

                    if (pendingSellerPairs == null)
                        pendingSellerPairs = new LinkedList<>();

                    pendingSellerPairs.addAll(newPairs);
                } else {
                    AggregateResponse aResp2 = (AggregateResponse) gapiResponse.getValue();
                    if (accumulatedResponse == null) {
                        // If cloning fails, the accumulator stays null and the next data page is
                        // cloned again.
                        try {
                            accumulatedResponse = (AggregateResponse) aResp2.clone();
                        } catch (CloneNotSupportedException e) {
                        }
                    } else {
                        accumulatedResponse.merge(aResp2);
                    }
                }

                // Trace: a first aggregated reply lists (1, 50) and (2, 50), so both are queued.
                // Page 1 is requested and cloned, page 2 is requested and merged, and only then is
                // the result stored.
                if (pendingSellerPairs != null && !pendingSellerPairs.isEmpty()) {
                    Pair<Integer, Integer> pair = pendingSellerPairs.remove(0);
                    requestStoreSalesPage(callback, context, pair.first, pair.second);
                } else {
                    // Without details the data is stored under the from date only; with details it
                    // is stored under both date strings. The accumulator can still be null here if
                    // no data page arrived.
                    if (!includeDetails)
                        salesReportUtil.addSellerSales(accumulatedResponse, fromDateText);
                    else
                        salesReportUtil.addSellerSalesRange(accumulatedResponse, fromDateText, toDateText);

                    // The final report carries only id 0 with success true and an empty label, not
                    // the reply's ids.
                    if (enabled)
                        callback.onItemSelected(new TransactionContext(this.operationId, new HashSet<>(Arrays.asList(0)), (0 == 0), ""));
                }
            } else {
                String st_tag2 = "errorCodes: " + gapiResponse.getIds();
                // A failed page ends the run; the queue keeps any pairs it still holds.
                if (enabled) {
                    callback.onItemSelected(new TransactionContext(this.operationId, gapiResponse.getIds(), false, gapiResponse.getLabel()));
                }
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

    }

    protected void requestStoreSalesPage(ChoiceCallback callback, Context context, Integer nextPage, Integer pageSize) {
        GenericMSellerApp app = GenericMSellerApp.getInstance();
        // The dates are reformatted on every page request, and the texts kept in fields are the
        // keys the store uses at the end.
        SimpleDateFormat dateFormat = new SimpleDateFormat(app.getPropertiesStore().getProperties().getProperty("report_date_format", "dd''MM''yyyy"), Locale.getDefault());
        fromDateText = (fromDate != null ? dateFormat.format(fromDate) : "");
        toDateText = (toDate != null ? dateFormat.format(toDate) : "");
        ScheduleSettings o_spec = new ScheduleSettings(operationId, fromDateText, toDateText, includeSellerFlag, nextPage, pageSize);
        new MessageTask(this).execute(o_spec);
    }
}
