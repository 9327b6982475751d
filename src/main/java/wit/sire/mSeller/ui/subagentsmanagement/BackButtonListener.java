/*
 * Click handler that makes an on-screen button behave like the system back key by calling the
 * transfer activity's onBackPressed.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.view.View;

class BackButtonListener implements View.OnClickListener {

    final SubAgentTransferPlafondActivity activity;

    BackButtonListener(SubAgentTransferPlafondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
