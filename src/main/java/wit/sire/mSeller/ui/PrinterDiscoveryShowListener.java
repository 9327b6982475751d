/*
 * Closes the PrinterDiscovery dialog, makes the discovery button, device list and control panel
 * visible, then calls attachFeedback on the screen after they are shown.
 */
package wit.sire.mSeller.ui;

import android.view.View;
import android.view.View.OnClickListener;

class PrinterDiscoveryShowListener implements OnClickListener {
	final PrinterDiscovery discovery;

	PrinterDiscoveryShowListener(PrinterDiscovery discovery) {
		this.discovery = discovery;
	}

	@Override
	public void onClick(View v) {
		discovery.dialog.dismiss();
		// show the discovery controls again
		discovery.discoveryButton.setVisibility(View.VISIBLE);
		discovery.deviceList.setVisibility(View.VISIBLE);
		discovery.controlPanel.setVisibility(View.VISIBLE);
		discovery.attachFeedback();
	}
}
