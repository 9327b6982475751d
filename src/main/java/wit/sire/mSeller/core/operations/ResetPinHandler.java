/*
 * Asks for a PIN reset for a login under operation 10. On success, the message from the
 * MessageResponse is attached as the payload of the success report; on failure, the remaining ids
 * are reported. Each report reaches the ChoiceCallback only while the handler is enabled.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.SimpleValue;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.MessageResponse;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class ResetPinHandler extends OperationHandler {

    public void startResetPin(ChoiceCallback callback, Context context, String login) {
        this.operationId = 10;
        this.callback = callback;
        this.context = context;
        new MessageTask(this).execute(new SimpleValue(this.operationId, login));
    }

    @Override
    public void onResponse(ScopedValue<BaseResponse> gapiResponse) {
        if (gapiResponse==null || gapiResponse.getIds()==null) {
            // A missing reply or id set is reported as a failure with the single id -1.
            if (this.enabled) {
                this.callback.onItemSelected(new TransactionContext(this.operationId, new LinkedHashSet(Arrays.asList(new Integer[]{Integer.valueOf(-1)})), false, gapiResponse!=null?gapiResponse.getLabel():null));
            }
        } else {
            // success records whether id 0 was present; removing it leaves only the other ids to
            // report.
            boolean success = gapiResponse.getIds().remove(0);
            if (success) {
                // The reply value is cast to MessageResponse, and only its message string is
                // passed on as payload.
                MessageResponse response = (MessageResponse) gapiResponse.getValue();
                TransactionContext responseContext = new TransactionContext(this.operationId, gapiResponse.getIds(), success, gapiResponse.getLabel());
                responseContext.setPayload(response.getMessage());
                String pinMessage = "Got temp pin: " + response.getMessage();
                if (this.enabled) {
                    this.callback.onItemSelected(responseContext);
                }
            } else if (this.enabled) {
                this.callback.onItemSelected(new TransactionContext(this.operationId, gapiResponse.getIds(), success, gapiResponse.getLabel()));
            }
        }
    }
}
