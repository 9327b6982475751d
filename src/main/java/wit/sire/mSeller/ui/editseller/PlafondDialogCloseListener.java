/*
 * Click handler that closes the plafond-rule activity's current dialog through its dialog field,
 * which must already hold a dialog when clicked.
 */
package wit.sire.mSeller.ui.editseller;

import android.view.View;

class PlafondDialogCloseListener implements View.OnClickListener {

    final SetSellerPlafondRuleActivity activity;

    PlafondDialogCloseListener(SetSellerPlafondRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
