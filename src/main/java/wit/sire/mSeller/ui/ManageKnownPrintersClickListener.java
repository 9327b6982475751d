package wit.sire.mSeller.ui;

import android.view.View;

/**
 * Click handler that switches the status of the selected printer.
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
		ManageKnownPrinters.togglePrinterStatus(printers);
	}
}
