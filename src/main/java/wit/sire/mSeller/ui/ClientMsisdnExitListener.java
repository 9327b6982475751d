/*
 * Click handler that dismisses the ClientMsisdnActivity's dialog and then finishes the activity
 * itself.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class ClientMsisdnExitListener implements View.OnClickListener {
    final ClientMsisdnActivity activity;

    ClientMsisdnExitListener(ClientMsisdnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
        activity.finish();
    }
}
