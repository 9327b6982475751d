/*
 * Shows the screen for entering the current PIN. When its view is inflated, the host activity
 * wires the PIN box through the callback. Once the activity exists, the box gets focus and the
 * keyboard is opened.
 */
package wit.sire.mSeller.ui.forcechangepin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import wit.sire.mSeller.R;
import wit.sire.mSeller.ui.custom.CustomEditText;

public class CurrentPinFragment extends ForceChangePinGenericFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_current_pin, container, false);
		// The callback is set in onAttach, which runs before this method, so the activity can
		// attach listeners and hints now.
		callback.refreshScreen(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The box is looked up through the activity because the inflated view is attached to the
		// activity window by this point.
		final CustomEditText pinBox = (CustomEditText) getActivity().findViewById(R.id.currentPinBox);
		pinBox.setActivity(getActivity());
		pinBox.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(pinBox, 0);
		// Setting the visible soft-input state keeps the keyboard open even if showSoftInput had
		// no effect.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
}
