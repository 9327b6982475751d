/*
 * After a completed change, the continue button (relabelled finish) logs out and opens login.
 */
package wit.sire.mSeller.ui.forcechangepin;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

	final ForceChangePinActivity activity;

	FinishClickListener(ForceChangePinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.logoutAndGoToLogin();
	}
}
