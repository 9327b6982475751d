/*
 * Moves the cursor to the end of the fragment's third input when the watched view gains focus, so
 * typing appends to the existing text.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.view.View;

class SubAgentAddFocusListener implements View.OnFocusChangeListener {

    final SubAgentAddFragment fragment;

    SubAgentAddFocusListener(SubAgentAddFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The selection is always set on thirdInput, whatever view v is; losing focus changes
            // nothing.
            int end = fragment.thirdInput.getText().toString().length();
            fragment.thirdInput.setSelection(end);
        }
    }
}
