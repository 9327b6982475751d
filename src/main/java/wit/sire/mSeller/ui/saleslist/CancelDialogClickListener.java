package wit.sire.mSeller.ui.saleslist;

import android.view.View;

/**
 * Dialog click listener for canceling.
 */
 class CancelDialogClickListener implements View.OnClickListener {

    //Activity.
    final SalesListActivity activity;

    /**
     * Constructor.
     * @param activity Sales list activity.
     */
    CancelDialogClickListener(SalesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only closes the current dialog; activity.dialog must be set whenever this button can be
        // clicked.
        activity.dialog.dismiss();
    }
}
