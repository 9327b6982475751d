package wit.sire.mSeller.ui.saleslist;

import android.view.View;

/**
 * Click listener to dismiss the dialog.
 */
 class OptionDismissClickListener implements View.OnClickListener {

    //Sale list activity.
    final SalesListActivity activity;

    /**
     * Saves the activity.
     * @param activity Sales list activity.
     */
    OptionDismissClickListener(SalesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes the options dialog without touching the back button or the idle flag.
        activity.dialog.dismiss();
    }
}
