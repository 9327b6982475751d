/*
 * Button handler for the failure dialog: shows the activity's feedback again, then closes the
 * dialog.
 */
package wit.sire.mSeller.ui.notifications;

import android.view.View;

class RefreshDismissClickListener implements View.OnClickListener {
	final EntityNotificationsActivity activity;
	
	RefreshDismissClickListener(EntityNotificationsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {

		activity.attachFeedback();
		activity.dialog.dismiss();
	}
}
