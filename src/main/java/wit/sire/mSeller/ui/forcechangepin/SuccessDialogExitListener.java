/*
 * Handles the plain success dialog: it closes the dialog, then logs out and opens login.
 */
package wit.sire.mSeller.ui.forcechangepin;

import android.view.View;

class SuccessDialogExitListener implements View.OnClickListener {

	final ForceChangePinActivity activity;

	SuccessDialogExitListener(ForceChangePinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		activity.logoutAndGoToLogin();
	}
}
