/*
 * Sends the user to this app's own store listing as soon as the activity is created. It first
 * tries a market: URI, and if no installed app can handle that, it opens the web listing instead.
 * Back presses are ignored, and an inherited dialog, if there is one, is dismissed when the
 * activity is destroyed.
 */
package wit.sire.mSeller.ui.update;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.ui.BaseActivity;

/**
 * Activity for on-the-air update of the main mSeller.
 *
 */
public class OtaUpdateActivity extends BaseActivity {

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String.format("Going to redirect user to market, packageName: %s\n", GenericMSellerApp.getInstance().getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GenericMSellerApp.getInstance().getPackageName())));
        } catch (android.content.ActivityNotFoundException anfe) {
            String.format("Going to redirect user to market, using browser: %s\n",
                    new StringBuilder().append("https://play.google.com/store/apps/details?id=").append(GenericMSellerApp.getInstance().getPackageName()).toString());
            // Runs only when no activity resolves the market: intent; the https form of the same
            // listing opens in a browser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + GenericMSellerApp.getInstance().getPackageName())));
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        if (null!=dialog) dialog.dismiss();
        super.onDestroy();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // back navigation is disabled here
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
