/*
 * Shows the current-PIN stage: it inflates its layout, hands the root to the host for wiring, and
 * once the activity exists focuses the PIN box and opens the keyboard.
 */
package wit.sire.mSeller.ui.changepin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import wit.sire.mSeller.R;
import wit.sire.mSeller.ui.custom.CustomEditText;

public class CurrentPinFragment extends ChangePinGenericFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point the fragment view is attached, so the box can be found through the
        // activity.
        CustomEditText currentPinBox = (CustomEditText) this.getActivity().findViewById(R.id.currentPinBox);
        currentPinBox.setActivity(this.getActivity());
        currentPinBox.requestFocus();
        InputMethodManager mgr = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(currentPinBox, 0);
        // Asking for a visible soft input state keeps the keyboard up when the window takes focus,
        // in addition to the direct showSoftInput call.
        this.getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_current_pin, container, false);
        // host is set in onAttach, which runs before onCreateView, so it is not null here; the
        // host wires listeners onto this root before it is returned.
        host.refreshScreen(rootView);
        return rootView;
    }
}
