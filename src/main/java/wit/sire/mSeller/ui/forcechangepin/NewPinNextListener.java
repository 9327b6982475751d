/*
 * Handles the keyboard's Next action on the first new-PIN box by moving focus to the confirmation
 * box and keeping the keyboard up for it. Other actions are not consumed, so the default editor
 * handling still applies to them.
 */
package wit.sire.mSeller.ui.forcechangepin;

import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.ui.custom.CustomEditText;

class NewPinNextListener implements TextView.OnEditorActionListener {

	final ForceChangePinActivity activity;
	final CustomEditText nextBox;

	NewPinNextListener(ForceChangePinActivity activity, CustomEditText nextBox) {
		this.activity = activity;
		this.nextBox = nextBox;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			// Focus moves first, so the focus check below sees the confirmation box and the show
			// request targets it.
			nextBox.requestFocus();
			if (activity.getWindow() != null && activity.getWindow().getCurrentFocus() != null && ViewUtils.getFocusedInput(activity) != null) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(nextBox, 0);
				// Also sets the window to keep the keyboard visible, in case the focus change
				// would otherwise close it.
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			}
			handled = true;
		}
		return handled;
	}
}
