/*
 * Click handler that only dismisses the dialog currently held by its SubAgentDetailsActivity,
 * which must have assigned that dialog first.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

    final SubAgentDetailsActivity activity;

    DismissDialogClickListener(SubAgentDetailsActivity subAgentDetailsActivity) {
        this.activity = subAgentDetailsActivity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
