package wit.sire.mSeller.ui.subagentsmanagement;

import android.view.View;

import wit.sire.mSeller.R;

/**
 * Asks to confirm the transfer; once a transfer succeeded the button reads "finish" and leaves.
 */
class ContinueButtonListener implements View.OnClickListener {

    final SubAgentTransferPlafondActivity activity;

    ContinueButtonListener(SubAgentTransferPlafondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.getString(R.string.finish).contentEquals(activity.continueButton.getText())) {
            activity.onBackPressed();
        } else {
            SubAgentTransferPlafondActivity.confirmTransfer(activity);
        }
    }
}
