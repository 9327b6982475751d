/*
 * Click handler that flips the start-side drawer of the NavigationBaseActivity: closes it when
 * open, opens it otherwise.
 */
package wit.sire.mSeller.ui;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

class NavigationDrawerToggleListener implements OnClickListener {
	final NavigationBaseActivity activity;

	NavigationDrawerToggleListener(NavigationBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Gravity.START follows layout direction, so in right-to-left layouts this is the
		// right-edge drawer.
		if (activity.drawerLayout.isDrawerOpen(Gravity.START))
			activity.drawerLayout.closeDrawer(Gravity.START);
		else
			activity.drawerLayout.openDrawer(Gravity.START);
	}
}
