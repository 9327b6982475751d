/*
 * Dialog button handler for a new PIN of the wrong length: it clears both new-PIN boxes, closes
 * the dialog and returns focus to the first box.
 */
package wit.sire.mSeller.ui.changepin;

import android.view.HapticFeedbackConstants;
import android.view.View;

import wit.sire.mSeller.ui.custom.CustomEditText;

class ClearPinFieldsAltListener implements View.OnClickListener {
    final ChangePinActivity activity;
    final CustomEditText pinBox;
    final CustomEditText confirmBox;

    ClearPinFieldsAltListener(ChangePinActivity activity, CustomEditText pinBox, CustomEditText confirmBox) {
        this.activity = activity;
        this.pinBox = pinBox;
        this.confirmBox = confirmBox;
    }

    @Override
    public void onClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        pinBox.setText("");
        confirmBox.setText("");
        // Dismisses the dialog currently held by the activity, which is the one this listener was
        // attached to in changePassword.
        activity.dialog.dismiss();
        pinBox.requestFocus();
    }
}
