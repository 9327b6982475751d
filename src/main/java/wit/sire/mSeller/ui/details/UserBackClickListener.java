/*
 * Sends a click on the user details screen to that activity's back handling, as if back were
 * pressed.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;

class UserBackClickListener implements View.OnClickListener {

    final UserDetailsActivity activity;

    UserBackClickListener(UserDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
