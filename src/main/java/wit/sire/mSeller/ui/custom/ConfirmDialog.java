/*
 * Extends MessageDialog with a public DatedRecord set at construction, so the dialog carries that
 * record alongside the layout its mode selects.
 */
package wit.sire.mSeller.ui.custom;

import android.app.Activity;
import android.content.Context;

import wit.sire.mSeller.common.model.DatedRecord;

public class ConfirmDialog extends MessageDialog {

	public DatedRecord item;
	
	public ConfirmDialog(Context context, int mode, Activity activity, DatedRecord item) {
		super(context, mode, activity);
		this.item = item;
	}



}
