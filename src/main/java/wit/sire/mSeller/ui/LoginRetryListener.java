/*
 * Button listener that dismisses the LoginActivity's dialog and then runs its redirectToLogin.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class LoginRetryListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginRetryListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.dialog.dismiss();
        this.activity.redirectToLogin();
    }
}
