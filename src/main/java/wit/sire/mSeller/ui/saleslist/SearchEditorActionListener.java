/*
 * Submits the sales search when the keyboard's Done action fires. Unlike
 * KeyboardSearchEditorActionListener, it leaves the soft keyboard open.
 */
package wit.sire.mSeller.ui.saleslist;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Search editor action listener.
 */
 class SearchEditorActionListener implements TextView.OnEditorActionListener {
    //Sales list activity.
    final SalesListActivity activity;

    /**
     * Constructor.
     * @param activity Sales list activity.
     */
    SearchEditorActionListener(SalesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only Done is consumed. Every other action id returns false so the default editor
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.submitInput();
            handled = true;
        }
        return handled;
    }
}
