/*
 * OK handler for a failed transfer's error dialog: it re-enables both inputs, shows the confirm
 * button again and calls attachFeedback, then closes the dialog.
 */
package wit.sire.mSeller.ui.transferbalance;

import android.view.View;

class TransferRetryListener implements View.OnClickListener {

    final TransferSubAgentBalanceActivity activity;

    TransferRetryListener(TransferSubAgentBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.amountInput.setEnabled(true);
        activity.subAgentIdInput.setEnabled(true);
        activity.confirmButton.setVisibility(View.VISIBLE);
        activity.attachFeedback();
        activity.errorDialog2.dismiss();
    }
}
