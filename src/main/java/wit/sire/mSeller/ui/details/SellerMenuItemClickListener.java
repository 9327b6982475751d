/*
 * Sends a popup menu choice to the seller details activity's options handler and returns its
 * boolean, so the popup knows whether the item was handled.
 */
package wit.sire.mSeller.ui.details;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

class SellerMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    final SellerDetailsActivity activity;

    SellerMenuItemClickListener(SellerDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return activity.onOptionsItemSelected(item);
    }

}
