/*
 * Click handler that gives a virtual-key haptic tap, moves focus to the held EditText and then
 * dismisses the MsisdnInsertionActivity's dialog.
 */
package wit.sire.mSeller.ui;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

class MsisdnFocusDismissListener implements OnClickListener {
	final MsisdnInsertionActivity activity;
	final EditText text;

	MsisdnFocusDismissListener(MsisdnInsertionActivity activity, EditText text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		text.requestFocus();
		activity.dialog.dismiss();
	}

}
