/*
 * Click handler that clears SaleConfirmationActivity.logoutFlag, calls logout, then dismisses the
 * dialog.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class SaleConfirmationSetFlagFalseListener implements View.OnClickListener {
    final SaleConfirmationActivity activity;

    SaleConfirmationSetFlagFalseListener(SaleConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Setting the flag first means logout runs with it already false.
        activity.logoutFlag = false;
        activity.logout();
        activity.dialog.dismiss();
    }
}
