/*
 * Click handler that makes the seller details screen's back button visible, then dismisses the
 * dialog currently held by that activity.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;

class ShowLoadingClickListener implements View.OnClickListener {

    final SellerDetailsActivityV2 activity;
    ShowLoadingClickListener(SellerDetailsActivityV2 sellerDetailsActivityV2) {
        this.activity = sellerDetailsActivityV2;
    }

    @Override
    public void onClick(View v) {
        activity.backButton.setVisibility(View.VISIBLE);
        activity.dialog.dismiss();
    }
}
