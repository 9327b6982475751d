/*
 * Gives one button two roles on the add screen: it submits the form until the fragment's
 * addCompleted flag is set, and after that it acts as back.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.view.View;

class SubAgentAddSubmitClickListener implements View.OnClickListener {

    final SubAgentAddFragment fragment;

    SubAgentAddSubmitClickListener(SubAgentAddFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.addCompleted) {
            fragment.submit();
        } else {
            fragment.getActivity().onBackPressed();
        }
    }
}
