/*
 * Dismisses the activity's dialog and moves focus back to the units input so the user can enter
 * the value again.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.view.View;

class InvalidValueListener implements View.OnClickListener {

    final SubAgentTransferPlafondActivity activity;

    InvalidValueListener(SubAgentTransferPlafondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.unitsEdit.requestFocus();
    }
}
