package wit.sire.mSeller.ui.details;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;


class SubAgentBackClickListener implements View.OnClickListener {

    final SubAgentDetailsActivity activity;
    SubAgentBackClickListener(SubAgentDetailsActivity subAgentDetailsActivity) {
        this.activity = subAgentDetailsActivity;
    }

    /**
     * Hides the soft keyboard, then runs the activity's back handling, which restores the options
     * button and the title.
     */
    @Override
    public void onClick(View v) {
        // The keyboard is hidden only when a window and a focused view exist to supply a token.
        if (activity.getWindow() != null && activity.getWindow().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(), 0);
        }
        activity.onBackPressed();
    }
}
