/*
 * Handles the success dialog that lists the remaining ids: it closes the dialog, logs out and
 * opens login.
 */
package wit.sire.mSeller.ui.forcechangepin;

import android.view.View;

class SuccessInfoExitListener implements View.OnClickListener {

	final ForceChangePinActivity activity;

	SuccessInfoExitListener(ForceChangePinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		activity.logoutAndGoToLogin();
	}
}
