/*
 * Keyboard action handler for the confirm box: Done submits the new PIN through changePassword,
 * using the fragment root it was built with, and then hides the keyboard. Other actions return
 * false, so the default handling of that action still runs.
 */
package wit.sire.mSeller.ui.changepin;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import wit.sire.mSeller.utils.ViewUtils;

class ConfirmPinEditorListener implements TextView.OnEditorActionListener {
    final ChangePinActivity activity;
    final View view;

    ConfirmPinEditorListener(ChangePinActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.changePassword(view);
            // Hides the keyboard here too, because changePassword returns early on a validation
            // error without hiding it.
            if (activity.getWindow() != null && activity.getWindow().getCurrentFocus() != null) {
                if (ViewUtils.getFocusedView(activity) != null) {
                    InputMethodManager mgr = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                    ViewUtils.hideSoftInput(activity, mgr, 0);
                }
            }
            handled = true;
        }
        return handled;
    }
}
