/*
 * Inflates the seller confirmation layout and passes the new root view to the inherited callback
 * so the host can fill it before display.
 */
package wit.sire.mSeller.ui.editseller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wit.sire.mSeller.R;

/**
 * Fragment for Confirming Seller Details.
 */
public class SellerDetailsConfirmationFragment extends
		EditSellerGenericFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_seller_edit_confirmation, container, false);
		// The view is not yet attached when refreshScreen runs, so the callback can only work on
		// this root view.
		callback.refreshScreen(rootView);
		return rootView;
	}

}
