/*
 * Asks the server to delete a seller (operation 30) and relays the result to the callback without
 * changing local data. The seller id arrives as a string and is converted to a Long for the
 * IdRecord. On success the server's remaining codes and label are passed on; a reply without the
 * success code, and a missing reply, both reach the callback as failure with code -1.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.IdRecord;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.ReportEntry;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class DeleteSellerHandler extends OperationHandler {
    @Override
    public void onResponse(ScopedValue<BaseResponse> response) {
        if (response != null && response.getIds() != null) {
            // Tests for and removes success code 0 from the id set.
            boolean succeeded = response.getIds().remove(0);

            if (succeeded) {
                if (enabled) {
                    callback.onItemSelected(new TransactionContext(operationId, response.getIds(),
                            succeeded, response.getLabel()));
                }
                // Return so the failure report below is skipped.
                return;
            }

            if (enabled) {
                callback.onItemSelected(new TransactionContext(operationId,
                        new LinkedHashSet<>(Arrays.asList(-1)), false, response.getLabel()));
            }
        } else {
            if (enabled) {
                callback.onItemSelected(new TransactionContext(operationId,
                        new LinkedHashSet<>(Arrays.asList(-1)), false,
                        response != null ? response.getLabel() : null));
            }
        }
    }

    public void requestDeleteSeller(ChoiceCallback callback, Context context, String sellerId) {
        operationId = 30;
        this.callback = callback;
        this.context = context;

        // Long.valueOf throws NumberFormatException for a null or non-numeric id, before any
        // request is sent.
        ReportEntry m = new IdRecord(operationId, Long.valueOf(sellerId));

        new MessageTask(this).execute(m);
    }
}
