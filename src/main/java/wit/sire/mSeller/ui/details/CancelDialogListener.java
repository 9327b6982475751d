/*
 * Click handler that makes the bound activity's back button visible again and then dismisses the
 * activity's current dialog.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;

class CancelDialogListener implements View.OnClickListener {
    final SellerDetailsActivityV2 activity;

    CancelDialogListener(SellerDetailsActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.backButton.setVisibility(View.VISIBLE);
        activity.dialog.dismiss();
    }

}
