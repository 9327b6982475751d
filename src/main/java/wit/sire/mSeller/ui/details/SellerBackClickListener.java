/*
 * Sends a click on the seller details screen to that activity's back handling, as if back were
 * pressed.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;

class SellerBackClickListener implements View.OnClickListener {

    final SellerDetailsActivity activity;

    SellerBackClickListener(SellerDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
