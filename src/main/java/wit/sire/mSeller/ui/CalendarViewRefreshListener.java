/*
 * Click handler that passes its CalendarView to the static CalendarView.requestReport.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class CalendarViewRefreshListener implements View.OnClickListener {
    final CalendarView view;

    CalendarViewRefreshListener(CalendarView view) {
        this.view = view;
    }

    @Override
    public void onClick(View clickedView) {
        CalendarView.requestReport(view);
    }
}
