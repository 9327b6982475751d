/*
 * Treats the keyboard's Done action on the confirmation box as a submit. It sends the whole
 * new-PIN layout to changePassword, which validates both boxes and, if they pass, starts the
 * change request.
 */
package wit.sire.mSeller.ui.forcechangepin;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import wit.sire.mSeller.utils.ViewUtils;

class ConfirmPinSubmitListener implements TextView.OnEditorActionListener {

	final ForceChangePinActivity activity;
	final View rootView;

	ConfirmPinSubmitListener(ForceChangePinActivity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			// Validation runs first, so any error dialog is already up before the keyboard is
			// hidden.
			activity.changePassword(rootView);
			if (activity.getWindow() != null && activity.getWindow().getCurrentFocus() != null && ViewUtils.getFocusedInput(activity) != null) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				ViewUtils.hideKeyboard(activity, imm, 0);
			}
			// Only Done is consumed, and any other action returns false so the default editor
			// handling still runs.
			handled = true;
		}
		return handled;
	}
}
