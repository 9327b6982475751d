/*
 * Click handler that turns the reposition rule on: it sets repositionEnabled and resets reposition
 * to -1. It then opens the validity option step.
 */
package wit.sire.mSeller.ui.editseller;

import android.view.View;

class QuaternaryRuleOnListener implements View.OnClickListener {

    final SetSellerPlafondRuleActivity activity;

    QuaternaryRuleOnListener(SetSellerPlafondRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.repositionEnabled = true;
        activity.reposition = -1;

        activity.showValidityOption();
    }
}
