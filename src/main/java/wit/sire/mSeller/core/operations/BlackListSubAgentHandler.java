/*
 * Sends operation 52 to set or clear the blacklist flag of a sub-agent given its id, and relays
 * the outcome to the callback without touching any local state. onResponse forwards the server's
 * remaining codes only on success; a reply without the success code and a missing reply both reach
 * the callback as failure with code -1.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.StatusRecord;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.ReportEntry;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class BlackListSubAgentHandler extends OperationHandler {
    @Override
    public void onResponse(ScopedValue<BaseResponse> response) {
        if (response != null && response.getIds() != null) {
            // Code 0 in the id set marks success; remove tests for it and drops it from what the
            // callback sees.
            boolean succeeded = response.getIds().remove(0);

            if (succeeded) {
                if (enabled) {
                    callback.onItemSelected(new TransactionContext(operationId, response.getIds(),
                            succeeded, response.getLabel()));
                }
                // Return so the failure report below is not also sent.
                return;
            }

            if (enabled) {
                callback.onItemSelected(new TransactionContext(operationId,
                        new LinkedHashSet<>(Arrays.asList(-1)), false, response.getLabel()));
            }
        } else {
            // No reply or no id set: the label is forwarded only when a reply object exists.
            if (enabled) {
                callback.onItemSelected(new TransactionContext(operationId,
                        new LinkedHashSet<>(Arrays.asList(-1)), false,
                        response != null ? response.getLabel() : null));
            }
        }
    }

    public void requestBlacklistSubAgent(ChoiceCallback callback, Context context, Long agentId, boolean isBlackList) {
        operationId = 52;
        this.callback = callback;
        this.context = context;

        ReportEntry m = new StatusRecord(operationId, agentId, isBlackList);

        new MessageTask(this).execute(m);
    }
}
