/*
 * Click handler that turns the reposition end date on: it sets repositionEndDateEnabled and resets
 * repositionEndDate to -1L. It then moves the activity to its confirmation step.
 */
package wit.sire.mSeller.ui.editseller;

import android.view.View;

class SecondaryRuleOnListener implements View.OnClickListener {

    final SetSellerPlafondRuleActivity activity;

    SecondaryRuleOnListener(SetSellerPlafondRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.repositionEndDateEnabled = true;
        activity.repositionEndDate = -1L;

        activity.showConfirmation();
    }
}
