/*
 * Updates the type label in the details layout from the seller model's category. It then closes
 * the dialog, resets the cache's last-load value to zero, marks the data as changed and calls
 * logoutAndRedirect with false.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;
import android.widget.TextView;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.core.EntryCache;

class SellerTypeToggleClickListener implements View.OnClickListener {

    final SellerDetailsActivity activity;
    final ProductDetails seller;

    SellerTypeToggleClickListener(SellerDetailsActivity activity, ProductDetails seller) {
        this.activity = activity;
        this.seller = seller;
    }

    @Override
    public void onClick(View v) {
        final TextView type = (TextView) activity.detailsLayout.findViewById(R.id.detailsType);
        // Category 2 shows assistantType; any other category, 3 included, shows supervisorType.
        type.setText(seller.getCategory() == 2 ? R.string.assistantType : R.string.supervisorType);
        type.invalidate();
        activity.dialog.dismiss();
        EntryCache.getInstance().setLastLoad(0L);
        // Makes a later SellerResultClickListener click with id 49 report RESULT_OK.
        activity.dataChanged = true;
        activity.logoutAndRedirect(false);
    }
}
