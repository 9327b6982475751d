/*
 * Sends a sale confirmation request (operation 46) carrying a sequence id and a confirmation code,
 * then reports the outcome to the ChoiceCallback as a TransactionContext.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.CodedDescription;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class SaleConfirmationHandler extends OperationHandler
{
    @Override
    public void onResponse(ScopedValue<BaseResponse> response)
    {
        TransactionContext reference;

        if (response != null && response.getIds() != null)
        {
            // Unlike the base class, this code takes code 0 out of the id set before the enabled
            // check, so it is gone even when nothing is reported.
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

    public void execute(ChoiceCallback callback, Context context, Long sequenceId, String confirmationCode)
    {
        // callback and operationId must be set before the task starts, because onResponse reads
        // both when the result comes back.
        operationId = 46;
        this.callback = callback;
        this.context = context;

        CodedDescription request = new CodedDescription(operationId, sequenceId, confirmationCode);

        MessageTask task = new MessageTask(this);
        task.execute(request);
    }

}
