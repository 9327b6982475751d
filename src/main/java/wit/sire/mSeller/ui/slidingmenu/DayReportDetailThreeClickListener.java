/*
 * Opens the ReportDetail screen for the data report of one fixed day, identifying the current
 * seller.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.ReportDetail;

class DayReportDetailThreeClickListener implements View.OnClickListener{
	private final ReportDay host;
	private final int day;
	
	DayReportDetailThreeClickListener (ReportDay obj, int day) {
		this.host = obj;
		this.day = day;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(host.getActivity(), ReportDetail.class);
		intent.putExtra("type",ReportDay.dataKey);
		intent.putExtra("day",day);
		// The serial must parse as a long, or NumberFormatException stops the click before
		// startActivity runs.
		intent.putExtra("sellerId",Long.parseLong(MSeller.getInstance().getCurrentUser().getSerial()));
		host.startActivity(intent);
	}

}
