/*
 * Click handler that forwards a click to the edit-seller-name activity's onBackPressed, as if the
 * Back key were pressed.
 */
package wit.sire.mSeller.ui.editseller;

import android.view.View;

class EditSellerNameBackListener implements View.OnClickListener {

    final EditSellerNameActivity activity;

    EditSellerNameBackListener(EditSellerNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
