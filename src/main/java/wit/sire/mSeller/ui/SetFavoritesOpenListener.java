/*
 * Opens SetFavoritesActivity with request code 1 through the NavigationBaseActivity, so its result
 * returns to that activity under code 1; the intent's context is the clicked view's.
 */
package wit.sire.mSeller.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class SetFavoritesOpenListener implements OnClickListener {

	final NavigationBaseActivity activity;

	SetFavoritesOpenListener(NavigationBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(),
				SetFavoritesActivity.class);
		activity.startActivityForResult(intent,
				1);
	}	
}
