package wit.sire.mSeller.ui.saleslist;

import android.view.HapticFeedbackConstants;
import android.view.View;

/**
 * Dialog haptic dismiss click listener.
 */
 class HapticDismissClickListener implements View.OnClickListener {

    //Activity.
    final SalesListActivity activity;

    /**
     * Constructor.
     * @param activity Sales list activity.
     */
    HapticDismissClickListener(SalesListActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // Vibrates like a virtual key press, when haptics are enabled, and then closes the dialog.
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        activity.dialog.dismiss();
    }
}
