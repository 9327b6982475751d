/*
 * Handles the button of the dialog shown when the new PIN is not four characters long. Like the
 * mismatch handler, it wipes both entries, closes the dialog and refocuses the first box.
 */
package wit.sire.mSeller.ui.forcechangepin;

import android.view.HapticFeedbackConstants;
import android.view.View;

import wit.sire.mSeller.ui.custom.CustomEditText;

class ClearPinsRetryListener implements View.OnClickListener {

	final CustomEditText pinBox;
	final CustomEditText confirmBox;
	final ForceChangePinActivity activity;

	ClearPinsRetryListener(ForceChangePinActivity activity, CustomEditText pinBox, CustomEditText confirmBox) {
		this.activity = activity;
		this.pinBox = pinBox;
		this.confirmBox = confirmBox;
	}

	@Override
	public void onClick(View v) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		pinBox.setText("");
		confirmBox.setText("");
		activity.dialog.dismiss();
		// Both boxes are cleared, so the user must type the PIN and its confirmation again.
		pinBox.requestFocus();
	}
}
