/*
 * Handler that, on any message, broadcasts ACTION_CLOSE_SYSTEM_DIALOGS and then shows the given
 * dialog, unless the keyguard reports restricted input mode.
 */
package wit.sire.mSeller.ui.custom;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class SystemDialogHandler extends Handler {

	final DialogBase dialog;

	SystemDialogHandler(final DialogBase dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(final Message msg) {
		final Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		dialog.getContext().sendBroadcast(closeDialog);

		final KeyguardManager km = (KeyguardManager)this.dialog.getContext().getSystemService(Context.KEYGUARD_SERVICE);
		// While the device is locked, the message is handled without showing the dialog, and
		// nothing here shows it later.
		if(km.inKeyguardRestrictedInputMode()) {
			// Screen is locked: the dialog is not shown
		}
		else {
			dialog.show();
		}
	}
}
