/*
 * Moves focus from the sub-agent id field to the amount field when the keyboard's Next action
 * fires, and returns true so the system skips its own focus search.
 */
package wit.sire.mSeller.ui.transferbalance;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SubAgentIdEditorActionListener implements TextView.OnEditorActionListener {

    final TransferSubAgentBalanceActivity activity;

    SubAgentIdEditorActionListener(TransferSubAgentBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            activity.amountInput.requestFocus();
            return true;
        }
        return false;
    }
}
