package wit.sire.mSeller.ui;

import android.view.View;
import android.view.View.OnClickListener;

class PrinterDiscoveryItemClickListener implements OnClickListener {
	final PrinterDiscovery discovery;
	final int index;

	PrinterDiscoveryItemClickListener(PrinterDiscovery discovery, int index) {
		this.discovery = discovery;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// An empty name keeps the dialog open and changes nothing.
		if (this.discovery.dialog.getInputText().isEmpty())
			return;
		this.discovery.operationInProgress = true;
		// Marks an operation in progress, then renames the device at this index before updating
		// its state.
		this.discovery.deviceStates[this.index].name = this.discovery.dialog.getInputText();
		discovery.updateDeviceState(this.discovery.deviceStates[this.index].name);
		this.discovery.dialog.dismiss();
	}

}
