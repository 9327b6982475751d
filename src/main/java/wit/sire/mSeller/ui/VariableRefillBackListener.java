/*
 * Click handler for the action bar back button that routes to VariableRefillActivity's
 * onBackPressed.
 */
package wit.sire.mSeller.ui;

import android.view.View;
import android.view.View.OnClickListener;

class VariableRefillBackListener implements OnClickListener {
	final VariableRefillActivity activity;

	VariableRefillBackListener(VariableRefillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
