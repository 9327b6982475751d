/*
 * Sets a sub-agent's plafond amount with an operation 19 request and reports the outcome to the
 * ChoiceCallback. Code 0 in the response ids counts as success, and a missing response or id set
 * counts as failure with code -1.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.CurrencyAmount;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;
import wit.sire.mSeller.utils.AppProperties;

public class SetSellerPlafondHandler extends OperationHandler
{
    @Override
    public void onResponse(ScopedValue<BaseResponse> response)
    {
        TransactionContext reference;

        if (response != null && response.getIds() != null)
        {
            // Code 0 is removed from the id set even when the handler is disabled and nothing is
            // reported.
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

    public void execute(ChoiceCallback callback, Context context, String subAgentId, Long plafondAmount)
    {
        operationId = 19;
        this.callback = callback;
        this.context = context;
        AppProperties properties = AppProperties.getInstance();

        // subAgentId must be a decimal long, because Long.parseLong throws NumberFormatException
        // for null or any other text. The unit comes from the systemUnit property, with UTT when
        // that property is absent.
        CurrencyAmount request = new CurrencyAmount(operationId, Long.parseLong(subAgentId), plafondAmount, properties.getStringOrDefault("systemUnit", "UTT"));

        MessageTask task = new MessageTask(this);
        task.execute(request);
    }
}
