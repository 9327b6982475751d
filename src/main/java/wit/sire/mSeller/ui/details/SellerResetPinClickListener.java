/*
 * Closes the dialog, shows the default feedback and starts a PIN reset for the seller through a
 * new handler stored on the activity.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;

import wit.sire.mSeller.core.operations.ResetPinHandler;

class SellerResetPinClickListener implements View.OnClickListener {

    final SellerDetailsActivity activity;

    SellerResetPinClickListener(SellerDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.attachFeedbackDefault();
        activity.resetPinHandler = new ResetPinHandler();
        // The activity fills both of the first two arguments, and sellerId is passed as the
        // activity holds it.
        activity.resetPinHandler.startResetPin(activity, activity, activity.sellerId);
    }

}
