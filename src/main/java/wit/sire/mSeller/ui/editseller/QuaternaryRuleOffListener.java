/*
 * Click handler that switches the reposition rule off by clearing repositionEnabled. It then asks
 * the activity to show the reposition value.
 */
package wit.sire.mSeller.ui.editseller;

import android.view.View;

class QuaternaryRuleOffListener implements View.OnClickListener {

    final SetSellerPlafondRuleActivity activity;

    QuaternaryRuleOffListener(SetSellerPlafondRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.repositionEnabled = false;
        activity.showRepositionValue();
    }
}
