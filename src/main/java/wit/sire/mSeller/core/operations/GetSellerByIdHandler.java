package wit.sire.mSeller.core.operations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.operation.model.ChargeResult;
import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.CartListResponse;
import wit.sire.mSeller.core.ModelStore;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

/**
 * 
 * This class is the business logic controller used to retrieve details of an
 * agent entry point. All the decision making is done here and the request
 * itself is sent by MessageTask.
 * 
 */

public class GetSellerByIdHandler extends OperationHandler {

	/**
	 * This method is called when the reply to the request arrives. The
	 * ScopedValue result wrapper is unpacked and the outcome is reported to the
	 * callback.
	 */
	@Override
	public void onResponse(ScopedValue<BaseResponse> result) {

		// A null reply or a null value skips to the -1 failure branch below.
		if (result != null && result.getValue() != null) {
			// Code 0 marks success; removing it means the callback never sees it, only the
			// remaining codes.
			if (result.getIds() != null && result.getIds().remove(0)) {
				// An empty item list counts as "not found" and is reported with the single code
				// 404.
				if (((CartListResponse) result.getValue()).getItems().size() > 0) {

					// Only the first item is kept, and the store is loaded with that one-element
					// list.
					ProductDetails es = (ProductDetails) ((CartListResponse) result.getValue()).getItems().get(0);
					List<ProductDetails> elems = new ArrayList<ProductDetails>();
					elems.add(es);
					ModelStore.getInstance().loadItems(elems);

					TransactionContext tr = new TransactionContext(operationId, result.getIds(), true, result.getLabel());
					if (enabled)
						callback.onItemSelected(tr);
				} else {
					Set<Integer> ids = new LinkedHashSet<Integer>();
					ids.add(404);
					TransactionContext tr = new TransactionContext(operationId, ids, false, result.getLabel());
					if (enabled)
						callback.onItemSelected(tr);
				}
			} else {
				// A reply without code 0 has its codes replaced by -1.
				if (enabled)
					callback.onItemSelected(new TransactionContext(operationId, new LinkedHashSet<Integer>(Arrays.asList(-1)), false,
							result.getLabel()));
			}
		} else {
			if (enabled) 
				callback.onItemSelected(new TransactionContext(operationId, new LinkedHashSet<Integer>(Arrays.asList(-1)), false, result != null ? result.getLabel() : null));
		}

	}

	public void requestSeller(ChoiceCallback callback, Long entCode) {

		operationId = 56;
		this.callback = callback;
		// entCode fills both bounds, so the range is that single seller.
		ChargeResult request = new ChargeResult(operationId, 0, "-1", entCode, entCode, true);
		new MessageTask(this).execute(request);

	}
}
