/*
 * Opens the ReportDetail screen for the SMS report of one fixed day, identifying the current
 * seller.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.ReportDetail;

class DayReportDetailTwoClickListener implements View.OnClickListener{
	private final ReportDay host;
	private final int day;
	
	DayReportDetailTwoClickListener (ReportDay obj, int day) {
		this.host = obj;
		this.day = day;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(host.getActivity(), ReportDetail.class);
		intent.putExtra("type",ReportDay.smsKey);
		intent.putExtra("day",day);		
		// The seller serial is parsed to a long here, so a non-numeric serial throws before the
		// screen opens.
		intent.putExtra("sellerId",Long.parseLong(MSeller.getInstance().getCurrentUser().getSerial()));
		host.startActivity(intent);
	}
}
