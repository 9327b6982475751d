/*
 * Switches the TecStateChangeActivity to PIN entry: closes its dialog, forces the soft keyboard
 * up, enables and focuses stateChangePinBox, and wires Done on that box to a
 * TecPinEditorActionListener owned by this listener.
 */
package wit.sire.mSeller.ui;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import wit.sire.mSeller.R;

class TecStateChangePinFieldListener implements OnClickListener {
	final TecStateChangeActivity activity;

	TecStateChangePinFieldListener(TecStateChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		final EditText pinBox = (EditText) activity
				.findViewById(R.id.stateChangePinBox);
		((InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
		// The box is made enabled and focusable in both modes before requestFocus, since a view
		// that cannot take focus ignores that request.
		pinBox.setEnabled(true);
		pinBox.setFocusable(true);
		pinBox.setFocusableInTouchMode(true);
		pinBox.requestFocus();
		pinBox.setOnEditorActionListener(new TecPinEditorActionListener(this));
		activity.attachFeedback();
	}
}
