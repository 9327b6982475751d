/*
 * Handles admin menu clicks by index: 0 clears this app's default-home preference, 1 and 4 to 7
 * flip flags, 2 rotates the debug log, 3 switches mobile data to the opposite of its current
 * state, 8 resets reference data and 9 uninstalls.
 */
package wit.sire.mSeller.core;

import android.content.Context;
import android.content.DialogInterface;

import wit.sire.mSeller.ui.SplashScreen;
import wit.sire.mSeller.utils.DebugLogger;
import wit.sire.mSeller.utils.NetworkUtils;

class MenuClickListener implements DialogInterface.OnClickListener {

	final MSeller app;
	final Context ctx;

	MenuClickListener(MSeller mSeller, Context ctx) {
		this.app = mSeller;
		this.ctx = ctx;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		switch (item) {
		case 0:
			app.getPackageManager()
					.clearPackagePreferredActivities(
							MSeller.getInstance().getApplicationContext()
									.getPackageName());
			break;
		case 1:
			SplashScreen.firstLaunch ^= true;
			break;
		case 2:
			DebugLogger.rotateLogFile();
			break;
		case 3:
			// A type below 1 means data is off, so true asks to turn it on.
			NetworkUtils.toggleMobileData(NetworkUtils.getNetworkType2() < 1);
			break;
		case 4:
			app.smsDelay ^= true;
			break;
		case 5:
			app.smsReception ^= true;
			break;
		case 6:
			app.debugSounds ^= true;
			break;
		case 7:
			app.tMethod ^= true;
			break;
		case 8:
			app.resetReferenceData();
			break;
		case 9:
			app.uninstallApp(ctx);
			break;
		default:
			break;
		}
	}
}
