/*
 * Click handler that closes the edit-plafond activity's current dialog by calling dismiss on its
 * dialog field, which must be set first.
 */
package wit.sire.mSeller.ui.editseller;

import android.view.View;

class EditPlafondDialogDismissListener implements View.OnClickListener {

    final EditPlafondActivity activity;

    EditPlafondDialogDismissListener(EditPlafondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
    }
}
