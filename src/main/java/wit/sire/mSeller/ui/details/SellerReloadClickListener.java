/*
 * Calls the activity's logoutAndRedirect with true, where the toggle listeners pass false after
 * marking data changed.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;

class SellerReloadClickListener implements View.OnClickListener {

    final SellerDetailsActivity activity;

    SellerReloadClickListener(SellerDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.logoutAndRedirect(true);
    }

}
