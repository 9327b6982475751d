/*
 * Sends an operation-6 request whose payload is the CRC32 hex of a SHA-256 hash over the fixed id
 * "0" and the caller's hash id, then handles the reply in onResponse. requestAssociation stores
 * the callback and context in inherited fields before handing itself to a MessageTask, since
 * onResponse reports through them. On success the count in the CountResponse becomes the app
 * status, and the callback, when enabled, receives the outcome.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.ErrorResponse;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.ReportEntry;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.CountResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;
import wit.sire.mSeller.utils.SecurityUtils;

public class AssociationHandler extends OperationHandler {

    @Override
    public void onResponse(ScopedValue<BaseResponse> response) {
        if (response != null && response.getIds() != null) {
            // The id set signals success by containing 0; remove both tests for it and strips it,
            // so ids {0, 7} give succeeded true and the callback sees only {7}.
            boolean succeeded = response.getIds().remove(0);

            if (succeeded) {
                GenericMSellerApp.getInstance().setStatus(((CountResponse) response.getValue()).getCount().intValue());
            }

            if (enabled) {
                callback.onItemSelected(new TransactionContext(operationId, response.getIds(),
                        succeeded, response.getLabel()));
            }
        } else {
            // With no reply or no id set, the callback gets the single code -1 and failure, and
            // the label is passed only when a reply object exists.
            if (enabled) {
                callback.onItemSelected(new TransactionContext(operationId,
                        new LinkedHashSet<>(Arrays.asList(-1)), false,
                        response != null ? response.getLabel() : null));
            }
        }
    }

    public void requestAssociation(ChoiceCallback callback, Context context, String hashId) {
        operationId = 6;
        this.callback = callback;
        this.context = context;

        String id = "0";
        ReportEntry m = new ErrorResponse(operationId, id, SecurityUtils.crc32Hex(SecurityUtils.sha256Hash(
                id, hashId)));

        new MessageTask(this).execute(m);
    }
}
