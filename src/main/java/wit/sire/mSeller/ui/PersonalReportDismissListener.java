/*
 * Click handler that only dismisses the dialog held by the PersonalReportActivity when pressed.
 */
package wit.sire.mSeller.ui;

import android.view.View;
import android.view.View.OnClickListener;

class PersonalReportDismissListener implements OnClickListener {
	final PersonalReportActivity activity;

	PersonalReportDismissListener(PersonalReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
