package wit.sire.mSeller.ui.sellersmanagement;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.SellersListV2Activity;

/**
 * Click listener to view sellers.
 */
 class ViewSellersClickListener implements View.OnClickListener {
    //Activity.
    final SellersManagementActivity activity;

    /**
     * Constructor with the calling activity.
     * @param activity Sellers management activity.
     */
    ViewSellersClickListener(SellersManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //Start activity for viewing sellers.
        Intent viewSellers =
                new Intent(activity, SellersListV2Activity.class);
        // Opens the sellers list on top. This screen stays in the back stack and is not finished.
        activity.startActivity(viewSellers);
    }
}
