/*
 * Handles keyboard actions from the name field of a SubAgentAddFragment. Each action moves the
 * cursor to the end of the text, and a NEXT action on an empty name keeps focus there and shows
 * the lower-cased name hint.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import wit.sire.mSeller.R;

class NameEditorActionListener implements TextView.OnEditorActionListener {
	final SubAgentAddFragment fragment;

	NameEditorActionListener(SubAgentAddFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean used = false;
		this.fragment.nameInput.setSelection(this.fragment.nameInput.getText().toString()
				.length());
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			if (this.fragment.nameInput.getText().length() <= 0) {

				this.fragment.nameInput.requestFocus();
				SubAgentAddFragment.showHint(fragment, fragment
						.getResources().getString(
								R.string.managementSubAgentAddNameHint)
								.toLowerCase(), 0);
				// Returning true consumes the NEXT action so focus stays on the empty field; all
				// other cases return false.
				used = true;
			}
		}

		return used;
	}
}
