/*
 * Empties the search fragment's id input, then calls updateSearchInput so the fragment's search
 * state follows the cleared text.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.view.View;

class SubAgentSearchClearListener implements View.OnClickListener {

    final SubAgentSearchFragment fragment;

    SubAgentSearchClearListener(SubAgentSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.idInput.setText("");
        fragment.updateSearchInput();
    }
}
