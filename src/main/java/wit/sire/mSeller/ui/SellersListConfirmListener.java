/*
 * Confirm handler that dismisses the dialog passed to it and then sends SellersListV2Activity
 * through its redirectToLogin.
 */
package wit.sire.mSeller.ui;

import android.view.View;

import wit.sire.mSeller.ui.custom.MessageDialog;

class SellersListConfirmListener implements View.OnClickListener {
    final SellersListV2Activity activity;
    final MessageDialog messageDialog;

    SellersListConfirmListener(SellersListV2Activity sellersListV2Activity, MessageDialog messageDialog2) {
        this.activity = sellersListV2Activity;
        this.messageDialog = messageDialog2;
    }

    @Override
    public void onClick(View view) {
        // The captured dialog is closed before navigation starts.
        this.messageDialog.dismiss();
        this.activity.redirectToLogin();
    }
}
