/*
 * Editor action listener that treats the keyboard's Done action as a click: it calls the stored
 * click listener with a null view and reports the event as handled. Any other action returns
 * false, leaving it to default handling.
 */
package wit.sire.mSeller.ui.custom;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ImeDoneActionListener implements TextView.OnEditorActionListener {
	final View.OnClickListener clickListener;

	ImeDoneActionListener(final DialogBase dialog, final View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			this.clickListener.onClick(null);
			return true;
		}
		return false;
	}
}
