/*
 * Click handler that ends CalendarDatePicker as cancelled, returning an Intent whose "result"
 * extra is 0 to the activity that started it.
 */
package wit.sire.mSeller.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class CalendarDatePickerCancelListener implements View.OnClickListener {
    final CalendarDatePicker picker;

    CalendarDatePickerCancelListener(CalendarDatePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        Intent data = new Intent();
        data.putExtra("result", 0);
        // The result has to be set before finish so that it travels back with the closing
        // activity.
        picker.setResult(Activity.RESULT_CANCELED, data);
        picker.finish();
    }
}
