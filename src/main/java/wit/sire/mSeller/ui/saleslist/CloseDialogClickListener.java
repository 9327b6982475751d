package wit.sire.mSeller.ui.saleslist;

import android.view.View;

/**
 * Dialog click listener for cancel.
 */
 class CloseDialogClickListener implements View.OnClickListener {

    //Activity.
    final SalesListActivity activity;

    /**
     * Constructor.
     * @param activity Sales list activity.
     */
    CloseDialogClickListener(SalesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes the dialog and nothing else; activity.dialog must be non-null at click time.
        activity.dialog.dismiss();
    }
}
