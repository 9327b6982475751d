package wit.sire.mSeller.ui.sellersmanagement;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.editseller.EditSellerNameActivity;

/**
 * Create seller click listener.
 */
 class CreateSellerClickListener implements View.OnClickListener {
    //Activity.
    final SellersManagementActivity activity;

    /**
     * Constructor with the calling activity.
     * @param activity Sellers management activity.
     */
    CreateSellerClickListener(SellersManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //Start activity for creating a new seller.
        Intent createSeller = new Intent(activity, EditSellerNameActivity.class);
        // Flags the request as a new seller through addExtra. No seller id is passed from
        // this screen.
        createSeller.putExtra(EditSellerNameActivity.addExtra, true);
        activity.startActivity(createSeller);
    }
}
