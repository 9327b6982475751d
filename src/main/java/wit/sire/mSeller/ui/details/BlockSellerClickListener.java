/*
 * Click handler that dismisses the seller screen's dialog, calls attachFeedbackDefault, and sends
 * a blacklist change for the activity's sellerId through a new BlackListSellerHandler.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;

import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.core.operations.BlackListSellerHandler;

class BlockSellerClickListener implements View.OnClickListener {

    final SellerDetailsActivityV2 activity;
    final ProductDetails seller;

    BlockSellerClickListener(SellerDetailsActivityV2 activity, ProductDetails seller) {
        this.activity = activity;
        this.seller = seller;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.attachFeedbackDefault();
        activity.blackListHandler = new BlackListSellerHandler();
        // The flag sent is the negation of seller.isEnabled(), so each click asks for the opposite
        // state; the activity fills both of the first two arguments.
        activity.blackListHandler.requestBlacklistChange(activity, activity, Long.valueOf(activity.sellerId), !seller.isEnabled());
    }
}
