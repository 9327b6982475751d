/*
 * Submits the current PIN, the new PIN and its confirmation in one operation-66 request; no check
 * that the new PIN matches its confirmation is made here, all three are sent as given. The reply
 * changes no local state: the callback receives success and the server's remaining codes, or code
 * -1 when no reply or id set came back.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.CodeStatus;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.ReportEntry;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class ForceChangePinHandler extends OperationHandler {
    @Override
    public void onResponse(ScopedValue<BaseResponse> response) {
        if (response != null && response.getIds() != null) {
            // Code 0 in the id set marks success and is removed, so {0} yields success with an
            // empty code set.
            boolean succeeded = response.getIds().remove(0);

            // Failure replies are forwarded with their own codes rather than replaced by -1.
            if (enabled) {
                callback.onItemSelected(new TransactionContext(operationId, response.getIds(),
                        succeeded, response.getLabel()));
            }
        } else {
            if (enabled) {
                callback.onItemSelected(new TransactionContext(operationId,
                        new LinkedHashSet<>(Arrays.asList(-1)), false,
                        response != null ? response.getLabel() : null));
            }
        }
    }

    public void requestForceChangePin(ChoiceCallback callback, Context context, String currentPin,
                                      String newPin, String confirmPin) {
        operationId = 66;
        this.callback = callback;
        this.context = context;

        ReportEntry m = new CodeStatus(operationId, currentPin, newPin, confirmPin);

        new MessageTask(this).execute(m);
    }
}
