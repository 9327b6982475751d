/*
 * Click handler that dismisses the SaleConfirmationActivity's dialog, leaving the activity and its
 * state unchanged.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class SaleConfirmationDismissListener implements View.OnClickListener {
    final SaleConfirmationActivity activity;

    SaleConfirmationDismissListener(SaleConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
    }
}
