/*
 * Click handler that shows the bound activity's back button again and then dismisses the
 * activity's current dialog.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final SellerDetailsActivityV2 activity;

    DismissDialogListener(SellerDetailsActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.backButton.setVisibility(View.VISIBLE);
        activity.dialog.dismiss();
    }

}
