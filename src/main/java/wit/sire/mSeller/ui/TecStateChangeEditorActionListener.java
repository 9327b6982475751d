/*
 * Editor action handler: Done calls redirectToLogin on the TecStateChangeActivity and returns true
 * to consume it; any other action id returns false so default handling runs.
 */
package wit.sire.mSeller.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

class TecStateChangeEditorActionListener implements OnEditorActionListener {
	final TecStateChangeActivity activity;

	TecStateChangeEditorActionListener(TecStateChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			activity.redirectToLogin();
			return true;
		}
		return false;
	}
}
