/*
 * Shows the new-PIN stage: it inflates the two-box layout, hands the root to the host so
 * refreshScreen can wire the boxes, and once the activity exists focuses the first box and opens
 * the keyboard.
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

public class NewPinFragment extends ChangePinGenericFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point the fragment view is attached, so the box can be found through the
        // activity.
        CustomEditText newPinBox = (CustomEditText) this.getActivity().findViewById(R.id.newPinBox);
        newPinBox.setActivity(this.getActivity());
        newPinBox.requestFocus();
        InputMethodManager mgr = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(newPinBox, 0);
        this.getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_new_pin, container, false);
        // host is set in onAttach before onCreateView; refreshScreen wires the new-PIN boxes here
        // only if the activity's newPinStage is already true.
        host.refreshScreen(rootView);
        return rootView;
    }
}
