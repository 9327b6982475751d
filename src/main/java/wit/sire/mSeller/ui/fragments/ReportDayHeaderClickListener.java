/*
 * Opens the report detail screen with the data label for the day fixed at construction; reportType
 * is always 1, the same as in its field and group siblings.
 */
package wit.sire.mSeller.ui.fragments;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.ReportDetail;

class ReportDayHeaderClickListener implements View.OnClickListener {
	final FragmentReportDay fragment;
	final int day;
	
	ReportDayHeaderClickListener(FragmentReportDay fragment, int currentItemKey) {
		this.fragment = fragment;
		this.day = currentItemKey;
	}

	@Override
	public void onClick(View view) {
		
		Intent intent = new Intent(this.fragment.getActivity(),
				ReportDetail.class);
		intent.putExtra("type", FragmentReportDay.dataLabel);
		intent.putExtra("day", day);
		intent.putExtra("reportType", 1);
		fragment.startActivity(intent);
	}
}
