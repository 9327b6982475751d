package wit.sire.mSeller.ui.fragments;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.ReportDetail;

/**
 * Launches the same detail screen as the header listener. The only difference is that it sends
 * voiceLabel as the type.
 */
class ReportDayGroupClickListener implements View.OnClickListener {
	final FragmentReportDay fragment;
	final int day;
	
	ReportDayGroupClickListener(FragmentReportDay fragment, int currentItemKey) {
		this.fragment = fragment;
		this.day = currentItemKey;
	}

	@Override
	public void onClick(View view) {
		
		Intent intent = new Intent(this.fragment.getActivity(),
				ReportDetail.class);
		intent.putExtra("type", FragmentReportDay.voiceLabel);
		intent.putExtra("day", this.day);
		intent.putExtra("reportType", 1);
		fragment.startActivity(intent);
	}

}
