/*
 * Click handler that closes the activity's dialog and then shows the activity's finish button,
 * whichever view was clicked.
 */
package wit.sire.mSeller.ui.changepin;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
	final ChangePinActivity activity;

	DismissClickListener2(final ChangePinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.dialog.dismiss();
		activity.showFinishButton();
	}
}
