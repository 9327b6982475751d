/*
 * Click handler that closes the activity's dialog and then shows the activity's finish button,
 * whichever view was clicked.
 */
package wit.sire.mSeller.ui.changepin;

import android.view.View;

class DismissRetryClickListener implements View.OnClickListener {
	final ChangePinActivity activity;

	DismissRetryClickListener(final ChangePinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.dialog.dismiss();
		activity.showFinishButton();
	}
}
