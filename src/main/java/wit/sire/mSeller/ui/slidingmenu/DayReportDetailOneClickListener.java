/*
 * Opens the ReportDetail screen for the voice report of one fixed day, identifying the current
 * seller.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.ReportDetail;

class DayReportDetailOneClickListener implements View.OnClickListener {
	private final ReportDay host;
	private final int day;
	DayReportDetailOneClickListener (ReportDay obj, int day) {
		this.host = obj;
		this.day = day;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(host.getActivity(), ReportDetail.class);
		intent.putExtra("type",ReportDay.voiceKey);
		intent.putExtra("day",day);
		// Long.parseLong throws NumberFormatException if the current user's serial is not numeric,
		// and then no screen opens.
		intent.putExtra("sellerId",Long.parseLong(MSeller.getInstance().getCurrentUser().getSerial()));
		host.startActivity(intent);
	}
}
