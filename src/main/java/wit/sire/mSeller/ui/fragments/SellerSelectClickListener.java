/*
 * Sends the seller id stored in the clicked view's tag to the host activity, wrapped in a
 * TransactionContext of type 1.
 */
package wit.sire.mSeller.ui.fragments;

import android.view.View;

import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.ui.ChoiceCallback;

class SellerSelectClickListener implements View.OnClickListener {
	final FragmentReportDay fragment;
	
	SellerSelectClickListener(FragmentReportDay fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// The tag must hold a Long and the host activity must implement ChoiceCallback, or the
		// casts throw ClassCastException.
		String message = "sellerId -> " + (Long) view.getTag();
		((ChoiceCallback) this.fragment.getActivity())
				.onItemSelected(new TransactionContext(1, (Long) view
						.getTag()));
	}

}
