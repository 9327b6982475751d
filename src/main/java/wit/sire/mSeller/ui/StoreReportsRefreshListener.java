/*
 * Click handler that opens the StoreReports date picker through its openDatePicker method.
 */
package wit.sire.mSeller.ui;

import android.view.View;
import android.view.View.OnClickListener;

class StoreReportsRefreshListener implements OnClickListener {
	final StoreReports reports;

	StoreReportsRefreshListener(StoreReports reports) {
		this.reports = reports;
	}

	@Override
	public void onClick(View v) {
		reports.openDatePicker();
	}
}
