/*
 * Turns the keyboard's Done action on an add-form field into a call to the fragment's submit, and
 * returns true so the system treats the action as handled.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SubAgentAddEditorActionListener implements TextView.OnEditorActionListener {

    final SubAgentAddFragment fragment;

    SubAgentAddEditorActionListener(SubAgentAddFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(final TextView v, int actionId,
                                  KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.submit();
            return true;
        }
        // Any other action, such as Next, returns false and keeps its default behaviour.
        return false;
    }
}
