/*
 * Click handler that starts a prebuilt intent from the login screen and then dismisses the
 * activity's dialog.
 */
package wit.sire.mSeller.ui;

import android.content.Intent;
import android.view.View;

class LoginIntentClickListener implements View.OnClickListener {
    final LoginActivity activity;
    final Intent intent;

    LoginIntentClickListener(LoginActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public void onClick(View view) {
        this.activity.startActivity(this.intent);
        this.activity.dialog.dismiss();
    }
}
