package wit.sire.mSeller.ui.changepin;

import android.view.View;

/**
 * Sends a tap on continue to continueAction with the activity's root layout, not with the tapped
 * button.
 */
class ContinueClickListener implements View.OnClickListener {
    final ChangePinActivity activity;

    ContinueClickListener(ChangePinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.continueAction(activity.rootLayout);
    }
}
