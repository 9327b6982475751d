package wit.sire.mSeller.core;

import android.content.Context;
import android.view.View;

import wit.sire.mSeller.ui.custom.MessageDialog;

/**
 * After a correct PIN, clears the failure count, marks the admin as authenticated (the next
 * gesture opens the admin menu) and opens the settings checklist.
 */
class PinSuccessListener implements View.OnClickListener {

	final Context ctx;
	final MSeller app;
	final MessageDialog md;

	PinSuccessListener(MSeller mSeller, Context ctx,
			MessageDialog md) {
		this.app=mSeller;
		this.ctx = ctx;
		this.md = md;
	}

	@Override
	public void onClick(View v) {
		MSeller.failedAttempts = 0;
		MSeller.authenticated = true;
		MSeller.openSettingsMenu(app, ctx);
		md.dismiss();
	}
}
