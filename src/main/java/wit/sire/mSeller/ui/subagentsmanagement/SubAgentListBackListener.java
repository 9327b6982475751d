/*
 * Runs the list fragment's prepareToLeave before the activity's back navigation, so that step
 * always happens before the fragment is left.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.view.View;

class SubAgentListBackListener implements View.OnClickListener {

    final SubAgentListFragment fragment;

    SubAgentListBackListener(SubAgentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.prepareToLeave();
        fragment.getActivity().onBackPressed();
    }
}
