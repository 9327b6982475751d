/*
 * Click handler that makes the login button visible, shows the login field and then dismisses the
 * dialog.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class LoginShowFieldListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginShowFieldListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.logButton.setVisibility(View.VISIBLE);
        this.activity.showLoginField();
        this.activity.dialog.dismiss();
    }
}
