/*
 * Click handler that first dismisses the CalendarView's dialog and then calls its attachFeedback
 * method.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class CalendarViewDismissRefreshListener implements View.OnClickListener {
    final CalendarView view;

    CalendarViewDismissRefreshListener(CalendarView view) {
        this.view = view;
    }

    @Override
    public void onClick(View clickedView) {
        view.dialog.dismiss();
        view.attachFeedback();
    }
}
