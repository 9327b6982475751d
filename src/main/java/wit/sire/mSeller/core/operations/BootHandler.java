/*
 * Performs the boot exchange (operation 1): it sends the locally stored reference-data sequence,
 * or 0 when no reference data is loaded, and on success applies the SessionResponse to app-wide
 * state. A successful reply drives several GenericMSellerApp updates in turn: the next sequence
 * number, the offset between server and device clocks, a status slot, the agent's names and phone,
 * and a clock sync. The callback, when enabled, then receives the outcome, or code -1 if there was
 * no reply or id set.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.NamedCount;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.RefDataConfig;
import wit.sire.mSeller.common.model.ReportEntry;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.SessionResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class BootHandler extends OperationHandler {

    @Override
    public void onResponse(ScopedValue<BaseResponse> response) {
        if (response != null && response.getIds() != null) {
            boolean succeeded = response.getIds().remove(0);

            if (succeeded) {
                // Only a positive session id moves the sequence, and the value passed is one past
                // it, so session id 41 gives 42.
                if (((SessionResponse) response.getValue()).getSessionId() > 0) {
                    GenericMSellerApp.getInstance().updateSequence(1+((SessionResponse) response.getValue()).getSessionId());
                }

                // The reply's owner id serves as a server clock reading here and in
                // syncServerTime; the offset is that value minus device time, so server 1,000,500
                // and device 1,000,000 give +500.
                GenericMSellerApp.getInstance().setServerTimeOffset(-1 * (System.currentTimeMillis() -  response.getOwnerId()));
                GenericMSellerApp.getInstance().setStatus(((SessionResponse) response.getValue()).getSlot());
                GenericMSellerApp.getInstance().saveAgentInfo(
                        ((SessionResponse) response.getValue()).getLastName(),
                        ((SessionResponse) response.getValue()).getFirstName(),
                        ((SessionResponse) response.getValue()).getPhone());
                GenericMSellerApp.getInstance().syncServerTime(response.getOwnerId());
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

    public void requestBoot(ChoiceCallback callback, Context context) {
        operationId = 1;
        this.callback = callback;
        this.context = context;

        RefDataConfig r = GenericMSellerApp.getInstance().getRefData();

        // A null RefDataConfig means no prior reference data, so the request carries sequence 0.
        ReportEntry m = new NamedCount(operationId, "0", r != null ? r.getSequence().longValue() : 0L);

        new MessageTask(this).execute(m);
    }
}
