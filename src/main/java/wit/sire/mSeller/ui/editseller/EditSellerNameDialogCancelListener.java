/*
 * Click handler that dismisses the dialog stored in the edit-seller-name activity's dialog field,
 * which must be set before any click arrives.
 */
package wit.sire.mSeller.ui.editseller;

import android.view.View;

class EditSellerNameDialogCancelListener implements View.OnClickListener {

    final EditSellerNameActivity activity;

    EditSellerNameDialogCancelListener(EditSellerNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
    }
}
