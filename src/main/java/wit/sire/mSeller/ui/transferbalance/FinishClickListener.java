/*
 * Installed on the continue button after an enabled transfer result; a click closes the transfer
 * screen with finish.
 */
package wit.sire.mSeller.ui.transferbalance;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final TransferSubAgentBalanceActivity activity;

    FinishClickListener(TransferSubAgentBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
