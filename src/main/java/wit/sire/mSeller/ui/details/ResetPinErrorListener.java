package wit.sire.mSeller.ui.details;

import android.view.View;

/**
 * Listener used to set the reset PIN error dialog behavior
 */
class ResetPinErrorListener implements View.OnClickListener 
{
	final SellerDetailsActivityV2 activity;

/**
 * Default Constructor
 * 
 * @param activity : reference to the current activity
 */
	ResetPinErrorListener(SellerDetailsActivityV2 activity)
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
