package wit.sire.mSeller.ui;

import android.view.View;

/**
 * Click listener that finishes the {@link SplashScreen}.
 */
class FinishClickListener implements View.OnClickListener {

	final SplashScreen screen;

	/**
	 * Any click simply finishes the splash screen.
	 */
	FinishClickListener(SplashScreen parent) {
		this.screen = parent;
	}

	@Override
	public void onClick(View view) {
		screen.finish();
	}

}
