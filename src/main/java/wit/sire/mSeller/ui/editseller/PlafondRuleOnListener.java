/*
 * Click handler that turns the validity rule on: it sets validityEnabled and resets validity to
 * -1. It then moves the activity to its confirmation step.
 */
package wit.sire.mSeller.ui.editseller;

import android.view.View;

class PlafondRuleOnListener implements View.OnClickListener {

    final SetSellerPlafondRuleActivity activity;

    PlafondRuleOnListener(SetSellerPlafondRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.validityEnabled = true;
        activity.validity = -1;

        activity.showConfirmation();
    }
}
