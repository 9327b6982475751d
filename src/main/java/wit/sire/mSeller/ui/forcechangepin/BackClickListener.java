/*
 * Sends a tap on the back button to the activity's own back handling, so the same blocking rules
 * apply.
 */
package wit.sire.mSeller.ui.forcechangepin;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final ForceChangePinActivity activity;

	BackClickListener(ForceChangePinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
