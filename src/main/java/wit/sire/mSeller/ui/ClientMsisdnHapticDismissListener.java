/*
 * Click handler that gives a virtual-key haptic tap on the clicked view, then dismisses the
 * ClientMsisdnActivity's dialog.
 */
package wit.sire.mSeller.ui;

import android.view.HapticFeedbackConstants;
import android.view.View;

class ClientMsisdnHapticDismissListener implements View.OnClickListener {
    final ClientMsisdnActivity activity;

    ClientMsisdnHapticDismissListener(ClientMsisdnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        activity.dialog.dismiss();
    }
}
