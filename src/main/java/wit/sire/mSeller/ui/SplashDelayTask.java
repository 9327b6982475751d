/*
 * Runnable that only blocks the thread running it for 3000 ms, swallowing any exception, then
 * returns.
 */
package wit.sire.mSeller.ui;

class SplashDelayTask implements Runnable {

  SplashDelayTask(SplashScreen splashScreen)
  {
  }

  @Override
  public void run()
  {
    try
    {
      Thread.sleep(3000L);
    }
    catch (Exception exception)
    {
    }
  }
}
