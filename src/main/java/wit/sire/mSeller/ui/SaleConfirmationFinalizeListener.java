/*
 * Click handler that calls SaleConfirmationActivity.showFinishButton and then dismisses the
 * activity's dialog.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class SaleConfirmationFinalizeListener implements View.OnClickListener {
    final SaleConfirmationActivity activity;

    SaleConfirmationFinalizeListener(SaleConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showFinishButton();
        activity.dialog.dismiss();

    }
}
