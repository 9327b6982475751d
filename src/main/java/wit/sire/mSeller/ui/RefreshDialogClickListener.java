/*
 * Click handler on the sellers list that calls refreshSellers and then dismisses the activity's
 * dialog.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class RefreshDialogClickListener implements View.OnClickListener {
    final SellersListV2Activity activity;

    RefreshDialogClickListener(SellersListV2Activity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.refreshSellers();
        this.activity.dialog.dismiss();
    }
}
