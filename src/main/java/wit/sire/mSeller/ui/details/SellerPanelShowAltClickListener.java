/*
 * Makes the seller details back button visible again, then closes the dialog; both the button and
 * the dialog must be set before any click.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;

class SellerPanelShowAltClickListener implements View.OnClickListener {

    final SellerDetailsActivity activity;

    SellerPanelShowAltClickListener(SellerDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.backButton.setVisibility(View.VISIBLE);
        activity.dialog.dismiss();
    }

}
