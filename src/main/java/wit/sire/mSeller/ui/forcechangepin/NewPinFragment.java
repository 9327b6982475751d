/*
 * Shows the screen for the new PIN and its confirmation. The host wires both boxes through the
 * callback during inflation. After the activity is created, the first box is focused and the
 * keyboard opened so typing can start at once.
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

public class NewPinFragment extends ForceChangePinGenericFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_pin, container, false);
		// refreshScreen takes its new-PIN branch here only because the activity set its flag
		// before replacing the fragment.
		callback.refreshScreen(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The confirmation box is left alone here, because NewPinNextListener moves focus to it.
		final CustomEditText pinBox = (CustomEditText) getActivity().findViewById(R.id.newPinBox);
		pinBox.setActivity(getActivity());
		pinBox.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(pinBox, 0);
		// Keeps the keyboard visible for this window even if the direct show request did not take.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
}
