package wit.sire.mSeller.ui.changepin;

import android.view.View;

/**
 * Calls the activity's exitFlow on click; it is wired to the Finish button once a change result
 * arrives.
 */
class ExitFlowClickListener implements View.OnClickListener {
    final ChangePinActivity activity;

    ExitFlowClickListener(ChangePinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.exitFlow();
    }
}
