package wit.sire.mSeller.ui.details;

import android.view.View;

class OptionsRefreshListener implements View.OnClickListener
{
	final SellerDetailsActivityV2 activity;
	
/**
 * Default Constructor
 * 
 * @param activity : reference to the current activity
 */
	OptionsRefreshListener(SellerDetailsActivityV2 activity)
	{
		this.activity = activity;
	}

	/**
	 * Calls logoutAndRedirect with true, the same as OptionsClickListener.
	 */
	@Override
	public void onClick(View v) 
	{
		activity.logoutAndRedirect(true);
	}

}
