/*
 * Click handler that dismisses the object held in the given DialogBase's dialog field.
 */
package wit.sire.mSeller.ui.custom;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {
	final DialogBase dialog;

	CloseButtonListener(final DialogBase dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		dialog.dialog.dismiss();
	}
}
