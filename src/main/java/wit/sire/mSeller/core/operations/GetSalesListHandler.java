/*
 * Requests a list (operation 41) carrying a caller-supplied order string, defaulting to "*" when
 * none is given, and keeps a successful result for later reading. onResponse copies the
 * AddressListResponse addresses into a fresh list held in sales before notifying the callback, so
 * the callback can read it through getSales. A failed or missing reply leaves sales as it was from
 * any earlier request.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.CommentItem;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import wit.sire.mSeller.common.model.ReportEntry;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.Transaction;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.AddressListResponse;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class GetSalesListHandler extends OperationHandler {
    /**
     * Null until the first successful reply, then replaced, not appended to, on each later
     * success.
     */
    private List<Transaction> sales;

    public List<Transaction> getSales() {
        return sales;
    }

    @Override
    public void onResponse(ScopedValue<BaseResponse> response) {
        if (response != null && response.getIds() != null) {
            // Code 0 in the id set marks success and is removed before the codes are forwarded.
            boolean succeeded = response.getIds().remove(0);

            if (succeeded) {
                // A new list is created even when the reply has no addresses, so a success leaves
                // an empty list rather than null.
                sales = new LinkedList<>();
                if (((AddressListResponse) response.getValue()).getAddresses() != null) {
                    sales.addAll(((AddressListResponse) response.getValue()).getAddresses());
                }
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

    public void requestSalesList(ChoiceCallback callback, Context context, String order) {
        operationId = 41;
        this.callback = callback;
        this.context = context;

        // A null or empty order becomes "*", so "" sends "*" while "date" is sent as is.
        ReportEntry m = new CommentItem(operationId, (order != null && !order.isEmpty()) ? order : "*");

        new MessageTask(this).execute(m);
    }
}
