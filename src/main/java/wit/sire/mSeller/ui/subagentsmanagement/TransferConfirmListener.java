/*
 * Runs the transfer once the user confirms. It dismisses the dialog and shows the default
 * feedback. It then stores a new SubAgentTransferPlafondHandler on the activity and starts it with
 * the sub-agent id and amount.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.view.View;

import wit.sire.mSeller.core.operations.SubAgentTransferPlafondHandler;

/**
 * Sends op 54 for the activity's sub-agent with the amount already scaled by the divider.
 */
class TransferConfirmListener implements View.OnClickListener {

    final SubAgentTransferPlafondActivity activity;
    final long amount;

    TransferConfirmListener(SubAgentTransferPlafondActivity activity, long amount) {
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.attachFeedbackDefault();
        // Hidden so the same transfer cannot be started again while this one is running.
        activity.continueButton.setVisibility(View.GONE);
        activity.transferHandler = new SubAgentTransferPlafondHandler();
        activity.transferHandler.execute(activity, activity, activity.subAgentId, amount);
    }
}
