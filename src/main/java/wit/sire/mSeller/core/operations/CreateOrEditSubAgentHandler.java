/*
 * Sends operation 51 with a sub-agent's id, first name, last name and about text, and reports the
 * result to the callback. The reply changes no local state: the callback receives success with the
 * server's remaining codes and label, or code -1 with failure when there was no reply or id set.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.UserInfo;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.ReportEntry;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.TimestampResponse;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class CreateOrEditSubAgentHandler extends OperationHandler {
    @Override
    public void onResponse(ScopedValue<BaseResponse> response) {
        if (response != null && response.getIds() != null) {
            // Code 0 marks success and is removed before the codes reach the callback.
            boolean succeeded = response.getIds().remove(0);

            if (succeeded) {
                ((TimestampResponse) response.getValue()).getTimestamp();
            }

            if (enabled) {
                callback.onItemSelected(new TransactionContext(operationId, response.getIds(),
                        succeeded, response.getLabel()));
            }
        } else {
            // The label is forwarded only when a reply object exists.
            if (enabled) {
                callback.onItemSelected(new TransactionContext(operationId,
                        new LinkedHashSet<>(Arrays.asList(-1)), false,
                        response != null ? response.getLabel() : null));
            }
        }
    }

    /**
     * Stores the callback and context in inherited fields before sending, since onResponse reports
     * through them.
     */
    public void requestCreateOrEditSubAgent(ChoiceCallback callback, Context context,
                                            Long id, String firstName, String lastName, String aboutMe) {
        operationId = 51;
        this.callback = callback;
        this.context = context;

        ReportEntry m = new UserInfo(operationId, id, firstName, lastName, aboutMe);

        new MessageTask(this).execute(m);
    }
}
