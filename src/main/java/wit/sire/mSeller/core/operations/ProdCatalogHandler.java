package wit.sire.mSeller.core.operations;

import android.content.Context;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import app.operation.model.SerialNumberItem;
import wit.sire.mSeller.common.model.ProductCatalog;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.CategoryMapResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

/**
 * 
 * This class is the business logic controller used to retrieve the product
 * catalog. All the decision making is done here and the request itself is
 * sent by MessageTask.
 * 
 * The catalog may be retrieved right during the login routine or on demand.
 */
public class ProdCatalogHandler extends OperationHandler {

	private NotificationsListHandler notificationsHandler;
	private boolean wantsRefData = false;
	private boolean wantsProfiles = false;
	private boolean wantsNotifications = false;
	private boolean wantsPaymentNotices = false;

	/**
	 * This method is called when the reply to the request arrives. The
	 * ScopedValue result wrapper is unpacked and the outcome is reported to the
	 * callback.
	 */
	@Override
	public void onResponse(ScopedValue<BaseResponse> result) {

		if (result != null && result.getIds() != null) {
			boolean partial = result.getIds().remove(0);
			// Each flag copies the codes into a new ordered set and adds its code. The codes are
			// 25 for refdata, 24 for profiles, 1014 for notifications and 1013 for payment
			// notices, in that order after the reply's own codes.
			if (wantsRefData) {
				Set<Integer> ids = new LinkedHashSet<Integer>();
				ids.addAll(result.getIds());
				ids.add(25);
				result.setIds(ids);
			}
			if (wantsProfiles) {
				Set<Integer> ids = new LinkedHashSet<Integer>();
				ids.addAll(result.getIds());
				ids.add(24);
				result.setIds(ids);
			}
			if (wantsNotifications) {
				Set<Integer> ids = new LinkedHashSet<Integer>();
				ids.addAll(result.getIds());
				ids.add(1014);
				result.setIds(ids);
			}
			if (wantsPaymentNotices) {
				Set<Integer> ids = new LinkedHashSet<Integer>();
				ids.addAll(result.getIds());
				ids.add(1013);
				result.setIds(ids);
			}

			// diff stays empty on failure, so no payload is attached then.
			String diff = "";
			if (partial) {
				ProductCatalog elem = new ProductCatalog();
				elem.setCatalogId(((CategoryMapResponse)result.getValue()).getVersion());
				elem.setRefillProducts(((CategoryMapResponse)result.getValue()).getCategories());
				elem.setVoucherProducts(((CategoryMapResponse)result.getValue()).getSubCategories());
				diff = GenericMSellerApp.getInstance().updateCatalog(elem);

				// The notifications load takes over the callback unless code 25 or 24 was added
				// above; that handler adds only 1014 and 1013 to its own reply.
				if (wantsNotifications && !wantsRefData && !wantsProfiles) {
					notificationsHandler = new NotificationsListHandler();
					notificationsHandler.requestWithFlags(callback, 6, wantsNotifications, wantsPaymentNotices);
					return;
				}
			}

			if (enabled) {
				TransactionContext trContext = new TransactionContext(operationId, result.getIds(), partial, result.getLabel());
				// Code 998 and the difference text are attached only when there is a difference
				// and showing it is turned on.
				if (!diff.isEmpty()) {
					if (GenericMSellerApp.getInstance().isCatalogDifferenceShown()) {
						trContext.setPayload(diff);
						trContext.getAllowedIds().add(998);
					}
				}
				callback.onItemSelected(trContext);
			}
		} else {
			if (enabled)
				callback.onItemSelected(new TransactionContext(operationId, new LinkedHashSet<Integer>(Arrays.asList(-1)), false,
						result != null ? result.getLabel() : null));
		}
	}

	public void requestProdCatalog(ChoiceCallback callback, Context context, boolean wantsNotifications, boolean wantsPaymentNotices,
			boolean wantsRefData, boolean wantsProfiles) {
		operationId = 27;
		this.callback = callback;
		this.context = context;
		this.wantsRefData = wantsRefData;
		this.wantsProfiles = wantsProfiles;
		this.wantsNotifications = wantsNotifications;
		this.wantsPaymentNotices = wantsPaymentNotices;

		GenericMSellerApp ca = GenericMSellerApp.getInstance();
		// The stored catalog version is sent with the request.
		SerialNumberItem request = new SerialNumberItem(operationId, ca.getCatalog().getCatalogId());
		new MessageTask(this).execute(request);

	}
}
