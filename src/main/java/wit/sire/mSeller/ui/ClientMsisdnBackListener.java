/*
 * Click handler that treats the click as a Back press on ClientMsisdnActivity, running its normal
 * back handling.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class ClientMsisdnBackListener implements View.OnClickListener {
    final ClientMsisdnActivity activity;

    ClientMsisdnBackListener(ClientMsisdnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
