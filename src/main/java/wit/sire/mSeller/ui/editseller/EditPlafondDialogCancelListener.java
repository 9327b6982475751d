/*
 * Click handler that dismisses the dialog held in the edit-plafond activity's dialog field, which
 * must be set before any click arrives.
 */
package wit.sire.mSeller.ui.editseller;

import android.view.View;

class EditPlafondDialogCancelListener implements View.OnClickListener {

    final EditPlafondActivity activity;

    EditPlafondDialogCancelListener(EditPlafondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
    }
}
