/*
 * Handles keyboard actions from the address field of a SubAgentAddFragment. Each action first
 * moves the cursor to the end of the text, and a NEXT action on an empty address keeps focus in
 * place and shows the lower-cased address hint.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import wit.sire.mSeller.R;

class AddressEditorActionListener
		implements
			TextView.OnEditorActionListener {
	final SubAgentAddFragment fragment;

	AddressEditorActionListener(SubAgentAddFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean used = false;
		this.fragment.addressInput.setSelection(this.fragment.addressInput.getText().toString()
				.length());

		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			if (this.fragment.addressInput.getText().length() <= 0) {
				this.fragment.addressInput.requestFocus();
				SubAgentAddFragment.showHint(fragment, fragment
						.getResources().getString(
								R.string.managementSubAgentAddAddressHint)
								.toLowerCase(), 0);
				// Returning true consumes the NEXT action, so focus cannot leave the empty field;
				// any other action returns false and gets default handling.
				used = true;
			}
		}

		return used;
	}
}
