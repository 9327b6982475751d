/*
 * Click handler that dismisses its MessageDialog; MSeller's PIN dialog uses it for Cancel.
 */
package wit.sire.mSeller.core;

import android.view.View;

import wit.sire.mSeller.ui.custom.MessageDialog;

class DismissButtonListener implements View.OnClickListener {

	final MessageDialog md;

	DismissButtonListener(MSeller mSeller, MessageDialog md) {
		this.md=md;
	}

	@Override
	public void onClick(View v) {
		md.dismiss();
	}
}
