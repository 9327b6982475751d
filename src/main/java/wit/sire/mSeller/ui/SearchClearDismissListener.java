/*
 * Click handler that empties the search field and then dismisses the search activity's dialog.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class SearchClearDismissListener implements View.OnClickListener {
    final SellersSearchActivity activity;

    SearchClearDismissListener(SellersSearchActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.searchField.setText("");
        this.activity.dialog.dismiss();
    }
}
