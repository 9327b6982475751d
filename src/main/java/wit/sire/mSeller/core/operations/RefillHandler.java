/*
 * Sends a refill for a target, an amount and a reference id under operation 11, and reports the
 * outcome to the ChoiceCallback.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.TimedEntry;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class RefillHandler extends OperationHandler {

    public void startRefill(ChoiceCallback callback, Context context, String target, Integer amount, Long referenceId) {
        this.operationId = 11;
        this.callback = callback;
        this.context = context;
        new MessageTask(this).execute(new TimedEntry(this.operationId, target, amount, referenceId));
    }

    @Override
    public void onResponse(ScopedValue<BaseResponse> gapiResponse) {
        // When the reply or its ids are missing, an enabled handler reports a failure with the
        // single id -1.
        if (gapiResponse == null || gapiResponse.getIds() == null) {
            if (this.enabled) {
                this.callback.onItemSelected(new TransactionContext(this.operationId, new LinkedHashSet(Arrays.asList(new Integer[]{Integer.valueOf(-1)})), false, gapiResponse != null ? gapiResponse.getLabel() : null));
            }
            return;
        }
        // success records whether id 0 was present; the remaining ids are what gets reported.
        boolean success = gapiResponse.getIds().remove(0);
        if (this.enabled) {
            TransactionContext responseContext = new TransactionContext(this.operationId, gapiResponse.getIds(), success, gapiResponse.getLabel());
            // Unlike the receipt handler, this one attaches the whole ScopedValue as payload, so
            // the callback can read its ids, label and value itself.
            responseContext.setPayload(gapiResponse);
            this.callback.onItemSelected(responseContext);
        }
    }
}
