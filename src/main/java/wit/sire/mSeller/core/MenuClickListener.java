package wit.sire.mSeller.core;

import android.content.Context;
import android.content.DialogInterface;

import wit.sire.mSeller.ui.SplashScreen;

/**
 * Acts on showMenu entries by position, and any position not listed does nothing.
 */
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
		case 1:
			app.getPackageManager()
					.clearPackagePreferredActivities(
							MSeller.getInstance().getApplicationContext()
									.getPackageName());
			break;
		case 2:
			// XOR with true flips the flag.
			SplashScreen.firstLaunch ^= true;
			break;
		case 4:
			app.smsDelay ^= true;
			break;
		case 5:
			app.smsReception ^= true;
			break;
		case 6:
			app.resetReferenceData();
			break;
		case 7:
			app.uninstallApp(ctx);
			break;
		default:
			break;
		}
	}
}
