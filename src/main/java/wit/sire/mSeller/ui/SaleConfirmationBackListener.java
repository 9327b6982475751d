/*
 * Click handler that routes the click through SaleConfirmationActivity.onBackPressed, as if Back
 * were pressed.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class SaleConfirmationBackListener implements View.OnClickListener {
    final SaleConfirmationActivity activity;

    SaleConfirmationBackListener(SaleConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
