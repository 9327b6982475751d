package wit.sire.mSeller.core;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Records each check change in menuSelections by position. Entry 6 instead starts the uninstall
 * and closes the dialog.
 */
class MenuMultiChoiceListener implements
		DialogInterface.OnMultiChoiceClickListener {
	final Context ctx;
	final MSeller app;

	MenuMultiChoiceListener(MSeller mSeller, Context ctx) {
		this.app=mSeller;
		this.ctx=ctx;
		
	}

	@Override
	public void onClick(DialogInterface dialog, int item, boolean isChecked) {
		if (item == 6) {
			app.uninstallApp(ctx);
			dialog.dismiss();
		} else {
			app.menuSelections[item] = isChecked;

		}
	}
}
