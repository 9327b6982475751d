/*
 * Sends a confirmation (operation 4) whose payload is the CRC32 hex of a SHA-256 hash over the
 * fixed id "0" and the given hash, and on success stores the returned code as the app status. The
 * callback, if enabled, gets the server's remaining codes and label, or code -1 with failure when
 * there is no reply or id set.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.BasicResponse;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.ReportEntry;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.CodeResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;
import wit.sire.mSeller.utils.SecurityUtils;

public class ConfirmationHandler extends OperationHandler {

    @Override
    public void onResponse(ScopedValue<BaseResponse> response) {
        if (response != null && response.getIds() != null) {
            // Presence of 0 in the id set means success; removing it leaves only the other codes
            // for the callback, so {0, 3} becomes {3}.
            boolean succeeded = response.getIds().remove(0);

            if (succeeded) {
                // The CodeResponse code is unboxed to int for setStatus.
                GenericMSellerApp.getInstance().setStatus(((CodeResponse) response.getValue()).getCode().intValue());
            }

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

    public void requestConfirmation(ChoiceCallback callback, Context context, String hash) {
        operationId = 4;
        this.callback = callback;
        this.context = context;

        // The same fixed id goes into both the record and the hash input.
        String id = "0";
        ReportEntry m = new BasicResponse(operationId, id, SecurityUtils.crc32Hex(SecurityUtils.sha256Hash(id,
                hash)));

        new MessageTask(this).execute(m);
    }
}
