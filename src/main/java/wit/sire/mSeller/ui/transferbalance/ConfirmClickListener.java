/*
 * Confirm button handler on the transfer screen; it starts validation and the confirmation dialog
 * through submitTransfer.
 */
package wit.sire.mSeller.ui.transferbalance;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final TransferSubAgentBalanceActivity activity;

    ConfirmClickListener(TransferSubAgentBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitTransfer(v);
    }
}
