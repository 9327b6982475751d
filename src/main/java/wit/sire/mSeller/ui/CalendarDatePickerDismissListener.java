/*
 * Click handler that closes the CalendarDatePicker's current dialog without finishing the activity
 * or changing any result.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class CalendarDatePickerDismissListener implements View.OnClickListener {
    final CalendarDatePicker picker;

    CalendarDatePickerDismissListener(CalendarDatePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        picker.dialog.dismiss();
    }
}
