/*
 * Callback through which fragments hand their inflated root view for refreshing.
 */
package wit.sire.mSeller.ui.editseller;

import android.view.View;

public interface ScreenRefreshable {
	public void refreshScreen(View view);
}
