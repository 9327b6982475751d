/*
 * Watcher bound to a SubAgentTransferPlafondActivity whose three callbacks are all empty, so
 * registering it adds no behaviour to edits.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.text.Editable;
import android.text.TextWatcher;

class UnitsTextWatcher implements TextWatcher {

    final SubAgentTransferPlafondActivity activity;

    UnitsTextWatcher(SubAgentTransferPlafondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
