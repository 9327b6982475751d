/*
 * Opens ReportDetail for the SMS category on click. It passes the stored day, report type 2 and
 * the fragment's seller id.
 */
package wit.sire.mSeller.ui.fragments;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.ReportDetail;

class OpenReportDetailAltListener implements View.OnClickListener {

	final FragmentPersonalReportDay fragment;
	final int day;
	
	OpenReportDetailAltListener(final FragmentPersonalReportDay r, final int j) {
		fragment = r;
		day = j;
	}
	@Override
	public void onClick(View v) {

		final Intent intent = new Intent(fragment.getActivity(), ReportDetail.class);
		intent.putExtra("type",FragmentPersonalReportDay.smsLabel);
		intent.putExtra("day", day);
		intent.putExtra("reportType", 2);
		// The seller id is read from the fragment at click time, so the latest value is sent, not
		// the value present when the listener was built.
		intent.putExtra("sellerId", fragment.sellerId);
		
		fragment.startActivity(intent);
	}
}
