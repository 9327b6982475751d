/*
 * Click handler that gives a virtual-key haptic tap and then dismisses the
 * TecStateChangeActivity's dialog.
 */
package wit.sire.mSeller.ui;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.View.OnClickListener;

class TecStateChangeHapticDismissListener implements OnClickListener {

	final TecStateChangeActivity activity;

	TecStateChangeHapticDismissListener(TecStateChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		activity.dialog.dismiss();
	}

}
