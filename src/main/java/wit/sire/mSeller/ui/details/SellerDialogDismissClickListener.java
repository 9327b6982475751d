/*
 * Closes the seller details activity's shared dialog and does nothing else; the dialog field must
 * be set before any click.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;

class SellerDialogDismissClickListener implements View.OnClickListener {

    final SellerDetailsActivity activity;

    SellerDialogDismissClickListener(SellerDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }

}
