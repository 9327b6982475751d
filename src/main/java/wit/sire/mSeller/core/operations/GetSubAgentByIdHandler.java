package wit.sire.mSeller.core.operations;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import app.operation.model.ChargeRequest;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.ItemListResponse;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

/**
 * 
 * This class is the business logic controller used to retrieve details of a
 * agent entry point. All the decision making is done here and the request
 * itself is sent by MessageTask.
 * 
 */

public class GetSubAgentByIdHandler extends OperationHandler {

	/**
	 * This method is called when the reply to the request arrives. The
	 * ScopedValue result wrapper is unpacked and the outcome is reported to the
	 * callback.
	 */
	@Override
	public void onResponse(ScopedValue<BaseResponse> result) {

		// A null reply or a null code set is reported as -1, with a null label when the reply
		// itself is null.
		if(result != null && result.getIds() != null)
		{
			// Removing 0 both tests for success and keeps it out of the codes passed on.
			boolean partial = result.getIds().remove(0);
			if (partial) {

				if (((ItemListResponse)result.getValue()).getItems().size() > 0) {

					// The first item is passed on as the payload; the rest of the list is dropped.
					Object elem = ((ItemListResponse)result.getValue()).getItems().get(0);
					if (enabled)
					{
						TransactionContext tr = new TransactionContext(operationId, result.getIds(), true, result.getLabel());
						tr.setPayload(elem);
						callback.onItemSelected(tr);
					}
				} else {
					// An empty item list is reported as code 404 with a null payload.
					Set<Integer> ids = new LinkedHashSet<Integer>();
					ids.add(404);
					TransactionContext tr = new TransactionContext(operationId, ids, false, result.getLabel());
					tr.setPayload(null);
					if (enabled)
						callback.onItemSelected(tr);
				}
			} else {
				if (enabled)
					callback.onItemSelected(new TransactionContext(operationId, new LinkedHashSet<Integer>(Arrays.asList(-1)), false, result.getLabel()));
			}
		}
		else
		{
			if (enabled)
				callback.onItemSelected(new TransactionContext(operationId, new LinkedHashSet<Integer>(Arrays.asList(-1)), false, result != null ? result.getLabel() : null));
		}
	}

	public void requestSubAgent(ChoiceCallback callback, Long entCode) {

		operationId = 53;
		this.callback = callback;
		// entCode fills both bounds, so the range is that single sub-agent.
		ChargeRequest request = new ChargeRequest(operationId, 0, "-1", entCode, entCode, true);
		new MessageTask(this).execute(request);
	}
}
