/*
 * Click handler for the plafond-rule save button; a click only calls the activity's
 * redirectToLogin and reads nothing from the view.
 */
package wit.sire.mSeller.ui.editseller;

import android.view.View;

class PlafondSaveListener implements View.OnClickListener {

    final SetSellerPlafondRuleActivity activity;

    PlafondSaveListener(SetSellerPlafondRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.redirectToLogin();
    }
}
