/*
 * Fetches reference data and, on success, parses the returned token into a RefDataConfig stored on
 * the application object. It then either reports or chains on to a profiles, product catalog or
 * notifications list request. startRefDataRequest stores the callback, the context and six flags
 * in fields for onResponse to read, and sends the sequence of the refdata currently held. Each
 * enabled flag adds one id to the reported ids, and the profiles request receives flags rebuilt
 * from those ids. onResponse reports without checking the enabled state.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.TimestampedItem;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import wit.sire.mSeller.common.model.RefDataConfig;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.TokenResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;
import wit.sire.mSeller.utils.AppProperties;

public class RefDataHandler extends OperationHandler {

    private boolean profilesEnabled = false;
    private ProfilesHandler profilesHandler;
    private boolean prodCatalogEnabled = false;
    private ProdCatalogHandler prodCatalogHandler;
    private boolean includeRoleFlag = false;
    private boolean includeAlertFlag = false;
    private boolean notificationsEnabled = false;
    private NotificationsListHandler notificationsListHandler;
    private boolean includeSyncFlag = false;

    public RefDataHandler() {
        super();
    }

    public void startRefDataRequest(ChoiceCallback callback,
                                    Context context,
                                    boolean profilesEnabled,
                                    boolean prodCatalogEnabled,
                                    boolean notificationsEnabled,
                                    boolean includeSyncFlag,
                                    boolean includeRoleFlag,
                                    boolean includeAlertFlag
    ) {
        operationId = 8;
        this.callback = callback;
        this.context = context;
        this.profilesEnabled = profilesEnabled;
        this.prodCatalogEnabled = prodCatalogEnabled;
        this.includeRoleFlag = includeRoleFlag;
        this.includeAlertFlag = includeAlertFlag;
        this.notificationsEnabled = notificationsEnabled;
        this.includeSyncFlag = includeSyncFlag;

        GenericMSellerApp app = GenericMSellerApp.getInstance();
        // The request carries the sequence of the refdata already held and the data element key
        // from AppProperties, which defaults to "data".
        TimestampedItem op = new TimestampedItem(operationId, app.getRefData().getSequence(), AppProperties.getInstance().getStringOrDefault("data_element_key", "data"));
        new MessageTask(this).execute(op);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the product catalog handler is forwarded the new state; the profiles and
        // notifications list handlers are not.
        this.enabled = enabled;
        if (prodCatalogHandler != null) {
            prodCatalogHandler.setEnabled(enabled);
        }
    }

    @Override
    public void onResponse(ScopedValue<BaseResponse> gapiResponse) {
        if (gapiResponse==null || gapiResponse.getIds()==null) {
            // A missing reply or id set is reported as a failure with the single id -1.
            callback.onItemSelected(new TransactionContext(this.operationId, new LinkedHashSet<>(Arrays.asList(-1)), false, (gapiResponse!=null?gapiResponse.getLabel():null)));
        } else {
            boolean success = gapiResponse.getIds().remove(0);
            // The role, alert, notifications and sync flags append 25, 24, 1014 and 1013, in that
            // order. The LinkedHashSet copy keeps the order and drops duplicates. For example,
            // with includeRoleFlag and includeSyncFlag set, ids {0, 7} become {7, 25, 1013}.
            if (includeRoleFlag) {
                Set<Integer> ids = new LinkedHashSet<Integer>();
                ids.addAll(gapiResponse.getIds());
                ids.add(25);
                gapiResponse.setIds(ids);
            }
            if (includeAlertFlag) {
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
            if (includeSyncFlag) {
                Set<Integer> ids = new LinkedHashSet<Integer>();
                ids.addAll(gapiResponse.getIds());
                ids.add(1013);
                gapiResponse.setIds(ids);
            }

            if (success) {
                // The TokenResponse token is parsed into a fresh RefDataConfig, which replaces the
                // application's refdata.
                TokenResponse response = (TokenResponse) gapiResponse.getValue();
                RefDataConfig refData = new RefDataConfig();
                refData.parseRefData(response.getToken());
                GenericMSellerApp.getInstance().setRefData(refData);

                // a chained request reports the result instead of this handler
                if (profilesEnabled) {
                    profilesHandler = new ProfilesHandler();
                    // The profiles flags come from the ids, not the fields: 25 present sets its
                    // refdata flag and 24 present sets its role flag, so the ids it appends match
                    // the ones added above. The sync flag is passed as its alert flag, and the
                    // owner, date, sync and tax arguments are all null.
                    profilesHandler.startProfilesRequest(callback, context, prodCatalogEnabled, notificationsEnabled, includeSyncFlag, (gapiResponse.getIds().contains(25)), (gapiResponse.getIds().contains(24)), null, null, null, null, null, null, null);
                } else if (prodCatalogEnabled) {
                    prodCatalogHandler = new ProdCatalogHandler();
                    prodCatalogHandler.requestProdCatalog(callback, context, notificationsEnabled, includeSyncFlag, includeRoleFlag, includeAlertFlag);
                } else if (notificationsEnabled && !includeRoleFlag && !includeAlertFlag) {
                    notificationsListHandler = new NotificationsListHandler();
                    notificationsListHandler.requestWithFlags(callback, 6, notificationsEnabled, includeSyncFlag);
                } else {
                    callback.onItemSelected(new TransactionContext(this.operationId, gapiResponse.getIds(), true, gapiResponse.getLabel()));
                }
            } else {
                callback.onItemSelected(new TransactionContext(this.operationId, gapiResponse.getIds(), false, gapiResponse.getLabel()));
            }
        }
    }
}
