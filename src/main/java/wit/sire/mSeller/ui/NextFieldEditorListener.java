/*
 * Editor-action handler that moves focus from the current field to the password box when the
 * keyboard's Next action fires.
 */
package wit.sire.mSeller.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import wit.sire.mSeller.utils.ViewUtils;

class NextFieldEditorListener implements TextView.OnEditorActionListener {
    final LoginActivity activity;

    NextFieldEditorListener(LoginActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // True only for Next, so that action is consumed; other actions return false and keep
        // their default handling.
        boolean handled = actionId == EditorInfo.IME_ACTION_NEXT;
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            this.activity.passwdBox.requestFocus();
        }
        return handled;
    }
}
