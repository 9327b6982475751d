/*
 * Click handler that turns the limit rule on: it resets limit to -1L and sets limitEnabled. It
 * then opens the validity option step.
 */
package wit.sire.mSeller.ui.editseller;

import android.view.View;

class TertiaryRuleOnListener implements View.OnClickListener {

    final SetSellerPlafondRuleActivity activity;

    TertiaryRuleOnListener(SetSellerPlafondRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.limit = -1L;
        activity.limitEnabled = true;
        activity.showValidityOption();
    }
}
