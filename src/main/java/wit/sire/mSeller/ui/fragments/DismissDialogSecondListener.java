/*
 * Dismisses the dialog held by the given fragment on each click of the view it is set on.
 */
package wit.sire.mSeller.ui.fragments;

import android.view.View;

class DismissDialogSecondListener implements View.OnClickListener {
	
	final BaseFragment fragment;
	
	DismissDialogSecondListener(final BaseFragment db) {
		fragment = db;
	}
	@Override
	public void onClick(View v) {
		fragment.dialog.dismiss();
	}
}
