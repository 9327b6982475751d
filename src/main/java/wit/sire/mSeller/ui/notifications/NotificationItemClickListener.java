/*
 * Opens the detail screen for a tapped row and passes the DatedRecord itself as the
 * "notificationId" extra, so the record must be Serializable or Parcelable. The screen is started
 * for a result, so returning from it runs the activity's onActivityResult refresh.
 */
package wit.sire.mSeller.ui.notifications;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import wit.sire.mSeller.common.model.DatedRecord;
import wit.sire.mSeller.common.model.NamedEntity;
import wit.sire.mSeller.ui.details.EntityNotificationDetails;

class NotificationItemClickListener implements AdapterView.OnItemClickListener {
	final EntityNotificationsActivity activity;
	
	NotificationItemClickListener(EntityNotificationsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		String msg;
		msg = "position: " + pos + " id " + id;
		
		// The cast requires the ListView's adapter to be the NotificationsAdapter itself, not a
		// wrapper.
		NamedEntity entity = (NamedEntity) ((EntityNotificationsActivity.NotificationsAdapter) parent
				.getAdapter()).getItem(pos);
		DatedRecord notification = entity instanceof DatedRecord ? (DatedRecord) ((EntityNotificationsActivity.NotificationsAdapter) parent
				.getAdapter()).getItem(pos) : null;
		// Rows that are not DatedRecord instances are ignored; header rows never arrive here
		// because the adapter disables them.
		if (entity instanceof DatedRecord) {
			Intent intent = new Intent(activity,
					EntityNotificationDetails.class);
			intent.putExtra("notificationId", notification);
			msg = "Click on details with Abastract id["
					+ notification.getId() + "] and name ["
					+ notification.getDescription() + "]";
			activity.startActivityForResult(intent, 0);
		}

	}
}
