/*
 * Click handler for the seller-name save button; a click only calls the activity's redirectToLogin
 * and reads nothing from the view.
 */
package wit.sire.mSeller.ui.editseller;

import android.view.View;

class EditSellerNameSaveListener implements View.OnClickListener {

    final EditSellerNameActivity activity;

    EditSellerNameSaveListener(EditSellerNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.redirectToLogin();
    }
}
