package wit.sire.mSeller.ui.details;

import android.view.View;

/**
  * Listener used to set the error dialog behavior after an error on type change
 */
class ChangeTypeErrorListener implements View.OnClickListener
{
	final SellerDetailsActivityV2 activity;
	
/**
 * Default Constructor
 * 
 * @param activity : reference to the current activity
 */
	ChangeTypeErrorListener(SellerDetailsActivityV2 activity)
	{
		this.activity = activity;
	}

	/**
	 * Only closes the activity's shared dialog after a failed type change.
	 */
	@Override
	public void onClick(View v) 
	{
		//close the current dialog
		activity.dialog.dismiss();
	}

}
