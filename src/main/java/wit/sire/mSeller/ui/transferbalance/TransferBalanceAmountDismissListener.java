/*
 * OK handler for the invalid-amount message; a click closes whatever dialog errorDialog2 currently
 * refers to.
 */
package wit.sire.mSeller.ui.transferbalance;

import android.view.View;

class TransferBalanceAmountDismissListener implements View.OnClickListener {

    final TransferSubAgentBalanceActivity activity;

    TransferBalanceAmountDismissListener(TransferSubAgentBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.errorDialog2.dismiss();
    }
}
