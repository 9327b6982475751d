/*
 * Contract for screens that can redraw their content when handed a View.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;

public interface RefreshableScreen {
	
	public void refreshScreen(View activity);

}
