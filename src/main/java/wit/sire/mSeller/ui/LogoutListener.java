/*
 * Logs out from a dialog click: clears MSeller caches, passes the current user to onUserSet before
 * the current user model is set to null, then opens SplashScreen and closes the dialog.
 */
package wit.sire.mSeller.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import wit.sire.mSeller.core.MSeller;

class LogoutListener implements OnClickListener {
	final BaseActivity activity;

	LogoutListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MSeller.getInstance().resetCaches();
		MSeller.getInstance().onUserSet(MSeller.getInstance().getCurrentUser());
		MSeller.getInstance().setCurrentUserModel(null);
		Intent oIntent = new Intent(activity.getApplicationContext(),
				SplashScreen.class);
		// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing SplashScreen in the
		// task.
		oIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(oIntent);
		activity.dialog.dismiss();
	}

}
