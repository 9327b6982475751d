/*
 * Turns the keyboard's Done action into a call to the activity's submit and returns true to mark
 * it handled; any other action returns false and keeps its default behaviour.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SubAgentTransferPlafondEditorListener implements TextView.OnEditorActionListener {

    final SubAgentTransferPlafondActivity activity;

    SubAgentTransferPlafondEditorListener(SubAgentTransferPlafondActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.submit();
            return true;
        }
        return false;
    }
}
