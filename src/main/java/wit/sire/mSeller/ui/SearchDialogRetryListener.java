/*
 * Click handler that returns focus to the search field and dismisses the MessageDialog it was
 * given, not the activity's dialog field.
 */
package wit.sire.mSeller.ui;

import android.view.View;

import wit.sire.mSeller.ui.custom.MessageDialog;

class SearchDialogRetryListener implements View.OnClickListener {
    final SellersSearchActivity activity;
    final MessageDialog dialog;

    SearchDialogRetryListener(SellersSearchActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.activity.searchField.requestFocus();
        this.dialog.dismiss();
    }
}
