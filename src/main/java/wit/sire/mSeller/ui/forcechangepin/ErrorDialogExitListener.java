/*
 * Handles the button of the failure dialog: it closes the dialog, then logs out and returns to the
 * login screen.
 */
package wit.sire.mSeller.ui.forcechangepin;

import android.view.View;

class ErrorDialogExitListener implements View.OnClickListener {

	final ForceChangePinActivity activity;

	ErrorDialogExitListener(ForceChangePinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		activity.logoutAndGoToLogin();
	}
}
