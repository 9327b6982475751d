/*
 * Routes the action bar back button to the activity's own onBackPressed, so it acts like the
 * system Back key.
 */
package wit.sire.mSeller.ui.notifications;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener {
	final EntityNotificationsActivity activity;
	
	BackButtonClickListener(EntityNotificationsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onBackPressed();
	}

}
