/*
 * Opens the sales list without a filter from the personal area. A tap is ignored while the host
 * reports busy.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.saleslist.SalesListActivity;

class SalesListClickListener implements View.OnClickListener{
	final PersonalAreaFragment host;
	SalesListClickListener (PersonalAreaFragment obj) {
		host = obj;
	}
	@Override
	public void onClick(View v) {
		if (host.isBusy())
			return;
		host.startBusyWindow();
		Intent intent = new Intent(host.getActivity(), SalesListActivity.class);
		host.startActivity(intent);
	}
}
