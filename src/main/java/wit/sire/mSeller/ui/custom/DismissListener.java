package wit.sire.mSeller.ui.custom;

import android.view.View;

/**
 * Click handler that calls dismiss on the given DialogBase itself, whichever view was clicked.
 */
class DismissListener implements View.OnClickListener {
	final DialogBase dialog;

	DismissListener(final DialogBase dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		dialog.dismiss();
	}
}
