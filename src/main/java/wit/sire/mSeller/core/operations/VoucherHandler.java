/*
 * Sends a voucher request (operation 12) with an entity, a reference number and a local id, and
 * hands the result to the ChoiceCallback. Whenever the response has an id set, the whole response
 * is attached as the payload.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.SubscriptionEntry;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class VoucherHandler extends OperationHandler
{
	public VoucherHandler()
	{
	}

	@Override
	public void onResponse(ScopedValue<BaseResponse> response)
	{
		TransactionContext reference;

		if (response != null && response.getIds() != null)
		{
			boolean wasSuccessful = response.getIds().remove(0);
			if (enabled)
			{
				reference = new TransactionContext(operationId, response.getIds(), wasSuccessful, response.getLabel());
				// The payload is attached whether or not code 0 was present, so failed replies
				// also carry the response.
				reference.setPayload(response);
	        	callback.onItemSelected(reference);
			}
			else
			{
				return;
			}
		}
		else
		{
			if (enabled)
			{
				LinkedHashSet<Integer> errors = new LinkedHashSet<Integer>(Arrays.asList(-1));
				reference = new TransactionContext(operationId, errors, false, response != null ? response.getLabel() : null);

				callback.onItemSelected(reference);
			}
			else
			{
				return;
			}
		}
	}

	public void execute(ChoiceCallback callback, Context context, String entity, Integer reference, Long localId)
	{
    	operationId = 12;
    	this.callback = callback;
    	this.context = context;

        // reference is unboxed for the widening cast, so a null reference throws
        // NullPointerException before any request is sent.
        SubscriptionEntry request = new SubscriptionEntry(operationId, entity, (long) reference, localId);

        MessageTask task = new MessageTask(this);
        task.execute(request);
	}
}
