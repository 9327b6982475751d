/*
 * Logs out from the reports menu dialog: it clears MSeller's caches, returns to the splash screen
 * and closes the dialog.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.SplashScreen;

class LogoutClickListener implements View.OnClickListener{
	final ReportsFragment host;
	LogoutClickListener (ReportsFragment obj) {
		host = obj;
	}
	@Override
	public void onClick(View v) {
		MSeller.getInstance().resetCaches();
		Intent intent = new Intent(host.getActivity().getApplicationContext(), SplashScreen.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if SplashScreen is already in the task, the activities
		// above it are finished.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
		host.startActivity(intent);
		host.dialog.dismiss();
	}
}
