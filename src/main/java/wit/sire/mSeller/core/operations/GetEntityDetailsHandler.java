/*
 * Fetches details for one id (operation 49) and applies them to one of two targets chosen by
 * localMode. With localMode off, the reply fills the ProductDetails with that id in the
 * ModelStore, creating the item, and an empty store if needed, when none is cached. With localMode
 * on, the same reply fields are mapped onto the current user's AccountProfile instead.
 * requestEntityDetails stores the id and mode in fields before sending so onResponse can use them,
 * and the callback then receives the outcome, or -1 when there was no reply or id set.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.IdValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.AccountProfile;
import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.common.model.ReportEntry;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.ProductDetailResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.ModelStore;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class GetEntityDetailsHandler extends OperationHandler {
    /**
     * Product updated or created by a non-local reply; kept in a field between calls.
     */
    private ProductDetails entity;
    /**
     * Id as given to requestEntityDetails, parsed to a long both for the request and for the store
     * lookup.
     */
    private String entityId;

    /**
     * Selects the target of a successful reply: false updates the product cache, true the current
     * user profile.
     */
    private boolean localMode = false;

    @Override
    public void onResponse(ScopedValue<BaseResponse> response) {
        if (response != null && response.getIds() != null) {
            boolean succeeded = response.getIds().remove(0);

            if (succeeded) {
                ProductDetailResponse entityDetails = (ProductDetailResponse) response.getValue();

                if (!localMode) {
                    // The store lookup runs only when the store already holds a model list.
                    if (ModelStore.getInstance().getModels() != null) {
                        entity = ModelStore.getInstance().getItem(Long.parseLong(entityId));
                    }
                    // Existing item: its fields are overwritten in place from the reply.
                    if (entity != null) {
                        entity.setPrice(entityDetails.getPrice());
                        entity.setMaxPrice(entityDetails.getOriginalPrice());
                        entity.setEnabled(entityDetails.getEnabled());
                        entity.setName(entityDetails.getSellerName());
                        entity.setCategory(entityDetails.getStatus());
                        entity.setCode(entityDetails.getSellerPhone());
                        entity.setDetails(entityDetails.getDiscount(), entityDetails.getDescription(),
                                entityDetails.getQuantity(), entityDetails.getSortOrder(), entityDetails.getCreatedDate(),
                                entityDetails.getStock());
                    } else {
                        // No cached item: a new ProductDetails is built with the requested id and
                        // the reply's values.
                        entity = new ProductDetails(Long.parseLong(entityId), entityDetails.getSellerName(),
                                entityDetails.getSellerPhone(), entityDetails.getPrice(), entityDetails.getOriginalPrice(),
                                entityDetails.getStatus(), entityDetails.getEnabled());
                        entity.setDetails(entityDetails.getDiscount(), entityDetails.getDescription(),
                                entityDetails.getQuantity(), entityDetails.getSortOrder(), entityDetails.getCreatedDate(),
                                entityDetails.getStock());

                        // An unloaded store is given an empty list before the put below.
                        if (ModelStore.getInstance().getModels() == null) {
                            ModelStore.getInstance().loadItems(new ArrayList<ProductDetails>());
                        }
                    }
                    // Both branches reach this put, so after a successful non-local reply the
                    // store holds the item for this id.
                    ModelStore.getInstance().putItem(entity);
                } else {
                    AccountProfile p = GenericMSellerApp.getInstance().getCurrentUser();
                    // A status of 0 resets the credit with the price before the other fields are
                    // copied; the status is unboxed, so it must not be null here.
                    if (entityDetails.getStatus().intValue() == 0) {
                        p.resetCredit(entityDetails.getPrice());
                    }
                    // The reply's product fields take other meanings on the profile: price becomes
                    // balance, original price the limit, seller name the phone, discount the
                    // credit, and so on.
                    p.setBalance(entityDetails.getPrice());
                    p.setLimit(entityDetails.getOriginalPrice());
                    p.setPhone(entityDetails.getSellerName());
                    p.setCredit(entityDetails.getDiscount());
                    p.setStatus(entityDetails.getDescription());
                    p.setRank(entityDetails.getStock());
                    p.setLevel(entityDetails.getQuantity());
                    p.setCount(entityDetails.getSortOrder());
                    p.setCreatedDate(entityDetails.getCreatedDate());
                    entityDetails.getDiscount();
                    p.setLimit(entityDetails.getOriginalPrice());
                    p.setOwner(entityDetails.getSellerPhone());
                    p.setType(entityDetails.getStatus());

                    // Stores the updated profile back as the current user.
                    GenericMSellerApp.getInstance().setCurrentUserModel(p);
                }
            }

            if (enabled) {
                callback.onItemSelected(new TransactionContext(operationId, response.getIds(),
                        succeeded, response.getLabel()));
            }
        } else {
            if (enabled) {
                callback.onItemSelected(new TransactionContext(operationId,
                        new LinkedHashSet<>(Arrays.asList(-1)), false,
                        response != null ? response.getLabel() : null));
            }
        }
    }

    public void requestEntityDetails(ChoiceCallback callback, Context context, String sellerId, boolean localMode) {
        operationId = 49;
        this.callback = callback;
        this.context = context;
        this.entityId = sellerId;
        this.localMode = localMode;

        // Long.parseLong throws NumberFormatException for a non-numeric id before any request is
        // sent; onResponse parses the same string again.
        ReportEntry m = new IdValue(operationId, Long.parseLong(sellerId));
        new MessageTask(this).execute(m);
    }
}
