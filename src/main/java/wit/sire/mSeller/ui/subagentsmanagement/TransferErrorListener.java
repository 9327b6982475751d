/*
 * Only dismisses the activity's dialog; the entered units and other screen state are left
 * untouched so the user can try again.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.view.View;

class TransferErrorListener implements View.OnClickListener {

    final SubAgentTransferPlafondActivity activity;

    TransferErrorListener(SubAgentTransferPlafondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
