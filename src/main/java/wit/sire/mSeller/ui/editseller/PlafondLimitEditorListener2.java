/*
 * Editor-action handler for the plafond limit field that reads the EditText given at construction.
 * On the Done action with non-empty text, it logs the value, calls redirectToLogin on
 * SetSellerPlafondRuleActivity and hides the keyboard when a focused view exists.
 */
package wit.sire.mSeller.ui.editseller;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import wit.sire.mSeller.utils.ViewUtils;

class PlafondLimitEditorListener2 implements TextView.OnEditorActionListener {

    final SetSellerPlafondRuleActivity activity;
    final EditText text;

    PlafondLimitEditorListener2(SetSellerPlafondRuleActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A null Editable becomes the empty string, so empty and missing text are handled the same
        // way.
        final String value = (text.getText() != null) ? text.getText().toString() : "";
        boolean result = false;
        // Each other action, and Done on an empty field, leaves result false.
        if (actionId == EditorInfo.IME_ACTION_DONE && !value.isEmpty()) {
            Log.d("SetSellerPlafondRuleActivity", "Set the limit to [" + value + "]");
            activity.redirectToLogin();
            // The keyboard is hidden only when the window, its current focus and
            // ViewUtils.getFocusedView are all non-null.
            if (activity.getWindow() != null && activity.getWindow().getCurrentFocus() != null && ViewUtils.getFocusedView(activity) != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                ViewUtils.hideKeyboard(activity, imm, 0);
            }
            result = true;
        } else if (value != null) {
            value.trim().isEmpty();
        }
        return result;
    }
}
