package wit.sire.mSeller.ui.editseller;

import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.ui.custom.CustomEditText;

/**
 * On the keyboard's Next action, focus moves to the given field rather than to the default next
 * view.
 */
class SellerNameNextFieldEditorListener implements TextView.OnEditorActionListener {

    final EditSellerNameActivity activity;
    final CustomEditText text;

    SellerNameNextFieldEditorListener(EditSellerNameActivity activity, CustomEditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // Move focus to the next field and keep the keyboard shown
            text.requestFocus();
            // Focus moves regardless; the keyboard is shown only when the window, a focused view
            // and ViewUtils.getFocusedView(activity) are all non-null.
            if (activity.getWindow() != null && activity.getWindow().getCurrentFocus() != null && ViewUtils.getFocusedView(activity) != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(text, 0);
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
            // Returning true consumes Next. Other actions return false and get default handling.
            result = true;
        }
        return result;
    }
}
