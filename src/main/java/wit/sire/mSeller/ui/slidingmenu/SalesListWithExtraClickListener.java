/*
 * Opens the same sales list as SalesListClickListener, with FILTER_EXTRA set to true.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.saleslist.SalesListActivity;

class SalesListWithExtraClickListener implements View.OnClickListener {
	final PersonalAreaFragment host;
	SalesListWithExtraClickListener (PersonalAreaFragment obj) {
		host = obj;
	}
	@Override
	public void onClick(View v) {
		if (host.isBusy())
			return;
		host.startBusyWindow();
		Intent intent = new Intent(host.getActivity(), SalesListActivity.class);
		// SalesListActivity reads this extra. The unfiltered listener never sets it.
		intent.putExtra(SalesListActivity.FILTER_EXTRA, true);
		host.startActivity(intent);
	}
}
