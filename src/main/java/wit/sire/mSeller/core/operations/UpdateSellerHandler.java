/*
 * Sends a seller update request (operation 29) with a level, phone, mail and an immediate-request
 * flag. It keeps the long value of a successful reply as sellerId, which callers read through
 * getSellerId after being notified.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.JournalEntry;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.LongValueResponse;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class UpdateSellerHandler extends OperationHandler
{
    /**
     * Null until a successful reply arrives; a failed reply leaves the previous value in place.
     */
    private Long sellerId;

	public UpdateSellerHandler()
	{
	}

    public Long getSellerId()
    {
        return sellerId;
    }

    @Override
    public void onResponse(ScopedValue<BaseResponse> response)
	{
		TransactionContext reference;

		if (response != null && response.getIds() != null)
		{
			boolean wasSuccessful = response.getIds().remove(0);
            if (wasSuccessful)
            {
                // Stored before the enabled check, so a disabled handler still records the id; the
                // value must be a LongValueResponse or the cast throws.
                this.sellerId = ((LongValueResponse) response.getValue()).getValue();
            }

			if (enabled)
			{
				// The callback is notified after sellerId is set, so it can read the new value.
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

	public void execute(ChoiceCallback callback, Context context, Long userLevel, String mobilePhone, String mail, int immediateRequest)
	{
		operationId = 29;
		this.callback = callback;
		this.context = context;

		JournalEntry request = new JournalEntry(operationId, userLevel, mobilePhone, mail, immediateRequest);

		MessageTask task = new MessageTask(this);
		task.execute(request);
	}
}
