/*
 * Opens sub-agent management from the store area. A tap is ignored while the host fragment reports
 * busy.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.subagentsmanagement.SubAgentManagementActivity;

class SubAgentManagementClickListener implements View.OnClickListener{
	final StoreAreaFragment host;
	SubAgentManagementClickListener (StoreAreaFragment obj) {
		host = obj;
	}

	@Override
	public void onClick(View v) {
		if (host.isBusy())
			return;
		host.startBusyWindow();
		Intent intent = new Intent(host.getActivity(), SubAgentManagementActivity.class);
		host.startActivity(intent);
	}
}
