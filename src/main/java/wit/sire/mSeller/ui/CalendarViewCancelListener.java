/*
 * Click handler that finishes CalendarView as cancelled, handing back an Intent carrying a
 * "result" extra of 0.
 */
package wit.sire.mSeller.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class CalendarViewCancelListener implements View.OnClickListener {
    final CalendarView view;

    CalendarViewCancelListener(CalendarView view) {
        this.view = view;
    }

    /**
     * The parameter is named clickedView because the field view already holds the CalendarView
     * activity.
     */
    @Override
    public void onClick(View clickedView) {
        Intent data = new Intent();
        data.putExtra("result", 0);
        view.setResult(Activity.RESULT_CANCELED, data);
        view.finish();
    }
}
