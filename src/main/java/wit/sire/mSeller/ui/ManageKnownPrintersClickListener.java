package wit.sire.mSeller.ui;

import android.view.View;

/**
 * Click handler that opens the paired-device list of the printers screen.
 */
class ManageKnownPrintersClickListener implements View.OnClickListener
{
	final ManageKnownPrinters printers;

	ManageKnownPrintersClickListener( ManageKnownPrinters printers )
	{
		this.printers = printers;
	}

	@Override
	public void onClick( View view )
	{
		printers.showPairedDevices();
	}
}
