/*
 * Click handler for the action bar continue button; runs validateAndContinue, which shows an error
 * dialog or opens the next screen.
 */
package wit.sire.mSeller.ui;

import android.view.View;
import android.view.View.OnClickListener;

class VariableRefillContinueListener implements OnClickListener {
	final VariableRefillActivity activity;

	VariableRefillContinueListener(VariableRefillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.validateAndContinue();
	}
}
