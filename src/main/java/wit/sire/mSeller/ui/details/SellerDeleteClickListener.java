/*
 * Closes the dialog, shows the default feedback and starts a delete request for the seller through
 * a new handler stored on the activity.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;

import wit.sire.mSeller.core.operations.DeleteSellerHandler;

class SellerDeleteClickListener implements View.OnClickListener {

    final SellerDetailsActivity activity;

    SellerDeleteClickListener(SellerDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.attachFeedbackDefault();
        activity.deleteSellerHandler = new DeleteSellerHandler();
        // The seller id is turned into its string form, and the activity is given as both of the
        // first two arguments.
        activity.deleteSellerHandler.requestDeleteSeller(activity, activity, new StringBuilder("").append(activity.sellerId).toString());
    }

}
