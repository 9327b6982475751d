/*
 * OK handler used for the invalid sub-agent id message; a click closes whatever dialog
 * errorDialog2 currently refers to.
 */
package wit.sire.mSeller.ui.transferbalance;

import android.view.View;

class TransferBalanceEmptyDismissListener implements View.OnClickListener {

    final TransferSubAgentBalanceActivity activity;

    TransferBalanceEmptyDismissListener(TransferSubAgentBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.errorDialog2.dismiss();
    }
}
