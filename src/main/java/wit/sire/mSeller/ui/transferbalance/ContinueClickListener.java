/*
 * The action bar's first continue handler; it runs the same submitTransfer as confirm until
 * onItemSelected rebinds the button to finish.
 */
package wit.sire.mSeller.ui.transferbalance;

import android.view.View;

class ContinueClickListener implements View.OnClickListener {

    final TransferSubAgentBalanceActivity activity;

    ContinueClickListener(TransferSubAgentBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitTransfer(v);
    }
}
