/*
 * Routes a tap on the PIN screen's back button to the activity's onBackPressed, so its stage rules
 * decide what happens.
 */
package wit.sire.mSeller.ui.changepin;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ChangePinActivity activity;

    BackClickListener(ChangePinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
