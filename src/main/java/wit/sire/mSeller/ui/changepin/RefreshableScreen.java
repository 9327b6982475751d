/*
 * Contract for a screen that refreshes itself when given a button view.
 */
package wit.sire.mSeller.ui.changepin;

import android.view.View;

public interface RefreshableScreen {
	public void refreshScreen(View buttonView);
}
