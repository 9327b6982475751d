/*
 * Closes the fragment's picker dialog, then puts focus and the soft keyboard on one of three
 * inputs, chosen by the index given at construction.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class SubAgentAddInputPickerListener implements View.OnClickListener {

    final SubAgentAddFragment fragment;
    /**
     * 0 selects firstInput, 1 selects secondInput, and any other value selects thirdInput.
     */
    final int index;

    SubAgentAddInputPickerListener(SubAgentAddFragment fragment,
                                                    int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        fragment.pickerDialog.dismiss();
        EditText currentInput = index == 0 ? fragment.firstInput : index == 1 ? fragment.secondInput : fragment.thirdInput;
        currentInput.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, so it raises a hidden keyboard;
        // SHOW_FORCED keeps it up until it is closed explicitly.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
