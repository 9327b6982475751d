/*
 * Cancel handler of the settings checklist; it only dismisses the dialog, leaving the selections
 * unapplied.
 */
package wit.sire.mSeller.core;

import android.content.DialogInterface;

class SimpleDismissListener implements DialogInterface.OnClickListener {

	SimpleDismissListener(MSeller mSeller) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}
}
