/*
 * Treats Done on the current-PIN box as a request to check the entered PIN. It hides the keyboard,
 * then asks the activity to verify with error reporting on, which either shows an incorrect-PIN
 * dialog or swaps in the new-PIN screen.
 */
package wit.sire.mSeller.ui.forcechangepin;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import wit.sire.mSeller.utils.ViewUtils;

class CurrentPinEditorListener implements TextView.OnEditorActionListener {
	final ForceChangePinActivity activity;
	final View view;
	
	CurrentPinEditorListener(ForceChangePinActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			if (activity.getWindow() != null && activity.getWindow().getCurrentFocus() != null && ViewUtils.getFocusedInput(activity) != null) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				ViewUtils.hideKeyboard(activity, imm, 0);
			}
			// The true flag turns on the comparison against the stored value, so a wrong or empty
			// PIN stops here with a dialog.
			activity.verifyCurrentPin(view, true);
			handled = true;
		}
		return handled;
	}
}
