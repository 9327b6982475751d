/*
 * On click, moves focus back to the search fragment's id input, then calls updateSearchInput so
 * the fragment reacts to the new focus.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.view.View;

class SubAgentSearchRefocusListener implements View.OnClickListener{

    final SubAgentSearchFragment fragment;

    SubAgentSearchRefocusListener(SubAgentSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.idInput.requestFocus();
        fragment.updateSearchInput();
    }
}
