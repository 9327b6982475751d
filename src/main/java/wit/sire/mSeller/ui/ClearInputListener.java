/*
 * Clears the login password box, puts focus back on it for fresh input, and dismisses the login
 * activity's dialog.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class ClearInputListener implements View.OnClickListener {

    final LoginActivity activity;

    ClearInputListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View view) {

        activity.passwdBox.setText("");
        activity.passwdBox.requestFocus();
        activity.dialog.dismiss();
    }

}
