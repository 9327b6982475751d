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
		// An empty pin keeps the dialog open and changes nothing.
		if (this.discovery.dialog.getInputText().isEmpty())
			return;
		this.discovery.operationInProgress = true;
		// Marks an operation in progress, then keeps the pin of the device at this index before
		// checking its association.
		this.discovery.deviceStates[this.index].pin = this.discovery.dialog.getInputText();
		PrinterDiscovery.startAssociation(discovery, this.discovery.deviceStates[this.index].pin);
		this.discovery.dialog.dismiss();
	}

}
