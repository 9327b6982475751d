/*
 * Click handler that closes the edit-seller-name activity's current dialog by calling dismiss on
 * its dialog field, which must be set first.
 */
package wit.sire.mSeller.ui.editseller;

import android.view.View;

class EditSellerNameDialogDismissListener implements View.OnClickListener {

    final EditSellerNameActivity activity;

    EditSellerNameDialogDismissListener(EditSellerNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
    }
}
