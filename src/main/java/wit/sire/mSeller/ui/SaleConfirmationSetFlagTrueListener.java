/*
 * Click handler that sets SaleConfirmationActivity.logoutFlag to true, calls logout, then
 * dismisses the dialog.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class SaleConfirmationSetFlagTrueListener implements View.OnClickListener {
    final SaleConfirmationActivity activity;

    SaleConfirmationSetFlagTrueListener(SaleConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The flag is written before logout, so logout runs with it already true.
        activity.logoutFlag = true;
        activity.logout();
        activity.dialog.dismiss();
    }
}
