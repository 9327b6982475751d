/*
 * Dialog button handler on the list screen: it closes the message dialog it was built with, then
 * has the fragment reload its list through refreshList.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.view.View;

import wit.sire.mSeller.ui.custom.MessageDialog;

class SubAgentListRefreshListener implements View.OnClickListener {

    final SubAgentListFragment fragment;
    final MessageDialog dialog;

    SubAgentListRefreshListener(SubAgentListFragment fragment, MessageDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        fragment.refreshList();
    }
}
