/*
 * Drawer item click handler: gives haptic feedback and asks the NavigationBaseActivity to show the
 * fragment keyed by the clicked view's id, so each item's view id selects its screen.
 */
package wit.sire.mSeller.ui;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.View.OnClickListener;

class NavigationClickListener implements OnClickListener {
	final NavigationBaseActivity activity;

	NavigationClickListener(NavigationBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		activity.showFragment(v.getId());
	}
}
