/*
 * Closes the dialog, then ends the seller details screen with RESULT_OK after changing the shared
 * cache's last-load value.
 */
package wit.sire.mSeller.ui.details;

import android.app.Activity;
import android.view.View;

import wit.sire.mSeller.core.EntryCache;

class SellerConfirmClickListener implements View.OnClickListener {

    final SellerDetailsActivity activity;

    SellerConfirmClickListener(SellerDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        // Sets the last-load value to the smallest long before the result is set and the activity
        // finishes.
        EntryCache.getInstance().setLastLoad(Long.MIN_VALUE);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

}
