/*
 * Opens the user details screen from the personal area. A tap is ignored while the host fragment
 * reports busy.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.details.UserDetailsActivity;

class UserDetailsClickListener implements View.OnClickListener{
	final PersonalAreaFragment host;
	UserDetailsClickListener (PersonalAreaFragment obj) {
		host = obj;
	}
	@Override
	public void onClick(View v) {
		if (host.isBusy())
			return;
		host.startBusyWindow();
		Intent intent = new Intent(host.getActivity(), UserDetailsActivity.class);
		host.startActivity(intent);
	}
}
