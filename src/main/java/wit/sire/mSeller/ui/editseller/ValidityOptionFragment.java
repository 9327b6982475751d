/*
 * Inflates the plafond validity option layout, hides the soft keyboard for the activity's window
 * and passes the root view to the inherited callback for refreshing.
 */
package wit.sire.mSeller.ui.editseller;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import wit.sire.mSeller.R;

/**
 * Fragment for choosing the plafond validity option.
 */
public class ValidityOptionFragment extends EditSellerGenericFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The keyboard is hidden through the decor view's window token, so it closes whichever
		// view in the window has focus.
		View rootView = inflater.inflate(
				R.layout.fragment_plafond_validity_option, container, false);

		// Dismiss the keyboard
		((InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				getActivity().getWindow().getDecorView().getWindowToken(), 0);
		// The callback receives the root view before it is attached to the container.
		callback.refreshScreen(rootView);
		return rootView;
	}
}
