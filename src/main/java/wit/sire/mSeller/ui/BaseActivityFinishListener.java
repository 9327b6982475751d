/*
 * Click handler that calls finish on the BaseActivity and then dismisses its dialog field.
 */
package wit.sire.mSeller.ui;

import android.view.View;
import android.view.View.OnClickListener;

class BaseActivityFinishListener implements OnClickListener {
	final BaseActivity activity;

	BaseActivityFinishListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.dialog.dismiss();
	}
}
