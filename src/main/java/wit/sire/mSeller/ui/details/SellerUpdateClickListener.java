/*
 * Closes the dialog, shows the default feedback and sends an update for the seller through a new
 * handler. The name and code stay the same and the category is flipped.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;

import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.core.operations.UpdateSellerHandler;

class SellerUpdateClickListener implements View.OnClickListener {

    final SellerDetailsActivity activity;
    final ProductDetails seller;

    SellerUpdateClickListener(SellerDetailsActivity activity, ProductDetails seller) {
        this.activity = activity;
        this.seller = seller;
    }

    @Override
    public void onClick(View v) {
        // Worked example: a seller with category 2 is sent as 3, and one with category 3, or any
        // other value, is sent as 2.
        activity.dialog.dismiss();
        activity.attachFeedbackDefault();
        activity.updateSellerHandler = new UpdateSellerHandler();
        // Switches the seller between type 2 and type 3
        activity.updateSellerHandler.execute(activity, activity,
                Long.valueOf(activity.sellerId), seller.getName(), seller.getCode(),
                seller.getCategory() == 2 ? 3 : 2);
    }

}
