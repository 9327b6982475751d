package wit.sire.mSeller.ui.details;

import android.view.View;

/**
 * Listener used to set the back button behavior.
 */
class BackClickListener implements View.OnClickListener
{
	final SellerDetailsActivityV2 activity;
	
	/**
	 * Default Constructor
	 * @param activity : reference to the current activity
	 */
	BackClickListener(SellerDetailsActivityV2 activity)
	{
		this.activity = activity;
	}

	/**
	 * Delegates to onBackPressed, so this button and the hardware back key behave the same.
	 */
	@Override
	public void onClick(View v) 
	{
		//exits the activity screen
		activity.onBackPressed();
	}	
}
