/*
 * Click handler on the ManagePrinters screen that starts PrinterDiscovery, using the
 * ManagePrinters instance as the launching context; no result is awaited.
 */
package wit.sire.mSeller.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class OpenPrinterDiscoveryListener implements OnClickListener {
	final ManagePrinters printers;

	OpenPrinterDiscoveryListener(ManagePrinters printers) {
		this.printers = printers;
	}

	@Override
	public void onClick(View v) {
		Intent discoveryIntent = new Intent(printers, PrinterDiscovery.class);
		printers.startActivity(discoveryIntent);
	}
}
