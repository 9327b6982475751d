/*
 * Implements the choice callback with empty bodies: the constructor keeps no reference to the
 * activity, and no selection callback does anything.
 */
package wit.sire.mSeller.ui.changepin;

import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.ui.ChoiceCallback;

class ChangePinListener implements ChoiceCallback {

	ChangePinListener(final ChangePinActivity activity) {
		
	}

	@Override
	public void onItemSelected(TransactionContext statusModel) {

	}

	@Override
	public void onIndexSelected(final int value) {
	}

	@Override
	public void onValuesSelected(final String... values) {
	}
}
