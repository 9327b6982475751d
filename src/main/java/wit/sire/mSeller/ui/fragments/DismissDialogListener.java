/*
 * Closes the fragment's shared dialog whenever the view this listener is attached to is clicked.
 */
package wit.sire.mSeller.ui.fragments;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
	
	final BaseFragment fragment;
	
	DismissDialogListener(final BaseFragment r) {
		fragment = r;
	}
	@Override
	public void onClick(View v) {
		fragment.dialog.dismiss();
	}
}
