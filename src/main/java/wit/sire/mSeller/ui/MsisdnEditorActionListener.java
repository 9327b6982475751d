/*
 * Keyboard action handler for the MSISDN entry box: the Done action continues the
 * MsisdnInsertionActivity flow, but only when the held text box is not empty.
 */
package wit.sire.mSeller.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import wit.sire.mSeller.utils.ViewUtils;

class MsisdnEditorActionListener implements OnEditorActionListener {
	final MsisdnInsertionActivity activity;
	final EditText text;

	MsisdnEditorActionListener(MsisdnInsertionActivity activity, EditText text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning true consumes the action; any other action, or Done on an empty box, returns
		// false so the default editor handling runs.
		if (actionId == EditorInfo.IME_ACTION_DONE && !ViewUtils.isTextEmpty(text)) {
			activity.continueAction(null);
			return true;
		}
		return false;
	}

}
