/*
 * Opens seller management from the store area. A tap is ignored while the host fragment reports
 * busy.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.sellersmanagement.SellersManagementActivity;

class SellersManagementClickListener implements View.OnClickListener{
	final StoreAreaFragment host;
	SellersManagementClickListener (StoreAreaFragment obj) {
		host = obj;
	}

	@Override
	public void onClick(View v) {
		if (host.isBusy())
			return;
		// Starting the busy window before startActivity makes a quick second tap return at the
		// busy check.
		host.startBusyWindow();
		Intent intent = new Intent(host.getActivity(), SellersManagementActivity.class);
		host.startActivity(intent);
	}
}
