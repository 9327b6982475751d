/*
 * Editor action handler for the PIN box set up by TecStateChangePinFieldListener: Done calls
 * redirectToLogin on that listener's TecStateChangeActivity and consumes the event; other actions
 * return false.
 */
package wit.sire.mSeller.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

class TecPinEditorActionListener implements OnEditorActionListener {
	final TecStateChangePinFieldListener owner;

	TecPinEditorActionListener(TecStateChangePinFieldListener activity) {
		this.owner = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			owner.activity.redirectToLogin();
			return true;
		}
		return false;
	}

}
