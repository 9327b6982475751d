/*
 * Item click listener for the sellers list that, when the permission check on
 * ResultCodes.RESULT_CODE_3006 passes, starts SellerDetailsActivity for a result.
 */
package wit.sire.mSeller.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import wit.sire.mSeller.common.model.ResultCodes;
import wit.sire.mSeller.ui.details.SellerDetailsActivity;

class SellersListItemClickListener2 implements AdapterView.OnItemClickListener {
    final SellersListActivity activity;

    SellersListItemClickListener2(SellersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

        // Open the seller's details when allowed
        if (activity.checkPermission(ResultCodes.RESULT_CODE_3006.intValue())) {
            Intent sellerDetails = new Intent(activity, SellerDetailsActivity.class);
            // The long row id becomes a String extra under "sellerId", e.g. id 42 becomes "42";
            // the row position is not used.
            sellerDetails.putExtra("sellerId", "" + id);
            // Request code 0 is what onActivityResult will receive for this launch.
            activity.startActivityForResult(sellerDetails, 0);
        }
    }
}
