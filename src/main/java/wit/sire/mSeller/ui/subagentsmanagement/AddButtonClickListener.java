/*
 * Forwards a click on the add button to SubAgentAddFragment.submitSubAgent, passing the fragment
 * it was built with.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.view.View;

class AddButtonClickListener implements View.OnClickListener {
	final SubAgentAddFragment fragment;

	AddButtonClickListener(SubAgentAddFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		SubAgentAddFragment.submitSubAgent(fragment);
	}
}
