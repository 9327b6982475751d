/*
 * Editor-action handler that starts LoginActivity.login when the keyboard's Done action fires.
 */
package wit.sire.mSeller.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import wit.sire.mSeller.utils.ViewUtils;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginActivity activity;

    LoginEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean res = false;
        // Returning true only for Done consumes that action, while any other action returns false
        // so the editor keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            this.activity.login(null);
            res = true;
        }
        return res;
    }
}
