/*
 * Opens the calendar date picker from the report fragment's error dialog, then closes that dialog.
 */
package wit.sire.mSeller.ui.fragments;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.CalendarDatePicker;

class DatePickerClickListener implements View.OnClickListener {
	final FragmentReportDay fragment;
	
	DatePickerClickListener(FragmentReportDay fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		
		Intent intent = new Intent(fragment.getActivity(),
				CalendarDatePicker.class);
		// Started from the host activity with request code 0, so the picked date returns to the
		// activity's onActivityResult, not to the fragment.
		fragment.getActivity().startActivityForResult(intent, 0);
		fragment.errorDialog.dismiss();
	}

}
