/*
 * Closes the seller dialog, shows the activity's default feedback and asks a new blacklist handler
 * to flip the seller's enabled state.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;

import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.core.operations.BlackListSellerHandler;

class SellerBlockClickListener implements View.OnClickListener {

    final SellerDetailsActivity activity;
    final ProductDetails seller;

    SellerBlockClickListener(SellerDetailsActivity activity, ProductDetails seller) {
        this.activity = activity;
        this.seller = seller;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.attachFeedbackDefault();
        // A fresh handler is stored on the activity on each click and replaces any earlier one.
        activity.blackListHandler = new BlackListSellerHandler();
        // The flag is the negation of the current state: an enabled seller sends false and a
        // disabled one sends true.
        activity.blackListHandler.requestBlacklistChange(activity, activity, Long.valueOf(activity.sellerId), !seller.isEnabled());
    }
}
