/*
 * Opens the sub-agent balance transfer screen from the personal area. A tap is ignored while the
 * host reports busy.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.transferbalance.TransferSubAgentBalanceActivity;

class TransferBalanceClickListener implements View.OnClickListener{
	final PersonalAreaFragment host;
	TransferBalanceClickListener (PersonalAreaFragment obj) {
		host = obj;
	}
	@Override
	public void onClick(View v) {
		if (host.isBusy())
			return;
		host.startBusyWindow();
		Intent intent = new Intent(host.getActivity(), TransferSubAgentBalanceActivity.class);
		host.startActivity(intent);
	}
}
