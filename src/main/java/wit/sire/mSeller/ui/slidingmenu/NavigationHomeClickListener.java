/*
 * Returns to the first navigation fragment and closes the reports menu dialog.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.view.View;

import wit.sire.mSeller.ui.NavigationBaseActivity;

class NavigationHomeClickListener implements View.OnClickListener{
	final ReportsFragment host;
	NavigationHomeClickListener (ReportsFragment obj) {
		host = obj;
	}
	@Override
	public void onClick(View v) {
		((NavigationBaseActivity)host.getActivity()).showFragment(0);
		host.dialog.dismiss();
	}
}
