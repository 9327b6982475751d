/*
 * Click handler that dismisses the SellersListActivity's dialog and has no other effect.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class SellersListDismissListener2 implements View.OnClickListener {
    final SellersListActivity activity;

    SellersListDismissListener2(SellersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
    }
}
