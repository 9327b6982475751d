/*
 * Opens the CalendarView screen from a NavigationBaseActivity with startActivityForResult and
 * request code 2, so its result comes back to that activity under code 2.
 */
package wit.sire.mSeller.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class CalendarOpenListener implements OnClickListener {
	final NavigationBaseActivity activity;

	CalendarOpenListener(NavigationBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent calendarIntent = new Intent(activity, CalendarView.class);
		activity.startActivityForResult(calendarIntent,
				2);
	}
}
