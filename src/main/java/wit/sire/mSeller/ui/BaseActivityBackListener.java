/*
 * Routes a click on its view to the held BaseActivity's back handling, so a button acts like the
 * back key.
 */
package wit.sire.mSeller.ui;

import android.view.View;
import android.view.View.OnClickListener;

class BaseActivityBackListener implements OnClickListener {
	final BaseActivity activity;

	BaseActivityBackListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
