/*
 * Opens the report detail screen for one day with the SMS label as its type; its header and group
 * siblings differ only in the label they send.
 */
package wit.sire.mSeller.ui.fragments;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.ReportDetail;

class ReportDayFieldClickListener implements View.OnClickListener {
	final int day;
	final FragmentReportDay fragment;
	
	ReportDayFieldClickListener(FragmentReportDay fragment, int currentItemKey) {
		this.fragment = fragment;
		// The day key is fixed at construction, so each row needs its own listener instance.
		this.day = currentItemKey;
	}

	@Override
	public void onClick(View view) {
		
		Intent intent = new Intent(fragment.getActivity(),
				ReportDetail.class);
		intent.putExtra("type", FragmentReportDay.smsLabel);
		intent.putExtra("day", day);
		intent.putExtra("reportType", 1);
		fragment.startActivity(intent);
	}
}
