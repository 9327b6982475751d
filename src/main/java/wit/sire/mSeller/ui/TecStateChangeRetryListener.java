/*
 * Click handler that retries the TecStateChangeActivity flow by calling its redirectToLogin method
 * again.
 */
package wit.sire.mSeller.ui;

import android.view.View;
import android.view.View.OnClickListener;

class TecStateChangeRetryListener implements OnClickListener {
	final TecStateChangeActivity activity;

	TecStateChangeRetryListener(TecStateChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.redirectToLogin();
	}
}
