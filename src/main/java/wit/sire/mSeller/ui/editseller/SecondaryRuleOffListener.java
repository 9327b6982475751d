/*
 * Click handler that switches the reposition end date off by clearing repositionEndDateEnabled. It
 * then asks the activity to show the end date value.
 */
package wit.sire.mSeller.ui.editseller;

import android.view.View;

class SecondaryRuleOffListener implements View.OnClickListener {

    final SetSellerPlafondRuleActivity activity;

    SecondaryRuleOffListener(SetSellerPlafondRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.repositionEndDateEnabled = false;
        activity.showRepositionEndDateValue();
    }
}
