/*
 * Click listener that dismisses the login screen's current dialog; login uses it for the empty
 * user or PIN message.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class LoginCloseDialogListener implements View.OnClickListener {
	final LoginActivity mActivity;

	LoginCloseDialogListener(LoginActivity loginActivity) {
		mActivity = loginActivity;
	}

	@Override
	public void onClick(View v) {
		mActivity.dialog.dismiss();
	}
}
