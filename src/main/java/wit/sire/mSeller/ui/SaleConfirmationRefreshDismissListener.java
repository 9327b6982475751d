/*
 * Click handler that calls showFinishButton on SaleConfirmationActivity and then dismisses its
 * dialog, the same steps as SaleConfirmationFinalizeListener.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class SaleConfirmationRefreshDismissListener implements View.OnClickListener {
    final SaleConfirmationActivity activity;

    SaleConfirmationRefreshDismissListener(SaleConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View clickedView) {
        activity.showFinishButton();
        activity.dialog.dismiss();
    }
}
