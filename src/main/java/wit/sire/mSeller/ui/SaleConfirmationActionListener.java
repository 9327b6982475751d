/*
 * Click handler that calls SaleConfirmationActivity.returnToLogin and does nothing else.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class SaleConfirmationActionListener implements View.OnClickListener {
    final SaleConfirmationActivity activity;

    SaleConfirmationActionListener(SaleConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.returnToLogin();
    }
}
