/*
 * Editor-action handler for the seller name field. On the Done action it calls the activity's
 * redirectToLogin and then hides the keyboard, but only when the window, its current focus and
 * ViewUtils.getFocusedView are all non-null.
 */
package wit.sire.mSeller.ui.editseller;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import wit.sire.mSeller.utils.ViewUtils;

class SellerNameDoneEditorListener implements TextView.OnEditorActionListener {

    final EditSellerNameActivity activity;

    SellerNameDoneEditorListener(EditSellerNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        // Any other action, such as Next, returns false and is left to the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.redirectToLogin();
            if (activity.getWindow() != null && activity.getWindow().getCurrentFocus() != null && ViewUtils.getFocusedView(activity) != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                ViewUtils.hideKeyboard(activity, imm, 0);
            }
            // Returning true marks Done as consumed, even when the keyboard was not hidden.
            result = true;
        }
        return result;
    }
}
