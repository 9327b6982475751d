package wit.sire.mSeller.core.operations;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import app.operation.model.CountedItem;
import app.operation.model.TariffQuantity;
import wit.sire.mSeller.common.model.LinkRecord;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.OrderListResponse;
import wit.sire.mSeller.core.ModelCache;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

/**
 * 
 * This class is the business logic controller used to retrieve a list of
 * notifications. All the decision making is done here and the request itself
 * is sent by MessageTask.
 * 
 */

public class NotificationsListHandler extends OperationHandler {

	private LoadMode loadMode; // Loading mode is specified by this argument.
	private Long firstId;
	private Long lastId;
	private List<LinkRecord> notifications;
	private boolean withPaymentNotice = false;
	private boolean withProfileNotice = false;

	/**
	 * Requests the first cached pair with a page size of 7. The cache must return a non-empty
	 * LinkedList, or the cast or getFirst throws.
	 */
	private void loadNotifications()
	{
		notifications = ModelCache.getInstance().getPairModels();
		LinkRecord elem = ((LinkedList<LinkRecord>) notifications).getFirst();

		firstId = elem.getSourceId();
		lastId = elem.getTargetId();

		fetchNotifications(callback, 1, ModelCache.getInstance().getQueryId(), firstId, lastId, true, 7);
	}

	/**
	 * This method is called when the reply to the request arrives. The
	 * ScopedValue result wrapper is unpacked against the load mode and the
	 * outcome is reported to the callback.
	 */
	@Override
	public void onResponse(ScopedValue<BaseResponse> result) {


		// A null reply or a null code set is reported as -1 when the handler is enabled.
		if(result == null || result.getValue() == null || result.getIds() == null)
		{
			if(enabled)
				callback.onItemSelected(new TransactionContext(operationId, new LinkedHashSet<Integer>(Arrays.asList(-1)), false, result != null ? result.getLabel() : null));
			return;
		}

		// Removing 0 both tests for success and hides it from the callback.
		boolean partial = result.getIds().remove(0);
		if (partial) {
			
			// loadMode must have been set by a request method; a null mode throws here.
			switch (loadMode) {
			case FULL_LIST:
			case LIST_PARTITION:

				// The size is never negative, so every success reply is stamped and applied,
				// including empty ones.
				if(((OrderListResponse)result.getValue()).getItems().size() >= 0)
				{
					((OrderListResponse)result.getValue()).setStartTime(firstId);
					((OrderListResponse)result.getValue()).setEndTime(lastId);
					Set<Integer> ids = result.getIds();
					// Code 1014 goes with the payment notice and 1013 with the profile notice,
					// matching the codes LoginHandler adds.
					if (withPaymentNotice)
						ids.add(1014);
					if (withProfileNotice)
						ids.add(1013);
					// The cache gets true only for a full-list load.
					ModelCache.getInstance().applyResponse(((OrderListResponse)result.getValue()), loadMode == LoadMode.FULL_LIST);
				}
				TransactionContext trCallback = new TransactionContext(operationId, result.getIds(), true, result.getLabel());

				if(enabled)
					callback.onItemSelected(trCallback);

				break;
			case LOAD_ALL_INDEXES:
				((OrderListResponse)result.getValue()).setStartTime(firstId);
				((OrderListResponse)result.getValue()).setEndTime(lastId);
				ModelCache.getInstance().applyResponse(((OrderListResponse)result.getValue()), false);
				Set<Integer> ids = result.getIds();
				if (withPaymentNotice)
					ids.add(1014);
				if (withProfileNotice)
					ids.add(1013);
				
				// A reply labelled differently from the cache's query id ends the chain, and code
				// 1012 is added.
				if(!((OrderListResponse)result.getValue()).getLabel().equalsIgnoreCase(ModelCache.getInstance().getQueryId()))
				{
					ids.add(1012);
					TransactionContext trRet = new TransactionContext(operationId, ids, true, result.getLabel());
					if(enabled) 
						callback.onItemSelected(trRet);
					break;
				}
				else
				{
					// The chain also ends once the cache holds no pairs.
					if(ModelCache.getInstance().getPairModels().size() == 0)
					{
						if(enabled) 
							callback.onItemSelected(new TransactionContext(operationId, result.getIds(), true, result.getLabel()));
						break;
					}
				}

				// The same first cached pair is requested again, so the chain ends only on a label
				// mismatch or an empty cache.
				loadNotifications();
				
				break;
			}
			
		} else {
			// partial is always false here, so failure keeps the reply's own codes instead of -1.
			if(enabled) 
				callback.onItemSelected(new TransactionContext(operationId, result.getIds(), partial, result.getLabel()));
		}
	}

	public void requestLoadAll(ChoiceCallback callback)
	{
		loadMode = LoadMode.LOAD_ALL_INDEXES;
		this.callback = callback;
		
		loadNotifications();
	}

	public void requestFullList(ChoiceCallback callback, int recsPerPage)
	{
		fetchNotifications(callback, 1, ModelCache.getInstance().getQueryId(), -1L, -1L, false, recsPerPage);
		loadMode = LoadMode.FULL_LIST;
	}
	
	/**
	 * Operation 59 is sent through a NotificationsListCallback. operationId and loadMode are left
	 * unchanged.
	 */
	public void requestNotificationState(ChoiceCallback callback, int state, long notificationId)
	{
		this.callback = callback;

		TariffQuantity req = new TariffQuantity(59, state, notificationId);
		NotificationsListCallback list = new NotificationsListCallback(this);
		new MessageTask(list).execute(req);
	}
	
	private enum LoadMode {
		FULL_LIST, // The whole list in one request.
		LIST_PARTITION, // A single requested range.
		LOAD_ALL_INDEXES // Every cached range, one request after the other.
	}

	/**
	 *
	 * Requests the notifications of the given range.
	 * 
	 */

	public void fetchNotifications(ChoiceCallback callback, int servInstId, String respId, Long parId, Long child, boolean selectOne, int recsPerPage)
	{
		operationId = 58;
		this.callback = callback;
		// The range is stored so the reply can be stamped with the bounds that were requested.
		this.firstId = parId;
		this.lastId = child;

		CountedItem request = new CountedItem(operationId, servInstId, respId, parId, child, selectOne, recsPerPage);
		new MessageTask(this).execute(request);
	}
	
	/**
	 * Requests the full list and adds the requested notice codes to the reply.
	 */
	public void requestWithFlags(ChoiceCallback callback, int recsPerPage, boolean withPaymentNotice, boolean withProfileNotice) {
		// The flags stay on the instance and are applied to every later reply handled here.
		this.withPaymentNotice = withPaymentNotice;
		this.withProfileNotice = withProfileNotice;

		fetchNotifications(callback, 1, ModelCache.getInstance().getQueryId(), -1L, -1L, false, recsPerPage);
		loadMode = LoadMode.FULL_LIST;
	}
}
