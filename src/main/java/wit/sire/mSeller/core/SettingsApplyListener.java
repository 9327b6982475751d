package wit.sire.mSeller.core;

import android.content.DialogInterface;

import wit.sire.mSeller.ui.SplashScreen;
import wit.sire.mSeller.utils.NetworkUtils;

/**
 * Applies menuSelections by position when OK is pressed. Leaving entry 0 unchecked clears this
 * app's default-home preference.
 */
class SettingsApplyListener implements DialogInterface.OnClickListener {
	final MSeller app;

	SettingsApplyListener(MSeller mSeller) {
		this.app = mSeller;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		if (!app.menuSelections[0]) {
			// Reset da app defeito
			app.getPackageManager()
					.clearPackagePreferredActivities(
							MSeller.getInstance().getApplicationContext()
									.getPackageName());
		}
		SplashScreen.firstLaunch = app.menuSelections[1];
		NetworkUtils.toggleMobileData(app.menuSelections[2]);
		app.smsReception = app.menuSelections[3];
		app.debugSounds = app.menuSelections[4];
		// Reference data is reset only when entry 5 is checked.
		if (app.menuSelections[5])
			app.resetReferenceData();

		app.setCurrencyEnabled(app.menuSelections[7]);
		app.setCreditsEnabled(app.menuSelections[8]);
	}
}
