/*
 * Opens the printer management screen from the store area. A tap is ignored while the host reports
 * busy.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.ManagePrinters;

class ManagePrintersClickListener  implements View.OnClickListener{
	final StoreAreaFragment host;
	ManagePrintersClickListener (StoreAreaFragment obj) {
		host = obj;
	}
	
	@Override
	public void onClick(View v) {
		if (host.isBusy())
			return;
		host.startBusyWindow();
		Intent intent = new Intent(host.getActivity(), ManagePrinters.class);
		host.startActivity(intent);
	}
}
