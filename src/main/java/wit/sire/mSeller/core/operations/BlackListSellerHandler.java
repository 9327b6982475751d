/*
 * Asks the server (operation 47) to set or clear a seller's blacklist flag and mirrors a
 * successful change in the local ModelStore. requestBlacklistChange records the seller id in
 * entityId before sending, because onResponse needs it to find the cached product. On success that
 * product's enabled flag is inverted and written back, rather than set from isBlackList. Only a
 * success passes the server's remaining codes to the callback; every failure reports code -1.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.FlaggedRecord;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.common.model.ReportEntry;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.ModelStore;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class BlackListSellerHandler extends OperationHandler {
    /**
     * Seller id of the latest request, kept so onResponse can look up the cached product.
     */
    private Long entityId;

    @Override
    public void onResponse(ScopedValue<BaseResponse> response) {
        if (response != null && response.getIds() != null) {
            // Tests for and removes the success code 0 from the id set.
            boolean succeeded = response.getIds().remove(0);

            if (succeeded) {
                ProductDetails product = ModelStore.getInstance().getItem(entityId.longValue());
                // Toggles rather than assigns: a cached enabled product becomes disabled and a
                // disabled one enabled.
                product.setEnabled(!product.isEnabled());
                ModelStore.getInstance().putItem(product);

                if (enabled) {
                    callback.onItemSelected(new TransactionContext(operationId, response.getIds(),
                            succeeded, response.getLabel()));
                }
                // Returning here keeps the failure report below from also firing.
                return;
            }

            // A reply without code 0 is reported as -1, dropping the server's other codes.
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

    public void requestBlacklistChange(ChoiceCallback callback, Context context, Long sellerId, boolean isBlackList) {
        operationId = 47;
        this.callback = callback;
        this.context = context;
        this.entityId = sellerId;

        ReportEntry m = new FlaggedRecord(operationId, sellerId, isBlackList);

        new MessageTask(this).execute(m);
    }
}
