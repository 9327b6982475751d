/*
 * Click handler that calls LoginActivity.redirectToLogin and then dismisses the activity's shared
 * dialog.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class LoginDialogCloseListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginDialogCloseListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.redirectToLogin();
        this.activity.dialog.dismiss();
    }
}
