/*
 * A click only opens the report activity's date picker through openDatePicker; it reloads no data
 * itself.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.view.View;

class SubAgentReportRefreshListener implements View.OnClickListener {

    final SubAgentReportActivity activity;

    SubAgentReportRefreshListener(SubAgentReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openDatePicker();
    }
}
