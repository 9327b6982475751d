/*
 * Closes the BaseActivity's error dialog, sets that field to null, then has
 * BaseActivity.resetErrorState reset the activity's error state.
 */
package wit.sire.mSeller.ui;

import android.view.View;
import android.view.View.OnClickListener;

class BaseActivityHideDialogListener implements OnClickListener {
	final BaseActivity activity;

	BaseActivityHideDialogListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// hide dialog
		activity.errorDialog.dismiss();
		activity.errorDialog = null;
		BaseActivity.resetErrorState(activity);
	}

}
