/*
 * Moves the cursor to the end of the fragment's address text each time that field gains focus;
 * losing focus does nothing.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.view.View;

class AddressFocusListener implements View.OnFocusChangeListener {
	final SubAgentAddFragment fragment;

	AddressFocusListener(SubAgentAddFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			this.fragment.addressInput.setSelection(this.fragment.addressInput.getText().toString()
					.length());
		}
	}
}
