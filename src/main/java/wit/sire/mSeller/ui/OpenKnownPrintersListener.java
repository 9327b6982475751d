/*
 * Click handler on the ManagePrinters screen that starts ManageKnownPrinters, using the
 * ManagePrinters instance as the launching context; no result is awaited.
 */
package wit.sire.mSeller.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class OpenKnownPrintersListener implements OnClickListener {
	final ManagePrinters printers;

	OpenKnownPrintersListener(ManagePrinters printers) {
		this.printers = printers;
	}

	@Override
	public void onClick(View v) {
		Intent knownPrintersIntent = new Intent(printers,
				ManageKnownPrinters.class);
		printers.startActivity(knownPrintersIntent);
	}
}
