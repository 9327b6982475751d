/*
 * Handles a cancel click by closing the BaseActivity's dialog and then stopping that activity's
 * inactivity timer.
 */
package wit.sire.mSeller.ui;

import android.view.View;
import android.view.View.OnClickListener;

class BaseActivityCancelListener implements OnClickListener {
	final BaseActivity activity;

	BaseActivityCancelListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		activity.cancelInactivityTimer();
	}

}
