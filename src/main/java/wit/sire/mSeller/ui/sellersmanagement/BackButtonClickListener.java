package wit.sire.mSeller.ui.sellersmanagement;

import android.view.View;

/**
 * Action bar back button click listener.
 */
 class BackButtonClickListener implements View.OnClickListener {
    //Activity.
    final SellersManagementActivity activity;

    /**
     * Constructor keeping the current activity for future use.
     * @param activity Sellers management activity.
     */
    BackButtonClickListener(SellersManagementActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Delegates to the activity's onBackPressed, so the keyboard is hidden before the screen
        // finishes.
        activity.onBackPressed();
    }
}
