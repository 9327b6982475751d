/*
 * Click handler that dismisses the CalendarView's dialog and does nothing else.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class CalendarViewCloseListener implements View.OnClickListener {
    final CalendarView view;

    CalendarViewCloseListener(CalendarView view) {
        this.view = view;
    }

    @Override
    public void onClick(View clickedView) {
        view.dialog.dismiss();
    }
}
