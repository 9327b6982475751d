/*
 * Touch handler for drawer items that gives haptic feedback and highlights the touched item by its
 * view id on every touch event, not only on press.
 */
package wit.sire.mSeller.ui;

import android.annotation.SuppressLint;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class NavigationTouchListener implements OnTouchListener {
	final NavigationBaseActivity activity;

	NavigationTouchListener(NavigationBaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * The lint accessibility warning is suppressed because this handler never calls performClick.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		activity.highlightDrawerItem(v.getId());
		// Returning false leaves the event unconsumed, so the view's own click handling still runs
		// after the highlight.
		return false;
	}

}
