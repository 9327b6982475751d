package wit.sire.mSeller.ui.changepin;

import android.view.HapticFeedbackConstants;
import android.view.View;

/**
 * Closes the activity's current dialog with a key-press vibration and leaves the entered text as
 * it is; used after a wrong current PIN.
 */
class DismissClickListener implements View.OnClickListener {
    final ChangePinActivity activity;

    DismissClickListener(ChangePinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        activity.dialog.dismiss();
    }
}
