/*
 * Keyboard action handler for the current-PIN box: on Done it hides the keyboard and asks the
 * activity to verify the entry and move to the new-PIN stage.
 */
package wit.sire.mSeller.ui.changepin;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import wit.sire.mSeller.utils.ViewUtils;

class CurrentPinEditorListener implements TextView.OnEditorActionListener {
    final ChangePinActivity activity;
    final View view;

    CurrentPinEditorListener(final ChangePinActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The keyboard is hidden before the check, so an error dialog or the next fragment is
            // not covered by it.
            if (activity.getWindow() != null && activity.getWindow().getCurrentFocus() != null) {
                if (ViewUtils.getFocusedView(activity) != null) {
                    InputMethodManager mgr = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                    ViewUtils.hideSoftInput(activity, mgr, 0);
                }
            }
            // view is the fragment root from refreshScreen, where goToNewPin finds currentPinBox.
            activity.goToNewPin(view, true);
            handled = true;
        }
        // False for any other action, so the default handling still runs.
        return handled;
    }
}
