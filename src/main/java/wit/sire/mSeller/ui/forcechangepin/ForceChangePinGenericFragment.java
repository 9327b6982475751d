/*
 * Base for the PIN fragments. It requires the host activity to implement the callback interface
 * and stores it when the fragment attaches, which is before the view is created.
 */
package wit.sire.mSeller.ui.forcechangepin;

import android.app.Activity;
import android.support.v4.app.Fragment;

public abstract class ForceChangePinGenericFragment extends Fragment {

	protected ForceChangePinCallbackListener callback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			callback = (ForceChangePinCallbackListener) activity;
		} catch (ClassCastException e) {
			// Rethrown with a message naming the host, so a wrongly hosted fragment fails at
			// attach time.
			throw new ClassCastException(activity.toString() + " must implement ForceChangePinCallbackListener");
		}
	}
}
