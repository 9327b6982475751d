/*
 * Confirm handler that starts the transfer. It locks the form, hides the buttons, and runs a new
 * transfer handler with the sub-agent id and amount captured when the confirmation dialog was
 * built.
 */
package wit.sire.mSeller.ui.transferbalance;

import android.view.View;

import wit.sire.mSeller.core.operations.SubAgentTransferPlafondHandler;

class TransferConfirmListener implements View.OnClickListener {

    final TransferSubAgentBalanceActivity activity;
    final String subAgentId;
    /**
     * Already multiplied by the server value divider in submitTransfer.
     */
    final long amount;

    TransferConfirmListener(TransferSubAgentBalanceActivity activity, String subAgentId, long amount) {
        this.activity = activity;
        this.subAgentId = subAgentId;
        this.amount = amount;
    }

    @Override
    public void onClick(View v) {
        activity.attachFeedbackDefault();
        activity.confirmButton.setVisibility(View.GONE);
        activity.amountInput.setEnabled(false);
        activity.subAgentIdInput.setEnabled(false);
        activity.continueButton.setVisibility(View.INVISIBLE);
        // Stored on the activity so that onDestroy can disable it and onResume keeps the confirm
        // button hidden while it is set.
        activity.transferHandler = new SubAgentTransferPlafondHandler();
        // The activity serves as both arguments; parseLong cannot throw here, because
        // submitTransfer already parsed the same text before building this listener.
        activity.transferHandler.execute(activity, activity, Long.parseLong(subAgentId), amount);
        activity.errorDialog2.dismiss();
    }
}
