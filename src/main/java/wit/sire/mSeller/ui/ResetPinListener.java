/*
 * Starts the change-PIN screen in reset mode from the login dialog: shows feedback and the login
 * button, clears the MSeller dummy flag, passes resetPin=true and then dismisses the dialog.
 */
package wit.sire.mSeller.ui;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.changepin.ChangePinActivity;

class ResetPinListener implements View.OnClickListener {
    final LoginActivity activity;
    ResetPinListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View view) {

        activity.attachFeedback();
        activity.logButton.setVisibility(View.VISIBLE);
        MSeller.getInstance().setDummyFlag(false);
        final Intent changePinIntent = new Intent(activity.getApplicationContext(), ChangePinActivity.class);
        changePinIntent.putExtra("resetPin", true);

        activity.startActivity(changePinIntent);
        activity.dialog.dismiss();
    }
}
