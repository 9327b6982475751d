package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.DefaultResponse;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.CouponListResponse;
import wit.sire.mSeller.core.EntryCache;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

/**
 * 
 * This class is the business logic controller used to retrieve a list of agent
 * entry points. All the decision making is done here and the request itself
 * is sent by MessageTask.
 * 
 */

public class GetSellersListHandler extends OperationHandler {

	/**
	 * This method is called when the reply to the request arrives. The
	 * ScopedValue result wrapper is unpacked and the outcome is reported to the
	 * callback.
	 */
	@Override
	public void onResponse(ScopedValue<BaseResponse> result) {
		// Only the code set is checked here, so a success reply must also carry a
		// CouponListResponse value.
		if (result != null && result.getIds() != null) {
			// Removing 0 both tests for success and keeps it out of the codes passed on.
			boolean partial = result.getIds().remove(0);
			if (partial) {

				CouponListResponse elem = (CouponListResponse) result.getValue();
				EntryCache gen = EntryCache.getInstance();
				gen.load(elem.getCoupons());
				// The load time is stamped only after the coupons are in the cache.
				gen.setLastLoad(System.currentTimeMillis());
				if (enabled)
					callback.onItemSelected(new TransactionContext(operationId, result.getIds(), partial, result.getLabel()));
			} else {
				if (enabled)
					callback.onItemSelected(new TransactionContext(operationId, new LinkedHashSet<Integer>(Arrays.asList(-1)), partial,
							result.getLabel()));
			}
		} else {
			if (enabled)
				callback.onItemSelected(new TransactionContext(operationId, new LinkedHashSet<Integer>(Arrays.asList(-1)), false,
						result != null ? result.getLabel() : null));
		}
	}

	public void requestSellersList(ChoiceCallback callback, Context context) {
		operationId = 20;
		this.callback = callback;
		this.context = context;

		// A fresh cache is answered at once with success, no codes and an empty label, and no
		// request is sent.
		if(EntryCache.getInstance().isFresh())
			this.callback.onItemSelected(new TransactionContext(operationId, new HashSet<Integer>(), true, ""));
		else
		{
			DefaultResponse request = new DefaultResponse(operationId);
			new MessageTask(this).execute(request);
		}
	}
}
