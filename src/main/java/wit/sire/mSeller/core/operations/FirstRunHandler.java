/*
 * Sends the first-run request (operation 64) carrying the local reference-data sequence, or 0 when
 * none is loaded, and passes the outcome to the callback. It changes no local state; success
 * depends only on code 0 being present in the reply's id set.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.NamedAmount;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.RefDataConfig;
import wit.sire.mSeller.common.model.ReportEntry;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class FirstRunHandler extends OperationHandler {
    /**
     * Takes the context before the callback.
     */
    public void requestFirstRun(Context context, ChoiceCallback callback) {
        operationId = 64;
        this.context = context;
        this.callback = callback;

        RefDataConfig r = GenericMSellerApp.getInstance().getRefData();

        ReportEntry m = new NamedAmount(operationId, "0", r != null ? r.getSequence().longValue() : 0L);
        new MessageTask(this).execute(m);
    }

    @Override
    public void onResponse(ScopedValue<BaseResponse> response) {

        // A missing reply or id set is reported to the callback as code -1.
        boolean hasIds = response != null && response.getIds() != null;
        // Short-circuiting keeps remove from running on a null set; remove also strips 0, so ids
        // {0, 5} give success and {5}.
        boolean succeeded = hasIds && response.getIds().remove(0);
        // A reply with an id set is forwarded whether or not it succeeded, keeping its own server
        // codes.
        if (hasIds && enabled) {
            callback.onItemSelected(new TransactionContext(operationId,
                    response.getIds(), succeeded, response.getLabel()));
        } else if (enabled) {
            callback.onItemSelected(new TransactionContext(operationId,
                    new LinkedHashSet<>(Arrays.asList(-1)), false, response != null ? response.getLabel() : null));
        }
    }
}
