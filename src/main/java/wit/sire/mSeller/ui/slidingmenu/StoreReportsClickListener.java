/*
 * Opens the store reports screen from the store area. A tap is ignored while the host reports
 * busy.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.StoreReports;

class StoreReportsClickListener implements View.OnClickListener {
	final StoreAreaFragment host;
	StoreReportsClickListener (StoreAreaFragment obj) {
		host = obj;
	}
	@Override
	public void onClick(View v) {
		if (host.isBusy())
			return;
		host.startBusyWindow();
		Intent intent = new Intent(host.getActivity(), StoreReports.class);
		host.startActivity(intent);
	}
}
