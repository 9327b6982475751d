/*
 * On the amount field, the keyboard's Done action runs submitTransfer with the edited view, the
 * same validation path the confirm and continue buttons use; other actions are left to the system.
 */
package wit.sire.mSeller.ui.transferbalance;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class AmountEditorActionListener implements TextView.OnEditorActionListener {

    final TransferSubAgentBalanceActivity activity;

    AmountEditorActionListener(TransferSubAgentBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.submitTransfer(v);
            return true;
        }
        return false;
    }
}
