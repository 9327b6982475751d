/*
 * Opens ReportDetail for the voice category on click, with the day given at construction, report
 * type 2 and the fragment's current seller id.
 */
package wit.sire.mSeller.ui.fragments;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.ReportDetail;

class OpenReportDetailListener implements View.OnClickListener {

	final FragmentPersonalReportDay fragment;
	final int day;
	
	OpenReportDetailListener(final FragmentPersonalReportDay l, final int dayx) {
		fragment = l;
		day = dayx;
	}
	@Override
	public void onClick(View v) {

		final Intent intent = new Intent(fragment.getActivity(), ReportDetail.class);
		intent.putExtra("type",FragmentPersonalReportDay.voiceLabel);
		intent.putExtra("day", day);
		intent.putExtra("reportType", 2);
		intent.putExtra("sellerId", fragment.sellerId);
		
		fragment.startActivity(intent);
	}
}
