/*
 * Click handler that delegates to the static CalendarDatePicker.confirmDates, passing the picker
 * it was built with.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class CalendarDatePickerRefreshListener implements View.OnClickListener {
    final CalendarDatePicker picker;

    CalendarDatePickerRefreshListener(CalendarDatePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        CalendarDatePicker.confirmDates(picker);
    }
}
