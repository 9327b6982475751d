/*
 * Click handler that switches the limit rule off and asks the activity to show the limit value.
 */
package wit.sire.mSeller.ui.editseller;

import android.view.View;

class TertiaryRuleOffListener implements View.OnClickListener {

    final SetSellerPlafondRuleActivity activity;

    TertiaryRuleOffListener(SetSellerPlafondRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // showLimitValue runs before limitEnabled is cleared, so during that call the flag still
        // holds its previous value.
        activity.showLimitValue();
        activity.limitEnabled = false;
    }
}
