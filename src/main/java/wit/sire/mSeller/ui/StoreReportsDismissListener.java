/*
 * Click handler that only dismisses the dialog held by the StoreReports screen.
 */
package wit.sire.mSeller.ui;

import android.view.View;
import android.view.View.OnClickListener;

class StoreReportsDismissListener implements OnClickListener {
	final StoreReports reports;

	StoreReportsDismissListener(StoreReports reports) {
		this.reports = reports;
	}

	@Override
	public void onClick(View v) {
		reports.dialog.dismiss();
	}
}
