package wit.sire.mSeller.ui.details;

import android.app.Activity;
import android.view.View;

import wit.sire.mSeller.common.model.TransactionContext;

/**
 * Listener used to set the error dialog behavior
 */
class ShowErrorListener implements View.OnClickListener
{
	final SellerDetailsActivityV2 activity;
	final TransactionContext entity;
/**
 * Default Constructor
 * 
 * @param activity : reference to the current activity
 * @param entity : Transaction context object
 */
	ShowErrorListener(SellerDetailsActivityV2 activity, TransactionContext entity)
	{
		this.activity = activity;
		this.entity = entity;
	}

	/**
	 * The dialog always closes. Only transaction id 49 also ends the screen, returning OK if data
	 * changed and CANCELED otherwise.
	 */
	@Override
	public void onClick(View v) 
	{
		//close the dialog
		activity.dialog.dismiss();
		
		//close the screen for this transaction id
		if(entity.getId() == 49)
		{
			activity.setResult(activity.dataChanged?Activity.RESULT_OK:Activity.RESULT_CANCELED);
			activity.finish();
		}
	}

}
