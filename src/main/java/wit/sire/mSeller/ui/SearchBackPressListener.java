/*
 * Click handler that treats a press as the activity's back action.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class SearchBackPressListener implements View.OnClickListener {
    final SellersSearchActivity activity;

    SearchBackPressListener(SellersSearchActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
