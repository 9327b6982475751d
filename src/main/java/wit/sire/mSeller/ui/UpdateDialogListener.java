/*
 * Click handler for a LoginActivity dialog that calls attachFeedback, opens OtaUpdateActivity and
 * then dismisses that dialog.
 */
package wit.sire.mSeller.ui;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.update.OtaUpdateActivity;

final class UpdateDialogListener implements View.OnClickListener {
	UpdateDialogListener(final LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public void onClick(final View view) {
		loginActivity.attachFeedback();
		// No flags are set, so the update screen is pushed on top of the login activity in its
		// task.
		final Intent openOtaUpdate = new Intent(loginActivity.getApplicationContext(), OtaUpdateActivity.class);
		loginActivity.startActivity(openOtaUpdate);
		loginActivity.dialog.dismiss();
	}

	final LoginActivity loginActivity;
}
