/*
 * Sends a view click to the management activity's onBackPressed, so an on-screen button behaves
 * like the system back key.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.view.View;

class SubAgentManagementBackListener implements View.OnClickListener {

    final SubAgentManagementActivity activity;

    SubAgentManagementBackListener(SubAgentManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
