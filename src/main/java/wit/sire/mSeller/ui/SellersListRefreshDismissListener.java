/*
 * Click handler that reloads the sellers through SellersListActivity.loadSellers and then
 * dismisses the dialog.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class SellersListRefreshDismissListener implements View.OnClickListener {
    final SellersListActivity activity;

    SellersListRefreshDismissListener(SellersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadSellers();
        activity.dialog.dismiss();
    }
}
