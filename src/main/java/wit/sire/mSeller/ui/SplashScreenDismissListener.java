/*
 * Calls startBootOrLogin on the SplashScreen first, so it runs with dialogPending's earlier value,
 * then sets the flag and closes the dialog.
 */
package wit.sire.mSeller.ui;

import android.view.View;
import android.view.View.OnClickListener;

class SplashScreenDismissListener implements OnClickListener {
	final SplashScreen screen;

	SplashScreenDismissListener(SplashScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.startBootOrLogin();
		screen.dialogPending = true;
		screen.dialog.dismiss();
	}
}
