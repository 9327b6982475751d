/*
 * Keyboard action handler for the first new-PIN box: Next moves focus to the confirm box and opens
 * the keyboard on it. Other actions return false, so the default handling still runs.
 */
package wit.sire.mSeller.ui.changepin;

import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.ui.custom.CustomEditText;

class NewPinFocusListener implements TextView.OnEditorActionListener {
    final ChangePinActivity activity;
    final CustomEditText nextBox;

    NewPinFocusListener(ChangePinActivity activity, CustomEditText nextBox) {
        this.activity = activity;
        this.nextBox = nextBox;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            nextBox.requestFocus();
            // The keyboard is shown only when the window exists and a view holds focus; the
            // visible soft input state keeps it up after the focus move.
            if (activity.getWindow() != null && activity.getWindow().getCurrentFocus() != null) {
                if (ViewUtils.getFocusedView(activity) != null) {
                    InputMethodManager mgr = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(nextBox, 0);
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            }
            handled = true;
        }
        return handled;
    }
}
