/*
 * Sends one profiles request and turns its reply into a TransactionContext for the ChoiceCallback,
 * or passes the flow on to a product catalog or notifications list request. startProfilesRequest
 * stores the callback, the context and five flags in fields, then starts a MessageTask with this
 * handler. onResponse later reads those fields, so the start call must come first. On success the
 * reply's ids gain one extra id per enabled flag, and the product availability is saved on the
 * application object. Any handler created in the chain is kept in a field so that setEnabled can
 * reach it.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.NullResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import wit.sire.mSeller.common.model.ProductAvailability;
import wit.sire.mSeller.common.model.ReportEntry;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.MappedIdsResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class ProfilesHandler extends OperationHandler {

    /**
     * These flags are copied from startProfilesRequest. Each one decides an id appended to the
     * reported ids and which follow-up request, if any, runs.
     */
    private boolean prodCatalogEnabled = false;
    private ProdCatalogHandler prodCatalogHandler;
    private boolean refDataEnabled = false;
    private RefDataHandler refDataHandler;
    private boolean includeRoleFlag = false;
    private boolean notificationsEnabled = false;
    private NotificationsListHandler notificationsListHandler;
    private boolean includeAlertFlag = false;

    public ProfilesHandler() {
        super();
    }

    public void startProfilesRequest(ChoiceCallback callback, Context context, boolean prodCatalogEnabled, boolean notificationsEnabled, boolean includeAlertFlag, boolean refDataEnabled, boolean includeRoleFlag, Integer storeOwner, String dateFrom, String dateTo, Integer syncRequested, Integer shortTime, String isTaxTrue, String isTaxFalse) {
        // Operation id 40 goes into the request and into every TransactionContext this handler
        // reports.
        this.operationId = 40;
        this.callback = callback;
        this.context = context;
        this.prodCatalogEnabled = prodCatalogEnabled;
        this.refDataEnabled = refDataEnabled;
        this.includeRoleFlag = includeRoleFlag;
        this.notificationsEnabled = notificationsEnabled;
        this.includeAlertFlag = includeAlertFlag;

        // The owner, date, sync and tax arguments only travel in the request; nothing else in this
        // class reads them.
        ReportEntry o = new NullResult(this.operationId, storeOwner, dateFrom, dateTo, syncRequested, shortTime, isTaxTrue, isTaxFalse);
        new MessageTask(this).execute(o);
    }

    /**
     * The refdata, product catalog and notifications list handlers follow this state once they exist, so disabling
     * this handler also silences them.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (refDataHandler != null)
            refDataHandler.setEnabled(enabled);

        if (prodCatalogHandler != null)
            prodCatalogHandler.setEnabled(enabled);

        if (notificationsListHandler != null)
            notificationsListHandler.setEnabled(enabled);
    }

    @Override
    public void onResponse(ScopedValue<BaseResponse> gapiResponse) {
        // A missing reply, or a reply without ids, is reported when enabled as a failure carrying
        // the single id -1 and the reply's label if there is one.
        if (gapiResponse==null || gapiResponse.getIds()==null) {
            if (!enabled)
                return;

            callback.onItemSelected(new TransactionContext(this.operationId, new LinkedHashSet<>(Arrays.asList(-1)), false, (gapiResponse!=null?gapiResponse.getLabel():null)));
        } else {
            // id 0 marks success and is taken out of the reported ids
            boolean success = gapiResponse.getIds().remove(0);
            // Each enabled flag rebuilds the id set as a LinkedHashSet, so insertion order is kept
            // and an id already present is not added twice. For example, ids {0, 12} with
            // refDataEnabled and notificationsEnabled become {12, 25, 1014}.
            if (refDataEnabled) {
                Set<Integer> ids = new LinkedHashSet<Integer>();
                ids.addAll(gapiResponse.getIds());
                ids.add(25);
                gapiResponse.setIds(ids);
            }
            if (includeRoleFlag) {
                Set<Integer> ids = new LinkedHashSet<Integer>();
                ids.addAll(gapiResponse.getIds());
                ids.add(24);
                gapiResponse.setIds(ids);
            }
            if (notificationsEnabled) {
                Set<Integer> ids = new LinkedHashSet<Integer>();
                ids.addAll(gapiResponse.getIds());
                ids.add(1014);
                gapiResponse.setIds(ids);
            }
            if (includeAlertFlag) {
                Set<Integer> ids = new LinkedHashSet<Integer>();
                ids.addAll(gapiResponse.getIds());
                ids.add(1013);
                gapiResponse.setIds(ids);
            }

            if (success) {
                // The success value is cast to MappedIdsResponse. Its key-to-ids map and its total
                // are saved together, and a null map leaves the stored settings untouched.
                MappedIdsResponse response = (MappedIdsResponse) gapiResponse.getValue();
                HashMap<String, ArrayList<Integer>> specMappings = response.getIdsByKey();
                if (specMappings != null)
                    GenericMSellerApp.getInstance().setSettingsData(new ProductAvailability(response.getTotal(), specMappings));

                // a chained request reports the result instead of this handler
                if (prodCatalogEnabled) {
                    // The child handler takes this handler's current enabled state before its
                    // request starts. It is stored so that later setEnabled calls also reach it.
                    prodCatalogHandler = new ProdCatalogHandler();
                    prodCatalogHandler.setEnabled(enabled);
                    prodCatalogHandler.requestProdCatalog(callback, context, notificationsEnabled, includeAlertFlag, refDataEnabled, includeRoleFlag);
                } else if (notificationsEnabled && !refDataEnabled && !includeRoleFlag) {
                    notificationsListHandler = new NotificationsListHandler();
                    notificationsListHandler.setEnabled(enabled);
                    notificationsListHandler.requestWithFlags(callback, 6, notificationsEnabled, includeAlertFlag);
                } else {
                    if (enabled) {
                        callback.onItemSelected(new TransactionContext(this.operationId, gapiResponse.getIds(), true, gapiResponse.getLabel()));
                    }
                }
            } else {
                // A failed reply reports the ids left after removing 0, plus any appended ones,
                // with success false.
                if (enabled) {
                    callback.onItemSelected(new TransactionContext(this.operationId, gapiResponse.getIds(), false, gapiResponse.getLabel()));
                }
            }
        }
    }
}
