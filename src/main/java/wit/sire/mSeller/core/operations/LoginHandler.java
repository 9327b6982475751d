/*
 * Logs a user in and then starts any follow-up loads the login reply asks for. requestLogin stores
 * the credentials, callback and context, then sends them with the stored refdata sequence, catalog
 * id and metadata version. The reply sets the current user and may hand the callback to one new
 * secondary handler: refdata, profiles, product catalog or notifications. Flags are passed along
 * so that handler can continue the chain. Otherwise the status codes go straight to the callback.
 * requestLogin must run before onResponse, because the reply handling reads the fields it sets.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.LimitedBatch;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import wit.sire.mSeller.common.model.ProductAvailability;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.PaymentResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

/**
 * 
 * This class mediates the login process between the device and the server.
 * 
 */
public class LoginHandler extends OperationHandler {

	/**
	 * Kept from requestLogin so onResponse can store them as the current user.
	 */
	private String msisdn;
	private String password;
	private String deviceId;
	/**
	 * These flags are set only to true, never reset, so a reused handler keeps earlier values.
	 */
	private boolean hasProdCatalog = false;
	private boolean hasRefData = false;
	private boolean hasProfiles = false;
	private boolean hasNotifications = false;
	private boolean hasPaymentFlag = false;

	// Handler instances for secondary requests can be instantiated from this object.
	private ProfilesHandler profilesHandler;
	private RefDataHandler refDataHandler;
	private ProdCatalogHandler prodCatalogHandler;
	private NotificationsListHandler notificationsHandler;

	/**
	 * The enabled flag is forwarded to the secondary handlers also.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		// Secondary handlers stay null until a reply starts one.
		if(profilesHandler != null)
			profilesHandler.setEnabled(enabled);
		if(refDataHandler != null)
			refDataHandler.setEnabled(enabled);
		if(prodCatalogHandler != null)
			prodCatalogHandler.setEnabled(enabled);
		if(notificationsHandler != null)
			notificationsHandler.setEnabled(enabled);
	}

	/**
	 * Handles the login reply. Depending on the returned status codes one
	 * follow-up request is started: the refdata request, else the profiles,
	 * else the product catalog, else the notifications load operation.
	 */
	@Override
	public void onResponse(ScopedValue<BaseResponse> result) {
		if (result != null && result.getIds() != null) {
			// Removing 0 both tests for success and hides that code from the callback.
			boolean partial = result.getIds().remove(0);
			BaseResponse bs = result.getValue();
			if(bs instanceof PaymentResponse)
			{
				PaymentResponse pr = (PaymentResponse)bs;
				if(pr.getActive())
				{
					// Codes 1013 and 1014 reach the callback even when no follow-up request
					// starts.
					result.getIds().add(1013);
					hasPaymentFlag = true;
				}
				if(pr.getEnabled())
				{
					result.getIds().add(1014);
					hasNotifications = true;
				}
			}
			// Codes outside the listed set decide the path; for example ids {8, 1014} without 0
			// leave {1014}, so the reply goes to the callback.
			Set<Integer> nonDiscardedResponses = new LinkedHashSet<Integer>();
			nonDiscardedResponses.addAll(result.getIds());
			nonDiscardedResponses.removeAll(Arrays.asList(new Integer[] { 8, 10, 11, 12, 24, 25, 28 }));

			// Code 9 stores the entered device id with placeholder values and starts no follow-up.
			if (result.getIds().contains(9)) {
				GenericMSellerApp.getInstance().setCurrentUser(msisdn, password, deviceId, null, "-1", -1d);
			} else if (partial || nonDiscardedResponses.size() == 0) {

				// This branch assumes the reply is a PaymentResponse.
				PaymentResponse elem = (PaymentResponse)result.getValue();
				GenericMSellerApp.getInstance().setCurrentUser(this.msisdn, password, elem.getDescription(), elem.getLabel(), elem.getCode().toString(), elem.getAmount());

				// For example ids {11, 28} give catalog true, refdata false and profiles true, so
				// the profiles handler starts and is told to load the catalog next.
				hasProdCatalog = result.getIds().contains(11) || result.getIds().contains(12);
				hasRefData = result.getIds().contains(8) || result.getIds().contains(12);
				hasProfiles = result.getIds().contains(28);

				// Each branch returns because the started handler reports to the callback instead.
				if (hasRefData) {
					refDataHandler = new RefDataHandler();
					refDataHandler.startRefDataRequest(callback, context, hasProfiles, hasProdCatalog, hasNotifications, hasPaymentFlag, result.getIds().contains(25), result.getIds().contains(24));
					return;
				} else if (hasProfiles) {

					profilesHandler = new ProfilesHandler();
					profilesHandler.startProfilesRequest(callback, context, hasProdCatalog, hasNotifications, hasPaymentFlag, result.getIds().contains(25), result.getIds().contains(24), null, null, null, null, null, null, null);

					return;
				} else if (hasProdCatalog) {
					prodCatalogHandler = new ProdCatalogHandler();
					prodCatalogHandler.requestProdCatalog(callback, context, hasNotifications, hasPaymentFlag, result.getIds().contains(25), result.getIds().contains(24));

					return;
				} else if (hasNotifications && !result.getIds().contains(25) && !result.getIds().contains(24)) {

					notificationsHandler = new NotificationsListHandler();
					notificationsHandler.requestWithFlags(callback, 6, hasNotifications, hasPaymentFlag);
					return;
				}

			}

			// Reached on code 9, on a failed reply with codes left over, or when no follow-up is
			// flagged.
			if (enabled)
				callback.onItemSelected(new TransactionContext(operationId, result.getIds(), partial, result.getLabel()));
		} else {
			if (enabled)
				callback.onItemSelected(new TransactionContext(operationId, new LinkedHashSet<Integer>(Arrays.asList(-1)), false, result != null ? result.getLabel() : null));
		}
	}

	/**
	 * Sends a login request to the server. Part of the arguments needed for
	 * this operation are taken from the application state.
	 */
	public void requestLogin(ChoiceCallback callback, Context context, String msisdn, String password, String deviceId) {

		operationId = 2;
		this.callback = callback;
		this.context = context;
		this.msisdn = msisdn;
		this.password = password;
		this.deviceId = deviceId;
		GenericMSellerApp mcap = GenericMSellerApp.getInstance();
		ProductAvailability pa = mcap.getMetadata();
		// A version of 0 is sent when no metadata is stored.
		LimitedBatch  request = new LimitedBatch (operationId, msisdn, mcap.getRefData().getSequence(), mcap.getCatalog().getCatalogId(), pa != null ? pa.getVersion() : 0L, password);
		new MessageTask(this).execute(request);

	}
}
