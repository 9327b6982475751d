/*
 * Resets the session from a dialog click: clears the current user model and user, resets MSeller
 * caches and counts the reset in the static BaseActivity.pendingCount, which every activity
 * shares.
 */
package wit.sire.mSeller.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;

import wit.sire.mSeller.core.MSeller;

class SessionResetListener implements OnClickListener {
	final BaseActivity activity;

	SessionResetListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MSeller.getInstance().setCurrentUserModel(null);
		MSeller.getInstance().onUserSet(null);
		MSeller.getInstance().resetCaches();
		BaseActivity.pendingCount++;
		// From the third reset on, that is a count of 3 or more, SplashScreen.loginReady is
		// cleared.
		if (BaseActivity.pendingCount >= 3) {
			SplashScreen.loginReady = false;
		}
		// Outside LoginActivity the TEC_PREFERENCES are wiped and SplashScreen is opened; on
		// LoginActivity this happens only from the third reset, so counts 1 and 2 there just close
		// the dialog.
		if (!(activity instanceof LoginActivity) || BaseActivity.pendingCount >= 3) {
			final SharedPreferences sp = activity.getSharedPreferences(
					"TEC_PREFERENCES", Context.MODE_PRIVATE);			
			// commit writes synchronously, so the preferences are already empty when SplashScreen
			// starts.
			sp.edit().clear().commit();
			Intent oIntent = new Intent(activity.getApplicationContext(),
					SplashScreen.class);
			oIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(oIntent);
		}
		activity.dialog.dismiss();
	}

}
