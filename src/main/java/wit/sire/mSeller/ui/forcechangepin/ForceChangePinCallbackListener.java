/*
 * Lets the PIN fragments hand their freshly inflated view back to the host activity, which wires
 * its inputs.
 */
package wit.sire.mSeller.ui.forcechangepin;

import android.view.View;

public interface ForceChangePinCallbackListener {
	void refreshScreen(View thisView);
}
