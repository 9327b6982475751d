/*
 * Sends operation 32 carrying "1" when the acknowledgement is forced and "0" otherwise, as a
 * send-only request: showMessages is overridden to show nothing and onResponse ignores the reply,
 * so the callback stored by requestPasswordAck is never invoked by this class.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.LabelValue;

import wit.sire.mSeller.common.model.ReportEntry;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class ChangePasswordAckHandler extends OperationHandler {

    @Override
    public void showMessages(String... toast) {
    }

    @Override
    public void onResponse(ScopedValue<BaseResponse> response) {

    }

    public void requestPasswordAck(ChoiceCallback callback, Context context, boolean forced) {
        operationId = 32;
        this.callback = callback;
        this.context = context;

        ReportEntry m = new LabelValue(operationId, forced ? "1" : "0");

        new MessageTask(this).execute(m);
    }
}
