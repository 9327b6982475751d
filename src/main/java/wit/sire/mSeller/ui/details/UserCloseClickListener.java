/*
 * Closes the user details dialog and then finishes the activity without setting a result.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;

class UserCloseClickListener implements View.OnClickListener {

    final UserDetailsActivity activity;

    UserCloseClickListener(UserDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.finish();
    }
}
