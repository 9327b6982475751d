/*
 * Closes the seller details dialog and, only for one particular result model, ends the activity
 * with a result that depends on whether any data changed.
 */
package wit.sire.mSeller.ui.details;

import android.app.Activity;
import android.view.View;

import wit.sire.mSeller.common.model.TransactionContext;

class SellerResultClickListener implements View.OnClickListener {

    final SellerDetailsActivity activity;
    final TransactionContext model;

    SellerResultClickListener(SellerDetailsActivity activity, TransactionContext model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        final int id = model.getId();
        // For any other id, only the dialog is closed and the activity stays open.
        if (id == 49) {
            // dataChanged is set by the icon and type toggle listeners; when it is true the caller
            // gets RESULT_OK, and otherwise RESULT_CANCELED.
            activity.setResult(activity.dataChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

}
