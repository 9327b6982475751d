/*
 * Click handler that runs attachFeedbackDefault and then printButton with a null view on
 * SaleConfirmationActivity, in that order.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class SaleConfirmationPrintListener implements View.OnClickListener {
    final SaleConfirmationActivity activity;

    SaleConfirmationPrintListener(SaleConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.attachFeedbackDefault();
        activity.printButton(null);
    }
}
