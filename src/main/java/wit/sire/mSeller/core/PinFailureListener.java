/*
 * OK handler of the wrong-PIN message; it only dismisses the dialog.
 */
package wit.sire.mSeller.core;

import android.view.View;

import wit.sire.mSeller.ui.custom.MessageDialog;

class PinFailureListener implements View.OnClickListener {

	final MessageDialog md;

	PinFailureListener(MSeller mSeller, MessageDialog md) {
		this.md = md;
	}

	@Override
	public void onClick(View v) {
		md.dismiss();
	}
}
