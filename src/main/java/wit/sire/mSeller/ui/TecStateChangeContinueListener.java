/*
 * Click handler that continues the TecStateChangeActivity flow by calling its redirectToLogin
 * method on each press.
 */
package wit.sire.mSeller.ui;

import android.view.View;
import android.view.View.OnClickListener;

class TecStateChangeContinueListener implements OnClickListener {
	final TecStateChangeActivity activity;

	TecStateChangeContinueListener(TecStateChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.redirectToLogin();
	}
}
