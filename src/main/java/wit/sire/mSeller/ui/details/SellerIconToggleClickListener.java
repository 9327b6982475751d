/*
 * Redraws the seller's avatar in the details layout to match the enabled state held by the seller
 * model. It then closes the dialog, resets the cache's last-load value to zero, marks the data as
 * changed and calls logoutAndRedirect with false.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;
import android.widget.ImageView;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.core.EntryCache;

class SellerIconToggleClickListener implements View.OnClickListener {

    final SellerDetailsActivity activity;
    final ProductDetails seller;

    SellerIconToggleClickListener(SellerDetailsActivity activity, ProductDetails seller) {
        this.activity = activity;
        this.seller = seller;
    }

    @Override
    public void onClick(View v) {
        final ImageView image = (ImageView) activity.detailsLayout.findViewById(R.id.detailsIcon);
        // Choice is made from the stored model: if isEnabled() is true, avatar_bloqueado is shown;
        // otherwise avatar is shown.
        image.setImageResource(seller.isEnabled()
                ? R.drawable.avatar_bloqueado
                : R.drawable.avatar);
        image.invalidate();
        activity.dialog.dismiss();
        EntryCache.getInstance().setLastLoad(0L);
        // A later SellerResultClickListener click with id 49 reports RESULT_OK because this flag
        // is set.
        activity.dataChanged = true;
        activity.logoutAndRedirect(false);
    }

}
