package wit.sire.mSeller.core.operations;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import app.operation.model.ChargeRequest;
import wit.sire.mSeller.common.model.LinkedRecord;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.ItemListResponse;
import wit.sire.mSeller.core.AgentCache;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

/**
 * 
 * This class is the business logic controller used to retrieve a list of
 * agent entry points. All the decision making is done here and the request
 * itself is sent by MessageTask.
 * 
 */

public class GetSubAgentListHandler extends OperationHandler {

	private LoadMode loadMode; // Loading mode is specified by this argument.
	private Long firstId;
	private Long lastId;
	private List<LinkedRecord> agents;

	/**
	 * Requests the range of the first cached record. The records must be a non-empty LinkedList,
	 * or the cast or getFirst throws.
	 */
	private void loadAgents()
	{
		agents = AgentCache.getInstance().getRecords();
		LinkedRecord elem = ((LinkedList<LinkedRecord>) agents).getFirst();

		firstId = elem.getOriginalId();
		lastId = elem.getParentId();

		fetchSubAgents(callback, 1, AgentCache.getInstance().getResponseType(), firstId, lastId, true);
	}

	/**
	 * This method is called when the reply to the request arrives. The
	 * ScopedValue result wrapper is unpacked against the load mode and the
	 * outcome is reported to the callback.
	 */
	@Override
	public void onResponse(ScopedValue<BaseResponse> result) {


		// A null reply is reported as -1 when the handler is enabled.
		if(result == null || result.getValue() == null)
		{
			if(enabled)
				callback.onItemSelected(new TransactionContext(operationId, new LinkedHashSet<Integer>(Arrays.asList(-1)), false, result != null ? result.getLabel() : null));
			return;
		}

		// Success is tested with contains, so code 0 stays in the codes given to the callback.
		if (result.getIds().contains(0)) {
			
			// loadMode must have been set by one of the request methods; a null mode throws here.
			switch (loadMode) {
			case FULL_LIST:
			case LIST_PARTATION:

				// Only non-empty replies are stamped with the requested range and applied to the
				// cache.
				if(((ItemListResponse)result.getValue()).getItems().size() > 0)
				{
					((ItemListResponse)result.getValue()).setStartTime(firstId);
					((ItemListResponse)result.getValue()).setEndTime(lastId);
					AgentCache.getInstance().applyResponse(((ItemListResponse)result.getValue()));
				}

				if(enabled) 
					callback.onItemSelected(new TransactionContext(operationId, result.getIds(), true, result.getLabel()));
				break;
			case LOAD_ALL_INDEXES:
				((ItemListResponse)result.getValue()).setStartTime(firstId);
				((ItemListResponse)result.getValue()).setEndTime(lastId);
				AgentCache.getInstance().applyResponse(((ItemListResponse)result.getValue()));

				// A reply labelled differently from the cache's response type ends the chain, and
				// code 1012 is added.
				if(!((ItemListResponse)result.getValue()).getLabel().equalsIgnoreCase(AgentCache.getInstance().getResponseType()))
				{
					Set<Integer> ids = result.getIds();
					ids.add(1012);
					TransactionContext trRet = new TransactionContext(operationId, ids, true, result.getLabel());
					if(enabled) 
						callback.onItemSelected(trRet);
					break;
				}
				else
				{
					// The chain also ends once the cache holds no records.
					if(AgentCache.getInstance().getRecords().size() == 0)
					{
						if(enabled) 
							callback.onItemSelected(new TransactionContext(operationId, result.getIds(), true, result.getLabel()));
						break;
					}
				}

				// Each pass requests the first cached range again. The chain ends only on a label
				// mismatch or an empty cache.
				loadAgents();

				break;
			}
		} else {
			if(enabled) 
				callback.onItemSelected(new TransactionContext(operationId, result.getIds(), true, result.getLabel()));
		}
	}

	public void requestLoadAll(ChoiceCallback callback)
	{
		loadMode = LoadMode.LOAD_ALL_INDEXES;
		this.callback = callback;

		loadAgents();
	}

	public void fetchSubAgents(ChoiceCallback callback, int serviceId, String respType, Long parId, Long child, boolean partial)
	{
		operationId = 53;
		this.callback = callback;
		// The range is stored so the reply can be stamped with the bounds that were requested.
		this.firstId = parId;
		this.lastId = child;

		ChargeRequest request = new ChargeRequest(operationId, serviceId, respType, parId, child, partial);
		new MessageTask(this).execute(request);
	}

	private enum LoadMode {
		FULL_LIST, // The whole list in one request.
		LIST_PARTATION, // A single requested range.
		LOAD_ALL_INDEXES // Every cached range, one request after the other.
	}
	/**
	 *
	 * Requests the sub-agents of the given range.
	 * 
	 */
	public void fetchPartition(ChoiceCallback callback, String respType, Long parId, Long child)
	{
		fetchSubAgents(callback, 1, respType, parId, child, true);
		loadMode = LoadMode.LIST_PARTATION;
	}

	public void fetchFullList(ChoiceCallback callback)
	{
		// Bounds of -1 with partial false ask for the whole list.
		fetchSubAgents(callback, 1, AgentCache.getInstance().getResponseType(), -1L, -1L, false);
		loadMode = LoadMode.FULL_LIST;
	}
}
