/*
 * Does the same as the first seller details delete click, but for the V2 details activity and its
 * own dialog, feedback and handler fields.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;

import wit.sire.mSeller.core.operations.DeleteSellerHandler;

class SellerDetailsV2DeleteClickListener implements View.OnClickListener {

    final SellerDetailsActivityV2 activity;

    SellerDetailsV2DeleteClickListener(SellerDetailsActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.attachFeedbackDefault();
        activity.deleteSellerHandler = new DeleteSellerHandler();
        // The seller id is turned into its string form before the request, and the activity fills
        // both of the first two arguments.
        activity.deleteSellerHandler.requestDeleteSeller(activity, activity, new StringBuilder("").append(activity.sellerId).toString());
    }

}
