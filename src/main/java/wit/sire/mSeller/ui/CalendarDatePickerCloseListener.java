/*
 * Click handler that only dismisses the CalendarDatePicker's dialog, leaving the picker activity
 * open.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class CalendarDatePickerCloseListener implements View.OnClickListener {
    final CalendarDatePicker picker;

    CalendarDatePickerCloseListener(CalendarDatePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        picker.dialog.dismiss();
    }
}
