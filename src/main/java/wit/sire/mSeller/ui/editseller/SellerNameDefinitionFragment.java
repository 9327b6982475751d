/*
 * Shows the seller name layout and, once the activity is created, puts focus and the soft keyboard
 * on the first visible of two name fields. onCreateView inflates the layout and hands it to the
 * inherited callback. onActivityCreated then finds the fields through the activity, which works
 * because the inflated view is already in the activity's hierarchy by then.
 */
package wit.sire.mSeller.ui.editseller;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import wit.sire.mSeller.R;
import wit.sire.mSeller.ui.custom.CustomEditText;

/**
 * Fragment for Defining Seller Name.
 */
public class SellerNameDefinitionFragment extends EditSellerGenericFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Both fields are looked up in the activity, so they must exist in its layout and the
		// casts need CustomEditText there.
		CustomEditText firstEditText = (CustomEditText) getActivity()
				.findViewById(R.id.sellerName);
		CustomEditText secondEditText = (CustomEditText) getActivity()
				.findViewById(R.id.sellerUsername);

		// When neither field is visible, the method returns without focusing anything or showing
		// the keyboard.
		CustomEditText editTextToFocus = null;

		// Focus the first visible field and show the keyboard for it
		if (firstEditText.getVisibility() == View.VISIBLE) {
			firstEditText.setActivity(getActivity());
			editTextToFocus = firstEditText;
		} else if (secondEditText.getVisibility() == View.VISIBLE) {
			secondEditText.setActivity(getActivity());
			editTextToFocus = secondEditText;
		} else
			return;
		// The field takes focus before showSoftInput is called, and the window's soft input mode
		// is set to visible as well.
		editTextToFocus.requestFocus();
		((InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE)).showSoftInput(editTextToFocus,
				0);
		getActivity()
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_seller_name,
				container, false);
		callback.refreshScreen(rootView);
		return rootView;
	}

}
