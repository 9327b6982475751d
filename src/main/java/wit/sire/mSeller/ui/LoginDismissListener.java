/*
 * Dismisses the login screen's current dialog; it is used for the session-timeout message that
 * onCreate shows.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class LoginDismissListener implements View.OnClickListener {
	final LoginActivity mActivity;

	LoginDismissListener(LoginActivity loginActivity) {
		mActivity = loginActivity;
	}

	@Override
	public void onClick(View v) {
		mActivity.dialog.dismiss();
	}
}
