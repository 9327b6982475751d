/*
 * A long press on the top-left zone flips MSeller's armed state, storing the press time when
 * arming and 0 when disarming.
 */
package wit.sire.mSeller.core;

import android.view.View;

import java.util.Calendar;

class PressToggleListener implements View.OnLongClickListener {
	final MSeller app;

	PressToggleListener(MSeller mSeller) {
		this.app = mSeller;
	}

	@Override
	public boolean onLongClick(View v) {
		long thisPress = Calendar.getInstance().getTimeInMillis();
		if (!app.longPressArmed) {
			app.longPressArmed = true;
			app.pressStartTime = thisPress;
		} else {
			app.longPressArmed = false;
			app.pressStartTime = 0;
		}
		return true; // avoid popup context Menu
	}
}
