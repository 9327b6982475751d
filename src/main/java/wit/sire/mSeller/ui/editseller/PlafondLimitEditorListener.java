/*
 * Handles the done action on a plafond limit field of SetSellerPlafondRuleActivity. With non-empty
 * text it logs the value, calls the activity's redirectToLogin, hides the keyboard and consumes
 * the event. Any other action, or empty text, returns false so the field's default handling runs.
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

class PlafondLimitEditorListener implements TextView.OnEditorActionListener {
    
    final EditText text;
    final SetSellerPlafondRuleActivity activity;
    
    PlafondLimitEditorListener(SetSellerPlafondRuleActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean eventConsumed = false;
        String name = "";
        // A null text buffer is treated as empty.
        if (text.getText() != null) {
            name = text.getText().toString();
        }
        if (actionId == EditorInfo.IME_ACTION_DONE && !name.isEmpty()) { 
            Log.d("SetSellerPlafondRuleActivity", "Set the limit to ["+name+"]");
            activity.redirectToLogin();
            // The keyboard is hidden only when a focused view exists in the activity's window.
            if (activity.getWindow() != null && 
                    activity.getWindow().getCurrentFocus() != null &&
                    ViewUtils.focusedView(activity) != null) {          
                InputMethodManager im = (InputMethodManager)activity.getSystemService (Context.INPUT_METHOD_SERVICE);
                ViewUtils.hideKeyboard(activity, im, 0);
            }
            // Returning true stops the editor from acting on the done key itself.
            eventConsumed = true;
        } else {
            if (name != null && name.trim().isEmpty()) {  
                
            }
        }
        return eventConsumed;
    }  

}
