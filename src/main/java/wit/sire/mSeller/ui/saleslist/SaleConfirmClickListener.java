package wit.sire.mSeller.ui.saleslist;

import android.view.View;

import wit.sire.mSeller.R;
import wit.sire.mSeller.core.operations.ReceiptHandler;

/**
 * Sale confirmation button click listener.
 */
 class SaleConfirmClickListener implements View.OnClickListener {
    //Sales list activity.
    final SalesListActivity activity;
    //Sale id.
    final long saleId;

    /**
     * Constructor.
     * @param activity Sales list activity.
     * @param saleId Sale id.
     */
    SaleConfirmClickListener(SalesListActivity activity, long saleId) {
        this.activity = activity;
        this.saleId = saleId;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        // The dialog closes first, and the pending-confirmation flag is set before the receipt
        // request starts.
        activity.awaitingConfirmation = true;

        //Setup feedback fragment.
        activity.attachFeedbackFragment(R.id.saleConfirmationFeedback);
        // A new handler is stored on the activity for each confirmation and replaces any earlier
        // one.
        activity.receiptHandler = new ReceiptHandler();
        activity.receiptHandler.startReceiptRequest(activity, activity, saleId);
    }
}
