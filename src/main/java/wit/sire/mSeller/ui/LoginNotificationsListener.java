/*
 * Click handler that first calls redirectToLogin, then opens EntityNotificationsActivity, and
 * finally dismisses the login activity's dialog.
 */
package wit.sire.mSeller.ui;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.notifications.EntityNotificationsActivity;

class LoginNotificationsListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginNotificationsListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.redirectToLogin();
        // Uses the application context to build the explicit intent, while the activity starts it.
        Intent intent = new Intent(this.activity.getApplicationContext(), EntityNotificationsActivity.class);
        this.activity.startActivity(intent);
        this.activity.dialog.dismiss();
    }
}
