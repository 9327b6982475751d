/*
 * Click handler that forwards the clicked view to ClientMsisdnActivity.sendToConfirm, which is
 * also reached from the keyboard Done action with a null view.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class ClientMsisdnConfirmListener implements View.OnClickListener {
    final ClientMsisdnActivity activity;

    ClientMsisdnConfirmListener(ClientMsisdnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View clickedView) {
        activity.sendToConfirm(clickedView);
    }
}
