/*
 * Starts a LookupTask keyed by the user agent string and reports its reply to the callback. No
 * operation id is set, so the callback is given -1 as the operation id on both outcomes.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.tasks.LookupTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class DownloadUpdateHandler extends OperationHandler {
    @Override
    public void onResponse(ScopedValue<BaseResponse> response) {
        if (response != null && response.getIds() != null) {
            // Success is marked by code 0 in the id set, which is removed before forwarding.
            boolean succeeded = response.getIds().remove(0);

            if (succeeded) {
                if (enabled) {
                    callback.onItemSelected(new TransactionContext(-1, response.getIds(),
                            succeeded, response.getLabel()));
                }
            } else if (enabled) {
                // A failed reply is reported with code 1, not -1, and with an empty label when the
                // reply carries none.
                callback.onItemSelected(new TransactionContext(-1,
                        new LinkedHashSet<>(Arrays.asList(1)), false,
                        response.getLabel() != null ? response.getLabel() : ""));
            }
        }
    }

    public void requestDownloadUpdate(ChoiceCallback callback, Context context,
                                      String userAgent, int version, String fileName) {
        this.callback = callback;
        this.context = context;

        new LookupTask(this).execute(userAgent);
    }
}
