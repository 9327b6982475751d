package wit.sire.mSeller.ui.saleslist;

import android.view.View;

/**
 * Search click listener.
 */
 class SearchClickListener implements View.OnClickListener {
    //Sales list activity.
    final SalesListActivity activity;

    /**
     * Constructor.
     * @param activity Sales list activity.
     */
    SearchClickListener(SalesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same submission as the Done key in the search field, started from a button.
        activity.submitInput();
    }
}
