package wit.sire.mSeller.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click handler that sends the user from the known-printers screen back to login.
 */
class ManageKnownPrintersClickListener2 implements OnClickListener {
	final ManageKnownPrinters printers;

	ManageKnownPrintersClickListener2(ManageKnownPrinters printers) {
		this.printers = printers;
	}

	@Override
	public void onClick(View v) {
		printers.redirectToLogin();
	}
}
