package wit.sire.mSeller.ui.saleslist;

import android.view.View;

/**
 * Dialog dismiss click listener.
 */
 class DismissDialogClickListener implements View.OnClickListener {

    //Activity.
    final SalesListActivity activity;

    /**
     * Constructor.
     * @param activity Sales list activity.
     */
    DismissDialogClickListener(SalesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Plain dismissal with no other state change; expects activity.dialog to be shown.
        activity.dialog.dismiss();
    }
}
