/*
 * Closes the notifications activity's current message dialog; it is attached to dialogs raised on
 * a successful result.
 */
package wit.sire.mSeller.ui.notifications;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	final EntityNotificationsActivity activity;
	
	DismissDialogClickListener(EntityNotificationsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.dialog.dismiss();
	}
}
