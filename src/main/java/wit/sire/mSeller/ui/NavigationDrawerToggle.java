/*
 * ActionBarDrawerToggle that, on both drawer close and drawer open, sets the action bar title to
 * the activity's title field and invalidates the options menu so it is rebuilt.
 */
package wit.sire.mSeller.ui;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class NavigationDrawerToggle extends ActionBarDrawerToggle {
	final NavigationBaseActivity activity;

	/**
	 * The first activity is kept for the callbacks; the second is the one the superclass toggle is
	 * bound to, with the drawer layout, icon and open and close description resources.
	 */
	NavigationDrawerToggle(NavigationBaseActivity activity, Activity activity_,
			DrawerLayout drawerLayout, int imageRes, int openRes, int closeRes) {
		super(activity_, drawerLayout, imageRes, openRes, closeRes);
		this.activity = activity;
	}

	@Override
	public void onDrawerClosed(View v) {
		activity.getSupportActionBar().setTitle(activity.title);
		activity.supportInvalidateOptionsMenu();
	}

	@Override
	public void onDrawerOpened(View v) {
		activity.getSupportActionBar().setTitle(activity.title);
		activity.supportInvalidateOptionsMenu();
	}
}
