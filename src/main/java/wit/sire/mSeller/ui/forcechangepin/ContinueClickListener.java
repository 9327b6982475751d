/*
 * Makes the action-bar continue button submit the new PIN by passing the activity's root layout to
 * its change routine.
 */
package wit.sire.mSeller.ui.forcechangepin;

import android.view.View;

class ContinueClickListener implements View.OnClickListener {

	final ForceChangePinActivity activity;

	ContinueClickListener(ForceChangePinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.continueAction(activity.pinLayout);
	}
}
