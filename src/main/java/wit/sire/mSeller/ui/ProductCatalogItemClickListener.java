/*
 * Click handler for catalog items: it plays a virtual-key haptic tap and opens the product whose
 * key is stored in the clicked view's tag.
 */
package wit.sire.mSeller.ui;

import android.view.HapticFeedbackConstants;
import android.view.View;

class ProductCatalogItemClickListener implements View.OnClickListener {
    final ProductCatalogActivity activity;

    ProductCatalogItemClickListener(ProductCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        // The cast requires each item view's tag to be a String or null; any other type throws
        // ClassCastException.
        activity.openProduct((String) view.getTag());
    }
}
