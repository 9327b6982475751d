/*
 * Closes the report fragment's error dialog, which must already exist when the click arrives.
 */
package wit.sire.mSeller.ui.fragments;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final FragmentReportDay fragment;
	
	DismissClickListener(FragmentReportDay fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		fragment.errorDialog.dismiss();
	}
}
