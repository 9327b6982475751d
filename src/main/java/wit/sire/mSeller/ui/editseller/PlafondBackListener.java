/*
 * Click handler that forwards a click to the plafond-rule activity's onBackPressed, as if the Back
 * key were pressed.
 */
package wit.sire.mSeller.ui.editseller;

import android.view.View;

class PlafondBackListener implements View.OnClickListener {

    final SetSellerPlafondRuleActivity activity;

    PlafondBackListener(SetSellerPlafondRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
