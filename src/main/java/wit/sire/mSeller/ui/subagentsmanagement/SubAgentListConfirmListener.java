/*
 * Confirm handler for a message dialog on the sub-agent list: it closes the dialog it was built
 * with, then hands control to the fragment's onConfirmed.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.view.View;

import wit.sire.mSeller.ui.custom.MessageDialog;

class SubAgentListConfirmListener implements View.OnClickListener {

    final SubAgentListFragment fragment;
    final MessageDialog dialog;

    SubAgentListConfirmListener(SubAgentListFragment fragment, MessageDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        fragment.onConfirmed();
    }
}
