/*
 * Runs the sales search when the soft keyboard's Done action fires, then hides the keyboard for
 * the window's focused view. Any other editor action is left unhandled so the platform's default
 * behaviour still applies.
 */
package wit.sire.mSeller.ui.saleslist;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Search editor action listener that also hides the soft keyboard.
 */
 class KeyboardSearchEditorActionListener implements TextView.OnEditorActionListener {
    //Sales list activity.
    final SalesListActivity activity;

    /**
     * Constructor.
     * @param activity Sales list activity.
     */
    KeyboardSearchEditorActionListener(SalesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the Done action triggers a search. Next, Go or Send fall through and return false.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.submitInput();

            // Each link in the chain may be null, for example when no view holds focus. Checking
            // all of them keeps hideSoftInputFromWindow from being reached without a window token.
            if (activity.getWindow() != null
                    && activity.getWindow().getCurrentFocus() != null
                    && activity.getWindow().getCurrentFocus().getWindowToken() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        activity.getWindow().getCurrentFocus().getWindowToken(), 0);
            }

            // Returning true marks the event as consumed, so the editor does not also run its own
            // Done handling.
            handled = true;
        }
        return handled;
    }
}
