package wit.sire.mSeller.core;

import android.content.Context;
import android.view.View;

import java.util.Calendar;

/**
 * Completes the corner gesture. The armed state is always cleared, so every attempt must start
 * again from the left corner.
 */
class TimedLongPressListener implements View.OnLongClickListener {
	final MSeller ms;
	final Context ctx;
	TimedLongPressListener(MSeller mSeller, Context ctx) {
		this.ms=mSeller;
		this.ctx=ctx;
	}
	@Override
	public boolean onLongClick(View v) {
		long thisPress = Calendar.getInstance().getTimeInMillis();
		// check if previous long click exists
		if (ms.longPressArmed
				&& thisPress - ms.pressStartTime < 5000) {
			// ok reset toggle to avoid dup calls
			ms.longPressArmed = false;
			ms.pressStartTime = 0;
			// While locked out, the gesture is consumed without any response.
			if (MSeller.failedAttempts >= 3)
				return true;
			if (MSeller.authenticated) {
				MSeller.openMenu(ms, ctx);
			} else {
				MSeller.openPinDialog(ms, ctx);
			}
		} else {
			// reset toggle to avoid dup calls
			ms.longPressArmed = false;
			ms.pressStartTime = 0;
		}
		return true; // must return true to avoid context menu
	}
}
