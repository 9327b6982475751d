/*
 * Keyboard action listener that, on the Done action, runs
 * VariableRefillActivity.validateAndContinue and consumes the event; other actions return false
 * for default handling.
 */
package wit.sire.mSeller.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class VariableRefillDoneKeyListener implements TextView.OnEditorActionListener {
    final VariableRefillActivity activity;

    VariableRefillDoneKeyListener(VariableRefillActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView text, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_ACTION_DONE) {
            activity.validateAndContinue();
            return true;
        }
        return false;
    }
}
