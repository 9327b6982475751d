/*
 * Dialog button handler for new PIN entries that are empty or do not match: it clears both boxes,
 * closes the dialog and focuses the first box.
 */
package wit.sire.mSeller.ui.changepin;

import android.view.HapticFeedbackConstants;
import android.view.View;

import wit.sire.mSeller.ui.custom.CustomEditText;

class ClearPinFieldsListener implements View.OnClickListener {
    final ChangePinActivity activity;
    final CustomEditText pinBox;
    final CustomEditText confirmBox;

    ClearPinFieldsListener(ChangePinActivity activity, CustomEditText pinBox, CustomEditText confirmBox) {
        this.activity = activity;
        this.pinBox = pinBox;
        this.confirmBox = confirmBox;
    }

    @Override
    public void onClick(View view) {
        // Gives the same short vibration as a key press before clearing the boxes.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        pinBox.setText("");
        confirmBox.setText("");
        activity.dialog.dismiss();
        pinBox.requestFocus();
    }
}
