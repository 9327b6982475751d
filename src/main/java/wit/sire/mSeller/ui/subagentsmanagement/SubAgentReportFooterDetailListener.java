/*
 * Opens the report detail screen for the smsLabel type on the given day, passing the fragment's
 * sub-agent id and report type 2.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.content.Intent;
import android.view.View;

class SubAgentReportFooterDetailListener implements View.OnClickListener {

    final SubAgentReportFragment fragment;
    /**
     * Passed unchanged as the day extra; its range is set by whoever builds the listener.
     */
    final int day;

    SubAgentReportFooterDetailListener(SubAgentReportFragment fragment, int day) {
        this.fragment = fragment;
        this.day = day;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), SubAgentReportDetail.class);
        intent.putExtra("type", SubAgentReportFragment.smsLabel);
        intent.putExtra("day", day);
        // This listener differs from the header and summary listeners only in the type extra it
        // sends.
        intent.putExtra("reportType", 2);
        intent.putExtra("subAgentId", fragment.subAgentId);
        fragment.startActivity(intent);
    }
}
