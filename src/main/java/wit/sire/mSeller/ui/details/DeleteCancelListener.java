package wit.sire.mSeller.ui.details;

import android.view.View;

/**
 * Listener used to set the delete cancel dialog behavior
 */
class DeleteCancelListener implements View.OnClickListener
{
	final SellerDetailsActivityV2 activity;
	
/**
 * Default Constructor
 * 
 * @param activity : reference to the current activity
 */
	DeleteCancelListener(SellerDetailsActivityV2 activity)
	{
		this.activity = activity;
	}

	/**
	 * Shows the back button again, since it stays hidden while this dialog is up, and then closes
	 * the dialog.
	 */
	@Override
	public void onClick(View v) 
	{
		//reenable the back button
		activity.backButton.setVisibility(View.VISIBLE);
		
		activity.dialog.dismiss();
	}

}
