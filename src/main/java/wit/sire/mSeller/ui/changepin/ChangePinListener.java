package wit.sire.mSeller.ui.changepin;

import wit.sire.mSeller.common.model.StatusModel;
import wit.sire.mSeller.ui.StatusListener;

/**
 * Status callbacks for ChangePinActivity; none of the callbacks change any state.
 */
class ChangePinListener implements StatusListener {

	ChangePinListener(final ChangePinActivity activity) {
		
	}

	@Override
	public void onStatus(StatusModel statusModel) {

	}

	@Override
	public void onStatusCode(final int value) {
	}

	@Override
	public void onMessages(final String... values) {
	}
}
