/*
 * Click handler that dismisses the dialog stored in the plafond-rule activity's dialog field,
 * which must be set before any click arrives.
 */
package wit.sire.mSeller.ui.editseller;

import android.view.View;

class PlafondDialogCancelListener implements View.OnClickListener {

    final SetSellerPlafondRuleActivity activity;

    PlafondDialogCancelListener(SetSellerPlafondRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
