/*
 * Moves the cursor to the end of the fragment's name text each time that field gains focus; losing
 * focus does nothing.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.view.View;

class NameFocusListener implements View.OnFocusChangeListener {
	final SubAgentAddFragment fragment;

	NameFocusListener(SubAgentAddFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			this.fragment.nameInput.setSelection(this.fragment.nameInput.getText().toString()
					.length());
		}
	}
}
