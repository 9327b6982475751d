package wit.sire.mSeller.ui.saleslist;

import android.view.View;

/**
 * Dialog hide click listener.
 */
 class HideDialogClickListener implements View.OnClickListener {

    //Activity.
    final SalesListActivity activity;

    /**
     * Constructor.
     * @param activity Sales list activity.
     */
    HideDialogClickListener(SalesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dismisses rather than hides, so the dialog has to be rebuilt to show again.
        activity.dialog.dismiss();
    }
}
