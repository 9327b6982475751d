/*
 * Handles the retry button of the splash screen's error dialog. After haptic feedback, it starts
 * the first-run request again while the versioned first-run flag is still unset (default true);
 * otherwise it reruns boot-or-login. In both cases it then dismisses the dialog.
 */
package wit.sire.mSeller.ui;

import android.view.HapticFeedbackConstants;
import android.view.View;

import wit.sire.mSeller.core.operations.FirstRunHandler;

class SplashRetryClickListener implements View.OnClickListener
{
	final SplashScreen screen;

	SplashRetryClickListener( SplashScreen screen )
	{
		this.screen = screen;
	}

	@Override
	public void onClick( View view )
	{
		view.performHapticFeedback( HapticFeedbackConstants.VIRTUAL_KEY );
		if ( screen.preferences.getBoolean( screen.firstRunKey, true ) )
		{
			// Cleared before the first-run request so a later boot reply can set it again.
			screen.dialogPending = false;
			new FirstRunHandler().requestFirstRun( screen.context, screen.listener );
		}
		else
		{
			screen.startBootOrLogin();
		}
		screen.dialog.dismiss();
	}
}
