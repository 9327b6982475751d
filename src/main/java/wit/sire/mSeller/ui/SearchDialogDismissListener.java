/*
 * Click handler that only dismisses the search activity's current dialog.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class SearchDialogDismissListener implements View.OnClickListener {
    final SellersSearchActivity activity;

    SearchDialogDismissListener(SellersSearchActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.dialog.dismiss();
    }
}
