package wit.sire.mSeller.ui.details;

import android.view.View;

/**
 * Listener used to set the delete error dialog behavior
 */
class DeleteErrorListener implements View.OnClickListener 
{
	final SellerDetailsActivityV2 activity;
	
/**
 * Default Constructor
 * 
 * @param activity : reference to the current activity
 */
	DeleteErrorListener(SellerDetailsActivityV2 activity)
	{
		this.activity = activity;
	}

	/**
	 * Only closes the activity's shared dialog; nothing else changes on screen.
	 */
	@Override
	public void onClick(View v) 
	{
		//closes the current dialog
		activity.dialog.dismiss();
	}

}
