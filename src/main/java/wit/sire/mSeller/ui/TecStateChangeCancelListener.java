/*
 * Click handler that only dismisses the dialog held by the TecStateChangeActivity when pressed.
 */
package wit.sire.mSeller.ui;

import android.view.View;
import android.view.View.OnClickListener;

class TecStateChangeCancelListener implements OnClickListener {
	final TecStateChangeActivity activity;

	TecStateChangeCancelListener(TecStateChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
