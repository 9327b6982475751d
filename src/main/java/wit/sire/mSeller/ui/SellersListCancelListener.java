/*
 * Cancel handler for a sellers-list dialog: it dismisses the dialog passed to it and then asks
 * SellersListV2Activity to show the sellers again.
 */
package wit.sire.mSeller.ui;

import android.view.View;

import wit.sire.mSeller.ui.custom.MessageDialog;

class SellersListCancelListener implements View.OnClickListener {
    final SellersListV2Activity activity;
    final MessageDialog messageDialog;

    SellersListCancelListener(SellersListV2Activity sellersListV2Activity, MessageDialog messageDialog2) {
        this.activity = sellersListV2Activity;
        this.messageDialog = messageDialog2;
    }

    @Override
    public void onClick(View view) {
        // Closes the captured dialog, not the activity's dialog field.
        this.messageDialog.dismiss();
        this.activity.showSellers();
    }
}
