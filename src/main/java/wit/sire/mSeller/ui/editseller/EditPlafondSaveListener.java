/*
 * Click handler for the edit-plafond save button; a click only calls the activity's
 * redirectToLogin and reads nothing from the view.
 */
package wit.sire.mSeller.ui.editseller;

import android.view.View;

class EditPlafondSaveListener implements View.OnClickListener {

    final EditPlafondActivity activity;

    EditPlafondSaveListener(EditPlafondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.redirectToLogin();
    }
}
