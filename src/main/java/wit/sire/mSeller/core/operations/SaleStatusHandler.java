/*
 * Queries sale status (operation 28) for the sequence before the current one and passes the
 * outcome to the ChoiceCallback, with code 0 in the response ids marking success.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.NamedReference;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class SaleStatusHandler extends OperationHandler
{
    @Override
    public void onResponse(ScopedValue<BaseResponse> response)
    {
        TransactionContext reference;

        if (response != null && response.getIds() != null)
        {
            // Code 0 is removed before the enabled check, so a disabled handler still changes the
            // response's id set but reports nothing.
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

    public void execute(ChoiceCallback callback, Context context)
    {
        operationId = 28;
        this.callback = callback;
        this.context = context;

        // Asks for the sequence just before the one initSequence returns, so a result of 15 gives
        // 14 as the request's sequence id.
        Long sequenceId = GenericMSellerApp.getInstance().initSequence() - 1L;
        // The request's text field is left empty.
        NamedReference request = new NamedReference(operationId, sequenceId, "");

        MessageTask task = new MessageTask(this);
        task.execute(request);
    }
}
