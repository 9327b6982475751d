/*
 * Click handler that finishes the splash screen it was built with whenever the view is tapped.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class SplashCloseListener implements android.view.View.OnClickListener
{

  final SplashScreen splashScreen;

  SplashCloseListener(SplashScreen splashScreen1)
  {
    splashScreen = splashScreen1;
  }

  @Override
  public void onClick(View view)
  {
    splashScreen.finish();
  }
}
