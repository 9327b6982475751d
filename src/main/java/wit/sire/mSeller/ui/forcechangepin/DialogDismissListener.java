/*
 * Closes the incorrect-current-PIN dialog with a key-press vibration, and leaves the typed PIN in
 * place.
 */
package wit.sire.mSeller.ui.forcechangepin;

import android.view.HapticFeedbackConstants;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {

	final ForceChangePinActivity activity;

	DialogDismissListener(ForceChangePinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		activity.dialog.dismiss();
	}
}
