/*
 * Fetches a seller's sales report (operation 24) for one day or a date range, and stores
 * successful results in the SalesStore before notifying the ChoiceCallback. execute records the
 * seller id, the formatted dates and the range flag in fields, and onResponse reads them back to
 * choose how the result is filed, so each instance carries one request at a time.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.TransactionDetails;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;

import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.BulkSeriesResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.SalesStore;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class SellerPersonalReportHandler extends OperationHandler
{
    private long sellerId;
    private String startDate;
    private String endDate;

    private SalesStore reportService = SalesStore.getInstance();
    /**
     * Set from isBulkMode in execute: false files the result as a single day, true files it as a
     * range.
     */
    private boolean hasEndDate = false;

    @Override
    public void onResponse(ScopedValue<BaseResponse> response)
    {
        TransactionContext reference;

        if (response != null && response.getIds() != null)
        {
            boolean wasSuccessful = response.getIds().remove(0);
            if (wasSuccessful)
            {
                if (!hasEndDate)
                {
                    // The store is written whether or not the handler is enabled, so a disabled
                    // report still fills it. The value is cast to BulkSeriesResponse, so a
                    // successful response must carry that type.
                    reportService.addSellerDay((BulkSeriesResponse) response.getValue(), sellerId, startDate);
                }
                else
                {
                    // The ranged store call takes the end date before the start date.
                    reportService.addSellerRangedDay((BulkSeriesResponse) response.getValue(), sellerId, endDate, startDate);
                }
                if (enabled)
                {
                    reference = new TransactionContext(operationId, response.getIds(), wasSuccessful, response.getLabel());
                    callback.onItemSelected(reference);
                }
                return;
            }
            else
            {
                if (enabled)
                {
                    LinkedHashSet<Integer> errors = new LinkedHashSet<Integer>(Arrays.asList(-1));
                    // A response that lacks code 0 is reported with the single code -1, which
                    // replaces whatever codes the server sent.
                    reference = new TransactionContext(operationId, errors, false, response.getLabel());
                }
                else
                {
                    return;
                }

                callback.onItemSelected(reference);
                return;
            }
        }
        else
        {
            if (enabled)
            {
                LinkedHashSet<Integer> errors = new LinkedHashSet<Integer>(Arrays.asList(-1));
                reference = new TransactionContext(operationId, errors, false, response != null ? response.getLabel() : null);
            }
            else
            {
                return;
            }
        }

        callback.onItemSelected(reference);
    }

    public void execute(ChoiceCallback callback, Context context, long serviceId, Date startDate, Date endDate, boolean isBulkMode, boolean isMockMode)
    {
        operationId = 24;
        this.callback = callback;
        this.context = context;
        this.sellerId = serviceId;
        this.hasEndDate = isBulkMode;

        GenericMSellerApp app = GenericMSellerApp.getInstance();
        // The pattern comes from the report_date_format property. In the default pattern each ''
        // is one literal apostrophe, so a date prints as a two-digit day, an apostrophe, a
        // two-digit month, an apostrophe and a four-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat(app.getPropertiesStore().getProperties().getProperty("report_date_format", "dd''MM''yyyy"), Locale.getDefault());

        // A null date is sent as an empty string, and onResponse later hands that same string to
        // the store.
        this.startDate = startDate != null ? dateFormat.format(startDate) : "";
        this.endDate = endDate != null ? dateFormat.format(endDate) : "";

        TransactionDetails request = new TransactionDetails(operationId, serviceId, this.startDate, this.endDate, isMockMode ? "1" : "0");

        MessageTask task = new MessageTask(this);
        task.execute(request);
    }
}
