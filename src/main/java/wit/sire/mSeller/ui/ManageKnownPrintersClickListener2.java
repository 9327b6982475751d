package wit.sire.mSeller.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click handler that deletes the selected printer from the known-printers screen.
 */
class ManageKnownPrintersClickListener2 implements OnClickListener {
	final ManageKnownPrinters printers;

	ManageKnownPrintersClickListener2(ManageKnownPrinters printers) {
		this.printers = printers;
	}

	@Override
	public void onClick(View v) {
		printers.deleteSelectedPrinter();
	}
}
