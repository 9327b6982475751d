/*
 * Opens the entity notifications screen from the personal area. A tap is ignored while the host
 * reports busy.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.notifications.EntityNotificationsActivity;

class EntityNotificationsClickListener implements View.OnClickListener{
	final PersonalAreaFragment host;
	EntityNotificationsClickListener (PersonalAreaFragment obj) {
		host = obj;
	}
	@Override
	public void onClick(View v) {
		if (host.isBusy())
			return;
		// The busy window is started before launching, so a repeated tap finds the host busy and
		// returns at the check above.
		host.startBusyWindow();
		Intent intent = new Intent(host.getActivity(), EntityNotificationsActivity.class);
		host.startActivity(intent);
	}
}
