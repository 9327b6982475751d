/*
 * Click handler that confirms a PIN reset. It closes the confirmation dialog, attaches the
 * activity's default feedback view, and starts a new reset request for the activity's seller id.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;

import wit.sire.mSeller.core.operations.ResetPinHandler;

class ConfirmResetPinListener implements View.OnClickListener{
    final SellerDetailsActivityV2 activity;

    ConfirmResetPinListener(SellerDetailsActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.attachFeedbackDefault();
        // A new handler is stored on the activity on each click, replacing any reference it held
        // before.
        activity.resetPinHandler = new ResetPinHandler();
        activity.resetPinHandler
                .startResetPin(activity, activity, activity.sellerId);
    }

}
