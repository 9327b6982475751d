/*
 * Dismisses the activity's current dialog; nothing is sent, and the screen's other state is left
 * as it was.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.view.View;

class TransferCancelListener implements View.OnClickListener {

    final SubAgentTransferPlafondActivity activity;

    TransferCancelListener(SubAgentTransferPlafondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
