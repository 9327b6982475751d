/*
 * OK handler used for the empty-field message; a click closes whatever dialog errorDialog2
 * currently refers to.
 */
package wit.sire.mSeller.ui.transferbalance;

import android.view.View;

class TransferBalanceErrorDismissListener implements View.OnClickListener {

    final TransferSubAgentBalanceActivity activity;

    TransferBalanceErrorDismissListener(TransferSubAgentBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.errorDialog2.dismiss();
    }
}
