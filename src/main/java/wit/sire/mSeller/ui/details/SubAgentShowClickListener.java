package wit.sire.mSeller.ui.details;

import android.view.View;

/**
 * Shows the activity's back button again and then closes its dialog. Both fields must already be
 * set when this runs.
 */
class SubAgentShowClickListener implements View.OnClickListener {

    final SubAgentDetailsActivity activity;

    SubAgentShowClickListener(SubAgentDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.backButton.setVisibility(View.VISIBLE);
        activity.dialog.dismiss();
    }

}
