/*
 * Click handler that only dismisses the dialog held by the PrinterDiscovery screen when pressed.
 */
package wit.sire.mSeller.ui;

import android.view.View;
import android.view.View.OnClickListener;

class PrinterDiscoveryDismissListener implements OnClickListener {
	final PrinterDiscovery discovery;

	PrinterDiscoveryDismissListener(PrinterDiscovery discovery) {
		this.discovery = discovery;
	}

	@Override
	public void onClick(View v) {
		discovery.dialog.dismiss();
	}
}
