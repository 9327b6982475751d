/*
 * Sets a sub-agent's plafond rules with an operation 18 request. Optional limits become a -1
 * marker when absent, the checkout time is turned into a date string, and the outcome is reported
 * to the ChoiceCallback, with code 0 meaning success.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.ExtendedPayment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;
import wit.sire.mSeller.utils.AppProperties;
import wit.sire.mSeller.utils.CalendarFactory;

public class SetSellerPlafondRuleHandler extends OperationHandler
{
    @Override
    public void onResponse(ScopedValue<BaseResponse> response)
    {
        TransactionContext reference;

        if (response != null && response.getIds() != null)
        {
            boolean wasSuccessful = response.getIds().remove(0);
            if (enabled)
            {
                reference = new TransactionContext(operationId, response.getIds(), wasSuccessful, response.getLabel());
            }
            else
            {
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

    public void execute(ChoiceCallback callback, Context context, String subAgentId,
                         Long retailerId, Integer currencyAmount, Integer cashAmount,
                         Long advanceCheckout, Integer pinRetries)
    {
        operationId = 18;
        this.callback = callback;
        this.context = context;
        String formattedDate;

        // A null or non-positive millisecond value means no date and is sent as "-1".
        if (advanceCheckout != null && advanceCheckout > 0L)
        {
            Calendar calendar = CalendarFactory.create();
            calendar.setTimeInMillis(advanceCheckout);
            // The pattern's '' pairs print literal apostrophes between day, month and year. The
            // formatter uses its own default time zone, not the zone of the calendar it reads
            // from.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd''MM''yyyy");
            formattedDate = dateFormat.format(calendar.getTime());
        }
        else
        {
            formattedDate = "-1";
        }

        // retailerId, currencyAmount and cashAmount become -1 when null or not positive, so 0 and
        // -5 both send -1 while 250 is sent as it is. pinRetries is passed unchanged, even when
        // null.
        ExtendedPayment request = new ExtendedPayment(
                operationId, Long.parseLong(subAgentId),
                retailerId != null && retailerId > 0L ? retailerId : -1L,
                AppProperties.getInstance().getStringOrDefault("systemUnit", "UTT"),
                currencyAmount != null && currencyAmount > 0 ? currencyAmount : -1,
                cashAmount != null && cashAmount > 0 ? cashAmount : -1,
                formattedDate, pinRetries);

        MessageTask task = new MessageTask(this);
        task.execute(request);
    }

}
