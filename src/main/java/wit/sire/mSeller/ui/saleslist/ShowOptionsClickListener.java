package wit.sire.mSeller.ui.saleslist;

import android.view.View;

/**
 * Click listener that shows the back button and dismisses the dialog.
 */
 class ShowOptionsClickListener implements View.OnClickListener {

    //Sale list activity.
    final SalesListActivity activity;

    /**
     * Saves the activity.
     * @param activity Sales list activity.
     */
    ShowOptionsClickListener(SalesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Brings back the back button, frees the rows for taps again, then closes the dialog.
        activity.backButton.setVisibility(View.VISIBLE);
        activity.idle = true;
        activity.dialog.dismiss();
    }
}
