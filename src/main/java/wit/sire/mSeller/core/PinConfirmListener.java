/*
 * Confirm handler for the PIN dialog: reads the typed answer, sends it with the shown PIN to
 * MSeller's check, then closes the dialog.
 */
package wit.sire.mSeller.core;

import android.content.Context;
import android.view.View;

import wit.sire.mSeller.ui.custom.MessageDialog;

class PinConfirmListener implements View.OnClickListener {

	final MSeller app;
	final MessageDialog md;
	final Context ctx;
	final String pin;

	PinConfirmListener(MSeller mSeller, MessageDialog md, Context ctx,
			String pin) {
		this.app=mSeller;
		this.md = md;
		this.ctx = ctx;
		this.pin = pin;
	}

	@Override
	public void onClick(View v) {
		String input = md.getInput();
		// Empty input keeps the dialog open.
		if (input.isEmpty())
			return;
		MSeller.openPinCheck(app, ctx, pin, input);
		md.dismiss();
	}
}
