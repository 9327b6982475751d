/*
 * Click handler that switches the validity rule off by clearing validityEnabled. It then asks the
 * activity to show the validity value.
 */
package wit.sire.mSeller.ui.editseller;

import android.view.View;

class PlafondRuleOffListener implements View.OnClickListener {

    final SetSellerPlafondRuleActivity activity;

    PlafondRuleOffListener(SetSellerPlafondRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.validityEnabled = false;
        activity.showValidityValue();
    }
}
