/*
 * Click handler that only dismisses the dialog held in the BaseActivity's dialog field.
 */
package wit.sire.mSeller.ui;

import android.view.View;
import android.view.View.OnClickListener;

class BaseActivityDismissListener implements OnClickListener {
	final BaseActivity activity;

	BaseActivityDismissListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
