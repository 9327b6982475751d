/*
 * Closes whatever dialog the activity's dialog field holds at click time, with no further
 * navigation.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class SellersListDismissListener implements View.OnClickListener {
    final SellersListV2Activity activity;

    SellersListDismissListener(SellersListV2Activity sellersListV2Activity) {
        this.activity = sellersListV2Activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.dialog.dismiss();
    }
}
