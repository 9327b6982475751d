/*
 * Sends an operation 54 request pairing a user level with a sub-agent id and reports the result to
 * the ChoiceCallback. The result is a success when the response ids contained code 0, and a
 * failure with code -1 when the response or its ids are missing. Nothing is reported while the
 * handler is disabled.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.TransferPair;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class SubAgentTransferPlafondHandler extends OperationHandler
{
	public SubAgentTransferPlafondHandler()
	{
	}

	@Override
	public void onResponse(ScopedValue<BaseResponse> response)
	{
		TransactionContext reference;

		if (response != null && response.getIds() != null)
		{
			// Code 0 is taken out of the id set before the enabled check, so this happens even
			// when the result is dropped.
			boolean wasSuccessful = response.getIds().remove(0);
			if (enabled)
			{
        		reference = new TransactionContext(operationId, response.getIds(), wasSuccessful, response.getLabel());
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

	public void execute(ChoiceCallback callback, Context context, Long userLevel, Long subAgentId)
	{
		operationId = 54;
		this.callback = callback;
		this.context = context;

		TransferPair request = new TransferPair(operationId, userLevel, subAgentId);

		MessageTask task = new MessageTask(this);
		task.execute(request);
	}
}
