/*
 * Click handler for a SplashScreen dialog button that gives haptic feedback, relaunches
 * SplashScreen and then dismisses the dialog.
 */
package wit.sire.mSeller.ui;

import android.content.Intent;
import android.view.HapticFeedbackConstants;
import android.view.View;

final class SplashRestartListener implements View.OnClickListener {
	SplashRestartListener(final SplashScreen splashScreen) {
		this.splashScreen = splashScreen;
	}

	@Override
	public void onClick(final View view) {
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		final Intent restartSplash = new Intent(splashScreen.getApplicationContext(), SplashScreen.class);
		// CLEAR_TOP finishes any activities above an existing SplashScreen in the task and brings
		// that instance forward.
		restartSplash.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		splashScreen.startActivity(restartSplash);
		// The owning SplashScreen's dialog must be non-null when clicked.
		splashScreen.dialog.dismiss();
	}

	final SplashScreen splashScreen;
}
