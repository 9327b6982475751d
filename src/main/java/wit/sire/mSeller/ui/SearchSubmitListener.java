/*
 * Search button handler that hides the soft keyboard when a view has focus and then runs
 * SellersSearchActivity.searchSeller.
 */
package wit.sire.mSeller.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import wit.sire.mSeller.utils.ViewUtils;

class SearchSubmitListener implements View.OnClickListener {
    final SellersSearchActivity activity;

    SearchSubmitListener(SellersSearchActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if ((this.activity.getWindow() != null) && (this.activity.getWindow().getCurrentFocus() != null) && (ViewUtils.getFocusedView(this.activity) != null)) {
            // "input_method" is the same service name as Context.INPUT_METHOD_SERVICE.
            InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService("input_method");
            ViewUtils.hideKeyboard(this.activity, inputMethodManager, 0);
        }
        SellersSearchActivity.searchSeller(this.activity);
    }
}
