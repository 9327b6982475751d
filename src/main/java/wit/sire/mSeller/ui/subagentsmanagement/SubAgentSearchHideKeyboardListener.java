/*
 * Search button handler: it hides the soft keyboard from whatever view holds focus, then runs the
 * fragment's static searchSubAgent.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SubAgentSearchHideKeyboardListener implements View.OnClickListener {

    final SubAgentSearchFragment fragment;

    SubAgentSearchHideKeyboardListener(SubAgentSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A window and a focused view are both needed to get a window token; without them the
        // keyboard step is skipped but the search still runs.
        if (fragment.getActivity().getWindow() != null && fragment.getActivity().getWindow().getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 hides the keyboard however it was shown.
            inputManager.hideSoftInputFromWindow(fragment.getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
        }
        SubAgentSearchFragment.searchSubAgent(fragment);
    }
}
