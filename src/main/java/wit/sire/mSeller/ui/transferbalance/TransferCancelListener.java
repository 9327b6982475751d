/*
 * Cancel handler of the transfer confirmation dialog; it only closes the dialog and leaves both
 * inputs and the confirm button as they were.
 */
package wit.sire.mSeller.ui.transferbalance;

import android.view.View;

class TransferCancelListener implements View.OnClickListener {

    final TransferSubAgentBalanceActivity activity;

    TransferCancelListener(TransferSubAgentBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.errorDialog2.dismiss();
    }
}
