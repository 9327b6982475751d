/*
 * Action-bar back button handler that sends the transfer screen through its normal onBackPressed
 * handling.
 */
package wit.sire.mSeller.ui.transferbalance;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final TransferSubAgentBalanceActivity activity;

    BackClickListener(TransferSubAgentBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
