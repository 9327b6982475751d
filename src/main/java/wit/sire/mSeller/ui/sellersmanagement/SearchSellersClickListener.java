package wit.sire.mSeller.ui.sellersmanagement;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.SellersSearchActivity;

/**
 * Click listener to search sellers.
 */
 class SearchSellersClickListener implements View.OnClickListener {
    //Activity.
    final SellersManagementActivity activity;

    /**
     * Constructor with the calling activity.
     * @param activity Sellers management activity.
     */
    SearchSellersClickListener(SellersManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //Start activity for searching sellers.
        Intent searchSellers = new Intent(activity, SellersSearchActivity.class);
        // Opens the search screen on top. This management screen remains for when the user comes
        // back.
        activity.startActivity(searchSellers);
    }
}
