/*
 * Click handler that confirms a seller type change. It closes the dialog, attaches the default
 * feedback view, and sends an update with the seller's current name and code and the switched
 * category.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;

import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.core.operations.UpdateSellerHandler;

class ConfirmSellerTypeChangeListener implements View.OnClickListener {
    final SellerDetailsActivityV2 activity;
    final ProductDetails seller;

    ConfirmSellerTypeChangeListener(SellerDetailsActivityV2 activity, ProductDetails seller) {
        this.activity = activity;
        this.seller = seller;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.attachFeedbackDefault();
        // Replaces any update handler the activity held before. For example, a seller in category
        // 1 or 3 is sent as 2.
        activity.updateSellerHandler = new UpdateSellerHandler();
        // Category 2 becomes 3 and anything else becomes 2
        activity.updateSellerHandler
                .execute(activity, activity, Long.valueOf(activity.sellerId),
                        seller.getName(), seller.getCode(),
                        (seller.getCategory() == 2) ? 3 : 2);
    }

}
