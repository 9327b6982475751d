/*
 * Requests a receipt for a transaction id under operation 26 and reports the reply to the
 * ChoiceCallback, with the reply value attached as payload.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.AccountNumberItem;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class ReceiptHandler extends OperationHandler {

    public void startReceiptRequest(ChoiceCallback callback, Context context, long transactionId) {
        this.operationId = 26;
        this.callback = callback;
        this.context = context;
        new MessageTask(this).execute(new AccountNumberItem(this.operationId, transactionId));
    }

    @Override
    public void onResponse(ScopedValue<BaseResponse> gapiResponse) {
        // A missing reply or id set becomes a failure with the single id -1, reported only when
        // enabled.
        if (gapiResponse == null || gapiResponse.getIds() == null) {
            if (this.enabled) {
                this.callback.onItemSelected(new TransactionContext(this.operationId, new LinkedHashSet(Arrays.asList(new Integer[]{Integer.valueOf(-1)})), false, gapiResponse != null ? gapiResponse.getLabel() : null));
            }
            return;
        }
        // success records whether id 0 was present; removing it leaves only the other ids in the
        // report.
        boolean success = gapiResponse.getIds().remove(0);
        if (this.enabled) {
            // The payload is set whether or not the reply succeeded, so the callback receives the
            // reply value in both cases.
            TransactionContext responseContext = new TransactionContext(this.operationId, gapiResponse.getIds(), success, gapiResponse.getLabel());
            responseContext.setPayload(gapiResponse.getValue());
            this.callback.onItemSelected(responseContext);
        }
    }
}
