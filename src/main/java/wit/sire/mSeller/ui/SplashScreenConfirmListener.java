/*
 * Sets the SplashScreen's dialogPending before calling startBootOrLogin, so that call already sees
 * it true, then closes the dialog.
 */
package wit.sire.mSeller.ui;

import android.view.View;
import android.view.View.OnClickListener;

class SplashScreenConfirmListener implements OnClickListener {
	final SplashScreen screen;

	SplashScreenConfirmListener(SplashScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.dialogPending = true;
		screen.startBootOrLogin();
		screen.dialog.dismiss();
	}
}
