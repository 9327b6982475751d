/*
 * Click handler that dismisses the plafond-rule activity's dialog field on click, so that dialog
 * must be set before any click arrives.
 */
package wit.sire.mSeller.ui.editseller;

import android.view.View;

class PlafondDialogDismissListener implements View.OnClickListener {

    final SetSellerPlafondRuleActivity activity;

    PlafondDialogDismissListener(SetSellerPlafondRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
