package wit.sire.mSeller.ui.saleslist;

import android.view.View;

/**
 * Back button click listener.
 */
 class BackClickListener implements View.OnClickListener {

    //Sales list activity.
    final SalesListActivity activity;

    /**
     * Constructor.
     * @param activity Sales list activity.
     */
    BackClickListener(SalesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Goes through onBackPressed, so a click behaves like the system back key.
        activity.onBackPressed();
    }
}
